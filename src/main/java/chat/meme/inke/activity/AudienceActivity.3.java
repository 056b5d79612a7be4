package chat.meme.inke.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.foundation.TransactionStore;
import chat.meme.inke.game.home.CocosPlayingData;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.ui.GroupChatEntranceView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.game.bean.GameInfoBean;
import chat.meme.inke.home.game.download.HomeGameDownloadListener;
import chat.meme.inke.im.floatwindow.GameFloatWindowManager;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.live.ad.LiveVideoAdInterface;
import chat.meme.inke.live.finish_page.GarleTraView;
import chat.meme.inke.live.public_message.LivePublicSentMessage;
import chat.meme.inke.live.public_message.OnSentMessageListener;
import chat.meme.inke.live.public_message.fans.LiveRoomFansManager;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.livehouse.OnAutoRefreshListener;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.manager.VipAnimManager;
import chat.meme.inke.operate_activity.vote.VoteController;
import chat.meme.inke.poke.bean.PokeBean;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.PokeSpan;
import chat.meme.inke.utils.analytics.Analytics;
import chat.meme.inke.view.IMEEditTextView;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.qcomment.QuickCommentView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.config.AppState;
import app.bullet.BulletPropCache;
import app.util2.DisplayUtil;
import common.PreferenceStore;
import app.download4.DownloadTaskManager;
import app.download3.HomeGameDownloadManager;
import app.download3.HomeGameDownloadNotifier;
import app.audience.guide.AudienceGuideManager;
import imageoptions.ImageRequestOptions;
import java.util.List;
import app.room.layer.LayerManager;
import app.live.LiveScreenIconHelper;
import viewfinder.ViewFinder;

import rx.Observable;

import schedulers.MainSchedulers;
import toast.ToastUtils;

