/*
 * Fetches the activity page through ConfigClient's activityIndex call, running it on the
 * computation scheduler and delivering the outcome on the main thread to the view's
 * onBusinessSuccess or onBusinessFailed. At most one request is held at a time, and onDestroy
 * unsubscribes it so a destroyed view gets no callback.
 */
package chat.meme.inke.home.activity;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;

import app.scheduler.Schedulers;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class HomeActivityPresenter extends BaseLifecyclePresenter implements IHomeActivityPresenter {

    private final BaseContract.BaseLifecycleView<HomeActivityResponse> view;

    private Subscription subscription;


    public HomeActivityPresenter(BaseContract.BaseLifecycleView<HomeActivityResponse> view) {
        // A null view hands the base presenter a null lifecycle instead of throwing.
        super(view == null ? null : view.getLifecycle());
        this.view = view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void doGetActivityData() {
        // Each call unsubscribes the previous request before storing the new subscription,
        // which onDestroy unsubscribes.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = ConfigClient.getInstance().activityIndex()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<HomeActivityResponse>() {
                    @Override
                    public void onResponseSucceed(HomeActivityResponse data) {
                        // The base handler runs before the view is told.
                        super.onResponseSucceed(data);
                        if (view != null) {
                            view.onBusinessSuccess(data);
                        }
                    }

                    @Override
                    public void onResponseFailed(int errorCode, String errorMessage) {
                        super.onResponseFailed(errorCode, errorMessage);
                        // Only the message reaches the view; the error code stops here.
                        if (view != null) {
                            view.onBusinessFailed(errorMessage);
                        }
                    }
                });
    }
}
