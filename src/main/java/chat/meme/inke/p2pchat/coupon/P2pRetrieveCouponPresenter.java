/*
 * Asks the server whether the user holds a call coupon and turns its return code into dialog
 * modes. Code 1 gives the "receive" display with video pricing. Code 3 gives the "about to expire"
 * display with voice pricing, limited to once a calendar day using the time P2pCouponDialog stores
 * under its PREF_KEY. Every other outcome, including a null result or a network error, posts an
 * IntHolderP(300) event on the default EventBus instead of showing anything.
 */
package chat.meme.inke.p2pchat.coupon;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import app.scheduler.Schedulers;
import app.util2.PreferenceStore2;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.DateUtils2;

import app.model.IntHolderP;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class P2pRetrieveCouponPresenter extends BaseLifecyclePresenter implements P2pCouponContract.IRetrieveCouponPresenter {
    private Subscription subscription;
    private final P2pCouponContract.IRetrieveCouponView view;

    /**
     * The lifecycle is handed to the base class; RetrieveCouponHelper also registers this
     * presenter as an observer so onActivityDestroy runs.
     */
    public P2pRetrieveCouponPresenter(P2pCouponContract.IRetrieveCouponView view, Lifecycle lifecycle) {
        super(lifecycle);
        this.view = view;
    }

    @Override
    public void getP2PCouponInfo() {
        // Only one info request is live at a time; a repeat call replaces the earlier one.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = FpnnClient.getInstance().getP2PCouponInfo(new FpnnSecureRequest<>(new SecureParams())).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ObjectReturn<P2pCouponInfo>>(null) {
            @Override
            public void onNext(ObjectReturn<P2pCouponInfo> objectReturn) {
                super.onNext(objectReturn);
                // Drops the response without posting anything once the base presenter reports
                // itself destroyed.
                if(isDestroy()){
                    return;
                }
                P2pCouponInfo result = objectReturn.getReturnObject(P2pCouponInfo.class);

                if (result == null) {
                    postRetrieveFailed();
                    return;
                }

                int displauMode;
                int priceMode;
                int retCode = result.getRetCode();

                // Example: retCode 3 sets both modes to 2, and the dialog is then offered only if
                // none was shown earlier the same day.
                if (retCode == 1 || retCode == 3) {
                    if (retCode == 1) {
                        displauMode = 1;
                        priceMode = 1;
                    } else {
                        displauMode = 2;
                        priceMode = 2;
                    }
                    // With no view, codes 1 and 3 end here without a dialog and without the
                    // failure event.
                    if (view != null) {
                        if (displauMode == 2) {//一天只弹一次
                            long lastTime = PreferenceStore2.getInstance().getLong(P2pCouponDialog.PREF_KEY, 0L);
                            // lastTime defaults to 0 when nothing has been stored, so the first
                            // expiry dialog is never blocked.
                            boolean isSameDay = DateUtils2.isSameDay(lastTime, System.currentTimeMillis());
                            if (isSameDay) {
                               postRetrieveFailed();
                            } else {
                                view.onShowCouponDialog(displauMode, priceMode);
                            }
                        } else {
                            view.onShowCouponDialog(displauMode, priceMode);
                        }

                    }
                } else {
                    postRetrieveFailed();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                postRetrieveFailed();
            }

            // The failure signal is a broadcast, not a view call, so any EventBus subscriber can
            // react to it.
            private void postRetrieveFailed() {
                EventBus.getDefault().post(new IntHolderP(300));
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        // Unsubscribes on ON_DESTROY; any exception is printed rather than thrown from the
        // lifecycle callback.
        try {
            if (subscription != null) {
                subscription.unsubscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
