/*
 * Drives phone, guest and third-party sign-in for a login screen. doLogin2 maps a numeric type to
 * one provider method, which logs a button event and starts that provider's flow, either through
 * an SDK callback or an activity started for result. The host activity must forward its results to
 * handleActivityResult, which routes them by request code. Tokens go to AccountHandler, and
 * failures or cancels are reported by posting IntHolderQ events. One loading dialog and one
 * delayed show task are kept in fields; registerEventBus must be called for onLoginFailedEvent to
 * dismiss them.
 */
package login.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.log.IKibana;
import chat.meme.inke.login.ui.GoogleSignInHubActivityExt;
import chat.meme.inke.login.ui.PhoneLoginActivity;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.utils.share.ShareUtils;

import app.login.LoginSwitch;
import app.model.IntHolderQ;
import events.SocialLoginResultEvent;
import app.model2.ErrorInfo;
import app.qq.share.QqShareManager;
import app.wechat.WxApiHolder;
import logging.KibanaFactory;
import toast.ToastUtils;
import dialog.LoadingDialog2;

import com.chika.live.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import logging.Logger2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import com.linecorp.linesdk.Scope;

import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

/**
 * 三方登陆的服务操作
 */
public abstract class BaseLoginHandler {

    /**
     * Serves as the Context for SDK calls and dialogs, and as the launcher for every flow started
     * for result.
     */
    protected final BaseActivity activity;

    /**
     * The same instance is registered in loginWithFacebook and fed in handleActivityResult;
     * Facebook callbacks fire only when both use it.
     */
    protected CallbackManager callbackManager;
    protected View rootView;
    /**
     * Created on the first showLoadingDialog call and reused afterward; null until then.
     */
    @Nullable
    private LoadingDialog2 loadingDialog;
    /**
     * Volatile so that the double-checked locking in getTwitterClient sees a fully built client.
     */
    private volatile TwitterAuthClient twitterClient;
    /**
     * Pending delayed show of the dialog, set by loginWithGoogle. showLoadingDialog and
     * dismissLoadingDialog both reset it to null.
     */
    private Runnable timeoutTask;

    /**
     * The order matters: views are bound and callbackManager is created before initLoginViews, so
     * the subclass hook can use both.
     */
    public BaseLoginHandler(BaseActivity activity, View parent) {
        this.activity = activity;
        this.rootView = parent;
        ButterKnife.bind(this, parent);
        callbackManager = CallbackManager.Factory.create();
        initLoginViews();
    }

    /**
     * Checked by doLogin2 after its log event; true skips every provider.
     */
    protected abstract boolean shouldBlockLogin();

    protected abstract void initLoginViews();

    /**
     * Double-checked locking on the class lock. If Twitter.getInstance throws, the app's
     * initTwitter runs before the client is built, so the client is created only after
     * initialization has been attempted.
     */
    private TwitterAuthClient getTwitterClient() {
        if (twitterClient == null) {
            synchronized (BaseLoginHandler.class) {
                if (twitterClient == null) {
                    try {
                        Twitter.getInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                        StreamingApplication.getInstance2().initTwitter();
                    }
                    twitterClient = new TwitterAuthClient();
                }
            }
        }
        return twitterClient;
    }

