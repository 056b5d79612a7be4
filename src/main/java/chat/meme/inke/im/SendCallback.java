/*
 * Handles the outcome of one NIM send started by ImMessager.verifyAndSend. On success, game
 * messages of status 1 or 8 for the open conversation are added to the invite view model, and the
 * caller gets the local IM_FILE_URI if there is one. A failure is logged, may add a blocked
 * notice, is retried once on code 7101 through BlacklistCallback, and otherwise refreshes the UI
 * status before it is reported. Messages flagged deleteAfterSend are removed from local history on
 * every outcome.
 */
package chat.meme.inke.im;

import android.text.TextUtils;

import chat.meme.inke.im.base.ImCallback;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.user.info.GameAttachment;
import app.user.info.ImMessageWrapper;

import logging.Logger2;

class SendCallback implements RequestCallback<Void> {
    final ImMessager messager;
    final IMMessage message;
    /**
     * True for status-8 game messages, which are sent but not kept locally.
     */
    final boolean deleteAfterSend;
    final ImCallback callback;
    /**
     * The blacklist result from verifyAndSend; it only adds a log note and the 8001 notice.
     */
    final boolean blocked;

    @Override
    public void onSuccess(Void param) {
        // Only messages with type value 100 that are kept locally are checked for view-model
        // registration.
        if (message.getMsgType().getValue() == 100
                && !deleteAfterSend) {
            boolean isGameMessage = message.getAttachment() != null && message.getAttachment() instanceof GameAttachment
                    && ((GameAttachment) message.getAttachment()).getModel() != null
                    && (((GameAttachment) message.getAttachment()).getModel().status == 1
                    || ((GameAttachment) message.getAttachment()).getModel().status == 8);
            if (messager.gameInviteVm != null && !TextUtils.isEmpty(messager.targetAccount)
                    && TextUtils.equals(message.getSessionId(), messager.targetAccount)
                    && isGameMessage) {
                messager.gameInviteVm.addMessage(message);
            }
        }
        if (callback != null) {

            // The caller receives the IM_FILE_URI local extension value when it is present, and
            // null otherwise.
            if (message != null && message.getLocalExtension() != null
                    && message.getLocalExtension().get("IM_FILE_URI") != null) {
                callback.onSuccess(message.getLocalExtension().get("IM_FILE_URI"));
            } else {
                callback.onSuccess(null);
            }
        }
        if (deleteAfterSend) {
            if (messager.msgService != null) {
                messager.msgService.deleteChattingHistory(message);
            }
        }
    }

    @Override
    public void onFailed(int code) {
        // A failed message flagged deleteAfterSend is deleted silently, with no log, UI update or
        // caller notice.
        if (deleteAfterSend) {
            if (messager.msgService != null) {
                messager.msgService.deleteChattingHistory(message);
            }
            return;
        }
        KibanaLogBuilder log = KibanaLogBuilder.create("im")
                .addRootInfo("im-flow", "sendMessageToNIM")
                .addDetailInfo("flow-result", "failed")
                .addDetailInfo("result-code", code);
        if (blocked) {
            log.addDetailInfo("result-msg", "user is blocked");
        }

        if (!TextUtils.isEmpty(messager.targetAccount)) {
            log.addDetailInfo("opposite-uid", messager.targetAccount);
            log.addDetailInfo("opposite-name", messager.targetName);
        }
        log.send();
        Logger2.tag("ImMessager").debug("onFailed " + code);//发送失败
        if (blocked) {
            messager.sendBlockedNotice(message.getSessionId(), 8001);
        }
        //7101 时把消息重新发送一次
        if (7101 == code) {
            // BlacklistCallback resends with true as the resend flag and never retries again, so
            // at most two attempts reach NIM; it also reports the result to the caller.
            if (messager.msgService != null) {
                RequestCallback<Void> callback = new BlacklistCallback(this);
                messager.msgService.sendMessage(message, true).setCallback(callback);
            }
            return;
        }
        // The UI shows the failed status only on this path, because the 7101 retry reports through
        // BlacklistCallback instead.
        if (messager.uiInterface != null) {
            messager.uiInterface.onStatusChange(new ImMessageWrapper(message));
        }
        if (callback != null) {
            callback.onFailed(null, code);
        }
    }

    @Override
    public void onException(Throwable exception) {
        Logger2.error(exception);
        // Unlike onFailed, an exception still reaches the caller and the log for deleteAfterSend
        // messages, with code 2.
        if (deleteAfterSend) {
            if (messager.msgService != null) {
                messager.msgService.deleteChattingHistory(message);
            }
        }
        if (blocked) {
            messager.sendBlockedNotice(message.getSessionId(), 8001);
        }
        if (callback != null) {
            callback.onFailed(exception, 2);
        }
        KibanaLogBuilder log = KibanaLogBuilder.create("im")
                .addRootInfo("im-flow", "sendMessageToNIM")
                .addDetailInfo("flow-result", "exception")
                .addExceptionInfo(exception);
        if (!TextUtils.isEmpty(messager.targetAccount)) {
            log.addDetailInfo("opposite-uid", messager.targetAccount);
            log.addDetailInfo("opposite-name", messager.targetName);
        }
        log.send();
    }

    SendCallback(ImMessager messager, IMMessage message, boolean deleteAfterSend, ImCallback callback, boolean blocked) {
        this.messager = messager;
        this.message = message;
        this.deleteAfterSend = deleteAfterSend;
        this.callback = callback;
        this.blocked = blocked;
    }
}
