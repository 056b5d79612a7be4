package chat.meme.inke.activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import butterknife.BindView;

import agent.AgentManager;
import cache.StringLruCache;
import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.parameter.BanUserParams;
import chat.meme.inke.bean.parameter.StreamId;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.emoji.EmojiRootPanel;
import chat.meme.inke.emoji.OnMemeEmojiItemClick;
import chat.meme.inke.game.cocos_game.ludo.LudoLifecycleCallback;
import chat.meme.inke.gift.GiftPanelRoot;
import chat.meme.inke.gift.IGiftCommunication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.groupchat.ui.GroupChatEntranceView;
import chat.meme.inke.groupchat.ui.SeatView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.knight.GuideDialog;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.biz_layers.RedPackageLayer;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.guest.GuestAdapter;
import chat.meme.inke.live.panel.CaAPanel;
import chat.meme.inke.live.user_card.UserInfoDialog;
import chat.meme.inke.livehouse.IBroadcastBridge;
import chat.meme.inke.manager.BarrageManager;
import chat.meme.inke.manager.RedEnvelope2Manager;
import chat.meme.inke.manager.TigerCounterManager;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.operate_activity.bean.ActOperaLiveRoomExtension;
import chat.meme.inke.operate_activity.op_presenter.LiveRoomOperatePresenter;
import chat.meme.inke.operate_activity.room_view.bottom.RoomOperateBottomDialog;
import chat.meme.inke.operate_activity.room_view.right.RoomLooperOperateView;
import chat.meme.inke.party.live.PartyLiveFragment;
import chat.meme.inke.poke.PokeDialog;
import chat.meme.inke.ranks.view.ContributionActivity;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.DrawableFactory;
import chat.meme.inke.utils.LoginCache;
import chat.meme.inke.view.GiftSenderInfoView;
import chat.meme.inke.view.LevelGiftBroadCastView;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.MultiViewSwitcher;
import chat.meme.inke.view.SoftKeyboardStateHelper;
import chat.meme.inke.view.TouchEventDelegateView;

import api.InkeApi;
import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.model.NullableIntHolder;
import imaging.ImageRequestOptions;
import java.util.List;

import app.util2.DisplayUtil;
import app.room.layer.LayerManager;
import logging.Logger2;
import org.greenrobot.eventbus.EventBus;
import app.pip.util.PipManager;
import rx.Subscription;
import app.scheduler.Schedulers;
import app.stats.StatPeriod;
import toast.ToastUtils;
import app.tourist.TouristManager;
import uischeduling.MainSchedulers;
import viewfinder.ViewFinder;

