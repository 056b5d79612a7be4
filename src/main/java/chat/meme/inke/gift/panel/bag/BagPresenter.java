/*
 * Loads the current user's bag and turns it into two tabs for the gift panel. getBagGifts sends
 * the bag request, zipped when needed with a prop-config fetch and a naming-rights fetch, and
 * handles the result on a computation thread. refreshBag rebuilds the mixed prop and gift list,
 * the two sections and a gift-id-to-index map, and starts any missing gift downloads. It then
 * compares counts with the local database to pick the red-point state, and publishes tabs and red
 * point on the main thread. The list and maps are shared with paging and download callbacks under
 * dataLock; requestLock serialises response handling.
 */
package chat.meme.inke.gift.panel.bag;

import android.content.ContentValues;
import android.util.Log;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import api.GiftDownloadConfig;
import api.InkeApi;

import gift4.GiftCategory;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.GiftInBagReq;
import chat.meme.inke.bean.response.GiftInBagResp;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.core.download.DownloadWatcher;
import chat.meme.inke.gift.db.GiftBagDbTable;
import chat.meme.inke.gift.db.GiftBagDbTableAdapter;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.naming_rights.model.NamingRightsResp;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.ResponseWrapper;
import chat.meme.inke.prop.PropConfig;
import chat.meme.inke.prop.PropTable;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import app.config.AppConstants;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import gift.GiftPoolManager;

import gift.download.DownloadWatcherDispatcher;
import gift.download.DownloadWatcherHelper;
import gift.download.GiftDownloadChecker;
import gift.download.GiftDownloadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import rx.android.schedulers.AndroidSchedulers;

import app.model.IntHolderK;

import gift3.NamingRightsManager;

import org.greenrobot.eventbus.EventBus;

import app.prop.PropConfigRepository;
import app.prop.PropDatabase;
import app.prop.PropGiftItem;
import app.prop.PropTableAdapter;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

import app.scheduler.Schedulers;

/**
 * Also registers itself as a download watcher so finished downloads can mark bag items ready; most
 * other watcher callbacks are only forwarded to DownloadWatcherHelper.
 */
public class BagPresenter extends BaseLifecyclePresenter implements BagContract.IBagPresenter, DownloadWatcher {

    /**
     * 请求数据使用的锁
     */
    private final ReentrantLock requestLock = new ReentrantLock();
    /**
     * 数据使用的锁
     */
    private final ReentrantLock dataLock = new ReentrantLock();
    /**
     * May be null, since the constructor accepts null; every use checks it first.
     */
    private final BagContract.IBagView view;
    /**
     * Set in getBagGifts and cleared in every subscriber path, including destroy and exceptions,
     * so a new call is only dropped while one is in flight.
     */
    private volatile boolean requesting = false;
    /**
     * Mixed props and gifts in server order; replaced on each refresh and read by paging and
     * onFinish under dataLock.
     */
    private List<IGiftItem> bagItems;
    /**
     * Keyed by bag gift id, and holds only non-fragment gifts; used by the change check and by
     * resetGiftBag.
     */
    @Deprecated
    private Map<Long, GiftItem> giftBagItems;
    /**
     * Keyed by item id; compared with and written to PropTable.
     */
    private Map<Long, PropGiftItem> propItems;
    private Subscription bagGiftSubscription;
    private Subscription tabSubscription;

    /**
     * Maps a gift id to every index that gift holds in bagItems; one gift id can appear several
     * times.
     */
    private LongSparseArray<ArrayList<Integer>> positionsByGiftId;

    /**
     * A null view yields a null lifecycle for the base presenter.
     */
    public BagPresenter(BagContract.IBagView view) {
        super(view == null ? null : view.getLifecycle());
        this.view = view;
    }

