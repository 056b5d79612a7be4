/*
 * Runs account sign-in, sign-out and system configuration loading through one shared handler
 * instance. Public static entry points wrap their arguments in a LoginAction and pass it to
 * dispatchAction. dispatchAction cancels any earlier run of the same kind and runs the matching
 * handler on the computation scheduler. Phone and social handlers add device id, client IP and SIM
 * state to a request, call the API, and on success store the session, login data and analytics
 * before onLoginSuccess schedules follow-up work; logout tears down caches, tokens and the system
 * account. Config loading retries through a backup host, and applying a config can start probes
 * that record the client IP.
 */
package chat.meme.inke.handler;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.bean.LoginInfo;
import chat.meme.inke.bean.LoginOutVerify;
import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.parameter.SecureParamsSync;
import chat.meme.inke.bean.request.PhoneLoginRequest;
import chat.meme.inke.bean.request.PlatformInfo;
import chat.meme.inke.bean.request.SocialLoginRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.emoji.database.EmojiPoolManager;
import chat.meme.inke.gift.free.FreeGiftMgr;
import chat.meme.inke.gift.level.LevelInfoCache;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.link.LinkManager;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.log.IKibana;
import chat.meme.inke.login.LoginChooseActivity;
import chat.meme.inke.netty.NettySocketManager;
import chat.meme.inke.network.CdnChecker;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.FpnnSubsciber;
import chat.meme.inke.network.SecureConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.event.PrintingEventListener;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.responsep.IConfigBind;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.rtm.RtmFlags;
import chat.meme.inke.schema.LoginType;
import chat.meme.inke.system.ConfigMgr;
import chat.meme.inke.utils.GA;
import chat.meme.inke.utils.LogPointUtil;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.analytics.Analytics;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogAgent;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.service.PushService;

import rx.subscriptions.CompositeSubscription;
import logging.Logger2;

import app.scheduler.Schedulers;
import app.rx.scheduler.ValueOnSubscribe;
import app.rx.scheduler.BitmapObserver;
import app.locale.LocaleManager;
import events.ConcertEvent;
import events.ConfigLoadedEvent;
import app.model.DeleteAccountEvent;
import app.model.LoginHolder;
import event.NoSimCardEvent;
import events.LoginVerifyResultEvent;
import events.SocialLoginResultEvent;
import app.login.LoginSwitch;
import app.login2.LoginInterceptTracker;
import app.sync.SyncAdapter;
import app.tracking.DeviceReporter;
import app.tourist.TouristManager;
import app.chat.ImSessionManager;
import cache.StringLruCache;
import api.InkeApi;
import certification.CertificationHelper;
import config.DegradeConfig;
import app.util2.CollectionUtil;
import app.util2.DeviceIdUtil;
import app.util2.PreferenceStore2;
import network.HttpClientFactory;
import logging.KibanaFactory;
import app.service.ServiceLocator;
import toast.ToastUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;

/**
 * One instance is shared by the static entry points, and each of those does nothing while it is
 * null. The handler never touches UI directly except through toasts and the activity started by
 * openLoginScreen.
 */
public class AccountHandler {
    /**
     * Held weakly, so getContext can return null once the context is collected; the login handlers
     * then log and return without sending any request.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Collects the network subscriptions of phone and full social logins. Its non-emptiness is
     * logged as has-other-request when a new login starts.
     */
    private final CompositeSubscription subscriptions;
    /**
     * There is one field per action kind (config, social, phone, logout). dispatchAction
     * unsubscribes the stored one before storing the next, so only the latest run of each kind
     * stays subscribed.
     */
    private Subscription configSubscription;
    private Subscription socialLoginSubscription;
    private Subscription phoneLoginSubscription;
    private Subscription logoutSubscription;
    /**
     * Guard preload runnable posted one second after a login; kept so a later login or
     * performLogout can remove it before it fires.
     */
    private Runnable delayedTask;
    /**
     * Milliseconds slept before a config retry. onConfigFetchFailed doubles it while it is below
     * 5000: 1000, 2000, 4000, 8000, then it stays. A successful fetch sets it to 50, giving 50,
     * 100, 200, 400, 800, 1600, 3200, 6400 on later failures.
     */
    private int retryDelay = 1000;
    /**
     * Current config subscriber. It resubscribes itself to the backup client on failure, and
     * fetchSystemConfig unsubscribes it before building a new one.
     */
    private OldResponseSubscriber configSubscriber;

    /**
     * Payload of ACTION_WHATSAPP_LOG_IN; handleSocialLogin reads only its token and sends it
     * through createNormalRequest.
     */
    public static class WhatsAppLoginArgs {
        final String token;

        WhatsAppLoginArgs(String token) {
            this.token = token;
        }
    }

    /**
     * Each constant is a dispatch action. platform is the value sent in a social login request,
     * and displayName is returned by getLabel as the analytics label. The config, phone and logout
     * actions carry empty strings because only the social path reads them.
     */
    public enum LoginPlatform {
        ACTION_FETCH_CONFIG("", ""), // fetch system config
        /**
         * Overrides getLabel so this action reports the lower-case label in analytics events
         * instead of its display name.
         */
        ACTION_FACEBOOK_LOG_IN("facebook", "Facebook") {
            @Override
            String getLabel() {
                return "facebook";
            }
        },  // Facebook
        ACTION_PHONE_LOG_IN("", ""), //phone
        ACTION_LOG_OUT("", ""), // log out
        ACTION_LINE_LOG_IN("line", "LINE"), //line
        ACTION_TWITTER_LOG_IN("twitter","Twitter"), // twitter
        ACTION_WECHAT_LOG_IN("wechat","Wechat"), // weChat
        /**
         * Unlike the other constants, the request value here is upper case and the label is lower
         * case.
         */
        ACTION_QQ_LOG_IN("QQ","qq"), // qq
        ACTION_GOOGLE_LOG_IN("google", "google"), // google
        ACTION_WHATSAPP_LOG_IN("whatsapp", "WhatsApp"), // WhatsApp
        ACTION_TOURIST_LOG_IN("guest", "guest"), // guest
        ;
        /**
         * Passed to the SocialLoginRequest factories. It is also logged as action when a social
         * login returns uid 0.
         */
        private final String platform;
        private final String displayName;

        /**
         * Maps the social actions to their LoginType. Every other constant, including
         * ACTION_PHONE_LOG_IN, ACTION_FETCH_CONFIG and ACTION_LOG_OUT, falls through to
         * TYPE_PHONE.
         */
        LoginType toLoginType() {
            if (this == ACTION_FACEBOOK_LOG_IN) {
                return LoginType.TYPE_FACEBOOK;
            } else if (this == ACTION_LINE_LOG_IN) {
                return LoginType.TYPE_LINE;
            } else if (this == ACTION_WECHAT_LOG_IN) {
                return LoginType.TYPE_WECHAT;
            } else if (this == ACTION_TWITTER_LOG_IN) {
                return LoginType.TYPE_TWITTER;
            } else if (this == ACTION_QQ_LOG_IN) {
                return LoginType.TYPE_QQ;
            } else if (this == ACTION_TOURIST_LOG_IN) {
                return LoginType.TYPE_GUEST;
            } else if (this == ACTION_GOOGLE_LOG_IN) {
                return LoginType.TYPE_GOOGLE;
            } else if (this == ACTION_WHATSAPP_LOG_IN) {
                return LoginType.TYPE_WHATSAPP;
            } else {
                return LoginType.TYPE_PHONE;
            }
        }

        LoginPlatform(String platform, String displayName) {
            this.platform = platform;
            this.displayName = displayName;
        }

        /**
         * Label used in the app_login_fail, user_new_login and app_login_success events for social
         * logins.
         */
        String getLabel() {
            return displayName;
        }
    }

    /**
     * Payload of ACTION_TWITTER_LOG_IN. The token becomes the social token, and tokenSecret is
     * passed separately to createTWitterRequest.
     */
    public static class TwitterLoginArgs {
        final String token;
        final String tokenSecret;


        public TwitterLoginArgs(String token, String tokenSecret) {
            this.token = token;
            this.tokenSecret = tokenSecret;
        }
    }

    /**
     * The unit passed to dispatchAction. payload is untyped, and each handler checks or casts it:
     * PhoneLoginRequest for phone, a String or an args class for social, LogoutOptions for logout,
     * none for a config fetch.
     */
    public static class LoginAction {
        final LoginPlatform action;
        final Object payload;

