/*
 * Contract for a bet game's controller: setup and readiness, placing bets by option or fixed
 * value, custody changes, and fetching bet info, activity, results and balance. onGameReady is
 * marked to run off the main thread.
 */
package chat.meme.inke.game.cocos_game.bet_common;

import androidx.annotation.WorkerThread;

import chat.meme.inke.game.custody.model.CustodyBetResult;

public interface IBaseBetPresenter {
    void init();

    @WorkerThread
    void onGameReady();

    void getSpreaderData();

    void bet(String option, int customeBalance);

    void betByValue(String option, int value);

    void cancelCustody();

    void updateCustodyBetInfo(CustodyBetResult result);

    void getBetInfo(int betOption);

    void getActivityInGame();

    void checkResult();

    void updateBalance();

    boolean isGameReady();
}
