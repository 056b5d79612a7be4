/*
 * Loads the gift list for one panel page and keeps each gift's on-screen row in step with
 * download, level and free-gift events. getAllGifts queries the pool on a computation thread,
 * orders and flags the items, then on the main thread calls initial to build id-to-position maps
 * before handing the list to the view. Download, level and EventBus callbacks turn a gift id into
 * a list index through those maps and ask the view to redraw only that row. dataLock guards the
 * lists and maps shared by the background loader, the callbacks and the main thread. The
 * constructor registers with the watcher hubs and EventBus, so onDestroy must run to unregister
 * them.
 */
package chat.meme.inke.gift.panel.page;

import android.os.SystemClock;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.scheduler.Schedulers;

import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.core.download.DownloadWatcher;
import chat.meme.inke.gift.core.download.GroupGiftDownloader;
import chat.meme.inke.gift.db.GiftDownload;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.level.LevelWatcher;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import app.model.LongHolderD;

import gift.download.DownloadWatcherDispatcher;
import gift.download.DownloadWatcherHelper;
import gift.download.GiftDownloadChecker;
import gift.download.GiftDownloadManager;

import gift.GiftPoolManager;

import app.level.LevelWatcherHub;

import rx.android.schedulers.AndroidSchedulers;

import gift3.NamingRightsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class GiftPagePresenter extends BaseLifecyclePresenter implements
        GiftPageContract.PagePresenter, DownloadWatcher, LevelWatcher {

    /**
     * Held while the background load writes giftItems, while initial rebuilds the maps and while
     * download updates read them.
     */
    private final ReentrantLock dataLock = new ReentrantLock();
    private final GiftPageContract.PageView view;
    /**
     * In bag mode level events are not watched and bagIndexById is filled as well.
     */
    private final boolean bagMode;
    private final LongSparseArray<Integer> indexById;
    private final LongSparseArray<Integer> bagIndexById;

    /**
     * Ids of lucky gifts whose group download was started here; the generic watcher callbacks skip
     * these ids and leave their state to the group downloader callbacks.
     */
    private final HashSet<Long> luckyGiftIds;

    // 当前的加载请求
    private Subscription pendingRequest;
    /**
     * The list last passed to initial; index-based updates and row redraws use this list, not
     * giftItems.
     */
    private List<? extends IGiftItem> gifts;
    private List<GiftItem> giftItems;
    // 去重后的礼物id数量
    private int giftCount;
    // 礼物列表的大小
    private int giftListSize;

    public GiftPagePresenter(GiftPageContract.PageView pageView, boolean bagMode) {
        // A null view gives the base presenter a null lifecycle.
        super(pageView == null ? null : pageView.getLifecycle());
        this.view = pageView;
        this.bagMode = bagMode;
        indexById = new LongSparseArray<>();
        bagIndexById = new LongSparseArray<>();
        luckyGiftIds = new HashSet<>();

        DownloadWatcherDispatcher.getInstance().addWatcher(this);
        if (!bagMode) {
            LevelWatcherHub.getInstance().addWatcher(this);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void getAllGifts(List<Long> giftIds, @Nullable List<Integer> types) {
        // 取消上一次未完成的请求
        if (pendingRequest != null && !pendingRequest.isUnsubscribed()) {
            // Cancelling makes a stale request drop its result at the isUnsubscribed check instead
            // of overwriting newer data.
            pendingRequest.unsubscribe();
        }
        pendingRequest = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> emitter) {
                SystemClock.currentThreadTimeMillis();
                List<GiftItem> giftItemList = GiftPoolManager.getInstance().queryGifts(giftIds);
                // Orders items by their position in giftIds; for giftIds [30, 10, 20] the result
                // is 30, 10, 20. An id missing from giftIds gets indexOf -1 and sorts first.
                Collections.sort(giftItemList, (o1, o2) -> giftIds.indexOf(o1.getId()) - giftIds.indexOf(o2.getId()));
                // The cancel check is done while holding the lock, so a request cancelled
                // meanwhile returns without touching giftItems.
                dataLock.lock();
                if (emitter.isUnsubscribed()) {
                    dataLock.unlock();
                    return;
                }
                giftItems = giftItemList;
                // A placeholder item carrying only the id is put first when id 1 is requested;
                // otherwise id 2 is placed first, and only in portrait.
                if (giftIds.contains(1L)) {
                    GiftItem item = new GiftItem();
                    item.setId(1L);
                    giftItems.add(0, item);
                } else if (view.isPortrait() && giftIds.contains(2L)) {
                    GiftItem item = new GiftItem();
                    item.setId(2L);
                    giftItems.add(0, item);
                }
                refreshItemStates();
                dataLock.unlock();
                // The emitted 1 reaches onNext as the page number passed to the view.
                emitter.onNext(1);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onNext(Integer currentPage) {
                        if (isDestroy()) {
                            return;
                        }
                        List<GiftItem> items;
                        dataLock.lock();
                        try {
                            items = giftItems;
                        } finally {
                            dataLock.unlock();
                        }
                        // The maps are rebuilt before the view is told, so getIndexOfGift answers
                        // for the new list when rows are drawn.
                        initial(items);
                        if (view != null) {
                            view.onBusinessSuccess(currentPage, items);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure is logged before the destroy check, so it is recorded even
                        // after teardown.
                        KibanaLogBuilder.create("gift-panel")
                                .addDetailInfo("sub-flow", "show-gift-page")
                                .addExceptionInfo(e)
                                .send();
                        if (isDestroy()) {
                            return;
                        }
                        if (view != null) {
                            view.onBusinessFailed(null);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Override
    public List<? extends IGiftItem> getPageData(int pageIndex) {
        // pageIndex is ignored; the whole list is one page.
        return giftItems;
    }

    @Override
    public int getPageIndexByGift(long giftId) {
        return 0;
    }

    @Override
    public int getIndexOfGift(long giftId) {
        // Returns -1 when the id is not in the list; bag mode looks up by bag gift id or, for
        // props, by the gift's own id.
        return bagMode ? bagIndexById.get(giftId, -1) : indexById.get(giftId, -1);
    }

    @Override
    public void initial(List<? extends IGiftItem> items) {
        dataLock.lock();
        try {
            this.gifts = items;
            // On a null or empty list the old maps are kept, but gifts is replaced, so
            // updateGiftState then returns false.
            if (items == null || items.isEmpty()) {
                return;
            }

            indexById.clear();
            bagIndexById.clear();

            luckyGiftIds.clear();
            int count = 0;
            for (IGiftItem item : this.gifts) {
                // A repeated id overwrites its earlier entry, so giftCount can be less than
                // giftListSize: for ids [7, 8, 7] the map is {7→2, 8→1}, giftCount 2 and
                // giftListSize 3.
                indexById.put(item.getId(), count);
                if (bagMode) {
                    bagIndexById.put(item.isProp() ? item.getId() : item
                            .getBagGiftId(), count);
                }
                loadGroupGifts(item);
                count++;
            }
            giftCount = indexById.size();
            giftListSize = gifts.size();
        } finally {
            dataLock.unlock();
        }
    }

    /**
     * 刷新礼物的下载状态和命名权标志
     */
    private synchronized void refreshItemStates() {
        // Runs inside the background load with dataLock held, so items are flagged before the view
        // sees them.
        GiftDownloadChecker checker = new GiftDownloadChecker();
        NamingRightsManager namingRightsManager = NamingRightsManager.getInstance();
        boolean isLogin = namingRightsManager.hasAnyNamingRights();
        for (GiftItem item : giftItems) {
            long giftId = item.getId();
            // Non-positive ids are skipped and keep their flags.
            if (giftId <= 0) {
                continue;
            }
            // One checker is reused, so it is reset for each item.
            checker.reset();
            // A gift already downloading is marked not ready and no second download is started.
            if (GiftDownloadManager.getInstance().isDownloading(giftId)) {
                item.setReady(false);
            } else {
                boolean isReady = checker.refreshState(item, false, false);
                item.setReady(isReady);
                // A gift neither downloading nor ready is queued again through the default
                // download and the event is logged.
                if(!isReady){
                    GiftDownloadManager.getInstance().downloadItemDefault(item);
                    KibanaLogBuilder.create("gift-panel")
                            .addRootInfo("sub-flow", "check-download")
                            .addDetailInfo("sub-flow", "re-download")
                            .addDetailInfo("msg",
                                           "gift not downloading during gift page showing.maybe gift panel "
                                                   + "upgrade by server")
                            .addDetailInfo("gift-id", item.getId())
                            .send();
                }
            }
            // 非特殊礼物且拥有命名权时显示命名权标志
            if (isLogin && !(item.isBigGift() || item.isLevelGift() || item.isRandomGift() || item
                    .isRedEnvelope() || item
                    .isNewRedPack()) && namingRightsManager.hasNamingRights(item)) {
                // The flag is only ever set to true here; an item already flagged is not cleared.
                item.setNamingRights(true);
            }
        }
    }

    /**
     * 加载聚合礼物
     */
    private void loadGroupGifts(IGiftItem gift) {
        // Only lucky gifts with a non-empty group list are downloaded here; for gift 100 with
        // group [101, 102] the keys are [100, 101, 102].
        if (!gift.isLuckyGift()) {
            return;
        }
        ArrayList<Long> downloadKeys = null;
        ArrayList<Long> groupGifts = gift.getGroupGifts();
        if (groupGifts != null && !groupGifts.isEmpty()) {
            downloadKeys = new ArrayList<>(groupGifts);
            downloadKeys.add(0, gift.getId());
            luckyGiftIds.add(gift.getId());
        }

        if (downloadKeys == null) {
            return;
        }
        downloadGroupGifts(downloadKeys);
    }

    /**
     * 按礼物id更新下载状态并通知界面
     */
    private boolean updateGiftState(long id, int state, int progress) {
        // Returns false when there is no list or, outside bag mode, the id is unknown or out of
        // range; the view is notified only for matched rows.
        dataLock.lock();
        try {
            if (gifts == null || gifts.isEmpty() || giftCount <= 0) {
                return false;
            }
            if (bagMode) {
                // Bag mode scans every item so each row holding the id is updated; the map would
                // give only the last one.
                int index = 0;
                for (IGiftItem item : gifts) {
                    if (item != null && item.getId() == id) {
                        updateItem(state, progress, index);
                    }
                    index++;
                }
            } else {
                int index = indexById.get(id, -1);
                // The size check drops an index left over from a longer earlier list.
                if (index == -1 || index >= giftListSize) {
                    return false;
                }
                updateItem(state, progress, index);
            }
        } finally {
            dataLock.unlock();
        }
        return true;
    }

    /**
     * A value of -1 leaves the state or progress unchanged; state 5 also marks the item ready, and
     * progress is not written with state 6. A missing download record is created and attached when
     * the item is a GiftItem.
     */
    private void applyDownloadState(int state, int progress, @NonNull IGiftItem item) {
        if (state == 5) {
            item.setReady(true);
        }
        GiftDownload info = item.getDownloadInfo();
        if (info == null) {
            info = new GiftDownload();
            if (item instanceof GiftItem) {
                ((GiftItem) item).setDownload(info);
            }
        }
        if (state != -1) {
            info.setState(state);
        }
        if (progress != -1 && state != 6) {
            info.setProgress(progress);
        }
    }

    /**
     * 默认设置下载状态,通过列表索引
     */
    private void updateItem(int state, int progress, int index) {
        IGiftItem giftItem = gifts.get(index);
        if (giftItem == null) {
            return;
        }
        applyDownloadState(state, progress, giftItem);
        if (view != null) {
            view.onItemChanged(index);
        }
    }

    /**
     * 下载聚合礼物
     *
     * @param downloadKeys 聚合礼物的下载 key ，第一个元素为聚合礼物 id
     */
    private void downloadGroupGifts(ArrayList<Long> downloadKeys) {
        // Bound to the view's lifecycle; every callback goes through updateGiftState, whose state
        // values match those used by the watcher callbacks.
        new GroupGiftDownloader(view.getLifecycle()) {
            @Override
            public void downloadGift(Long id, boolean ready) {
                if (ready) {
                    updateGiftState(id, 5, 100);
                    // The pooled copy is also marked ready so later queries see the finished group
                    // gift.
                    GiftItem item = GiftPoolManager.getInstance().getCachedGift(id);
                    if (item != null) {
                        item.setReady(true);
                    }
                } else {
                    updateGiftState(id, 0, -1);
                }
            }

            @Override
            public void retryGift(long id) {
                updateGiftState(id, 3, -1);
            }

            @Override
            public void reportProgress(int progress) {
                // Progress of the whole group is shown on the first key, the lucky gift itself.
                updateGiftState(getPrimaryGiftId(), 2, progress);
            }
        }.submitGifts(downloadKeys);
    }

    @Override
    public void onStart(long giftId) {
        DownloadWatcherHelper.notifyStart(this, giftId);
    }

    /**
     * Each watcher callback below skips lucky group gifts and passes a fixed state: progress 2,
     * failure 3, finish 5 with 100, high start 8, high finish 6 with 100, cancel 7.
     */
    @Override
    public void onProgress(long giftId, int progress) {
        if (luckyGiftIds.contains(giftId)) {
            return;
        }
        updateGiftState(giftId, 2, progress);
    }

    @Override
    public void onCancel(long giftId, boolean atOthers) {
        // Only a cancel flagged atOthers changes the row.
        if (!atOthers) {
            return;
        }
        if (luckyGiftIds.contains(giftId)) {
            return;
        }
        updateGiftState(giftId, 7, -1);
    }

    @Override
    public void onFailed(long giftId, boolean isZipped) {
        if (luckyGiftIds.contains(giftId)) {
            return;
        }
        updateGiftState(giftId, 3, -1);
    }

    @Override
    public void onFinish(long giftId, long downloadId) {
        if (luckyGiftIds.contains(giftId)) {
            return;
        }
        updateGiftState(giftId, 5, 100);
    }

    @Override
    public void onHighStart(long giftId) {
        if (luckyGiftIds.contains(giftId)) {
            return;
        }
        updateGiftState(giftId, 8, -1);
    }

    @Override
    public void onHighFinish(long giftId, long downloadId) {
        if (luckyGiftIds.contains(giftId)) {
            return;
        }
        updateGiftState(giftId, 6, 100);
    }

    @Override
    public void onLevelChange(long giftId, int level) {
        // Only redraws the row; level data is read by the view itself. The map is read without
        // dataLock.
        int index = indexById.get(giftId, -1);
        if (index == -1 || index >= giftListSize) {
            return;
        }
        if (view != null) {
            view.onItemChanged(index);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        DownloadWatcherDispatcher.getInstance().removeWatcher(this);
        if (!bagMode) {
            LevelWatcherHub.getInstance().removeWatcher(this);
        }
    }

    @Override
    public void onCorrectFileLength(long giftId, long length) {
        DownloadWatcherHelper.notifyCorrectFileLength(this, giftId, length);
    }

    /**
     * Delivered on the main thread; data.value is used as the gift id whose row is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeGiftStateChange(LongHolderD data) {
        if (isDestroy()) {
            return;
        }
        if (gifts == null || giftCount <= 0) {
            return;
        }
        int index = indexById.get(data.value, -1);
        if (index == -1) {
            return;
        }
        if (view != null) {
            view.onItemChanged(index);
        }
    }
}
