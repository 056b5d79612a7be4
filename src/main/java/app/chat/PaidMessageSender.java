/*
 * Sends peer-to-peer IM messages through the NIM MsgService to one recipient, fixed at
 * construction, optionally after a paid-chat check. With the check, checkPayChat leads to
 * checkPayChatThenSend, whose callback stamps paidTransId on the message and, only for a zero
 * result code, passes it through sendMessageAndReport to sendMessageToNim. Without the check,
 * createPaidMessage calls sendMessageToNim directly. sendMessageToNim adds the sender's profile to
 * the remote extension. It then either stores the message locally as failed with a blocked notice,
 * when IMRequest.isInBlackList2 reports the recipient, or sends it. Results reach callers only
 * through an optional SoftReference callback.
 */
package app.chat;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.im.base.ImCallback;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.im.paid.model.PayChatCheckReq;
import chat.meme.inke.im.paid.model.PayChatCheckResp;
import chat.meme.inke.im.paid.model.PayChatConfigResp;
import chat.meme.inke.im.paid.presenter.IPayChatPresenter;
import chat.meme.inke.im.paid.presenter.PayChatPresenter;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.fenvonor.meme.common.BaseApplication;

import logging.Logger2;
import logging.KibanaFactory;
import app.rendadex.util.PayChatCallbackHelper;
import app.user.info.GameAttachment;
import app.user.info.GiftAttachment;
import app.user.info.PokeMessage;
import toast.ToastUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class PaidMessageSender {
    private final static String TAG = "i";
    /**
     * Fetched once in the constructor; sending and local saving are skipped when it is null.
     */
    protected MsgService msgService;
    protected final String oppositeUid;
    protected final String oppositeName;
    /**
     * Bound to the Lifecycle passed to the constructor; it runs the paid-chat checks whose results
     * come back in checkPayChatThenSend's ViewCallBack.
     */
    private final PayChatPresenter payChatPresenter;
    private final Context context;

    public PaidMessageSender(Context context, Lifecycle owner, String oppositeUid, String oppositeName) {
        msgService = NIMClient.getService(MsgService.class);
        this.context = context;
        this.oppositeUid = oppositeUid;
        this.oppositeName = oppositeName;
        payChatPresenter = new PayChatPresenter(owner);
    }

    /**
     * Writes the message to the local store only, stamped with the current time; returns false
     * without saving when msgService is null.
     */
    private boolean saveLocalMessage(IMMessage imMessage) {
        if (msgService != null) {
            msgService.saveMessageToLocalEx(imMessage, true, System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * 直接检查 pay chat 状态逻辑
     */
    private void checkPayChatThenSend(final IMMessage imMessage, PayChatCheckReq reqData, final SoftReference<ImCallback<Object>> sendCallback) throws Exception {

        // The attempt is dropped with a reconnecting toast when NIM reports NET_BROKEN while the
        // device network is enabled. By then handleNetworkBroken has started a profile fetch and a
        // NIM login check, and the message is not queued, so the caller has to retry.
        if (handleNetworkBroken()) {
            new ToastUtils(context, context.getString(R.string.message_server_linking)).show();
            return;
        }

        // Everything below runs later in the presenter's callback, so exceptions raised while
        // sending never reach this method's caller.
        payChatPresenter.checkPayChat(reqData, new IPayChatPresenter.ViewCallBack() {
            @Override
            public void callBackCheck(PayChatCheckResp resp) {
                try {
                    if (context == null) {
                        return;
                    }

                    if (resp == null) {
                        ToastUtils.makeText(BaseApplication.getAppContext(), R.string.msg_status_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The transaction id is written before the code check, so a refused message
                    // still carries paidTransId in its remote extension.
                    if (resp.payChat != null) {
                        setPaidTransId(imMessage, resp.payChat.transId);
                    }
                    // Any non-zero code refuses the send and returns without calling
                    // sendMessageAndReport; the logged free-chat reason is an empty string when
                    // freeChat is absent.
                    if (resp.code != 0) {
                        String freeChatReason = resp.freeChat != null ? resp.freeChat.getReason(resp.freeChat.remain) : "";
                        KibanaFactory.createKibana(TAG).rootSubFlow("checkPaidImMessage").rootFlowMsg(freeChatReason).send();

                        // 这里很诡异, 需要根据 amount 来判断哪个字段
                        String toastString = reqData.amount > 0 ? context.getString(R.string.envelope_block) : freeChatReason;

                        // 只有 freeChat != null 才显示提示
                        if (resp.freeChat != null) {
                            ToastUtils.makeText(BaseApplication.getAppContext(), toastString, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                } catch (Exception e) {
                    // Failures while reading the response are only printed, and the message is not
                    // sent.
                    e.printStackTrace();
                    return;
                }
                try {
                    // Reached only for a zero code; reqData.transId is passed on as the
                    // transaction id that sendMessageToNim writes for gift and poke attachments.
                    sendMessageAndReport(reqData.transId, imMessage, sendCallback);
                } catch (Exception e) {
                    try {
                        // Send errors are logged to Kibana and swallowed; a failure in the logging
                        // itself is only printed.
                        KibanaFactory.createKibana(TAG).rootSubFlow("checkPaidImMessage").addRootInfo("flow-result", "failed").addExceptionInfo(e).send();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }

            // The like and config callbacks go to PayChatCallbackHelper, while callBackError only
            // logs its code, so on error the message is neither sent nor shown to the user.
            @Override
            public void callBackLike() {
                PayChatCallbackHelper.onPayChatEmpty(this);
            }

            @Override
            public void callBackConfig(PayChatConfigResp resp) {
                PayChatCallbackHelper.onPayChatConfig(this, resp);
            }

            @Override
            public void callBackError(int error) {
                KibanaFactory.createKibana(TAG).rootSubFlow("checkPaidImMessage").addRootInfo("error-code", error).send();
            }
        });
    }

    /**
     * Builds the push payload: sessionType as the SDK enum value, sessionID set to the sender
     * account only for P2P sessions, and the sender's own nickname as pushTitle; returns null for
     * a null message.
     */
    private Map<String, Object> buildSessionExtras(IMMessage message) {
        if (null == message) return null;
        Map<String, Object> tempExt = new HashMap<>();
        tempExt.put("sessionType", message.getSessionType().getValue());
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            tempExt.put("sessionID", message.getFromAccount());
        }
        tempExt.put("pushTitle", PersonalInfoHandler.getUserInfo().getNickName());
        return tempExt;
    }

    /**
     * @param senderUid 关联支付行为 txId
     */
    private void sendMessageAndReport(String senderUid, IMMessage imMessage, final SoftReference<ImCallback<Object>> sendCallback) throws Exception {

        // sendMessageToNim returns before the SDK confirms delivery, so the message_send event
        // below is also tracked for blocked and failed sends, unless sendMessageToNim throws.
        sendMessageToNim(imMessage, senderUid, sendCallback);

        AnalyticsTracker.trackBasicEvent("message_send", 0, 0, "", "", 0, "");
    }

    private boolean handleNetworkBroken() {
        boolean handled = false;
        // True only when NIM says NET_BROKEN while the device has network; in that case it also
        // starts a profile fetch and a NIM login check.
        if (NIMClient.getStatus() == StatusCode.NET_BROKEN && NetworkUtils.isEnabled()) {
            PersonalInfoHandler.fetchUserInfo();
            IMRequest.checkNimLogin();
            handled = true;
        }
        return handled;
    }

    /**
     * Builds a fresh text message from the given message's content, which also tracks a
     * direct_message_sent event, and copies any paidTransId from the given message onto it. The
     * given message is the one sent, with an empty transaction id, and the fresh copy is only
     * returned.
     */
    private IMMessage createPaidMessage(IMMessage message, SoftReference<ImCallback<Object>> sendCallback)
            throws Exception {
        IMMessage paidMessage = createTextMessage(message.getContent());

        // 检查res 写入的transId
        if (paidMessage != null) {
            if (message.getRemoteExtension() != null && message.getRemoteExtension().containsKey("paidTransId")) {
                setPaidTransId(paidMessage, (String) message.getRemoteExtension().get("paidTransId"));
            }
            sendMessageToNim(message, "", sendCallback);
        }
        return paidMessage;
    }

    /**
     * Leaves the message untouched when it is null or the id is empty; otherwise writes
     * paidTransId into its remote extension, creating and attaching a new map when it had none.
     */
    private void setPaidTransId(IMMessage payedMessage, String paidTransId) {
        if (payedMessage == null) {
            return;
        }

        Map<String, Object> extension = payedMessage.getRemoteExtension();
        if (extension == null) {
            extension = new HashMap<>();
        }

        if (!TextUtils.isEmpty(paidTransId)) {
            extension.put("paidTransId", paidTransId);
            payedMessage.setRemoteExtension(extension);
        }
    }

    /**
     * 发送系统通知，提示用户不能发送消息给对方
     *
     * @param targetUid 接收人
     */
    public void sendBlockedNotice(String targetUid, int noticeType) {
        // Builds a local-only P2P custom message with empty content and no attachment, tagged
        // through its local extension with the notice type and target uid. It is only saved
        // locally, never sent, does not raise the unread count and is stored already in the
        // success state.
        Logger2.debug("sessionId:" + targetUid);
        IMMessage customMessage = MessageBuilder.createCustomMessage(targetUid, SessionTypeEnum.P2P, "", null);
        Map<String, Object> localExt = new HashMap<>();
        localExt.put("CUSTOM_MESSAGE_LOCAL_TYPE_BLOCKED_NOTICE", noticeType);
        localExt.put("CUSTOM_MESSAGE_LOCAL_TYPE_UID", targetUid);
        customMessage.setLocalExtension(localExt);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        customMessage.setConfig(config);
        customMessage.setStatus(MsgStatusEnum.success);
        saveLocalMessage(customMessage);
    }

    /**
     * Tracks direct_message_sent only when oppositeUid is non-empty; Long.parseLong throws
     * NumberFormatException for a non-numeric uid before the message is built.
     */
    IMMessage createTextMessage(String content) {
        if (!TextUtils.isEmpty(oppositeUid)) {
            AnalyticsTracker.trackBasicEvent("direct_message_sent", Long.parseLong(oppositeUid), 0, "text", "", 0, content);
        }
        return MessageBuilder.createTextMessage(oppositeUid, SessionTypeEnum.P2P, content);
    }


    public void sendMessageToNim(final IMMessage message, final String transId, final SoftReference<ImCallback<Object>> sendCallback) throws Exception {

        // Blacklist status is read once and captured as final by the callbacks below.
        final boolean isBlocked = IMRequest.isInBlackList2(this.oppositeUid);

        Logger2.debug("verifyMsgAuth send isBlocked :%b", isBlocked);
        // An existing extension is reused, so keys already on it, such as paidTransId, survive,
        // while the profile keys below overwrite any earlier values.
        Map<String, Object> extension = message.getRemoteExtension();
        if (extension == null) {
            extension = new HashMap<>();
        }

        /**
         *  message extra , add user information
         */
        extension.put("name", PersonalInfoHandler.getUserInfo().getNickName());
        extension.put("portrait", PersonalInfoHandler.getUserInfo().getPortraitUrl());
        extension.put("desc", PersonalInfoHandler.getUserInfo().getDescription());
        extension.put("level", PersonalInfoHandler.getUserInfo().getLevel());
        extension.put("performLevel", PersonalInfoHandler.getUserInfo().perform_level);
        extension.put("gender", PersonalInfoHandler.getUserInfo().getGender().ordinal());
        extension.put("kNEMessageAlwaysFailed", isBlocked);

        // 礼物相关的消息，加上 transId 参数
        if (message.getAttachment() instanceof GiftAttachment || message.getAttachment() instanceof PokeMessage) {
            // Other attachment types get no transId key, so the empty id passed by
            // createPaidMessage is written only for gift and poke messages.
            extension.put("transId", transId);
        }
        message.setRemoteExtension(extension);

        // game messages push their own content
        if (message.getAttachment() instanceof GameAttachment) {
            message.setPushContent(message.getContent());
        } else {
            message.setPushContent(BaseApplication.getAppContext().getString(R.string.Message_notice9));
        }

        // change message status
        if (isBlocked) {
            message.setStatus(MsgStatusEnum.fail);
        } else {
            message.setStatus(MsgStatusEnum.sending);
            // Only messages that will actually be sent get a push payload.
            message.setPushPayload(buildSessionExtras(message));
        }

        // With no MsgService the message has already been modified above but is neither saved nor
        // sent, and the callback is never called.
        if (msgService == null) {
            return;
        }

        if (isBlocked) {
            // 把本地数据改为 failed
            saveLocalMessage(message);
            // Blocked path: the failed message and a blocked notice are stored locally, and the
            // callback is never invoked.
            sendBlockedNotice(message.getSessionId(), 8001);
            return;
        }

        RequestCallback<Void> requestCallback = new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // The SoftReference may already have been cleared, in which case the result is
                // dropped.
                if (sendCallback != null && sendCallback.get() != null) {
                    sendCallback.get().onSuccess(null);
                }
            }

            @Override
            public void onFailed(int code) {
                KibanaLogBuilder logBuilder = KibanaLogBuilder.create("im");
                logBuilder.addRootInfo("im-flow", "sendMessageToNIM");
                logBuilder.addDetailInfo("flow-result", "failed");
                logBuilder.addDetailInfo("result-code", code);
                if (isBlocked) {
                    logBuilder.addDetailInfo("result-msg", "user is blocked");
                }

                if (!TextUtils.isEmpty(oppositeUid)) {
                    logBuilder.addDetailInfo("opposite-uid", oppositeUid);
                    logBuilder.addDetailInfo("opposite-name", oppositeName);
                }
                logBuilder.send();
                Logger2.tag("ImMessager").debug("onFailed " + code);
                if (isBlocked) {
                    sendBlockedNotice(message.getSessionId(), 8001);

                }

                // For code 7101 the same message is sent again with the SDK's resend flag set; the
                // caller hears only of a successful retry, because the retry's failures and
                // exceptions are only logged.
                if (7101 == code) {
                    if (msgService != null) {
                        msgService.sendMessage(message, true).setCallback(new RequestCallback<Void>() {
                            public void onSuccess(Void param) {

                                if (sendCallback != null && sendCallback.get() != null) {
                                    sendCallback.get().onSuccess(null);
                                }
                            }

                            public void onFailed(int code) {
                                Logger2.tag("ImMessager").debug("拉黑 onFailed " + message.getStatus().getValue());
                            }

                            public void onException(Throwable exception) {
                                Logger2.tag("ImMessager").debug("拉黑 exception" + message.getStatus().getValue() + exception.getMessage());
                            }
                        });
                    }
                } else {
                    // Any other failure code is forwarded with a null throwable.
                    if (sendCallback != null && sendCallback.get() != null) {
                        sendCallback.get().onFailed(null, code);
                    }
                }
            }

            @Override
            public void onException(Throwable exception) {
                Logger2.error(exception);
                if (isBlocked) {
                    sendBlockedNotice(message.getSessionId(), 8001);
                }
                if (sendCallback != null && sendCallback.get() != null) {
                    // Exceptions are forwarded with the fixed code 2 alongside the throwable.
                    sendCallback.get().onFailed(exception, 2);
                }
                KibanaLogBuilder logBuilder = KibanaLogBuilder.create("im");
                logBuilder.addRootInfo("im-flow", "sendMessageToNIM");
                logBuilder.addDetailInfo("flow-result", "exception");
                logBuilder.addExceptionInfo(exception);

                if (!TextUtils.isEmpty(oppositeUid)) {
                    logBuilder.addDetailInfo("opposite-uid", oppositeUid);
                    logBuilder.addDetailInfo("opposite-name", oppositeName);
                }
                logBuilder.send();
            }
        };

        msgService.sendMessage(message, false).setCallback(requestCallback);
    }

    /**
     * Neither path passes a send callback. With checkRendaDex the message is sent only after the
     * check approves it.
     */
    public void sendTextMessage(String content, boolean checkRendaDex) throws Exception {
        if (checkRendaDex) {
            checkPayChat(createTextMessage(content), null);
        } else {
            // This path skips the paid-chat check, and createPaidMessage builds a second text
            // message from the same content for the copy it returns.
            createPaidMessage(MessageBuilder.createTextMessage(oppositeUid, SessionTypeEnum.P2P, content), null);
        }
    }

    private void checkPayChat(IMMessage message, SoftReference<ImCallback<Object>> sendCallback) throws Exception {
        // The recipient uid is parsed here, so a non-numeric oppositeUid throws before any check;
        // the amount and transId this request carries are read later in callBackCheck.
        final PayChatCheckReq reqData = new PayChatCheckReq(
                0,
                Long.parseLong(oppositeUid),
                "",
                0,
                0
        );

        checkPayChatThenSend(message, reqData, sendCallback);
    }
}
