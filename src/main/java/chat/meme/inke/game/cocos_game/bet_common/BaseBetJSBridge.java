/*
 * Exposes methods that JavaScript in the game WebView calls by name, and forwards each call to the
 * bet listener when one is set. Calls that arrive before setJsListener, or while the listener is
 * null, are dropped without error. onGameReady still writes a log entry that records whether a
 * listener was present. Subclasses choose the listener type through the generic parameter and
 * reach it through mBetJsListener.
 */
package chat.meme.inke.game.cocos_game.bet_common;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;

import chat.meme.inke.game.cocos_game.webview.BaseJSBridge;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

/**
 * Kept in release builds because the page reaches these methods only through their names on the
 * JavaScript bridge.
 */
@Keep
public class BaseBetJSBridge<JSListener extends BaseBetJsListener> extends BaseJSBridge {

    /**
     * Stays null until setJsListener runs; every forwarding method checks it before the call.
     */
    protected JSListener mBetJsListener;

    public BaseBetJSBridge(Context context, WebView webView) {
        super(context, webView);
    }

    public void setJsListener(JSListener betJsListener) {
        mBetJsListener = betJsListener;
    }

    @JavascriptInterface
    public void onScenceLoad() {

    }

    @JavascriptInterface
    public void onGameReady() {
        if (mBetJsListener != null) {
            mBetJsListener.onGameReady();
        }
        // Logged whether or not a listener exists, so a ready signal that was dropped can still be
        // traced.
        KibanaLogBuilder.create("cocos_game")
                .addRootInfo("sub-flow", "" + getClass().getSimpleName())
                .addDetailInfo("flow-result", "onGameReady")
                .addDetailInfo("flow-msg", "has mBetJsListener " + (mBetJsListener != null))
                .send();
    }

    @JavascriptInterface
    public void onOpenBalance() {
        if (mBetJsListener != null) {
            mBetJsListener.onOpenBalance();
        }
    }

    @JavascriptInterface
    public void onClickAnalytics() {
        if (mBetJsListener != null) {
            mBetJsListener.onClickAnalytics();
        }
    }

    @JavascriptInterface
    public void onRequestToBet(String betPos, String betValue) {
        if (mBetJsListener != null) {
            mBetJsListener.onRequestToBet(betPos, betValue);
        }
    }

    @JavascriptInterface
    public void onBalanceUpdate() {
        if (mBetJsListener != null) {
            mBetJsListener.onBalanceUpdate();
        }
    }

    @JavascriptInterface
    public void onCountdownFinish() {
        if (mBetJsListener != null) {
            mBetJsListener.onCountdownFinish();
        }
    }
}
