/*
 * Receives calls that the bet JS bridge forwards from the WebView page; most of them are marked to
 * run off the main thread.
 */
package chat.meme.inke.game.cocos_game.bet_common;

import androidx.annotation.WorkerThread;

public interface BaseBetJsListener {

    @WorkerThread
    void onGameReady();

    @WorkerThread
    void onRequestToBet(String betPos, String betValue);

    void onBalanceUpdate();

    @WorkerThread
    void onOpenBalance();

    @WorkerThread
    void onCountdownFinish();

    @WorkerThread
    void onClickAnalytics();
}
