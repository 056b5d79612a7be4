/*
 * Drives account binding and unbinding for the account-security screen. Each sign-in flow
 * (Facebook, Google, LINE, QQ, Twitter, WeChat) ends in bindAccount, which sends the credential to
 * the server and passes the reply code through onBindResult to the attached fragment.
 * Activity-based sign-ins return through onActivityResult, which routes them by request code, so
 * the hosting screen must forward its results there. setFragment must be called before any result
 * can be shown. release clears the fragment and context and cancels the stored requests. The
 * WhatsApp flow keeps a pending flag that outside code reads and resets.
 */
package chat.meme.inke.bind;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import chat.meme.infrastructure.utils.RxUtils;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bind.bean.AccountBindReq;
import chat.meme.inke.bind.bean.AccountBindStateResp;
import chat.meme.inke.bind.bean.WhatsappBindPreMsg;
import chat.meme.inke.bind.BindProviders.ProviderType;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.log.IKibana;
import chat.meme.inke.login.ui.GoogleSignInHubActivityExt;
import chat.meme.inke.network.SecureConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.share.ShareUtils;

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
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import api.InkeApi;
import app.qq.share.QqShareManager;
import app.model2.ErrorInfo;
import app.scheduler.Schedulers;
import app.wechat.WxApiHolder;
import logging.KibanaFactory;
import logging.Logger2;
import rx.android.schedulers.AndroidSchedulers;
import toast.ToastUtils;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import com.linecorp.linesdk.Scope;

import rx.Subscription;

public class AccountBinder {

    /**
     * Request code for the LINE login activity, compared in onActivityResult. Google uses the
     * literal 1002 and QQ 11101, so all three must stay distinct.
     */
    private static final int LINE_LOGIN_REQUEST_CODE = 1001;
    /**
     * Handles of in-flight requests, kept so release can unsubscribe them. bindSub and stateSub
     * are overwritten by each new request, so only the latest one of each can be cancelled.
     */
    private Subscription whatsappSub;
    private Subscription bindSub;
    private Subscription stateSub;

    /**
     * The Facebook, LINE, QQ and Twitter flows cast this to Activity. It is nulled by release,
     * after which the methods that check it return early.
     */
    private Context context;

    /**
     * Created on the first Facebook login and kept so onActivityResult can forward the Facebook
     * login result to it.
     */
    @Nullable
    private CallbackManager callbackManager;
    /**
     * Created on the first Twitter login. Its request code is how onActivityResult recognizes
     * Twitter results.
     */
    @Nullable
    private TwitterAuthClient twitterClient;
    /**
     * Receives bind, unbind and bind-list results. It is null until setFragment and again after
     * release, and results arriving then are dropped.
     */
    private AccountSecurityFragment fragment;


    public AccountBinder(Context context) {
        this.context = context;
    }

