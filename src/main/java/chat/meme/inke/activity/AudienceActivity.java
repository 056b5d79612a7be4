/*
 * Drives the viewer's side of a live room: it builds an ordered list of stream feeds, shows one
 * page per feed in a vertical looping pager, and moves a single shared room view (rootView) into
 * whichever page settles. A settled page posts to messageHandler: the pause message tears the old
 * room down and may swap in a freshly loaded feed list, then re-posts the show message, which
 * either mounts a game-video ad or attaches the room view, starts playback and asks for stream
 * info. onStreamInfoUpdated then lays the room out as a group chat, radio, party-video or normal
 * video room. The indices currentFeedIndex, currentFeedIndex2 and backFeedIndex are shared by the
 * pager, the finish view, the pay and password prompts and the auto-advance timers, so each path
 * that edits feedList resets them before initRoomViewPager rebuilds the pager. Picture-in-picture
 * entry and exit, leaving the room, following the anchor, the chat input and many EventBus events
 * are handled here too.
 */
package chat.meme.inke.activity;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.ViewLiveReponse;
import chat.meme.inke.beauty.sticker.TextStickerContainer;
import chat.meme.inke.cynedor.ui.HotItemColumnDecoration;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatListener;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.live.ad.LiveVideoAdFragment;
import chat.meme.inke.live.ad.LiveVideoAdInterface;
import chat.meme.inke.live.finish_page.GarleTraView;
import chat.meme.inke.live.paid.PayInfoFrameLayout;
import chat.meme.inke.live.public_message.LivePublicSentMessage;
import chat.meme.inke.live.public_message.OnSentMessageListener;
import chat.meme.inke.live.pwd.LivePasswordView;
import chat.meme.inke.live.suggest.SuggestBizLayerView;
import chat.meme.inke.party.live.AudiencePartyContainerFragment;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.qcomment.QuickCommentView;
import chat.meme.inke.view.switchliveroom.LoopViewPager;
import chat.meme.mediaplayer.MeMediaTextureView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.live.FeedRefresher;
import room.RoomHelper;
import java.util.ArrayList;
import rx.Subscription;

import actor.ActorLavaManager;
import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.PictureInPictureParams;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.Rational;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;
import anim.QuickCommentAnimator;
import animevent.AnimationEvent;
import api.InkeApi;
import app.audience.guide.AudienceGuideManager;
import app.bullet.BulletPropCache;
import app.config.AppState;
import app.download3.HomeGameDownloadManager;
import app.download3.HomeGameDownloadNotifier;
import app.download4.DownloadTaskManager;
import app.game.notification.TrackPage;
import app.groupchat.notify.GroupChatInitNotifier;
import app.live.LiveScreenIconHelper;
import app.live.ViewLayoutHelper;
import app.liveopen.router.LiveOpenRouter;
import app.model.BoolHolderB;
import events.BagRedPointEvent;
import app.model.CastFinishEvent;
import app.model.LoginHolder;
import app.model.LongBoolHolder;
import app.model.LongFlagsHolder;
import app.model.LongHolderB;
import events.FollowGuideClickEvent;
import app.model.NullableIntHolder;
import app.model.OpenHeartBeatEvent;
import app.model.RunnableHolder;
import app.model.ShowUserTaskEvent;
import app.model.StreamActionEvent;
import app.model.StringLongPair;
import app.model.TimeHolder;
import app.party.PartyRoomManager;
import app.pip.util.PipSessionState;
import app.redpacket.RedPackageManager;
import app.room.layer.LayerManager;
import app.room.operate.RoomBottomOperateManager;
import app.rtc.JoinParams;
import app.rtc.RtcManager;
import app.tourist.TouristManager;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;
import app.view3.ViewUtils;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import certification.CertificationHelper;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.parameter.WatchParams;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.LiveStreamSummary2;
import chat.meme.inke.bean.response.LiveStreamSummary;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.beauty.BeautyPanelDialog;
import chat.meme.inke.beauty.sticker.presenter.IStickerPresenter;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.down.DownResourceManager;
import chat.meme.inke.family.live_bizlayer.FamilyNoticeLayer;
import chat.meme.inke.family.live_bizlayer.NewFansNoticeLayer;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.foundation.TransactionStore;
import chat.meme.inke.game.home.CocosMeCatGamingData;
import chat.meme.inke.game.home.CocosPlayingData;
import chat.meme.inke.gift.show.ChainNode;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.presenter.GroupChatJoinPresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatInitListener;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.groupchat.protocol.GroupChatReq;
import chat.meme.inke.groupchat.ui.BottomPartyJoinView;
import chat.meme.inke.groupchat.ui.GroupChatEntranceView;
import chat.meme.inke.groupchat.ui.SeatView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.home.game.bean.GameInfoBean;
import chat.meme.inke.home.game.download.HomeGameDownloadListener;
import chat.meme.inke.im.floatwindow.GameFloatWindowManager;
import chat.meme.inke.im.userinfo.FollowedUser;
import chat.meme.inke.live.TickConfirmDialogHelper;
import chat.meme.inke.live.biz_layers.AddHotRankBizLayer;
import chat.meme.inke.live.biz_layers.AudienceLivePkLBizLayer;
import chat.meme.inke.live.biz_layers.FastGiftLeakBizLayer;
import chat.meme.inke.live.biz_layers.GameOperateGuideBizLayer;
import chat.meme.inke.live.biz_layers.LivePlayerBizLayer;
import chat.meme.inke.live.biz_layers.ReactionGameGuideBizLayer;
import chat.meme.inke.live.biz_layers.RechargeBizLayer;
import chat.meme.inke.live.finish_page.OnGarleTraListener;
import chat.meme.inke.live.giftreward.GiftRewardBizLayer;
import chat.meme.inke.live.guide.PartyInviteBizLayer;
import chat.meme.inke.live.pager_dialog.PagerDialogBizLayer;
import chat.meme.inke.live.panel.QuickAddOneGiftPanel;
import chat.meme.inke.live.public_message.fans.LiveRoomCommentLimitDialog;
import chat.meme.inke.live.public_message.fans.LiveRoomFansManager;
import chat.meme.inke.live.public_message.fans.OnRoomCommentLimitListener;
import chat.meme.inke.live.quickupgrade.SpeedUpgradLayer;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.live.suggest.SuggestBizLayer;
import chat.meme.inke.live.youtube.ui.YoutubePlayFragment;
import chat.meme.inke.livehouse.OnAutoRefreshListener;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.manager.PreLoadImageHelper;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.manager.VipAnimManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.operate_activity.user_task.UserTaskPanel;
import chat.meme.inke.operate_activity.vote.VoteController;
import chat.meme.inke.p2pchat.P2PChatEvents;
import chat.meme.inke.party.live.PartyLiveFragment;
import chat.meme.inke.party.live.model.PartyLiveRoomData;
import chat.meme.inke.partyVideo.PartyVideoFragment;
import chat.meme.inke.pip.BackgroundDetectManager;
import chat.meme.inke.pip.PictureInPictureService;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.pk.model.MatchedModel;
import chat.meme.inke.pk2.heart.HeartBeatManagerNew;
import chat.meme.inke.poke.bean.PokeBean;
import chat.meme.inke.prop.PropPresenter;
import chat.meme.inke.prop.PropUsedEvent;
import chat.meme.inke.push.PushGuideManager;
import chat.meme.inke.radio.live.RadioLayoutHelper;
import chat.meme.inke.radio.live.RadioWavePanelView;
import chat.meme.inke.radio.live.model.RadioRoomInfoRequestParams;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;
import chat.meme.inke.rtm.GiftSendMessage;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.schema.WatchStreamAction;
import chat.meme.inke.system.InReviewHelper;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.GuideHelper;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.PokeSpan;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.analytics.Analytics;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.IMEEditTextView;
import chat.meme.inke.view.SoftKeyboardStateHelper;
import chat.meme.inke.view.WindowInsetsHelper;
import chat.meme.inke.view.switchliveroom.VerticalViewPager;
import chat.meme.mediaplayer.IMeLivePlayer;
import chat.meme.mediaplayer.IMeMediaPlayer;
import chat.meme.mediaplayer.MeMediaPlayerFacade;
import chat.meme.mediaplayer.ScaleMode;
import chat.meme.videosdk.audio.VoicerBean;
import chat.meme.videosdk.rtc.IRtc;
import codes.ResultCodes;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import events.PartyVideoMuteClickEvent;
import events.AudioStateChangeEvent;
import events.ChangeBarrageEvent;
import events.ResetPublicMessageEvent;
import events.UserCardEvent;
import family.FamilyInfoFiller;
import finder.ViewFinder;
import gift.download.GiftDownloadManager;
import groupchat.callbacks.GroupChatPipListener;
import imaging.ImageRequestOptions;
import intent.result.FamilyJoinEvent;
import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import logging.KibanaFactory;
import logging.Logger2;
import rx.android.schedulers.AndroidSchedulers;
import events.UserTaskFinishEvent;
import model.AudienceGuideEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import party.video.control.PartyVideoManager;
import propgift.PushData;
import radio.RadioTipPrefs;
import resource.ResourceManager;
import rx.Observable;
import rx.functions.Action1;
import app.scheduler.Schedulers;
import scheme.SchemeUri;
import scroller.FixedSpeedScroller;
import sticker.model.ZalraDor;
import stickermanager.StickerManager;
import toast.ToastUtils;
import ui.animation.SignInAnimator;
import ui.taskicon.TaskInfo2;
import zalrador.ZalraDorManager;

/**
 * Audience-side live room screen: keeps a list of room feeds the viewer swipes through on a
 * vertical pager, runs the RTC engine as a non-broadcasting client, and handles picture-in-picture
 * transitions.
 *
 * Audience-side live room. It pages between stream feeds in a vertical pager and re-attaches one
 * shared room view to whichever page settles. It also handles picture-in-picture, leaving the room
 * and joining group or party chat.
 *
 * Viewer side of a live room. It handles the password and paid prompts, the follow guide, hiding
 * and showing room chrome, and the room pager with its feed list.
 *
 * The audience-side live room. It binds the lazily inflated overlay stubs, adds the audience biz
 * layers, and reacts to room, gift and user-state events for the stream currently shown.
 *
 * Audience side of a live room. A stream-info update builds the room for one of four kinds (group
 * chat, radio, party video, or the normal video room), and an orientation change swaps between the
 * portrait and landscape layouts.
 *
 * Audience side of a live room. Besides the base screen it handles room switching from new
 * intents, the pay wall, picture-in-picture entry, the suggest panel and the single live player
 * instance.
 */
public class AudienceActivity extends LiveShowActivity implements PagedView.OverScrollListener, LiveVideoAdInterface {

    /**
     * message codes handled by {@link #messageHandler}
     * Message ids for messageHandler. They must stay distinct so the handler can tell the video-ad
     * request from the pause request.
     */
    int msgShowVideoAd = 1;
    /**
     * Posted by onScrollSettled when a page settles while chat is not enabled. Its branch stops
     * the current room and player, then re-posts msgShowVideoAd carrying the same page container
     * in msg.obj.
     */
    int msgPauseVideo = 2;
    /**
     * Sent one second after a room is attached. Its branch sets isPaused2, which isSuggestAllowed
     * needs before the suggest panel may open, and refreshes the feed only when more than 120000
     * ms have passed since lastActionTime2.
     */
    int msgStatsTick = 3;

    @BindView(R.id.rtc_video_view_container)
    View localRtcVideoViewContainer;

    /**
     * Surface the live player draws into. attachRoomView hides it before starting a stream, and
     * the player listener shows it again when playback reports info code 4.
     */
    @BindView(R.id.kSYTextureView)
    MeMediaTextureView kSYTextureView;

    /**
     * Parent panel of the texture. resizeTexture writes its width and height directly, so the call
     * resizeTexture(-1, -1) used on full screen means MATCH_PARENT in both directions.
     */
    @BindView(R.id.kSYTextureViewPanel)
    View ksyTextureViewPanel;

    /**
     * Stub of the level-limit countdown panel, registered with ViewFinder as
     * R.id.audienceLevelLayout. onRoomTypeChanged returns at once when ButterKnife left this null.
     */
    @BindView(R.id.audience_limit_stub)
    @Nullable
    ViewStub audienceLevelLayoutStub;

    /**
     * 落地页关闭按钮
     */
    @BindView(R.id.btn_audience_leave)
    View closeBtn;

    /**
     * 关闭引导页面
     */
    @BindView(R.id.close_guide_view_stub)
    @Nullable
    ViewStub mCloseGuideViewStub;

    /**
     * 关注引导面板
     */
    @BindView(R.id.user_follow_guide_layout_stub)
    @Nullable
    ViewStub followGuideViewStub;

    /**
     * 游戏视频对局操作指导
     */
    @BindView(R.id.game_operate_guide_view)
    @Nullable
    public ViewStub gameOperateGuideView;

    /**
     * Registered with ViewFinder as R.id.suggest_biz_layer; showSuggestList inflates it through
     * ViewFinder and keeps the result in suggestLayer.
     */
    @BindView(R.id.suggest_biz_layer_stub)
    ViewStub suggestBizLayerViewStub;

    /**
     * Null until showSuggestList runs, which is why every hide, cancel and visibility check on it
     * first tests for null.
     */
    SuggestBizLayerView suggestLayer;

    /**
     * Set by a FamilyJoinEvent just before the anchor info is reloaded. updateFollowViews consumes
     * it once: it clears the flag and hides the join-family icon instead of recomputing its
     * visibility.
     */
    boolean adShowing;
    /**
     * Handed to every new VipAnimManager as its hint view, both in setupContent and in
     * onStreamInfoUpdated.
     */
    @BindView(R.id.first_recharge_anim_Btn)
    TextView getFirstRechargeAnim;

    /* ------------------------------------ Class Binding Resources ----------------------------------------- */
    @BindView(R.id.root_view)
    ViewGroup rootView;

    /**
     * Rebuilt by initRoomViewPager, which gives it a fresh RoomPagerAdapter and jumps to
     * currentFeedIndex. The page transformer set there is the hook that drives room switching.
     */
    LoopViewPager roomViewPager;

    /**
     * paged view adapter
     */
    RoomPagerAdapter roomAdapter;


    /**
     * Top inset used for the account view. The window-insets callback in onCreate sets it, and
     * setupReactionView fills it from the status bar height if still null in portrait, then adds
     * it to a 42 dp top margin.
     */
    protected Integer defaultRoomIndex;

    /* --------- Views Instances --------- */
    @Nullable
    TextStickerContainer stickerContainer;

    /**
     * Animation of the new-user say-hi guide started by scheduleNewUserGuide.
     * hideAndCancelAnimation and releaseResources2 cancel it.
     */
    AnimatorSet fadeAnimatorSet;

    View tipView;
    /**
     * Report button looked up by initReportButton only when reporting is enabled.
     * onDispatchDelegateTouchEvent hit-tests touches against its on-screen bounds, since the
     * button is not wired to a click listener here.
     */
    View rightPanelView;
    /**
     * Message button found by initViews. enableBottomViews and disableBottomViews switch it
     * between alpha 1 and 0.3 and toggle its enabled state; a click opens the chat input through
     * onFinishClicked.
     */
    View bottomButtonView;

    /**
     * New-user leave panel. leaveLiveRoom assigns it from ViewFinder, and showCloseButton only
     * swaps it for the close button while this is non-null.
     */
    @Nullable
    ConstraintLayout bottomControlsLayout;

    @BindView(R.id.new_user_leave_guide_stub)
    @Nullable
    ViewStub leaveGuideViewStub;

    /**
     * Chat input panel, looked up lazily by initPublicMessage. Callers run initPublicMessage first
     * and return if this is still null, because the stub may not be registered or inflatable yet.
     */
    @Nullable
    LivePublicSentMessage publicMessageView;

    /**
     * Say-hi view used by the new-user guide; only found for users in their first seven days in
     * normal or PK rooms, otherwise scheduleNewUserGuide returns at once.
     */
    View newUserSayHiView;

    /**
     * Quick-comment strip. hideCommentHints treats a null value as "no quick comments" and returns
     * before touching the hint views.
     */
    @Nullable
    private QuickCommentView quickCommentView;

    @Nullable
    AppCompatTextView guideTextView;

    @Nullable
    AppCompatTextView hintTextView;

    @Nullable
    AppCompatTextView tagTextView;

    @Nullable
    View lockCoverView;

    FrameLayout videoFrameLayout;

    /**
     * Container of the game-video ad. The show message finds it the first time an ad is needed;
     * attachRoomView hides it again and removes adFragment when a normal room attaches.
     */
    View adContainerView;

    /**
     * Ad fragment for the current game video. The pause message releases its player if it is
     * visible, and attachRoomView removes it.
     */
    LiveVideoAdFragment adFragment;

    /**
     * Group-chat container fragment that onStreamInfoUpdated places in R.id.party_container.
     * clearRoomViews removes it and nulls this reference.
     */
    AudiencePartyContainerFragment partyFragment;

    // 举报主播布局
    @BindView(R.id.report_caster)
    ViewStub mReportCasterStub;

    /**
     * 从哪个直播间回来的
     */
    TextView backLabelText;
    /**
     * Left-side guide of the new-user say-hi animation. It is only looked up for new users, and a
     * click on it opens the chat input.
     */
    View leftGuideView;
    /**
     * Label offering a way back to the previous room. Dragging the pager hides it, as does its
     * 5-second timeout.
     */
    View backLabelView;
    @BindView(R.id.live_back_label_stub)
    ViewStub mLiveBackLabelStub;
    @Nullable
    @BindView(R.id.live_jion_family)
    View joinFamilyIcon;

    /**
     * Created once when picture-in-picture starts with an unusable configuration. It resizes the
     * texture from DisplayMetrics whenever the pixel size changes and is removed from the decor
     * view on PiP exit.
     */
    @Deprecated
    private View.OnLayoutChangeListener layoutChangeListener;
    /**
     * Created once by initBarrageInput and reused each time the chat input is wired again.
     */
    private OnSentMessageListener sentMessageListener;
    private LivePublicSentMessage.BarrageTypeListener barrageTypeListener;
    private TextWatcher textWatcher;

    @Nullable
    @BindView(R.id.speed_upgrad_oper_root)
    ViewStub mSpeedUpgradeStub;

    @BindView(R.id.guide_view_layout_stub)
    @Nullable
    ViewStub messageGuideViewStub;

    @Nullable
    @BindView(R.id.label_container_view_stub)
    ViewStub labelContainerViewStub;

    @Nullable
    @BindView(R.id.quick_add_one_gift_stub)
    ViewStub quickAddOneGiftPanelStub;

    @Nullable
    @BindView(R.id.vote_container_view_stub)
    ViewStub voteContainerViewStub;

    @Nullable
    @BindView(R.id.vote_container_small_view_stub)
    ViewStub voteContainerSmallViewStub;

    /**
     * Registered as R.id.live_cast_pay; onLiveCastPayEvent inflates it through ViewFinder into
     * payInfoLayout.
     */
    @BindView(R.id.live_cast_pay_view_stub)
    ViewStub payInfoFrameLayoutViewStub;

    @Nullable
    @BindView(R.id.public_sent_message_view_stub)
    ViewStub publicSentMessageViewStub;

    @BindView(R.id.live_video_ad_container)
    @Nullable
    ViewStub liveVideoAdContainerStub;

    /**
     * Registered as R.id.live_cast_pwd; onPrepareRoom inflates it through ViewFinder into
     * passwordView.
     */
    @BindView(R.id.live_cast_pwd_view_stub)
    ViewStub livePasswordViewStub;

    /**
     * Background image shown for group chat and radio rooms. hideView hides it, and onChannelInfo
     * and onPartyRoomInfo load images into it.
     */
    @BindView(R.id.group_chat_bg_view)
    MeMeDraweeView groupChatBgView;

    @BindView(R.id.quick_poke_layout_stub)
    @Nullable
    ViewStub mQuickPokeLayoutViewStub;

    @BindView(R.id.switch_screen_iv)
    public
    @Nullable
    SimpleDraweeView switchScreenIv;

    @BindView(R.id.fast_first_pay_container)
    @Nullable
    ViewStub mFastFistPayStub;

    /**
     * Per-minute watching reporter made by startWatchingReport. A queued copy stops itself once
     * this field points at a newer runnable, and exitLive and cleanupPendingCallbacks remove it
     * from the main handler.
     */
    @Deprecated
    private Runnable delayedRunnable;

    /**
     * Countdown task of the level-limit panel in onRoomTypeChanged. It re-posts itself each second
     * and nulls this field when the countdown passes zero.
     */
    private Runnable autoHideRunnable;
    /**
     * Hides the new-user leave panel and shows the close button again 4 seconds after
     * leaveLiveRoom shows the panel.
     */
    private Runnable autoHideLeaveTask;
    /**
     * Hides the back-to-previous-room label 5 seconds after showPreviousRoomLabel shows it.
     */
    private Runnable backTimeoutRunnable;
    private Runnable refreshRunnable;

    /**
     * Retry task of the player listener: after an error it replays currentStreamUrl 3 seconds
     * later. pauseVideoPlayer and releaseVideoPlayer remove it so a stopped player is not
     * restarted.
     */
    private Runnable dismissTask;

    /**
     * The inflated portrait or landscape room layout. onConfigurationChanged replaces it, and the
     * show message hides it while a game-video ad plays.
     */
    private View activityLayoutView;

    private ViewLiveReponse viewLiveResponse;

    private RoomHelper roomHelper;

    private IGroupChatListener.GroupChatPresenter groupChatPresenter;

    private long enterTimeMills;
    /**
     * Wall-clock time of the last feed refresh, also set when an intent or saved state is
     * processed. The stats tick refreshes the feed only when more than 120000 ms have passed since
     * it.
     */
    private long lastActionTime2;

    /**
     * Last orientation handled by onConfigurationChanged, which returns early when the new one is
     * equal. onResume overwrites it with getRequestedOrientation().
     */
    private int lastOrientation = Configuration.ORIENTATION_PORTRAIT;
    private String enterSource = "";
    private int retryCount = 0;
    private int keyboardHeight;
    private int screenWidth;
    private int screenHeight;
    private int pageNumber = 1;
    private String lastRoomId = "";

    boolean roomReady;
    /**
     * Set when this activity starts another for a result, so onUserLeaveHint does not enter
     * picture-in-picture while the user is only moving to that screen; onResume clears it.
     */
    private boolean isRoomChanging = false;
    private boolean isFirstResume;
    private boolean isLeaving = false;
    /**
     * Volatile so writes are visible across threads. setPendingFeeds sets it to true.
     * While true, incoming feed lists are no longer merged into feedList. cleanupPendingCallbacks
     * sets it once teardown starts.
     */
    private volatile boolean feedLoading = false;
    /**
     * True once initPublicMessage has wired the chat input; onPrepareLive clears it so the next
     * call wires it again. The pause message also reads it: with exactly two feeds it drops the
     * second and rebuilds the pager.
     */
    private boolean isOverlayShown = false;
    private Boolean followState = Boolean.FALSE;
    private boolean hasFollowed;
    private boolean isGuideShown;
    private boolean isLoadingMore = false;
    private boolean isKeyboardShown;
    /**
     * While true, back and a successful prop send close the chat panel and restore the bottom
     * buttons, and the quick-comment prompt does nothing. Each of those paths sets it back to
     * false.
     */
    private boolean isLandscape = false;

    /**
     * Index in feedList of the room being entered. findFeedIndex and filterAvailableFeeds set it,
     * initRoomViewPager opens the pager there, and trimStreamFeeds removes entries around it.
     */
    int currentFeedIndex = 0;
    /**
     * Index of the page the pager is on. onPageScrolled writes it on every scroll frame, and
     * attachRoomView clamps it into the list and copies it into currentFeedIndex.
     */
    private int currentFeedIndex2 = 0;
    /**
     * Compared with currentFeedIndex2 to tell the direction of the last swipe.
     * -1 means no index; addFeedAndSwitch resets it to -1.
     * -1 means no page is marked as the one to skip. onScrollSettled ignores the page whose index
     * equals this value.
     */
    private int backFeedIndex = -1;
    /**
     * Feeds behind the pager, one page each. filterAvailableFeeds holds every feed twice when
     * three or fewer remain, so trimStreamFeeds and addFeedAndSwitch treat an entry and its twin
     * half the list apart.
     */
    ArrayList<StreamFeed> feedList = new ArrayList<>();

