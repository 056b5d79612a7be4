package chat.meme.inke.game.payment;

/**
 * Presenter actions: exchange a package, or load the package list.
 */
interface GameCoinContract$IGamePresenter {
    void doExchange(int amount, long price);
    void getExchangeList();
}
