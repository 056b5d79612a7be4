/*
 * Starts and stops the IM session's observers around the NIM SDK. initialize turns on login sync
 * and user-update observation, fills the user info cache, registers the notification observer,
 * installs the custom attachment parser and subscribes statusObserver to online status changes.
 * logout clears the user cache, stops and resets login sync, unregisters notifications, clears the
 * stored login info, logs out of NIM and resets IMRequest's login state. statusObserver turns each
 * status change into a Kibana log record and acts on KICKOUT.
 */
package app.chat;

import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.im.network.LoginSyncManager;
import chat.meme.inke.im.notification.NotificationManager;
import chat.meme.inke.im.userinfo.IMUserInfoManager;
import chat.meme.inke.utils.UserManager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;

import account.ImAccountStore;
import app.user.info.AttachmentParser;
import logging.Logger2;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

public class ImSessionManager {
    /**
     * Created on the first initialize and reused afterwards, so repeated initialize calls register
     * the same parser instance.
     */
    private static AttachmentParser attachmentParser;

    public static void initialize() {
        // 初始化 同步数据
        LoginSyncManager.getInstance().observeLoginSyncData(true);
        IMUserInfoManager.observeUserUpdates(true);
        IMUserInfoManager.initCache();
        NotificationManager.getInstance().registerObserver();

        if (attachmentParser == null) {
            attachmentParser = new AttachmentParser();
        }
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(attachmentParser);
        // statusObserver is a static final field set when the class loads, so it is already
        // non-null here even though it is declared further down.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
    }

    public static void logout() {
        Logger2.debug("%s ,-----> logout", "CHIKA-IM");

        IMUserInfoManager.clearCache();
        LoginSyncManager.getInstance().observeLoginSyncData(false);
        LoginSyncManager.getInstance().reset();
        NotificationManager.getInstance().unregisterObserver();
        ImAccountStore.INSTANCE.clearLoginInfo();
        NIMClient.getService(AuthService.class).logout();
        IMRequest.resetLoginState();
    }

    // logs every online status change of the IM SDK
    private static final Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // One log record per status event, tagged with im-flow; each case only adds a code
            // field, and the record is sent once after the switch.
            KibanaLogBuilder logBuilder = KibanaLogBuilder.create("im").addDetailInfo("im-flow", "user status event");


            switch (code) {
                case CONNECTING:
                    logBuilder.addDetailInfo("code", "CONNECTING");
                    break;
                case NET_BROKEN:
                    logBuilder.addDetailInfo("code", "NET_BROKEN");
                    break;
                case UNLOGIN:
                    logBuilder.addDetailInfo("code", "UNLOGIN");
                    break;
                // 禁止登入
                case FORBIDDEN:
                    logBuilder.addDetailInfo("code", "FORBIDDEN");
                    break;
                // KICKOUT is the only status that acts beyond logging: it calls
                // UserManager.kickOut, while KICK_BY_OTHER_CLIENT below is only logged.
                case KICKOUT:
                    Logger2.debug("IM KickOut received");
                    logBuilder.addDetailInfo("code", "KICKOUT");
                    UserManager.kickOut(null, false);
                    break;
                case KICK_BY_OTHER_CLIENT:
                    Logger2.debug("IM kickout by other client received");
                    logBuilder.addDetailInfo("code", "KICK_BY_OTHER_CLIENT");
                    break;
                case PWD_ERROR:
                    // 密码错误
                    logBuilder.addDetailInfo("code", "PWD_ERROR");
                    break;
                case VER_ERROR:
                    // 版本过期
                    logBuilder.addDetailInfo("code", "VER_ERROR");
                    break;
                case INVALID:
                    // 不合法
                    logBuilder.addDetailInfo("code", "INVALID");
                    break;
                case LOGINING:
                    logBuilder.addDetailInfo("code", "LOGINING");
                    break;
                case LOGINED:
                    logBuilder.addDetailInfo("code", "LOGINED");
                    break;
                case SYNCING:
                    logBuilder.addDetailInfo("code", "SYNCING");
                    break;
                // Statuses without their own case are logged by their enum constant name through
                // toString.
                default:
                    logBuilder.addDetailInfo("code", code.toString());
                    break;
            }
            logBuilder.send();
        }
    };

}
