/*
 * Loads a room's gift tabs and keeps them in tabs under tabLock. It then drives the follow-up work
 * that depends on them. getGifts fetches tab data, zipped with naming-rights info while that
 * info's first load is pending. On success it stores the tabs, groups gift ids by tag and saves
 * red-envelope limits. It then adjusts the vote tab, distributes gifts in parent order, requests
 * level and free gift state, and notifies the view. EventBus vote events later add or remove the
 * vote tab under the same lock. The index lookups read whatever tabs currently holds.
 */
package chat.meme.inke.gift.panel.tab;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import chat.meme.inke.gift.free.FreeGiftMgr;
import chat.meme.inke.gift.level.LevelGiftPresenter;
import chat.meme.inke.gift.model.GiftData;
import chat.meme.inke.gift.model.GiftTabParent;
import chat.meme.inke.gift.naming_rights.model.NamingRightsResp;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.im.envelope.RedEnvelopeModel;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.network.response.ResponseWrapper;
import chat.meme.inke.operate_activity.vote.VoteController;

import app.model.IntHolderL;

import app.gift.tabs.GiftTab;
import app.gift.tabs.TabTitle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import gift3.NamingRightsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func2;

import app.scheduler.Schedulers;

public class TabNormalPresenter extends TabBasePresenter implements TabContract.INormalTabPresenter {
    /**
     * Taken by the response callbacks when they replace tabs, and by onVoteTab when it edits the
     * list on the main thread.
     */
    private final ReentrantLock tabLock = new ReentrantLock();
    /**
     * Only compared with 1, to decide whether red-envelope limits are saved.
     */
    private final int type;
    private List<GiftTab> tabs;
    private Subscription tabsSubscription;
    private final LevelGiftPresenter levelGiftPresenter;
    private void loadPreloadGifts(GiftData gifts) {
        List<Long> giztIds = gifts.getPreloadGifts();
        if (giztIds != null && !giztIds.isEmpty()) {
            fetchGifts(giztIds, true, true);
        }
    }
    /**
     * Asks FreeGiftMgr for the state of each id under the "free" tag. It must run after tagGiftIds
     * has been rebuilt for the current response.
     */
    private void releaseFreeGifts() {
        if (this.tagGiftIds == null || this.tagGiftIds.isEmpty()) {
            return;
        }
        HashSet<Long> freeGiftIds = this.tagGiftIds.get("free");
        if (freeGiftIds == null || freeGiftIds.isEmpty()) {
            return;
        }
        for (Long id : freeGiftIds) {
            FreeGiftMgr.getInstance().requestState(id);
        }
    }
    /**
     * Does nothing for a special tab or when there are no "level" ids. The id set is copied into
     * an array for LevelGiftPresenter. Any exception is logged and swallowed, so a failure here
     * does not stop the steps after it.
     */
    private void fetchLevelGiftInfo() {
        try {
            HashSet<Long> levelGiftIds;

            if (isSpecialTab() || this.tagGiftIds == null || this.tagGiftIds.isEmpty() ||
                    (levelGiftIds = this.tagGiftIds.get("level")) == null || levelGiftIds.isEmpty()) {
                return;
            }
            Long[] result = new Long[levelGiftIds.size()];
            levelGiftIds.toArray(result);
            if (this.levelGiftPresenter != null) {
                this.levelGiftPresenter.fetchLevelGiftInfo(result);
                return;
            }
            return;
        }catch (Exception e) {
            Log.e("TabNormal", "fetchLevelGiftInfo: ", e);
            return;
        }
    }

    /**
     * The localized title is the key used by getTabIndex(String). It is null when the tab has no
     * localized title.
     */
    private String getTabKey(GiftTab giftTab) {
        TabTitle tabTitle = giftTab.getLocalizedTab();
        if (tabTitle == null) {
            return null;
        }
        return tabTitle.getTitle();
    }

