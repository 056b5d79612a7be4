/*
 * Sends IM messages to one chat partner through the NetEase NIM message service, after a pay-chat
 * check. sendMessage and sendPokeMessage cast the incoming object to IMMessage and pass it to
 * sendPayChecked. That method asks the pay-chat presenter and, on result code 0, tags the message
 * with any paid transaction id and hands it to sendToNim. sendToNim adds the sender's profile and
 * a block flag to the remote extension, sets the status, submits the message and reports the
 * outcome to the caller's ImCallback, KibanaLogBuilder logs and EventBus. Game and session updates
 * required by ImMessageDataInterface are forwarded to ImMessageHelper.
 */
package chat.meme.inke.im;

import android.text.TextUtils;

import chat.meme.inke.game.chat.ImGameMessageModel;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.im.base.ImCallback;
import chat.meme.inke.im.base.ImMessageDataInterface;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.im.paid.model.PayChatCheckResp;
import chat.meme.inke.im.paid.model.PayChatConfigResp;
import chat.meme.inke.im.paid.presenter.IPayChatPresenter;
import chat.meme.inke.im.paid.presenter.PayChatPresenter;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.model.CallbackRefHolder;
import app.model.PayChatHolder;
import app.user.info.ImMessageWrapper;
import app.user.info.PokeMessage;
import app.user.info.UserInfoModule;
import app.message.util.ImMessageHelper;
import app.im.model.NimMessageModel;
import logging.Logger2;
import app.rendadex.util.PayChatCallbackHelper;

/**
 * 消息发送server
 */

public class ImMessageSender extends ImMessagerBase implements ImMessageDataInterface {


    // 聊天对象
    public UserInfoModule chatTarget;

    /**
     * chatTarget supplies the user id for the pay-chat check and the block lookup; sendPayChecked
     * and sendToNim dereference it without the null checks the logging branches use, so it must be
     * non-null before anything is sent.
     */
    public ImMessageSender(UserInfoModule chatTarget) {
        this.chatTarget = chatTarget;
        payChatPresenter = new PayChatPresenter(null);
    }

