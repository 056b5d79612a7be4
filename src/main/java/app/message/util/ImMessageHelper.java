/*
 * Static hooks for message events on a message data interface. Every void hook has an empty body,
 * and isBlocked always returns false.
 */
package app.message.util;

import chat.meme.inke.game.chat.ImGameMessageModel;
import chat.meme.inke.im.base.ImMessageDataInterface;

import app.im.model.NimMessageModel;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public final class ImMessageHelper {

    public static void onMessageSent(ImMessageDataInterface data, IMMessage message, long state) {

    }

    public static void onGameMessage(ImMessageDataInterface data, ImGameMessageModel gameMsg, NimMessageModel model) {
    }

    public static void onMessageDeleted(ImMessageDataInterface data, IMMessage msg) {
    }
    
    public static void onSessionChanged(ImMessageDataInterface data, String id, boolean quit) {
    }

    public static void onMessageRecalled(ImMessageDataInterface data, IMMessage message) {
    }

    /**
     * Callers that check this never see a blocked state.
     */
    public static boolean isBlocked(ImMessageDataInterface data) {
        return false;
    }


}