public class AudienceActivity extends LiveShowActivity implements PagedView.OverScrollListener, LiveVideoAdInterface {
    private final OnAutoRefreshListener autoRefreshListener = new OnAutoRefreshListener() {
        @Override
        public void onRefreshComplete(boolean fromHot) {
            // Feeds are built on the thread that reports completion; only setPendingFeeds waits
            // for the subscriber. The hot path reads streamFeed, so it must be set by then.
            final List<StreamFeed> feeds = fromHot
                    ? FeedCacheManager.getInstance().buildHotStream("hot", AudienceActivity.this.streamFeed.getUid())
                    : FeedCacheManager.getInstance().getFeeds();
            // The emitted 1 is only a trigger; onNext ignores its value.
            Observable.o(1).s(MainSchedulers.mainThread()).y(new rx.d_2<Integer>() {
                @Override
                public void onNext(Integer integer) {
                    // A refresh can complete while the room is closing; its feeds are then
                    // dropped.
                    if (AudienceActivity.this.isFinishing()) {
                        return;
                    }
                    AudienceActivity.this.setPendingFeeds(feeds);
                }

                @Override
                public void onCompleted() {
                }

                // On error, pending feeds stay as they were.
                @Override
                public void onError(Throwable e) {
                }
            });
        }
    };
    private final HomeGameDownloadListener gameDownloadListener = new HomeGameDownloadListener() {
        @Override
        public void downloadSuccess(String gameKey, int gameId, boolean fromUser) {
            HomeGameDownloadManager.getInstance().removeTask(gameId, gameKey);
            // The game opens and the room closes only when not publishing and not in a game. In a
            // Ludo room the user must not be seated, and the biz data under key 5 must not be a
            // playing Cocos game.
            if (!AppState.isLivePublishing && !AppState.isInGame) {
                if (AudienceActivity.this.isLudoRoomType()) {
                    GroupChatEntranceView entranceView = AudienceActivity.this.groupChatEntranceView;
                    if (entranceView != null && entranceView.isSeated()) {
                        return;
                    }
                }
                Object playingData = GlobalBizMgr.getInstance().getBizData(5);
                if (playingData instanceof CocosPlayingData && ((CocosPlayingData) playingData).isGamePlaying) {
                    return;
                }
                GameInfoBean gameInfo = HomeGameDownloadManager.getInstance().findGameInfo(gameKey);
                if (gameInfo != null) {
                    HomeGameDownloadManager.getInstance().openGame(gameInfo);
                    // The room is left only after openGame, and only when game info exists for the
                    // key.
                    AudienceActivity.this.finish();
                }
            }
        }

        @Override
        public void downloadFail(String gameKey, int gameId) {
            HomeGameDownloadManager.getInstance().removeTask(gameId, gameKey);
        }

        @Override
        public void downloadSuccess(String gameKey, int gameId, boolean fromUser, String extra) {
            // Here "this" is the anonymous listener, not the activity. This overload only notifies
            // and leaves the download task in place.
            HomeGameDownloadNotifier.downloadSuccess(this, gameKey, gameId, fromUser, extra);
        }

        @Override
        public void startDownload(String gameKey, int gameId) {
            HomeGameDownloadNotifier.startDownload(this, gameKey, gameId);
        }

        @Override
        public void updateDownload(String gameKey, int gameId, int progress) {
            HomeGameDownloadNotifier.updateDownload(this, gameKey, gameId, progress);
        }
    };
    private int currentRoomPosition = -1;
    private String liveSource = "";
    private int closeSource = 0;
    @BindView(R.id.root_view)
    ViewGroup rootView;
    @BindView(R.id.switch_screen_iv)
    @Nullable
    public SimpleDraweeView switchScreenIv;
    @BindView(R.id.finish_container_view)
    public GarleTraView mFinishView;
    @BindView(R.id.first_recharge_anim_Btn)
    TextView getFirstRechargeAnim;
    View newUserSayHiView;
    View leftGuideView;
    View bottomBarView;
    View bottomButtonView;
    private View commentHintView;
    private TextView commentHintText;
    @Nullable
    LivePublicSentMessage publicMessageView;
    @Nullable
    private QuickCommentView quickCommentView;
    private boolean closeGuideShown = false;
    private Boolean isTimerRunning = false;
    private int currentFeedIndex;
    private boolean isLoadPending;
    private boolean hasReportedLiveTime = false;
    private long enterTimeMillis2;
    private TextWatcher commentTextWatcher;
    private LivePublicSentMessage.BarrageTypeListener barrageTypeListener;
    private OnSentMessageListener sentMessageListener;
    private Runnable delayedRunnable2;
    @Deprecated
    private Runnable delayedRunnable;
    private boolean hasReportedFiveMinutes;


