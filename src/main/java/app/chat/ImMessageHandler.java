/*
 * Android Handler that passes each queued Message to a HandlerInterface and picks the target
 * method by the message's what code. Codes that CodeUtil$CmdCode.isRequestCmd accepts go to
 * handleUIMessage, and all others go to the interface's handleMessage. Both constructors reject a
 * null HandlerInterface, so dispatch never has to check it again.
 */
package app.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import chat.meme.inke.im.HandlerInterface;
import chat.meme.inke.im.utils.CodeUtil$CmdCode;

import logging.Logger2;

public class ImMessageHandler extends Handler {
    private HandlerInterface handlerInterface;

    public ImMessageHandler(HandlerInterface handlerInterface) {
        if (handlerInterface == null) {
            throw new IllegalArgumentException("HandlerInterface can not be null!");
        }
        this.handlerInterface = handlerInterface;
    }

    public ImMessageHandler(Looper looper, HandlerInterface handlerInterface) {
        super(looper);
        if (handlerInterface == null) {
            throw new IllegalArgumentException("HandlerInterface can not be null!");
        }
        this.handlerInterface = handlerInterface;
    }

    /**
     * Returns the delegate's result, or false for a null message; calling it directly dispatches
     * synchronously instead of going through the message queue.
     */
    public boolean dispatchMsg(Message msg) {

        Logger2.debug("dispatchMsg");
        if (msg == null) return false;
        if (CodeUtil$CmdCode.isRequestCmd(msg.what)) {
            Logger2.debug("isUICode %d", msg.what);
            return handlerInterface.handleUIMessage(msg);
        }
        Logger2.debug("nocode");
        return handlerInterface.handleMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        Logger2.debug("handleMessage");
        if (null == msg) {
            return;
        }

        dispatchMsg(msg);
    }
}
