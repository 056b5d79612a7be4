/*
 * Runs the app's launch screen. It holds the system splash until the application reports it is
 * initialized, then swaps the content to a ViewStub and, on a frame after onStart, runs the
 * startup work in startCoreLogic. That work refreshes config and starts network, push and
 * analytics tasks for a logged-in uid. After a 500 ms timer it calls proceedAfterSplash, which
 * either restores the session and shows a cached, rotating ad with a skip countdown before opening
 * MainActivity, or sends the user to the login chooser. Startup is triggered by whichever comes
 * first, the splash exit animation or a one-second fallback, and frameScheduled keeps it to a
 * single run.
 */
package chat.meme.inke.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.CachePaths;
import chat.meme.inke.emoji.database.EmojiPoolManager;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.concert.HomeConcertActivity;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.im.network.NimInitObserver;
import chat.meme.inke.link.LinkManager;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.login.LoginChooseActivity;
import chat.meme.inke.manager.ADSplashManager;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.system.ConfigMgr;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.GA;
import chat.meme.inke.utils.InstallReferrerReporter;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.WhatsAppUriMatcher;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.analytics.Analytics;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.service.PushService;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import config.DegradeConfig;
import app.crashlog.CrashLogReporter;
import deeplink.DeepLinkUtils;
import logging.Logger2;
import app.util2.DeviceIdUtil;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;
import events.ConcertEvent;
import events.ConfigEvent;
import com.facebook.drawee.controller.BaseControllerListener;
import karaoke.download.KaraokeDownloader;
import app.liveopen.router.LiveOpenRouter;
import logging.KibanaFactory;
import app.login2.LoginInterceptTracker;
import network.NetworkManager;
import scheme.SchemeRouter;
import rx.android.schedulers.AndroidSchedulers;
import androidx.core.splashscreen.SplashScreenViewProvider;
import app.config.AppState;
import app.timer.FlexibleTimer;
import app.tourist.TouristManager;

