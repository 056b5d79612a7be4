/*
 * Declares the contract between the bag gift view and its presenter. It also declares a parent
 * callback. The view receives tabs and red-dot state, and the presenter loads gifts and resets.
 */
package chat.meme.inke.gift.panel.bag;

import chat.meme.inke.gift.panel.ContainerContract;

import java.util.List;

import gift4.GiftCategory;

public interface BagContract {
    interface IBagView extends ContainerContract.IContainerView {
        void onBagTabGot(List<GiftCategory> list);

        void onShowRedPoint(boolean show);
    }

    interface BagCommunication {
        void onShowRedPoint(boolean show);
    }

    interface IBagPresenter extends ContainerContract.BasePagePresenter {
        @Deprecated
        void resetGiftBag();

        void resetProp();

        void getBagGifts(long id);
    }
}
