package chat.meme.inke.activity;

import android.animation.AnimatorSet;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.SpringAnimation;

import butterknife.BindView;
import chat.meme.inke.bean.response.LiveStreamSummary;
import chat.meme.inke.bean.response.LiveStreamSummary2;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.down.DownResourceManager;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.cynedor.ui.HotItemColumnDecoration;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.groupchat.protocol.GroupChatReq;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.ad.LiveVideoAdInterface;
import chat.meme.inke.live.finish_page.GarleTraView;
import chat.meme.inke.live.paid.PayInfoFrameLayout;
import chat.meme.inke.live.pwd.LivePasswordView;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.live.suggest.SuggestBizLayerView;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.pip.BackgroundDetectManager;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.system.InReviewHelper;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.qcomment.QuickCommentView;
import chat.meme.inke.view.switchliveroom.LoopViewPager;
import chat.meme.inke.view.switchliveroom.VerticalViewPager;

import com.chika.live.R;

import api.LiveApi;

import finder.ViewFinder;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.audience.guide.AudienceGuideManager;
import app.live.FeedRefresher;
import app.rtc.RtcManager;
import scheduler.WorkSchedulers;
import mainthread.MainSchedulers;
import ui.animation.SignInAnimator;
import scroller.FixedSpeedScroller;
import app.util2.DisplayUtil;
import scheme.SchemeUri;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Audience-side live room screen: keeps a list of room feeds the viewer swipes through on a
 * vertical pager, runs the RTC engine as a non-broadcasting client, and handles picture-in-picture
 * transitions.
 */
public class AudienceActivity extends LiveShowActivity implements PagedView.OverScrollListener, LiveVideoAdInterface {

    private int closeSource = 0;
    private boolean followSent = false;
    View leftGuideView;
    View bottomBarView;
    View newUserSayHiView;
    @Nullable
    LivePasswordView passwordView;
    @Nullable
    PayInfoFrameLayout payInfoLayout;
    AnimatorSet fadeAnimatorSet;
    FrameLayout frameContainer;
    private Runnable autoHideRunnable;
    @Nullable
    private QuickCommentView quickCommentView;
    private Runnable backTimeoutRunnable;
    @BindView(R.id.live_follow_guide_txt_view)
    @Nullable
    View casterFollowGuideTxtView;
    @BindView(R.id.live_follow)
    @Nullable
    View casterFollowView;
    private SpringAnimation springAnimation;
    @BindView(R.id.kSYTextureViewPanel)
    View ksyTextureViewPanel;
    private boolean pipComebackInBackground;
    @BindView(R.id.finish_container_view)
    public GarleTraView mFinishView;
    @Deprecated
    private View.OnLayoutChangeListener layoutChangeListener;
    SuggestBizLayerView suggestLayer;
    LoopViewPager roomViewPager;
    View backLabelView;
    RoomPagerAdapter roomAdapter;
    View rightPanelView;
    Subscription casterFollowSubscription;
    AnimatorSet casterFollowAnimatorSet;
    /**
     * Volatile so writes are visible across threads. setPendingFeeds sets it to true.
     */
    private volatile boolean feedLoading = false;
    private boolean feedListShort = false;
    /**
     * currentFeedIndex is the pager position applied by initRoomViewPager. currentFeedIndex2 is
     * the selected index that hasGameVideo and addFeedAndSwitch copy into it.
     */
    private int currentFeedIndex = 0;
    private int currentFeedIndex2 = 0;
    /**
     * -1 means no index; addFeedAndSwitch resets it to -1.
     */
    private int backFeedIndex = -1;
    /**
     * Not final: resetFeedList recreates it when null. pendingFeedList is only cleared in place.
     */
    private ArrayList<StreamFeed> feedList = new ArrayList<>();
    private final ArrayList<StreamFeed> pendingFeedList = new ArrayList<>();
    private boolean inBackground = false;