    /**
     * Opens a WhatsApp chat with the wa.me number from system config, prefilled with the
     * server-provided text. Both adid and waLoginSendMsg must be non-empty, although only adid
     * goes into the link. When WhatsApp is missing, the config is absent or the start fails, the
     * pending flag is cleared, so isWhatsappPending reports false.
     */
    private void openWhatsapp(String text) {
        if(context == null){
            return;
        }
        if (!ShareUtils.isWhatsAppInstalled()){
            ToastUtils.makeText(context, R.string.toast_uninstalled_whatsapp).show();
            resetWhatsappPending();
            return;
        }

        NetworkUtils.checkNetwork();
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        if(systemConfig!=null && systemConfig.configData!=null){
            if(!TextUtils.isEmpty(systemConfig.configData.adid) && !TextUtils.isEmpty(systemConfig.configData.waLoginSendMsg)){
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage("com.whatsapp");
                    // Uses the single-argument URLEncoder form, so a space becomes "+". The same
                    // encoded string is also put in EXTRA_TEXT below.
                    String encodeText = URLEncoder.encode(text);
                    Uri data = Uri.parse("https://wa.me/"+ systemConfig.configData.adid+"/?text="+encodeText);
                    intent.setType("text/plain");
                    intent.setData(data);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra(Intent.EXTRA_TEXT, encodeText);
                    context.startActivity(intent);
                } catch(Exception e) {
                    // A failure to start, for example when no activity matches, is logged and
                    // clears the pending flag.
                    Log.e("AccountPresenter", "onWhatsappBind: whatsapp not found");
                    resetWhatsappPending();
                }
                return;
            }
        }
        // Reached when the config, its data or either of the two required values is missing.
        Log.e("AccountPresenter", "onWhatsappBind: missing whatsapp login config.");
        resetWhatsappPending();
    }


    /**
     * Builds the request from the provider id and up to five credential strings. Slots a provider
     * does not use are null, except for WhatsApp, which passes empty strings. The reply code goes
     * to onBindResult, and a request error is reported as -1.
     */
    private void bindAccount(ProviderType provider, String accesstoken, String accessTokenSecret, String accessOpenId, String shareAppId, String googleOpenId){
        AccountBindReq req = new AccountBindReq(provider.id, accesstoken,
                accessTokenSecret, accessOpenId, shareAppId, googleOpenId);

        bindSub = InkeApi.getInstance().accountBind2(req, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {


            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> response) {
                super.onNext(response);

                // The server's code is passed on unchanged, so any non-zero value it sends reaches
                // the fragment as the error code.
                onBindResult(response.getReturnObject(CodeFpnnResponse.class).code, provider);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onBindResult(-1, provider);
            }
        });
    }

    /**
     * Turns the Google sign-in activity result into a bind request using the account's ID token,
     * and records the outcome in a "google_auth" Kibana flow. A failed task, a null account or any
     * thrown error is recorded as failed. No bind request is sent in those cases, and the fragment
     * is not notified.
     */
    private void handleGoogleResult(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        IKibana googleLoginKibana = null;
        try {
            googleLoginKibana = KibanaFactory.createKibana("google_auth").rootSubFlow("doGoogleAccountBind");
            if (task.isSuccessful()) {
                // Google登录成功，向App的服务器验证token
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    googleLoginKibana.rootFlowResult("success");
                    String idToken = account.getIdToken();
                    // Only the ID token is sent. loginGoogle asked for it with the app's web
                    // client id.
                    bindAccount(ProviderType.GOOGLE, idToken, null, null, null,null);
                } else {
                    googleLoginKibana.rootFlowResult("failed");
                }
                googleLoginKibana.send();
            } else {
                Exception e = task.getException();
                googleLoginKibana.rootFlowResult("failed").addExceptionInfo(e).send();
            }

        }catch (Throwable e){
            // Also catches a failure while creating the Kibana flow. The flow is then still null,
            // so nothing is sent to it.
            Logger2.error(e, "onActivityResult");
            if (googleLoginKibana != null) {
                googleLoginKibana.rootFlowResult("failed").addExceptionInfo(e).send();
            }
        }
    }

    /**
     * 0 means bound. Any other value, including the -1 used for local cancellations and failures,
     * goes to onBindError.
     */
    private void onBindResult(long result, ProviderType type) {
        if (fragment == null) {
            return;
        }
        if (result == 0) {
            fragment.onBindSuccess(type.id);
        } else {
            fragment.onBindError(result);
        }
    }

    /**
     * Ignores a null response, which loadBindState passes when the reply holds no state object.
     */
    private void updateBindList(AccountBindStateResp response) {
        if (response != null && fragment != null) {
            fragment.setAccounts(response.getList());
        }
    }

    /**
     * Package-private so that UnbindCallback can call it. A non-zero code, including -1 for a
     * request error, goes to onBindFair together with the provider type.
     */
    final void onUnbindResult(long result, int type) {
        if (fragment == null) {
            return;
        }
        if (result == 0) {
            fragment.onUnbindSuccess(type);
        } else {
            fragment.onBindFair(result, type);
        }
    }

    /**
     * Asks for confirmation before unbinding. The positive button starts the request through
     * UnbindClickListener, and the reply comes back to onUnbindResult. name fills the message's
     * format argument. The context is used without a check, so this must not run after release.
     */
    public void showUnbindDialog(final int type, String name) {
        new AlertDialog.Builder(context).setMessage(context.getString(R.string.binding_jp, name)).setPositiveButton(R.string.binding_off, new UnbindClickListener(this, type))
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Call this when the owning screen goes away. The Facebook and Twitter clients are kept, and
     * so is the pending WhatsApp flag.
     */
    public void release() {
        fragment = null;
        context = null;
        RxUtils.unsubscribeAll(whatsappSub, bindSub, stateSub);
    }

    /**
     * Routes results by request code: QQ, Twitter's client code, Facebook's login code, LINE's
     * 1001 and Google's 1002. Other codes are ignored. Twitter and Facebook only match once their
     * client exists, that is, after loginTwitter or loginFacebook has run on this instance.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 11101: QQ login request code
        if(requestCode == 11101){
            QqShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }else if (twitterClient != null && requestCode == twitterClient.getRequestCode()) {
            twitterClient.onActivityResult(requestCode, resultCode, data);
        } else if (callbackManager != null && requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == LINE_LOGIN_REQUEST_CODE) {
            LineLoginResult loginResult= LineLoginApi.getLoginResultFromIntent(data);
            // A LINE success without a credential sends nothing and reports nothing. Every other
            // response code, including a cancel, is reported as -1.
            switch (loginResult.getResponseCode()) {
                case SUCCESS:
                    if(loginResult.getLineCredential()!=null){
                        bindAccount(ProviderType.LINE, loginResult.getLineCredential().getAccessToken().getTokenString() ,null, null, null,null);
                    }
                    break;
                default:
                    onBindResult(-1, ProviderType.LINE);
                    break;
            }
        }else if(requestCode == 1002){
            handleGoogleResult(data);
        }
    }

    /**
     * Logs out of any current Facebook session, registers the bind callback on a shared
     * callbackManager and asks only for public_profile. The result arrives through
     * onActivityResult. Success binds with the access token, while cancel and error report -1. A
     * failure to start the login is only printed and nothing is reported.
     */
    public void loginFacebook() {
        LoginManager instance = LoginManager.getInstance();
        if (instance == null) {
            return;
        }
        instance.logOut();
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        List<String> permissionNeeds = new ArrayList<>(1);
        permissionNeeds.add("public_profile");
        instance.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                bindAccount(ProviderType.FACE_BOOK, loginResult.getAccessToken().getToken(), null, null, null,null);
            }

            @Override
            public void onCancel() {
                onBindResult(-1, ProviderType.FACE_BOOK);
            }

            @Override
            public void onError(FacebookException exception) {
                onBindResult(-1, ProviderType.FACE_BOOK);
            }
        });
        try {
            instance.logInWithReadPermissions(((Activity) context), permissionNeeds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds options that request an ID token for the app's web client id plus the email, then
     * starts sign-in for request code 1002, which handleGoogleResult handles. If the SDK's intent
     * targets its SignInHubActivity, the target is replaced with the app's
     * GoogleSignInHubActivityExt. Nothing starts when no Activity can be found from the context.
     */
    public void loginGoogle() {
        if(context == null){
            return;
        }

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getResources().getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        GoogleSignInClient mSignInClient = GoogleSignIn.getClient(context, gso);
        Intent intent = mSignInClient.getSignInIntent();
        if(intent.getComponent()!=null){
            String className = intent.getComponent().getClassName();
            if(TextUtils.equals(className, SignInHubActivity.class.getName())){
                intent.setClass(context, GoogleSignInHubActivityExt.class);
            }
        }
        Activity fromContext = ContextUtils.getActivity(context);
        if(fromContext!=null) {
            fromContext.startActivityForResult(intent, 1002);
        }
    }

    /**
     * Starts LINE login with the profile scope for request code 1001, and the result returns
     * through onActivityResult. A failure to build or start the intent, including a context that
     * is not an Activity, is reported as -1.
     */
    public void loginLine() {
        try {
            LineAuthenticationParams params = new LineAuthenticationParams.Builder()
                    .scopes(Arrays.asList(Scope.PROFILE)).build();
            Intent loginIntent = LineLoginApi.getLoginIntent(context, "YOUR_LINE_CHANNEL_ID", params);
            ((Activity) context).startActivityForResult(loginIntent, LINE_LOGIN_REQUEST_CODE);
        } catch (Exception e) {
            Logger2.error(e);
            onBindResult(-1, ProviderType.LINE);
        }
    }

    public void bindPhone() {
        if (context == null) {
            return;
        }
        PhoneBindActivity.start(context, 0);
    }

    /**
     * Asks the server for the WhatsApp bind message, then opens WhatsApp with it. Any earlier
     * request is cancelled first, so at most one is in flight. The request runs on a computation
     * thread and the callback on the main thread.
     */
    public void bindWhatsapp(){
        if (context == null) {
            return;
        }
        RxUtils.unsubscribeAll(whatsappSub);
        whatsappSub = SecureConfigClient.getInstance().whatsAppBind(new FpnnSecureRequest<>(new SecureParams()))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ObjectReturn<WhatsappBindPreMsg>>(null) {
                    @Override
                    public void onNext(ObjectReturn<WhatsappBindPreMsg> response) {
                        super.onNext(response);
                        // Context is checked again because release may have run while the request
                        // was pending.
                        if (context == null || response == null || response.getReturnObject()==null) {
                            return;
                        }

                        // Set before leaving for WhatsApp. It is cleared by resetWhatsappPending,
                        // by openWhatsapp when WhatsApp cannot be opened, or on error.
                        whatsappPending = true;
                        WhatsappBindPreMsg whatsappBindPreMsg = response.getReturnObject();
                        openWhatsapp(whatsappBindPreMsg.sendMsg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only the flag is cleared; the fragment gets no bind error.
                        whatsappPending = false;
                    }
                });
    }
    /**
     * Starts QQ login. The listener fires once onActivityResult forwards request code 11101 to
     * QqShareManager. If handleLoginResult accepts the JSON, the manager's access token and open
     * id are bound together with the QQ app id. A rejected result, a cancel or an error reports
     * -1, while a null result reports nothing.
     */
    public void loginQq() {
        if (context == null) {
            return;
        }

        QqShareManager.getInstance().login(((Activity)context), new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if(o == null){
                    return;
                }

                JSONObject jsonObject = (JSONObject) o;
                boolean bInitSDK = QqShareManager.getInstance().handleLoginResult(jsonObject);

                if(bInitSDK){
                    bindAccount(ProviderType.QQ, QqShareManager.getInstance().getAccessToken(), null, QqShareManager.getInstance().getOpenId(),  "YOUR_QQ_APP_ID", null);
                }else{
                    onBindResult(-1, ProviderType.QQ);
                }
            }

            @Override
            public void onCancel() {
                onBindResult(-1, ProviderType.QQ);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                onBindResult(-1, ProviderType.QQ);
            }
        });
    }

    /**
     * Makes sure the Twitter SDK is initialized. If getInstance throws, the SDK is initialized
     * through the application, and the method returns silently if that also fails. Authorization
     * results come back through onActivityResult.
     */
    public void loginTwitter() {
        if (context == null) {
            return;
        }
        try {
            Twitter.getInstance();
        } catch (Exception e) {
            try {
                e.printStackTrace();
                StreamingApplication.getInstance2().initTwitter();
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        }
        try {
            if (twitterClient == null) {
                twitterClient = new TwitterAuthClient();
            }
            twitterClient.authorize((Activity) context, new Callback<TwitterSession>() {

                @Override
                public void success(Result<TwitterSession> result) {

                    try {
                        // The token and secret are read from TwitterCore's active session, not
                        // from the callback's result.
                        TwitterAuthToken token = TwitterCore.getInstance().getSessionManager().getActiveSession().getAuthToken();
                        String mAuthToken = token.token;
                        String mAuthTokenSecret = token.secret;
                        bindAccount(ProviderType.TWITTER, mAuthToken, mAuthTokenSecret, null, null,null);
                    } catch (Exception e) {
                        // Only an IllegalStateException triggers re-initialization. A failed bind
                        // is reported in either case.
                        if (e instanceof IllegalStateException) {
                            StreamingApplication.getInstance2().initTwitter();
                        }
                        onBindResult(-1, ProviderType.TWITTER);
                    }
                }

                @Override
                public void failure(TwitterException exception) {
                    onBindResult(-1, ProviderType.TWITTER);
                }

            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Set when the WhatsApp bind message arrives and cleared by the paths noted in bindWhatsapp.
     * It is read through isWhatsappPending.
     */
    private boolean whatsappPending;

    /**
     * Sends a WeChat authorization request with the user-info scope and a fixed state string. No
     * callback is registered here, and bindWechat is the entry point for the resulting token and
     * open id.
     */
    public void loginWechat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_meme_bind";
        WxApiHolder.getApi().sendReq(req);
    }

    /**
     * The phone number goes in the access-token slot, and the other credentials are empty strings.
     */
    public void bindWhatsappAccount(String phoneNumber){
        bindAccount(ProviderType.WHATSAPP, phoneNumber, "", "", "", "");
    }

    public void resetWhatsappPending(){
        this.whatsappPending = false;
    }

    public void setFragment(AccountSecurityFragment accountSecurityFragment) {
        fragment = accountSecurityFragment;
    }

    public void bindWechat(String weixinToken, String openId) {
        bindAccount(ProviderType.WEICHAT, weixinToken, null, openId, null,null);
    }

    /**
     * Fetches the user's bound accounts, removes entries that isBindable rejects, and passes the
     * list to the fragment. For example, an entry of type 10 (APPLE) is removed, as is any id with
     * no constant such as 4 or 9, while types 1, 2, 3, 5, 6, 7, 8, 11 and 12 stay. Errors go only
     * to the base subscriber.
     */
    public void loadBindState() {
        stateSub = InkeApi.getInstance().getBindStateInfos2(new SecureParams(), new SimpleSubscriber<ObjectReturn<AccountBindStateResp>>(null) {

            @Override
            public void onNext(ObjectReturn<AccountBindStateResp> response) {
                super.onNext(response);
                AccountBindStateResp state = response.getReturnObject(AccountBindStateResp.class);
                if(state!=null) {
                    List<AccountBindStateResp.AccountBindItem> list = state.getList();
                    if(list!=null){
                        // Drop account types this client cannot bind
                        Iterator<AccountBindStateResp.AccountBindItem> iter = list.iterator();
                        while (iter.hasNext()){
                            AccountBindStateResp.AccountBindItem item = iter.next();
                            if(!BindProviders.isBindable(item.type)){
                                iter.remove();
                            }
                        }
                    }

                }
                updateBindList(state);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public boolean isWhatsappPending() {
        return this.whatsappPending;
    }
}
