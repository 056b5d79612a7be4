package chat.meme.inke.activity;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import actgift.ActGiftDialog;
import agent.AgentManager;
import butterknife.BindView;
import butterknife.OnClick;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.emoji.EmojiRootPanel;
import chat.meme.inke.emoji.OnMemeEmojiItemClick;
import chat.meme.inke.family.index.FamilyHomeDialog;
import chat.meme.inke.game.cocos_game.ludo.LudoLifecycleCallback;
import chat.meme.inke.game.cocos_game.ludo.LudoWebFragment;
import chat.meme.inke.game.h5_game.H5GameDialog;
import chat.meme.inke.gift.GiftPanelRoot;
import chat.meme.inke.gift.IGiftCommunication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.groupchat.presenter.TokenPresenter;
import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;
import chat.meme.inke.hours_rank.HoursRankContract;
import chat.meme.inke.hours_rank.HoursRankPresenter;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.biz_layers.RedPackageLayer;
import chat.meme.inke.live.guest.contirbution.GuestContributionPanel;
import chat.meme.inke.live.panel.FontSizeSetPanel;
import chat.meme.inke.live.translate.TranslatePanel;
import chat.meme.inke.live.user_card.UserInfoDialog;
import chat.meme.inke.live.youtube.ui.YoutubePlayFragment;
import chat.meme.inke.livehouse.IBroadcastBridge;
import chat.meme.inke.manager.BarrageManager;
import chat.meme.inke.operate_activity.op_presenter.LiveRoomOperatePresenter;
import chat.meme.inke.operate_activity.redpackege.dialog.GrabRedPackageDialog;
import chat.meme.inke.operate_activity.room_view.bottom.RoomBottomGameDialog;
import chat.meme.inke.operate_activity.room_view.bottom.RoomOperateBottomDialog;
import chat.meme.inke.party.live.PartyLiveFragment;
import chat.meme.inke.radio.live.RadioWavePanelView;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;
import chat.meme.inke.rtm.GiftSendMessage;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.LoginCache;
import chat.meme.inke.view.GiftSenderInfoView;
import chat.meme.inke.view.MultiViewSwitcher;
import chat.meme.inke.view.ReactionView;
import chat.meme.inke.view.SoftKeyboardStateHelper;
import chat.meme.inke.view.TouchEventDelegateView;
import chat.meme.inke.view.WindowInsetsBridge;
import chat.meme.inke.view.WindowInsetsHelper;
import chat.meme.mediaplayer.IMeLivePlayer;
import chat.meme.videosdk.audio.VoicerBean;
import chat.meme.videosdk.rtc.AgoraRtcEngineWrapper;
import chat.meme.videosdk.rtc.IRtc;
import chat.meme.videosdk.rtc.ZegoRtcEngine;

import com.chika.live.R;

import event.AtMessageEvent;
import event.BorderInfoEvent;
import app.model.FamilyDialogEvent;
import event.RoomBottomEvent;
import event.ShowGiftBagEvent;
import family.FamilyInfoFiller;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import live.ui.LiveShowHelper;
import noble.NobleManager;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import room.RoomHelper;
import roomtype.RoomTypeResolver;
import app.rtc.RtcEngineListenerStubs;
import app.rtc.RtcManager;
import rtmgift.RtmGiftDialog;
import rx.Subscription;
import stream.IStreamType;
import toast.ToastUtils;

/**
 * 直播间界面，包含PK、pip及游戏相关的逻辑。
 */
