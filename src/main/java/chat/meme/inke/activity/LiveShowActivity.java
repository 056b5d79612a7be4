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

import actgift.ActGiftDialog;
import activitytoast.ActivityToastMessage;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;
import androidx.annotation.DrawableRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import api.GiftDrawableCache;
import api.GiftSenderInfo;
import api.InkeApi;
import app.audience.guide.HeadPicGuide;
import app.bullet.BulletPropCache;
import app.config.AppConstants;
import app.config.AppState;
import app.download.DownloadManager2;
import app.download3.HomeGameDownloadManager;
import app.game.notification.TrackPage;
import app.gift.GiftActResp;
import app.gift.GiftEffectResp;
import app.imageloader.ImageLoaderManager;
import app.live.FeedRefresher;
import app.model.BoolHolderB;
import app.model.BoolStringPair;
import app.model.FamilyDialogEvent;
import event.GiftPlayStateEvent;
import app.model.IntHolderM;
import app.model.LongBoolPair;
import app.model.LongHolderB;
import app.model.NullableIntHolder;
import app.model.RedRankHolder;
import app.model.RtmMessageHolder;
import app.model.RtmOperateHolder;
import app.model.StreamActionEvent;
import app.model.StringHolderI;
import app.model.StringIntPair;
import app.model.StringLongPair;
import app.netty.dispatch.DownLinkHeader;
import app.noble.UserProfile;
import app.party.PartyRoomManager;
import app.pip.util.PipManager;
import app.redpacket.RedPackageManager;
import app.room.layer.LayerManager;
import app.room.operate.RoomBottomOperateManager;
import app.room.operate.RoomOperateSpHelper;
import app.rtc.RtcEngineListenerStubs;
import app.rtc.RtcManager;
import app.scheduler.Schedulers;
import app.stats.StatPeriod;
import app.tourist.TouristManager;
import app.tracking.TrackingReporter;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;
import app.youtube.PlayTask;
import app.youtube.YoutubeStopEvent;
import app.youtube.YoutubeSwitchEvent;
import app.youtube.YtPlayInfoHolder;
import butterknife.OnClick;
import cache.StringLruCache;
import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.bean.AgentChangedInfo;
import chat.meme.inke.bean.PromotionInfo;
import chat.meme.inke.bean.parameter.BanUserParams;
import chat.meme.inke.bean.parameter.StreamId;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.TickUserOutReq;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.LiveRightActRsp;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.ViewLiveReponse;
import chat.meme.inke.beauty.BeautyController;
import chat.meme.inke.emoji.database.EmojiItem;
import chat.meme.inke.family.live_bizlayer.FamilyGiftLayer;
import chat.meme.inke.family.live_bizlayer.FamilyMsgLayer;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.Dir;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.cocos_game.GameExtractHelper;
import chat.meme.inke.game.cocos_game.bet_common.BetRtmHandler;
import chat.meme.inke.game.cocos_game.ludo.LudoRtmProcessor;
import chat.meme.inke.game.cocos_game.ludo.model.LudoCreateInfo;
import chat.meme.inke.game.cocos_game.ludo.model.LudoData;
import chat.meme.inke.game.cocos_game.ludo.model.LudoPlayerFull;
import chat.meme.inke.game.home.CocosPlayingData;
import chat.meme.inke.game.in_room.BaseRoomSocialGameBizLayer;
import chat.meme.inke.game.in_room.model.ExtensionInfo;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.show.ChainNode;
import chat.meme.inke.gift.show.GiftPendingQueue;
import chat.meme.inke.gift.show.GiftSize;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.gift.show.dock.GiftDockManager;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.presenter.TokenPresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatEntranceListener;
import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.groupchat.ui.SeatView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.handler.StreamActionHandler;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.knight.GetCurGuardInfoResp;
import chat.meme.inke.live.activity.LiveRoomActivityDialog;
import chat.meme.inke.live.biz_layers.CloudControlBizLayer;
import chat.meme.inke.live.biz_layers.CommonBizLayer;
import chat.meme.inke.live.biz_layers.GameCustodyBizLayer;
import chat.meme.inke.live.biz_layers.LiveRoomOperatingBizLayer;
import chat.meme.inke.live.biz_layers.LiveStatusBizLayer;
import chat.meme.inke.live.biz_layers.PopupGameBizLayer;
import chat.meme.inke.live.biz_layers.ReactionChatBizLayer;
import chat.meme.inke.live.biz_layers.ResolutionBizLayer;
import chat.meme.inke.live.biz_layers.SuperLuckyGiftBizLayer;
import chat.meme.inke.live.broadcast.BroadcastBizLayer;
import chat.meme.inke.live.gaming_live.GamingLiveBizLayer;
import app.model.FamilyEntryEvent;
import chat.meme.inke.live.gold_donate.GoldDonateBizLayer;
import chat.meme.inke.live.guest.GuestAnchorInfo;
import chat.meme.inke.live.heartbeat.HeartbeatBizLayer;
import chat.meme.inke.live.log.LogBizLayer;
import chat.meme.inke.live.monster.MonsterBizLayer;
import chat.meme.inke.live.operate.KrishnaRaasleela.KrishnaRaasleelaBizLayer;
import chat.meme.inke.live.operate.buff_time.BuffTimeBizLayer;
import chat.meme.inke.live.operate.coin_divide.TarotBizLayer;
import chat.meme.inke.live.operate.wishpool.WishPoolBizLayer;
import chat.meme.inke.live.paid.PaidRoomPresenter;
import chat.meme.inke.live.public_message.fans.LiveRoomCommentLimitDialog;
import chat.meme.inke.live.public_message.fans.OnRoomCommentLimitListener;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.live.red_pack.RedPackBizLayer;
import chat.meme.inke.live.red_pack.model.RedPackBundleObj;
import chat.meme.inke.live.red_pack.ui.RedPackSetLiveAct;
import chat.meme.inke.live.share.ShareBizLayer;
import chat.meme.inke.live.youtube.bizlayer.YoutubeListBizLayer;
import chat.meme.inke.live.youtube.request.YTPlayInfo;
import chat.meme.inke.log.IKibana;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.manager.LiveDataManager;
import chat.meme.inke.manager.RedEnvelope2Manager;
import chat.meme.inke.manager.RoomPanelManager;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.manager.wheel.AwardInfo;
import chat.meme.inke.manager.wheel.LuckyWheelView;
import chat.meme.inke.netty.NettySocketManager;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.operate_activity.OperateVM;
import chat.meme.inke.operate_activity.bean.BottomOperateResponse;
import chat.meme.inke.operate_activity.bean.GetLiveRoomListEventResponse;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.operate_activity.caster_task.TaskRtmProcessor;
import chat.meme.inke.operate_activity.caster_task.model.rtm.TaskUpdateAct;
import chat.meme.inke.operate_activity.op_presenter.IOperateService;
import chat.meme.inke.operate_activity.redpackege.bean.RedPackageInfoResponse;
import chat.meme.inke.operate_activity.room_view.bottom.BottomOperatePresenter;
import chat.meme.inke.operate_activity.room_view.bottom.IBottomOperateService;
import chat.meme.inke.operate_activity.room_view.bottom.OnBottomItemClickListener;
import chat.meme.inke.operate_activity.room_view.bottom.OnBottomOperateClickListener;
import chat.meme.inke.operate_activity.vote.VoteController;
import chat.meme.inke.party.cast.OnPartyListener;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.pk.proto.SendMsgParams;
import chat.meme.inke.pk2.heart.HeartBeatManagerNew;
import chat.meme.inke.poke.PokeNodeExtension;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.ranks.model.IRankUser;
import chat.meme.inke.ranks.model.RankUserBrief;
import chat.meme.inke.ranks.model.RankUserEntry;
import chat.meme.inke.ranks.presenter.BaseRankPresenter;
import chat.meme.inke.ranks.view.ContributionActivity;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.rtm.ActivityNoticeMessage;
import chat.meme.inke.rtm.BroadcastGroupCallback;
import chat.meme.inke.rtm.BusinessMessage;
import chat.meme.inke.rtm.GiftSendMessage;
import chat.meme.inke.rtm.LiveControlMessage;
import chat.meme.inke.rtm.MessageCache;
import chat.meme.inke.rtm.MessageWithBadge;
import chat.meme.inke.rtm.NewComerMessage;
import chat.meme.inke.rtm.PromotionInfo2;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TicketsMessage;
import chat.meme.inke.rtm.ViewerCardInfo;
import chat.meme.inke.rtm.ViewerListMessage;
import chat.meme.inke.screenshot.ViewCaptureHelper;
import chat.meme.inke.theme.skin.SkinHelper;
import chat.meme.inke.theme.skin.SkinRes;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.NinePatchHelper;
import chat.meme.inke.utils.ScreenshotSaver;
import chat.meme.inke.utils.SpringAnimations;
import chat.meme.inke.utils.UserSettingsHelper;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.utils.report.MessageModel;
import chat.meme.inke.utils.timer.TimerManager;
import chat.meme.inke.view.BroadcasterLevelChangeDialog;
import chat.meme.inke.view.WindowInsetsBridge;
import chat.meme.inke.view.WindowInsetsHelper;
import chat.meme.inke.view.dialog.ConfirmDialog;
import chat.meme.inke.view.dialog.RedPacketDrawRecordDialog;
import chat.meme.mediaplayer.IMeLivePlayer;
import chat.meme.videosdk.audio.VoicerBean;
import chat.meme.videosdk.rtc.AgoraRtcEngineWrapper;
import chat.meme.videosdk.rtc.ZegoRtcEngine;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.thrift.TException;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.utils.permission.PermissionRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import config.DegradeConfig;
import deeplink.DeepLinkUtils;
import dialog.CancelDialogHelper;
import app.util2.ClickThrottle;
import event.BorderConfigRefreshEvent;
import event.RoomBottomEvent;
import event.ShowGiftBagEvent;
import events.GiftTabPhoneClickedEvent;
import events.OperatePanelEvent;
import events.PartySingEvent;
import events.TranslateEvent;
import family.FamilyInfoFiller;
import game.bet.BetManager;
import gift.GiftPoolManager;
import gift.download.GiftDownloadChecker;
import gift.download.GiftDownloadManager;
import gift.download.GiftUrls;
import gift.node.ComerNodeExtension;
import gift2.GiftItemHolder;
import gift3.NamingRightsManager;
import rank.hot.HotRankInfo2;
import idgen.IdGenerator;
import imaging.ImageRequestOptions;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import live.gamenotice.GameRecommendSender;
import live.ui.LiveShowHelper;
import logging.KibanaFactory;
import logging.Logger2;
import lottery.LuckyDrawMessage;
import messagetype.MessageType;
import model.AutoOpenGameEvent;
import model.OpenMoreGameEvent;
import model.GiftPanelToggleEvent;
import model.PendingActionResetEvent;
import events.UserCardEvent;
import operatetip.OperateTipInfo;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import party.karaoke.guard.LeaveLiveGuard;
import callback.PermissionCallback;
import playback.model.PlaylistItem;
import pretty.PrettyPreloadManager;
import push.PushListener;
import rank.hot.RankItem;
import room.RoomHelper;
import roomstate.RoomStateHolder;
import roomtype.RoomTypeResolver;
import rtmgift.RtmGiftDialog;
import rx.Observable;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import scheme.SchemeRouter;
import scheme.SchemeUri;
import sticker.model.StickerActionMessage;
import toast.ToastUtils;
import ui.menu.MenuItem2;
import ui.taskicon.TaskInfo2;
import events.CustodyStateEvent;
import zalrador.StickerHistory;

/**
 * Abstract base for the live-room screens. It implements the room, gift, Ludo, touch-delegate and
 * emoji callbacks itself, so the activity can be registered directly as each listener, including
 * as the Observer that receives IGiftItem updates.
 *
 * Base for live room screens. It wires the operate-activity callbacks, bottom bar clicks and group
 * chat entry shared by host and audience; isCast() separates the two roles throughout.
 *
 * This is the base live-room activity. It holds room state, the RTM filter and listeners, the
 * netty channel entry under key 21 and the bottom sheets shared by host and viewer screens.
 *
 * This is the abstract base for live-room screens. Through these interfaces it receives room
 * control, kick-out, guard, gift, game lifecycle, touch delegation and emoji callbacks.
 *
 * 显示直播间Activity
 *
 * 直播间界面，包含PK、pip及游戏相关的逻辑。
 *
 * 直播间公共基类
 *
 * This is the shared base for live room screens. It gathers room, gift, push, game and touch
 * callbacks in one activity.
 */