    @SuppressWarnings("Convert2Lambda")
    @Override
    public void getBagGifts(final long uid) {

        // A second call while a request is pending is logged and ignored rather than queued.
        if (requesting) {
            KibanaLogBuilder.create("gift-panel")
                    .addRootInfo("sub-flow", "bag-gift")
                    .addDetailInfo("msg", "request tool fast.")
                    .send();
            return;
        }
        requesting = true;
        // Read once so the download choices in refreshBag use the setting at request time.
        final boolean isDownloadGiftNew = GiftDownloadConfig.getInstance().isEnabled();
        // Any earlier bag request and pending tab publish are cancelled before the new request
        // starts.
        unsubscribeQuietly(bagGiftSubscription);
        unsubscribeQuietly(tabSubscription);
        GiftInBagReq request = new GiftInBagReq(LocaleHelper.getTimeZoneOffsetSeconds(), uid);

        // Each extra fetch is added only when its data is still missing. For example, with configs
        // loaded and no naming load pending, the bag observable is used alone.
        boolean configLoaded = PropConfigRepository.getInstance().isLoaded();
        boolean namingPending = NamingRightsManager.getInstance().isInitialLoadPending();
        Observable<ObjectReturn<GiftInBagResp>> bagObservable = InkeApi.getInstance().getGiftInBag2(request).subscribeOn(Schedulers.computation());

        Observable<? extends ObjectReturn<GiftInBagResp>> finalObservable;
        // Observable.zip emits only once every source has emitted, and an error from any source
        // reaches onError, so a failed config or naming fetch also fails the bag load.
        if (!configLoaded) {
            if (!namingPending) {
                finalObservable = Observable.zip(
                        bagObservable,
                        PropConfigRepository.getInstance().fetchPropConfigs().subscribeOn(Schedulers.computation()),
                        BagPresenter::mergeProps);
            } else {
                finalObservable = Observable.zip(
                        bagObservable,
                        PropConfigRepository.getInstance().fetchPropConfigs().subscribeOn(Schedulers.computation()),
                        NamingRightsManager.getInstance().observeNamingRightsInfo().subscribeOn(Schedulers.computation()),
                        BagPresenter::mergeWithNamingRights);
            }
        } else {
            if (!namingPending) {
                finalObservable = bagObservable;
            } else {
                finalObservable = Observable.zip(
                        bagObservable,
                        NamingRightsManager.getInstance().observeNamingRightsInfo().subscribeOn(Schedulers.computation()),
                        BagPresenter::mergeNamingRights);
            }
        }

        // Results are handled off the main thread because refreshBag runs database queries.
        bagGiftSubscription = finalObservable
                .observeOn(Schedulers.computation())
                .subscribe(new SimpleSubscriber<ObjectReturn<GiftInBagResp>>(null) {
                    @Override
                    public void onNext(ObjectReturn<GiftInBagResp> response) {
                        super.onNext(response);
                        // After destroy the flag is still cleared, but no data is touched.
                        if (isDestroy()) {
                            requesting = false;
                            return;
                        }
                        requestLock.lock();
                        try {
                            final GiftInBagResp bagResp = response.getReturnObject(GiftInBagResp.class);
                            // With no return object the list is emptied, but no tabs are published
                            // and the view is not told.
                            if (bagResp != null) {
                                refreshBag(bagResp, isDownloadGiftNew);
                            } else {
                                dataLock.lock();
                                if (bagItems != null) {
                                    bagItems.clear();
                                }
                                dataLock.unlock();
                            }
                        } catch (Exception e) {
                            Log.e("BagPresenter", "getBagGifts#onNext()\n", e);
                        } finally {
                            // Cleared in finally so an exception in refreshBag does not block
                            // later calls.
                            requesting = false;
                            requestLock.unlock();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isDestroy()) {
                            requesting = false;
                            return;
                        }
                        requestLock.lock();
                        try {
                            // Clears the list and reports failure to the view on the main thread.
                            notifyLoadFailed();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        } finally {
                            requesting = false;
                            requestLock.unlock();
                        }
                    }
                });
    }

    /**
     * Null-safe; calling it on a finished or cancelled subscription does nothing.
     */
    private void unsubscribeQuietly(Subscription sub) {
        if (sub != null && !sub.isUnsubscribed()) {
            sub.unsubscribe();
        }
    }

    /**
     * Zip combiner: parses the configs as a side effect before the bag is handled, so
     * getPropConfig in refreshBag can find them. The bag response is returned unchanged.
     */
    private static ObjectReturn mergeProps(ObjectReturn bagReturn, ObjectReturn propReturn) {
        PropConfigRepository.getInstance().parsePropConfigs(propReturn);
        return bagReturn;
    }

