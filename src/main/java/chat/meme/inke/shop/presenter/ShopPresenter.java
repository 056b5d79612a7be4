/*
 * Runs shop network requests through the shared ConfigClient on the computation scheduler and
 * delivers each result on the Android main thread to whichever callback is currently set. Each
 * request type keeps its latest Subscription in a field, and a new request of the same kind
 * replaces it; onDestroy cancels the stored subscriptions and clears both callbacks. Buy and
 * mall-list results go to one OnViewCallBack and balance results to one OnGameMallBalanceCallBack.
 * Callers should set the callbacks before starting requests, because a response that arrives while
 * the matching callback is null is dropped.
 */
package chat.meme.inke.shop.presenter;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.shop.bean.GameMallListResp;
import chat.meme.inke.utils.AnalyticsTracker;

import rx.android.schedulers.AndroidSchedulers;

import shop.purchase.PurchaseInfo;
import shop.purchase.PurchaseOrder;

import rx.Subscription;

import app.scheduler.Schedulers;

public class ShopPresenter extends BaseLifecyclePresenter implements IShopPresenter {

    /**
     * Shared by both buy methods, so starting either one replaces the handle of any earlier buy
     * request.
     */
    private Subscription buySubscription;
    private Subscription mallListSubscription;
    /**
     * Receives buy and mall-list results; cleared in onDestroy so that later responses find null
     * and are ignored.
     */
    private IShopPresenter.OnViewCallBack viewCallBack;
    private Subscription balanceSubscription;
    /**
     * Receives only successful balance results; also cleared in onDestroy.
     */
    private IShopPresenter.OnGameMallBalanceCallBack balanceCallBack;

    public ShopPresenter(Lifecycle lifecycle) {
        super(lifecycle);
    }

    @Override
    public void doBuyGameProduct(int productType, long productId, int counts, String title) {
        // The request runs on the computation scheduler; observeOn moves both callbacks to the
        // main thread so the view callback can update UI directly.
        buySubscription = ConfigClient.getInstance()
                .buyGameProduct(productType, productId, counts, title)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<PurchaseOrder>("doBuyGameProduct") {
                    @Override
                    public void onResponseSucceed(PurchaseOrder order) {
                        super.onResponseSucceed(order);
                        if (null != viewCallBack) {
                            viewCallBack.onCallBackBuy(order);
                        }
                        // Success is logged with a fixed event name and zero or empty extra
                        // fields, even when no view callback is set.
                        AnalyticsTracker.trackBasicEvent("mall_success_button", 0L, 0L, "", "", 0L, "");
                    }

                    @Override
                    public void onResponseFailed(int error, String message) {
                        super.onResponseFailed(error, message);
                        if (null != viewCallBack) {
                            // The int error code is widened to long for the callback; the message
                            // text is not forwarded.
                            viewCallBack.onCallBackBuyError(error);
                        }
                    }
                });
    }

    /**
     * Same flow as doBuyGameProduct, but it also sends a target user id; success, failure and the
     * analytics event are handled identically.
     */
    @Override
    public void doBuyGameProductNew(int productType, long productId, String title, int counts, long targetUid) {
        buySubscription = ConfigClient.getInstance()
                .buyGameProductNew(productType, productId, title, counts, targetUid)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<PurchaseOrder>("doBuyGameProductNew") {
                    @Override
                    public void onResponseSucceed(PurchaseOrder order) {
                        super.onResponseSucceed(order);
                        if (null != viewCallBack) {
                            viewCallBack.onCallBackBuy(order);
                        }
                        AnalyticsTracker.trackBasicEvent("mall_success_button", 0L, 0L, "", "", 0L, "");
                    }

                    @Override
                    public void onResponseFailed(int error, String message) {
                        super.onResponseFailed(error, message);
                        if (null != viewCallBack) {
                            viewCallBack.onCallBackBuyError(error);
                        }
                    }
                });
    }

    @Override
    public void doGetGameMallList(int plat, boolean includeAll) {
        mallListSubscription = ConfigClient.getInstance()
                .getGameMallList(plat, includeAll)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<GameMallListResp>("doGetGameMallList") {
                    @Override
                    public void onResponseSucceed(GameMallListResp resp) {
                        super.onResponseSucceed(resp);
                        // Mall-list results that arrive after the presenter reports destroyed are
                        // dropped before they reach the view.
                        if (isDestroy()) {
                            return;
                        }
                        if (null != viewCallBack) {
                            viewCallBack.onCallBackGameMallList(resp);
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String message) {
                        super.onResponseFailed(code, message);
                        if (isDestroy()) {
                            return;
                        }
                        if (null != viewCallBack) {
                            viewCallBack.onCallBackGameMallListFailed();
                        }
                    }
                });
    }

    /**
     * Cancels whichever requests are still stored and drops both callbacks, so no result delivered
     * afterwards can reach a destroyed view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mallListSubscription) {
            mallListSubscription.unsubscribe();
        }
        if (null != buySubscription) {
            buySubscription.unsubscribe();
        }
        if (null != balanceSubscription) {
            balanceSubscription.unsubscribe();
        }
        if (viewCallBack != null) {
            viewCallBack = null;
        }
        if (balanceCallBack != null) {
            balanceCallBack = null;
        }
    }

    @Override
    public void doGetMallBalance() {
        // Fetches the mall balance; only a successful result is forwarded, and only to
        // balanceCallBack.
        balanceSubscription = ConfigClient.getInstance()
                .getGameBalance()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<PurchaseInfo>("doGetMallBalance") {

                    @Override
                    public void onResponseSucceed(PurchaseInfo purchaseInfo) {
                        super.onResponseSucceed(purchaseInfo);
                        if (null != balanceCallBack) {
                            balanceCallBack.onCallBackMallBalance(purchaseInfo);
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String message) {
                        // A failure is handled only by the base subscriber; no callback is told
                        // about it.
                        super.onResponseFailed(code, message);
                    }
                });
    }

    @Override
    public void setOnGameMallBalanceCallBack(OnGameMallBalanceCallBack callBack) {
        // Replaces any earlier callback; passing null silences balance results.
        balanceCallBack = callBack;
    }

    @Override
    public void setOnViewCallBack(OnViewCallBack callBack) {
        // Replaces any earlier view callback; passing null silences buy and mall-list results.
        viewCallBack = callBack;
    }

}
