/*
 * WebView screen for web payments, built on BannerNotificationActivity. createIntent stores the
 * URL under "extra_notification", and loadNotificationUrl loads notificationUrl as it is. onCreate
 * turns on JavaScript, turns off zoom and caching, wipes cookies and the cache, and exposes
 * PaymentJsBridge to the page. onDestroy clears history and destroys the WebView.
 */
package chat.meme.inke.pay.ptm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import chat.meme.inke.activity.BannerNotificationActivity;

import jsbridge.PaymentJsBridge;

public class WebPaymentActivity extends BannerNotificationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, before any page loads.
        goBackDirect = true;

        // LOAD_NO_CACHE, combined with the cookie and cache wipe below, makes each payment page
        // start from a fresh network load.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //清除Cookie
        CookieManager.getInstance().removeAllCookie();
        //清除缓存
        webView.clearCache(true);
        //js和app交互
        webView.addJavascriptInterface(new PaymentJsBridge(), "MeMeApp");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check, together with nulling the field, lets the teardown run safely if
        // onDestroy is reached twice.
        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    public static Intent createIntent(Context context, String url) {
        // The caller supplies the full payment URL; nothing here checks or changes it.
        return new Intent(context, WebPaymentActivity.class).putExtra("extra_notification", url);
    }

    @Override
    public void loadNotificationUrl() {
        // Overrides the base loading so that the stored URL goes straight into the WebView.
        webView.loadUrl(notificationUrl);
    }
}
