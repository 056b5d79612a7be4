/*
 * Sends pokePerformer2 and turns its reply into one of two listener calls: success with the
 * caller's mode, or an error code. A second call drops the first request's reply. onDestroy, run
 * by the lifecycle or called directly, drops the pending request and clears the listener.
 */
package chat.meme.inke.poke;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import api.InkeApi;
import app.util2.PreferenceStore2;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.poke.bean.PokeBean;
import chat.meme.inke.poke.proto.CPlusCommonParams;
import rx.Subscription;

/**
 * The audience's side of poking: sends the poke to the performer and reports the result to the
 * screen. The request is cancelled when the owner's lifecycle is destroyed.
 */
public class PokeAudiencePresenter implements IPokePresenter, LifecycleObserver {
    private OnViewCallBackListener listener;
    private Subscription subscription;

    /**
     * With a null lifecycle, nothing calls onDestroy automatically.
     */
    public PokeAudiencePresenter(Lifecycle lifecycle) {
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }

    @Override
    public void setOnViewCallBackListener(OnViewCallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void pokePerformer(CPlusCommonParams params, final int mode, PokeBean pokeBean) {
        // Cancels any request still pending, so only the latest poke reports back.
        unsubscribe();
        subscription = InkeApi.getInstance().pokePerformer2(params, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> response) {
                super.onNext(response);
                CodeFpnnResponse result = response != null ? response.getReturnObject(CodeFpnnResponse.class) : null;
                // A missing body and a non-zero retCode both fail; a missing body reports -1,
                // otherwise the server's code is passed on, e.g. retCode 5 gives onCallError(5).
                if (result == null || result.getRetCode() != 0) {
                    if (listener != null) {
                        listener.onCallError(result != null ? result.getRetCode() : -1);
                    }
                    return;
                }
                // After the first poke the user is no longer a potential poker (isPotentials 0).
                PreferenceStore2.getInstance().putString(String.valueOf(PersonalInfoHandler.getUserInfo().getUid()), "1");
                // The flag is written before the listener call, so it is already stored when the
                // screen handles success.
                if (listener != null) {
                    listener.onCallBackSuccess(mode);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (listener != null) {
                    // A request error reports -1, the same code as a reply with no body.
                    listener.onCallError(-1);
                }
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {
        unsubscribe();
        // Cleared after unsubscribing, so nothing pending can call back into the destroyed screen.
        listener = null;
    }

    private void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
