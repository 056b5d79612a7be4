/*
 * Loads the recommended users a coupon can be spent on and hands them to the coupon dialog. The
 * network call runs on the computation scheduler and delivers on the main thread. Results go into
 * a single list that the dialog's pager adapter also wraps.
 */
package chat.meme.inke.p2pchat.coupon;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import app.scheduler.Schedulers;
import app.user.UserProfile;
import app.user.UserProfileList;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;

import java.util.ArrayList;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class P2pCouponUserPresenter extends BaseLifecyclePresenter implements P2pCouponContract.ICouponUserPresenter {

    private Subscription subscription;
    private final P2pCouponContract.ICouponUserView view;
    /**
     * Cleared and refilled on every response, never replaced, because the dialog's adapter holds
     * this same instance.
     */
    private final ArrayList<UserProfile> userList = new ArrayList<>();

    P2pCouponUserPresenter(P2pCouponContract.ICouponUserView view) {
        // The lifecycle comes from the view when one is given, otherwise null is passed to the
        // base class.
        super(view != null ? view.getLifecycle() : null);
        this.view = view;
    }

    @Override
    public void getP2pCouponUserList() {
        // Cancels any request still in flight, so only the latest response reaches the view.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        subscription = FpnnClient.getInstance().getRecommendP2PList(new FpnnSecureRequest<>(new SecureParams())).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ObjectReturn<UserProfileList>>(null) {
            @Override
            public void onNext(ObjectReturn<UserProfileList> objectReturn) {
                super.onNext(objectReturn);
                userList.clear();
                UserProfileList userProfileList = objectReturn.getReturnObject(UserProfileList.class);
                // A missing list leaves userList empty, which the dialog treats as nothing to
                // show.
                if (userProfileList != null && userProfileList.getList() != null) {
                    userList.addAll(userProfileList.getList());
                }
                if (view != null) {
                    view.onBusinessSuccess(userList);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                view.onBusinessFailed(null);
            }
        });
    }

    @Override
    public ArrayList<UserProfile> getBaseData() {
        return userList;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        // Runs on the owner's ON_DESTROY so a late response does not reach a destroyed view.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
