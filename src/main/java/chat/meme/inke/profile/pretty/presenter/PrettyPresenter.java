/*
 * Sends dress-up requests through ConfigClient on an io thread and reports results on the main
 * thread to one view callback. The list request cancels its predecessor, so only the latest list
 * result reaches the view. Select and top requests are not tracked, and each reports id, type and
 * a code, 0 on success. The class keeps no destroyed state, so a response is delivered whenever
 * viewCallBack is non-null.
 */
package chat.meme.inke.profile.pretty.presenter;

import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.profile.pretty.model.PrettyCanUseResponse;
import chat.meme.inke.responsep.JavaBaseResponse;

import dress.ToggleDressRequest;
import dressup.DressUpSelectRequest;

import rx.Subscription;

public class PrettyPresenter implements IPrettyPresenter {

    /**
     * Holds only the list request; select and top subscriptions are not stored.
     */
    private Subscription mSubscription;

    /**
     * Skips null and already finished subscriptions, so calling it before any request or after
     * completion does nothing.
     */
    private void cancelSubscription(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void doGetMyDressUpList(final int userId) {
        // Cancelling first stops a slower earlier list response from overwriting a newer one in
        // the view.
        cancelSubscription(mSubscription);

        mSubscription = ConfigClient
                .getInstance()
                .dressupList(userId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<PrettyCanUseResponse>() {
                    @Override
                    public void onResponseSucceed(PrettyCanUseResponse val) {
                        super.onResponseSucceed(val);
                        // userId is captured from the call, so the view can tell which user's list
                        // arrived.
                        if (viewCallBack != null) {
                            viewCallBack.onCallBackDressUpList(userId, val);
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        // Failure passes neither the code nor the message to the view, only the
                        // fact that it failed.
                        if (viewCallBack != null) {
                            viewCallBack.onCallBackDressUpListFailed();
                        }
                    }
                });
    }

    /**
     * Read inside each response handler at delivery time; set it to null to stop results reaching
     * the view.
     */
    private IPrettyPresenter.OnPrettyViewCallBack viewCallBack;

    public void setViewCallBack(IPrettyPresenter.OnPrettyViewCallBack callBack) {
        this.viewCallBack = callBack;
    }

    @Override
    public void doSelectDressUp(int id, int type, boolean select) {

        ConfigClient.getInstance().toggleDress(new ToggleDressRequest(id, type, select))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<JavaBaseResponse>() {
                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        if (viewCallBack != null) {
                            // On failure the view receives the opposite of the requested state: a
                            // failed call with select true reports false along with the failure
                            // code. Exceptions thrown by the view here are caught and printed.
                            try {
                                viewCallBack.onCallBackSelectDressUp(id, code, type, !select);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onResponseSucceed(JavaBaseResponse val) {
                        super.onResponseSucceed(val);
                        if (viewCallBack != null) {
                            // Success reports code 0 and the requested state; this path has no
                            // try/catch, so an exception from the view propagates into the
                            // subscriber.
                            viewCallBack.onCallBackSelectDressUp(id, 0, type, select);
                        }
                    }
                });
    }

    @Override
    public void doTopDressUp(int id, int type, boolean top) {
        ConfigClient.getInstance().dressupDoTop(new DressUpSelectRequest(id, type, top))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<JavaBaseResponse>() {
                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        if (viewCallBack != null) {
                            // Unlike doSelectDressUp, failure reports the requested top value
                            // unchanged; only code, which success sets to 0, tells the two cases
                            // apart.
                            viewCallBack.onCallBackTopDressUp(id, code, type, top);
                        }
                    }

                    @Override
                    public void onResponseSucceed(JavaBaseResponse val) {
                        super.onResponseSucceed(val);
                        if (viewCallBack != null) {
                            viewCallBack.onCallBackTopDressUp(id, 0, type, top);
                        }
                    }
                });
    }
}