    /**
     * Shows the follow guide message only to users who are not new and who do not already follow
     * the caster. It is skipped while finishing or without a current feed.
     */
    private void showFollowGuide() {
        if (isFinishing() || streamFeed2 == null) {
            return;
        }
        if (AudienceGuideManager.companion.getInstance().isNewUser()) {
            return;
        }
        final long uid = streamFeed2.getUid();
        if (!PersonalInfoHandler.isFollowing(uid)) {
            RTMMessage rmsg = new RTMMessage<>(uid,
                    streamFeed2.getNickname(), 0L, "", 0, null);
            rmsg.setUiCategory("guide1");
            ReactionResMgr.getInstance().applyResourceContent(rmsg, "follow",
                    new ReactionResMgr.ContentBuilder() {

                        @Override
                        public String buildContent(RTMMessage msg, List<String> paramKeys,
                                                   ReactionResMgr reactionResMgr) {
                            // Prefers the raw string for "reaction_follow" formatted with the
                            // nickname, and falls back to the local string resource when keys are
                            // empty or none match.
                            if (paramKeys != null && !paramKeys.isEmpty()) {
                                for (String k : paramKeys) {
                                    if (TextUtils.equals(k, "reaction_follow")) {
                                        return String.format(reactionResMgr.getRawString(k), streamFeed2.getNickname());
                                    }
                                }

                                return getString(R.string.reaction_follow, streamFeed2.getNickname());
                            } else {
                                return getString(R.string.reaction_follow, streamFeed2.getNickname());
                            }
                        }
                    }, "reaction_follow", new Object[] {
                            streamFeed2.getNickname()
                    }, "support_mission4",
                    SchemeUri.SCHEMA_LIVE_ROOM_FOLLOW_CASTER.getUri(), streamFeed2.getPortraitUrl() != null ?
                            streamFeed2.getPortraitUrl() : streamFeed2.getCoverUrl() != null ? streamFeed2.getCoverUrl() : ReactionResMgr.getInstance().getResourceUri(R.drawable.default_head));
            ReactionResMgr.getInstance().applyButtonDisable(rmsg, "support_mission5", true);
            rmsg.hasImageBorder = true;
            enqueueMessage2(rmsg);
        }
    }

    /**
     * The viewer limit picks the engine: 0 selects the audio engine, anything else the video
     * engine. In PIP mode the current engine is reused without re-init, so playback is not
     * interrupted.
     */
    private void initRtcEngine() {
        pageIndex = getViewerLimit(getRoomType());
        if (!isFromPipMode()) {
            if (pageIndex == 0) {
                rtcEngine = RtcManager.getInstance().getAudioEngine();
            } else {
                rtcEngine = RtcManager.getInstance().getVideoEngine();
            }
            RtcManager.getInstance().setCurrentEngine(rtcEngine);
            rtcEngine.init(getApplicationContext());
            // Audience setup: microphone volume 0, client role false and an empty RTMP URL.
            rtcEngine.setMicrophoneSignalVolume(0);
            rtcEngine.setClientRole(false);
            rtcEngine.setRtmpUrl("", false);
        } else {
            rtcEngine = RtcManager.getInstance().getCurrentEngine();
        }
        if (rtcEngine != null) {
            rtcEngine.setEngineType(1);
            // The previous listener must be unregistered before initRtcListener replaces it.
            // Otherwise the old one stays registered and callbacks arrive twice.
            if (rtcEngineListener != null) {
                rtcEngine.unRegisterEngineListener(rtcEngineListener);
            }
            initRtcListener();
            rtcEngine.registerEngineListener(rtcEngineListener);
            rtcEngine.enableAudioVolumeIndication();
        }
    }

    private void hideCommentsAndGuide() {
        clearPendingRunnable();
        hideCommentHints(true);
        if (quickCommentView != null) {
            quickCommentView.clear();
        }
    }

