package chat.meme.inke.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.beauty.sticker.presenter.IStickerPresenter;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.home.CocosPlayingData;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.ad.LiveVideoAdInterface;
import chat.meme.inke.live.public_message.LivePublicSentMessage;
import chat.meme.inke.manager.VipAnimManager;
import chat.meme.inke.party.live.AudiencePartyContainerFragment;
import chat.meme.inke.partyVideo.PartyVideoFragment;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.pk2.heart.HeartBeatManagerNew;
import chat.meme.inke.push.PushGuideManager;
import chat.meme.inke.radio.live.RadioLayoutHelper;
import chat.meme.inke.radio.live.RadioWavePanelView;
import chat.meme.inke.radio.live.model.RadioRoomInfoRequestParams;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.WindowInsetsHelper;
import chat.meme.inke.view.qcomment.QuickCommentView;
import chat.meme.inke.view.switchliveroom.LoopViewPager;
import chat.meme.mediaplayer.MeMediaTextureView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.download4.DownloadTaskManager;

import app.model.BoolHolderC;
import app.model.StringLongPair;

import gift.download.GiftDownloadManager;

import app.audience.guide.AudienceGuideManager;

import java.util.ArrayList;
import java.util.List;

import app.room.layer.LayerManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.party.PartyRoomManager;
import party.video.control.PartyVideoManager;
import codes.ResultCodes;
import app.live.LiveScreenIconHelper;
import app.live.ViewLayoutHelper;
import sticker.model.ZalraDor;
import stickers.StickerManager;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;
import views.ViewFinder;
import app.view3.ViewUtils;

/**
 * Audience side of a live room. A stream-info update builds the room for one of four kinds (group
 * chat, radio, party video, or the normal video room), and an orientation change swaps between the
 * portrait and landscape layouts.
 */
public class AudienceActivity extends LiveShowActivity implements PagedView.OverScrollListener, LiveVideoAdInterface {


    private int lastScreenWidthDp;
    private int lastScreenHeightDp;


    @BindView(R.id.root_view)
    ViewGroup rootView;
    LoopViewPager roomViewPager;
    @BindView(R.id.kSYTextureView)
    MeMediaTextureView kSYTextureView;
    @BindView(R.id.group_chat_bg_view)
    MeMeDraweeView groupChatBgView;
    @BindView(R.id.first_recharge_anim_Btn)
    TextView getFirstRechargeAnim;

    @BindView(R.id.kSYTextureViewPanel)
    View ksyTextureViewPanel;
    private int currentFeedIndex2 = 0;
    private int backFeedIndex = -1;
    private ArrayList<StreamFeed> feedList = new ArrayList<>();
    @Nullable
    public
    @BindView(R.id.switch_screen_iv)
    SimpleDraweeView switchScreenIv;
    @BindView(R.id.btn_audience_leave)
    View closeBtn;
    @Nullable
    ConstraintLayout bottomControlsLayout;
    @Nullable
    AppCompatTextView badgeTextView;

    @Nullable
    LivePublicSentMessage publicMessageView;


    private boolean inBackground = false;
    protected Integer defaultRoomIndex;

    View bottomButtonView;
    @Nullable
    private QuickCommentView quickCommentView;
    View leftGuideView;
    AudiencePartyContainerFragment partyFragment;
    private View activityLayoutView;
    private boolean isVideoPaused;
    private int lastOrientation = Configuration.ORIENTATION_PORTRAIT;

    @Override
    protected void stopPlaybackForPip() {
        // Nothing to stop if the video is already paused, so the base PiP stop is skipped.
        if (isVideoPaused) {
            return;
        }
        super.stopPlaybackForPip();
    }

