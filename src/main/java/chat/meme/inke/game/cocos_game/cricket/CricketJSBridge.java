package chat.meme.inke.game.cocos_game.cricket;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetJSBridge;

/**
 * Cricket 游戏 JS 桥接类
 * 实现 JavaScript 与 Android 原生代码之间的通信
 */
@Keep
public class CricketJSBridge extends BaseBetJSBridge<CricketJsListener> {

    /**
     * JS 回调 - 显示投注被禁用 Toast
     *
     * @param msg 提示消息内容
     */
    @JavascriptInterface
    public void onBetDisableToast(String msg) {
        // JavascriptInterface methods run on a WebView background thread, so the listener must
        // move any UI work to the main thread.
        if (mBetJsListener != null) {
            mBetJsListener.onBetDisableToast(msg);
        }
    }

    /**
     * 构造函数
     * @param context   上下文
     * @param webView  关联的 WebView
     */
    public CricketJSBridge(Context context, WebView webView) {
        super(context, webView);
    }
}
