/*
 * A single static hook for message updates on a UI interface, with an empty body.
 */
package app.message.util;

import chat.meme.inke.im.base.ImMessageUIInterface;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public final class ImMessageUiHelper {

    public static void onMessageUpdated(ImMessageUIInterface ui, IMMessage message) {
    }
}
