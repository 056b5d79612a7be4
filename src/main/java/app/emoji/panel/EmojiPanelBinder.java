/*
 * Static helper that takes an emoji panel, a page index and a view callback; its body uses none of
 * them.
 */
package app.emoji.panel;

import chat.meme.inke.party.live.emoji.IEmojiPannelIterface;

public final class EmojiPanelBinder {

    public static void bindCallback(IEmojiPannelIterface panel, int pageIndex, IEmojiPannelIterface.OnViewCallBack cb) {
    }
}
