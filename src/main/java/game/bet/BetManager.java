/*
 * Sends a bet for the current stream through a per-game ConfigClient call. When a bet succeeds
 * while custody is on for that game, it turns custody off locally, shows a toast, posts
 * FlagPair(false) on the EventBus and asks the server to cancel trusteeship. A lazily created
 * singleton keeps the latest bet and trusteeship subscriptions so cancelSubscriptions can stop
 * them.
 */
package game.bet;

import chat.meme.inke.game.cocos_game.bet_common.model.BaseBetResp;
import chat.meme.inke.game.custody.model.GameInfoModel;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.network.response.ResponseWrapper;
import chat.meme.inke.responsep.JavaBaseResponse;

import app.scheduler.Schedulers;
import toast.ToastUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import holder.BooleanCache;
import holder.FlagPair;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Description: 下注请求管理
 *
 */

public class BetManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object.
     */
    private static volatile BetManager instance;

    /**
     * Each placeBet overwrites this, so cancelSubscriptions can stop only the most recent bet
     * request.
     */
    private Subscription betSubscription;
    private Subscription trusteeshipSubscription;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static BetManager getInstance(){
        if (instance==null){
            synchronized (BetManager.class){
                if (instance == null){
                    instance = new BetManager();
                }
            }
        }
        return instance;
    }

    private BetManager(){}

    /**
     * gameId picks the endpoint: 2, 1, 7, 8 and 4 each map to a bet call, and any other id leaves
     * response null, so nothing is sent.
     */
    public void placeBet(String choice, int amount, int gameId){

        Observable<ResponseWrapper<BaseBetResp>> response = null;

        switch (gameId) {
            case 2:
                response = ConfigClient.getInstance().betDt(RtmRoomManager.getStreamId(), amount, choice);
                break;
            case 1:
                response = ConfigClient.getInstance().betRbCat(RtmRoomManager.getStreamId(), amount, choice);
                break;
            case 7:
                // The number guess and cricket calls take an extra "0" argument that the other
                // games do not.
                response = ConfigClient.getInstance().betNumberGuess(RtmRoomManager.getStreamId(), amount, choice, "0");
                break;
            case 8:
                response = ConfigClient.getInstance().betTeenPatti(RtmRoomManager.getStreamId(), amount, choice);
                break;
            case 4:
                response = ConfigClient.getInstance().betCricket(RtmRoomManager.getStreamId(), amount, choice, "0");
                break;
        }
        if(response != null){
            betSubscription = response
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseSubscriber<BaseBetResp>(){
                        @Override
                        public void onResponseSucceed(BaseBetResp response) {
                            super.onResponseSucceed(response);
                            // 下注成功后取消托管
                            if(BooleanCache.getInstance().getState(gameId)) {
                                // The flag is cleared before the server call, so later successful
                                // bets skip this branch even if the cancel request fails.
                                BooleanCache.getInstance().setState(gameId, false);
                                new ToastUtils(BaseApplication.getAppContext(), R.string.game_custody_cancelled).show();
                                // FlagPair(false) lets EventBus subscribers update their custody
                                // state.
                                EventBus.getDefault().post(new FlagPair(false));
                                //清除服务器配置
                                final GameInfoModel gameInfoModel = new GameInfoModel();
                                gameInfoModel.setGameId(gameId);
                                gameInfoModel.setStreamId(RtmRoomManager.getStreamId());
                                // The cancel request's subscription replaces any earlier one in
                                // this field.
                                trusteeshipSubscription = ConfigClient.getInstance().trusteeshipCancel(gameInfoModel)
                                        .subscribeOn(Schedulers.computation())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ResponseSubscriber<JavaBaseResponse>("trusteeship/cancel") {
                                            @Override
                                            public void onResponseFailed(int errorCode, String errorMsg) {
                                                super.onResponseFailed(errorCode, errorMsg);
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onResponseFailed(int errorCode, String errorMessage) {
                            super.onResponseFailed(errorCode, errorMessage);
                            // Only error code 1000114 gets special handling, and only for games 2,
                            // 8 and 4; games 1 and 7 get just the base subscriber's handling.
                            if (errorCode == 1000114) {
                                if (gameId == 2
                                        || gameId == 8
                                        || gameId == 4) {
                                    ToastUtils.makeText(BaseApplication.getAppContext(), R.string.ice_fire_2_sides_toast).show();
                                }
                            }
                        }
                    });
        }

    }

    /**
     * 取消网络请求
     */
    public void cancelSubscriptions(){
        // Checks null and isUnsubscribed so repeated calls, or calls before any bet, do nothing.
        if (betSubscription != null && !betSubscription.isUnsubscribed()){
            betSubscription.unsubscribe();
        }
        if (trusteeshipSubscription != null && !trusteeshipSubscription.isUnsubscribed()){
            trusteeshipSubscription.unsubscribe();
        }
    }

}
