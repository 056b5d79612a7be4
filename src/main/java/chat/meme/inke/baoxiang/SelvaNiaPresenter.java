/*
 * Runs the box feature's network requests through ConfigClient on the RxJava io scheduler and
 * hands each result to the caller's CallBackView on the Android main thread. Each request kind
 * keeps its latest Subscription in its own field, and onDestroy unsubscribes every one of them.
 * Each subscriber checks isDestroy() before touching the callback, so nothing is delivered once
 * the presenter reports itself destroyed. Failures reach onCallError with the server code, except
 * for the banner request, which overrides only the success path.
 */
package chat.meme.inke.baoxiang;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.baoxiang.model.BXDrawHistoryResp;
import chat.meme.inke.baoxiang.model.BXDrawResp;
import chat.meme.inke.baoxiang.model.BXStatusResp;
import chat.meme.inke.baoxiang.model.BxWishResp;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.game.activity.ActivityInGameResponse;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ListResponseSubscriber;
import chat.meme.inke.network.response.ListResponseWrapper;
import chat.meme.inke.network.response.ResponseSubscriber;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class SelvaNiaPresenter extends BaseLifecyclePresenter implements ISelvaNiaPresenter {


    /**
     * Latest banner request; replaced on each getActivityInGame call and unsubscribed in
     * onDestroy.
     */
    Subscription activitySubscription;

    @Override
    public void getActivityInGame(CallBackView callback) {
        // Only success is overridden below, so a failed banner request never reaches
        // callback.onCallError.
        activitySubscription = ConfigClient.getInstance().getActivityInGame(102, 50)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<ActivityInGameResponse>("activity/banner") {

                    @Override
                    public void onResponseSucceed(ActivityInGameResponse response) {
                        // super runs before the destroy check, so the base subscriber's own
                        // handling happens even after destruction.
                        super.onResponseSucceed(response);
                        if (isDestroy()) {
                            return;
                        }
                        // A null response, null list or empty list ends here without any callback,
                        // so the caller receives nothing at all for an empty result.
                        if (response == null || response.getBannerList() == null || response.getBannerList().isEmpty()) {
                            return;
                        }
                        if (callback != null) {
                            callback.setActivityInGame(response.getBannerList().get(0));
                        }
                    }
                });

    }


    @Override
    public void onDestroy() {
        // Each field stays null until its request method has run once, hence the checks;
        // unsubscribing stops delivery of any response still in flight.
        super.onDestroy();
        if (collectSubscription != null) {
            collectSubscription.unsubscribe();
        }
        if (statusSubscription != null) {
            statusSubscription.unsubscribe();
        }
        if (drawSubscription != null) {
            drawSubscription.unsubscribe();
        }
        if (historySubscription != null) {
            historySubscription.unsubscribe();
        }
        if (activitySubscription != null) {
            activitySubscription.unsubscribe();
        }
    }

    /**
     * The Lifecycle goes to BaseLifecyclePresenter; the history dialog passes its own
     * getLifecycle() here.
     */
    public SelvaNiaPresenter(Lifecycle lifecycle) {
        super(lifecycle);
    }

    /**
     * A second collectVCurrency call overwrites this field, so onDestroy can cancel only the
     * newest collect request.
     */
    Subscription collectSubscription;

    @Override
    public void collectVCurrency(ISelvaNiaPresenter.CallBackView callback) {
        collectSubscription = ConfigClient.getInstance().collectVCurrency()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BxWishResp>() {
                    @Override
                    public void onResponseSucceed(BxWishResp o) {
                        super.onResponseSucceed(o);
                        if (isDestroy()) {
                            return;
                        }
                        if (callback != null) {
                            // Only vcurrencyCount is taken from the response.
                            callback.onCallBackVCurrency(o.vcurrencyCount);
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String message) {
                        super.onResponseFailed(code, message);
                        if (isDestroy()) {
                            return;
                        }
                        if (callback != null) {
                            // The server code is forwarded and the message is dropped; the draw,
                            // status and history requests handle failures the same way.
                            callback.onCallError(code);
                        }
                    }
                });
    }


    /**
     * Latest draw request; overwritten by each selvaNiaDraw call.
     */
    Subscription drawSubscription;

    @Override
    public void selvaNiaDraw(String selvaNiaType, int fixcount, long fivelCount, long bbCount, CallBackView callBackView) {
        // The four arguments go to supperBoxDraw in the same order, and the whole BXDrawResp,
        // orderId and award list included, is handed on.
        drawSubscription = ConfigClient.getInstance().supperBoxDraw(selvaNiaType, fixcount, fivelCount, bbCount)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BXDrawResp>() {
                    @Override
                    public void onResponseSucceed(BXDrawResp o) {
                        super.onResponseSucceed(o);
                        if (isDestroy()) {
                            return;
                        }
                        if (callBackView != null) {
                            callBackView.onCallBackBoxDraw(o);
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String message) {
                        super.onResponseFailed(code, message);
                        if (isDestroy()) {
                            return;
                        }
                        if (callBackView != null) {
                            callBackView.onCallError(code);
                        }
                    }
                });
    }

    /**
     * Latest status request; overwritten by each selvaNiaStatus call.
     */
    Subscription statusSubscription;

    @Override
    public void selvaNiaStatus(String token, CallBackView callBackView) {
        // The token is passed through unchanged and the whole BXStatusResp is forwarded.
        statusSubscription = ConfigClient.getInstance().supperBoxStatus(token)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BXStatusResp>() {
                    @Override
                    public void onResponseSucceed(BXStatusResp o) {
                        super.onResponseSucceed(o);
                        if (isDestroy()) {
                            return;
                        }
                        if (callBackView != null) {
                            callBackView.onCallBackBoxStatus(o);
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String message) {
                        super.onResponseFailed(code, message);
                        if (isDestroy()) {
                            return;
                        }
                        if (callBackView != null) {
                            callBackView.onCallError(code);
                        }
                    }
                });
    }

    /**
     * Latest history request; overwritten by each selvaNiaHistory call.
     */
    Subscription historySubscription;

    @Override
    public void selvaNiaHistory(int bid, int limit, CallBackView callBackView) {
        // bid and limit go straight to supperBoxDrawHistory without any adjustment here.
        historySubscription = ConfigClient.getInstance().supperBoxDrawHistory(bid, limit)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListResponseSubscriber<BXDrawHistoryResp>() {
                    @Override
                    public void onResponseFailed(int code, String message) {
                        super.onResponseFailed(code, message);
                        if (isDestroy()) {
                            return;
                        }
                        if (callBackView != null) {
                            callBackView.onCallError(code);
                        }
                    }

                    @Override
                    public void onResponseSucceed(ListResponseWrapper<BXDrawHistoryResp> o) {
                        super.onResponseSucceed(o);
                        if (isDestroy()) {
                            return;
                        }
                        if (callBackView != null) {
                            // The wrapper is unwrapped so the callback sees only the list; the
                            // history dialog treats a null list as empty.
                            callBackView.onCallBackBoxHistory(o.getList());
                        }
                    }
                });
    }


}
