package chat.meme.inke.gift.core.contract;

import androidx.annotation.VisibleForTesting;

import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.db.RandomGiftTable;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;

/**
 * 1. 查询的时候, 尽量异步查询
 * 2. 如果要返回本地路径, 尽量bizType
 */
public interface GiftQuery {
    /**
     * Single-method result callback shared by all asynchronous lookups below.
     */
    interface Callback<T> {
        void onResult(T result);
    }// end interface

    // synchronous methods should be invoked on the worker thread.

    GiftItem query(long giftId);

    List<GiftItem> query(Collection<Long> giftIds);

    /**
     * The returned AsyncQuery is the handle for the pending lookup; the result arrives through the
     * callback.
     */
    AsyncQuery<GiftItem> query(long giftId, Callback<GiftItem> callback);

    AsyncQuery<GiftItem> query(List<Long> giftIds, Callback<List<GiftItem>> callback);

    @Deprecated
    @VisibleForTesting
    void queryAll(Callback<List<GiftItem>> callback);

    @Deprecated
    /**
     * Waring: it's a very time-consuming method, and large amount of memory might be take.
     *
     * 建议使用上面的query
     */
    @VisibleForTesting
    List<GiftItem> queryAll();

    String queryGiftType(long giftId);

    /**
     * The result is keyed by bizType, and each value holds the given ids that belong to that type.
     */
    HashMap<String, HashSet<Long>> queryGiftIdByType(Collection<Long> giftIds, Collection<String> bizTypes);

    List<Long> queryGiftIdByType(Collection<Long> giftIds, String bizType);

    /**
     * The callback receives ids rather than RandomGiftTable rows.
     */
    AsyncQuery<RandomGiftTable> queryRandomIds(Collection<Long> ids, Callback<List<Long>> callback);

    @Deprecated
    void updateDownloadResult(long id, long version, int state, int progress);

    void queryUnDownload(Collection<Long> giftIds, Callback<List<GiftItem>> callback);
}
