/*
 * Fetches the voucher list through FpnnClient and hands it to a list view. Each request runs on
 * the computation scheduler and is observed on the Android main thread. Every request first
 * cancels the previous subscription, so only the newest response reaches the view, and the
 * ON_DESTROY hook cancels any pending one. The vouchers live in one ArrayList exposed by
 * getBaseData, so an adapter holding that list sees each reload once the view is notified.
 */
package chat.meme.inke.p2pchat.coupon.list;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import app.scheduler.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import app.voucher.Voucher;
import app.voucher.VoucherList;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;

import java.util.ArrayList;

import rx.Subscription;

public class P2pCouponListPresenter extends BaseLifecyclePresenter implements BaseContract.IBaseListPresenter<Voucher> {

    /**
     * Shared by reference with the fragment's adapter. It is cleared and refilled in place, never
     * replaced, so that reference stays valid.
     */
    private final ArrayList<Voucher> coupons = new ArrayList<>();

    private Subscription subscription;
    private final BaseContract.BaseLifecycleListView<Voucher> view;

    public P2pCouponListPresenter(BaseContract.BaseLifecycleListView<Voucher> view) {
        // A null view passes a null lifecycle to the base presenter.
        super(view == null ? null : view.getLifecycle());
        this.view = view;
    }

    /**
     * A finished subscription is left alone. Unsubscribing a live one drops its later onNext and
     * onError calls.
     */
    private void cancelSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Deprecated
    public void requestCoupons(BaseContract.BaseView<Integer> view) {
        cancelSubscription();
        subscription = FpnnClient.getInstance()
                .getCouponList(new FpnnSecureRequest<>(new SecureParams()))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ObjectReturn<VoucherList>>(null) {
                    @Override
                    public void onNext(ObjectReturn<VoucherList> result) {
                        super.onNext(result);
                        // Responses that arrive after the base presenter reports destruction are
                        // dropped.
                        if (isDestroy()) {
                            return;
                        }
                        VoucherList voucherList = result.getReturnObject(VoucherList.class);
                        if (voucherList != null) {
                            view.onBusinessSuccess(voucherList.getAvailableCount());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.onBusinessFailed(null);
                        }
                    }
                });
    }

    public void loadCoupons() {
        cancelSubscription();
        subscription = FpnnClient.getInstance()
                .getCouponList(new FpnnSecureRequest<>(new SecureParams()))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ObjectReturn<VoucherList>>(null) {
                    @Override
                    public void onNext(ObjectReturn<VoucherList> result) {
                        super.onNext(result);
                        if (isDestroy()) {
                            return;
                        }
                        // Cleared before parsing, so a response with no voucher list leaves the
                        // view empty instead of showing the old vouchers.
                        coupons.clear();
                        VoucherList voucherList = result.getReturnObject(VoucherList.class);
                        if (voucherList != null) {
                            ArrayList<Voucher> vouchers = voucherList.getVouchers();
                            if (vouchers != null) {
                                coupons.addAll(vouchers);
                            }
                        }
                        if (view != null) {
                            // Passes the shared list itself, which the fragment uses to decide on
                            // the empty view.
                            view.onBusinessSuccess(coupons);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            // The error message is always null here, so views cannot show a reason
                            // from it.
                            view.onBusinessFailed(null);
                        }
                    }
                });
    }

    @Override
    public ArrayList<Voucher> getBaseData() {
        return coupons;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        cancelSubscription();
    }
}
