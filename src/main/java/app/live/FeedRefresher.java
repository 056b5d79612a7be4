/*
 * Refreshes one of three cached feed categories from the network and then notifies a listener,
 * through one shared lazily created instance. A caller binds an activity, held weakly, and sets a
 * listener; refreshFeed then picks a loader by category string. The hot and new loaders run only
 * while the network is enabled and the bound activity is still alive, but the radio loader runs
 * unconditionally. Each loader subscribes and observes on the io scheduler, writes its result into
 * FeedCacheManager and calls the listener; release drops both the listener and the activity.
 */
package app.live;

import android.app.Activity;
import android.text.TextUtils;

import chat.meme.inke.bean.response.StreamFeedList;
import chat.meme.inke.bean.response.StreamFeedList2;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.livehouse.OnAutoRefreshListener;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.schema.SearchResultType;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.NetworkUtils;

import logging.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FeedRefresher {
    /**
     * Held weakly so the activity can still be collected; a cleared or never-bound reference makes
     * the hot and new loaders skip their requests.
     */
    private static WeakReference<Activity> activityRef;
    /**
     * Invoked from io-scheduler callbacks and checked for null before each call, so responses that
     * arrive after release still update the cache but notify nobody.
     */
    private OnAutoRefreshListener refreshListener;

    private static FeedRefresher instance;

    /**
     * The second null check inside the lock keeps two callers that race past the first check from
     * both constructing an instance.
     */
    public static FeedRefresher getInstance() {
        if (null == instance) {
            synchronized (FeedRefresher.class) {
                if (null == instance) {
                    instance = new FeedRefresher();
                }
            }
        }
        return instance;
    }

    public void setRefreshListener(OnAutoRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Drops any earlier activity before holding the new one; binding null leaves a reference whose
     * get() is null, which blocks the hot and new loads.
     */
    public void bindActivity(Activity activity) {
        if (null != activityRef) {
            activityRef.clear();
            activityRef = null;
        }
        activityRef = new WeakReference<>(activity);
    }

    public void release() {
        refreshListener = null;
        if (null != activityRef) {
            activityRef.clear();
            activityRef = null;
        }
    }

    /**
     * TextUtils.equals is null-safe, so a null or unknown category matches none of the three
     * branches and nothing is requested.
     */
    public void refreshFeed(String category) {
        if (TextUtils.equals(category, "hot")) {
            loadHotFeed();
        } else if (TextUtils.equals(category, "new")) {
            loadLatestChart();
        } else if (TextUtils.equals(category, "radio")) {
            loadRadioList();
        }
    }

    private FeedRefresher() { }

    private void loadHotFeed() {
        if (NetworkUtils.isEnabled() && null != activityRef && null != activityRef.get()) {
            ConfigClient.getInstance()
                    .getHotFeedList(true)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new OldResponseSubscriber<HotFeedBean>("blend/index") {
                        @Override
                        public void onResponseSucceed(HotFeedBean hotFeedResponse) {
                            super.onResponseSucceed(hotFeedResponse);
                            // A null response, null data or a missing or empty list is only
                            // logged, with no cache write and no listener call.
                            if (hotFeedResponse != null && hotFeedResponse.data != null && hotFeedResponse.data.list != null && !hotFeedResponse.data.list.isEmpty()){
                                // The mixed list is cut to its first 100 entries, so 130 mixed
                                // feeds become 100; subList returns a view backed by the mixed
                                // list.
                                List dataFeedList = FeedCacheManager.getInstance().mixFeeds(hotFeedResponse.data.list);
                                if(dataFeedList != null && dataFeedList.size() > 100) {
                                    dataFeedList = dataFeedList.subList(0,100);
                                }
                                if (dataFeedList != null) {
                                    // The hot feed alone is persisted as JSON under the "hot" key;
                                    // the other two loaders only call setFeeds.
                                    FeedCacheManager.getInstance().saveCache(JsonUtils.toJson(dataFeedList), "hot");
                                }
                                if (null != refreshListener) {
                                    // Passes true only here; the new and radio loaders pass false.
                                    refreshListener.onRefreshComplete(true);
                                }
                            } else {
                                Logger2.debug("hot feed data is empty ");
                            }
                        }
                    });
        }
    }

    private void loadLatestChart() {
        if (NetworkUtils.isEnabled() && null != activityRef && null != activityRef.get()) {
            // The language argument is the bare language code of the default Locale.
            ConfigClient.getInstance().getDetailLatestChart(100, Locale.getDefault().getLanguage(), SearchResultType.TYPE_FULL.getDescription(), 0)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new OldResponseSubscriber<StreamFeedList2>() {
                        @Override
                        public void onResponseSucceed(StreamFeedList2 newFeedList) {
                            super.onResponseSucceed(newFeedList);
                            if (newFeedList == null) {
                                return;
                            }
                            if (newFeedList.getList() != null && newFeedList.getList().getList() != null && !newFeedList.getList().getList().isEmpty()) {
                                // Unlike the hot path, the list is neither capped nor serialized,
                                // and the raw cast needs the parsed list to actually be an
                                // ArrayList.
                                FeedCacheManager.getInstance().setFeeds((ArrayList)newFeedList.getList().getList());
                                if (null != refreshListener) {
                                    refreshListener.onRefreshComplete(false);
                                }
                            }
                        }
                    });
        }
    }

    private void loadRadioList() {
        // Has no network or activity guard, so it still fires after release or with no activity
        // bound.
        ConfigClient.getInstance().getRadioList()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResponseSubscriber<StreamFeedList>() {
                    @Override
                    public void onResponseSucceed(StreamFeedList streamFeedList) {
                        // A non-null response with an empty list clears the feeds through
                        // setFeeds(null) and still notifies, whereas a null response does neither.
                        if (streamFeedList != null) {
                            if (streamFeedList.getList() != null && !streamFeedList.getList().isEmpty()) {
                                FeedCacheManager.getInstance().setFeeds((ArrayList) streamFeedList.getList());
                            } else {
                                FeedCacheManager.getInstance().setFeeds(null);
                            }
                            if (null != refreshListener) {
                                refreshListener.onRefreshComplete(false);
                            }
                        }
                    }
                });
    }
}
