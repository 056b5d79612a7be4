/*
 * Exposes one extra JavaScript method on top of the base bet bridge. It forwards the page's two
 * load-progress strings to the listener held by the base. @Keep keeps the class through code
 * shrinking.
 */
package chat.meme.inke.game.cocos_game.teen_patti;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetJSBridge;

@Keep
public class TeenPattiJSBridge extends BaseBetJSBridge<TeenPattiJsListener> {
    public TeenPattiJSBridge(Context context, WebView webView) {
        super(context, webView);
    }

    @JavascriptInterface
    public void onScenceLoadProgress(String decompress, String download) {
        // Does nothing while no listener is attached.
        if (mBetJsListener != null) {
            mBetJsListener.onLoadProgress(decompress, download);
        }
    }

}