    /**
     * Writes the max and min amounts to persistent prefs only when type is 1 and the red envelope
     * is open. The returned flag becomes prependDefault.
     */
    private boolean saveRedEnvelopeConfig(RedEnvelopeModel redbag) {
        if (this.type != 1 || redbag == null || !redbag.getOpen()) {
            return false;
        }
        SharedPreferences preferences = SettingsHandler.getPersistPrefs();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("MAX_AMOUNT", redbag.getMaxAmount()).apply();
        editor.putInt("MIN_AMOUNT", redbag.getMinAmount()).apply();
        return true;
    }

    /**
     * Removes only the first tab that is both legacy-flagged and in the "vote" category, and tells
     * the view. Callers hold tabLock and have checked that tabs is non-null.
     */
    private void removeVoteTab() {
        Iterator<GiftTab> iter = this.tabs.iterator();
        while (iter.hasNext()) {
            GiftTab tab = iter.next();
            if (tab.legacyFlag && "vote".equals(tab.getCategory())) {
                iter.remove();
                this.view.onRemoveTab(tab);
                return;
            }
        }
    }

    /**
     * Cancels the previous tab request, other subscriptions and any pending level-gift request, so
     * results of an older room are not applied.
     */
    @Override
    public void getGifts(long roomId, int roomType) {
        unsubscribeQuietly(this.tabsSubscription);
        unsubscribeAll();
        if (this.levelGiftPresenter != null) {
            this.levelGiftPresenter.cancelRequest();
        }

        // zip emits only when both the tab response and the naming-rights response have arrived.
        // Naming rights are therefore updated before the tab data is handled.
        Observable<ResponseWrapper<GiftData>> observable = NamingRightsManager.getInstance().isInitialLoadPending() ?
                Observable.zip(
                    ConfigClient.getInstance().getGiftTabs(roomId, roomType)
                        .subscribeOn(Schedulers.computation()),
                    NamingRightsManager.getInstance().observeNamingRightsInfo().subscribeOn(Schedulers.computation()),
                    new Func2<ResponseWrapper<GiftData>, ResponseWrapper<NamingRightsResp>, ResponseWrapper<GiftData>>() {
                        @Override
                        public ResponseWrapper<GiftData> call(ResponseWrapper<GiftData> w1, ResponseWrapper<NamingRightsResp> w2) {
                            if (w2 != null) {
                                NamingRightsManager.getInstance().updateFromResponse(w2.data);
                            }

                            // The naming-rights response is used only for its side effect. The tab
                            // response passes through unchanged.
                            return w1;
                        }
                    })
                .observeOn(Schedulers.computation()) : ConfigClient.getInstance().getGiftTabs(roomId, roomType)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation());

