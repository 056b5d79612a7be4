/*
 * Declares the contract between the gift-panel tab view and its two presenters. One presenter
 * loads tabs for a room id; the other loads them for a string key and a room type.
 */
package chat.meme.inke.gift.panel.tab;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.gift.model.GiftTabParent;

import app.gift.tabs.GiftTab;

import java.util.List;

public interface TabContract {

    interface ITabView extends BaseContract.BaseLifecycleView<List<GiftTab>> {
        /**
         * tabParents can be null: TabListManager passes null for it.
         */
        void onBusinessSuccess(List<GiftTab> tabs, List<GiftTabParent> tabParents);

        void onAddTab(GiftTab tab, int position);

        void onRemoveTab(GiftTab tab);

        boolean isOfflineMode();
    }

    interface INormalTabPresenter {
        int getTabIndex(int tabId);

        int getTabIndex(String key);

        int getTabIndexByGiftId(long giftId);

        void getGifts(long roomId, int roomType);

        boolean isAvailableTabId(int tabId);

        void reloadInitGift();
    }

    interface IDefaultTabPresenter {
        void getGifts(String key, int roomType);
    }

}
