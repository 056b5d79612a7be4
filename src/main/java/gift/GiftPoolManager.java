/*
 * Serves gift items by id from a 200-entry LRU cache and falls back to the dispatcher when an id
 * is not cached. Both lookup paths cache what the dispatcher returns, can check and start a
 * download of the item, and trigger a full reset when a lookup returns null and at least 60
 * seconds have passed since the last reset. Every cache access is guarded by one ReentrantLock,
 * because lookups run on worker threads while the EventBus handler clears the cache on the main
 * thread. The class is a lazily created singleton that registers itself with the default EventBus
 * when it is constructed.
 */
package gift;

import android.os.SystemClock;

import androidx.annotation.WorkerThread;
import androidx.collection.LruCache;

import chat.meme.inke.foundation.Dir;
import chat.meme.inke.gift.core.contract.Contract;
import chat.meme.inke.gift.core.contract.GiftQuery;
import chat.meme.inke.gift.db.GiftItem;

import gift.cache.GiftDispatcher;
import gift.download.GiftDownloadChecker;
import gift.download.GiftDownloadManager;
import gift2.BooleanHolder;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 礼物数据缓存管理
 */

public class GiftPoolManager {

	private final Contract.IDispatcher dispatcher;
	private final ReentrantLock lock;
	/**
	 * Keyed by gift id; with the default entry size of 1, it holds at most 200 items.
	 */
	private final LruCache<Long,GiftItem> itemCache;
	/**
	 * elapsedRealtime of the last reset; it starts at 0, so the first null lookup after boot
	 * normally triggers a reset.
	 */
	private long lastRefreshTime;

	/**
	 * Volatile so that the double-checked read in getInstance never sees a partly built instance.
	 */
	private static volatile GiftPoolManager instance=null;
	private String cacheDirectory;
	private String dataDirectory;

