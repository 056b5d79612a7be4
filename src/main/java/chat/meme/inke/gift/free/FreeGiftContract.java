/*
 * Pairs the request that fetches a user's free-gift state with the callback receiving it.
 */
package chat.meme.inke.gift.free;

import chat.meme.inke.gift.FreeGiftResponse;

public interface FreeGiftContract {
    interface IFreeGiftCallback {
        void onStateGot(FreeGiftResponse response);
    }

    interface IFreeGiftPresenter {
        void getFreeGiftState(long uid);
    }
}
