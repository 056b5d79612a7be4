package chat.meme.inke.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import agent.AgentManager;
import butterknife.BindView;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.baoxiang.ui.SelvaNiaFragmentDialog;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.cache.HeartViewCache;
import chat.meme.inke.emoji.EmojiRootPanel;
import chat.meme.inke.emoji.OnMemeEmojiItemClick;
import chat.meme.inke.family.index.FamilyHomeDialog;
import chat.meme.inke.game.cocos_game.ludo.LudoLifecycleCallback;
import chat.meme.inke.game.cocos_game.ludo.LudoStartFragment;
import chat.meme.inke.game.cocos_game.ludo.LudoWebFragment;
import chat.meme.inke.game.h5_game.H5GameDialog;
import chat.meme.inke.gift.GiftPanelRoot;
import chat.meme.inke.gift.GiftVM;
import chat.meme.inke.gift.IGiftCommunication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.sender.GiftSenderFacade;
import chat.meme.inke.gift.sender.TargetVm;
import chat.meme.inke.gift.show.GiftPlayerFragment;
import chat.meme.inke.gift.show.dock.GiftDockFragment;
import chat.meme.inke.groupchat.model.ChatRoomVM;
import chat.meme.inke.groupchat.ui.BottomPartyJoinView;
import chat.meme.inke.groupchat.ui.GroupChatEntranceView;
import chat.meme.inke.groupchat.ui.GroupChatJoinDialog;
import chat.meme.inke.hours_rank.HoursRankContract;
import chat.meme.inke.hours_rank.HoursRankPresenter;
import chat.meme.inke.hours_rank.HoursRankSheetFragment;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.knight.GuideDialog;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.biz_layers.RedPackageLayer;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.core.vm.GlobalVarViewModel;
import chat.meme.inke.live.guest.GuestAdapter;
import chat.meme.inke.live.guest.LandGuestVm;
import chat.meme.inke.live.guest.contirbution.GuestContributionPanel;
import chat.meme.inke.live.panel.CaAPanel;
import chat.meme.inke.live.panel.FontSizeSetPanel;
import chat.meme.inke.live.public_message.fans.LiveRoomFansManager;
import chat.meme.inke.live.translate.TranslatePanel;
import chat.meme.inke.live.user_card.UserInfoDialog;
import chat.meme.inke.live.youtube.ui.YoutubePlayFragment;
import chat.meme.inke.livehouse.IBroadcastBridge;
import chat.meme.inke.manager.BarrageManager;
import chat.meme.inke.manager.TigerCounterManager;
import chat.meme.inke.manager.VipAnimManager;
import chat.meme.inke.operate_activity.bean.ActOperaLiveRoomExtension;
import chat.meme.inke.operate_activity.caster_task.entry.TaskEntry;
import chat.meme.inke.operate_activity.op_presenter.LiveRoomOperatePresenter;
import chat.meme.inke.operate_activity.redpackege.dialog.GrabRedPackageDialog;
import chat.meme.inke.operate_activity.room_view.bottom.RoomBottomGameDialog;
import chat.meme.inke.operate_activity.room_view.bottom.RoomOperateBottomDialog;
import chat.meme.inke.operate_activity.room_view.right.RoomLooperOperateView;
import chat.meme.inke.operate_activity.user_task.UserTaskPanel;
import chat.meme.inke.party.live.PartyLiveFragment;
import chat.meme.inke.party.live.PartyLiveRoomInfoDialog;
import chat.meme.inke.party.store.PartyStoreDialog;
import chat.meme.inke.partyVideo.PartyVideoFragment;
import chat.meme.inke.poke.PokeDialog;
import chat.meme.inke.poke.bean.PokeBean;
import chat.meme.inke.radio.live.RadioWavePanelView;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.PromotionHelper;
import chat.meme.inke.view.GiftSenderInfoView;
import chat.meme.inke.view.LevelGiftBroadCastView;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.MultiViewSwitcher;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.ReactionView;
import chat.meme.inke.view.SoftKeyboardStateHelper;
import chat.meme.inke.view.TouchEventDelegateView;
import chat.meme.inke.view.comboanim.ComboAnimView;
import chat.meme.inke.view.drag.DragScaleView;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;

