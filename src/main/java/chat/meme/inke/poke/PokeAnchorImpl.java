/*
 * Sends a poke request through the shared InkeApi client and shows a toast when the server answers
 * with a non-zero return code. sendPoke and onDestroy share the subscriber field, so onDestroy can
 * cancel the request started by the latest sendPoke.
 */
package chat.meme.inke.poke;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.NetRequestRecord;
import chat.meme.inke.poke.proto.CPlusCommonParams;

import com.chika.live.R;

import api.InkeApi;

import rx.Subscription;

import toast.ToastUtils;

public class PokeAnchorImpl implements IPokeAnchor {
    private final String TAG = PokeAnchorImpl.class.getName();
    /**
     * Each sendPoke call replaces this, so only the latest request can be cancelled.
     */
    private SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber;
    private IPokePresenter.OnViewCallBackListener viewCallBackListener;

    @Override
    public void setOnViewCallBackListener(IPokePresenter.OnViewCallBackListener listener) {
        this.viewCallBackListener = listener;
    }

    public void sendPoke(CPlusCommonParams pokeParams) {
        subscriber = new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> codeFpnnResponseObjectReturn) {
                super.onNext(codeFpnnResponseObjectReturn);
                // Any retCode other than 0 counts as a failure, and the toast uses the application
                // instance rather than a screen context.
                if (codeFpnnResponseObjectReturn.getReturnObject(CodeFpnnResponse.class).getRetCode() != 0) {
                    new ToastUtils(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.poke_leftroom)).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        // Gives the request record the method name "pokeUser" before the call is made.
        subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("pokeUser"));
        InkeApi.getInstance().pokeUser2(pokeParams, subscriber);
    }

    @Override
    public void onDestroy() {
        unsubscribe(subscriber);
    }

    /**
     * Skips null (no poke sent yet) and subscriptions that have already finished.
     */
    private void unsubscribe(Subscription subscriber) {
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
