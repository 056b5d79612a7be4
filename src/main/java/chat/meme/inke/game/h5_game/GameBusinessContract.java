/*
 * Contract pairing a presenter that starts and exits a game with the view callbacks that receive
 * each request's success or failure.
 */
package chat.meme.inke.game.h5_game;

import chat.meme.inke.foundation.BaseContract;

public interface GameBusinessContract {

    interface IGamePresenter {

        void startGame();

        void exitGame();

    }

    interface GameBusiness extends BaseContract.BaseLifecycleView<GameData> {

        void onStartGameSuccess(GameData data);

        void onStartGameFailed(String msg);

        void onExitGameSuccess();

        void onExitGameFailed(String msg);
    }
}
