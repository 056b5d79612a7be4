/*
 * Asks for emoji tabs for a user id and an int id, with a result list or an error string delivered
 * through an optional OnViewCallBack.
 */
package chat.meme.inke.emoji;

import chat.meme.inke.emoji.model.EmojiTabModel;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface IEmojiPanel {
    void doGetEmojiTabs(long userId, int id, @Nullable OnViewCallBack locCallBack);

    interface OnViewCallBack {
        void doCallBackFailed(@Nullable String error);

        void doCallBackEmojiTabs(@Nullable List<EmojiTabModel> result);
    }
}
