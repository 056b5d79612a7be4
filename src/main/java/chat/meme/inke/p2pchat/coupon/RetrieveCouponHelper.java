/*
 * Lets an activity request the coupon check and open the coupon dialog when the server reports a
 * coupon. The constructor ties a P2pRetrieveCouponPresenter to the activity's lifecycle.
 * requestCoupon starts the check, and the presenter calls back into onShowCouponDialog. The
 * activity is held weakly, so a late response does nothing once it is gone.
 */
package chat.meme.inke.p2pchat.coupon;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import java.lang.ref.WeakReference;

public class RetrieveCouponHelper implements P2pCouponContract.IRetrieveCouponView {

    private P2pCouponDialog dialog;
    private P2pCouponDialog.OnCouponDialogCallback callback;
    private P2pCouponContract.IRetrieveCouponPresenter presenter;

    private final WeakReference<AppCompatActivity> activityRef;

    public RetrieveCouponHelper(AppCompatActivity activity) {
        activityRef = new WeakReference<>(activity);
        Lifecycle lifecycle = null;
        if (activity != null) {
            lifecycle = activity.getLifecycle();
        }
        presenter = new P2pRetrieveCouponPresenter(this, lifecycle);
        if (lifecycle != null) {
            // Registering the presenter as an observer is what makes its ON_DESTROY unsubscription
            // run.
            lifecycle.addObserver(presenter);
        }
    }

    public void requestCoupon() {
        if (presenter != null) {
            presenter.getP2PCouponInfo();
        }
    }

    @Override
    public void onShowCouponDialog(int displayMode, int priceMode) {
        // Skips the dialog when the activity is gone, the callback reports it cannot show, or an
        // earlier dialog is still shown.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (callback != null && !callback.isShowble()) {
            return;
        }
        if (dialog != null && dialog.isDialogShown()) {
            return;
        }

        // newInstance only starts loading users; the dialog shows itself once they arrive, and
        // setCancelable(false) means only its own buttons close it.
        dialog = P2pCouponDialog.newInstance(activityRef.get().getSupportFragmentManager(), displayMode, priceMode);
        dialog.setCallback(callback);
        dialog.setCancelable(false);
    }

    public void setCallback(P2pCouponDialog.OnCouponDialogCallback callback) {
        this.callback = callback;
    }
}