public abstract class LiveShowActivity extends BaseActivity
    implements ILiveControlCallback, LiveShowInterface, TextRTMManager.KickoutListener, GuardManager.GuardListener,
        IBroadcastBridge, LiveRoomCommunication, IGiftCommunication,
        Observer<IGiftItem>, LudoLifecycleCallback, TouchEventDelegateView.OnDelegateTouchListener,
        OnMemeEmojiItemClick, PokeDialog.OnCloseLsn {
    /**
     * Static, so the value is shared by every instance of this activity and lasts as long as the
     * process, not one room.
     * This is static, so every instance shares it; nothing in this class resets it.
     */
    public static boolean castExitFlag = false;
    public StreamFeed streamFeed;
    private Subscription hoursRankSubscription;
    /**
     * 底部活动信息
     */
    public ActOperaLiveRoomExtension operateExtension;
    private Subscription liveSubscription;
    @Nullable
    public AgentManager agentManager;
    protected boolean shareAwardEnabled;
    protected List<LiveRoomActBean> liveRoomActBeans;
    /**
     * Volatile so reads from other threads see the latest value. It is passed to the fans manager
     * and the super box dialog.
     * Volatile so a write from another thread is visible where it is passed to the game dialog and
     * the paid-room call.
     */
    protected volatile long lastActiveTime;
    /** 主播信息 */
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
    protected int pageIndex;
    public RoomBottomGameDialog roomBottomGameDialog;
    public Handler uiHandler2;
    private CaAPanel caAPanel;
    /**
     * 游戏容器
     */
    private H5GameDialog h5GameDialog;
    private FontSizeSetPanel fontSizeSetPanel;
  protected View contentView;
    protected boolean isBackgrounded;
    protected GuestAdapter guestAdapter;
    protected NobleManager activityConfig;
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
    /**
     * vip房边框
     */
    @Nullable
    protected ImageView portraitBadge;
    protected CloudControlVM cloudControlVm;
    private TranslatePanel translatePanel;
    public GlobalVarViewModel globalVarViewModel;
    SelvaNiaFragmentDialog selvaNiaDialog;
    private Observer<Boolean> booleanObserver;
    //发送礼物
    private GiftSenderFacade giftSender;
    public long enterTimeMillis;
    protected TaskEntry taskEntry;
    public PartyVideoFragment partyVideoFragment;
    protected UserTaskPanel userTaskPanel;
    VipMarqueeController vipMarqueeController;
    protected String defaultCoverUrl;
    @Nullable public GroupChatEntranceView groupChatEntranceView;
    SimpleDraweeView anchorView;
    protected boolean audioEnabled = true;
    /**
     * 群聊弹窗
     */
    @Nullable public GroupChatJoinDialog groupChatJoinDialog;
    ImageView moreIconView;
    protected boolean bulletEnabled = true;
    public PartyLiveFragment partyLiveFragment;
    ImageView backgroundView;
    /**
     * Holds a drawable resource id, not a room state. It is 0 until the first income update.
     */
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
    /**
     * 锦鲤活动浮层
     */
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
    public boolean isLandscape = false;
  //Youtube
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
    //PK最强助力视图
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
    //礼物Fragment
    protected GiftDockFragment giftDockFragment;
    @BindView(R.id.group_radio_container) @Nullable LinearLayout smallGroupRadioContainer;
    @BindView(R.id.group_video_container) @Nullable LinearLayout smallGroupVideoContainer;
    /**
     * 底部节点控件
     */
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
    /**
     * 戳一下弹窗
     */
    protected PokeDialog pokeDialog;
    /**
     * Cached last child of the switcher, dropped on reset.
     */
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
    public boolean isLoaded = false;
    public boolean firstLoad = false;
    /**
     * Holds the latest positive ticket count written by handleBeansMessage.
     */
    protected long lastActionTime = 0L;
    protected boolean isPaused = false;
    /** 当前用户是否被设置为经纪人（默认 false） */
    public boolean isAgent = false;
    /**
     * While true, portrait income updates do not resize the switcher.
     */
    boolean firstEnter = true;
	// 小时榜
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
     * Holds uid to rank, 1 to 3, for the top three contributors only.
     * Initial capacity 3. Concurrent because it is exposed through getUserVolumes.
     */
    private Map<Long, Integer> guestRanks = new ConcurrentHashMap<>(3);
    protected boolean firstResume = true;
    protected boolean allowShowDialog = true;

    public boolean isPaused2 = false;
    protected long roomId;

    View activeGameView;

    protected boolean isActivityPaused;

    protected RoomStateHolder roomStateHolder;

    protected GroupMessageHandler groupMessageHandler;

    private Subscription operateSubscription;

    private boolean isFloatLabelShowing = false;

    /**
     * Serializes the bottom-view update in showOperateExtension, including removal from
     * liveRoomActBeans. callBackShowBottomView replaces that list without taking this lock.
     */
    private final ReentrantLock operateLock = new ReentrantLock();

    /**
     * 底部标签事件
     */
    IOperateService.IOperateViewCallBack operateViewCallback = new IOperateService.IOperateViewCallBack() {
        // Lazily fetched and cached. The provider returns the same activity-scoped instance either
        // way.
        private OperateVM operateVm;

        public void showOperateExtension(ActOperaLiveRoomExtension extension) {
            if (roomManager != null) {
                roomManager.showValue(roomId, extension.score);
            }
            operateExtension = extension;
            if (fansManager != null) {
                // ViewModelProvider scoped to this activity returns the same OperateVM that
                // callBackOperatorData fills, so the fans manager sees the latest operator data.
                OperateVM vm = new ViewModelProvider(LiveShowActivity.this).get(OperateVM.class);
                fansManager.setOperateData(vm.getRoomListValue().getValue());
                fansManager.setRoomFansInfo(extension.ironFans, lastActiveTime);
            }
            // Show the user task guide message once per user
            if (!isCast() && PreferenceStore2.getInstance().getBoolean("USER_BENEFIT_BANNER")
                    && !PreferenceStore2.getInstance("user_task")
                    .getBoolean(UserManager.getUid() + "_user_task", false)) {
                // The once-only flag is keyed as uid + "_user_task" in the "user_task" store. It
                // is set only after the message is queued, and is never set while the switch is
                // off or on the host side.
                RTMMessage message = new RTMMessage<>(UserManager.getUid(),
                        PersonalInfoHandler.getUserInfo().getNickName(), 0L, "", 0, "");
                message.setUiCategory("guide1");
                message.hasImageBorder = true;
                ReactionResMgr.getInstance()
                        .applyMessageTexts(message, "usertask_entrance_room", "gameroom_notice_bn",
                                SchemeUri.SCHEMA_LIVE_ROOM_USER_TASK.getUri(),
                                PersonalInfoHandler.getUserInfo().getPortraitUrl());
                enqueueMessage2(message);
                PreferenceStore2.getInstance("user_task")
                        .putBoolean(UserManager.getUid() + "_user_task", true);
            }
            try {
                operateLock.lock();
                if (bottomOperateView != null) {
                    // An empty bottomOutsideCode clears the bottom view. A code the view does not
                    // know leaves it untouched.
                    if (!TextUtils.isEmpty(extension.bottomOutsideCode)) {
                        if (bottomOperateView.hasCode(extension.bottomOutsideCode)) {
                            LiveRoomActBean mora = null;
                            if (liveRoomActBeans != null && !liveRoomActBeans.isEmpty()) {
                                for (int n = 0; n < liveRoomActBeans.size(); n++) {
                                    if (TextUtils.equals(liveRoomActBeans.get(n).code, extension.bottomOutsideCode)) {
                                        // The matched bean is removed from liveRoomActBeans, so a
                                        // second call with the same bottomOutsideCode finds
                                        // nothing and clears the view instead of binding again. A
                                        // fresh list from callBackShowBottomView makes it bindable
                                        // again.
                                        mora = liveRoomActBeans.remove(n);
                                        break;
                                    }
                                }
                            }
                            bottomOperateView.setOnBottomOperateClickListener(bottomClickListener);
                            // Only MORA and DICE beans get the agent manager. Other codes are
                            // bound without it.
                            if (mora != null && (TextUtils.equals(mora.code, LiveRoomJumpType.MORA.toString())
                                    || TextUtils.equals(mora.code, LiveRoomJumpType.DICE.toString()))) {
                                bottomOperateView.setControlManager(agentManager);
                            }
                            if (mora != null) {
                                bottomOperateView.bind(mora, buildWheelShareData());
                            } else if (bottomOperateView.getChildCount() > 0) {
                                bottomOperateView.clear();
                            }
                        }
                    } else if (bottomOperateView.getChildCount() > 0) {
                        bottomOperateView.clear();
                    }
                }
            } finally {
                operateLock.unlock();
            }
        }

        @Override
        public void callBackOperatorData(GetLiveRoomListEventResponse.LiveRoomListEventData data) {
            if (operateVm == null) {
                operateVm = new ViewModelProvider(LiveShowActivity.this).get(OperateVM.class);
            }
            operateVm.setStringValue(data.signKey);
            operateVm.setRoomListValue(data);
        }

        @Override
        public void callBackShowBottomView(List<LiveRoomActBean> beans, ActOperaLiveRoomExtension moraExtension) {
            // Stored before the null check, so a null list also wipes what showOperateExtension
            // can bind later. loadBottomOperate still runs in that case.
            liveRoomActBeans = beans;
            try {
                if (bottomOperateDialog != null && bottomOperateDialog.isVisible()) {
                    // Dismissal failures are swallowed so the refresh below still runs.
                    bottomOperateDialog.dismissAllowingStateLoss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            loadBottomOperate();
            if (beans == null) {
                return;
            }
            // moraExtension is dereferenced whenever roomManager, fansManager or bottomOperateView
            // is set.
            showOperateExtension(moraExtension);
            // initRedEnvelope runs at most once per callback, on the first red-envelope bean.
            for (LiveRoomActBean bean : beans) {
                LiveRoomJumpType code = bean.activityCode();
                if (code == LiveRoomJumpType.REDENVELOPE_V2 || code == LiveRoomJumpType.JEWEL_RED_PACKET) {
                    initRedEnvelope();
                    break;
                }
            }
            // With an in-room game visible and no bottom dialog, seat views are left as they are.
            if (activeGameView != null && activeGameView.getVisibility() == View.VISIBLE) {
                if (bottomOperateDialog == null) {
                    return;
                }
            }
            updateSeatViewVisibility(false);
        }

        @Override
        public void callBackShowLeftView(List<LiveRoomActBean> beans) {
            if (beans == null || beans.isEmpty()) {
                isFloatLabelShowing = false;
                if (roomLeftOperateView != null && roomLeftOperateView.getVisibility() == View.VISIBLE) {
                    roomLeftOperateView.release();
                    roomLeftOperateView.setVisibility(View.GONE);
                }

                pagedView.removePage(roomLeftOperateView);
            } else {
                // These room types never show the left operate view. The early return leaves
                // isFloatLabelShowing at its previous value.
                if (AppState.FlagMatchers.isType4096Group(getRoomType()) || AppState.FlagMatchers.isType8(getRoomType()) || isMatchedRoomType()) {
                    if (roomLeftOperateView != null && roomLeftOperateView.getVisibility() == View.VISIBLE) {
                        roomLeftOperateView.release();
                        roomLeftOperateView.setVisibility(View.GONE);
                    }
                    return;
                }
                isFloatLabelShowing = true;
                // When interaction is possible, old content is cleared first. The view is re-added
                // and re-initialised just below.
                if (canInteract()) {
                    if (roomLeftOperateView != null && roomLeftOperateView.getVisibility() == View.VISIBLE) {
                        roomLeftOperateView.release();
                        roomLeftOperateView.setVisibility(View.GONE);
                    }
                }
                pagedView.addPage(roomLeftOperateView);
                if (roomLeftOperateView != null) {
                    roomLeftOperateView.setVisibility(View.VISIBLE);
                    roomLeftOperateView.init(LiveShowActivity.this, false, getRoomType());
                    roomLeftOperateView.setData(beans, isCast());
                }
            }
        }

        @Override
        public void callbackYoutubeDisplay(boolean isVisible) {
            // The more icon follows YouTube visibility only in type-8 rooms.
            if (AppState.FlagMatchers.isType8(getRoomType())) {
                if (moreIconView != null) {
                    moreIconView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }
            }
        }

        @Override
        public void callbackLudoGame(String tag, LudoData ludoData) {
            if (ludoData == null) {
                return;
            }
            // Data for another stream is dropped. With no current feed, any stream is accepted.
            if (streamFeed2 != null && streamFeed2.getStreamId() != ludoData.getStreamId()) {
                return;
            }
            int ludoPlayId = ludoData.getLudoPlayId();
            // Only the audience side reacts, and only when the game already has at least one
            // player.
            if (!isCast()) {
                LinkedTreeMap<String, LudoPlayerFull> ludo = ludoData.getLudo();
                if (ludo == null || ludo.size() == 0) {
                    return;
                }
                onLudoCreated("audience", ludoData, ludoData.getGameType(), tag, ludoPlayId, ludoData.isRankOpen());
            }
        }

        @Override
        public void callbackMessageGame(List<LiveRoomActBean> beans) {
            if (!isCast() && beans != null && beans.size() != 0) {
                // Kept in a static field, so the list outlives this activity.
                GameRecommendSender.liveRoomBeans = beans;
                for (LiveRoomActBean bean : beans) {
                    ExtensionInfo ext = JsonUtils.fromJsonString(bean.extension, ExtensionInfo.class);
                    // Each game not yet installed for its version is marked downloading before the
                    // download starts.
                    if (!HomeGameDownloadManager.getInstance().isGameInstalled(ext.getVersion(), ext.getGameId())) {
                        String key = HomeGameDownloadManager.getInstance().buildGameKey(ext.getVersion(), ext.getGameId());
                        HomeGameDownloadManager.getInstance().markDownloading(ext.getVersion(), ext.getGameId());
                        HomeGameDownloadManager.getInstance().downloadGameWithFlags(key, ext.getGameId(), ext.getZipUrl(), ext.getVersion(), false, false);
                    }
                }
            }
        }

        @Override
        public void callBackSpecial(List<LiveRoomActBean> beans) {
            // The second argument is true only for the audience side.
            handleActivities(beans, !isCast());
        }

        /**
         * 是否已结束的界面
         */
        @Override
        public boolean isActivityFinishing() {
            return isFinishing();
        }
    };

    protected OnBottomOperateClickListener bottomClickListener = new OnBottomOperateClickListener() {

        @Override
        public void onUpdateRedPoint() {

        }

        @Override
        public void reloadOperate() {
            refreshLiveOperateData();
        }

        @Override
        public void onItemClick(LiveRoomJumpType code, LiveRoomActBean act) {
            // Clicks arriving after finish() are ignored.
            if (isFinishing()) return;

            if (code == LiveRoomJumpType.LIVE_ROOM_GAME) {
                Object playing = GlobalBizMgr.getInstance().get(5);
                // A game already marked as playing blocks opening another one.
                if (playing instanceof CocosPlayingData && ((CocosPlayingData) playing).isGamePlaying)
                    return;

                if (!TextUtils.isEmpty(act.targetUrl) && SchemeRouter.matchesScheme(act.targetUrl, SchemeUri.SCHEMA_GAME)) {
                    // Strips the game scheme prefix and appends the anchor id with "&", so the
                    // remaining path is expected to carry a query already. For example, "x?a=1"
                    // becomes "x?a=1&anchorId=42".
                    String path = act.targetUrl.substring(SchemeUri.SCHEMA_GAME.length());
                    path += "&anchorId=" + getLiveUid();
                    h5GameDialog = H5GameDialog.newInstance(path, isCast());
                    h5GameDialog.show(getSupportFragmentManager(), "h5_game_dialog");
                }
            } else if (code == LiveRoomJumpType.DICE || code == LiveRoomJumpType.MORA) {
                onResumeState();
                if (reactionView != null) {
                    reactionView.scrollToBottomIfNear();
                }
            } else if (code == LiveRoomJumpType.LUDO) {
                // Checks run in order: party room, host only, YouTube-while-paused, then no other
                // game running. The first failing check shows its toast.
                if (!isPartyRoom()) {
                    ToastUtils.makeText(getApplicationContext(), R.string.event_text_1).show();
                } else if (!isCast()) {
                    ToastUtils.makeText(getApplicationContext(), R.string.partyroom_game_tost1).show();
                } else if (youtubePlayFragment != null && isActivityPaused) {
                    String msg = getString(R.string.party_toast_only);
                    new ToastUtils(getApplicationContext(), msg).show();
                } else {
                    Object playing = GlobalBizMgr.getInstance().get(5);
                    //已经正在进行中
                    if (playing instanceof CocosPlayingData && ((CocosPlayingData) playing).isGamePlaying) {
                        ToastUtils.makeText(getApplicationContext(), R.string.one_game_same_time).show();
                        return;
                    }

                    if (isLudoPlaying() || isInRoomGameVisible()) {
                        ToastUtils.makeText(getApplicationContext(), R.string.one_game_same_time).show();
                        Log.w(tag, "openRbCatPanel: ludo game playing,can't open rb-cat!");
                        return;
                    }

                    if (isCast()) {
                        ludoStartFragment = LudoStartFragment.newInstance();
                        ludoStartFragment.show(getSupportFragmentManager(), "ludo_game_start");
                    }
                }
            } else if (code == LiveRoomJumpType.SELVANIA) {
                // Created once and reused, so the status URL, lastActiveTime and roomId come from
                // the first click.
                if (selvaNiaDialog == null) {
                    selvaNiaDialog = SelvaNiaFragmentDialog.newInstance(NetworkUtils.buildUrl(act.statusUrl), lastActiveTime, roomId);
                }
                selvaNiaDialog.show(getSupportFragmentManager(), "selvaNia");
            } else if (code == LiveRoomJumpType.ROOM_BOTTOM_MORE_GAME) {
                if (bottomOperateDialog != null) {
                    bottomOperateDialog.dismiss();
                }
                showBottomGameDialog();
            } else if (code == LiveRoomJumpType.MULTICHATSHOP) {
                // Reused across clicks like the super box dialog.
                if (partyStoreDialog == null) {
                    partyStoreDialog = PartyStoreDialog.create();
                }
                partyStoreDialog.show(getSupportFragmentManager(), "PartyStoreDialog");
                // Opening the shop turns off its tip flag.
                PreferenceStore2.getInstance().putBoolean("PARTY_STORE_TIP", false);
                AnalyticsTracker.trackBasicEvent("party_shop_click", 0L, 0L, "", "", 0L, "");
            } else if (code == LiveRoomJumpType.MYFAMILY) {
                openFamilyHome();
            } else if (code == LiveRoomJumpType.ALL_ACTIVITY) {//全部活动
                new LiveRoomActivityDialog().show(getSupportFragmentManager(), "allActivity");
            } else {
                // Codes not handled here go to the layer manager.
                LayerManager.getInstance().onTriggerOperation(code, act);
            }
        }
    };

    /**
     * Keys are "<streamId>_<targetId>" and values are epoch milliseconds, as read in
     * isRecentlyRequested.
     */
    private HashMap<String, Long> lastEnterTimes = new HashMap<>();

	/**
	 * Messages are held here while the count is nonzero and flushed by onGreatGiftChanged when it
	 * reaches 0.
	 */
    // 缓存的升级消息
    private List<RTMMessage> pendingMessages = new ArrayList<>();
    private boolean guideShown = false;

    protected IGroupChatEntranceListener groupChatEntranceListener = new IGroupChatEntranceListener() {
        @Override
        public void onShowGroupChatJoinListView() {
            // Tourist blocking is checked before any room-type logic.
            if (TouristManager.getInstance().blockGuestOperation(LiveShowActivity.this)) {
                return;
            }
            // Read as (!party && !videoParty) || isCast: the host and non-party rooms open
            // directly, while the audience in party rooms must request to join.
            if (!isPartyRoom() && !isPartyVideoRoom() || isCast()) {
                showGroupChatJoinDialog();
            } else {
                onShowPermissionDialog();
            }
        }

        @Override
        public void onShowPermissionDialog() {
            String[] permissions;
            String[] permissionNames;
            // Audio only, unless it is a video party or a normal/PK room, which also need the
            // camera. permissionNames stays index-aligned with permissions for the denied dialog.
            if (!isPartyVideoRoom() && !isNormalOrPkRoom()) {
                permissions = new String[]{"android.permission.RECORD_AUDIO"};
                permissionNames = new String[]{getString(R.string.audio_permission)};
            } else {
                permissions = new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"};
                permissionNames = new String[]{getString(R.string.audio_permission),
                        getString(R.string.camera_permission)};
            }
            permissionHelper = LegacyPermissionRequest.create().setActivity(LiveShowActivity.this).setRequestCode(1001)
                    .setPermissions(permissions).setCallback(new PermissionCallback() {
                @Override
                public boolean onDenied(int requestCode, @NonNull List<String> list) {
                    // Reads the field when the callback fires, so the most recent request shows
                    // the denied dialog.
                    LegacyPermissionRequest request = permissionHelper;
                    if (request != null) {
                        request.showRationale(LiveShowActivity.this, getString(R.string.multi_video2) + "\n" + TextUtils.join("\n", permissionNames));
                    }
                    return true;
                }

                @Override
                public void onGranted(int requestCode) {
                    super.onGranted(requestCode);
                    // Granting the permissions opens the join view directly, skipping the request
                    // path.
                    showGroupChatJoinDialog();
                }
            });
            permissionHelper.retryRequest();
        }
    };

    protected boolean disableRecommend;
    private int switcherHeight;
    private int switcherIconRes;
    protected VipAnimManager liveManager;
    @Nullable
    public RoomPanelManager roomPanelManager;

    private int stateCode;

    /**
     * True only between window attach and detach.
     */
    protected boolean attachedToWindow = false;

    private Runnable delayedCleanupTask = this::onExtraClick;
    @Nullable
    FrameLayout containerLayout;

    private Subscription giftSubscription;

    VipMarqueeController eventHolder;
    public RoomOperateBottomDialog roomOperateBottomDialog;
    private Runnable scheduledTask;
    private Drawable defaultTopMaskDrawable;
    private Drawable partyTopMaskDrawable;
    protected StreamFeed currentStreamFeed;

    SimpleDraweeView bannerDraweeView;
    ViewGroup topContainer;
    ImageView toggleIconView;
    protected RadioWavePanelView radioWavePanelView;
    private Runnable pendingRunnable;

    private boolean isCountdown;
    private List<RTMMessage> pendingRtmMessages = new ArrayList<>();

	View coverView;
	ViewGroup contentContainer;
    /**
     * Marked volatile so a change made on one thread is seen by reads on another.
     */
	protected volatile boolean guardEntryShown = false;

  private int currentIndex;

  private Drawable mBackgroundDrawable;

  private TextView mTextViewAllKey;

  View extraView;

  protected String extraText;

  @Nullable
  public LiveDataManager liveDataManager;

  public boolean isReady;

  private Runnable pendingTask;

  public int pageType = 113;

  protected long recordTime = 0L;

    // 排行切换控件的高度
    protected int selectedIndex;

    protected boolean hasUpdatedProposalGiftInfo;

    View mScrContent;
    ActGiftDialog actGiftDialog;
    RtmGiftDialog mGiftDialog;
    private TextView textView;
    /**
     * Volatile so that a change made on one thread is seen on others without locking.
     */
    protected volatile boolean mLoadingShowed = false;
    protected boolean slideScreen = false;
    private List<RTMMessage> cachedRtmMessages = new ArrayList<>();

    /**
     * Static, so the value is shared by every instance of this activity.
     */
    public static boolean isStreamer;
    protected StreamFeed roomStreamFeed;

    ImageView imageView;

    ViewGroup containerView;

    @Nullable
    public chat.meme.inke.manager.MusicPlayManager musicPlayManager;

    public boolean isStarted;

    public LiveShowActivity() {
        // The lambda defers showFollowMessage until the runnable is run; nothing runs at
        // construction.
        delayedRunnable = () -> showFollowMessage();
    }

    private final Runnable switchNextRunnable = new Runnable() {
        private SpringAnimation animation;

        // Rescheduling stops as soon as the activity is finishing, so the five-second loop below
        // never outlives the screen.
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }

            if (mViewSwitcher != null) {
                // Drops any pending tick first so a manual call and a scheduled one never leave
                // two loops posting in parallel.
                mViewSwitcher.removeCallbacks(switchNextRunnable);
                mViewSwitcher.showNext();
                ViewGroup.LayoutParams layoutParams = mViewSwitcher.getLayoutParams();

                if (layoutParams != null) {
                    TextView textView = (TextView) mViewSwitcher.getCurrentView();
                    // A running spring is cancelled so that two animations never write the same
                    // LayoutParams at once.
                    if (animation != null && animation.isRunning()) {
                        animation.cancel();
                    }
                    int offset = 0;
                    // A width cached in the view's tag wins over measuring; only an untagged view
                    // is measured, and only when it has not been laid out yet.
                    Integer tag = (Integer) textView.getTag();
                    if (tag != null) {
                        offset = tag.intValue();
                    } else {
                        if (textView.getWidth() <= 0) {
                            textView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        }
                        offset = textView.getMeasuredWidth();
                    }

                    // Springs the switcher's width toward offset while pinning the height to
                    // switcherHeight on every frame, reapplying the params so each step triggers a
                    // layout.
                    SpringAnimation result = SpringAnimations.createSpringForObject(layoutParams,
                            new FloatPropertyCompat<ViewGroup.LayoutParams>("width") {
                                @Override
                                public void setValue(ViewGroup.LayoutParams object, float value) {
                                    object.width = (int) value;
                                    object.height = switcherHeight;
                                    mViewSwitcher.setLayoutParams(layoutParams);
                                }

                                @Override
                                public float getValue(ViewGroup.LayoutParams object) {
                                    return (float) object.width;
                                }
                            },
                            0.75f, 200F, offset);

                    animation = result;
                    SpringAnimations.startAll(animation);
                }

                int displayedChild;
                try {
                    // A missing or non-Integer tag throws on the cast or unboxing; the catch falls
                    // back to 1, which selects the purple badge.
                    displayedChild = (Integer) mViewSwitcher.getTag();
                } catch (Exception e) {
                    e.printStackTrace();
                    displayedChild = 1;
                }
                int dc = mViewSwitcher.getDisplayedChild();
                int cc = mViewSwitcher.getChildCount();
                // The last child always gets the bean icon; other children get purple when the tag
                // is 1 and pink for any other value.
                switcherIconRes = dc == cc - 1 ? R.drawable.cmn_ic_bbbean_small : (displayedChild == 1 ? R.drawable.hours_rank_badge_purple_16dp : R.drawable.hours_rank_badge_pink_16dp);


                mViewSwitcherLeftIcon.setImageResource(switcherIconRes);
                // The loop keeps itself alive by posting itself again every 5000 ms.
                mViewSwitcher.postDelayed(switchNextRunnable, 5000);
            }
        }
    };

    private boolean lockAcquired = false;

    protected OnBottomItemClickListener bottomItemClickListener = new OnBottomItemClickListener() {
        @Override
        public void onItemClick(int type) {
            // Types 2 and 12 are blocked for tourists; a blocked tap returns before the function
            // trigger below fires.
            if (type == 2) {
                if (TouristManager.getInstance().blockGuestOperation(LiveShowActivity.this)) {
                    return;
                }
                // The task flag and red point are cleared before the dialog opens, so
                // checkTaskFinish reports false from then on.
                PreferenceStore2.getInstance().putBoolean("SP_USER_TASK_FINISH", false);
                RoomBottomOperateManager.getInstance().putRedPoint("TASK", 0);
                showUserTaskPanel();
            } else if (type == 8) {
                showFontSizePanel();
            } else if (type == 10) {
                showCaAPanel(2);
            } else if (type == 12) {
                if (TouristManager.getInstance().blockGuestOperation(LiveShowActivity.this)) {
                    return;
                }
                showRemoveConfirmDialog();
            } else {
                onMoreItemClick(type);
            }
            // Reached by every type that was not blocked, including those forwarded to
            // onOtherBottomItemClick.
            LayerManager.getInstance().onTriggerFunction(type);
        }

        @Override
        public boolean checkTaskFinish() {
            return RoomBottomOperateManager.getInstance().hasRedPoint("TASK");
        }
    };

    private Runnable delayedRunnable;

    private void handleHourRtmMessage(JSONObject jsonObject) throws Exception {
        // Hourly-rank pushes are dropped while the presenter is closed and in landscape rooms.
        if (jsonObject == null || !hoursRankPresenter.isOpen()) {
            return;
        }
        if (streamFeed2 != null && streamFeed2.isLandScreenRoom()) {
            return;
        }
        final int type = jsonObject.optInt("type");
        final RankItem item = JsonUtils.fromJsonString(jsonObject.optJSONObject("hourRtm").toString(), RankItem.class);
        if (item == null) {
            return;
        }
        item.setType(type);
        hoursRankPresenter.updateStatus(item);
        hoursRankPresenter.updateCurrentRid(item.getRid());
        // Types 1 and 2 only refresh the stored message, and only on the first entry; every other
        // type shows the first available message as a floating label.
        if (type == 1 || type == 2) {
            if (firstEnter) {
                hoursRankPresenter.updateRealMsg(item);
            }
        } else {
            String[] messages = hoursRankPresenter.getRealMsg(item);
            if (messages != null && messages.length > 0) {
                showFloatLabel(messages[0]);
            }
        }
        // The open sheet is refreshed live; a hidden or never-created sheet is left alone.
        if (hoursRankSheet != null && hoursRankSheet.getDialog() != null && hoursRankSheet.getDialog().isShowing()) {
            hoursRankSheet.updateHotState(item.isHotTime(), item.getTopN());
        }
    }

    private void showBottomGameDialog() {
        roomBottomGameDialog = new RoomBottomGameDialog(this, isCast(), getRoomType());
        roomBottomGameDialog.bindOperateParams(bottomClickListener, agentManager, roomId, lastActiveTime, buildWheelShareData());
        roomBottomGameDialog.showDialog();
    }

    public static void sendStatistic(String eventType, String introduce, String action, long duration, String param1) {
        AnalyticsTracker.trackBasicEvent(eventType, RtmRoomManager.getAnchorId(), RtmRoomManager.getStreamId(), introduce, action, duration, param1);
    }

    private void refreshHoursRankState() {
        // Tourists get neither the sheet nor the cover.
        if (TouristManager.getInstance().blockGuestOperation(this)) {
            return;
        }
        if (hoursRankPresenter.isOpen()) {
            // The rank sheet opens automatically only on the first entry in portrait; every other
            // case, including a closed presenter, shows the bean cover.
            if (firstEnter && !isLandScreen()) {
                openHoursRank();
            } else {
                onMbeanClick();
            }
        } else {
            onMbeanClick();
        }
    }

    private void showFloatLabel(String msg) {
        // Empty text is ignored; otherwise the label is shown even when the text view is not
        // bound.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (mFloatLabelTv != null) {
            mFloatLabelTv.setText(msg);
        }
        showFloatLabel();
    }

    private void showRemoveConfirmDialog(){
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.paidroom_set_pop_cancel)
                .setPositiveButton(android.R.string.ok, (dialog1, which) -> onPaidRoomCancelConfirmed(dialog1, which))
                .setNegativeButton(android.R.string.cancel, (dialog2, which2) -> dismissDialog(dialog2, which2))
                .create();

        dialog.show();

        // Button colors are set only after show(), because an AlertDialog creates its buttons
        // while being shown and getButton returns null before that.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ff1e76"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#a0a0a0"));
    }

    private void loadContributorRank() {
        BaseRankPresenter presenter = new BaseRankPresenter(
                new BaseContract.BaseLifecycleListView<IRankUser>() {
                    @Override
                    public Lifecycle getLifecycle() {
                        return LiveShowActivity.this.getLifecycle();
                    }

                    @Override
                    public void onBusinessSuccess(List<IRankUser> rankUsers) {
                        if (guestAdapter != null) {

                            ArrayList<RankUserBrief> briefs = null;
                            if (rankUsers != null && rankUsers.size() > 0) {
                                briefs = new ArrayList<>(rankUsers.size());
                                for (final IRankUser user : rankUsers) {
                                    // Every item is cast to RankUserEntry, so the list must hold
                                    // only that type.
                                    RankUserEntry rankUserEntry = (RankUserEntry) user;
                                    RankUserBrief brief = new RankUserBrief();
                                    brief.uid = rankUserEntry.getUid();
                                    brief.portrait = rankUserEntry.getAvatar();
                                    brief.invisible = rankUserEntry.getInvisible();
                                    brief.viewerUrl = rankUserEntry.getViewerUrl();
                                    brief.ticket = rankUserEntry.getContributions();
                                    briefs.add(brief);
                                }
                            }
                            // An empty or null result passes null rather than an empty list; a
                            // failed request leaves the ranks unchanged.
                            updateGuestRanks(briefs);
                        }
                    }

                    @Override
                    public void onBusinessFailed(String msg) {

                    }

                    // Only the top three are shown, so the first page is always asked for.
                    @Override
                    public int getItemOffset() {
                        return 0;
                    }
                }, 3);
        presenter.getNormalRankList(this, getLiveUid(), StatPeriod.TYPE_LIVE_CONTRIBUTOR);
    }

    private TextView createRankTextView(@DrawableRes int res) {
        TextView atCompound = new TextView(this);
        atCompound.setTextColor(0xe6ffffff);
        atCompound.setCompoundDrawablePadding(DisplayUtil.dpToPxWithContext(this, 2.0F));
        atCompound.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        atCompound.setMaxLines(1);
        atCompound.setSingleLine();
        atCompound.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Pass -1 for no drawable; otherwise the icon sits at the end (right) of the text.
        if (res != -1) {
            atCompound.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
        }
        return atCompound;
    }

    private boolean isRecentlyRequested(long targetId) {
        long currentTime = System.currentTimeMillis();
        String key = RtmRoomManager.getStreamId() + "_" + targetId;
        // Same stream and target within 60 s counts as recent. Example: stored at 1,000,000 ms and
        // asked again at 1,045,000 ms gives 45,000 < 60,000, so true; at 1,061,000 ms it is false.
        boolean prohibited;
        synchronized (lastEnterTimes) {
            prohibited = lastEnterTimes.containsKey(key) && (currentTime - lastEnterTimes.get(key)) < TimeUnit.SECONDS.toMillis(60);
            if (!prohibited) {
                lastEnterTimes.put(key, currentTime);
            }
        }
        // The current user's own uid is never reported as recent, whatever the map holds.
        if (targetId != PersonalInfoHandler.getUserInfo().getUid()) {
            return prohibited;
        }
        return false;

    }

    private void setLuckDockBottomMargin(int bottom) {
        if (luckDockDependView != null) {
            // The cast requires the view's parent to supply MarginLayoutParams.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) luckDockDependView.getLayoutParams();
            layoutParams.bottomMargin = bottom;
            luckDockDependView.setLayoutParams(layoutParams);
        }
    }

    private RTMMessage buildRtmMessage(UserInfo userInfo, String msg, @Nullable StringLongPair user) {
        // Text is filtered before the message is built, so the stored and dispatched text is
        // always the filtered one.
        msg = SensiWordManager.getInstance().filterSensiWord(msg);
        final RTMMessage<Object> message = new RTMMessage<>(userInfo.getUid(), userInfo.getNickName(), userInfo.getLevel(), userInfo.getCustomId(), userInfo.getUserRole(), msg);
        message.isFirst = userInfo.isSevenDayInNewUser();
        message.noble = userInfo.getNoble();
        message.invisible = userInfo.getInvisible();
        message.portraitUrl = userInfo.getPortraitUrl();
        fillAtUserInfo(message, user);
        message.activeBadgeId = userInfo.activeBadgeId;
        // Border ids are copied only when positive; zero or negative leaves the message's
        // defaults.
        if (userInfo.getCommentId() > 0) {
            message.setBorderId(userInfo.getCommentId());
        }
        if (userInfo.getCommentId2() > 0) {
            message.setBorderId2(userInfo.getCommentId2());
        }
        message.identitys = getLiveRoomIdentitys();
        // The message is handed to handleRtmMessage before it is returned to the caller.
        handleRtmMessage(message);
        return message;
    }

    private void updateGuestAdapter(String guestNumber, String guestUrl) {
        if (guestAdapter != null) {
            guestAdapter.setNobleUser(guestNumber, guestUrl);
        }
    }

    private void dispatchRtmMessage(final NewComerMessage message, final String rtm) {
        // The second null check in sendMessageToManager covers liveManager changing before the
        // posted task runs.
        if (!isFinishing() && liveManager != null) {
            runOnUiThread(() -> sendMessageToManager(message, rtm));
        }
    }

    private void showRoomMemberList(final String guestIds) {
        if (activityConfig != null) {
            boolean enableInvite = true;
            String invite_tip = "";
            // Any exception while reading the join views keeps the defaults gathered so far,
            // invite enabled with an empty tip unless already changed.
            try {
                if (!isCast() && streamFeed2 != null) {
                    if (streamFeed2.isGroupChatRoom() || streamFeed2.isGroupVideoRoom()) {
                        if (bottomPartyJoinView != null) {
                            enableInvite = !bottomPartyJoinView.isJoinInProgress();
                            invite_tip = getString(bottomPartyJoinView.getNobleLimitResourceId());
                        }
                    } else if (streamFeed2.isRadioRoom()) {
                        if (groupChatEntranceView == null) {
                            groupChatEntranceView = (GroupChatEntranceView) ViewFinder.getInstance().findView(R.id.group_chat_join_container);
                        }
                        if (groupChatEntranceView != null) {
                            enableInvite = !groupChatEntranceView.hasPendingJoin();
                            invite_tip = getString(groupChatEntranceView.getNobleLimitResourceId());
                        }
                    }

                } else {
                    enableInvite = false;
                    invite_tip = getString(R.string.noble_live22);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            activityConfig.setEnabledAndLabel(enableInvite, invite_tip);
            final ArrayList<UserProfile> profiles = activityConfig.applyNobleList(guestIds);
            if (profiles != null && !profiles.isEmpty()) {
                final UserProfile profile = profiles.get(0);
                String url = profile.portraitUrl;
                boolean levelOne = NobilityUtil.isLevelOne(profile.invisible);
                // For a level-one invisible profile the default image replaces the real portrait.
                final String purl = levelOne ? NobilityUtil.getDefaultImageUrl() : url;
                // Adapter and panel updates go through runOnUiThread, so this method may be called
                // from any thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateGuestAdapter(String.valueOf(profiles.size()), purl);
                        // With profiles present, the panel is refreshed only while its dialog is
                        // showing; the empty case below clears it unconditionally.
                        if (caAPanel != null && caAPanel.getDialog() != null && caAPanel.getDialog().isShowing()) {
                            caAPanel.updateNobleList(profiles);
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result shows an empty count and no image.
                        updateGuestAdapter("", null);
                        if (caAPanel != null) {
                            caAPanel.updateNobleList(null);
                        }
                    }
                });
            }

        }
    }

    private void updateLastSeenTime(boolean internal) {
        if (streamFeed2 == null) {
            return;
        }
        // The flag selects which map records the anchor's last-seen time in epoch milliseconds; a
        // null map is skipped.
        final Map<Long, Long> timesMap = internal ? GlobalBizMgr.getInstance().getLastShownTimes() : GlobalBizMgr.getInstance().getLastPromptTimes();
        if (timesMap != null) {
            timesMap.put(streamFeed2.getUid(), System.currentTimeMillis());
        }
    }

    private void dispatchPopupMessage(String promotion) {
        if (TextUtils.isEmpty(promotion)) {
            return;
        }
        PromotionInfo2 promotionInfo2 = JsonUtils.fromJsonString(promotion, PromotionInfo2.class);
        if (promotionInfo2 == null) {
            return;
        }
        // Only popup and browser types act; every other type is ignored.
        switch (promotionInfo2.getType()) {
            case TYPE_POPUP:
                showPromotion(promotionInfo2);
                break;
            case TYPE_BROWSER:
                openBannerBrowser(promotionInfo2);
                break;
            default:
                TextUtils.isEmpty(promotionInfo2.action);
                break;
        }


    }

    private void openBannerBrowser(PromotionInfo2 promotion) {
        // Browser banners open only for the matching audience, with a non-empty URL, and while
        // leaving the room is not blocked.
        if (!canShowToUser(promotion)) {
            return;
        }
        if (TextUtils.isEmpty(promotion.getUrl())) {
            return;
        }
        if (LeaveLiveGuard.INSTANCE.isLeaveBlocked()) {
            return;
        }
        startActivity(BannerNotificationActivity.createIntent(this, promotion.getUrl()));

    }

    private void sendMessageToManager(final NewComerMessage message, final String rt) {
        if (liveManager != null) {
            message.setRtmType(rt);
            liveManager.enqueue(message);
        }
    }

    private void updateRoomLeftOperate(long gold) {
        if (roomLeftOperateView != null && roomLeftOperateView.getVisibility() == View.VISIBLE) {
            roomLeftOperateView.onRoomRefresh(gold);
        }
    }

    private void cancelSubscriptions() {
        if (liveSubscription != null && !liveSubscription.isUnsubscribed()) {
            liveSubscription.unsubscribe();
        }
        if (hoursRankSubscription != null && !hoursRankSubscription.isUnsubscribed()) {
            hoursRankSubscription.unsubscribe();
        }
    }

    private void onMessageSwitchChanged(Boolean enable) {
        // Nothing changes unless cloud control enables gifts; the red point value 1 or 0 mirrors
        // the seat view visibility.
        if (cloudControlVm.isGiftEnabled()) {
            if (enable) {
                RoomBottomOperateManager.getInstance().putRedPoint("MESSAGE", 1);
                updateSeatViewVisibility(true);
            } else {
                RoomBottomOperateManager.getInstance().putRedPoint("MESSAGE", 0);
                updateSeatViewVisibility(false);
            }
        }
    }

    private LuckyWheelView.ShareInfo2 buildWheelShareData() {
        // Missing stream info leaves title and URL empty; hosts share their own cover, viewers the
        // feed cover.
        String url = "";
        String title = "";
        if (streamInfo != null) {
            url = streamInfo.getShareUrl();
            title = streamInfo.getTitle();
        }
        String coverUrl= "";
        if(isCast()){
            coverUrl = PersonalInfoHandler.getUserInfo().getCoverUrl();
        }else{
            if(streamFeed2 != null){
                coverUrl = streamFeed2.getCoverUrl();
            }
        }
        return new LuckyWheelView.ShareInfo2(title, url, coverUrl);
    }

    private void onRemoveCodeResult(Integer data) {
        // Zero means success and turns bullets off; any other code only shows the failure toast.
        if (data == 0) {
            bulletEnabled = false;
            ToastUtils.makeText(this, R.string.paidroom_set_pop_cancel_sure).show();
        } else {
            ToastUtils.makeText(this, R.string.coderoom_liveroom_newcode_toast_removefailed).show();
        }
    }

    private boolean canShowToUser(PromotionInfo2 item) {
        // With castExitFlag set the user counts as streamer side; unknown applicability is never
        // shown.
        switch (item.getApplicable()) {
            case TYPE_EVERYONE:
                return true;
            case TYPE_AUDIENCE:
                return !castExitFlag;
            case TYPE_STREAMER:
                return castExitFlag;
            default:
                return false;
        }
    }

    private void onPaidRoomCancelConfirmed(DialogInterface dialog, int which) {

        // The presenter is bound to this activity's lifecycle, and its result code is handled in
        // onRemoveCodeResult.
        new PaidRoomPresenter(LiveShowActivity.this.getLifecycle(), it -> onRemoveCodeResult(it))
                .cancelPayFee(roomId, lastActiveTime);
    }

    private void fillAtUserInfo(RTMMessage message, StringLongPair user) {
        if (user != null) {
            message.atUserName = user.name;
            message.atUserId = user.time;
            // An @-mention marks the message with sub type 300; a null user leaves the message
            // unchanged.
            message.subType = 300;
        }
    }

            protected void updatePerformLevel(long level) {
        if (isFinishing()) {
            return;
        }
        // 更新主播等级
        if (getCastUserInfo() != null) {
            // The level is narrowed to int for the cached cast user info. The full long is still
            // passed on below.
            getCastUserInfo().perform_level = (int) level;
        }
        updateStreamerLevel(level);
    }

    private void showCaAPanel(int viewId) {
        // tourist
        if (TouristManager.getInstance().blockGuestOperation(this)) {
            return;
        }
        // Any open panel is cancelled first, so at most one panel is tracked in caAPanel.
        dismissCaAPanel();
        caAPanel = CaAPanel.newInstance(getLiveUid(), getStreamFeedId(), getRoomType(), isCast());
        caAPanel.updateRoomInfo(getLiveUid(), getStreamFeedId(), getRoomType(), isCast());
        if (activityConfig != null) {
            caAPanel.setNobleList(activityConfig.getNobleList());
        }
        caAPanel.setViewerListener(agentManager);
        caAPanel.setInitialTab(viewId);
        caAPanel.show(getSupportFragmentManager(), "caa_panel");
    }

    private void loadBottomOperate() {
        // The bottom operate content is requested only while the shared manager holds none. Once
        // the callback stores a response, later calls do nothing.
        if (HomeGameDownloadManager.getInstance().getBottomOperate() == null) {
            BottomOperatePresenter presentImpl = new BottomOperatePresenter();
            presentImpl.setViewCallBack(new IBottomOperateService.IViewCallBack() {
                @Override
                public void getBottomOperate(BottomOperateResponse bottomOperateResponse) {
                    HomeGameDownloadManager.getInstance().setBottomOperate(bottomOperateResponse);
                }
            });
            presentImpl.getBottomOperateContent(lastActiveTime, roomId, getRoomType());
        }
    }

    private void reportWatchTime(long duration) {
        if (isFinishing()) {
            return;
        }
        long feedId = getStreamFeedId();
        roomManager.showValue(feedId, duration);
    }

    private void handleActivities(List<LiveRoomActBean> acts, boolean split) {
        // These two calls run before the empty check, so an empty or null list still stops the
        // current task entry.
        stopTaskEntry();
        restartIfNeeded(split);
        if (acts == null || acts.isEmpty()) {
            return;
        }
        boolean hasTarot = false;
        boolean hasHalloween = false;
        boolean hasVijay = false;
        LiveRoomActBean t = null;
        LiveRoomActBean h = null;
        LiveRoomActBean v = null;
        for (LiveRoomActBean act : acts) {
            LiveRoomJumpType type = act.activityCode();
            if (type == LiveRoomJumpType.REDENVELOPE_V2) {
                initRedEnvelope();
            } else if (type == LiveRoomJumpType.TASK) {
                View view = findViewById(R.id.cast_task_entry_placeholder);
                // The task entry is only placed in portrait while the activity is alive. In
                // landscape it is skipped silently, and a missing placeholder view is logged
                // instead.
                if (!isLandScreen() && !isFinishing() && view != null) {
                    taskEntry = TaskEntry.newInstance(act.statusUrl, act.region);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.cast_task_entry_placeholder, taskEntry)
                            .commitNowAllowingStateLoss();
                } else if (view == null) {
                    KibanaLogBuilder.create("crash_analytics")
                            .addRootInfo("sub-flow", "no-view-found")
                            .addDetailInfo("flow-msg", "R.id.cast_task_entry_placeholder not found")
                            .send();
                }
            } else if (type == LiveRoomJumpType.VIJAYPARV) {
                hasVijay = true;
                v = act;
            } else if (type == LiveRoomJumpType.HALLOWEEN) {
                hasHalloween = true;
                h = act;
            } else if (type == LiveRoomJumpType.TAROT) {
                hasTarot = true;
                t = act;
            }
        }
        // Only one of the three activities is applied, in the order tarot, then halloween, then
        // vijay. If several beans share one type, the last one in the list wins.
        if (hasTarot) {
            if (globalVarViewModel != null) {
                globalVarViewModel.setBottomAct(t);
            }
        } else if (hasHalloween) {
            if (globalVarViewModel != null) {
                globalVarViewModel.setMidAct(h);
            }
        } else if (hasVijay) {
            if (globalVarViewModel != null) {
                globalVarViewModel.setTopAct(v);
            }
        }

    }

    private void updatePlayerVolume(boolean shellCodeCheck, long uid) {
        // true adds the uid to the agent manager's banned set, and false removes it.
        if (shellCodeCheck) {
            agentManager.addBanned(uid);
        } else {
            agentManager.removeBanned(uid);
        }
    }

    private void showNewComerEffect(final PrettyPreLoadData.BigFansEnters enters, final NewComerMessage newcomer, long now) {
        if (newcomer == null) {
            return;
        }
        IKibana kibana =  KibanaFactory.createKibana("NewComer").rootSubFlow("showNewComeEffect");
        // enters is dereferenced here without a check, so callers must pass a non-null enters. A
        // null newcomer returns above.
        kibana.addRootInfo("eid", enters.eid);
        ChainNode node = new ChainNode();
        node.scaleBy = "width";
        node.dockVertical = "center";
        node.dockHorizontal = "center";
        // Cache files are named by eid, so every newcomer with the same eid shares one effect file
        // and one text background file.
        final String effectCacheKey = Dir.getInstance().getCacheSubDir("new_comer_res") + "newcomer_" + enters.eid + ".webp";
        node.animationPayload = effectCacheKey;
        downloadNewcomerResources(effectCacheKey, enters);
        if (!TextUtils.isEmpty(enters.voice)) {
            // The play callback is attached only when a voice url exists. Status 2 pauses other
            // room music, and status 3 starts the newcomer voice.
            node.onPlayCallback = new ChainNode.OnPlayRunnable() {
                @Override
                public void onCallBackStatus(int status) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (status == 2) {// 暂停其他多余音效的播放
                        LiveRoomResourceHelper.getInstance().pauseMusic();
                    } else if (status == 3) {
                        if (enters != null && !TextUtils.isEmpty(enters.voice))
                            LiveRoomResourceHelper.getInstance().playNewComerVoice(ImageLoader.resolveUrl(enters.voice), enters.eid);
                    }
                }
            };
        }
        String cachePath = Dir.getInstance().getCacheSubDir("new_comer_res") + "newcomertextbg_" + enters.eid + ".webp";
        node.extension = new ComerNodeExtension(cachePath, newcomer.getNick() + " " + getString(R.string.user_enter_effect), enters.enterType);
        NodeManager.getInstance().add(node);
        kibana.rootFlowMsg("big entry animation enqueue");
        kibana.send();
        // Key is "<streamId>_<uid>", so the same user gets a separate entry time in each stream.
        synchronized (lastEnterTimes) {
            lastEnterTimes.put(RtmRoomManager.getStreamId() + "_" + newcomer.getUid(), now);
        }
    }

    private void onNobleClick() {
        AnalyticsTracker.trackBasicEvent("live_noble_click", RtmRoomManager.getAnchorId(), RtmRoomManager.getStreamId(), "", "", 0L, "");
        showCaAPanel(0);
    }

    private void handleTaskControl(ControlInfo.ControlData data) {
        // The payload must hold "open" set to true. A missing data, payload or key, or a false
        // value, disables the task entry instead.
        if (data == null || data.getPayload() == null || !data.getPayload().containsKey("open") || !(boolean) data.getPayload().get("open")) {
            disableTaskEntry();
            return;
        }
        View view = findViewById(R.id.cast_task_entry_placeholder);
        if (!isLandScreen() && !isFinishing() && view != null) {
            Map<String, Object> payload =  data.getPayload();
            if (payload != null && payload.containsKey("statusUrl") && payload.containsKey("region")) {
                // The casts throw if statusUrl or region is not a String. That is caught here, and
                // no task entry is added.
                try {
                    taskEntry = TaskEntry.newInstance((String) payload.get("statusUrl"), (String) payload.get("region"));
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.cast_task_entry_placeholder, taskEntry)
                            .commitNowAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (view == null) {
            KibanaLogBuilder.create("crash_analytics")
                    .addRootInfo("sub-flow", "no-view-found")
                    .addDetailInfo("flow-msg", "R.id.cast_task_entry_placeholder not found")
                    .send();
        }
    }

    private boolean tryEnterPipMode() {
        int sdk = Build.VERSION.SDK_INT;
        // Picture-in-picture needs API 24 or higher and the system feature. On API 24 and 25 there
        // is no per-app switch to check, so passing this check alone returns true.
        if (sdk < Build.VERSION_CODES.N || !getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            //pip not support
            return false;
        }
        if (sdk >= Build.VERSION_CODES.O) {
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
            // From API 26 the user can turn PiP off for this app, so anything other than
            // MODE_ALLOWED is treated as unsupported.
            int mode = appOpsManager.checkOpNoThrow(
                    "android:picture_in_picture",
                    android.os.Process.myUid(),
                    getPackageName());
            if (mode != AppOpsManager.MODE_ALLOWED) {
                Log.w(tag, "enterSystemPIPMode: PICTURE_IN_PICTURE disable");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false when streamFeed2 is null. isOverTime picks which global map of last times per
     * anchor uid is checked, so the two cooldowns run independently.
     */
    private boolean isCooldownOver(boolean isOverTime) {
        if (streamFeed2 == null) {
            return false;
        }
        Map<Long, Long> map = null;
        if (isOverTime) {
            map = GlobalBizMgr.getInstance().getLastShownTimes();
        } else {
            map = GlobalBizMgr.getInstance().getLastPromptTimes();
        }
        if (map.containsKey(streamFeed2.getUid())) {
            long lastTime = map.get(streamFeed2.getUid());
            // The cooldown is 10 * 60 * 1000 = 600000 ms, so an anchor whose last recorded time is
            // 4 minutes old returns false, while one at 11 minutes, or one with no entry at all,
            // returns true.
            if (System.currentTimeMillis() - lastTime < 10 * 60 * 1000) {
                return false;
            }
        }
        return true;
    }

    private void handleChatRtmMessage(JSONObject payload, String subChannel, byte eventType, String operate) {
        if (!"chat".equals(subChannel)) {
            return;
        }
        try {
            // The operate argument is always replaced by the value from the payload.
            operate = payload.optString("operate");
            if (isLandGuestRoom()) {
                if (guestAdapter == null) {
                    return;
                }
                if (TextUtils.equals("contributorUpdate", operate)) {
                    // If "list" is absent, optJSONArray returns null and toString throws; that
                    // lands in the catch below and is only logged.
                    JSONArray array = payload.optJSONArray("list");
                    List<ChatRoomResp.ChatRoomContributor> contributors = JsonUtils.getGson().fromJson(array.toString(),
                            new TypeToken<List<ChatRoomResp.ChatRoomContributor>>() {
                            }.getType());
                    guestAdapter.setContributors(payload.optLong("uid"), contributors);
                } else if (TextUtils.equals("ticketUpdate", operate)) {
                    guestAdapter.setTicket(payload.optLong("uid"), payload.optLong("ticket"));
                }
            } else {
                if (TextUtils.equals("contributorUpdate", operate)) {
                    long uid = payload.optLong("uid");
                    // Ranks are kept only for the room's own live uid. An update for any other uid
                    // clears them.
                    if (uid == getLiveUid()) {
                        JSONArray array = payload.optJSONArray("list");
                        List<RankUserBrief> contributors = JsonUtils.getGson().fromJson(array.toString(),
                                new TypeToken<List<RankUserBrief>>() {
                                }.getType());
                        updateGuestRanks(contributors);
                    } else if (guestRanks != null) {
                        guestRanks.clear();
                    }
                }
            }
        } catch (Exception e) {
            KibanaFactory.createKibana("rtm").addExceptionInfo(e).send();
        }
    }

    private void updateRoomOperateVisibility(Boolean visibility) {
        // true hides both operate views. false restores the right view from cloud control data,
        // and shows the left view only while the float label is showing.
        if (visibility) {
            updateRightAct(null);
            if (roomLeftOperateView != null) {
                roomLeftOperateView.setVisibility(View.GONE);
            }
        } else {
            if (cloudControlVm.getRightActData() == null) {
                updateRightAct(null);
            } else {
                updateRightAct(cloudControlVm.getRightActData().getValue());
            }
            if (isFloatLabelShowing) {
                if (roomLeftOperateView != null) {
                    roomLeftOperateView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showPickSongRecommend() {
        if (anchorView == null) {
            return;
        }
        View vView = ViewFinder.getInstance().findView(R.id.pickSongRecommendView, false);
        // Runs only when the tip is not already visible, so repeated calls do not stack retries or
        // layout listeners.
        if (vView == null || vView.getVisibility() != View.VISIBLE) {
            vView = ViewFinder.getInstance().findView(R.id.pickSongRecommendView, true);
            if (vView != null) {
                vView.setVisibility(View.VISIBLE);
            }
            uiHandler2.postDelayed(() -> onRetryClick(), 5 * 1000);
            anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (anchorView == null) {
                        return;
                    }
                    int[] outLocation = new int[2];
                    anchorView.getLocationOnScreen(outLocation);
                    View vView2 = ViewFinder.getInstance().findView(R.id.pickSongRecommendView, false);
                    if (vView2 != null) {
                        int cWidth = vView2.getWidth();
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vView2.getLayoutParams();
                        // Centers the tip under the anchor. With the anchor at x=300, anchor width
                        // 100 and tip width 240: 300 + 50 - 120 = 230. Negative results are
                        // clamped to 0 so the tip never starts off screen.
                        int leftMarginS = outLocation[0] + anchorView.getWidth() / 2 - cWidth / 2;
                        if (leftMarginS < 0) {
                            leftMarginS = 0;
                        }
                        layoutParams.setMarginStart(leftMarginS);
                        vView2.setLayoutParams(layoutParams);
                    }
                    // The listener removes itself after the first layout pass, so the margin is
                    // set only once per showing.
                    anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            // The flag is stored per logged-in uid, so another account on the same device still
            // sees the tip.
            PreferenceStore2.getInstance("room_sp_operate").putBoolean(UserManager.getUid() + "karaoke_recommend_tip_show", true);
        }
    }

    private void showPromotion(final PromotionInfo2 promotionInfo2) {
        // Both checks run on the calling thread. Only the display itself is posted to the UI
        // thread.
        if (!canShowToUser(promotionInfo2)) {
            return;
        }
        if (TextUtils.isEmpty(promotionInfo2.getUrl())) {
            return;
        }
        this.runOnUiThread(() -> displayPromotion(promotionInfo2));
    }

    private void dismissCaAPanel() {
        if (caAPanel != null) {
            // Cancelling can throw if the dialog is already gone or the state is saved, so errors
            // are swallowed here.
            try {
                if (caAPanel.getDialog() != null) {
                    caAPanel.getDialog().cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissEmojiPanel() {
        if (emojiPanel != null) {
            emojiPanel.dismissAllowingStateLoss();
        }
    }

    protected void dismissUserInfo() {
        if (this.isFinishing()) {
            return;
        }
        hideCaAPanel();

        if (userInfoDialog != null && userInfoDialog.isShowing()) {
            userInfoDialog.refreshPortraitPanel();
        }
    }

    private void sendSystemMessage(String content) {
        // guideShown makes this send at most once per activity instance. Empty content neither
        // sends nor sets the flag.
        if (!guideShown && !TextUtils.isEmpty(content)) {
            guideShown = true;
            RTMMessage msg = new RTMMessage(content);
            msg.setUiCategory("system");
            msg.imageOnMessage = ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_notice_gold);
            enqueueMessage2(msg);
        }
    }

    private void updateGuestAdapter(boolean guardEnaBled) {
        if (guestAdapter != null) {
            guestAdapter.setGuardEnabledAnimated(guardEnaBled);
        }
    }

    @UiThread
    private void updateGuestRanks(List<RankUserBrief> contributors) {
        if (guestAdapter != null) {
            guestAdapter.setTopContributors(contributors);
        }
        if (guestRanks != null) {
            // Cleared first so a uid that dropped out of the top three loses its old rank.
            guestRanks.clear();
            int index = 0;
            if (contributors != null) {
                int size = contributors.size();
                // Only the first three contributors get a rank, numbered 1 to 3. A list of five
                // fills ranks 1, 2 and 3; a list of two fills only 1 and 2; a null list leaves the
                // map empty.
                for (int i = 0; i < 3; i++) {
                    if (i < size) {
                        index = i + 1;
                        guestRanks.put(contributors.get(i).uid, index);
                    }
                }
            }
        }
    }

    private void dismissH5Game() {
        if (h5GameDialog != null) {
            h5GameDialog.dismissAllowingStateLoss();
        }
    }

    private void dismissGuideDialog() {
        // Dismiss guide dialog (if exist)
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.cancel();
            // Cleared so a later guide creates a fresh dialog rather than reusing the cancelled
            // one.
            guideDialog = null;
        }
    }

    private void displayPromotion(final PromotionInfo2 promotionInfo2) {
        // Nothing is shown while finishing or before the window is attached. The helper is created
        // lazily, and a second promotion is dropped while one is already showing.
        if (isFinishing() || !attachedToWindow) {
            return;
        }
        if (promotionHelper == null) {
            promotionHelper = new PromotionHelper(this);
        }
        if (promotionHelper.isShowing()) {
            return;
        }
        PromotionInfo pInfo = new PromotionInfo(promotionInfo2.getUrl());
        promotionHelper.show(pInfo, false, 0);
    }

    private void hideCaAPanel() {
        if (caAPanel != null) {
            caAPanel.refreshAudience();
        }
    }

    private void dismissContributionPanel() {
        if (guestContributionPanel != null) {
            try {
                if (guestContributionPanel.getDialog() != null) {
                    guestContributionPanel.getDialog().cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissHoursRankSheet2() {
        if (hoursRankSheet != null) {
            try {
                hoursRankSheet.getDialog().cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendWelcomeMessage(Long roomId) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        String anchorName = "";
        if (streamFeed2 != null) {
            if (!TextUtils.isEmpty(streamFeed2.getNickname())) {
                anchorName = streamFeed2.getNickname();
            }
        }
        String userName = "";
        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo != null) {
            // Users with invisibility turned on, and the case of no user info, both get the
            // hidden-setting nickname, so the real name never appears in the welcome text.
            userName = NobilityUtil.isInvisible(userInfo.getInvisible()) ? getResources().getString(R.string.noble_hidesetting_nickname) : userInfo.getNickName();
        } else {
            // it may happen that the userInfo is null, set a default nickname.
            userName = getResources().getString(R.string.noble_hidesetting_nickname);
        }

        String messageText = getResources().getString(R.string.hd_welcome, userName);
        RTMMessage msg = new RTMMessage(lastActiveTime, anchorName, 0L, "", 0, messageText);
        
        TextRTMManager.getInstance().enqueueMessage(msg);
        updateLastSeenTime(true);

    }

    private void dismissFontSizePanel() {
        if (fontSizeSetPanel != null) {
            try {
                if (fontSizeSetPanel.getDialog() != null) {
                    fontSizeSetPanel.getDialog().cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissFamilyHome() {
        // Dismisses only a dialog that is currently added, which avoids acting on a fragment that
        // was never shown or is already detached.
        if (familyHomeDialog != null && familyHomeDialog.isAdded() && !familyHomeDialog.isDetached()) {
            familyHomeDialog.dismissAllowingStateLoss();
        }
    }

    private void tryShowNewComer(final PrettyPreLoadData.BigFansEnters enters, final NewComerMessage newComer) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // One timestamp is taken here and passed on, so the time recorded for this entry is the
        // time it was handled.
        long now = System.currentTimeMillis();
        showNewComerEffect(enters, newComer, now);
    }

    /**
     * This returns quietly when the layout has no account view. The background is shown only with
     * hasWishTree, but the 8 dp by 2 dp padding is applied either way.
     */
    protected void setCastAccountText(String accountId, boolean hasWishTree) {
        if (castAccountView == null) {
            return;
        }
        if (hasWishTree) {
            castAccountView.setBackgroundResource(R.drawable.bg_lianghao);
        } else {
            castAccountView.setBackground(null);
        }
        castAccountView.setPadding(DisplayUtil.dpToPx(8.0F), DisplayUtil.dpToPx(2.0F), DisplayUtil.dpToPx(8.0F), DisplayUtil.dpToPx(2.0F));
        castAccountView.setText(String.format(getString(R.string.user_id), accountId));
    }

    protected void setCasterName(String casterName) {
        if (this.casterName == null) {
            return;
        }
        // Selection is set once, after the first layout pass, because a TextView only runs a
        // marquee while it is selected. The listener removes itself, so each call registers one
        // one-shot listener.
        this.casterName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LiveShowActivity.this.casterName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LiveShowActivity.this.casterName.setSelected(true);
            }
        });
        this.casterName.setText(casterName);
    }

    private void stopTaskEntry() {
        if (taskEntry != null) {
            taskEntry.dismissPanel();
        }
    }

    private void dismissLudoSheet() {
        if (ludoStartFragment!=null){
            ludoStartFragment.dismissAllowingStateLoss();
        }
    }

    private void dismissPartyStore() {
        if (partyStoreDialog!=null){
            partyStoreDialog.dismissAllowingStateLoss();
        }
    }

    private void dismissRadioWavePanel() {
        if (radioWavePanel != null) {
            radioWavePanel.dismissNotice();
        }
    }

    /**
     * Hides the bottom share view; one that was never inflated stays so.
     */
    private void dismissShareDialog() {
        View shareView = ViewFinder.getInstance().findView(R.id.bottom_share_view, false);
        if (shareView != null) {
            shareView.setVisibility(View.GONE);
        }
    }

    private void dismissRedPackDialog() {
        if (redPackageLayer != null) {
            redPackageLayer.dismissRedDialog();
        }
    }

    private void dismissUserTaskPanel() {
        if (userTaskPanel!=null){
            userTaskPanel.dismiss();
        }
    }

    private void showFloatLabel() {

        if (mFloatLabelRoot == null) return;

        if (mFloatLabelRoot.getVisibility() != View.VISIBLE){
            mFloatLabelRoot.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE keeps the switcher's layout space while the label covers it.
        mViewSwitcherRoot.setVisibility(View.INVISIBLE);

        // Any running animation and pending hide are cleared before the new slide. Without this, a
        // hide left over from the previous show could fire while the label slides in again.
        cancelFloatLabelAnimation();

        DynamicAnimation animation = SpringAnimations.createHorizontalSlide(mFloatLabelRoot, SpringAnimations.SlideDirection.LEFT_TO_RIGHT,
                500f, 0);
        animation.addEndListener(this::scheduleFloatLabelHide);

        SpringAnimations.startAll(animation);

    }

    /**
     * The canceled flag is ignored, so the hide is scheduled even when the slide-in ends early.
     * The runnable is kept in delayedTask so cancelFloatLabelAnimation can remove it. Each call
     * overwrites the field, so only the latest runnable can be removed.
     */
    private void scheduleFloatLabelHide(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        delayedTask = () -> hideFloatLabel();
        mFloatLabelRoot.postDelayed(delayedTask, 1600L);
    }

    private void onFloatLabelHidden(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        // key 5 holds the cocos game that is currently playing
        Object cocosData = GlobalBizMgr.getInstance().get(5);
        // The message switcher comes back only when no Zego cocos game is playing. The label is
        // hidden in either case.
        if (!(cocosData instanceof CocosPlayingData) || !((CocosPlayingData) cocosData).isZegoGame) {
            mViewSwitcherRoot.setVisibility(View.VISIBLE);
        }
        mFloatLabelRoot.setVisibility(View.INVISIBLE);
    }

    private void hideFloatLabel() {
        // The end value moves the label left by its width plus its left offset, so its right edge
        // lands on the parent's left edge. For example, width 300 and left 20 give -320.
        final DynamicAnimation animX = SpringAnimations.createSpringWith(mFloatLabelRoot, DynamicAnimation.TRANSLATION_X,
                1.0f,
                500f,
                -(mFloatLabelRoot.getWidth() + mFloatLabelRoot.getLeft()));
        animX.setStartValue(0.0F);
        animX.addEndListener(this::onFloatLabelHidden);
        SpringAnimations.startAll(animX);
    }

    private void fillRtmIdentity(RtmOperateHolder holder) {
        // Identities and family info must be set on the message before it is sent, because the
        // send uses this same message object.
        holder.message.identitys = getLiveRoomIdentitys();
        FamilyInfoFiller.fillRtmFamilyInfo(holder.message, getCastUserInfo(), isCast());
        sendRtmMessage(holder.message);
    }

    private void startNettySocket(long channelLid, long anchorUid) {
        // key 21 holds the joined netty channel as (id, link id)
        Object o= GlobalBizMgr.getInstance().get(21);
        // In picture-in-picture mode the existing join is reused when it belongs to the same
        // anchor, has a link id and the manager still reports it joined. In every other case a new
        // join replaces the entry under key 21.
        if(isFromPipMode()&&o!=null&&o instanceof Pair){
            Pair<Long,String> nettyLinkHolder=(Pair)o;
            if(nettyLinkHolder.first==anchorUid &&!TextUtils.isEmpty(nettyLinkHolder.second)&&NettySocketManager.getInstance().isJoined(-1)){
                Logger2.debug("startNettySocket:has join channel");
                return;
            }
        }
        SystemConfig config = SettingsHandler.getSystemConfig();
        LoginResponse response = SettingsHandler.getLoginResponse();
        // Without a netty port or a session token the join is skipped and only a warning is
        // logged.
        if (config == null || config.configData == null || config.configData.nettyPort == null || response == null || TextUtils.isEmpty(response.getSessionToken())) {
            Log.w(tag, "startNettySocket: systemConfig or session is invalid");
        } else {
            // When the link is degraded this returns without joining or logging, and key 21 keeps
            // whatever it held before.
            if(DegradeConfig.getInstance().isLinkDegraded()){
                return;
            }
            SystemConfig.NettyPort nettyPort = config.configData.nettyPort;
            NettySocketManager.getInstance().initConfig(new DownLinkHeader(
                    nettyPort.host,
                    nettyPort.port,
                    nettyPort.ssl,
                    AppUtils.getZero(),
                    2036,
                    UserManager.getUid(),
                    response.getSessionToken()
            ));
            String linkId=NettySocketManager.getInstance().joinGroup(channelLid, anchorUid, getLiveUid(), -1);
            // The link id returned by joinGroup is kept with the anchor uid, because leaving the
            // group later needs it.
            GlobalBizMgr.getInstance().put(21, Pair.create(anchorUid,linkId));
        }
    }


    private void leaveNettyChannel() {
        Pair holder = (Pair) GlobalBizMgr.getInstance().get(21);
        // The channel is left only when the stored id equals roomId and a link id is present.
        // Otherwise both key 21 and the joined group stay as they are.
        if (holder != null && ((Long) holder.first).longValue() == roomId && !TextUtils.isEmpty((CharSequence) holder.second)) {
            GlobalBizMgr.getInstance().remove(21);
            NettySocketManager.getInstance().leaveGroup((String) holder.second, null);
        }
    }


    private void disableTaskEntry() {
        if (taskEntry != null) {
            taskEntry.setEntryVisible(false);
        }
    }

  
    /**
     * Nothing is downloaded when the payload file at path already exists. Otherwise each of voice,
     * flash animation and background is fetched only when its URL is non-empty, into cache files
     * named by eid.
     */
    private void downloadNewcomerResources(String path, PrettyPreLoadData.BigFansEnters enters) {
        if (!new File(path).exists()) {
            IKibana iKibana = KibanaFactory.createKibana("NewComer").rootSubFlow("downLoadComeEffect");
            iKibana.addRootInfo("eid", enters.eid);
            iKibana.rootFlowMsg("animation payload not found :" + path);

            String bigAnim = Dir.getInstance().getCacheSubDir("new_comer_res") + "newcomer_" + enters.eid + ".webp";
            String bigInsert = Dir.getInstance().getCacheSubDir("new_comer_res") + "newcomertextbg_" + enters.eid + ".webp";
            if (!TextUtils.isEmpty(enters.voice)) {
                String s = ImageLoader.resolveUrl(enters.voice);
                // The voice file takes its extension from the resolved URL. A URL without a
                // recognisable extension gives a name that ends in a dot followed by whatever the
                // lookup returns.
                String voicePath = Dir.getInstance().getCacheSubDir("new_comer_res") + "newcomer_voice_" + enters.eid + "." + MimeTypeMap.getFileExtensionFromUrl(s);
                LiveRoomResourceHelper.getInstance().downloadNewComerRes(s, "newcomer_big_voice_" + enters.eid, voicePath);
                iKibana.addDetailInfo("voice", enters.voice);
            }
            if (!TextUtils.isEmpty(enters.flashScreenAnim)) {
                String s = ImageLoader.resolveUrl(enters.flashScreenAnim);
                LiveRoomResourceHelper.getInstance().downloadNewComerRes(s, "newcomer_big_anim_" + enters.eid, bigAnim);
                iKibana.addDetailInfo("flashScreenAnim", enters.flashScreenAnim);
            }
            if (!TextUtils.isEmpty(enters.background)) {
                String s = ImageLoader.resolveUrl(enters.background);
                LiveRoomResourceHelper.getInstance().downloadNewComerRes(s, "newcomer_big_anim_textbg_" + enters.eid, bigInsert);
                iKibana.addDetailInfo("background", enters.background);
            }
            // One log event is sent per call, carrying every resource that was requested.
            iKibana.send();
        }
    }

    private RTMMessage buildEmojiMessage(String emoji) {
        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        RTMMessage rtmMessage = new RTMMessage<>(userInfo.getUid(), userInfo.getNickName(),
                userInfo.getLevel(), userInfo.getCustomId(), userInfo.getUserRole(),
                BaseApplication.getAppContext().getString(R.string.partyroom_meme_upgraded));
        rtmMessage.portraitUrl = userInfo.getPortraitUrl();
        rtmMessage.chatEmojiUrl = emoji;
        // Type 61 with the "msg_type_emoji" extension marks this as an emoji chat message. The
        // emoji URL is carried in chatEmojiUrl.
        rtmMessage.type = 61;
        rtmMessage.extensionType = "msg_type_emoji";
        return rtmMessage;
    }

    protected void bindRtmCallbacks() {
        // In picture-in-picture mode the buffered messages are replayed into the reaction view
        // after 500 ms. Otherwise the buffer is cleared, so an earlier room's messages do not
        // appear.
        if (isFromPipMode()) {
            reactionView.addMessagesDelayed(TextRTMManager.getInstance().getMessages(), true, 500L);
        } else {
            TextRTMManager.getInstance().clearMessages();
        }
        TextRTMManager.getInstance().setFilter(new TextRTMManager.RTMFilter() {
            @Override
            public boolean onFilter(RTMMessage rtmMessage) {
                if (rtmMessage == null) {
                    return false;
                }

                if (rtmMessage.type == 0) {
                    return false;
                }

                try {
                    SystemConfig systemConfig = SettingsHandler.getSystemConfig();
                    // The check needs the whole topBak chain and a non-empty rtmMsg list. Any
                    // missing piece, a null message or type 0 returns false.
                    if (systemConfig != null && systemConfig.configData != null && systemConfig.configData.topBak != null &&
                            systemConfig.configData.topBak.rtmMsg != null && systemConfig.configData.topBak.rtmMsg.size() > 0) {
                        SystemConfig.TopBak bak = systemConfig.configData.topBak;
                        // The result is true only when the current live uid equals the configured
                        // uid and the message type is absent from rtmMsg. An exception while
                        // reading the config also returns false.
                        boolean isCast = bak.uid == getLiveUid();
                        if (!isCast) {
                            return false;
                        }
                        if (systemConfig.configData.topBak.rtmMsg.indexOf(rtmMessage.type) >= 0) {
                            return false;
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return false;
            }
        });
        // Removing before adding keeps this activity registered exactly once, even when the
        // callbacks are bound again.
        TextRTMManager.getInstance().removeKickoutListener(this);
        TextRTMManager.getInstance().addKickoutListener(this);
        TextRTMManager.getInstance().setLiveRoomListener(new TextRTMManager.LiveRoomListener() {
            @Override
            public GuestAnchorInfo getLandGuestInfo() {
                if (streamFeed2 != null && streamFeed2.isLandScreenRoom()) {
                    return new GuestAnchorInfo(streamFeed2.getGuestList16(), getCasterName2(), lastActiveTime);
                } else {
                    return null;
                }
            }

            @Override
            public boolean dispatchGiftMessage(GiftSendMessage sendMessage) {
                return consumeRtmEvent(sendMessage);
            }

            @Override
            public boolean isCastRoom() {
                return isCast();
            }

            @Override
            public boolean hasGreatGiftShowing() {
                return !NodeManager.getInstance().isEmpty();
            }

            @Override
            public UserLiteInfo getCastUserInfo() {
                return LiveShowActivity.this.getCastUserInfo();
            }

            @Override
            public CloudControlVM getCloudControl() {
                return cloudControlVm;
            }

            @Override
            public int getRoomType() {
                return LiveShowActivity.this.getRoomType();
            }


            @Override
            public boolean isShareAwardEnable() {
                return shareAwardEnabled;
            }
        });
        TextRTMManager.getInstance().setPrimaryListener(new TextRTMManager.TextRtmChangedListener() {
            @Override
            public void onMessageChanged(List<RTMMessage> list, int fromIndex, int toIndex) {
                try {
                    // toIndex works as a count, not an end index: the sublist runs from fromIndex
                    // to fromIndex + toIndex. For example, fromIndex 3 and toIndex 2 add messages
                    // 3 and 4. A count of zero or less adds nothing, and an out-of-range count
                    // throws inside the try, so nothing is added.
                    if (reactionView == null || toIndex <= 0) {
                        return;
                    }
                    List<RTMMessage> subList = list.subList(fromIndex, fromIndex + toIndex);
                    for (RTMMessage message : subList) {
                        reactionView.addMessage(message);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showRoomOperateDialog() {
        try {
            if (isFinishing()) {
                return;
            }
            // A new dialog is built on every call. The previous reference is replaced, not reused.
            bottomOperateDialog = new RoomOperateBottomDialog();
            bottomOperateDialog.setCloudControlVM(cloudControlVm);
            // The room type stays 0 when streamInfo is absent.
            int type = 0;
            if (streamInfo != null) {
                type = streamInfo.newLiveRoomType;
            }
            // The host sees their own portrait and the cast controls. A viewer sees the anchor
            // portrait, or an empty string when anchorUserInfo is null.
            if (isCast()) {
                bottomOperateDialog.setRoomInfo(PersonalInfoHandler.getUserInfo().getUserPortraitUrl(), roomId, lastActiveTime, buildWheelShareData());
                bottomOperateDialog.setCodeRoom(isPendingAction);
                bottomOperateDialog.setMinLevel(castRoomMode);
            } else {
                bottomOperateDialog.setRoomInfo(anchorUserInfo == null ? "" : anchorUserInfo.getUserPortraitUrl(), roomId, lastActiveTime, buildWheelShareData());
                bottomOperateDialog.setHasPipFeature(canShowGiftEntry());
            }
            bottomOperateDialog.setAgentManager(agentManager);
            bottomOperateDialog.setStickerBlocked(globalVarViewModel.isMatchEnabled());
            // Streaming is enabled only when a 360p stream URL exists.
            bottomOperateDialog.setSupportsDefinition(streamInfo != null && streamInfo.streamUrl360p != null);
            
            bottomOperateDialog.setDialogConfig(isCast(),
                type,
                !isPortraitMode(), cloudControlVm.isGiftEnabled(), bulletEnabled,cloudControlVm.isInteractEnabled(),cloudControlVm.isWishPoolOpen());
            bottomOperateDialog.setOperateClickListener(bottomClickListener);
            bottomOperateDialog.setItemClickListener(bottomItemClickListener);
            if (activeGameView != null) {
                bottomOperateDialog.setRecordingEnabled(activeGameView.getVisibility() == View.VISIBLE);
            }
            bottomOperateDialog.show(getSupportFragmentManager(), "BottomOperate");
            setSeatViewVisibility(View.GONE);
            AnalyticsTracker.trackBasicEvent("active_game_click", 0L, 0L, "", "", 0L, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerRtmListeners() {
        bridgeListener = new GroupMessageHandler();
        TextRTMManager.getInstance().setDelegate(bridgeListener);

        // TextRTMManager is registered with the RTM provider only outside picture-in-picture mode.
        // The Ludo processor and the bet handler are registered on every call.
        if (!isFromPipMode()) {
            RtmRoomManager.getRtmProvider().addListener(TextRTMManager.getInstance());
        }
        LudoRtmProcessor.getInstance().setLifecycleCallback(this);
        LudoRtmProcessor.getInstance().setActivity(this);
        RtmRoomManager.getRtmProvider().addListener(LudoRtmProcessor.getInstance());
        NettySocketManager.getInstance().addMessageListener(BetRtmHandler.getInstance());
    }

    private void clearDragScaleView() {
        if (mDragScaleView != null) {
            mDragScaleView.removeAllViews();
        }
    }

    private void cancelFloatLabelAnimation() {
        if (mFloatLabelRoot != null) {
            mFloatLabelRoot.clearAnimation();
            mFloatLabelRoot.removeCallbacks(delayedTask);
        }
    }

    private void sendSayHiMessage(Long uid) {
        // Nothing is queued once the activity is finishing or destroyed.
        if (isDestroyed() || isFinishing())
            return;
        RTMMessage rtmMessage = new RTMMessage<>(null);
        rtmMessage.setUiCategory("guide1");
        ReactionResMgr.getInstance().applyResourceAll(rtmMessage, "managerMsg"
                , "hd_manager_msg", "talk_button_hi", SchemeUri.SCHEMA_LIVE_ROOM_SAY_HI.getUri()
                , ReactionResMgr.getInstance().getResourceUri(R.drawable.live_chat_say_hi));
        TextRTMManager.getInstance().enqueueMessage(rtmMessage);
        // The last-seen time is updated after the prompt is queued.
        updateLastSeenTime(false);
    }

    public void dismissHoursRankSheet() {
        DialogFragment dialogFragment = hoursRankSheet;
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    public void openGiftPanel() {
        // In a party room the room data is cleared before the gift panel opens.
        if (isPartyRoom() && chatRoomVm != null) {
            chatRoomVm.getRoomData().setValue(null);
        }
        showGiftPanel(true);
        SettingsHandler.setFirstGiftClick();
    }

    /**
     * When streamInfo exists its answer is final, even if it is false. streamFeed2 is consulted
     * only without streamInfo.
     */
    public boolean isLandScreen() {
        if (streamInfo != null) {
            return streamInfo.isLandScreenRoom();
        }
        return streamFeed2 != null && streamFeed2.isLandScreenRoom();
    }



    /**
     * Passing true disables the paged view and refreshes the small vote layout. Passing false
     * enables it.
     */
    protected void setPagedViewEnabled(boolean enabled) {
        if (pagedView != null)
            pagedView.setEnabled(!enabled);
        if (enabled) {
            VoteController.getInstance().refreshSmallVoteLayout();
        }
    }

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
        if (!TouristManager.getInstance().blockGuestOperation(LiveShowActivity.this)) {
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
            View seatView = ViewFinder.getInstance().findView(R.id.group_chat_seat_view);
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
                placeholderDrawable = DrawableUtils.createGradient(GradientDrawable.Orientation.BL_TR,
                        new int[]{0xFF17043C, 0xFF310951});
            }
            return placeholderDrawable;
        } else {
            if (backgroundDrawable == null) {
                backgroundDrawable = DrawableUtils.createGradient(GradientDrawable.Orientation.TOP_BOTTOM,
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
        FpnnClient.getUserLiteInfo(this, BaseActivity.LifecycleStage.ON_DESTROY,
                Schedulers.computation(), AndroidSchedulers.mainThread(), userInfoParams,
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
                        if (!PersonalInfoHandler.isNotBlocked(userInfo.getUid())) {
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
        SeatView seatView = (SeatView) ViewFinder.getInstance().findView(R.id.group_chat_seat_view);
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
            giftSenderInfoView = (GiftSenderInfoView) ViewFinder.getInstance().findView(R.id.gift_sender_info_view);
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
                        .placeholder(R.drawable.default_cover, ScalingUtils.ScaleType.CENTER)
                        .scaleType(ScalingUtils.ScaleType.CENTER)
                        .loadResource(R.drawable.default_cover);
            } else {
                ImageLoader.with(portraitView)
                        .options(options)
                        .placeholder(R.drawable.default_cover,
                                ScalingUtils.ScaleType.CENTER)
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
                                    ToastUtils.makeText(LiveShowActivity.this, LiveShowActivity.this.getString(R.string.passwordroom_passwordincorrect), Toast.LENGTH_LONG).show();
                                }
                                break;
                            case 100027:
                                EventBus.getDefault().post(new NullableIntHolder(streamInfo.getPayFee()));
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
                                        RtmRoomManager.setRoomStates(UserManager.getUid(), state, streamInfo.getRtmGroupId(), true);
                                        // The room's stream and anchor, as a viewer's room sets
                                        // them from its feed (the bottom menu reads them).
                                        roomId = streamInfo.getStreamId();
                                        lastActiveTime = UserManager.getUid();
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
                        Logger2.error(e);
                        // Failures follow the success switch: 100029 and 100026 behave as above,
                        // and every other code dispatches layer event 6.
                        switch (errorStatus.code) {
                            case 100029:
                                onRoomTypeChanged(streamFeed2.getLevelLimit());
                                return;
                            case 100026:
                                onPrepareRoom();
                                if (!TextUtils.isEmpty(password)) {
                                    ToastUtils.makeText(LiveShowActivity.this, LiveShowActivity.this.getString(R.string.passwordroom_passwordincorrect), Toast.LENGTH_LONG).show();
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
                roomLeftOperateView.release();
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
        if (redPackageLayer != null) redPackageLayer.setRedEnvelopeManager(redEnvelope2Manager);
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
                    .placeholder(R.drawable.bg_white)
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

    /**
     * This sets the left wrapper's minimum height from room_activity_window_height.
     */
    @Deprecated
    protected void adjustLeftWrapperHeight() {
        ViewGroup leftWrapperLayout = findViewById(R.id.in_room_act_left_wrapper);
        leftWrapperLayout.setMinimumHeight(DisplayUtil.getDimensionSize(this, R.dimen.room_activity_window_height));
    }

    /**
     * The message switch is loaded and passed to onMessageSwitchChanged; errors go to logError.
     */
    public void subscribeToRoomEvents() {
        Observable.<Boolean>create(LiveShowActivity::emitImRequest)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        this::onMessageSwitchChanged,
                        LiveShowActivity::logError);
    }

    /**
     * Only "update_heat_score" is handled. A missing "data" object or "score" throws a
     * JSONException to the caller. The report runs on the UI thread.
     */
    protected void onHeatScoreUpdate(String command, JSONObject jsonObject) throws Exception {
        if ("update_heat_score".equals(command)) {
            JSONObject data = jsonObject.getJSONObject("data");
            long score = data.getLong("score");
            runOnUiThread(() -> reportWatchTime(score));
        }
    }

    /**
     * Only "banViewer" and "unbanViewer" for this stream's feed id change the viewer's volume.
     * "kickOutUser" is handled for any room and runs onKickedOut on the UI thread. Ban notices for
     * another live id and all other commands are ignored.
     */
    protected void onBannedUser(String cmd, LiveControlMessage controlMessage) {
        if (!"banViewer".equals(cmd) && !"unbanViewer".equals(cmd)) {
            if ("kickOutUser".equals(cmd)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LiveShowActivity.this.onKickMeOut();
                    }
                });
            }
        } else if (controlMessage.getLiveId() == getStreamFeedId()) {
            long uid = controlMessage.getUid();
            // the caster ignores ban notices about himself
            if (uid == UserManager.getUid() && this instanceof CastActivity) {
                return;
            }
            // Any command reaching here is one of the two ban commands, so false means
            // "unbanViewer".
            boolean isBan = cmd.equals("banViewer");
            Logger2.debug("" + (isBan ? "BAN: " : "UNBAN: ") + controlMessage.getUid());
            runOnUiThread(() -> updatePlayerVolume(isBan, uid));
        }
    }

    /**
     * A viewer in a normal or PK room is switched to status 2 when their uid is in the received
     * guest list but GroupChatManager has no guest view for them yet. The cast side never takes
     * this path.
     */
    protected void onRoomMessageReceived(String message) {
        showRoomMemberList(message);
        if (partyLiveFragment != null && AppState.FlagMatchers.isType8(getRoomType())) {
            // The guest list comes on the link's thread; the seats and join views change on the main one.
            runOnUiThread(() -> partyLiveFragment.handleGuestListJson(message));
        }
        if (isNormalOrPkRoom() && !isCast()) {
            long uid = PersonalInfoHandler.getUserInfo().getUid();
            if (!GroupChatManager.getInstance().hasGuestView(uid) && GroupChatManager.getInstance().isUidInGuestList(uid, message)) {
                onStatusChanged(2);
            }
        }
    }

    /**
     * This does nothing once the activity is finishing. The notice is queued in pendingMessages
     * only while NodeManager reports playing. The level update is posted 500 ms later in either
     * case.
     */
    protected void showLevelChangedHint(String broadcastMsg, long grade, String gradeIcon, int giftId) {
        if (isFinishing()) {
            return;
        }
        RTMMessage msg = new RTMMessage<>(0L, null, 0L, gradeIcon, giftId, getString(R.string.broadcast_level_changed_hint, broadcastMsg, grade));
        msg.setType(4);
        msg.setUiCategory("system");
        msg.imageOnMessage = ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_notice_gold);
        runOnUiThread(() -> {
            if (NodeManager.getInstance().isPlaying()) {
                List<RTMMessage> pendingMessages = this.pendingMessages;
                if (pendingMessages != null) {
                    pendingMessages.add(msg);
                }
            }
        });
        uiHandler2.postDelayed(() -> updatePerformLevel(grade), 500L);
    }

    /**
     * This is a no-op without radioRoomInfo or while picture-in-picture is active. A non-empty
     * defaultCoverUrl replaces the room cover before the dialog is bound.
     */
    public void showPartyRoomInfoDialog(boolean isOwner) {
        if (radioRoomInfo == null || PipManager.getInstance().isPipActive()) {
            return;
        }
        this.partyRoomInfoDialog = new PartyLiveRoomInfoDialog(this, R.style.Theme_Dialog);
        this.partyRoomInfoDialog.setOnContentEditListener(new PartyLiveRoomInfoDialog.OnContentEditListener() {
            @Override
            public void onEditFinished(String title, String bulletin, String roomCoverUrl, boolean hotMatchChecked) {
                PartyRoomManager.getInstance().updateBulletin(title, bulletin, roomCoverUrl, hotMatchChecked, new SoftReference<OnPartyListener>(new OnPartyListener() {
                    @Override
                    public void onPartyRoomInfoChange(int errorCode) {
                        if (errorCode == 0) {
                            // apply the edited info locally once the server accepted it
                            radioRoomInfo.title = title;
                            radioRoomInfo.bulletin = bulletin;
                            radioRoomInfo.roomCoverUrl = roomCoverUrl;
                            showPortraitInfo(roomCoverUrl, title);
                        } else {
                            ToastUtils.makeText(LiveShowActivity.this, R.string.partyroom_nooperation, Toast.LENGTH_SHORT).show();
                        }
                        // The reference is cleared after every reply, success or failure, so the
                        // next call builds a new dialog.
                        partyRoomInfoDialog = null;
                    }
                }));
            }
        });
        partyRoomInfoDialog.setHost(isOwner);
        if (!TextUtils.isEmpty(defaultCoverUrl)) {
            radioRoomInfo.roomCoverUrl = defaultCoverUrl;
        }
        partyRoomInfoDialog.bind(radioRoomInfo, isCast());
    }

    /**
     * Banner info is applied after the panel opens, and only when both the root and the item
     * exist.
     */
    public void showGiftPanelWith(MenuItem2 item) {
        showGiftPanel(true);
        if (giftPanelRoot != null && item != null) {
            giftPanelRoot.setBannerInfo(item);
        }
    }

    /**
     * A finished-task flag in preferences adds a "TASK" red point and shows the seat view. Viewers
     * who can see the gift entry also get it shown until "KEY_PIP" is stored as true.
     */
    public void refreshTaskPip() {
        if (PreferenceStore2.getInstance().contains("SP_USER_TASK_FINISH")) {
            RoomBottomOperateManager.getInstance().putRedPoint("TASK", 1);
            updateSeatViewVisibility(true);
        }
        if (!isCast() && canShowGiftEntry()) {
            boolean hasShow = PreferenceStore2.getInstance("room_sp_operate").getBoolean("KEY_PIP", false);
            if (!hasShow) {
                updateSeatViewVisibility(true);
            }
        }
    }

    /**
     * Passing true always shows the view. Passing false never hides it; it still shows the view
     * while any red point is pending. Nothing happens without activeGameView, and exceptions are
     * only printed.
     */
    public void updateSeatViewVisibility(boolean visible) {
        try {
            if (activeGameView != null) {
                if (visible) {
                    setSeatViewVisibility(View.VISIBLE);
                } else {
                    if (RoomBottomOperateManager.getInstance().getRedPointState(isCast()) > 0) {
                        setSeatViewVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting visibility is skipped when the value already matches, so repeated calls cause no
     * extra work.
     */
    public void setSeatViewVisibility(int visibility) {
        if (activeGameView == null) {
            return;
        }
        if (activeGameView.getVisibility() == visibility) {
            return;
        }
        activeGameView.setVisibility(visibility);
    }

    /**
     * Null events are ignored. Each event creates a new panel for the given type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(TranslateEvent event) {
        if (event != null) {
            showTranslatePanel(event.type);
        }
    }

    public void showTranslatePanel(int translateType) {
        translatePanel = TranslatePanel.newInstance(translateType);
        translatePanel.show(getSupportFragmentManager(), "translate_bottom_sheet");
    }

    /**
     * A missing streamInfo gives an empty title and URL instead of failing. Any exception while
     * starting the screen is only printed.
     */
    protected void shareScreenshot(File file) {
        try {
            String filePath = file.getAbsolutePath();
            StreamInfo streamInfo = this.streamInfo;
            String title = streamInfo == null ? "" : streamInfo.getTitle();
            streamInfo = this.streamInfo;
            String url = streamInfo != null ? streamInfo.getShareUrl() : "";
            Intent intent = ShowScreenShotActivity.createIntent(this, filePath, title, url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From API 33 (TIRAMISU), WRITE_EXTERNAL_STORAGE is no longer granted, so capture runs without
     * asking. On older versions a denial asks again with the screenshot rationale.
     */
    protected void checkStoragePermissionAndCapture() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                captureScreenshot();
            } else {
                PermissionRequest request = PermissionRequest.create();
                request.setActivity(this)
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setCallback(new PermissionCallback() {
                            @Override
                            public void onGranted(int requestCode) {
                                super.onGranted(requestCode);
                                LiveShowActivity.this.captureScreenshot();
                            }

                            @Override
                            public boolean onDenied(int requestCode, @NonNull List<String> permissions) {
                                request.requestWithCallback(LiveShowActivity.this, this, permissions, getString(R.string.screen_shot));
                                return true;
                            }
                        });
                request.retryRequest();
            }
        } catch (Throwable ex) {
            Logger2.error(ex);
        }
        // The click is tracked whether permission was granted, denied or the request threw.
        AnalyticsTracker.trackBasicEvent("live_room_click", roomId, lastActiveTime, "screen", "", 0L, "");
    }

    /**
     * Any open panel is dismissed first so only one instance is shown.
     */
    protected void showFontSizePanel() {
        dismissFontSizePanel();
        fontSizeSetPanel = FontSizeSetPanel.newInstance();
        fontSizeSetPanel.setItemClickInterceptor(new FontSizeSetPanel.FontSizeItemClickInterceptor() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    reactionView.removeMessageAt(16);
                    fontSizeSetPanel.updateSizeSelection(0);
                } else {
                    reactionView.removeMessageAt(21);
                    fontSizeSetPanel.updateSizeSelection(1);
                }
                fontSizeSetPanel.updatePreview(position);
            }
        });
        fontSizeSetPanel.show(getSupportFragmentManager(), "fontsize_panel");
    }

    /**
     * Any open family dialog is dismissed first. The anchor's nickname is set only when cast user
     * info exists.
     */
    public void openFamilyHome() {
        dismissFamilyHome();
        familyHomeDialog = new FamilyHomeDialog();
        familyHomeDialog.setFamilyId(RtmRoomManager.getAnchorId());
        UserLiteInfo anchor = getCastUserInfo();
        if (anchor != null) {
            familyHomeDialog.updateNickName(anchor);
        }
        familyHomeDialog.show(getSupportFragmentManager(), "family_home");
        AnalyticsTracker.trackPage("liveroom_family_click");
    }

    /**
     * exitLive runs before finish.
     */
    public void closeLive() {
        exitLive();
        finish();
    }

    /**
     * Showing the tip schedules delayedCleanupTask after 5000 ms, but only while this user's tip
     * flag is unset. Hiding the tip cancels it.
     */
    protected void setKaraokeTipVisible(boolean isVisible) {
        if (anchorView != null) {
            if (isVisible) {
                ImageLoader.with(anchorView)
                        .loadResource(R.drawable.party_select_song);
                boolean isShow = PreferenceStore2.getInstance("room_sp_operate")
                        .getBoolean(UserManager.getUid() + "karaoke_recommend_tip_show", false);
                if (!isShow) {
                    uiHandler.postDelayed(delayedCleanupTask, 5000L);
                }
            } else {
                if (uiHandler != null) {
                    uiHandler.removeCallbacks(delayedCleanupTask);
                }
            }
            anchorView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The cache is created once per activity, on first use.
     */
    protected void ensureHeartCache() {
        if (cacheManager == null) {
            cacheManager = new HeartViewCache(heartLayout);
        }
    }

    /**
     * While paused with a YouTube fragment present, the click only shows a toast. Otherwise the
     * per-uid tip flag is stored, so setKaraokeTipVisible no longer schedules the 5 s timeout for
     * this user.
     */
    public void onPartySingClick() {
        if (isActivityPaused && youtubePlayFragment != null) {
            new ToastUtils(this, getString(R.string.party_toast_only)).show();
            return;
        }
        hidePickSongRecommend();
        boolean isShow = PreferenceStore2.getInstance("room_sp_operate").
                getBoolean(UserManager.getUid() + "karaoke_recommend_tip_show", false);
        if (!isShow) {
            PreferenceStore2.getInstance("room_sp_operate").putBoolean(UserManager.getUid() + "karaoke_recommend_tip_show", true);
        }
        EventBus.getDefault().post(new PartySingEvent());
        AnalyticsTracker.trackBasicEvent("party_sing_click",
                0L, RtmRoomManager.getAnchorId(), "", "", 0L, "");
    }

    /**
     * In party layout the mask is linked to R.id.party_container with height 0. Otherwise the link
     * is set to -1 and the height is a fixed 200 dp, for example 600 px at density 3.
     */
    protected void updateBottomMask() {
        View bottomMaskView = this.bottomMaskView;
        if (bottomMaskView != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bottomMaskView.getLayoutParams();
            boolean partyLayout = isPartyLayout();
            layoutParams.topToBottom = partyLayout ? R.id.party_container : -1;
            layoutParams.height = partyLayout ? 0 : (int) DisplayUtil.dpToPxWithMetrics(200.0F, getResources().getDisplayMetrics());
            this.bottomMaskView.setBackground(getBottomMaskDrawable());
        }
    }

    protected void updateTopMask() {
        View topMaskView = this.topMaskView;
        if (topMaskView != null) {
            topMaskView.setBackground(getTopMaskDrawable());
        }
    }

    /**
     * The dialog instance is reused, but room info is set again before every show.
     */
    protected void showGroupChatJoinDialog() {
        if (groupChatJoinDialog == null) {
            groupChatJoinDialog = GroupChatJoinDialog.newInstance();
        }
        GroupChatJoinDialog dialog = groupChatJoinDialog;
        if (dialog != null) {
            dialog.setParams(isCast(), getRoomType(), lastActiveTime, roomId);
            groupChatJoinDialog.showDialog(getSupportFragmentManager());
        }
    }

    /**
     * The game layer is hidden first. Paging is then re-enabled unless the current game data marks
     * a Zego game.
     */
    public void dismissGameLayer() {
        dismissH5Game();
        if (pagedView != null) {
            Object playingData = GlobalBizMgr.getInstance().get(5);
            // paging stays disabled while a Zego game is running
            if (!(playingData instanceof CocosPlayingData) || !((CocosPlayingData) playingData).isZegoGame) {
                pagedView.setEnabled(true);
            }
        }
    }

    /**
     * Each mode's gradient is built once and then reused until the activity goes away.
     */
    protected Drawable getTopMaskDrawable() {
        if (isPartyLayout()) {
            if (partyTopMaskDrawable == null) {
                partyTopMaskDrawable = DrawableUtils.createGradient(GradientDrawable.Orientation.BL_TR, new int[]{-8903033, -5690000});
            }
            return partyTopMaskDrawable;
        }
        if (defaultTopMaskDrawable == null) {
            defaultTopMaskDrawable = DrawableUtils.createGradient(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0, 1929379840});
        }
        return defaultTopMaskDrawable;
    }

    /**
     * This returns early when the seat view is absent. The reaction panel is resized only when it
     * sits in a ConstraintLayout; its height becomes 0 so the constraints set below decide its
     * size.
     */
    public void showGroupChatSeatView(int height) {
        View view = ViewFinder.getInstance().findView(R.id.group_chat_seat_view);
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.getLayoutParams().height = height;
        ViewGroup.LayoutParams layoutParams = reactionPanel.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            layoutParams.height = 0;
            ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) layoutParams;
            constraintParams.matchConstraintPercentHeight = 1.0F;
            constraintParams.matchConstraintDefaultHeight = 0;
        }
    }

    /**
     * When the static castExitFlag is set, the user's own cover is used and streamFeed2 may be
     * null. Otherwise a missing feed skips the panel.
     */
    protected void onMbeanClick() {
        StreamFeed feed = streamFeed2;
        if (feed == null && !castExitFlag) {
            return;
        }
        openContributionRank(castExitFlag ? PersonalInfoHandler.getUserInfo().getCoverUrl() : feed.getCoverUrl());
        AnalyticsTracker.trackBasicEvent("live_room_click", roomId, lastActiveTime, "mbean", "", 0L, "");
    }

    public void onOperateMoreClick() {
        showRoomOperateDialog();
        EventBus.getDefault().post(new OperatePanelEvent());
    }

    /**
     * Any open panel is dismissed before the new one for this uid and room is shown.
     */
    protected void showGuestContributionPanel(long uid, String source) {
        dismissGuestContributionPanel();
        guestContributionPanel = GuestContributionPanel.newInstance(uid, roomId, source);
        guestContributionPanel.show(getSupportFragmentManager(), "guest_panel");
    }

    /**
     * The fragment is passed to transaction.r only when the transaction and fragment exist and the
     * fragment is not detached.
     */
    protected void releaseFragment(FragmentTransaction transaction, Fragment fragment) {
        if (transaction != null && fragment != null && !fragment.isDetached()) {
            transaction.remove(fragment);
        }
    }

    /**
     * Fast repeated clicks are ignored. The sheet is always shown, but rank info is filled only
     * when both config and status are present.
     */
    protected void openHoursRank() {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        int currentRid = hoursRankPresenter.getCurrentRid();
        hoursRankSheet = HoursRankSheetFragment.newInstance(lastActiveTime, currentRid);
        HotRankInfo2 config = hoursRankPresenter.getConfig();
        RankItem status = hoursRankPresenter.getStatus();
        if (config != null && status != null) {
            String firstRankName = null;
            String secondRankName;
            try {
                // Names come from the "1" and "2" entries of the rank name map. Any missing entry
                // or wrong type leaves the second name null and is reported to Crashlytics. The
                // first name keeps whatever was read before the failure.
                firstRankName = (String) ((LinkedTreeMap) config.getRankInfo().get("1")).get("name");
                secondRankName = (String) ((LinkedTreeMap) config.getRankInfo().get("2")).get("name");
            } catch (Exception e) {
                Log.w(tag, "openHoursRank: ", e);
                FirebaseCrashlytics.getInstance().recordException(e);
                secondRankName = null;
            }
            // The fetcher lets the sheet read the live hot-time state later, and the next line sets
            // its starting value.
            hoursRankSheet.setDataFetcher(() -> status.isHotTime());
            hoursRankSheet.setHotTime(status.isHotTime());
            hoursRankSheet.setHeaderInfo(config.getHourTitle(), config.getLastHourTitle(), config.getHourTitle(), firstRankName,
                    secondRankName, config.getStarLevel(), config.getHotTime(), config.getTopN());
        }
        hoursRankSheet.show(getSupportFragmentManager(), "hours_rank");
        AnalyticsTracker.trackBasicEvent("hour_rank_click", lastActiveTime, roomId, "", "", 0L, "");
    }

    protected void clearGroupChatContainer() {
        ViewGroup groupChatContainer = this.groupChatContainer;
        if (groupChatContainer != null) {
            groupChatContainer.removeAllViews();
        }
    }

    /**
     * 等级升级消息
     */
    protected void showLevelUpMessage(long ownerId, String ownerName, long level, int everyBorder) {

        if(isFinishing()){
            return ;
        }

        // A level-up is built only when the node queue is empty or everyBorder is 1. In any other
        // case the message is dropped, not delayed.
        if (NodeManager.getInstance().isEmpty() || everyBorder == 1) {
            //普通消息
            RTMMessage<String> nodeBean = new RTMMessage<>(ownerId, ownerName, level, "", 0, "");
            nodeBean.setType(1);
            nodeBean.setUiCategory("system");
            //替换资源
            ReactionResMgr.getInstance().applyResourceWithButton(nodeBean,
                    "userLevelUp",
                    new ReactionResMgr.ContentBuilder() {
                        @Override
                        public String buildContent(RTMMessage nodeBean, List<String> objs, ReactionResMgr mgr) {
                            // The resource text is used only when exactly one resource string is
                            // given, and level is its sole format argument. A bad format or any
                            // other count falls back to the local fmt_level_up_me string with name
                            // and level.
                            if (objs != null && 1 == objs.size()) {
                                try {
                                    return String.format(mgr.getRawString(objs.get(0)),level);
                                } catch (Exception e) {
                                    return getString(R.string.fmt_level_up_me, ownerName, level);
                                }
                            } else {
                                return getString(R.string.fmt_level_up_me, ownerName, level);
                            }
                        }
                    },
                    "fmt_level_up_me",
                    new Object[]{ownerName, level}, null, null);
            //加入队列
            runOnUiThread(() -> {
                if (null != pendingMessages) {
                    pendingMessages.add(nodeBean);
                }
            });

        }

    }

    /**
     * 禁用底部按钮和翻页
     */
    public void disableLiveInteraction() {
        // Besides locking the buttons and paging, this sets isLandscape, which other code reads as
        // the landscape state.
        setBottomButtons(false);
        if(null != pagedView){
            pagedView.setEnabled(false);
        }
        isLandscape = true;
    }

    /**
     * 显示进房系统消息
     */
    public void showEnterMessage() {
        // When coming back from picture-in-picture, existing messages are kept and no entrance
        // notice is added. guideShown is set to true there and false on the normal path.
        if (isFromPipMode()) {
            guideShown = true;
            return;
        }

        guideShown = false;

        // The public screen is cleared first so the entrance notice is the first message of the
        // new room.
        TextRTMManager.getInstance().clearMessages();
        RTMMessage<String> nodeBean = new RTMMessage<>(null);
        nodeBean.setUiCategory("system");
        ReactionResMgr.getInstance().applyResourceWithImageUrl(nodeBean, "enrance", "enrance_allcountry_bb", ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_notice_gold));
        enqueueMessage2(nodeBean);
    }

    /**
     * 踢出用户，一小时内踢人过多时先弹窗确认
     * 
     * @param userInfo
     *            用户信息
     * @param confirmed
     *            是否确定
     */
    public void handleKickOut(UserLiteInfo userInfo, boolean confirmed) {
        // When the room extension turns kickOut off, the hourly count is neither checked nor
        // updated.
        if (null != operateExtension && !operateExtension.kickOut) {
            tickUserOut(userInfo, confirmed);
            return;
        }
        long lastTime = PreferenceStore2.getInstance("sp_logout_not_clear").getLong("KICK_OUT_CONFIG_TIP_TIME");
        int tipTime = PreferenceStore2.getInstance("sp_logout_not_clear").getInt("KICK_OUT_CONFIG_TIP_COUNT");
        // The window is one hour (1000 * 60 * 60 = 3,600,000 ms), measured from the first kick
        // stored in KICK_OUT_CONFIG_TIP_TIME, not a sliding window. Math.abs also counts a stored
        // time up to an hour in the future, so a clock moved backwards still lands inside the
        // window.
        if (Math.abs(System.currentTimeMillis() - lastTime) <= 1000 * 60 * 60) {
            // The count starts at 1 and goes up by one per kick, so kicks 1 to 10 in the window go
            // straight through. From the 11th kick on, every kick needs the dialog, and the count
            // is no longer raised.
            if (tipTime >= 10) {

                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setTitleText("");
                dialog.setMessageRes(R.string.kicks_too_many);
                dialog.setCancelTextRes(R.string.cancel);
                dialog.setOkTextRes(R.string.confirm);
                dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                    @Override
                    public void onOkClick() {
                        tickUserOut(userInfo, confirmed);
                    }

                    @Override
                    public void onCancelClick() {
                        CancelDialogHelper.onCancelClick(this);
                    }
                });
                dialog.show();

            } else {
                PreferenceStore2.getInstance("sp_logout_not_clear").putInt("KICK_OUT_CONFIG_TIP_COUNT", ++tipTime, true);
                tickUserOut(userInfo, confirmed);
            }
        } else {
            PreferenceStore2.getInstance("sp_logout_not_clear").putLong("KICK_OUT_CONFIG_TIP_TIME", System.currentTimeMillis(), true);
            PreferenceStore2.getInstance("sp_logout_not_clear").putInt("KICK_OUT_CONFIG_TIP_COUNT", 1, true);
            tickUserOut(userInfo, confirmed);
        }
    }

    /**
     * Nothing is shown while finishing, in picture-in-picture or in landscape.
     */
    void showRedPackageDialog(String data) {
        if ( isFinishing () || PipManager.getInstance ().isPipActive ()) {
            return;
        }
        try {
            if (isLandScreen()) {
                return;
            }
            // With no cached red package, onRoomReady runs instead of a dialog. JSON parse errors
            // on data are caught and logged.
            RedPackageInfoResponse response = RedPackageManager.getInstance().getRedPackage();
            if (null == response || null == response.data) {
                onRoomReady();
            } else {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject jsonObject2 = jsonObject.optJSONObject("actData");

                // A dialog is only created when actData carries a non-empty batchId. isHour
                // defaults to false when absent.
                if(jsonObject2 == null || TextUtils.isEmpty(jsonObject2.optString("batchId"))){
                    return;
                }

                if (!TextUtils.isEmpty(jsonObject2.optString("batchId"))) {
                    grabRedPackageDialog = new GrabRedPackageDialog(this, response.data,
                            jsonObject2.optString("batchId"), RedPackageManager.getInstance().getRoomId(),
                            jsonObject2.optBoolean("isHour"));
                    grabRedPackageDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 公屏显示关注提示 */
    public void showFollowMessage() {

        if (isFromPipMode()) {
            guideShown = true;
            return;
        }

        guideShown = false;

        String format = getString(R.string.hd_follow_msg);

        // An empty follow text adds nothing to the screen.
        if (!TextUtils.isEmpty(format)) {

            RTMMessage<String> nodeBean = new RTMMessage<>(format);
            nodeBean.setType(2);
            enqueueMessage2(nodeBean);
        }
    }

    /**
     * 添加底部按钮到容器中
     * 
     * @param parentView
     *            容器的面板
     */
    public void addBtmButtonToContainer(View parentView) {
        // The old container is cleared first so repeated calls do not stack bottom bars.
        clearGroupChatContainer();
        groupChatContainer = parentView.findViewById(R.id.bottom_btns);
        View bottom2;

        // Party rooms (type 4096 group or type 8) use the party bottom layouts. Each room kind has
        // a separate caster and audience layout.
        if (AppState.FlagMatchers.isType4096Group(getRoomType()) || AppState.FlagMatchers.isType8(getRoomType())) {
            bottom2 = LayoutInflater.from(this).inflate(isCast() ? R.layout.include_live_cast_party_bottom : R.layout.include_audience_party_bottom, null, false);
        } else {
            bottom2 = LayoutInflater.from(this).inflate(isCast() ? R.layout.include_live_cast_bottom : R.layout.include_audience_bottom, null, false);
        }

        if(bottom2 != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            groupChatContainer.addView(bottom2, params);
        }

        // 缺少PK按钮时上报
        if(isCast()
                && AppState.FlagMatchers.isType64(getRoomType())
                && bottom2.findViewById(R.id.pk_operation_view) == null) {
            KibanaFactory.createKibana(tag).rootSubFlow("addBtmButtonToContainer")
                    .detailFlowMsg("btmPkView is null ").send();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void autoOpenGame(AutoOpenGameEvent event) {
        LiveRoomJumpType type = event.getJumpType();
        // A null jump type is ignored. EventBus delivers this on the main thread.
        if (null == type) {
            return;
        }
        bottomClickListener.onItemClick(type, event.getExtra());
    }

    /** The room's "more games" link opens the room's game list, as the bottom bar's more-games item does. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMoreGame(OpenMoreGameEvent event) {
        bottomClickListener.onItemClick(LiveRoomJumpType.ROOM_BOTTOM_MORE_GAME, null);
    }


    @Override
    public UserLiteInfo getCastUserInfo() {
        // The caster's own profile is used when this device is casting. Otherwise it is the anchor
        // info of the room.
        if (this.isCast()) {
            return PersonalInfoHandler.getUserInfo();
        } else {
            return anchorUserInfo;
        }
    }

    @Override
    public String getCasterName() {
        // The stream feed nickname wins when non-empty. Otherwise the cast user's name is used,
        // and null is returned when neither is known.
        if (streamFeed2 != null && !TextUtils.isEmpty(streamFeed2.getNickname())) {
            return streamFeed2.getNickname();
        }
        UserLiteInfo info = getCastUserInfo();
        if (info != null) {
            return info.getNickName();
        }
        return null;
    }

    @MainThread
    protected void showPropBroadcast(String commandContent) {
        // A ViewStub can be inflated only once, so the inflated view is cached and reused. The
        // controller is likewise built once and keeps queuing broadcasts into the same view.
        if (contentView == null) {
            contentView = mPropBroadcastStub.inflate();
        }
        if (contentView == null) {
            return;
        }
        if (eventHolder == null) {
            eventHolder = new VipMarqueeController(contentView);
        }

        eventHolder.enqueueMessage(commandContent);
    }

    /**
     * 隐藏送礼者信息
     */
    @Override
    public void hideSenderInfo() {
        if (giftSenderInfoView != null) {
            giftSenderInfoView.dismiss();
        }
    }

    @Override
    public int getGuestSize() {
        // Only landscape guest rooms report guests. All other rooms report 0.
        if (isLandGuestRoom()) {
            return streamFeed2.getGuestList16();
        }

        return 0;
    }

    @Override
    public Integer[] getLiveRoomIdentitys() {
        // Returns null when the room has no operate extension.
        if (operateExtension != null) {
            return operateExtension.getIdentitys();
        }
        return null;
    }

    /**
     * 关闭部分面板
     */
    protected void initRoomState() {
        dismissHoursRankSheet2();
        dismissCaAPanel();
        dismissContributionPanel();
    }

    protected void updateRightAct(LiveRightActRsp rightActRsp) {
        if (null == rightActView) {
            return;
        }
        if (null == rightActRsp) {
            rightActView.setVisibility(View.GONE);
        } else {
            // A non-null response is still hidden outside normal rooms. The click handler captures
            // this response, so a later update replaces it.
            if (!isNormalRoom()) {
                rightActView.setVisibility(View.GONE);
                return;
            }
            rightActView.setVisibility(View.VISIBLE);
            ImageLoader.with(rightActView).load(rightActRsp.url);
            rightActView.setOnClickListener(v -> openRightActTarget(rightActRsp, v));
        }
    }

    /**
     * 关闭直播间内的弹窗和面板
     */
    protected void dismissAllDialogs() {
        dismissHoursRankSheet2();
        // The red package dialog is released rather than dismissed.
        if (grabRedPackageDialog != null) {
            grabRedPackageDialog.dismissIfShowing();
        }
        dismissCaAPanel();
        dismissUserTaskPanel();
        dismissPokeDialog();
        dismissContributionPanel();
        dismissRadioWavePanel();
        dismissShareDialog();
        dismissLudoSheet();
        dismissHoursRankSheet();
        dismissFamilyHome();
        dismissRedPackDialog();
        dismissActivityDialog();
        LayerManager.getInstance().dismissFloatLayers();
        dismissPendingPopups();
        // The user card is dismissed only while it is showing.
        Dialog dialog = userInfoDialog;
        if (dialog != null && dialog.isShowing()) {
            userInfoDialog.dismiss();
        }
    }

    protected void restoreBottomButtons() {
        setBottomButtons(true);
        if (giftPanelRoot != null && giftPanelRoot.isPanelShown()) {
            giftPanelRoot.hide();
        }
        LayerManager.getInstance().dismissFloatLayers();
    }
    @Nullable
    public BarrageManager barrageManager;

    /**
     * 资源释放
     */
    @Override
    public void exitLive() {
        // Observers are removed from the fragment's view lifecycle only when finishing or
        // backgrounded. getViewLifecycleOwner throws IllegalStateException when the fragment has
        // no view, which the catch absorbs.
        if (cloudControlVm != null && partyLiveFragment != null) {
            try {
                if (isFinishing() || isBackgrounded) {
                    cloudControlVm.getInteractEnabledData().removeObservers(partyLiveFragment.getViewLifecycleOwner());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (agentManager != null) {
            agentManager.clearCache();
        }
        if (barrageManager != null) {
            barrageManager.clearBullets();
            // Nulled so later calls that check barrageManager skip the cleared manager.
            barrageManager = null;
        }
        restartIfNeeded(true);
        BetManager.getInstance().cancelSubscriptions();
        LayerManager.getInstance().onLeaveRoom();

        StringLruCache.getInstance().clearCache();

        clearDragScaleView();
        disableTaskEntry();
        PartyRoomManager.getInstance().cancelRoomInfoRequest();
        if (null != partyRoomInfoDialog && partyRoomInfoDialog.isShowing()) {
            partyRoomInfoDialog.dismiss();
        }
    }

    /**
     * 礼物面板显示时关闭它并消耗返回事件
     *
     * @return 是否已处理
     */
    public boolean dismissGiftPanel() {
        // Returns true whenever the placeholder is visible, even if the panel itself was already
        // hidden, so the back press is still consumed and the bottom buttons restored.
        boolean giftPanelHandled = (mGiftPanelPlaceholder != null && mGiftPanelPlaceholder.getVisibility() == View.VISIBLE);
        if (giftPanelHandled) {

            if (giftPanelRoot != null && giftPanelRoot.isPanelShown()) {
                giftPanelRoot.hide();
            }

            setBottomButtons(true);
        }
        return giftPanelHandled;
    }

    public void hideGameDialogSpace() {
        if (gameDialogSpace != null) {
            gameDialogSpace.setVisibility(View.GONE);
        }

    }


    protected void hideVipBorder() {
        if (portraitBadge != null) {
            portraitBadge.setBackground(null);
            portraitBadge.setVisibility(View.GONE);
        }
    }

    protected void showVipBorder(String pic2) {
        // The stub is inflated on first use only. portraitBadge stays null if the layout has no
        // stub.
        if (portraitBadge == null && vipBorderStub != null) {
            portraitBadge = (ImageView) vipBorderStub.inflate();
        }
        if (portraitBadge != null) {
            portraitBadge.setVisibility(View.VISIBLE);
            NinePatchHelper helper = new NinePatchHelper(this, new NinePatchHelper.LoadCallback() {
                @Override
                public void onDrawableReady(Drawable drawable) {
                    if (portraitBadge != null) {
                        portraitBadge.setBackground(drawable);
                    }
                }

                @Override
                public void onLoadFailed() {
                    hideVipBorder();
                }
            });
            helper.load(pic2);
        }
    }

    /**
     * Landscape always hides the border. A borderId of 0 or less means no border. A missing config
     * only triggers a fetch when requestIfMissing is set, and the border is not shown until this
     * runs again.
     */
    protected void updateVipBorder(int borderId, boolean requestIfMissing) {
        if (isLandScreen()) {
            hideVipBorder();
            return;
        }
        if (borderId > 0) {
            LiveRoomResourceHelper.BorderConfigResponse.BorderInfo info = LiveRoomResourceHelper.getInstance().getBorderInfo(borderId);
            if (info != null) {
                showVipBorder(info.pic2);
            } else if (requestIfMissing) {
                LiveRoomResourceHelper.getInstance().fetchBorderConfig(true);
            }
        } else {
            hideVipBorder();
        }
    }

    @Override
    public void focusOnSpecificGift(long giftId) {
        focusOnSpecificGift(giftId, true);
    }

    protected void setupLiveView() {
        // Layers are registered before onViewReady, so every layer is already added when the top
        // bar view is handed over.
        registerBizLayers();
        LayerManager.getInstance().onViewReady(getTopBarView());
    }

    protected void initDragScaleView() {
        if (mDragScaleView != null) {
            mDragScaleView.setOnInterceptListener(new DragScaleView.OnInterceptListener() {
                @Override
                public void onDragEventIntercepted(boolean intercepted, MotionEvent ev) {
                    // Any touch down, not only an intercepted drag, brings back the bottom buttons
                    // and closes open panels.
                    if (intercepted || ev.getAction() == MotionEvent.ACTION_DOWN) {
                        restoreBottomButtons();
                    }
                }
            });
        }
    }

    protected void showUserTaskPanel() {
        // Tourists are intercepted before the panel is built. After showing it, the activity marks
        // itself paused.
        if (TouristManager.getInstance().blockGuestOperation(this)) {
            return;
        }
        userTaskPanel = UserTaskPanel.newInstance();
        userTaskPanel.show(getSupportFragmentManager(), "user_task_fragment");
        isPaused = true;
    }

    protected void initGiftDock() {
        dimView = findViewById(R.id.dock_fragment_root);
        // Without the dock root in this layout, no dock fragment is created and giftDockFragment
        // stays null.
        if (dimView == null) {
            return;
        }
        giftDockFragment = new GiftDockFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.dock_fragment_root, giftDockFragment, "GiftDock").commitNowAllowingStateLoss();
    }

    protected void registerBizLayers() {
        LayerManager.getInstance().addLayer(new HeartbeatBizLayer(this));
        LayerManager.getInstance().addLayer(new LogBizLayer(this));
        LayerManager.getInstance().addLayer(new LiveStatusBizLayer(this));
        LayerManager.getInstance().addLayer(new CloudControlBizLayer(this));
        LayerManager.getInstance().addLayer(new BroadcastBizLayer(this));
        LayerManager.getInstance().addLayer(new YoutubeListBizLayer(this));
        LayerManager.getInstance().addLayer(new GameCustodyBizLayer(this));
        LayerManager.getInstance().addLayer(new FamilyGiftLayer(this));
        LayerManager.getInstance().addLayer(new FamilyMsgLayer(this));
        LayerManager.getInstance().addLayer(new BaseRoomSocialGameBizLayer(this));
        // The red pack layer is registered only in portrait. showRedPackageDialog also returns
        // early in landscape.
        if (!isLandScreen()) {
            LayerManager.getInstance().addLayer(new RedPackBizLayer(this));
        }
        LayerManager.getInstance().addLayer(new PopupGameBizLayer(this));
        LayerManager.getInstance().addLayer(new ReactionChatBizLayer(this));
        LayerManager.getInstance().addLayer(new LiveRoomOperatingBizLayer(this));
        LayerManager.getInstance().addLayer(new ShareBizLayer(this));
        LayerManager.getInstance().addLayer(new BuffTimeBizLayer(this));
        LayerManager.getInstance().addLayer(new GoldDonateBizLayer(this));
        LayerManager.getInstance().addLayer(new CommonBizLayer(this));
        LayerManager.getInstance().addLayer(new MonsterBizLayer(this));
        LayerManager.getInstance().addLayer(new ResolutionBizLayer(this));
        LayerManager.getInstance().addLayer(new KrishnaRaasleelaBizLayer(this));
        LayerManager.getInstance().addLayer(new TarotBizLayer(this));
        LayerManager.getInstance().addLayer(new SuperLuckyGiftBizLayer(this));
        LayerManager.getInstance().addLayer(new WishPoolBizLayer(this));
        // Kept in a field so this activity can reach the same instance that LayerManager holds.
        redPackageLayer = new RedPackageLayer(this);
        LayerManager.getInstance().addLayer(redPackageLayer);
        LayerManager.getInstance().addLayer(new GamingLiveBizLayer(this));
    }

    protected void init() {
        if (!isCast()) {
            // Only the audience gets the small group container. Radio rooms use the radio
            // container, and all others use the video container.
            GroupChatManager.getInstance().bindActivity(this, !isRadioRoom() ? smallGroupVideoContainer : smallGroupRadioContainer);
        }
        // The layers stay in LayerManager from room to room (each leaves and readies with its
        // room), so they are registered with the first room only.
        if (bridgeListener == null) {
            setupLiveView();
        }
        registerRtmListeners();
    }

    public void initGiftPanel() {
        // Only non-casters get the gift button image and icon refresh; the dock is set up for
        // everyone.
        if (!isCast()) {
            avatarView.setImageResource(R.drawable.gift_btn_layer);
            refreshGiftIcon();
        }
        initGiftDock();

        giftPlayerFragment = new GiftPlayerFragment();
        giftPlayerFragment.setRoomType(getRoomType());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.big_animation_container, giftPlayerFragment).commitAllowingStateLoss();

        // Without stream info, gifts target the anchor id from the RTM room manager.
        long targetUid = streamInfo != null ? streamInfo.getUid() : RtmRoomManager.getAnchorId();
        giftPanelRoot = GiftPanelRoot.newInstance(targetUid, getRoomType(), getCountry());
        giftPanelRoot.setVisibleChangeListener(new GiftPanelRoot.OnVisibleChangeListener() {
            private int longSide;
            private int lastMargin;
            private int comboOffset;
            private int lastTopPosition;
            private boolean lastComboShowing;

            @Override
            public void onPanelTopLinePosition(int[] locations) {
                if (luckDockDependView == null) {
                    return;
                }
                // Positions reported while the panel animates are skipped; the margin is computed
                // only once the panel is at rest.
                if (giftPanelRoot != null && (giftPanelRoot.isAnimating())) return;
                boolean heightChanged = false;
                if (giftDockFragment != null) {
                    boolean dockShowing = giftDockFragment.isDockShowing();
                    // A change in dock visibility alters the combo offset, so it forces a
                    // recompute even when the top line has not moved.
                    heightChanged = dockShowing != lastComboShowing;
                    lastComboShowing = dockShowing;
                }
                // Index 1 is taken as the top line, so the array must hold at least two elements.
                int topLine = locations[1];
                // Zero means "not yet known" for lastTopPosition, lastMargin, comboOffset and
                // longSide, so a real value of 0 is never cached and is recomputed or reapplied on
                // every call.
                if (lastTopPosition != 0 && lastTopPosition == topLine && !heightChanged) {
                    return;
                }
                lastTopPosition = topLine;
                if (comboOffset == 0) {
                    comboOffset = DisplayUtil.dpToPx(54.0F);
                }
                if (longSide == 0) {
                    longSide = DisplayUtil.getLongSide();
                }
                int screenLongSide = longSide;
                // A top line at or past the long side puts the panel off screen; the last margin
                // is kept unchanged.
                if (topLine >= screenLongSide) {
                    return;
                }
                int comboTop = lastComboShowing ? comboOffset : 0;
                // Bottom margin for the lucky dock is the distance from the panel's top line to
                // the screen's long side, plus the combo height when the dock shows. Example:
                // longSide 2340, topLine 1500, combo showing with comboOffset 162 (54dp at density
                // 3) gives 2340 - 1500 + 162 = 1002.
                int bst = screenLongSide - topLine + comboTop;
                if (lastMargin != 0 && lastMargin == bst) return;
                lastMargin = bst;
                setLuckDockBottomMargin(lastMargin);
                alignGiftDock(true);
            }

            @Override
            public void onVisible(boolean visible) {
                setPagedViewEnabled(visible);
                if (!visible) {
                    setLuckDockBottomMargin(0);
                    if (luckDockDependView != null) {
                        alignGiftDock(false);
                    }
                }
                if (giftDockFragment != null) {
                    giftDockFragment.setComboEnabled(visible);
                }
                // Clearing both caches makes the next position report always reapply the margin,
                // even if it matches the value from before the panel was hidden.
                lastMargin = 0;
                lastTopPosition = 0;
            }
        });
        // The panel is added only after its listener is set, so the first visibility and position
        // callbacks reach it.
        getSupportFragmentManager().beginTransaction().replace(R.id.gift_panel_placeholder, giftPanelRoot).commitNowAllowingStateLoss();

    }

    protected void bindViewStubs() {
        ViewFinder.getInstance().register(R.id.buff_time_root, buffTimeStub);
        ViewFinder.getInstance().register(R.id.bottom_share_view, bottomShareViewStub);
        // Gold-donate stubs are registered only if gold-donate info exists when this runs; the
        // three portrait stubs also need the portrait panel.
        if (PersonalInfoHandler.getGoldDonateInfo() != null) {
            if (portraitPanel != null) {
                ViewFinder.getInstance().register(
                        R.id.gold_donate_anim,
                        (ViewStub) portraitPanel.findViewById(R.id.gold_donate_anim_stub));
                ViewFinder.getInstance().register(
                        R.id.gold_donate_portrait_decor,
                        (ViewStub) portraitPanel.findViewById(R.id.gold_donate_portrait_decor_stub));
                ViewFinder.getInstance().register(
                        R.id.gold_donate_portrait,
                        (ViewStub) portraitPanel.findViewById(R.id.gold_donate_portrait_stub));
            }
            ViewFinder.getInstance().register(R.id.include_gold_donate_tips, goldDonateTipsViewStub);
        }
        ViewFinder.getInstance().register(R.id.monster_root, monsterStub);
        ViewFinder.getInstance().register(R.id.krishna_raasleela, krishnaRaasleelaStub);
        ViewFinder.getInstance().register(R.id.right_small_room_operate_view, mRightSmallOperateStub);
        ViewFinder.getInstance().register(R.id.top_area_exhibition_view, mTopAreaExhibitionStub);
        ViewFinder.getInstance().register(R.id.gift_sender_info_view, giftSenderInfoViewStub);
        ViewFinder.getInstance().register(R.id.level_gift_broadcast_info_view, levelGiftBroadCastViewStub);
        ViewFinder.getInstance().register(R.id.tarot_activity, tarotStub);
        ViewFinder.getInstance().register(R.id.pk_mvp_view, pkMvpViewStub);
        ViewFinder.getInstance().register(R.id.pickSongRecommendView, pickSongRecommendViewStub);
        ViewFinder.getInstance().register(R.id.ludo_web_root, ludoWebViewStub);
        ViewFinder.getInstance().register(R.id.zego_game_container, zegoGameContainerStub);
        ViewFinder.getInstance().register(R.id.party_horizontal_guest_control, partyHorizontalGuestControlStub);
        ViewFinder.getInstance().register(R.id.party_horizontal_guest_list, partyHorizontalGuestListStub);
        ViewFinder.getInstance().register(R.id.lucky_dock_view, luckyDockStub);
        ViewFinder.getInstance().register(R.id.bullet_container, bulletContainerViewStub);
        ViewFinder.getInstance().register(R.id.group_chat_join_container, groupChatJoinContainerStub);
        ViewFinder.getInstance().register(R.id.combo_anim_view, comboAnimViewStub);
        ViewFinder.getInstance().register(R.id.group_chat_seat_view, groupChatSeatViewStub);
        ViewFinder.getInstance().register(R.id.wishpool_root, wishPoolStub);
    }

    /**
     * The bottom buttons are restored after the keyboard is hidden and the text cleared.
     */
    protected void hideInputAndClear(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.setText("");
        setBottomButtons(true);
    }

    protected void toggleGiftPlayer(boolean visible) {
        if (giftPlayerFragment != null) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction()
                    .remove(giftPlayerFragment);
            if (visible) {
                trx.commitNowAllowingStateLoss();
            } else {
                trx.commitAllowingStateLoss();
            }
        }

        // The network-changed flag is cleared even when no player fragment exists.
        AppConstants.networkChanged = false;
    }

    public void showExitDialog(DialogInterface.OnClickListener listener) {
        if (isFinishing())
            return;

        boolean isCloseMatchOpen = ControlConfigManager.getInstance().isOpen("RCloseMatch");
        boolean hasPerformLevel = ControlConfigManager.getInstance().getPayloadValue("RCloseMatch", "performLevel") != null;
        double low_perform_level = hasPerformLevel ? (Double) ControlConfigManager.getInstance().getPayloadValue("RCloseMatch", "performLevel") : -1;
        // Low-performing casters in room type 64 with no guests, no interaction and no PiP skip
        // the dialog and go straight to the background hook. The Double cast requires the payload
        // value to be a Double. The -1 default is never compared, because hasPerformLevel is then
        // false.
        if (hasPerformLevel && isCloseMatchOpen && 64 == getRoomType() &&
                !GroupChatManager.getInstance().hasGuestViews() &&
                PersonalInfoHandler.getUserInfo().perform_level < low_perform_level &&
                !canInteract() && !isPipAllowed() && isCast()) {
            onBackgroundHook();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The static flag takes precedence over the room type when choosing the message.
        if (castExitFlag) {
            builder.setTitle(R.string.app_name)
                    .setMessage(R.string.sure_exit_cast);
        } else if (streamFeed2 != null && (streamFeed2.isGroupChatRoom() || streamFeed2.isGroupVideoRoom()
                || streamFeed2.isPartyVideoChat())) {
            if (streamFeed2.isGroupChatRoom() || streamFeed2.isPartyVideoChat()) {
                builder.setMessage(R.string.partyroom_disconnect);
            } else if (streamFeed2.isGroupVideoRoom()) {
                builder.setMessage(R.string.multi_hangout1);
            }
            builder.setTitle(R.string.app_name);
        } else {
            builder.setTitle(R.string.app_name)
                    .setMessage(R.string.sure_exit_audience);
        }

        // Both buttons share one listener, so it must tell them apart by the button index it
        // receives.
        builder.setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }

    @Override
    public void onClose() {
        dismissPokeDialog();
    }

    public void dismissPokeDialog() {
        // Dismissal happens only for a dialog that exists and is showing.
        if (pokeDialog != null && pokeDialog.getDialog() != null
                && pokeDialog.getDialog().isShowing()) {
            pokeDialog.getDialog().dismiss();
        }
    }

    protected void onResumeState() {
        isLandscape = false;
        setBottomButtons(true);
        // Paging is re-enabled only when the gift panel is not showing; a showing panel keeps it
        // as the panel left it.
        if (pagedView != null && (giftPanelRoot == null || !giftPanelRoot.isPanelShown())) {
            Object bizData = GlobalBizMgr.getInstance().get(5);
            // keep paging disabled while a Zego game is being played
            if (!(bizData instanceof CocosPlayingData && ((CocosPlayingData) bizData).isZegoGame)) {
                pagedView.setEnabled(true);
            }
        }
        DisplayUtil.setActivityImmersive(this);
    }

    protected void setupReactionView() {
        if (roomManager == null) {
            roomManager = new TigerCounterManager(this);
        } else {
            // The first call only creates the manager. Later calls rebind its views to the current
            // feed id instead of creating a new one.
            roomManager.bindViews(getStreamFeedId());
        }
        if (pagedView != null && totalView != null) {
            pagedView.setHost(this);
            pagedView.setNestedRecyclerView(totalView);
            // Casters and PiP sessions start on page 0; everyone else starts on page 1.
            pagedView.setCurrentPage(isCast() || isPipActive() ? 0 : 1);
        }
        reactionView.setAttachedShowMoreView(new ReactionView.ShowMoreViewInfo() {
            @Override
            public void setVisibility(int visibility) {
                // While the reaction list is GONE, requests to show the "more" button are ignored;
                // requests to hide it with GONE still pass.
                if ((visibility == View.VISIBLE || visibility == View.INVISIBLE) && reactionView.getVisibility() == View.GONE) {
                    return;
                }
                btn_show_more_msg.setVisibility(visibility);
            }

            @Override
            public void update(int count) {
                String s = getString(R.string.fmt_new_msg);
                String countString;
                // Counts over 99 collapse to "99+", so 150 shows as "99+" and 42 as "42".
                if (count > 99) {
                    countString = "99+";
                } else {
                    countString = String.valueOf(count);
                }
                tv_show_more_msg.setText(String.format(s, countString));
            }

            @Override
            public int getVisibility() {
                return btn_show_more_msg.getVisibility();
            }
        });
        if (touchListener == null) {
            touchListener = new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    int action = e.getAction();
                    if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isLudoRoomType()) {
                        resetPagedViewAfterGame();
                    }
                    // Returning false means touches are only observed and never taken from the
                    // list. Paging is reset on release only in Ludo rooms.
                    return false;
                }
            };
        }
        if (touchListener != null) {
            // Removing before adding keeps exactly one registration of the shared listener,
            // however often setupReactionView runs.
            reactionView.removeOnItemTouchListener(touchListener);
            reactionView.addOnItemTouchListener(touchListener);
        }

        onPrepareLive();
    }

    public void showPortraitInfo(String portraitUrl, String nickName) {
        if (portraitPanel != null) {
            portraitPanel.getLayoutParams().height = DisplayUtil.dpToPx(42.0F);
            portraitPanel.setBackgroundResource(R.drawable.bg_corner_8dp_67000000);
        }
        loadPortrait(portraitUrl);
        // An empty nickname falls back to the user's own name only when casting. For viewers the
        // caster name is left as it was.
        if (!TextUtils.isEmpty(nickName)) {
            setCasterName(nickName);
        } else {
            if (isCast()) {
                setCasterName(PersonalInfoHandler.getUserInfo().getNickName());
            }
        }

        if (casterFollowBgView != null && (isRadioRoom() || isPartyRoom())) {
            casterFollowBgView.setBackgroundResource(R.drawable.bg_corner_8dp_brand_color);
        }

    }

    protected void postSwitcherUpdate() {
        // Nothing is posted while the switcher is not bound.
        if (mViewSwitcher != null) {
            mViewSwitcher.post(switchNextRunnable);
        }
    }

    @Override
    @Deprecated
    public boolean isInOperateRoomTypes(int roomType) {
        // This is false when either the extension or its room-type list is null.
        return operateExtension != null && operateExtension.goldRoomTypes != null && operateExtension.goldRoomTypes.contains(roomType);
    }

    @Override
    public boolean isInRoomGameVisible() {
        Boolean visible = globalVarViewModel.getInRoomGameVisible().getValue();
        // The live value is null until first set, which counts as not visible.
        return visible != null && visible;
    }

    @Override
    public boolean isLandGuestRoom() {
        if (streamFeed2 != null) {
            // When a feed is present it alone decides; streamInfo is consulted only when
            // streamFeed2 is null. The feed must be landscape and have at least one guest.
            return streamFeed2.isLandScreenRoom() && streamFeed2.getGuestList16() > 0;
        }
        if (streamInfo != null && streamInfo.getGuestList() != null) {
            return streamInfo.getGuestList().size() > 0;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (promotionHelper != null) {
            promotionHelper.handleActivityResult(requestCode, resultCode, data);
        }
        LayerManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open gift panel and stops there. It does nothing while finishing.
        // If the default handling throws, the activity is finished directly.
        if (dismissGiftPanel())
            return;
        if (isFinishing()) {
            return;
        }
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With this set to false, content draws behind the system bars, matching the immersive
        // setup below.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initViewModels();
        // The no-arg Handler binds to the looper of the thread running onCreate.
        uiHandler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Once finishing, the handler drops every queued message and callback instead
                    // of dispatching them. Any throwable from handleMessage2 is logged, so one bad
                    // message cannot crash the activity.
                    if (isFinishing()) {
                        uiHandler2.removeCallbacksAndMessages(null);
                        return;
                    }
                    handleMessage2(msg);
                } catch (Throwable t) {
                    Logger2.error(t);
                }
            }
        };
        UserSettingsHelper.getInstance().enableForCurrentUser();
        SensiWordManager.getInstance().requestSensiWordUpdate();
        DisplayUtil.setActivityImmersive(this);
        NewPKManager.getInstance().setActivity(this);
        GuardManager.getInstance().bind(this, this);
        DeepLinkUtils.reset();
        PersonalInfoHandler.loadUserInfo(true);
    }

    @Override
    protected void onDestroy() {
        // A failure in socket release is logged so the remaining teardown still runs.
        try {
            NettySocketManager.getInstance().releaseIfIdle();
        } catch (Exception e) {
            Log.w(tag, "onDestroy: ", e);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Resources are released only if the activity is not already marked destroyed.
        if (!isActivityDestroyed()) {
            releaseResources2();
        }

        LiveRoomResourceHelper.getInstance().stopMusic();

        DownloadManager2.getInstance().clearCallbacks();
        GameExtractHelper.getInstance().release();

        // Throwables from the platform destroy are recorded to Crashlytics instead of propagating.
        try {
            super.onDestroy();
        } catch (Throwable throwable) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (promotionHelper != null) {
            promotionHelper.close();
        }

        attachedToWindow = false;
    }

    @Override
	public boolean onDispatchDelegateTouchEvent(MotionEvent ev) {
		if (partyContainer != null && partyContainer.getVisibility() == View.VISIBLE) {
			if (AppState.FlagMatchers.isType8(getRoomType())) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					restoreBottomButtons();
				}
				if (partyLiveFragment != null) {
					partyLiveFragment.dispatchTouch(ev);
				}
                return partyContainer.dispatchTouchEvent(ev);
            } else if (AppState.FlagMatchers.isType2Group(getRoomType())) {
                return partyContainer.dispatchTouchEvent(ev);
            }
		}
		return false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TaskInfo2 taskInfo) {
		// Only task levels 3 and 4 open the gift panel. Here taskInfo.duration is used as the gift
		// key for the lookup and for tab selection, and 0 skips tab selection.
		if (taskInfo.level == 3 || taskInfo.level == 4) {
            GiftItem giftItem = GiftPoolManager.getInstance().getGiftNoRefresh(taskInfo.duration);
            if (giftViewModel != null && giftItem != null) {
                GiftDownloadChecker helper = new GiftDownloadChecker();
                boolean allAndroidItemDownloaded = helper.refreshState(giftItem, false, false);
                // The gift is preselected only when all of its Android items are already
                // downloaded.
                if (allAndroidItemDownloaded) {
                    giftViewModel.setPendingGift(giftItem);
                }
            }

            MenuItem2 menuItem2 = null;
            // The support-mission menu item is added only for tasks that cannot be claimed. A
            // claimable task opens the panel with a null item.
            if (!taskInfo.claimable)
                menuItem2 = new MenuItem2(null, getResources().getString(R.string.support_mission10, getCasterName()), null,
						new Runnable() {
							@Override
							public void run() {
								// The click opens the account page only if a type-3 task exists at
								// the time of the click.
								if (taskEntry != null && taskEntry.hasType3Task()) {
									IntentUtil.openAccount(LiveShowActivity.this, true, 0);
                                }
							}
						}, true);
            showGiftPanelWith(menuItem2);
            if (taskInfo.duration != 0) {
                if (giftPanelRoot != null) {
                    giftPanelRoot.selectTabItem(taskInfo.duration);
                }
            }
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGreatGiftChanged(GiftPlayStateEvent count) {
		// Messages held in pendingMessages are replayed only when the count drops to 0, in the
		// order they were queued. The list is cleared after the loop, so it is never changed while
		// being iterated.
		if (count.state == 0) {
			if (!pendingMessages.isEmpty()) {
				for (RTMMessage message : pendingMessages) {
					enqueueMessage2(message);
				}
				pendingMessages.clear();
			}
		}
	}

	@Override
	public void onGuardEntryShow(boolean show) {
		// The flag is written before the adapter update is posted, and the field is volatile so
		// other threads see it.
		guardEntryShown = show;
		if (totalView != null) {
			totalView.post(() -> updateGuestAdapter(show));
		}
	}

	@Override
	public void onGuardInfoUpdate(GetCurGuardInfoResp obj) {
		try {
			if (guideDialog != null && guideDialog.isShowing()) {
				guideDialog.loadGuardInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (guestAdapter != null) {
			if (obj != null) {
				// A guard is shown only for guardUid > 0. A null response clears the guard with 0
				// and null.
				guestAdapter.setGuardInfo(obj.guardUid > 0, obj.guardUid, obj.invisible, obj.portriat);
			} else {
				guestAdapter.setGuardInfo(false, 0, 0, null);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		int backCount = fragmentManager.getBackStackEntryCount();
		boolean consumed = false;
		// When fragments are on the back stack, the back key is consumed here and is not passed to
		// super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (backCount > 0) {
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				consumed = true;
			}
		}
		return consumed || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Paging is re-enabled on back release only if the gift panel is not showing, so it
			// stays disabled while the panel is open.
			if (pagedView != null && (giftPanelRoot == null || !giftPanelRoot.isPanelShown())) {
				pagedView.setEnabled(true);
			}
		}
		return super.onKeyUp(keyCode, event);
	}


	@Override
	public void onKickMeOut() {
		try {
			// An exception here skips the remaining steps, including finish(). The toast uses the
			// application context because the activity is finishing.
			exitLive();
            finish();
			Context context = StreamingApplication.getInstance2();
			new ToastUtils(context, context.getString(R.string.youare_ticked_out)).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger2.debug("onLowMemory: ");
	}

	@Override
	public void onLudoCreated(String data, LudoCreateInfo createInfo, int gameId, String gameName, int gameType, boolean challengeEnabled) {
		containerLayout = (FrameLayout) ViewFinder.getInstance().findView(R.id.ludo_web_root);

		if (containerLayout != null) {
			containerLayout.setVisibility(View.VISIBLE);
		}
        GameExtractHelper.getInstance().setExtractorListener(new LudoExtractorListener(this, gameId, data, gameName, gameType, challengeEnabled, createInfo));
        GameExtractHelper.getInstance().extractGame(1);
	}

	@Override
	public void onLudoDestroy() {
		removeLudoGame();

		// Party rooms get their container and seat view back. The field is cleared last, after the
		// views are restored.
		if (isPartyRoom()) {
			partyContainer.setVisibility(View.VISIBLE);
			View view = ViewFinder.getInstance().findView(R.id.group_chat_seat_view);
			if (view != null) {
				view.setVisibility(View.VISIBLE);
            }
        }

		if (isLudoRoomType()) {
			if (groupChatEntranceView != null) {
				groupChatEntranceView.setVisibility(View.VISIBLE);
			}
		}
		ludoWebFragment = null;
	}

	@Override
	public void onMemetEmojiClick(@NotNull EmojiItem item, int type, @Nullable Boolean hasPermission, int index, List<Long> list) {
		AnalyticsTracker.trackBasicEvent("emoji_click", 0, item.id, "", "", 0, "");
		// Type 1 is a VIP emoji. Without permission only a toast is shown and the panel stays
		// open.
		if (type == 1 && !hasPermission) {
			new ToastUtils(this, R.string.partyroom_afterpurchase).show();
		} else {
			emojiPanel.dismiss();
			RTMMessage rtmMessage = null;
			try {
				rtmMessage = buildEmojiMessage(item.getPic2());
				rtmMessage.isVipEmoji = type == 1;
				if (type == 1) {
					rtmMessage.emojiType = 1;
				} else {
					rtmMessage.emojiType = 0;
				}
				rtmMessage.toUids = list;
				rtmMessage.emojiId = item.id;
				// The sequence id is taken before building the JSON. Any exception from here on
				// skips both the local dispatch and the group send.
				long seq = IdGenerator.nextId();
				String json = rtmMessage.toString();

				// The local chat dispatch gets a copy tagged operate=emoji_client. The group
				// message is sent with the untagged JSON string.
				JSONObject jsonObject = new JSONObject(json);
				jsonObject.put("operate", "emoji_client");
				GroupChatManager.getInstance().dispatchPkMessage("chat", jsonObject.toString());
				RtmRoomManager.sendGroupMessage(RtmRoomManager.getRoomId(), seq, (byte) 61, json, new BroadcastGroupCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Subscribe
	public void onNetworkConnected(CustodyStateEvent stateEvent) {
		// Pending beauty bundles are downloaded only when a connected event arrives.
		if (stateEvent != null && stateEvent.active) {
			BeautyController.getInstance().downloadPendingBundles();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPartyVideoMuteOutEvent(BoolHolderB event) {
		if (firstImageView != null) {
            // enabled true shows the mic-off icon.
            int muteResource = event.enabled ? R.drawable.live_icon_party_video_mic_off : R.drawable.live_icon_party_video_mic;
            firstImageView.setImageResource(muteResource);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		ImageLoaderManager.getInstance().pause();
		loaded = false;
		// When finishing, resources are released here in onPause and isDestroyed is set early,
		// without waiting for onDestroy.
		if (isFinishing()) {
			isDestroyed = true;
			releaseResources2();
		}
		// Page tracking switches to OTHER_PAGE here and back to GAME_OR_LIVE_ROOM in onResume.
		SettingsHandler.setUserWhere(TrackPage.OTHER_PAGE.ordinal());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPayResult(BoolStringPair result) {
		if (result.enabled) {
			// The caster takes the room type from streamInfo and a viewer takes it from
			// streamFeed2. If neither is available, nothing is refreshed.
			if (isCast() && streamInfo != null) {
				operatePresenter.doRefreshOperate(lastActiveTime, roomId, streamInfo.newLiveRoomType);
			} else if (streamFeed2 != null) {
				operatePresenter.doRefreshOperate(lastActiveTime, roomId, streamFeed2.newLiveRoomType);
			}
		}
	}

	@Override
	protected void onPostResume() {
		// Exceptions from super.onPostResume are recorded instead of crashing the activity.
		try {
			super.onPostResume();
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRedPackEvent(IntHolderM event) {
		// Red pack requests are ignored in landscape. Only value 1 opens the setup screen, and
		// only for users not blocked as guests.
		if (isLandScreen()) {
			return;
		}
		if (event != null && event.value == 1) {
			if (cloudControlVm != null && !TouristManager.getInstance().blockGuestOperation(this)) {
				RedPackBundleObj obj = new RedPackBundleObj(getStreamFeedId(), getLiveUid(), cloudControlVm.getScoreList());
                Intent redPackIntent = RedPackSetLiveAct.newIntent(this, obj);
                startActivity(redPackIntent);
                // The gift panel is hidden after the red pack screen is started.
                showGiftPanel(false);
            }
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			ImageLoaderManager.getInstance().resume();
		} catch (Exception e) {
			e.printStackTrace();
			long uid = UserManager.getUid();
			KibanaFactory.createKibana(tag)
					.addExceptionInfo(e)
					.send();

			// If the image loader fails to resume and no user is logged in (uid 0), the activity
			// finishes. Otherwise it carries on.
			if (uid == 0) {
                finish();
            }
		}

		if (liveManager != null) {
			liveManager.resume();
		}
		loaded = true;
		SettingsHandler.setUserWhere(TrackPage.GAME_OR_LIVE_ROOM.ordinal());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowUserCard(LongHolderB data) {
		// A uid of 0 opens no user card.
		if (data != null && data.value != 0) {
			showUserInfo(new UserInfoParams(data.value));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The screen is kept on only between onStart and onStop.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (cacheManager != null) {
			cacheManager.resume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (cacheManager != null) {
			cacheManager.pause();
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Logger2.debug("onTrimMemory: " + level);
		// The cleanup runs only for these four trim levels and not for the other trim levels.
		if (level == TRIM_MEMORY_RUNNING_LOW
				|| level == TRIM_MEMORY_UI_HIDDEN
				|| level == TRIM_MEMORY_BACKGROUND
				|| level == TRIM_MEMORY_COMPLETE) {
			tyrantgit.widget.HeartBitmapCache.clear();
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		LayerManager.getInstance().onActivityUserInteraction();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		LayerManager.getInstance().onActivityUserLeaveHint();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWatchEventResult(StreamActionEvent event) {
		if (!isFinishing()) {
			if (event != null && event.payload != null) {
				try {
					switch (event.action) {
						case ACTION_START:
							// A payload of another type throws ClassCastException, which the outer
							// Throwable catch logs.
							StartCastResponse obj = (StartCastResponse) event.payload;
							sendSystemMessage(obj.bulletin);
							break;
						case ACTION_WATCH:
							try {
								// Watch payloads are read only when wrapped in ObjectReturn.
								// Errors here are caught locally. Other actions are ignored.
								if (event.payload instanceof ObjectReturn) {
                                    ObjectReturn objectReturn = (ObjectReturn) event.payload;
                                    ViewLiveReponse response = (ViewLiveReponse) objectReturn.getReturnObject(ViewLiveReponse.class);
                                    sendSystemMessage(response.bulletin);
                                }
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
					}
				} catch (Throwable e) {
					Logger2.error(e, tag);
				}
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Immersive mode is reapplied each time the window regains focus.
			DisplayUtil.setActivityImmersive(this);
		}
	}

	@Override
	public void openFinishView() {
		// The layer manager is notified and the room cleaned up before the gift panel is hidden
		// and removed. A failed removal is recorded, not thrown.
		LayerManager.getInstance().onGarleTra();
		releaseResources2();
		if (giftPanelRoot != null) {
			try {
				giftPanelRoot.setPanelVisible(false, false);
				getSupportFragmentManager().beginTransaction()
						.remove(giftPanelRoot)
						.commitNowAllowingStateLoss();
			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}
	}

	protected void removeLudoGame() {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// This tag must match the one used when the Ludo fragment was added.
			Fragment fragment = fragmentManager.findFragmentByTag("ludo_web");
			if (fragment != null) {
				if (fragment instanceof LudoWebFragment) {
					LudoWebFragment ludoWebFragment = (LudoWebFragment) fragment;
					// The fragment is notified of the back press before it is removed.
					ludoWebFragment.notifyBackPress();
				}

				fragmentManager.beginTransaction()
						.remove(fragment)
						.commitAllowingStateLoss();
			}
			if (containerLayout != null && containerLayout.getVisibility() == View.VISIBLE) {
				containerLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Errors are logged and not rethrown, so callers such as onLudoDestroy still restore
			// their views.
			Log.e(tag, "removeLudoGame: ", e);
		}
    }
	public void refreshSeatLayout() {
		// Existing subscriptions are cancelled first so each timer is scheduled at most once per
		// call.
		cancelSubscriptions();
        if (isCooldownOver(true)) {
            scheduleTimer(5);
        }
        if (isCooldownOver(false)) {
            scheduleSecondaryTimer(10);
        }

    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void playSelectVideo(PlayTask task) {
		PlaylistItem video = task == null ? null : task.video;
		YTPlayInfo playInfo = task == null ? null : task.playInfo;

		if (isActivityPaused) {
			if (playInfo != null && playInfo.status == 3) {
				EventBus.getDefault().post(new YoutubeStopEvent());
			} else {
				if (this.youtubePlayFragment != null) {
					this.youtubePlayFragment.updatePlayingVideo(task);
				}
			}
		} else if (playInfo != null && playInfo.status == 3) {
			// a stopping video is not started
		} else if (video != null) {
			this.youtubePlayFragment = getYoutubeFragment();
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.party_container, youtubePlayFragment)
					.commitNowAllowingStateLoss();
			isActivityPaused = true;
			// globalVarViewModel must already be set when a video first starts, because it is not
			// null-checked here.
			globalVarViewModel.setConsumedFlag(true);
			// With play info, the details go out as a YtPlayInfoHolder event. Without it, the
			// fragment is given the task directly.
			if (playInfo != null) {
                YtPlayInfoHolder holder = new YtPlayInfoHolder(playInfo);
                EventBus.getDefault().post(holder);
            } else {
                if (youtubePlayFragment != null) {
                    youtubePlayFragment.updatePlayingVideo(task);
                }
            }

        }
	}

    public void selectDefaultPage() {
        if (pagedView == null) {
            return;
        }
        // Casters and picture-in-picture start on page 0, and viewers start on page 1.
        if (isCast() || isPipActive()) {
            pagedView.setCurrentPage(0);
        } else {
            pagedView.setCurrentPage(1);
        }
    }

    protected void removeSwitcherCallbacks() {
        if (mViewSwitcher != null) {
            mViewSwitcher.removeCallbacks(switchNextRunnable);
        }
    }

  @Override
  public void releaseManager() {
    anchorUserInfo = null;
    // The global text RTM listener is only cleared when this activity set a bridge listener.
    if (bridgeListener != null) {
      TextRTMManager.getInstance().setLiveRoomListener(null);
    }
    if (userInfoDialog != null && userInfoDialog.isShowing()) {
      userInfoDialog.dismiss();
    }
    if (liveManager != null) {
      liveManager.reset();
      liveManager = null;
    }
    GiftDockManager.getInstance().clearDocks();
    NodeManager.getInstance().reset();
    GiftPendingQueue.getInstance().clearPending();
    if (cacheManager != null) {
      cacheManager.stop();
    }
    if (comboAnimView != null) {
      comboAnimView.cancelCombo();
    }
    if (roomLeftOperateView != null) {
      roomLeftOperateView.release();
      roomLeftOperateView.setVisibility(View.GONE);
    }

    // While the user is in picture-in-picture, the message cache and the text RTM manager stay
    // alive, because initGuestList rebinds room data from MessageCache when the activity comes
    // back from that mode; clearing them here would leave nothing to rebind.
    if (!isUserEnterPipMode()) {
      MessageCache.getInstance().clear();
      TextRTMManager.getInstance().release();
      RtmRoomManager.getRtmProvider().removeListener(
          TextRTMManager.getInstance());
    }
    // Unlike the text RTM listener, the Ludo processor is always detached, even in
    // picture-in-picture.
    RtmRoomManager.getRtmProvider().removeListener(
        LudoRtmProcessor.getInstance());
    LudoRtmProcessor.getInstance().setActivity(null);
    LudoRtmProcessor.getInstance().setLifecycleCallback(null);
    TextRTMManager.getInstance().setFilter(null);
    TextRTMManager.getInstance().removeKickoutListener(this);
    TextRTMManager.getInstance().setLiveRoomListener(null);
    TextRTMManager.getInstance().setPrimaryListener(null);

    NettySocketManager.getInstance().removeMessageListener(
        BetRtmHandler.getInstance());
    if (reactionView != null) {
      reactionView.reset();
    }

    this.removePartyFragments();
    if (groupChatEntranceView != null) {
      groupChatEntranceView.unregisterCallback();
    }
    if (smallGroupVideoContainer != null) {
      smallGroupVideoContainer.removeAllViews();
    }
    if (smallGroupRadioContainer != null) {
      smallGroupRadioContainer.removeAllViews();
    }
    if (groupChatJoinDialog != null) {
      groupChatJoinDialog.hide();
    }
    if (liveStateHolder != null) {
      liveStateHolder.clear();
    }
    StickerHistory.getInstance().clearAll();

    RedPackageManager.getInstance().reset();

    // Only party and Ludo rooms use the RTC engine; other room types skip this teardown.
    if (isPartyRoom() || isLudoRoomType()) {
      if (rtcEngine != null) {
        if (rtcEngineListener != null) {
          rtcEngine.unRegisterEngineListener(rtcEngineListener);
        }
        // Leaving the channel is skipped in picture-in-picture so audio keeps flowing; the engine
        // listener is still removed either way.
        if (!isUserEnterPipMode()) {
          // The RTC channel name is the stream feed id as a decimal string, so joining must use
          // the same form.
          rtcEngine.leaveChannel(String.valueOf(getStreamFeedId()));
        }
      }
    }

    // A pending stream feed is dropped so that it is not applied after the room is released.
    pendingStreamFeed = null;

    cloudControlVm.setRightsState(false, null);

    globalVarViewModel.setMatchEnabled(false);
    if (selvaNiaDialog != null) {
      selvaNiaDialog.onDestroy();
      selvaNiaDialog = null;
    }

    // Only timers registered under Guess_Status are removed; other TimerManager timers keep
    // running.
    TimerManager.getInstance().removeTimers("Guess_Status");

    PartyRoomManager.getInstance().release();
    PartyRoomManager.getInstance().hideTopic(partyTopicAnimView);
    LiveRoomResourceHelper.getInstance().pauseMusic();
    RoomBottomOperateManager.getInstance().clearRedPoints();
  }

  public void initPresenter() {
    bindRtmCallbacks();
    agentManager = new AgentManager(this, this);
  }

  @OnClick(R.id.live_room_follow_group)
  public void seeUserCardInfo(final View view) {
    if (isPartyRoom()) {
      showPartyRoomInfoDialog(false);
      return;
    }
    showUserInfo(new UserInfoParams(getLiveUid()));
    AnalyticsTracker.trackBasicEvent("anchor_card_click", roomId, lastActiveTime, "", "", 0L, "");
  }

  @Override
  public RTMMessage sendGroupMessage(UserInfo info, String message, byte messageType,
      StringLongPair extra
  ) {
    // A zero uid or empty text returns null. Any other message is built and returned to the caller
    // even when the ChatRisk switch is off and nothing is broadcast.
    if (info.getUid() == 0 || TextUtils.isEmpty(message)) {
      return null;
    }
    RTMMessage msg = this.buildRtmMessage(info, message, extra);

    if (ControlConfigManager.getInstance().isOpen("ChatRisk")) {
      sendMessageHelper(msg, messageType);
    }
    return msg;
  }

  @Override
  public void sendMessageHelper(AgentChangedInfo message, final byte messageType) {
    if (message == null) {
      return;
    }
    // The room id from RtmRoomManager wins; the local roomId is only the fallback when that
    // returns 0.
    long rid = RtmRoomManager.getRoomId() != 0 ? RtmRoomManager.getRoomId() : roomId;
    // Every send gets a fresh id from IdGenerator, even when the same message object is sent
    // again.
    long id = IdGenerator.nextId();
    String msg = message.toJsonString();
    // A message that serialises to empty JSON is dropped without any callback.
    if (TextUtils.isEmpty(msg)) {
      return;
    }
    RtmRoomManager.sendGroupMessage(rid, id, messageType, msg, new BroadcastGroupCallback());
  }

  @Override
  public void setBottomButtons(final boolean show) {
    if (groupChatContainer == null) {
      return;
    }
    // Visibility is only written when it actually changes. Hiding uses INVISIBLE, so the container
    // keeps its layout space.
    if (show && groupChatContainer.getVisibility() != View.VISIBLE) {
      groupChatContainer.setVisibility(View.VISIBLE);
    } else if (!show && groupChatContainer.getVisibility() == View.VISIBLE) {
      groupChatContainer.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void showBroadcastMessage(final CharSequence msg) {
    if (giftSenderInfoView == null) {
      // The view is looked up lazily and cached; it stays null, and nothing is shown, while the
      // layout lacks it.
      giftSenderInfoView = (GiftSenderInfoView) ViewFinder.getInstance().findView(R.id.gift_sender_info_view);
    }
    if (giftSenderInfoView != null) {
      giftSenderInfoView.showText(msg);
      // Each call schedules its own dismissal 5000 ms later; the view is re-checked for null
      // because the field can be cleared before the runnable runs.
      uiHandler2.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (giftSenderInfoView != null) {
            giftSenderInfoView.dismiss();
          }
        }
      }, 5000);
    }
  }

  @Override
  public void showGiftPanel(boolean targetChanged) {
    showGiftPanel(targetChanged, true);
  }

  @Override
  public void showGuardDialog() {
    // Guest users cannot open the guard dialog. Construction or show failures are caught so that
    // they do not crash the room.
    if (TouristManager.getInstance().blockGuestOperation(this)) {
      return;
    }
    dismissGuideDialog();
    try {
      guideDialog = new GuideDialog(this, RtmRoomManager.getAnchorId(), "live_room");
      guideDialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void showMorePopTips(StringHolderI event) {
    if (sendIconView == null || isFinishing()) {
      return;
    }
    try {
      final OperateTipInfo info = JsonUtils.fromJsonString(event.text, OperateTipInfo.class);
      if (info == null) {
        return;
      }
      final String oldVersion = RoomOperateSpHelper.getRoomMoreVersion();
      // A tip whose version equals the stored room-more version is dropped, so the same tip is not
      // offered twice.
      if (TextUtils.equals(oldVersion, info.version)) {
        return;
      }
      // Tip start and end times arrive in seconds and become milliseconds, e.g. 1,000 s becomes
      // 1,000,000 ms. They then go through RtmRoomManager.toRelativeTime before being compared
      // with the local clock.
      long startTime = info.startTime * 1000L;
      startTime = RtmRoomManager.toRelativeTime(startTime);

      long endTime = info.endTime * 1000L;
      endTime = RtmRoomManager.toRelativeTime(endTime);

      long localTime = System.currentTimeMillis();
      //check time in range
      if (localTime < startTime || localTime > endTime) {
        return;
      }

      long delay = 1000L;
      // The caster's room waits 4000 ms instead of 1000 ms before showing the bubble.
      if (isCast()) {
        delay = 4000;
      }

      uiHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // The activity may finish during the delay, so this is checked again before touching the
          // view.
          if (isFinishing()) {
            return;
          }
          RoomBottomOperateManager.getInstance()
              .showBubble(sendIconView, info.operateType, isCast(), info);
        }
      }, delay);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  @Override
  public void showPokeBackDialog() {

    // The caster never gets a poke-back dialog, and no new one is created while one is already
    // showing.
    if (isCast() || currentPoke == null) {
      return;
    }
    if (pokeDialog != null &&
        pokeDialog.getDialog() != null && pokeDialog.getDialog().isShowing()) {
      return;
    }
    pokeDialog = PokeDialog.newInstance(currentPoke);
    pokeDialog.setCloseListener(this);
    pokeDialog.showDialog(this);
  }

  @Override
  public void showSenderInfo(GiftSenderInfo senderInfo) {
    if (giftSenderInfoView == null) {
      giftSenderInfoView = (GiftSenderInfoView) ViewFinder.getInstance().findView(R.id.gift_sender_info_view);
    }
    if (giftSenderInfoView != null) {
      giftSenderInfoView.showGift(senderInfo);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void switchToPartyLive(YoutubeSwitchEvent event) {
    // The YouTube player is paused before the party fragment takes the container. The paused flag
    // and consumed flag are reset so the party view starts in an active state.
    if (youtubePlayFragment != null) {
      youtubePlayFragment.pausePlayer();
    }
    partyLiveFragment = getPartyLiveFragment();
    getSupportFragmentManager().beginTransaction().replace(R.id.party_container,
        partyLiveFragment).commitNowAllowingStateLoss();
    isActivityPaused = false;
    globalVarViewModel.setConsumedFlag(false);
  }

  protected void removePartyFragments() {
    FragmentTransaction transaction = null;
    // One transaction covers both removals and is only opened when at least one fragment exists;
    // with neither present nothing is committed.
    if (partyLiveFragment != null || youtubePlayFragment != null) {
      transaction = getSupportFragmentManager().beginTransaction();
    }
    if (partyLiveFragment != null) {

      // The party fragment is reset before removal so its own state is released first.
      partyLiveFragment.reset();
      releaseFragment(transaction, partyLiveFragment);
      partyLiveFragment = null;
    }
    if (youtubePlayFragment != null) {
      releaseFragment(transaction, youtubePlayFragment);
      youtubePlayFragment = null;
    }
    if (transaction != null) {
      try {
        transaction.commitNowAllowingStateLoss();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  protected void setTouchDelegateListener() {
    if (mTouchDelegate != null) {
      mTouchDelegate.setOnDelegateTouchListener(this);
    }
  }

  public void resetRoomConnection() {
    NettySocketManager.getInstance().removeMessageListener(BetRtmHandler.getInstance());
    // In picture-in-picture the room streams and Netty channel are kept; otherwise both stream ids
    // are reset to 0 and the channel is left.
    if (!isUserEnterPipMode()) {
      RtmRoomManager.setRoomState(0, 0, castExitFlag);
      leaveNettyChannel();
    }
  }

  protected void captureScreenshot() {
    // The window is captured, then saved, then shared. Results arrive on the main thread, and a
    // failure at either stage is logged under the same screen-capture tag.
    ViewCaptureHelper.captureWindowAsync(this,
        R.drawable.live_watermark, getTopBarView())
        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Bitmap>() {
          @Override
          public void call(Bitmap bitmap) {
            ScreenshotSaver.saveScreenshot(LiveShowActivity.this, bitmap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                  @Override
                  public void call(File file) {
                    shareScreenshot(file);
                  }
                }, new Action1<Throwable>() {
                  @Override
                  public void call(Throwable throwable) {
                    Logger2.error(throwable);
                    KibanaLogBuilder.create("screen-capture").addExceptionInfo(throwable).send();
                  }
                });
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            KibanaLogBuilder.create("screen-capture").addExceptionInfo(throwable).send();
            Logger2.error(throwable);
          }
        });
  }

  protected void tickUserOut(final UserLiteInfo userLiteInfo, final boolean block) {
    if (userLiteInfo == null) {
      return;
    }
    try {
      InkeApi.getInstance().kickUserOutLiveRoom2(new TickUserOutReq(RtmRoomManager.getStreamId(),
          userLiteInfo.getUid(), block), new SimpleSubscriber<Object>(LiveShowActivity.this) {
        // Error code 100014 gets the operation_failed text; every other failure gets op_failed.
        @Override
        public void onError(Throwable e) {
          super.onError(e);
          if (errorStatus.getCode() == 100014) {
            new ToastUtils(LiveShowActivity.this,
                LiveShowActivity.this.getString(R.string.operation_failed)).show();
          } else {
            new ToastUtils(LiveShowActivity.this,
                LiveShowActivity.this.getString(R.string.op_failed)).show();
          }
        }

        @Override
        public void onNext(Object o) {
          super.onNext(o);
          new ToastUtils(LiveShowActivity.this,
              LiveShowActivity.this.getString(R.string.op_ok)).show();
          // The IM blacklist entry is added only after the server accepts the kick, never on
          // error.
          if (block) {
            IMRequest.addToBlackList2(String.valueOf(userLiteInfo.getUid()), null);
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void hidePickSongRecommend() {
    View view = ViewFinder.getInstance().findView(R.id.pickSongRecommendView, false);
    if (view != null) {
      view.setVisibility(View.GONE);
    }
  }

  protected void initViewModels() {
    // ViewModelProvider scoped to this activity returns the same instance for the activity's
    // lifetime. Observers registered with this as owner are removed when its lifecycle is
    // destroyed.
    chatRoomVm = new ViewModelProvider(this).get(ChatRoomVM.class);
    landGuestVm = new ViewModelProvider(this).get(LandGuestVm.class);
    targetVm = new ViewModelProvider(this).get(TargetVm.class);
    giftViewModel = new ViewModelProvider(this).get(GiftVM.class);
    giftViewModel.getSelectedGiftLiveData().observe(this, this);

    cloudControlVm = new ViewModelProvider(this).get(CloudControlVM.class);
    cloudControlVm.getLegacyFlagData().observe(this, this::handleRefreshFlag);
    cloudControlVm.getLinkControlData().observe(this, this::handleTaskControl);

    globalVarViewModel = new ViewModelProvider(this).get(GlobalVarViewModel.class);

    booleanObserver = this::onCastFlagChanged;

    globalVarViewModel.getCastFlag().observe(this, booleanObserver);
    cloudControlVm.getRightActData().observe(this, this::handleLiveRightRsp);
    globalVarViewModel.getRoomOperateVisible().observe(this, this::updateRoomOperateVisibility);
  }

  public void sendRtmMessage(RTMMessage msg) {
    // Only messages with a positive sender uid are sent and then queued locally with the flag
    // false; others are ignored.
    if (msg != null && msg.fromUid > 0) {
      sendMessageHelper(msg, (byte) 61);
      enqueueMessageWithFlag(msg, false);
    }
  }

  public void setGroupChatVisibility(int visibility) {
    // Party and radio rooms use the bottom join view; Ludo rooms look up the entrance view again
    // on each call. Other room types are left untouched.
    if (isPartyRoom() || isRadioRoom()) {
      if (bottomPartyJoinView != null) {
        bottomPartyJoinView.setVisibility(visibility);
      }
    } else if (isLudoRoomType()) {
      groupChatEntranceView = (GroupChatEntranceView) ViewFinder.getInstance()
          .findView(R.id.group_chat_join_container);
      if (groupChatEntranceView != null) {
        groupChatEntranceView.setVisibility(visibility);
      }
    }
    // Entrance data is bound only when showing; hiding never rebinds.
    if (visibility == View.VISIBLE) {
      if (isPartyRoom() || isRadioRoom()) {
        if (bottomPartyJoinView != null) {
          bottomPartyJoinView
              .bind(isCast(), getRoomType(), lastActiveTime, roomId, groupChatEntranceListener);
        }
      } else if (isLudoRoomType()) {
        if (groupChatEntranceView == null) {
          groupChatEntranceView = (GroupChatEntranceView) ViewFinder.getInstance()
              .findView(R.id.group_chat_join_container);
        }
        if (groupChatEntranceView != null) {
          groupChatEntranceView
              .setUpEntrance(isCast(), getRoomType(), lastActiveTime, roomId,
                  groupChatEntranceListener);
        }
      }
    }
  }

  /**
   * init guest list
   */
  protected void initGuestList() {
    activityConfig = new NobleManager();
    // The adapter is created only once, but the noble and guard flags are refreshed on every call;
    // nobles are hidden in landscape.
    if (guestAdapter == null) {
      guestAdapter = new GuestAdapter(getBaseContext(), uid -> openUserInfoById(uid), v -> onRoomRightAction(v),
          v -> onInteractionClick(v), v -> onGuardButtonClick(v), null);
    }
    guestAdapter.setNobleVisible(!isLandScreen());
    guestAdapter.setGuardVisible(guardEntryShown);
    // The RecyclerView is configured only while it has no adapter, so repeated calls do not reset
    // its layout.
    if (totalView != null && totalView.getAdapter() == null) {
      LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
          false);
      totalView.setEnabled(false);
      totalView.setNestedScrollingEnabled(false);
      totalView.setLayoutManager(layoutManager);
      totalView.setAdapter(guestAdapter);
      DefaultItemAnimator animator = new DefaultItemAnimator();
      // A change duration of 0 turns off DefaultItemAnimator's cross-fade, so updated guest items
      // redraw without flicker.
      animator.setChangeDuration(0);
      totalView.setItemAnimator(animator);
    }
    //rebind message
    if (isFromPipMode()) {
      // Restores the cached room message under key 103 that releaseManager keeps when the user
      // enters picture-in-picture.
      String data = MessageCache.getInstance().get(103);
      onRoomMessageReceived(data);
    }
    // The contributor rank is not loaded for land guest rooms.
    if (!isLandGuestRoom()) {
      loadContributorRank();
    }
  }

  public boolean sendGiftItem(boolean useGiftBag, IGiftItem giftItem, int chooseNumber,
      int effectId, String sendId, boolean useMix) {
    // Guest (tourist) users are blocked here and the call returns false without sending.
    if (TouristManager.getInstance().blockGuestOperation(this)) {
      return false;
    }
    // The gift sender is created lazily on the first gift and reused afterwards.
    if (giftSender == null) {
      giftSender = new GiftSenderFacade(LiveShowActivity.this,
          null, getRoomType());
    }
    // Targets are cleared before every send, so the facade never reuses targets from an earlier
    // gift.
    targetVm.setTargets(null, null);
    return giftSender.sendGift(useGiftBag, giftItem, chooseNumber, effectId, useMix, sendId);
  }

    protected void handleNewViewer(String eventData) {
        // An unparsable payload yields null and is only logged.
        NewComerMessage newComer = JsonUtils.fromJsonString(eventData, NewComerMessage.class);
        if (newComer == null) {
            Logger2.debug("singleViewer is null.");
            return;
        }
        // Events whose live id is not the current stream are dropped, so entrances from another
        // room are never shown here.
        if (!isCurrentStream(newComer.getLiveId())) {
            Logger2.debug("newViewersCome() not current room.");
            return;
        }

        HashMap<Integer, PrettyPreLoadData.BigFansEnters> enters = PrettyPreloadManager.getInstance().getBigFansEnterMap();


        boolean isFullScreen = false;

        PrettyPreLoadData.BigFansEnters inner = null;
        IKibana mNewComerKibana = null;
        // Only viewers with an entrance effect, or the current user, are traced
        if (!(newComer.getEid() == 0 && newComer.getUid() != UserManager.getUid())) {
            mNewComerKibana = KibanaFactory.createKibana("NewComer").rootSubFlow("newViewersCome");
            mNewComerKibana.addRootInfo("eid", newComer.getEid());
        }

        //隐身用户不展示进场
        if( NobilityUtil.isLevelOne(newComer.getInvisible())){
            if (mNewComerKibana != null) {
                mNewComerKibana.rootFlowMsg("new comer is invisible");
                mNewComerKibana.send();
            }
            // Invisible viewers send their trace before returning, because the send at the end of
            // the method is never reached on this path.
            return;
        }

        if (enters != null && !enters.isEmpty()) {
            inner = enters.get(newComer.getEid());
            PrettyPreLoadData.BigFansEnters config = inner;
            if (config != null) {
                isFullScreen = config.isFullScreen();
                if (isFullScreen) {
                    // A full-screen effect is shown only for a uid not recently requested, and it
                    // is posted to the UI thread. The config is copied into a new local because
                    // inner is reassigned, and a lambda may capture only effectively final locals.
                    if (!isRecentlyRequested(newComer.getUid())) {
                        PrettyPreLoadData.BigFansEnters target = inner;
                        runOnUiThread(() -> tryShowNewComer(target, newComer));
                    }
                    if (mNewComerKibana != null) {
                        mNewComerKibana.rootFlowMsg("incomer effects is fullscreen.").addDetailInfo("enter-type", config.enterType);
                    }
                } else {
                    int enterType = config.enterType;
                    // Enter types 11 to 20 inclusive go out as a custom car here. The switch below
                    // has no case for them, so they are never dispatched twice.
                    if (enterType >= 11 && enterType <= 20) {
                        newComer.bigFansEnters = config;
                        dispatchRtmMessage(newComer, MessageType.ENTER_CUSTOM_CAR);
                        if (mNewComerKibana != null) {
                            mNewComerKibana.addDetailInfo("enter-type", config.enterType);
                        }
                    }
                }
            } else if (mNewComerKibana != null) {
                mNewComerKibana.rootFlowMsg("BigFansEnters data not found");
            }
        }

        // The second pass runs only when a config entry matched. Full-screen entries were already
        // handled above and skip it. Types 2 and 10 map to car, 3 to lux and 4 to plain; any other
        // type dispatches nothing here.
        if ((enters != null && !enters.isEmpty()) && inner != null) {
            if (!isFullScreen) {
                // wordShowDuration is stored as the enter index before the message is dispatched,
                // so the dispatched message carries it.
                newComer.setEnterIndex(inner.wordShowDuration);
                int type = inner.enterType;
                switch (type) {
                    case 2:
                    case 10:
                        dispatchRtmMessage(newComer, MessageType.ENTER_CAR);
                        break;
                    case 3:
                        dispatchRtmMessage(newComer, MessageType.ENTER_LUX);
                        break;
                    case 4:
                        dispatchRtmMessage(newComer, MessageType.ENTER_PLAIN);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Reached when the config is empty or the eid has no entry. Only high-level viewers
            // still get an entrance message, and the trace records why the others got nothing.
            if (newComer.isHighLevel()) {
                if (mNewComerKibana != null) {
                    mNewComerKibana.addDetailInfo("enter-type", MessageType.ENTER_HIGH_LEVEL);
                }
                dispatchRtmMessage(newComer, MessageType.ENTER_HIGH_LEVEL);
            } else if (mNewComerKibana != null) {
                if (enters == null || enters.isEmpty()) {
                    mNewComerKibana.rootFlowMsg("invalid enter config");
                } else {
                    mNewComerKibana.rootFlowMsg("eid "+newComer.getEid()+" not found in enter config");
                }
            }
        }
        // Each trace created above is sent exactly once, here or in the invisible branch.
        // enter-type falls back to 0 when no config entry matched.
        if (mNewComerKibana != null) {
            mNewComerKibana.addDetailInfo("enter-type", inner != null ? inner.enterType : 0);
            mNewComerKibana.send();
        }
    }

    protected void refreshGiftIcon() {
        SkinRes skinRes = SkinHelper.getInstance().getSkinRes();
        // With no skin loaded, the current icon is kept.
        if (skinRes != null) {
            ImageLoader.with(avatarView)
                    .placeholder(R.drawable.gift_btn_layer)
                    .load(skinRes.getGiftIc());
        }
    }

    protected boolean canShowGiftEntry() {
        // The ternary binds looser than ||, so this reads (isNormalOrPkRoom() || isLandScreen()) ?
        // tryEnterPipMode() : false. tryEnterPipMode() runs only when one of the two room checks
        // passes, and its result becomes the answer.
        return isNormalOrPkRoom() || isLandScreen() ? tryEnterPipMode() : false;
    }

    void alignGiftDock(boolean fullPanel) {
        if (dimView == null) {
            return;
        }
        // Exactly one of the two constraints points at the gift dock barrier and the other is set
        // to -1. Setting the params again makes the layout apply the change.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) dimView.getLayoutParams();
        params.topToTop = fullPanel ? R.id.gift_dock_barrier : -1;
        params.bottomToTop = fullPanel ? -1 : R.id.gift_dock_barrier;
        dimView.setLayoutParams(params);
    }

    protected boolean isStreamFeedAccessible() {
        // With no feed or a uid of 0 or less, the stream counts as accessible. The viewer's own
        // stream is always accessible; otherwise access needs a follow.
        if (streamFeed2 != null && streamFeed2.getUid() > 0) {
            long uid = streamFeed2.getUid();
            if (uid == UserManager.getUid()) return true;
            return PersonalInfoHandler.isFollowing(uid);
        }
        return true;
    }

    public void sendChatMessage(String content, EditText editText, boolean fromButton) {
        if (TextUtils.isEmpty(content)) return;

        // Guests are blocked only on the button path. Callers passing false must do the guest
        // check themselves, as the greeting handler does.
        if (fromButton) {
            if (TouristManager.getInstance().blockGuestOperation(this)) return;
        }

        // Each line break becomes one space, with no collapsing: "a\r\nb" becomes "a  b".
        // sendMessageHelper collapses runs instead.
        String sanitized = content.replace('\n', ' ').replace('\r', ' ');
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();

        // Casters and agents send through the HTTP API and queue the local copy with flag false.
        // Everyone else goes through buildGroupMessage with type 61 and flag true.
        if (isCast() || (agentManager != null && agentManager.isAgent(userInfo.getUid()))) {
            RTMMessage message = createMessageFromInput(userInfo, sanitized, editText);
            String json = JsonUtils.toJson(message);
            SendMsgParams params = new SendMsgParams(json);
            params.streamId = RtmRoomManager.getStreamId();
            InkeApi.getInstance().sendGroupChatMsg2(params,
                    new SimpleSubscriber<>(this));

            if (editText != null) {
                // The mention tag is copied onto the local message after the request JSON was
                // built, so moving these lines changes what is sent.
                StringLongPair tag = (StringLongPair) editText.getTag();
                if (tag != null) {
                    message.atUserName = tag.name;
                    message.atUserId = tag.time;
                }
                editText.setText("");
            }
            TrackingReporter.INSTANCE.reportSpeak(new MessageModel(message.fromUid, getLiveUid(), getStreamFeedId(),
                    getRoomType(), message.chatContent));
            enqueueMessageWithFlag(message, false);
        } else {
            // The result may be null. Reporting is skipped then, but the null is still passed to
            // the queue.
            RTMMessage message = buildGroupMessage(userInfo, sanitized, (byte) 61, editText);
            if (editText != null) {
                editText.setText("");
            }
            if (message != null) {
                TrackingReporter.INSTANCE.reportSpeak(new MessageModel(message.fromUid, getLiveUid(), getStreamFeedId(),
                        getRoomType(), message.chatContent));
            }
            enqueueMessageWithFlag(message, true);
        }

        if (fansManager != null) {
            fansManager.saveCommentCount(roomId, lastActiveTime);
        }
        if (!TextUtils.isEmpty(sanitized)) {
            // "2" marks sends without an input box, such as the greeting sent on an event; "1"
            // marks typed messages.
            if (editText == null) {
                sendStatistic("live_room_chat", "", "2", 0L, sanitized);
            } else {
                sendStatistic("live_room_chat", "", "1", 0L, sanitized);
            }
        }
    }

    public void updateStateFromVm() {
        // globalVarViewModel must be set before this is called. Mic state and the reaction panel
        // always get the same value.
        boolean isMic = globalVarViewModel.isMatchEnabled();
        onMicStateChanged(isMic);
        updateReactionPanel(isMic);
    }

    protected void releaseResources2() {
        LayerManager.getInstance().onReleaseResource();

        // Unbind only if the group chat is still bound to this instance, so a newer room activity
        // that rebound it keeps its binding.
        if (GroupChatManager.getInstance().getActivity() == this) {
            GroupChatManager.getInstance().bindActivity(null, null);
        }
        releaseManager();
        // This static flag is shared by all instances and is reset on every release.
        castExitFlag = false;
        if (userInfoDialog != null && userInfoDialog.isShowing()) {
            userInfoDialog.dismiss();
        }
        dismissPokeDialog();
        if (liveManager2 != null) {
            liveManager2.clearBullets();
        }
        if (softKeyboardHelper != null) {
            softKeyboardHelper.removeStateListener(keyboardStateListener);
        }
        // The stream action handler stays alive while the user is in picture-in-picture.
        if (!isUserEnterPipMode()) {
            StreamActionHandler.stopInstance();
        }
        // Passing null removes every pending callback and message, so no delayed task runs against
        // a released room.
        if (uiHandler2 != null) {
            uiHandler2.removeCallbacksAndMessages(null);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        FeedRefresher.getInstance().release();
        GuardManager.getInstance().unbind();
        removeSwitcherCallbacks();
        cancelFloatLabelAnimation();
        if (roomManager != null) {
            roomManager.release();
        }
        BulletPropCache.getInstance().release();
        NewPKManager.getInstance().setActivity(null);
        NewPKManager.getInstance().clearCallbacks();
        // From here on isActivityDestroyed() reports true.
        isDestroyed = true;
        GiftDrawableCache.getInstance().clear();
        ImageLoaderManager instance = ImageLoaderManager.getInstance();
        // clearMemoryCache needs an initialized loader, so init runs first if needed.
        if (!instance.isInited()) {
            instance.init(this.getApplicationContext());
        }
        instance.clearMemoryCache();
        stopPlaybackForPip();
        LayerManager.getInstance().onDestroy();
        LayerManager.getInstance().clearLayers();
        // Download-task cleanup runs on the disk IO executor, off the main thread.
        StreamingApplication.getInstance2().getAppExecutors().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                GiftDownloadManager.getInstance().setEnabled(false);
                GiftDownloadManager.getInstance().clearTaskSizes();
            }
        });
        HeadPicGuide.Companion.getInstance().release();
        ViewFinder.getInstance().clear();
        ViewFinder.getInstance().remove("reaction_adapter");
        ViewFinder.getInstance().remove("gift_adapter_anchor");
        cancelSubscriptions();
        BeautyController.getInstance().clearListeners();
        NamingRightsManager.getInstance().resetInitialLoad();
        ViewFinder.getInstance().remove("room_gift_dock");
        Object result = GlobalBizMgr.getInstance().get(19);
        // The value is saved only when it is a Long; null or any other type is skipped.
        if (result instanceof Long) {
            PreferenceStore2.getInstance("sp_logout_not_clear").putLong("USER_SEND_GIFT_TIME", (Long) result);
        }
    }

    public void setPartyVisibility(int visibility) {
        partyContainer.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // Paging is re-enabled when the party container shows while the gift panel is closed.
            if (pagedView != null && (giftPanelRoot == null || !giftPanelRoot.isPanelShown())) {
                pagedView.setEnabled(true);
            }
        }
        setGroupChatVisibility(visibility);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(RedRankHolder event) {
        new RedPacketDrawRecordDialog(this, event.rankList).show();
    }

    @Override
    public void focusOnSpecificGift(long giftId, boolean open) {
        if (giftPanelRoot != null) {
            // The panel is opened first if hidden, so the tab can be selected. Nothing happens
            // without a panel root.
            if (!giftPanelRoot.isPanelShown()) {
                showGiftPanel(true, open);
            }
            giftPanelRoot.selectTabItem(giftId);
        }
    }

    @Override
    public void showGiftPanel(boolean show, boolean focus) {
        // Guests are blocked only from opening the panel. Closing always works and always restores
        // the bottom buttons, even when the panel was already hidden.
        if (show && TouristManager.getInstance().blockGuestOperation(this)) {
            return;
        }
        if (giftPanelRoot != null) {
            if (show) {
                // The panel never opens during picture-in-picture.
                if (PipManager.getInstance().isPipActive()) {
                    return;
                }
                AnalyticsTracker.trackBasicEvent("live_room_click", RtmRoomManager.getStreamId(),
                        RtmRoomManager.getAnchorId(), "gift", "", 0L, "");
                giftPanelRoot.showPanelAnimated(focus);
            } else {
                setBottomButtons(true);
                if (giftPanelRoot != null && giftPanelRoot.isPanelShown()) {
                    giftPanelRoot.setPanelVisible(false, focus);
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(StringIntPair event) {
        // Only this count triggers the greeting. It is sent with no input box and fromButton
        // false, so the guest check happens here.
        if (event.count == 100030) {
            if (TouristManager.getInstance().blockGuestOperation(this)) {
                return;
            }
            sendChatMessage(getString(R.string.hd_hi), null, false);
        }
    }

    @Override
    public void sendMessageHelper(RTMMessage message, byte type) {
        // Every send gets a fresh client id. A group id of 0 falls back to this activity's roomId.
        long cid = IdGenerator.nextId();
        long groupId = RtmRoomManager.getRoomId();
        String jsonString = JsonUtils.toJson(message);
        if (TextUtils.isEmpty(jsonString)) return;
        // Runs of line breaks collapse to one space, so "a\r\n\nb" becomes "a b". The chat content
        // is rewritten only after the JSON was built, so only the JSON replacement affects the
        // payload.
        jsonString = replaceNewLines(jsonString);
        message.setChatContent(replaceNewLines(message.getChatContent()));
        RtmRoomManager.sendGroupMessage(groupId == 0 ? roomId : groupId, cid, type, jsonString, new BroadcastGroupCallback());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(LongBoolPair event) {
        showUserInfoDialog(new UserInfoParams(event.value), event.enabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(UserCardEvent event) {
        showUserInfo(new UserInfoParams(event.uid));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(RtmMessageHolder msgHolder) {
        RTMMessage message = msgHolder.message;
        if (message == null) return;
        enqueueMessage2(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftItemHolder event) {
        // The combo view is looked up again on each event, and gifts are dropped while it is
        // absent.
        comboAnimView = (ComboAnimView) ViewFinder.getInstance().findView(R.id.combo_anim_view);
        if (comboAnimView != null) {
            comboAnimView.enqueueCombo(event.gift);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(RtmOperateHolder event) {
        if (event.message == null) return;

        // Only MORA and DICE actions are gated by the comment limit. All other actions go straight
        // to fillRtmIdentity.
        if (event.data != null && (event.data.equals(LiveRoomJumpType.MORA) || event.data.equals(LiveRoomJumpType.DICE))) {
            if (fansManager != null && anchorUserInfo != null) {
                // When comments are locked, the action is sent only after the user chooses to
                // continue in the dialog. In picture-in-picture no dialog can show, so the action
                // is dropped.
                if (fansManager.isCommentLocked(lastActiveTime)) {
                    if (PipManager.getInstance().isPipActive()) {
                        return;
                    }
                    new LiveRoomCommentLimitDialog(this, R.style.Theme_Dialog)
                            .showCommentLimit(anchorUserInfo.getUserPortraitUrl(), anchorUserInfo.getUid(),
                                    new OnRoomCommentLimitListener() {
                                        @Override
                                        public void onContinueSendMessage() {
                                            fillRtmIdentity(event);
                                            if (fansManager != null && anchorUserInfo != null) {
                                                fansManager.updateCommentLimitFollowStatus(anchorUserInfo.getUid(), true);
                                            }
                                        }
                                    });
                    return;
                }
                // Unlocked actions count as a comment before they are sent.
                fansManager.saveCommentCount(roomId, lastActiveTime);
            }
        }
        fillRtmIdentity(event);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkinHelper.SkinEvent event) {
        // Type 5 refreshes the gift icon. Type 2 refreshes the heart cache only once the skin's
        // hearts are ready.
        if (event.type == 5) {
            refreshGiftIcon();
        } else if (event.type == 2) {
            if (cacheManager != null && SkinHelper.getInstance().isLiveHeartsReady()) {
                cacheManager.refreshSkin();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftPanelToggleEvent subscriber) {
        // Toggles arriving while the activity finishes are ignored.
        if (this.isFinishing()) {
            return;
        }
        if (giftPanelRoot != null && giftPanelRoot.isPanelShown()) {
            showGiftPanel(false);
        } else {
            showGiftPanel(true);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyEntryEvent event) {
        openFamilyHome();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PendingActionResetEvent event) {
        isPendingAction = false;
    }

    private RTMMessage createMessageFromInput(UserInfo userInfo, String content, EditText editText) {
        return buildRtmMessage(userInfo, content, editText == null ? null : (StringLongPair) editText.getTag());
    }

    private static void emitImRequest(rx.Subscriber<? super Boolean> emitter) {
        boolean invalidate = false;
        emitter.onNext(IMRequest.hasUnreadMessages(invalidate));
    }

    private static void logError(Throwable error) {
        Logger2.error(error);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }



    private void handleRefreshFlag(Boolean refresh) {
        // refresh must not be null, because unboxing a null Boolean throws.
        if (refresh)
            subscribeToRoomEvents();
    }

    private void handleLiveRightRsp(LiveRightActRsp rightActRsp) {
        updateRightAct(rightActRsp);
    }



    private void onRoomRightAction(View view) {
        showCaAPanel(1);
    }

    private void onInteractionClick(View v) {
        onNobleClick();
    }

    private void onGuardButtonClick(View v) {
        showGuardDialog();
    }

    private boolean isActivityDestroyed() {
        return isDestroyed;
    }

    private void openUserInfoById(long uid) {
        showUserInfo(new UserInfoParams(uid));
    }

    private void onExtraClick() {

        showPickSongRecommend();
    }

    private void showBadNetworkTip() {
        showToast(getString(R.string.stream_bad_network));
    }

    private void onRetryClick() {

        hidePickSongRecommend();
    }

    private void openRightActTarget(LiveRightActRsp rightActRsp, View v) {
        SchemeRouter.handleUrlOnMain(this, rightActRsp.target);
    }

    /**
     * null maps to "", so callers never receive null.
     */
    private String replaceNewLines(String text) {
        if (text == null) {
            return "";
        }
        // Regex to replace consecutive newlines (\r or \n) with a single space
        return text.replaceAll("(\\r|\\n)+", " ");
    }

    private void scheduleTimer(int delaySeconds) {
        // Fires once after delaySeconds. The work is delivered on the main thread, and errors are
        // only printed.
        liveSubscription = Observable.timer(delaySeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::sendWelcomeMessage, LiveShowActivity::logThrowable);
    }

    private static void logThrowable(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void restartIfNeeded(boolean shouldRemove) {
        if (shouldRemove) {
            removeLudoGame();
        }
    }

    private void scheduleSecondaryTimer(int delay) {
        // One-shot like scheduleTimer, but it sends the say-hi message after delay seconds.
        hoursRankSubscription = Observable.timer(delay, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::sendSayHiMessage, LiveShowActivity::logTimerError);
    }

    private static void logTimerError(Throwable throwable) {
        throwable.printStackTrace();
    }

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
        return AppState.FlagMatchers.isType8(getRoomType());
    }

    protected boolean isPipActive() {
        // isInPictureInPictureMode exists only from API 24, so it is guarded here.
        return Build.VERSION.SDK_INT >= 24 && isInPictureInPictureMode();
    }

    public boolean isRadioRoom() {
        return AppState.FlagMatchers.isType4096Group(getRoomType());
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
        ToastUtils.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public boolean isYoutubeRoom() {
        return AppState.FlagMatchers.isType131072(getRoomType());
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
        return RoomHelper.getPlayer(this);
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

    public void showHeartBeatPanel() {
    }

    protected void onLiveStop() {
    }

    public void onLayoutModeChanged(boolean compact) {
    }

    public void initMessageInput() {
    }

    public void onRootTap() {
    }

    public void onGuestLeft() {
    }

    public void onGuestJoined(int mode) {
    }

    /** Whether the caster's PK operation view is in use; viewers have none. */
    protected boolean isPkOperationShowing() {
        return false;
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
    public void onAtMessageEvent(StringLongPair event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBorderInfoEvent(BorderConfigRefreshEvent event) {
        onRoomReady2();
    }

    @Override
    public void onCloseGuardDialog() {
        dismissGuideDialog();
    }

    @Override
    public void onGetAgents() {
        // This requires agentManager to be set before the agent list is delivered.
        isAgent = agentManager.isAgent(UserManager.getUid());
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

    /** The vote panel's Vote button: the gift panel opens, to send the options' gifts. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(GiftTabPhoneClickedEvent event) {
        openGiftPanel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowGiftBagEvent(ShowGiftBagEvent giftBagEvent) {
        openGiftPanelIfAllowed();
    }

    @OnClick(2131296880)
    @Nullable
    public void onShowMoreMsgClick() {
        reactionView.scrollToLatest();
    }

    @Override
    public void openWishTask() {
        showUserTaskPanel();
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

    /**
     * Receives the type 101 pushes forwarded by GroupMessageHandler.
     */
    protected interface MessageListener {
        void receiveVipViewerMessage(long mid, byte type, String body, long ts, int liveId);
    }


    @Deprecated
    protected void reportEvent(String eventKey, long value) {
        LayerManager.getInstance().dispatchEvent(4, eventKey, value);
    }

    public void onMicStateChanged(boolean isOpenMic) {
    }

    protected RTMMessage buildGroupMessage(UserInfo userInfo, String content, byte type, EditText editText) {
        // The EditText tag must be a StringLongPair or null, otherwise the cast throws. A null
        // EditText sends no extra.
        StringLongPair extra = editText == null ? null : (StringLongPair) editText.getTag();
        return sendGroupMessage(userInfo, content, type, extra);
    }

    public boolean canInteract() {
        // Interaction is allowed when either flag of the shared view model is set.
        return globalVarViewModel.isMatchEnabled() || globalVarViewModel.isHiddenFlag();
    }

    protected abstract void onRoomReady2();

    public void sendTextMessage(String content, EditText editText) {
        sendChatMessage(content, editText, true);
    }

    public void enqueueMessage2(RTMMessage message) {
        TextRTMManager.getInstance().enqueueMessage(message);
    }
    @Override
    public void onChanged(@Nullable IGiftItem iGiftItem) {
    }

    protected void enqueueMessageWithFlag(RTMMessage message, boolean bool) {
        TextRTMManager.getInstance().enqueueMessage(message, bool);
    }

    /**
     * Room hooks that the audience screen fills in; the base room has nothing to add.
     */
    protected void onPrepareRoom() {
    }

    void onRoomReady() {
    }

    public void resetPagedViewAfterGame() {
    }

    protected void onChannelInfo(String bkImageUrl, long roomId) {
    }

    protected void hideSuggestView() {
    }

    protected void resetSuggestLayer() {
    }

    protected void clearRoomViews() {
    }

    protected void initObservers() {
    }

    public void onMoreItemClick(int item) {
    }

    protected void hideInputPanel() {
    }

    protected void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    protected void dismissActivityDialog() {
        if (selvaNiaDialog != null && selvaNiaDialog.isAdded()) {
            selvaNiaDialog.dismissAllowingStateLoss();
        }
    }

    protected void dismissPendingPopups() {
        dismissEmojiPanel();
        dismissPartyStore();
    }

    public boolean isPartyVideoRoom() {
        return AppState.FlagMatchers.isType4096Group(getRoomType());
    }

    protected boolean isPartyLayout() {
        return isPartyRoom() || isPartyVideoRoom();
    }

    protected Drawable getBottomMaskDrawable() {
        if (bottomMaskDrawable == null) {
            bottomMaskDrawable = DrawableUtils.createGradient(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 1929379840});
        }
        return bottomMaskDrawable;
    }

    protected void dismissGuestContributionPanel() {
        if (guestContributionPanel != null && guestContributionPanel.isAdded()) {
            guestContributionPanel.dismissAllowingStateLoss();
        }
        guestContributionPanel = null;
    }

    public boolean isMatchedRoomType() {
        return AppState.FlagMatchers.isType1Or2(getRoomType());
    }


    /**
     * Inner class, so every handler reads and writes the enclosing activity's state.
     * This is the push listener for a live room. Typed pushes arrive in push_msg; JSON action
     * messages are handled in handleActivityMessage on the main thread.
     */
    protected class GroupMessageHandler extends PushListener {

        private MessageListener listener;
        private TaskRtmProcessor taskProcessor;

        /**
         * Called for every group push of the room. Work that touches views is posted with
         * runOnUiThread, and nothing is handled once the activity is finishing. A return inside a
         * case has the same effect as a break, because nothing follows the switch.
         */
        @Override
        public void push_group_msg(long groupId, long fromId, byte type, String message, long msgTime, int msgFlag) throws TException {
            if (isFinishing()) {
                return;
            }
            switch (type) {
                case 64:
                    if (isFinishing()) {
                        break;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LiveShowActivity.this.showBadNetworkTip();
                        }
                    });
                    break;
                case 65: {
                    try {
                        // Agent change. An unparsable payload is ignored, and any exception is
                        // logged and swallowed so it never leaves the push callback.
                        AgentChangedInfo aci = AgentChangedInfo.fromJson(message);
                        if (aci == null) {
                            return;
                        }
                        long uid = UserManager.getUid();
                        // The broadcaster side ignores agent messages, so neither isAgent nor
                        // agentManager changes there.
                        if (LiveShowActivity.this instanceof CastActivity) {
                            // 主播端不响应经纪人 Rtm
                            return;
                        }
                        if ("add".equals(aci.action)) {
                            // The dialog appears only on the first "add" naming the current user,
                            // because isAgent stays true afterwards. The local agent list is
                            // updated for every uid either way.
                            if (!isAgent && aci.uid == uid) {
                                isAgent = true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showAddedToAgentDialog();
                                    }
                                });
                            }
                            agentManager.addAgentLocal(aci.toUserCard());
                        } else if ("remove".equals(aci.action)) {
                            //  删除经纪人
                            agentManager.removeAgentLocal(aci.uid);
                        } else {
                            // An unknown action leaves before the dialog step below, so only "add"
                            // and "remove" can close the user card.
                            break;
                        }

                        // Runs after both "add" and "remove" when they name the current user.
                        if (aci.uid == uid) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissUserInfoDialog();
                                }
                            });
                        }
                    } catch (Throwable throwable) {
                        Logger2.error(throwable, "");
                    }
                    break;
                }
                case 101:
                    handleNewViewer(message);
                    break;
                case 103:
                    // Game rooms also keep a copy of the payload in MessageCache before it is
                    // forwarded. Other room types only forward it.
                    if (isGameRoomType()) {
                        MessageCache.getInstance().put(type, message);
                    }
                    onRoomMessageReceived(message);
                    break;
                case 107:
                    handleHeartMessage(message);
                    break;
                case 105: {
                    handleBeansMessage(message);
                    break;
                }
                case 106:
                    handleActivityMessage(groupId, type, message);
                    break;
                case 109:
                    // While picture-in-picture is active the popup is dropped, not deferred.
                    if (!PipManager.getInstance().isPipActive()) {
                        dispatchPopupMessage(message);
                    }
                    break;
                case 116: {
                    try {
                        if (TextUtils.isEmpty(message) || isFinishing()) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(message);
                        // getString throws when "action" is missing. The catch below logs that and
                        // skips onHeatScoreUpdate.
                        String action = jsonObject.getString("action");
                        onHeatScoreUpdate(action, jsonObject);
                    } catch (Exception e) {
                        Logger2.error(e, "");
                    }
                    break;
                }
                case 117: {
                    // Type 117 is ignored until agentManager exists. Only uids not already agents
                    // are added, so a repeated list adds no duplicates.
                    if (agentManager == null) {
                        return;
                    }
                    final ViewerListMessage vlm = JsonUtils.fromJsonString(message, ViewerListMessage.class);
                    if (vlm == null) {
                        return;
                    }
                    List<ViewerCardInfo> vcis = vlm.getViewerList();
                    if (vcis == null) {
                        return;
                    }
                    for (ViewerCardInfo vci : vcis) {
                        if (!agentManager.isAgent(vci.getUid())) {
                            agentManager.addAgentLocal(vci.toUserCard());
                        }
                    }
                }
                break;
                case 120:
                    handleRoomCommand(message);
                    break;
                case 118:
                case 124: {
                    if (TextUtils.isEmpty(message)) {
                        return;
                    }
                    final MessageWithBadge barrageMsg = JsonUtils.fromJsonString(message, MessageWithBadge.class);
                    // Type 1 becomes a chat line after sensitive-word filtering. Any other type
                    // goes to the barrage, whose manager is created on first use.
                    if (barrageMsg != null && barrageMsg.type == 1) {
                        barrageMsg.content = SensiWordManager.getInstance().filterSensiWord(barrageMsg.content);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showChatLine(barrageMsg);
                            }
                        });
                    } else if (barrageMsg != null) {
                        if (liveManager2 == null) {
                            liveManager2 = new BarrageManager(LiveShowActivity.this);
                        }
                        liveManager2.showBarrage(barrageMsg);
                    }
                    break;
                }
                case 115: { // 个人升级消息广播
                    if (TextUtils.isEmpty(message)) {
                        return;
                    }
                    BusinessMessage levelMsg = JsonUtils.fromJsonString(message, BusinessMessage.class);
                    if (levelMsg == null) {
                        return;
                    }
                    // A "performLevelChange" message shows both the hint and the dialog and
                    // returns. The own-uid filter below never applies to it.
                    if ("performLevelChange".equals(levelMsg.getType())) {
                        showLevelChangedHint(levelMsg.getNickName(), levelMsg.getLevel(), String.valueOf(levelMsg.getBusinessType()), levelMsg.levelType);
                        BroadcasterLevelChangeDialog.newInstance((int) levelMsg.getLevel(), 0).showDialog(LiveShowActivity.this);
                        return;
                    }
                    // The current user's own level-up broadcast is not shown.
                    if (UserManager.getUid() == levelMsg.getUid()) {
                        Logger2.debug("\u8fc7\u6ee4\u6389\u6211\u7684\u5347\u7ea7\u5e7f\u64ad");
                        return;
                    }
                    showLevelUpMessage(levelMsg.getUid(), levelMsg.getNickName(), levelMsg.getLevel(), levelMsg.getBusinessType());
                    break;
                }
            }
        }

        /**
         * Ticket update. Only a positive count replaces lastActionTime and refreshes the elapsed
         * display. For example, a count of 0 keeps the old value, say 1200, and the streamer's
         * accumulated beans are still written as 1200.
         */
        private void handleBeansMessage(String message) {
            TicketsMessage tickets = JsonUtils.fromJsonString(message, TicketsMessage.class);
            if (tickets == null) {
                return;
            }
            if (tickets.getTickets() > 0) {
                lastActionTime = tickets.getTickets();
                runOnUiThread(() -> showElapsedTime());
            }
            if (isStreamer) {
                PersonalInfoHandler.getUserInfo().setAccumulatedBeans(lastActionTime);
            }
        }

        private void showAddedToAgentDialog() {
            new AlertDialog.Builder(LiveShowActivity.this)
                    .setTitle(null)
                    .setMessage(R.string.tip_added_toagent)
                    .setPositiveButton(R.string.i_know, null)
                    .show();
        }

        /**
         * Builds the chat line for a fan joining. Missing JSON fields fall back to
         * optInt/optString defaults, so a missing uid gives 0.
         */
        private void handleFansJoin(JSONObject obj) {
            String text = getResources().getString(R.string.hart520_icon_1);

            RTMMessage enterMessage = new RTMMessage(61, text);
            enterMessage.fromNickName = obj.optString("nick");
            enterMessage.identitys = getLiveRoomIdentitys();
            enterMessage.invisible = obj.optInt("invisible");
            enterMessage.fromUid = obj.optInt("uid");
            enterMessage.fromLevel = obj.optInt("level");
            // Seeing their own join flags actHHKKEffect for the current user. The extension is
            // created if absent, and the flag is set before the message is queued.
            if (enterMessage.fromUid == UserManager.getUid()) {
                if (operateExtension == null) {
                    operateExtension = new ActOperaLiveRoomExtension();
                }
                operateExtension.actHHKKEffect = true;
            }
            enqueueMessage2(enterMessage);
        }

        /**
         * Builds the chat line for a top fan. ironCount is the report trigger count only when it
         * is positive, otherwise "".
         */
        private void handleIronFansMessage(JSONObject obj) {
            RTMMessage ironMessage = new RTMMessage(null);
            ironMessage.setUiCategory("systemUser");
            ironMessage.action = "action_private_system_iron";
            ironMessage.fromNickName = obj.optString("nick");
            ironMessage.fromLevel = obj.optLong("level", 0);
            if (operateExtension != null && operateExtension.ironFans != null && operateExtension.ironFans.reportTriggerCount > 0) {
                ironMessage.ironCount = String.valueOf(operateExtension.ironFans.reportTriggerCount);
            } else {
                ironMessage.ironCount = "";
            }
            // The same bindings feed the resource lookup and the content builder. A resource that
            // splits into exactly one segment is formatted with them, and any other shape falls
            // back to the topfan2 string.
            final Object[] bindings = new Object[]{ironMessage.ironCount};
            ReactionResMgr.getInstance().applyResourceWithButton(ironMessage, "fansEffectTop", new ReactionResMgr.ContentBuilder() {
                @Override
                public String buildContent(RTMMessage message, List<String> splitContents, ReactionResMgr instance) {
                    if (splitContents != null && splitContents.size() == 1) {
                        return instance.formatResourceString(splitContents.get(0), bindings);
                    } else {
                        return getString(R.string.topfan2, ironMessage.ironCount);
                    }
                }
            }, "topfan2", bindings, null, null);

            // The broadcaster is the receiver on the broadcaster side. The audience side uses the
            // anchor's nickname, or "" before anchorUserInfo is known.
            if (LiveShowActivity.this.isCast()) {
                ironMessage.receiveNickName = PersonalInfoHandler.getUserInfo().getNickName();
            } else {
                ironMessage.receiveNickName = anchorUserInfo != null ? anchorUserInfo.getNickName() : "";
            }

            ironMessage.invisible = obj.optInt("invisible");
            ironMessage.fromUid = obj.optInt("uid");
            // The current user becoming a top fan creates whatever part of operateExtension is
            // missing and sets beingFans to 1 once.
            if (ironMessage.fromUid == UserManager.getUid()) {
                if (operateExtension == null) {
                    operateExtension = new ActOperaLiveRoomExtension();
                }
                if (operateExtension.ironFans == null) {
                    operateExtension.ironFans = new ActOperaLiveRoomExtension.RoomFansInfo();
                }
                if (!operateExtension.ironFans.isBeingFans()) {
                    operateExtension.ironFans.beingFans = 1;
                }
            }
            ironMessage.identitys = new Integer[]{1};
            enqueueMessage2(ironMessage);
        }

        /**
         * Heart bursts are dropped when the layout has no heart view or the payload is empty.
         */
        private void handleHeartMessage(String message) {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            if (heartLayout == null) {
                return;
            }
            // Must run before submitHeartBatch, which dereferences cacheManager.
            ensureHeartCache();
            cacheManager.submitHeartBatch(message);
        }

        /**
         * Shows the cached poke picture centered in a square of 260 dp per side.
         */
        private void showPokeEffect(PokeBean pokeBean) {
            ChainNode polite = new ChainNode<>();
            polite.animationPayload = Dir.getInstance().getCacheSubDir("poke_res") + "common_poke_custom_combo_pic.png";
            polite.dockHorizontal = "center";
            polite.dockVertical = "center";
            polite.scaleBy = "specific";
            int realSize = DisplayUtil.dpToPx(260.0F);
            polite.legacyDock = new GiftSize(realSize, realSize);
            polite.extension = new PokeNodeExtension(pokeBean);
            NodeManager.getInstance().addNode(polite, true);
        }

        @SuppressLint("StringFormatInvalid")
        private void handleActivityNotice(String message, long groupId) throws Exception {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            ActivityNoticeMessage anm = JsonUtils.fromJsonString(message, ActivityNoticeMessage.class);
            if (anm == null) {
                return;
            }
            if (groupId != roomId) {
                return;
            }
            String action = anm.getAction();
            if ("vote".equals(action)) {
                try {
                    // Votes are handled only in AudienceActivity.
                    if (LiveShowActivity.this instanceof AudienceActivity) {
                        VoteController.getInstance().onVoteRtmMessage((AudienceActivity) LiveShowActivity.this, action, message);
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            } else if ("userGuard".equals(action)) {
                try {
                    long guardUid = GuardManager.getInstance().handleGuardRtm(LiveShowActivity.this, action, message);
                    // When the guard message concerns the current user, the family home view is
                    // closed.
                    if (guardUid == UserManager.getUid()) {
                        dismissFamilyHome();
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            } else if ("pkFinished".equals(action) || "pkInvite".equals(action) || "pkMatched".equals(action)
                    || "pkRejected".equals(action) || "pkResult".equals(action) || "pkUpdate".equals(action)
                    || "pkStatus".equals(action) || "propCard".equals(action)) {
                // PK and prop card events are skipped once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                try {
                    NewPKManager.getInstance().handleRtmEvent(action, message, isZegoRtc());
                } catch (Throwable ex) {
                    Logger2.tag("MeMe-PK").error(ex);
                }
            } else if ("activity_ceremony".equals(action)) {
                // A ceremony is shown only while the left operate view exists and is visible.
                if (roomLeftOperateView != null && roomLeftOperateView.getVisibility() == View.VISIBLE) {
                    roomLeftOperateView.updateCeremony(anm.ceremonyData, anm.getActivityId());
                }
            } else if ("magicGuard".equals(action)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (giftSenderInfoView == null) {
                            giftSenderInfoView = (GiftSenderInfoView) ViewFinder.getInstance().findView(R.id.gift_sender_info_view);
                        }
                        if (giftSenderInfoView != null) {
                            String nickname = anm.nickName;
                            // A hidden noble's nickname is replaced with the hidden-nickname
                            // string. A null nickname becomes "" before formatting.
                            if (NobilityUtil.isLevelOne(anm.invisible)) {
                                nickname = getString(R.string.noble_hidesetting_nickname);
                            }
                            nickname = nickname == null ? "" : nickname;
                            String format = getString(R.string.magicguard_livereminder, nickname);
                            SpannableString spannableString = new SpannableString(format);
                            if (NobilityUtil.isLevelOne(anm.invisible)) {
                                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ebb57f)), 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            showBroadcastMessage(spannableString);
                        }
                    }
                });
            }
        }

        /**
         * Closes the user card only if it is showing and has no user info.
         */
        private void dismissUserInfoDialog() {
            if (isFinishing()) {
                return;
            }
            if (userInfoDialog != null && userInfoDialog.isShowing()
                    && userInfoDialog.getUserInfo() == null) {
                userInfoDialog.dismiss();
            }
        }

        /**
         * 处理房间内命令
         *
         * @param message RTM 消息内容
         */
        private void handleRoomCommand(String message) {
            // "open" refreshes all operate data, and "reloadSingle" refreshes one activity. Every
            // other non-empty action is treated as a kick or ban.
            final LiveControlMessage lcm = JsonUtils.fromJsonString(message, LiveControlMessage.class);
            if (null == lcm) {
                return;
            }
            final String action = lcm.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals("open")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLiveOperateData();
                    }
                });
            } else if (action.equals("reloadSingle")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateRoomLeftOperate(lcm.activityId);
                    }
                });
            } else {
                onBannedUser(action, lcm);
            }
        }

        private void handlePoke(PokeBean pokeBean) {
            if (pokeBean == null) {
                return;
            }
            int pokeType = pokeBean.getPokeType();
            LiveRoomResourceHelper.ResourceInfo pokeFlash = LiveRoomResourceHelper.getInstance().getResourceInfo("pokeFlash");
            LiveRoomResourceHelper.ResourceInfo pokeBackFlash = LiveRoomResourceHelper.getInstance().getResourceInfo("pokeBackFlash");

            // The stream id is attached only when positive, so 0 leaves the bean's own value.
            long streamId = RtmRoomManager.getStreamId();
            if (streamId > 0) {
                pokeBean.setStreamId(streamId);
            }

            // Needs the poke picture already in the cache directory, otherwise nothing happens.
            // The audience sees the effect only when they are the poked user. The broadcaster sees
            // every poke. Both require a string pokeFlash resource.
            if (pokeType == 1) { // 戳一下
                String path = Dir.getInstance().getCacheSubDir("poke_res") + "common_poke_custom_combo_pic.png";
                if (!new File(path).exists()) {
                    return;
                }
                if (!isCast()) {
                    long pokedUid = pokeBean.getPokedUid();
                    if (UserManager.getUid() == pokedUid && pokeFlash != null && pokeFlash.value instanceof String) {
                        showPokeEffect(pokeBean);
                    }
                } else {
                    if (pokeFlash != null && pokeFlash.value instanceof String) {
                        showPokeEffect(pokeBean);
                    }
                }
            } else if (pokeType == 2) { // 对免费戳回礼
                RTMMessage message = new RTMMessage(pokeBean.getPokedUid(), pokeBean.getPokedNick(), pokeBean.getLevel(), "",
                        pokeBean.getUserRole(), getString(R.string.poke_poked_chat_polite, ""), "pokefree");
                message.setUiCategory("systemUser");
                message.isPotentials = pokeBean.getIsPotentials();
                message.noble = pokeBean.getNoble();
                enqueueMessage2(message);
            } else if (pokeType == 3) { // 对付费戳回礼
                RTMMessage message = new RTMMessage(pokeBean.getPokedUid(), pokeBean.getPokedNick(), pokeBean.getLevel(), "",
                        pokeBean.getUserRole(), getString(R.string.poke_poked_chat_passionate, ""), "pokepay");
                message.isPotentials = pokeBean.getIsPotentials();
                message.noble = pokeBean.getNoble();
                message.setUiCategory("systemUser");
                enqueueMessage2(message);
                // 仅主播端做该特效
                if (isCast() && pokeBackFlash != null && pokeBackFlash.value instanceof String) {
                    ChainNode polite = new ChainNode<>();
                    polite.animationPayload = Dir.getInstance().getCacheSubDir("poke_res") + "pokeface_face.bundle";
                    NodeManager.getInstance().add(polite);
                }
            }
        }

        GroupMessageHandler() {

        }

        void setMessageListener(MessageListener listener) {
            this.listener = listener;
        }

        @Override
        public void push_msg(long mid, byte type, String body, long ts, int liveId) throws TException {
            // The base listener sees every push first. Only types 101, 106 and 112 get further
            // handling here; any other type ends after the super call.
            super.push_msg(mid, type, body, ts, liveId);
            switch (type) {
                case 101:
                    // setMessageListener must have been called before a type 101 push arrives.
                    listener.receiveVipViewerMessage(mid, type, body, ts, liveId);
                    break;
                case 106:
                    try {
                        JSONObject bodyMessage = new JSONObject(body);
                        // getString throws when "action" is missing. The catch below logs it, so a
                        // malformed body raises nothing out of push_msg.
                        String targetAction = bodyMessage.getString("action");
                        if ("chat".equals(targetAction) || "video".equals(targetAction) || "videoChat".equals(targetAction)) {
                            GroupChatManager.getInstance().dispatchPkMessage(targetAction, body);
                        } else if ("open".equals(targetAction)) {
                            // The refresh is posted with runOnUiThread so it runs on the main
                            // thread whichever thread delivers the push.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LiveShowActivity.this.refreshLiveOperateData();
                                }
                            });
                        }

                    } catch (Throwable e) {
                        Logger2.error(e);
                    }

                    break;
                case 112: {
                    // Null bodies are dropped, and so are pushes arriving while the activity
                    // finishes.
                    if (body == null) return;
                    if (LiveShowActivity.this.isFinishing()) {
                        return;
                    }
                    try {
                        BusinessMessage msg = JsonUtils.fromJsonString(body, BusinessMessage.class);
                        long uid = UserManager.getUid();
                        // Only level messages for the logged-in uid are shown. Invisible level-one
                        // users get no message.
                        if (msg == null || msg.getUid() != uid) return;
                        if (NobilityUtil.isLevelOne(PersonalInfoHandler.getUserInfo().getInvisible())) return;
                        String nickname = msg.getNickName();
                        UserLiteInfo myInfo = PersonalInfoHandler.getUserInfo();
                        if (myInfo != null) {
                            // The cached user level is updated before the message is shown, so
                            // later reads of the cached info see the new level.
                            myInfo.setLevel(msg.getLevel());
                        }
                        // An empty nickname in the message falls back to the cached nickname.
                        if (TextUtils.isEmpty(nickname) && myInfo != null) {
                            nickname = myInfo.getNickName();
                        }
                        showLevelUpMessage(msg.getUid(), nickname, msg.getLevel(), msg.getBusinessType());
                    } catch (Throwable throwable) {
                        Logger2.error(throwable);
                    }
                }
                break;
            }
        }

        private void showChatLine(MessageWithBadge message) {
            // Invisible level-one senders are shown with a hidden nickname in place of their own.
            // The name and the content are joined by a full-width colon.
            showPropBroadcast(((NobilityUtil.isLevelOne(message.invisible) ?
                    NobilityUtil.getHiddenNickname(LiveShowActivity.this, message.from) : message.nickname) + "：" + message.content));
        }

        private void showElapsedTime() {
            showNotice(AppUtils.formatNumber(lastActionTime));
        }

        /**
         * 接收服务器rtm消息
         *
         * @param rtmMessage String 型的消息接收
         */
        private void handleActivityMessage(final long xTimestamp, final byte xType, final String rtmMessage) {
            // Every action is parsed and handled on the main thread, so this may be called from
            // any thread. A malformed message is logged and ignored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(rtmMessage);
                        String action = jsonObject.optString("action");
                        switch (action) {
                            case "hour_rank":
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {
                                    handleHourRtmMessage(data);
                                }
                                break;
                            case "custom_effect":
                            case "activity_custom_ticket": {
                                if ("custom_effect".equals(action)) {
                                    GiftEffectResp resp = JsonUtils.fromJsonString(rtmMessage, GiftEffectResp.class);
                                    if (resp == null || resp.data == null) {
                                        // A return inside any case ends the whole Runnable, not
                                        // just the case. This skips nothing because the switch is
                                        // the last statement of run().
                                        return;
                                    }
                                    long giftClassId = resp.data.giftId;
                                    GiftPoolManager manager = GiftPoolManager.getInstance();
                                    GiftItem item = manager.getGiftNoRefresh(giftClassId);
                                    // Only a combo surprise effect of 3 queues a centered node.
                                    // The finishing check keeps nodes from being added while the
                                    // activity closes.
                                    if (item.getComboSurpriseEffect() == 3) {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        ChainNode chainNode = new ChainNode();
                                        chainNode.animationPayload = GiftUrls.getComboSurpriseUrl(item);
                                        chainNode.dockHorizontal = "center";
                                        chainNode.dockVertical = "center";
                                        chainNode.scaleBy = "fit";
                                        NodeManager.getInstance().add(chainNode);
                                    }
                                } else {
                                    GiftDockManager.getInstance().dispatchTicket(JsonUtils.fromJsonString(rtmMessage, GiftActResp.class));
                                }
                            }
                            break;
                            case "fansEffect"://展示粉丝团特效
                                // optInt gives 0 when "type" is missing, so such messages are
                                // ignored, like any type other than 1 or 2.
                                int handleType = jsonObject.optInt("type");
                                if (handleType == 2) {
                                    GroupMessageHandler.this.handleFansJoin(jsonObject);
                                } else if (handleType == 1) {
                                    GroupMessageHandler.this.handleIronFansMessage(jsonObject);
                                }
                                break;

                            case "action_red_packet":
                                showRedPackageDialog(rtmMessage);
                                break;
                            case "chat":
                            case "video":
                            case "videoChat": {
                                if (LiveShowActivity.this.isFinishing()) {
                                    break;
                                }

                                boolean handled = false;

                                int roomType = LiveShowActivity.this.getRoomType();
                                if (AppState.FlagMatchers.isType128(roomType)) {
                                    // getString throws when "operate" is absent. The outer catch
                                    // then logs it, and neither the dispatch nor
                                    // handleChatRtmMessage runs.
                                    switch (jsonObject.getString("operate")) {
                                        case "setRoomBkImage":
                                            onChannelInfo(jsonObject.getString("bkImageUrl"), jsonObject.getLong("liveId"));
                                            handled = true;
                                            break;
                                        case "setRoomTitleBulletin":
                                            onRoomBroadcast(jsonObject.getLong("liveId"),
                                                    jsonObject.getString("title"),
                                                    jsonObject.getString("bulletin"),
                                                    jsonObject.getString("roomCoverUrl"));
                                            handled = true;
                                            break;
                                        case "setRoomBanned":
                                            onUserStateChanged(jsonObject.getLong("liveId"), jsonObject.getInt("banned"));
                                            handled = true;
                                            break;
                                        case "mute":
                                            long uid = jsonObject.getLong("guestUid");
                                            int count = jsonObject.getInt("status");
                                            onGiftCountChanged(uid, count);
                                            handled = true;
                                            break;
                                    }
                                } else if (AppState.FlagMatchers.isType8(roomType)) {
                                    switch (jsonObject.getString("operate")) {
                                        case "setRoomBkImage":
                                            onChannelInfo(jsonObject.getString("bkImageUrl"), jsonObject.getLong("liveId"));
                                            handled = true;
                                            break;
                                        case "setRoomTitleBulletin":
                                            onRoomBroadcast(jsonObject.getLong("liveId"),
                                                    jsonObject.getString("title"),
                                                    jsonObject.getString("bulletin"),
                                                    jsonObject.getString("roomCoverUrl"));
                                            handled = true;
                                            break;
                                    }
                                }


                                if (!handled) {
                                    try {
                                        GroupChatManager.getInstance().dispatchPkMessage(action, rtmMessage);
                                    } catch (Throwable throwable) {
                                        Logger2.tag("GroupChatManager").error(throwable);
                                    }
                                }

                                // This runs for every chat, video or videoChat action, whether or
                                // not an operate branch handled it. The dispatch above has its own
                                // try, so a failure there does not skip this call.
                                handleChatRtmMessage(jsonObject, action, xType, rtmMessage);
                            }

                            break;

                            case "activity_toast": {
                                ActivityToastMessage message = JsonUtils.fromJsonString(rtmMessage, ActivityToastMessage.class);
                                if (message == null) return;
                                if (message.content == null) return;
                                Map<String, String> infoMap = message.content.texts;
                                if (infoMap == null || infoMap.isEmpty()) return;
                                // The text is chosen by the device locale language alone. When
                                // there is no entry for that key, or the entry is empty, no toast
                                // is shown.
                                String info = message.content.texts.get(LocaleHelper.getDeviceLocaleLanguage());
                                if (!TextUtils.isEmpty(info)) {
                                    ToastUtils.makeText(LiveShowActivity.this, info, Toast.LENGTH_SHORT).show();
                                }
                            }

                            break;
                            case "luckyDrawNotify": {
                                LuckyDrawMessage message = JsonUtils.fromJsonString(rtmMessage, LuckyDrawMessage.class);
                                if (message == null) {
                                    return;
                                }

                                // Only awardType 0 and 1 are shown. Every other value is logged
                                // and dropped.
                                if (message.awardType != 0 && message.awardType != 1) {
                                    Logger2.tag(LiveShowActivity.this.tag).debug("通知：忽略非礼物消息：" + message.awardType);
                                    return;
                                }
                                Pair wheelInfo = AwardInfo.getWheelInfo(message.awardType, message.awardValue);
                                String name = message.nickName;

                                if (NobilityUtil.isLevelOne(message.invisible)) {
                                    name = getResources().getString(R.string.noble_hidesetting_nickname);
                                }
                                // A null name becomes empty so both the string format and
                                // name.length() below work.
                                if (name == null) {
                                    name = "";
                                }

                                SpannableString spannableString = new SpannableString(
                                        getResources().getString(R.string.lottery_broadcast_msg, name, String.valueOf(message.drawCount), wheelInfo.second));
                                if (NobilityUtil.isLevelOne(message.invisible)) {
                                    // The color span covers the first name.length() characters, so
                                    // it marks the hidden nickname only where
                                    // lottery_broadcast_msg begins with the name.
                                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ebb57f)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                showBroadcastMessage(spannableString);
                            }

                            break;

                            case "sticker_message": {
                                // The message is parsed only when a label manager exists.
                                if (liveStateHolder != null) {

                                    StickerActionMessage message = JsonUtils.fromJsonString(rtmMessage, StickerActionMessage.class);
                                    liveStateHolder.updateLabels(message.labels);
                                }
                            }
                            break;

                            case "poke": {//戳功能
                                // The parsed poke is kept on the activity, and handlePoke receives
                                // that same stored object through getActivity().
                                currentPoke = JsonUtils.fromJsonString(rtmMessage, PokeBean.class);
                                GroupMessageHandler.this.handlePoke(getActivity().currentPoke);
                                if (currentPoke.getPokeType() == 1) {
                                    //保存当前已经处理的戳
                                    long performUid = currentPoke.getPerformUid();
                                    long pokedUid = currentPoke.getPokedUid();
                                    // For pokeType 1 two entries are written. The pair key holds
                                    // the raw message, and the "chuo" key points back to the pair
                                    // key. With performUid 12 and pokedUid 34, "12_34" stores the
                                    // message and "12_chuo_34" stores "12_34".
                                    PreferenceStore2.getInstance().putString(performUid + "_" + pokedUid, rtmMessage);
                                    PreferenceStore2.getInstance().putString(performUid + "_" + "chuo" + "_" + pokedUid, performUid + "_" + pokedUid);
                                }
                            }
                            break;

                            case "giftLevelUp":
                                // This code already runs on the UI thread, and
                                // Activity.runOnUiThread executes at once when called there, so
                                // the action finishes before the case breaks. The inner jsonObject
                                // shadows the outer one and parses the same message again.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject jsonObject = new JSONObject(rtmMessage);
                                            // optLong yields 0 when giftId is missing. The lookup
                                            // result is checked for null before the sender info is
                                            // built.
                                            long order = jsonObject.optLong("giftId");
                                            GiftItem giftItem = GiftPoolManager.getInstance().getGiftNoRefresh(order);
                                            if (giftItem != null) {
                                                GiftSenderInfo senderInfo = new GiftSenderInfo(giftItem,
                                                        order,
                                                        jsonObject.optLong("uid"),
                                                        jsonObject.optInt("invisible"),
                                                        "",
                                                        jsonObject.optString("nick"),
                                                        jsonObject.optString("portrait"),
                                                        giftItem.getTitle(),
                                                        null);

                                                // The view is looked up on every message and stored
                                                // in the field. The message is dropped when the view
                                                // is not found.
                                                levelGiftBroadcastView = (LevelGiftBroadCastView) ViewFinder.getInstance().findView(R.id.level_gift_broadcast_info_view);
                                                if (levelGiftBroadcastView != null) {
                                                    levelGiftBroadcastView.enqueue(senderInfo);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                break;

                            case "activity_anchor_task": {
                                if (taskProcessor == null) {
                                    // The processor is created once per handler, on the first task
                                    // message. isCast() is read only at that moment, so later
                                    // changes are not seen by this processor.
                                    taskProcessor = new TaskRtmProcessor(getActivity().isCast(), new TaskRtmProcessor.TaskRtmCallback() {
                                        @Override
                                        public void onTaskUpdate(int type, TaskUpdateAct act) {
                                            // The field is read into a local so the null check and
                                            // the call use the same entry even if the field is
                                            // reassigned in between.
                                            TaskEntry entry = taskEntry;
                                            if (entry != null) {
                                                entry.onTaskUpdate(type, act);
                                            }
                                        }

                                        @Override
                                        public void onBroadCast(String msg) {
                                            showGiftSenderInfo(msg, true);
                                        }

                                    });
                                }
                                taskProcessor.onRtmReceived(rtmMessage);
                            }
                            break;

                            case "matchVideoStatus":
                            case "matchVideo": {
                                HeartBeatManagerNew.Companion.getInstance().onRtmMessage(jsonObject);
                            }
                            break;

                            // Unknown actions go to handleActivityNotice with the group id that
                            // xTimestamp carries. This includes the empty action that optString
                            // returns when "action" is absent.
                            default:
                                GroupMessageHandler.this.handleActivityNotice(rtmMessage, xTimestamp);
                        }
                    } catch (Exception e) {
                        Logger2.error(e);
                    }
                }
            });
        }

        /**
         * Lets anonymous callbacks reach the outer activity's members, such as currentPoke and
         * isCast().
         */
        final LiveShowActivity getActivity() {
            return LiveShowActivity.this;
        }
    }
}
