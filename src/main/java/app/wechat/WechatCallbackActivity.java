/*
 * Receives results that WeChat sends back to the app and turns them into app events. onCreate and
 * onNewIntent hand the intent to the WeChat API, which calls onResp. onResp dispatches by response
 * type to login or share handling and then finishes the activity. A successful login carries a
 * code that requestAccessToken exchanges over HTTP, then logs in or binds an account. Share
 * results set the static shareSucceeded flag and show a toast.
 */
package app.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.locale.LocaleManager;
import events.SocialLoginResultEvent;
import chat.meme.inke.activity.ShareActivity;
import chat.meme.inke.bean.response.WechatResponse;
import chat.meme.inke.bind.AccountBinder;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.share.ShareUtils;
import network.HttpClientFactory;
import logging.Logger2;
import toast.ToastUtils;

import com.chika.live.R;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public abstract class WechatCallbackActivity extends Activity implements IWXAPIEventHandler {
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;
    private static final int RETURN_MSG_TYPE_LAUNCH_MINI_PROGRAM = 19;

    /**
     * This is static, so it outlives the activity. Only handleShareResp writes it and
     * isShareSucceeded reads it, and it stays false until a share result arrives.
     */
    private static boolean shareSucceeded;

    private IWXAPI api;
    /**
     * Created only on the bind path of the token callback, and released in onDestroy if it exists.
     */
    private AccountBinder bindHelper;

    /**
     * The call is enqueued, so this returns at once and the result arrives on an OkHttp background
     * thread, typically after onResp has already called finish(). A failure at any stage posts
     * SocialLoginResultEvent(true).
     */
    private void requestAccessToken(String code, final String state) {
        OkHttpClient httpClient = HttpClientFactory.newClientBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        try {
            String url = String.format("https://api.weixin.qq.com/sns/" +
                            "oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                                       "YOUR_WECHAT_APP_ID",
                                       "YOUR_WECHAT_APP_SECRET",
                                       code);

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // The URL carries the app secret and auth code, so only the method is logged
            Logger2.debug("request :%s %s ", request.method(), request.body());
			FirebasePerfOkHttpClient.enqueue(
            httpClient.newCall(request), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    EventBus.getDefault().post(new SocialLoginResultEvent(true));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // body().string() consumes the body, so it is read once into a string and
                        // parsed from that.
                        String wechatResponseStr = response.body().string();
                        Logger2.debug("onResponse :%s %s ", response.code(), response.body().toString());
                        WechatResponse wechatResponse = JsonUtils.fromJsonString(wechatResponseStr, WechatResponse.class);
                        Logger2.debug("onResponse :%s ", wechatResponse.getOpenid());

                        // The state echoed back from the auth request picks the flow: login
                        // through AccountHandler, or a bind through AccountBinder. Any other state
                        // does nothing and posts no event.
                        if (TextUtils.equals(state, "wechat_meme")) {
                            AccountHandler.loginWithWeChat(
                                    AccountHandler.LoginPlatform.ACTION_WECHAT_LOG_IN,
                                    wechatResponse.getAccessToken(),
                                    wechatResponse.getOpenid());
                        } else if (TextUtils.equals(state, "wechat_meme_bind")) {
                            bindHelper = new AccountBinder(WechatCallbackActivity.this);
                            bindHelper.bindWechat(
                                    wechatResponse.getAccessToken(),
                                    wechatResponse.getOpenid());
                        }
                    } catch (Exception e) {
                        // Any exception from reading, parsing, login or binding ends as a failed
                        // login event.
                        EventBus.getDefault().post(new SocialLoginResultEvent(true));
                        Logger2.error(e);
                    }
                }
            });
        } catch (Exception e) {
            EventBus.getDefault().post(new SocialLoginResultEvent(true));
            Logger2.error(e);
        }

    }

    /**
     * Only ERR_OK carries a usable code. The cast relies on onResp sending only login-type
     * responses here. A user cancel posts false, and any other error code posts true.
     */
    private void handleAuthResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                requestAccessToken(authResp.code, authResp.state);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                EventBus.getDefault().post(new SocialLoginResultEvent(false));
                break;
            default:
                EventBus.getDefault().post(new SocialLoginResultEvent(true));
                break;
        }

    }

    /**
     * Each branch picks the toast text and sets shareSucceeded. It then reports through ShareUtils
     * when activityResultEnabled is set, or notifies ShareActivity otherwise. The toast is shown
     * for every outcome.
     */
    private void handleShareResp(BaseResp resp) {
        String tip;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                tip = getResources().getString(R.string.share_success);
                shareSucceeded = true;
                if (ShareUtils.activityResultEnabled) {
                    ShareUtils.reportShareOk(ShareUtils.pendingShareTime);
                } else {
                    ShareActivity.notifyShareResult("Wechat", true);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                tip = getResources().getString(R.string.share_cancel);
                shareSucceeded = false;
                if (ShareUtils.activityResultEnabled) {
                    ShareUtils.resetShareState();
                } else {
                    ShareActivity.notifyShareResult("Wechat", false);
                }
                break;
            default:
                tip = getResources().getString(R.string.share_failure);
                if (ShareUtils.activityResultEnabled) {
                    ShareUtils.resetShareState();
                } else {
                    ShareActivity.notifyShareResult("Wechat", false);
                }
                shareSucceeded = false;
        }
        new ToastUtils(this, tip).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            super.attachBaseContext(new LocaleManager().wrapContext(newBase));
        } catch (Exception e) {
            super.attachBaseContext(newBase);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post(new SocialLoginResultEvent(false));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_callback);

        // This handle serves the first intent. onNewIntent uses the shared handle from WxApiHolder
        // instead.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bindHelper != null) {
            bindHelper.release();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            setIntent(intent);
            WxApiHolder.getApi().handleIntent(intent, this);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        Logger2.debug("onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger2.debug("onResp, errCode=%d, respType=%d, resp=%s, Extras=%s, opid=%s, transaction=%s", resp.errCode, resp.getType(), resp.toString(), getIntent().getExtras().toString(), resp.openId, resp.transaction);
        switch (resp.getType()) {
            case RETURN_MSG_TYPE_LOGIN:
                handleAuthResp(resp);
                break;
            case RETURN_MSG_TYPE_SHARE:
                handleShareResp(resp);
                break;
            case RETURN_MSG_TYPE_LAUNCH_MINI_PROGRAM:
                WXLaunchMiniProgram.Resp launchMiniResp = (WXLaunchMiniProgram.Resp) resp;
                break;
        }
        // Reached for every response type, while a login's token request may still be in flight.
        finish();
    }

    /**
     * Reports the most recent share response handled in this process, and false if none has
     * arrived.
     */
    public static boolean isShareSucceeded() {
        return shareSucceeded;
    }
}
