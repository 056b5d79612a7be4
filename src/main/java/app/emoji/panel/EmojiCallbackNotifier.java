/*
 * Static helper that takes an emoji panel view callback and a raw list; its body uses neither.
 */
package app.emoji.panel;

import chat.meme.inke.party.live.emoji.IEmojiPannelIterface;

import java.util.List;

public final class EmojiCallbackNotifier {

    public static void notifyEmojiList(IEmojiPannelIterface.OnViewCallBack cb, List list) {
    }
}
