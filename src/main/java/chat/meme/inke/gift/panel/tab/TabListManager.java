/*
 * Holds a tab list and answers index lookups on it, the same way TabNormalPresenter does for its
 * own list. It also forwards success to the view and runs gift replacement filtering through
 * ItemReplacer, using the view's offline flag and this manager's type. The list is only read after
 * setTabs has supplied it.
 */
package chat.meme.inke.gift.panel.tab;

import androidx.fragment.app.Fragment;

import chat.meme.inke.utils.Quadruple;

import gift.replace.ItemReplacer;
import gift.replace.ReplaceCondition;

import app.gift.tabs.GiftTab;

import java.util.ArrayList;
import java.util.List;

public class TabListManager {
    private final TabContract.ITabView view;
    private final int type;
    private List<GiftTab> tabs;
    private ArrayList<Quadruple<Fragment, String, GiftTab, Integer>> fragments;

    public TabListManager(TabContract.ITabView view, int type) {
        this.view = view;
        this.type = type;
    }

    /**
     * Returns 0 when no tabs are set. It returns tabs.size() when no tab has the id, so with 3
     * tabs and no match the result is 3.
     */
    public int indexOfTabId(int tabId) {
        if (tabs == null || tabs.isEmpty()) {
            return 0;
        }
        int i = 0;
        for (GiftTab tab : tabs) {
            if (tab.getTabId() == tabId) {
                return i;
            }
            i++;
        }
        return i;
    }

    /**
     * Returns 0 both for a gift in the first tab and for a gift in no tab, so callers cannot tell
     * these apart.
     */
    public int indexOfGiftId(long giftId) {
        if (tabs == null || tabs.isEmpty()) {
            return 0;
        }
        int tabCount = tabs.size();
        for (int i = 0; i < tabCount; i++) {
            GiftTab tab = tabs.get(i);
            List<Long> gifts = tab.getGifts();
            if (gifts == null || gifts.isEmpty()) {
                continue;
            }
            if (gifts.contains(giftId)) {
                return i;
            }
        }
        return 0;
    }

    public void notifyBusinessSuccess() {
        if (view != null) {
            view.onBusinessSuccess(tabs, null);
        }
    }

    public boolean isSpecialType() {
        // Only the type values 256 and 512 count as special.
        return type == 256 || type == 512;
    }

    /**
     * Returns ItemReplacer's result for the conditions and list given. Unlike
     * notifyBusinessSuccess, this reads view without a null check, so view must be non-null.
     */
    public boolean filterGifts(List<ReplaceCondition> conditions, List<Long> list, boolean outsideRoom, boolean fixedEquipmentMode) {
        return ItemReplacer.replaceMatching(conditions, list,isSpecialType(), outsideRoom, fixedEquipmentMode, view.isOfflineMode());
    }

    public void setTabs(List<GiftTab> tabs) {
        this.tabs = tabs;
    }

    public void setFragments(ArrayList<Quadruple<Fragment, String, GiftTab, Integer>> fragments) {
        this.fragments = fragments;
    }
}