	private GiftPoolManager() {
		lock=new ReentrantLock();
		dispatcher=new GiftDispatcher();
		itemCache=new LruCache<>(200);

		// EventBus throws when the same subscriber registers twice, so the check guards against
		// that.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}


	public static GiftPoolManager getInstance() {
		if (instance == null) {
			synchronized (GiftPoolManager.class) {
				if (instance == null) {
					instance = new GiftPoolManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Order is cache, prepare, refresh check, then callback; the callback also receives null
	 * results.
	 */
	private void onQueryResult(boolean prepare, GiftQuery.Callback callback, GiftItem item) {
		cacheItem(item);
		if (prepare&&item!=null) {
			prepareItem(item);
		}
		if (item==null) {
			refreshIfExpired();
		}
		if (callback!=null) {
			callback.onResult(item);
		}
	}

	private void cacheItem(GiftItem item) {
		if(item==null){
			return;
		}
		try {
			lock.lock();
			itemCache.put(item.getId(),item);
		} finally {
			lock.unlock();
		}
	}

	public GiftItem getCachedGift(long id){
		try {
			lock.lock();
			return itemCache.get(id);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Skipped while the item is already downloading; otherwise the checker's result is stored on
	 * the item, and a default download starts when the item is not ready.
	 */
	private void prepareItem(GiftItem item) {
		if (!GiftDownloadManager.getInstance().isDownloading(item.getId())) {
			boolean ready=new GiftDownloadChecker().refreshState(item,false,true);
			item.setReady(ready);
			if (!ready){
				GiftDownloadManager.getInstance().downloadItemDefault(item);
			}
		}
	}

	private void refreshIfExpired() {
		// Example: with a last reset at 10000 and a current time of 69999, delta is 59999, so no
		// reset happens; one millisecond later the delta reaches 60000 and the cache is reset.
		long delta=SystemClock.elapsedRealtime()-lastRefreshTime;
		if(delta>=60000){
			reset();
		}
	}

	/**
	 * 清理缓存
	 */
	private void clearCache() {
		try {
			lock.lock();
			itemCache.evictAll();
		} finally {
			lock.unlock();
		}
	}


	/**
	 * 监听礼物池初始化的事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGiftPoolInitialized(BooleanHolder holder) {
		// Clears only when the event's enabled flag is true; a false event leaves cached items in
		// place.
		if (holder.enabled) {
			clearCache();
		}
	}

	/**
	 * 异步获取礼物
	 *
	 * @param reservedId 礼物id
	 * @param prepare 是否检查并准备该礼物
	 * @param callback 回调
	 */
	public AsyncQuery<GiftItem> queryGiftAsync(final long reservedId,
											   final boolean prepare, final GiftQuery.Callback<GiftItem> callback) {
		// With a null callback nothing is looked up and null is returned.
		if (callback!=null) {
			GiftItem item;
			try {
				lock.lock();
				item=itemCache.get(reservedId);
			} finally {
				lock.unlock();
			}
			if (item==null) {
				return dispatcher.query(reservedId,new GiftQuery.Callback<GiftItem>() {
					@Override
				  public void onResult(GiftItem result) {
						onQueryResult(prepare,callback,result);
					}
				});
			} else {
				// A cache hit calls back synchronously on the caller's thread and returns null
				// rather than a query handle.
				if (prepare) {
					prepareItem(item);
				}
				callback.onResult(item);
			}
		}
		return null;
	}

	/**
	 * 获取礼物元数据，以运行在非UI线程中
	 *
	 * @param reservedId 礼物ID
	 * @param prepare {@code true}表示检测或者开始下载
	 * @return 礼物实体
	 */
	@WorkerThread
	public GiftItem getGift(long reservedId, boolean prepare) {
		GiftItem item;
		try {
			lock.lock();
			item=itemCache.get(reservedId);
		} finally {
			lock.unlock();
		}
		if (item!=null) {
			if (prepare) {
				prepareItem(item);
			}
			return item;
		} else {
			item=dispatcher.query(reservedId);

			// 缓存起来以降低下一次访问的延时
			cacheItem(item);

			//如果检查并准备，那么尝试下载
			if (prepare&&item!=null) {
				prepareItem(item);
			}
			//如果结果为null，则看是否需要刷新数据
			if (item==null) {
				refreshIfExpired();
			}
			//返回结果
			return item;
		}
	}

	@WorkerThread
	public GiftItem getGiftNoRefresh(long reservedId) {
		return getGift(reservedId,false);
	}

	public String getCacheDirectory() {
		if (cacheDirectory==null) {
			// Resolved on first call and kept afterwards; getDataDirectory reads the same
			// directory.
			cacheDirectory=Dir.getInstance().getGiftResDir();
		}
		return cacheDirectory;
	}

	public String getDataDirectory() {
		if (dataDirectory==null) {
			dataDirectory=Dir.getInstance().getGiftResDir();
		}
		return dataDirectory;
	}

	public boolean isInitialized() {
		return dispatcher.isInitialized();
	}

	@WorkerThread
	public GiftItem queryGift(long reservedId) {
		// Goes straight to the dispatcher, neither reading nor filling the item cache.
		return dispatcher.query(reservedId);
	}

	@WorkerThread
	public List<GiftItem> queryGifts(Collection<Long> reservedIds) {
		return dispatcher.query(reservedIds);
	}

	public AsyncQuery<GiftItem> queryGiftsAsync(List<Long> reservedIds,
												final GiftQuery.Callback<List<GiftItem>> callback) {
		return dispatcher.query(reservedIds,callback);
	}

	@WorkerThread
	public HashMap<String, HashSet<Long>> queryGiftIdsByType(
			Collection<Long> reservedIds, Collection<String> type) {
		return dispatcher.queryGiftIdByType(reservedIds,type);
	}

	public void queryRandomIds(Collection<Long> exclusions, final GiftQuery.Callback<List<Long>> callback) {
		dispatcher.queryRandomIds(exclusions,callback);
	}

	/**
	 * 重置缓存，并重新初始化数据
	 */
	public void reset() {
		// The cache is emptied before the dispatcher reinitializes, so items loaded before the
		// reset are fetched again on their next lookup.
		clearCache();
		lastRefreshTime= SystemClock.elapsedRealtime();
		dispatcher.initial();
	}

	public void resetDispatcher(){
		// Resets only the dispatcher; the cache and lastRefreshTime stay unchanged.
		dispatcher.reset();
	}


}
