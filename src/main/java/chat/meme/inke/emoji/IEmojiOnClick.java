/*
 * Callback that receives the EmojiItem a user clicked.
 */
package chat.meme.inke.emoji;

import chat.meme.inke.emoji.database.EmojiItem;

public interface IEmojiOnClick {
    void onEmojiClick(EmojiItem emoji);
}