public abstract class LiveShowActivity extends BaseActivity implements
        ILiveControlCallback, LiveShowInterface, TextRTMManager.KickoutListener, GuardManager.GuardListener,
        IBroadcastBridge, LiveRoomCommunication, IGiftCommunication,
        Observer<IGiftItem>, LudoLifecycleCallback, TouchEventDelegateView.OnDelegateTouchListener, OnMemeEmojiItemClick {
    private Subscription hoursRankSubscription;
    private Subscription liveSubscription;
    private List<LiveRoomActBean> liveRoomActBeans2;
    protected long roomId;
    protected List<LiveRoomActBean> liveRoomActBeans;
    GrabRedPackageDialog grabRedPackageDialog;
    private boolean firstLoad;
    public RoomOperateBottomDialog bottomOperateDialog;
    // 排行切换控件的高度
    private int selectedIndex;
    public RoomBottomGameDialog roomBottomGameDialog;
    private H5GameDialog h5GameDialog;
    private FontSizeSetPanel fontSizeSetPanel;
    View mScrContent;
    ActGiftDialog actGiftDialog;
    protected NobleManager activityConfig;
    protected GiftPanelRoot giftPanelRoot;
    private FamilyHomeDialog familyHomeDialog;
    private GuestContributionPanel guestContributionPanel;
    private TranslatePanel translatePanel;
    RtmGiftDialog mGiftDialog;
    public PartyLiveFragment partyLiveFragment;
    protected int pageIndex;
    protected IRtc rtcEngine;
    protected IRtc.RtcEngineListener rtcEngineListener;
    private int lastRoomState;
    public RadioRoomInfoResponse radioRoomInfo;
    @Nullable
    GiftSenderInfoView giftSenderInfoView;
    protected StreamInfo streamInfo;
    @Nullable
    FrameLayout containerLayout;
    @Nullable
    public BarrageManager liveManager2;
    protected RedPackageLayer redPackageLayer;
    @Nullable
    protected SoftKeyboardStateHelper softKeyboardHelper;
    @BindView(R.id.live_room_switcher_root)
    MultiViewSwitcher mViewSwitcher;
    protected boolean isActivityPaused;
    public YoutubePlayFragment youtubePlayFragment;
    protected LudoWebFragment ludoWebFragment;
    protected UserInfoDialog userInfoDialog;
    private boolean shareAwardEnabled;
    @BindView(R.id.reaction_view)
    ReactionView reactionView;
    public EmojiRootPanel emojiPanel;
    protected AgentManager agentManager;
    @BindView(R.id.total_viewer)
    @Nullable
    RecyclerView totalView;
    private TextView textView;
    private Drawable placeholderDrawable;
    @Nullable
    public StreamFeed streamFeed2;
    protected RadioWavePanelView radioWavePanel;
    protected boolean isAgent = false;
    private final HoursRankContract.IPresenter hoursRankPresenter = new HoursRankPresenter();
    public LiveRoomOperatePresenter operatePresenter = new LiveRoomOperatePresenter(getLifecycle());
    /**
     * Volatile so that a change made on one thread is seen on others without locking.
     */
    protected volatile boolean mLoadingShowed = false;
    protected boolean slideScreen = false;
    /**
     * Initial capacity 3. Concurrent because it is exposed through getUserVolumes.
     */
    private Map<Long, Integer> guestRanks = new ConcurrentHashMap<>(3);
    private List<RTMMessage> cachedRtmMessages = new ArrayList<>();

    private void onViewSwitcherTap(View v) {
        refreshHoursRankState();
    }

    /**
     * Only viewers filter by stream. On the cast side, or when no feed is known yet, every message
     * counts as current. For example, a viewer on stream 10 gets false for a message tagged 11.
     */
    private boolean isCurrentStream(long msgStreamId) {
        if (!isCast()) {
            StreamFeed feed = streamFeed2;
            if (feed != null && msgStreamId != feed.getStreamId()) {
                return false;
            }
        }
        return true;
    }

    public boolean isPartyRoom() {
        return IStreamType.FlagMatchers.isType8(getRoomType());
    }

    protected boolean isPipActive() {
        // isInPictureInPictureMode exists only from API 24, so it is guarded here.
        return Build.VERSION.SDK_INT >= 24 && isInPictureInPictureMode();
    }

    public boolean isRadioRoom() {
        return IStreamType.FlagMatchers.isType4096Group(getRoomType());
    }

    protected void showNotice(String notice) {
        updateIncomeValue(notice, false);
    }

    protected void setFromPipMode(boolean fromPipMode) {
        // The PiP flag is kept in firstLoad and returned by isFromPipMode.
        firstLoad = fromPipMode;
    }

    protected void disableInputMode() {
    }

    protected void showToast(String message) {
        ToastUtils.makeText(this, message, 0).show();
    }

    public boolean isYoutubeRoom() {
        return IStreamType.FlagMatchers.isType131072(getRoomType());
    }

    protected void onRoomTypeChanged(int roomtype) {

    }

    /**
     * 游戏直播
     */
    protected boolean isGameRoomType() {
        // This is the same test as isLudoRoomType. Both match room type 128 only.
        return getRoomType() == 128;
    }

    public void showUserInfo(UserInfoParams userInfoParams) {
        showUserInfoDialog(userInfoParams, true);
    }

    protected boolean isPipAllowed() {
        return false;
    }

    public String getCountry() {
        // This returns an empty string, never null, when stream info has not arrived.
        if (streamInfo == null)
            return "";

        return streamInfo.country;
    }

    public boolean isLudoRoomType() {
        return 128 == getRoomType();
    }

    protected void handleRtmMessage(RTMMessage msg) {
        FamilyInfoFiller.fillRtmFamilyInfo(msg, getCastUserInfo(), isCast());
    }

    public abstract void onStatusChanged(int status);

    protected abstract PartyLiveFragment getPartyLiveFragment();

    public void onCastFlagChanged(Boolean flag) {
        // A null flag is ignored, and operate data is refreshed only for a real value.
        if (flag == null)
            return;

        refreshLiveOperateData();
    }

    public abstract View getTopBarView();

    protected int getViewerLimit(int pageIndex) {
        return 0;
    }

    /**
     * This returns the live map itself, not a copy. It is a ConcurrentHashMap, so callers may read
     * it while other threads update it.
     */
    public synchronized Map<Long, Integer> getUserVolumes() {
        return guestRanks;
    }

    protected void onBackgroundHook() {
    }

    protected abstract YoutubePlayFragment getYoutubeFragment();

    protected abstract void handleMessage2(Message msg);

    public boolean consumeRtmEvent(GiftSendMessage stream) {
        return false;
    }

    public void onSettingsChanged() {
    }

    protected void applyWindowInsets(final View mainContainer, @Nullable final View topBar, @Nullable final View contentView, @Nullable final WindowInsetsHelper.OnWindowInsetsListener insetsListener) {
        WindowInsetsHelper.applyInsetsListeners(mainContainer, false, null, new WindowInsetsHelper.OnWindowInsetsListener() {
            @Override
            public void onTargetSize(int top, int bottom) {
                if (insetsListener != null) {
                    insetsListener.onTargetSize(top, bottom);
                }

                // Insets are applied only in portrait and only when the top inset is non-zero. The
                // listener above has already been told either way.
                if (isPortraitMode() && top != 0) {
                    if (topBar != null) {
                        ViewGroup.MarginLayoutParams topBarParams = (ViewGroup.MarginLayoutParams) topBar.getLayoutParams();

                        if (topBarParams.topMargin != top) {
                            topBarParams.topMargin = top;
                        }
                    }

                    //find total layout y and topbar layout
                    int contentOffset = 0;

                    if (totalView != null && contentView != null) {
                        int bottomY = totalView.getMeasuredHeight();
                        int height = contentView.getMeasuredHeight();

                        // Both heights must be measured. Before the first layout one is 0 and no
                        // offset is used.
                        if (height > 0 && bottomY > 0) {
                            // This centres the content against the viewer list. For example, a
                            // list 120 px tall and content 80 px tall give an offset of (120 - 80)
                            // / 2 = 20.
                            contentOffset = (bottomY - height) / 2;
                        }
                    }

                    if (contentView != null) {
                        ViewGroup.MarginLayoutParams contentviewParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
                        // A negative offset, from content taller than the list, is clamped to 0.
                        // The content's top margin never goes above the status inset.
                        int contentTop = top + Math.max(contentOffset, 0);

                        // The margin is written only when it differs, so repeated inset callbacks
                        // with the same values leave the params untouched.
                        if (contentviewParams.topMargin != contentTop) {
                            contentviewParams.topMargin = contentTop;
                        }
                    }
                }
            }

            @Override
            public void onOriginalInsets(Insets insets) {
                WindowInsetsBridge.onApplyWindowInsets(this, insets);
            }
        });
    }

    protected void updateIncomeValueEmpty(String on, long top) {
    }

    protected void onRoomBroadcast(long fromUid, String uname, String msg, String aimUname) {
    }

    @Override
    public boolean checkIsNeedHideOpera() {
        return false;
    }

    @Override
    public void clearPKUI() {
        RoomHelper.joinRoom(this);
    }

    @Override
    public void closeCastLive() {
        RoomHelper.leaveRoom(this);
    }

    protected void onUserStateChanged(long luid, int flag) {
    }

    @Override
    public void doManageUser(UserLiteInfo userInfo) {
        LiveShowHelper.addUser(this, userInfo);
    }

    protected void onGiftCountChanged(long luid, int styleType) {
    }

    abstract void resetRoomState();

    @Override
    public String getCurStreamUrl() {
        return RoomHelper.getRoomCover(this);
    }

    @Override
    public ILiveControlManager getLiveControlManger() {
        return agentManager;
    }

    @Override
    public long getLiveUid() {
        return LiveShowHelper.getLiveUid(this);
    }

    @Override
    public IMeLivePlayer getMeLivePlayer() {
        return RoomHelper.getMeLivePlayer(this);
    }

    @Override
    public int getRoomType() {
        return RoomTypeResolver.getRoomType(this);
    }

    @Override
    public long getStartTime() {
        return RoomHelper.getAnchorUid(this);
    }

    @Override
    public void hideInputMethod() {
        LiveShowHelper.start(this);
    }

    @Override
    public boolean isCast() {
        return LiveShowHelper.isCast(this);
    }

    @Override
    public boolean isFromPipMode() {
        return firstLoad;
    }

    @Override
    public boolean isGiftPanelShown() {
        GiftPanelRoot root = giftPanelRoot;
        // This is false when the gift panel has not been created yet.
        return root != null && root.isPanelShown();
    }

    @Override
    public boolean isLudoPlaying() {
        // Ludo counts as playing exactly while its container exists and is visible.
        return containerLayout != null && containerLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isNormalOrPkRoom() {
        return LiveShowHelper.isCameraOn(this);
    }

    @Override
    public boolean isNormalRoom() {
        return LiveShowHelper.isLinkMicOn(this);
    }

    @Override
    public boolean isPortraitMode() {
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean isSlideScreen() {
        return slideScreen;
    }

    @Override
    public boolean isUserEnterPipMode() {
        return false;
    }

    @Override
    public boolean isZegoRtc() {
        // This is true only when getViewerLimit returns exactly 1. The base class returns 0, so it
        // is false unless a subclass overrides it.
        int viewerLimit = getViewerLimit(getRoomType());

        return viewerLimit == 1;
    }

    protected void loadHoursRankConfig(long roomId) {
        hoursRankPresenter.getHoursRankConfig(roomId, null);
    }

    @Deprecated
    protected void stopPlaybackForPip() {
        // Engine teardown runs on the application thread pool, not the UI thread.
        postToApp(new Runnable() {
            @Override
            public void run() {
                // isUserEnterPipMode is always false in this class, so the full reset is taken
                // unless a subclass overrides it.
                if (isPartyRoom() || isLudoRoomType()) {
                    if (!isUserEnterPipMode()) {
                        RtcManager.getInstance().reset();
                    } else {
                        // The listener is unregistered before the engine is destroyed so no
                        // callbacks reach this activity during teardown.
                        if (rtcEngine != null) {
                            rtcEngine.unRegisterEngineListener(rtcEngineListener);
                        }

                        // Only the engine matching the current wrapper type is destroyed. Any
                        // other IRtc implementation is left running.
                        if (rtcEngine instanceof AgoraRtcEngineWrapper) {
                            RtcManager.getInstance().destroyVideoEngine();
                        } else if (rtcEngine instanceof ZegoRtcEngine) {
                            RtcManager.getInstance().destroyAudioEngine();
                        }
                    }
                } else {
                    RtcManager.getInstance().reset();
                }
            }
        });
    }

    protected void setHoursRankStatus(long roomId, long uid) {
        hoursRankPresenter.initHoursRankStatus(roomId, uid);
    }

    protected void onCleanup() {
    }

    public void onStreamInfoUpdated(StreamInfo streamInfo) {
    }

    @Override
    public void onAgentOk() {
        // The agent callback may come from a background thread, so the user card is dismissed on
        // the UI thread.
        runOnUiThread(() -> {
            dismissUserInfo();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAtMessageEvent(AtMessageEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBorderInfoEvent(BorderInfoEvent event) {
        onRoomReady2();
    }

    @Override
    public void onCloseGuardDialog() {
        dismissGuideDialog();
    }

    @Override
    public void onGetAgents() {
        // This requires agentManager to be set before the agent list is delivered.
        isAgent = agentManager.isAgent(LoginCache.getUid());
    }

    @OnClick({2131299719, 2131299701})
    public void onMultiViewSwitcherClick(View view) {
        refreshHoursRankState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onShowBroadcast(String broadcastMessage) {
        showGiftSenderInfo(broadcastMessage, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowGiftBagEvent(ShowGiftBagEvent giftBagEvent) {
        openGiftPanelIfAllowed();
    }

    @OnClick(2131296880)
    @Nullable
    public void onShowMoreMsgClick() {
        reactionView.showMoreMessages();
    }

    @Override
    public void openWishTask() {
        leaveRoom();
    }

    protected void initRtcListener() {
        rtcEngineListener = new IRtc.RtcEngineListener() {
            @Override
            public void onRequestToken() {
                // Each token request builds a new presenter bound to this activity's lifecycle.
                ITokenPresenter tokenPresenter = new TokenPresenter(getLifecycle());
                boolean isCast = isCast();
                // pageIndex == 0 is passed as the flag for the first page.
                tokenPresenter.requestNewToken(isCast, pageIndex == 0, roomId, new ITokenPresenter.OnTokenRefreshListener() {
                    @Override
                    public void onRefreshAgoraToken(String newToken) {
                        // The engine may already be released by the time the token arrives. In
                        // that case the new token is dropped.
                        if (rtcEngine != null) {
                            rtcEngine.renewToken(newToken);
                        }
                    }
                });
            }

            @Override
            public void onAudioVolumeIndication(final List<VoicerBean> speakers) {
                // Volume callbacks arrive off the UI thread, and the fragments and panels below
                // are views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LiveShowActivity.this.isPartyRoom()) {
                            // While the activity is paused, speaker updates go to the YouTube
                            // fragment instead of the party fragment.
                            if (!isActivityPaused && partyLiveFragment != null) {
                                partyLiveFragment.updateVoicers(speakers);
                            } else if (isActivityPaused && youtubePlayFragment != null) {
                                youtubePlayFragment.updateVoicers(speakers);
                            }
                        }

                        if (LiveShowActivity.this.isLudoRoomType() && LiveShowActivity.this.radioWavePanel != null && speakers != null) {
                            // The panel gets the loudest speaker's volume. For example, volumes
                            // 30, 85 and 12 give 85. An empty list, or only non-positive volumes,
                            // gives 0.
                            int maxVolume = 0;

                            for (VoicerBean voicerBean : speakers) {
                                if (voicerBean.volume > maxVolume) {
                                    maxVolume = voicerBean.volume;
                                }
                            }
                            LiveShowActivity.this.radioWavePanel.setMaxVolume(maxVolume);
                        }
                    }
                });
            }

            @Override
            public void onFirstRemoteVideoDecoded(String channelId, String streamId, int width, int height) {
                RtcEngineListenerStubs.onFirstRemoteVideoDecoded(this, channelId, streamId, width, height);
            }

            @Override
            public void onJoinChannelExSuccess(String channel, int uid) {
                RtcEngineListenerStubs.onJoinChannelExSuccess(this, channel, uid);
            }

            @Override
            public void onJoinChannelSuccess(String channel, int uid) {
                RtcEngineListenerStubs.onJoinChannelSuccess(this, channel, uid);
            }

            @Override
            public void onLeaveChannel() {
                RtcEngineListenerStubs.onLeaveChannel(this);
            }

            @Override
            public void onRequestToken(String channel, String token) {
                RtcEngineListenerStubs.onRequestToken(this, channel, token);
            }

            @Override
            public void onRtcTransformState(double first, double second) {
                RtcEngineListenerStubs.onRtcTransformState(this, first, second);
            }

            @Override
            public void onStreamMessage(int uid, long streamId, byte[] data) {
                RtcEngineListenerStubs.onStreamMessage(this, uid, streamId, data);
            }

            @Override
            public void onStreamPlayerStop(long streamId, long uid) {
                RtcEngineListenerStubs.onStreamPlayerStop(this, streamId, uid);
            }

            @Override
            public void onUserJoined(int uid) {
                RtcEngineListenerStubs.onUserJoined(this, uid);
            }

            @Override
            public void onUserMuteVideo(int uid, boolean muted) {
                RtcEngineListenerStubs.onUserMuteVideo(this, uid, muted);
            }

            @Override
            public void onUserOffline(int uid, String reason) {
                RtcEngineListenerStubs.onUserOffline(this, uid, reason);
            }

            @Override
            public void onVideoSizeChanged(String streamId, boolean isLocal, long uid, int width, int height, int rotation) {
                RtcEngineListenerStubs.onVideoSizeChanged(this, streamId, isLocal, uid, width, height, rotation);
            }
        };
    }

    @Override
    public void pauseVideoPlayer() {
        RoomHelper.startLive(this);
    }

    @Override
    public void playStream(String url, boolean hasAnchor, boolean isH265) {
        RoomHelper.playStream(this, url, hasAnchor, isH265);
    }

    protected void initHoursRankCallback() {
        hoursRankPresenter.setOnHoursRankMsgCallback(new HoursRankContract.OnHoursRankMsgCallback() {

            private View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshHoursRankState();
                }
            };

            private void updateSwitcherTexts(@NonNull String[] msgList) throws Exception {
                final int length = msgList.length;
                // This skips the trailing non-message child. Extra messages beyond the number of
                // views are ignored.
                final int viewLen = mViewSwitcher.getChildCount() - 1;
                for (int i = 0; i < viewLen; i++) {
                    TextView txt = (TextView) mViewSwitcher.getChildAt(i);
                    if (txt != null && i < length) {
                        txt.setText(msgList[i]);
                    }
                }
            }

            @Override
            public void onMsgChanged(int msgHoursType, String[] msgList) {
                // Updates are dropped while the hours rank is closed, in landscape, or when no
                // message list arrives.
                if (!hoursRankPresenter.isOpen()) {
                    return;
                }
                if (isLandScreen()) {
                    return;
                }

                if (msgList == null) {
                    return;
                }
                try {
                    if (mViewSwitcher == null) {
                        return;
                    }
                    // The switcher's tag holds the hours-rank type of the messages it currently
                    // shows.
                    mViewSwitcher.setTag(msgHoursType);

                    Animation animation = mViewSwitcher.getInAnimation();
                    if (animation != null) {
                        // If the switcher has an in-animation, it is stretched to 1200 ms for each
                        // message change.
                        animation.setDuration(1200);
                    }

                    // Pending switcher callbacks are cleared before the children are rebuilt, so a
                    // queued update does not run against views being added or removed.
                    removeSwitcherCallbacks();

                    // 增加控件，减少了才删除控件
                    int diff = msgList.length - (mViewSwitcher.getChildCount() - 1);
                    if (diff >= 0) {
                        for (int i = 0; i < diff; i++) {
                            TextView hoursRankTextView = createRankTextView(-1);
                            hoursRankTextView.setOnClickListener(clickListener);
                            // New views go in at index 0 so that the trailing non-message child
                            // stays last.
                            mViewSwitcher.addView(hoursRankTextView, 0);
                        }
                    } else {
                        for (int i = 0, removeSize = Math.abs(diff); i < removeSize; i++) {
                            // Surplus message views are removed from the front, which also keeps
                            // the trailing child in place.
                            mViewSwitcher.removeViewAt(0);
                        }
                    }

                    // This fills the first min(messages, message views) children. After the
                    // add/remove above, the two counts are equal.
                    updateSwitcherTexts(msgList);

                    final int textViewLen = mViewSwitcher.getChildCount() - 1;

                    // 切换的显示框高度
                    selectedIndex = mViewSwitcher.getHeight();
                    // The height is 0 before the switcher is laid out. It is then measured
                    // explicitly so a usable value is stored.
                    if (selectedIndex == 0) {
                        mViewSwitcher.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        selectedIndex = mViewSwitcher.getMeasuredHeight();
                    }

                    // 每条直播间排行消息的宽度
                    for (int i = 0; i < textViewLen; i++) {
                        TextView txt = (TextView) mViewSwitcher.getChildAt(i);
                        txt.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // Each message view's tag holds its measured width, for use when the
                        // messages are scrolled into view.
                        txt.setTag(txt.getMeasuredWidth());
                    }

                    // 将直播间排行消息滚动显示出来
                    postSwitcherUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public abstract void onPrepareLive();

    public abstract void onLiveEnded();

    @Override
    public void releaseVideoPlayer() {
        RoomHelper.resumePlayer(this);
    }

    protected void postToApp(Runnable runnable) {
        StreamingApplication.executeOnThreadPool(runnable);
    }

    @Override
    public void setGoneSuggestBizLayer() {
        LiveShowHelper.showLoading(this);
    }

    @Override
    public void showFaceUnityMagicSticker() {
        LiveShowHelper.hideLoading(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFamilyHomeEvent(FamilyDialogEvent event) {
        openFamilyHome();
    }

    @Override
    public void showHeartBeatParentDialog() {
        LiveShowHelper.pause(this);
    }

    @Override
    public void showInviteHeartBeatDialog() {
        LiveShowHelper.resume(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showRoomBottomEvent(RoomBottomEvent event) {
        showRoomOperateDialog();
    }

    @Override
    public void showSuggestList() {
        RoomHelper.hideLoading(this);
    }

    @Deprecated
    protected void reportEvent(String event) {
        reportEvent(event, 0L);
    }

    @Override
    public void updateShareAwardEnable(boolean hasShared) {
        shareAwardEnabled = hasShared;
    }

    protected void onViewerCountChanged(int totalviewer) {
    }
}
