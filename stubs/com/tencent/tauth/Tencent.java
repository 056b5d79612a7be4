// Stand-in for the QQ SDK (com.tencent.tauth, not served; sign-in and sharing service): plain
// stand-in that lets the code run. Sign-in always ends as cancelled, so no session ever becomes
// valid; sharing opens nothing.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    private final String appId;
    private String accessToken;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent create(String appId, Context context) {
        return new Tencent(appId);
    }

    public void attachActivity(Activity activity) {
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }

    /** Answers on the main thread with onCancel: QQ sign-in is not available. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        }
        return 0;
    }

    /** Opens nothing: QQ is not available, so no share result ever comes back. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    /** No QQ screen is ever started, so there is no result to hand on: false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
