/*
 * Requests an UnAnswerCountResponse from FpnnClient and passes it to a lifecycle view. Each fetch
 * cancels the previous subscription, runs on the computation scheduler and delivers on the main
 * thread. Results and errors that arrive after destruction are dropped. ON_DESTROY cancels any
 * pending request.
 */
package chat.meme.inke.p2pchat.history;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import app.scheduler.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.p2pchat.history.model.UnAnswerCountResponse;

import rx.Subscription;

public class HistoryCountPresenter extends BaseLifecyclePresenter {

    private Subscription subscription;
    private final BaseContract.BaseLifecycleView<UnAnswerCountResponse> view;

    public HistoryCountPresenter(BaseContract.BaseLifecycleView<UnAnswerCountResponse> view) {
        super(view == null ? null : view.getLifecycle());
        this.view = view;
    }

    private void cancelSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void fetchUnansweredCount() {
        cancelSubscription();
        // If the client singleton is missing, nothing is requested and the view gets no callback
        // at all, neither success nor failure.
        if (FpnnClient.getInstance() == null) {
            return;
        }
        subscription = FpnnClient.getInstance()
                .getP2pUnreadUnanswerCount(new FpnnSecureRequest<>(new SecureParams()))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ObjectReturn<UnAnswerCountResponse>>(null) {
                    @Override
                    public void onNext(ObjectReturn<UnAnswerCountResponse> result) {
                        super.onNext(result);
                        if (isDestroy()) {
                            return;
                        }
                        // A null wrapper counts as failure. A non-null wrapper counts as success
                        // even when the parsed response is null, so the view may receive null.
                        if (result != null) {
                            UnAnswerCountResponse response = result.getReturnObject(UnAnswerCountResponse.class);
                            view.onBusinessSuccess(response);
                        } else {
                            view.onBusinessFailed(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Unlike the voucher presenter, errors are also ignored once the presenter
                        // is destroyed.
                        if (isDestroy()) {
                            return;
                        }
                        view.onBusinessFailed(null);
                    }
                });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        cancelSubscription();
    }
}