    /**
     * deal with msg
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        // Runs on the main thread. The show and pause branches each receive the settled page
        // container in msg.obj, and the pause branch hands it on by re-posting the show message.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Show branch: mounts the game-video ad for the settled feed if it has one, otherwise
            // attaches the live room to the container and starts it.
            if (msg.what == msgShowVideoAd) {
                // Drops any queued duplicate so a burst of settle events leads to one attach.
                messageHandler.removeMessages(msgShowVideoAd);

                // hasGameVideo also clamps currentFeedIndex2 and picks streamFeed2 for the settled
                // page as a side effect, so streamFeed2 is already the new feed inside this
                // branch.
                if (hasGameVideo()) {
                    // Chat is disabled and backFeedIndex pinned to this page so onScrollSettled
                    // ignores further settle events on it while the ad plays; onCloseAdVideo later
                    // advances past it.
                    isChatEnabled = false;
                    isPaused2 = true;
                    backFeedIndex = currentFeedIndex2;

                    if (adContainerView == null) {
                        adContainerView = ViewFinder.getInstance().findView(R.id.live_video_ad_container);
                    }

                    if (adContainerView != null) {
                        adContainerView.setVisibility(View.VISIBLE);

                        adFragment = new LiveVideoAdFragment();
                        adFragment.setAdData(streamFeed2.gameVideoInfo);
                        adFragment.setAdListener(AudienceActivity.this);

                        try {
                            // commitNowAllowingStateLoss adds the fragment synchronously even if
                            // state was already saved; a failure is only printed and the container
                            // stays visible without it.
                            getSupportFragmentManager().beginTransaction().add(R.id.live_video_ad_container, adFragment, "GameVideoAd").commitNowAllowingStateLoss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The room view is moved out of its old page and inserted at child index 1 of
                    // the settled page, above that page's first child.
                    if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) rootView.getParent()).removeViewInLayout(rootView);
                    }
                    ((ViewGroup) msg.obj).addView(rootView, 1);
                    // 然后隐藏
                    kSYTextureView.setVisibility(View.GONE);
                    activityLayoutView.setVisibility(View.GONE);
                    // 然后再更换内容
                    roomAdapter.notifyDataSetChanged();
                    roomViewPager.getVerticalAdapter().notifyDataSetChanged();

                    MeMeDraweeView convertImg = (MeMeDraweeView) rootView.findViewById(R.id.live_room_convert_img);
                    try {
                        loadCoverImage(streamFeed2, convertImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    GuardManager.getInstance().hideGuardEntry(AudienceActivity.this);

                    partyContainer.setVisibility(View.GONE);

                    if (null != anchorView) {
                        anchorView.setVisibility(View.GONE);
                    }
                    // hideRoomChrome remembers the PagedView page in pendingCount and hides the
                    // overlays; the account text is then blanked.
                    hideRoomChrome();
                    castAccountView.setText("");
                } else {
                    // Normal attach: clears the beans total, re-inits room state, moves rootView
                    // into the container and starts the stream.
                    resetStartTime();
                    initRoomState();
                    attachRoomView((ViewGroup) msg.obj);
                    // The notice is refreshed only when chat was not enabled; chat is then
                    // disabled so the next settle on another page goes through the pause branch
                    // first.
                    setDurationText(!isChatEnabled);
                    isChatEnabled = false;
                    cancelDelayedTasks();
                    if (passwordView != null) {
                        passwordView.setVisibility(View.GONE);
                    }
                    if (null != payInfoLayout) {
                        payInfoLayout.setVisibility(View.GONE);
                    }
                    // Schedules the stats tick one second after the attach.
                    messageHandler.sendEmptyMessageDelayed(msgStatsTick, 1000);
                    // Clears the stored team invite id so it is not carried into this room.
                    SettingsHandler.getPrefs().edit().putString("pref_team_invite_id", "").apply();
                }
            } else if (msg.what == msgPauseVideo) {
                // Removing both pending message kinds keeps an older show or pause from acting
                // after this teardown.
                messageHandler.removeMessages(msgShowVideoAd);

                messageHandler.removeMessages(msgPauseVideo);

                if (adFragment != null && adFragment.isVisible()) {
                    adFragment.releasePlayer();
                }

                // releaseRoomResources tears down the room UI and callbacks before the player is
                // stopped and isVideoPaused set.
                releaseRoomResources();

                pauseVideoPlayer();
                isVideoPaused = true;

                // A two-entry list with the chat input wired loses its second entry; indices go
                // back to 0 and the pager is rebuilt instead of showing a room.
                if (isOverlayShown && feedList.size() == 2) {
                    resetPlaybackIndices();
                    feedList.remove(1);
                    if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) rootView.getParent()).removeViewInLayout(rootView);
                    }
                    initRoomViewPager();
                    return;
                }

                // switch to the feed list that finished loading in the meantime
                if (feedLoading && !pendingFeedList.isEmpty()) {
                    // -1 marks "not found"; findFeedIndex overwrites it when the shown room's
                    // stream id is in the pending list.
                    currentFeedIndex = -1;
                    findFeedIndex(pendingFeedList, streamFeed2);
                    feedLoading = false;
                    feedList.clear();
                    feedList.addAll(pendingFeedList);
                    pendingFeedList.clear();

                    backFeedIndex = -1;
                    // The shown room is missing from the new list, so all indices restart at 0.
                    if (currentFeedIndex == -1) {
                        resetPlaybackIndices();
                    }

                    // If the settled page is not next to the room's new position, the index steps
                    // one toward the settled page: room now at 5 and pager at 2 gives 4. Both
                    // indices take that value, out-of-range values become 0, and the pager is
                    // rebuilt with chat enabled.
                    if (Math.abs(currentFeedIndex2 - currentFeedIndex) != 1) {
                        if (currentFeedIndex2 < currentFeedIndex) {
                            currentFeedIndex--;
                        } else {
                            currentFeedIndex++;
                        }
                        currentFeedIndex2 = currentFeedIndex;

                        if (currentFeedIndex2 >= feedList.size()) {
                            currentFeedIndex2 = currentFeedIndex = 0;
                        } else if (currentFeedIndex2 < 0) {
                            currentFeedIndex2 = currentFeedIndex = 0;
                        }

                        isChatEnabled = true;
                        initRoomViewPager();
                        return;
                    }

                }

                // Adjacent or no pending list: continue with the show branch on the same
                // container.
                Message message = messageHandler.obtainMessage(msgShowVideoAd, msg.obj);
                messageHandler.sendMessage(message);
            } else if (msg.what == msgStatsTick) {
                isPaused2 = true;
                // refresh the feed at most every two minutes
                if (System.currentTimeMillis() - lastActionTime2 > 120000L) {
                    lastActionTime2 = System.currentTimeMillis();
                    // The refresher is bound to this activity before it refreshes the feed source
                    // named by title.
                    FeedRefresher.getInstance().bindActivity(AudienceActivity.this);
                    FeedRefresher.getInstance().refreshFeed(title);
                }
            }
        }
    };

    /**
     * Set by enterPictureInPicture, the overlay-window path. isUserEnterPipMode reports true only
     * when this is set and the room is a game room.
     */
    private boolean enteredPipMode;
    /**
     * Set by the pause message and before a login recreate. While set, stopPlaybackForPip skips
     * the base class stop.
     */
    private boolean isVideoPaused = false;

    TextView commentHintText;
    View commentHintView;

    /**
     * End-of-live view. While it is visible, canShowGiftEntry and isGameRoomType return false, and
     * hideView trims the ended feed from the list when it closes it.
     */
    @BindView(R.id.finish_container_view)
    public GarleTraView mFinishView;

    @Nullable
    PayInfoFrameLayout payInfoLayout;
    @Nullable
    LivePasswordView passwordView;

    @Nullable
    @BindView(R.id.live_follow)
    View casterFollowView;

    @BindView(R.id.live_follow_guide_txt_view)
    @Nullable
    View casterFollowGuideTxtView;

    private SpringAnimation springAnimation;
    /**
     * Repeats the follow-guide entrance animation for new users who have not followed, first after
     * 10 seconds and then every 60 seconds.
     */
    Subscription casterFollowSubscription;

    /**
     * Subscription of the 10-second timer that plays the new-user say-hi guide in
     * scheduleNewUserGuide.
     */
    Subscription feedSubscription;


    /**
     * Dialog shown by leaveWithPipConfirm; hideView dismisses it.
     */
    AlertDialog confirmDialog;
    AnimatorSet casterFollowAnimatorSet;

    /**
     * Visibility of the portrait badge saved by hideRoomChrome. Integer.MAX_VALUE means nothing is
     * saved, and showRoomChrome then leaves the badge alone.
     */
    private int minPageIndex = Integer.MAX_VALUE;

    /**
     * Feed list loaded by an automatic refresh while a room plays. It stays aside until the pause
     * message swaps it into feedList on the next page change.
     */
    private final ArrayList<StreamFeed> pendingFeedList = new ArrayList<>();

    /**
     * Shows neighbour page covers while the user drags and hides them afterwards, so a page being
     * scrolled in shows its cover rather than an empty frame.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Cover views of the neighbouring pages found when a drag starts; savedPosition holds
        // currentFeedIndex2 at that moment.
        private View prevView;
        private View nextView;
        private int savedPosition;

        // Takes a child index of the pager, not a feed index, and returns that child's cover
        // image, or null when the index is out of range or the child is missing.
        private View findPageView(int position) {
            if (roomViewPager != null && position >= 0 && position < roomViewPager.getChildCount()) {
                View roomView = roomViewPager.getChildAt(position);
                if (roomView == null) {
                    return null;
                }
                return roomView.findViewById(R.id.live_room_convert_img);
            }
            return null;
        }

        // Child index of the page that holds rootView; 0 when rootView is not attached to a page.
        private int getCurrentPageIndex() {
            if (roomViewPager != null && rootView != null && rootView.getParent() != null) {
                return roomViewPager.indexOfChild((View) rootView.getParent());
            }
            return 0;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // At drag start the covers of both neighbours are made visible and the back label is
            // hidden.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                savedPosition = currentFeedIndex2;
                if (backLabelView != null && backLabelView.getVisibility() == View.VISIBLE) {
                    hideBackLabel();
                }

                int curPageIndex = getCurrentPageIndex();
                // With the room in child 0 the neighbours are children 1 and 2; with the room in
                // child c above 0 they are c-1 and c+1. nextView holds the lower child and
                // prevView the higher one.
                final int nextPageIndex = curPageIndex == 0 ? 2 : (curPageIndex + 1);
                nextView = findPageView(curPageIndex == 0 ? 1 : (curPageIndex - 1));
                prevView = findPageView(nextPageIndex);
                setViewVisible(nextView, true);
                setViewVisible(prevView, true);
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                final int scroll = currentFeedIndex2 - savedPosition;
                if (scroll == 0) {
                    setViewVisible(nextView, false);
                    setViewVisible(prevView, false);
                } else if (scroll < 0) {
                    setViewVisible(prevView, false);
                } else {
                    setViewVisible(nextView, false);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selecting a page clears isPaused2, so isSuggestAllowed refuses until the next stats
            // tick, and the quick-comment prompt is cancelled.
            isPaused2 = false;

            hideCommentsAndGuide();
        }

        private void setViewVisible(View view, boolean visible) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Position is the first page shown during the scroll, so this updates on every frame
            // and equals the final page once the scroll settles at offset 0.
            currentFeedIndex2 = position;
        }
    };

    private HotItemColumnDecoration itemDecoration = null;

    /* ------------------------------------ Class vars/fields ----------------------------------------- */
    private int currentRoomPosition = -1;
    /**
     * Set after the no-network toast so it shows once per outage; reportLiveTime clears it when
     * playback starts again.
     */
    private Boolean isTimerRunning = false;
    /**
     * URL the live player last started. playStream compares against it to decide whether to
     * rebuild the player, retries replay it, and the resolution tip checks it against the 360p
     * URL.
     */
    private String currentStreamUrl = "";
    private HotItemColumnDecoration columnDecoration = null;

    /**
     * Callbacks from the party, party-video and YouTube fragments and from PartyRoomManager, which
     * share this one listener.
     */
    public IGroupChatInitListener groupChatInitListener = new IGroupChatInitListener() {

        @Override
        public void onChangePartyVideoMuteIcon(boolean isShow) {
            firstImageView.setImageResource(R.drawable.live_icon_party_video_mic);
            firstImageView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isShow) {
                firstImageView.setOnClickListener(v -> onPartyVideoClick(v));
            } else {
                firstImageView.setOnClickListener(null);
            }
        }

        @Override
        public void onChangePlayer(int player) {
            if (player == 0) {
                AudienceActivity.this.releaseVideoPlayer();
            } else if (player == 1) {
                if (AudienceActivity.this.streamFeed2 == null) return;
                playStreamSimple(AudienceActivity.this.streamFeed2.getStreamUrl(), true);
            }
        }

        @Override
        public void onChatClick(ChatRoomResp.ChatRoomData data, boolean isOpenProfile) {
            if (!AppState.FlagMatchers.isType8(AudienceActivity.this.getRoomType()) && !AppState.FlagMatchers.isType4096Group(AudienceActivity.this.getRoomType())) {
                return;
            }

            if (AudienceActivity.this.pagedView != null && AudienceActivity.this.pagedView.getCurrentPage() != 1)
                return;

            if (AudienceActivity.this.groupChatJoinDialog != null) {
                AudienceActivity.this.groupChatJoinDialog.hide();
            }

            if (isOpenProfile) {
                EventBus.getDefault().post(new LongHolderB(data.uid));
            } else {
                AudienceActivity.this.chatRoomVm.getRoomData().setValue(data);
                showGiftPanel(true);
            }
        }

        @Override
        public void onEmptyChatClick() {
            onSettingsChanged();
        }

