/*
 * Callback for an EmojiItem click with a send count, nullable batch flag, tab id and optional user
 * id list; only emojiItem is marked non-null.
 */
package chat.meme.inke.emoji;

import chat.meme.inke.emoji.database.EmojiItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OnMemeEmojiItemClick {
    void onMemetEmojiClick(@NotNull EmojiItem emojiItem,
                           int sendCount,
                           @Nullable Boolean isBatch,
                           int tabId,
                           @Nullable List<Long> memeUserIds);
}
