/*
 * Shared base for gift-panel tab presenters: it filters a list of GiftTab entries, splits their
 * gift ids into ids fetched directly and ids resolved through GiftPoolManager's random-id query,
 * and reports the outcome to the tab view. prepareGifts prunes tabs in place and recomputes
 * hasMore through shouldNotify, and addObserver reports that value. dispatchGifts sends ids to
 * fetchGifts, whose GiftItemsCallback starts the downloads. notifySuccessAsync and
 * notifyFailedAsync post results to the main thread, and each cancels any post still pending, so
 * only the newest one reaches the view and nothing is delivered after destroy.
 */
package chat.meme.inke.gift.panel.tab;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.gift.core.contract.GiftQuery;
import chat.meme.inke.gift.model.GiftTabParent;
import gift.GiftPoolManager;
import gift.replace.ItemReplacer;
import gift.replace.ReplaceCondition;
import app.gift.tabs.GiftTab;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

abstract class TabBasePresenter extends BaseLifecyclePresenter {

    protected final TabContract.ITabView view;
    /**
     * Gift ids keyed by tag: dispatchGifts reads the "lucky gift" set, and removeMatchingGifts
     * reads "level" and "text gift". When it is null, no id counts as tagged.
     */
    protected HashMap<String, HashSet<Long>> tagGiftIds;
    private final int tabType;
    /**
     * When set, prepareGifts inserts id 1 at the front of a hot tab whose category is "0" and does
     * not consult the observers for that tab.
     */
    protected boolean prependDefault = false;
    /**
     * Created on the first addObserver and may still be null when passed to ItemReplacer.
     */
    private List<ReplaceCondition> observers;
    private Subscription failureSubscription;
    private Subscription successSubscription;

    /**
     * Has three states: null before prepareGifts has seen a non-empty list, TRUE if shouldNotify
     * matched any tab, and FALSE otherwise.
     */
    @Nullable
    private Boolean hasMore;

    TabBasePresenter(TabContract.ITabView iTabView, int tab_type) {
        super(iTabView == null ? null : iTabView.getLifecycle());
        this.view = iTabView;
        this.tabType = tab_type;
    }

    /**
     * Removes the gifts tagged with any of the given tags from the tab.
     * Returns true when the tab has no gifts (left).
     */
    @Deprecated
    private boolean removeMatchingGifts(GiftTab tab, String... tags) {
        // Removes ids from the tab's own list in place, so the caller's GiftTab changes.
        List<Long> gifts = tab.getGifts();
        if (gifts != null && !gifts.isEmpty()) {
            if (tags != null && tagGiftIds != null) {
                SystemClock.uptimeMillis();
                Iterator<Long> it = gifts.iterator();
                HashSet matchingIds = new HashSet();
                for (String tag : tags) {
                    // The "text gift" tag only counts on the text tab (type 16). For example, tags
                    // {"level","text gift"} on a lucky tab collect only the level ids.
                    if (isTextTab() || !TextUtils.equals(tag, "text gift")) {
                        HashSet taggedIds = tagGiftIds.get(tag);
                        if (taggedIds != null) {
                            matchingIds.addAll(taggedIds);
                        }
                    }
                }
                // When no ids match, the tab is kept and the method returns false. For gifts [5,6]
                // with level {6}, the list becomes [5] and the result is false; with level {5,6},
                // the list becomes empty and the result is true.
                if (!matchingIds.isEmpty()) {
                    while (it.hasNext()) {
                        if (matchingIds.contains(it.next())) {
                            it.remove();
                        }
                    }
                    return gifts.isEmpty();
                }
            }
            return false;
        }
        return true;
    }

    public boolean addObserver(ReplaceCondition observer) {
        if (observer == null) {
            return false;
        }
        if (observers == null) {
            observers = new ArrayList<ReplaceCondition>(1);
        }
        observers.add(observer);
        // Returns true while hasMore is unknown or TRUE, so an observer added before prepareGifts
        // has run gets true.
        return hasMore == null || hasMore;
    }

    @MainThread
    void notifyFailed() {
        if (isDestroy()) {
            return;
        }
        if (this.view != null) {
            this.view.onBusinessFailed(null);
        }
    }

