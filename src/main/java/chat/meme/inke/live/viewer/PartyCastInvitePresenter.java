/*
 * Sends one party invite message through the config client and reports the outcome to a
 * caller-supplied listener as a single true or false. The request is subscribed on the computation
 * scheduler and observed on the Android main thread, so both callbacks run on the main thread. The
 * presenter is tied to a lifecycle, and destroying it cancels the latest pending request.
 */
package chat.meme.inke.live.viewer;

import androidx.lifecycle.Lifecycle;

import app.scheduler.Schedulers;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.party.cast.model.PartyInviteParams;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class PartyCastInvitePresenter extends BaseLifecyclePresenter {

    /**
     * Holds only the most recent request; each sendInvite call replaces it, so onDestroy cancels
     * only that one.
     */
    private Subscription subscription;

    public PartyCastInvitePresenter(Lifecycle lifecycle) {
        super(lifecycle);
    }

    /**
     * A null listener is allowed: the request still goes out and the result is dropped.
     */
    public void sendInvite(PartyInviteParams params, final OnP2pPresenterListener listener) {
        subscription = ConfigClient.getInstance().p2pSendMsg(params).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<CodeFpnnResponse>() {
            @Override
            public void onResponseFailed(int code, String msg) {
                super.onResponseFailed(code, msg);
                if (listener != null) {
                    listener.onCallBack(false);
                }
            }

            @Override
            public void onResponseSucceed(CodeFpnnResponse response) {
                super.onResponseSucceed(response);
                // A success that arrives after destruction is ignored so the listener is not
                // called on a torn-down screen; the failure path above does not make this check.
                if (PartyCastInvitePresenter.this.isDestroy()) {
                    return;
                }
                if (listener != null) {
                    listener.onCallBack(true);
                }
            }
        });
    }

    public interface OnP2pPresenterListener {
        void onCallBack(boolean isSuccess);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no invite was ever sent, so nothing is cancelled.
        Subscription subscription2 = this.subscription;
        if (subscription2 != null) {
            subscription2.unsubscribe();
        }
    }
}
