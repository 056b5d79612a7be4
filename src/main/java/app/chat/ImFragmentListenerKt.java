/*
 * Static helpers, each taking an OnImFragmentListener as $this, that return fixed results: null
 * for the message list and interaction presenter, false for the game entrance check, and no action
 * for the three message callbacks.
 */
package app.chat;

import chat.meme.inke.game.chat.ImGameMessageModel;
import chat.meme.inke.game.home.InteractionPresenter;
import chat.meme.inke.im.OnImFragmentListener;

import java.util.List;

import app.im.model.NimMessageModel;

public final class ImFragmentListenerKt {
    public static List getMessageList(OnImFragmentListener $this) {return null;}
    public static void onCustomAttachment(OnImFragmentListener $this, String senderUid, NimMessageModel imMsg) {}
    public static boolean hasGameEntrance(OnImFragmentListener $this) {return false;}
    public static InteractionPresenter getInteractionPresenter(OnImFragmentListener $this) {return  null;}
    public static void handleGameMessage(OnImFragmentListener $this, ImGameMessageModel model) {}
    public static void onGameMessageReceived(OnImFragmentListener $this, ImGameMessageModel model) {}
}
