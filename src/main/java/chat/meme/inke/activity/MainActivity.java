/*
 * Runs the app's home screen: a bottom bar of four tabs whose fragments are created on first use
 * and swapped by hiding all and showing one in a single transaction, plus the live-start button
 * and its guide bubble. onCreate inflates the layout, opens the long-lived socket connection with
 * its listeners and schedules a batch of startup work about one second later. onResume reselects a
 * tab, refreshes unread, control and deep-link state, and re-runs reporting. Launch and new
 * intents (IM notifications, routed intents, tab shortcuts, links) pass through handleIntent and
 * become tab switches or chat openings. Starting a live stream is a chain: guest check, then the
 * profile-completion screen or a face-resource check, then the record permission, then
 * CastActivity. EventBus subscribers react to login, config, sign-in, tab and dialog events, and
 * onDestroy releases socket listeners, timers and shared managers.
 */
package chat.meme.inke.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.app_body_resource.BodyResourceManager;
import chat.meme.inke.bean.ShareModel;
import chat.meme.inke.bean.response.DailyActiveResponse;
import chat.meme.inke.bean.response.NewControlInfo;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.bind.BindPhoneDialog;
import chat.meme.inke.databinding.ActivityMainBinding;
import chat.meme.inke.day_signin.PelraFenDialog;
import chat.meme.inke.day_signin.PelraFenManager;
import chat.meme.inke.day_signin.services.OnPelraFenConfigListener;
import chat.meme.inke.down.DownResourceManager;
import chat.meme.inke.down.FaceUnityResDownloadDialog;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.fragment.FollowedFragment;
import chat.meme.inke.fragment.FragmentCommunication;
import chat.meme.inke.fragment.HotFeedNewFragment;
import chat.meme.inke.game.cocos_game.GameExtractHelper;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.active_pop.HomePopContract;
import chat.meme.inke.home.active_pop.HomePopPresenter;
import chat.meme.inke.home.active_pop.InvitationDialog;
import chat.meme.inke.home.active_pop.PopData;
import chat.meme.inke.home.concert.HomeConcertActivity;
import chat.meme.inke.home.game.HomeGameCallbackUtils;
import chat.meme.inke.home.game.HomeGamePresenter;
import chat.meme.inke.home.game.IHomeGamePresenter;
import chat.meme.inke.home.game.bean.NewHomeGameInfo;
import chat.meme.inke.home.main.MainFeedFragment;
import chat.meme.inke.home.main.OnMainFeedFragmentListener;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.im.floatwindow.GameFloatWindowManager;
import chat.meme.inke.im.messagelist.CustomerMessageList;
import chat.meme.inke.im.messagelist.MessageListFragment;
import chat.meme.inke.im.messagelist.PushPermissionChecker;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.language.MultiLanguageSettingDialog;
import chat.meme.inke.language.ReportState;
import chat.meme.inke.link.LinkManager;
import chat.meme.inke.live.user_task.UserTaskDialogFragment;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.manager.MainDialogManager;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.netty.GlobalNettyReceiver;
import chat.meme.inke.netty.NettyAuthListener;
import chat.meme.inke.netty.NettyMessageListener;
import chat.meme.inke.netty.NettySocketManager;
import chat.meme.inke.netty.NettyStatusListener;
import chat.meme.inke.netty.msg.DownLinkBase;
import chat.meme.inke.netty.msg.DownLinkDatagram;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.recharge.GameEventData;
import chat.meme.inke.operate_activity.recharge.GameLargeRechargeLinkData;
import chat.meme.inke.operate_activity.recharge.GameSmallRechargeLinkData;
import chat.meme.inke.p2pchat.P2PChatPush;
import chat.meme.inke.p2pchat.coupon.P2pCouponDialog;
import chat.meme.inke.p2pchat.coupon.RetrieveCouponHelper;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.firstcharge.RechargeManager;
import chat.meme.inke.pip.BackgroundDetectManager;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.pip.PipPanel;
import chat.meme.inke.profile.ProfileFragment;
import chat.meme.inke.push.PushNotifier;
import chat.meme.inke.push.PushReportBackgroundListener;
import chat.meme.inke.push.PushSamsungBean;
import chat.meme.inke.push.in_app.InAppGamePushProcessor;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.rtm.PushEventHandler;
import chat.meme.inke.rtm.RtmMessageDispatcher;
import chat.meme.inke.theme.skin.NavigationSkin;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.AppUpdateHelper;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CastPermissionDialog;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.UserSettingsHelper;
import chat.meme.inke.utils.analytics.Analytics;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.WindowInsetsHelper;
import chat.meme.inke.view.behavior.IBottomNavBar;
import chat.meme.inke.view.blurview.BlurAlgorithm;
import chat.meme.inke.view.dialog.ConfirmDialog;
import chat.meme.inke.view.window_inset.WindowInsetVM;
import chat.meme.inke.vip_anim.ExclusiveResourceManager;
import chat.meme.mediaplayer.MeMediaPlayerFacade;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;

import ui.animation.SignInAnimator;
import api.GiftCacheCleaner;
import api.GiftDownloadConfig;
import app.beauty.DeviceTierConfigurator;
import blur.RenderEffectBlur;
import blur.RenderScriptBlur;
import event.TabSwitchEvent;
import certification.CertificationHelper;
import config.DegradeConfig;
import deeplink.DeepLinkUtils;
import dialog.CancelDialogHelper;
import app.netty.dispatch.DownLinkHeader;
import app.netty.dispatch.NettyMessageDispatcher;
import app.netty.dispatch.NettyStatusListeners;
import app.util2.AsyncExecutor;
import app.util2.DeviceIdUtil;
import app.util2.DeviceUtil;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;
import app.download.DownloadManager2;
import app.download.FaceBundleCallbacks;
import events.BindPhoneEvent;
import events.ConcertEvent;
import events.ConfigEvent;
import events.DialogDispatchEvent;
import share.FinishEvent;
import app.model.GameEventHolder;
import app.model.GameInfoRefreshEvent;
import app.model.LoginHolder;
import events.MessageDoubleTapEvent;
import app.model.MomentHolder;
import events.FeedTabsRefreshedEvent;
import events.RecreateEvent;
import events.StartLiveEvent;
import event.SignInGoEvent;
import event.FlagHolder;
import app.model.UserInfoHolder;
import events.UserTaskFinishEvent;
import gift.GiftPoolManager;
import app.download3.HomeGameDownloadManager;
import json.ActionJsonParser;
import karaoke.download.KaraokeDownloader;
import logging.Logger2;
import logging.KibanaFactory;
import app.chat.GameMessageNotifier;
import message.UnreadMessageEvents;
import app.game.notification.TrackPage;
import callback.PermissionCallback;
import app.pip.util.PipDestroyHelper;
import pretty.PrettyPreloadManager;
import app.liveopen.router.LiveOpenRouter;
import rx.android.schedulers.AndroidSchedulers;
import scheme.SchemeRouter;
import signin.DaySignInCallbacks;
import signin.DaySignInStatusHolder;
import spring.SpringAnimator;
import spring.SpringListener;
import app.config.AppState;
import app.sync.SyncAdapter;
import app.timer.ActivityTimerManager;
import app.timer.FlexibleTimer;
import toast.ToastUtils;
import app.token.TokenManager;
import app.tourist.TouristManager;
import app.tracking.TrackingReporter;
import events.CastTriggerEvent;
import app.view3.ViewUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;

