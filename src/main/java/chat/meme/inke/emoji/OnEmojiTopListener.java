/*
 * Reports a top bar selection; isEmoji tells whether the emoji one was picked.
 */
package chat.meme.inke.emoji;

public interface OnEmojiTopListener {
    void onSelectTopBarGuest(boolean isEmoji);
}
