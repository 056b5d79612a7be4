/*
 * Exposes the methods the game's JavaScript calls, logs each call, and forwards all but onGameLoad
 * to one FMJsListener; with none set, calls are only logged. Readiness is reported by
 * onScenceLoad, which maps to onGameReady. WebView runs these methods off the main thread, so
 * listeners must post UI work themselves.
 */
package chat.meme.inke.game.cocos_game.fruit_machine;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.WorkerThread;

import chat.meme.inke.game.cocos_game.webview.BaseJSBridge;

import java.util.Arrays;

@Keep
public class FruitMachineJSBridge extends BaseJSBridge {



    public FruitMachineJSBridge(Context context, WebView webView) {
        super(context, webView);
    }

    /**
     * One listener, replaced on each set; null until FruitMachineFragment attaches itself.
     */
    private FMJsListener mFMJsListener;

    public interface FMJsListener {
        void onBalanceUpdate();
        @WorkerThread
        void onGameReady();
        @WorkerThread
        void onOpenBalance();
        void onOpenConfig();
        @WorkerThread
        void onRequestToBet(String betId,String betCount,String betAmount,String flowId);
        @WorkerThread
        void onCountdownFinish();
        void onGameExit();

    }

    /**
     * Passing null detaches the listener; later calls are then only logged.
     */
    public void setFMJsListener(FMJsListener FMJsListener) {
        mFMJsListener = FMJsListener;
    }


    @JavascriptInterface
    public void onBalanceUpdate() {
        Log.i(TAG, "onBalanceUpdate: " + Thread.currentThread());
        if (mFMJsListener != null) {
            mFMJsListener.onBalanceUpdate();
        }
    }

    @JavascriptInterface
    public void onCountdownFinish() {
        Log.i(TAG, "onCountdownFinish: " + Thread.currentThread());
        if (mFMJsListener != null) {
            mFMJsListener.onCountdownFinish();
        }
    }

    @JavascriptInterface
    public void onGameExit() {
        Log.i(TAG, "onGameExit: ");
        if (mFMJsListener != null) {
            mFMJsListener.onGameExit();
        }
    }

    /**
     * Logs only; nothing is forwarded for this call.
     */
    @JavascriptInterface
    public void onGameLoad() {
        Log.i(TAG, "onGameReady: " + Thread.currentThread());
    }


    @JavascriptInterface
    public void onOpenBalance() {
        Log.i(TAG, "onOpenBalance: " + Thread.currentThread());
        if (mFMJsListener != null) {
            mFMJsListener.onOpenBalance();
        }
    }

    @JavascriptInterface
    public void onOpenConfig() {
        Log.i(TAG, "onOpenConfig: ");
        if (mFMJsListener != null) {
            mFMJsListener.onOpenConfig();
        }

    }

    /**
     * Expects exactly four strings, in the order bet id, count, amount, flow id; a null array or
     * any other length is logged and dropped.
     */
    @JavascriptInterface
    public void onRequestToBet(String[] args) {

        Log.i(TAG, "onRequestToBet: " + Arrays.toString(args));
        if (mFMJsListener != null && args != null && args.length == 4) {
            mFMJsListener.onRequestToBet(args[0], args[1], args[2],args[3]);
        }
    }



    @JavascriptInterface
    public void onScenceLoad() {
        Log.i(TAG, "onScenceLoad: " + Thread.currentThread());
        if (mFMJsListener != null) {
            mFMJsListener.onGameReady();
        }
    }

}
