/*
 * Fetches a user's free-gift state through FpnnClient and hands the decoded response to the
 * callback. The request is subscribed on a computation scheduler and observed on the Android main
 * thread, so onStateGot runs on the main thread. The callback is fixed at construction and is
 * null-checked before each delivery.
 */
package chat.meme.inke.gift.free;

import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.gift.FreeGiftRequest;
import chat.meme.inke.gift.FreeGiftResponse;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import app.scheduler.Schedulers;

public class FreeGiftPresenter implements FreeGiftContract.IFreeGiftPresenter {
    private final FreeGiftContract.IFreeGiftCallback callback;

    FreeGiftPresenter(FreeGiftContract.IFreeGiftCallback callback) {
        this.callback = callback;
    }

    @Override
    public void getFreeGiftState(long uid) {
        FpnnClient.getInstance()
                .getFreeGiftState(new FpnnSecureRequest<>(new FreeGiftRequest(uid)))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ObjectReturn<FreeGiftResponse>>(null) {
                    @Override
                    public void onNext(ObjectReturn<FreeGiftResponse> objectReturn) {
                        super.onNext(objectReturn);
                        // The payload is decoded as FreeGiftResponse. A null result ends handling
                        // without calling back.
                        FreeGiftResponse response = objectReturn.getReturnObject(FreeGiftResponse.class);
                        if (response == null) {
                            return;
                        }
                        response.setGiftId((int) uid);
                        if (FreeGiftPresenter.this.callback != null) {
                            // For FreeGiftMgr this caches the state, restores any saved countdown
                            // and may start a timer.
                            FreeGiftPresenter.this.callback.onStateGot(response);
                        }
                    }
                });
    }
}