        public LoginAction(LoginPlatform action) {
            this.action = action;
            this.payload = null;
        }

        public LoginAction(LoginPlatform action, Object payload) {
            this.action = action;
            this.payload = payload;
        }
    }

    /**
     * Payload that loginWithGoogle builds; handleSocialLogin takes its token for
     * createNormalRequest.
     */
    public static class GoogleTokenArgs {
        final String token;

        GoogleTokenArgs(String token) {
            this.token = token;
        }
    }

    /**
     * Payload of ACTION_QQ_LOG_IN. openId and qqName go into createQQRequest beside the token.
     */
    public static class QqLoginArgs {
        final String token;
        final String openId;
        final String qqName;

        public QqLoginArgs(String token, String openId, String qqName) {
            this.token = token;
            this.openId = openId;
            this.qqName = qqName;
        }
    }

    /**
     * Payload of ACTION_WECHAT_LOG_IN. handleSocialLogin casts the payload to this type to read
     * openId for createWeChatRequest.
     */
    public static class WeChatLoginArgs {
        final String token;
        final String openId;

        WeChatLoginArgs(String token, String openId) {
            this.token = token;
            this.openId = openId;
        }
    }

    /**
     * handleSocialLogin reads token from this type when it arrives as a payload. It has no
     * constructor arguments, so token starts null.
     */
    public static class GoogleLoginArgs {
        String token;
    }

    /**
     * Read by performLogout. When a logout action has no options, all three flags default to true.
     */
    private static class LogoutOptions {
        final boolean showLoginScreen;
        final boolean clearCdnCache;
        final boolean resetSettings;

        public LogoutOptions(boolean showLoginScreen, boolean clearCdnCache, boolean resetSettings) {
            this.showLoginScreen = showLoginScreen;
            this.clearCdnCache = clearCdnCache;
            this.resetSettings = resetSettings;
        }
    }


    /**
     * init always replaces this, while getInstance creates it only when it is null. refreshConfig,
     * the login entry points and logout2 silently do nothing until it exists.
     */
    private static AccountHandler instance;

    /**
     * Returns null once the weakly held context has been collected.
     */
    private Context getContext() {
        return contextRef.get();
    }

    /**
     * Number of config retries sent through the backup host. It resets to 0 on any successful
     * response and after the fifth retry triggers a fresh refreshConfig.
     */
    private int retryCount = 0;

    /**
     * Private; instances come only from init or getInstance.
     */
    private AccountHandler(Context context) {
        contextRef = new WeakReference<>(context);
        subscriptions = new CompositeSubscription();
    }

    /**
     * Replaces any existing instance. Subscriptions held by the old one are not carried over.
     */
    public static void init(Context context) {
        instance = new AccountHandler(context);
    }

    /**
     * Lazily creates the instance. The context passed on later calls is ignored.
     */
    public static AccountHandler getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    /**
     * Starts an asynchronous config fetch. The config failure handler also calls it to restart
     * from the primary client.
     */
    public static void refreshConfig() {
        if (instance != null) {
            instance.dispatchAction(new LoginAction(LoginPlatform.ACTION_FETCH_CONFIG));
        }
    }

    /**
     * Only the five listed actions are accepted; any other throws IllegalArgumentException. The
     * raw String token becomes the payload, and it may be null for ACTION_TOURIST_LOG_IN because
     * handleSocialLogin lets guests through without one.
     */
    public static void loginWithToken(LoginPlatform type, String token) {
        if (type != LoginPlatform.ACTION_FACEBOOK_LOG_IN
                && type != LoginPlatform.ACTION_LINE_LOG_IN
                && type != LoginPlatform.ACTION_WECHAT_LOG_IN
                && type != LoginPlatform.ACTION_QQ_LOG_IN
                && type != LoginPlatform.ACTION_TOURIST_LOG_IN) {
            throw new IllegalArgumentException("unable login type " + type);
        }

        if (instance != null) {
            instance.dispatchAction(new LoginAction(type, token));
        }
    }

    /**
     * Throws for any type other than ACTION_WECHAT_LOG_IN. An empty token or openId drops the call
     * with no feedback.
     */
    public static void loginWithWeChat(LoginPlatform type, String token, String openId) {
        if (type != LoginPlatform.ACTION_WECHAT_LOG_IN) {
            throw new IllegalArgumentException();
        }
        if (instance != null
                && !TextUtils.isEmpty(token)
                && !TextUtils.isEmpty(openId)) {
            instance.dispatchAction(new LoginAction(type, new WeChatLoginArgs(token, openId)));
        }
    }

    /**
     * Throws for any other type; an empty token is dropped silently.
     */
    public static void loginWithWhatsApp(LoginPlatform type, String token) {
        if (type != LoginPlatform.ACTION_WHATSAPP_LOG_IN) {
            throw new IllegalArgumentException();
        }
        if (instance != null
                && !TextUtils.isEmpty(token)) {
            instance.dispatchAction(new LoginAction(type, new WhatsAppLoginArgs(token)));
        }
    }

    /**
     * No type check; the action is fixed to ACTION_TWITTER_LOG_IN. An empty token or secret drops
     * the call.
     */
    public static void loginWithTwitter(String token, String tokenSecret) {
        if (instance != null
                && !TextUtils.isEmpty(token)
                && !TextUtils.isEmpty(tokenSecret)) {
            instance.dispatchAction(new LoginAction(LoginPlatform.ACTION_TWITTER_LOG_IN,
                    new TwitterLoginArgs(token, tokenSecret)));
        }
    }

    /**
     * Throws for any other type. The token is wrapped in GoogleTokenArgs before dispatch.
     */
    public static void loginWithGoogle(LoginPlatform type, String token) {
        if (type != LoginPlatform.ACTION_GOOGLE_LOG_IN) {
            throw new IllegalArgumentException();
        }
        if (instance != null && !TextUtils.isEmpty(token)) {
            instance.dispatchAction(new LoginAction(type, new GoogleTokenArgs(token)));
        }
    }

    /**
     * All three values must be non-empty, otherwise nothing is dispatched.
     */
    public static void loginWithQQ(String token, String openId, String qqName) {
        if (instance != null
                && !TextUtils.isEmpty(token)
                && !TextUtils.isEmpty(openId)
                && !TextUtils.isEmpty(qqName)) {
            instance.dispatchAction(new LoginAction(LoginPlatform.ACTION_QQ_LOG_IN,
                    new QqLoginArgs(token, openId, qqName)));

        }
    }

    /**
     * Builds the request immediately, but it is sent later on the computation scheduler. A missing
     * instance is logged rather than thrown.
     */
    public static void loginWithPhone(String countryCode, long number, String password, String type, int verCodeSent) {
        if (instance != null) {
            PhoneLoginRequest payload = new PhoneLoginRequest(countryCode, number, password, type, verCodeSent);
            instance.dispatchAction(new LoginAction(LoginPlatform.ACTION_PHONE_LOG_IN, payload));
        } else {
            Logger2.debug("s_instance null");
        }
    }

    /**
     * The flags travel as LogoutOptions to performLogout, where resetSettings is passed to
     * SettingsHandler.clearSettings and showLoginScreen picks which screen openLoginScreen starts.
     */
    public static void logout2(boolean showLoginScreen,boolean clearCdnCache,final boolean resetSettings) {
        if (instance != null) {
            LoginAction action = new LoginAction(LoginPlatform.ACTION_LOG_OUT,
                    new LogoutOptions(showLoginScreen, clearCdnCache, resetSettings));
            instance.dispatchAction(action);
        }
    }

    /**
     * Same as logout2 with resetSettings forced to true.
     */
    public static void logoutAndClear(boolean showLoginScreen, boolean clearCdnCache) {
        logout2(showLoginScreen, clearCdnCache, true);
    }

    /**
     * Runs on a computation thread through runPhoneLogin. It validates the action, stamps the ad
     * id on the request, logs the attempt and then calls requestPhoneLogin.
     */
    private void handlePhoneLogin(LoginAction loginAction) {
        Context context = getContext();
        if (context == null || loginAction == null) {
            Logger2.warn("context = %s, actionObject = %s", Boolean.toString(context == null),
                    loginAction == null ? "null" : loginAction.toString());
            return;
        }
        // Needed because dispatchAction does not check payload types.
        if (!(loginAction.payload instanceof PhoneLoginRequest)) {
            Logger2.warn("no phone login request");
            return;
        }
        PhoneLoginRequest request = (PhoneLoginRequest) loginAction.payload;
        String adid = LogPointUtil.getAdId();
        request.setAdid(adid);

        KibanaLogBuilder.create("login_analytics").
                addRootInfo("sub-flow", "doLogin").
                addDetailInfo("sub-flow", "doPhoneLogin").
                addDetailInfo("login-type", loginAction.action.toString()).
                addDetailInfo("adid", adid).
                addDetailInfo("has-other-request", subscriptions != null && subscriptions.hasSubscriptions()).
                send();

        requestPhoneLogin(request, context);
    }

