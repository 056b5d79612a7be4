/*
 * Presenter for the game coin exchange screen. It loads the current user's exchange options and
 * submits exchanges, doing the network work on the IO scheduler and delivering results on the main
 * thread. Each request kind keeps a single Subscription. Starting a new request cancels the
 * pending one of the same kind, and onDestroy cancels both. List results that arrive after
 * destruction are dropped.
 */
package chat.meme.inke.game.payment;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.game.payment.model.ExchangeReq;
import chat.meme.inke.game.payment.model.GameCoinExchange;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import rx.Subscription;

import toast.ToastUtils;

public class GameCoinPresenter extends BaseLifecyclePresenter implements GameCoinContract.IGamePresenter {

    private final GameCoinContract.GameCoinView view;
    /**
     * Pending exchange call. It is replaced on each doExchange call.
     */
    private Subscription exchangeSubscription;
    /**
     * Pending options load. It is replaced on each getExchangeList call.
     */
    private Subscription exchangeListSubscription;

    public GameCoinPresenter(GameCoinContract.GameCoinView view, Lifecycle lifecycleRegistry) {
        super(lifecycleRegistry);
        this.view = view;
    }

    /**
     * Null or already-finished subscriptions are skipped, so callers can pass any field without
     * checking it first.
     */
    private void unsubscribeQuietly(Subscription s) {
        if (s != null && !s.isUnsubscribed()) {
            s.unsubscribe();
        }
    }

    @Override
    public void doExchange(int amount, long price) {
        // Cancels any earlier exchange still in flight, so only the latest request's result
        // reaches the toast and the view.
        unsubscribeQuietly(exchangeSubscription);
        // ExchangeReq takes price first and amount second, which is the reverse of this method's
        // parameter order.
        exchangeSubscription = ConfigClient.getInstance()
                .doGameCoinExchange(new ExchangeReq(price, amount, null, null))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Void>("") {
                    @Override
                    public void onResponseSucceed(Void ignored) {
                        super.onResponseSucceed(ignored);
                        // On success the user sees a confirmation toast, then the view is told to
                        // react to the completed exchange.
                        ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.G_Coin_toast6).show();
                        view.onExchangeSuccess();
                    }

                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        // On failure the code and message are sent to the log agent and a failure
                        // toast is shown. The view gets no callback for this case.
                        KibanaLogBuilder.create("GameCoinExchange")
                                .addRootInfo("group-flow", "doExchange")
                                .addDetailInfo("msg",msg)
                                .addDetailInfo("code",String.valueOf(code))
                                .send();
                        ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.game_exchange_failed).show();
                    }
                });
    }

    @Override
    public void getExchangeList() {
        // Cancels an earlier load so a slower, older response cannot overwrite a newer one.
        unsubscribeQuietly(exchangeListSubscription);
        exchangeListSubscription = ConfigClient.getInstance().getGameCoinExchange(UserManager.getUid())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<GameCoinExchange>() {
                    @Override
                    public void onResponseSucceed(GameCoinExchange gameCoinExchange) {
                        super.onResponseSucceed(gameCoinExchange);
                        // Results arriving after the lifecycle has ended are ignored, so the view
                        // is not updated once destroyed.
                        if (isDestroy()) {
                            return;
                        }
                        if (view != null) {
                            view.onBusinessSuccess(gameCoinExchange);
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        if (isDestroy()) {
                            return;
                        }
                        // Passes the server message to the view so it can show the load failure.
                        view.onBusinessFailed(msg);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Calls super first, then cancels both pending requests so no callback runs against a
        // finished screen.
        super.onDestroy();
        unsubscribeQuietly(exchangeListSubscription);
        unsubscribeQuietly(exchangeSubscription);
    }
}
