/*
 * Loads concert settings and reserves a concert through ConfigClient. Each request runs on the
 * computation scheduler and delivers its result on the Android main thread. Results go to the
 * callback given by setCallback and are dropped once the lifecycle-bound presenter is destroyed.
 * onDestroy clears the callback and unsubscribes the latest subscription of each request.
 */
package chat.meme.inke.home.concert;

import androidx.lifecycle.Lifecycle;

import app.scheduler.Schedulers;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.system.cfg.ConcertCfg;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class ConcertPresenterImpl extends BaseLifecyclePresenter implements ConcertPresenter {
    /**
     * Kept so onDestroy can cancel the request. A second load overwrites this reference, so only
     * the latest load gets unsubscribed.
     */
    private Subscription loadSubscription;
    private Subscription reserveSubscription;
    private OnCallback callback;

    public ConcertPresenterImpl(Lifecycle lifecycle) {
        super(lifecycle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the callback means a result already queued on the main thread finds no one to
        // notify.
        callback = null;
        unsubscribeQuietly(loadSubscription);
        unsubscribeQuietly(reserveSubscription);
    }

    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void getConcertInfo() {
        loadSubscription = ConfigClient.getInstance().getConcertInfo()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<ConcertCfg>() {
                    @Override
                    public void onResponseSucceed(ConcertCfg concertCfg) {
                        super.onResponseSucceed(concertCfg);
                        // A result can still arrive after destruction, so it is dropped here
                        // before the callback is touched.
                        if (ConcertPresenterImpl.this.isDestroy()) {
                            return;
                        }
                        if (callback != null) {
                            callback.onConcertInfo(concertCfg);
                        }
                    }

                    @Override
                    public void onResponseFailed(int errorCode, String reason) {
                        super.onResponseFailed(errorCode, reason);
                        if (ConcertPresenterImpl.this.isDestroy()) {
                            return;
                        }
                        if (callback != null) {
                            // A failure is reported as a null config, so the receiver must treat
                            // null as "no info".
                            callback.onConcertInfo(null);
                        }
                    }
                });
    }

    public void setCallback(OnCallback callback) {
        this.callback = callback;
    }

    @Override
    public void reserveConcert() {
        reserveSubscription = ConfigClient.getInstance().reserveConcert()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<CodeFpnnResponse>() {
                    @Override
                    public void onResponseSucceed(CodeFpnnResponse codeFpnnResponse) {
                        super.onResponseSucceed(codeFpnnResponse);
                        if (ConcertPresenterImpl.this.isDestroy()) {
                            return;
                        }
                        // Only code 0 counts as reserved. Other codes produce no callback, and
                        // failures are not overridden here, so they produce none either.
                        if (callback != null && codeFpnnResponse.code == 0) {
                            callback.onReserveConcert();
                        }
                    }
                });
    }
}