    /**
     * A null naming response is skipped; the bag is still returned unchanged.
     */
    private static ObjectReturn mergeNamingRights(ObjectReturn bagReturn, ResponseWrapper namingResp) {
        if (namingResp != null) {
            NamingRightsManager.getInstance().updateFromResponse((NamingRightsResp) namingResp.data);
        }
        return bagReturn;
    }

    /**
     * Both side effects, in the same order as mergeProps and mergeNamingRights.
     */
    private static ObjectReturn mergeWithNamingRights(ObjectReturn bagReturn, ObjectReturn propReturn, ResponseWrapper namingResp) {
        PropConfigRepository.getInstance().parsePropConfigs(propReturn);
        if (namingResp != null) {
            NamingRightsManager.getInstance().updateFromResponse((NamingRightsResp) namingResp.data);
        }
        return bagReturn;
    }

    /**
     * Runs on the computation thread inside requestLock. It holds dataLock while rebuilding the
     * list, maps and sections, then releases it before the database comparison and publishing.
     */
    private void refreshBag(GiftInBagResp bagResp, boolean isDownGiftNew) {
        final LinkedList<GiftCategory> sections = new LinkedList<>();
        dataLock.lock();
        try {
        // A new list each refresh; earlier entries are not kept.
        bagItems = new ArrayList<>();

        if (giftBagItems == null) {
            giftBagItems = new ConcurrentHashMap<>();
        }
        if (propItems == null) {
            propItems = new ConcurrentHashMap<>();
        }

        if (positionsByGiftId == null) {
            positionsByGiftId = new LongSparseArray<>();
        }

        // The maps are reused but emptied, so items absent from this response drop out.
        giftBagItems.clear();
        propItems.clear();
        positionsByGiftId.clear();

        GiftDownloadChecker giftDownloadChecker = new GiftDownloadChecker();

        // Registered only when the bag has entries, so an empty bag gets no download callbacks.
        if (!bagResp.list.isEmpty()) {
            // 下载任务监听
            DownloadWatcherDispatcher.getInstance().addWatcher(this);
        }

        final NamingRightsManager namingManager = NamingRightsManager.getInstance();
        final boolean namingReady = namingManager.hasAnyNamingRights();

        // Seeds both sections empty. The first call creates the bonus section; the second finds
        // only the bonus section and appends the props one, giving [bonus, props] even for an
        // empty bag.
        addToSection(sections, 1, null);
        addToSection(sections, 2, null);

        // gPos counts only gift entries, not props. The position recorded for onFinish is the
        // gift's index in the mixed bagItems list, and onFinish reads these indexes back into it.
        int gPos = 0;//类似gridview postion的坐标
        /* 混合道具和礼物到list, 同时分区 */
        for (GiftInBagResp.GiftInBagInfo gift : bagResp.list) {
            // Types 1, 3 and 4 are plain props; an entry whose propId has no loaded config is
            // skipped with no log.
            if (gift.type == 1 || gift.type == 3 || gift.type == 4) {   // 普通道具
                final PropConfig prop = PropConfigRepository.getInstance().getPropConfig(gift.propId);
                if (prop != null) {
                    PropGiftItem item = new PropGiftItem(gift.count, gift.endTime, prop);
                    item.setCode(gift.code);
                    item.setPropType(gift.type);
                    bagItems.add(item);
                    propItems.put(item.getId(), item);
                    addToSection(sections, 2, item);
                }
            } else if (gift.type == 2) {    // 带等级的道具
                final PropConfig prop = PropConfigRepository.getInstance().getPropConfig(gift.propId);
                if (prop != null) {
                    PropGiftItem item = new PropGiftItem(gift.count, gift.endTime, prop);
                    item.setCode(gift.code);
                    item.setPropType(gift.type);
                    item.setLevel(gift.level);
                    bagItems.add(item);
                    propItems.put(item.getId(), item);
                    addToSection(sections, 2, item);
                }
            } else {
                GiftItem item = GiftPoolManager.getInstance().queryGift(gift.giftId);
                if (item == null) {
                    KibanaLogBuilder.create("gift-pool")
                            .addDetailInfo("sub-flow", "BagGiftFlow")
                            .addDetailInfo("flow-result", "not found")
                            .addDetailInfo("gift-id", gift.giftId)
                            .send();
                    continue;   // giftId存在背包，但是礼物池找不到
                }

                item.setCount(gift.count);
                // Each found pool item has its count, bag flag, fragment flag and expiry
                // overwritten from the bag entry.
                item.setBagGift(true, gPos++);
                item.setFragment(gift.isFrag());
                item.setBagGiftExpireTime(gift.endTime);
                // Fragments stay in the list and section but are left out of giftBagItems, so the
                // change check and resetGiftBag ignore them.
                if (!gift.isFrag()) {
                    giftBagItems.put(item.getBagGiftId(), item);
                }
                bagItems.add(item);
                addToSection(sections, 1, item);
                // Stores the index just added. For example, after two props the first gift is
                // stored at 2 while gPos gave it 0.
                recordPosition(bagItems.size() - 1, gift.giftId);

                // One checker is reused for all gifts, so its state is reset before each one.
                giftDownloadChecker.reset();
                // 对文件未下载的礼物进行下载
                boolean hasHighDownloadTask = giftDownloadChecker.hasScreenUrl(item)// 礼物有高清文件但是没下载
                        && !giftDownloadChecker.checkHighReady(item);
                // A gift already downloading only has its state refreshed; no second download is
                // started.
                if (GiftDownloadManager.getInstance().isDownloading(item.getId())) {
                    // 如果礼物正在下载，在礼物信息上标记仍在下载
                    giftDownloadChecker.refreshState(item, false, false);
                } else {
                    // Download is skipped only if the gift is ready and there is no pending
                    // high-res file under the new download mode. With isDownGiftNew true and a
                    // missing high-res file, a ready gift is still downloaded again.
                    if (giftDownloadChecker.isReady(item) && !(isDownGiftNew && hasHighDownloadTask)) {
                        // 礼物已经下载
                    } else {
                        // 礼物未进行下载，需要重新进行下载。
                        GiftDownloadManager.getInstance().downloadItemWithFlags(item, false, isDownGiftNew);                        //立即下载礼物
                    }
                }

                // 高清资源未就绪时标记
                if (hasHighDownloadTask && !isDownGiftNew) {
                    markGiftNew(item);
                }

                // 命名权礼物（不检测特殊礼物）
                if (namingReady && !item.isBigGift() && !item.isLevelGift()
                        && !item.isRandomGift() && !item.isRedEnvelope()
                        && !item.isNewRedPack() && namingManager.hasNamingRights(item)) {
                    item.setNamingRights(true);
                }
            }
        }

        } finally {
            dataLock.unlock();
        }


        // The result only drives the red point that is published with the tabs.
        boolean hasChanged = hasAnyChanges();
        publishBagTabs(hasChanged, sections);
    }

