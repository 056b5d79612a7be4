/*
 * Two static hooks for the start and end of a gift send through OnGiftSendListener. Both have
 * empty bodies, so they never call the listener or read their arguments.
 */
package api;

import chat.meme.inke.gift.GiftPanelRoot;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.sender.TransData;

/**
 * OnGiftSendListener 的空操作静态方法
 */
public final class GiftSendCallbacks {

    public static void notifyGiftSendStart(GiftPanelRoot.OnGiftSendListener listener, IGiftItem gift, int index, int combo) {
    }

    public static void notifyGiftSendEnd(GiftPanelRoot.OnGiftSendListener listener, IGiftItem gift, int index, int combo, TransData data) {
    }
}
