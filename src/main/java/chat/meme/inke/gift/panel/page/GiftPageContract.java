/*
 * Declares the contract between a gift panel page and its presenter. The presenter is seeded with
 * page items and resolves gift ids to list positions, and the page view receives item changes and
 * business results.
 */
package chat.meme.inke.gift.panel.page;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.panel.ContainerContract;

import java.util.List;

public interface GiftPageContract {

    interface PagePresenter extends ContainerContract.IContainerPresenter {
        void initial(List<? extends IGiftItem> pageData);

        /**
         * Position of the gift with this id in the presenter's list; GiftPageFragment treats -1,
         * and any negative value, as not found.
         */
        int getIndexOfGift(long giftId);
    }

    interface PageView extends ContainerContract.IContainerView {

        void onItemChanged(int index);

        @Override
        void onBusinessSuccess(Object response);

        @Override
        void onBusinessSuccess(List<? extends IGiftItem> list);

        @Override
        void onBusinessFailed(String msg);
    }

}
