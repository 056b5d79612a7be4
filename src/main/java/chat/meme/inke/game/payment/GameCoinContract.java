/*
 * The presenter starts an exchange or a list fetch; the view gets the exchange list as its bound
 * data and hears of an exchange through one of two callbacks.
 */
package chat.meme.inke.game.payment;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.game.payment.model.GameCoin;
import chat.meme.inke.game.payment.model.GameCoinExchange;

/**
 * Game coin exchange screen: view and presenter.
 */
public interface GameCoinContract {

    /**
     * onNeedCharge passes a GameCoin, unlike onExchangeSuccess, which passes nothing.
     */
    interface GameCoinView extends BaseContract.BaseView<GameCoinExchange> {
        void onExchangeSuccess();
        void onNeedCharge(GameCoin gameCoin);
    }

    interface IGamePresenter {
        void doExchange(int amount, long price);
        void getExchangeList();
    }
}