    /**
     * Appends rather than replaces, so a gift id appearing in several entries keeps each index.
     */
    private void recordPosition(int position, long giftId) {
        ArrayList<Integer> positions = positionsByGiftId.get(giftId);
        if (positions == null) {
            positions = new ArrayList<>();
            positionsByGiftId.put(giftId, positions);
        }
        positions.add(position);
    }

    /**
     * Section 1 is bonus gifts and section 2 is props. An empty list gets a new section. For i ==
     * 1 the item goes into the first section if it is bonus, otherwise a bonus section is put in
     * front. For i == 2 the item goes into the last section when it differs from a bonus first
     * one, a props section is appended when bonus is the only one, and the first section is used
     * when it is not bonus. A null item only creates sections.
     */
    private void addToSection(LinkedList<GiftCategory> sections, int i, IGiftItem item) {
        if (null == sections) {
            return;
        }
        if (sections.isEmpty()) {
            GiftCategory category = createSection(i, item);
            sections.add(category);
        } else {
            boolean isBonusGift = (i == 1);
            boolean first = sections.getFirst().count == 1;
            boolean empty = (item == null);
            if (isBonusGift) {
                if (first) {
                    if (!empty) {
                        sections.getFirst().items.add(item);
                    }
                } else {
                    GiftCategory category = createSection(i, item);
                    sections.addFirst(category);
                }
            } else {
                if (first) {
                    GiftCategory last = sections.getLast();
                    if (last != sections.getFirst()) {
                        if (!empty) {
                            last.items.add(item);
                        }
                    } else {
                        GiftCategory category = createSection(i, item);
                        sections.add(category);
                    }
                } else {
                    if (!empty) {
                        sections.getFirst().items.add(item);
                    }
                }
            }
        }
    }

