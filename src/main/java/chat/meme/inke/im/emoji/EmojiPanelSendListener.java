/*
 * Single callback fired when the emoji panel's send view is clicked.
 */
package chat.meme.inke.im.emoji;

public interface EmojiPanelSendListener {
    void onSendClick();
}
