/*
 * Exposes two JavaScript-callable methods to a WebView. Both forward the raw string to one
 * delegate, which the host sets with setJsBridge.
 */
package chat.meme.inke.game.cocos_game.meCatRun;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.WorkerThread;

import chat.meme.inke.game.cocos_game.webview.BaseJSBridge;

@androidx.annotation.Keep
public class MeCatRunJSBridge extends BaseJSBridge {

    private CatRunJSBridge jsBridge;

    /**
     * Same forwarding as jsCallAndroid, so the page can use either name; without a delegate the
     * call is dropped.
     */
    @JavascriptInterface
    public void callback(String js) {
        if (this.jsBridge != null) {
            this.jsBridge.jsCallAndroid(js);
        }
    }

    @JavascriptInterface
    public void jsCallAndroid(String js) {
        if (this.jsBridge != null) {
            this.jsBridge.jsCallAndroid(js);
        }
    }

    public MeCatRunJSBridge(Context context, WebView webview) {
        super(context, webview);
    }

    public void setJsBridge(CatRunJSBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public interface CatRunJSBridge {

        /**
         * 回调
         */
        @WorkerThread
        void jsCallAndroid(String args);
    }
}