    /**
     * Empty maps give false. With no stored rows for the user, current counts are saved and false
     * is returned, so a first load shows no red point. Otherwise a bag id is a change when no row
     * matches it or a matching row has a lower count. For example, count 5 against stored 3 is
     * true, and against stored 5 is false. The loop stops at the first change.
     */
    @Deprecated
    private boolean hasGiftBagChanges() {

        if (giftBagItems == null || giftBagItems.isEmpty()) {
            return false;
        }

        long uid = PersonalInfoHandler.getUserInfo().getUid();

        boolean hasChanged = true;

        //没有记录，表示都是新礼物被拉回
        List<GiftBagDbTable> dbTables = SQLite.select().from(GiftBagDbTable.class)
                .where(GiftBagDbTableAdapter.uidProperty.eq(uid))
                .queryList();
        if (dbTables.isEmpty()) {
            if (!giftBagItems.isEmpty()) {
                resetGiftBag();
            }
            return false;
        } else {
            for (long bagId : giftBagItems.keySet()) {
                // Reset per bag id, so a bag id with no stored row stays true.
                hasChanged = true;
                for (GiftBagDbTable dbTable : dbTables) {
                    if (dbTable.bagId == bagId) {
                        GiftItem item = giftBagItems.get(bagId);
                        if (item != null) {
                            if (item.getCount() > dbTable.bagCount) {
                                hasChanged = true;
                                continue;
                            }
                            hasChanged = false;
                        }
                    }
                }
                if (hasChanged) {
                    break;
                }
            }
        }

        return hasChanged;
    }

    /**
     * Zero stored rows for the user saves the current props and returns false. There is a change
     * when there are more props than rows overall, fewer matching rows than props, or any prop
     * count above its stored count. For example, 3 props against 2 stored rows is true.
     */
    private boolean hasPropChanges() {
        if (propItems == null || propItems.isEmpty()) {
            return false;
        }
        long uid = PersonalInfoHandler.getUserInfo().getUid();
        long count = SQLite.selectCountOf().from(PropTable.class)
                .where(PropTableAdapter.UID.eq(uid)).count();
        if (count == 0) {
            resetProp();
            return false;
        }
        if (propItems.size() > count) {
            return true;
        }

        // Only the uid, prop id and count columns are read, and only rows for ids in propItems.
        List<PropTable> proptables = SQLite.select(
                PropTableAdapter.UID,
                PropTableAdapter.PROP_ID,
                PropTableAdapter.COUNT)
                .from(PropTable.class)
                .where(PropTableAdapter.UID.eq(uid))  // 本地对uid匹配
                .and(PropTableAdapter.PROP_ID.in(propItems.keySet()))
                .queryList();
        if (propItems.size() > proptables.size()) return true;
        for (PropTable proptable : proptables) {
            PropGiftItem item = propItems.get(proptable.propId);
            if (item != null) {
                if (item.getCount() > proptable.count) return true;
            }
        }
        return false;
    }

    private boolean hasAnyChanges() {
        // Short-circuits: if the gift check finds a change, the prop check and its first-run
        // resetProp are skipped.
        return hasGiftBagChanges() || hasPropChanges();
    }

    /**
     * Returns a copy of one page taken under dataLock, or null when the list is missing or empty;
     * a negative page is treated as 0. With 23 items and page size 10, page 2 gives indexes 20 to
     * 22. Page 5 starts past the end and is moved to 22, so it returns only the last item.
     */
    @Override
    public List<IGiftItem> getPageData(int page) {
        dataLock.lock();
        try {
            if (bagItems == null) {
                return null;
            }
            int g_cnt = bagItems.size();
            if (g_cnt <= 0) {
                return null;
            }
            if (page < 0) page = 0;
            int ibStart = page * getPageSize();
            int ibEnd = (page + 1) * getPageSize();

            if (ibEnd > g_cnt) {
                ibEnd = g_cnt;
            }

            if (ibStart >= g_cnt) {
                ibStart = g_cnt - 1;
            }

            final List<IGiftItem> sublist = bagItems.subList(ibStart, ibEnd);
            return new ArrayList<>(sublist);
        } finally {
            dataLock.unlock();
        }
    }