    /**
     * Writes a local-only notice into the P2P session sessionId: an empty custom message whose
     * local extension carries the notice type and the uid, which does not raise the unread count
     * and is stored already marked success. sendToNim calls it with type 8001 whenever the target
     * was flagged blocked, whether the send succeeded, failed or threw.
     */
    public void sendLocalCustomMessage(String sessionId, int type) {
        Logger2.debug("sessionId:" + sessionId);
        IMMessage localCustomMessage = MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.P2P, "", null);
        Map<String, Object> map = new HashMap<>();
        map.put("CUSTOM_MESSAGE_LOCAL_TYPE_BLOCKED_NOTICE", type);
        map.put("CUSTOM_MESSAGE_LOCAL_TYPE_UID", sessionId);
        localCustomMessage.setLocalExtension(map);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        localCustomMessage.setConfig(config);
        localCustomMessage.setStatus(MsgStatusEnum.success);
        this.saveMessageToLocal(localCustomMessage);
    }


    /**
     * Stores the message through saveMessageToLocalEx with the notify flag true and the current
     * time as its time; returns false and stores nothing when msgService is null.
     */
    public boolean saveMessageToLocal(IMMessage localCustomMessage) {
        if (msgService != null) {
            msgService.saveMessageToLocalEx(localCustomMessage, true, System.currentTimeMillis());
        } else {
            return false;
        }
        return true;
    }

    /**
     * These ImMessageDataInterface overrides pass this sender and their arguments straight to
     * ImMessageHelper, where the behavior is defined.
     */
    @Override
    public void updateGameStatus(ImGameMessageModel imGameMessage, NimMessageModel nimMessageModel) {
        ImMessageHelper.onGameMessage(this, imGameMessage, nimMessageModel);
    }

    @Override
    public void updateOppInviteGameMessage(String gameId, boolean isAccept) {
        ImMessageHelper.onSessionChanged(this, gameId, isAccept);
    }

    @Override
    public void updateOppInviteGameMessage(IMMessage message) {
        ImMessageHelper.onMessageRecalled(this, message);
    }

    @Override
    public boolean isInLiveRoom() {
        return ImMessageHelper.isBlocked(this);
    }

    @Override
    public void sendGameRecommendMessage(IMMessage imMessage, long gameId) {
        ImMessageHelper.onMessageSent(this, imMessage, gameId);
    }

    @Override
    public void requestMoreDatas(Object object) {

    }

    @Override
    public void requestFirstDatas() {

    }

    @Override
    public void sendUIHandleMessage(int type) {

    }

    @Override
    public void updateIMMessageStatus(IMMessage message) {
        ImMessageHelper.onMessageDeleted(this, message);
    }


    /**
     * Returns false only when the synchronous part throws, for example when msg is not an
     * IMMessage (ClassCastException) or chatTarget is null; the exception is logged with the
     * partner's id and name. Otherwise it returns true before the pay-chat check has answered, so
     * the real outcome arrives only through imcallback.
     */
    @Override
    public boolean sendMessage(Object msg, int level, final ImCallback<Object> imcallback) {
        try {
            Logger2.debug("sendMessage:%b", (msg == null));
            IMMessage message = (IMMessage) msg;
            return sendChecked(message, level, imcallback);
        } catch (Exception e) {
            Logger2.error(e);
            KibanaLogBuilder logBuilder = KibanaLogBuilder.create("im")
                    .addRootInfo("im-flow", "sendMessage")
                    .addExceptionInfo(e);
            if (chatTarget != null) {
                logBuilder.addDetailInfo("opposite-uid", chatTarget.getUserId());
                logBuilder.addDetailInfo("opposite-name", chatTarget.getName());
            }
            logBuilder.send();
            return false;
        }
    }

    /**
     * Same flow as sendMessage, but at level 4 with the poke session id, so a passed check goes
     * straight to sendToNim carrying pkSessionId. No callback is passed, so the outcome shows only
     * in the logs and the sent event.
     */
    @Override
    public boolean sendPokeMessage(Object msg, String pkSessionId) {
        try {
            Logger2.debug("sendPokeMessage:%b", (msg == null));
            IMMessage message = (IMMessage) msg;
            return sendPayChecked(message, 4, pkSessionId, null);
        } catch (Exception e) {
            Logger2.error(e);
            KibanaLogBuilder logBuilder = KibanaLogBuilder.create("im")
                    .addRootInfo("im-flow", "sendPokeMessage")
                    .addExceptionInfo(e);
            if (chatTarget != null) {
                logBuilder.addDetailInfo("opposite-uid", chatTarget.getUserId());
                logBuilder.addDetailInfo("opposite-name", chatTarget.getName());
            }
            logBuilder.send();
            return false;
        }
    }

    @Override
    public boolean sendOffLineMessage(Object msg, String task) {

        return false;
    }


    /**
     * Ordinary send path: the poke session id is empty, so a passed check always goes through
     * doSendMessageTask and tracks the message_send analytics event.
     */
    public boolean sendChecked(IMMessage message, int sendLevel, ImCallback<Object> imcallback) {
        return sendPayChecked(message, sendLevel, "", imcallback);

    }


    /**
     * Sends with an empty poke session id, so a poke attachment would get an empty transId.
     */
    public void doSendMessageTask(IMMessage message, ImCallback<Object> imcallback) {
        sendToNim(message, "", imcallback);
    }


    /**
     * Starts the asynchronous pay-chat check for the target and returns true at once; the answer
     * is handled in the callback below. imcallback is invoked only if the check returns code 0 and
     * the message reaches sendToNim. A null model, a non-zero code or callBackError ends the flow
     * with at most a log entry and no callback.
     */
    public boolean sendPayChecked(IMMessage message, int sendLevel, String pkSessionId, ImCallback<Object> imcallback) {
        payChatPresenter.checkPayChat(sendLevel, chatTarget.getUserId(), pkSessionId, new IPayChatPresenter.ViewCallBack() {
            @Override
            public void callBackCheck(PayChatCheckResp model) {
                if (model == null) {
                    return;
                }
                // Code 0 allows the send. When the response carries payChat, a non-empty transId
                // is stored as paidTransId in the remote extension (created if absent) before
                // sending. A PayChatHolder is posted on EventBus even when transId is empty.
                if (model.code == 0) {
                    if (model.payChat != null) {
                        Map<String, Object> remoteExtension = message.getRemoteExtension();
                        if (remoteExtension == null) {
                            remoteExtension = new HashMap<>();
                        }
                        if (!TextUtils.isEmpty(model.payChat.transId)) {
                            remoteExtension.put("paidTransId", model.payChat.transId);
                            message.setRemoteExtension(remoteExtension);
                        }
                        EventBus.getDefault().post(new PayChatHolder(model.payChat));
                    }
                    // Level 4 with a non-empty poke session id goes directly to sendToNim with
                    // that id and skips the analytics event. Everything else, such as level 4 with
                    // an empty id, takes the ordinary path.
                    if (!TextUtils.isEmpty(pkSessionId) && 4 == sendLevel) {
                        sendToNim(message, pkSessionId, imcallback);
                    } else {
                        doSendMessageTask(message, imcallback);
                        AnalyticsTracker.trackBasicEvent("message_send", 0L, 0L, "", "", 0L, "");
                    }
                } else {
                    // A non-zero code stops the send. Codes 100001, 100003 and 100002 get a
                    // specific flow-result text; any other code is logged without one.
                    KibanaLogBuilder logBuilder = KibanaLogBuilder.create("im");
                    logBuilder.addRootInfo("im-flow", "sendMessage");
                    if (model.code == 100001) {
                        logBuilder.addDetailInfo("flow-result", "pokeback msg count limited");
                    } else if (model.code == 100003) {
                        logBuilder.addDetailInfo("flow-result", "pokeback level limited");
                    } else if (model.code == 100002) {
                        logBuilder.addDetailInfo("flow-result", "pokeback stranger msg limited");
                    }
                    if (chatTarget != null) {
                        logBuilder.addDetailInfo("opposite-uid", chatTarget.getUserId());
                        logBuilder.addDetailInfo("opposite-name", chatTarget.getName());
                    }
                    logBuilder.send();
                }
            }

            @Override
            public void callBackError(int code) {
                KibanaLogBuilder logBuilder = KibanaLogBuilder.create("im");
                logBuilder.addRootInfo("im-flow", "sendMessage");
                logBuilder.addDetailInfo("flow-result", "verifyMsgAuth error");
                if (chatTarget != null) {
                    logBuilder.addDetailInfo("opposite-uid", chatTarget.getUserId());
                    logBuilder.addDetailInfo("opposite-name", chatTarget.getName());
                }
                logBuilder.send();
            }

            // Config and like answers are delegated to PayChatCallbackHelper, with this anonymous
            // callback, not the sender, as the first argument.
            @Override
            public void callBackConfig(PayChatConfigResp model) {
                PayChatCallbackHelper.onPayChatConfig(this, model);
            }

            @Override
            public void callBackLike() {
                PayChatCallbackHelper.onPayChatEmpty(this);
            }
        });
        return true;
    }

    /**
     * Final step of every send. Reads the block flag for the target, fills the remote extension,
     * sets status and config, then submits through msgService with the resend flag false. If
     * msgService is null it returns after changing the message, and callback is never called.
     */
    public void sendToNim(final IMMessage message, String pkSessionId, final ImCallback<Object> callback) {
        boolean isBlocked = IMRequest.isInBlackList2(String.valueOf(this.chatTarget.getUserId()));
        Logger2.debug("verifyMsgAuth send isBlocked :%b", isBlocked);
        Map<String, Object> remote = message.getRemoteExtension();
        if (remote == null) {
            remote = new HashMap<>();
        }
        // Profile fields are read from PersonalInfoHandler.getUserInfo() at send time, and gender
        // is stored as its enum ordinal. A paidTransId set earlier in sendPayChecked stays in
        // place, because these puts only add other keys.
        remote.put("name", PersonalInfoHandler.getUserInfo().getNickName());
        remote.put("portrait", PersonalInfoHandler.getUserInfo().getPortraitUrl());
        remote.put("desc", PersonalInfoHandler.getUserInfo().getDescription());
        remote.put("level", PersonalInfoHandler.getUserInfo().getLevel());
        remote.put("performLevel", PersonalInfoHandler.getUserInfo().perform_level);
        remote.put("gender", PersonalInfoHandler.getUserInfo().getGender().ordinal());
        remote.put("kNEMessageAlwaysFailed", isBlocked);
        // 如果是poke消息 需要加入transid
        MsgAttachment attachment = message.getAttachment();
        // Only poke attachments get transId, set to pkSessionId; for other messages the argument
        // is ignored.
        if ((attachment != null) && (attachment instanceof PokeMessage)) {
            remote.put("transId", pkSessionId);
        }
        message.setRemoteExtension(remote);
        MsgStatusEnum status = message.getStatus();
        MsgStatusEnum fail = MsgStatusEnum.fail;

        Logger2.debug("msg setStatus:" + message.getStatus().getValue());


        // A blocked target's message still goes to the service, but it is marked failed up front
        // and excluded from unread counts; otherwise it is marked sending.
        if (isBlocked) {
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableUnreadCount = false;
            message.setConfig(config);
            message.setStatus(status=fail);
        } else {
            status = MsgStatusEnum.sending;
            message.setStatus(status);
        }
        if (msgService == null) {
            return;
        }
        // The callbacks below capture isBlocked, so each outcome for a blocked target also writes
        // the local 8001 notice.
        msgService.sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                Logger2.debug("onSuccess :" + message.getStatus());
                if (isBlocked) {
                    sendLocalCustomMessage(message.getSessionId(), 8001);
                }
                // The status is set to success before the callback and the sent event run, unless
                // the target is blocked, in which case it stays failed.
                if (!isBlocked) {
                    message.setStatus(MsgStatusEnum.success);
                }
                if (callback != null) {
                    callback.onSuccess(null);
                }
                // The sent event is posted only after a first-attempt success; the 7101 retry
                // reports success to callback without posting it or changing the status.
                ImMessageWrapper wrapper = new ImMessageWrapper(message);
                postSentEvent(wrapper);
            }

            @Override
            public void onFailed(int code) {
                // Every failure is logged with its result code, plus a blocked note when the flag
                // was set, before the notice and retry logic run.
                KibanaLogBuilder logBuilder = KibanaLogBuilder.create("im");
                logBuilder.addRootInfo("im-flow", "sendMessageToNIM");
                logBuilder.addDetailInfo("flow-result", "failed");
                logBuilder.addDetailInfo("result-code", code);
                if (isBlocked) {
                    logBuilder.addDetailInfo("result-msg", "user is blocked");
                }

                if (chatTarget != null) {
                    logBuilder.addDetailInfo("opposite-uid", chatTarget.getUserId());
                    logBuilder.addDetailInfo("opposite-name", chatTarget.getName());
                }
                logBuilder.send();
                Logger2.tag("ImMessager").debug("onFailed " + code);
                if (isBlocked) {
                    sendLocalCustomMessage(message.getSessionId(), 8001);
                }
                // 7101 时强制重新发送
                if (7101 == code) {
                    // Only code 7101 is retried, once, with the resend flag true. If that retry
                    // fails or throws, the caller's callback receives the failure.
                    if (msgService != null) {
                        msgService.sendMessage(message, true).setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {
                                Logger2.tag("ImMessager").debug("拉黑 onSuccess " + message.getStatus().getValue());
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                            }

                            @Override
                            public void onFailed(int code) {
                                Logger2.tag("ImMessager").debug("拉黑 onFailed " + message.getStatus().getValue());
                                if (callback != null) {
                                    callback.onFailed(null, code);
                                }
                            }

                            @Override
                            public void onException(Throwable exception) {
                                Logger2.tag("ImMessager").debug("拉黑 exception" + message.getStatus().getValue() + exception.getMessage());
                                if (callback != null) {
                                    callback.onFailed(exception, 2);
                                }
                            }
                        });
                    }
                } else {
                    // Any code other than 7101 is passed straight to the caller.
                    if (callback != null) {
                        callback.onFailed(null, code);
                    }
                }
            }

            @Override
            public void onException(Throwable exception) {
                // Exceptions report code 2 to the caller, the same code the 7101 retry uses for
                // its exception case, and the log entry is sent after the callback has run.
                Logger2.error(exception);
                if (isBlocked) {
                    sendLocalCustomMessage(message.getSessionId(), 8001);
                }
                if (callback != null) {
                    callback.onFailed(exception, 2);
                }
                KibanaLogBuilder logBuilder = KibanaLogBuilder.create("im");
                logBuilder.addRootInfo("im-flow", "sendMessageToNIM");
                logBuilder.addDetailInfo("flow-result", "exception");
                logBuilder.addExceptionInfo(exception);
                if (chatTarget != null) {
                    logBuilder.addDetailInfo("opposite-uid", chatTarget.getUserId());
                    logBuilder.addDetailInfo("opposite-name", chatTarget.getName());
                }
                logBuilder.send();
            }
        });
    }

    /**
     * Only a non-null wrapper is posted, boxed in a CallbackRefHolder, on the default EventBus.
     */
    public void postSentEvent(ImMessageWrapper wrapper) {
        if (wrapper != null) {
            EventBus.getDefault().post(new CallbackRefHolder(wrapper));
        }
    }
}