public class MainActivity extends BaseActivity implements IBottomNavBar, FragmentCommunication, PushPermissionChecker,
    OnMainFeedFragmentListener {

  /**
   * Set in onDestroy; the delayed startup task compares the current time with it and skips intent
   * tracking when a new instance starts within 5 seconds of the previous one's destruction.
   */
  private static long lastDestroyTime;
  /**
   * Static TrackPage ordinal of the visible tab; switchTab writes it and onResume passes it to
   * SettingsHandler.setUserWhere.
   */
  public static int currentPageIndex = TrackPage.HOME_PAGE.ordinal();
  private Subscription refreshSubscription;
  private MainFeedFragment mainFeedFragment;
  private FollowedFragment followedFragment;
  private ProfileFragment profileFragment;
  private RetrieveCouponHelper couponManager;
  private NettyStatusListener nettyStatusListener;
  private NettyStatusListener nettyHeartbeatListener;
  private NettyMessageListener nettyMessageListener;
  private GlobalNettyReceiver nettyReceiver;
  /**
   * Static, so it outlives recreation; setupNetty builds this handler and p2PChatPushListener and
   * adds both to RtmMessageDispatcher only while it is null, so they are added once per process,
   * and releaseNetty does not remove them.
   */
  private static PushEventHandler pushEventHandler;
  private static P2PChatPush.P2PChatPushListener2 p2PChatPushListener;
  /**
   * Id returned by joinGroupWithoutStreamerId in setupNetty; releaseNetty hands it back to
   * leaveGroup.
   */
  private String nettySessionId;
  private Fragment messageFragment;
  private Subscription guideDelaySubscription;

  AnimatorSet guideAnimatorSet;

  /**
   * Indexed directly by tab index (0 live, 1 follow, 2 message, 3 profile), so every index given
   * to switchTab must be 0 to 3.
   */
  @BindViews({
      R.id.button_live, R.id.button_follow, R.id.button_message, R.id.button_profile
  })
  public ImageView[] mBtns;
  @BindView(R.id.bottom_nav_bar)
  ViewGroup bottomNavBar;
  @BindView(R.id.tab_red_point)
  ImageView mRedPoint;
  @BindView(R.id.tab_follow_red_point)
  public View tab_follow_red_point;
  @BindView(R.id.tab_new_msg_red_point)
  ImageView mNewMsgRedPoint;
  @BindView(R.id.button_cast)
  SimpleDraweeView startCastBg;
  @BindView(R.id.button_cast_virtual)
  View startCastVirtual;
  @BindView(R.id.live_start_btn_guide_top_view)
  View startTopView;
  @BindView(R.id.main_root_view)
  ViewGroup rootView;

  /**
   * True from onResume until onPause; showInvitationPop only shows while it holds, and
   * showUserTaskDialogIfNeeded clears it early so no invitation appears over the task dialog.
   */
  private boolean resumed2 = false;
  /**
   * Stays -1 until the first switchTab; onResume treats any negative value as "no tab yet" and
   * selects tab 0.
   */
  public int currentTabIndex = -1;
  /**
   * Room type read by startCastActivity; tryStartLive and the "extra_cast" intent path overwrite
   * it before each start.
   */
  private int liveRoomType = 64;
  private boolean destroyed = false;
  /**
   * Set by TabSwitchEvent; 1 or 2 means the start needs camera as well as audio and uses
   * CastPermissionDialog, while startLiveWithType resets it to 0 (audio only).
   */
  private int castType = 0;
  private static final String SP_MAIN_LIVE_START_GUIDE_COUNT = "SP_MAIN_LIVE_START_GUIDE_COUNT";
  private static final String SP_MAIN_LIVE_START_GUIDE_TIME = "SP_MAIN_LIVE_START_GUIDE_TIME";
  private static final String SP_MAIN_LIVE_START_GUIDE_LAST_TIME = "SP_MAIN_LIVE_START_GUIDE_LAST_TIME";
  private static final String SP_USER_TASK_FINISH = "SP_USER_TASK_FINISH";
  private static final String SP_GAME_SMALL_RECHARGE_TODAY_CLOSE = "SP_GAME_SMALL_RECHARGE_TODAY_CLOSE";

  /**
   * Time of the previous message-tab tap while the red point shows; 0 until the first such tap.
   */
  private long lastNewMsgTapTime = 0;

  private boolean hasBeenResumed = false;

  private LegacyPermissionRequest permissionRequest = null;

  /**
   * Lets onControlFetchedEvent run the dialog queue and the delayed guide only on the first
   * control update of this instance.
   */
  private boolean firstControlFetch = true;
  private MultiLanguageSettingDialog languageDialog;
  private Boolean networkInfo = null;
  private WindowInsetVM windowInsetModel;

  /**
   * Error sink for the 2-second guide timer; a failed timer simply never shows the guide.
   */
  private static void ignoreError(Throwable it) {
  }

  private void onUnreadResult(Boolean hasNew) {
    setNewMsgRedPoint(hasNew);
  }

  private static void logError(Throwable t) {
    Logger2.error(t);
  }

  /**
   * Runs on the io scheduler through fetchUnreadCount and emits a single boolean for whether the
   * IM layer holds unread messages for this account type.
   */
  private static void emitUnreadState(rx.Subscriber<? super Boolean> emitter) {
    emitter.onNext(IMRequest.hasUnreadMessages(UserManager.isCustomerAccount()));
  }

  /**
   * Maps each tab's touch area to a tab index; the virtual cast view is bound here too but matches
   * no branch, so its click ends in the final else.
   */
  @OnClick({
      R.id.button_live_space_view,
      R.id.button_profile_space_view,
      R.id.button_message_space_view,
      R.id.button_moment_space_view,
      R.id.button_cast_virtual
  })
  public void onButtonClick(View view) {

    int tabIndex;

    int id = view.getId();
    if (R.id.button_moment_space_view == id) {
      tabIndex = 1;
    } else if (R.id.button_message_space_view == id) {
      // A message-tab tap is also fed to double-tap detection before the tab switch runs.
      onMessageTabDoubleTap();
      tabIndex = 2;
    } else if (R.id.button_live_space_view == id) {
      tabIndex = 0;
    } else if (R.id.button_profile_space_view == id) {
      tabIndex = 3;
    } else {
      return;
    }

    switchTab(tabIndex);
  }

  /**
   * Only customer accounts with the new-message dot visible count taps; two taps 500 ms or less
   * apart post MessageDoubleTapEvent, e.g. taps at 1000 and 1400 give 400 and post it, while a
   * next tap at 2100 gives 700 and does not. The stamp is updated on every tap, so three quick
   * taps post two events.
   */
  private void onMessageTabDoubleTap() {
    if (!UserManager.isCustomerAccount() || mNewMsgRedPoint.getVisibility() != View.VISIBLE) {
      return;
    }

    // 第一次按下
    if (lastNewMsgTapTime != 0) {
      long deltaTime = System.currentTimeMillis() - lastNewMsgTapTime;
      if (deltaTime <= 500) {
        // 双击了
        EventBus.getDefault().post(new MessageDoubleTapEvent());
      }
    }

    lastNewMsgTapTime = System.currentTimeMillis();
  }

  @OnClick(R.id.button_cast)
  public void onCastClicked() {
    // Tapping the cast button while the guide bubble is up counts as using it: the guide count
    // rises, the daily stamp is set and the bubble hides.
    if (startTopView.getVisibility() == View.VISIBLE) {
      recordLiveGuideShown(true);
    }
    // Starts with the last stored room type, 8 when none was stored.
    tryStartLive(SettingsHandler.getPrefs().getInt("pref_last_start_live_type", 8));
  }

  /**
   * Invisible-mode users get a toast and no stream. If a type-3 PiP window is showing, PipManager
   * is asked to dismiss it; when dismissIfAllowed returns true the start waits for onDestroyed,
   * otherwise it starts at once.
   */
  private void tryStartLive(int type) {
    // 隐身用户启直播弹窗
    if (NobilityUtil.isLevelOne(PersonalInfoHandler.getUserInfo().getInvisible())) {
      ToastUtils.makeText(this, R.string.noble_hidesetting_live2).show();
      return;
    }

    if (PipManager.getInstance().isShowing() && PipManager.getInstance().getType() == 3) {
      boolean dismiss = PipManager.getInstance().dismissIfAllowed(this, new PipPanel.OnDestroyInterceptCallback() {
        @Override public void onIntercepted() {
          // When the dismiss is intercepted the same callback is registered with PipDestroyHelper,
          // so a later destroy still continues the start.
          PipDestroyHelper.setDestroyInterceptCallback(this);
        }

        @Override public void onDestroyed() {
          startLiveWithType(type);
        }
      });
      if (dismiss) {
        return;
      }
    }
    startLiveWithType(type);
  }

  /**
   * Disables the virtual cast view so a second tap cannot start a second chain; the guest,
   * permission, download and cast-activity paths turn it back on. castType is reset to 0 so this
   * path asks for audio only.
   */
  private void startLiveWithType(int type) {
    AnalyticsTracker.trackBasicEvent("app_main_tab_click", 0, 0, "start_live", "", 0, "start_live");
    startCastVirtual.setClickable(false);
    liveRoomType = type;
    castType = 0;
    checkCastEntry();
  }

  private Runnable pendingChatRunnable;

  /**
   * Cancels any earlier pending runnable first, so when several notifications arrive only the
   * latest opens a chat. After 200 ms it switches to the message tab and opens the chat if the
   * session id is non-empty; the id must be numeric or Long.parseLong throws.
   */
  private void openChatDelayed(final String sessionID, final int userType) {
    if (pendingChatRunnable != null) {
      StreamingApplication.getInstance2().getExecutors().getMainHandler().removeCallbacks(pendingChatRunnable);
    }
    pendingChatRunnable = new Runnable() {
      @Override public void run() {
        if (isFinishing()) return;

        switchTab(2);
        if (!TextUtils.isEmpty(sessionID)) {
          ChatActivity.startChatWithModel(MainActivity.this, Long.parseLong(sessionID), userType, null);
        }
      }
    };
    StreamingApplication.getInstance2().getExecutors().getMainHandler().postDelayed(pendingChatRunnable, 200);
  }

  /**
   * Returns 1 only when "userType" is an Integer equal to 1; a Long 1, the string "1", a missing
   * key or a null map all give 0.
   */
  public int parseUserType(Map<String, Object> map) {
    if (map != null) {
      Object userType = map.get("userType");
      if (userType instanceof Integer && ((Integer) userType).intValue() == 1) {
        return (1);
      }
    }
    return (0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Result of the CompleteUserInfoActivity screen opened by checkCastEntry; only RESULT_OK
    // continues, first to the permission request if it is missing, else to the face-resource
    // check, and any other result drops the start.
    if (requestCode == 1002) {
      if (resultCode == RESULT_OK) {
        if (!hasRecordPermission()) {
          requestPermission();
          return;
        }
        releasePipAndVideo();
        startFaceDownload();
      }
    } else if (requestCode == 7004) {
      // Guest users whose account was not created today and who have not seen this tip today get
      // the login chooser; the stamp written first keeps it to once per day.
      if (TouristManager.getInstance().isGuestMode() &&
          !DateUtils2.isSameDay(PersonalInfoHandler.getUserInfo().ctime, System.currentTimeMillis()) &&
          !DateUtils2.isSameDay(
              PreferenceStore2.getInstance("sp_logout_not_clear").getLong("VOCAL_CONCERT_FIRST_TIP", 0),
              System.currentTimeMillis()
          )) {

        PreferenceStore2.getInstance("sp_logout_not_clear")
            .putLong("VOCAL_CONCERT_FIRST_TIP", System.currentTimeMillis());
        TouristManager.getInstance().showLoginChooser(this);
      }
    } else if (requestCode == 7006) {
      if (resultCode != RESULT_OK) {
        // Result of the update flow; a failure is logged locally and every result code is also
        // sent to the log service.
        Log.e(tag, "Update flow failed! Result code: " + resultCode);
      }
      KibanaFactory.createKibana("AppUpdate").rootSubFlow("onActivityResult").rootFlowMsg(resultCode+"").send();
    }
  }

  @Override
  public void onBackPressed() {
    // Back from any non-home tab returns to tab 0 instead of leaving. With a type-3 PiP showing,
    // the exit waits for the PiP destroy callback when the dismiss is accepted and exits at once
    // otherwise.
    if (mainFeedFragment != null && mainFeedFragment.isHidden()) {
      switchTab(0);
    } else if (PipManager.getInstance().isShowing() && PipManager.getInstance().getType() == 3) {
      boolean dismiss = PipManager.getInstance().dismissIfAllowed(this, new PipPanel.OnDestroyInterceptCallback() {
        @Override public void onIntercepted() {
          PipDestroyHelper.setDestroyInterceptCallback(this);
        }

        @Override public void onDestroyed() {
          exitActivity();
        }
      });
      if (!dismiss) {
        exitActivity();
      }
    } else {
      exitActivity();
    }
  }

  /**
   * PiP and video are released before leaving; if the super call throws, finish() still closes the
   * screen.
   */
  private void exitActivity() {
    try {
      releasePipAndVideo();
      super.onBackPressed();
    } catch (Exception e) {
      finish();
    }
  }

  /**
   * Two PiP managers are involved: the util one is closed with its event, and the home one is
   * dismissed only when showing.
   */
  private void releasePipAndVideo() {
    app.pip.util.PipManager.getInstance().closePipWithEvent();
    if (PipManager.getInstance().isShowing()) {
      PipManager.getInstance().dismiss();
    }
  }

  private static final String LAST_VIEW_SWITCHER_INDEX = "lastViewSwitcherIndex";

  /**
   * Flips the stored flag on every onCreate; with its default of true the first launch stores
   * false, the second true, and so on.
   */
  private void toggleSwitcherIndex() {
    boolean lastSwitcherIndex = PreferenceStore2.getInstance().getBoolean(LAST_VIEW_SWITCHER_INDEX, true);
    PreferenceStore2.getInstance().putBoolean(LAST_VIEW_SWITCHER_INDEX, !lastSwitcherIndex);
  }

  /**
   * Pixel height of the bottom bar, loaded in onCreate; null before that, which is why
   * onWindowFocusChanged checks it and why it is loaded before the insets listener is attached.
   */
  Integer bottomNavHeight;
  /**
   * Keeps window insets in the activity-scoped WindowInsetVM so fragments can read them, and grows
   * the blur background under the bottom bar by the bottom inset.
   */
  private WindowInsetsHelper.OnWindowInsetsListener windowInsetsListener = new WindowInsetsHelper.OnWindowInsetsListener() {
    @Override
    public void onTargetSize(int targetW, int targetH) {

    }

    @Override
    public void onOriginalInsets(Insets insets) {
      if (windowInsetModel == null) {
        // Created on first callback because the ViewModelProvider lookup needs the activity
        // already created.
        windowInsetModel = new ViewModelProvider(MainActivity.this).get(WindowInsetVM.class);
      }

      // Only changed insets trigger work, which avoids a relayout on every repeated dispatch.
      if (WindowInsetsHelper.isInsetsChanged(windowInsetModel.insets.getValue(), insets)) {
        windowInsetModel.insets.setValue(insets);

        ViewGroup.LayoutParams layoutParams = binding.backgroundBlurView.getLayoutParams();
        // Example: a bar of 168 px with a 48 px bottom inset gives a 216 px background, so the
        // blur reaches under the system navigation bar.
        layoutParams.height = bottomNavHeight + insets.bottom;
        binding.backgroundBlurView.setLayoutParams(layoutParams);
      }
    }
  };

  /**
   * At most once per calendar day the notification permission state is reported: the fifth value
   * is "0" when notifications are enabled and "1" when they are not, then the day stamp is stored.
   */
  private void reportPushState() {
    long lastTime = SettingsHandler.getPersistPrefs().getLong("IS_DAY_PUSH_TIME", 0);
    if (lastTime == 0 || !DateUtils2.isSameDay(lastTime, System.currentTimeMillis())) {
      boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
      Log.d(tag, "还没有开启通知权限=" + enabled);
      AnalyticsTracker.trackBasicEvent(
          "push_state_obtain",
          0,
          0,
          "0",
          enabled ? "0" : "1",
          0,
          ""
      );
      SettingsHandler.getPersistPrefs().edit().putLong("IS_DAY_PUSH_TIME", System.currentTimeMillis()).apply();
    }
  }

  /**
   * On a Philippine SIM the backend is asked once per user whether a language was reported; with
   * none (select 0) the language picker is shown. The fetched flag lets the Live tab show its
   * recall dialog.
   */
  private void checkLanguageReport() {
    // The key includes the uid so each account asks once; it is stored only on a successful
    // response, so a failed call is retried on a later start.
    final String fetchedKey = "language_report_fetched_" + UserManager.getUid();
    if (!NetworkUtils.isPhSim(this) || PreferenceStore2.getInstance().getBoolean(fetchedKey, false)) {
      return;
    }
    ConfigClient.getInstance().getLanguageReportState()
        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseSubscriber<ReportState>() {
          @Override public void onResponseSucceed(ReportState state) {
            PreferenceStore2.getInstance().putBoolean(fetchedKey, true);
            if (state != null && state.select == 0 && !isFinishing()) {
              languageDialog = new MultiLanguageSettingDialog();
              languageDialog.show(getSupportFragmentManager(), "language");
            }
          }
        });
  }

  /**
   * Branches are tried in a fixed order and most of the early ones return: adjust link, routed
   * LiveOpenRouter intent, "extra_cast", "extra_follow_page", then "openHomeTabIndex",
   * "extra_scheme" and last the IM notification payloads.
   */
  private void handleIntent(Intent intent) {
    if (intent == null) {
      return;
    }

    // Kept in a field because the sign-in dialog and onControlFetchedEvent check it too and stay
    // quiet when the screen was opened by an adjust link.
    pendingDataUrl = intent.getDataString();
    if (LinkManager.isAdjustLink(pendingDataUrl)) {
      handleAdjustLink(intent.getDataString());
      return;
    }
    if (intent.hasExtra(LiveOpenRouter.class.getName())) {
      Intent routedIntent = intent.getParcelableExtra(LiveOpenRouter.class.getName());
      // A nested intent is forwarded only when it targets this app, and its URI grant flags are
      // stripped first so the forwarded intent carries no URI permission grant.
      if (routedIntent != null && isOwnPackageIntent(routedIntent)) {
        routedIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        LiveOpenRouter.dispatchIntent(this, routedIntent);
        return;
      }
    }
    if (intent.hasExtra("extra_cast")
        && TextUtils.equals("cast", intent.getStringExtra("extra_cast"))) {
      // 开启直播
      startLiveWithType(intent.getIntExtra("live_room_type", 64));
      return;
    } else if (intent.hasExtra("extra_follow_page")
        && TextUtils.equals("follow", intent.getStringExtra("extra_follow_page"))) {
      // 不管现在在哪个 Tab，都切到关注 Tab
      switchTab(1);
      if (followedFragment != null) {
        // Returns the followed list to its first page whichever tab was showing before.
        followedFragment.resetToFirstPage();
      }
      // Removed from getIntent(); onNewIntent calls setIntent before handleIntent, so this is the
      // same intent being handled.
      getIntent().removeExtra("extra_follow_page");
      return;
    }

    if (intent.hasExtra("openHomeTabIndex")) {
      // "messageList" selects tab 2; every other known value selects tab 0 plus a sub-tab key for
      // MainFeedFragment; an unknown value leaves index at -1 and nothing switches.
      String tabIndex = intent.getStringExtra("openHomeTabIndex");

      int index = -1;
      String subIndex = "";

      if ("messageList".equalsIgnoreCase(tabIndex)) {
        index = 2;
      } else if ("AnswerTab".equalsIgnoreCase(tabIndex)) {
        index = 0;
        subIndex = "answer";
      } else if ("P2PList".equalsIgnoreCase(tabIndex)) {
        // The chat prompt appears only when "target_uid" equals the current user; OK opens a chat
        // with the "uid" extra when it is present. The tab still switches to the 1v1 sub-tab
        // whether or not the prompt shows.
        if (intent.hasExtra("p2p_nick_name") && intent.hasExtra("target_uid")) {
          long uid = intent.getLongExtra("target_uid", -1);
          if (uid == UserManager.getUid()) {
            String avatarHint = intent.getStringExtra("p2p_nick_name");
            new ConfirmDialog(this, false, getString(R.string.chat_go_msg, avatarHint), null,
                    getString(R.string.chat_go_msg_btn), getString(R.string.chat_go_msg_cancel), new ConfirmDialog.OnDialogClickListener() {
              @Override public void onOkClick() {
                long chatUid = -1;
                if (intent.hasExtra("uid")) {
                  chatUid = intent.getLongExtra("uid", -1);
                }
                if (chatUid != -1) {
                  ChatActivity.startChat(MainActivity.this, chatUid);
                }
              }

              @Override public void onCancelClick() {
                CancelDialogHelper.handleCancel(this);
              }
            }).show();
          }
        }
        index = 0;
        subIndex = "chat1v1";
      } else if ("GameList".equalsIgnoreCase(tabIndex)) {
        index = 0;
        subIndex = "game";
      } else if (TextUtils.equals("community", tabIndex)) {
        index = 0;
        subIndex = "community";
      } else if (TextUtils.equals("groupchatroom", tabIndex)) {
        index = 0;
        subIndex = "groupchatroom";
      } else if ("main_live".equalsIgnoreCase(tabIndex)) {
        index = 0;
        subIndex = "live";
      }


      // Needs StreamingApplication.mainHandler, which onCreate sets; selectTab runs in a try
      // because the feed fragment may not have built its sub-tabs yet.
      if (StreamingApplication.mainHandler != null && index != -1) {
        switchTab(index);
        try {
          if (mainFeedFragment != null) {
            mainFeedFragment.selectTab(subIndex);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    if (intent.hasExtra("extra_scheme")) {
      SchemeRouter.handleUrlOnMain(this, intent.getStringExtra("extra_scheme"));
      // Removed after routing so a later re-run of handleIntent, as onNaviNotification does, does
      // not route the scheme twice.
      intent.removeExtra("extra_scheme");
    }

    // IM notification extras are read from getIntent(); only the first message is used and only a
    // P2P session opens a chat, with the user type from its remote extension.
    if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
      ArrayList<IMMessage> messages = (ArrayList<IMMessage>) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
      if (messages == null || messages.isEmpty()) {
        return;
      }

      IMMessage msg = messages.get(0);
      if (msg != null && msg.getSessionType() == SessionTypeEnum.P2P) {
        openChatDelayed(msg.getFromAccount(), parseUserType(msg.getRemoteExtension()));
      }
    } else if (!TextUtils.isEmpty("com.netease.nim.EXTRA.NOTIFY_SESSION_CONTENT") && DeviceUtil.isSamsung()) {
      // A JSON list of session entries; the first entry's sessionId is opened and its sessionType
      // is passed as the user type.
      String imStr = getIntent().getStringExtra("com.netease.nim.EXTRA.NOTIFY_SESSION_CONTENT");
      if (!TextUtils.isEmpty(imStr)) {
        List<PushSamsungBean> list = JsonUtils.fromJsonType(imStr, new TypeToken<List<PushSamsungBean>>() {
        }.getType());
        if (list != null && list.size() > 0) {
          openChatDelayed(list.get(0).sessionId, list.get(0).sessionType);
        }
      }
    } else if (NIMClient.getService(MixPushService.class).isFCMIntent(getIntent())) {
      // The FCM payload must map "sessionID" and "sessionType" to strings, and sessionType must be
      // numeric for Integer.valueOf; a P2P type opens the chat with user type 0.
      String data = NIMClient.getService(MixPushService.class).parseFCMPayload(getIntent());
      if (TextUtils.isEmpty(data)) {
        return;
      }
      Map<String, Object> map = JsonUtils.fromJsonString(data, Map.class);
      String sessionID = (String) map.get("sessionID");
      String sessionType = (String) map.get("sessionType");

      if (!TextUtils.isEmpty(sessionID) && !TextUtils.isEmpty(sessionType)) {
        if (Integer.valueOf(sessionType) == SessionTypeEnum.P2P.getValue()) {
          openChatDelayed(sessionID, 0);
        }
      }
    }
  }

  /**
   * An explicit component must belong to this package and an explicit package must equal it; an
   * intent with neither set passes.
   */
  private boolean isOwnPackageIntent(Intent routedIntent) {
    ComponentName component = routedIntent.getComponent();
    if (component != null && !TextUtils.equals(component.getPackageName(), getPackageName())) {
      return false;
    }
    String targetPackage = routedIntent.getPackage();
    return targetPackage == null || TextUtils.equals(targetPackage, getPackageName());
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Checked before setIntent so a "restart" extra recreates the activity; the intent is then
    // still stored and handled.
    restartIfRequested(intent);
    setIntent(intent);
    handleIntent(intent);
  }

  private void restartIfRequested(Intent intent) {
    boolean needRestart = intent.getBooleanExtra("restart", false);
    if (needRestart) {
      recreate();
    }
  }

  /**
   * When finishing, resources are freed here and pausedFinishing stops onDestroy from freeing them
   * a second time.
   */
  @Override protected void onPause() {
    super.onPause();
    if (isFinishing()) {
      pausedFinishing = true;
      releaseResources();
    }
    resumed2 = false;
    SettingsHandler.setUserWhere(TrackPage.OTHER_PAGE.ordinal());
  }

  /**
   * Moving off the Live sub-tab calls tryShowLiveGuide with showFlag true and moving onto it with
   * false, so the bubble is shown when the user leaves Live and hidden when they return.
   */
  @Override public void onMainFeedTabChange(CharSequence lastTab, CharSequence currentTab) {
    if (isFinishing()) return;
    String liveTab = getString(R.string.ng_live);
    if (TextUtils.equals(lastTab, liveTab) && !TextUtils.equals(currentTab, liveTab)) {
      tryShowLiveGuide(true, true);
    } else if (!TextUtils.equals(lastTab, liveTab) && TextUtils.equals(currentTab, liveTab)) {
      tryShowLiveGuide(true, false);
    }
  }

  /**
   * Beyond the daily check, the BubbleGuide control must be open with a liveCount payload. The
   * bubble hides when liveCount exceeds 5, the shown count exceeds 3 or it was auto-dismissed
   * today. Quick mode shows or hides at once by showFlag; otherwise it shows after 2 seconds if
   * the home tab is visible. Example: liveCount 3.0, count 2, no stamp today, quick with showFlag
   * true shows it.
   */
  private void tryShowLiveGuide(boolean quick, boolean showFlag) {
    // 每天仅展示一次
    long lastLiveGuideTime = PreferenceStore2.getInstance().getLong(SP_MAIN_LIVE_START_GUIDE_TIME, 0);
    if (DateUtils2.isSameDay(lastLiveGuideTime, System.currentTimeMillis())) {
      return;
    }
    if (ControlConfigManager.getInstance().isOpen("BubbleGuide")) {
      Object liveCount = ControlConfigManager.getInstance().getPayloadValue("BubbleGuide", "liveCount");
      if (liveCount == null) {
        // 引导语数据没就绪
        return;
      }
      // The payload value must be a Double; any other type throws ClassCastException here.
      double currentCount = (Double) liveCount;

      int liveGuideShownCount = PreferenceStore2.getInstance().getInt(SP_MAIN_LIVE_START_GUIDE_COUNT);
      long liveGuideShownLastTime = PreferenceStore2.getInstance().getLong(SP_MAIN_LIVE_START_GUIDE_LAST_TIME);
      if (currentCount > 5.0
          || liveGuideShownCount > 3
          || DateUtils2.isSameDay(liveGuideShownLastTime, System.currentTimeMillis())) {
        // 不满足显示条件
        hideLiveGuide();
      } else {
        if (quick) {
          if (showFlag) {
            showLiveGuide();
          } else {
            hideLiveGuide();
          }
        } else {
          if (mainFeedFragment != null && !mainFeedFragment.isHidden()) {
            // Kept so hideLiveGuide and releaseResources can cancel the pending 2-second show.
            guideDelaySubscription = Observable.timer(2, TimeUnit.SECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((l) -> showLiveGuide(), MainActivity::ignoreError);
          } else {
            hideLiveGuide();
          }
        }
      }
    }
  }

  /**
   * Shown only while the live feed is scrolled to the top; the view starts at scale 0, grows
   * through the enter animation, then starts the spring bob, and a 10-second auto-dismiss is
   * scheduled.
   */
  private void showLiveGuide() {
    if (!isFinishing() && startTopView != null && mainFeedFragment != null && mainFeedFragment.isLiveTabScrolledTop()) {
      if (guideAnimatorSet == null) {
        guideAnimatorSet = new AnimatorSet();
      }
      startTopView.setScaleX(0f);
      startTopView.setScaleY(0f);
      SignInAnimator.startLiveAnim(startTopView, guideAnimatorSet, true, new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          MainActivity.this.animateGuideIn();
        }
      });
      startTopView.setVisibility(View.VISIBLE);
      scheduleAutoCast();
    }
  }

  /**
   * Counts one showing and stamps a day key: true (the user tapped cast) sets the key checked at
   * the top of tryShowLiveGuide, false (auto-dismiss) sets the key checked with the count.
   * Example: a count of 3 becomes 4, and 4 exceeds 3, so the bubble never shows again.
   */
  private void recordLiveGuideShown(boolean autoCast) {
    int liveGuideShownCount = PreferenceStore2.getInstance().getInt(SP_MAIN_LIVE_START_GUIDE_COUNT, 0);
    PreferenceStore2.getInstance().putInt(SP_MAIN_LIVE_START_GUIDE_COUNT, ++liveGuideShownCount);
    if (autoCast) {
      PreferenceStore2.getInstance().putLong(SP_MAIN_LIVE_START_GUIDE_TIME, System.currentTimeMillis());
    } else {
      PreferenceStore2.getInstance().putLong(SP_MAIN_LIVE_START_GUIDE_LAST_TIME, System.currentTimeMillis());
    }
    hideLiveGuide();
  }

  private Subscription autoCastSubscription;

  private static void ignoreOpenError(Throwable t) {
  }

  // 引导展示 10 秒后自动收起
  private void scheduleAutoCast() {
    // After 10 seconds the showing is recorded as an auto-dismiss, which also hides the bubble.
    autoCastSubscription = Observable.timer(10, TimeUnit.SECONDS)
        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((l) -> recordLiveGuideShown(false), MainActivity::ignoreOpenError);
  }

  /**
   * Both timers are cancelled even when the bubble is not showing, so a pending show cannot fire
   * after a hide. The exit animation sets GONE at its end and drops the spring so animateGuideIn
   * can build a new one.
   */
  private void hideLiveGuide() {
    if (!isFinishing() && startTopView != null) {
      unsubscribeQuietly(guideDelaySubscription);
      unsubscribeQuietly(autoCastSubscription);
      if (startTopView.getVisibility() != View.VISIBLE) {
        return;
      }

      SignInAnimator.startLiveAnim(startTopView, guideAnimatorSet, false, new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          startTopView.setVisibility(View.GONE);
          topViewSpring = null;
        }
      });
    }
  }

  private void unsubscribeQuietly(Subscription subscription) {
    if (subscription != null) {
      subscription.unsubscribe();
    }
  }

  /**
   * Sets the blur background to bar height plus the current navigation bar height, writing layout
   * params only when they differ so no extra layout pass is requested.
   */
  private void adjustBottomNavHeight() {
    int currrentHeight = binding.backgroundBlurView.getHeight();
    int navigationBarHeight = WindowInsetsHelper.getNavigationBarHeight(binding.getRoot());
    if (currrentHeight != bottomNavHeight + navigationBarHeight) {
      ViewGroup.LayoutParams layoutParams = binding.backgroundBlurView.getLayoutParams();
      layoutParams.height = navigationBarHeight + bottomNavHeight;
      binding.backgroundBlurView.setLayoutParams(layoutParams);
    }
  }

  /**
   * Empty or null code lists send nothing; a response with a non-zero errorCode or no data is
   * ignored, and each "Protection" entry gives GuardManager its enabled regions.
   */
  private void fetchControlInfo(String[] controls) {
    if (controls == null || controls.length == 0) {
      return;
    }
    NewControlInfo.NewControlInfoReq param = new NewControlInfo.NewControlInfoReq(controls);

    ConfigClient.getInstance()
        .getWindowConfigByCode(param)
        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new OldResponseSubscriber<NewControlInfo>() {
          @Override public void onResponseSucceed(NewControlInfo response) {
            super.onResponseSucceed(response);
            if (response == null || response.errorCode != 0 || response.data == null) {
              return;
            }
            for (NewControlInfo.ControlInfo info : response.data.values()) {
              if ("Protection".equals(info.code)) {
                GuardManager.setEnabledRegions(info.region);
              }
            }
          }
        });
  }

  @Override protected void onResume() {
    super.onResume();

    // Nothing runs without a logged-in uid, so none of the checks below fire before login.
    if (UserManager.getUid() <= 0) {
      return;
    }

    if (currentTabIndex < 0) {
      switchTab(0);
    }

    if (mainFeedFragment != null && !mainFeedFragment.isHidden()) {
      // Skipped on the first resume because the feed fragment was just added and has not been
      // paused yet.
      if (hasBeenResumed) {
        mainFeedFragment.onTabResumed();
      }
      if (mainFeedFragment.isLiveTabScrolledTop()) {
        FeedCacheManager.getInstance().requestRecommendAnchors();
      }
    }
    // Daily-active report, usage timers and unread count run on every resume; each has its own
    // once-only or completion check.
    reportDailyActive();
    reportUsageTimers();
    fetchUnreadCount();

    ControlConfigManager.getInstance().refreshControlInfo();

    fetchControlInfo(new String[] { "Protection" });

    resumed2 = true;
    hasBeenResumed = true;
    destroyed = false;

    if (DeepLinkUtils.getUserId() > 0) {
      DeepLinkUtils.requestUserInfo(this);
    } else if (!TextUtils.isEmpty(DeepLinkUtils.getSource())) {
      String prefix = DeepLinkUtils.getSource();
      if (prefix.startsWith("chika://splash?")) {
        int realStart = DeepLinkUtils.getSource().indexOf("?") + 1;
        if (DeepLinkUtils.getSource().length() > realStart) {
          String shortLink = DeepLinkUtils.getSource().substring(realStart);
          if (!TextUtils.isEmpty(shortLink)) {
            SchemeRouter.handleUrlOnMain(MainActivity.this, shortLink);
            DeepLinkUtils.reset();
          }
        }
      }
    } else {
      LinkManager.openPendingLinkDefault(this);
    }

    PersonalInfoHandler.fetchCertifyInfo();

    refreshRedPoint();

    SettingsHandler.setUserWhere(currentPageIndex);

    startLiveHelper();
  }

  private AppUpdateHelper liveShowHelper;

  /**
   * Creates the AppUpdateHelper once and runs its check only while the live feed is at the top.
   */
  private void startLiveHelper() {
    if (mainFeedFragment != null && mainFeedFragment.isLiveTabScrolledTop()) {
      if (liveShowHelper == null) {
        liveShowHelper = new AppUpdateHelper(this);
      }
      liveShowHelper.checkForUpdate();
    }
  }

  /**
   * Called once per instance: from onPause when finishing, otherwise from onDestroy. It cancels
   * the startup batch, both guide timers and a pending chat open.
   */
  private void releaseResources() {
    if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
      refreshSubscription.unsubscribe();
    }
    unsubscribeQuietly(guideDelaySubscription);
    unsubscribeQuietly(autoCastSubscription);
    if (pendingChatRunnable != null) {
      StreamingApplication.getInstance2().getExecutors().getMainHandler().removeCallbacks(pendingChatRunnable);
    }
    if (liveShowHelper != null) {
      liveShowHelper.stopListening();
    }
    if (startupSubscription != null && !startupSubscription.isUnsubscribed()) {
      startupSubscription.unsubscribe();
    }
  }

  private PelraFenDialog pelraFenDialog;

  // 是否在HotFeed中显示过礼包/签到弹窗
  @Deprecated private boolean pelraFenShown;

  @Override public void onFragmentResumeAndVisible(String tag) {
  }

  @Override public void onFragmentVisible(String tag) {
    checkHotFeedCoupon(tag);
  }

  private void checkHotFeedCoupon(String tag) {
    if ("HotFeed".equals(tag) && pelraFenShown) {
      showCouponDialog();
    }
  }


  @Override
  protected void onStop() {
    super.onStop();
    // Reports the body resource status each time the screen stops.
    BodyResourceManager.getInstance().reportStatus();
  }

  @Override protected void onDestroy() {
    // Animations are cancelled, destroyed is set so checkCastEntry no longer opens screens, and
    // the shared managers are reset. releaseNetty(true) lets the socket close when nothing else
    // uses it. The media player setup is wrapped because it may throw.
    super.onDestroy();

    if (reboundSpring != null) {
      reboundSpring.cancel();
    }

    if (guideAnimatorSet != null) {
      guideAnimatorSet.cancel();
    }

    if (topViewSpring != null) {
      topViewSpring.cancel();
    }

    destroyed = true;
    GameMessageNotifier.INSTANCE.setListening(false);
    AnalyticsTracker.flush();
    MainActivity.lastDestroyTime = System.currentTimeMillis();
    PelraFenManager.getInstance().reset();
    DownloadManager2.getInstance().clearCallbacks();
    GameExtractHelper.getInstance().release();
    GiftPoolManager.getInstance().resetDispatcher();
    BodyResourceManager.getInstance().reset();
    releaseNetty(true);
    KaraokeDownloader.getInstance().cancelFiles();
    try {
      MeMediaPlayerFacade.setUp();
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
    GiftDownloadConfig.getInstance().reset();
    RechargeManager.getInstance().cancelScheduledNotification();
    GameFloatWindowManager.INSTANCE.reset();
    if (pushReportListener != null) {
      BackgroundDetectManager.getInstance().removeListener(pushReportListener);
    }
    if (!pausedFinishing) {
      releaseResources();
    }
    if (inAppPushProcessor != null) {
      inAppPushProcessor.unregisterDownloadListener();
    }
  }

  /**
   * Logs the timer name and tracks the event key given by the caller.
   */
  private static void sendAdjustEvent(String event, String eventTokenKey) {
    Logger2.info("send out adjust event %s", event);
    Analytics.trackEvent(eventTokenKey);
  }

  /**
   * Given to PelraFenManager and MainDialogManager by SoftReference; this field keeps the listener
   * reachable for as long as the activity lives.
   */
  private OnPelraFenConfigListener pelraFenListener = new OnPelraFenConfigListener() {
    @Override public void showPelraFenDialog(DaySignInCallbacks.PelraFenShowInfo showInfo) {
      // No sign-in dialog when the screen was opened by an adjust link.
      if (LinkManager.isAdjustLink(pendingDataUrl)) {
        return;
      }
      if (!MainDialogManager.getOrCreate().shouldShowPelraFen()) {
        return;
      }
      // Set before the language-dialog check, so HotFeed still requests a coupon even when the
      // sign-in dialog is held back by the language picker.
      pelraFenShown = true;

      if (languageDialog != null && languageDialog.getDialog() != null && languageDialog.getDialog().isShowing()) {
        return;
      }
      pelraFenDialog = new PelraFenDialog(MainActivity.this, R.style.Theme_Dialog);
      pelraFenDialog.showDialog(showInfo, MainActivity.this, true);
    }

    @Override public void showUserLimitToast(long level) {

    }

    @SuppressLint("StringFormatInvalid") @Override public void showWishLimitToast(long wishValue) {
      ToastUtils.makeText(MainActivity.this, getString(R.string.check_in_toast, String.valueOf(wishValue)), Toast.LENGTH_SHORT)
          .show();
    }

    // With no status, the red point is refreshed and a coupon requested. An already signed-in
    // status goes straight to the coupon; otherwise a sign-in request is sent with this same
    // listener to receive the result.
    @Override public void doSignIn(DaySignInStatusHolder.PelraFenStatusInfo info, String source) {
      pelraFenShown = true;
      if (info == null) {
        refreshRedPoint();
        showCouponDialog();
        return;
      }

      if (info.redPointShown) {
        refreshRedPoint();
      }

      if (info.signedIn) {
        showCouponDialog();
      } else {
        PelraFenManager.getInstance().requestSignIn(new SoftReference<OnPelraFenConfigListener>(MainActivity.this.pelraFenListener));
      }
    }

    @Override public void showUserTaskDialog(TreeMap<String, Object> dialogMap) {
      if (dialogMap == null || dialogMap.isEmpty()) {
        return;
      }
      // A missing "url" becomes an empty string, and a non-String value would fail the cast.
      String url = dialogMap.get("url") != null ? (String) dialogMap.get("url") : "";

      UserTaskDialogFragment userTaskDialogFragment = new UserTaskDialogFragment();
      userTaskDialogFragment.setTaskData(dialogMap, url);
      userTaskDialogFragment.showDialog(MainActivity.this);
    }

    @Override public void showUserTaskDialogFragment() {
      showUserTaskDialogIfNeeded();
    }
  };

  private static final String invitation_pop_info = "home_pop_up_info";

  /**
   * Due when the per-uid stamp is not from today; only onDialogDispatch writes the stamp, so the
   * onCreate path can show the pop again until it is written.
   */
  private boolean isInvitationDue() {
    long lastStamp = PreferenceStore2.getInstance().getLong("invitation_pop_" + UserManager.getUid(), 0);
    return !DateUtils2.isSameDay(lastStamp, System.currentTimeMillis());
  }

  /**
   * The presenter follows the activity lifecycle; a result is shown only while resumed and, when
   * HotFeed exists, only while it is visible to the user.
   */
  private void showInvitationPop() {
    HomePopPresenter popPresenter = new HomePopPresenter(new HomePopContract.HomePopView() {
      @Override public void onBusinessSuccess(PopData popData) {
        if (popData != null && resumed2) {
          HotFeedNewFragment feedNewFragment = findHotFeedFragment();
          if (feedNewFragment != null && !feedNewFragment.getUserVisibleHint()) {
            // 首页不可见, 不拉起邀请弹窗
            return;
          }
          // The stored value is "<dayMillis>|id|id..."; e.g. "<today>|5" with new id 7 becomes
          // "<today>|5|7", while a first field from another day restarts it as "<now>|7".
          String ids = PreferenceStore2.getInstance().getString(invitation_pop_info);
          if (TextUtils.isEmpty(ids)) {
            ids = System.currentTimeMillis() + "|" + popData.getId();
          } else {
            List<String> idsList = Arrays.asList(ids.split("\\|"));
            if (idsList == null || idsList.isEmpty() || !DateUtils2.isSameDay(Long.parseLong(idsList.get(0)), System.currentTimeMillis())) {
              ids = System.currentTimeMillis() + "|" + popData.getId();
            } else {
              ids += "|" + popData.getId();
            }
          }
          PreferenceStore2.getInstance()
              .putString(invitation_pop_info, ids);
          InvitationDialog dialog = InvitationDialog.newInstance(popData);
          dialog.show(getSupportFragmentManager(), "invitation_dialog");
        }
      }

      @Override public void onBusinessFailed(String tip) {
      }

      @Override public Lifecycle getLifecycle() {
        return MainActivity.this.getLifecycle();
      }
    });
    popPresenter.loadPopData();
  }

  /**
   * Guest mode, a closed COINTASK control or a cleared showDialog flag all stop it. The flag is
   * disabled before showing so the dialog appears once per flag.
   */
  private void showUserTaskDialogIfNeeded() {
    if (isFinishing()) {
      return;
    }
    if (TouristManager.getInstance().isGuestMode()) {
      return;
    }
    if (!ControlConfigManager.getInstance().isOpen("COINTASK")){
      return;
    }
    if (!ControlConfigManager.getInstance().getBooleanFlag("COINTASK", "showDialog")){
      return;
    }
    ControlConfigManager.getInstance().disableFlag("COINTASK", "showDialog");
    UserTaskDialogFragment userTaskDialogFragment = new UserTaskDialogFragment();
    Object url  = ControlConfigManager.getInstance().getPayloadValue("COINTASK", "url");
    userTaskDialogFragment.setTaskData(ControlConfigManager.getInstance().getPayload("COINTASK"), url == null ? "" : (String)url);
    userTaskDialogFragment.showDialog(MainActivity.this);
    resumed2 = false;
  }

  /**
   * The coupon dialog waits while the sign-in dialog or its confirm step is showing; onNextStage
   * posts DialogDispatchEvent(300), which leads to the invitation pop in onDialogDispatch.
   */
  private P2pCouponDialog.OnCouponDialogCallback couponCallback =
      new P2pCouponDialog.OnCouponDialogCallback() {

        @Override public boolean isShowble() {
          return !(pelraFenDialog != null && (pelraFenDialog.isShowing() || pelraFenDialog.isConfirmShowing()));
        }

        @Override public void onNextStage() {
          EventBus.getDefault().post(new DialogDispatchEvent(300));
        }
      };

  private void showCouponDialog() {
    // Looked up twice; when no HotFeed fragment exists yet the coupon is still requested.
    if (findHotFeedFragment() != null && !findHotFeedFragment().getUserVisibleHint()) {
      // 首页不可见, 不拉起优惠券
      return;
    }
    // One helper per activity, reused for later requests.
    if (couponManager == null) {
      couponManager = new RetrieveCouponHelper(this);
    }
    couponManager.setCallback(couponCallback);
    couponManager.requestCoupon();
  }

  /**
   * Returns the first HotFeedNewFragment among the feed's child fragments, or null when the feed
   * is absent, has none, or the lookup throws.
   */
  public HotFeedNewFragment findHotFeedFragment() {
    try {
      if (mainFeedFragment != null) {
        List<Fragment> fragmentList = mainFeedFragment.getChildFragmentManager().getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
          for (Fragment fragment : fragmentList) {
            if (fragment instanceof HotFeedNewFragment) {
              return (HotFeedNewFragment) fragment;
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  // 根据SystemConfig中的Netty配置初始化长连接
  private void setupNetty() {
    SystemConfig systemConfig = SettingsHandler.getSystemConfig();
    LoginResponse loginResponse = SettingsHandler.getLoginResponse();
    // Needs the socket port in the system config, a login response and a non-zero uid, and is
    // skipped while link degrade is on; listeners are only built when all hold.
    if (systemConfig == null || systemConfig.configData == null ||
        systemConfig.configData.nettyPort == null ||
        loginResponse == null || UserManager.getUid() == 0) {
      return;
    }
    if (DegradeConfig.getInstance().isLinkDegraded()) {
      return;
    }

    // Only logs status, connection and exception callbacks to the log service.
    nettyStatusListener = new NettyStatusListener() {
      @Override
      public void onSocketStatus(int code, DownLinkBase downLinkBase) {
        Log.w(tag, "onSocketStatus: " + code);
        KibanaLogBuilder logBuilder = KibanaLogBuilder.create("netty");
        if (downLinkBase != null) {
          logBuilder.addDetailInfo("result-msg", downLinkBase.toString());
        }
        logBuilder.addDetailInfo("sub-flow","onSocketStatus").addDetailInfo("result-code",code).send();
      }

      @Override
      public void onSocketConnectionStatus(int code) {
        Log.w(tag, "onSocketConnectionStatus: " + code);
        KibanaLogBuilder.create("netty").addDetailInfo("sub-flow","onSocketConnectionStatus").addDetailInfo("result-code",code).send();
      }

      @Override
      public void onSocketException(Throwable throwable) {
        KibanaLogBuilder.create("netty").addDetailInfo("sub-flow","onSocketException").addExceptionInfo(throwable).send();
      }
    };
    nettyMessageListener = new NettyMessageListener() {
      @Override
      public void onReceiveMsg(DownLinkDatagram msg) {
        // The action field of the raw JSON body picks the handler; a body without one is dropped.
        String originJson = msg.getBodyString();
        String action = ActionJsonParser.extractAction(originJson);
        if (action == null) return;
        switch (action) {
          case "userPerTaskFinish":
            // The stored flag survives the event, so a screen opened later can still see the task
            // was finished.
            PreferenceStore2.getInstance().putBoolean(SP_USER_TASK_FINISH, true);
            EventBus.getDefault().post(new UserTaskFinishEvent());
            break;
          case "game_payment_action":
            PreferenceStore2 smallRechargeStore = PreferenceStore2.getInstance("sp_logout_not_clear");
            // Once the small-recharge offer is closed today, later offers are dropped until the
            // next day; the store is one that is not cleared on logout.
            long lastCloseTime = smallRechargeStore.getLong(SP_GAME_SMALL_RECHARGE_TODAY_CLOSE);
            if (DateUtils2.isSameDay(lastCloseTime, System.currentTimeMillis())) {
              return;
            }
            NettyMsgBody<GameSmallRechargeLinkData> nettyMsgBody = JsonUtils.fromJsonType(originJson,
                new TypeToken<NettyMsgBody<GameSmallRechargeLinkData>>() {
                }.getType());

            if (nettyMsgBody == null) {
              return;
            }
            GameSmallRechargeLinkData linkData = nettyMsgBody.getData();
            if (linkData == null) {
              return;
            }
            // The flag true marks the small-recharge payload and false the turntable payload
            // below.
            EventBus.getDefault().post(new GameEventHolder<>(true, linkData));

            break;
          case "game_turntable_action":
            NettyMsgBody<GameLargeRechargeLinkData> nettyMsgBody2 = JsonUtils.fromJsonType(originJson,
                new TypeToken<NettyMsgBody<GameLargeRechargeLinkData>>() {
                }.getType());

            if (nettyMsgBody2 == null) {
              return;
            }
            EventBus.getDefault().post(new GameEventHolder<>(false, (GameEventData) nettyMsgBody2.getData()));
            break;
          case "game_open_action":
            try {
              // Created on first use and kept so onDestroy can unregister its download listener.
              // The interceptor is replaced on each message: opening needs the feed resumed,
              // visible and on the Live tab, showing needs only visible and Live.
              if (inAppPushProcessor == null) {
                inAppPushProcessor = new InAppGamePushProcessor(MainActivity.this);
              }
              inAppPushProcessor.setInterceptor(new InAppGamePushProcessor.InAppGamePushInterceptor() {
                @Override public boolean enableOpenInAppPush() {
                  return mainFeedFragment != null && mainFeedFragment.isResumed() && !mainFeedFragment.isHidden() && mainFeedFragment.isLiveTabShowing();
                }

                @Override public boolean enableShowInAppPush() {
                  return mainFeedFragment != null && !mainFeedFragment.isHidden() && mainFeedFragment.isLiveTabShowing();
                }
              });
              inAppPushProcessor.handleInAppGamePush(originJson);
            } catch (Exception e) {
              e.printStackTrace();
            }
            break;
          default:
            break;
        }
      }
    };
    NettySocketManager.getInstance().addMessageListener(nettyMessageListener);
    NettySocketManager.getInstance().addStatusListener(nettyStatusListener);

    // Removing the previous heartbeat listener first keeps a re-setup after login from stacking
    // two of them.
    if (nettyHeartbeatListener != null) {
      NettySocketManager.getInstance().removeExtraStatusListener(nettyHeartbeatListener);
    }
    nettyHeartbeatListener = new NettyStatusListener() {

      // Per-listener time of the last clock calibration.
      private long lastReportTime;

      @Override public void onSocketConnectionStatus(int i) {
        NettyStatusListeners.notifyStatus(this, i);
      }

      @Override public void onSocketException(Throwable throwable) {
        NettyStatusListeners.notifyError(this, throwable);
      }

      @Override public void onSocketStatus(int i, DownLinkBase downLinkBase) {
        if (downLinkBase != null) {
          long now = System.currentTimeMillis();
          // 每分钟最多校准一次服务器时间差
          if (now - lastReportTime > 60000L) {
            lastReportTime = now;
            RtmRoomManager.setTimeOffset(downLinkBase.getSendTime() - now);
          }
        }
      }
    };
    NettySocketManager.getInstance().addExtraStatusListener(nettyHeartbeatListener);

    NettySocketManager.getInstance().setAuthListener(new NettyAuthListener() {
      @Override
      public String onReNewToken() {
        KibanaLogBuilder logBuilder = KibanaLogBuilder.create("netty");
        logBuilder.addDetailInfo("sub-flow","onReNewToken");
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        LoginResponse loginResponse = SettingsHandler.getLoginResponse();
        if (systemConfig == null || systemConfig.configData == null ||
            systemConfig.configData.nettyPort == null ||
            loginResponse == null || UserManager.getUid() == 0) {
          return null;
        } else {
          String token = loginResponse.getSessionToken();
          String tk = TextUtils.isEmpty(token) ? "unknown" : "present";
          logBuilder.addDetailInfo("tk", tk).send();
          return loginResponse.getSessionToken();
        }
      }

      @Override
      public void onKickedOut() {
        // A kick-out after finishing is ignored; otherwise it is posted to the UI thread because
        // the socket calls back on its own thread.
        if (MainActivity.this.isFinishing()) {
          return;
        }
        MainActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            UserManager.kickOut(MainActivity.this, true);
          }
        });
      }
    });
    SystemConfig.NettyPort nettyPort = systemConfig.configData.nettyPort;
    // Host, port and SSL come from the config, and the uid and session token identify the user.
    DownLinkHeader header = new DownLinkHeader(
        nettyPort.host, nettyPort.port, nettyPort.ssl,
        AppUtils.getZero(), 2036,
        UserManager.getUid(), loginResponse.getSessionToken());
    NettySocketManager.getInstance().initConfig(header);
    NettySocketManager.getInstance().addMessageListener(NettyMessageDispatcher.getInstance());
    // The returned id is kept for leaveGroup in releaseNetty.
    nettySessionId = NettySocketManager.getInstance().joinGroupWithoutStreamerId(0, 0, 1);

    if (pushEventHandler == null) {
      pushEventHandler = new PushEventHandler();
      p2PChatPushListener = new P2PChatPush.P2PChatPushListener2();

      RtmMessageDispatcher.getInstance().addListener(pushEventHandler);
      RtmMessageDispatcher.getInstance().addListener(p2PChatPushListener);
    }

    // Both the RTM dispatcher and the global receiver are added for any action with 1, so every
    // message reaches both.
    NettyMessageDispatcher.getInstance().addAnyActionReceiver(1, RtmMessageDispatcher.getInstance());

    nettyReceiver = new GlobalNettyReceiver();
    NettyMessageDispatcher.getInstance().addAnyActionReceiver(1, nettyReceiver);
  }

  /**
   * Undoes setupNetty's registrations. With restart true (onDestroy) the socket is released after
   * leaving the group if idle; false (login change) keeps the socket open for the new setup.
   */
  private void releaseNetty(final boolean restart) {
    NettySocketManager.getInstance().clearAuthListener();
    NettySocketManager.getInstance().removeStatusListener(nettyStatusListener);
    NettySocketManager.getInstance().removeExtraStatusListener(nettyHeartbeatListener);
    NettySocketManager.getInstance().removeMessageListener(nettyMessageListener);
    NettyMessageDispatcher.getInstance().removeReceiver(nettyReceiver);
    NettyMessageDispatcher.getInstance().removeReceiver(RtmMessageDispatcher.getInstance());
    NettySocketManager.getInstance().removeMessageListener(NettyMessageDispatcher.getInstance());
    NettySocketManager.getInstance().leaveGroup(nettySessionId, () -> {
      if (restart) {
        NettySocketManager.getInstance().releaseIfIdle();
      }
    });
  }

  private void reportDailyActive() {
    // Runs only with a session token and when not yet activated today; the subscription is tied to
    // ON_DESTROY.
    if (!TextUtils.isEmpty(UserManager.getSessionToken()) && !SettingsHandler.isActivatedToday()) {
      FpnnClient.dailyActive(this, LifecycleStage.ON_DESTROY, rx.schedulers.Schedulers.io(), null,
          new SimpleSubscriber<ObjectReturn<DailyActiveResponse>>(this, "dailyActive") {
            @Override public void onNext(ObjectReturn<DailyActiveResponse> result) {
              super.onNext(result);
              try {
                DailyActiveResponse response = result.getReturnObject(DailyActiveResponse.class);
                // Days since account creation are counted on date-only calendars, the create time
                // being in seconds; e.g. created 7 calendar days ago gives 7 and "d7_login". Other
                // day counts send nothing.
                long createUTCTime = response.getCreateUTCTime();
                if (createUTCTime > 0) {
                  Calendar now = DateUtils2.clearTime(Calendar.getInstance());
                  Calendar createInstance = Calendar.getInstance();
                  createInstance.setTimeInMillis(createUTCTime * 1000);
                  Calendar createTime = DateUtils2.clearTime(createInstance);

                  int days = (int) TimeUnit.MILLISECONDS.toDays(now.getTimeInMillis() - createTime.getTimeInMillis());

                  switch (days) {
                    case 1:
                      Analytics.trackEvent("d1_login");
                      break;
                    case 7:
                      Analytics.trackEvent("d7_login");
                      break;
                    case 14:
                      Analytics.trackEvent("d14_login");
                      break;
                    case 30:
                      Analytics.trackEvent("d30_login");
                      break;
                    case 60:
                      Analytics.trackEvent("d60_login");
                      break;
                    default:
                      break;
                  }
                }
              } catch (Exception e) {
              }

              // Saved after any response, so parse failures still count as today's activity and
              // the call is not repeated today.
              SettingsHandler.saveDailyActiveTime();
            }
          });
    }
  }

  private void reportUsageTimers() {
    trackUsageTimer("use_3_mins", "use_3min", 3, TimeUnit.MINUTES);
    trackUsageTimer("use_30_secs", "use_30s", 30, TimeUnit.SECONDS);
  }

  /**
   * The timer persists its progress, stops when the app goes to the background and is added only
   * if not completed earlier; on firing it sends the analytics key.
   */
  private void trackUsageTimer(String timerName, String analyticsEvent, long duration, TimeUnit timeUnit) {
    FlexibleTimer flexibleTimer = new FlexibleTimer(this, timerName, () -> sendAdjustEvent(timerName, analyticsEvent)).setDelayWithUnit(
        duration, timeUnit).enablePersistence(true).setStopEvent(ActivityTimerManager.LifecycleEvent.APP_BACKGROUND);
    if (!flexibleTimer.isCompleted()) {
      ActivityTimerManager.getInstance().addTimer(flexibleTimer);
    }
  }

  private Future<?> faceDownloadFuture;

  /**
   * All extras of the current intent are copied into the cast intent, the cast button is
   * re-enabled, and the cast extras are removed so handling the intent again does not restart a
   * stream.
   */
  private void startCastActivity() {
    releasePipAndVideo();
    Intent intent = CastActivity.createIntent(this, liveRoomType);
    // 心跳类型
    intent.putExtra("live_cast_heart_beat", castType);
    intent.putExtras(getIntent());
    startActivity(intent);
    startCastVirtual.setClickable(true);
    if (getIntent().hasExtra("extra_cast")) {
      getIntent().removeExtra("extra_cast");
      getIntent().removeExtra("live_room_type");
    }
  }

  private void showCastPermissionDialog() {
    CastPermissionDialog castPermissionDialog = new CastPermissionDialog(this, 1);
    castPermissionDialog.setPermissionGrant(this::startLiveFromPermission);
    castPermissionDialog.show();
  }

  private void startLiveFromPermission() {
    checkCastEntry();
  }

  /**
   * Without permission the request is made and the button re-enabled. Otherwise an earlier check
   * is cancelled and a new async check runs with a soft-referenced callback.
   */
  private void startFaceDownload() {
    if (!hasRecordPermission()) {
      requestPermission();
      startCastVirtual.setClickable(true);
      return;
    }

    DownResourceManager.getInstance().setFlags(true, true);
    AsyncExecutor.cancelFuture(faceDownloadFuture);
    faceDownloadFuture = DownResourceManager.getInstance().checkAsync(
        new SoftReference<>((DownResourceManager.CheckCallback) needDownload -> onResourceChecked(needDownload)));
  }

  private FaceUnityResDownloadDialog faceDownloadDialog;

  /**
   * The check may finish off the main thread, so the result moves to the UI thread.
   */
  private void onResourceChecked(boolean needDownload) {
    faceDownloadFuture = null;
    runOnUiThread(() -> handleCastResource(needDownload));
  }

  private void handleCastResource(boolean needDownload) {
    if (needDownload) {
      startCastVirtual.setClickable(true);
      // showNow throws after state has been saved, so the dialog is skipped then and the user can
      // tap again.
      if (getSupportFragmentManager().isStateSaved()) {
        return;
      }
      faceDownloadDialog = new FaceUnityResDownloadDialog();
      DownResourceManager.getInstance().reportSubFlow("MainActivity");
      faceDownloadDialog.setCallback(new FaceUnityResDownloadDialog.FaceBundleDownloadCallback() {
        @Override public void onDownloadSuccess() {
          // A finished download runs the whole check again, so the start continues only once
          // resources are present.
          startFaceDownload();
        }

        @Override public void onDownloadFailed() {
          FaceBundleCallbacks.addFaceBundleListener(this);
        }
      });
      faceDownloadDialog.showNow(getSupportFragmentManager(), "faceResDownload");
    } else {
      startCastActivity();
    }
  }

  /**
   * Guests get the login chooser. With upPhotoLive open the profile-completion screen returns
   * result 1002; otherwise the face-resource check runs. A destroyed activity opens nothing.
   */
  private void checkCastEntry() {
    if (TouristManager.getInstance().isGuestMode()) {
      TouristManager.getInstance().showLoginChooser(this);
      startCastVirtual.setClickable(true);
      return;
    }

    if (ControlConfigManager.getInstance().isOpen("upPhotoLive")) {
      if (destroyed) {
        return;
      }
      startActivityForResult(new Intent(MainActivity.this, CompleteUserInfoActivity.class), 1002);
      startCastVirtual.setClickable(true);
    } else {
      startFaceDownload();
    }

    // Reached on the non-guest paths; stops the game float window's pending dismiss.
    GameFloatWindowManager.INSTANCE.cancelWaitDismiss();
  }

  private boolean hasRecordPermission() {
    // Cast types 1 and 2 need camera and audio; all other types need only audio.
    if (castType == 1 || castType == 2) {
      return LegacyPermissionRequest.create().hasPermissions(this, "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
    }

    return LegacyPermissionRequest.create().hasPermissions(this, "android.permission.RECORD_AUDIO");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    try {
      // App init runs before super.onCreate; the whole body sits in a try and any exception goes
      // to Crashlytics.
      StreamingApplication.getInstance2().checkAndInit();
      super.onCreate(savedInstanceState);

      // Content draws behind the system bars, and the insets listener sizes the bottom background.
      WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

      binding = ActivityMainBinding.inflate(getLayoutInflater());
      setContentView(binding.getRoot());
      try {
        setupBlurView();
      } catch (Exception e) {
      }

      // Loaded before the insets listener is attached, because that listener adds this value to
      // the bottom inset.
      bottomNavHeight = DisplayUtil.getDimensionSize(getApplicationContext(), R.dimen.navigator_height);
      WindowInsetsHelper.applyInsetsListeners(binding.getRoot(), false, null, windowInsetsListener);
      ButterKnife.bind(this);
      PayManager.init(this);
      GameMessageNotifier.INSTANCE.setListening(true);

      toggleSwitcherIndex();

      AppState.audioMuted = false;

      // Set early so dialogs reached before handleIntent can already see an adjust link.
      pendingDataUrl = getIntent().getDataString();

      if (StreamingApplication.mainHandler == null) {
        StreamingApplication.mainHandler = new Handler();
      }

      homeGamePresenter = new HomeGamePresenter(getLifecycle());

      // Work delayed by 1000 ms and kept in startupSubscription so releaseResources can cancel it
      // if the screen closes first.
      startupSubscription = CommonUtils.scheduleDelayed(new SimpleSubscriber<Integer>(this) {
        @Override public void onNext(Integer integer) {
          super.onNext(integer);
          checkLanguageReport();
          startStreamService();
          long delta = System.currentTimeMillis() - MainActivity.lastDestroyTime;
          // A negative delta (clock moved back) or one over 5 s tracks the launch intent; e.g. 3 s
          // after the last destroy nothing is tracked.
          if (delta < 0 || delta > 5 * 1000) {
            AnalyticsTracker.trackIntent(getIntent());
          }
          if (UserSettingsHelper.getInstance().isCurrentUserEnabled()) {
            UserSettingsHelper.getInstance().setEnabled(true);
          }
          clearLoginFlags();

          if (!UserManager.isNewUser()) {
            SettingsHandler.getAndIncrementFansCount();
          }
          if (PreferenceStore2.getInstance().getInt("TEMP_BI_RECOMMEND_FLAG") > 0) {
            AnalyticsTracker.trackBasicEvent("newcomer_guide_home", 0, 0, "", "", 0, "");
            PreferenceStore2.getInstance().putInt("TEMP_BI_RECOMMEND_FLAG", -1);
          }

          AnalyticsTracker.trackBasicEvent(
              "new_ab_test",
              0,
              0,
              "",
              "2",
              0,
              ""
          );

          ExclusiveResourceManager.getInstance().preload();

          PrettyPreloadManager.getInstance().load();
          BodyResourceManager.getInstance().requestConfig();

          GiftCacheCleaner.getInstance().loadValidGiftIds();

          // The launch intent is handled here, inside the delayed batch.
          handleIntent(getIntent());
          RechargeManager.getInstance().scheduleRechargeReminder();
          reportPushState();
          if (AppUtils.isFeatureDisabled()) {
            CertificationHelper.requestCertification();
          }
          PushNotifier.scheduleHourlyAlarm(StreamingApplication.getInstance2());

          try {
            networkInfo = NetworkUtils.isSimReady(MainActivity.this);
          } catch (Exception e) {
          }

          loadHomeGame();

          long lastTime = PreferenceStore2.getInstance().getLong("SP_HOME_TRACK");
          if (!DateUtils2.isSameDay(lastTime, System.currentTimeMillis())) {
            if (NetworkUtils.isEnabled()) {
              TrackingReporter.INSTANCE.trackGameMall(1);
              PreferenceStore2.getInstance().putLong("SP_HOME_TRACK", System.currentTimeMillis());
            }
          }

          try {
            DeviceTierConfigurator.applyForDevice(getApplication());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }, 1000);

      if (isInvitationDue()) {
        showInvitationPop();
      }

      GiftPoolManager.getInstance().reset();

      // Not kept in a field; it is given the activity lifecycle and the nav buttons.
      NavigationSkin navigationSkin = new NavigationSkin((ViewStub) findViewById(R.id.home_nav_bg_stub), mBtns, startCastBg,
          getLifecycle());

      setupNetty();

      configMediaPlayer();

      FeedCacheManager.getInstance().requestRecommendAnchors();
      registerPushReport();

      // Sync accounts are prepared 1500 ms after creation.
      CommonUtils.scheduleDelayed(new SimpleSubscriber<Integer>(this) {
            @Override public void onNext(Integer integer) {
              super.onNext(integer);
              prepareSyncAccounts();
            }
          },
          1500);

      // On a pool thread: refreshes the token and loads slots 16 to 18 into GlobalBizMgr from
      // prefs only when empty, while slot 19 is always overwritten.
      StreamingApplication.executeOnThreadPool(new Runnable() {
        @Override public void run() {
          TokenManager.getInstance().refreshAgoraToken(0);
          if (GlobalBizMgr.getInstance().get(16) == null) {
            long mergeTs = PreferenceStore2.getInstance().getLong("last_merge_dialog_ts", 0);
            GlobalBizMgr.getInstance().put(16, mergeTs);
          }
          if (GlobalBizMgr.getInstance().get(17) == null) {
            long mergeTs = PreferenceStore2.getInstance().getLong("last_show_merge_dialog_ts", 0L);
            GlobalBizMgr.getInstance().put(17, mergeTs);
          }
          if (GlobalBizMgr.getInstance().get(18) == null) {
            long mergeTs = PreferenceStore2.getInstance().getLong("merge_dialog_period_config", 0L);
            GlobalBizMgr.getInstance().put(18, mergeTs);
          }
          try {
            long ts = PreferenceStore2.getInstance("sp_logout_not_clear").getLong("USER_SEND_GIFT_TIME");
            GlobalBizMgr.getInstance().put(19, ts);
          } catch (Exception e) {
          }
          GuardManager.getInstance().sendPreloadMessage();
        }
      });
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  /**
   * Sets a view callback that hands game info to HomeGameDownloadManager or reports failure, then
   * requests the data.
   */
  private void loadHomeGame() {
    if (homeGamePresenter != null) {
      homeGamePresenter = new HomeGamePresenter(getLifecycle());
    }

    gameViewCallBack = new IHomeGamePresenter.OnViewCallBack() {
      @Override public void onCallBackGameInfo(NewHomeGameInfo newHomeGameInfo) {
        HomeGameDownloadManager.getInstance().setGameInfo(newHomeGameInfo);
      }

      @Override public void onFailCallBack() {
        HomeGameCallbackUtils.notifyFail(this);
      }
    };
    homeGamePresenter.setOnViewCallBack(gameViewCallBack);

    homeGamePresenter.doGetGameData();
  }

  private void configMediaPlayer() {

    SystemConfig systemConfig = SettingsHandler.getSystemConfig();

    // An empty player config is passed when no system config is loaded.
    String ijkConfig = "";
    if (systemConfig != null) {
      ijkConfig = systemConfig.getIjkPlayerConfig();
    }
    int poolSize = AppUtils.getZero();

    MeMediaPlayerFacade.setDomain(LocaleHelper.getCountryCode());
    MeMediaPlayerFacade.setPoolSize(poolSize);
    String deviceId = String.valueOf(DeviceIdUtil.getDeviceId());
    MeMediaPlayerFacade.initialize(deviceId, Build.MODEL, Build.VERSION.SDK, "1.15.5",
        UserManager.getUid(), ijkConfig);
  }

  /**
   * The service type extra selects the stream service path inside LiveOpenRouter.
   */
  private void startStreamService() {
    Intent intent = new Intent();
    intent.putExtra("StreamService.service_type", 100002);
    LiveOpenRouter.dispatchIntent(this, intent);
  }

  private void requestPermission() {
    // Cast types 1 and 2 use CastPermissionDialog, whose grant callback re-enters checkCastEntry.
    if (castType == 1 || castType == 2) {
      showCastPermissionDialog();
      return;
    }

    // Audio request with code 1110: a denial shows the rationale, and a grant runs checkCastEntry
    // again so the start resumes.
    permissionRequest =
        LegacyPermissionRequest.create().setActivity(this).setRequestCode(1110).setPermissions(
            "android.permission.RECORD_AUDIO").setCallback(new PermissionCallback() {
          @Override
          public boolean onDenied(int requestCode, @NonNull List<String> permissions) {
            if (permissionRequest == null) {
              return true;
            }
            permissionRequest.showRationale(MainActivity.this, getString(R.string.audio_permission));
            return true;
          }

          @Override
          public void onGranted(int requestCode) {
            super.onGranted(requestCode);
            checkCastEntry();
          }
        });
    permissionRequest.retryRequest();
  }

  private SpringAnimator reboundSpring;
  private ActivityMainBinding binding;
  private IHomeGamePresenter homeGamePresenter;
  private IHomeGamePresenter.OnViewCallBack gameViewCallBack;
  private Subscription startupSubscription;
  private boolean pausedFinishing;

  /**
   * The blur view is clipped to its background's outline at full alpha and blurs the root content
   * with radius 10; window background clears each frame.
   */
  private void setupBlurView() {
    binding.backgroundBlurView.setClipToOutline(true);
    binding.backgroundBlurView.setOutlineProvider(new ViewOutlineProvider() {
      @Override
      public void getOutline(View view, Outline outline) {
        binding.backgroundBlurView.getBackground().getOutline(outline);
        outline.setAlpha(1.0f);
      }
    });

    final Drawable windowBackground = getWindow().getDecorView().getBackground();

    BlurAlgorithm algorithm = createBlurAlgorithm();
    float radius = 10f;

    binding.backgroundBlurView.setupWith(binding.getRoot(), algorithm)
        .setFrameClearDrawable(windowBackground)
        .setBlurRadius(radius);
  }

  /**
   * API 31 and above uses the RenderEffect blur; older releases use the RenderScript one.
   */
  @NonNull
  private BlurAlgorithm createBlurAlgorithm() {
    BlurAlgorithm algorithm;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      algorithm = new RenderEffectBlur();
    } else {
      algorithm = new RenderScriptBlur(this);
    }
    return algorithm;
  }

  private SpringAnimation topViewSpring;

  /**
   * Skipped while a spring is running. The damping ratio of 0 leaves the bob unsettled on its own;
   * onDestroy cancels it and hideLiveGuide drops the reference.
   */
  private void animateGuideIn() {
    if (topViewSpring != null && topViewSpring.isRunning()) {
     return;
    }

    if (startTopView == null) {
      return;
    }

    topViewSpring = new SpringAnimation(startTopView, DynamicAnimation.TRANSLATION_Y, -DisplayUtil.dpToPx(1.0f));
    topViewSpring.getSpring().setStiffness(150.0f);
    topViewSpring.getSpring().setDampingRatio(0.0f);
    topViewSpring.setStartVelocity(90.0f);
    topViewSpring.start();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      // Only after onCreate loaded the bar height and the root is attached; the size check then
      // waits for layout.
      if (binding != null && binding.getRoot().isAttachedToWindow() && bottomNavHeight != null) {
        ViewUtils.runWhenLaidOut(binding.backgroundBlurView, this::adjustBottomNavHeight);
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void openStartLive(StartLiveEvent event) {
    if (!isFinishing()) {
      // Posted to the handler so the start runs after the current event dispatch returns.
      uiHandler.post(() -> onOpenStartLive(event));
    }
  }

  private void onOpenStartLive(StartLiveEvent event) {
    tryStartLive(event.getValue());
  }

  /** The day's sign-in did not take (PelraFenManager.requestSignIn): the sign-in dialog is offered. */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSignInFlag(FlagHolder event) {
    // Reloads the sign-in config with source "auto_sign_in", going back through pelraFenListener.
    PelraFenManager.getInstance().loadSignInConfig(new SoftReference<OnPelraFenConfigListener>(pelraFenListener), "auto_sign_in");
  }

  @Override public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
    // Cancels a pending face-resource check so it cannot start casting after another screen was
    // opened.
    AsyncExecutor.cancelFuture(faceDownloadFuture);
    super.startActivityForResult(intent, requestCode, options);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPointIndexFragment(SignInGoEvent index) {
    int switchIndex = index.type;
    // Only indices 0 to 3 are accepted, matching mBtns.
    if (switchIndex < 0 || switchIndex >= 4) {
      return;
    }
    switchTab(switchIndex);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPointIndexFragment(GameInfoRefreshEvent event) {

    // Re-requests home game data with the current presenter.
    if (homeGamePresenter != null) {
      homeGamePresenter.doGetGameData();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onClickShare(MomentHolder holder) {
    // Shares only while the followed tab is visible; the share info travels as JSON.
    if (followedFragment != null && followedFragment.isVisible()) {
      Logger2.debug("onClickShare:" + holder.moment);
      UserMoment data = holder.moment;
      if (data == null) {
        return;
      }

      ShareModel shareModel = data.getShareInfo();

      Intent intent = new Intent();
      intent.setClass(this, ShareActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("data", JsonUtils.toJson(shareModel));
      intent.putExtra("from", 1001);
      intent.putExtra("biShareClickEvent", "photo_share");
      intent.putExtra("biShareSuccessEvent", "photo_share");

      startActivity(intent);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void bindPhoneState(BindPhoneEvent event) {
    // The sign-in dialog's confirm button follows the phone-bound state; the bind-phone dialog
    // shows only when no sign-in dialog is showing.
    if (pelraFenDialog != null) {
      pelraFenDialog.setConfirmEnabled(event.isBound());
    }
    if (!event.isBound()) {
      if (pelraFenDialog == null || !pelraFenDialog.isShowing()) {
        BindPhoneDialog.newInstance().showIfNeeded(this);
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(TabSwitchEvent event) {
    if (event != null) {
      // Uses the event's cast type, then either requests permission or starts; unlike
      // startLiveWithType it keeps the current room type and does not disable the cast view.
      castType = event.castType;

      if (!hasRecordPermission()) {
        requestPermission();
        return;
      }
      releasePipAndVideo();
      checkCastEntry();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(CastTriggerEvent event) {
    onCastClicked();
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(LoginHolder event) {
    // Only a login with a response rebuilds the socket listeners with the new credentials; the
    // socket itself is kept because restart is false.
    if (event.response != null) {
      try {
        releaseNetty(false);
        setupNetty();
      } catch (Exception e) {
      }
      TokenManager.getInstance().reset();
      TokenManager.getInstance().refreshAgoraToken(0);
      ControlConfigManager.getInstance().refreshControlInfo();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(RecreateEvent event) {
    try {
      // Recreate is wrapped so a failure is only printed.
      recreate();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onFinish(FinishEvent event) {
    if (!isFinishing()) {
      refreshRedPoint();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onControlFetchedEvent(ControlConfigManager.ControlUpdatedEvent event) {
    // Launches by adjust link ignore control updates entirely, including the ChatRisk copy.
    if (LinkManager.isAdjustLink(pendingDataUrl)) {
      return;
    }
    PreferenceStore2.getInstance().putBoolean("ChatRisk", ControlConfigManager.getInstance().isOpen("ChatRisk"));
    // Only the first update of this instance runs the dialog queue and the 2-second guide path.
    if (firstControlFetch) {
      firstControlFetch = false;
      MainDialogManager.getOrCreate().checkDialogs(this, pelraFenListener);
      tryShowLiveGuide(false, false);
    }
  }

  private void fetchUnreadCount() {
    // The unread check runs on the io scheduler and the dot is set on the main thread; failures
    // are only logged.
    Observable.<Boolean>create(MainActivity::emitUnreadState)
        .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(MainActivity.this::onUnreadResult, MainActivity::logError);
  }

  /**
   * Has no thread mode, so it runs on the posting thread; fetchUnreadCount moves its work to the
   * right threads.
   */
  @Subscribe
  public void onUnreadMsgUpdate(UnreadMessageEvents.UnreadChanged event) {
    fetchUnreadCount();
  }

  public void refreshRedPoint() {

    // When user info exists its new-fans flag sets the value; the 30-followed rule can then turn
    // it on if not yet seen.
    boolean isShowRedPoint = false;

    DaySignInStatusHolder.PelraFenStatusInfo status = PelraFenManager.getInstance().getSignInDetail();
    if (status != null && status.redPointShown) {
      isShowRedPoint = true;
    }
    UserLiteInfo liteInfo = PersonalInfoHandler.getUserInfo();
    if (liteInfo != null) {
      isShowRedPoint = liteInfo.hasNewFans();
    }

    //30关注小红点逻辑：
    if (!isShowRedPoint && liteInfo != null && liteInfo.getFollowed() >= 30) {
      isShowRedPoint = !PreferenceStore2.getInstance().getBoolean("has_show_30_followed_point", false);
    }

    if (mRedPoint != null) {
      mRedPoint.setVisibility(isShowRedPoint ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Moving off tab 0 hides the guide and coming back from another tab shows it; e.g. 0 to 2 hides,
   * 3 to 0 shows, and the first switch from -1 does neither.
   */
  public void switchTab(int newTabIndex) {
    int lastTabIndex = currentTabIndex;
    if (lastTabIndex == 0 && newTabIndex != 0) {
      tryShowLiveGuide(true, false);
    } else if (lastTabIndex != -1 && lastTabIndex != 0 && newTabIndex == 0) {
      tryShowLiveGuide(true, true);
    }

    // Tapping the current tab reloads it: tab 0 reselects the feed and tab 1 refreshes the
    // followed list; no transaction runs.
    if (lastTabIndex == newTabIndex) {
      if (newTabIndex == 0 && mainFeedFragment != null && mainFeedFragment.isVisible()) {
        mainFeedFragment.onTabReselected();
      }

      if (newTabIndex == 1 && followedFragment != null && followedFragment.isVisible()) {
        followedFragment.onRefresh2();
      }

      return;
    }

    // Null until ButterKnife.bind runs in onCreate.
    if (mBtns == null) {
      return;
    }

    if (lastTabIndex >= 0) {
      mBtns[lastTabIndex].setSelected(false);
    }

    FragmentManager manager = getSupportFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();

    // Fragments are only hidden, never removed, so each keeps its state between switches.
    hideAllFragments(transaction);
    switch (newTabIndex) {
      case 0: {
        if (mainFeedFragment == null) {
          mainFeedFragment = new MainFeedFragment();
          mainFeedFragment.setTabChangeListener(this);
          transaction.add(R.id.mainContainer, mainFeedFragment, MainFeedFragment.class.getName());
        } else {
          transaction.show(mainFeedFragment);
        }
        if (!mainFeedFragment.isLiveTabScrolledTop()) {
          GameFloatWindowManager.INSTANCE.setPreviousLiveState(TrackPage.LIVE_FINISH_INIT);
        }

        currentPageIndex = TrackPage.HOME_PAGE.ordinal();
        SettingsHandler.setUserWhere(TrackPage.HOME_PAGE.ordinal());
      }
      break;
      case 1: {
        if (followedFragment == null) {
          transaction.add(R.id.mainContainer, followedFragment = new FollowedFragment(), FollowedFragment.class.getName());
        } else {
          transaction.show(followedFragment);
        }

        currentPageIndex = TrackPage.FOLLOW_TAB_PAGE.ordinal();

        //非首页隐藏
        GameFloatWindowManager.INSTANCE.setPreviousLiveState(TrackPage.LIVE_FINISH_INIT);
        GameFloatWindowManager.INSTANCE.cancelWaitDismiss();

        SettingsHandler.setUserWhere(TrackPage.FOLLOW_TAB_PAGE.ordinal());
        tab_follow_red_point.setVisibility(View.GONE);
      }
      break;
      case 2: {
        // The message fragment type is chosen once by account type and kept for the rest of this
        // instance.
        if (messageFragment == null) {
          if (UserManager.isCustomerAccount()) {
            messageFragment = new CustomerMessageList();
            ((CustomerMessageList) messageFragment).setTopPadding(DisplayUtil.getStatusBarHeight());
            transaction.add(R.id.mainContainer, messageFragment, CustomerMessageList.class.getName());
          } else {
            messageFragment = new MessageListFragment();
            ((MessageListFragment) messageFragment).setNavTopMargin(DisplayUtil.getStatusBarHeight());
            transaction.add(R.id.mainContainer, messageFragment, MessageListFragment.class.getName());
          }
        } else {
          if (messageFragment instanceof MessageListFragment) {
            ((MessageListFragment) messageFragment).refreshPushPermission();
          }
          transaction.show(messageFragment);
        }

        currentPageIndex = TrackPage.MESSAGE_PAGE.ordinal();
        SettingsHandler.setUserWhere(TrackPage.MESSAGE_PAGE.ordinal());

        //非首页隐藏
        GameFloatWindowManager.INSTANCE.setPreviousLiveState(TrackPage.LIVE_FINISH_INIT);
        GameFloatWindowManager.INSTANCE.cancelWaitDismiss();
        GameFloatWindowManager.INSTANCE.scheduleInviteTrack(11);
      }
      break;
      case 3: {
        if (profileFragment == null) {
          transaction.add(R.id.mainContainer, profileFragment = new ProfileFragment(), ProfileFragment.class.getName());
        } else {
          transaction.show(profileFragment);
        }
        currentPageIndex = TrackPage.OTHER_PAGE.ordinal();
        SettingsHandler.setUserWhere(TrackPage.OTHER_PAGE.ordinal());

        GameFloatWindowManager.INSTANCE.setPreviousLiveState(TrackPage.LIVE_FINISH_INIT);
        GameFloatWindowManager.INSTANCE.cancelWaitDismiss();
        GameFloatWindowManager.INSTANCE.scheduleInviteTrack(13);
      }
      break;
      default:
        break;
    }

    // Allows state loss because switches come from event and post callbacks that may arrive after
    // onSaveInstanceState.
    transaction.commitAllowingStateLoss();

    if (reboundSpring != null) {
      reboundSpring.cancel();
    }

    // The selected icon springs from 0.7 to 1.0 scale; the previous spring is cancelled first so
    // two never drive the buttons at once.
    reboundSpring = SpringAnimator.create(0.7f, 1.0f)
        .setSpring(22, 16)
        .setListener(new SpringListener() {
          @Override
          public void onReboundUpdate(double value) {
            super.onReboundUpdate(value);
            mBtns[newTabIndex].setScaleX((float) value);
            mBtns[newTabIndex].setScaleY((float) value);
          }
        })
        .start();

    mBtns[newTabIndex].setSelected(true);

    currentTabIndex = newTabIndex;
  }

  private void hideAllFragments(FragmentTransaction transaction) {
    if (mainFeedFragment != null) {
      transaction.hide(mainFeedFragment);
    }
    if (followedFragment != null) {
      transaction.hide(followedFragment);
    }
    if (messageFragment != null) {
      transaction.hide(messageFragment);
    }
    if (profileFragment != null) {
      transaction.hide(profileFragment);
    }
  }

  public void setNewMsgRedPoint(boolean visible) {
    // INVISIBLE keeps the dot's space in the layout.
    this.mNewMsgRedPoint.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  private InAppGamePushProcessor inAppPushProcessor;

  private void clearLoginFlags() {
    if (isFinishing()) {
      return;
    }
    // Turns the newcomer-300 flag into the newcomer-guide-shown flag.
    if (SettingsHandler.isNewcomer300Shown()) {
      SettingsHandler.setNewcomer300Shown(false);
      SettingsHandler.setNewcomerGuideShown(true);
    }
  }

  @Override
  public boolean needCheckPushPermission() {
    return true;
  }

  @Override
  public ViewGroup getNavBar() {
    return bottomNavBar;
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onUserInfoChanged(UserInfoHolder holder) {
    refreshRedPoint();
  }

  private String pendingDataUrl;

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNaviNotification(FeedTabsRefreshedEvent event) {
    // Runs once the feed tabs exist so sub-tab selection can succeed, then removes
    // "openHomeTabIndex" so it is not applied again.
    if (!isFinishing() && getIntent() != null) {
      handleIntent(getIntent());
      getIntent().removeExtra("openHomeTabIndex");
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveConcertEvent(ConcertEvent event) {
    if (isFinishing()) return;

    Intent intent = new Intent(this, HomeConcertActivity.class);
    // The concert screen replaces the whole task and this activity finishes.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK  | Intent.FLAG_ACTIVITY_NEW_TASK);

    startActivity(intent);
    finish();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveConfigEvent(ConfigEvent event) {
    if (isFinishing()) return;

    // Goes to the concert screen only when the switch is on and the current time is inside the
    // concert window.
    if (DegradeConfig.getInstance().isConcertSwitchOn() && DegradeConfig.getInstance().isInConcertTime()) {
      onReceiveConcertEvent(null);
    }
  }

  /**
   * Tab param "game" opens the game sub-tab and "near" the nearby one, each on tab 0 after 800 ms;
   * other values are only logged. The intent data is cleared so the link is not handled again.
   */
  private void handleAdjustLink(String dataString) {
    int index = -1;
    String tabIndex = LinkManager.getTabParam(dataString);
    String subIndex = "";
    if (TextUtils.equals(tabIndex, "game")) {
      index = 0;
      subIndex = "game";
    } else if (TextUtils.equals(LinkManager.getTabParam(dataString), "near")) {
      index = 0;
      subIndex = "nearbynew";
    }

    KibanaLogBuilder.create("AdjustLink").addRootInfo("sub-flow", "main").addRootInfo("flow-result", dataString).send();

    if (index != -1) {
      final int finalIndex = index;
      final String finalSubIndex = subIndex;
      StreamingApplication.getInstance2().getExecutors().getMainHandler().postDelayed(new Runnable() {
        @Override public void run() {
          switchTab(finalIndex);
          try {
            getIntent().setData(null);
            if (mainFeedFragment != null) {
              mainFeedFragment.selectTabAndLog(finalSubIndex, true);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }, 800);
    }
  }

  private void registerPushReport() {
    // Only new users not yet reported get the background listener; onDestroy removes it.
    boolean hasReported = PreferenceStore2.getInstance().getBoolean("new_user_push", false);
    if (UserManager.isNewUser() && !hasReported) {
      pushReportListener = new PushReportBackgroundListener();
      BackgroundDetectManager.getInstance().addListener(pushReportListener);
    }
  }

  private PushReportBackgroundListener pushReportListener;

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDialogDispatch(DialogDispatchEvent event) {
    // The stamp is written before showing, so the pop is due at most once per day per user.
    if (isInvitationDue()) {
      PreferenceStore2.getInstance().putLong("invitation_pop_" + UserManager.getUid(), System.currentTimeMillis());
      showInvitationPop();
    }
  }

  private void setupSyncAccount() {
    // Guests and sessions without a uid get no sync account.
    if (UserManager.getUid() <= 0 || UserManager.isGuest()) {
      return;
    }

    try {
      Account account = new Account(String.valueOf(UserManager.getUid()), SyncAdapter.ACCOUNT_TYPE);
      // Adds a periodic sync every 3600 seconds and enables automatic sync for the account.
      ContentResolver.addPeriodicSync(account, SyncAdapter.AUTHORITY, Bundle.EMPTY, 3600L);
      ContentResolver.setSyncAutomatically(account, SyncAdapter.AUTHORITY, true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void prepareSyncAccounts() {
    // 仅仅创建，不配置定时同步
    createSyncAccount();
    // 配置定时同步
    setupSyncAccount();
  }

  private void createSyncAccount() {
    if (UserManager.getUid() <= 0 || UserManager.isGuest()) {
      return;
    }

    try {
      Account newAccount = new Account(String.valueOf(UserManager.getUid()), SyncAdapter.ACCOUNT_TYPE);
      AccountManager accountManager = (AccountManager) this.getSystemService(Context.ACCOUNT_SERVICE);
      // Returns false when the account already exists, which is only logged.
      if (accountManager.addAccountExplicitly(newAccount, null, null)) {
        Log.i(tag, "createSyncAccount success!");
      } else {
        Log.w(tag, "he account exists or some other error occurred");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
