/*
 * Keeps a local DBFlow database of gifts in step with incoming gift lists and answers lookups
 * against it. saveGiftPool is the write path. In one transaction it compares incoming ids and
 * versions with stored rows through splitNewAndChangedIds, then clears detail rows and resets
 * download records for changed gifts. It then updates the changed gifts, inserts unseen ones, and
 * writes their description, random-pack, batch, level and banner rows through saveGiftDetails.
 * Download rows written by updateDownloadResult feed queryUnDownload, which hands the remaining
 * ids to the ordered list query. Other reads are either blocking cursor queries or async queries
 * that report through a callback.
 */
package gift.cache;

import static chat.meme.inke.gift.db.GiftItemTable.ID_PROPERTY;
import static chat.meme.inke.gift.db.GiftItemTable.TYPE_PROPERTY;
import static chat.meme.inke.gift.db.GiftItemTable.VERSION_PROPERTY;

import android.os.SystemClock;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import app.scheduler.Schedulers;
import utils.CursorUtils;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.gift.core.contract.Contract;
import chat.meme.inke.gift.core.contract.GiftQuery;
import chat.meme.inke.gift.db.Batch;
import chat.meme.inke.gift.db.BatchAdapter;
import chat.meme.inke.gift.db.GiftBanner;
import chat.meme.inke.gift.db.GiftBannerAdapter;
import chat.meme.inke.gift.db.GiftDesc;
import chat.meme.inke.gift.db.GiftDownload;
import chat.meme.inke.gift.db.GiftDownloadAdapter;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.db.GiftItemMigrations;
import chat.meme.inke.gift.db.GiftItemTable;
import chat.meme.inke.gift.db.GiftLevel;
import chat.meme.inke.gift.db.GiftLevelAdapter;
import chat.meme.inke.gift.db.RandomGiftTable;
import chat.meme.inke.gift.db.RandomGiftTableAdapter;
import chat.meme.inke.gift.db.Version;
import chat.meme.inke.gift.db.VersionAdapter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import rx.Observable;
import rx.functions.Action1;

/**
 * Implements the database side of the gift contract with no instance state, so each call reads or
 * writes the DBFlow database directly.
 */
public class GiftDbPresenter implements Contract.IDbPresenter {

    private static final String TAG = "c";


