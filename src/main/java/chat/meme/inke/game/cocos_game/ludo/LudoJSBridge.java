/*
 * Exposes Ludo game events from the Cocos page in a WebView to native code: each
 * JavascriptInterface method here passes its string arguments unchanged to one LudoJsListener
 * method. When no listener is set, the call is dropped. WebView invokes these methods off the UI
 * thread, which is why every listener method is marked WorkerThread; implementations have to
 * switch threads before touching views. onGameLoad also sends a log event whether or not a
 * listener is set.
 */
package chat.meme.inke.game.cocos_game.ludo;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.WorkerThread;

import chat.meme.inke.game.cocos_game.webview.BaseJSBridge;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

/**
 * Keep stops shrinking tools from removing or renaming these methods, which JavaScript calls by
 * name.
 */
@Keep
public class LudoJSBridge extends BaseJSBridge {

    /**
     * Native side of the bridge; every argument arrives as a raw string and any parsing is left to
     * the implementation.
     */
    public interface LudoJsListener {

        @WorkerThread
        void onGameReady();

        @WorkerThread
        void onScenceLoad();

        @WorkerThread
        void successFinish();

        @WorkerThread
        void onScreenShotCallback(String dataUrl);

        @WorkerThread
        void watcherLeave();

        @WorkerThread
        void userLeave(String userId);

        @WorkerThread
        void onWin(String userId);

        @WorkerThread
        void joinGame(String seat);

        @WorkerThread
        void onClickRank();

        @WorkerThread
        void handOver(String uid);

        @WorkerThread
        void cancelGame();

        @WorkerThread
        void startGame();

        @WorkerThread
        void stopGame();

        @WorkerThread
        void kickUser(String gameUserId, String gameSeatId);

        @WorkerThread
        void reportDiceNumber(String windowUid, String diceNumber);

        @WorkerThread
        void reportChessMove(String fromX, String fromY, String toX, String toY, String userId, String chessId);
    }

    /**
     * May be replaced or cleared at any time through setLudoJsListener.
     */
    private LudoJsListener mLudoJsListener;

    public LudoJSBridge(Context context, WebView webView) {
        super(context, webView);
    }

    public void setLudoJsListener(LudoJsListener listener) {
        mLudoJsListener = listener;
    }

    @JavascriptInterface
    public void reportDiceNumber(String windowUid, String diceNumber) {
        if (mLudoJsListener != null) {
            mLudoJsListener.reportDiceNumber(windowUid, diceNumber);
        }
    }

    @JavascriptInterface
    public void reportChessMove(String fromX, String fromY, String toX, String toY, String userId, String chessId) {
        if (mLudoJsListener != null) {
            mLudoJsListener.reportChessMove(fromX, fromY, toX, toY, userId, chessId);
        }
    }

    @JavascriptInterface
    public void onGameLoad() {
        if (mLudoJsListener != null) {
            mLudoJsListener.onGameReady();
        }
        // Logged under cocos_game with sub-flow ludo; the message records whether a listener was
        // present when the page loaded.
        KibanaLogBuilder.create("cocos_game")
                .addRootInfo("sub-flow", "ludo")
                .addDetailInfo("flow-result", "onGameReady")
                .addDetailInfo("flow-msg", "has mRbCatJsListener " + (mLudoJsListener != null))
                .send();
    }

    @Deprecated
    @JavascriptInterface
    public void onScenceLoad() {
        if (mLudoJsListener != null) {
            mLudoJsListener.onScenceLoad();
        }
    }

    @JavascriptInterface
    public void successFinish() {
        if (mLudoJsListener != null) {
            mLudoJsListener.successFinish();
        }
    }

    @JavascriptInterface
    public void onScreenShotCallback(String dataUrl) {
        if (mLudoJsListener != null) {
            mLudoJsListener.onScreenShotCallback(dataUrl);
        }
    }

    @JavascriptInterface
    public void watcherLeave() {
        if (mLudoJsListener != null) {
            mLudoJsListener.watcherLeave();
        }
    }

    @JavascriptInterface
    public void userLeave(String userId) {
        if (mLudoJsListener != null) {
            mLudoJsListener.userLeave(userId);
        }
    }

    @JavascriptInterface
    public void onWin(String userId) {
        if (mLudoJsListener != null) {
            mLudoJsListener.onWin(userId);
        }
    }

    @JavascriptInterface
    public void joinGame(String seat) {
        if (mLudoJsListener != null) {
            mLudoJsListener.joinGame(seat);
        }
    }

    @JavascriptInterface
    public void onClickRank() {
        if (mLudoJsListener != null) {
            mLudoJsListener.onClickRank();
        }
    }

    @JavascriptInterface
    public void handOver(String uid) {
        if (mLudoJsListener != null) {
            mLudoJsListener.handOver(uid);
        }
    }

    @JavascriptInterface
    public void cancelGame() {
        if (mLudoJsListener != null) {
            mLudoJsListener.cancelGame();
        }
    }

    @JavascriptInterface
    public void startGame() {
        if (mLudoJsListener != null) {
            mLudoJsListener.startGame();
        }
    }

    @JavascriptInterface
    public void stopGame() {
        if (mLudoJsListener != null) {
            mLudoJsListener.stopGame();
        }
    }

    @JavascriptInterface
    public void kickUser(String gameUserId, String gameSeatId) {
        if (mLudoJsListener != null) {
            mLudoJsListener.kickUser(gameUserId, gameSeatId);
        }
    }
}
