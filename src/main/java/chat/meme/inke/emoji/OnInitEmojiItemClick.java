/*
 * Picker callbacks: a chosen non-null Emojicon, or a press of the backspace key.
 */
package chat.meme.inke.emoji;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

import org.jetbrains.annotations.NotNull;

public interface OnInitEmojiItemClick {
    void onEmojiSelected(@NotNull Emojicon emojicon);

    void onEmojiconBackspaceClicked();
}
