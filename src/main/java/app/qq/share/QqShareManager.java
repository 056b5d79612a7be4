/*
 * Keeps one lazily created manager whose Tencent instance is built once with the application
 * context. login records its listener and starts the SDK login only when no valid session exists.
 * The share calls pass the SDK no listener, so their outcome comes back through
 * handleActivityResult, which hands request code 10103 to a fresh QqShareListener and every other
 * code to the recorded login listener. handleLoginResult copies the token and open id from a login
 * response into Tencent, where getAccessToken and getOpenId read them.
 */
package app.qq.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.model2.ErrorInfo;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.manager.ShareButtonManager;
import chat.meme.inke.social_platform.ShareResultCallback;

import com.fenvonor.meme.common.BaseApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import logging.Logger2;

import com.chika.live.R;

import org.json.JSONObject;

/**
 * Single wrapper around the QQ SDK's Tencent for login, web-page and image sharing, and routing of activity
 * results.
 */
public class QqShareManager {

    /**
     * Every SDK call in this class goes through this instance.
     */
    private Tencent tencent;

    private static QqShareManager instance;
    /**
     * Holds the listener from the last login call; handleActivityResult uses it for every request
     * code other than 10103, and it stays null until login is called.
     */
    private IUiListener  listener;

    private QqShareManager() {
        //创建分享api对象
        tencent = Tencent.create("YOUR_QQ_APP_ID", BaseApplication.getAppContext());
    }

    public static QqShareManager getInstance() {
        if (instance == null) {
            instance = new QqShareManager();
        }
        return instance;
    }

    /**
     * The activity is attached on every call. With a valid session the SDK login is skipped, but
     * the listener is still recorded for later results.
     */
    public void login(Activity activity, IUiListener listener) {
        this.listener = listener;
        prepareSession(activity);
        if (!tencent.isSessionValid()) {
            tencent.login(activity, "all", listener);
        }
    }

    /**
     * Builds the QQ share bundle from the page fields and the app name; with no listener passed
     * here, the outcome arrives only through handleActivityResult.
     */
    public void shareWebPage(Activity activity, String url, String title, String imgUrl, String desc) {
        Bundle params = new Bundle();
        params.putString("targetUrl", url);
        params.putString("title", title);
        params.putString("imageUrl", imgUrl);
        params.putString("summary", desc);
        params.putString("appName", activity.getString(R.string.app_name));
        if (tencent != null) {
            tencent.shareToQQ(activity, params, null);
        }
    }

    /**
     * Shares the image at a local path; as with shareWebPage, the result comes back through
     * handleActivityResult.
     */
    public void shareImage(Activity activity, String imgUrl) {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", imgUrl);
        params.putString("appName", activity.getString(R.string.app_name));
        params.putInt("req_type", 5);
        if (tencent != null) {
            tencent.shareToQQ(activity, params, null);
        }
    }

    /**
     * getString throws when a key is missing, and the catch turns that into false. The token,
     * expiry and open id are stored on Tencent only when all three are non-empty.
     */
    public boolean handleLoginResult(JSONObject resp) {
        try {
            String access_token = resp.getString("access_token");
            String expires_in = resp.getString("expires_in");
            String openid = resp.getString("openid");
            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in) && !TextUtils.isEmpty(openid)) {
                tencent.setAccessToken(access_token, expires_in);
                tencent.setOpenId(openid);
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger2.debug("parse qq login json exception =" + e.toString());
            return false;
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, ShareResultCallback shareResultCallback) {
        // 10103: 分享请求的结果
        if (requestCode == 10103) {
            // Each share result gets a new listener that wraps the caller's callback, so the
            // callback is not kept between shares.
            Tencent.onActivityResultData(requestCode, resultCode, data, new QqShareListener(shareResultCallback));
        } else {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    public void prepareSession(Activity activity) {
        tencent.attachActivity(activity);
    }

    public String getAccessToken() {
        return tencent.getAccessToken();
    }

    public String getOpenId() {
        return tencent.getOpenId();
    }

    /**
     * Used when there is no share callback: a 10103 result still shows its toast but reports to no
     * callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data, null);
    }

    /**
     * Turns a share outcome into a toast and a code for the callback: 2 on error, 3 on cancel and
     * 1 on completion. The callback may be null.
     */
    public static class QqShareListener implements IUiListener {


        private ShareResultCallback callback;

        public QqShareListener(ShareResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
             Toast.makeText(StreamingApplication.getLocalizedContext(),com.chika.live.R.string.share_failure,Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onShareResult(ShareButtonManager.ShareDestination.QQ, 2);
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(StreamingApplication.getLocalizedContext(),com.chika.live.R.string.share_cancel, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onShareResult(ShareButtonManager.ShareDestination.QQ, 3);
            }
        }

        @Override
        public void onComplete(Object o) {
            // optInt reads a missing ret as 0, which shows the success toast; the callback below
            // receives 1 whichever toast was shown.
            int ret = ((JSONObject) o).optInt("ret");
            if (ret == 0){
                Toast.makeText(StreamingApplication.getLocalizedContext(),com.chika.live.R.string.share_success,Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(StreamingApplication.getLocalizedContext(),com.chika.live.R.string.share_failure,Toast.LENGTH_SHORT).show();
            }
            if (callback != null) {
                callback.onShareResult(ShareButtonManager.ShareDestination.QQ, 1);
            }
        }
    }

}
