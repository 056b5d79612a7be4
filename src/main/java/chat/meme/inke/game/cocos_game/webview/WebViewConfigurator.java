/*
 * Lazily created singleton that applies one fixed set of WebView settings. BaseCocosGameWeb calls
 * configure on its WebView before registering the bridge and loading the URL.
 */
package chat.meme.inke.game.cocos_game.webview;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewConfigurator {

    private static WebViewConfigurator instance;

    private WebViewConfigurator() {
    }

    /**
     * Creates the single instance on the first call and returns it after that.
     */
    public static WebViewConfigurator getInstance() {
        if (instance == null) {
            synchronized (WebViewConfigurator.class) {
                if (instance == null) {
                    instance = new WebViewConfigurator();
                }
            }
        }
        return instance;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configure(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // A static switch that turns off remote debugging for every WebView in the process, not
        // only this one.
        WebView.setWebContentsDebuggingEnabled(false);
        WebSettings settings = webView.getSettings();
        // Pages may read file URLs and content URIs, and pages loaded from file URLs may read
        // other files, but not other origins.
        settings.setAllowFileAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowContentAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
    }
}