import finder.ViewFinder;
import noble.NobleManager;
import app.liveroom.operate.LiveRoomOperateView;
import app.prop.VipMarqueeController;
import zalrador.ZalraDorManager;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Subscription;

import tyrantgit.widget.HeartLayout;

/**
 * Abstract base for the live-room screens. It implements the room, gift, Ludo, touch-delegate and
 * emoji callbacks itself, so the activity can be registered directly as each listener, including
 * as the Observer that receives IGiftItem updates.
 */
public abstract class LiveShowActivity extends BaseActivity
    implements ILiveControlCallback, LiveShowInterface, TextRTMManager.KickoutListener, GuardManager.GuardListener,
        IBroadcastBridge, LiveRoomCommunication, IGiftCommunication,
        Observer<IGiftItem>, LudoLifecycleCallback, TouchEventDelegateView.OnDelegateTouchListener,
        OnMemeEmojiItemClick {
    /**
     * Static, so the value is shared by every instance of this activity and lasts as long as the
     * process, not one room.
     */
    public static boolean castExitFlag;
    public StreamFeed streamFeed;
    private Subscription hoursRankSubscription;
    public ActOperaLiveRoomExtension operateExtension;
    private Subscription liveSubscription;
    protected AgentManager agentManager;
    protected boolean shareAwardEnabled;
    private List<LiveRoomActBean> liveRoomActBeans;
    protected long lastActiveTime;
    public UserLiteInfo anchorUserInfo;
    protected List<LiveRoomActBean> liveRoomActBeans2;
    /**
     * Volatile so a write on one thread is seen by readers on others. A read-modify-write such as
     * an increment is still not atomic.
     */
    protected volatile long syncTimestamp;
    GrabRedPackageDialog grabRedPackageDialog;
    public String roomCode;
    private boolean showIndicator;
    public RoomOperateBottomDialog bottomOperateDialog;
    public String roomTitle;
    private int pageIndex;
    public RoomBottomGameDialog roomBottomGameDialog;
    public Handler uiHandler2;
    private CaAPanel caAPanel;
    private H5GameDialog h5GameDialog;
    private FontSizeSetPanel fontSizeSetPanel;
    View contentView;
    protected boolean isBackgrounded;
    protected GuestAdapter guestAdapter;
    NobleManager activityConfig;
    protected VipAnimManager vipAnimManager;
    protected ZalraDorManager liveStateHolder;
    protected GiftPlayerFragment giftPlayerFragment;
    private GuideDialog guideDialog;
    protected GiftPanelRoot giftPanelRoot;
    protected ChatRoomVM chatRoomVm;
    public ComboAnimView comboAnimView;
    private FamilyHomeDialog familyHomeDialog;
    protected LandGuestVm landGuestVm;
    public TigerCounterManager roomManager;
    protected TargetVm targetVm;
    RecyclerView.SimpleOnItemTouchListener touchListener;
    private GuestContributionPanel guestContributionPanel;
    protected GiftVM giftViewModel;
    protected PokeBean currentPoke;
    @Nullable
    protected ImageView portraitBadge;
    protected CloudControlVM cloudControlVm;
    private TranslatePanel translatePanel;
    public GlobalVarViewModel globalVarViewModel;
    SelvaNiaFragmentDialog selvaNiaDialog;
    private Observer<Boolean> booleanObserver;
    private GiftSenderFacade giftSender;
    public long enterTimeMillis;
    protected TaskEntry taskEntry;
    public PartyVideoFragment partyVideoFragment;
    protected UserTaskPanel userTaskPanel;
    VipMarqueeController vipMarqueeController;
    protected String defaultCoverUrl;
    @Nullable public GroupChatEntranceView groupChatEntranceView;
    SimpleDraweeView anchorView;
    protected boolean audioEnabled;
    @Nullable public GroupChatJoinDialog groupChatJoinDialog;
    ImageView moreIconView;
    protected boolean bulletEnabled;
    public PartyLiveFragment partyLiveFragment;
    ImageView backgroundView;
    protected int lastRoomState;
    SimpleDraweeView avatarView;
    protected IRtc rtcEngine;
    @BindView(R.id.achievement_collect_enter) ViewStub achievementCollectStub;
    ImageView sendIconView;
    protected IRtc.RtcEngineListener rtcEngineListener;
    @BindView(R.id.bottom_shadow) @Nullable View bottomMaskView;
    /**
     * A ViewStub can be inflated only once. After inflation it removes itself from its parent and
     * a second inflate throws, so keep the inflated view rather than the stub.
     */
    @BindView(R.id.bottom_share_view_stub) @Nullable public ViewStub bottomShareViewStub;
    @BindView(R.id.btn_show_more_msg) @Nullable View btn_show_more_msg;
    @BindView(R.id.buff_time_stub) @Nullable public ViewStub buffTimeStub;
    @BindView(R.id.bullet_container) @Nullable ViewStub bulletContainerViewStub;
    @BindView(R.id.btn_audience_leave) @Nullable ImageButton buttonLeaveRoom;
    View headerView;
    @BindView(R.id.cast_account) @Nullable TextView castAccountView;
    @BindView(R.id.cast_account_root) @Nullable View castAccountViewRoot;
    @BindView(R.id.live_follow_bg_view) @Nullable View casterFollowBgView;
    @BindView(R.id.live_name) @Nullable TextView casterName;
    @BindView(R.id.combo_anim_view) @Nullable public ViewStub comboAnimViewStub;
    ImageView backgroundImageView;
    protected LegacyPermissionRequest permissionHelper;
    ViewGroup container;
    private int assistType;
    @Nullable BottomPartyJoinView bottomPartyJoinView;
    @BindView(R.id.live_room_portrait_reaction_barrier_for_game) @Nullable Space gameDialogSpace;
    @BindView(R.id.gift_sender_info_view) @Nullable ViewStub giftSenderInfoViewStub;
    @BindView(R.id.gold_donate_tips_stub) @Nullable public ViewStub goldDonateTipsViewStub;
    @BindView(R.id.group_chat_join_container) @Nullable public ViewStub groupChatJoinContainerStub;
    @BindView(R.id.group_chat_seat_view) @Nullable ViewStub groupChatSeatViewStub;
    ImageView firstImageView;
    @BindView(R.id.heart_layout) @Nullable HeartLayout heartLayout;
    public RadioRoomInfoResponse radioRoomInfo;
    @Nullable GiftSenderInfoView giftSenderInfoView;
    @Nullable LevelGiftBroadCastView levelGiftBroadcastView;
    protected StreamInfo streamInfo;
    @Nullable FrameLayout floatContainer;
    @BindView(R.id.krishna_raasleela_stub) @Nullable public ViewStub krishnaRaasleelaStub;
    @Nullable public BarrageManager liveManager2;
    protected RedPackageLayer redPackageLayer;
    @BindView(R.id.level_gift_broadcast_info_view)
    @Nullable ViewStub levelGiftBroadCastViewStub;
    @BindView(R.id.lucky_dock_depend_top) @Nullable View luckDockDependView;
    @BindView(R.id.lucky_dock_view) @Nullable ViewStub luckyDockStub;
    @BindView(R.id.ludo_web_root_stub) @Nullable ViewStub ludoWebViewStub;
    @Nullable
    protected SoftKeyboardStateHelper softKeyboardHelper;
    @BindView(R.id.achievement_notice_stub) ViewStub mAchievementNoticeStub;
    @BindView(R.id.drag_place_holder) DragScaleView mDragScaleView;
    @BindView(R.id.live_room_float_label) View mFloatLabelRoot;
    @BindView(R.id.float_msg_tv) TextView mFloatLabelTv;
    @BindView(R.id.gift_panel_placeholder) @Nullable ViewGroup mGiftPanelPlaceholder;
    @BindView(R.id.prop_broadcast_stub) ViewStub mPropBroadcastStub;
    @BindView(R.id.right_small_room_operate_view) @Nullable public ViewStub mRightSmallOperateStub;
    @BindView(R.id.top_area_exhibition_view) @Nullable public ViewStub mTopAreaExhibitionStub;
    @BindView(R.id.touch_delegate) public TouchEventDelegateView mTouchDelegate;
    @BindView(R.id.live_room_switcher_root) MultiViewSwitcher mViewSwitcher;
    @BindView(R.id.live_room_switcher_iv) @Nullable ImageView mViewSwitcherLeftIcon;
    @BindView(R.id.live_room_switcher_level) LevelView mViewSwitcherLevel;
    @BindView(R.id.live_room_switcher_msg) View mViewSwitcherRoot;
    @BindView(R.id.medal_view) @Nullable MeMeDraweeView medal_view;
    @BindView(R.id.monster_stub) @Nullable public ViewStub monsterStub;
    protected boolean isPendingAction;
    private LudoStartFragment ludoStartFragment;
    public boolean isLandscape;
    public YoutubePlayFragment youtubePlayFragment;
    public PartyLiveRoomInfoDialog partyRoomInfoDialog;
    protected LudoWebFragment ludoWebFragment;
    @BindView(R.id.paged_view) @Nullable public PagedView pagedView;
    @BindView(R.id.party_container) public FrameLayout partyContainer;
    @BindView(R.id.party_horizontal_guest_control) @Nullable
    ViewStub partyHorizontalGuestControlStub;
    @BindView(R.id.party_horizontal_guest_list) @Nullable ViewStub partyHorizontalGuestListStub;
    @BindView(R.id.live_room_party_topic_anim_view) @Nullable public TextView partyTopicAnimView;
    @BindView(R.id.pickSongRecommendView) @Nullable ViewStub pickSongRecommendViewStub;
    @BindView(R.id.pk_mvp_view) @Nullable ViewStub pkMvpViewStub;
    @BindView(R.id.portrait_panel) @Nullable View portraitPanel;
    @BindView(R.id.live_portrait) @Nullable MeMeDraweeView portraitView;
    private Subscription mPropBroadcastSub;
    protected UserInfoDialog userInfoDialog;
    private boolean awardDialogEnable;
    @BindView(R.id.reaction_wrap) ViewGroup reactionPanel;
    @BindView(R.id.reaction_view) ReactionView reactionView;
    @BindView(R.id.live_right_act_view) @Nullable MeMeDraweeView rightActView;
    @BindView(R.id.left_room_operate_view) @Nullable RoomLooperOperateView roomLeftOperateView;
    protected HeartViewCache cacheManager;
    public EmojiRootPanel emojiPanel;
    protected GiftDockFragment giftDockFragment;
    @BindView(R.id.group_radio_container) @Nullable LinearLayout smallGroupRadioContainer;
    @BindView(R.id.group_video_container) @Nullable LinearLayout smallGroupVideoContainer;
    protected LiveRoomOperateView bottomOperateView;
    public PartyStoreDialog partyStoreDialog;
    protected View dimView;
    @BindView(R.id.tarot_stub) @Nullable public ViewStub tarotStub;
    @BindView(R.id.top_shadow) @Nullable View topMaskView;
    @BindView(R.id.total_viewer) @Nullable RecyclerView totalView;
    @BindView(R.id.tv_show_more_msg) @Nullable TextView tv_show_more_msg;
    protected LiveRoomFansManager fansManager;
    private Runnable delayedTask;
    private Drawable backgroundDrawable;
    protected PokeDialog pokeDialog;
    private TextView rankTextView;
    private Drawable backgroundDrawable2;
    @BindView(R.id.vip_room_border_stub) @Nullable public ViewStub vipBorderStub;
    @BindView(R.id.vipviewer_view) ViewGroup vipViewerView;
    protected GroupMessageHandler bridgeListener;
    private Drawable placeholderDrawable;
    @BindView(R.id.wishpool_stub) @Nullable ViewStub wishPoolStub;
    public String title;
    private HoursRankSheetFragment hoursRankSheet;
    private Drawable bottomMaskDrawable;
    @Nullable public StreamFeed streamFeed2;
    protected RadioWavePanelView radioWavePanel;
    protected StreamFeed pendingStreamFeed;
    @BindView(R.id.zego_game_container) @Nullable ViewStub zegoGameContainerStub;
    protected boolean loaded = false;
    public int roomTypeCode = 113;
    protected boolean isLoaded = false;
    public boolean firstLoad = false;
    protected long lastActionTime = 0L;
    protected boolean isPaused = false;
    public boolean isAgent = false;
    boolean firstEnter = true;
    private final HoursRankContract.IPresenter hoursRankPresenter = new HoursRankPresenter();
    /**
     * Field initializers run inside the constructor, so the presenter receives this activity's
     * lifecycle object before onCreate.
     */
    public LiveRoomOperatePresenter operatePresenter = new LiveRoomOperatePresenter(getLifecycle());
    /**
     * Volatile so teardown done on the main thread is visible to work still running on other
     * threads.
     */
    protected volatile boolean isDestroyed = false;
    private PromotionHelper promotionHelper = null;
    protected boolean isChatEnabled = true;
    protected boolean isGiftEnabled = false;
    protected int castRoomMode = 0;
    FrameLayout groupChatContainer = null;

    // Hides the group chat entrance and radio seats while the soft keyboard is open
    protected SoftKeyboardStateHelper.SoftKeyboardStateListener keyboardStateListener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
        // Restores the views hidden in onSoftKeyboardOpened, unless a pause flag swallows this
        // close.
        @Override
        public void onSoftKeyboardClosed() {
            // A set isPaused absorbs exactly one close event. It is cleared and nothing else runs:
            // no onResumeState and no view restore. In a Ludo room the entrance and radio seats
            // then stay hidden until a later close.
            if (isPaused) {
                isPaused = false;
                return;
            }
            // This runs for every room type, ahead of the Ludo-only view restore below.
            onResumeState();
            if (isLudoRoomType()) {
                // The entrance view is looked up lazily by the join container id and cached in the
                // field, so later closes skip the lookup.
                if (groupChatEntranceView == null) {
                    groupChatEntranceView = (GroupChatEntranceView) ViewFinder.getInstance().findView(R.id.group_chat_join_container);
                }
                // The lookup can still return null, for example when the layout has no such view.
                // In that case only the radio seats are restored.
                if (groupChatEntranceView != null) {
                    // The caster always gets the entrance back. Other users get it only when they
                    // are not already seated; a seated user keeps it hidden.
                    groupChatEntranceView.setVisibility(isCast() || !groupChatEntranceView.isSeated() ? View.VISIBLE : View.GONE);
                }
                if (smallGroupRadioContainer != null) {
                    // This forces VISIBLE rather than restoring the earlier visibility, so seats
                    // hidden for another reason reappear on every keyboard close.
                    smallGroupRadioContainer.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            // Opening ignores isPaused and never sets it, so hiding happens on every open in a
            // Ludo room, even when the matching close will be absorbed.
            if (isLudoRoomType()) {
                // Only the cached field is checked here. If it was never found, there is nothing
                // to hide until a close has performed the lookup.
                if (groupChatEntranceView != null) {
                    groupChatEntranceView.setVisibility(View.GONE);
                }
                if (smallGroupRadioContainer != null) {
                    smallGroupRadioContainer.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * Guest id to rank, safe for concurrent reads and writes. The initial capacity of 3 is only a
     * sizing hint, not a limit. ConcurrentHashMap rejects null keys and values, so a put with a
     * null id or rank throws.
     */
    private Map<Long, Integer> guestRanks = new ConcurrentHashMap<>(3);
    protected boolean firstResume = true;
    protected boolean allowShowDialog = true;
}