    @WorkerThread
    void notifyFailedAsync() {
        // Cancelling both pending posts first means a newer result replaces an older one that has
        // not yet reached the main thread.
        unsubscribeAll();
        this.failureSubscription = Observable.<Void>just(null).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable th) {
                Log.w("TabBasePresenter", "callbackFailedAsync#onError():\n", th);
            }

            @Override
            public void onNext(Void aVoid) {
                notifyFailed();
            }
        });
    }

    @MainThread
    void notifySuccess(final List<GiftTab> list, final List<GiftTabParent> list2) {
        if (!isDestroy()) {
            if (this.view != null) {
                this.view.onBusinessSuccess(list, list2);
            }
        }
    }

    @WorkerThread
    void notifySuccessAsync(final List<GiftTab> list, final List<GiftTabParent> list2) {
        unsubscribeAll();
        this.successSubscription = Observable.<Void>just(null).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable th) {
                Log.w("TabBasePresenter", "callbackSuccessAsync#onError():\n", th);
                // If delivering success throws, the view is told of a failure instead.
                notifyFailed();
            }

            @Override
            public void onNext(Void aVoid) {
                notifySuccess(list, list2);
            }
        });
    }

    protected void unsubscribeAll() {
        unsubscribeQuietly(this.failureSubscription);
        unsubscribeQuietly(this.successSubscription);
    }

    void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any post still queued, in addition to the isDestroy checks in the notify methods.
        unsubscribeAll();
    }

    void dispatchGifts(List<GiftTab> list, boolean downloadAllResources) {
        if (list == null) {
            return;
        }
        SystemClock.uptimeMillis();
        List randomIds = new ArrayList();
        List directIds = new ArrayList();
        HashSet luckyGiftIds = null;
        // hasLuckyGiftIds is true only when a non-empty "lucky gift" id set exists. Whenever it is
        // true, luckyGiftIds is non-null.
        boolean hasLuckyGiftIds = (this.tagGiftIds == null || (luckyGiftIds = (HashSet) this.tagGiftIds.get("lucky gift")) == null || luckyGiftIds.isEmpty()) ? false : true;
        for (GiftTab giftTab : list) {
            List<Long> gifts = giftTab.getGifts();
            if (gifts != null) {
                // Category "2" tabs send all their ids to the random query, and other tabs split
                // by the lucky set. For example, category "0" with [1,2,3] and lucky {2} gives
                // direct [1,3] and random [2].
                if (TextUtils.equals(giftTab.getCategory(), "2")) {
                    randomIds.addAll(gifts);
                } else if (hasLuckyGiftIds) {
                    for (Long giftId : gifts) {
                        if (luckyGiftIds.contains(giftId)) {
                            randomIds.add(giftId);
                        } else {
                            directIds.add(giftId);
                        }
                    }
                } else {
                    directIds.addAll(gifts);
                }
            }
        }
        // Direct ids are fetched right away, without waiting for the random query.
        if (!directIds.isEmpty()) {
            fetchGifts(directIds, false, downloadAllResources);
        }
        if (!randomIds.isEmpty()) {
            GiftPoolManager.getInstance().queryRandomIds(randomIds, new GiftQuery.Callback<List<Long>>() {
                @Override
                public void onResult(List<Long> list) {
                    // The ids the random query returns are appended to the original random ids,
                    // and the combined list is fetched.
                    randomIds.addAll(list);
                    fetchGifts(randomIds, false, downloadAllResources);
                }
            });
        }
    }

    @WorkerThread
    void prepareGifts(List<GiftTab> list) {
        // Reset so that addObserver reports unknown while this runs. A null or empty list leaves
        // it null.
        hasMore = null;
        boolean isSpecialTab = isSpecialTab();
        if (list != null) {
            if (!list.isEmpty()) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    GiftTab giftTab = (GiftTab) it.next();
                    if (giftTab != null) {
                        boolean isHotTab = giftTab.isHotTab();
                        boolean isDefaultTab = TextUtils.equals(giftTab.getCategory(), "0");
                        List<Long> gifts = giftTab.getGifts();
                        if (this.prependDefault && isDefaultTab && isHotTab) {
                            if (gifts != null) {
                                // This changes the tab's own list. Because this branch skips
                                // shouldNotify, such a tab never sets hasMore.
                                gifts.add(0, 1L);
                            }
                        } else if (shouldNotify(gifts, isDefaultTab, isHotTab)) {
                            this.hasMore = Boolean.TRUE;
                        }
                        boolean shouldRemove = false;
                        // Special tabs (types 16, 256 and 512) drop whole tabs of category "2" or
                        // "1" before any other check.
                        if (isSpecialTab) {
                            if (TextUtils.equals(giftTab.getCategory(), "2") || TextUtils.equals(giftTab.getCategory(), "1")) {
                                it.remove();
                                continue;
                            }
                        }
                        if (isSpecialTab) {
                            // A special tab is kept unless stripping its level and text-gift ids
                            // empties it, or it was empty already. Other tabs are dropped only
                            // when they have no gifts.
                            shouldRemove = removeMatchingGifts(giftTab, new String[]{"level", "text gift"});
                        } else if (gifts == null || gifts.isEmpty()) {
                            shouldRemove = true;
                        }
                        if (shouldRemove) {
                            it.remove();
                        }
                    }
                }
                if (this.hasMore == null) {
                    this.hasMore = Boolean.FALSE;
                }
            }
        }
    }

    /**
     * Flattens the ids of all tabs in order, keeping duplicates. It returns null for a null or
     * empty list, but an empty list when no tab has gifts.
     */
    protected ArrayList<Long> collectGiftIds(@Nullable List<GiftTab> list) {
        if (list != null) {
            if (!list.isEmpty()) {
                ArrayList<Long> arrayList = new ArrayList();
                for (GiftTab giftTab : list) {
                    if (!(giftTab == null || giftTab.getGifts() == null)) {
                        arrayList.addAll(giftTab.getGifts());
                    }
                }
                return arrayList;
            }
        }
        return null;
    }

    /**
     * needSave and downloadAllResources become the callback's first and second download flags, and
     * startTime records when the query began.
     */
    void fetchGifts(List<Long> ids, boolean needSave, boolean downloadAllResources) {
        long startTime = SystemClock.uptimeMillis();
        GiftPoolManager.getInstance().queryGiftsAsync(ids, new GiftItemsCallback(this, ids, startTime, needSave, downloadAllResources));
    }

    /**
     * Returns null unless there is at least one id and one tag; otherwise GiftPoolManager builds
     * the tag-to-ids map.
     */
    protected HashMap<String, HashSet<Long>> groupGiftIdsByTag(Collection<Long> collection, String... strArr) {
        if (collection != null) {
            if (!collection.isEmpty() && strArr != null && strArr.length != 0) {
                SystemClock.uptimeMillis();
                return GiftPoolManager.getInstance().queryGiftIdsByType(collection, Arrays.asList(strArr));
            }
        }
        return null;
    }

    void distributeGifts(List<GiftTab> list) {
        // Same as dispatchGifts with the download-all flag off.
        dispatchGifts(list, false);
    }

    public List<ReplaceCondition> getObservers() {
        return this.observers;
    }

    /**
     * Types 16, 256 and 512 are special. 16 is also the text tab, and 256 and 512 are the lucky
     * tabs.
     */
    protected boolean isSpecialTab() {
        return this.tabType == 16 || this.tabType == 256 || this.tabType == 512;

    }

    protected boolean isTextTab() {
        return tabType == 16;
    }

    protected boolean isLuckyTab() {
        return this.tabType == 256 || this.tabType == 512;
    }

    /**
     * Passes the observers, which may be null, the lucky flag and the view's offline mode to
     * ItemReplacer. Its result decides whether prepareGifts sets hasMore.
     */
    public boolean shouldNotify(List<Long> list, boolean isDefaultTab, boolean isHotTab) {
        return ItemReplacer.replaceMatching(this.observers, list, this.isLuckyTab(), isDefaultTab, isHotTab, view.isOfflineMode());
    }
}
