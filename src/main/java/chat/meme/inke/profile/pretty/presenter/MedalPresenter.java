/*
 * Loads medal data through ConfigClient on an io thread and delivers it to callbacks on the main
 * thread. Each request's subscription is stored so that onDestroy can end it, and every response
 * handler checks isDestroy before calling back, so no callback runs once the presenter is
 * destroyed. Failures are reported as a null list, so callers must treat null as an error, not as
 * an empty result.
 */
package chat.meme.inke.profile.pretty.presenter;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ListResponseSubscriber;
import chat.meme.inke.network.response.ListResponseWrapper;
import chat.meme.inke.profile.pretty.model.MedalResponseData;
import chat.meme.inke.profile.pretty.model.MedalUserResponseData;

import rx.Subscription;

public class MedalPresenter extends BaseLifecyclePresenter implements IMedalPresenter {

    /**
     * Only the latest request of each kind is kept here; onDestroy unsubscribes both.
     */
    private Subscription medalListSubscription;
    private Subscription medalUsersSubscription;
    private IMedalPresenter.IViewCallBack viewCallBack;

    /**
     * Ends any stored request so its handlers do not run later; the null checks cover a presenter
     * destroyed before any request was made.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (medalListSubscription != null) {
            medalListSubscription.unsubscribe();
        }
        if (medalUsersSubscription != null) {
            medalUsersSubscription.unsubscribe();
        }
    }

    public MedalPresenter(Lifecycle lifecycle) {
        super(lifecycle);
    }

    @Override
    public void doGetMedalList(long uid) {
        medalListSubscription = ConfigClient
                .getInstance()
                .getMedalList(uid)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ListResponseSubscriber<MedalResponseData>() {
                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        // The super call runs before this check, so the base subscriber's failure
                        // handling happens even when the presenter is already destroyed.
                        if (MedalPresenter.this.isDestroy()) {
                            return;
                        }
                        if (viewCallBack != null) {
                            // Null, not an empty list, signals failure to the view.
                            viewCallBack.onCallBackMedalList(null);
                        }
                    }

                    @Override
                    public void onResponseSucceed(ListResponseWrapper<MedalResponseData> response) {
                        super.onResponseSucceed(response);

                        if (MedalPresenter.this.isDestroy()) {
                            return;
                        }

                        if (viewCallBack != null) {
                            // getList() is passed through as it is, so its null or empty cases
                            // reach the view unchanged.
                            viewCallBack.onCallBackMedalList(response.getList());
                        }
                    }
                });
    }

    @Override
    public void doGetMedalUsers(int medalId, int start, IMedalUserCallBack callBack) {
        // Results go to the callback passed in, not to viewCallBack, so setViewCallBack has no
        // effect on this request; the stored subscription is replaced on each call.
        medalUsersSubscription = ConfigClient
                .getInstance()
                .getMedalDetailUser(medalId, start)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ListResponseSubscriber<MedalUserResponseData>() {
                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        if (MedalPresenter.this.isDestroy()) {
                            return;
                        }
                        if (callBack != null) {
                            callBack.onCallBackUserList(null);
                        }
                    }

                    @Override
                    public void onResponseSucceed(ListResponseWrapper<MedalUserResponseData> response) {
                        super.onResponseSucceed(response);
                        if (MedalPresenter.this.isDestroy()) {
                            return;
                        }
                        if (callBack != null) {
                            callBack.onCallBackUserList(response.getList());
                        }
                    }
                });
    }

    @Override
    public void setViewCallBack(IViewCallBack callBack) {
        this.viewCallBack = callBack;
    }
}