        @Override
        public void onGetGroupChatHeight(int height) {
            SeatView seatView = (SeatView) ViewFinder.getInstance().findView(R.id.group_chat_seat_view);
            if (seatView != null) {
                seatView.getLayoutParams().height = height;
            }
            // Party room: seats are bound to the party fragment's click listener and the reaction
            // panel layout is restored; if the activity is paused the seats are made invisible
            // again.
            if (isPartyRoom() && partyLiveFragment != null) {
                if (seatView != null) {
                    seatView.setVisibility(View.VISIBLE);
                    seatView.bindSeats(partyLiveFragment.groupChatClickListener);
                }
                ViewLayoutHelper.getInstance().restoreLayout(reactionPanel);
                setPartyVisibility(View.VISIBLE);
                if (isActivityPaused) {
                    if (seatView != null) {
                        seatView.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (AppState.FlagMatchers.isType4096Group(getRoomType())) {
                if (seatView != null) {
                    seatView.setVisibility(View.VISIBLE);
                    seatView.bindSeats(null);
                }
                ViewLayoutHelper viewLayoutHelper = ViewLayoutHelper.getInstance();
                viewLayoutHelper.applyLayout(reactionPanel, 0, false, 1f);
                setPartyVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onJoinAgoraVideo() {
            onStatusChanged(2);
        }

        @Override
        public void onRequestToJoin() {
            onSettingsChanged();
        }

        @Override
        public void onJoinVoice(boolean isOnStage, long liveUid) {
            if (isOnStage) {
                AnalyticsTracker.trackBasicEvent("Microphone_success_show", 0L, RtmRoomManager.getRoomId(), "", "", 0L, "");
                if (bottomPartyJoinView != null) {
                    bottomPartyJoinView.setJoinStatus(1);
                }
            }
            if (rtcEngine != null) {
                rtcEngine.setClientRole(isOnStage);
                rtcEngine.setMicrophoneSignalVolume(isOnStage ? 100 : 0);
                if (isOnStage) {
                    rtcEngine.muteLocalAudioStream(rtcEngine.isLocalAudioMuted(), rtcEngine.isLocalAudioMutedByUser());
                } else {
                    rtcEngine.muteLocalAudioStream(false, false);
                }
            }
            // In ludo rooms the radio guest view is updated, and the entrance view hides when the
            // current user goes on stage.
            if (AudienceActivity.this.isLudoRoomType()) {
                GroupChatManager.getInstance().showRadioGuest(liveUid, false, isOnStage);

                if (isOnStage && groupChatEntranceView != null && liveUid== UserManager.getUid()) {
                    groupChatEntranceView.setVisibility(View.GONE);
                }
                if (streamFeed2 != null) {
                    KibanaLogBuilder.create("agora_voicer").addDetailInfo("isUpper", isOnStage)
                            .addDetailInfo("uid", liveUid)
                            .addDetailInfo("mid", UserManager.getUid())
                            .addDetailInfo("streamID", streamFeed2.getStreamId())
                            .addDetailInfo("channel", "normal").send();
                }
            }
        }

        @Override
        public void onLeaveAgoraVideo() {
            onLiveEnded();
        }

        @Override
        public void onKaraokeOpened(boolean mute) {
            setKaraokeTipVisible(mute);
        }

        @Override
        public void updateBottomIcon(boolean show) {
            if (show) {
                firstImageView.setVisibility(View.VISIBLE);
                onPartyVideoMuteOutEvent(new BoolHolderB(false));
                firstImageView.setOnClickListener(v -> handleMuteClick(v));
            } else {
                firstImageView.setVisibility(View.GONE);
                if (emojiPanel != null) {
                    emojiPanel.dismiss();
                }
            }
        }

        private void handleMuteClick(View v) {
            // 判断是否被房主关闭音视频
            if (chatRoomVm != null && chatRoomVm.getPartyLiveRoomData() != null) {
                PartyLiveRoomData partyLiveRoomData = chatRoomVm.getPartyLiveRoomData().getValue();
                if (partyLiveRoomData != null && partyLiveRoomData.myData != null) {
                    if (partyLiveRoomData.myData.isMute()) {
                        Toast.makeText(AudienceActivity.this, R.string.videoparty_toast_turnoff_host, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            if (rtcEngine != null) {
                boolean isMute = rtcEngine.isLocalAudioMuted();
                rtcEngine.muteLocalAudioStream(!isMute, true);
                EventBus.getDefault().post(new LongBoolHolder(UserManager.getUid(), isMute));
                onPartyVideoMuteOutEvent(new BoolHolderB(!isMute));
            }
        }

        private void onPartyVideoClick(View view) {
            EventBus.getDefault().post(new PartyVideoMuteClickEvent());
        }

        @Override
        public boolean isAllMute() {
            return GroupChatInitNotifier.isAllMute(this);
        }

        @Override
        public void onPartyRoomInfo(RadioRoomInfoResponse info, boolean isUpdate) {
            if (isFinishing() || isDestroyed()) return;
            radioRoomInfo = info;
            if (isRadioRoom()) {
                // An empty cover URL or title falls back to the feed's cover and the anchor's
                // nickname.
                String coverImageUrl = info.roomCoverUrl;
                if (TextUtils.isEmpty(coverImageUrl) && streamFeed2 != null) {
                    coverImageUrl = streamFeed2.getCoverUrl();
                }
                String title = info.title;
                if (TextUtils.isEmpty(title) && streamFeed2 != null) {
                    title = streamFeed2.getNickname();
                }
                showPortraitInfo(coverImageUrl, title);
                return;
            }
            if (!isUpdate) {
                if (radioRoomInfo != null) {
                    // First load: background with a 20% black overlay, then cover, title, topic
                    // and the bulletin as a notice.
                    if (groupChatBgView != null && !TextUtils.isEmpty(radioRoomInfo.bkImageUrl)) {
                        ImageLoader.with(groupChatBgView)
                                .setOverlay(new ColorDrawable(getResources().getColor(R.color.black_20)))
                                .placeholder(R.drawable.bg_cast_party_corver)
                                .failureImage(R.drawable.bg_cast_party_corver).load(radioRoomInfo.bkImageUrl);
                    }
                    String coverImageUrl = info.roomCoverUrl;
                    if (TextUtils.isEmpty(coverImageUrl) && streamFeed2 != null) {
                        coverImageUrl = streamFeed2.getCoverUrl();
                    }
                    String title = info.title;
                    if (TextUtils.isEmpty(title) && streamFeed2 != null) {
                        title = streamFeed2.getNickname();
                    }
                    showPortraitInfo(coverImageUrl, title);
                    PartyRoomManager.getInstance().showTopic(partyTopicAnimView, info.title);
                    PartyRoomManager.getInstance().sendNotice(info.bulletin);
                }
            } else {
                if (radioRoomInfo != null) {
                    // Updates use a 30% overlay and the radio background as placeholder.
                    if (groupChatBgView != null && !TextUtils.isEmpty(radioRoomInfo.bkImageUrl)) {
                        ImageLoader.with(groupChatBgView)
                                .setOverlay(new ColorDrawable(getResources().getColor(R.color.black_30)))
                                .placeholder(R.drawable.radio_live_bg)
                                .failureImage(R.drawable.radio_live_bg).load(radioRoomInfo.bkImageUrl);
                    }
                    radioWavePanel.setNoticeTitle(radioRoomInfo.title); radioWavePanel.setNoticeDes(radioRoomInfo.bulletin);
                    // The notice pops up only when there is a title or bulletin and the stored
                    // radio tip preference allows it.
                    if ((!TextUtils.isEmpty(radioRoomInfo.title) || !TextUtils.isEmpty(radioRoomInfo.bulletin))
                            && RadioTipPrefs.shouldShowRoomInfo()) {
                        radioWavePanel.showNoticeTemporarily();
                    }
                    // banned 0 enables the bottom views, any other value disables them; mute 0
                    // likewise unmutes the wave panel and other values mute it.
                    if (radioRoomInfo.banned == 0) {
                        enableBottomViews();
                    } else {
                        disableBottomViews();
                    }
                    if (radioRoomInfo.mute == 0) {
                        radioWavePanel.setUnmuted();
                    } else {
                        radioWavePanel.setMuted();
                    }
                }
            }
        }

        @Override
        public void onSeatViewLocationChange(int newTopMargin) {
            View seatView = ViewFinder.getInstance().findView(R.id.group_chat_seat_view);
            if (null == seatView) {
                return;
            }
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) seatView.getLayoutParams();
            params.topMargin = newTopMargin;
        }
    };
    /**
     * Auto-advance task posted 5 seconds after a room ends while skimming. finishListener replaces
     * it on each end, and cancelDelayedTasks removes it.
     */
    private Runnable delayedRunnable2;
    /**
     * Posted 3 seconds after initQuickComment. It plays the "say hi" prompt animation and then
     * refreshes the quick-comment strip.
     */
    private Runnable quickCommentRunnable = new Runnable() {

        @Override
        public void run() {
            // Nothing is shown while isLandscape is set, or while a Zego game runs with the
            // reaction area minimized (the reaction_maximize preference is false).
            if (isLandscape) {
                return;
            } else {
                Object gameData = GlobalBizMgr.getInstance().get(5);
                if (gameData instanceof CocosPlayingData) {
                    CocosPlayingData data = (CocosPlayingData) gameData;
                    if (data.isZegoGame && !PreferenceStore2.getInstance().getBoolean("reaction_maximize", true)) {
                        return;
                    }
                }
            }

            dismissComments();

            // Both hint views start at scale 0 so the show animation grows them from nothing; the
            // text offset is reset too.
            commentHintView.setVisibility(View.VISIBLE);
            commentHintView.setScaleX(0f);
            commentHintView.setScaleY(0f);
            commentHintText.setVisibility(View.VISIBLE);
            commentHintText.setScaleX(0f);
            commentHintText.setScaleY(0f);
            commentHintText.setTranslationX(0f);
            QuickCommentAnimator.playShowAnimation(commentHintView, commentHintText, new AnimatorListenerAdapter() {
                // When the animation ends both hints hide and the quick comments are refreshed.
                @Override
                public void onAnimationEnd(Animator animation) {
                    commentHintView.setVisibility(View.GONE);
                    commentHintText.setVisibility(View.GONE);
                    quickCommentView.refresh();
                }
            });
            QuickCommentAnimator.animateText(commentHintText, getString(R.string.sayhi_quickcomment));
        }
    };
    /**
     * -1 means no page has been skimmed yet. The first skim therefore leaves isGiftEnabled
     * untouched and later skims set it.
     * -1 means no index; addFeedAndSwitch resets it to -1.
     */
    private long lastSkimIndex = -1;
    /**
     * Makes live_show_time go out once per attach; attachRoomView clears it for the next room.
     */
    private boolean hasReportedLiveTime = false;

    private final OnGarleTraListener finishListener = new OnGarleTraListener() {

        @Override
        public void onFinish(boolean isEndedByUser) {
            // When a room ends on its own while skimming (roomTypeCode 114), the pager moves 5
            // seconds later one page in the direction of the last swipe. Swiping down to index 3
            // from backFeedIndex 2 moves to 4; on the last of 6 feeds the target becomes -1, which
            // resumeCurrentFeed clamps to 0. Equal indices only set roomTypeCode 115.
            if (roomTypeCode == 114 && !isEndedByUser) {
                if (delayedRunnable2 != null) {
                    messageHandler.removeCallbacks(delayedRunnable2);
                }
                delayedRunnable2 = new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (currentFeedIndex2 > backFeedIndex) {
                            AudienceActivity.this.setSelectedIndex(currentFeedIndex2 + 1 >= feedList.size(), -1, currentFeedIndex2 + 1);
                            resumeCurrentFeed();
                        } else if (currentFeedIndex2 < backFeedIndex) {
                            AudienceActivity.this.setSelectedIndex(currentFeedIndex2 == 0, feedList.size(), currentFeedIndex2 - 1);
                            resumeCurrentFeed();
                        }
                        roomTypeCode = 115;
                    }
                };
                messageHandler.postDelayed(delayedRunnable2, 5000L);
            }
        }

        @Override
        public void onShowPositionFeed(StreamFeed feed) {
            if (isFinishing() || feedList == null || feedList.isEmpty()) {
                return;
            }
            if (feed == null) {
                return;
            }
            for (int i = 0; i < feedList.size(); i++) {
                StreamFeed streamFeed = feedList.get(i);
                if (streamFeed.getStreamId() == feed.getStreamId()) {
                    AudienceActivity.this.currentFeedIndex2 = i;
                    AudienceActivity.this.streamFeed2 = streamFeed;
                    break;
                }
            }
            resumeCurrentFeed();
        }
    };
    /**
     * The one live player instance. playStream creates and replaces it, pauseVideoPlayer stops it,
     * and releaseVideoPlayer releases and nulls it.
     */
    private IMeLivePlayer livePlayer = null;
    private final IMeMediaPlayer.IMeMediaPlayerListener playerListener = new IMeMediaPlayer.IMeMediaPlayerListener() {
        // Counts info code 1 events for the resolution tip; info code 4 resets it.
        public int retryCount = 0;
        // When the resolution tip last showed. It is shared through GlobalBizMgr key 9, so the
        // 5-minute spacing holds across player listeners.
        private long lastPlayTime;
        private final List<VoicerBean> voicerList = new ArrayList<>();

        @Override
        public void onPlayerError(IMeMediaPlayer mp, int what, int extra) {
            KibanaFactory.createKibana(tag).rootSubFlow("onPlayerError")
                    .addRootInfo("error-code", what)
                    .addRootInfo("extra", extra)
                    .send();

            if (what != 2001) {
                switch (what) {
                    case 2002:
                    case 2300:
                    case 2301:
                    case 2302:
                    case 2303:
                    case 2304:
                    case 2305:
                        if (!NetworkUtils.isEnabled()) {
                            if (!isTimerRunning) {
                                new ToastUtils(StreamingApplication.getInstance2(),
                                        StreamingApplication.getInstance2().
                                                getString(R.string.cast_network_state))
                                        .show();
                                isTimerRunning = true;
                            }
                        }
                        break;
                    default:
                }
                if (isPartyRoom()) return;
                if (!canRetry()) return;
                scheduleRetry();
            } else {
                if (!NetworkUtils.isEnabled()) {
                    if (!isTimerRunning) {
                        new ToastUtils(StreamingApplication.getInstance2(),
                                StreamingApplication.getInstance2().
                                        getString(R.string.cast_network_state))
                                .show();
                        isTimerRunning = true;
                    }
                }
                if (isPartyRoom()) return;
                if (!canRetry()) return;
                scheduleRetry();
            }
        }

        private void scheduleRetry() {
            // The pending retry is removed before re-posting, so repeated errors keep at most one
            // retry queued.
            StreamingApplication.getInstance2().getAppExecutors().mainThread().remove(dismissTask);
            if (dismissTask == null) {
                dismissTask = () -> {
                    retryPlay();
                };
            }
            StreamingApplication.getInstance2().getAppExecutors().mainThread().postDelayed(dismissTask, 3000L);
        }

        // No retry when playback is switched over to RTC
        private boolean canRetry() {
            // Retry is refused when RTC playback is on and the VIEWERTC control is open, or in a
            // radio room when MVIDEORTC is open.
            return (!globalVarViewModel.isRtcPlayback() || !ControlConfigManager.getInstance().isOpen("VIEWERTC"))
                    && (!isRadioRoom() || !ControlConfigManager.getInstance().isOpen("MVIDEORTC"));
        }

        private void showResolutionTip() {
            // Queues a chat-area guide message with a button whose link lowers the room's
            // resolution.
            RTMMessage message = new RTMMessage<>(getString(R.string.live_user_definition_tips));
            message.setUiCategory("guide2");
            message.imageOnMessage = ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_notice_white);
            message.buttonTextDisable = message.buttonText = getString(R.string.live_user_definition_tips_button);
            message.buttonEnable = Boolean.TRUE;
            message.schemeLinkUrl = SchemeUri.SCHEMA_LIVE_ROOM_RESOLUTION_DOWN.getUri();
            TextRTMManager.getInstance().enqueueMessage(message);
        }

        @Override
        public void onPlayerInfo(IMeMediaPlayer mp, int what, int extra) {
            switch (what) {
                // Info 1 limits background downloads. The resolution tip is counted only when the
                // previous tip is over 5 minutes old.
                case 1:
                    DownloadTaskManager.getInstance().limitDownloadSpeed(true);
                    Object tipTime = GlobalBizMgr.getInstance().get(9);
                    if (tipTime instanceof Long) {
                        lastPlayTime = (long) tipTime;
                    }
                    if (SystemClock.elapsedRealtime() - lastPlayTime < 5 * 60 * 1000) {
                        return;
                    }
                    // The tip needs 10 counted events and a current URL other than the 360p one;
                    // after showing it, the time is stored so another tip waits 5 minutes.
                    retryCount += 1;
                    // Suggest a lower resolution after repeated buffering
                    if (retryCount >= 10
                            && streamInfo != null && !TextUtils.equals(currentStreamUrl, streamInfo.streamUrl360p)) {
                        lastPlayTime = SystemClock.elapsedRealtime();
                        GlobalBizMgr.getInstance().put(9, lastPlayTime);
                        showResolutionTip();
                    }
                    break;
                case 2:
                    // Info 2 lifts the download limit.
                    DownloadTaskManager.getInstance().limitDownloadSpeed(false);
                    break;
                case 4:
                    // Info 4 reports live time, which always sets hasReportedLiveTime, so the
                    // count resets and page covers hide; the texture is shown if it was hidden.
                    reportLiveTime();
                    if (hasReportedLiveTime) {
                        retryCount = 0;
                        hideConvertImages();
                    }
                    if (kSYTextureView != null &&  kSYTextureView.getVisibility() != View.VISIBLE) {
                        kSYTextureView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        private void retryPlay() {
            playStreamSimple(currentStreamUrl, true);
        }

        @Override
        public void onPlayerVideoSizeChanged(IMeMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // Passes the decoded video size to the texture so it can scale the picture.
            kSYTextureView.setVideoSize(width, height);
        }

        @Override
        public void onPlayerState(IMeMediaPlayer mp, int state) {

        }

        @Override
        public void onPlayerSeiData(IMeMediaPlayer mp, int i, String data, int i1) {
            try {
                JSONObject json = new JSONObject(data);
                int type = json.optInt("type");
                if (type == 1) {
                    JSONObject soundLevels = json.optJSONObject("soundLevels");
                    if (soundLevels != null) {
                        Iterator<String> keys = soundLevels.keys();
                        voicerList.clear();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String level = soundLevels.optString(key);
                            if (!TextUtils.isEmpty(level)) {
                                voicerList.add(new VoicerBean(Integer.parseInt(key), (int) Double.parseDouble(level)));
                            }
                        }
                        chatRoomVm.setVoicers(voicerList);
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    private final OnAutoRefreshListener autoRefreshListener = new OnAutoRefreshListener() {
        @Override
        public void onRefreshComplete(boolean fromHot) {
            // Feeds are built on the thread that reports completion; only setPendingFeeds waits
            // for the subscriber. The hot path reads streamFeed2, the room shown.
            final List<StreamFeed> feeds = fromHot
                    ? FeedCacheManager.getInstance().buildHotStream("hot", AudienceActivity.this.streamFeed2.getUid())
                    : FeedCacheManager.getInstance().getFeeds();
            // The feeds are handed over on the main thread and only stored as pending; feedList
            // changes on the next page change, not during the current room.
            Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<Integer>() {
                @Override
                public void onNext(Integer integer) {
                    if (AudienceActivity.this.isFinishing()) {
                        return;
                    }
                    AudienceActivity.this.setPendingFeeds(feeds);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
    };
    private final HomeGameDownloadListener gameDownloadListener = new HomeGameDownloadListener() {
        @Override
        public void downloadSuccess(String gameKey, int gameId, boolean fromUser) {
            HomeGameDownloadManager.getInstance().unmarkDownloading(gameId, gameKey);
            if (!AppState.isLivePublishing && !AppState.gameOpen) {
                if (AudienceActivity.this.isLudoRoomType()) {
                    GroupChatEntranceView entranceView = AudienceActivity.this.groupChatEntranceView;
                    if (entranceView != null && entranceView.isSeated()) {
                        return;
                    }
                }
                Object playingData = GlobalBizMgr.getInstance().get(5);
                if (playingData instanceof CocosPlayingData && ((CocosPlayingData) playingData).isGamePlaying) {
                    return;
                }
                GameInfoBean gameInfo = HomeGameDownloadManager.getInstance().findGameById(gameKey);
                if (gameInfo != null) {
                    HomeGameDownloadManager.getInstance().openGame(gameInfo);
                    AudienceActivity.this.finish();
                }
            }
        }

        @Override
        public void downloadFail(String gameKey, int gameId) {
            HomeGameDownloadManager.getInstance().unmarkDownloading(gameId, gameKey);
        }

        @Override
        public void downloadSuccess(String gameKey, int gameId, boolean fromUser, String extra) {
            HomeGameDownloadNotifier.onDownloadSuccess(this, gameKey, gameId, fromUser, extra);
        }

        @Override
        public void startDownload(String gameKey, int gameId) {
            HomeGameDownloadNotifier.onDownloadStart(this, gameKey, gameId);
        }

        @Override
        public void updateDownload(String gameKey, int gameId, int progress) {
            HomeGameDownloadNotifier.onDownloadProgress(this, gameKey, gameId, progress);
        }
    };
    /**
     * Source tag of the entry from the intent; it becomes "skim" once the user swipes to another
     * room, and it is sent with the watching statistics.
     */
    private String liveSource = "";
    /**
     * Counts likes sent in the current room; the 100th and the 999th send a milestone.
     * releaseRoomResources resets it to 0.
     */
    private int closeSource = 0;
    View bottomBarView;
    /**
     * Set when the delayed close guide is scheduled, so handleExit can record the guide as shown.
     */
    private boolean closeGuideShown = false;
    /**
     * onStop leaves the room only while this is true and the activity is not destroyed; onStart,
     * onResume and startActivityForResult clear it.
     */
    private boolean isLoadPending;
    // 进入直播间的时间
    private long enterTimeMillis2;
    private TextWatcher commentTextWatcher;
    private boolean hasReportedFiveMinutes;

    /**
     * Makes sendFollowAnchorMessage post its chat message at most once for this activity.
     */
    private boolean followSent = false;
    /**
     * Level-limit panel found by onRoomTypeChanged; initGiftPanel and releaseRoomResources hide
     * it.
     */
    FrameLayout frameContainer;
    /**
     * Whether the app was paused when the user came back from picture-in-picture.
     */
    private boolean pipComebackInBackground;
    /**
     * True when filterAvailableFeeds had three or fewer feeds and doubled the list;
     * trimStreamFeeds and addFeedAndSwitch then keep the two copies half the list apart.
     */
    private boolean feedListShort = false;
    /**
     * True between onStop and onStart. Leaving PiP while it is true is taken as closing the PiP
     * window, and the room is left.
     */
    private boolean inBackground = false;

    /**
     * Request code of the mic or camera request; the result goes to LayerManager.
     */
    private static final int PERMISSION_CODE = 1001;
    /**
     * Request code of the overlay-permission settings screen opened by checkOverlayPermission.
     */
    private static final int REQUEST_OVERLAY_PERMISSION = 7003;
    @Nullable
    View closeGuideView;

    private GroupChatPipListener groupChatListener;
    boolean inputPanelShown;


    /**
     * Created by joinPartyChat on first use and kept for later joins.
     */
    private IGroupChatListener.GroupChatPresenter groupChatJoinPresenter;

    /**
     * When true, onRoomTypeChanged resumes the current feed instead of showing the level-limit
     * countdown.
     */
    private boolean isFirstLoad = false;
    /**
     * PagedView page saved by hideRoomChrome; restorePage returns to it 200 ms after
     * showRoomChrome.
     */
    private int pendingCount;
    @Nullable
    AppCompatTextView followTextView;


    /**
     * Last configuration size in dp; a change while in picture-in-picture resizes the texture.
     */
    private int lastScreenWidthDp;
    private int lastScreenHeightDp;
    @Nullable
    AppCompatTextView badgeTextView;

    private ViewLiveReponse liveResponse;

    /**
     * Set once removePipTasks runs, so releaseResources2 does not run its own PiP cleanup a second
     * time.
     */
    private boolean exitingPip;


    final void readIntentExtras() {
        // currentFeedIndex is captured as the statistics position, and a missing source becomes
        // "".
        Intent intent = getIntent();
        if (intent != null) {
            currentRoomPosition = currentFeedIndex;
            liveSource = intent.getStringExtra("KEY_LIVE_SOURCE");
            if (liveSource == null) {
                liveSource = "";
            }
        }
    }

    private void initRoomServices() {
        // Schedules handleMessage2: message 1000 (follow guide) after 15 s, 1001 (follow popup
        // record) after 90 s and 1002 after 10 s; releaseRoomResources clears them.
        uiHandler2.sendEmptyMessageDelayed(1000, 15000L);
        uiHandler2.sendEmptyMessageDelayed(1001, 90000L);
        uiHandler2.sendEmptyMessageDelayed(1002, 10000L);
        readIntentExtras();
        BulletPropCache.getInstance().setActivity(this);
        BulletPropCache.getInstance().preload();
        GameFloatWindowManager.INSTANCE.cancelWaitDismiss();
        fansManager = new LiveRoomFansManager(getLifecycle());
        initPresenter();
    }

    private void refreshAnchorInfo() {
        // Reads streamFeed, the entered feed, which onScrollSettled clears on a swipe; after a
        // swipe this does nothing.
        if (streamFeed == null) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        if (this.portraitPanel != null) {
            // The anchor chip is sized to 36 dp with a 28 dp avatar, loaded as a circle or the
            // default head when the feed has no portrait.
            this.portraitPanel.getLayoutParams().height = DisplayUtil.dpToPx(36.0F);
            this.portraitPanel.setBackgroundResource(R.drawable.bg_corner_100dp_33000000);
        }
        this.portraitView.getLayoutParams().width = DisplayUtil.dpToPx(28.0F);
        this.portraitView.getLayoutParams().height = DisplayUtil.dpToPx(28.0F);
        if (!TextUtils.isEmpty(streamFeed.getPortraitUrl())) {
            ImageLoader.with(this.portraitView).options(new ImageRequestOptions().setRoundAsCircle(true)).load(streamFeed.getPortraitUrl());
        } else {
            ImageLoader.with(this.portraitView).options(new ImageRequestOptions().setRoundAsCircle(true)).loadResource(R.drawable.default_head);
        }

        AudienceGuideManager.Companion.getInstance().setFeed(streamFeed);
        if (!TextUtils.isEmpty(streamFeed.getNickname())) {
            setCasterName(streamFeed.getNickname());
        } else {
            setCasterName(null);
        }
        // Shows the beans total held in lastActionTime, then may follow the anchor when the intent
        // asked for it.
        showNotice(AppUtils.formatNumber(lastActionTime));
        if (roomManager != null) {
            roomManager.showValue(getStreamFeedId(), 0L);
        }
        followCasterDelayed();
    }

    public static Intent buildIntent(Context context, StreamFeed feed, String feedFrom) {
        // The feed travels through TransactionStore, not extras. SINGLE_TOP with CLEAR_TOP lets a
        // running room screen receive the intent in onNewIntent instead of a second instance
        // starting.
        Intent intent = new Intent(context, AudienceActivity.class).putExtra("extra_feed_from", feedFrom);
        TransactionStore.getInstance().putIntoIntent(feed, intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    private void initViews() {
        // The button ids and handler names differ: the gift button calls onCloseClicked, the
        // message button onFinishClicked, the song button onBackClick, the snap button onMenuClick
        // and the more button onInputClick.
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

        // Guide views exist only for users in their first seven days in normal or PK rooms;
        // otherwise they stay null and the say-hi guide never runs.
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
        // Counts 100 and 999 use the milestone text with the count filled in, taken from
        // downloaded resources when present; all other counts use the one-like text.
        if (likeCount == 100 || likeCount == 999) {
            ReactionResMgr.getInstance().applyResourceWithButton(message, "clickLike", new ReactionResMgr.ContentBuilder() {
                @Override
                public String buildContent(RTMMessage message, List<String> mediaPaths, ReactionResMgr mgr) {
                    // Without a downloaded format, or if formatting it fails, the local
                    // fmt_send_x_like string is used, e.g. count 100 gives that string with 100.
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
        message.setUiCategory("systemUser");
    }

    private void initBarrageInput() {
        // Wires the chat input once it exists; listeners are created once and reused each time.
        if (publicMessageView == null) {
            return;
        }
        publicMessageView.setupEditText();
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
                                boolean open = (Boolean) chatLevelLimit.getPayload().get("open");
                                if (open) {
                                    double charLength = (Double) chatLevelLimit.getPayload().get("charLength");
                                    double charLengthLevel = (Double) chatLevelLimit.getPayload().get("charLengthLevel");
                                    publicMessageView.setFilters(new InputFilter.LengthFilter((int) charLength));
                                    UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
                                    // With charLength 30 and charLengthLevel 5, a level-3 user at
                                    // 30 characters sees the toast and stays capped at 30; a
                                    // level-8 user, or one below 30 characters, gets 400.
                                    // charLength -1 never caps.
                                    final int inputLength = publicMessageView.getEditText().getText().toString().length();
                                    if (userInfo.getLevel() <= charLengthLevel && charLength != -1.0d && inputLength >= charLength) {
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
        publicMessageView.setTextWatcher(commentTextWatcher);
        if (sentMessageListener == null) {
            sentMessageListener = new SentMessageListener(this);
        }
        publicMessageView.setOnSentMessageListener(sentMessageListener);
        publicMessageView.setOnKeyboardBackListener(new IMEEditTextView.OnKeyboardBackListener() {
            // Closing the keyboard restores the room state; ludo rooms show the entrance unless
            // the user is seated, and show the small radio container.
            @Override
            public void onKeyboardBack() {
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
        // Called after the layout is swapped on rotation: binds the new layout, registers stubs
        // and resets the texture panel to MATCH_PARENT before rebuilding the room UI.
        ButterKnife.bind(this, rootView);
        bindViewStubs();
        resizeTexture(-1, -1);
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
        // Runs unless the newcomer guide was shown and the activity is finishing.
        if (!SettingsHandler.isNewcomerGuideShown() || !isFinishing()) {
            liveManager = new VipAnimManager(this, vipViewerView, isPortraitMode());
            liveManager.setHintView(getFirstRechargeAnim);
            toggleGiftPlayer(true);
            initGiftPanel();
            // The heart cache is stopped and recreated so the new layout gets its own.
            if (cacheManager != null) {
                cacheManager.stop();
                cacheManager = null;
            }
            ensureHeartCache();
            updateFollowViews(isStreamFeedAccessible());
            GuardManager.getInstance().fetchGuardInfo(this, getLiveUid(), true);
            refreshPlaybackState();
            // Operate data is fetched again for the current feed when stream info is known.
            if (operatePresenter != null && streamInfo != null) {
                operateExtension = null;
                operatePresenter.setCallBack(operateViewCallback);
                operatePresenter.doGetLiveOperateData(streamFeed2.getUid(), streamFeed2.getStreamId(), streamInfo.newLiveRoomType);
            }
            if (container != null) {
                container.setVisibility(firstEnter ? View.VISIBLE : View.GONE);
            }
            LayerManager.getInstance().onViewReady(rootView);
            quickCommentView = findViewById(R.id.quick_comment);
            if (quickCommentView != null) {
                quickCommentView.setVisibility(View.GONE);
            }
        }
    }

    private void initQuickComment() {
        // Does nothing unless all three views exist. The prompt is scheduled 3 seconds later, and
        // the strip is excluded from PagedView swipes.
        quickCommentView = findViewById(R.id.quick_comment);
        commentHintText = findViewById(R.id.quick_comment_tip);
        commentHintView = findViewById(R.id.message_container_anim);
        if (quickCommentView == null || commentHintView == null
                || commentHintText == null) {
            return;
        }
        hideCommentHints(true);
        clearPendingRunnable();
        quickCommentView.clear();
        messageHandler.postDelayed(quickCommentRunnable, 3000L);
        if (pagedView != null) {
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
        // Layers may take over closing and call clearOverlay themselves. A scheduled close guide
        // is marked as seen before leaving.
        if (LayerManager.getInstance().onInterceptCloseDialog(this::clearOverlay)) {
            return;
        }
        if (closeGuideShown && !PreferenceStore2.getInstance().getBoolean("LIVE_ROOM_SHOW_CLOSE_GUIDE", false)) {
            PreferenceStore2.getInstance().putBoolean("LIVE_ROOM_SHOW_CLOSE_GUIDE", true);
        }
        if (streamFeed != null) {
            // A confirmation is needed when the user is in the group chat or holds a guest seat.
            boolean showSeatDialog = (streamFeed.isGroupChatRoom() &&
                    partyLiveFragment != null &&
                    partyLiveFragment.joined);
            if (!showSeatDialog) {
                showSeatDialog = isNormalOrPkRoom() && GroupChatManager.getInstance().hasSelfGuestView();
            }
            boolean confirmExit = false;
            // Party rooms confirm only for seat positions below 9 or unknown positions. Radio
            // rooms also count a guest as seated and never confirm while the finish view is
            // visible.
            if (isPartyRoom()) {
                // Seats from position 9 on leave without confirmation
                if (chatRoomVm == null ||
                        chatRoomVm.getPartyLiveRoomData() == null ||
                        chatRoomVm.getPartyLiveRoomData().getValue() == null ||
                        chatRoomVm.getPartyLiveRoomData().getValue().myData == null || chatRoomVm.getPartyLiveRoomData().getValue().myData.pos < 9) {
                    confirmExit = showSeatDialog;
                }
            } else if (isRadioRoom()) {
                if (chatRoomVm != null &&
                        chatRoomVm.getPartyLiveRoomData() != null &&
                        chatRoomVm.getPartyLiveRoomData().getValue() != null &&
                        chatRoomVm.getPartyLiveRoomData().getValue().isGuest) {
                    showSeatDialog = true;
                }
                if (mFinishView.getVisibility() != View.VISIBLE) {
                    confirmExit = showSeatDialog;
                }
            } else {
                confirmExit = showSeatDialog;
            }

            // On the confirmed path only the positive button leaves, and reportEvent is not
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
        reportEvent("normal-exitOrPipMode");
        handleLeaveRequest(true);
    }

    private void startWatchingReport(StreamInfo streamInfo) {
        // Without stream info, the stream id doubles as the RTM group id. The room shown is
        // streamFeed2: a swipe clears streamFeed, the entered one.
        RtmRoomManager.setRoomStates(streamFeed2.getUid(), streamFeed2.getStreamId(),
                streamInfo != null ? streamInfo.getRtmGroupId() :
                        streamFeed2.getStreamId(), false);
        GuardManager.getInstance().fetchGuardInfo(this, streamFeed2.getUid(), true);
        VoteController.getInstance().bindActivity(this);
        VoteController.getInstance().requestVoteInfo(this);
        agentManager.reset();

        // The one-time event is sent once at least 60000 ms have passed since entry.
        hasReportedFiveMinutes = false;
        // Reports the watching event every minute while this runnable is the current one
        delayedRunnable =
                new Runnable() {
                    public void run() {
                        Handler handler = StreamingApplication.mainHandler;
                        if (handler == null) {
                            return;
                        }
                        // Removing itself before re-posting keeps one copy queued; the identity
                        // check stops older reporters once a new room replaced delayedRunnable.
                        handler.removeCallbacks(this);
                        if (delayedRunnable != this) {
                            return;
                        }
                        if (isFinishing()) {
                            return;
                        }
                        String position = String.valueOf(currentRoomPosition);
                        LiveShowActivity.sendStatistic("live_room_watching",
                                position, "", enterTimeMillis2,
                                liveSource);
                        Analytics.trackItemEvent("live_room_watching",
                                position, enterTimeMillis2, liveSource);
                        if (!hasReportedFiveMinutes && (System.currentTimeMillis() -
                                enterTimeMillis2) >= 60000L) {
                            hasReportedFiveMinutes = true;
                            Analytics.trackRoomEvent("live_room_watching_5min");
                        }

                        StreamingApplication.mainHandler.postDelayed(this, 60000L);
                    }
                };

        if (StreamingApplication.mainHandler != null) {
            StreamingApplication.mainHandler.post(delayedRunnable);
        }
    }

    private void reportLiveTime() {
        // Lifts the download limit; the show-time event goes out once per attach with the time
        // since entry.
        DownloadTaskManager.getInstance().limitDownloadSpeed(false);
        if (!hasReportedLiveTime) {
            LiveShowActivity.sendStatistic("live_show_time", "", "",
                    System.currentTimeMillis() - this.enterTimeMillis2, this.liveSource);
            hasReportedLiveTime = true;
        }
        if (isTimerRunning) {
            isTimerRunning = false;
        }
    }

    @Deprecated
    private void showQuickPoke() {
        // Hidden when the banner control is off. Otherwise it shows only when a poke key stored
        // for this anchor and user matches, no user flag is stored, and the stored poke bean has
        // potential 1.
        if (!cloudControlVm.isBannerEnabled()) {
            View quickPokeLayout = ViewFinder.getInstance().findView(R.id.quick_poke_layout,
                    false);
            if (quickPokeLayout != null) {
                quickPokeLayout.setVisibility(View.GONE);
            }
            return;
        }

        String content = getResources().getString(R.string.poke_pop_passionate);
        String pokeJson = PreferenceStore2.getInstance().getString(RtmRoomManager.getAnchorId() +
                "_" + PersonalInfoHandler.getUserInfo().getUid());
        PokeBean pokeBean = null;
        if (!TextUtils.isEmpty(pokeJson)) {
            pokeBean = JsonUtils.fromJsonString(pokeJson, PokeBean.class);
        }
        String chuoKey = PreferenceStore2.getInstance().getString(RtmRoomManager.getAnchorId() +
                "_chuo_" + PersonalInfoHandler.getUserInfo().getUid());
        String pokeFlag = PreferenceStore2.getInstance().getString("" + PersonalInfoHandler.getUserInfo().getUid());
        boolean pokePlus = !TextUtils.isEmpty(chuoKey) &&
                (RtmRoomManager.getAnchorId() +
                        "_" + PersonalInfoHandler.getUserInfo().getUid()).equals(chuoKey) &&
                TextUtils.isEmpty(pokeFlag) && pokeBean != null &&
                pokeBean.getIsPotentials() == 1;
        if (pokePlus) {
            View quickPokeLayout = ViewFinder.getInstance().findView(R.id.quick_poke_layout);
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
                // The poke is tied to the current RTM stream when there is one.
                if (RtmRoomManager.getStreamId() > 0L) {
                    pokeBean.setStreamId(RtmRoomManager.getStreamId());
                }
                new PokeSpan(spannableString, content, quickPokeTv, pokeBean,
                        quickPokeTv.getContext(), 1);
            }
        } else {
            View quickPokeLayout = ViewFinder.getInstance().findView(R.id.quick_poke_layout, false);
            if (quickPokeLayout != null) {
                quickPokeLayout.setVisibility(View.GONE);
            }
        }
    }

    private void cancelDelayedTasks() {
        // Refreshes the playback state and drops a pending auto-advance.
        refreshPlaybackState();
        if (delayedRunnable2 != null) {
            messageHandler.removeCallbacks(delayedRunnable2);
            delayedRunnable2 = null;
        }
    }

    private void showFollowGuide() {
        // Skipped for new users in the audience guide and for followed anchors. The message image
        // falls back from portrait to cover to the default head.
        if (isFinishing() || streamFeed2 == null) {
            return;
        }
        if (AudienceGuideManager.Companion.getInstance().isNewUser()) {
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
                            if (paramKeys != null && !paramKeys.isEmpty()) {
                                for (String k : paramKeys) {
                                    // A downloaded reaction_follow format wins; otherwise the
                                    // local string is used.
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

    private void initRtcEngine() {
        // pageIndex takes the feed's sdk value: 0 selects the audio engine, anything else the
        // video engine. A fresh engine starts as a listener with mic volume 0 and no RTMP URL;
        // coming back from PiP reuses the current engine.
        pageIndex = getViewerLimit(getRoomType());
        if (!isFromPipMode()) {
            if (pageIndex == 0) {
                rtcEngine = RtcManager.getInstance().getAudioEngine();
            } else {
                rtcEngine = RtcManager.getInstance().getVideoEngine();
            }
            RtcManager.getInstance().setCurrentEngine(rtcEngine);
            rtcEngine.init(getApplicationContext());
            rtcEngine.setMicrophoneSignalVolume(0);
            rtcEngine.setClientRole(false);
            rtcEngine.setRtmpUrl("", false);
        } else {
            rtcEngine = RtcManager.getInstance().getCurrentEngine();
        }
        if (rtcEngine != null) {
            rtcEngine.setEngineType(1);
            // The old listener is unregistered before a new one is built, so rebuilding does not
            // leave two registered.
            if (rtcEngineListener != null) {
                rtcEngine.unRegisterEngineListener(rtcEngineListener);
            }
            initRtcListener();
            rtcEngine.registerEngineListener(rtcEngineListener);
            rtcEngine.enableAudioVolumeIndication();
        }
    }

    private void hideCommentsAndGuide() {
        // Cancels the pending prompt, hides the hints and clears the strip.
        clearPendingRunnable();
        hideCommentHints(true);
        if (quickCommentView != null) {
            quickCommentView.clear();
        }
    }

    private void followCasterDelayed() {
        // isLoaded comes from the intent's follow extra. When set and the anchor is not followed,
        // the anchor is followed 1.5 seconds later, once.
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

    private void onPipModeChanged(boolean isPip) {
        // Exit: the layout listener is removed; if the app was stopped the PiP window was closed,
        // so the room is left; otherwise the texture returns to full size and room resources are
        // released. Entry: the texture is sized to the PiP window.
        updatePipWithCheck(isPip);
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
                resizeTexture(-1, -1);
                adjustVideoLayout(!isLandScreen() || getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                releaseRoomResources();
                setKeepScreenOn(true);
            }
        } else {// 全屏状态切换到画中画模式
            Log.i(tag, "enter PIP mode");
            pipComebackInBackground = false;
            // Before Android O, this also starts the overlay PiP service.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                enterPictureInPicture();
            }
            Configuration conf = getResources().getConfiguration();
            // With no usable configuration size, a layout listener resizes from DisplayMetrics
            // instead.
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
                                if (lastWidth != metrics.widthPixels || lastHeight != metrics.heightPixels) {
                                    Log.w(tag, "resize texture size by DisplayMetrics \t" + metrics);
                                    lastWidth = metrics.widthPixels;
                                    lastHeight = metrics.heightPixels;
                                    resizeTexture(lastWidth, lastHeight);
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
            // If the decor already differs from the screen width it is resized now; otherwise the
            // resize waits for the panel's next frame.
            if (window.getDecorView().getWidth() != DisplayUtil.getScreenDimension(true)) {
                Log.w(tag, "onPipModeChanged: update texture immediately");
                if (conf != null) {
                    resizeByConfiguration(conf);
                } else {
                    resizeTexture(window.getDecorView().getWidth(), window.getDecorView().getHeight());
                }
            } else {
                Log.w(tag, "onPipModeChanged: update texture delay");
                ksyTextureViewPanel.post(() -> updateWindowSize(window));
            }
        }
    }

    private void scheduleNewUserGuide(boolean enableCheckBottom) {
        // Needs the guide views, a new user, a true flag and no room resource guide. It plays the
        // say-hi guide 10 seconds later.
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
        feedSubscription = Observable.timer(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (isFinishing()) {
                            return;
                        }
                        if (leftGuideView == null || newUserSayHiView == null) {
                            return;
                        }
                        // If the bottom bar is visible it starts another 10-second wait instead.
                        if (bottomBarView != null && bottomBarView.getVisibility() == View.VISIBLE) {
                            scheduleNewUserGuide(true);
                            return;
                        }
                        if (AudienceGuideManager.Companion.getInstance().isDialogVisible()) {
                            return;
                        }
                        fadeAnimatorSet = SignInAnimator.playExpandCollapseAnim(leftGuideView, newUserSayHiView);
                    }
                });
    }

    private void removePipTasks() {
        // With one or no app tasks nothing is removed. Otherwise the first task whose top activity
        // is this class is finished and removed; failures are printed.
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

    private void initReportButton() {
        if (InReviewHelper.isReportEnabled()) {
            rightPanelView = ViewFinder.getInstance()
                    .findView(R.id.report_caster);
        }
    }

    private void checkDownloadResources(boolean enableBottom) {
        // Checks resources asynchronously; the callback releases them only when the flag is true,
        // the check reports its end and the activity is not finishing.
        DownResourceManager.getInstance().setFlags(true, false);
        DownResourceManager.getInstance().checkAsync(new SoftReference<>(
                (DownResourceManager.CheckCallback) flags -> releaseDownloadResources(enableBottom, flags)));
    }

    private void initRoomViewPager() {
        // Each rebuild makes a new adapter, so all pages are recreated and rootView lands in the
        // page at currentFeedIndex2. Switches are allowed only while isSuggestAllowed, and the
        // page transformer drives room changes through onScrollSettled.
        roomViewPager = findViewById(R.id.live_rooms_viewpager);
        roomAdapter = new RoomPagerAdapter();
        roomViewPager.setAdapter(roomAdapter);
        roomViewPager.setOnPagerSwitchListener(() -> checkPipReady());
        roomViewPager.setOnPageChangeListener(pageChangeListener);
        roomViewPager.setPageTransformer(false, AudienceActivity.this::onScrollSettled);
        roomViewPager.setCurrentItem(currentFeedIndex);
    }

    private void loadRoomFeeds(StreamFeed feed, Runnable ready) {
        // With a source, the list comes from the cache for that source: the hot source loads
        // asynchronously and runs ready in its callback; listed sources use cached feeds unless a
        // radio room is opened from a non-radio source; suggest_more_anchor uses followed feeds.
        if (!TextUtils.isEmpty(title) && feed != null) {
            resetFeedList();
            streamFeed2 = feed;
            closePipForRoom(feed.getStreamId());
            List<StreamFeed> feeds = null;
            boolean isHot = TextUtils.equals(title, "hot");
            if (isHot) {
                FeedRefresher.getInstance().setRefreshListener(autoRefreshListener);
                FeedCacheManager.getInstance().queryHotCacheAsync(title, streamFeed2.getUid(),
                    AndroidSchedulers.mainThread(), new SoftReference<>(
                        (FeedCacheManager.Callback<ArrayList<StreamFeed>>) feedList -> mergeFeedsAndRun(ready, feedList)));
            } else if (TextUtils.equals(title, "hot_recommend") || TextUtils.equals(title, "follow")
                    || TextUtils.equals(title, "chat")
                    || TextUtils.equals(title, "new")
                    || TextUtils.equals(title, "nearby_live")
                    || TextUtils.equals(title, "radio")
                    || TextUtils.equals(title, "team")
                    || TextUtils.equals(title, "bestnew")) {
                if (!streamFeed2.isRadioRoom() || TextUtils.equals(title, "radio")) {
                    feeds = FeedCacheManager.getInstance().getFeeds();
                    FeedRefresher.getInstance().setRefreshListener(autoRefreshListener);
                }
            } else if (TextUtils.equals(title, "suggest_more_anchor")) {
                feeds = FeedCacheManager.getInstance().getFollowFeeds();
            }
            // No feeds: the list holds only the entered feed at index 0, and ready runs now except
            // for hot, whose callback runs it.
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
            if (streamFeed2.isRadioRoom() && !TextUtils.equals(title, "radio")) {
                feedList.add(streamFeed2);
                currentFeedIndex = 0;
            } else {
                title = "hot";
                FeedCacheManager.getInstance().queryHotCacheAsync(title, streamFeed2.getUid(),
                        AndroidSchedulers.mainThread(), new SoftReference<>(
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

    private boolean hasGameVideo() {
        // Clamps currentFeedIndex2 into the list and picks the entered feed if still set, else the
        // page's feed; the answer is whether that feed has game-video info.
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
        try {
            Field f = VerticalViewPager.class.getDeclaredField("k");
            f.setAccessible(true);
            // Any reflection failure is printed and the pager keeps its scroller.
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

    private void updateGuestCount() {
        // Shows the page feed's guest count, 0 when the index is outside the list.
        if (guestAdapter != null) {
            int count = 0;
            if (feedList != null && !feedList.isEmpty()
                    && (currentFeedIndex2 >= 0 && currentFeedIndex2 < feedList.size())) {
                StreamFeed feed = feedList.get(currentFeedIndex2);
                if (feed != null && feed.getGuestList16() > 0) {
                    count = feed.getGuestList16();
                }
            }
            guestAdapter.updateGuestList(count);
        }
    }

    private void refreshLandscapePanel() {
        // Land-guest rooms hide the portrait panel, show guests as a grid with one decoration, and
        // load chat rooms; other rooms show the panel and drop the decoration.
        resetGuestPanels();
        landGuestVm.getChatRooms().setValue(null);
        if (isLandGuestRoom()) {
            portraitPanel.setVisibility(View.GONE);
            if (totalView != null) {
                if (columnDecoration == null) {
                    columnDecoration = new HotItemColumnDecoration(DisplayUtil.dpToPx(4.0F), streamFeed2.getGuestList16(), DisplayUtil.dpToPx(10.0F));
                } else {
                    totalView.removeItemDecoration(columnDecoration);
                }
                totalView.addItemDecoration(columnDecoration);
                guestAdapter.setOnGuestClickListener(this::onGuestItemClick);
                guestAdapter.setDisplayMode(1);
            }
            InkeApi.getInstance().getChatRoomInfo2(new GroupChatReq(),
                    new SimpleSubscriber<ObjectReturn<ChatRoomResp>>(this) {
                @Override
                public void onNext(ObjectReturn<ChatRoomResp> objectReturn) {
                    super.onNext(objectReturn);
                    if (objectReturn == null) {
                        return;
                    }
                    ChatRoomResp resp = objectReturn.getReturnObject(ChatRoomResp.class);
                    if(resp == null) return;
                    // A missing response or body leaves the previous guests; an error clears the
                    // view model's list.
                    guestAdapter.setGuests(resp.list);
                    landGuestVm.getChatRooms().setValue(resp.list);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    landGuestVm.getChatRooms().setValue(null);
                }
            });
        } else {
            portraitPanel.setVisibility(View.VISIBLE);
            if (columnDecoration != null && totalView != null) {
                totalView.removeItemDecoration(columnDecoration);
            }
        }
    }

    private void onGuestItemClick(long uid, String nick) {
        showUserInfo(new UserInfoParams(uid));
    }

    private void resetGuestPanels() {
        if (guestAdapter != null) {
            guestAdapter.resetAll(0);
        }
    }

    /**
     * Audio counts as enabled from the room's stream info until the room is torn down.
     */
    private void setRoomActive(boolean active) {
        audioEnabled = active;
    }

    private void setRoomMode(int mode) {
        castRoomMode = mode;
    }

    /**
     * A PK has begun: the room's operate data is fetched again, as an interactive room's.
     */
    public void preparePkLayout() {
        refreshLiveOperateData();
    }

    @Override
    void resetRoomState() {
        resetRoomConnection();
    }

    private void resetFeedList() {
        // Creates the list if null, otherwise empties it in place.
        if (feedList == null) {
            feedList = new ArrayList<>();
        } else if (!feedList.isEmpty()) {
            feedList.clear();
        }
    }

    private void setPendingFeeds(List<StreamFeed> feeds) {
        // Marks loading so mergeFeeds and mergeFeedsAndRun stop writing feedList;
        // filterAvailableFeeds also moves currentFeedIndex to the shown room's place in the new
        // list.
        pendingFeedList.clear();
        feedLoading = true;
        filterAvailableFeeds(feeds, pendingFeedList);
    }

    private void checkStreamAlive(long streamId) {
        // When the summary says the stream is no longer alive, the finish view opens. The
        // subscription ends on destroy.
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
        bindUntilEvent(subscriber, BaseActivity.LifecycleStage.ON_DESTROY);
        ConfigClient.getInstance().getSummary2(streamId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    private boolean isPasswordVisible() {
        return passwordView != null && passwordView.getVisibility() == View.VISIBLE;
    }

    private boolean isPayInfoVisible() {
        return payInfoLayout != null && payInfoLayout.getVisibility() == View.VISIBLE;
    }

    final void releaseRoomResources() {
        // Tears down the current room while keeping the activity for the next one: fragments,
        // overlays, timers, RTM, guests and handlers are reset, the like count is zeroed and
        // streamInfo is cleared.
        isPaused2 = false;
        removeFragment();
        hideView();
        if (pagedView != null) {
            pagedView.resetPages();
        }
        enableBottomViews();
        exitLive();
        cleanupPendingCallbacks();
        releaseManager();
        bindRtmCallbacks();
        setRoomActive(false);
        // The PiP room id stays only when the user entered PiP from a game room.
        if (!isUserEnterPipMode()) {
            resetPipStreamId();
        }
        updateGuestCount();
        hideConvertImages();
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
        // Clearing both handlers drops the follow-guide timers and any other delayed UI task of
        // the old room.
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
            springAnimation.cancel();
        }
        if (suggestLayer != null) {
            suggestLayer.animate().cancel();
        }
    }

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

    final void addFeedAndSwitch(StreamFeed feed) {
        // An empty list is left alone. A feed not in the list goes to index 0, and also to the
        // middle when the list is doubled: [a,b,a,b] plus x gives [x,a,b,x,a,b], copies 3 apart in
        // 6.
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
        // Both marks go back to -1 and chat is disabled before the pager is rebuilt.
        lastSkimIndex = -1;
        backFeedIndex = -1;
        isChatEnabled = false;
        mFinishView.setVisibility(View.GONE);
        mFinishView.setOnGarleTraListener(null);
        initRoomViewPager();
    }

    private void setSelectedIndex(boolean isOnSlipLeft, int toLeftIndex, int toRightIndex) {
        // Picks the left or right target for currentFeedIndex2; callers pass an out-of-range left
        // value, which later clamps to 0.
        if (isOnSlipLeft) {
            // 调整索引
            currentFeedIndex2 = toLeftIndex;
        } else {
            currentFeedIndex2 = toRightIndex;
        }
    }

    private void refreshPlaybackState() {
        // Landscape, land-screen and YouTube rooms stop the switcher on its last child; portrait
        // rooms request the hours rank of the current feed.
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
            updatePerformLevel(streamFeed2.performerLv);
        }
    }

    /**
     * 请求录音权限
     */
    private void requestRecordPermission() {
        // Type-4096 group rooms ask for camera and mic every time. Other rooms join at once when
        // the mic is granted, otherwise ask for it.
        if (AppState.FlagMatchers.isType4096Group(getRoomType())) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, PERMISSION_CODE);
        } else {
            if (LegacyPermissionRequest.create().hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                joinPartyChat();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_CODE);
            }
        }
    }


    private void clearPendingRunnable() {
        // Also releases ActorLavaManager.
        if (null != messageHandler && quickCommentRunnable != null) {
            messageHandler.removeCallbacks(quickCommentRunnable);
        }
        ActorLavaManager.release();
    }

    private void hideAndCancelAnimation() {
        if (leftGuideView != null) {
            leftGuideView.setVisibility(View.GONE);
        }
        if (null != fadeAnimatorSet) {
            fadeAnimatorSet.cancel();
        }
        unsubscribeQuietly(feedSubscription);
    }

    private void releaseDownloadResources(boolean releaseAll, boolean end) {
        if (!isFinishing() && end && releaseAll) {
            DownResourceManager.getInstance().release(true);
        }
    }

    /**
     * 重置切换位置
     */
    private void resetPlaybackIndices() {
        // Both indices go to 0, no page is skipped and chat is enabled.
        currentFeedIndex = 0;
        currentFeedIndex2 = 0;
        backFeedIndex = -1;
        isChatEnabled = true;
    }

    private void restoreReactionView(DialogInterface dialog) {
        // Restores the reaction view and group chat container hidden by the beauty panel.
        reactionView.setShown(true);
        groupChatContainer.setVisibility(View.VISIBLE);
    }


    private void checkOverlayPermission() {
        // On Android M and later the overlay permission is needed: with it the PiP service starts
        // and the room is left; without it the settings screen opens. Earlier versions start at
        // once; any failure just leaves the room.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //判断是否开启了悬浮窗权限
                if (Settings.canDrawOverlays(this.getApplicationContext())) {
                    enterPictureInPicture();
                    resetPlayerView();
                } else {
                    //没有悬浮窗权限
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
                }
            } else {
                enterPictureInPicture();
                resetPlayerView();
            }
        } catch (Exception e) {
            e.printStackTrace();
            resetPlayerView();
        }

    }

    private void sendLikeAction() {
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        WatchParams watchParams = new WatchParams();
        watchParams.setAction(WatchStreamAction.ACTION_LIKE);
        watchParams.setStreamId(roomId);
        // Taps 100 and 999 send that count and a milestone message; every other tap sends count 1
        // with a local heart, and only the first tap also posts a message. The third tap, for
        // example, sends count 1 and a heart.
        closeSource += 1;
        if (closeSource == 100 || closeSource == 999) {
            watchParams.setCount(closeSource);
            restoreLayout();
            RTMMessage<String> message = new RTMMessage<>(userInfo.getUid(), userInfo.getNickName(), userInfo.getLevel(), userInfo.getCustomId(), userInfo.getUserRole(), "");
            message.longData = closeSource;
            message.setType(108);
            message.activeBadgeId = userInfo.activeBadgeId;
            message.invisible = userInfo.getInvisible();
            message.noble = userInfo.getNoble();
            message.userRole = userInfo.getUserRole();
            FamilyInfoFiller.fillRtmFamilyInfo(message, getCastUserInfo(), false);
            sendLikeReaction(message, closeSource);
            enqueueMessage2(message);
        } else {
            watchParams.setCount(1);
            ensureHeartCache();
            cacheManager.onLocalHeart(UserManager.getUid());
            if (closeSource == 1) {
                RTMMessage<String> message = new RTMMessage<>(userInfo.getUid(), userInfo.getNickName(), userInfo.getLevel(), userInfo.getCustomId(), userInfo.getUserRole(), "");
                message.longData = 1;
                message.setType(108);
                message.activeBadgeId = userInfo.activeBadgeId;
                message.invisible = userInfo.getInvisible();
                message.identitys = getLiveRoomIdentitys();
                message.noble = userInfo.getNoble();
                message.userRole = userInfo.getUserRole();
                FamilyInfoFiller.fillRtmFamilyInfo(message, getCastUserInfo(), false);
                sendLikeReaction(message, 1);
                enqueueMessage2(message);
            }
        }

        InkeApi.getInstance().watchStream2(watchParams, Schedulers.computation(), AndroidSchedulers.mainThread(),
                new SimpleSubscriber<>(this));
        LiveShowActivity.sendStatistic("live_room_like", "", "", 0L, "");


    }

    private void enableBottomViews() {
        // Full alpha and enabled state for the message button and quick comments.
        if (bottomButtonView != null) {
            bottomButtonView.setAlpha(1f);
            bottomButtonView.setEnabled(true);
        }
        if (quickCommentView != null) {
            quickCommentView.setAlpha(1f);
            quickCommentView.setEnabled(true);
        }
    }


    private void toggleOrientation() {
        // Only land-screen and YouTube rooms rotate; each change logs its direction, 2 to portrait
        // and 1 to landscape.
        if (streamFeed2 != null && (streamFeed2.isLandScreenRoom() || isYoutubeRoom())) {
            // 横竖屏切换
            SettingsHandler.clearSwitchScreenFirst();
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                DisplayUtil.setFullScreen(false, this);
                AnalyticsTracker.trackBasicEvent("vertical_screen_switch", roomId, lastActiveTime, "", "", 2L, "");
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                DisplayUtil.setFullScreen(true, this);
                AnalyticsTracker.trackBasicEvent("vertical_screen_switch", roomId, lastActiveTime, "", "", 1L, "");
            }

        }
    }

    /**
     * 直播间管理菜单点击处理
     */
    private void onControlDialogClick(boolean isAdb, UserLiteInfo info, DialogInterface dialog, int itemId) {
        // Item 0 bans or unbans, 1 kicks after confirmation, 2 reports, 3 cancels. An unban sends
        // no statistic.
        String actionUri = null;
        dialog.dismiss();
        if (2 == itemId) {
            userInfoDialog.reportUser();
            actionUri = "report";
        } else if (0 == itemId) {
            banOrUnbanUser(!isAdb, info.getUid());
            if (!isAdb) {
                actionUri = "ban";
            }
        } else if (1 == itemId) {
            TickConfirmDialogHelper.showTickConfirmDialog(this, result -> showUserCard(info, result));
            userInfoDialog.dismiss();
            actionUri = "kick";
        }
        if (!TextUtils.isEmpty(actionUri)) {
            LiveShowActivity.sendStatistic("control_live_room", actionUri, "", 0, info == null ? "" : String.valueOf(info.getUid()));
        }
    }

    private void showCloseButton() {
        // Acts only when the leave panel exists: the close button returns and the panel's
        // auto-hide task is cancelled.
        if (closeBtn != null && bottomControlsLayout != null) {
            closeBtn.setVisibility(View.VISIBLE);
            bottomControlsLayout.setVisibility(View.GONE);
            if (autoHideLeaveTask != null) {
                StreamingApplication.mainHandler.removeCallbacks(autoHideLeaveTask);
            }
        }
    }

    private void hideCommentHints(boolean hideGuide) {
        // Assumes the hint views were found with the strip in initQuickComment.
        if (quickCommentView == null) return;
        commentHintView.setVisibility(View.GONE);
        commentHintText.setVisibility(View.GONE);
        quickCommentView.hide(hideGuide);
    }

    /**
     * 关注guide
     */
    private void onFollowGuideResult(FollowAnimView followAnimView, boolean needFollow) {
        // A successful follow clears the stored first-follow ids and disables the guide; otherwise
        // the follow button returns.
        if (needFollow) {
            SettingsHandler.setFirstFollowIds("");
            GuideHelper.getInstance().setEnabled(false);
            AnalyticsTracker.trackBasicEvent("newcomer_guide_follow", 0L, 0L, "", "", 0L, "");
        } else {
            casterFollowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 把画中画状态同步到群聊入口
     */
    private void applyPipGroupChatState() {
        // Only when returning from PiP. A PiP state of -1 is shown as 2 in the join dialog and the
        // ludo entrance.
        if (!isFromPipMode()) return;
        try {
            int state = PipManager.getInstance().getPipState();
            if (state == -1) {
                state = 2;
            }
            if (groupChatJoinDialog != null) {
                groupChatJoinDialog.setJoinState(state);
            }
            if (isLudoRoomType() && null != groupChatEntranceView) {
                groupChatEntranceView.setJoinState(state);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerGroupChatListener() {
        // Only game rooms get a PiP group-chat listener; an old one is removed before a new one is
        // added.
        if (isGameRoomType()) {
            if (groupChatListener != null) {
                GroupChatManager.getInstance().removeCallback(groupChatListener);
            }
            groupChatListener = new GroupChatPipListener();
            GroupChatManager.getInstance().addCallback(groupChatListener);
        }
    }

    private void onCloseClicked(View v) {
        AudienceGuideManager.Companion companion = AudienceGuideManager.Companion;
        // Portrait users who still need the gift guide see it; everyone else gets the gift panel.
        if (companion.getInstance().needGiftGuide() && isPortraitMode()) {
            //是否需要显示礼物guide
            companion.getInstance().showNewUserGuideDialog(0);
        } else {
            openGiftPanel();
        }

    }

    private boolean findFeedIndex(List<StreamFeed> feedList, StreamFeed current) {
        // First entry whose stream id matches wins. It sets currentFeedIndex and makes the passed
        // object streamFeed2, not the list's entry.
        if (null == feedList || feedList.isEmpty() || null == current) return false;
        int size = feedList.size();
        for (int i = 0; i < size; ++i) {
            StreamFeed info = feedList.get(i);
            if (null != info && info.getStreamId() == current.getStreamId()) {
                currentFeedIndex = i;
                streamFeed2 = current;//保存当前房间的信息
                return true;
            }
        }
        return false;
    }

    private void requestCurrentStream() {
        // Requests the hours rank for the shown feed.
        if (null != streamFeed2) {
            setHoursRankStatus(streamFeed2.getUid(), streamFeed2.getStreamId());
        }
    }

    private void onFinishClicked(View v) {
        AudienceGuideManager.Companion.getInstance().hideGuide();
        sendNews();
    }

    private void sendFollowAnchorMessage() {
        // Sent once per activity and skipped when NobilityUtil.isLevelOne accepts the user's
        // invisible value. The message is shown locally, sent and queued for the chat list.
        if (followSent) return;
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (NobilityUtil.isLevelOne(userInfo.getInvisible())) return;
        followSent = true;
        RTMMessage<String> message;
        String nickname = userInfo.getNickName();
        message = new RTMMessage<>(userInfo.getUid(), nickname, userInfo.getLevel(), userInfo.getCustomId(), userInfo.getUserRole(), "");
        ReactionResMgr.getInstance().applyResourceText(message, "followAnchor", "followed_message");
        message.setUiCategory("systemUser");
        message.noble = userInfo.getNoble();
        message.invisible = userInfo.getInvisible();
        message.setType(62);
        message.activeBadgeId = userInfo.activeBadgeId;
        message.isFirst = userInfo.isSevenDayInNewUser();
        message.identitys = getLiveRoomIdentitys();
        message.userRole = userInfo.getUserRole();

        handleRtmMessage(message);
        sendMessageHelper(message, (byte) 62);
        enqueueMessage2(message);
    }

    /**
     * 直播间回流到从哪个直播间回来的
     */
    final void showPreviousRoomLabel(@Nullable Intent intent) {
        // Needs key_enable_back and both previous-room extras. The label shows for 5 seconds in
        // full screen, and a tap reopens the previous anchor.
        if (null == intent) return;
        boolean enableNext = intent.getBooleanExtra("key_enable_back", false);
        if (!enableNext) return;
        if (!intent.hasExtra("key_previous_uid") || !intent.hasExtra("key_previous_nickname")) return;
        backLabelView = ViewFinder.getInstance().findView(R.id.live_back_label);
        if (backLabelView == null) return;
        backLabelText = backLabelView.findViewById(R.id.live_back_label_tv);
        if (backLabelView == null || backLabelText == null) return;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置当前activity全屏隐藏状态栏
        final long backUid = intent.getLongExtra("key_previous_uid", -1);
        final String backNick = intent.getStringExtra("key_previous_nickname");
        String text = String.format(getString(R.string.hourtop_back), backNick);
        backLabelText.setText(text);
        backLabelView.setVisibility(View.VISIBLE);
        if (backTimeoutRunnable == null) {
            backTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    hideBackLabel();
                }
            };
        }
        backLabelView.postDelayed(backTimeoutRunnable, 5 * 1000);
        backLabelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBackLabel();
                AnalyticsTracker.trackBasicEvent("hour_reback", roomId, lastActiveTime, "", "", 0L, "");
                LiveOpenRouter.openStreamWithExtras(AudienceActivity.this, backUid, -1, null);
            }
        });
    }

    private void trimStreamFeeds() {
        // Removes the current feed and, in a doubled list, its twin. Size 6 at index 1 removes 4
        // then 1; at index 4 it removes 4, then index 1 from the 5 left. A normal list only loses
        // the current feed.
        if (feedList.isEmpty()) return;
        int size = feedList.size();
        if (feedListShort) {
            if (currentFeedIndex < size / 2) {
                int lastIndex = currentFeedIndex + (size / 2);
                if (lastIndex < feedList.size()) feedList.remove(lastIndex);
                if (currentFeedIndex >= 0 && currentFeedIndex < feedList.size()) feedList.remove(currentFeedIndex);
            } else if (currentFeedIndex < feedList.size()) {
                int index1 = currentFeedIndex - (size / 2);
                feedList.remove(currentFeedIndex);
                if (currentFeedIndex - feedList.size() / 2 >= 0 && feedList.size() > index1) {
                    feedList.remove(index1);
                }
            }
        } else {
            if (currentFeedIndex >= 0 && currentFeedIndex < feedList.size()) feedList.remove(currentFeedIndex);
        }
    }

    final void sendChatMessage(String extra, boolean needClearGuide) {
        // Checks run in order and stop at the first hit; the empty branches mean certification or
        // the fans limit already handled the case.
        if (CertificationHelper.checkAndPrompt()) ;
        else if (!fansManager.checkSendMessageLimit(this, extra));
        else if (agentManager != null && agentManager.isBanned(UserManager.getUid())) {
            // 禁言
            Toast.makeText(this, R.string.tip_banned_chat, Toast.LENGTH_LONG).show();
        } else {
            // Sends at once unless the anchor has locked comments; then a dialog asks, and
            // continuing sends and marks the comment limit as followed.
            if (null == fansManager || anchorUserInfo == null || !fansManager.isCommentLocked(lastActiveTime)) {
                sendTextMessage(extra, null);
                if (needClearGuide) {
                    hideCommentHints(false);
                }
                return;
            }
            LiveRoomCommentLimitDialog limitDialog = new LiveRoomCommentLimitDialog(this, R.style.Theme_Dialog);
            limitDialog.showCommentLimit(anchorUserInfo.getUserPortraitUrl(), anchorUserInfo.getUid(), new OnRoomCommentLimitListener() {
                @Override
                public void onContinueSendMessage() {
                    sendTextMessage(extra, null);
                    if (needClearGuide) {
                        hideCommentHints(false);
                    }
                    if (null != fansManager && null != anchorUserInfo)
                        fansManager.updateCommentLimitFollowStatus(anchorUserInfo.getUid(), true);
                }
            });
        }
    }

    private void filterAvailableFeeds(final List<StreamFeed> sourceList, final ArrayList<StreamFeed> feedList) {
        // Keeps feeds with level limit 0 or less and finds the shown room by stream id. Three or
        // fewer are doubled, e.g. [a,b] becomes [a,b,a,b] with currentFeedIndex 1 for b. An empty
        // result stays empty.
        if (null == sourceList) return;
        feedList.clear();
        for (int i = 0; i < sourceList.size(); i++) {
            StreamFeed streamFeed = sourceList.get(i);
            // 过滤等级限制直播间
            if (streamFeed.getLevelLimit() <= 0) {
                feedList.add(streamFeed);
                if (streamFeed.getStreamId() == streamFeed2.getStreamId()) {
                    currentFeedIndex = feedList.size() - 1;
                    streamFeed2 = streamFeed;
                    pendingStreamFeed = null;
                }
            }
        }
        // 如果开播列表只有1、2、3个
        feedListShort = (feedList.size() <= 3);
        if (feedListShort) {
            feedList.addAll(feedList);
        }
    }

    final boolean sendPropMessage(final EditText input, final long propId) {
        // On success the prop use is posted, the landscape chat panel closes and the input clears;
        // the text is filtered for sensitive words first.
        PropPresenter propPresenter = new PropPresenter(new BaseContract.BaseLifecycleView<Void>() {
            @Override
            public void onBusinessSuccess(Void data) {
                EventBus.getDefault().post(new PropUsedEvent(propId));
                if (isLandscape) {
                    //如果聊天面板展开,关闭聊天面板
                    if (null != publicMessageView) {
                        publicMessageView.setVisibility(View.GONE);
                        isLandscape = false;
                        setBottomButtons(true);
                    }
                }
                input.setText(null);
            }

            @Override
            public Lifecycle getLifecycle() {
                return AudienceActivity.this.getLifecycle();
            }

            @Override
            public void onBusinessFailed(String message) {
                ToastUtils.makeText(AudienceActivity.this, R.string.op_failed).show();
            }
        });
        return propPresenter.sendPropMessage(getApplicationContext(), getStreamFeedId(), propId, SensiWordManager.getInstance().filterSensiWord(input.getText().toString()));
    }

    private void removeFragment() {
        // Removes the party-video fragment synchronously and drops the reference.
        if (null != partyVideoFragment && !partyVideoFragment.isDetached()) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(partyVideoFragment).commitNowAllowingStateLoss();
            partyVideoFragment = null;
        }
    }

    private void onQuitClicked(View v) {
        AudienceGuideManager.Companion.getInstance().hideGuide();
        sendNews();
    }

    private void bindGroupVideoButton() {
        // Logs and stops when the view model or the icon is missing. The button follows the
        // room-enabled flag; a click goes to onOverlayClick.
        if (cloudControlVm == null) {//log
            KibanaLogBuilder.create("UserGroupVideoButton")
                    .addRootInfo("sub-flow", "mCloudControlVM is null").send();
            return;
        }
        ImageView groupLineMvView = rootView.findViewById(R.id.group_line_icon_view);
        TextView groupVideoLmTextView = rootView.findViewById(R.id.group_line_txt_view);
        if (groupLineMvView == null) {//log
            KibanaLogBuilder.create("UserGroupVideoButton")
                    .addRootInfo("sub-flow", "groupVideoLmView is null").send();
            return;
        }
        cloudControlVm.getRoomEnabledData().observe(this,
                enabled -> updateFollowView(groupLineMvView, groupVideoLmTextView, enabled));
        boolean value = cloudControlVm.isRoomEnabled();
        toggleGroupVideoButton(groupLineMvView, groupVideoLmTextView, value);
        groupLineMvView.setOnClickListener(v -> {
            onOverlayClick(v);
        });
    }

    private void disableBottomViews() {
        // The message button and quick comments are dimmed to 0.3 and disabled.
        if (bottomButtonView != null) {
            bottomButtonView.setAlpha(0.3f);
            bottomButtonView.setEnabled(false);
        }
        if (quickCommentView != null) {
            quickCommentView.setAlpha(0.3f);
            quickCommentView.setEnabled(false);
        }
    }

    private void applyChatLengthFilter(int roomType) {
        // Barrage mode allows 400 characters; otherwise an open ChatLevelLimit caps at charLength.
        // Missing payloads change nothing, and bad values are only printed.
        if (null == publicMessageView) return;
        boolean isBarrageOpen = publicMessageView.isBarrageOn();
        ControlInfo.ControlData controlData = ControlConfigManager.getInstance().getControlData("ChatLevelLimit");
        if (null == controlData || null == controlData.getPayload()) return;
        try {
            boolean open = (Boolean) controlData.getPayload().get("open");
            if (open) {
                double length = (Double) controlData.getPayload().get("charLength");
                if (isBarrageOpen) {
                    publicMessageView.setFilters(new InputFilter.LengthFilter(400));
                } else {
                    publicMessageView.setFilters(new InputFilter.LengthFilter((int) length));
                }
            } else {
                publicMessageView.setFilters(new InputFilter.LengthFilter(400));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupCloseGuide() {
        // Only for intents carrying live_room_flow, and only until the guide has been seen once.
        // The extra is removed, and the guide shows 30 seconds later.
        if (getIntent().hasExtra("live_room_flow") && !PreferenceStore2.getInstance().getBoolean("LIVE_ROOM_SHOW_CLOSE_GUIDE", false)) {
            closeGuideShown = true;
            getIntent().removeExtra("live_room_flow");
            uiHandler.postDelayed(() -> {
                showCloseGuide();
            }, 30000L);
        }
        if (this.closeGuideView != null) {
            this.closeGuideView.setOnClickListener(v -> onLiveCloseClick(v));
        }
    }

    private void showFollowGuideIfNeeded() {
        // Only records a follow popup: the follow button and portrait panel must be visible on the
        // gift page, the last popup not within the past 24 hours, and fewer than 3 shown.
        if (casterFollowView != null) {
            if (casterFollowView.getVisibility() != View.VISIBLE) return;
            if (!isOnGiftPage() || isFinishing()) return;
            if (portraitPanel.getVisibility() != View.VISIBLE) return;
            Pair<Long, Integer> pair = SettingsHandler.getFollowPopupInfo();
            long delay = System.currentTimeMillis();
            long long1 = pair.first;
            if (delay > long1 && delay - long1 < 24 * 3600 * 1000L) return;
            Integer int1 = pair.second;
            if (int1 >= 3) return;
            SettingsHandler.saveFollowPopupInfo();
        }
    }

    private void enterPictureInPicture() {
        // Starts the overlay PiP service with the current feed's images and names; the feed also
        // goes into the intent so the room can be reopened.
        enteredPipMode = true;
        String headPic = null;
        String picture = null;
        String title = null;
        String nickname = null;
        if (streamFeed2 != null) {
            headPic = streamFeed2.getPortraitUrl();
            picture = streamFeed2.getCoverUrl();
            title = streamFeed2.getTitle();
            nickname = streamFeed2.getNickname();
        }
        Intent intent = getIntent();
        TransactionStore.getInstance().putIntoIntent(streamFeed2, intent);
        PictureInPictureService.startPip(BaseApplication.getAppContext(), 1, false, roomId, headPic, picture, title, nickname, intent, null);
    }

    private void updateGuestVisibility(Boolean close) {
        // Land-screen rooms never show the noble guests; other rooms follow the flag, which also
        // drives the noble container of the chat input.
        if (streamFeed2.isLandScreenRoom()) {
            if (null != guestAdapter) {
                guestAdapter.setNobleEnabled(false);
            }
        } else {
            if (null != guestAdapter) {
                guestAdapter.setNobleEnabled(close);
            }
            if (null != activityConfig) activityConfig.setRefreshing(close);
        }
        if (null != publicMessageView) {
            publicMessageView.setNobleContainerVisibility(!close ? View.GONE : View.VISIBLE);
        }
    }

    private void startSpringAnimation() {
        // Damping 0 keeps the gift button bouncing until cancelAnimations stops it; a running one
        // is not restarted.
        if ((springAnimation != null && springAnimation.isRunning()) || avatarView == null) return;
        springAnimation = new SpringAnimation(avatarView, DynamicAnimation.TRANSLATION_Y, -DisplayUtil.dpToPx(1.0f));
        springAnimation.getSpring().setStiffness(150f);
        springAnimation.getSpring().setDampingRatio(0f);
        springAnimation.setStartVelocity(90f);

        springAnimation.start();
    }

    private boolean enterPictureInPicture2() {
        // System PiP needs Android N and the feature, and on O an allowed app-op. Portrait rooms
        // use 9:16, land-screen and YouTube rooms 16:9. On N the request has no result, so true is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            try {
                /* At android O, we should check app ops. */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    final AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                    if (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), getPackageName())
                            != AppOpsManager.MODE_ALLOWED) {
                        Log.w(tag, "enterSystemPIPMode: PICTURE_IN_PICTURE disable");
                        return false;
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PictureInPictureParams.Builder pictureParams = new PictureInPictureParams.Builder();
                    if (!isLandScreen() && !isYoutubeRoom()) {
                        pictureParams.setAspectRatio(new Rational(9, 16));
                    } else {
                        pictureParams.setAspectRatio(new Rational(16, 9));
                    }
                    boolean reflect = enterPictureInPictureMode(pictureParams.build());
                    if (!reflect) {
                        Log.e(tag, "cant enter PIP mode.");
                    }
                    // PiP state is updated and the chrome is hidden only after the system has
                    // accepted the request.
                    if (reflect) {
                        updatePipWithCheck(true);
                        hideRoomChrome();
                    }
                    return reflect;
                }
                enterPictureInPictureMode();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    private void restoreLayout() {
        // Hides the room overlays, then restores the chrome saved by hideRoomChrome.
        hideView();
        showRoomChrome();
    }

    private void onScrollSettled(View view, float positionOffset) {
        // Called per page and frame; offset 0 means this page sits exactly in place. Nothing
        // happens while the pager index equals backFeedIndex.
        ViewGroup currentContainer = ((ViewGroup) view);
        if (currentContainer != null && positionOffset == 0 && currentFeedIndex2 != backFeedIndex) {
            //翻页断开连接
            if (!isChatEnabled && rootView.getParent() != null && rootView.getParent() instanceof ViewGroup && lastSkimIndex != currentFeedIndex2) {
                if (streamFeed != null) {
                    streamFeed = null;
                }
                if (lastSkimIndex != -1) {
                    isGiftEnabled = true;
                }
                roomTypeCode = 114;
                lastSkimIndex = currentFeedIndex2;
                liveSource = "skim";
                Message toPauseMessage = messageHandler.obtainMessage(msgPauseVideo, currentContainer);
                messageHandler.sendMessage(toPauseMessage);
            }
            // With chat on, the page settles into a room directly through the show message.
            if (isChatEnabled) {
                lastSkimIndex = currentFeedIndex2;
                Message msgVideoAd = messageHandler.obtainMessage(msgShowVideoAd, currentContainer);
                messageHandler.sendMessage(msgVideoAd);
            }
        }
    }

    private void resumeCurrentFeed() {
        // Clamps the index, removes the ended feed and its twin, then finds the resumed feed
        // again, since removal shifts indices; the pager is rebuilt there with chat on.
        if (feedList == null || feedList.isEmpty()) {
            return;
        }
        if (currentFeedIndex2 >= feedList.size() || currentFeedIndex2 < 0) {
            currentFeedIndex2 = 0;
        }

        StreamFeed resumeFeed = feedList.get(currentFeedIndex2);
        trimStreamFeeds();
        findFeedIndex(feedList, resumeFeed);
        backFeedIndex = -1;
        isChatEnabled = true;
        mFinishView.setVisibility(View.GONE);
        mFinishView.setOnGarleTraListener(null);
        initRoomViewPager();
    }

    private void exitRoom(boolean shouldRestoreScreenOnFlag) {
        // Keeps the screen flag only when entering the gift entry is possible, leaves RTM,
        // releases the player and finishes with RESULT_OK.
        if (shouldRestoreScreenOnFlag && canShowGiftEntry()) {
            setKeepScreenOn(false);
        }
        isBackgrounded = true;
        exitLive();
        releaseVideoPlayer();
        setResult(RESULT_OK);
        updatePipWithCheck(false);
        AudienceActivity.this.finish();
    }

    private void dismissComments() {
        if (quickCommentView == null) {
            return;
        }
        quickCommentView.hide(false);
    }

    private void handleLeaveRequest(boolean makeExitLive) {
        // true leaves through the PiP check; false leaves at once.
        if (makeExitLive) {
            leaveWithPipConfirm();
        } else {
            resetPlayerView();
        }
    }

    private void showAgentTip(){
        // Shows the agent notice once, when the user is an agent but this anchor is not an agent's
        // anchor.
        if (isFinishing()){
            return;
        }
        long streamerId = streamFeed2 != null ? streamFeed2.getUid() : 0;
        boolean isAgent = agentManager.isAgentCaster(streamerId);
        boolean isAdding = agentManager.isAgent(UserManager.getUid());
        if(streamerId != 0L && !this.isAgent && isAdding && !isAgent){
            this.isAgent = true;
            new AlertDialog.Builder(this)
                    .setTitle(null)
                    .setMessage(R.string.tip_added_toagent)
                    .setPositiveButton(R.string.i_know, null).show();
        }
    }

    private void leaveWithPipConfirm() {
        // In game rooms: both PiP flags set go to the overlay PiP, the first flag unset asks
        // first, any other case leaves. Non-game rooms leave at once.
        if (isGameRoomType()) {
            final Pair<Boolean, Boolean> flagSet = PipManager.getInstance().getInterceptFlags();
            if (flagSet.first && flagSet.second) {
                checkOverlayPermission();
            } else if (!flagSet.first) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.radio_close);
                builder.setCancelable(true)
                        .setPositiveButton(R.string.radio_close1, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                checkOverlayPermission();
                            }
                        })
                        .setNegativeButton(R.string.radio_close2, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                PipManager.getInstance().setInterceptFlags(false);
                                resetPlayerView();
                            }
                        });
                confirmDialog = builder.show();
            } else {
                resetPlayerView();
            }
        } else {
            resetPlayerView();
        }
    }

    private void updatePublicMessage(String streamId, StringLongPair receivedInfo) {
        // Opens the input with the @ text and keeps the tag delete handler.
        if (publicMessageView != null && !isFinishing()) {
            publicMessageView.showDefaultInput(streamId);
            publicMessageView.bindTagDeleteListener(receivedInfo, streamId);
        }
    }

    private void quitGroupChatState() {
        // Clears the group chat state and the user's guest view.
        globalVarViewModel.updateGroupChat(0L, false);
        GroupChatManager.getInstance().removeGuestView(UserManager.getUid());
    }

    private void closePipForRoom(long streamId) {
        // The same room in PiP hides the window and marks the return from PiP, so initRtcEngine
        // reuses the engine; another room's window is dismissed.
        if (PipManager.getInstance().isShowing()) {
            if (PipManager.getInstance().getRoomId() == streamId) {
                PipManager.getInstance().hide();
                setFromPipMode(true);
            } else {
                PipManager.getInstance().dismiss();
            }
        }
    }

    private void attachRoomView(ViewGroup container) {
        // A paused room is marked resumed first, including the YouTube fragment.
        if (isActivityPaused) {
            isActivityPaused = false;
            globalVarViewModel.setActivityPaused(isActivityPaused);
            if (youtubePlayFragment != null) {
                youtubePlayFragment.onRoomResumed();
            }
        }
        enterTimeMillis2 = System.currentTimeMillis();
        hasReportedLiveTime = false;
        if (closeGuideView != null && closeGuideView.getVisibility() == View.VISIBLE) {
            PreferenceStore2.getInstance().putBoolean("LIVE_ROOM_SHOW_CLOSE_GUIDE", true);
            closeGuideView.setVisibility(View.GONE);
        }
        // Clamps currentFeedIndex2 into the list; the entered feed wins while streamFeed is still
        // set.
        if (!feedList.isEmpty() && currentFeedIndex2 >= feedList.size()){
            currentFeedIndex2 = 0;
        }
        if (currentFeedIndex2 < 0){
            currentFeedIndex2 = 0;
        }
        if (!feedList.isEmpty()) {
            if (streamFeed != null) {
                streamFeed2 = streamFeed;
            } else {
                streamFeed2 = this.feedList.get(currentFeedIndex2);
            }
            currentFeedIndex = currentFeedIndex2;
        }
        // No feed to show opens the finish view.
        if (streamFeed2 == null) {
            openFinishView();
            return;
        }

        // Portrait rooms fill the screen; land-screen rooms get the small video and a dark
        // background.
        if (!streamFeed2.isLandScreenRoom()) {
            adjustVideoLayout(true);
            rootView.setBackground(null);
        } else {
            adjustVideoLayout(false);
            rootView.setBackgroundResource(R.color.color_242424);
        }

        //根据房间类型进行默认设置
        if (!streamFeed2.isGroupChatRoom() && !streamFeed2.isRadioRoom() && !streamFeed2.isPartyVideoChat()) {
            // The stream plays only when the user's level is at least the room's limit and the
            // room is not both password-protected and paid.
            if ((!streamFeed2.isNeedPwd() || !streamFeed2.isPaidRoom()) && streamFeed2.getLevelLimit() <= PersonalInfoHandler.getUserInfo().getLevel()) {
                if (this.kSYTextureView != null) {
                    this.kSYTextureView.setVisibility(View.GONE);
                }
                final String streamUrl = streamFeed2.getStreamUrl();
                // !isChatEnabled is passed as playStream's rebuild flag, so a skim builds a new
                // player.
                boolean shouldSkipSpeedLimit = !isChatEnabled;
                playStream(streamUrl, shouldSkipSpeedLimit, true);
            }
        } else {
            DownloadTaskManager.getInstance().limitDownloadSpeed(false);
        }

        refreshAnchorInfo();

        // rootView moves to child index 1 of the container, then layers are told a live room is
        // coming.
        if (this.rootView.getParent() != null && this.rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.rootView.getParent()).removeViewInLayout(this.rootView);
        }

        container.addView(this.rootView, 1);
        LayerManager.getInstance().onBeforeLiveReady(streamFeed2);

        if (adContainerView != null && adContainerView.getVisibility() == View.VISIBLE) {
            adContainerView.setVisibility(View.GONE);
            if (adFragment != null) {
                try {
                    getSupportFragmentManager().beginTransaction().remove(adFragment).commitNowAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        activityLayoutView.setVisibility(View.VISIBLE);

        // The pager is refreshed, the texture set up, and stream info requested with no password.
        roomAdapter.notifyDataSetChanged();
        roomViewPager.getVerticalAdapter().notifyDataSetChanged();
        if (!streamFeed2.isRadioRoom()) {
            initTextureView();
        }

        loadStreamInfo(streamFeed2.getStreamId(),"");
        GuardManager.getInstance().hideGuardEntry(AudienceActivity.this);

        // 组讨论房间进入时暂时隐藏
        partyContainer.setVisibility(View.GONE);

        if(this.anchorView != null){
            this.anchorView.setVisibility(View.GONE);
        }

        showEnterMessage();

        // The account line shows the anchor's uid until stream info provides a custom id.
        castAccountView.setText(String.format(getString(R.string.user_id), streamFeed2.getUid()));

        if (streamFeed2 != null && streamFeed2.isRecommend){
            AnalyticsTracker.trackBasicEvent("recommend_anchor_show", streamFeed2.getUid(),streamFeed2.getStreamId(), "","",0L,"");
        }
    }


    private void processIntentData(@NonNull Intent clientIntent,Runnable intentData){
        // Reads the source and follow flag; loadRoomFeeds failures are logged and finish the
        // activity.
        lastActionTime2 = System.currentTimeMillis();
        title = clientIntent.getStringExtra("extra_feed_from");
        readFollowExtra(clientIntent);
        streamFeed = (StreamFeed) TransactionStore.getInstance().getObjectFromIntent(clientIntent,false);
        try {
            loadRoomFeeds(streamFeed,intentData);
        } catch (Exception e) {
            KibanaFactory.createKibana(tag).rootSubFlow("extractData").rootFlowMsg("processStartupData error")
                    .addExceptionInfo(e)
                    .send();
            finish();
        }
    }

    private void cleanupPendingCallbacks(){
        // Also binds the vote controller to nothing.
        if (autoHideLeaveTask != null) {
            StreamingApplication.mainHandler.removeCallbacks(autoHideLeaveTask);
        }
        StreamingApplication.mainHandler.removeCallbacks(delayedRunnable);
        feedLoading = true;
        VoteController.getInstance().bindActivity(null);
    }

    private void processSavedState(@NonNull Bundle savedClientIntent){
        // Restores the source and feed saved by onSaveInstanceState; a missing feed finishes the
        // activity.
        lastActionTime2 = System.currentTimeMillis();
        title = savedClientIntent.getString("extra_feed_from");
        StreamFeed streamFeed;
        if(savedClientIntent.containsKey("extra_feed")){
            streamFeed = savedClientIntent.getParcelable("extra_feed");
        }else{
            streamFeed = null;
        }
        try {
            loadRoomFeeds(streamFeed,null);
        } catch (Exception e) {
            KibanaFactory.createKibana(tag).rootSubFlow("extractData").rootFlowMsg("processStartupData error")
                    .addExceptionInfo(e)
                    .send();
            finish();
        }
    }

    private void updateWindowSize(Window window) {
        resizeTexture(
                window.getDecorView().getWidth(),
                window.getDecorView().getHeight()
        );
    }

    private void showQuickGiftPanel(GiftSendMessage giftSendMessage) {
        // Shows the quick add-one gift panel for the message.
        QuickAddOneGiftPanel giftPanel = (QuickAddOneGiftPanel) ViewFinder.getInstance().findView(R.id.quick_add_one_gift);
        if (giftPanel != null) {
            giftPanel.showGiftMessage(giftSendMessage, getRoomType());
            giftPanel.setVisibility(View.VISIBLE);
        }
    }

    private void copyRoomInfo() {
        // Fills the base state from the shown feed: roomId from the stream id, lastActiveTime from
        // the uid, roomCode from the nickname and roomTitle from the portrait URL.
        roomId = streamFeed2.getStreamId();
        lastActiveTime = streamFeed2.getUid();
        roomCode = streamFeed2.getNickname();
        roomTitle = streamFeed2.getPortraitUrl();
        LiveShowActivity.isStreamer = false;
    }

    private void mergeFeedsAndRun(Runnable exitLiveTask, ArrayList<StreamFeed> newFeeds) {
        // Without a ready task the lists are merged; with one the list is only filled when no load
        // is pending, and the task runs only while the activity lives.
        if (exitLiveTask == null) {
            mergeFeeds(newFeeds);
        } else if (!feedLoading) {
            filterAvailableFeeds(newFeeds, feedList);
        }
        if (exitLiveTask != null && !isDestroyed() && !isFinishing()) {
            exitLiveTask.run();
        }
    }

    private void adjustVideoLayout(boolean show) {
        // Only when isLandScreen(). Hidden mode in PiP is 9:16: 240 dp wide at density 2 gives 480
        // by 270 px. Otherwise 110 dp from the top with shortSide × 217/360, e.g. 1080 gives 651
        // px.
        if (!isLandScreen() || kSYTextureView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) kSYTextureView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (!show) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode()) {
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                try {
                    int screenWidthDp = getResources().getConfiguration().screenWidthDp;
                    //按9:16的比例计算高
                    float realWidth = DisplayUtil.dpToPx(screenWidthDp);
                    layoutParams.height = (int) (realWidth * (9f / 16));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //正常状态
                layoutParams.topMargin = DisplayUtil.dpToPx(110);
                layoutParams.height = (int) (DisplayUtil.getShortSide() * 217 / 360.0f);
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            }

            //调整缩小按钮
            ViewGroup.LayoutParams shrinkViewParams = switchScreenIv.getLayoutParams();
            if (shrinkViewParams != null && shrinkViewParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams shrinkViewMargin = (ViewGroup.MarginLayoutParams) shrinkViewParams;
                int gapHeight = shrinkViewMargin.height;
                // The switch button's bottom sits 30 dp above the video bottom: top 330, height
                // 651, 30 dp = 90, button 60 gives 831.
                shrinkViewMargin.topMargin = layoutParams.topMargin + layoutParams.height - DisplayUtil.dpToPx(30) - gapHeight;
                LiveScreenIconHelper.getInstance().setTopMargin(shrinkViewMargin.topMargin + gapHeight);
            }

        } else {
            layoutParams.topMargin = 0;
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }

        kSYTextureView.setLayoutParams(layoutParams);
    }

    /**
     * Runs on the main thread. The pager is rebuilt on the merged list at the shown room
     * (streamFeed2), which is not entered again.
     */
    private void mergeFeeds(ArrayList<StreamFeed> newFeeds) {
        if (!feedLoading) {
            filterAvailableFeeds(newFeeds, feedList);
            if (roomAdapter != null) {
                // Both indices become the shown room's index before the rebuild.
                lastSkimIndex = currentFeedIndex2 = currentFeedIndex;
                initRoomViewPager();
            }
        }
    }

    private void toggleGroupVideoButton(ImageView groupVideoView, TextView streamerName, boolean allowGroupVideoChat) {
        // Only normal and PK rooms show the group video button, and only with the flag on.
        KibanaLogBuilder.create("UserGroupVideoButton")
                .addRootInfo("sub-flow", "roomType is "+getRoomType()+", open is "+allowGroupVideoChat)
                .send();
        if (allowGroupVideoChat && isNormalOrPkRoom()) {
            groupVideoView.setVisibility(View.VISIBLE);
            streamerName.setVisibility(View.VISIBLE);
        } else {
            groupVideoView.setVisibility(View.GONE);
            streamerName.setVisibility(View.GONE);
        }
    }

    private void joinPartyChat(){
        // Users hidden by nobility cannot join. Codes: 0 success with join status 3, 1 full, 2
        // silent, others a network toast.
        if(NobilityUtil.isLevelOne(PersonalInfoHandler.getUserInfo().getInvisible())){
            ToastUtils.makeText(BaseApplication.getAppContext(),R.string.noble_hidesetting_live1).show();
            return;
        }
        if(groupChatJoinPresenter == null) {
            groupChatJoinPresenter = new GroupChatJoinPresenter(this, new IGroupChatListener.GroupChatJoinViewPresenter() {
                @Override
                public void joinResult(CodeFpnnResponse response) {
                    if (response == null) {
                        return;
                    }
                    if (response.code == 0) {
                        if (!isRadioRoom() && !isPartyRoom()) {
                            if (groupChatEntranceView == null){
                                groupChatEntranceView = (GroupChatEntranceView) ViewFinder.getInstance().findView(R.id.group_chat_join_container);
                            }
                            if (groupChatEntranceView != null){
                                groupChatEntranceView.updateJoinStatus(3);
                            }
                        }else{
                            if(bottomPartyJoinView != null){
                                bottomPartyJoinView.refreshJoinStatus(3);
                            }
                        }
                        Toast.makeText(AudienceActivity.this, R.string.multi_toast3, Toast.LENGTH_SHORT).show();
                    } else if (response.code == 1) {
                        Toast.makeText(AudienceActivity.this, R.string.multi_video_enough, Toast.LENGTH_SHORT).show();
                    } else if (response.code != 2) {
                        ToastUtils.makeText(AudienceActivity.this, R.string.network_connection_failed).show();
                    }
                }
            }, getLifecycle());
        }
        if(AppState.FlagMatchers.isType2Group(getRoomType())){
            // Type-2 group rooms join the party video; others join the chat by room type.
            groupChatJoinPresenter.joinPartyVideoChat(false,0);
        }else {
            groupChatJoinPresenter.joinChatByParty(getRoomType(), 0);
        }
    }

    private void onOverlayClick(View view){
        // Guests are blocked; otherwise the overlay PiP starts.
        if(TouristManager.getInstance().blockGuestOperation(AudienceActivity.this)){
            return;
        }
        checkOverlayPermission();
    }

    private void loadAudienceInfo(long uid) {
        // Results for another anchor are ignored, both on the worker and again on the UI thread.
        UserInfoParams userInfoParams = new UserInfoParams(uid);
        FpnnClient.getUserLiteInfo(this, BaseActivity.LifecycleStage.ON_STOP, Schedulers.computation(), null, userInfoParams, new SimpleSubscriber<ObjectReturn<UserLiteInfo>>(AudienceActivity.this) {
            @Override
            public void onNext(ObjectReturn<UserLiteInfo> result) {
                super.onNext(result);
                anchorUserInfo = result.getReturnObject(UserLiteInfo.class);

                if (anchorUserInfo == null) {
                    return;
                }
                if (anchorUserInfo.getUid() != getLiveUid()) {
                    return;
                }
                RtmRoomManager.setExtraInfo(anchorUserInfo.region);
                if (streamFeed != null && anchorUserInfo.getNickName() != null) {
                    streamFeed.setNickname(anchorUserInfo.getNickName());
                }

                final boolean followed = anchorUserInfo.isFollowed();
                if (followed) {
                    PersonalInfoHandler.followedUsers.put(anchorUserInfo.getUid(), FollowedUser.create(anchorUserInfo.getUid(), UserManager.getUid()));
                }
                // The follower list is fetched unless the info and the local list both say
                // followed.
                if (!followed || !PersonalInfoHandler.isFollowing(uid)) {
                    PersonalInfoHandler.fetchFollowerList();
                }

                globalVarViewModel.setUserInfo(anchorUserInfo);
                globalVarViewModel.setFamilyCount(anchorUserInfo.getFamilyCount());

                runOnUiThread(() -> {

                    if (anchorUserInfo == null) {
                        return;
                    }
                    if (anchorUserInfo.getUid() != getLiveUid()) {
                        return;
                    }

                    updateFollowViews(followed);

                    if (PersonalInfoHandler.getUserInfo().isSevenDayInNewUser()) {
                        if (!followed) {
                            if (AudienceActivity.this.isFinishing()) {
                                return;
                            }
                            if (portraitPanel == null || casterFollowBgView == null || casterFollowView == null || casterFollowGuideTxtView == null) {
                                return;
                            }
                            unsubscribeQuietly(casterFollowSubscription);

                            // Plays the follow entrance every 60 seconds, first after 10, skipping
                            // while a guide dialog or the donate head shows.
                            casterFollowSubscription = Observable.interval(10L, 60L, TimeUnit.SECONDS)
                                    .subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            if (AudienceActivity.this.isFinishing()) {
                                                return;
                                            }
                                            if (portraitPanel == null || casterFollowBgView == null || casterFollowView == null
                                                    || casterFollowGuideTxtView == null) {
                                                return;
                                            }

                                            if (AudienceGuideManager.Companion.getInstance().isDialogVisible()) {
                                                return;
                                            }

                                            // donateHeadView  handled by self.
                                            View donateHeadView = ViewFinder.getInstance().findView(R.id.gold_donate_portrait, false);
                                            if (donateHeadView != null && donateHeadView.getVisibility() == View.VISIBLE) {
                                                return;
                                            }
                                            // show anim
                                            casterFollowAnimatorSet = SignInAnimator.playEntranceAnim(casterFollowView, casterFollowBgView,
                                                    casterFollowGuideTxtView);
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            KibanaFactory.createKibana(AudienceActivity.this.tag).rootSubFlow("showFollowGuideAnim").addExceptionInfo(throwable).send();
                                        }
                                    });
                        }
                    }

                    // Party rooms keep a radio title set by the user and use the nickname only
                    // when it is empty.
                    if (!isPartyRoom()) {
                        setCasterName(anchorUserInfo.getNickName());
                    } else if (isPartyRoom()) {
                        //如果电台标题为空，才更新标题，否则保留用户之前填写的标题
                        if (radioRoomInfo == null || TextUtils.isEmpty(radioRoomInfo.title)) {
                            setCasterName(anchorUserInfo.getNickName());
                        }
                    }
                    // The beans total is filled only if unset.
                    if (AudienceActivity.this.lastActionTime <= 0) {
                        AudienceActivity.this.lastActionTime = anchorUserInfo.getAccumulatedBeans();
                        showNotice(AppUtils.formatNumber(AudienceActivity.this.lastActionTime));
                    }
                    if (streamFeed != null && streamFeed.performerLv >= 0) {
                        streamFeed.performerLv = anchorUserInfo.perform_level;
                    }
                    updatePerformLevel(anchorUserInfo.perform_level);
                    onRoomReady();

                    updateVipBorder(anchorUserInfo.getRoomBorderId(), true);
                    if (passwordView != null) {
                        passwordView.bindUserInfo(anchorUserInfo, streamFeed2);
                    }
                    if (payInfoLayout != null) {
                        payInfoLayout.bindUserInfo(anchorUserInfo, streamFeed2);
                    }
                });

            }
        });
    }

    private void hideView() {
        // Closing the finish view trims the ended feed when more than one remains; the room
        // overlays, dialogs and panels are then reset.
        if (mFinishView.getVisibility() == View.VISIBLE) {
            mFinishView.setVisibility(View.GONE);
            mFinishView.setOnGarleTraListener(null);
            if (!feedList.isEmpty() && feedList.size() > 1 && currentFeedIndex >= 0) {
                trimStreamFeeds();
                roomViewPager.getAdapter().notifyDataSetChanged();
                roomAdapter.notifyDataSetChanged();
            }
        }
        groupChatBgView.setVisibility(View.GONE);
        if (groupChatEntranceView != null) {
            groupChatEntranceView.setVisibility(View.GONE);
        }
        LiveScreenIconHelper.getInstance().hideAvatar(switchScreenIv);
        setCasterName("");
        if (guestAdapter != null) {
            guestAdapter.setNobleUser("", null);
        }
        if (radioWavePanel != null) {
            radioWavePanel.reset();
        }
        if (bottomOperateDialog != null && bottomOperateDialog.isVisible()) {
            bottomOperateDialog.dismissAllowingStateLoss();
        }
        if (giftSenderInfoView != null && giftSenderInfoView.isShown()) {
            giftSenderInfoView.dismiss();
        }
        clearGroupChatContainer();
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }

        if (groupChatJoinDialog != null && groupChatJoinDialog.isVisible()) {
            groupChatJoinDialog.hide();
        }

        if (rightActView != null) {
            rightActView.setVisibility(View.GONE);
        }
    }

    private void updatePipWithCheck(boolean isNeedShowPipHint) {
        // In a visible join dialog a close action is set, and during a cat game it runs at once.
        Runnable onPipClose = null;
        if (isNeedShowPipHint && groupChatJoinDialog != null && groupChatJoinDialog.isVisible()) {
            onPipClose = () -> cancelJoinRequest();
            // business data of the cat game
            CocosMeCatGamingData gamingData = (CocosMeCatGamingData) GlobalBizMgr.getInstance().get(2);
            if (gamingData != null && gamingData.isGaming) {
                onPipClose.run();
            }
        }
        app.pip.util.PipManager.getInstance().updatePipState(isNeedShowPipHint, onPipClose);
    }

    private void hideBackLabel() {
        // Hiding the label also clears full-screen mode and its timeout.
        if (backLabelView != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            backLabelView.setVisibility(View.GONE);
            if (backTimeoutRunnable != null) {
                backLabelView.removeCallbacks(backTimeoutRunnable);
            }
        }
    }

    private void showCloseGuide() {
        // Shows the close guide only while the leave button is visible.
        if (buttonLeaveRoom != null && buttonLeaveRoom.getVisibility() == View.VISIBLE) {
            closeGuideView = ViewFinder.getInstance().findView(R.id.close_guide_view);
            if (closeGuideView != null) {
                closeGuideView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void resizeTexture(int width, int height) {
        // Tells layers the size first; failures are only printed.
        try {
            LayerManager.getInstance().onPipWindowSizeChange(width, height);
            if (ksyTextureViewPanel == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = ksyTextureViewPanel.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            ksyTextureViewPanel.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelJoinRequest() {
        // Cancels a pending join request.
        Log.i(tag, "cancelJoinRequest");
        if (groupChatJoinDialog != null && !isFinishing()) {
            groupChatJoinDialog.cancelJoin();
        }
    }

    private void resizeByConfiguration(Configuration configuration) {
        // Configurations with zero size are ignored. 360 by 640 dp at density 3 becomes 1080 by
        // 1920 px, and PagedView goes back to page 0.
        if (configuration == null || configuration.screenWidthDp == 0 || configuration.screenHeightDp == 0) {
            return;
        }
        Log.w(tag, "resize texture size by Configuration \t" + configuration);
        int textureWith, textureHeight;
        textureWith = DisplayUtil.dpToPx(configuration.screenWidthDp);
        textureHeight = DisplayUtil.dpToPx(configuration.screenHeightDp);
        resizeTexture(textureWith, textureHeight);

        if (pagedView != null && pagedView.getCurrentPage() != 0) {
            pagedView.setCurrentPage(0);
        }
    }

    private void restorePage() {
        // Returns PagedView to the page saved by hideRoomChrome.
        if (pagedView != null) {
            pagedView.setCurrentPage(pendingCount);
        }
    }

    private void hideRoomChrome() {
        // Saves the PagedView page and the badge's visibility, moves to page 0, hides chrome, gift
        // panel, dialog and suggestions.
        if (pagedView != null) {
            pendingCount = pagedView.getCurrentPage();
            pagedView.setCurrentPage(0);
        }
        if (castAccountViewRoot != null) {
            castAccountViewRoot.setVisibility(View.INVISIBLE);
        }
        if (closeBtn != null) {
            closeBtn.setVisibility(View.INVISIBLE);
        }
        if (topMaskView != null) {
            topMaskView.setVisibility(View.GONE);
        }
        if (bottomMaskView != null) {
            bottomMaskView.setVisibility(View.GONE);
        }
        if (portraitBadge != null) {
            minPageIndex = portraitBadge.getVisibility();
            portraitBadge.setVisibility(View.GONE);
        }
        showGiftPanel(false);
        try {
            if (bottomOperateDialog != null && bottomOperateDialog.isVisible()) {
                bottomOperateDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideSuggestView();
    }

    private void hideRadioPanel() {
        if (radioWavePanel != null && radioWavePanel.getVisibility() == View.VISIBLE) {
            radioWavePanel.setVisibility(View.GONE);
            radioWavePanel.clearState();
        }
    }

    private void initPublicMessage() {
        // The keyboard helper is created only when neither exists; the input is wired once while
        // isOverlayShown is false.
        if (publicMessageView == null && softKeyboardHelper == null) {
            softKeyboardHelper = new SoftKeyboardStateHelper(getTopBarView());
            softKeyboardHelper.addStateListener(keyboardStateListener);
        }
        publicMessageView = (LivePublicSentMessage) ViewFinder.getInstance().findView(R.id.public_sent_message);
        if (!isOverlayShown) {
            if (publicMessageView != null) {
                publicMessageView.setActivity(this);
            }
            isOverlayShown = true;
            initBarrageInput();
            if (publicMessageView != null && cloudControlVm != null && cloudControlVm.getLotteryEnabledData().getValue() != null) {
                publicMessageView.setNobleContainerVisibility(cloudControlVm.getLotteryEnabledData().getValue() ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void showRoomChrome() {
        // The page returns 200 ms later; the account view shows only if the saved page was 1.
        uiHandler.postDelayed(AudienceActivity.this::restorePage, 200);
        if (castAccountViewRoot != null && pendingCount == 1) {
            castAccountViewRoot.setVisibility(View.VISIBLE);
        }
        if (closeBtn != null) {
            closeBtn.setVisibility(View.VISIBLE);
        }
        if (topMaskView != null) {
            topMaskView.setVisibility(View.VISIBLE);
        }
        if (bottomMaskView != null) {
            bottomMaskView.setVisibility(View.VISIBLE);
        }
        if (portraitBadge != null) {
            if (minPageIndex != Integer.MAX_VALUE) {
                portraitBadge.setVisibility(minPageIndex);
            }
        }
    }

    @Override
    protected void onPrepareRoom() {
        super.onPrepareRoom();
        if (isFinishing()) {
            return;
        }
        backFeedIndex = currentFeedIndex2;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pauseVideoPlayer();
            }
        }, 100);
        if (passwordView == null) {
            passwordView = (LivePasswordView) ViewFinder.getInstance().findView(R.id.live_cast_pwd);
        }
        if (passwordView == null) {
            return;
        }
        passwordView.setVisibility(View.VISIBLE);
        streamFeed2.setNeedPwd(true);
        if (streamFeed2 != null) {
            loadAudienceInfo(streamFeed2.getUid());
        }
        if (anchorUserInfo != null && streamFeed2 != null) {
            passwordView.bindUserInfo(anchorUserInfo, streamFeed2);
        }
        passwordView.setPasswordCallback(new LivePasswordView.PasswordCallback() {

            @Override
            public void confirm(@NotNull String password) {
                // Exactly four characters unpin the page and load the stream with the password;
                // anything else shows a format toast.
                if (!TextUtils.isEmpty(password) && password.length() == 4) {
                    backFeedIndex = -1;
                    passwordView.setVisibility(View.GONE);
                    loadStreamInfo(streamFeed2.getStreamId(), password);
                    CommonUtils.hideKeyboard(passwordView.getPasswordEditText());
                    passwordView.getPasswordEditText().setText("");
                } else {
                    ToastUtils.makeText(AudienceActivity.this, getString(R.string.passwordroom_formatincorrect), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void cancel() {
                passwordView.getPasswordEditText().setText("");
                passwordView.stopLiveNumberManager();
                CommonUtils.hideKeyboard(passwordView.getPasswordEditText());
                AudienceActivity.this.finish();
            }
        });
    }

    public void tryLikeAction() {
        // Ignored while a gift animation is shown or in group chat rooms.
        if (giftPlayerFragment != null && giftPlayerFragment.isAnimationVisible()) {
            return;
        }
        if (streamFeed2.isGroupChatRoom()) {
            return;
        }
        sendLikeAction();
    }

    @Override
    protected void onRoomTypeChanged(int agoraVideoProfile) {
        super.onRoomTypeChanged(agoraVideoProfile);
        if (audienceLevelLayoutStub == null) {
            return;
        }
        if (isFirstLoad) {
            resumeCurrentFeed();
        } else {
            frameContainer = (FrameLayout) ViewFinder.getInstance().findView(R.id.audienceLevelLayout);
            if (frameContainer == null) {
                return;
            }
            frameContainer.setVisibility(View.VISIBLE);
            if (followTextView == null) {
                followTextView = frameContainer.findViewById(R.id.audienceLevelTv);
            }
            if (followTextView != null) {
                followTextView.setText(String.format(getString(R.string.startlive_filter_tips), agoraVideoProfile));
            }
            if (guideTextView == null) {
                guideTextView = frameContainer.findViewById(R.id.audienceLevelCountDown);
            }
            final int[] countdown = {3};
            if (guideTextView != null) {
                guideTextView.setText(countdown[0] + "s");
            }
            if (autoHideRunnable != null) {
                uiHandler.removeCallbacks(autoHideRunnable);
            }
            this.autoHideRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (--countdown[0] < 0) {
                            autoHideRunnable = null;
                            if (frameContainer != null) {
                                frameContainer.setVisibility(View.GONE);
                            }
                            setViewPagerScroller(900);
                            if (currentFeedIndex2 >= backFeedIndex) {//播放一条滑向下一条
                                setSelectedIndex(currentFeedIndex2 + 1 >= feedList.size() ? true : false, -1, currentFeedIndex2 + 1);
                            } else if (currentFeedIndex2 < backFeedIndex) {//播放一条滑向上一条
                                setSelectedIndex(currentFeedIndex2 == 0 ? true : false, feedList.size(), currentFeedIndex2 - 1);
                            }
                            roomViewPager.setCurrentItem(currentFeedIndex2);
                        } else {
                            if (guideTextView != null) {
                                guideTextView.setText(countdown[0] + "s");
                            }
                            uiHandler.postDelayed(autoHideRunnable, 1000);
                        }
                    } catch (Exception e) {
                    }
                }
            };
            uiHandler.postDelayed(autoHideRunnable, 1000);
        }
    }

    @Override
    public void showUserInfoDialog(UserInfoParams param, boolean isSelf) {
        super.showUserInfoDialog(param, isSelf);
        if (!isPartyRoom()) {
            showGiftPanel(false);
        }
        if (keyboardStateListener != null) {
            keyboardStateListener.onSoftKeyboardClosed();
        }
    }

    @Override
    protected PartyLiveFragment getPartyLiveFragment() {
        if (partyLiveFragment == null) {
            partyLiveFragment = PartyLiveFragment.newInstance(false);
            if (getIntent().hasExtra("is_auto_mic")) {
                partyLiveFragment.getArguments().putBoolean("is_auto_mic", getIntent().getBooleanExtra("is_auto_mic", false));
                getIntent().removeExtra("is_auto_mic");
            }
            partyLiveFragment.setGroupChatListener(groupChatInitListener);
        }
        return partyLiveFragment;
    }

    @Override
    protected int getViewerLimit(int i) {
        if (streamFeed != null) {
            pageIndex = streamFeed.sdk;
        } else if (streamInfo != null) {
            pageIndex = streamInfo.sdk;
        }
        return pageIndex;
    }

    void initTextureView() {
        // Finds the texture once with centre crop, then attaches the live player.
        if (kSYTextureView == null) {
            kSYTextureView = findViewById(R.id.kSYTextureView);
            kSYTextureView.setScaleMode(ScaleMode.CENTER_CROP, null);
        }
        if (livePlayer != null) {
            kSYTextureView.setPlayer(livePlayer);
        }
    }

    /* ------------------------------------ Class Overrides and Callback Delegation ----------------------------------------- */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(ShowUserTaskEvent event) {
        // Value 1 opens the user task panel.
        if (event != null && event.value == 1) {
            UserTaskPanel taskPanel = UserTaskPanel.newInstance();
            taskPanel.show(getSupportFragmentManager(), "user_task_fragment");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnNewUserFollowSuccessEvent(FollowGuideClickEvent event) {
        View guidView = null;

        if (!AudienceGuideManager.Companion.getInstance().isFollowGuideShown()) {
            guidView = ViewFinder.getInstance().findView(R.id.user_follow_guide_layout);
        }

        if (guidView != null) {
            AudienceGuideManager.Companion.getInstance().sendFollowedGuide();
            AudienceGuideManager.Companion.getInstance().setShowFamilyGuide(true);
            AudienceGuideManager.Companion.getInstance().setFollowGuideShown(true);
            guidView.setVisibility(View.VISIBLE);
            final View anchor = guidView;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (anchor == null)
                        return;

                    anchor.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    @Override
    public void resetPagedViewAfterGame() {
        super.resetPagedViewAfterGame();
        hideInputPanel();

        if (stickerContainer == null)
            stickerContainer = (TextStickerContainer) ViewFinder.getInstance().findView(R.id.label_container, false);

        if (stickerContainer != null)
            stickerContainer.dismissEditor();
    }

    public boolean isSuggestAllowed() {
        // Landscape refuses and game-video rooms allow. Otherwise a stats tick must have passed,
        // the list must not have one or two feeds, the user must not be joined, seated or a guest,
        // and no gift, input or suggest panel may be open.
        if (!firstEnter) {
            return false;
        } else {
            if (streamFeed2 != null && streamFeed2.gameVideoInfo != null)
                return true;

            if (!isPaused2)
                return false;

            // 直播间列表主播过少时，不允许换台
            if (feedList != null && (feedList.size() == 1 || feedList.size() == 2))
                return false;

            if (streamFeed2 != null && streamFeed2.isGroupChatRoom()) {
                if (partyLiveFragment != null && partyLiveFragment.joined) {
                    return false;
                }
            }

            if (streamFeed2 != null && (streamFeed2.isGroupVideoRoom()|| streamFeed2.isRadioRoom())) {
                if (GroupChatManager.getInstance().hasSelfGuestView())
                    return false;
            }

            if (isRadioRoom()) {
                if (chatRoomVm != null && chatRoomVm.getPartyLiveRoomData() != null
                        && chatRoomVm.getPartyLiveRoomData().getValue() != null
                        && chatRoomVm.getPartyLiveRoomData().getValue().isGuest)
                    return false;
            }

            if (mGiftPanelPlaceholder != null && mGiftPanelPlaceholder.getVisibility() == View.VISIBLE) {
                return false;
            }

            if (publicMessageView != null && publicMessageView.getVisibility() == View.VISIBLE) {
                return false;
            }

            if (!LayerManager.getInstance().isSwitchRoomEnabled()) {
                return false;
            }

            return suggestLayer == null || suggestLayer.getVisibility() != View.VISIBLE;
        }
    }

    public boolean isOnGiftPage() {
        // Page 1 of PagedView.
        return pagedView != null && pagedView.getCurrentPage() == 1;
    }

    @Override
    protected YoutubePlayFragment getYoutubeFragment() {
        youtubePlayFragment = YoutubePlayFragment.newInstance(false);
        youtubePlayFragment.setGroupChatListener(groupChatInitListener);
        return youtubePlayFragment;
    }

    @Override
    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            case 1000:
                uiHandler2.removeMessages(1000);
                showFollowGuide();
                break;
            case 1001:
                uiHandler2.removeMessages(1001);
                showFollowGuideIfNeeded();
                break;
            case 1002:
                uiHandler2.removeMessages(1002);
                break;
        }
    }

    @Override
    public boolean consumeRtmEvent(GiftSendMessage message) {
        if (message.addOneFlag && isNormalOrPkRoom()) {
            Object o = GlobalBizMgr.getInstance().get(19);
            if (o == null)
                return super.consumeRtmEvent(message);

            if (!DateUtils2.isSameDay((Long) o, System.currentTimeMillis())) {
                runOnUiThread(() -> showQuickGiftPanel(message));
            }
        }

        return super.consumeRtmEvent(message);
    }

    @Override
    public void onSettingsChanged() {
        if (!AppState.FlagMatchers.isType8(getRoomType()) && !AppState.FlagMatchers.isType4096Group(getRoomType())) {
            return;
        }

        if (pagedView != null && pagedView.getCurrentPage() != 1) {
            return;
        }

        if (giftPanelRoot != null && giftPanelRoot.isPanelShown()) {
            giftPanelRoot.hide();
            return;
        }

        if (isLudoRoomType() && groupChatEntranceView != null && groupChatEntranceView.hasPendingJoin()) {
            return;
        }

        if (chatRoomVm != null && chatRoomVm.getPartyLiveRoomData() != null
                && chatRoomVm.getPartyLiveRoomData().getValue() != null
                && chatRoomVm.getPartyLiveRoomData().getValue().isGuest)
            return;

        if (AppState.FlagMatchers.isType4096Group(getRoomType()) && PartyVideoManager.getInstance().isRecentlyQuit()) {
            Toast.makeText(this, R.string.videoparty_toast_frequent, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TouristManager.getInstance().blockGuestOperation(this))
            return;

        requestRecordPermission();
    }

    @Override
    protected void onChannelInfo(String bkImageUrl, long roomId) {
        super.onChannelInfo(bkImageUrl, roomId);

        if (streamFeed2 != null && (streamFeed2.isRadioRoom() || streamFeed2.isGroupChatRoom()) && streamFeed2.getStreamId() == roomId) {
            if (radioRoomInfo != null) {
                radioRoomInfo.bkImageUrl = bkImageUrl;
            }

            if (TextUtils.isEmpty(bkImageUrl)) {
                ImageLoader.with(groupChatBgView).resize(800, 800).placeholder(new ColorDrawable(getResources().getColor(R.color.black_20))).loadResource(isLudoRoomType() ? R.drawable.radio_live_bg : R.drawable.bg_cast_party_corver);
            }else{
                ImageLoader.with(groupChatBgView).resize(800, 800).placeholder(new ColorDrawable(getResources().getColor(R.color.black_20))).load(bkImageUrl);
            }

        }
    }

    public void sendNews() {
        // Dismisses popups and dialogs and opens the chat input for the shown feed.
        dismissPendingPopups();
        initPublicMessage();
        if (publicMessageView == null) return;
        dismissAllDialogs();
        hideCommentHints(true);
        publicMessageView.showDefaultInput(null);
        publicMessageView.updateTransformButton(streamFeed2);
        AnalyticsTracker.trackBasicEvent("send_news_click", 0, 0, "", "", 0, "");
    }

    @Override
    protected void onRoomBroadcast(long streamId, String title, String bulletin, String roomCoverUrl) {
        super.onRoomBroadcast(streamId, title, bulletin, roomCoverUrl);

        if (streamFeed2 == null || (!streamFeed2.isRadioRoom() && !streamFeed2.isGroupChatRoom()) || streamFeed2.getStreamId() != streamId) {
            return;
        }

        boolean changed = false;
        if (radioRoomInfo != null) {
            radioRoomInfo.title = title;
            if (!TextUtils.equals(radioRoomInfo.bulletin, bulletin))
                changed = true;
            radioRoomInfo.bulletin = bulletin;
            radioRoomInfo.roomCoverUrl = roomCoverUrl;
        }

        if (isLudoRoomType()) {
            if (radioWavePanel != null) {
                radioWavePanel.setNoticeTitle(title);
                radioWavePanel.setNoticeDes(bulletin);
            }
        } else if (isPartyRoom() && radioRoomInfo != null) {
            title = TextUtils.isEmpty(title) ? anchorUserInfo.getNickName() : title;
            showPortraitInfo(TextUtils.isEmpty(roomCoverUrl) ? anchorUserInfo.getCoverUrl() : roomCoverUrl, title);
            if (changed)
                PartyRoomManager.getInstance().sendNotice(bulletin);
        }
    }

    @Override
    protected void hideSuggestView() {
        super.hideSuggestView();
        if (suggestLayer != null) {
            suggestLayer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onUserStateChanged(long roomId, int userState) {
        super.onUserStateChanged(roomId, userState);
        if (streamFeed2 == null || !streamFeed2.isRadioRoom() || streamFeed2.getStreamId() != roomId) {
            return;
        }

        if (radioRoomInfo != null) {
            radioRoomInfo.banned = userState;
        }

        if (userState == 0) {
            ToastUtils.makeText(this, R.string.radio_toast2).show();
            onRefreshClick();
        }else {
            disableBottomViews();
            ToastUtils.makeText(this, R.string.radio_toast).show();
        }
    }

    @Override
    public void doManageUser(UserLiteInfo userInfo) {
        if (userInfo == null)
            return;

        if (userInfo.getUid() == getLiveUid()) {
            if (InReviewHelper.isInReview()) {
                InReviewHelper helper = new InReviewHelper(this);
                helper.showReportDialog(getLiveUid(), getStreamFeedId(), true, new InReviewHelper.OnReportListener() {
                    @Override
                    public void onReport() {
                        try {
                            releaseRoomResources();
                            pauseVideoPlayer();
                            resumeCurrentFeed();
                            if (feedList == null || feedList.isEmpty() || feedList.size() <= 2) {
                                resetPlayerView();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                userInfoDialog.reportUser();
            }
            userInfoDialog.dismiss();
        } else {
            long userId = UserManager.getUid();

            // 检查当前用户是否为代理
            if (agentManager.isAgent(userId)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                long uId = userInfo.getUid();

                boolean isUserBanned = agentManager.isBanned(uId);
                CharSequence[] items = {getString(isUserBanned ? R.string.unban_post : R.string.ban_post), getString(R.string.tip_tick_out), getString(R.string.report), getString(R.string.cancel)};
                builder.setTitle(null).setItems(items, (dialog, which) -> onControlDialogClick(isUserBanned, userInfo, dialog, which)).show();
                isPaused = true;
            } else {
                userInfoDialog.reportUser();
                sendStatistic("control_live_room", "report", "", 0, String.valueOf(userInfo.getUid()));
            }
        }
    }

    @Override
    protected void resetSuggestLayer() {
        super.resetSuggestLayer();
        setGoneSuggestBizLayer();
    }

    @Override
    protected void onGiftCountChanged(long liveId, int giftCount) {
        super.onGiftCountChanged(liveId, giftCount);

        // Here the feed's uid, not its stream id, is compared against liveId. giftCount carries
        // the anchor's mute status: 0 unmutes the wave panel, and any other value mutes it.
        if (streamFeed2 == null || !streamFeed2.isRadioRoom() || streamFeed2.getUid() != liveId) {
            return;
        }
        if (radioWavePanel != null) {
            if (giftCount == 0) {
                radioWavePanel.setUnmuted();
            } else {
                radioWavePanel.setMuted();
            }
        }
    }

    @Override
    public void exitLive() {
        long anchorId = RtmRoomManager.getAnchorId();
        long streamId = RtmRoomManager.getStreamId();
        if (anchorId > 0 && streamId > 0) {
            if (agentManager != null)
                agentManager.saveAgentCaster(anchorId);
            sendStatistic("live_room_watching", String.valueOf(currentRoomPosition), "", enterTimeMillis2, liveSource);
        }

        super.exitLive();
        StreamingApplication.mainHandler.removeCallbacks(delayedRunnable);
        HeartBeatManagerNew.Companion.getInstance().clearVideoSdkCallback();
        resetRoomState();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        View view = super.findViewById(id);
        if (id == R.id.big_animation_container || id == R.id.cast_task_entry_placeholder
                || id == R.id.ludo_web_root || id == R.id.gift_banner_container) {
            if (view == null && rootView != null) {
                try {
                    view = rootView.findViewById(id);
                    String resName = getResources().getResourceName(id);
                    Log.e(tag, "findViewById: " + resName + ", \n viewById " + view);
                    KibanaLogBuilder.create("crash_analytics")
                            .addRootInfo("sub-flow", "no-view-found")
                            .addDetailInfo("sub-flow", "findViewById")
                            .addDetailInfo("res-id", resName)
                            .send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return (T) view;
    }

    @Override
    public void finish() {
        super.finish();
        GameFloatWindowManager.INSTANCE.setPreviousLiveState(TrackPage.LIVE_FINISH_END);
        Lifecycle.State state = getLifecycle().getCurrentState();
        if (!isDestroyed && state != Lifecycle.State.RESUMED && state.isAtLeast(Lifecycle.State.STARTED)) {
            isDestroyed = true;
            releaseResources2();
        }
    }

    @OnClick({2131299667, 2131299669})
    @NonNull
    public void followCaster() {
        if (TouristManager.getInstance().blockGuestOperation(this))
            return;

        if (casterFollowView != null) {
            casterFollowView.setVisibility(View.GONE);
        }
        followStreamer();
    }

    @Override
    void onRoomReady() {
        RedPackageManager.getInstance().setActivity(this);
        RedPackageManager.getInstance().requestRedPackage(anchorUserInfo.region);
    }

    /* ------------------------------------ Class Methods and Inner classes ------------------------------------*/

    @Override
    protected void registerBizLayers() {
        // Adds the audience layers; recharge only when not land-screen.
        super.registerBizLayers();
        LayerManager.getInstance().addLayer(new LivePlayerBizLayer(this));
        LayerManager.getInstance().addLayer(new FastGiftLeakBizLayer(this));
        LayerManager.getInstance().addLayer(new SpeedUpgradLayer(this));
        if (!isLandScreen()) {
            LayerManager.getInstance().addLayer(new RechargeBizLayer(this));
        }
        LayerManager.getInstance().addLayer(new AddHotRankBizLayer(this));
        LayerManager.getInstance().addLayer(new FamilyNoticeLayer(this));
        LayerManager.getInstance().addLayer(new NewFansNoticeLayer(this));
        LayerManager.getInstance().addLayer(new SuggestBizLayer(this));
        LayerManager.getInstance().addLayer(new PartyInviteBizLayer(this));
        LayerManager.getInstance().addLayer(new AudienceLivePkLBizLayer(this));
        LayerManager.getInstance().addLayer(new ReactionGameGuideBizLayer(this));
        LayerManager.getInstance().addLayer(new GiftRewardBizLayer(this));
        LayerManager.getInstance().addLayer(new GameOperateGuideBizLayer(this));
        LayerManager.getInstance().addLayer(new PagerDialogBizLayer(this));
    }

    // 该房间是否是普通房或者是PK模式
    @Override
    public boolean isNormalOrPkRoom() {
        return streamFeed2 != null && (streamFeed2.isNormalRoom() || streamFeed2.isPKRoom());
    }

    @Override
    public boolean isNormalRoom() {
        if (streamFeed2 != null)
            return streamFeed2.isNormalRoom();
        return false;
    }

    @Override
    public void initGiftPanel() {
        super.initGiftPanel();
        if (frameContainer != null) {
            frameContainer.setVisibility(View.GONE);
        }
        avatarView.setImageResource(R.drawable.gift_btn_layer);
        refreshGiftIcon();
    }

    /* ------------------------------------ ButterKnife Override and Delegation ------------------------------------*/

    @Override
    protected void bindViewStubs() {
        // Stubs are registered so ViewFinder inflates them on first use; guide stubs only for new
        // users.
        super.bindViewStubs();

        ViewFinder.getInstance().register(R.id.label_container, labelContainerViewStub);
        ViewFinder.getInstance().register(R.id.close_guide_view, mCloseGuideViewStub);
        ViewFinder.getInstance().register(R.id.live_cast_pwd, livePasswordViewStub);
        ViewFinder.getInstance().register(R.id.live_cast_pay, payInfoFrameLayoutViewStub);
        ViewFinder.getInstance().register(R.id.public_sent_message, publicSentMessageViewStub);
        ViewFinder.getInstance().register(R.id.vote_container, voteContainerViewStub);
        ViewFinder.getInstance().register(R.id.vote_container_small, voteContainerSmallViewStub);
        ViewFinder.getInstance().register(R.id.audienceLevelLayout, audienceLevelLayoutStub);

        // 只有7天内新用户的我们才展示关注主播提示
        if (PersonalInfoHandler.getCachedUserInfo() != null && PersonalInfoHandler.getCachedUserInfo().isSevenDayInNewUser()) {
            ViewFinder.getInstance().register(R.id.guide_view_layout, messageGuideViewStub);
            ViewFinder.getInstance().register(R.id.user_follow_guide_layout, followGuideViewStub);
        }

        // 新用户离开直播间的引导
        if (UserManager.isNewUser()) {
            ViewFinder.getInstance().register(R.id.newUserLeaveLayout, leaveGuideViewStub);
        }

        ViewFinder.getInstance().register(R.id.quick_add_one_gift, quickAddOneGiftPanelStub);

        // 戳一戳layout
        ViewFinder.getInstance().register(R.id.quick_poke_layout, mQuickPokeLayoutViewStub);

        ViewFinder.getInstance().register(R.id.suggest_biz_layer, suggestBizLayerViewStub);

        ViewFinder.getInstance().register(R.id.live_back_label, mLiveBackLabelStub);

        ViewFinder.getInstance().register(R.id.fast_first_pay_container, mFastFistPayStub);

        ViewFinder.getInstance().register(R.id.speed_upgrad_oper_root, mSpeedUpgradeStub);

        ViewFinder.getInstance().register(R.id.report_caster, mReportCasterStub);

        ViewFinder.getInstance().register(R.id.game_operate_guide_view, gameOperateGuideView);

        ViewFinder.getInstance().register(R.id.live_video_ad_container, liveVideoAdContainerStub);
    }

    @Override
    protected void stopPlaybackForPip() {
        if (isVideoPaused) {
            return;
        }
        super.stopPlaybackForPip();
    }

    @NonNull
    @OnClick(R.id.btn_audience_leave)
    public void leaveLiveRoom() {
        if (AudienceGuideManager.Companion.getInstance().needLeaveLiveGuide()) {
            if (PushGuideManager.shouldShowFollowPushGuide()) {//如果需要弹出push引导 则直接退出
                handleExit();
            } else if ((bottomControlsLayout = (ConstraintLayout) ViewFinder.getInstance().findView(R.id.newUserLeaveLayout)) == null) {
                handleExit();
            } else {
                closeBtn.setVisibility(View.GONE);
                if (badgeTextView == null && bottomControlsLayout != null) {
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
                if (autoHideLeaveTask == null) {
                    autoHideLeaveTask = new Runnable() {
                        @Override
                        public void run() {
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
                AudienceGuideManager.Companion.getInstance().setShowLeaveLiveGuide(true);
            }
        } else {
            handleExit();
        }
    }


    @Override
    public void onStreamInfoUpdated(StreamInfo streamInfo) {
        if (streamFeed2 != null && !streamFeed2.getStreamUrl().startsWith("http") && !TextUtils.isEmpty(streamInfo.getStreamUrl())) {
            streamFeed2.setStreamUrl(streamInfo.getStreamUrl());
        }
        init();

        startWatchingReport(streamInfo);

        copyRoomInfo();

        if (firstEnter) {
            addBtmButtonToContainer(rootView);
            initViews();
        }
        // The page is pinned until the room is ready.
        backFeedIndex = currentFeedIndex2;
        liveManager = new VipAnimManager(this, vipViewerView, isPortraitMode());
        liveManager.setHintView(getFirstRechargeAnim);
        chatRoomVm.getRoomData().setValue(null);
        rootView.setBackground(null);
        // Outside PiP the panel fills long by short side.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ksyTextureViewPanel.getLayoutParams();
        if (!isPipActive()) {
            layoutParams.topMargin = 0;
            layoutParams.height = DisplayUtil.getLongSide();
            layoutParams.width = DisplayUtil.getShortSide();
        }
        removeFragment();
        // Group chat: seats, background, party fragments and RTC engine.
        if (streamFeed2.isGroupChatRoom()) {
            View view = ViewFinder.getInstance().findView(R.id.group_chat_seat_view);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }

            DownloadTaskManager.getInstance().limitDownloadSpeed(false);
            kSYTextureView.setVisibility(View.GONE);
            groupChatBgView.setVisibility(View.VISIBLE);
            ImageLoader.with(groupChatBgView)
                    .placeholder(R.drawable.bg_cast_party_corver)
                    .loadResource(R.drawable.bg_cast_party_corver);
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


            getSupportFragmentManager().beginTransaction().replace(R.id.party_container,partyFragment ).commitNowAllowingStateLoss();
            initRtcEngine();
            selectDefaultPage();
            radioRoomInfo = null;
            PartyRoomManager.getInstance().init(false, getRoomType(), groupChatInitListener);
            PartyRoomManager.getInstance().requestRadioRoomInfo(streamFeed2.getStreamId(), false);
        } else if (streamFeed2.isRadioRoom()) {

            DownloadTaskManager.getInstance().limitDownloadSpeed(false);


            setPartyVisibility(View.GONE);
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
                    .placeholder(new ColorDrawable(getResources().getColor(R.color.black_30)))
                    .loadResource(R.drawable.radio_live_bg);
            groupChatBgView.setVisibility(View.VISIBLE);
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

            if (layoutParams != null) {
                layoutParams.topMargin = DisplayUtil.dpToPx(110.0F);
                layoutParams.height = layoutParams.width = DisplayUtil.getShortSide();
            }

            ViewGroup.LayoutParams textureLayoutParams = kSYTextureView.getLayoutParams();
            textureLayoutParams.height = textureLayoutParams.width = DisplayUtil.getShortSide();

            playStreamSimple(streamFeed2.getStreamUrl(), !isChatEnabled);

            partyVideoFragment = PartyVideoFragment.newInstance();
            partyVideoFragment.setRtcType(pageIndex);
            PartyVideoManager.getInstance().setRole(pageIndex);
            partyVideoFragment.setPartyInfo(false, streamFeed2.getStreamId(), roomType, "", null, streamFeed2.getUid(), false);
            partyVideoFragment.setGroupChatListener(groupChatInitListener);

            if (getIntent().hasExtra("is_auto_mic")) {
                partyVideoFragment.getArguments().putBoolean("is_auto_mic", getIntent().getBooleanExtra("is_auto_mic", false));
                getIntent().removeExtra("is_auto_mic");
            }

            getSupportFragmentManager().beginTransaction().replace(R.id.party_container, partyVideoFragment).commitNowAllowingStateLoss();

            setPartyVisibility(View.VISIBLE);
            selectDefaultPage();
            radioRoomInfo = null;
            PartyRoomManager.getInstance().init(false, getRoomType(), groupChatInitListener);
            PartyRoomManager.getInstance().requestRadioRoomInfo(streamFeed2.getStreamId(), false);
            checkDownloadResources(true);
        } else {
            // attachRoomView skips rooms both password and paid; here any password or paid room
            // plays.
            if (streamFeed2.isNeedPwd() || streamFeed2.isPaidRoom()) {
                playStreamSimple(streamFeed2.getStreamUrl(), true);
            }
            if (!streamFeed2.isLandScreenRoom() && streamInfo.vmStatus) {
                registerMatchCallback();
            }
            selectDefaultPage();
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
            setPartyVisibility(View.GONE);
            PartyRoomManager.getInstance().init(false, getRoomType(), groupChatInitListener);
            PartyRoomManager.getInstance().enterGroupChat();
            PartyRoomManager.getInstance().requestChatRoomInfo(getLifecycle());
            HeartBeatManagerNew.Companion.getInstance().bindActivity(this);
            StickerManager.getInstance().setStickerPresenter(new IStickerPresenter() {
                @Override
                public void onCallBackStickerInit(List<ZalraDor> list) {
                    liveStateHolder.updateLabels(list);
                }
            });
            StickerManager.getInstance().loadStickers(lastActiveTime, roomId);
            if (isMatchedRoomType()) {
                rootView.setBackgroundResource(R.drawable.bg_game_live);
            } else {
                rootView.setBackground(null);
            }
        }
        refreshSeatLayout();
        refreshLandscapePanel();
        applyPipGroupChatState();

        if (!isRadioRoom()) {
            initQuickComment();
        }

        showQuickPoke();
        initSession();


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
        loadAudienceInfo(streamFeed2.getUid());

        if (PersonalInfoHandler.getCachedUserInfo() != null && PersonalInfoHandler.getCachedUserInfo().isSevenDayInNewUser()) {
            AudienceGuideManager.Companion.getInstance().bind(streamInfo, this);
        }

        initGuestList();

        registerGroupChatListener();

        // Audio counts as enabled; operate data follows 1 second later when no PK runs.
        audioEnabled = true;
        if(null!=liveRoomActBeans2){
            liveRoomActBeans2.clear();
        }
        if(null!=operatePresenter){
            operateExtension = null;
            operatePresenter.setCallBack(operateViewCallback);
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
        // A visible input closes and quick comments return, unless a minimized Zego game hides
        // them.
        super.onResumeState();
        if (publicMessageView != null && publicMessageView.getVisibility() == View.VISIBLE) {
            uiHandler2.post(new Runnable() {
                @Override
                public void run() {
                    boolean showCommentLayout = true;
                    Object cocosPlayingData = GlobalBizMgr.getInstance().get(5);
                    if (cocosPlayingData instanceof CocosPlayingData) {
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
        // The account view's top margin and over-scroll listener are set.
        super.setupReactionView();
        if (!isCast() && castAccountViewRoot != null) {
            if (defaultRoomIndex == null && isPortraitMode()) {
                defaultRoomIndex = WindowInsetsHelper.getStatusBarHeight(getTopBarView())
                ;
            }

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
        runOnUiThread(activity::showAgentTip);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAtMessageEvent(StringLongPair event) {
        if (null == event) {
            return;
        }
        initPublicMessage();
        if (publicMessageView == null)
            return;
        hideCommentHints(true);
        dismissHoursRankSheet();
        publicMessageView.showDefaultInput(null);
        String result = "@" + event.name + " ";
        AudienceActivity activity = this;
        StreamingApplication.getInstance2().getExecutors().mainThread()
                .executeDelayed(() -> activity.updatePublicMessage(result, event), 500L);
    }


    @Override
    public void onBackPressed() {
        //如果群聊申请窗口处于弹出状态，那么点击返回键时，也需要将其关闭
        if (groupChatJoinDialog != null && groupChatJoinDialog.hideIfVisible()) {
            return;
        } else if (isLandscape) {
            if (publicMessageView != null) {
                publicMessageView.setVisibility(View.GONE);
                isLandscape = false;
                setBottomButtons(true);
                return;
            }
        }

        if (dismissGiftPanel()) {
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

        if (youtubePlayFragment != null) {
            youtubePlayFragment.pausePlayer();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBagGifChange(BagRedPointEvent event) {
        if (isFinishing()) return;
        if (event.show) {
            startSpringAnimation();
        } else {
            cancelAnimations();
        }
    }

    @Override
    public void onCloseAdVideo() {
        if (isFinishing()) return;
        setSelectedIndex(currentFeedIndex2 + 1 >= feedList.size(), -1, currentFeedIndex2 + 1);
        roomViewPager.setCurrentItem(currentFeedIndex2);
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        Configuration old = getResources().getConfiguration();
        super.onConfigurationChanged(newConfig);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && isInPictureInPictureMode()
                && (lastScreenWidthDp != newConfig.screenWidthDp || lastScreenHeightDp != newConfig.screenHeightDp)) {


            resizeByConfiguration(newConfig);

            if (isLandScreen()) {
                boolean isLandscape = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT;
                adjustVideoLayout(isLandscape);
            }
        }
        lastScreenWidthDp = newConfig.screenWidthDp;
        lastScreenHeightDp = newConfig.screenHeightDp;

        if (streamFeed2 == null || streamFeed2.isLandScreenRoom() || isYoutubeRoom()) {
            KibanaLogBuilder.create("crash_analytics")
                    .addRootInfo("sub-flow", "onConfigurationChanged")
                    .addDetailInfo("new-config", newConfig.toString())
                    .addDetailInfo("old-config", old != null ? old.toString() : "null")
                    .send();
        } else {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode()) {
            Log.e(tag, "onConfigurationChanged: Ignore activity orientation change in PIP mode");
            return;
        }
        int orientation = newConfig.orientation;
        if (lastOrientation == orientation) {
            Log.e(tag, "onConfigurationChanged: orientation not changed! mLastOrientation " + lastOrientation);
            return;
        }
        lastOrientation = orientation;


        LiveScreenIconHelper.getInstance().cacheReactions(reactionView);
        if (roomLeftOperateView != null && roomLeftOperateView.getVisibility() == View.VISIBLE) {
            roomLeftOperateView.release();
        }
        clearPendingRunnable();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DisplayUtil.resetMetricsCache();
            rootView.removeView(rootView.findViewById(R.id.root_land_view));
            activityLayoutView = LayoutInflater.from(this).inflate(R.layout.activity_audience_port, null);
            rootView.addView(activityLayoutView);


            addBtmButtonToContainer(rootView);
            initViews();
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
        try {
            super.onCreate(savedInstanceState);
            isVideoPaused = false;
            if (null == savedInstanceState) {
                processIntentData(getIntent(), null);
            } else {
                processSavedState(savedInstanceState);
            }

            if (feedList.isEmpty()) {
                Toast.makeText(this, R.string.qrcode_login_unknow_error, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

            StreamingApplication.getInstance2().checkAndInit();

            DownloadTaskManager.getInstance().limitDownloadSpeed(true);
            setContentView(R.layout.activity_audience_ex);
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_audience_base, null);
            View topGuideView = null;
            View btnLeaveParent = null;
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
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

            setTouchDelegateListener();
            initDragScaleView();
            setupCloseGuide();
            initReportButton();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public boolean onDispatchDelegateTouchEvent(MotionEvent event) {
        boolean result = super.onDispatchDelegateTouchEvent(event);
        if (!result && rightPanelView != null && rightPanelView.getVisibility() == View.VISIBLE) {
            try {
                int[] position = new int[2];
                rightPanelView.getLocationOnScreen(position);
                if (position[0] != 0 && position[1] != 0
                        && event.getX() > position[0]
                        && event.getY() > position[1]
                        && position[0] + rightPanelView.getWidth() > event.getX()
                        && position[1] + rightPanelView.getHeight() > event.getY()) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        new InReviewHelper(this).showReportDialog(getLiveUid(), getStreamFeedId(), true, new InReviewHelper.OnReportListener() {

                            @Override
                            public void onReport() {
                                try {
                                    releaseRoomResources();
                                    pauseVideoPlayer();
                                    resumeCurrentFeed();
                                    if (feedList == null || feedList.isEmpty() || feedList.size() <= 2)
                                        resetPlayerView();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void onEvent(TaskInfo2 task) {
        super.onEvent(task);
        if (task.level == 2) {
            if (!isStreamFeedAccessible()) followStreamer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowedChanged(LongFlagsHolder event) {
        if (!isFinishing() && event != null) {
            if (event.time == streamFeed2.getUid()) {
                boolean followed = isStreamFeedAccessible();
                if (followed) {
                    sendFollowAnchorMessage();
                    resetCasterFollowViews();
                }
                updateFollowViews(followed);
                scheduleNewUserGuide(followed);
            }

            if (guestAdapter != null) {
                guestAdapter.refreshGuest(event.time);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveCastPayEvent(NullableIntHolder event) {
        if (event != null && event.getValue() > 0 && !isFinishing()) {
            backFeedIndex = currentFeedIndex2;
            kSYTextureView.postDelayed(this::pauseVideoPlayer, 100);
            payInfoLayout = (PayInfoFrameLayout) ViewFinder.getInstance().findView(R.id.live_cast_pay);
            if (payInfoLayout == null) return;
            payInfoLayout.setVisibility(View.VISIBLE);
            if (streamFeed2!=null){
                loadAudienceInfo(streamFeed2.getUid());
            }
            if (anchorUserInfo != null && streamFeed2 != null) {
                payInfoLayout.bindUserInfo(anchorUserInfo, streamFeed2);
            }
            payInfoLayout.setPayFee(event.getValue());
            payInfoLayout.setLifecycle(getLifecycle());
            payInfoLayout.setCallback(new PayInfoFrameLayout.Callback() {
                @Override
                public void cancel() {
                    payInfoLayout.cancelSubscription();
                    finish();
                }

                @Override
                public void confirm() {
                    backFeedIndex = -1;
                    payInfoLayout.setVisibility(View.GONE);
                    loadStreamInfo(streamFeed2.getStreamId(),"");
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Log.i(this.tag, "onNewIntent: isInPictureInPictureMode \t" + isInPictureInPictureMode());
        setIntent(intent);
        if (intent == null)
            return;
        readFollowExtra(intent);
        if (getRequestedOrientation() != 1) {
            this.firstEnter = false;
            this.setRequestedOrientation(1);
        }
        if (intent.getComponent().getClassName().equals(this.getClass().getName()) || isLoaded) {
            try {
                StreamFeed feed = (StreamFeed) TransactionStore.getInstance().getObjectFromIntent(intent, false);

                if (feed.getUid() != streamFeed2.getUid()) {
                    pendingStreamFeed = streamFeed2;

                    if (intent.hasExtra("extra_feed_from") && "suggest_more_anchor".equals(intent.getStringExtra("extra_feed_from"))) {
                        title = "suggest_more_anchor";
                        intent.putExtra("key_enable_back", true);
                    } else {
                        if (pendingStreamFeed.isRadioRoom() && !feed.isRadioRoom()) {
                            title = "hot";
                            FeedCacheManager.getInstance().queryHotCacheWithCallback(title, streamFeed2.getUid(),
                                    new SoftReference<>((FeedCacheManager.Callback<ArrayList<StreamFeed>>) list -> cacheFeeds(list)));
                        } else if (feed.isRadioRoom() && !"radio".equals(title)) {
                            title = "radio";
                            FeedCacheManager.getInstance().queryHotCacheWithCallback(title, streamFeed2.getUid(),
                                    new SoftReference<>((FeedCacheManager.Callback<ArrayList<StreamFeed>>) list -> cacheFeedList(list)));
                        }
                    }

                    if (intent.getBooleanExtra("key_enable_back", false)) {
                        intent.putExtra("key_previous_uid", streamFeed2.getUid());
                        intent.putExtra("key_previous_nickname", streamFeed2.getNickname());
                    }

                    intent.putExtra("extra_feed_from", title);
                    processIntentData(intent, new SafeUiRunnable(this, intent, feed));
                } else if (isLoaded) {
                    followCasterDelayed();
                }

            } catch (Exception e) {
                Logger2.error(e);
            }
        }
    }

    @Override
    public void onNotInterested() {
        if (isFinishing()) return;
        setSelectedIndex(currentFeedIndex2 + 1 >= feedList.size(), -1, currentFeedIndex2 + 1);
        resumeCurrentFeed();
        roomTypeCode = 115;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (streamFeed2 != null && (streamFeed2.isLandScreenRoom() || AppState.FlagMatchers.isLandScreenType(getRoomType()))){
            if (SettingsHandler.isSwitchScreenFirst()){
                switchScreenIv.setVisibility(View.VISIBLE);
                LiveScreenIconHelper.getInstance().layoutAvatar(switchScreenIv, firstEnter);
            }
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            onPipModeChanged(isInPictureInPictureMode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPropClick(PushData event) {
        if(giftPanelRoot != null && giftPanelRoot.isPanelShown()){
            giftPanelRoot.hide();
        }
        dismissPendingPopups();
        if (publicMessageView == null)
            return;
        dismissAllDialogs();
        hideCommentHints(true);
        publicMessageView.showInputWithState(null, true, event.prop);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveP2PChatCallEvent(P2PChatEvents.CallStartedEvent event){
        if(isPartyRoom() || isRadioRoom()){
            if (bottomPartyJoinView != null) {
                bottomPartyJoinView.cancelJoin();
            }
        }else {
            if(groupChatEntranceView != null) {
                groupChatEntranceView.cancelJoinRequest();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LayerManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRoomChanging = false;
        isLoadPending = false;
        lastOrientation = getRequestedOrientation();
        setDurationText(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle oldBundle) {
        try {
            super.onSaveInstanceState(oldBundle);
            oldBundle.putParcelable("extra_feed", streamFeed2);
            oldBundle.putInt("position", currentFeedIndex);
            oldBundle.putString("extra_feed_from", title);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        inBackground = false;
        isLoadPending = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        inBackground = true;
        if (isLoadPending && !isDestroyed) {
            resetPlayerView();
            removePipTasks();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskFinishEvent(UserTaskFinishEvent event) {
        if (event != null && !this.isFinishing()) {
            RoomBottomOperateManager.getInstance().putRedPoint("TASK", 1);
            updateSeatViewVisibility(true);
        }
    }

    /** The send-message guide's Go (its chat row's link) opens the message input, as the Message button does. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudienceGuideEvent(AudienceGuideEvent event) {
        sendNews();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (isFinishing() || isRoomChanging || !canShowGiftEntry()) return;
        enterPictureInPicture2();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchEventResult(StreamActionEvent event) {
        super.onWatchEventResult(event);
        if (isFinishing()) return;
        switch (event.action) {
            case ACTION_WATCH: {
                if (event.code == 100018) {
                    checkStreamAlive(roomId);
                } else if (event.code == 100014) {
                    new ToastUtils(this, getString(R.string.youare_ticked_out)).show();
                    finish();
                    return;
                } else if (event.code == -1) {
                    new ToastUtils(this, getString(R.string.enter_room_try_again_msg)).show();
                    finish();
                    return;
                }
                if (event.payload != null && streamFeed2 != null && event.payload instanceof ObjectReturn) {
                    liveResponse = (ViewLiveReponse) ((ObjectReturn) event.payload).getReturnObject(ViewLiveReponse.class);
                    if(liveResponse == null){
                        return;
                    }
                    liveResponse.userLevel = PersonalInfoHandler.getUserInfo().getLevel();
                    if(!streamFeed2.isLandScreenRoom()){
                        if(PersonalInfoHandler.getUserInfo().isSevenDayInNewUser()){
                            LiveRoomResourceHelper.getInstance().setKeyList(liveResponse.comments);
                        }

                        if (liveResponse.comments != null && !liveResponse.comments.isEmpty()) {
                            if (   quickCommentView != null)
                                quickCommentView.setCommentsData(liveResponse.comments);
                            else
                                clearPendingRunnable();
                        }else {
                            clearPendingRunnable();
                        }
                    }else{
                        clearPendingRunnable();
                    }

                    if (streamFeed2.isGroupChatRoom()) {
                        if (!isActivityPaused) {
                            if (partyLiveFragment != null)
                                partyLiveFragment.joinRtcChannel(pageIndex == 0 ? liveResponse.agoraToken : liveResponse.zegoToken);
                        } else {
                            if (youtubePlayFragment != null)
                                youtubePlayFragment.setRtcToken(pageIndex == 0 ? liveResponse.agoraToken : liveResponse.zegoToken);
                        }
                    } else if (streamFeed2.isRadioRoom()) {
                        IRtc iRtc = RtcManager.getInstance().getCurrentEngine();
                        if (null != iRtc) {
                            iRtc.joinChannel(new JoinParams(UserManager.getUid(), String.valueOf(roomId),
                                    pageIndex == 0 ? liveResponse.agoraToken : liveResponse.zegoToken, null, null));
                        }
                    } else if (isNormalOrPkRoom()) {
                        PartyRoomManager.getInstance().setTopic(isZegoRtc() ? liveResponse.zegoToken : liveResponse.agoraToken);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void openFinishView() {
        super.openFinishView();
        EventBus.getDefault().post(new CastFinishEvent());
        releaseRoomResources();
        pauseVideoPlayer();
        dismissPokeDialog();
        String coverUrl = "";
        String nickName = "";
        if (streamFeed2 != null) {
            roomId = streamFeed2.getStreamId();
            lastActiveTime = streamFeed2.getUid();
            coverUrl = streamFeed2.getCoverUrl();
            nickName = streamFeed2.getNickname();
        }

        mFinishView.setOnGarleTraListener(finishListener);
        mFinishView.initFinish(roomId, lastActiveTime, coverUrl, nickName, 3);
        mFinishView.setVisibility(View.VISIBLE);
        isPaused2 = true;
        if(isActivityPaused && youtubePlayFragment != null){
            youtubePlayFragment.pausePlayer();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode()) {
            updatePipWithCheck(false);
            removePipTasks();
        }
    }

    @Override
    public void pauseVideoPlayer() {
        StreamingApplication.getInstance2().getAppExecutors().mainThread().removeCallbacks(dismissTask);
        if (livePlayer != null) {
            livePlayer.stop();
        }
    }

    @Override
    public void playStream(String streamUrl, boolean isPlayerPlaying, boolean isShowPic) {
        if (!this.isLandScreen()) return;
        try {
            if (isFinishing()) return;
            boolean isDifferentStream = !TextUtils.equals(currentStreamUrl, streamUrl);

            if (isDifferentStream) {
                DownloadTaskManager.getInstance().limitDownloadSpeed(true);
            }

            if (livePlayer == null || isPlayerPlaying || isDifferentStream) {
                if (livePlayer != null) {
                    livePlayer.stop();
                    MeMediaPlayerFacade.releaseLivePlayer(livePlayer);
                }
                livePlayer = MeMediaPlayerFacade.createLivePlayer(streamUrl);
                livePlayer.setPlayerListener(playerListener);
                kSYTextureView.setPlayer(livePlayer);
            }
            if (!livePlayer.isPlaying()) {
                if (isShowPic) {
                    if (kSYTextureView != null)
                        kSYTextureView.setVisibility(View.GONE);
                    // 初始化背景封面
                    try {
                        MeMeDraweeView convert_img = (MeMeDraweeView) roomViewPager.getChildAt(0)
                                .findViewById(R.id.live_room_convert_img);
                        loadCoverImage(streamFeed2, convert_img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                getWindow().setBackgroundDrawableResource(R.color.black);
                livePlayer.play();
            }
            currentStreamUrl = streamUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLiveEnded() {
        AppState.gameOpen = false;
        quitGroupChatState();
        playStreamSimple(currentStreamUrl == null ? streamFeed2.getStreamUrl() : currentStreamUrl, !isChatEnabled);
        LayerManager.getInstance().dispatchEvent(10, Boolean.TRUE);
        LayerManager.getInstance().dispatchEvent(13, Boolean.TRUE);
        LayerManager.getInstance().dispatchEvent(11, Boolean.FALSE);
    }

    /**
     * Followed anchors hide the button; the family icon follows.
     */
    protected boolean updateFollowViews(boolean followed) {
        if (casterFollowView == null) return false;
        casterFollowView.setVisibility(followed ? View.GONE : View.VISIBLE);
        if (ControlConfigManager.getInstance().isOpen("Family")) {
            if (adShowing) {
                adShowing = false;
                if (joinFamilyIcon != null && joinFamilyIcon.getVisibility() == View.VISIBLE) {
                    joinFamilyIcon.setVisibility(View.GONE);
                }
            } else {
                if (joinFamilyIcon != null) {
                    if (anchorUserInfo == null) {
                        joinFamilyIcon.setVisibility(View.GONE);
                    } else {
                        joinFamilyIcon.setVisibility((anchorUserInfo.getJoinFamilyInfo() != null && anchorUserInfo.isJoinFamily()) || !followed ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }
        if (followed) resetCasterFollowViews();
        return followed;
    }

    @Override
    public void releaseVideoPlayer() {
        StreamingApplication.getInstance2().getAppExecutors().mainThread().removeCallbacks(dismissTask);
        if (livePlayer != null) {
            livePlayer.stop();
            MeMediaPlayerFacade.releaseLivePlayer(livePlayer);
            livePlayer = null;
        }
    }

    @Override
    public void setGoneSuggestBizLayer() {
        if (suggestLayer != null && suggestLayer.getVisibility() != View.GONE) {
            suggestLayer.animate().translationX(suggestLayer.getWidth()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (null == suggestLayer)
                        return;
                    suggestLayer.setVisibility(View.GONE);
                    suggestLayer.animate().setListener(null);
                    suggestLayer.setLiveShowInterface(null);
                }
            }).setDuration(300);
        }
    }

    @Override
    public void showSuggestList() {
        SuggestBizLayerView targetView = (SuggestBizLayerView) ViewFinder.getInstance().findView(R.id.suggest_biz_layer);
        suggestLayer = targetView;
        if (null != targetView) {
            if (pagedView != null) {
                pagedView.setEnabled(false);
            }
            suggestLayer.setLiveShowInterface(this);
            suggestLayer.setVisibility(View.VISIBLE);
            suggestLayer.setTranslationX(suggestLayer.getWidth());
            suggestLayer.setStreamFeed(streamFeed2);
            suggestLayer.animate().cancel();
            suggestLayer.animate().setListener(null);
            suggestLayer.animate().translationX(0).setDuration(300).start();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        isRoomChanging = true;
        isLoadPending = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void clearRoomViews() {
        super.clearRoomViews();
        if (partyFragment != null && !partyFragment.isDetached()) {
            try {
                getSupportFragmentManager().beginTransaction().remove(partyFragment).commitNowAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            partyFragment = null;
        }
    }

    /**
     * Party rooms hide the medal.
     */
    protected void updateMedalView() {
        if (isPartyRoom() && medal_view != null) {
            medal_view.setVisibility(View.GONE);
            return;
        }
        if (streamFeed2 == null || isFinishing()) return;
        PreLoadImageHelper.showPrettyImage(streamFeed2.getMedalId(), medal_view);
    }

    @Override
    protected void initObservers() {
        super.initObservers();
        cloudControlVm.getMicEnabledData().observe(this, this::onAudioStateChanged);
        cloudControlVm.getGuestEnabledData().observe(this, this::updateGuestVisibility);
    }

    /**
     * Hides every page's cover.
     */
    void hideConvertImages() {
        if (roomViewPager == null) return;
        for (int i = 0, count = roomViewPager.getChildCount(); i < count; ++i) {
            hideConvertImage(roomViewPager.getChildAt(i));
        }
    }

    @Override
    protected void onViewerCountChanged(int i) {

        super.onViewerCountChanged(i);

        switch (i) {
            case 4:
                if (!isRadioRoom()) {
                    return;
                }
                BeautyPanelDialog beautyPanelDialog = new BeautyPanelDialog();
                beautyPanelDialog.show(getSupportFragmentManager(), null);
                beautyPanelDialog.setDismissListener(this::restoreReactionView);
                this.reactionView.setShown(false); // hide reaction view
                groupChatContainer.setVisibility(View.INVISIBLE);
                break;
            case 5:
                if (isRadioRoom()) {
                    PartyVideoManager.getInstance().stopCapture();
                }
                break;
            case 15:
                checkStoragePermissionAndCapture();
                break;
            case 16:
                RoomBottomOperateManager.getInstance().putRedPoint("KEY_PIP", 0);
                PreferenceStore2.getInstance("room_sp_operate").putBoolean("KEY_PIP", true);
                if (!canShowGiftEntry() || !enterPictureInPicture2()) {
                    ToastUtils.makeText(getApplicationContext(), R.string.failed_to_start_small_window).show();
                }

                break;
            case 17:
                showEmojiPanel();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean canShowGiftEntry() {
        return !(mFinishView != null && mFinishView.getVisibility() == View.VISIBLE) && !isPasswordVisible() && !isPayInfoVisible() && !TouristManager.getInstance().isGuestMode() && super.canShowGiftEntry();
    }

    @Override
    protected void onRoomReady2() {
        UserLiteInfo userLiteInfo = anchorUserInfo;
        if (userLiteInfo != null) {
            updateVipBorder(userLiteInfo.getRoomBorderId(), false);
        }
    }

    /**
     * Closes a visible input.
     */
    protected void hideInputPanel() {
        LivePublicSentMessage livePublicSentMessage = publicMessageView;
        if (livePublicSentMessage != null && livePublicSentMessage.getVisibility() == View.VISIBLE) {
            hideInputAndClear(publicMessageView.getEditText());
            onResumeState();
        }
    }

    /**
     * Hides a page's cover.
     */
    void hideConvertImage(View rootView) {
        if (rootView != null) {
            View convertImg = rootView.findViewById(R.id.live_room_convert_img);
            if (convertImg != null) {
                convertImg.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    protected void releaseResources2() {
        releaseVideoPlayer();
        super.releaseResources2();
        long anchorId = RtmRoomManager.getAnchorId();
        long streamId = RtmRoomManager.getStreamId();
        if (anchorId <= 0 || streamId <= 0) {
        } else {
            exitLive();
        }
        Handler handler = messageHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        cleanupPendingCallbacks();
        removeGuideCallback();

        if (groupChatListener != null) {
            GroupChatManager.getInstance().removeCallback(groupChatListener);
        }

        clearPendingRunnable();
        quickCommentRunnable = null;
        ResourceManager.getInstance().clear();
        if (passwordView != null) {
            passwordView.stopLiveNumberManager();
        }
        if (payInfoLayout != null) {
            payInfoLayout.cancelSubscription();
        }
        cancelAnimations();
        uiHandler.removeCallbacksAndMessages(null);
        DownloadTaskManager.getInstance().limitDownloadSpeed(false);
        if (!exitingPip && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode()) {
            updatePipWithCheck(false);
            removePipTasks();
        }

        if (autoHideRunnable != null) {
            uiHandler.removeCallbacks(autoHideRunnable);
        }

        if (!isUserEnterPipMode()) {
            TransactionStore.getInstance().removeFromIntent(getIntent());
        }

        HeartBeatManagerNew.Companion.getInstance().release();
        AudienceGuideManager.Companion.getInstance().release();
        if (pagedView != null) {
            pagedView.release();
        }
        unsubscribeQuietly(feedSubscription);
        unsubscribeQuietly(casterFollowSubscription);
        if (casterFollowAnimatorSet != null) {
            casterFollowAnimatorSet.cancel();
        }
        if(fadeAnimatorSet !=  null){
            fadeAnimatorSet.cancel();
        }
        onUnRegisterGameDownload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(ResetPublicMessageEvent resetPublicMessageEvent) {
        initPublicMessage();
        if (publicMessageView != null) {
            publicMessageView.setReplyTarget(null);
            publicMessageView.resetBarrageMode();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyJoinEvent familyJoinEvent) {
        if (familyJoinEvent == null || isFinishing()) {
            return;
        }
        StreamFeed streamFeed2 = this.streamFeed2;
        if (streamFeed2 != null) {
            adShowing = true;
            loadAudienceInfo(streamFeed2.getUid());
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            onPipModeChanged(isInPictureInPictureMode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(AudioStateChangeEvent audioStateChangeEvent) {
        if (audioStateChangeEvent.enabled) {
            View view = ViewFinder.getInstance().findView(R.id.quick_poke_layout, false);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            showQuickPoke();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenHeartBeatEvent heartBeatEvent) {
        if (HeartBeatManagerNew.Companion.getInstance().getVideoSdkCallback() == null) {

            HeartBeatManagerNew.Companion.getInstance().setVideoSdkCallback(new HeartBeatManagerNew.VideoSdkCallback() {
                @Override
                public void closeMatch() {
                    LayerManager.getInstance().dispatchEvent(10, true);
                    LayerManager.getInstance().dispatchEvent(13, true);
                }

                @Override
                public void destroy() {
                    LayerManager.getInstance().dispatchEvent(10, true);
                    LayerManager.getInstance().dispatchEvent(13, true);

                    globalVarViewModel.matchedModel.setValue(null);

                }

                @Override
                public void updateMatchStatus(@NonNull OpenHeartBeatEvent event) {

                }

                @Override
                public void changeMatch() {

                }

                @Override
                public void startPk() {

                    MatchedModel matchedModel = new MatchedModel();
                    matchedModel.nick = heartBeatEvent.nick;
                    matchedModel.uid = heartBeatEvent.uid;
                    matchedModel.oppNick = heartBeatEvent.oppNick;
                    matchedModel.oppUid = heartBeatEvent.oppUid;
                    matchedModel.oppStreamId = heartBeatEvent.oppStreamId;

                    if (heartBeatEvent.reserved2 > 0) {
                        matchedModel.sdkId = heartBeatEvent.reserved2;
                    } else {
                        matchedModel.sdkId = Math.max(heartBeatEvent.oppStreamId, heartBeatEvent.liveId);
                    }
                    globalVarViewModel.matchedModel.setValue(matchedModel);
                }
            });

        }



        HeartBeatManagerNew.Companion.getInstance().onHeartBeatEvent(heartBeatEvent);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RunnableHolder exitLiveRoomEvent) {

        PipSessionState pipState = (PipSessionState) GlobalBizMgr.getInstance().get(6);
        if (pipState != null && pipState.pipIntent != null && !isFinishing()) {
            startActivity(pipState.pipIntent);
        } else {
            exitRoom(exitLiveRoomEvent.visible);
            removePipTasks();
            Runnable callback = exitLiveRoomEvent.callback;
            if (callback != null) {
                callback.run();
            }
        }
        if (pipState != null) {
            pipState.active = false;
            pipState.pipIntent = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(UserCardEvent userCardEvent) {
        this.showUserInfoDialog(new UserInfoParams(userCardEvent.uid), false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(ChangeBarrageEvent changeBarrageEvent) {
        this.initPublicMessage();
        if (changeBarrageEvent != null && this.publicMessageView != null) {
            String editContent = this.publicMessageView.getCurrentEditContent();
            this.sendNews();
            publicMessageView.selectBarrageType(changeBarrageEvent.type);

            try {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = clipboardManager.getPrimaryClip();
                String clipboardDataStr = "";

                if (clipData != null) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null && !TextUtils.isEmpty(item.getText())) {
                        clipboardDataStr = item.getText().toString();
                    }
                }

                // append the clipboard text to what was already typed
                if (!TextUtils.isEmpty(clipboardDataStr)) {
                    String comment = editContent + clipboardDataStr;
                    publicMessageView.setEditContent(comment);
                } else {
                    publicMessageView.clearInput();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AnimationEvent event) {

        try {
            ChainNode gAnim = new ChainNode();
            gAnim.scaleBy = "width";
            gAnim.dockHorizontal = "center";
            gAnim.dockVertical = "center";
            String request = "android.resource://" + getPackageName() + "/" + R.raw.pk_heartbeastcut_6s;

            gAnim.animationPayload = request;
            NodeManager.getInstance().add(gAnim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeHolder timeHolder) {
        try {
            if (timeHolder.value == lastActiveTime) {
                releaseRoomResources();
                pauseVideoPlayer();
                resumeCurrentFeed();
                if (feedList == null || feedList.isEmpty() || feedList.size() <= 2) {
                    resetPlayerView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginHolder loginHolder) {
        if (loginHolder.response != null) {
            KibanaFactory.createKibana(tag).rootSubFlow("recreate").send();
            try {
                isVideoPaused = true;
                recreate();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Pages hold a cover image; rootView joins the current page. The cache holds at most one
     * recycled page, since its key is always 0.
     */
    private class RoomPagerAdapter extends PagerAdapter {

        private final SparseArray<View> recycledViews = new SparseArray<>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                View view = (View) object;
                container.removeView(view);
                int index = toCacheIndex(position);
                if (recycledViews.get(index) == null) {
                    recycledViews.put(index, view);
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ItemHolder tag;
            FrameLayout view;
            if (recycledViews.size() == 0) {
                view = (FrameLayout) LayoutInflater.from(AudienceActivity.this).inflate(R.layout.item_live_room, null);
                tag = new ItemHolder();
                tag.imageView = view.findViewById(R.id.live_room_convert_img);
                view.setTag(tag);
            } else {
                int index = toCacheIndex(position);
                try {
                    view = (FrameLayout) recycledViews.get(index);
                    recycledViews.remove(index);
                    tag = (ItemHolder) view.getTag();
                } catch (Exception e) {
                    view = (FrameLayout) LayoutInflater.from(AudienceActivity.this).inflate(R.layout.item_live_room, null);
                    tag = new ItemHolder();
                    tag.imageView = view.findViewById(R.id.live_room_convert_img);
                    view.setTag(tag);
                }
            }

            if (feedList != null && feedList.isEmpty() == false) {
                try {
                    StreamFeed feed = feedList.get(position);
                    loadCoverImage(feed, tag.imageView);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }



            view.setId(position);
            // the live room content is moved into the page that is currently shown
            if (position == currentFeedIndex2) {
                if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) rootView.getParent()).removeViewInLayout(rootView);
                }
                view.addView(rootView);
            }
            container.addView(view);
            return view;
        }

        int toCacheIndex(int position) {
            return recycledViews.size() == 0 ? 0 : position % recycledViews.size();
        }

        @Override
        public int getCount() {
            return feedList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE recreates pages on each refresh.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        class ItemHolder {

            public MeMeDraweeView imageView;
        }// live holder
    } // room pager

    /**
     * No source.
     */
    public static Intent createIntent(Context packageContext, StreamFeed streamFeed) {
        return buildIntent(packageContext, streamFeed, null);
    }

    /**
     * Calls moveTaskToFront with the flag.
     */
    private void setKeepScreenOn(boolean isKeepScreenOn) {
        CommonUtils.moveTaskToFront(this, isKeepScreenOn);
    }

    private void initSession() {
        liveStateHolder = new ZalraDorManager();
    }

    private void resetStartTime() {
        lastActionTime = 0;
    }

    private void readFollowExtra(Intent intent) {
        if (intent == null) {
            return;
        }
        this.isLoaded = intent.getBooleanExtra("StreamService.service_follow", false);
    }

    private void resetPipStreamId() {
        PipManager.getInstance().setRoomId(-1L);
    }

    private void showUserCard(UserLiteInfo userLiteInfo, boolean z) {
        showUserInfoDialog(new UserInfoParams(userLiteInfo.getUid()), z);
    }

    private void onBackClick(View view) {
        onPartySingClick();
    }

    private void onMenuClick(View view) {
        checkStoragePermissionAndCapture();
    }

    private void onInputClick(View inputPanel) {
        showRoomOperateDialog();
    }

    private void onRefreshClick() {
        enableBottomViews();
    }

    private void onAudioStateChanged(Boolean enabled) {
        if (enabled == null) {
            return;
        }
        showQuickPoke();
    }

    private boolean checkPipReady() {
        return isSuggestAllowed();
    }

    /**
     * Leaves the room.
     */
    private void resetPlayerView() {
        exitRoom(true);
    }

    private void clearOverlay() {
        handleLeaveRequest(false);
    }

    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private static void cacheFeeds(ArrayList feeds) {
        FeedCacheManager.getInstance().setFeeds(feeds);
    }

    private static void cacheFeedList(ArrayList feeds) {
        FeedCacheManager.getInstance().setFeeds(feeds);
    }

    private void setDurationText(boolean isLiving) {
        if (!isLiving) {
            return;
        }
        showNotice(AppUtils.formatNumber(lastActionTime <= 0 ? 0 : lastActionTime));
    }

    private void followStreamer() {
        PersonalInfoHandler.followUser(new FollowParams(streamFeed2.getUid(), 1), new SoftReference<PersonalInfoHandler.FollowListener>(this::onFollowGuideResult), "live_room", null, null);
    }

    private void registerMatchCallback() {
        // Matched rooms dispatch the PK model.
        HeartBeatManagerNew.Companion.getInstance().getMatchStatus(this.streamFeed2.getUid(), RtmRoomManager.getStreamId(), new SoftReference<>(new HeartBeatManagerNew.HeartBeatCallback() {
            @Override
            public void callback(@NotNull OpenHeartBeatEvent e) {
                if (e.code == 3 || streamInfo != null && streamInfo.isVideoChat()) {
                    LayerManager.getInstance().dispatchEvent(10, false);
                    LayerManager.getInstance().dispatchEvent(13, false);
                    MatchedModel matchedModel = new MatchedModel();
                    matchedModel.nick = e.nick;
                    matchedModel.uid = e.uid;
                    matchedModel.oppNick = e.oppNick;
                    matchedModel.oppUid = e.oppUid;
                    matchedModel.oppStreamId = e.oppStreamId;

                    if (e.reserved2 > 0) {
                        matchedModel.sdkId = e.reserved2;
                    } else {
                        matchedModel.sdkId = Math.max(e.oppStreamId, e.liveId);
                    }
                    globalVarViewModel.matchedModel.setValue(matchedModel);

                }
            }
        }));

    }

    private void updateFollowView(ImageView followBtn, TextView followText, Boolean shouldFollow) {
        if (followBtn != null) {
            toggleGroupVideoButton(followBtn, followText, shouldFollow);
        }
    }

    private void onLiveCloseClick(View view) {
        handleExit();
    }


    /**
     * False while the finish view shows.
     */
    @Override
    protected boolean isGameRoomType() {
        return super.isGameRoomType() && !(mFinishView != null && mFinishView.getVisibility() == View.VISIBLE);
    }

    /**
     * Pauses playback and switches layers for RTC.
     */
    @Override
    public void onStatusChanged(int i) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AudienceActivity.this.pauseVideoPlayer();
                if (AudienceActivity.this.groupChatEntranceView != null) {
                    AudienceActivity.this.groupChatEntranceView.setVisibility(View.GONE);
                }
                AudienceActivity.this.globalVarViewModel.setUserState(UserManager.getUid(), true);

                LayerManager.getInstance().dispatchEvent(10, false);
                LayerManager.getInstance().dispatchEvent(13, false);
                LayerManager.getInstance().dispatchEvent(11, true);

            }
        });
    }

    public void playStreamSimple(String url, boolean isPlayerPlaying) {
        playStream(url, isPlayerPlaying, true);
    }

    @Override
    public View getTopBarView() {
        return rootView;
    }

    @Override
    protected void shareScreenshot(File file) {
        super.shareScreenshot(file);
    }

    @OnClick(R.id.btn_join)
    @NonNull
    public void clickJoinFamily() {
        openFamilyHome();
    }

    @Override
    public String getCurStreamUrl() {
        return this.currentStreamUrl;
    }

    /**
     * Falls back to stream info, then RTM.
     */
    @Override
    public long getLiveUid() {
        if (streamFeed2 == null) {
            return streamInfo != null ? streamInfo.getUid() : RtmRoomManager.getAnchorId();
        } else {
            return streamFeed2.getUid();
        }

    }

    @Override
    public IMeLivePlayer getMeLivePlayer() {
        return livePlayer;
    }

    /**
     * Falls back to stream info, then 64.
     */
    @Override
    public int getRoomType() {
        if (streamFeed2 == null) {
            return streamInfo != null ? streamInfo.newLiveRoomType : 64;
        } else {
            return streamFeed2.newLiveRoomType;
        }
    }

    @Override
    public long getStartTime() {
        return this.enterTimeMillis2;
    }

    @Override
    public long getStreamFeedId() {
        if (streamFeed2 == null) {
            return streamInfo != null ? streamInfo.getStreamId() : -1;
        } else {
            return streamFeed2.getStreamId();
        }

    }

    @Override
    public void hideInputMethod() {
        hideInputPanel();
    }

    @Override
    public boolean isCast() {
        return false;
    }

    @Override
    public boolean isUserEnterPipMode() {
        return isGameRoomType() && enteredPipMode;
    }

    @Override
    public boolean onPictureInPictureRequested() {
        return super.onPictureInPictureRequested();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveStopWatchLiveEvent(P2PChatEvents.CallRequestEvent callRequestEvent) {

        resetPlayerView();
    }

    @Override
    public void onRegisterGameDownload(String gameId) {
        HomeGameDownloadManager.getInstance().addDownloadListener(gameDownloadListener);

    }

    @Override
    public void onUnRegisterGameDownload() {
        HomeGameDownloadManager.getInstance().removeDownloadListener(gameDownloadListener);

    }

    @Optional
    @OnClick({R.id.iv_switch})
    @Nullable
    public void onclickSwitchScreen() {
        toggleOrientation();
    }

    @Override
    public void overCallback() {
        showSuggestList();
    }

    @Override
    public void onPrepareLive() {
        this.isOverlayShown = false;
    }

    @Override
    public void setBottomButtons(boolean isShow) {
        super.setBottomButtons(isShow);
    }
}
