package chat.meme.inke.im;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import app.user.info.ImMessageWrapper;

import logging.Logger2;

/**
 * Handles the single retry after code 7101. On success the message is marked successful, the UI is
 * updated if attached, and the original callback is notified. On failure or exception it logs
 * and passes the failure on to the original callback.
 */
class BlacklistCallback implements RequestCallback<Void> {
    final SendCallback sendCallback;

    @Override
    public void onSuccess(Void param) {
        Logger2.tag("ImMessager").debug("拉黑 onSuccess " + sendCallback.message.getStatus().getValue());

        if (sendCallback.messager.uiInterface != null) {
            // The status is set locally only when a UI is attached.
            sendCallback.message.setStatus(MsgStatusEnum.success);

            sendCallback.messager.uiInterface.onStatusChange(new ImMessageWrapper(sendCallback.message));
        }

        if (sendCallback.callback != null) {
            sendCallback.callback.onSuccess(null);
        }

    }

    @Override
    public void onFailed(int code) {
        Logger2.tag("ImMessager").debug("拉黑 onFailed " + sendCallback.message.getStatus().getValue());

        if (sendCallback.callback != null) {
            sendCallback.callback.onFailed(null, code);
        }
    }

    @Override
    public void onException(Throwable exception) {
        Logger2.tag("ImMessager").debug("拉黑 exception" + sendCallback.message.getStatus().getValue() + exception.getMessage());

        if (sendCallback.callback != null) {
            sendCallback.callback.onFailed(exception, 2);
        }
    }

    BlacklistCallback(SendCallback sendCallback) {
        this.sendCallback = sendCallback;
    }
}
