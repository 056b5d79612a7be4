package chat.meme.inke.im.emoji;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Interface for notifying implementations when a user
 * has selected an Emoticon
 */
public interface IEmoticonSelectedListener {
    /**
     * Called when a user selects an Emoticon
     *
     * @param emojicon The emoji that was chosen
     */
    void onEmojiSelected(Emojicon emojicon);

    /**
     * Called when a user presses backspace on the emoji keyboard.
     */
    void onEmojiconBackspaceClicked();
}
