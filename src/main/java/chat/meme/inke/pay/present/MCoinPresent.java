/*
 * Presenter for the coin top-up screen. It fetches account info and the product list over the
 * network and hands the results to IMCoinView. It also opens the in-app support request list. The
 * account-info request runs on the computation scheduler and is observed on the main thread. Its
 * Subscription is kept so that onDestroy can cancel it. The product request is not stored, so a
 * destroyed presenter can still receive it. The Lifecycle is passed to BaseLifecyclePresenter.
 */
package chat.meme.inke.pay.present;

import android.content.Context;
import android.os.Build;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.GetProductResponse;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FunbankClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.pay.AccountInfo;
import chat.meme.inke.pay.ui.iView.IMCoinView;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

import rx.android.schedulers.AndroidSchedulers;

import app.scheduler.Schedulers;

import toast.ToastUtils;

import zendesk.configurations.Configuration;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

/**
 * 充值业务Present
 */

public class MCoinPresent extends BaseLifecyclePresenter {
    /**
     * Every result goes to this view; the presenter does not check whether the view is still
     * shown.
     */
    private final IMCoinView view;

    /**
     * Holds only the latest account-info request; it stays null until loadAccountInfo runs.
     */
    private rx.Subscription accountInfoSubscription;

    public MCoinPresent(IMCoinView view, Lifecycle provider) {
        super(provider);

        this.view = view;
    }

    /**
     * Identifies the current user to the support SDK first, so the request list that opens belongs
     * to that user.
     */
    public void openSupport(Context context) {
        try {
            CommonUtils.identifySupportUser();

            // Tags every new request with the platform, the app version and build, the SDK level,
            // the device model and the manufacturer, and enables file attachments.
            Configuration config = RequestActivity.builder()
                    .withFiles()
                    .withTags("Android", "1.15.5",
                            "2036", String.valueOf(Build.VERSION.SDK_INT),
                            Build.MODEL, Build.MANUFACTURER)
                    .config();
            RequestListActivity.builder().show(context, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAccountInfo() {
        // Each call replaces the stored subscription, so onDestroy cancels only the most recent
        // request.
        accountInfoSubscription = ConfigClient.getInstance().getAccountInfo().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<AccountInfo>("getAccountInfo") {
            @Override
            public void onResponseSucceed(AccountInfo accountInfo) {
                super.onResponseSucceed(accountInfo);
                view.callbackAccountInfo(accountInfo);
            }

            @Override
            public void onResponseFailed(int code, String msg) {
                super.onResponseFailed(code, msg);
                // On failure the view gets no callback; the user sees only a network-anomaly toast
                // shown through the application context.
                ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.network_anomaly).show();
            }
        });
    }

    public void loadProducts() {
        // The view is called only when the response is non-null and code is 0; any other outcome
        // passes silently.
        FunbankClient.getProduction(new SimpleSubscriber<GetProductResponse>(null) {

            @Override
            public void onNext(GetProductResponse response) {
                super.onNext(response);

                if (response != null && response.code == 0) {
                    GetProductResponse.GetProductBody body = response.body;
                    view.onGotData(body);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The field is null if loadAccountInfo never ran, and the isUnsubscribed check skips a
        // request that has already finished or been cancelled.
        if (accountInfoSubscription != null && !accountInfoSubscription.isUnsubscribed()) {
            accountInfoSubscription.unsubscribe();
        }
    }
}