    /**
     * process login result
     */
    private void handleLineResult(Intent data) {
        try {
            // A null or unparsable intent throws here and is only logged at the catch below.
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

            // Check if result is success
            switch (result.getResponseCode()) {
                case SUCCESS:
                    // Login successful
                    AccountHandler.loginWithToken(AccountHandler.LoginPlatform.ACTION_LINE_LOG_IN,
                            result.getLineCredential().getAccessToken().getTokenString());
                    break;
                // Cancel posts a bare IntHolderQ; unlike Facebook or Twitter, no type number is
                // passed.
                case CANCEL:
                    // Login canceled by user
                    EventBus.getDefault().post(new IntHolderQ());
                    Logger2.info("LINE Login Canceled by user!!");
                    break;
                // Other response codes post an event and show a toast only while LoginSwitch is
                // disabled; otherwise nothing is reported.
                default:
                    // Login canceled due to other error
                    if (!LoginSwitch.isEnabled()) {
                        final String errorMsg =
                                "LINE " + activity.getString(R.string.facebook_login_tip) + result.toString();
                        EventBus.getDefault().post(new IntHolderQ());
                        // The toast is sent to the UI thread because this method may be reached
                        // off it.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * 三方Facebook's Login
     */
    private void loginWithFacebook() {
        AnalyticsTracker.trackBasicEvent("app_login_button", 0L, 0L, AnalyticsTracker.appVersion, "", 0l, "facebook");
        LoginManager manager = LoginManager.getInstance();
        if (manager == null) {
            return;
        }
        // Clears any current Facebook session before the new login, so the user is prompted again.
        manager.logOut();
        // This callback fires only after handleActivityResult passes the Facebook request code to
        // callbackManager.
        manager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccountHandler.loginWithToken(AccountHandler.LoginPlatform.ACTION_FACEBOOK_LOG_IN,
                        loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                Logger2.error("Error logging into Facebook : onCancel");
                // The argument 2 matches the Facebook type in doLogin2. Twitter posts 7 and Google
                // posts 10 in the same way.
                EventBus.getDefault().post(new IntHolderQ(2));
            }

            @Override
            public void onError(FacebookException exception) {
                KibanaLogBuilder.create("social_login").addRootInfo("sub-flow", "facebook").addExceptionInfo(exception).send();
                Toast.makeText(activity, "Facebook "
                        + activity.getString(R.string.facebook_login_tip) + exception.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                EventBus.getDefault().post(new IntHolderQ(2));
                Logger2.error("Error logging into Facebook : %s", exception.getLocalizedMessage());
            }
        });
        try {
            ArrayList<String> permissions = new ArrayList<>(2);
            permissions.add("public_profile");
            // If this throws, the failure is only reported to Kibana; no IntHolderQ is posted, so
            // listeners are not told.
            manager.logInWithReadPermissions(activity, permissions);
        } catch (Exception e) {
            KibanaFactory.createKibana("social_login").rootSubFlow("onFacebookLogin")
                    .rootFlowResult("failed").addExceptionInfo(e).send();
        }
    }

    /**
     * 三方Google's Login
     */
    private void loginWithGoogle() {
        AnalyticsTracker.trackBasicEvent("app_login_button", 0L, 0L, AnalyticsTracker.appVersion, "", 0l, "google");

        // Show the loading dialog after a short delay
        if (timeoutTask != null) {
            // A task left from an earlier call is handed to postAllToScheduler before it is posted
            // again, and no second task is created.
            StreamingApplication.postAllToScheduler(timeoutTask);
        } else {
            timeoutTask = () -> showLoadingDialog();
        }
        // Shows the dialog 200 ms later, so a sign-in sheet that appears quickly does not flash
        // it.
        StreamingApplication.postDelayed(timeoutTask, 200);

        // Configure sign-in to request the user's ID token and email address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getResources().getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();

        // Replace SignInHubActivity with custom activity GoogleSignInHubActivityExt
        if (signInIntent.getComponent() != null && TextUtils.equals(signInIntent.getComponent().getClassName(),
                SignInHubActivity.class.getName())) {
            // Swapped only when the component resolves exactly to SignInHubActivity; any other
            // target is launched unchanged.
            signInIntent.setClass(activity, GoogleSignInHubActivityExt.class);
        }
        // Request code 1003 is the one that handleActivityResult parses as a Google result.
        activity.startActivityForResult(signInIntent, 1003);
    }

    /**
     * 三方Line's Login
     */
    private void loginWithLine() {
        try {
            // Request code 1001 has no branch of its own in handleActivityResult, so it reaches
            // the final else, which parses a LINE result.
            Intent loginIntent = LineLoginApi.getLoginIntent(activity, "YOUR_LINE_CHANNEL_ID", new LineAuthenticationParams.Builder()
                    .scopes(Arrays.asList(Scope.PROFILE))
                    .build());
            activity.startActivityForResult(loginIntent, 1001);
        } catch (Exception e) {
            Logger2.error(e);
        }

        // Logged even when building or starting the intent threw.
        AnalyticsTracker.trackBasicEvent("app_login_button", 0L, 0L, AnalyticsTracker.appVersion, "", 0l, "line");
    }

    /**
     * 手机号Phone Login
     */
    private void loginWithPhone() {
        AnalyticsTracker.trackBasicEvent("app_login_button", 0L, 0L, AnalyticsTracker.appVersion, "", 0l, "phone");
        // Started without a result, so nothing returns to handleActivityResult for phone login.
        Intent intet = new Intent(activity, PhoneLoginActivity.class);
        activity.startActivity(intet);
    }

    /**
     * QQ登陆
     */
    private void loginWithQq() {
        // Shown at once. It is dismissed on cancel (if the activity is still alive), on error, or
        // by onLoginFailedEvent; onComplete does not dismiss it.
        showLoadingDialog();

        QqShareManager qqmanager = QqShareManager.getInstance();

        qqmanager.login(activity, new IUiListener() {
            @Override
            public void onCancel() {
                if (activity != null && !activity.isFinishing()) {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onComplete(Object o) {
                // A null response returns without dismissing the dialog or posting any event.
                if (o == null) {
                    return;
                }
                JSONObject response = (JSONObject) o;
                // The app login is called only when the manager accepts the response; it then
                // passes the stored token and openId.
                if (qqmanager.handleLoginResult(response)) {
                    AccountHandler.loginWithQQ(qqmanager.getAccessToken(), qqmanager.getOpenId(),
                            "YOUR_QQ_APP_ID");
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                dismissLoadingDialog();
            }
        });
        AnalyticsTracker.trackBasicEvent("app_login_button", 0L, 0L, AnalyticsTracker.appVersion, "", 0l, "qq");
    }

    /**
     * Guest Login
     */
    private void loginAsGuest() {
        AnalyticsTracker.trackBasicEvent("app_login_button", 0L, 0L, AnalyticsTracker.appVersion, "", 0l, "guest");
        // 游客模式直接请求接口登录，token设置为空
        AccountHandler.loginWithToken(AccountHandler.LoginPlatform.ACTION_TOURIST_LOG_IN, "");
    }

    /**
     * Twitter Login
     */
    private void loginWithTwitter() {
        try {
            // Cancels any authorization still in progress, so a second tap starts a new flow.
            getTwitterClient().cancelAuthorize();
            getTwitterClient().authorize(activity, new com.twitter.sdk.android.core.Callback<TwitterSession>() {

                @Override
                public void failure(TwitterException exception) {
                    Logger2.info("onTwitterLogin failure");
                    KibanaLogBuilder.create("social_login").addRootInfo("sub-flow", "twitter").addExceptionInfo(exception).send();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted on the UI thread with 7, the Twitter type in doLogin2;
                                // the toast appears only while LoginSwitch is disabled.
                                EventBus.getDefault().post(new IntHolderQ(7));
                                if (!LoginSwitch.isEnabled()) {
                                    String msg2 = "Twitter " + activity.getString(R.string.facebook_login_tip) + exception.getMessage();
                                    Toast.makeText(activity, msg2, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }

                @Override
                public void success(Result<TwitterSession> twitterSessionResult) {
                    Logger2.info("onTwitterLogin success");
                    try {
                        // The token is read from TwitterCore's active session, not from the result
                        // argument.
                        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                        TwitterAuthToken authToken = session.getAuthToken();
                        String token = authToken.token;
                        String secret = authToken.secret;
                        AccountHandler.loginWithTwitter(token, secret);
                    } catch (Exception e) {
                        // Twitter may not be initialized yet
                        if (e instanceof IllegalStateException) {
                            // After an IllegalStateException, Twitter is initialized, but this
                            // attempt ends with no login and no event posted.
                            StreamingApplication.getInstance2().initTwitter();
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsTracker.trackBasicEvent("app_login_button", 0L, 0L, AnalyticsTracker.appVersion, "", 0l, "twitter");
    }

    /**
     * Wechat Login
     */
    private void loginWithWechat() {
        // The WeChat reply is not handled in this class, so the dialog stays until
        // onLoginFailedEvent or another dismissLoadingDialog call.
        showLoadingDialog();

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_meme";
        WxApiHolder.getApi().sendReq(req);

        AnalyticsTracker.trackBasicEvent("app_login_button", 0L, 0L, AnalyticsTracker.appVersion, "", 0l, "wechat");
    }

    /**
     * WhatsApp Login
     */
    private void loginWithWhatsapp() {
        AnalyticsTracker.trackBasicEvent("app_login_button", 0L, 0L, AnalyticsTracker.appVersion, "", 0l, "whatsapp");
        // Without the app, the user sees a toast and nothing else runs.
        if (!ShareUtils.isWhatsAppInstalled()) {
            ToastUtils.makeText(activity, R.string.toast_uninstalled_whatsapp).show();
            return;
        }

        NetworkUtils.checkNetwork();

        // Both the target id and the message are required; if either is missing the method logs
        // and returns without telling the user.
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        if (systemConfig == null || systemConfig.configData == null
                || TextUtils.isEmpty(systemConfig.configData.adid)
                || TextUtils.isEmpty(systemConfig.configData.waLoginSendMsg)) {
            Log.e("MeMeLogin", "onWhatsappLogin: missing whatsapp login config.");
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.whatsapp");

            String text = URLEncoder.encode(systemConfig.configData.waLoginSendMsg);
            Uri uri = Uri.parse("https://wa.me/" + systemConfig.configData.adid + "/?text=" + text);

            intent.setType("text/plain");
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // handleActivityResult treats 1004 as consumed and does nothing with it.
            activity.startActivityForResult(intent, 1004);
        } catch (Exception e) {
            // Catches any launch failure, such as no activity matching the intent.
            Log.e("MeMeLogin", "onWhatsappLogin: whatsapp not found");
        }
    }

    private void showLoadingDialog() {
        // Returns early if the dialog is already showing; in that case timeoutTask is not cleared.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(activity, true);
            loadingDialog.create();
        }
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();

        // Clearing the task makes the next loginWithGoogle call create a new one.
        timeoutTask = null;
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A pending delayed show is handed to postAllToScheduler and forgotten, so a later Google
        // login builds a new task.
        if (timeoutTask != null) {
            StreamingApplication.postAllToScheduler(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * 处理登陆事件
     */
    protected void doLogin2(int type) {
        // Logged before the block check, so blocked clicks are recorded too.
        KibanaFactory.createKibana("login").rootSubFlow("clickLogin")
                .rootFlowMsg("doLogin(type:%d)", type).send();

        if (shouldBlockLogin()) {
            return;
        }
        // Type codes: 1 phone, 2 Facebook, 3 guest, 4 WeChat, 6 LINE, 7 Twitter, 8 QQ, 10 Google,
        // 12 WhatsApp. Any other value does nothing.
        if (type == 1) {
            loginWithPhone();
        } else if (type == 2) {
            // Only Facebook is guarded here, and it catches Error as well as Exception, so an SDK
            // linkage failure does not crash the click.
            try {
                loginWithFacebook();
            } catch (Exception | Error e) {
                KibanaLogBuilder.create("social_login").addRootInfo("sub-flow", "facebook").addExceptionInfo(e).send();
                e.printStackTrace();
            }
        } else if (type == 6) {
            loginWithLine();
        } else if (type == 4) {
            loginWithWechat();
        } else if (type == 7) {
            loginWithTwitter();
        } else if (type == 8) {
            loginWithQq();
        } else if (type == 3) {
            loginAsGuest();
        } else if (type == 10) {
            loginWithGoogle();
        } else if (type == 12) {
            loginWithWhatsapp();
        }
    }

    /**
     * Returns true for every request code except the Facebook login code, where callbackManager's
     * answer is returned.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // While this flag is set, only QQ, Facebook and Twitter results are forwarded; Google and
        // LINE results are not parsed.
        if (AppUtils.isFeatureDisabled()) {
            // Consumed with no action.
            if (requestCode == 32973) {
                return true;
            }
            if (requestCode == 11101) {
                QqShareManager qqmanager = QqShareManager.getInstance();
                qqmanager.onActivityResult(requestCode, resultCode, data);
                return true;
            }
            if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
                return callbackManager.onActivityResult(requestCode, resultCode, data);
            }
            // getTwitterClient may build the client here on first use just to read its request
            // code.
            if (requestCode == getTwitterClient().getRequestCode()) {
                getTwitterClient().onActivityResult(requestCode, resultCode, data);
            }
            return true;
        }

        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            // pass the result to Facebook's SDK
            return callbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == getTwitterClient().getRequestCode()) {
            try {
                getTwitterClient().onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (requestCode == 1003) {
            // Result of the Google sign-in

            dismissLoadingDialog();

            // The dialog is dismissed just before this, whatever the outcome.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            IKibana kibana = null;
            try {
                kibana = KibanaFactory.createKibana("google_auth").rootSubFlow("getToken");
                // A failed task is logged and returns without posting an IntHolderQ, so listeners
                // are not told of this path.
                if (!task.isSuccessful()) {
                    Exception e = task.getException();
                    kibana.rootFlowResult("failed").addExceptionInfo(e).send();
                    return true;
                }

                // Throws ApiException on failure; the catch then posts IntHolderQ(10) and logs the
                // error.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    kibana.rootFlowResult("success");
                    AccountHandler.loginWithGoogle(AccountHandler.LoginPlatform.ACTION_GOOGLE_LOG_IN,
                            account.getIdToken());
                } else {
                    kibana.rootFlowResult("failed");
                    EventBus.getDefault().post(new IntHolderQ(10));
                }
                // The Kibana entry is sent after the login call, for both the success and the
                // null-account paths.
                kibana.send();
            } catch (Throwable e) {
                Logger2.error(e, "onActivityResult");
                EventBus.getDefault().post(new IntHolderQ(10));
                if (kibana != null) {
                    kibana.rootFlowResult("failed").addExceptionInfo(e).send();
                }
            }
        } else if (requestCode == 1004) {
            // Extra Action ignore
            return true;
        } else {
            // Result of the LINE login
            handleLineResult(data);
        }
        // Google, LINE and other unmatched codes all end here and report the result as handled.
        return true;
    }

    /**
     * Runs on the main thread, so it can dismiss the dialog directly. The ToastUtils instance is
     * created only when event.failed is true.
     * event.failed is true on a failure, not on the user's cancel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFailedEvent(SocialLoginResultEvent event) {
        dismissLoadingDialog();
        // A bare IntHolderQ is posted on every result event, failed or not.
        EventBus.getDefault().post(new IntHolderQ());
        if (event.failed) {
            new ToastUtils(StreamingApplication.getInstance2(),
                    activity.getString(R.string.login_failed_notify));
        }
    }

    /**
     * EventBus throws if this object is already registered; the error is logged rather than
     * thrown.
     */
    public void registerEventBus() {
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    public void unregisterEventBus() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    public View getRootView() {
        return rootView;
    }
}