     /**
      * Posted by onLoginSuccess with a one second delay and removed by performLogout if it is
      * still pending.
      */
     private static void startGuard(){
        GuardManager.getInstance().sendPreloadMessage();
    }

    /**
     * Adds device id, client IP and SIM state, then sends the phone login. The client IP is
     * whatever the IP probes last stored, so it may still be unset right after start-up.
     */
    private void requestPhoneLogin(PhoneLoginRequest phoneLoginRequest, Context context) {
        phoneLoginRequest.setDeviceId(DeviceIdUtil.getDeviceId());
        phoneLoginRequest.setIp(NetworkUtils.getClientIp());
        phoneLoginRequest.setSimCard(NetworkUtils.isSimReady(context) ? 1 : 0);
        final String phoneNumber = phoneLoginRequest.getNumber();
        // A non-numeric country code makes parseLong throw here, before any request is sent.
        final long countryCode = Long.parseLong(phoneLoginRequest.getPhoneCountryCode());
        AnalyticsTracker.trackBasicEvent(
                "registration_channel_click", 0L, 0L,
                "phone", "", 0L, "");

        // In guest mode wrapWithSessionCheck puts the guest teardown ahead of these callbacks. The
        // resulting subscription is kept in subscriptions.
        Subscription subscription = wrapWithSessionCheck(InkeApi.getInstance().phoneLogin2(phoneLoginRequest)).subscribe(new
                FpnnSubsciber<LoginResponse>(context, "phoneLogin") {

                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        handleFailure("phone", code);
                    }

                    @Override
                    public void onResponseSucceed(@NonNull LoginResponse loginResponse) {
                        super.onResponseSucceed(loginResponse);

                        // With cancelStatus 1 the session token is not stored. The tracker still
                        // records token, uid, key and iv, and a DeleteAccountEvent with the
                        // response, country code and number is posted instead of finishing the
                        // login. handleLoginResult with loginType 1 can complete it later.
                        if (loginResponse.cancelStatus == 1) {
                            String mSessionToken = loginResponse.getSessionToken();
                            // The tracker stores the session token as request id and the uid as
                            // request timestamp. performLogout reads that timestamp back as the
                            // uid whose system account it removes.
                            LoginInterceptTracker.getInstance().setRequestId(mSessionToken);
                            LoginInterceptTracker.getInstance().setRequestTimestamp(loginResponse.getUid());
                            LoginInterceptTracker.getInstance().setOriginAndSource(loginResponse.getOriginalKey(), loginResponse.getOriginalIv());
                            DeleteAccountEvent deleteAccountEvent = new DeleteAccountEvent(loginResponse, null,countryCode,phoneNumber);
                            EventBus.getDefault().post(deleteAccountEvent);
                        } else {
                            // The language is applied first. The session token is stored before
                            // finishPhoneLogin, and fetchImToken reads UserManager.getUid only
                            // after finishPhoneLogin has stored the login data.
                            updateLanguage(loginResponse);
                            String mSessionToken = loginResponse.getSessionToken();
                            UserManager.setSessionToken(mSessionToken);
                            LoginInterceptTracker.getInstance().setRequestId(mSessionToken);
                            LoginInterceptTracker.getInstance().setRequestTimestamp(loginResponse.getUid());
                            LoginInterceptTracker.getInstance().setOriginAndSource(loginResponse.getOriginalKey(), loginResponse.getOriginalIv());
                            SettingsHandler.setPhoneLogin(countryCode, phoneNumber);
                            finishPhoneLogin(loginResponse);
                            // New users also get their login data cached and a sign_up event.
                            if (loginResponse.isNewUser()) {
                                UserManager.cacheLoginData(loginResponse);
                                Analytics.trackEvent("sign_up");
                            }
                            PayManager.checkPayDataOnLogin();
                            IMRequest.fetchImToken(UserManager.getUid(), loginResponse.isNewUser());
                            updateDeviceProps();
                        }
                    }

                    // Posting LoginHolder(null) reports the failure. handleLoginError shows the
                    // registration limit toast only for code 100019, and the rest only logs and
                    // tracks the failure.
                    private void handleFailure(String method, int errorCode) {
                        KibanaFactory.createKibana("doPhoneLogin").rootFlowResult("failed").rootFlowMsg("error code = %d", errorCode).send();
                        EventBus.getDefault().post(new LoginHolder(null));
                        handleLoginError(errorCode);
                        Bundle bundle = GA.newBundle(1);
                        bundle.putString("attr", method);
                        Analytics.trackBundleEvent("login_failed", bundle);
                        AnalyticsTracker.trackBasicEvent(
                                "app_login_fail", 0L, 0L, "", "", 0L,
                                method);

                    }
                });

        // Only non-null subscriptions are kept, since the composite is later queried for
        // has-other-request.
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    /**
     * Each action kind has its own subscription field, and the previous run of that kind is
     * unsubscribed first. All social platforms share one field, so starting a login on one
     * platform cancels a pending one on another. Unsubscribing affects only the runAsync wrapper;
     * network subscriptions a handler added to subscriptions stay active.
     */
    private void dispatchAction(LoginAction action) {
        switch (action.action) {
            case ACTION_FETCH_CONFIG:
                unsubscribeQuietly(configSubscription);
                configSubscription = runAsync((Observable.OnSubscribe<Integer>) subscriber -> onFetchConfig(subscriber));
                break;
            case ACTION_PHONE_LOG_IN:
                unsubscribeQuietly(phoneLoginSubscription);
                phoneLoginSubscription = runAsync((Observable.OnSubscribe<Integer>) subscriber -> runPhoneLogin(action, subscriber));
                break;
            case ACTION_WECHAT_LOG_IN:
            case ACTION_QQ_LOG_IN:
            case ACTION_LINE_LOG_IN:
            case ACTION_FACEBOOK_LOG_IN:
            case ACTION_TWITTER_LOG_IN:
            case ACTION_TOURIST_LOG_IN:
            case ACTION_GOOGLE_LOG_IN:
            case ACTION_WHATSAPP_LOG_IN:
                unsubscribeQuietly(socialLoginSubscription);
                socialLoginSubscription = runAsync((Observable.OnSubscribe<Integer>) subscriber -> runSocialLogin(action, subscriber));
                break;
            case ACTION_LOG_OUT:
                unsubscribeQuietly(logoutSubscription);
                logoutSubscription = runAsync((Observable.OnSubscribe<Integer>) subscriber -> runLogout(action, subscriber));
                break;
        }
    }

    /**
     * The subscriber is not used. The work happens as a side effect of subscribing, on the thread
     * runAsync chose.
     */
    private void runPhoneLogin(LoginAction action, rx.Subscriber handler) {
        handlePhoneLogin(action);
    }

    private void runSocialLogin(LoginAction action, rx.Subscriber handler) {
        handleSocialLogin(action);
    }

    private void runLogout(LoginAction action, rx.Subscriber handler) {
        doLogout(action);
    }

    private void onFetchConfig(rx.Subscriber handler) {
        fetchSystemConfig();
    }

    /**
     * subscribeOn(computation) makes the OnSubscribe body, and therefore the whole login, logout
     * or config handler, run off the main thread. The returned Subscription is what dispatchAction
     * stores and cancels.
     */
    private Subscription runAsync(Observable.OnSubscribe<Integer> subscriber) {
        return Observable.create(subscriber)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(new BitmapObserver<>());
    }

    /**
     * performLogout runs this on the computation scheduler when needReconnect is true, so the
     * socket reset does not block the teardown.
     */
    private static void reconnectNetty() {
        NettySocketManager.getInstance().reset();
    }