    /**
     * Asks FlowManager for the gift database, which throws if DBFlow has not been set up. On
     * failure the error is recorded to Crashlytics and DBFlow initialisation is run once more, and
     * a second failure is only printed.
     */
    public GiftDbPresenter() {
        try {
            FlowManager.getDatabase(GiftItemMigrations.class);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            try {
                //可能是db未初始化，进行一次初始化
                StreamingApplication.getInstance2().initDbFlow(StreamingApplication.getInstance2(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 拆分为两类id，所有之前已经存在的条目和存在但版本发生变化的条目
     *
     * @param remoteIds       由数据驱动的所有id
     * @param remoteIdVersion 新数据中id和version的对应关系
     * @return 拆分后的两类id
     */
    @NonNull
    private Pair<List<Long>, List<Long>> splitNewAndChangedIds(final List<Long> remoteIds,
                                                               LongSparseArray<Long> remoteIdVersion) {
        SystemClock.uptimeMillis();
        // Both lists are always created, so the returned pair never holds null; with no matching
        // stored rows both are empty.
        List<Long> newIds = new ArrayList<>();
        List<Long> changedIds = new ArrayList<>();

        FlowCursor cursorReader = null;
        try {
            // Only stored rows whose id is among remoteIds are read, so the first list ends up as
            // the incoming ids that already exist locally.
            cursorReader = SQLite.select(ID_PROPERTY,
                    VERSION_PROPERTY)
                    .from(GiftItem.class)
                    .where(ID_PROPERTY.in(remoteIds)).query();
            final FlowCursor cursor;
            if ((cursor = cursorReader) != null && cursor.getWrappedCursor() != null) {
                // Column indexes are looked up on the first row and reused; an index of -1 means
                // the column was not found and that value is skipped for every row.
                int indexId = -1, indexVersion = -1;
                while (cursor.moveToNext()) {
                    long localId = 0;
                    if (indexId == -1) {
                        indexId = cursor.getColumnIndex(ID_PROPERTY.getNameAlias().name());
                    }
                    if (indexVersion == -1) {
                        indexVersion = cursor.getColumnIndex(VERSION_PROPERTY.getNameAlias().name());
                    }
                    if (indexId != -1) {
                        localId = cursor.getLong(indexId);
                        // A stored id of 0 is not added to the first list.
                        if (localId != 0) {
                            newIds.add(localId);
                        }
                    }
                    if (indexVersion != -1) {
                        long localVersion = cursor.getLong(indexVersion);
                        // A stored version that differs from the incoming one marks the id as
                        // changed. Example: stored id 2 at version 7 with incoming version 8 lands
                        // in both lists, while stored id 1 at version 5 with incoming 5 lands only
                        // in the first.
                        if (localVersion != remoteIdVersion.get(localId)) {
                            changedIds.add(localId);
                        }
                    }
                }
            }
        }
        finally {
            // Closing in finally releases the cursor even when the query or a read throws.
            CursorUtils.close(cursorReader);
        }

        return Pair.create(newIds, changedIds);
    }

    @Deprecated
    private void deleteStaleDownloads(List<Long> changedIds) {
        SystemClock.currentThreadTimeMillis();
        // Sets progress and state to 0 for the given ids rather than removing rows, so those gifts
        // stop matching the progress 100 and state 5 filter in queryUnDownload and count as not
        // downloaded again.
        SQLite.update(GiftDownload.class)
                .set(GiftDownloadAdapter.progressProperty.eq(0), GiftDownloadAdapter.stateProperty.eq(0))
                .where(GiftDownloadAdapter.idProperty.in(changedIds))
                .execute();
    }


    /**
     * 保存对应礼物的排版信息，辣度信息，连送排版信息和横幅信息
     *
     * @param items 待保存的数据
     */
    private void saveGiftDetails(List<GiftItem> items, boolean update) {
        // Child rows from all items are gathered first so that each table gets a single bulk write
        // below.
        ArrayList<RandomGiftTable> randomTables = new ArrayList<>();
        ArrayList<GiftDesc> descriptions = new ArrayList<>();

        ArrayList<Batch> batches = new ArrayList<>();
        ArrayList<GiftLevel> levelList = new ArrayList<>();
        ArrayList<GiftBanner> bannerList = new ArrayList<>();
        for (GiftItem item : items) {
            // Random-pack rows come from getGroupGiftsToUpdate; null or empty lists are skipped.
            List<RandomGiftTable> randomGiftTables = item.getGroupGiftsToUpdate();
            if (randomGiftTables != null && !randomGiftTables.isEmpty()) {
                randomTables.addAll(randomGiftTables);
            }

            List<GiftDesc> itemDescList = item.getDescList();
            if (itemDescList != null && !itemDescList.isEmpty()) {
                descriptions.addAll(itemDescList);
                // Batch rows are read from each description only when the item itself is a batch
                // gift.
                if (item.isBatch()) {
                    for (GiftDesc desc : itemDescList) {
                        List<Batch> batchList = desc.getBatchesToSave();
                        if (batchList != null && !batchList.isEmpty()) {
                            batches.addAll(batchList);
                        }
                    }
                }
            }

            // Level rows are taken only for level gifts; a null level list is skipped.
            if (item.isLevelGift()) {
                List<GiftLevel> itemLevels = item.getLevelList();
                if (itemLevels != null) {
                    levelList.addAll(itemLevels);
                }
            }
            List<GiftBanner> itemBannerList = item.getBannerList();
            if (itemBannerList != null && !itemBannerList.isEmpty()) {
                bannerList.addAll(itemBannerList);
            }
        }

        SystemClock.currentThreadTimeMillis();

        // Only descriptions switch between update and insert. Random-pack, batch, level and banner
        // rows are always inserted, which relies on saveGiftPool having deleted those rows for
        // changed gifts before it calls this with update true.
        if (update) {
            FlowManager.getModelAdapter(GiftDesc.class).updateAll(descriptions);
        } else {
            FlowManager.getModelAdapter(GiftDesc.class).insertAll(descriptions);
        }
        SystemClock.currentThreadTimeMillis();

        FlowManager.getModelAdapter(RandomGiftTable.class).insertAll(randomTables);

        SystemClock.currentThreadTimeMillis();

        FlowManager.getModelAdapter(Batch.class).insertAll(batches);

        // Level and banner writes are skipped when nothing was gathered, while the three writes
        // above run even on empty lists.
        if (!levelList.isEmpty()) {
            SystemClock.currentThreadTimeMillis();

            FlowManager.getModelAdapter(GiftLevel.class).insertAll(levelList);
        }


        if (!bannerList.isEmpty()) {
            SystemClock.currentThreadTimeMillis();

            FlowManager.getModelAdapter(GiftBanner.class).insertAll(bannerList);
        }
    }

    /**
     * Returns the items of src whose id is in ids, keeping src order. It returns null rather than
     * an empty list when src is null or ids is null or empty, and saveGiftPool tests for that.
     * Each contains call scans ids, so the cost grows with the product of both sizes.
     */
    private List<GiftItem> filterItemsByIds(List<GiftItem> src, List<Long> ids) {
        List<GiftItem> res = null;
        if (src == null) return res;

        if (ids != null && !ids.isEmpty()) {
            res = new ArrayList<>();
            SystemClock.currentThreadTimeMillis();
            for (GiftItem item : src) {
                if (ids.contains(item.getId())) {
                    res.add(item);
                }
            }
        }
        return res;
    }

    @Override
    public boolean hasParsed(long newVerVal) {
        // True only when a Version row for newVerVal carries the parsed flag and the gift table
        // holds at least one row; a parsed version with an empty gift table still gives false.
        boolean hasParsed = SQLite.select()
                .from(Version.class)
                .where(VersionAdapter.verProperty.eq(newVerVal))
                .and(VersionAdapter.hasParseProperty.eq(true))
                .hasData();
        boolean giftExist = SQLite.select(ID_PROPERTY)
                .from(GiftItem.class)
                .hasData();
        return hasParsed && giftExist;
    }

    @Override
    public GiftItem query(long id) {
        try {
            // Blocking single-row lookup by id; returns null both when no row matches and when the
            // query throws.
            return SQLite.select()
                    .from(GiftItem.class)
                    .where(ID_PROPERTY.eq(id))
                    .querySingle();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * 查询数据库中所有的礼物信息，仅用于测试
     */
    @Override
    @VisibleForTesting
    public List<GiftItem> queryAll() {
        // The warning lines are logged on every call. The query then loads the whole gift table on
        // the calling thread and returns null if it throws.
        Log.e(TAG, "=========DB WARNING!==========");
        Log.e(TAG, "===Don't use this function ===");
        Log.e(TAG, "==on production environment!==");
        Log.e(TAG, "==============================");

        try {
            return SQLite.select()
                    .from(GiftItem.class)
                    .queryList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 根据ID列表和类型，查询符合要求的id列表
     *
     * @param idList 列表
     * @param type   礼物类型
     * @return 查询出的id列表，没有结果时为null
     */
    @Override
    public List<Long> queryGiftIdByType(Collection<Long> idList, String type) {

        // Stays null unless the cursor has at least one row, which gives the null-when-empty
        // result the comment above describes.
        List<Long> result = null;
        FlowCursor cursorReader = null;
        try {
            cursorReader = SQLite.select(ID_PROPERTY)
                    .from(GiftItem.class)
                    .where(ID_PROPERTY.in(idList))
                    .and(GiftItemTable.TYPE_PROPERTY.eq(type))
                    .query();
            final FlowCursor cursor;
            if ((cursor = cursorReader)!=null && cursor.getWrappedCursor() != null && cursor.getWrappedCursor().getCount() > 0) {
                result = new ArrayList<>();
                long val = 0;
                while (cursor.moveToNext()) {
                    // Each matching row adds its id once, in cursor order, read by column name.
                    val = cursor.getLongOrDefault(ID_PROPERTY.getNameAlias().name());
                    result.add(val);
                }
            }
        }
        finally {
            CursorUtils.close(cursorReader);
        }
        return result;
    }

    @Override
    public String queryGiftType(long id) {
        String giftType = null;
        FlowCursor read = null;
        try {
            // limit(1) reads at most one row. The result stays null when the id is absent or the
            // query throws, and the exception is only logged.
            read = SQLite.select(TYPE_PROPERTY)
                    .from(GiftItem.class)
                    .where(ID_PROPERTY.eq(id))
                    .limit(1)
                    .query();
            if (read != null && read.moveToFirst()) {
                giftType = read.getStringOrDefault(TYPE_PROPERTY.getNameAlias().name());
            }
        } catch (Exception e) {
            Log.e(TAG, "queryGiftType: ", e);
        }
        finally {
            CursorUtils.close(read);
        }
        return giftType;
    }

    @Override
    public AsyncQuery<RandomGiftTable> queryRandomIds(Collection<Long> ids, Callback<List<Long>> callback) {
        // Runs asynchronously and returns the AsyncQuery at once. The callback receives the
        // related id of every random-pack row whose primary id is in ids, possibly an empty list,
        // with repeats kept; it is skipped when null.
        AsyncQuery<RandomGiftTable> asyncQuery = SQLite.select(RandomGiftTableAdapter.primaryIdProperty,
                RandomGiftTableAdapter.relatedIdProperty)
                .from(RandomGiftTable.class)
                .where(RandomGiftTableAdapter.primaryIdProperty.in(ids))
                .async();

        asyncQuery.queryListResultCallback(new QueryTransaction.QueryResultListCallback<RandomGiftTable>() {
            @Override
            public void onListQueryResult(QueryTransaction transaction, @NonNull List<RandomGiftTable> tResult) {
                List<Long> relatedId = new ArrayList<>();
                for (RandomGiftTable table : tResult) {
                    relatedId.add(table.getRelatedId());
                }
                if (callback != null) {
                    callback.onResult(relatedId);
                }
            }
        })
                .execute();
        return asyncQuery;
    }

    @Override
    public void queryUnDownload(Collection<Long> giftIds, GiftQuery.Callback<List<GiftItem>> callback) {
        // Null or empty input answers null at once without touching the database.
        if (giftIds == null || giftIds.isEmpty()) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        //找到已经下载完成的礼物
        SQLite.select(GiftDownloadAdapter.idProperty,
                GiftDownloadAdapter.progressProperty,
                GiftDownloadAdapter.stateProperty)
                .from(GiftDownload.class)
                .where(GiftDownloadAdapter.idProperty.in(giftIds))
                .and(GiftDownloadAdapter.progressProperty.eq(100))
                .and(GiftDownloadAdapter.stateProperty.eq(5))
                .async()
                .queryListResultCallback(new QueryTransaction.QueryResultListCallback<GiftDownload>() {
                    @Override
                    public void onListQueryResult(QueryTransaction transaction, @NonNull List<GiftDownload> tResult) {
                        if (callback != null) {
                            List<Long> downlonedGiftIds = new ArrayList<>();
                            // Starts from a copy of the requested ids and removes those found
                            // complete. Example: requested 1, 2, 3 with only 2 at progress 100 and
                            // state 5 leaves 1 and 3.
                            List<Long> unDownloadIds = new ArrayList<>(giftIds);
                            for (GiftDownload down : tResult) {
                                downlonedGiftIds.add(down.getId());
                            }
                            if (!unDownloadIds.isEmpty()) {
                                unDownloadIds.removeAll(downlonedGiftIds);
                            }

                            // The remaining ids go through the ordered list query, so the callback
                            // receives their stored GiftItem rows in the order of the requested
                            // collection, and ids with no gift row are absent.
                            GiftDbPresenter.this.query(unDownloadIds, callback);
                        }

                    }
                })
                .execute();
    }

    @Override
    public void updateDownloadResult(long id, long version, int progress, int state) {
        // Writes in a background DBFlow transaction and returns before it finishes; save() inserts
        // the row or updates the one already stored under the same primary key.
        FlowManager.getDatabase(GiftItemMigrations.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {

                GiftDownload down = new GiftDownload();
                down.setId(id);
                down.setProgress(progress);
                down.setState(state);
                down.setVersion(version);
                down.save();
            }
        }).build()
                .execute();
    }

    @Override
    @Deprecated
    @WorkerThread
    public long updateSpecificGiftVersion(String type, long newVersion) {
        try {
            // Sets the version of every gift of the given type and returns the number of rows
            // changed, or 0 when the update throws.
            return SQLite.update(GiftItem.class)
                    .set(GiftItemTable.VERSION_PROPERTY.is(newVersion))
                    .where(TYPE_PROPERTY.eq(type))
                    .executeUpdateDelete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public AsyncQuery<GiftItem> query(long giftId, Callback<GiftItem> callback) {
        // Async lookup by id; the callback gets the row, or null when none matches, and is skipped
        // when null.
        AsyncQuery<GiftItem> asyncQuery = SQLite.select()
                .from(GiftItem.class)
                .where(ID_PROPERTY.eq(giftId))
                .async();
        asyncQuery.querySingleResultCallback(new QueryTransaction.QueryResultSingleCallback<GiftItem>() {
            @Override
            public void onSingleQueryResult(QueryTransaction transaction, @Nullable GiftItem result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        })
                .execute();
        return asyncQuery;
    }

    @Override
    public AsyncQuery<GiftItem> query(final List<Long> ids, Callback<List<GiftItem>> callback) {
        // Async lookup of all ids. Rows arrive in database order and are reordered below, and ids
        // without a stored row are simply absent.
        AsyncQuery<GiftItem> giftItemAsyncQuery = SQLite.select()
                .from(GiftItem.class)
                .where(ID_PROPERTY.in(ids))
                .async();

        giftItemAsyncQuery.queryListResultCallback(new QueryTransaction.QueryResultListCallback<GiftItem>() {
            @Override
            public void onListQueryResult(QueryTransaction transaction, @NonNull List<GiftItem> tResult) {
                // The sort and the callback run on an RxJava computation thread, not on the thread
                // that delivered the query result.
                if (callback != null) {
                    //如果成功，则在一个异步里面去排序所有的元素并通知
                    Observable.just(1)
                            .subscribeOn(Schedulers.computation())
                            .observeOn(Schedulers.computation())
                            .subscribe(new Action1<Integer>() {
                                @Override
                                public void call(Integer integer) {
                                    //按传入id的顺序重排序元素
                                    Collections.sort(tResult, (o1, o2) -> {
                                        // Ranks each row by the position of its id in ids.
                                        // Example: ids 5, 3, 9 and rows 3, 9, 5 give indexes 1, 2,
                                        // 0, so the result is 5, 3, 9; an id missing from ids
                                        // would get -1 and sort first.
                                        int i1 = ids.indexOf(o1.getId());
                                        int i2 = ids.indexOf(o2.getId());
                                        return i1 - i2;
                                    });
                                    callback.onResult(tResult);
                                }
                            }, new Action1<Throwable>() {
                                // If sorting throws, the error is dropped and the callback is not
                                // called at all.
                                @Override
                                public void call(Throwable throwable) {
                                    // 排序失败时忽略
                                }
                            });
                }
            }
        })
                .error(new Transaction.Error() {
                    @Override
                    public void onError(@NonNull Transaction transaction, @NonNull Throwable error) {
                        // A failed query reports null to the callback and logs the error.
                        if (callback != null) {
                            callback.onResult(null);
                        }
                        Log.e(TAG, "DbPresenter.query()#onError: ", error);
                    }
                })
                .execute();

        return giftItemAsyncQuery;
    }



    @Override
    public void queryAll(Callback<List<GiftItem>> callback) {
        // Loads the whole gift table asynchronously and passes the list to the callback with no
        // reordering.
        SQLite.select()
                .from(GiftItem.class)
                .async()
                .queryListResultCallback(new QueryTransaction.QueryResultListCallback<GiftItem>() {
                    @Override
                    public void onListQueryResult(QueryTransaction transaction, @NonNull List<GiftItem> tResult) {
                        if (callback != null) {
                            callback.onResult(tResult);
                        }
                    }
                })
                .execute();
    }

    @Override
    public HashMap<String, HashSet<Long>> queryGiftIdByType(Collection<Long> itemIds, Collection<String> typeList) {
        // Stays null when no row matches. Otherwise it maps each stored type to the set of
        // matching ids, so repeated ids within a type collapse. Example: rows (1,a), (2,b), (3,a)
        // give a to {1,3} and b to {2}.
        HashMap<String, HashSet<Long>> result = null;
        FlowCursor cursorReader = null;
        try {
            cursorReader = SQLite.select(ID_PROPERTY,
                    TYPE_PROPERTY)
                    .from(GiftItem.class)
                    .where(ID_PROPERTY.in(itemIds))
                    .and(TYPE_PROPERTY.in(typeList))
                    .query();
            FlowCursor cursor = null;
            if ((cursor = cursorReader)!=null && cursor.getWrappedCursor() != null && cursor.getWrappedCursor().getCount() > 0) {
                result = new HashMap<>();
                String typeKey = null;
                HashSet<Long> idList = null;
                long val = 0;
                int indexId = -1;
                int indexType = -1;
                while (cursor.moveToNext()) {
                    if (indexId == -1) {
                        indexId = cursor.getColumnIndex(ID_PROPERTY.getNameAlias().name());
                    }
                    if (indexType == -1) {
                        indexType = cursor.getColumnIndex(TYPE_PROPERTY.getNameAlias().name());
                    }

                    // Rows are grouped only when the type column was found; a type key is created
                    // even if the id column is missing, leaving its set empty.
                    if (indexType != -1) {
                        typeKey = cursor.getString(indexType);
                        idList = result.get(typeKey);
                        if (idList == null) {
                            idList = new HashSet<>();
                            result.put(typeKey, idList);
                        }

                        if (indexId != -1) {
                            val = cursor.getLong(indexId);
                            idList.add(val);
                        }
                    }
                }
            }
        }
        finally {
            CursorUtils.close(cursorReader);
        }

        return result;
    }

    @Override
    public List<GiftItem> query(Collection<Long> idList) {
        try {
            // Blocking list lookup; rows come in database order, and the result is null if the
            // query throws.
            return SQLite.select()
                    .from(GiftItem.class)
                    .where(ID_PROPERTY.in(idList))
                    .queryList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    @Override
    @Deprecated
    public GiftItem queryFirstGiftByType(String type) {
        // Returns one stored gift of the type, or null when none exists; unlike the other blocking
        // reads it lets exceptions propagate.
        return SQLite.select()
                .from(GiftItem.class)
                .where(TYPE_PROPERTY.eq(type))
                .querySingle();
    }

    @Override
    public void saveGiftPool(final List<GiftItem> giftPool) {
        // A null pool does nothing. All steps below run inside one executeTransaction, so the
        // deletes, updates and inserts commit together.
        if (giftPool != null) {
            FlowManager.getDatabase(GiftItemMigrations.class).executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    //在这个异步里面，我将执行对应的保存操作
                    SystemClock.currentThreadTimeMillis();

                    //step1 : 查询所有出已经发生改变的元素并删除它们，然后过滤这部分元素并重新添加，(请注意，有可能这部分元素的版本号变化了)
                    int giftPoolSize = giftPool.size();
                    // idList keeps incoming ids in pool order and remoteIdVer maps each id to its
                    // incoming version; for a repeated id the later version replaces the earlier
                    // one in the map.
                    ArrayList<Long> idList = new ArrayList<>(giftPoolSize);
                    LongSparseArray<Long> remoteIdVer = new LongSparseArray<>();
                    for (GiftItem item : giftPool) {
                        idList.add(item.getId());
                        remoteIdVer.put(item.getId(), item.getVersion());
                    }
                    Pair<List<Long>, List<Long>> localIdListPair = splitNewAndChangedIds(idList, remoteIdVer);
                    //保存所有的旧ID
                    List<Long> sameIds = localIdListPair.first;
                    //保存所有变化的ID
                    List<Long> changedIds = localIdListPair.second;
                    List<GiftItem> filterGiftList;
                    if (changedIds == null) {
                        SystemClock.currentThreadTimeMillis();
                        FlowManager.getModelAdapter(GiftItem.class).saveAll(giftPool);
                    } else {
                        //对所有受影响的礼物删除其随机包信息，连送信息，辣度信息，横幅信息
                        if (!changedIds.isEmpty()) {
                            SystemClock.currentThreadTimeMillis();
                            // Example: pool 1, 2, 3 with stored 1 at version 5 and 2 at version 7,
                            // incoming versions 5, 8 and 1. Then sameIds is 1, 2 and changedIds is
                            // 2, so only gift 2 loses its random-pack, batch, level and banner
                            // rows and has its download record reset.
                            SQLite.delete(RandomGiftTable.class)
                                    .where(RandomGiftTableAdapter.primaryIdProperty.in(changedIds))
                                    .execute();

                            SQLite.delete(Batch.class)
                                    .where(BatchAdapter.giftIdProperty.in(changedIds))
                                    .execute();

                            SQLite.delete(GiftLevel.class)
                                    .where(GiftLevelAdapter.giftIdProperty.in(changedIds))
                                    .execute();

                            SQLite.delete(GiftBanner.class)
                                    .where(GiftBannerAdapter.giftIdProperty.in(changedIds))
                                    .execute();
                            deleteStaleDownloads(changedIds);
                        }

                        //对于保持不变的元素什么都不做，只更新版本发生变化的元素
                        if (changedIds.size() == giftPoolSize) {
                            SystemClock.currentThreadTimeMillis();
                            // When every incoming gift is already stored and changed, the whole
                            // pool is updated without filtering.
                            FlowManager.getModelAdapter(GiftItem.class).updateAll(giftPool);
                            saveGiftDetails(giftPool, true);
                        } else {

                            // Otherwise only changed gifts are updated, and unchanged stored gifts
                            // keep their rows. With no changes filterItemsByIds returns null and
                            // only a warning is logged.
                            filterGiftList = filterItemsByIds(giftPool, changedIds);
                            if (filterGiftList == null || filterGiftList.isEmpty()) {
                                Log.w(TAG, "no item need to update!");
                            } else {
                                SystemClock.currentThreadTimeMillis();
                                FlowManager.getModelAdapter(GiftItem.class).updateAll(filterGiftList);
                                saveGiftDetails(filterGiftList, true);
                            }
                        }
                    }

                    // New gifts are incoming ids not yet stored. In the example above, removing 1,
                    // 2 from 1, 2, 3 leaves 3, which is inserted with all its detail rows. When
                    // every id is already stored, nothing is inserted.
                    if (sameIds != null && sameIds.size() != giftPoolSize) {

                        idList.removeAll(sameIds);

                        filterGiftList = filterItemsByIds(giftPool, idList);
                        if (filterGiftList != null) {
                            SystemClock.currentThreadTimeMillis();
                            FlowManager.getModelAdapter(GiftItem.class).insertAll(filterGiftList);
                            saveGiftDetails(filterGiftList, false);
                        }
                    } else {
                        Log.w(TAG, "no item need to insert!");
                    }
                }
            });
        }
    }

    @Override
    public void updatePoolVersion(final long ver, final boolean hasParse) {
        // Stores the pool version with its parsed flag; hasParsed looks for this row with the flag
        // set.
        FlowManager.getDatabase(GiftItemMigrations.class).executeTransaction(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                Version version = new Version();
                version.setVer(ver);
                version.setHasParse(hasParse);
                version.save();
            }
        });
    }

}
