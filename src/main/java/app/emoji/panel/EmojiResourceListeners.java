/*
 * Static add and remove helpers for emoji resource listeners; neither body keeps or drops the
 * listener it is given.
 */
package app.emoji.panel;

import chat.meme.inke.party.live.emoji.OnEmojResourceListener;

public final class EmojiResourceListeners {

    public static void addResourceListener(OnEmojResourceListener listener) {
    }

    public static void removeResourceListener(OnEmojResourceListener listener) {
    }
}