    /**
     * Follows after a 1500 ms delay. isLoaded is cleared inside the runnable so followCaster runs
     * once per load. Being posted on uiHandler, it is dropped by releaseRoomResources.
     */
    private void followCasterDelayed() {
        if (isLoaded && !PersonalInfoHandler.isFollowing(streamFeed2.getUid())) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isLoaded = false;
                    followCaster();
                }
            }, 1500);
        }
    }

    /**
     * Leaving PIP: the layout listener is removed first. If the activity is in the background, the
     * player view is reset and the PIP task is removed; otherwise the window is restored to full
     * size, its resources are released and the screen is kept on. Entering PIP: the texture is
     * resized now or after the next layout.
     */
    private void onPipModeChanged(boolean isPip) {
        updatePipLayout(isPip);
        Window window = getWindow();
        if (!isPip) {
            Log.i(tag, "exit PIP mode");
            if (layoutChangeListener != null) {
                window.getDecorView().removeOnLayoutChangeListener(layoutChangeListener);
            }
            if (inBackground) {
                Log.i(tag, "onPictureInPictureModeChanged: exitManually()");
                resetPlayerView();
                removePipTasks();
            } else {
                pipComebackInBackground = BackgroundDetectManager.getInstance().isPaused();
                Log.i(tag, "come back from PIP mode.\t mPipComebackInBackground:" + pipComebackInBackground);
                updateWindowSize2(-1, -1);
                adjustVideoLayout(!isLandScreen() || getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                releaseRoomResources2();
                setKeepScreenOn(true);
            }
        } else {// 全屏状态切换到画中画模式
            Log.i(tag, "enter PIP mode");
            pipComebackInBackground = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                enterPipModeCompat();
            }
            Configuration conf = getResources().getConfiguration();
            // When the configuration has no usable dp size, the texture is sized from
            // DisplayMetrics on each decor layout instead. The listener is created once and
            // reused.
            if (conf == null || conf.screenWidthDp == 0 || conf.screenHeightDp == 0) {
                if (layoutChangeListener == null) {
                    layoutChangeListener = new View.OnLayoutChangeListener() {
                        private int lastWidth;
                        private int lastHeight;

                        @Override
                        public void onLayoutChange(View v, int l, int t, int r, int b, int oldl, int oldt, int oldr,
                                                   int oldb) {
                            DisplayMetrics metrics = getResources().getDisplayMetrics();
                            if (metrics != null) {
                                // Resizes only when the pixel size actually changed, so repeated
                                // layouts of the same size do nothing. It also returns the paged
                                // view to page 0.
                                if (lastWidth != metrics.widthPixels || lastHeight != metrics.heightPixels) {
                                    Log.w(tag, "resize texture size by DisplayMetrics \t" + metrics);
                                    lastWidth = metrics.widthPixels;
                                    lastHeight = metrics.heightPixels;
                                    updateWindowSize2(lastWidth, lastHeight);
                                    if (pagedView != null && pagedView.getCurrentPage() != 0) {
                                        pagedView.setCurrentPage(0);
                                    }
                                }
                            }
                        }
                    };
                }
                window.getDecorView().addOnLayoutChangeListener(layoutChangeListener);
            }
            // A decor width that already differs from the screen width means the window has
            // shrunk, so the texture is sized at once. Otherwise the resize is posted so it runs
            // after the panel's next layout.
            if (window.getDecorView().getWidth() != DisplayUtil.getScreenWidth()) {
                Log.w(tag, "onPipModeChanged: update texture immediately");
                if (conf != null) {
                    updateTextureSize(conf);
                } else {
                    updateWindowSize2(window.getDecorView().getWidth(), window.getDecorView().getHeight());
                }
            } else {
                Log.w(tag, "onPipModeChanged: update texture delay");
                ksyTextureViewPanel.post(() -> updateWindowSize(window));
            }
        }
    }

    Subscription feedSubscription;

    /**
     * Runs only for seven-day new users with both guide views present and enableCheckBottom set,
     * and never while LiveRoomResourceHelper is enabled. Any running guide animation is cancelled
     * before the 10 s timer starts.
     */
    private void scheduleNewUserGuide(boolean enableCheckBottom) {
        if (leftGuideView == null
                || newUserSayHiView == null
                || !PersonalInfoHandler.getUserInfo().isSevenDayInNewUser()
                || !enableCheckBottom) {
            return;
        }
        if (LiveRoomResourceHelper.getInstance().isEnabled()) {
            return;
        }
        hideAndCancelAnimation();
        feedSubscription = Observable.K(10, TimeUnit.SECONDS)
                .C(WorkSchedulers.computation())
                .s(MainSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (isFinishing()) {
                            return;
                        }
                        if (leftGuideView == null || newUserSayHiView == null) {
                            return;
                        }
                        // While the bottom bar is visible, the guide waits another 10 s instead of
                        // playing. A visible guide dialog skips it entirely.
                        if (bottomBarView != null && bottomBarView.getVisibility() == View.VISIBLE) {
                            scheduleNewUserGuide(true);
                            return;
                        }
                        if (AudienceGuideManager.companion.getInstance().isDialogVisible()) {
                            return;
                        }
                        fadeAnimatorSet = SignInAnimator.playExpandCollapseAnim(leftGuideView, newUserSayHiView);
                    }
                });
    }

    /**
     * Sets exitingPip before any early return, so the flag is set even when nothing is removed.
     * With one task or none there is nothing separate to close.
     */
    private void removePipTasks() {
        exitingPip = true;
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> appTasks = am.getAppTasks();
            if (appTasks == null || (appTasks.size() <= 1)) {
                Log.w(tag, "checkAndRemovePIPTask: " + (appTasks == null ? "appTasks == null" : appTasks.size()));
                return;
            }

            for (ActivityManager.AppTask task : appTasks) {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                // RecentTaskInfo.topActivity exists only from API 23. At most one task whose top
                // activity is this class is finished, and failures are only logged.
                if (Build.VERSION.SDK_INT >= 23 && info != null) {
                    ComponentName topActivity = info.topActivity;
                    if (topActivity != null &&
                            TextUtils.equals(topActivity.getClassName(), this.getClass().getName())) {
                        try {
                            task.finishAndRemoveTask();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean exitingPip;

    private void initReportButton() {
        if (InReviewHelper.isReportEnabled()) {
            rightPanelView = ViewFinder.getInstance()
                    .findView(R.id.report_caster);
        }
    }

    /**
     * The callback is reachable here only through a SoftReference, so it may be cleared under
     * memory pressure before it runs.
     */
    private void checkDownloadResources(boolean enableBottom) {
        DownResourceManager.getInstance().setFlags(true, false);
        DownResourceManager.getInstance().checkAsync(new SoftReference<>(
                (DownResourceManager.CheckCallback) flags -> releaseDownloadResources(enableBottom, flags)));
    }

    /**
     * A fresh adapter is created on every call. The current item is set last, after the adapter
     * exists, so currentFeedIndex can be applied.
     */
    private void initRoomViewPager() {
        roomViewPager = findViewById(R.id.live_rooms_viewpager);
        roomAdapter = new RoomPagerAdapter();
        roomViewPager.setAdapter(roomAdapter);
        roomViewPager.setOnPagerSwitchListener(() -> checkPipReady());
        roomViewPager.setOnPageChangeListener(pageChangeListener);
        roomViewPager.setPageTransformer(false, AudienceActivity.this::onScrollSettled);
        roomViewPager.setCurrentItem(currentFeedIndex);
    }

    /**
     * Builds feedList around the entered feed and runs ready when the list is usable. A null feed
     * finishes the activity.
     */
    private void loadRoomFeeds(StreamFeed feed, Runnable ready) {
        if (!TextUtils.isEmpty(title) && feed != null) {
            resetFeedList();
            streamFeed2 = feed;
            closePipForRoom(feed.getStreamId());
            List<StreamFeed> feeds = null;
            boolean isHot = TextUtils.equals(title, "hot");
            // For "hot" the list is filled asynchronously, so ready is run by the merge callback
            // rather than below. feeds stays null here, so the entered feed is added on its own
            // first.
            if (isHot) {
                FeedRefresher.getInstance().setRefreshListener(autoRefreshListener);
                FeedCacheManager.getInstance().queryHotCacheAsync(title, streamFeed2.getUid(),
                    WorkSchedulers.computation(), new SoftReference<>(
                        (FeedCacheManager.Callback<ArrayList<StreamFeed>>) feedList -> mergeFeedsAndRun(ready, feedList)));
            } else if (TextUtils.equals(title, "hot_recommend") || TextUtils.equals(title, "follow")
                    || TextUtils.equals(title, "chat")
                    || TextUtils.equals(title, "new")
                    || TextUtils.equals(title, "nearby_live")
                    || TextUtils.equals(title, "radio")
                    || TextUtils.equals(title, "team")
                    || TextUtils.equals(title, "bestnew")) {
                // A radio room takes the shared cached feeds only when it was opened from the
                // "radio" list. Otherwise it falls through to the single-feed case.
                if (!streamFeed2.isRadioRoom() || TextUtils.equals(title, "radio")) {
                    feeds = FeedCacheManager.getInstance().getFeeds();
                    FeedRefresher.getInstance().setRefreshListener(autoRefreshListener);
                }
            } else if (TextUtils.equals(title, "suggest_more_anchor")) {
                feeds = FeedCacheManager.getInstance().getFollowFeeds();
            }
            // With no feeds the list holds only the entered room at index 0.
            if (feeds == null || feeds.isEmpty()) {
                feedList.add(streamFeed2);
                currentFeedIndex = 0;
                if (!isHot && ready != null) {
                    ready.run();
                }
                return;
            }
            filterAvailableFeeds(feeds, feedList);
            if (ready != null) {
                ready.run();
            }
        } else if (feed != null) {
            resetFeedList();
            streamFeed2 = feed;
            closePipForRoom(feed.getStreamId());
            currentFeedIndex = 0;
            // Without a title, a radio room stays alone in the list. Any other room switches title
            // to "hot": the hot cache is merged later, and ready runs now with the single feed.
            if (streamFeed2.isRadioRoom() && !TextUtils.equals(title, "radio")) {
                feedList.add(streamFeed2);
                currentFeedIndex = 0;
            } else {
                title = "hot";
                FeedCacheManager.getInstance().queryHotCacheAsync(title, streamFeed2.getUid(),
                        WorkSchedulers.computation(), new SoftReference<>(
                        (FeedCacheManager.Callback<ArrayList<StreamFeed>>) this::mergeFeeds));
                FeedRefresher.getInstance().setRefreshListener(autoRefreshListener);
                feedList.add(streamFeed2);
            }
            if (ready != null) {
                ready.run();
            }
        } else {
            finish();
        }
    }

    /**
     * Clamps currentFeedIndex2 into the list range, wrapping to 0. For example, with 3 feeds an
     * index of 5 or -1 becomes 0. It then picks the current feed, preferring streamFeed, and syncs
     * currentFeedIndex. Returns false when there is no feed.
     */
    private boolean hasGameVideo() {
        if (!feedList.isEmpty() && currentFeedIndex2 >= feedList.size()) {
            currentFeedIndex2 = 0;
        }
        if (currentFeedIndex2 < 0) {
            currentFeedIndex2 = 0;
        }
        if (!feedList.isEmpty()) {
            if (streamFeed != null) {
                streamFeed2 = streamFeed;
            } else {
                streamFeed2 = feedList.get(currentFeedIndex2);
            }
            currentFeedIndex = currentFeedIndex2;
        }
        boolean hasGame = false;
        if (streamFeed2 == null) {
            return false;
        }
        if (streamFeed2.gameVideoInfo != null) {
            hasGame = true;
        }
        return hasGame;
    }

    // Swaps the pager's private scroller through reflection to control the scroll duration.
    private void setViewPagerScroller(int duration) {
        // The lookup relies on the declared field name. If it fails, the exception is logged and
        // the pager keeps its default scroll speed.
        try {
            Field f = VerticalViewPager.class.getDeclaredField("k");
            f.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(roomViewPager.getContext());
            scroller.setScrollDuration(duration);
            f.set(roomViewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The count is 0 when the index is out of range or the feed reports no positive guest count.
     */
    private void updateGuestCount() {
        if (guestAdapter != null) {
            int count = 0;
            if (feedList != null && !feedList.isEmpty()
                    && (currentFeedIndex2 >= 0 && currentFeedIndex2 < feedList.size())) {
                StreamFeed feed = feedList.get(currentFeedIndex2);
                if (feed != null && feed.getGuestList16() > 0) {
                    count = feed.getGuestList16();
                }
            }
            guestAdapter.setGuestCount(count);
        }
    }

    private HotItemColumnDecoration columnDecoration = null;

    /**
     * The guest list is cleared first so the previous room's guests are not shown while the
     * request is pending. An error also leaves it empty.
     */
    private void refreshLandscapePanel() {
        resetGuestPanels();
        landGuestVm.getGuestList().setValue(null);
        if (isLandGuestRoom()) {
            portraitPanel.setVisibility(View.GONE);
            if (totalView != null) {
                // The decoration is built once, with the guest count of the feed current at that
                // time. It is removed before being re-added so it is never attached twice.
                if (columnDecoration == null) {
                    columnDecoration = new HotItemColumnDecoration(DisplayUtil.dp2px(4.0F), streamFeed2.getGuestList16(), DisplayUtil.dp2px(10.0F));
                } else {
                    totalView.removeItemDecoration(columnDecoration);
                }
                totalView.addItemDecoration(columnDecoration);
                guestAdapter.setOnItemClickListener(this::onGuestItemClick);
                guestAdapter.setDisplayMode(1);
            }
            LiveApi.getInstance().getChatRoomInfo2(new GroupChatReq(),
                    new SimpleSubscriber<ObjectReturn<ChatRoomResp>>(this) {
                @Override
                public void onNext(ObjectReturn<ChatRoomResp> objectReturn) {
                    super.onNext(objectReturn);
                    if (objectReturn == null) {
                        return;
                    }
                    ChatRoomResp resp = objectReturn.getReturnObject(ChatRoomResp.class);
                    if(resp == null) return;
                    guestAdapter.setGuestList(resp.list);
                    landGuestVm.getGuestList().setValue(resp.list);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    landGuestVm.getGuestList().setValue(null);
                }
            });
        } else {
            portraitPanel.setVisibility(View.VISIBLE);
            if (columnDecoration != null && totalView != null) {
                totalView.removeItemDecoration(columnDecoration);
            }
        }
    }

    /**
     * Keeps the same list instance when one exists.
     */
    private void resetFeedList() {
        if (feedList == null) {
            feedList = new ArrayList<>();
        } else if (!feedList.isEmpty()) {
            feedList.clear();
        }
    }

    /**
     * Sets feedLoading to true; this method never clears it again.
     */
    private void setPendingFeeds(List<StreamFeed> feeds) {
        pendingFeedList.clear();
        feedLoading = true;
        filterAvailableFeeds(feeds, pendingFeedList);
    }

    /**
     * Opens the finish view only when the summary says the stream is no longer alive. A null
     * response or summary changes nothing. The subscriber is bound until ON_DESTROY.
     */
    private void checkStreamAlive(long streamId) {
        OldResponseSubscriber<LiveStreamSummary2> subscriber = new OldResponseSubscriber<LiveStreamSummary2>() {
            @Override
            public void onResponseSucceed(LiveStreamSummary2 resp) {
                super.onResponseSucceed(resp);
                LiveStreamSummary summary = resp != null ? resp.data : null;
                if (summary != null && !summary.isAlive()) {
                    openFinishView();
                }
            }
        };
        bindUntilEvent(subscriber, BaseActivity.ActivityEvent.ON_DESTROY);
        ConfigClient.getInstance().getSummary2(streamId)
                .s(MainSchedulers.mainThread())
                .C(WorkSchedulers.computation())
                .y(subscriber);
    }

    private boolean isPasswordVisible() {
        return passwordView != null && passwordView.getVisibility() == View.VISIBLE;
    }

    private boolean isPayInfoVisible() {
        return payInfoLayout != null && payInfoLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Tears down the current room before another one is shown. The PIP stream id is kept while the
     * user is in PIP mode. The gift dock is not reset while finishing.
     */
    final void releaseRoomResources() {
        isPaused2 = false;
        removeFragment();
        resetRoomViews();
        if (pagedView != null) {
            pagedView.resetPages();
        }
        enableBottomViews();
        exitLive();
        cleanupPendingCallbacks();
        releaseManager();
        setRoomActive(false);
        if (!isUserEnterPipMode()) {
            resetPipStreamId();
        }
        updateGuestCount();
        clearRoomUi();
        toggleGiftPlayer(false);
        closeSource = 0;
        if (frameContainer != null) {
            frameContainer.setVisibility(View.GONE);
            if (autoHideRunnable != null) {
                uiHandler.removeCallbacks(autoHideRunnable);
            }
        }
        if (suggestLayer != null) {
            suggestLayer.setVisibility(View.GONE);
        }
        showCloseButton();
        resetCasterFollowViews();
        hideAndCancelAnimation();
        LiveRoomResourceHelper.getInstance().setKeyList(null);
        if (giftDockFragment != null && !isFinishing()) {
            giftDockFragment.resetState();
        }
        onUnRegisterGameDownload();
        // Clearing both handlers drops every pending runnable, including a delayed follow and the
        // auto-hide task.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler2.removeCallbacksAndMessages(null);
        streamInfo = null;
    }

    private void removeGuideCallback() {
        if (backLabelView != null && backTimeoutRunnable != null) {
            backLabelView.removeCallbacks(backTimeoutRunnable);
        }
    }

    private void cancelAnimations() {
        if (springAnimation != null && springAnimation.isRunning()) {
            springAnimation.c();
        }
        if (suggestLayer != null) {
            suggestLayer.animate().cancel();
        }
    }

    /**
     * Scale is restored to 1 and the animator cancelled because a running follow animation can
     * leave the view scaled.
     */
    private void resetCasterFollowViews() {
        if (casterFollowBgView != null) {
            casterFollowBgView.setVisibility(View.GONE);
        }
        if (casterFollowGuideTxtView != null) {
            casterFollowGuideTxtView.setVisibility(View.GONE);
        }
        if (casterFollowView != null) {
            casterFollowView.setScaleX(1.0f);
            casterFollowView.setScaleY(1.0f);
        }
        if (casterFollowAnimatorSet != null) {
            casterFollowAnimatorSet.cancel();
        }
        unsubscribeQuietly(casterFollowSubscription);
    }

    /**
     * Does nothing on an empty list. A feed not yet in the list is inserted at the front and
     * becomes current. Skim and back indexes are reset to -1, the finish view is hidden with its
     * listener removed, and the pager is rebuilt.
     */
    final void addFeedAndSwitch(StreamFeed feed) {
        if (feedList.isEmpty()) {
            return;
        }
        if (!findFeedIndex(feedList, feed)) {
            if (feedListShort) {
                feedList.add(feedList.size()/2, feed);
            }
            feedList.add(0, feed);
            currentFeedIndex = 0;
        }
        currentFeedIndex2 = currentFeedIndex;
        lastSkimIndex = -1;
        backFeedIndex = -1;
        isChatEnabled = false;
        mFinishView.setVisibility(View.GONE);
        mFinishView.setOnGarleTraListener(null);
        initRoomViewPager();
    }

    private void setSelectedIndex(boolean isOnSlipLeft, int toLeftIndex, int toRightIndex) {
        if (isOnSlipLeft) {
            // 调整索引
            currentFeedIndex2 = toLeftIndex;
        }
        currentFeedIndex2 = toRightIndex;
    }

    /**
     * After the first entry, in landscape or in a YouTube room, the last child of the view
     * switcher is shown. Otherwise the current stream is requested. The performer level is updated
     * in both cases when a feed exists.
     */
    private void refreshPlaybackState() {
        if (!firstEnter || isLandScreen() || isYoutubeRoom()) {
            removeSwitcherCallbacks();
            if (mViewSwitcher != null) {
                int childCount = mViewSwitcher.getChildCount();
                mViewSwitcher.setDisplayedChild(childCount - 1);
            }
        } else {
            requestCurrentStream();
        }
        if (streamFeed2 != null) {
            updatePerformerLevel(streamFeed2.performerLv);
        }
    }

    /**
     * -1 means no index; addFeedAndSwitch resets it to -1.
     */
    private long lastSkimIndex = -1;
}