        this.tabsSubscription = observable.subscribe(new ResponseSubscriber<GiftData>() {
            @Override
            public void onResponseSucceed(GiftData gifts) {
                super.onResponseSucceed(gifts);
                if (gifts != null) {
                    // Preloading starts before the lock is taken, so it does not wait on
                    // onVoteTab.
                    loadPreloadGifts(gifts);
                    tabLock.lock();
                    try {
                        tabs = gifts.getTabs();

                        tagGiftIds = groupGiftIdsByTag(collectGiftIds(tabs),
                                "level",
                                "free",
                                "lucky gift",
                                "text gift");

                        // prepareGifts runs after the fields above are set, so the overridden
                        // version sees the new tab list.
                        prependDefault = saveRedEnvelopeConfig(gifts.getRedBag());
                        prepareGifts(tabs);
                        // Builds the distribution list in parent order, then in the order of each
                        // parent's ids. For example, parents [[2,1],[3]] over tabs with ids 1 to 4
                        // give [2,1,3]. Tab 4 is left out, and a tab listed under two parents is
                        // added twice. getTabParent() must be non-null here.
                        List<GiftTab> tabList = new ArrayList<>();
                        List<GiftTabParent> parents = gifts.getTabParent();
                        for (GiftTabParent parent : parents) {
                            for (Integer id : parent.tabIds) {
                                for (GiftTab giftTab : tabs) {
                                    if (giftTab.getTabId() == id.intValue()) {
                                        tabList.add(giftTab);
                                    }
                                }
                            }
                        }
                        distributeGifts(tabList);
                        // Both calls read tagGiftIds, so they must follow the grouping above. The
                        // view is notified last, once all state is set.
                        fetchLevelGiftInfo();
                        releaseFreeGifts();
                        notifySuccessAsync(tabs, gifts.getTabParent());
                    }finally {
                        tabLock.unlock();
                    }
                }else {
                    // With no data, tabs is cleared so that index lookups return 0 and
                    // isAvailableTabId returns false until the next load.
                    notifyFailedAsync();
                    tabLock.lock();
                    try {
                        tabs = null;
                    }finally {
                        tabLock.unlock();
                    }
                }
            }
            @Override
            public void onResponseFailed(int code, String msg) {
                super.onResponseFailed(code, msg);
                notifyFailedAsync();
                tabLock.lock();
                try {
                    tabs = null;
                }finally {
                    tabLock.unlock();
                }
            }
        });
    }
    /**
     * The EventBus registration made here is undone in onDestroy. FreeGiftMgr and
     * LevelGiftPresenter are tied to the view's lifecycle.
     */
    public TabNormalPresenter(TabContract.ITabView tabView, int tabType, int type) {
        super(tabView, tabType);
        this.type = type;
        EventBus.getDefault().register(this);
        FreeGiftMgr.getInstance().bindLifecycle(tabView.getLifecycle());
        this.levelGiftPresenter = new LevelGiftPresenter(this.view.getLifecycle());
    }
    @Override
    public int getTabIndex(int tabId) {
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

    @Override
    public int getTabIndexByGiftId(long giftId) {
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

    @Override
    public boolean isAvailableTabId(int tabId) {
        if (tabs == null) {
            return false;
        }
        for (GiftTab tab : tabs) {
            if (tab.getTabId() == tabId) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unsubscribeQuietly(this.tabsSubscription);
    }

    /**
     * Runs on the main thread and waits at most 100 ms for tabLock. If a response is still being
     * applied, the event is dropped. Value 2 removes the vote tab. Value 1 replaces it with a
     * newly built one, appended at the end with position -1. Other values change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoteTab(IntHolderL holder) {
        boolean locked = false;
        try {
            try {
                locked = tabLock.tryLock(100,TimeUnit.MILLISECONDS);
            }catch (InterruptedException ignore) {
            }
            if (!locked) {
                return;
            }
            // Vote tabs are not changed before tabs have loaded, without a view, or in offline
            // mode.
            if (this.tabs == null || this.view == null || this.view.isOfflineMode()) {
                return;
            }
            if (holder.value == 2) {
                removeVoteTab();
                return;
            }
            if (holder.value == 1) {
                removeVoteTab();
                GiftTab giftTab = VoteController.getInstance().buildVoteMessage();
                if (giftTab != null) {
                    List<GiftTab> gitfs = new ArrayList<>(1);
                    gitfs.add(giftTab);
                    // Only the new tab is distributed; the existing tabs keep their gifts.
                    distributeGifts(gitfs);
                    this.tabs.add(giftTab);
                    this.view.onAddTab(giftTab, -1);
                }
            }
        }finally {
            // Unlocks only when tryLock succeeded, so a timed-out wait never releases a lock it
            // does not own.
            if (locked) {
                try {
                    tabLock.unlock();
                } catch (Exception ignore) {
                }
            }
        }
    }

    @Override
    void prepareGifts(List<GiftTab> tabs) {
        super.prepareGifts(tabs);
        if (this.view == null) {
            return;
        }
        if (!this.view.isOfflineMode()) {
            Iterator<GiftTab> iter = tabs.iterator();
            while (iter.hasNext()) {
                if (iter.next().legacyFlag) {
                    iter.remove();
                    break;
                }
            }
            GiftTab giftTab = VoteController.getInstance().buildVoteMessage();
            if (giftTab != null) {
                tabs.add(giftTab);
            }
        }
    }

    @Override
    public void reloadInitGift() {
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        dispatchGifts(this.tabs, true);
    }

    @Override
    public int getTabIndex(String key) {
        if (tabs == null || tabs.isEmpty()) {
            return 0;
        }
        int i = 0;
        for (GiftTab tab : tabs) {
            String saveKey = getTabKey(tab);
            if (TextUtils.equals(saveKey, key)) {
                return i;
            }
            i++;
        }
        return i;
    }
}
