/*
 * Shows the hot live-stream feed as a six-span grid with pull-to-refresh. The grid is first filled
 * from a JSON cache, then replaced by a network response that is mixed, capped, cached and
 * reordered on an IO thread and applied on the main thread. An inner PreviewManager plays an
 * in-cell preview of a live room, using either a URL player on a shared SurfaceView or a
 * multichannel RTC player. onCreate registers EventBus, the game download listener and
 * loadingLiveData, and onViewCreated wires the grid, adapter and preview manager before restoring
 * the cache. onPause and onHiddenChanged stop previews, and onDestroyView and onDestroy undo the
 * set-up in two stages. loadingLiveData turns grid scrolling off while a pull refresh loads and
 * back on when the load ends.
 */
package chat.meme.inke.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;
import events.BorderUpdateEvent;
import events.FeedRefreshEvent;
import app.model.LongStringPair;
import app.download3.HomeGameDownloadManager;
import app.download3.HomeGameDownloadNotifier;
import app.liveopen.router.LiveOpenRouter;
import logging.Logger2;
import logging.KibanaFactory;
import app.pip.util.PipManager;
import app.config.AppState.FlagMatchers;
import swap.SwapState;
import toast.ToastUtils;
import app.videopreview.util.VideoAutoPreviewHelper2;

import chat.meme.infrastructure.utils.RxUtils;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.cynedor.holder.ColumnHolder;
import chat.meme.inke.cynedor.holder.HotColumnsViewHolder;
import chat.meme.inke.cynedor.holder.HotFeedViewHolder;
import chat.meme.inke.cynedor.holder.LiveRoomHolder;
import chat.meme.inke.feedhot.holder.SmallHotFeedViewHolder;
import chat.meme.inke.cynedor.ui.HotFeedListAdapter;
import chat.meme.inke.cynedor.ui.OnStreamFeedLongClickListener;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.home.CocosPlayingData;
import chat.meme.inke.home.game.HomeGameDownloadDispatcher;
import chat.meme.inke.home.game.bean.GameInfoBean;
import chat.meme.inke.home.game.download.HomeGameDownloadListener;
import chat.meme.inke.home.main.MainFeedFragment;
import chat.meme.inke.home.main.MainLiveModel;
import chat.meme.inke.im.floatwindow.GameFloatWindowManager;
import chat.meme.inke.live.stream.RtcMultiChannelPlayer;
import chat.meme.inke.live.stream.RtcPreloader;
import chat.meme.inke.moments.video_photo.VideoAutoPreview;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.player.Player;
import chat.meme.inke.system.InReviewHelper;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.view.MeGridLayoutManager;

import com.chika.live.R;
import com.google.gson.reflect.TypeToken;
import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;

/**
 * Serves as the refresh listener for its own SmartRefreshLayout and as the long-press handler
 * given to the adapter, so pull gestures end in loadHotFeed and long presses end in
 * PreviewManager.startPreview.
 */
