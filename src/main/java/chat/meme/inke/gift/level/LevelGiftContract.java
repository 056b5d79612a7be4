/*
 * Declares a level-info request by gift ids, plus a listener that is handed the resulting
 * response.
 */
package chat.meme.inke.gift.level;

import chat.meme.inke.gift.level.model.LevelGiftResponse;

public interface LevelGiftContract {
    void doGetLevelGiftInfo(Long[] giftIds);

    void setCallBackListener(CallBackListener listener);

    interface CallBackListener {
        void doCallBackView(LevelGiftResponse response);
    }
}