    @NonNull
    @OnClick(R.id.btn_audience_leave)
    public void leaveLiveRoom() {
        // The leave guide is shown only while the guide manager asks for it; otherwise leaving is
        // immediate.
        if (AudienceGuideManager.Companion.getInstance().needLeaveLiveGuide()) {
            // When the follow-push guide is due, it takes precedence and the room is left without
            // the leave guide.
            if (PushGuideManager.shouldShowFollowPushGuide()) {//如果需要弹出push引导 则直接退出
                handleExit();
            } else if ((bottomControlsLayout = (ConstraintLayout) ViewFinder.getInstance().obtainView(R.id.newUserLeaveLayout)) == null) {
                handleExit();
            } else {
                closeBtn.setVisibility(View.GONE);
                if (badgeTextView == null && bottomControlsLayout != null) {
                    // The exit label is looked up once and kept in the field for later calls.
                    badgeTextView = bottomControlsLayout.findViewById(R.id.newUserExitTv);
                }
                if (badgeTextView != null) {
                    badgeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleExit();
                        }
                    });
                }
                bottomControlsLayout.setVisibility(View.VISIBLE);
                // The hide task is created once and reused; an already pending run is removed
                // before reposting, so repeated taps restart the 4000 ms countdown instead of
                // stacking hides.
                if (autoHideLeaveTask == null) {
                    autoHideLeaveTask = new Runnable() {
                        @Override
                        public void run() {
                            // Skips touching views once the activity is finishing, since the
                            // delayed task can outlive it.
                            if (!isFinishing() && bottomControlsLayout != null) {
                                closeBtn.setVisibility(View.VISIBLE);
                                bottomControlsLayout.setVisibility(View.GONE);
                            }
                        }
                    };
                } else {
                    StreamingApplication.mainHandler.removeCallbacks(autoHideLeaveTask);
                }
                StreamingApplication.mainHandler.postDelayed(autoHideLeaveTask, 4000L);
                // Records that the guide has been shown.
                AudienceGuideManager.Companion.getInstance().setShowLeaveLiveGuide(true);
            }
        } else {
            handleExit();
        }
    }

    private Runnable autoHideLeaveTask;


    @Override
    public void onStreamInfoUpdated(StreamInfo streamInfo) {
        // The feed URL is replaced only when the current one does not start with "http" and the
        // update carries a non-empty URL; an http URL already on the feed is kept.
        if (streamFeed2 != null && !streamFeed2.getStreamUrl().startsWith("http") && !TextUtils.isEmpty(streamInfo.getStreamUrl())) {
            streamFeed2.setStreamUrl(streamInfo.getStreamUrl());
        }
        init();

        startWatchingReport(streamInfo);

        copyRoomInfo();

        if (firstEnter) {
            // Bottom buttons and views are added only when firstEnter is set, which is true for
            // the portrait layout.
            addBtmButtonToContainer(rootView);
            initViews();
        }
        backFeedIndex = currentFeedIndex2;
        liveManager = new VipAnimManager(this, vipViewerView, isPortraitMode());
        liveManager.setHintView(getFirstRechargeAnim);
        chatRoomVm.getLiveData().setValue(null);
        rootView.setBackground(null);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ksyTextureViewPanel.getLayoutParams();
        // In PiP the panel keeps its current size; otherwise it fills the screen in portrait
        // terms, e.g. 1080x2340 px gives width 1080 and height 2340.
        if (!isPipActive()) {
            layoutParams.topMargin = 0;
            layoutParams.height = DisplayUtil.getLongSide();
            layoutParams.width = DisplayUtil.getShortSide();
        }
        // The previous room's fragment is removed before any branch below adds a new one to the
        // party container.
        removeFragment();
        if (streamFeed2.isGroupChatRoom()) {
            View view = ViewFinder.getInstance().obtainView(R.id.group_chat_seat_view);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }

            // Download throttling set in onCreate is lifted for group chat, radio and party video
            // rooms; the normal video branch leaves it as is.
            DownloadTaskManager.getInstance().limitDownloadSpeed(false);
            kSYTextureView.setVisibility(View.GONE);
            groupChatBgView.setVisibility(View.VISIBLE);
            ImageLoader.with(groupChatBgView)
                    .placeholder(R.drawable.bg_cast_party_corver)
                    .load(R.drawable.bg_cast_party_corver);
            if(null!=topMaskView){
                topMaskView.setVisibility(View.GONE);
            }
            if(null!=heartLayout){
                heartLayout.setVisibility(View.GONE);
            }
            if(null!=bottomMaskView){
                bottomMaskView.setVisibility(View.GONE);
            }
            partyContainer.setVisibility(View.VISIBLE);


            partyLiveFragment = getPartyLiveFragment();

            partyFragment = AudiencePartyContainerFragment.newInstance(roomId,lastActiveTime);


            getSupportFragmentManager().n().s(R.id.party_container,partyFragment ).k();
            initRtcEngine();
            initRoomPanels();
            // Cleared before the request so stale info from an earlier room is not used while the
            // new one loads.
            radioRoomInfo = null;
            PartyRoomManager.getInstance().init(false, getRoomType(), groupChatInitListener);
            PartyRoomManager.getInstance().requestRadioRoomInfo(streamFeed2.getStreamId(), false);
        } else if (streamFeed2.isRadioRoom()) {

            DownloadTaskManager.getInstance().limitDownloadSpeed(false);


            setPartyLayoutVisibility(View.GONE);
            View view = ViewFinder.getInstance().findView(R.id.group_chat_seat_view, false);
            if (view != null) {
                view.setVisibility(View.GONE);
            }

            if(null!=topMaskView){
                topMaskView.setVisibility(View.VISIBLE);
                updateTopMask();
            }
            if(null!=bottomMaskView){
                bottomMaskView.setVisibility(View.VISIBLE);
                updateBottomMask();
            }
            if(null!=heartLayout){
                heartLayout.setVisibility(View.VISIBLE);
            }

            kSYTextureView.setVisibility(View.GONE);
            ImageLoader.with(groupChatBgView)
                    .placeholderDrawable(new ColorDrawable(getResources().getColor(R.color.black_30)))
                    .load(R.drawable.radio_live_bg);
            groupChatBgView.setVisibility(View.VISIBLE);
            // The stub can be inflated only once, because it is replaced in the hierarchy; later
            // entries reuse the inflated panel and reset it with clearState.
            if (radioWavePanel == null) {
                ViewStub viewStub = findViewById(R.id.radio_wave_stub);
                radioWavePanel = (RadioWavePanelView) viewStub.inflate();
            }
            radioWavePanel.setVisibility(View.VISIBLE);
            radioWavePanel.clearState();
            adjustLeftWrapperHeight();
            RadioLayoutHelper.setMatchConstraintHeight(reactionPanel);

            radioRoomInfo = null;
            RadioRoomInfoRequestParams params = new RadioRoomInfoRequestParams();
            params.streamId = streamFeed2.getStreamId();

            PartyRoomManager.getInstance().requestRadioRoomInfo(streamFeed2.getStreamId(), true);

            // Radio rooms always start in mode 0.
            setRoomMode(0);
            PartyRoomManager.getInstance().enterGroupChat();
            PartyRoomManager.getInstance().init(false, getRoomType(), groupChatInitListener);
            PartyRoomManager.getInstance().requestChatRoomInfo(getLifecycle());
            initRtcEngine();
        } else if (streamFeed2.isPartyVideoChat()) {

            if (kSYTextureView != null) {
                kSYTextureView.setVisibility(View.GONE);
            }

            DownloadTaskManager.getInstance().limitDownloadSpeed(false);

            int roomType = ResultCodes.toResultCode(streamFeed2.newLiveRoomType);

            groupChatBgView.setVisibility(View.GONE);
            rootView.setBackgroundResource(R.drawable.bg_party_video_sofa);

            if(null!=heartLayout){
                heartLayout.setVisibility(View.GONE);
            }


            if (topMaskView != null) {
                updateTopMask();
            }
            if(null!=bottomMaskView){
                bottomMaskView.setVisibility(View.VISIBLE);
                updateBottomMask();
            }

            // The party video panel sits 110 dp below the top as a square of the short side, e.g.
            // a 1080 px short side gives 1080x1080.
            if (layoutParams != null) {
                layoutParams.topMargin = DisplayUtil.dpToPx(110.0F);
                layoutParams.height = layoutParams.width = DisplayUtil.getShortSide();
            }

            ViewGroup.LayoutParams textureLayoutParams = kSYTextureView.getLayoutParams();
            textureLayoutParams.height = textureLayoutParams.width = DisplayUtil.getShortSide();

            playStreamSimple(streamFeed2.getStreamUrl(), !isChatEnabled);

            partyVideoFragment = PartyVideoFragment.newInstance();
            partyVideoFragment.setRole(pageIndex);
            PartyVideoManager.getInstance().setRole(pageIndex);
            partyVideoFragment.setRoomInfo(false, streamFeed2.getStreamId(), roomType, "", null, streamFeed2.getUid(), false);
            partyVideoFragment.setGroupChatInitListener(groupChatInitListener);

            // The auto-mic flag is copied into the fragment and then removed from the intent, so
            // it applies only to the first party video room entered with this intent.
            if (getIntent().hasExtra("is_auto_mic")) {
                partyVideoFragment.getArguments().putBoolean("is_auto_mic", getIntent().getBooleanExtra("is_auto_mic", false));
                getIntent().removeExtra("is_auto_mic");
            }

            getSupportFragmentManager().n().s(R.id.party_container, partyVideoFragment).k();

            setPartyLayoutVisibility(View.VISIBLE);
            initRoomPanels();
            radioRoomInfo = null;
            PartyRoomManager.getInstance().init(false, getRoomType(), groupChatInitListener);
            PartyRoomManager.getInstance().requestRadioRoomInfo(streamFeed2.getStreamId(), false);
            checkDownloadResources(true);
        } else {
            // Only password or paid rooms start playback here.
            if (streamFeed2.isNeedPwd() || streamFeed2.isPaidRoom()) {
                playStreamSimple(streamFeed2.getStreamUrl(), true);
            }
            // The match callback is registered only for non-landscape rooms whose info has
            // vmStatus set.
            if (!streamFeed2.isLandScreenRoom() && streamInfo.vmStatus) {
                registerMatchCallback();
            }
            initRoomPanels();
            // Masks stay hidden while in PiP.
            if (!isPipActive()) {
                if (topMaskView != null) {
                    topMaskView.setVisibility(View.VISIBLE);
                    updateTopMask();
                }
                if (bottomMaskView != null) {
                    updateBottomMask();
                    bottomMaskView.setVisibility(View.VISIBLE);
                }
            }

            if(null!=heartLayout){
                heartLayout.setVisibility(View.VISIBLE);
            }
            View view = ViewFinder.getInstance().findView(R.id.group_chat_seat_view, false);
            if (view != null) {
                view.setVisibility(View.GONE);
            }

            ViewLayoutHelper.getInstance().applyPercentLayout(reactionPanel);
            setPartyLayoutVisibility(View.GONE);
            PartyRoomManager.getInstance().init(false, getRoomType(), groupChatInitListener);
            PartyRoomManager.getInstance().enterGroupChat();
            PartyRoomManager.getInstance().requestChatRoomInfo(getLifecycle());
            HeartBeatManagerNew.Companion.getInstance().bindActivity(this);
            StickerManager.getInstance().setStickerPresenter(new IStickerPresenter() {
                @Override
                public void onCallBackStickerInit(List<ZalraDor> list) {
                    liveStateHolder.setStickers(list);
                }
            });
            StickerManager.getInstance().loadStickers(lastActiveTime, roomId);
            if (isRoomTypeAllowed()) {
                rootView.setBackgroundResource(R.drawable.bg_game_live);
            } else {
                rootView.setBackground(null);
            }
        }
        refreshSeatLayout();
        refreshLandscapePanel();
        applyPipGroupChatState();

        // Radio rooms get no quick comments.
        if (!isRadioRoom()) {
            initQuickComment();
        }

        showQuickPoke();
        initSession();


        // A custom ID is shown when present; otherwise the numeric uid is shown with the flag
        // false.
        if (!TextUtils.isEmpty(streamInfo.getCustomId())) {
            setCastAccountText(streamInfo.getCustomId(), true);
        } else {
            setCastAccountText(String.valueOf(streamFeed2.getUid()), false);
        }
        initGiftPanel();

        updateMedalView();
        if (streamFeed2.isLandScreenRoom() || isYoutubeRoom()) {
            LiveScreenIconHelper.getInstance().layoutAvatar(switchScreenIv, firstEnter);
        } else {
            LiveScreenIconHelper.getInstance().hideAvatar(switchScreenIv);
        }
        updateAnchorInfo(streamFeed2.getUid());

        if (PersonalInfoHandler.getCachedUserInfo() != null && PersonalInfoHandler.getCachedUserInfo().isSevenDayInNewUser()) {
            AudienceGuideManager.Companion.getInstance().bind(streamInfo, this);
        }

        refreshRoomWidgets();

        registerGroupChatListener();

        audioEnabled = true;
        if(null!=liveRoomActBeans2){
            liveRoomActBeans2.clear();
        }
        if(null!=operatePresenter){
            operateExtension = null;
            operatePresenter.attach(operateViewCallback);
            // Operation data is fetched 1 s later and only when the room is not in PK (pkId <= 0);
            // the fields are rechecked at run time because they can change during the delay.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (streamInfo != null && streamFeed2 != null && streamInfo.getPkId() <= 0) {
                        operatePresenter.doGetLiveOperateData(streamFeed2.getUid(), streamFeed2.getStreamId(), streamInfo.newLiveRoomType);
                    }
                }
            }, 1000L);
        }

        refreshTaskPip();
    }
    @Override
    protected void onResumeState() {
        super.onResumeState();
        // The public message view is hidden right away; the posted task then decides whether to
        // bring back the comment layout.
        if (publicMessageView != null && publicMessageView.getVisibility() == View.VISIBLE) {
            uiHandler2.post(new Runnable() {
                @Override
                public void run() {
                    boolean showCommentLayout = true;
                    Object cocosPlayingData = GlobalBizMgr.getInstance().getBizData(5);
                    if (cocosPlayingData instanceof CocosPlayingData) {
                        // In a Zego game with reactions not maximized (the preference defaults to
                        // true), the comment layout stays hidden.
                        if (((CocosPlayingData) cocosPlayingData).isZegoGame
                                && !PreferenceStore2.getInstance().getBoolean("reaction_maximize", true)) {
                            showCommentLayout = false;
                        }
                    }
                    if (showCommentLayout) {
                        dismissComments();
                        if (quickCommentView != null) {
                            quickCommentView.show();
                        }
                    }
                }
            });
            publicMessageView.setVisibility(View.GONE);
        }


    }
    @Override
    protected void setupReactionView() {
        super.setupReactionView();
        if (!isCast() && castAccountViewRoot != null) {
            // The status bar height is cached once; the inset listener in onCreate can also set
            // it.
            if (defaultRoomIndex == null && isPortraitMode()) {
                defaultRoomIndex = WindowInsetsHelper.getStatusBarHeight(getTopBarView())
                ;
            }

            // Portrait top margin is 42 dp plus the status bar, e.g. 126 px + 72 px = 198 px at
            // density 3; landscape uses a fixed 75 dp.
            ViewUtils.setMargins(castAccountViewRoot, null, isPortraitMode() ? DisplayUtil.dpToPx(42.0F) + defaultRoomIndex : DisplayUtil.dpToPx(75.0F), null, null);
        }
        if (pagedView != null) {
            pagedView.setOverScrollListener(this);
        }
        if (!isPortraitMode()) {
            View v = findViewById(R.id.btn_wheel_container);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onAgentOk() {
        super.onAgentOk();
        AudienceActivity activity = this;
        // The agent callback may arrive off the main thread, so the tip is shown on the UI thread.
        runOnUiThread(activity::showAgentTip);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAtMessageEvent(StringLongPair event) {
        // Sticky or stray null events are ignored.
        if (null == event) {
            return;
        }
        ensurePublicMessageView();
        if (publicMessageView == null)
            return;
        hideCommentHints(true);
        dismissHoursRankSheet();
        showCommentInput();
        // The mention prefix is "@name " with a trailing space, so typing continues after it.
        String result = "@" + event.name + " ";
        AudienceActivity activity = this;
        // The text is applied 500 ms later, after the comment input has been shown.
        StreamingApplication.getInstance2().getExecutors().mainThread()
                .executeDelayed(() -> activity.updatePublicMessage(result, event), 500L);
    }


    @Override
    public void onBackPressed() {
        //如果群聊申请窗口处于弹出状态，那么点击返回键时，也需要将其关闭
        if (groupChatJoinDialog != null && groupChatJoinDialog.dismissIfShowing()) {
            return;
        } else if (isLandscape) {
            if (publicMessageView != null) {
                publicMessageView.setVisibility(View.GONE);
                isLandscape = false;
                setBottomButtons(true);
                return;
            }
        }

        if (closeOpenPanel()) {
            return;
        } else if (groupChatContainer != null && groupChatContainer.getVisibility() != View.VISIBLE) {
            setBottomButtons(true);
            showGiftPanel(false);
            return;
        }

        if (LayerManager.getInstance().onBackPressed()) {
            return;
        }

        leaveLiveRoom();

        // Paused after leaveLiveRoom, which may only show the leave guide and keep the room open.
        if (youtubePlayFragment != null) {
            youtubePlayFragment.pausePlayer();
        }
    }

    /**
     * Sticky, so the last posted state is delivered on registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBagGifChange(BoolHolderC event) {
        if (isFinishing()) return;
        if (event.enabled) {
            startSpringAnimation();
        } else {
            cancelAnimations();
        }
    }

    @Override
    public void onCloseAdVideo() {
        if (isFinishing()) return;
        // The first argument is true when the next index runs past the list, e.g. size 3 with
        // index 2 gives next 3 and true.
        setSelectedIndex(currentFeedIndex2 + 1 >= feedList.size(), -1, currentFeedIndex2 + 1);
        roomViewPager.setCurrentItem(currentFeedIndex2);
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Read before super so it can be logged as the old configuration next to the new one.
        Configuration old = getResources().getConfiguration();
        super.onConfigurationChanged(newConfig);

        // In PiP, the layout is redone only when the window size in dp actually changed; the size
        // is remembered after every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && isInPictureInPictureMode()
                && (lastScreenWidthDp != newConfig.screenWidthDp || lastScreenHeightDp != newConfig.screenHeightDp)) {


            updatePipLayout(newConfig);

            if (isLandScreen()) {
                boolean isLandscape = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT;
                adjustVideoLayout(isLandscape);
            }
        }
        lastScreenWidthDp = newConfig.screenWidthDp;
        lastScreenHeightDp = newConfig.screenHeightDp;

        // Only landscape-screen or YouTube rooms, or a missing feed, go on to swap layouts; other
        // rooms stop here.
        if (streamFeed2 == null || streamFeed2.isLandScreenRoom() || isYoutubeRoom()) {
            KibanaLogBuilder.create("crash_analytics")
                    .addRootInfo("sub-flow", "onConfigurationChanged")
                    .addDetailInfo("new-config", newConfig.toString())
                    .addDetailInfo("old-config", old != null ? old.toString() : "null")
                    .send();
        } else {
            return;
        }
        // Orientation changes are ignored in PiP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode()) {
            Log.e(tag, "onConfigurationChanged: Ignore activity orientation change in PIP mode");
            return;
        }
        int orientation = newConfig.orientation;
        // A repeated orientation is ignored, so the layout is not rebuilt twice.
        if (lastOrientation == orientation) {
            Log.e(tag, "onConfigurationChanged: orientation not changed! mLastOrientation " + lastOrientation);
            return;
        }
        lastOrientation = orientation;


        // Reactions are cached before the old layout is removed, so they survive the swap.
        LiveScreenIconHelper.getInstance().cacheReactions(reactionView);
        if (roomLeftOperateView != null && roomLeftOperateView.getVisibility() == View.VISIBLE) {
            roomLeftOperateView.collapse();
        }
        clearPendingRunnable();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The metrics cache is reset because the long and short sides swap with the
            // orientation.
            DisplayUtil.resetMetricsCache();
            // The other orientation's root is removed before the new layout is inflated, so only
            // one of the two is ever attached.
            rootView.removeView(rootView.findViewById(R.id.root_land_view));
            activityLayoutView = LayoutInflater.from(this).inflate(R.layout.activity_audience_port, null);
            rootView.addView(activityLayoutView);


            addBtmButtonToContainer(rootView);
            initViews();
            // firstEnter is true only for portrait, which gates the portrait-only setup in
            // onStreamInfoUpdated.
            firstEnter = true;
            setupContent();
        } else {
            DisplayUtil.resetMetricsCache();
            rootView.removeView(rootView.findViewById(R.id.root_port_view));
            activityLayoutView = LayoutInflater.from(this).inflate(R.layout.activity_audience_land, null);
            rootView.addView(activityLayoutView);
            firstEnter = false;
            setupContent();
        }

        LayerManager.getInstance().onActivityConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during creation is recorded to Crashlytics and not rethrown.
        try {
            super.onCreate(savedInstanceState);
            isVideoPaused = false;
            if (null == savedInstanceState) {
                processIntentData(getIntent(), null);
            } else {
                processSavedState(savedInstanceState);
            }

            // With no feed to show, the activity finishes after a toast.
            if (feedList.isEmpty()) {
                Toast.makeText(this, R.string.qrcode_login_unknow_error, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // FLAG_SECURE blocks screenshots and display on non-secure outputs.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

            StreamingApplication.getInstance2().checkAndInit();

            // Downloads are throttled while the room loads; the non-video room branches lift this.
            DownloadTaskManager.getInstance().limitDownloadSpeed(true);
            setContentView(R.layout.activity_audience_ex);
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_audience_base, null);
            View topGuideView = null;
            View btnLeaveParent = null;
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // The guide and leave-button parents exist only in the portrait layout; in
                // landscape they stay null when passed to applyWindowInsets.
                viewGroup.addView(activityLayoutView = LayoutInflater.from(this).inflate(R.layout.activity_audience_port, null));

                topGuideView = activityLayoutView.findViewById(R.id.live_room_top_guide);
                btnLeaveParent = activityLayoutView.findViewById(R.id.btn_audience_leave_parent);
                firstEnter = true;
            } else {
                viewGroup.addView(activityLayoutView = LayoutInflater.from(this).inflate(R.layout.activity_audience_land, null));
                firstEnter = false;
            }

            View topBarView = findViewById(R.id.live_rooms_viewpager);
            applyWindowInsets(topBarView, topGuideView, btnLeaveParent,
                    new WindowInsetsHelper.OnWindowInsetsListener() {
                        @Override
                        public void onTargetSize(int top, int bottom) {
                            defaultRoomIndex = top;
                        }
                    });


            //禁止礼物下载
            GiftDownloadManager.getInstance().setEnabled(false);
            // Bound against the inflated base layout, so @BindView fields resolve from that view
            // tree.
            ButterKnife.bind(this, viewGroup);

            bindViewStubs();

            initObservers();

            initRoomViewPager();
            initRoomServices();
            NewPKManager.getInstance().setActivity(this);
            showPreviousRoomLabel(getIntent());
            if (streamFeed2 != null) {
                loadHoursRankConfig(streamFeed2.getUid());
            }
            initHoursRankCallback();

            initRoomListeners();
            initBottomViews();
            setupCloseGuide();
            initReportButton();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
