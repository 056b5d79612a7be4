/*
 * Serves as the single entry point for gift data. It builds a GiftConfigPresenter for setup and a
 * GiftDbPresenter for storage, and passes every lookup and download update straight to the latter.
 * Setup runs through initial(), whose outcome is kept in initialized and posted on the default
 * EventBus as a BooleanHolder. reset() clears the config presenter and the flag. The flag is
 * volatile, so a value written from the setup callback is visible to callers of isInitialized.
 */
package gift.cache;

import chat.meme.inke.gift.core.contract.Contract;
import chat.meme.inke.gift.core.contract.GiftQuery;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.db.RandomGiftTable;

import gift2.BooleanHolder;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;

import org.greenrobot.eventbus.EventBus;

public class GiftDispatcher implements Contract.IDispatcher {
    private final Contract.IConfigPresenter configPresenter;
    private final GiftQuery giftQuery;
    private volatile boolean initialized;

    public GiftDispatcher() {
        configPresenter = new GiftConfigPresenter();
        giftQuery = new GiftDbPresenter();
    }


    /**
     * The flag is written before the event is posted, so a subscriber that checks isInitialized on
     * receiving it sees the new value.
     */
    private void setInitialized(boolean success) {
        this.initialized = success;
        EventBus.getDefault().post(new BooleanHolder(success));
    }

    /**
     * Blocking lookups such as this run on the caller's thread; the callback variants below return
     * at once and report later.
     */
    @Override
    public GiftItem query(long giftId) {
        return giftQuery.query(giftId);
    }

    @Override
    public List<GiftItem> queryAll() {
        return giftQuery.queryAll();
    }

    @Override
    public List<Long> queryGiftIdByType(Collection<Long> idList, String giftType) {
        return giftQuery.queryGiftIdByType(idList, giftType);
    }

    @Override
    public void reset() {
        configPresenter.reset();
        // Clearing the flag here posts no event, unlike setInitialized.
        initialized = false;
    }

    @Override
    public void initial() {
        // isInitialized changes only when configPresenter reports its outcome through this
        // callback.
        configPresenter.initialize(suceess -> setInitialized(suceess));
    }

    @Override
    public synchronized boolean isInitialized() {
        return initialized;
    }

    @Override
    public AsyncQuery<GiftItem> query(long giftId, GiftQuery.Callback<GiftItem> callback) {
        return giftQuery.query(giftId, callback);
    }

    @Override
    public void queryAll(GiftQuery.Callback<List<GiftItem>> callback) {
        giftQuery.queryAll(callback);
    }

    @Override
    public HashMap<String, HashSet<Long>> queryGiftIdByType(Collection<Long> idList, Collection<String> typeList) {
        return giftQuery.queryGiftIdByType(idList, typeList);
    }

    @Override
    public AsyncQuery<GiftItem> query(List<Long> ids, GiftQuery.Callback<List<GiftItem>> callback) {
        return giftQuery.query(ids, callback);
    }

    @Override
    public List<GiftItem> query(Collection<Long> giftIds) {
        return giftQuery.query(giftIds);
    }


    @Override
    public String queryGiftType(long giftId) {
        return giftQuery.queryGiftType(giftId);
    }

    @Override
    public AsyncQuery<RandomGiftTable> queryRandomIds(Collection<Long> ids, GiftQuery.Callback<List<Long>> callback) {
        return giftQuery.queryRandomIds(ids, callback);
    }

    @Override
    public void queryUnDownload(Collection<Long> giftIds, GiftQuery.Callback<List<GiftItem>> callback) {
        giftQuery.queryUnDownload(giftIds, callback);
    }

    @Override
    public void updateDownloadResult(long giftId, long version, int progress, int state) {
        giftQuery.updateDownloadResult(giftId, version, progress, state);
    }
}