    /**
     * Leaves the defaults when there is no intent. The position is copied from currentFeedIndex,
     * not read from the intent. A missing source becomes "", so reports never get null.
     */
    final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            currentRoomPosition = currentFeedIndex;
            liveSource = intent.getStringExtra("KEY_LIVE_SOURCE");
            if (liveSource == null) {
                liveSource = "";
            }
        }
    }

    /**
     * The three delayed messages fire 10 s, 15 s and 90 s after setup. Extras are read before the
     * modules below start.
     */
    private void initRoomServices() {
        messageHandler.sendEmptyMessageDelayed(1000, 15000L);
        messageHandler.sendEmptyMessageDelayed(1001, 90000L);
        messageHandler.sendEmptyMessageDelayed(1002, 10000L);
        readIntentExtras();
        BulletPropCache.getInstance().setActivity(this);
        BulletPropCache.getInstance().preload();
        GameFloatWindowManager.INSTANCE.cancelWaitDismiss();
        fansManager = new LiveRoomFansManager(getLifecycle());
        initRoomModules();
    }

    /**
     * Does nothing without a feed or after destruction. The 28 dp avatar sits inside a 36 dp
     * panel, falling back to default_head when the URL is empty.
     */
    private void refreshAnchorInfo() {
        if (streamFeed == null) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        if (this.portraitPanel != null) {
            this.portraitPanel.getLayoutParams().height = DisplayUtil.dpToPx(36.0F);
            this.portraitPanel.setBackgroundResource(R.drawable.bg_corner_100dp_33000000);
        }
        this.portraitView.getLayoutParams().width = DisplayUtil.dpToPx(28.0F);
        this.portraitView.getLayoutParams().height = DisplayUtil.dpToPx(28.0F);
        if (!TextUtils.isEmpty(streamFeed.getPortraitUrl())) {
            ImageLoader.with(this.portraitView).apply(new ImageRequestOptions().circle(true)).load(streamFeed.getPortraitUrl());
        } else {
            ImageLoader.with(this.portraitView).apply(new ImageRequestOptions().circle(true)).loadResource(R.drawable.default_head);
        }

        AudienceGuideManager.Companion.getInstance().bindFeed(streamFeed);
        if (!TextUtils.isEmpty(streamFeed.getNickname())) {
            setCasterName(streamFeed.getNickname());
        } else {
            // An empty nickname is passed as null, not as "".
            setCasterName(null);
        }
        showNotice(AppUtils.formatNumber(lastActionTime));
        if (roomManager != null) {
            roomManager.showValue(getStreamFeedId(), 0L);
        }
        followCasterDelayed();
    }

    /**
     * The feed travels through TransactionStore keyed to this intent rather than as an extra. The
     * raw flags are added on top of any the intent already has.
     */
    public static Intent buildIntent(Context context, StreamFeed feed, String feedFrom) {
        Intent intent = new Intent(context, AudienceActivity.class).putExtra("extra_feed_from", feedFrom);
        TransactionStore.getInstance().putFeed(feed, intent);
        intent.addFlags(604110848);
        return intent;
    }

    /**
     * Every lookup is null-checked so layouts without a given button still work.
     */
    private void initViews() {
        avatarView = this.rootView.findViewById(R.id.gift_open_btn);
        if (avatarView != null) {
            avatarView.setOnClickListener(this::onCloseClicked);
        }
        bottomButtonView = this.rootView.findViewById(R.id.btn_message);
        if (bottomButtonView != null) {
            bottomButtonView.setOnClickListener(this::onFinishClicked);
        }
        anchorView = this.rootView.findViewById(R.id.btn_party_song);
        if (anchorView != null) {
            anchorView.setOnClickListener(this::onBackClick);
        }
        firstImageView = this.rootView.findViewById(R.id.btn_party_video_mic);
        backgroundImageView = this.rootView.findViewById(R.id.btn_snap);
        if (backgroundImageView != null) {
            backgroundImageView.setOnClickListener(this::onMenuClick);
        }
        sendIconView = this.rootView.findViewById(R.id.btn_more);
        if (sendIconView != null) {
            sendIconView.setOnClickListener(this::onInputClick);
        }
        activeGameView = this.rootView.findViewById(R.id.new_more_point);
        bottomPartyJoinView = this.rootView.findViewById(R.id.btn_party_join_container);

        // New-user views are looked up only for users in their first seven days in normal or PK
        // rooms; otherwise these fields are not assigned here.
        if (PersonalInfoHandler.getUserInfo().isSevenDayInNewUser() && isNormalOrPkRoom()) {
            bottomBarView = this.rootView.findViewById(R.id.share_award_wish_tv);
            leftGuideView = this.rootView.findViewById(R.id.message_guide_container);
            if (leftGuideView != null) {
                leftGuideView.setOnClickListener(this::onQuitClicked);
            }
            newUserSayHiView = this.rootView.findViewById(R.id.message_new_user_say_hi_view);
        }
        bindGroupVideoButton();
    }


    private void sendLikeReaction(RTMMessage message, final int likeCount) {
        // Only counts 100 and 999 get the formatted resource text; every other count gets the
        // fixed send_like_five text.
        if (likeCount == 100 || likeCount == 999) {
            ReactionResMgr.getInstance().applyResourceWithButton(message, "clickLike", new ReactionResMgr.ContentBuilder() {
                @Override
                public String buildContent(RTMMessage message, List<String> mediaPaths, ReactionResMgr mgr) {
                    // With no media path, or when formatting the first path's text throws, the
                    // local fmt_send_x_like string is used. Either way likeCount fills the format.
                    if (mediaPaths == null || mediaPaths.isEmpty()) {
                        return String.format(
                                StreamingApplication.getInstance2().getResources().getString(R.string.fmt_send_x_like),
                                likeCount);
                    } else {
                        try {
                            return String.format(
                                    mgr.getRawString(mediaPaths.get(0)),
                                    likeCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return String.format(
                                    StreamingApplication.getInstance2().getResources().getString(R.string.fmt_send_x_like),
                                    likeCount);
                        }
                    }
                }
            }, "fmt_send_x_like", new Object[]{likeCount}, null, null);
        } else {
            ReactionResMgr.getInstance().applyResourceText(message, "clickLikeOne", "send_like_five");
        }
        // Set after either branch, so every like message gets the same category.
        message.setUiCategory("systemUser");
    }

    private void initBarrageInput() {
        if (publicMessageView == null) {
            return;
        }
        publicMessageView.setupEditText();
        // Listeners are created once and kept in fields, so later calls pass the same instances to
        // the view.
        if (barrageTypeListener == null) {
            barrageTypeListener = type -> applyChatLengthFilter(type);
        }
        publicMessageView.setOnBarrageType(barrageTypeListener);
        if (commentTextWatcher == null) {
            commentTextWatcher = new TextWatcher() {
                private Toast toast;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Runs after every edit and sets the length filter again each time. With barrage
                // on, the cap is always 400. Example, with ChatLevelLimit open, charLength 30 and
                // charLengthLevel 5: a level 3 user at 30 characters keeps the 30 cap and sees the
                // toast. A level 6 user, or anyone under 30 characters, goes back to 400.
                @Override
                public void afterTextChanged(Editable s) {
                    if (publicMessageView == null) {
                        return;
                    }
                    if (publicMessageView.isBarrageOn()) {
                        publicMessageView.setFilters(new InputFilter.LengthFilter(400));
                    } else {
                        ControlInfo.ControlData chatLevelLimit = ControlConfigManager.getInstance().getControlData("ChatLevelLimit");
                        if (chatLevelLimit != null && chatLevelLimit.getPayload() != null) {
                            try {
                                // A missing key or a value of another type fails on the cast or
                                // unboxing. The catch below then leaves whatever filter was set on
                                // an earlier edit.
                                boolean open = (Boolean) chatLevelLimit.getPayload().get("open");
                                if (open) {
                                    double charLength = (Double) chatLevelLimit.getPayload().get("charLength");
                                    double charLengthLevel = (Double) chatLevelLimit.getPayload().get("charLengthLevel");
                                    publicMessageView.setFilters(new InputFilter.LengthFilter((int) charLength));
                                    UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
                                    final int inputLength = publicMessageView.getEditText().getText().toString().length();
                                    // A charLength of -1 never shows the toast, and the else
                                    // branch then replaces the filter set just above with 400.
                                    if (userInfo.getLevel() <= charLengthLevel && charLength != -1.0d && inputLength >= charLength) {
                                        // One Toast is kept per watcher and shown again, so
                                        // repeated edits at the cap reuse the same instance.
                                        if (toast == null) {
                                            toast = ToastUtils.makeText(AudienceActivity.this, getString(R.string.india_comment2), Toast.LENGTH_LONG);
                                        }
                                        toast.show();
                                    } else {
                                        publicMessageView.setFilters(new InputFilter.LengthFilter(400));
                                    }
                                } else {
                                    publicMessageView.setFilters(new InputFilter.LengthFilter(400));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            publicMessageView.setFilters(new InputFilter.LengthFilter(400));
                        }
                    }
                }
            };
        }
        publicMessageView.addTextWatcher(commentTextWatcher);
        if (sentMessageListener == null) {
            sentMessageListener = new SentMessageListener(this);
        }
        publicMessageView.setOnSentMessageListener(sentMessageListener);
        publicMessageView.setOnKeyboardBackListener(new IMEEditTextView.OnKeyboardBackListener() {
            @Override
            public void onKeyboardBack() {
                // After the keyboard closes, a Ludo room shows the group chat entrance to the
                // caster or to unseated users and hides it from seated ones.
                onResumeState();
                if (isLudoRoomType()) {
                    if (groupChatEntranceView != null) {
                        groupChatEntranceView.setVisibility(isCast() || !groupChatEntranceView.isSeated() ? View.VISIBLE : View.GONE);
                    }
                    if (smallGroupRadioContainer != null) {
                        smallGroupRadioContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void setupContent() {
        // Binding must come before the stubs and views below are used.
        ButterKnife.bind(this, rootView);
        bindViewStubs();
        resizeVideoView(-1, -1);
        // Button wiring is skipped on the first entry.
        if (!firstEnter) {
            initViews();
        }
        adjustVideoLayout(!firstEnter);

        setupReactionView();
        LiveScreenIconHelper.getInstance().showReactions(reactionView);
        LiveScreenIconHelper.getInstance().layoutAvatar(
                switchScreenIv, firstEnter
        );
        refreshAnchorInfo();
        refreshLandscapePanel();
        if (!SettingsHandler.isNewcomerGuideShown() || !isFinishing()) {
            liveManager = new VipAnimManager(this, vipViewerView, isPortraitMode());
            liveManager.setHintView(getFirstRechargeAnim);
            toggleGiftPlayer(true);
            initGiftPanel();
            // Any previous cache manager is stopped and dropped before ensureHeartCache runs.
            if (cacheManager != null) {
                cacheManager.stop();
                cacheManager = null;
            }
            ensureHeartCache();
            updateFollowViews(isStreamFeedAccessible());
            GuardManager.getInstance().fetchGuardInfo(this, getLiveUid(), true);
            refreshPlaybackState();
            if (operatePresenter != null && streamInfo != null) {
                // The old extension is cleared before operate data is fetched again.
                operateExtension = null;
                operatePresenter.setCallBack(operateViewCallback);
                operatePresenter.doGetLiveOperateData(streamFeed.getUid(), streamFeed.getStreamId(), streamInfo.newLiveRoomType);
            }
            if (container != null) {
                container.setVisibility(firstEnter ? View.VISIBLE : View.GONE);
            }
            LayerManager.getInstance().onViewReady(rootView);
            // Kept hidden here; initQuickComment shows content later.
            quickCommentView = findViewById(R.id.quick_comment);
            if (quickCommentView != null) {
                quickCommentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs all three views; if any is missing, nothing is scheduled.
     */
    private void initQuickComment() {
        quickCommentView = findViewById(R.id.quick_comment);
        commentHintText = findViewById(R.id.quick_comment_tip);
        commentHintView = findViewById(R.id.message_container_anim);
        if (quickCommentView == null || commentHintView == null
                || commentHintText == null) {
            return;
        }
        hideCommentHints(true);
        // Pending work is cancelled and items cleared first, so one 3000 ms delayed run follows
        // each call.
        clearPendingRunnable();
        quickCommentView.clear();
        messageHandler.postDelayed(quickCommentRunnable, 3000L);
        if (pagedView != null) {
            // Touches on the quick comment bar are excluded from the paged view.
            pagedView.addIgnoredTouchView(quickCommentView);
        }
        quickCommentView.setOnCommentItemClickListener(new QuickCommentView.QuickCommentItemClickListener() {
            @Override
            public void onItemClick(String content) {
                sendChatMessage(content, true);
            }
        });
    }

    private void handleExit() {
        // The layer manager gets first chance to handle closing; when it takes it, nothing else
        // runs.
        if (LayerManager.getInstance().onInterceptCloseDialog(this::clearOverlay)) {
            return;
        }
        // The close-guide preference is written at most once, and only after the guide was shown.
        if (closeGuideShown && !PreferenceStore.getInstance().getBoolean("LIVE_ROOM_SHOW_CLOSE_GUIDE", false)) {
            PreferenceStore.getInstance().putBoolean("LIVE_ROOM_SHOW_CLOSE_GUIDE", true);
        }
        if (streamFeed != null) {
            boolean showSeatDialog = (streamFeed.isGroupChatRoom() &&
                    partyLiveFragment != null &&
                    partyLiveFragment.joined);
            if (!showSeatDialog) {
                showSeatDialog = isNormalOrPkRoom() && GroupChatManager.getInstance().hasSelfGuestView();
            }
            boolean confirmExit = false;
            // Whether leaving asks for confirmation depends on the room type; showSeatDialog only
            // counts where the branch below uses it.
            if (isPartyRoom()) {
                // Seats from position 9 on leave without confirmation
                if (chatRoomVm == null ||
                        chatRoomVm.getPartyLiveRoomData() == null ||
                        chatRoomVm.getPartyLiveRoomData().getValue() == null ||
                        chatRoomVm.getPartyLiveRoomData().getValue().myData == null || chatRoomVm.getPartyLiveRoomData().getValue().myData.pos < 9) {
                    confirmExit = showSeatDialog;
                }
            } else if (isRadioRoom()) {
                // In radio rooms a guest always counts as seated.
                if (chatRoomVm != null &&
                        chatRoomVm.getPartyLiveRoomData() != null &&
                        chatRoomVm.getPartyLiveRoomData().getValue() != null &&
                        chatRoomVm.getPartyLiveRoomData().getValue().isGuest) {
                    showSeatDialog = true;
                }
                // Once the finish view is visible, radio rooms leave without confirmation even for
                // guests.
                if (mFinishView.getVisibility() != View.VISIBLE) {
                    confirmExit = showSeatDialog;
                }
            } else {
                confirmExit = showSeatDialog;
            }

            // On the confirmed path only the positive button leaves, and enterChannel is not
            // called there.
            if (confirmExit) {
                showExitDialog((DialogInterface.OnClickListener) (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        handleLeaveRequest(true);
                    }
                });
                return;
            }
        }
        // Runs only when no confirmation was needed or streamFeed is null.
        enterChannel("normal-exitOrPipMode");
        handleLeaveRequest(true);
    }

    private void startWatchingReport(StreamInfo streamInfo) {
        // Without stream info, the stream id doubles as the RTM group id.
        RtmRoomManager.setRoomState(streamFeed.getUid(), streamFeed.getStreamId(),
                streamInfo != null ? streamInfo.getRtmGroupId() :
                        streamFeed.getStreamId(), false);
        GuardManager.getInstance().fetchGuardInfo(this, streamFeed.getUid(), true);
        VoteController.getInstance().requestVoteInfo(this);
        agentManager.reset();

        hasReportedFiveMinutes = false;
        // Reports the watching event every minute while this runnable is the current one
        delayedRunnable =
                new Runnable() {
                    public void run() {
                        Handler handler = StreamingApplication.mainHandler;
                        if (handler == null) {
                            return;
                        }
                        handler.removeCallbacks(this);
                        // Its own callbacks were just removed, so returning here ends this loop
                        // for good. Once delayedRunnable points at a newer runnable, only that
                        // newer loop keeps reporting.
                        if (delayedRunnable != this) {
                            return;
                        }
                        if (isFinishing()) {
                            return;
                        }
                        String position = String.valueOf(currentRoomPosition);
                        LiveShowActivity.reportLiveEvent("live_room_watching",
                                position, "", enterTimeMillis2,
                                liveSource);
                        Analytics.trackItemEvent("live_room_watching",
                                position, enterTimeMillis2, liveSource);
                        // Fires once per startWatchingReport call, on the first tick at least
                        // 60000 ms after enterTimeMillis2. The flag is reset to false before each
                        // new runnable is built.
                        if (!hasReportedFiveMinutes && (System.currentTimeMillis() -
                                enterTimeMillis2) >= 60000L) {
                            hasReportedFiveMinutes = true;
                            Analytics.trackRoomEvent("live_room_watching_5min");
                        }

                        // This repost is the only thing that keeps the loop alive; each early
                        // return above stops it.
                        StreamingApplication.mainHandler.postDelayed(this, 60000L);
                    }
                };

        // Posted rather than run inline, so the first report goes out on a later main-loop pass.
        // Later reports follow every 60000 ms. With no main handler, nothing is reported.
        if (StreamingApplication.mainHandler != null) {
            StreamingApplication.mainHandler.post(delayedRunnable);
        }
    }

    private void reportLiveTime() {
        DownloadTaskManager.getInstance().limitDownloadSpeed(false);
        // Live time is reported at most once per activity. It is measured from enterTimeMillis2,
        // and the download speed limit is lifted on every call.
        if (!hasReportedLiveTime) {
            LiveShowActivity.reportLiveEvent("live_show_time", "", "",
                    System.currentTimeMillis() - this.enterTimeMillis2, this.liveSource);
            hasReportedLiveTime = true;
        }
        if (isTimerRunning) {
            isTimerRunning = false;
        }
    }

    @Deprecated
    private void showQuickPoke() {
        // When quick poke is off, the layout is hidden and nothing else happens.
        if (!cloudControlVm.isQuickPokeEnabled()) {
            View quickPokeLayout = ViewFinder.getInstance().getView(R.id.quick_poke_layout,
                    false);
            if (quickPokeLayout != null) {
                quickPokeLayout.setVisibility(View.GONE);
            }
            return;
        }

        String content = getResources().getString(R.string.poke_pop_passionate);
        String pokeJson = PreferenceStore.getInstance().getString(RtmRoomManager.getAnchorId() +
                "_" + PersonalInfoHandler.getUserInfo().getUid());
        PokeBean pokeBean = null;
        if (!TextUtils.isEmpty(pokeJson)) {
            pokeBean = JsonUtils.fromJsonString(pokeJson, PokeBean.class);
        }
        String chuoKey = PreferenceStore.getInstance().getString(RtmRoomManager.getAnchorId() +
                "_chuo_" + PersonalInfoHandler.getUserInfo().getUid());
        String pokeFlag = PreferenceStore.getInstance().getString("" + PersonalInfoHandler.getUserInfo().getUid());
        // Example with anchor 12 and user 34: the bean comes from key "12_34", and key
        // "12_chuo_34" must hold "12_34". Key "34" must be empty, and the bean must be potential
        // (1).
        boolean pokePlus = !TextUtils.isEmpty(chuoKey) &&
                (RtmRoomManager.getAnchorId() +
                        "_" + PersonalInfoHandler.getUserInfo().getUid()).equals(chuoKey) &&
                TextUtils.isEmpty(pokeFlag) && pokeBean != null &&
                pokeBean.getIsPotentials() == 1;
        if (pokePlus) {
            View quickPokeLayout = ViewFinder.getInstance().obtainView(R.id.quick_poke_layout);
            if (quickPokeLayout != null) {
                quickPokeLayout.setVisibility(View.VISIBLE);
            }
            if (quickPokeLayout == null)
                return;
            TextView quickPokeTv = quickPokeLayout.findViewById(R.id.quick_poke_tv);
            if (quickPokeTv == null)
                return;
            TextView pokeMsgTv = quickPokeLayout.findViewById(R.id.quick_poke_desc);
            SpannableStringBuilder spannableString = new SpannableStringBuilder("");
            pokeMsgTv.setText(StreamingApplication.getInstance2().getString(R.string.poke_likesu));
            if (pokeBean != null) {
                pokeBean.setPokeType(3);
                // The stream id is set only when it is positive; otherwise the bean keeps its own.
                if (RtmRoomManager.getStreamId() > 0L) {
                    pokeBean.setStreamId(RtmRoomManager.getStreamId());
                }
                new PokeSpan(spannableString, content, quickPokeTv, pokeBean,
                        quickPokeTv.getContext(), 1);
            }
        } else {
            View quickPokeLayout = ViewFinder.getInstance().getView(R.id.quick_poke_layout, false);
            if (quickPokeLayout != null) {
                quickPokeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears delayedRunnable2 after removing it, so later calls skip the removal.
     */
    private void cancelDelayedTasks() {
        refreshPlaybackState();
        if (delayedRunnable2 != null) {
            uiHandler.removeCallbacks(delayedRunnable2);
            delayedRunnable2 = null;
        }
    }

}
