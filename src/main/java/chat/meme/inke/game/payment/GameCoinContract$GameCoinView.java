package chat.meme.inke.game.payment;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.game.payment.model.GameCoin;
import chat.meme.inke.game.payment.model.GameCoinExchange;

/**
 * View side of the coin exchange screen. The list result arrives through onBusinessSuccess and
 * onBusinessFailed.
 */
interface GameCoinContract$GameCoinView extends BaseContract.BaseView<GameCoinExchange> {
    void onExchangeSuccess();
    void onNeedCharge(GameCoin gameCoin);
}
