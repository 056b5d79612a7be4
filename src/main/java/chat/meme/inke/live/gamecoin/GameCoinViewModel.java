/*
 * Loads game-coin data through ConfigClient. Each request runs on the computation scheduler and
 * delivers to a ResponseSubscriber on the main thread. loadAccountInfo copies the account's game
 * coin into the static PersonalInfoHandler.gameCoin for other code to read. loadGameCoin and
 * loadGameCoinStatus post their beans into LiveData that screens observe through the getters.
 * checkGameCoinStatus limits the status request to once per calendar day by comparing now with a
 * stored timestamp. This class only reads that timestamp, so whatever code writes it decides when
 * the day's request stops. Failures are only passed to the superclass, so the LiveData keep their
 * previous values.
 */
package chat.meme.inke.live.gamecoin;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.scheduler.Schedulers;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.pay.AccountInfo;
import chat.meme.inke.utils.DateUtils2;

import rx.android.schedulers.AndroidSchedulers;

public class GameCoinViewModel extends ViewModel {
    /**
     * These are per-instance fields, so each ViewModel owner gets its own streams, unlike the
     * static holders in GameOperateModel.
     */
    private final MutableLiveData<GameCoinStatus> statusLiveData = new MutableLiveData<>();
    private final MutableLiveData<GameCoin> coinLiveData = new MutableLiveData<>();

    public void loadAccountInfo() {
        ConfigClient.getInstance().getAccountInfo()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<AccountInfo>("getAccountInfo") {
                    @Override
                    public void onResponseSucceed(AccountInfo bean) {
                        super.onResponseSucceed(bean);
                        // This overwrites a shared static, so any code reading
                        // PersonalInfoHandler.gameCoin sees the new value at once. It assumes a
                        // non-null bean.
                        PersonalInfoHandler.gameCoin = bean.getGameCoin();
                    }

                    @Override
                    public void onResponseFailed(int code, String errMsg) {
                        super.onResponseFailed(code, errMsg);
                    }

                });
    }

    public void loadGameCoin() {
        ConfigClient.getInstance().getGamecoin(0)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<GameCoin>("getGamecoin") {
                    @Override
                    public void onResponseSucceed(GameCoin data) {
                        super.onResponseSucceed(data);
                        // postValue hands off asynchronously even though this already runs on the
                        // main thread. If several posts arrive before delivery, observers get only
                        // the last one.
                        coinLiveData.postValue(data);
                    }

                    @Override
                    public void onResponseFailed(int code, String errMsg) {
                        super.onResponseFailed(code, errMsg);
                    }
                });
    }

    public void loadGameCoinStatus() {
        ConfigClient.getInstance().getGamecoinStatus(1)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<GameCoinStatus>("getGamecoinStatus") {
                    @Override
                    public void onResponseSucceed(GameCoinStatus data) {
                        super.onResponseSucceed(data);
                        statusLiveData.postValue(data);
                    }

                    @Override
                    public void onResponseFailed(int code, String errMsg) {
                        super.onResponseFailed(code, errMsg);
                    }
                });
    }

    public void checkGameCoinStatus() {
        //比较是否同一天
        long lastLogTime = SettingsHandler.getPersistPrefs().getLong("TIME_GAME_GOIN_KEY", 0L);
        long curTime = System.currentTimeMillis();
        // For example, a stamp from earlier today returns here with no request, while one from
        // yesterday goes on to load the status.
        if (DateUtils2.isSameDay(lastLogTime, curTime)) return;

        loadGameCoinStatus();
    }

    /**
     * Returns the mutable holder itself, so callers can observe it and can also set values
     * directly.
     */
    public MutableLiveData<GameCoin> getCoinLiveData() {
        return coinLiveData;
    }

    public MutableLiveData<GameCoinStatus> getStatusLiveData() {
        return statusLiveData;
    }

}
