/*
 * JavaScript bridge for the dragon-tiger game that forwards the page's bet-disabled notice to the
 * listener held by the shared bet bridge.
 */
package chat.meme.inke.game.cocos_game.dragon_tiger;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetJSBridge;

@Keep
public class DTJSBridge extends BaseBetJSBridge<DtJsListener> {
    public DTJSBridge(Context context, WebView webView) {
        super(context, webView);
    }

    @JavascriptInterface
    public void onBetDisableToast(String msg) {
        // If no listener has been set yet, the page's call is dropped silently.
        if (mBetJsListener != null) {
            mBetJsListener.onBetDisableToast(msg);
        }
    }
}