public class SplashActivity extends ComponentActivity implements View.OnClickListener {
    /**
     * Set in onStart and checked by the frame callback, so the core logic only runs once the
     * activity has been started.
     */
    private boolean started;
    private boolean hasDeepLink; //是否有Deep link
    /**
     * One-second countdown tick for the ad splash: it shows the skip button with the remaining
     * seconds and calls goToMain when the count reaches zero.
     */
    private final Runnable skipCountdownRunnable = new Runnable() {
        // Cached on the first tick so the string resource is read only once per activity.
        private String skipButtonPrefix; // 跳过按钮的前缀文本
        @Override
        public void run() {
            // Drops any tick already queued, so a direct call from showAdSplash never leaves two
            // ticks running in parallel.
            if (handler != null) {
                handler.removeCallbacks(this);
            }
            // A timeOut of 0 opens main on the first call. With a timeOut of 3 the button shows
            // the prefix with 3, then 2, then 1, one second apart, and the fourth tick, about
            // three seconds in, calls goToMain.
            if (countdown == 0) {
                goToMain();
                return;
            }
            // 更新按钮文本
            else {
                if (closeButton != null) {
                    closeButton.setVisibility(View.VISIBLE);
                    // 缓存并更新按钮文本
                    if (skipButtonPrefix == null) {
                        skipButtonPrefix = StreamingApplication.getAppContext().getString(R.string.recommend_performers_skip);
                    }
                    closeButton.setText(skipButtonPrefix + " " + countdown);
                }
                // 递归延迟一秒
                if (handler == null) {
                    // The handler is created lazily here or in click, and onDestroy, goToMain and
                    // dispatchKeyEvent remove this runnable from it.
                    handler = new Handler();
                }
                handler.postDelayed(skipCountdownRunnable, 1000);
                // The decrement comes after the post, so the value shown now is the one just
                // displayed, and the next tick shows one less.
                countdown--;
            }
        }
    };
    /**
     * Not inflated from the layout. scheduleContentView creates it and sets it as the whole
     * content view, and it is later used both as the post target for the core logic and as the
     * inflation point for the ad view.
     */
    private ViewStub viewStub; //promotion 展示的内容
    private MeMeDraweeView imageView;
    private TextView closeButton;
    private ADSplashManager.ADInfo adInfo;
    /**
     * Seconds left before the ad splash closes itself, seeded from the ad item's timeOut.
     */
    private int countdown; //广告开屏的倒计时
    private Runnable frameRunnable;
    Handler handler;
    /**
     * Guards scheduleContentView so that the exit listener and the fallback runnable together
     * start the core logic only once.
     */
    private boolean frameScheduled;
    @Nullable
    private Choreographer.FrameCallback frameCallback;
    private Runnable delayedStartRunnable;
    /**
     * Held so the system splash view can be removed when an ad is shown instead of navigating
     * straight to main.
     */
    private SplashScreenViewProvider splashExitCallback;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Installed before super.onCreate so the system splash attaches to this activity's window.
        SplashScreen splashScreen = SplashScreen.Companion.installSplashScreen(this);
        // 在super.onCreate()之前请求特性
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Content draws edge to edge, which is why inflatePromotion offsets the close button by
        // the status bar inset.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        setContentView(R.layout.activity_splash);
        // The system splash stays up while the application is missing or not yet initialized.
        splashScreen.setKeepOnScreenCondition(new SplashScreen.KeepOnScreenCondition() {
            @Override
            public boolean shouldKeepOnScreen() {
                StreamingApplication s = StreamingApplication.getInstance();
                if (s != null) {
                    return !(s.isInitialized());
                }
                Log.w("SplashActivity", "shouldKeepOnScreen true: Application is not initialized");
                return true;
            }
        });
        splashScreen.setOnExitAnimationListener(new SplashScreen.OnExitAnimationListener() {
            @Override
            public void onSplashScreenExit(@NonNull SplashScreenViewProvider splashScreenViewProvider) {
                // The normal exit path cancels the fallback so it does not fire a second time.
                cancelDelayedStart();
                //开始逻辑 + 准备退出页面
                scheduleContentView();
                splashExitCallback = splashScreenViewProvider;
            }
        });
        //在某些启动场景下，setOnExitAnimationListener可能不会触发，设置1s的fallback保持
        delayedStartRunnable = new Runnable() {
            @Override
            public void run() {
                scheduleContentView();
            }
        };
        BaseApplication.getInstance().getInjector().mainThread().postDelayed(delayedStartRunnable , 1000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Stops the pending countdown tick, the posted core-logic runnable and the frame
            // callback, so none of them runs against a destroyed activity.
            handler.removeCallbacks(skipCountdownRunnable);
        }
        if (viewStub != null && frameRunnable != null) {
            viewStub.removeCallbacks(frameRunnable);
        }
        if (frameCallback != null) {
            Choreographer.getInstance().removeFrameCallback(frameCallback);
        }
        // Registration happens in startCoreLogic, which may not have run yet, so the check avoids
        // unregistering an unknown subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later reads through getIntent in startCoreLogic, goToMain and handleViewIntent see the
        // newest intent rather than the one that first created the activity.
        setIntent(intent);
    }
    @Override
    public void startActivity(Intent intent) {
        logBreadcrumb("check on startActivity");
        // Every navigation out of the splash goes through here, so the application's pending check
        // runs before any next screen starts.
        StreamingApplication.getInstance().runPendingCheck();
        super.startActivity(intent);
    }
    //被动退出SplashActivity的时候，也需要去触发检查逻辑
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            logBreadcrumb("check on onPause");
            StreamingApplication.getInstance().runPendingCheck();
            if (viewStub != null && frameRunnable != null) {
                viewStub.removeCallbacks(frameRunnable);
            }
        }
    }
    private boolean showAdSplash() {
        // Returns false, so the caller opens main immediately, when there is no cached ad, it has
        // expired, its list is empty, or the chosen item is invalid or expired.
        adInfo = ADSplashManager.getInstance().getCachedAd();
        if (adInfo == null) {
            return false;
        }
        if (adInfo.expire()) {
            return false;
        }

        if (adInfo.list == null || adInfo.list.size() == 0) {
            return false;
        }
        // On the first show of a new day the rotation restarts at the first item.
        if (!DateUtils2.isShownToday("SPLASH_IMG_DAY")) {//跨天
            PreferenceStore2.getInstance().putInt("SPLASH_IMG_INDEX", 0);
        }
        int index = PreferenceStore2.getInstance().getInt("SPLASH_IMG_INDEX", 0);
        // A stored index beyond the list, for example 5 with 3 items after the list shrank, wraps
        // back to 0.
        if (index >= adInfo.list.size()) {
            index = 0;
        }


        final ADSplashManager.ADInfo.InnerADInfo adItem = adInfo.list.get(index);
        boolean isEmpty = ADSplashManager.getInstance().isExpired(adItem.version, adItem.expireTime);
        if (!adItem.valid() || isEmpty) {
            return false;
        }

        // Inflation must happen before loading, because imageView and closeButton are only
        // assigned by inflatePromotion.
        inflatePromotion();

        final File imageFile = new File(adItem.getFilePath());
        // A downloaded local file is preferred; otherwise the image is loaded from its URL.
        if (imageFile.exists() && this.imageView != null) {
            ImageLoader.with(this.imageView)
                    .listener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            try {
                                imageFile.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ImageLoader.with(imageView)
                                    .load(adItem.imageUrl);
                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {
                            super.onIntermediateImageFailed(id, throwable);
                            try {
                                imageFile.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ImageLoader.with(imageView)
                                    .load(adItem.imageUrl);
                        }
                    })
                    .load(adItem.getFilePath());
        } else if (this.imageView != null) {
            ImageLoader.with(this.imageView)
                    .load(adItem.imageUrl);
        }

        // Advanced as soon as the ad is chosen, so each launch shows the next item even if the
        // user skips this one.
        advanceAdIndex(index);

        countdown = adItem.timeOut;
        // Called directly for the first tick, so the button and its count appear at once rather
        // than after a second.
        skipCountdownRunnable.run();

        // The show event is tracked with "1"; click tracks the same event with "2".
        AnalyticsTracker.trackBasicEvent("flash_info", 0L, 0L,
                "1", "", 0L, "");
        return true;
    }

    private void inflatePromotion() {
        if (this.viewStub == null) {
            return;
        }
        // When ViewStub is inflated it is removed from view hierarchy (getParent() becomes null).
        // Test for nullity.
        final ViewParent parent = this.viewStub.getParent();
        if (parent == null || !(parent instanceof ViewGroup)) {
            return;
        }

        final View inflated = this.viewStub.inflate();
        if (inflated == null) {
            return;
        }
        this.imageView = inflated.findViewById(R.id.iv_icon);
        this.closeButton = inflated.findViewById(R.id.btn_close_promotion);
        // Kept hidden until the first countdown tick makes it visible with its count.
        this.closeButton.setVisibility(View.GONE);
        // 设置关闭按钮
        try {
            WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(inflated);
            if (rootInsets != null) {
                Insets insets = rootInsets.getInsets(WindowInsetsCompat.Type.statusBars());
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) closeButton.getLayoutParams();
                // Puts the button 30 dp below the status bar. If root insets are not yet
                // available, the layout margin is left unchanged.
                params.topMargin = insets.top + DisplayUtil.dpToPx(30.0F);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (this.imageView != null) {
            this.imageView.setOnClickListener(this);
        }
        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(this);
        }
    }

    private void cancelDelayedStart() {
        if (delayedStartRunnable != null) {
            // Clearing the field makes a second call harmless and lets later code tell that the
            // fallback is gone.
            BaseApplication.getInstance().getInjector().mainThread().remove(delayedStartRunnable);
            delayedStartRunnable = null;
        }
    }

    private void scheduleContentView() {
        if (frameScheduled) {
            return;
        }
        frameScheduled = true;
        frameCallback = new Choreographer.FrameCallback() {
            private void runCoreLogicCheck() {
                logBreadcrumb("check before core logic");
                if (StreamingApplication.getInstance() == null) {
                    return;
                }
                StreamingApplication.getInstance().runPendingCheck();
                startCoreLogic();
            }
            @Override
            public void doFrame(long frameTimeNanos) {
                // The callback does nothing until onStart has set started.
                if (!started) {
                    return;
                }
                Choreographer.getInstance().removeFrameCallback(this);
                try {
                    // The frame callback does not run the core logic itself; it posts it through
                    // the stub view, so the work runs as a later main-thread message after this
                    // frame. onPause and onDestroy remove it by reference.
                    frameRunnable = () -> {
                        runCoreLogicCheck();
                    };

                    if (viewStub != null) {
                        viewStub.post(frameRunnable);
                    }
                } catch (Throwable e) {
                    Logger2.error("SplashActivity doFrame exception", e);
                }
            }
        };
        // The current content is replaced by an empty stub that inflates activity_splash, so the
        // ad view exists only if inflatePromotion later inflates it.
        viewStub = new ViewStub(this, R.layout.activity_splash);
        setContentView(viewStub);
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    private void logBreadcrumb(String message) {
        // Logging failures are swallowed so breadcrumbs can never interrupt the startup flow.
        try {
            FirebaseCrashlytics.getInstance().log(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //逻辑执行内容
    private void startCoreLogic() {
        final Intent intent = getIntent();
        DisplayUtil.getDisplayMetrics2(this);
        runStartupTasks();

        // Records the launch time before any early return below.
        PreferenceStore2.getInstance().putLong("last_open_ts", System.currentTimeMillis());
        // Registered here so config and concert events can redirect the splash; guarded because
        // core logic may be reached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (NetworkUtils.isEnabled()) {
            StreamingApplication.getInstance().startNetworkPrefetch();
            StreamingApplication.getInstance().startNetworkSync();
        }

        try {
            Uri uri = intent.getData();
            hasDeepLink = false;
            if (uri != null) {
                // Only a URI that the matcher accepts (any result other than -1) counts as a deep
                // link; the flag later decides whether wsToken is passed to the login screen.
                hasDeepLink = new WhatsAppUriMatcher().matchLoginUri(uri) != -1;

            }
            // When the splash is not the task root, an existing task is already running. A plain
            // launcher start then finishes to reveal that task, and a matching deep link with
            // MainActivity already in the task is handed to RouterActivity.
            if (!isTaskRoot()) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    KibanaLogBuilder.create("SplashFinish")
                            .addRootInfo("sub-flow", "launcher")
                            .send();
                    finish();
                    return;
                }
                if (hasDeepLink && CommonUtils.isMainActivityInTask(this)) {
                    RouterActivity.start(this, uri);
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //真正的执行逻辑
        try {
            // Config load failures are ignored so startup still continues.
            ConfigMgr.getInstance().load();
        } catch (Throwable t) {

        }
        AccountHandler.refreshConfig();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                proceedAfterSplash();

            }
        };
        // After 500 ms, proceedAfterSplash runs on the main thread, giving the startup requests
        // above a head start.
        FlexibleTimer timer = new FlexibleTimer(this, "splash", runnable);
        timer.setDelay(500L).setObserveScheduler(AndroidSchedulers.mainThread()).start();

        CommonUtils.scheduleImmediate(new SimpleSubscriber<Integer>(null) {
            @Override
            public void onNext(Integer i) {
                super.onNext(i);

                final long userId = UserManager.getUid();
                // Push registration, resource fetches, the next ad request, user data and intent
                // deep links are handled only for a logged-in uid greater than 0.
                if (userId > 0) {
                    registerPush();
                    EmojiPoolManager.getInstance().fetchEmojResources(null);
                    ADSplashManager.getInstance()
                            .requestSplash();
                    PersonalInfoHandler.fetchUserData();
                    handleIntentDeepLink(intent);
                    SensiWordManager.getInstance().requestSensiWordUpdate();
                    if (TextUtils.isEmpty(CachePaths.videoDir)) {
                        Log.e("SplashActivity", "Constant.Dirs.videoCacheDir is empty!");
                    }
                }
                chat.meme.inke.utils.GA.setUserProperty("resolution", DisplayUtil.getScreenDimension(false)
                        + "*" + DisplayUtil.getScreenDimension(true));
                chat.meme.inke.utils.GA.setUserProperty("screen_width", String.valueOf(DisplayUtil.getScreenDimension(true)));
                chat.meme.inke.utils.GA.setUserProperty("screen_height", String.valueOf(DisplayUtil.getScreenDimension(false)));

                Bundle bundle = GA.newBundle(2);
                bundle.putString("package_channel", AppUtils.getChannel());
                bundle.putString("device_id", DeviceIdUtil.getDeviceId());
                Analytics.trackBundleEvent("app_open", bundle);
            }
        });
        KaraokeDownloader.getInstance().release();
        CrashLogReporter.getInstance().sendPendingReports();

        // Network config is created here only if the application has not set it already.
        if (NetworkManager.config == null) {
            StreamingApplication.getInstance().initNetworkConfig();
        }
        ReactionResMgr.getInstance().refresh();

    }
    private void handleIntentDeepLink(Intent intent) {
        // A post intent records the parsed post id, then starts MainActivity in a fresh task and
        // finishes. NEW_TASK is added because CLEAR_TASK only takes effect together with it.
        if (DeepLinkUtils.isFacebookPostIntent(intent)) {
            DeepLinkUtils.setUserId(DeepLinkUtils.parsePostId(intent.getDataString()));

            Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(mainIntent);
            finish();
        } else if (DeepLinkUtils.isSplashIntent(intent)) {
            DeepLinkUtils.setSource(intent.getDataString());
        } else if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            LinkManager.resolveLink(this, LinkManager.parseDeepLink(intent.getDataString()));
        }
    }
    private void runStartupTasks() {
        InstallReferrerReporter reporter = new InstallReferrerReporter();
        try {
            reporter.scheduleReport();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void registerPush() {
        try {
            PushService pushService = StreamingApplication.getInstance()
                    .getPushService();
            if (pushService != null) {
                // Registration errors are logged and reported rather than thrown, so a push
                // failure does not stop startup.
                pushService.registerPush("", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            KibanaFactory.createKibana("MeMe-Push")
                    .addRootInfo("sub-flow", "doRegisterPush")
                    .addExceptionInfo(e)
                    .send();
        }
    }
  
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        // For this action code, the pending countdown tick is removed before finishing, so it
        // cannot call goToMain afterwards.
        if (action == 3) {
            if (handler != null) {
                handler.removeCallbacks(skipCountdownRunnable);
            }
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    protected void proceedAfterSplash() {
        SettingsHandler.LoginInfo loginInfo = SettingsHandler.getLoginInfo();
        final long userId = UserManager.getUid();
        // The logged-in branch needs both stored login info and a positive uid; otherwise the user
        // goes to the login flow.
        if (loginInfo != null && userId > 0) {
            try {
                FirebaseCrashlytics.getInstance().setUserId(String.valueOf(userId));
                FirebaseAnalytics.getInstance(StreamingApplication.getInstance()).setUserId(String.valueOf(userId));

            } catch (Exception e) {
                e.printStackTrace();
            }
            LoginResponse loginResponse = SettingsHandler.getLoginResponse();
            // The stored session token is restored only when the saved response belongs to the
            // same uid and has a non-empty token.
            if (loginResponse != null && loginResponse.getUid() == userId
                    && !TextUtils.isEmpty(loginResponse.getSessionToken())) {
                String sessionToken = loginResponse.getSessionToken();
                UserManager.setSessionToken(sessionToken);
                LoginInterceptTracker.getInstance().setOriginAndSource(loginResponse.getOriginalKey(), loginResponse.getOriginalIv());
                LoginInterceptTracker.getInstance().setRequestId(sessionToken);
                LoginInterceptTracker.getInstance().setRequestTimestamp(userId);
            }
            if (loginResponse != null) {
                TouristManager.getInstance().setGuestMode(loginResponse.isGuest());
            }
            // The ad is set up before the IM connection starts, but navigation waits: with an ad
            // shown, the countdown or a click later calls goToMain.
            boolean adShowed = showAdSplash();
            // IM connects now if it is already initialized; otherwise an observer is set up to
            // wait for initialization.
            if (AppState.imInitialized) {
                IMRequest.connect();
            } else {
                new NimInitObserver().observeInit();
            }
            handleViewIntent();
            if (!adShowed) {
                goToMain();
            } else if (splashExitCallback != null) {
                // With an ad on screen, the system splash view is removed so the ad becomes
                // visible.
                splashExitCallback.remove();
            }
        } else {
            // The login chooser is skipped when isFeatureDisabledAlt returns true, but the splash
            // still finishes.
            if (!AppUtils.isFeatureDisabledAlt()) {
                Intent intent = getIntent();
                Intent loginIntent = new Intent(this, LoginChooseActivity.class);
                // A matched deep link passes its wsToken query parameter, when present and
                // non-empty, to the login chooser.
                if (hasDeepLink) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        String wsToken = uri.getQueryParameter("wsToken");
                        if (!TextUtils.isEmpty(wsToken)) {
                            loginIntent.putExtra("wsToken", wsToken);
                        }
                    }
                }
                startActivity(loginIntent);
            }
            KibanaLogBuilder.create("open_login")
                    .addRootInfo("sub-flow", "splash")
                    .send();
            // Finishing with no transition animation avoids a visible flash between the splash and
            // the next screen.
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * 简规退出
     */
    private void goToMain() {
        // Without a logged-in uid the login check intercepts, and the whole post-splash decision
        // is made again instead of opening main directly.
        if (LoginInterceptTracker.getInstance().intercept("finishSplash")) {
            proceedAfterSplash();
            return;
        }
        // Removes the queued tick so it cannot call goToMain a second time after main has been
        // started.
        if (handler != null) {
            handler.removeCallbacks(skipCountdownRunnable);
        }
        Intent intent = new Intent(this, MainActivity.class);
        // The launch URI and all extras are forwarded, so MainActivity can act on the same deep
        // link.
        intent.setData(getIntent().getData());
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    private void advanceAdIndex(final int index) {
        // Wraps to the start; with 3 items, showing index 2 stores 0 as next.
        int nextIndex = index + 1;
        if (nextIndex >= adInfo.list.size()) {
            nextIndex = 0;
        }
        PreferenceStore2.getInstance().putInt("SPLASH_IMG_INDEX", nextIndex);
        // The shown index is saved separately so click can find the schema of the ad on screen
        // after the rotation has advanced.
        PreferenceStore2.getInstance().putInt("SPLASH_IMG_INDEX_CURRENT", index);
        // Stores the current time under the key that showAdSplash checks to detect a new day.
        PreferenceStore2.getInstance().putLong("SPLASH_IMG_DAY", System.currentTimeMillis());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveConfigEvent(ConfigEvent event) {
        // Events are ignored once the splash is finishing, so they cannot start a second screen.
        if (isFinishing()) {
            return;
        }
        // In this degrade mode, a config event is handled exactly like a concert event.
        if (DegradeConfig.getInstance().isEmergencyMode()
                && DegradeConfig.getInstance().isInPhilippines()) {
            onReceiveConcertEvent(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveConcertEvent(ConcertEvent event) {
        if (isFinishing()) {
            return;
        }
        // Opens the concert home instead of the normal flow and finishes the splash.
        Intent intent = new Intent(this, HomeConcertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
        finish();
    }


    protected void handleViewIntent() {
        String action = getIntent().getAction();
        String data = getIntent().getDataString();
        if (android.content.Intent.ACTION_VIEW.equals(action) && data != null) {
            String[] slugStr = data.split("/");
            try {
                // A non-numeric segment or too few segments throws, and that is ignored, so the
                // flow continues without opening a stream.
                long parseSlug = Long.valueOf(slugStr[(slugStr.length - 2)]);
                LiveOpenRouter.openStream(this, parseSlug, 1003, 0L);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        click(v);
    }

    void click(View v) {
        int id = v.getId();
        AnalyticsTracker.trackBasicEvent("flash_info", 0L, 0L,
                "2", "", 0L, "");
        // Both the close button and the ad image leave the splash, and each click is tracked.
        if (R.id.btn_close_promotion == id) {
            goToMain();
        } else if (R.id.iv_icon == id) {
            goToMain();
            if (adInfo != null) {
                if (handler == null) {
                    handler = new Handler();
                }
                // The ad's schema is routed 500 ms after main has been started, so the target
                // opens on top of main.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adInfo != null && adInfo.list != null) {
                            // Uses the index saved by advanceAdIndex, the item actually shown, not
                            // the next one in the rotation.
                            int index = PreferenceStore2.getInstance().getInt("SPLASH_IMG_INDEX_CURRENT", 0);
                            String schema = adInfo.list.get(index).schema;
                            if (!TextUtils.isEmpty(schema)) {
                                SchemeRouter.handleUrl(SplashActivity.this, schema);
                            }
                        }
                    }
                }, 500);
            }
        }
    }
}
