package chat.meme.inke.im.network;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.lang.ref.SoftReference;
import java.util.List;

import account.ImAccountStore;
import api.InkeApi;
import app.im.model.RecentSessionModel;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.network.SimpleSubscriber;

/**
 * Requests to the IM SDK: the black list, message history, unread counts, push switch and the IM
 * login with the token the server issues for the signed-in user.
 */
public final class IMRequest {

    public interface UnReadCountCallback {
        void onUnReadCount(int unread);
    }

    private static boolean loginInFlight;

    private IMRequest() {
    }

    public static boolean isInBlackList2(String account) {
        return !TextUtils.isEmpty(account) && NIMClient.getService(FriendService.class).isInBlackList(account);
    }

    public static boolean isInBlackList(String account) {
        return isInBlackList2(account);
    }

    public static void addToBlackList2(String account, RequestCallback<Void> callback) {
        NIMClient.getService(FriendService.class).addToBlackList(account).setCallback(callback);
    }

    public static void removeFromBlackList2(String account, RequestCallback<Void> callback) {
        NIMClient.getService(FriendService.class).removeFromBlackList(account).setCallback(callback);
    }

    public static List<String> getBlackList2() {
        return NIMClient.getService(FriendService.class).getBlackList();
    }

    public static void setMessageNotify2(String account, boolean notify, RequestCallback<Void> callback) {
        NIMClient.getService(FriendService.class).setMessageNotify(account, notify).setCallback(callback);
    }

    public static void clearP2PHistory(String account) {
        NIMClient.getService(MsgService.class).clearChattingHistory(account, SessionTypeEnum.P2P);
    }

    public static void clearTeamHistory(String teamId) {
        NIMClient.getService(MsgService.class).clearChattingHistory(teamId, SessionTypeEnum.Team);
    }

    /**
     * Clears the p2p history with the account and removes the conversation from the recent list.
     */
    public static void clearChatRecords(String account) {
        clearP2PHistory(account);
        NIMClient.getService(MsgService.class).deleteRecentContact2(account, SessionTypeEnum.P2P);
    }

    public static void onRecentContactRemoved(int position, RecentSessionModel<?> model, boolean deleteRoaming) {
        if (model == null) {
            return;
        }
        Object module = model.getModule();
        if (module instanceof RecentContact) {
            RecentContact contact = (RecentContact) module;
            NIMClient.getService(MsgService.class).deleteRecentContact(contact);
            if (deleteRoaming) {
                NIMClient.getService(MsgService.class).deleteRoamingRecentContact(contact.getContactId(), contact.getSessionType());
            }
        }
    }

    public static boolean hasUnreadMessages(boolean invalidate) {
        return NIMClient.getService(MsgService.class).getTotalUnreadCount() > 0;
    }

    /**
     * Unread count of the session now; the callback gets the count again once the SDK has it.
     */
    public static int getUnreadCount(String contactId, SessionTypeEnum type, SoftReference<UnReadCountCallback> callback) {
        RecentContact contact = NIMClient.getService(MsgService.class).queryRecentContact(contactId, type);
        int unread = contact == null ? 0 : contact.getUnreadCount();
        UnReadCountCallback cb = callback == null ? null : callback.get();
        if (cb != null) {
            cb.onUnReadCount(unread);
        }
        return unread;
    }

    public static void enableMixPush(boolean enable, RequestCallback<Void> callback) {
        NIMClient.getService(MixPushService.class).enable(enable).setCallback(callback);
    }

    /**
     * Logs in to IM with the stored account unless a login is running or done already.
     */
    public static void checkNimLogin() {
        StatusCode status = NIMClient.getStatus();
        if (status == StatusCode.LOGINED || status == StatusCode.LOGINING || status == StatusCode.SYNCING) {
            return;
        }
        connect();
    }

    public static synchronized void connect() {
        LoginInfo info = ImAccountStore.INSTANCE.loadLoginInfo();
        if (loginInFlight || info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return;
        }
        loginInFlight = true;
        NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo result) {
                resetLoginState();
            }

            @Override
            public void onFailed(int code) {
                resetLoginState();
            }

            @Override
            public void onException(Throwable exception) {
                resetLoginState();
            }
        });
    }

    public static synchronized void resetLoginState() {
        loginInFlight = false;
    }

    /**
     * Asks the server for the user's IM token, stores it with the uid as IM account and logs in.
     */
    public static void fetchImToken(final long uid, boolean isNewUser) {
        InkeApi.getInstance().getIMToken2(new IMTokenParams(uid), new SimpleSubscriber<ObjectReturn<IMTokenResponse>>() {
            @Override
            public void onNext(ObjectReturn<IMTokenResponse> result) {
                super.onNext(result);
                IMTokenResponse response = result == null ? null : result.getReturnObject();
                if (response == null || TextUtils.isEmpty(response.getToken())) {
                    return;
                }
                ImAccountStore.INSTANCE.saveLoginInfo(new LoginInfo(String.valueOf(uid), response.getToken()));
                connect();
            }
        });
    }
}
