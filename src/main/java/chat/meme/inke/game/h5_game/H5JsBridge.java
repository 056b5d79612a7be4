/*
 * H5GameImpl exposes an instance to page JavaScript under the name MeMeApp. Each annotated method
 * forwards one page call to a JSInterface that is held weakly, and does nothing once that target
 * has been collected.
 */
package chat.meme.inke.game.h5_game;

import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;

class H5JsBridge {
    /**
     * Weak, so the WebView holding this bridge does not keep the fragment reachable.
     */
    private final WeakReference<JSInterface> ref;

    H5JsBridge(JSInterface ref) {
        this.ref = new WeakReference<>(ref);
    }

    @JavascriptInterface
    public void didStartup(String orientation) {
        if (ref.get() != null) {
            ref.get().onDidStartup(orientation);
        }
    }

    /**
     * Page scripts call these by method name, so renaming one breaks the page's call.
     */
    @JavascriptInterface
    public void JYXLackPlayId() {
        if (ref.get() != null) {
            ref.get().onLackPlayId();
        }
    }

    @JavascriptInterface
    public void JYXPay() {
        if (ref.get() != null) {
            ref.get().onCharge();
        }
    }

    @JavascriptInterface
    public void JYXGameBack() {
        if (ref.get() != null) {
            ref.get().onCloseGame();
        }
    }

    @JavascriptInterface
    public void showTransformCoins() {
        if (ref.get() != null) {
            ref.get().onTransformCoins();
        }
    }


    /**
     * Implemented by H5GameImpl. Calls arrive on the WebView's JavaScript thread, not the UI
     * thread.
     */
    interface JSInterface {

        /**
         * 游戏启动完成
         *
         * @param orientation portrait（竖屏），landscape（横屏）
         */
        void onDidStartup(String orientation);

        /**
         * 点击小游戏关闭按钮
         */
        void onCloseGame();

        /**
         * 游戏缺少端页面展示资源位
         */
        void onLackPlayId();

        /**
         * 显示游戏币币，进入游戏
         */
        void onTransformCoins();

        /**
         * 小游戏充值
         */
        void onCharge();
    }
}