    /**
     * 10 items a page in portrait or with no view, 16 otherwise.
     */
    private int getPageSize() {
        return view == null ? 10 : view.isPortrait() ? 10 : 16;
    }

    /**
     * Cancels pending work and stops download callbacks; a response already in handling still
     * checks isDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeQuietly(bagGiftSubscription);
        unsubscribeQuietly(tabSubscription);

        DownloadWatcherDispatcher.getInstance().removeWatcher(this);
    }

    /**
     * Runs on the caller's thread. Each bag id in giftBagItems updates the first stored row with
     * the same id for the user, or inserts a new row with id, count and end day when none matches.
     */
    @Override
    @Deprecated
    public void resetGiftBag() {
        if (!(giftBagItems == null || giftBagItems.isEmpty())) {
            long uid = PersonalInfoHandler.getUserInfo().getUid();
            Set<Long> bagIds = giftBagItems.keySet();
            // 本地更新背包纪录
            List<GiftBagDbTable> dbTables = SQLite.select().from(GiftBagDbTable.class)
                    .where(GiftBagDbTableAdapter.uidProperty.eq(uid))
                    .queryList();
            for (long bagId : bagIds) {
                boolean found = false;
                for (GiftBagDbTable dbTable : dbTables) {
                    if (dbTable.bagId == bagId) {
                        GiftItem curItem = giftBagItems.get(bagId);
                        if (curItem != null) {
                            dbTable.setBagCount(curItem.getCount());
                            dbTable.update();
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    GiftItem curItem = giftBagItems.get(bagId);
                    if (curItem != null) {
                        GiftBagDbTable dbTable = new GiftBagDbTable();
                        dbTable.setUid(uid);
                        dbTable.setBagId(curItem.getBagGiftId());
                        dbTable.setBagCount(curItem.getCount());
                        dbTable.setEndTime(curItem.getBagGiftEndDay());
                        dbTable.save();
                    }
                }
            }
        }
    }

    /**
     * Runs in an asynchronous transaction, which reads propItems when it runs rather than when it
     * is scheduled. Each prop updates count and end time in the row matching the user and prop id;
     * if no row was updated, one is inserted with uid and prop id added.
     */
    @Override
    public void resetProp() {
        if (propItems == null || propItems.isEmpty()) {
            return;
        }
        FlowManager.getDatabase(PropDatabase.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper db) {
                Set<Map.Entry<Long, PropGiftItem>> entries = propItems.entrySet();
                String tableName = PropTable.class.getSimpleName();
                for (Map.Entry<Long, PropGiftItem> entry : entries) {
                    ContentValues values = new ContentValues();
                    PropGiftItem item = entry.getValue();
                    values.put(PropTableAdapter.COUNT.getNameAlias().getQuery(), item.getCount());
                    values.put(PropTableAdapter.END_TIME.getNameAlias().getQuery(), item.getEndTime());
                    long count = db.updateWithOnConflict(tableName,
                            values,
                            PropTableAdapter.UID.getNameAlias().getQuery() + " = ? AND " + PropTableAdapter.PROP_ID.getNameAlias().getQuery() + " = ?",
                            new String[]{String.valueOf(PersonalInfoHandler.getUserInfo().getUid()), String.valueOf(item.getId())}, 4);

                    if (count == 0) {
                        values.put(PropTableAdapter.UID.getNameAlias().getQuery(), PersonalInfoHandler.getUserInfo().getUid());
                        values.put(PropTableAdapter.PROP_ID.getNameAlias().getQuery(), item.getId());
                        db.insertWithOnConflict(tableName, null, values, 4);
                    }
                }
            }

        }).build().execute();
    }

    /**
     * Forwarded as-is, like the other watcher callbacks except onFinish.
     */
    @Override
    public void onStart(long id) {
        DownloadWatcherHelper.notifyStart(this, id);
    }