    /**
     * Skipped for guests and when AppUtils.isFeatureDisabled is true. The outcome of token
     * deletion is only reported to the log backend, and any throwable from starting it is caught
     * and logged.
     */
    private static void deletePushToken(final boolean isGuest) {
        try {
            if (!AppUtils.isFeatureDisabled() && !isGuest) {
                FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull final Task<Void> task) {
                        IKibana kibana = KibanaFactory.createKibana("MeMe-Push");
                        kibana.addRootInfo("sub-flow", "deleteToken");
                        if (task.isSuccessful()) {
                            kibana.addRootInfo("flow-result", "success");
                        } else {
                            kibana.addRootInfo("flow-result", "failed");
                            Exception exception = task.getException();
                            if (exception != null) {
                                kibana.addExceptionInfo(exception);
                            }
                        }
                        kibana.send();
                    }
                });
            }
        } catch (Throwable e) {
            Logger2.error(e);
        }
    }


    /**
     * Falls back to the saved config, applies it again and marks it as not from a request after it
     * has been saved. It toasts on the main thread, then blocks the calling thread for retryDelay
     * before growing the delay.
     */
    private void onConfigFetchFailed() {
        SystemConfig config = SettingsHandler.getSystemConfig();
        applyConfig(config);
        if (config != null) {
            config.isFromRequest = false;
        }
        final Context context = contextRef.get();
        if (context != null) {
            Logger2.debug("load_config_failed");
            StreamingApplication.mainHandler.post(() -> showConfigLoadFailed(context));
        }

        // The sleep spaces out the retries that follow. It blocks the thread that delivered the
        // failure.
        try {
            TimeUnit.MILLISECONDS.sleep(retryDelay);
        } catch (Exception e) {
            Log.w("AccountHandler", "onConfigFetchFailed: ", e);
        }
        // Doubling stops once the delay reaches 5000 or more, so from 1000 the last step is 4000
        // to 8000.
        if (retryDelay < 5000) {
            retryDelay = retryDelay * 2;
        }

    }

    /**
     * Must run on the main thread for the toast, which is why onConfigFetchFailed posts it through
     * mainHandler.
     */
    private static void showConfigLoadFailed(Context context) {
        Logger2.debug("无法连接服务器13");
        ToastUtils.makeText(context, context.getString(R.string.load_config_failed),
                Toast.LENGTH_LONG).show();
    }

    /**
     * The Kibana host is set first, so logs sent while applying use the configured host. The
     * config is then saved, and the server-provided IP is handed to IConfigBind. The CDN shift,
     * the RTM flag, the time offset and the client IP probes follow.
     */
    private void applyConfig(SystemConfig data) {
        applyKibanaHost(data);
        SettingsHandler.saveSystemConfig(data);
        boolean isRealIp = data != null
                && data.configData != null;

        if (isRealIp) {
            IConfigBind configBind = ServiceLocator.getService(IConfigBind.class);
            configBind.setIp(data.configData.ip);
        }

        // The loader URLs change only when destUrl is non-empty; srcUrl is copied as is, even if
        // empty.
        if (data != null && data.configData != null && data.configData.cdnShift != null && !TextUtils.isEmpty(data.configData.cdnShift.destUrl)) {
            ImageLoader.setDestUrl(data.configData.cdnShift.destUrl);
            ImageLoader.setSrcUrl(data.configData.cdnShift.srcUrl);
        }

        // The CDN check runs whenever cdnShift exists, even if destUrl was empty and the loader
        // URLs were left alone.
        if (data != null && data.configData != null && data.configData.cdnShift != null) {
            // ping check CDN
            CdnChecker cdnChecker = new CdnChecker();
            cdnChecker.checkCDN(data.configData.cdnShift);
        }

        if (data != null) {
            // Reset on every apply, so a config without configData turns RTM off.
            RtmFlags.enabled = data.configData != null && data.configData.useLinkAsRTM();
            if (data.getUtcTime() > 0) {
                // utcTime is in seconds. For example, a server time of 1,000,000 s gives
                // 1,000,000,000 ms; a device clock of 999,998,000 ms gives an offset of +2000,
                // meaning the device is 2 s behind.
                RtmRoomManager.setTimeOffset(data.getUtcTime() * 1000L - System.currentTimeMillis());
                Analytics.onUserChanged(data.getUtcTime() * 1000L);
            }
            data.getLogAgentHost();
            if (data.configData != null && !TextUtils.isEmpty(data.configData.checkIpBacks)) {
                // Entries are kept only if they equal one of the four endpoints that
                // checkIpFromUrls can parse, in config order. There is no trimming, so a value
                // like "a, b" keeps only entries without surrounding spaces.
                String[] ipBacks = data.configData.checkIpBacks.split(",");
                if (ipBacks.length > 0) {
                    List<String> values = new ArrayList<>();
                    //兼容4个接口
                    for (String url : ipBacks) {
                        if (TextUtils.equals(url, "https://checkip.amazonaws.com")
                                || TextUtils.equals(url, "https://ipv4.icanhazip.com")
                                || TextUtils.equals(url, "http://ip-api.com/json/")
                                || TextUtils.equals(url, "https://httpbin.org/ip")) {
                            values.add(url);
                        }
                    }
                    // If no entry matched, the single checkip URL is used instead, with no
                    // fallback chain.
                    if (!values.isEmpty()) {
                        checkIpFromUrls(values);
                    } else if (!TextUtils.isEmpty(data.configData.checkip)) {
                        checkIpFromUrl(data.configData.checkip);
                    }
                }
            } else if (data.configData != null && !TextUtils.isEmpty(data.configData.checkip)) {
                checkIpFromUrl(data.configData.checkip);
            }
        }
    }

    /**
     * A null response does nothing, including no guard preload. Analytics errors are caught so
     * they cannot stop push registration or the guard scheduling that follows. Only non-guest
     * logins register push and mark the newcomer flag.
     */
    private void onLoginSuccess(LoginResponse loginData, LoginType type) {
        if (loginData == null) {
            return;
        }
        try {
            FirebaseCrashlytics.getInstance().setUserId(String.valueOf(loginData.getUid()));
            FirebaseAnalytics.getInstance(StreamingApplication.getInstance2()).setUserId(String.valueOf(loginData.getUid()));
            Bundle bundle = GA.newBundle(1);
            bundle.putString("package_channel", AppUtils.getChannel());
            if (type != null) {
                Analytics.setChannelParam("sign_up_method", type.toString());
            }
            Analytics.trackBundleEvent("login", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!loginData.isGuest()) {
            registerPush();
            if (loginData.isNewUser()) {
                SettingsHandler.setNewcomer300Shown(true);
            }
        }
        // Removing the pending runnable first means repeated logins within one second cause a
        // single guard preload.
        if (delayedTask != null) {
            StreamingApplication.mainHandler.removeCallbacks(delayedTask);
        }
        delayedTask = AccountHandler::startGuard;
        StreamingApplication.mainHandler.postDelayed(delayedTask, 1000L);
        EmojiPoolManager.getInstance().fetchEmojResources(null);
    }

    /**
     * Registers with empty arguments. A missing PushService is only reported to the log backend,
     * and exceptions are printed.
     */
    private void registerPush() {
        try {
            PushService pushService = StreamingApplication.getInstance2().getPushService();
            if (pushService != null) {
                pushService.registerPush("","");
            } else {
                KibanaFactory.createKibana("MeMe-Push").addRootInfo("sub-flow", "doRegisterPush")
                        .addDetailInfo("sub-flow", "login success")
                        .addRootInfo("flow-msg", "can't find PushService")
                        .send();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores login data and the new-user flag before onLoginSuccess, so anything it triggers sees
     * the new user. New users also get the pending link cleared.
     */
    private void finishPhoneLogin(LoginResponse data) {
        UserManager.setLoginData(data, true);
        UserManager.setNewUser(data.isNewUser());
        onLoginSuccess(data, LoginType.TYPE_PHONE);
        if (data.isNewUser()) {
            LinkManager.clearPendingLink();
            AnalyticsTracker.trackBasicEvent("user_new_login", 0L, 0L, "phone",
                    "", 0L, "");
        }
        AnalyticsTracker.trackBasicEvent("app_login_success", 0L, 0L,
                AnalyticsTracker.appVersion,
                "", 0L, "phone");
    }

    /**
     * Reads the token from whichever payload type arrived. A null token ends the flow for every
     * platform except ACTION_TOURIST_LOG_IN.
     */
    private void handleSocialLogin(LoginAction action) {
        Context context = getContext();
        if (context == null || action == null) {
            Logger2.warn("context = %s, actionObject = %s", Boolean.toString(context == null), Boolean.toString(action == null));
            return;
        }
        String socialToken = null;
        Object payload = action.payload;
        if (payload != null) {
            if (payload instanceof String) {
                socialToken = (String) payload;
            } else if (payload instanceof WeChatLoginArgs) {
                socialToken = ((WeChatLoginArgs) payload).token;
            } else if (payload instanceof TwitterLoginArgs) {
                socialToken = ((TwitterLoginArgs) payload).token;
            } else if (payload instanceof GoogleLoginArgs) {
                socialToken = ((GoogleLoginArgs) payload).token;
            } else if (payload instanceof QqLoginArgs) {
                socialToken = ((QqLoginArgs) payload).token;
            } else if (payload instanceof GoogleTokenArgs) {
                socialToken = ((GoogleTokenArgs) payload).token;
            } else if (payload instanceof WhatsAppLoginArgs) {
                socialToken = ((WhatsAppLoginArgs) payload).token;
            }
        }
        // 游客登陆不需要验证token
        if (socialToken == null && action.action != LoginPlatform.ACTION_TOURIST_LOG_IN) {
            Logger2.warn("no access token");
            return;
        }

        // Each platform picks its request factory and analytics value. Guests leave the value
        // empty, so no registration_channel_click is tracked for them. ACTION_LINE_LOG_IN and
        // ACTION_FACEBOOK_LOG_IN both reach the final branch, which tracks "facebook".
        SocialLoginRequest request;
        String analysicsMsgValue = "";
        String platform = action.action.platform;
        if (action.action == LoginPlatform.ACTION_WECHAT_LOG_IN) {
            request = SocialLoginRequest.createWeChatRequest(platform, socialToken,
                    ((WeChatLoginArgs) action.payload).openId);
            analysicsMsgValue = "wechat";
        } else if (action.action == LoginPlatform.ACTION_TWITTER_LOG_IN) {
            request = SocialLoginRequest.createTWitterRequest(platform, socialToken,
                    ((TwitterLoginArgs) action.payload).tokenSecret);
            analysicsMsgValue = "twitter";
        } else if (action.action == LoginPlatform.ACTION_QQ_LOG_IN) {
            QqLoginArgs qqArgs = (QqLoginArgs) action.payload;
            request = SocialLoginRequest.createQQRequest(platform, socialToken, qqArgs.openId,
                    qqArgs.qqName);
            analysicsMsgValue = "qq";
        } else if (action.action == LoginPlatform.ACTION_TOURIST_LOG_IN) {
            request = SocialLoginRequest.createNormalRequest(platform, socialToken);
        } else if (action.action == LoginPlatform.ACTION_GOOGLE_LOG_IN) {
            request = SocialLoginRequest.createNormalRequest(platform, socialToken);
            analysicsMsgValue = "google";
        } else if (action.action == LoginPlatform.ACTION_WHATSAPP_LOG_IN) {
            request = SocialLoginRequest.createNormalRequest(platform, socialToken);
            analysicsMsgValue = "whatsapp";
        } else {
            request = SocialLoginRequest.createNormalRequest(platform, socialToken);
            analysicsMsgValue = "facebook";
        }
        if(!TextUtils.isEmpty(analysicsMsgValue)) {
            AnalyticsTracker.trackBasicEvent(
                    "registration_channel_click", 0L, 0L,
                    analysicsMsgValue, "", 0L, "");
        }

        String adid = LogPointUtil.getAdId();

        KibanaLogBuilder.create("login_analytics").
                addRootInfo("sub-flow", "doLogin").
                addDetailInfo("sub-flow", "doSocialLogin").
                addDetailInfo("adid", adid).
                addDetailInfo("login-type", action.action.toString()).
                addDetailInfo("has-other-request", subscriptions != null && subscriptions.hasSubscriptions()).
                send();

        // The ad id is put on the request after it has been logged, just before sending.
        request.setAdid(adid);
        requestSocialLogin(action, context, request);
    }

    /**
     * Fills device id, IP and SIM state, then takes one of two paths. With LoginSwitch enabled,
     * only the verification call runs: it posts LoginVerifyResultEvent, stores no session, and its
     * subscription is not tracked. Otherwise the full login runs.
     */
    private void requestSocialLogin(final LoginAction action, final Context context, SocialLoginRequest request) {
        request.setDeviceId(DeviceIdUtil.getDeviceId());
        request.setIp(NetworkUtils.getClientIp());
        request.setSimCard(NetworkUtils.isSimReady(context) ? 1 : 0);

        if(LoginSwitch.isEnabled()){
            InkeApi.getInstance().socialloginOutVerify2(request, new ResponseSubscriber<LoginOutVerify>() {
                @Override
                public void onResponseSucceed(LoginOutVerify result) {
                    // Code 0 means verified. A non-null result with any other code is passed to
                    // handleLoginError, where only 100019 shows a toast.
                    if (result != null && result.getCode() == 0L) {
                        EventBus.getDefault().post(new LoginVerifyResultEvent(true));
                    }else {
                        if (result != null) {
                            handleLoginError(result.getCode());
                        }
                        EventBus.getDefault().post(new LoginVerifyResultEvent(false));
                    }
                }

                @Override
                public void onResponseFailed(int code, String msg) {
                    handleLoginError(code);
                    EventBus.getDefault().post(new LoginVerifyResultEvent(false));
                }
            });
        }else{
            Subscription subscription = wrapWithSessionCheck(InkeApi.getInstance().socialLogin2(request)).subscribe(new
                    FpnnSubsciber<LoginResponse>(context) {

                        // Runs on the main thread because handleFailure posts it there for the
                        // toasts. Code 100202 toasts and returns without posting
                        // SocialLoginResultEvent(false). 100030 posts NoSimCardEvent and 100025
                        // toasts; both then post the false result like any other code.
                        private void showLoginError(int code, Context context) {
                            handleLoginError(code);
                            if (code == 100202) {
                                ToastUtils.makeText(context, R.string.whatsapp_expiredlink_toast, Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (code == 100030) {
                                EventBus.getDefault().post(new NoSimCardEvent());
                            } else if (code == 100025) {
                                Toast.makeText(context, context.getString(R.string.india_log_limit), Toast.LENGTH_LONG).show();
                            }
                            EventBus.getDefault().post(new SocialLoginResultEvent(false));
                        }

                        // The action's name, or "unknown", becomes the login_failed attribute
                        // before the error is shown on the main thread.
                        private void handleFailure(int code) {
                            Bundle bundle = GA.newBundle(1);
                            String attr;
                            if (action != null && action.action != null) {
                                attr = action.action.toString();
                            } else {
                                attr = "unknown";
                            }
                            bundle.putString("attr", attr);
                            Analytics.trackBundleEvent("login_failed", bundle);
                            StreamingApplication.mainHandler.post(() -> showLoginError(code, context));
                        }

                        @Override
                        public void onResponseFailed(int code, String msg) {
                            super.onResponseFailed(code, msg);
                            AnalyticsTracker.trackBasicEvent(
                                    "app_login_fail", 0L, 0L, "", "", 0L,
                                    action.action.getLabel());
                            handleFailure(code);
                        }

                        @Override
                        public void onResponseSucceed(LoginResponse loginResponse) {
                            super.onResponseSucceed(loginResponse);
                            // A response with uid 0 counts as a failure and reuses the response's
                            // own code for the error handling.
                            if (loginResponse.getUid() == 0) {
                                handleFailure(loginResponse.getCode());
                                KibanaLogBuilder.create("doSocialLogin").
                                        addRootInfo("login_result", false).
                                        addDetailInfo("action", action.action.platform).
                                        addDetailInfo("device", DeviceIdUtil.getDeviceId()).
                                        addDetailInfo("error", "loginResponse is null or uid is 0").
                                        send();
                                return;
                            }

                            // The account-state branch carries the action plus placeholders -1 and
                            // "" for country code and number. handleLoginResult with loginType 2
                            // uses event.action to finish it.
                            if (loginResponse.cancelStatus == 1) {
                                String mSessionToken = loginResponse.getSessionToken();
                                LoginInterceptTracker.getInstance().setRequestId(mSessionToken);
                                LoginInterceptTracker.getInstance().setRequestTimestamp(loginResponse.getUid());
                                LoginInterceptTracker.getInstance().setOriginAndSource(loginResponse.getOriginalKey(), loginResponse.getOriginalIv());
                                DeleteAccountEvent deleteAccountEvent = new DeleteAccountEvent(loginResponse, action, -1L,"");
                                EventBus.getDefault().post(deleteAccountEvent);
                            } else {
                                updateLanguage(loginResponse);
                                LoginInterceptTracker.getInstance().setOriginAndSource(loginResponse.getOriginalKey(), loginResponse.getOriginalIv());
                                String mSessionToken = loginResponse.getSessionToken();
                                LoginInterceptTracker.getInstance().setRequestId(mSessionToken);
                                LoginInterceptTracker.getInstance().setRequestTimestamp(loginResponse.getUid());
                                UserManager.setSessionToken(mSessionToken);
                                LoginInfo info = new LoginInfo();
                                info.setSocialLogin(loginResponse);
                                // The login type is derived from the action and persisted through
                                // toSettingLoginType before the login data is stored.
                                LoginType type = action.action.toLoginType();
                                info.setType(type);
                                SettingsHandler.setLoginType2(type.toSettingLoginType());
                                UserManager.setLoginData(loginResponse, true);
                                UserManager.setNewUser(loginResponse.isNewUser());
                                if (loginResponse.isNewUser()) {
                                    LinkManager.clearPendingLink();
                                    Analytics.trackEvent("sign_up");
                                    AnalyticsTracker.trackBasicEvent("user_new_login",
                                            0L, 0L, action.action.getLabel(), "", 0L, "");
                                }
                                AnalyticsTracker.trackBasicEvent("app_login_success", 0L,
                                        0L,
                                        AnalyticsTracker.appVersion, "", 0L,
                                        action.action.getLabel());
                                onLoginSuccess(loginResponse, type);
                                PayManager.checkPayDataOnLogin();
                                IMRequest.fetchImToken(UserManager.getUid(), loginResponse.isNewUser());
                                // The cast share type is 1, 2 or 3 for the Facebook, LINE and
                                // Twitter actions. It is 5 or 7 for WeChat or QQ only when
                                // AppUtils.isFeatureDisabled is true. Other platforms leave the
                                // stored value unchanged.
                                if (action.action == LoginPlatform.ACTION_FACEBOOK_LOG_IN) {
                                    SettingsHandler.setCastShareType(1);
                                } else if (action.action == LoginPlatform.ACTION_LINE_LOG_IN) {
                                    SettingsHandler.setCastShareType(2);
                                } else if (action.action == LoginPlatform.ACTION_TWITTER_LOG_IN) {
                                    SettingsHandler.setCastShareType(3);
                                } else if (AppUtils.isFeatureDisabled()) {
                                    if (action.action == LoginPlatform.ACTION_WECHAT_LOG_IN) {
                                        SettingsHandler.setCastShareType(5);
                                    } else if (action.action == LoginPlatform.ACTION_QQ_LOG_IN) {
                                        SettingsHandler.setCastShareType(7);
                                    }
                                }
                                updateDeviceProps();
                            }
                        }
                    });
            if (subscription != null) {
                subscriptions.add(subscription);
            }
        }

    }

    /**
     * Finishes a login held back by a DeleteAccountEvent. loginType 1 repeats the phone steps with
     * the event's country code and number, loginType 2 repeats the social steps, and any other
     * value does nothing. The phone branch ends at finishPhoneLogin; the social branch also runs
     * the pay check, IM token fetch and cast share type.
     */
    public void handleLoginResult(DeleteAccountEvent event, int loginType) {
        if (event == null) {
            return;
        }
        LoginResponse loginResponse = event.response;
        if (loginType == 1) {
            updateLanguage(loginResponse);
            String mSessionToken = loginResponse.getSessionToken();
            UserManager.setSessionToken(mSessionToken);
            LoginInterceptTracker.getInstance().setRequestId(mSessionToken);
            LoginInterceptTracker.getInstance().setRequestTimestamp(loginResponse.getUid());
            LoginInterceptTracker.getInstance().setOriginAndSource(loginResponse.getOriginalKey(), loginResponse.getOriginalIv());
            SettingsHandler.setPhoneLogin(event.countryCode, event.number);
            finishPhoneLogin(loginResponse);
        } else if (loginType == 2) {
            updateLanguage(loginResponse);
            LoginInterceptTracker.getInstance().setOriginAndSource(loginResponse.getOriginalKey(), loginResponse.getOriginalIv());
            String mSessionToken = loginResponse.getSessionToken();
            LoginInterceptTracker.getInstance().setRequestId(mSessionToken);
            LoginInterceptTracker.getInstance().setRequestTimestamp(loginResponse.getUid());
            UserManager.setSessionToken(mSessionToken);
            LoginInfo info = new LoginInfo();
            info.setSocialLogin(loginResponse);
            // Stays null when the event has no action. Then no login type is saved and
            // onLoginSuccess skips sign_up_method.
            LoginType type = null;
            LoginAction action = event.action;
            if (action != null) {
                type = action.action.toLoginType();
                info.setType(type);
                SettingsHandler.setLoginType2(type.toSettingLoginType());
            }
            UserManager.setLoginData(loginResponse, true);
            UserManager.setNewUser(loginResponse.isNewUser());
            if (loginResponse.isNewUser()) {
                LinkManager.clearPendingLink();
                Analytics.trackEvent("sign_up");
                AnalyticsTracker.trackBasicEvent("user_new_login",
                        0L, 0L, action != null ? action.action.getLabel() : "", "", 0L, "");
            }
            AnalyticsTracker.trackBasicEvent("app_login_success", 0L,
                    0L,
                    AnalyticsTracker.appVersion, "", 0L,
                    action != null ? action.action.getLabel() : "");
            onLoginSuccess(loginResponse, type);
            PayManager.checkPayDataOnLogin();
            IMRequest.fetchImToken(UserManager.getUid(), loginResponse.isNewUser());
            if (action != null) {
                if (action.action == LoginPlatform.ACTION_FACEBOOK_LOG_IN) {
                    SettingsHandler.setCastShareType(1);
                } else if (action.action == LoginPlatform.ACTION_LINE_LOG_IN) {
                    SettingsHandler.setCastShareType(2);
                } else if (action.action == LoginPlatform.ACTION_TWITTER_LOG_IN) {
                    SettingsHandler.setCastShareType(3);
                } else if (AppUtils.isFeatureDisabled()) {
                    // event.action is the same object as action, which is already known to be
                    // non-null here.
                    if (event.action.action == LoginPlatform.ACTION_WECHAT_LOG_IN) {
                        SettingsHandler.setCastShareType(5);
                    } else if (event.action.action == LoginPlatform.ACTION_QQ_LOG_IN) {
                        SettingsHandler.setCastShareType(7);
                    }
                }
            }
        }
    }

    /**
     * Only code 100019 shows a toast, and only while the context is alive. Every other code is
     * just logged.
     */
    private void handleLoginError(long errorCode) {
        Context context = contextRef.get();
        if (errorCode == 100019 && context != null) {
            ToastUtils.makeText(context,R.string.registration_limit_toast, Toast.LENGTH_LONG).show();
        } else {
            Logger2.debug("login errorCode:" + errorCode);
        }

    }


    /**
     * The periodic sync is removed on the calling thread; account removal runs on the io
     * scheduler. Exceptions at either stage are printed, not rethrown.
     */
    private static void removeAccount(long uid) {
        try {
            final Account account = new Account(String.valueOf(uid), SyncAdapter.ACCOUNT_TYPE);
            ContentResolver.removePeriodicSync(
                    account,
                    SyncAdapter.AUTHORITY,
                    Bundle.EMPTY);
            StreamingApplication.getInstance2().getSchedulers().io().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AccountManager accountManager = (AccountManager) StreamingApplication.getInstance2().getSystemService(Context.ACCOUNT_SERVICE);
                        // removeAccountExplicitly exists only from API 22, so older devices use
                        // removeAccount with no callback or handler.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            accountManager.removeAccountExplicitly(account); // 5.1
                        } else {
                            accountManager.removeAccount(account, null, null);
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            });
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    /**
     * Acts only in guest mode. It runs the guest teardown without a socket reconnect and returns
     * true so the caller pauses before continuing.
     */
    private boolean logoutIfLoggedIn() {
        boolean needWaiting = false;
        if (TouristManager.getInstance().isGuestMode()) {
            performLogout(null, true,false);
            needWaiting = true;
        }
        return needWaiting;
    }


    /**
     * Only guest sessions get the extra step. concatMap makes the login callbacks receive the
     * response only after checkSessionBeforeLogin has finished on a computation thread.
     */
    private Observable<LoginResponse> wrapWithSessionCheck(Observable<LoginResponse> server) {
        if (TouristManager.getInstance().isGuestMode()) {
            return server.concatMap(this::checkSessionBeforeLogin);
        }
        return server;
    }

    /**
     * Responses with cancelStatus 1 pass through untouched, since those logins are not finished
     * yet. For the rest it leaves the stream, resets the socket and logs out the guest, pausing
     * 500 ms if one was logged out. Errors are swallowed so the login goes on.
     */
    private Observable checkSessionBeforeLogin(final LoginResponse response) {
        return Observable.create(new ValueOnSubscribe<LoginResponse>(){

            @Override
            public LoginResponse computeValue() {
                if (response != null && response.cancelStatus != 1) {
                    StreamActionHandler.leaveStreamSync();
                    try {
                        NettySocketManager.getInstance().reset();
                    } catch (Exception exp) {
                    }
                    try {
                        boolean needWaiting = logoutIfLoggedIn();
                        if (needWaiting) {
                            Thread.sleep(500);
                        }
                    } catch (Exception exp) {
                    }
                }
                return response;
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * The configured host gets an https prefix, and the same value is assigned to both static
     * fields.
     */
    private static void applyKibanaHost(SystemConfig data) {
        if (data != null) {
            try {
                if (data.configData != null && data.configData.kibanaHost != null && !TextUtils.isEmpty(data.configData.kibanaHost.url)) {
                    PrintingEventListener.IGNORE_KIBANA_URL = KibanaLogAgent.kibanaUrl = "https://" + data.configData.kibanaHost.url;
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }



    /**
     * Guest status is read before performLogout clears the user state. The server logout is sent
     * first, while the session token still exists; its asynchronous request does not delay the
     * local teardown.
     */
    private void doLogout(LoginAction action) {
        boolean isGuest = TouristManager.getInstance().isGuestMode();
        KibanaFactory.createKibana("AccountHandler")
                .rootSubFlow("doLogout")
                .send();
        logoutFromServer(false);
        performLogout(action, isGuest, true);
    }

    /**
     * The session header is sent only when a token exists, formatted as uid;token, for example
     * "42;abc" for uid 42. With is true the params are SecureParamsSync(true), otherwise plain
     * SecureParams. Both result and error are ignored.
     */
    private static void logoutFromServer(boolean is) {

        String sessionToken = UserManager.getSessionToken();
        Map<String, String> requestHeaders = new HashMap<>();
        if (!TextUtils.isEmpty(sessionToken)) {
            requestHeaders.put("X-MeMe-Session", String.format("%s;%s", UserManager.getUid(), sessionToken));
        }
        SecureParams secureParams;
        if (is) {
            secureParams = new SecureParamsSync(true);
        } else {
            secureParams = new SecureParams();
        }

        SecureConfigClient.getInstance().logout(secureParams, requestHeaders)
                .observeOn(Schedulers.computation()).subscribeOn(Schedulers.computation())
                .subscribe(new SimpleSubscriber<ObjectReturn<Void>>(null, "usergate/logout") {
                    @Override
                    public void onNext(ObjectReturn<Void> voidObjectReturn) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Clears caches and the picture-in-picture window, and cancels the pending guard preload. The
     * uid is read from the tracker before reset, because reset loses the value that removeAccount
     * needs.
     */
    private void performLogout(@Nullable LoginAction action, boolean isGuest, boolean needReconnect) {
        StringLruCache.getInstance().clearCache();
        if (PipManager.getInstance().isShowing()) {
            PipManager.getInstance().dismiss();
        }
        if (delayedTask != null && StreamingApplication.mainHandler != null) {
            StreamingApplication.mainHandler.removeCallbacks(delayedTask);
        }
        long uid = LoginInterceptTracker.getInstance().getRequestTimestamp();
        LoginInterceptTracker.getInstance().reset();
        if (needReconnect) {
            // The reconnect is queued on the computation scheduler, so the teardown below does not
            // wait for it.
            StreamingApplication.getInstance2().getSchedulers().computation().execute(AccountHandler::reconnectNetty);
        }
        // These defaults apply when no LogoutOptions were given, as with the guest teardown from
        // logoutIfLoggedIn.
        boolean loginScreen = true;
        boolean clearCdnCache = true;
        boolean resetSettings = true;
        if (action != null && action.payload instanceof LogoutOptions) {
            LogoutOptions options = (LogoutOptions) action.payload;
            loginScreen = options.showLoginScreen;
            clearCdnCache = options.clearCdnCache;
            resetSettings = options.resetSettings;
        }
        // When clearCdnCache is false the loader's URLs are nulled here. The flag itself is still
        // passed to clearSettings.
        if(!clearCdnCache){
            ImageLoader.setDestUrl(null);
            ImageLoader.setSrcUrl(null);
        }
        SettingsHandler.clearSettings(clearCdnCache,resetSettings);
        deletePushToken(isGuest);
        ImSessionManager.logout();
        FreeGiftMgr.getInstance().clear();
        LevelInfoCache.getInstance().clear();
        // The session token is cleared before UserManager.clear, after the server logout already
        // read it.
        UserManager.setSessionToken(null);
        UserManager.clear();
        CertificationHelper.clearCache();
        // Guests keep their system account and stay on the current screen.
        if (!isGuest) {
            removeAccount(uid);
            openLoginScreen(loginScreen);
        }
    }

    /**
     * The choose-login flag is saved first. The handler's context is preferred, with the
     * application context as fallback. NEW_TASK is required to start from a non-activity context,
     * and CLEAR_TASK drops the back stack. false opens MainActivity instead of the chooser.
     */
    private void openLoginScreen(boolean showLoginScreen) {
        try {
            Context appContext = BaseApplication.getAppContext();
            SettingsHandler.setChooseLogin(showLoginScreen);
            if (getContext() != null) {
                appContext = getContext();
            }
            Intent intent = showLoginScreen ? new Intent(appContext, LoginChooseActivity.class) : new Intent(appContext, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            appContext.startActivity(intent);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Requests the config from the primary client with a subscriber that handles its own retries.
     * On failure, once retryCount is 4 or more, review mode or a local cache stops retrying.
     * Otherwise, with a backup host configured and enabled, it resets both clients, sleeps
     * retryDelay and retries on the backup host. Without one, it applies the saved config and, if
     * the network is up, enables the backup host and starts a new fetch.
     */
    private void fetchSystemConfig() {
        unsubscribeQuietly(configSubscriber);
        configSubscriber = new OldResponseSubscriber<SystemConfig>("rest/system/config") {
            @Override
            public void onResponseSucceed(SystemConfig data) {
                super.onResponseSucceed(data);
                // retryCount is reset even for a null body, but retryDelay is only lowered when
                // there is data to apply.
                retryCount = 0;
                if (data == null) return;
                retryDelay = 50;
                data.isFromRequest = true;
                applyConfig(data);
                EventBus.getDefault().post(new ConfigLoadedEvent());
            }

            @Override
            public void onResponseFailed(int code, String msg) {
                super.onResponseFailed(code, msg);
                // Example with a backup host and no review mode: retries raise retryCount to 1, 2,
                // 3, 4 on the backup host. On the fifth failure the check sees 4, falls through,
                // raises it to 5, starts refreshConfig and resets it to 0.
                if (retryCount >= 4) {
                    boolean isReviewMode = ConfigMgr.getInstance().isReviewMode();
                    // ConcertEvent is posted only in review mode with service degradation on.
                    // Review mode then returns whether or not it was posted.
                    if (isReviewMode && DegradeConfig.getInstance().shouldDegradeService()) {
                        EventBus.getDefault().post(new ConcertEvent());
                    }

                    if (isReviewMode) {
                        return;
                    } else if (ConfigMgr.getInstance().useLocalCache()) {
                        return;
                    }
                }
                String backUrl = ConfigMgr.getInstance().getBackupHost();
                boolean isBackUrl = !TextUtils.isEmpty(backUrl) && ConfigMgr.getInstance().isBackupHostEnabled();
                if (isBackUrl) {
                    try {
                        // Both clients are reset before the backup request so it does not reuse
                        // their earlier state.
                        ConfigClient.reset();
                        FpnnClient.reset();
                        try {
                            Thread.sleep(retryDelay);
                        } catch (Exception ignored) {
                        }
                        retryCount++;
                        if (retryCount >= 5) {
                            AccountHandler.refreshConfig();
                            retryCount = 0;
                        } else {
                            // Resubscribes this same subscriber, so a further failure comes back
                            // to this method with the raised retryCount.
                            ConfigClient.getInstance(backUrl).getSystemConfig(new PlatformInfo()).subscribe(this);
                        }
                    } catch (Exception e) {
                        KibanaLogBuilder.create("java-service").
                                addRootInfo("HttpUrl", "system/config[backup]").
                                addRootInfo("httpStatus", "failed").
                                addExceptionInfo(e).
                                send();
                        e.printStackTrace();
                    }
                } else {
                    // This path applies the saved config and blocks for retryDelay inside
                    // onConfigFetchFailed. It then enables the backup host, so the next fetch can
                    // take the backup branch.
                    onConfigFetchFailed();
                    if (NetworkUtils.isEnabled()) {
                        try {
                            ConfigMgr.getInstance().enableBackupHost();
                        } catch (Throwable ignore) {

                        }
                        AccountHandler.refreshConfig();
                    }
                    Log.w("AccountHandler", "backup host is " + backUrl + " , isBackupHostEnable " + ConfigMgr.getInstance().isBackupHostEnabled());
                }
            }
        };
        try {
            // Errors thrown while building or starting the request are printed, not passed to
            // onResponseFailed.
            ConfigClient.getInstance().getSystemConfig(new PlatformInfo()).subscribe(this.configSubscriber);
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }


    private void parseClientIpJson(Pattern pattern, String body, List<String> strings, String ipKey) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            if (jsonObject.has(ipKey)) {
                String ip = jsonObject.optString(ipKey);
                boolean matches = pattern.matcher(ip).matches();
                if (!matches || TextUtils.isEmpty(ip)) {
                    tryNextCheckUrl(strings);
                } else {
                    NetworkUtils.setClientIp(ip.trim());
                    KibanaLogBuilder.create("updateClientIp").
                            addRootInfo("client_ip", ip).
                            send();
                }
            } else {
                tryNextCheckUrl(strings);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            tryNextCheckUrl(strings);
        }
    }

    /**
     * Removes the head of the shared list and probes the next entry. An empty list ends the chain
     * with no IP stored.
     */
    private void tryNextCheckUrl(List<String> values) {
        if (values != null && !values.isEmpty()) {
            if (values.size() > 0) {
                values.remove(0);
            }
            checkIpFromUrls(values);
        }
    }

    /**
     * Probes the head URL asynchronously through OkHttp, with the callback on a background thread.
     * Each failure or invalid answer removes the head and tries again, so the first valid IP wins.
     * The same list object is mutated across attempts.
     */
    private void checkIpFromUrls(List<String> urls) {
        if(urls != null && !urls.isEmpty()) {
            String url = urls.get(0);
            FirebasePerfOkHttpClient.enqueue(HttpClientFactory.getClient().newCall(new Request.Builder()
                    .url(url)
                    .get()
                    .build()), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    tryNextCheckUrl(urls);
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    if (response.isSuccessful() && null != response.body()) {
                        Pattern pattern = Pattern.compile("[0-9]{1,3}+\\.[0-9]{1,3}+\\.[0-9]{1,3}+\\.[0-9]{1,3}+");
                        String body = response.body().string();
                        if (!TextUtils.isEmpty(body)) {
                            // Trimming matters because trailing whitespace such as a newline would
                            // make matches() fail.
                            body = body.trim();
                        }
                        // The plain-text endpoints return a bare address. The two JSON endpoints
                        // carry it under origin or query.
                        switch (url) {
                            case "https://ipv4.icanhazip.com":
                            case "https://checkip.amazonaws.com": {
                                boolean matches = pattern.matcher(body).matches();
                                if (!matches || TextUtils.isEmpty(body)) {
                                    tryNextCheckUrl(urls);
                                } else {
                                    NetworkUtils.setClientIp(body.trim());
                                    KibanaLogBuilder.create("updateClientIp").
                                            addRootInfo("client_ip", body).
                                            send();
                                }
                            }
                            break;
                            case "https://httpbin.org/ip": { //origin
                                parseClientIpJson(pattern, body, urls, "origin");
                            }
                            break;
                            case "http://ip-api.com/json/": {//query
                                parseClientIpJson(pattern, body, urls, "query");
                            }
                            break;
                            // applyConfig only puts the four handled URLs in the list. An unknown
                            // head would be requested again, since the list is passed on
                            // unchanged.
                            default: {
                                checkIpFromUrls(urls);
                            }
                            break;
                        }
                    } else {
                        // An unsuccessful response is closed explicitly; on success, string() has
                        // already consumed the body.
                        response.close();
                        tryNextCheckUrl(urls);
                    }
                }

            });
        }
    }

    /**
     * Single-shot probe: a transport failure or invalid answer is ignored and nothing else is
     * tried. An unknown URL is fetched and its body discarded.
     */
    private void checkIpFromUrl(String url) {
        FirebasePerfOkHttpClient.enqueue(HttpClientFactory.getClient().newCall(new Request.Builder()
                .url(url)
                .get()
                .build()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }


            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful() && null != response.body()) {
                    Pattern pattern = Pattern.compile("[0-9]{1,3}+\\.[0-9]{1,3}+\\.[0-9]{1,3}+\\.[0-9]{1,3}+");
                    String body = response.body().string();
                    if (!TextUtils.isEmpty(body)) {
                        body = body.trim();
                    }
                    switch (url) {
                        case "https://ipv4.icanhazip.com":
                        case "https://checkip.amazonaws.com": {
                            boolean matches = pattern.matcher(body).matches();
                            if (!matches || TextUtils.isEmpty(body)) {
                                return;
                            }
                            NetworkUtils.setClientIp(body.trim());
                            KibanaLogBuilder.create("updateClientIp").
                                    addRootInfo("client_ip", body).
                                    send();
                        }
                        break;
                        case "https://httpbin.org/ip": {
                            //origin
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                if (jsonObject.has("origin")) {
                                    String ip = jsonObject.optString("origin");
                                    boolean matches = pattern.matcher(ip).matches();
                                    if (!matches || TextUtils.isEmpty(ip)) {
                                        return;
                                    }
                                    NetworkUtils.setClientIp(ip.trim());
                                    KibanaLogBuilder.create("updateClientIp").
                                            addRootInfo("client_ip", ip).
                                            send();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                        case "http://ip-api.com/json/": {
                            //query
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                if (jsonObject.has("query")) {
                                    String ip = jsonObject.optString("query");
                                    boolean matches = pattern.matcher(ip).matches();
                                    if (!matches || TextUtils.isEmpty(ip)) {
                                        return;
                                    }
                                    NetworkUtils.setClientIp(ip.trim());
                                    KibanaLogBuilder.create("updateClientIp").
                                            addRootInfo("client_ip", ip).
                                            send();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                        default:
                        break;
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Accepts "xx" or "xx-YY". For example "en-us" gives Locale("en", "US"), and "en" gives
     * Locale("en", "PH"). A tag with three parts such as "zh-Hant-TW" is ignored. The language
     * part is saved as last_lang, the locale cache is reset and reaction resources are refetched;
     * exceptions are swallowed.
     */
    private void updateLanguage(LoginResponse loginResponse){
        if (loginResponse == null) {
            return;
        }
        if (!TextUtils.isEmpty(loginResponse.getLanguage())) {
            try {
                String[] array = loginResponse.getLanguage().split("-");
                boolean hasCountry = array.length == 2;
                if (array.length == 1 || hasCountry) {
                    PreferenceStore2.getInstance("local").putString("last_lang", array[0]);
                    LocaleManager.applyLocale(new Locale(array[0], hasCountry ? array[1].toUpperCase() : "PH"));
                    LocaleHelper.resetCache();
                    ReactionResMgr.getInstance().fetchConfig(false);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reports device properties from the saved config. It is called after successful phone and
     * social logins and does nothing without a config or with an empty list.
     */
    private void updateDeviceProps() {
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        if (systemConfig != null
                && systemConfig.configData != null
                && !CollectionUtil.isListEmpty(systemConfig.configData.deviceProp)) {
            DeviceReporter.report(systemConfig.configData.deviceProp);
        }
    }

    /**
     * Tolerates null and already unsubscribed values, so dispatchAction and fetchSystemConfig can
     * call it on the first run.
     */
    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }


}
