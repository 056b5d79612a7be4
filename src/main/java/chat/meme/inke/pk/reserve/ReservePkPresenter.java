/*
 * Wraps two requests, startLivePK2 and cancelPK2, each held in its own Subscription so that a
 * repeat call drops the earlier reply. Replies reach the single OnReservePkCallBack. When the
 * owning lifecycle is destroyed, both requests are unsubscribed, the callback is told to dismiss
 * and is then cleared, so no later reply reaches it.
 */
package chat.meme.inke.pk.reserve;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import api.InkeApi;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pk.proto.RestartPKParams;
import chat.meme.inke.pk.proto.StartPKParams;
import chat.meme.inke.pk.proto.StartPKResp;
import rx.Subscription;

/**
 * Starts the reserved PK against the opponent (startLivePK with the reserve flag) and cancels the
 * running PK; the results go to the OnReservePkCallBack. Requests end with the owner's lifecycle.
 */
public class ReservePkPresenter implements IReservePkPresenter, LifecycleObserver {
    private OnReservePkCallBack callBack;
    private Subscription startSubscription;
    private Subscription stopSubscription;

    /**
     * Registering here makes onDestroy run automatically; with a null lifecycle it runs only if
     * called directly.
     */
    public ReservePkPresenter(Lifecycle lifecycle) {
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }

    @Override
    public void setReserveListener(OnReservePkCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void startPk(long oppUid) {
        // Dropping the earlier start keeps two replies from both reporting success.
        unsubscribe(startSubscription);
        startSubscription = InkeApi.getInstance().startLivePK2(new StartPKParams(oppUid, true),
                new SimpleSubscriber<ObjectReturn<StartPKResp>>(null) {
                    @Override
                    public void onNext(ObjectReturn<StartPKResp> response) {
                        super.onNext(response);
                        // A reply with no StartPKResp counts as failure: callBackReservePk(false)
                        // and no start.
                        StartPKResp resp = response != null ? response.getReturnObject(StartPKResp.class) : null;
                        if (callBack != null) {
                            // The success flag always arrives before callBackStartPk, so a
                            // listener can update its state before the PK begins.
                            callBack.callBackReservePk(resp != null);
                            if (resp != null) {
                                callBack.callBackStartPk(resp);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callBack != null) {
                            // An error reports failure the same way as a reply without a
                            // StartPKResp.
                            callBack.callBackReservePk(false);
                        }
                    }
                });
    }

    @Override
    public void stopPk() {
        unsubscribe(stopSubscription);
        // The reply body is not read: any onNext is taken to mean the PK was cancelled.
        stopSubscription = InkeApi.getInstance().cancelPK2(new RestartPKParams(), new SimpleSubscriber<Object>(null) {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                if (callBack != null) {
                    callBack.callBackStopPk();
                }
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        unsubscribe(startSubscription);
        unsubscribe(stopSubscription);
        if (callBack != null) {
            // Told before the reference is cleared, so the screen can close its reserved-PK UI.
            callBack.callBaseReservePkDismiss();
        }
        callBack = null;
    }

    private static void unsubscribe(Subscription subscription) {
        // Accepts null and skips subscriptions already finished.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