    @Override
    public void onProgress(long id, int progress) {
        DownloadWatcherHelper.notifyProgress(this, id, progress);
    }

    /**
     * The download id is looked up as a gift id in positionsByGiftId. Each stored index is checked
     * against the list size and the item id before it is marked ready, because the list may have
     * been rebuilt since the index was stored.
     */
    @Override
    public void onFinish(long id, long fileLength) {
        try {
            dataLock.lock();
            if (bagItems == null) {
                return;
            }
            // Null before the first refresh; nothing is marked then.
            LongSparseArray<ArrayList<Integer>> posList = positionsByGiftId;
            if (posList == null) {
                return;
            }
            ArrayList<Integer> positions = posList.get(id);
            if (positions == null || positions.isEmpty()) {
                return;
            }
            Iterator<Integer> iterator = positions.iterator();
            while (iterator.hasNext()) {
                int p = iterator.next();
                if (p >= bagItems.size()) {
                    continue;
                }
                IGiftItem item = bagItems.get(p);
                if (item.getId() == id) {
                    item.setReady(true);
                }
            }
        } finally {
            dataLock.unlock();
        }
    }

    @Override
    public void onCorrectFileLength(long id, long correctFileLength) {
        DownloadWatcherHelper.notifyCorrectFileLength(this, id, correctFileLength);
    }

    @Override
    public void onFailed(long id, boolean isHigh) {
        DownloadWatcherHelper.notifyFailed(this, id, isHigh);
    }

    @Override
    public void onCancel(long id, boolean isHigh) {
        DownloadWatcherHelper.notifyCancel(this, id, isHigh);
    }

    @Override
    public void onHighStart(long id) {
        DownloadWatcherHelper.notifyHighStart(this, id);
    }

    @Override
    public void onHighFinish(long id, long fileLength) {
        DownloadWatcherHelper.notifyHighFinish(this, id, fileLength);
    }

    /**
     * Moves delivery to the main thread. After destroy nothing is sent; otherwise the view gets
     * the tabs first, then the red-point flag from hasAnyChanges. Errors are ignored.
     */
    @SuppressWarnings("Convert2Lambda")
    private void publishBagTabs(final boolean red, final LinkedList<GiftCategory> tabs) {
        // Replaces the field, so onDestroy or the next getBagGifts can cancel a pending delivery.
        tabSubscription = Observable.<Void>just(null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        if (isDestroy()) {
                            return;
                        }
                        if (view != null) {
                            view.onBagTabGot(tabs);
                            view.onShowRedPoint(red);
                        }
                    }
                });
    }

    /**
     * Records a task size of 0 for the gift. The event is posted only while the global
     * AppConstants.networkChanged flag is false, and that flag is then set, so repeated calls post
     * it once.
     */
    private void markGiftNew(IGiftItem item) {
        if (item != null) {
            GiftDownloadManager.getInstance().putTaskSize(item.getId(), 0L);
            // The event carries IntHolderK(2).
            if (!AppConstants.networkChanged) {
                AppConstants.networkChanged = true;
                EventBus.getDefault().post(new IntHolderK(2));
            }
        }
    }

    /**
     * The count field stores the section kind, 1 for bonus and 2 for props, which is what
     * addToSection reads from the first section; the title comes from the localized context.
     */
    @NonNull
    private GiftCategory createSection(int i, IGiftItem item) {
        GiftCategory category = new GiftCategory();
        category.count = i;
        category.title = StreamingApplication.getLocalizedContext().getString(i == 1 ? R.string.bonus_gift : R.string.mepet_classification_props);
        category.items = new ArrayList<>();
        if (item != null) {
            category.items.add(item);
        }
        return category;
    }

    /**
     * Called from onError on the computation thread. It empties the list under dataLock, then
     * reports onBusinessFailed(null) on the main thread unless the presenter has been destroyed by
     * then.
     */
    private void notifyLoadFailed() {
        if (bagItems != null) {
            dataLock.lock();
            bagItems.clear();
            dataLock.unlock();
        }
        StreamingApplication.getInstance2().getAppExecutors().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (isDestroy()) {
                    return;
                }
                if (view != null) {
                    view.onBusinessFailed(null);
                }
            }
        });
    }
}
