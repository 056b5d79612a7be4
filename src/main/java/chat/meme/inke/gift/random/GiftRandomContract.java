/*
 * Groups the interfaces that tie the random-gift screens together. They are a fragment link
 * exposing a primary id and receiving the hit message and hit-gift info, a home presenter that
 * steps through messages and looks up hit info by gift id, two lifecycle views, and a presenter
 * that fetches random gifts for a list of ids.
 */
package chat.meme.inke.gift.random;

import androidx.annotation.IntRange;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.random.model.RandomGiftResp;

import java.util.ArrayList;
import java.util.List;

public interface GiftRandomContract {
    interface IFragmentCommunication {
        long getPrimaryId();

        void setDefaultHitMessage(String msg);

        void setHitGiftInfo(RandomGiftResp.HitGiftInfo hitGiftInfo);
    }

    interface IRandomGiftHomePresenter {

        CharSequence getMsg(int index);

        int getMsgCount();

        CharSequence getNextMsg();

        int getMessageIndex();

        void init(List<Long> giftIds);

        void getLastRandomGiftInfo();

        RandomGiftResp.HitGiftInfo getHitGiftInfo(long giftId);

        String getDefaultHitMessage();
    }

    interface IRandomGiftHomeView extends BaseContract.BaseLifecycleView<List<GiftItem>> {

        void showMsg();
    }

    interface IRandomGiftPresenter {

        void fetchRandomGifts(ArrayList<Long> giftIds);
    }

    interface GiftRandomView extends BaseContract.BaseLifecycleView {


        void onGiftResourceReady(boolean isDetailsReady);

        /**
         * Progress is annotated to stay within 0 to 100.
         */
        void onProgressChanged(@IntRange(from = 0, to = 100) int progress);

        /**
         * A default no-op, so views that do not track the high-resolution resource need not
         * override it.
         */
        default void onHighResourceReady(boolean finished, long giftId) {
        }

    }
}