public abstract class LiveShowActivity extends BaseActivity implements ILiveControlCallback,
        LiveShowInterface, TextRTMManager.KickoutListener, GuardManager.GuardListener,
        IBroadcastBridge, LiveRoomCommunication, IGiftCommunication, Observer<IGiftItem>, LudoLifecycleCallback,
        TouchEventDelegateView.OnDelegateTouchListener, OnMemeEmojiItemClick {

    public String roomCode;
    public int roomTypeCode = 113;
    public String title;
    public PartyLiveFragment partyLiveFragment;
    public boolean isLoaded = false;
    protected volatile long lastActiveTime;
    protected StreamInfo streamInfo;
    @Nullable
    public StreamFeed streamFeed2;
    protected CloudControlVM cloudControlVm;
    public TigerCounterManager roomManager;
    protected RedPackageLayer redPackageLayer;
    @Nullable
    public BarrageManager liveManager2;
    @Nullable
    public GroupChatEntranceView groupChatEntranceView;
    protected GuestAdapter guestAdapter;
    @Nullable
    LevelGiftBroadCastView levelGiftBroadcastView;
    protected boolean isActivityPaused;
    protected UserInfoDialog userInfoDialog;
    protected GiftPanelRoot giftPanelRoot;
    public ActOperaLiveRoomExtension operateExtension;
    public LiveRoomOperatePresenter operatePresenter = new LiveRoomOperatePresenter(getLifecycle());
    public RoomOperateBottomDialog bottomOperateDialog;
    public EmojiRootPanel emojiPanel;
    protected AgentManager agentManager;
    protected PokeDialog pokeDialog;

    protected boolean isDestroyed;
    protected long roomId;
    protected int pageIndex;
    protected boolean loaded;
    @Nullable
    protected SoftKeyboardStateHelper softKeyboardHelper;
    protected List<LiveRoomActBean> liveRoomActBeans2;
    @BindView(R.id.live_name)
    @Nullable
    TextView casterName;

    @BindView(R.id.live_room_switcher_root)
    MultiViewSwitcher mViewSwitcher;

    @BindView(R.id.party_container)
    public FrameLayout partyContainer;
    @BindView(R.id.reaction_wrap)
    ViewGroup reactionPanel;
    @BindView(R.id.left_room_operate_view)
    @Nullable
    RoomLooperOperateView roomLeftOperateView;
    View contentView;

    @BindView(R.id.live_room_switcher_iv)
    @Nullable
    ImageView mViewSwitcherLeftIcon;

    @BindView(R.id.live_room_switcher_level)
    LevelView mViewSwitcherLevel;

    @Nullable
    @BindView(R.id.live_portrait)
    MeMeDraweeView portraitView;

    @Nullable
    GiftSenderInfoView giftSenderInfoView;

    @Nullable
    FrameLayout containerLayout;

    private Subscription giftSubscription;

    private CaAPanel caAPanel;

    /**
     * Holds a drawable resource id, not a room state. It is 0 until the first income update.
     */
    private int lastRoomState;
    private boolean shareAwardEnabled;
    private Drawable backgroundDrawable;
    private Drawable placeholderDrawable;
    /**
     * Cached last child of the switcher, dropped on reset.
     */
    private TextView rankTextView;
    private Drawable backgroundDrawable2;

    private GuideDialog guideDialog;

    private Subscription liveSubscription;

    /**
     * While true, portrait income updates do not resize the switcher.
     */
    boolean firstEnter = true;
    protected long lastActionTime = 0L;

    protected void updateIncomeValue(String incomeValue, boolean reset) {
        // lastRoomState holds the drawable id last put on the icon, so the image is set only when
        // it actually changes.
        if (lastRoomState != R.drawable.cmn_ic_bbbean_small) {
            if (mViewSwitcherLeftIcon != null) {
                mViewSwitcherLeftIcon.setImageResource(R.drawable.cmn_ic_bbbean_small);
            }
            lastRoomState = R.drawable.cmn_ic_bbbean_small;
        }
        // On reset the old view is zeroed and the reference dropped, so the switcher's current
        // last child is fetched again below.
        if (reset) {
            if (rankTextView != null) {
                rankTextView.setText(getString(R.string.hourtop_entry_tip2) + "0");
            }
            rankTextView = null;
        }
        if (rankTextView == null) {
            try {
                if (mViewSwitcher != null) {
                    // The income view is always taken as the last child of the switcher. The click
                    // listener is attached each time the reference is fetched again.
                    rankTextView = (TextView) mViewSwitcher.getChildAt(mViewSwitcher.getChildCount() - 1);
                    if (rankTextView == null) {
                        return;
                    }
                    rankTextView.setOnClickListener(view -> onViewSwitcherTap(view));
                }
            } catch (Exception e) {
                // A failed lookup, such as a last child that is not a TextView, is logged and the
                // update is dropped.
                Log.e(tag, "updateIncomeValue: ", new IllegalArgumentException("mIncomeTv must not be null!"));
                return;
            }
        }
        // A null income leaves the icon updated but the text untouched.
        if ((rankTextView == null) || (incomeValue == null)) {
            return;
        }

        CharSequence oldText = rankTextView.getText();
        rankTextView.setText(getString(R.string.hourtop_entry_tip2) + incomeValue);

        int measuredWidth = rankTextView.getMeasuredWidth();
        // Measuring is repeated only when the text changed or the value is "0". Otherwise the
        // width from the last layout is reused. A new width is also stored as the view's tag.
        if (!TextUtils.equals(oldText, rankTextView.getText()) || "0".equals(incomeValue)) {
            rankTextView.measure(-1, -1);
            measuredWidth = rankTextView.getMeasuredWidth();
            rankTextView.setTag(measuredWidth);
        }
        if (measuredWidth > 0) {
            // On the first entry in portrait the switcher keeps its own width. After that, or in
            // landscape, it is resized to fit the text.
            if ((!firstEnter) || (isLandScreen())) {
                ViewGroup.LayoutParams layoutParams = mViewSwitcher.getLayoutParams();
                if (layoutParams.width != measuredWidth) {
                    layoutParams.width = measuredWidth;
                    mViewSwitcher.setLayoutParams(layoutParams);
                }
            }
        }
        // In landscape a reset also re-measures once after the next layout pass. The listener
        // removes itself first so it runs only once.
        if ((isLandScreen()) && (reset)) {
            rankTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    rankTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    rankTextView.measure(-1, -1);
                    ViewGroup.LayoutParams layoutParams = mViewSwitcher.getLayoutParams();
                    int measuredWidth = rankTextView.getMeasuredWidth();
                    if (layoutParams.width != measuredWidth) {
                        layoutParams.width = measuredWidth;
                        mViewSwitcher.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    protected void updateStreamerLevel(long level) {
        if (mViewSwitcherLevel != null) {
            mViewSwitcherLevel.setStreamerLevel(level);
        }
    }

    /**
     * 允许时打开礼物面板
     */
    public void openGiftPanelIfAllowed() {
        // Tourists are intercepted and see no panel.
        if (!TouristManager.getInstance().interceptIfTourist(LiveShowActivity.this)) {
            showGiftPanel(true);
            // The tab refresh runs 100 ms later on the main thread, after the panel has been
            // shown. The null check covers a panel cleared in the meantime.
            StreamingApplication.getInstance().getAppExecutors().mainThread().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    if (giftPanelRoot != null) {
                        giftPanelRoot.refreshParentTab();
                    }
                }
            }, 100L);
        }
    }

    protected void hidePartyViews() {
        // Any failure is logged and swallowed, so the steps after the failing one are skipped.
        try {
            partyContainer.setVisibility(View.GONE);
            View seatView = ViewFinder.getInstance().findViewById(R.id.group_chat_seat_view);
            if (seatView != null) {
                seatView.setVisibility(View.INVISIBLE);
            }
            // The group chat entrance is hidden only in Ludo rooms.
            if (isLudoRoomType() && groupChatEntranceView != null) {
                groupChatEntranceView.setVisibility(View.GONE);
            }
            if (partyLiveFragment != null) {
                partyLiveFragment.notifyKaraokeShow();
            }
        } catch (Throwable e) {
            Log.e(tag, "onGameReady: ", e);
        }
    }


    /**
     * 根据房间类型返回缓存的渐变背景
     */
    protected Drawable getBackgroundGradient() {
        // Each gradient is built once, and the same instance is returned on every later call, so
        // any change to its state shows everywhere it is used. Radio rooms get a diagonal
        // two-colour fill. Other rooms get a top-to-bottom fade from transparent to translucent
        // black.
        if (isRadioRoom()) {
            if (placeholderDrawable == null) {
                placeholderDrawable = DrawableFactory.createGradient(GradientDrawable.Orientation.BL_TR,
                        new int[]{0xFF17043C, 0xFF310951});
            }
            return placeholderDrawable;
        } else {
            if (backgroundDrawable == null) {
                backgroundDrawable = DrawableFactory.createGradient(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{0x00000000, 0x73000000});
            }
            return backgroundDrawable;
        }
    }

    public void showEmojiPanel() {
        // The panel is built once. Room type, lastActiveTime and the listener are fixed at that
        // point, and later calls only show it again.
        if (emojiPanel == null) {
            emojiPanel = new EmojiRootPanel();
            emojiPanel.setRoomInfo(getRoomType(), lastActiveTime, false);
            emojiPanel.setMemeClickListener(this);
        }
        emojiPanel.show(getSupportFragmentManager(), "PartyEmojiPanel");
    }

    /**
     * 显示用户信息的弹窗
     */
    public void showUserInfoDialog(UserInfoParams userInfoParams, final boolean checkInvisible) {
        // A null request does nothing.
        if (userInfoParams == null) {
            return;
        }
        // 面板可见时先关闭
        if (caAPanel != null && caAPanel.isVisible()) {
            dismissCaAPanel();
        }
        // The lookup is tied to ON_DESTROY, and its result is dropped if the activity is finishing
        // by then.
        FpnnClient.getUserLiteInfo(this, BaseActivity.ActivityEvent.ON_DESTROY,
                Schedulers.computation(), MainSchedulers.mainThread(), userInfoParams,
                new SimpleSubscriber<ObjectReturn<UserLiteInfo>>(this) {
                    @Override
                    public void onNext(ObjectReturn<UserLiteInfo> response) {
                        super.onNext(response);
                        if (isFinishing()) {
                            return;
                        }
                        UserLiteInfo userInfo = response.getReturnObject(UserLiteInfo.class);
                        if (userInfo == null) {
                            return;
                        }
                        // An unknown uid shows a toast instead of the dialog.
                        if (!PersonalInfoHandler.isValidUid(userInfo.getUid())) {
                            new ToastUtils(LiveShowActivity.this, "The ID is not existing").show();
                            return;
                        }

                        // With checkInvisible set, users whose invisible flag is level one get no
                        // dialog at all.
                        if (checkInvisible && NobilityUtil.isLevelOne(userInfo.getInvisible())) {
                            return;
                        }

                        // Any open dialog is closed before a new one is built, so at most one is
                        // shown. In picture-in-picture the old one is still closed, but no new one
                        // opens.
                        if (userInfoDialog != null && userInfoDialog.isShowing()) {
                            userInfoDialog.dismiss();
                        }
                        if (PipManager.getInstance().isPipActive()) return;
                        // cloudControlVm must be non-null here. Its gift and banner flags are read
                        // once, at creation.
                        userInfoDialog = new UserInfoDialog(
                                LiveShowActivity.this,
                                LiveShowActivity.this,
                                getLiveControlManger(), getStreamFeedId(), userInfo, cloudControlVm.isGiftEnabled(), cloudControlVm.isBannerEnabled()
                        );
                        userInfoDialog.show();
                    }
                });
    }

    /**
     * 设置 seat view 的高度并调整 reaction 面板
     *
     * @param seatViewTop seat view height
     */
    public void resizeSeatView(int seatViewTop) {
        // Despite its name, seatViewTop is used as the seat view's height. The seat view stays
        // invisible while the activity is paused.
        SeatView seatView = (SeatView) ViewFinder.getInstance().findViewById(R.id.group_chat_seat_view);
        if (seatView == null) {
            return;
        }
        seatView.setVisibility(isActivityPaused ? View.INVISIBLE : View.VISIBLE);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) seatView.getLayoutParams();
        params.height = seatViewTop;

        // partyLiveFragment must be set before this is called.
        seatView.bindSeats(partyLiveFragment.groupChatClickListener);

        ViewGroup.LayoutParams rootLayoutParams = reactionPanel.getLayoutParams();
        // Height 0 in a ConstraintLayout means match-constraint. Percent 1 with default 0 lets the
        // reaction panel fill its constraints.
        if (rootLayoutParams instanceof ConstraintLayout.LayoutParams) {
            rootLayoutParams.height = 0;
            final ConstraintLayout.LayoutParams cp = (ConstraintLayout.LayoutParams) rootLayoutParams;
            cp.matchConstraintPercentHeight = 1f;
            cp.matchConstraintDefaultHeight = 0;
        }
    }

    /**
     * 展示送礼者信息
     */
    protected void showGiftSenderInfo(String userName, boolean needMarquee) {
        // The view is looked up once and then kept.
        if (giftSenderInfoView == null) {
            giftSenderInfoView = (GiftSenderInfoView) ViewFinder.getInstance().findViewById(R.id.gift_sender_info_view);
        }
        MarqueeTextView.MarqueeListener listener = null;
        // Only a marquee gets a listener, which dismisses the view when the marquee finishes.
        // Without it the view is not dismissed here.
        if (needMarquee) {
            listener = new MarqueeTextView.MarqueeListener() {
                @Override
                public void startMarqueeShow() {
                }

                @Override
                public void finish() {
                    GiftSenderInfoView senderInfoView = giftSenderInfoView;
                    if (senderInfoView != null) {
                        senderInfoView.dismiss();
                    }
                }
            };
        }
        GiftSenderInfoView senderInfoView = giftSenderInfoView;
        if (senderInfoView != null) {
            senderInfoView.showTextWithOptions(userName, listener, 1, MarqueeTextView.MarqueeMode.Marquee_Times);
        }
    }

    /**
     * 加载头像封面图片
     */
    public void loadPortrait(String portrait) {
        if (null != portraitView) {
            // The portrait is forced to a 34 dp square with 4 dp rounded corners.
            portraitView.getLayoutParams().width = DisplayUtil.dpToPx(34.0F);
            portraitView.getLayoutParams().height = DisplayUtil.dpToPx(34.0F);
            ImageRequestOptions options = new ImageRequestOptions();
            options.setCornerRadius(DisplayUtil.dpToPx(4.0F));
            // An empty or null url loads the default cover as a resource instead of making a
            // network request.
            if (TextUtils.isEmpty(portrait)) {
                ImageLoader.with(portraitView)
                        .options(options)
                        .placeholder(R.drawable.default_cover, ScalingUtils.ScaleType.g)
                        .actualScaleType(ScalingUtils.ScaleType.g)
                        .loadResource(R.drawable.default_cover);
            } else {
                ImageLoader.with(portraitView)
                        .options(options)
                        .placeholder(R.drawable.default_cover,
                                ScalingUtils.ScaleType.g)
                        .load(portrait);
            }
        }
    }

    protected void loadStreamInfo(final long state, final String password) {
        // Any earlier stream-info request is cancelled first, so only the latest call's response
        // updates streamInfo and the room.
        if (giftSubscription != null && !giftSubscription.isUnsubscribed()) {
            giftSubscription.unsubscribe();
        }
        // The state argument is sent as the stream id, together with the password.
        giftSubscription = InkeApi.getInstance().getStreamInfo2(new StreamId(state, password),
                new SimpleSubscriber<ObjectReturn<StreamInfo>>(this, "getStreamInfo") {
                    @Override
                    public void onNext(ObjectReturn<StreamInfo> response) {
                        super.onNext(response);
                        if (isFinishing()) {
                            return;
                        }
                        streamInfo = response.getReturnObject(StreamInfo.class);
                        if (streamInfo == null) {
                            return;
                        }
                        switch (streamInfo.getCode()) {
                            // 100026 puts the room back into its prepare state. The wrong-password
                            // toast shows only when a password was actually sent, so an attempt
                            // without one stays silent.
                            case 100026:
                                onPrepareRoom();
                                if (!TextUtils.isEmpty(password)) {
                                    ToastUtils.makeText(LiveShowActivity.this, LiveShowActivity.this.getString(R.string.passwordroom_passwordincorrect), 1).show();
                                }
                                break;
                            case 100027:
                                EventBus.getDefault().m(new NullableIntHolder(streamInfo.getPayFee()));
                                break;
                            case 100029:
                                // 100029 reads the level limit from streamFeed2, which is
                                // nullable, so the feed must be set before this response arrives.
                                // onError handles this code the same way.
                                onRoomTypeChanged(streamFeed2.getLevelLimit());
                                break;
                            default:
                                // A stream that is not alive sends new users in their first seven
                                // days to the finish view, unless they are the caster. Everyone
                                // else gets layer event 6, the same event onError dispatches for
                                // unknown codes.
                                if (!streamInfo.isAlive()) {
                                    if (PersonalInfoHandler.getCachedUserInfo().isSevenDayInNewUser() && !isCast()) {
                                        openFinishView();
                                    } else {
                                        LayerManager.getInstance().dispatchEvent(6);
                                    }
                                } else {
                                    RtmRoomManager.setSourceType(streamInfo.newLiveRoomType);
                                    // Viewers take pageIndex from the stream info and refresh
                                    // through onStreamInfoUpdated. The caster instead registers
                                    // its RTM room state, forces gifts on, reloads operate data
                                    // and the gift panel, then runs onCleanup.
                                    if (!isCast()) {
                                        pageIndex = streamInfo.sdk;
                                        onStreamInfoUpdated(streamInfo);
                                    } else {
                                        RtmRoomManager.setRoomState(LoginCache.getUid(), state, streamInfo.getRtmGroupId(), true);
                                        cloudControlVm.setGiftEnabled(true);
                                        refreshLiveOperateData();
                                        initGiftPanel();
                                        onCleanup();
                                    }
                                    // Both paths then start the socket with the stream id in both
                                    // arguments, reload room resources, notify the layers and
                                    // clear the string cache.
                                    startNettySocket(streamInfo.getStreamId(), streamInfo.getStreamId());
                                    LiveRoomResourceHelper.getInstance().refreshResourceList(streamInfo.getUid(), streamInfo.getStreamId(), streamInfo.newLiveRoomType);
                                    LayerManager.getInstance().onLiveReady(streamFeed2, streamInfo);
                                    StringLruCache.getInstance().clearCache();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger2.e(e);
                        // Failures follow the success switch: 100029 and 100026 behave as above,
                        // and every other code dispatches layer event 6.
                        switch (errorStatus.code) {
                            case 100029:
                                onRoomTypeChanged(streamFeed2.getLevelLimit());
                                return;
                            case 100026:
                                onPrepareRoom();
                                if (!TextUtils.isEmpty(password)) {
                                    ToastUtils.makeText(LiveShowActivity.this, LiveShowActivity.this.getString(R.string.passwordroom_passwordincorrect), 1).show();
                                    return;
                                }
                                return;
                            default:
                                LayerManager.getInstance().dispatchEvent(6);
                                return;
                        }
                    }
                });
    }

    public void updateReactionPanel(boolean isGameGone) {
        if (reactionPanel == null || reactionPanel.getLayoutParams() == null) {
            return;
        }
        // The panel must sit in a ConstraintLayout, because the cast below relies on it. Height 0
        // means match-constraint.
        ViewGroup.LayoutParams rootLayoutParams = reactionPanel.getLayoutParams();
        rootLayoutParams.height = 0;
        final ConstraintLayout.LayoutParams cp = (ConstraintLayout.LayoutParams) rootLayoutParams;
        // Without a game the panel fills its constraints. With a game it takes 30% of the parent
        // in percent mode, with no top margin.
        cp.matchConstraintPercentHeight = isGameGone ? 1 : 0.3f;
        cp.matchConstraintDefaultHeight = isGameGone ? 0 : 2;
        if (!isGameGone) {
            cp.topMargin = 0;
        }
    }


    /*
     * 禁言或不禁言
     */
    protected void banOrUnbanUser(boolean isAction, final long uid) {
        //禁言
        if (isAction) {
            InkeApi.getInstance()
                    .banUser2(new BanUserParams(roomId, uid), new SimpleSubscriber<Object>(this) {
                        @Override
                        public void onNext(Object response) {
                            super.onNext(response);
                            new ToastUtils((BaseActivity) LiveShowActivity.this,
                                    LiveShowActivity.this.getString(R.string.tip_banned_ok)).show();
                            // The local banned list changes only after the server confirms.
                            agentManager.addBanned(uid);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Only error 100014 shows a failure toast. Other errors get just the
                            // default handling.
                            if (errorStatus.getCode() == 100014) {
                                new ToastUtils(((BaseActivity) LiveShowActivity.this),
                                        LiveShowActivity.this.getString(R.string.operation_failed)).show();
                            }
                        }
                    });
        } else {
            InkeApi.getInstance()
                    .unbanUser2(new BanUserParams(getStreamFeedId(), uid), new SimpleSubscriber<Object>(this) {
                        @Override
                        public void onNext(Object response) {
                            super.onNext(response);
                            new ToastUtils((BaseActivity) LiveShowActivity.this,
                                    LiveShowActivity.this.getString(R.string.tip_unbanned_ok)).show();
                            agentManager.removeBanned(uid);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

    /**
     * 直播间运营数据
     */
    protected void refreshLiveOperateData() {
        if (operatePresenter != null) {
            // 重置数据
            operateExtension = null;
            // 数据回调
            operatePresenter.setCallBack(this.operateViewCallback);
            if (roomLeftOperateView != null) {
                // 关闭轮播资源
                roomLeftOperateView.stopLoop();
            }
            if (streamInfo != null) {
                // Interactive rooms request operate data as type 2048 instead of the room's own
                // type. Without streamInfo nothing is requested.
                if (canInteract()) {
                    operatePresenter.doGetLiveOperateData(streamInfo.getUid(), streamInfo.getStreamId(), 2048);
                } else {
                    // 原房间类型
                    operatePresenter.doGetLiveOperateData(streamInfo.getUid(), streamInfo.getStreamId(), streamInfo.newLiveRoomType);
                }
            }
        }
    }

    /**
     * 初始化红包
     */
    protected void initRedEnvelope() {
        // A new manager is built on every call, with no view, and is bound only when the red
        // package layer exists.
        RedEnvelope2Manager redEnvelope2Manager = new RedEnvelope2Manager(
                null, //View
                roomId,
                lastActiveTime
        );
        if (redPackageLayer != null) redPackageLayer.bindRedEnvelopeManager(redEnvelope2Manager);
    }

    /**
     * 加载直播封面图
     */
    public void loadCoverImage(StreamFeed streamFeed, final MeMeDraweeView iv) {
        // A null feed leaves the view as it is. Otherwise the view is made visible before the
        // cover loads.
        if (streamFeed == null) return;

        if (iv != null) {
            iv.setVisibility(View.VISIBLE);
            ImageLoader.with(iv)
                    .cornerRadius(10)
                    .defaultImage(R.drawable.bg_white)
                    .load(streamFeed.getCoverUrl());
        }
    }

    public String getCasterName2() {
        // Returns "" when the name view is not bound.
        if (casterName == null) {
            return "";
        } else {
            return casterName.getText().toString();
        }
    }

    public void openContributionRank(String url) {
        // Party rooms without a url open the rank with a fixed background image. All other cases
        // pass the url, even when it is empty. The first tab is selected.
        if (isPartyRoom() && TextUtils.isEmpty(url)) {
            startActivity(ContributionActivity.createIntentWithTabsAndResId(this, getLiveUid(),
                    new StatPeriod[]{StatPeriod.TYPE_LIVE_CONTRIBUTOR, StatPeriod.TYPE_30_DAYS, StatPeriod.TYPE_TOTAL},
                    0,
                    R.drawable.bg_cast_party_corver));
        } else {
            startActivity(ContributionActivity.createIntentWithTabsAndUrl(this, getLiveUid(),
                    new StatPeriod[]{StatPeriod.TYPE_LIVE_CONTRIBUTOR, StatPeriod.TYPE_30_DAYS, StatPeriod.TYPE_TOTAL},
                    0,
                    url));
        }
    }
}
