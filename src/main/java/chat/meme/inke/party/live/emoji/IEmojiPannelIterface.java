/*
 * Contract for loading emoji tabs of a given type and returning them through a view callback.
 */
package chat.meme.inke.party.live.emoji;

import chat.meme.inke.party.live.model.PartyLiveEmojTabData;

import java.util.List;

public interface IEmojiPannelIterface {

    interface OnViewCallBack{
        void doCallBackEmojiTabs(List<PartyLiveEmojTabData.EmojiTabs> emojiTabs);
    }

    void doGetEmojiTabs(int type, OnViewCallBack callBack);
}
