/*
 * Object that the game page sees as its JavaScript interface. When the page calls destroyH5, the
 * call is forwarded to the onCloseWebView hook, which subclasses override. Native code runs script
 * in the page either with executeJS, which posts to the WebView's thread, or with
 * executeJSImmediately, which runs on the caller's thread.
 */
package chat.meme.inke.game.cocos_game.webview;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.Keep;

@Keep
public class BaseJSBridge {

    protected Context mContext;
    private WebView mWebView;
    protected String TAG;

    public BaseJSBridge(Context context, WebView webView) {
        TAG = this.getClass().getSimpleName();
        mContext = context;
        mWebView = webView;
    }

    /**
     * JavascriptInterface methods are called on a WebView background thread, not the UI thread, so
     * overrides of onCloseWebView must not touch views directly.
     */
    @JavascriptInterface
    public void destroyH5() {
        onCloseWebView();
    }


    protected void onCloseWebView() {

    }

    public void executeJS(final String script, final String source, final ValueCallback<String> callback) {
        if (mWebView == null) {
            return;
        }
        try {
            // evaluateJavascript must run on the UI thread, so posting lets callers use executeJS
            // from any thread; the callback receives the script's result.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mWebView.evaluateJavascript(script, callback);
                    } catch (Exception e) {
                        Log.w(TAG, "evaluateJavascript: ", e);
                    }
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "executeJS: ", e);
        }
    }

    /**
     * 立即执行
     */
    public void executeJSImmediately(final String script, final String source, final ValueCallback<String> callback) {
        // Unlike executeJS there is no post, so the caller must already be on the UI thread.
        if (mWebView == null) {
            return;
        }
        try {
            mWebView.evaluateJavascript(script, callback);
        } catch (Exception e) {
            try {
                Log.w(TAG, "evaluateJavascript: ", e);
            } catch (Exception ex) {
                Log.w(TAG, "executeJS: ", ex);
            }
        }
    }
}