public class HotFeedNewFragment extends FeedSubFragment implements
        com.scwang.smart.refresh.layout.listener.OnRefreshListener, OnStreamFeedLongClickListener {


    private SmartRefreshLayout refreshLayout;

    String tag = HotFeedNewFragment.class.getSimpleName();
    private HotFeedListAdapter adapter;
    private RecyclerView recyclerView;
    private MeGridLayoutManager layoutManager;
    private Handler handler;
    /**
     * Holds the delayed refreshFeed callback last posted by onVisible, so onPause can cancel
     * exactly that callback; each visit replaces it.
     */
    private Runnable refreshRunnable;
    /**
     * When true, loadHotFeed only re-enables scrolling and returns, so the tab shows only what
     * restoreFromCache put in the adapter. onCreate overwrites it from the isCacheTab argument
     * whenever arguments exist.
     */
    private boolean isCacheTab = false;
    /**
     * Set by onLoadMore2 and cleared by onRefresh, so onRefresh reports refresh_click only for
     * refreshes not started through onLoadMore2.
     */
    private boolean autoRefreshing = false;
    /**
     * Latches after the tracked float has been offered for a scroll stop at index 29 or later;
     * stopping above that index resets it.
     */
    private boolean scrolledToLiveList = false;

    /**
     * feedSubscription is the cache restore and dataSubscription the response processing; both are
     * cancelled together when a new response is shown and when the view is destroyed.
     */
    private Subscription feedSubscription;
    private Subscription dataSubscription;


    /**
     * Snapshot of the first four items of the first section, taken when a reorder cycle starts;
     * shuffleColumnItems applies every swap to it as well as to the new list, so it keeps matching
     * the displayed order.
     */
    private final ArrayList<HotFeedBean.HotFeedItem> columnItems = new ArrayList<>(4);

    /**
     * 预览管理器
     */
    private class PreviewManager extends VideoAutoPreview {

        /**
         * Refuses every holder while picture-in-picture is active; otherwise the holder must be
         * one of the four feed cell types and report enablePreview().
         */
        @Override
        public boolean canPreview(@NonNull RecyclerView.ViewHolder vh) {
            if (PipManager.getInstance().isPipActive()) {
                return false;
            }
            return vh instanceof HotFeedViewHolder && ((HotFeedViewHolder) vh).enablePreview() ||
                    vh instanceof HotColumnsViewHolder && ((HotColumnsViewHolder) vh).enablePreview() ||
                    vh instanceof ColumnHolder && ((ColumnHolder) vh).enablePreview()||
                    vh instanceof SmallHotFeedViewHolder && ((SmallHotFeedViewHolder) vh).enablePreview();

        }

        /**
         * Separate RTC player for rooms selected by useStreamPlayer; the inherited player and
         * surfaceView serve plain stream URLs. Reset and release stop both players.
         */
        private RtcMultiChannelPlayer streamPlayer;

        /**
         * Creates the RTC player from the activity after the base set-up, so streamPlayer stays
         * null until initPlayer has run, which is why every use checks it.
         */
        @Override
        protected void initPlayer() {
            super.initPlayer();
            streamPlayer = new RtcMultiChannelPlayer(HotFeedNewFragment.this.getActivity());
        }

        /**
         * 停止流播放
         */
        private void stopStreamPlayer() {
            if (streamPlayer != null) {
                streamPlayer.stopRtcPlayer2();
            }
        }


        /**
         * Releases base playback first, then stops the RTC player; the RTC player object itself is
         * kept.
         */
        @Override
        public void release() {
            super.release();
            stopStreamPlayer();
        }

        /**
         * Stops the RTC player before the base reset, so whichever player is active stops;
         * stopPreviewRunnable relies on this method.
         */
        @Override
        public void resetPlayback() {
            stopStreamPlayer();
            super.resetPlayback();
        }

        /**
         * Base-class entry point: passes null for both extras, so the holder's own enablePreview()
         * decides, and the sub-position comparison treats the request as unset.
         */
        @Override
        public void startPreview(int priority, long timeDuration, @NonNull RecyclerView.ViewHolder vh) {
            startPreview(priority, timeDuration, vh, null, null);
        }

        /**
         * noSound works as three states: null defers to holder.enablePreview(), FALSE always
         * stops, and TRUE (sent by a long press) skips the enablePreview check. lastPlayPosition
         * tells apart requests that share one priority.
         */
        public void startPreview(int priority, long timeDuration, @NonNull RecyclerView.ViewHolder vh, Boolean noSound, Integer lastPlayPosition) {
            Context context = HotFeedNewFragment.this.getContext();
            // Only LiveRoomHolder cells can play; other holders, or a fragment without a context,
            // leave current playback untouched.
            if (context == null || !(vh instanceof LiveRoomHolder)) {
                return;
            }

            LiveRoomHolder holder = (LiveRoomHolder) vh;

            // 不满足预览条件时停止当前预览
            if ((null == noSound && !holder.enablePreview()) || Boolean.FALSE.equals(noSound)
                    || (TextUtils.isEmpty(holder.getStreamUrl())) || holder.isVoiceRoom()) {
                HotFeedNewFragment.this.previewManager.hideSurface();
                stopStreamPlayer();
                // 停止预览定时器
                if (HotFeedNewFragment.this.handler != null) {
                    HotFeedNewFragment.this.handler.removeCallbacks(HotFeedNewFragment.this.stopPreviewRunnable);
                }
                // 停止当前播放
                if (player != null && player.isPlaying()) {
                    player.reset();
                }
                // Setting playingPosition to -1 and clearing the sub-position makes the next
                // request for any cell take the fresh-start branch instead of resuming.
                playingPosition = -1;
                this.lastPlayPosition = null;
                seekPosition = 0;
                streamUrl = "";
                return;
            }
            // The resume branch applies when the same priority is asked for again. The
            // sub-position test fails only when the stored and the requested values are both
            // non-null and unequal; for example, stored null and requested 2 still resumes.
            if (playingPosition == priority &&
                    ((lastPlayPosition == null && this.lastPlayPosition == null) || (lastPlayPosition != null && this.lastPlayPosition == null) || (lastPlayPosition == null && this.lastPlayPosition != null) || (null != lastPlayPosition && lastPlayPosition.equals(this.lastPlayPosition)))) {
                if (HotFeedNewFragment.this.handler != null) {
                    HotFeedNewFragment.this.handler.removeCallbacks(HotFeedNewFragment.this.stopPreviewRunnable);
                }
                // Playback state is kept while resuming, so a repeat request at this priority
                // takes this branch again.
                StreamFeed streamFeed = holder.getStreamFeed();
                if (useStreamPlayer(streamFeed) && streamPlayer != null) {
                    streamPlayer.setVisibilityListener(holder);
                    streamPlayer.startRtcPlayer2(streamFeed.getUid(), streamFeed.getStreamId(), streamFeed.sdk, streamFeed.newLiveRoomType, holder.getConstraintLayout());
                } else {
                    if (player != null) {
                        // A player state of 4 is left as it is; any other state calls play(). The
                        // shared surface moves into this holder if it is attached elsewhere.
                        if (player.getState() != 4) {
                            player.play();
                        }
                        if (!holder.isAttachSurfaceView(surfaceView)) {
                            holder.attachSurfaceView(surfaceView);
                        }
                    }
                }
            } else {
                // New target: stop both players and the pending stop, clear the seek and URL
                // bookkeeping, then record the new priority and sub-position.
                HotFeedNewFragment.this.previewManager.hideSurface();
                stopStreamPlayer();
                if (HotFeedNewFragment.this.handler != null) {
                    HotFeedNewFragment.this.handler.removeCallbacks(HotFeedNewFragment.this.stopPreviewRunnable);
                }
                seekPosition = 0;
                streamUrl = "";
                playingPosition = priority;
                this.lastPlayPosition = lastPlayPosition;
                StreamFeed streamFeed = holder.getStreamFeed();

                // RTC rooms render into the holder's constraint layout and return early, so the
                // shared SurfaceView is neither created nor attached for them.
                if (useStreamPlayer(streamFeed) && streamPlayer != null) {
                    streamPlayer.setVisibilityListener(holder);
                    streamPlayer.startRtcPlayer2(streamFeed.getUid(), streamFeed.getStreamId(), streamFeed.sdk, streamFeed.newLiveRoomType, holder.getConstraintLayout());
                    return;
                }

                // The SurfaceView is created once and reused; attachSurfaceView moves it between
                // holders.
                if (surfaceView == null) {
                    surfaceView = new SurfaceView(HotFeedNewFragment.this.getContext());
                }
                holder.attachSurfaceView(surfaceView);
                // prepareAsync returns before the stream is ready; this path does not call play()
                // itself.
                if (player != null) {
                    if (player.isPlaying()) {
                        player.reset();
                    }
                    // 自动播放
                    player.setVideoSurface(surfaceView);
                    player.setDataSource(holder.getStreamUrl());
                    player.prepareAsync();
                }
            }
        }

        /**
         * 是否使用流播放器预览该房间
         */
        private boolean useStreamPlayer(StreamFeed streamFeed) {
            // True only when newLiveRoomType matches either FlagMatchers group and sdk is 0; a
            // null feed always takes the URL player path.
            if (streamFeed == null) {
                return false;
            }
            return (FlagMatchers.isType64(streamFeed.newLiveRoomType)
                    || FlagMatchers.isType2Group(streamFeed.newLiveRoomType)) && streamFeed.sdk == 0;
        }

    }


    /**
     * 停止预览页面预览
     */
    private final Runnable stopPreviewRunnable = new Runnable() {
        // Scheduled reset of the preview. startPreview removes pending copies from handler before
        // every start or stop, and onDestroy removes it again.
        @Override
        public void run() {
            previewManager.resetPlayback();
        }
    };

    /**
     * Lets FeedCacheManager read the adapter's current sections. loadHotFeed registers it before
     * each request and onDestroyView clears it; it returns null when no adapter exists.
     */
    FeedCacheManager.HotDataAdapterInterface cacheDataAdapter = new FeedCacheManager.HotDataAdapterInterface() {

        @Override
        public List<HotFeedBean.FeedSection> getHotData() {
            if (adapter != null) {
                return adapter.getItems();
            }
            return null;
        }
    };

    /**
     * Built with the fragment and shared by the lifecycle callbacks; onViewCreated binds it to the
     * views through attachViews.
     */
    private final PreviewManager previewManager = new PreviewManager();

    @Override
    protected void initData() {
    }

    /**
     * Loads straight from the network, unlike refreshFeed, which first checks
     * MainFeedFragment.defaultTabsShown.
     */
    @Override
    public void onRefresh2() {
        loadHotFeed();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



    /**
     * Reads the JSON stored under the hot key and emits one value: the mixed sections, or null
     * when the cache is empty or parses to a null or empty list. The subscriber treats null as
     * nothing to show.
     */
    private void loadCachedFeed(Subscriber<? super List<HotFeedBean.FeedSection>> emitter) {
        String cache = FeedCacheManager.getInstance().loadCacheJson("hot");
        if (!TextUtils.isEmpty(cache)) {
            List<HotFeedBean.FeedSection> sectionList = JsonUtils.fromJsonList(cache,
                    new TypeToken<List<HotFeedBean.FeedSection>>() {
                    }.getType());
            if (sectionList != null && !sectionList.isEmpty()) {
                emitter.onNext(FeedCacheManager.getInstance().mixFeeds(sectionList));
            } else {
                Logger2.warn("hot feed data is empty ");
                emitter.onNext(null);
            }
        } else {
            emitter.onNext(null);
        }
    }

    /**
     * Skips the network load while MainFeedFragment.defaultTabsShown is set, but always schedules
     * a preview check so a visible cell can start playing.
     */
    private void refreshFeed() {
        if (!MainFeedFragment.defaultTabsShown) {
            loadHotFeed();
        }
        // 启动预览检查
        previewManager.schedulePlayCheckDelayed();
    }


    /**
     * Runs on the IO scheduler. Only the first 100 mixed sections are filtered (when report mode
     * is on) and cached. tmp is a subList view, so any change filterHotFeed makes through it also
     * shows in list. The full list is reordered and emitted; with 130 sections, sections 0–99 are
     * cached and all 130 are emitted.
     */
    private void processHotFeedResponse(HotFeedBean result, Subscriber<? super List<HotFeedBean.FeedSection>> emitter) {
        List<HotFeedBean.FeedSection> list = FeedCacheManager.getInstance().mixFeeds(result.data.list);
        List<HotFeedBean.FeedSection> tmp = null;
        if (list.size() > 100) {
            tmp = list.subList(0, 100);
        } else {
            tmp = list;
        }
        if (InReviewHelper.isReportEnabled()) {
            InReviewHelper.filterHotFeed(tmp);
        }
        FeedCacheManager.getInstance().saveCacheAsync(tmp, "hot");
        shuffleColumnItems(list);
        // Preloading walks the raw response sections, not the mixed list.
        prefetchPreviews(result);
        emitter.onNext(list);
    }



    /**
     * The title argument is read back in onCreate, and getTitle uses it as a fallback.
     */
    public static HotFeedNewFragment newInstance(String tabTitle) {
        HotFeedNewFragment fragment = new HotFeedNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", tabTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The one-element counter array is shared across sections, so the cap of 20 successful
     * preloads covers the whole response; the loop stops as soon as addPreviewCandidates reports
     * the cap reached.
     */
    private void prefetchPreviews(HotFeedBean bean) {
        if (bean != null && bean.data != null && bean.data.list != null && !bean.data.list.isEmpty()) {
            int[] counter = {0};

            for (HotFeedBean.FeedSection section : bean.data.list) {
                if (section.list != null && !section.list.isEmpty()) {
                    if (!addPreviewCandidates(counter, section.list)) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Counts only items whose ext is non-null and for which preloadRoom returns true. For example,
     * 15 preloads in one section return true; in the next section 5 more reach 20, and the next
     * non-null item, or the end of the list, returns false. An empty list returns true, so the
     * caller moves on.
     */
    private boolean addPreviewCandidates(int[] counter, List<HotFeedBean.HotFeedItem> items) {
        if (items != null && !items.isEmpty()) {
            RtcPreloader preloader = RtcPreloader.getInstance();
            Iterator iterator = items.iterator();

            while (iterator.hasNext()) {
                HotFeedBean.HotFeedItem item = (HotFeedBean.HotFeedItem) iterator.next();
                StreamFeed streamFeed = item.ext;
                if (streamFeed != null) {
                    if (counter[0] >= 20) {
                        return false;
                    }

                    if (preloader.preloadRoom(streamFeed)) {
                        ++counter[0];
                    }
                }
            }

            return counter[0] < 20;
        } else {
            return true;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed_view_new;
    }

    /**
     * Only looks up the views; listeners, the layout manager and the adapter are set in
     * onViewCreated.
     */
    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.swipe_refresh_hotfeed);
        recyclerView = view.findViewById(R.id.recycler_view);
    }

    /**
     * Marks the refresh as automatic before refreshList, so that onRefresh, if it follows, skips
     * the refresh_click event.
     */
    @Override
    public void onLoadMore2() {
        super.onLoadMore2();
        autoRefreshing = true;
        refreshList(recyclerView, refreshLayout);
    }


    /**
     * Delays refreshFeed by 500 ms and keeps the runnable so onPause can cancel it; nothing is
     * posted before onViewCreated creates handler.
     */
    @Override
    protected void onVisible() {
        if (handler != null) {
            handler.postDelayed(refreshRunnable = () -> refreshFeed(), 500);
        }
    }

    /**
     * Uses the title captured in onCreate; before that it reads the argument, defaulting to an
     * empty string.
     */
    @Override
    public CharSequence getTitle() {
        return title == null ? getArguments().getString("title", "") : title;
    }

    /**
     * Redraws every cell when border resources change, and ignores the event once the activity is
     * finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBorderEvent(BorderUpdateEvent event) {
        if (adapter != null && getActivity() != null && !getActivity().isFinishing()) {
            adapter.notifyDataSetChanged();
        }
    }

    private String title;
    private MainLiveModel liveModel;

    /**
     * Registers with EventBus and for game downloads; onDestroy undoes both. The isRegistered
     * check avoids registering the same subscriber twice, which EventBus rejects.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Scoped to the activity, so other fragments of that activity share it; onRefresh reads
        // its liveData value.
        liveModel = new ViewModelProvider(getActivity()).get(MainLiveModel.class);


        Bundle arguments = getArguments();
        if (null != arguments) {
            title = arguments.getString("title", "");
            isCacheTab = arguments.getBoolean("isCacheTab");
        }

        // The observer toggles grid scrolling. layoutManager exists only after onViewCreated, and
        // the observer fires only while the fragment is started.
        loadingLiveData = new MutableLiveData<>();
        loadingLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                layoutManager.setScrollEnabled(aBoolean);
            }
        });

        registerDownloadListener();
    }

    /**
     * Final teardown of the EventBus registration, the pending stop runnable, both preview players
     * and the download listener; view-bound state was already released in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            handler.removeCallbacks(stopPreviewRunnable);
        }
        previewManager.release();
        if (downloadListener != null) {
            HomeGameDownloadManager.getInstance().removeDownloadListener(downloadListener);
        }
    }

    /**
     * Drops every pending handler callback, including refresh and stop-preview, detaches the
     * preview observer and the cache reader, and cancels Rx work so no result reaches a destroyed
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        previewManager.unregisterAdapterObserver(adapter);
        FeedCacheManager.getInstance().clearHotDataAdapter();

        RxUtils.unsubscribeAll(feedSubscription, dataSubscription);
    }


    /**
     * 从缓存中恢复热点推荐信息
     */
    public void restoreFromCache() {
        // Reads the cache on IO and applies it on the main thread only while the adapter still has
        // no items, so a network result that arrived first is never overwritten. Errors go to the
        // feed-cache log flow.
        feedSubscription = Observable.<List<HotFeedBean.FeedSection>>create(emitter -> loadCachedFeed(emitter))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<HotFeedBean.FeedSection>>() {
                    @Override
                    public void onNext(List<HotFeedBean.FeedSection> feed) {
                        if (feed != null && adapter != null && adapter.getItems() == null) {
                            adapter.clearItems();
                            adapter.appendItems(feed);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        KibanaFactory.createKibana("feed-cache")
                                .rootSubFlow("HotFeedNew")
                                .addExceptionInfo(t)
                                .send();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }


    /**
     * A hidden tab stops any running preview and any pending play check.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            previewManager.resetPlayback();
            previewManager.cancelPlayCheck();
        }
    }

    /**
     * Same preview stop as hiding, plus cancelling a refresh still waiting from onVisible.
     */
    @Override
    public void onPause() {
        super.onPause();
        previewManager.resetPlayback();
        previewManager.cancelPlayCheck();
        if (handler != null && refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * Disables grid scrolling until the load ends, and closes the indicator at once instead of
     * waiting for the response. FeedRefreshEvent is posted only when default tabs are shown and
     * liveModel's value is exactly FALSE; null does not count.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadingLiveData.setValue(false);
        if (!autoRefreshing) {
            AnalyticsTracker.trackBasicEvent("refresh_click", 0L, 0L, "3", "", 0L, "");
        }
        autoRefreshing = false;
        refreshLayout.finishRefresh();
        loadHotFeed();

        if (MainFeedFragment.defaultTabsShown && null != liveModel && Boolean.FALSE.equals(liveModel.liveData.getValue())) {
            EventBus.getDefault().post(new FeedRefreshEvent());
        }

        GameFloatWindowManager.INSTANCE.onLiveRefresh(getActivity());
    }

    /**
     * Passes TRUE as noSound, which makes startPreview skip the holder's enablePreview check. A
     * repeat on the playing priority restarts only when both sub-positions are non-null and
     * differ: with priority 3 playing at sub 1, a long press on 3 at sub 2 restarts, while 3 at
     * null only logs.
     */
    @Override
    public void onStreamFeedLongClick(RecyclerView.ViewHolder holder, StreamFeed feed, int priority, Integer lastPlayPosition) {
        if (holder instanceof ColumnHolder && ((ColumnHolder) holder).canShowPreview(feed) ||
                previewManager.canPreview(holder)) {
            if (previewManager.playingPosition != priority || (null != previewManager.lastPlayPosition && lastPlayPosition != null && !previewManager.lastPlayPosition.equals(lastPlayPosition))) {
                previewManager.startPreview(priority, -1L, holder, true, lastPlayPosition);
            } else {
                Logger2.info("position %d is already in previewing.", priority);
            }
        }
    }

    /**
     * Order matters: handler and layoutManager must exist before onVisible or loadingLiveData
     * fire, the adapter is set before the preview manager registers on it, and restoreFromCache
     * runs last so the cache fills the new adapter.
     */
    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observeWindowInsets();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setDragRate(1f);

        handler = new Handler();
        // Six spans per row.
        layoutManager = new MeGridLayoutManager(getActivity(), 6);
        layoutManager.setSmoothScrollbarEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HotFeedListAdapter(getActivity(), this);

        DividerDecoration.Builder builder = new DividerDecoration.Builder(getContext());
        // Spacing of 4 dp with half of it as side padding; if 4 dp is 12 px, each side gets 6 px.
        int size = DisplayUtil.dpToPx(4.0F);
        int padding = size / 2;

        builder.setLeftPadding(padding).setRightPadding(padding);
        builder.setCustomSpacing(true, 6, padding, 0, padding, size);

        DividerDecoration dividerDecoration = builder.setDisabled(true)
                .setItemStyleProvider(new DividerDecoration.ItemStyleProvider() {
                    @Override
                    public DividerDecoration.ItemStyle getItemStyle(int position) {
                        return HotFeedNewFragment.this.dividerDecoration;
                    }

                    @Override
                    public boolean hasItemStyle(int position) {
                        // Only the last adapter position gets the custom item style.
                        return adapter != null && adapter.getItemCount() - 1 == position;
                    }
                }).build();

        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setAdapter(adapter);

        // Adds 6 dp horizontal margins; the cast requires the RecyclerView's layout params to be
        // SmartRefreshLayout params.
        ViewGroup.MarginLayoutParams params = (SmartRefreshLayout.LayoutParams) recyclerView.getLayoutParams();
        int leftRight = DisplayUtil.dpToPx(6.0F);
        params.setMargins(leftRight, 0, leftRight, 0);
        previewManager.attachViews(recyclerView, layoutManager, getContext());
        previewManager.setCacheEnable2(false);
        previewManager.setScrollListener(new VideoAutoPreview.OnScrollListener() {
            @Override
            public void onScrollStateChanged(int newState) {
                // On idle, logs the first visible index and the item count. At index 29 or later
                // the tracked float shows once, and only if the stored SP_SCROLL_TO_LIVE_LIST_TIME
                // is not today. Stopping at 35 twice shows it once; scrolling to 10 and back to 35
                // can show it again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int completelyFirstPosition = ((GridLayoutManager) recyclerView.getLayoutManager())
                            .findFirstVisibleItemPosition();

                    AnalyticsTracker.trackBasicEvent("app_scan_stop_at", completelyFirstPosition, recyclerView.getLayoutManager().getItemCount(),
                            "hot", "", 0L, "");
                    if (completelyFirstPosition >= 29) {
                        long dayDeltaTime = PreferenceStore2.getInstance("sp_logout_not_clear").getLong("SP_SCROLL_TO_LIVE_LIST_TIME");
                        if (!scrolledToLiveList && !DateUtils2.isSameDay(System.currentTimeMillis(), dayDeltaTime)) {
                            scrolledToLiveList = true;
                            GameFloatWindowManager.INSTANCE.showTrackedFloat(22, getActivity());
                        }
                    } else {
                        scrolledToLiveList = false;
                    }

                }
            }

            @Override
            public void onAdapterChange() {
                // Registers this listener with VideoAutoPreviewHelper2 again whenever the adapter
                // changes.
                VideoAutoPreviewHelper2.addScrollListener(this);
            }
        });
        previewManager.registerAdapterObserver(adapter);
        restoreFromCache();
    }


    /**
     * Looks through ready sections for a cell whose ext uid equals event.id and opens it with that
     * feed and event.name. An empty adapter returns without opening anything; with no match, it
     * opens by id through LiveOpenRouter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchLiveEvent(LongStringPair event) {
        if (adapter == null || adapter.getItems() == null ||
                adapter.getItems().size() == 0) {
            return;
        }

        for (HotFeedBean.FeedSection feedSection : adapter.getItems()) {
            if (!feedSection.isStatusReady()) {
                continue;
            }
            if (feedSection.list != null && feedSection.list.size() > 0) {
                for (HotFeedBean.HotFeedItem item : feedSection.list) {
                    if (item.ext != null && item.ext.getUid() == event.id) {
                        CommonUtils.openStreamFeedDirect(requireContext(), item.ext, null, 0, event.name, false);
                        return;
                    }
                }
            }
        }
        LiveOpenRouter.openStream(getContext(), event.id, -1, 0L);
    }

    /**
     * A cache tab and the offline state end the loading state at once, and offline also shows a
     * toast; without a view it returns and leaves the loading state as it is. Each request
     * registers cacheDataAdapter again.
     */
    private void loadHotFeed() {
        if (isCacheTab) {
            loadingLiveData.setValue(true);
            return;
        }
        if (!NetworkUtils.isEnabled()) {
            loadingLiveData.setValue(true);
            new ToastUtils(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.cast_network_state)).show();
            return;
        }

        if (recyclerView == null) {
            return;
        }
        FeedCacheManager.getInstance().setHotDataAdapter(cacheDataAdapter);
        OldResponseSubscriber<HotFeedBean> subscriber = new OldResponseSubscriber<HotFeedBean>("blend/index") {

            // On success the indicator closes and scrolling is enabled again; an empty list clears
            // the adapter and appends null.
            @Override
            public void onResponseSucceed(HotFeedBean response) {
                super.onResponseSucceed(response);
                refreshLayout.finishRefresh();

                loadingLiveData.setValue(true);

                if (response.data != null && response.data.list != null
                        && !response.data.list.isEmpty()) {
                    showFeedBean(response);
                } else {
                    Logger2.warn("hot feed data is empty ");
                    if (adapter != null) {
                        adapter.clearItems();
                        adapter.appendItems(null);
                    }
                }
            }

            @Override
            public void onResponseFailed(int statusCode, String message) {
                super.onResponseFailed(statusCode, message);
                loadingLiveData.setValue(true);
            }
        };
        ConfigClient.getInstance().getHotFeedList(true)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Cancels any cache restore still running and any earlier processing first, so a late result
     * cannot overwrite this one. Null or empty processed lists and errors leave the adapter
     * unchanged.
     */
    private void showFeedBean(HotFeedBean bean) {
        if (bean == null || bean.data == null) {
            return;
        }
        RxUtils.unsubscribeAll(feedSubscription, dataSubscription);
        if (adapter != null) {
            dataSubscription = Observable.<List<HotFeedBean.FeedSection>>create(emitter ->
                    processHotFeedResponse(bean, emitter)).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<HotFeedBean.FeedSection>>() {
                @Override
                public void onNext(List<HotFeedBean.FeedSection> allFeeds) {
                    if (allFeeds != null && !allFeeds.isEmpty() && adapter != null) {
                        adapter.clearItems();
                        adapter.appendItems(allFeeds);
                    }
                }

                @Override
                public void onError(Throwable t) {
                }

                @Override
                public void onCompleted() {

                }
            });
        }
        // Requests border config only while none is loaded.
        if (LiveRoomResourceHelper.getInstance().isBorderEmpty()) {
            LiveRoomResourceHelper.getInstance().fetchBorderConfig(false);
        }
    }

    /**
     * Cycles the first four items of the first section through three steps kept in
     * SwapState.value. At 0 it records them and moves to 1; at 1 it turns [A,B,C,D] into
     * [B,D,C,A]; at 2 it turns [A,B,C,D] into [D,C,B,A]. Sections with fewer than four items stay
     * as they are and the value does not change.
     */
    private void shuffleColumnItems(List<HotFeedBean.FeedSection> feeds) {
        if (feeds != null && feeds.size() > 0 && feeds.get(0).list != null && feeds.get(0).list.size() >= 4) {
            List<HotFeedBean.HotFeedItem> items = feeds.get(0).list;
            // The increment after step 2 leaves 3, and this modulo wraps it back to 0.
            SwapState.value = SwapState.value % 3;
            if (SwapState.value != 0) {
                // SwapState.value is static while columnItems belongs to this instance, so the
                // value can be non-zero with nothing recorded; this records the items and leaves
                // the value at 0, so the next call records again and moves to 1.
                if (columnItems.isEmpty()) {
                    SwapState.value = 0;
                    for (int i = 0; i < 4; i++) {//预先获取前4个数据方便进行翻转和交换操作
                        columnItems.add(items.get(i));
                    }
                    return;
                } else {
                    // The swap is applied once, at the first index where the recorded item equals
                    // the new one; if none of the four match, nothing is swapped but the value
                    // still advances.
                    for (int i = 0; i < columnItems.size(); i++) {
                        if (!isSameItem(columnItems.get(i), items.get(i))) {
                            continue;
                        }
                        if (SwapState.value == 1) {//交换位置
                            Collections.swap(items, 0, 1);
                            Collections.swap(items, 1, 3);
                            Collections.swap(columnItems, 0, 1);
                            Collections.swap(columnItems, 1, 3);
                        } else if (SwapState.value == 2) {//翻转列表
                            Collections.swap(items, 0, 3);
                            Collections.swap(items, 1, 2);
                            Collections.swap(columnItems, 0, 3);
                            Collections.swap(columnItems, 1, 2);
                        }
                        break;
                    }
                }
            } else {
                columnItems.clear();
                for (int i = 0; i < 4; i++) {//预先获取前4个数据方便进行翻转和交换操作
                    columnItems.add(items.get(i));
                }
            }
            SwapState.value++;
        }
    }

    private boolean isSameItem(HotFeedBean.HotFeedItem hotFeedItem, HotFeedBean.HotFeedItem hotFeedItem1) {
        return hotFeedItem.equals(hotFeedItem1);
    }

    /**
     * Takes effect on the next loadHotFeed; onCreate overwrites it from the isCacheTab argument
     * when arguments are present.
     */
    public void setCacheTab(boolean cacheTab) {
        isCacheTab = cacheTab;
    }

    private MutableLiveData<Boolean> loadingLiveData;

    private HomeGameDownloadListener downloadListener = null;

    /**
     * 下载游戏后跳转
     */
    private void registerDownloadListener() {
        // Kept in a field so onDestroy removes the same instance that was added.
        downloadListener = new HomeGameDownloadListener() {
            @Override
            public void startDownload(String gameId, int resType) {
                HomeGameDownloadNotifier.onDownloadStart(this, gameId, resType);
            }

            @Override
            public void updateDownload(String gameId, int resType, int downloadId) {
                HomeGameDownloadDispatcher.INSTANCE.notifyUpdateDownload(gameId, resType, downloadId);
            }

            @Override
            public void downloadFail(String gameId, int resType) {
                HomeGameDownloadDispatcher.INSTANCE.notifyDownloadFail(gameId, resType);
                // Failed and successful downloads both clear the downloading mark for this game.
                HomeGameDownloadManager.getInstance().unmarkDownloading(resType, gameId);
            }

            @Override
            public void downloadSuccess(String gameId, int resType, boolean isGameExist) {
                HomeGameDownloadNotifier.onDownloadComplete(this, gameId, resType, isGameExist);
            }

            // Only downloads with referrer hot may open the game, and only when no game is playing
            // and the fragment is resumed. The game opens if no first-download id is recorded or
            // if that id equals this game's id.
            @Override
            public void downloadSuccess(String gameId, int resType, boolean isGameExist, String referrer) {
                HomeGameDownloadDispatcher.INSTANCE.notifyDownloadSuccessWithData(gameId, resType, referrer);
                HomeGameDownloadManager.getInstance().unmarkDownloading(resType, gameId);
                if (!TextUtils.equals(referrer, "hot")) {
                    return;
                }
                CocosPlayingData cocosPlayingData = (CocosPlayingData) GlobalBizMgr.getInstance().get(5);
                if (cocosPlayingData != null && cocosPlayingData.isGamePlaying) {
                    Log.d("TAG", "downloadSuccess: 下载完成$gameId,但是由于有游戏打开，不直接跳转");
                    return;
                }
                if (!isResumed()) {
                    return;
                }
                GameInfoBean gameInfoBean = HomeGameDownloadManager.getInstance().findGameById(gameId);
                if (cocosPlayingData == null || TextUtils.isEmpty(cocosPlayingData.firstDownloadGameId)
                        || TextUtils.equals(gameInfoBean.gameId, cocosPlayingData.firstDownloadGameId)) {
                    HomeGameDownloadManager.getInstance().openGame(gameInfoBean);
                }

            }
        };
        HomeGameDownloadManager.getInstance().addDownloadListener(downloadListener);
    }

}
