/*
 * Sends identity-verification requests through the ConfigClient singleton and reports results to
 * an optional view callback. Each request subscribes on the computation scheduler and observes on
 * the Android main thread, so callbacks run on the UI thread. The status query reports an error
 * code on both success and failure. Initialization reports the returned info string on success,
 * and on failure reports the error code through the status callback. The callback must be set
 * before a request completes to receive its result.
 */
package chat.meme.inke.china_real_name.presenter;

import app.scheduler.Schedulers;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.responsep.JavaBaseResponse;
import idcard.IdCardInitParams;
import credit.CredInitResponse;
import rx.android.schedulers.AndroidSchedulers;

public class AliPayIdCardPresenter implements AliPayIdCardInterface {
    /**
     * Null until setViewCallback is called; each response handler checks it, so results arriving
     * without a callback are dropped.
     */
    AliPayViewCallback viewCallback;
    public void setViewCallback(AliPayViewCallback viewCallback){
        this.viewCallback = viewCallback;
    }


    /**
     * 查询身份认证状态
     */
    @Override
    public void doIdCardGetStatus() {
        ConfigClient.getInstance().creditStatus()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<JavaBaseResponse>() {
                    @Override
                    public void onResponseFailed(int errorCode, String errorMsg) {
                        super.onResponseFailed(errorCode, errorMsg);
                        if(null != viewCallback){
                            viewCallback.onCallBackStatus(errorCode);
                        }

                    }

                    @Override
                    public void onResponseSucceed(JavaBaseResponse response) {
                        super.onResponseSucceed(response);
                        if(null != viewCallback){
                            // On success the response's own errorCode is passed on, so the view
                            // gets a single status code whatever the outcome.
                            viewCallback.onCallBackStatus(response.errorCode);

                        }
                    }
                });

    }

    /**
     * 支付宝诚信认证初始化
     */
    @Override
    public void doIdCardInit(IdCardInitParams params) {
        ConfigClient.getInstance().credInit(params)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<CredInitResponse>() {
                    @Override
                    public void onResponseSucceed(CredInitResponse response) {
                        super.onResponseSucceed(response);
                        if(null != viewCallback){
                            viewCallback.onCallBackInit(response.initInfo);

                        }
                    }

                    @Override
                    public void onResponseFailed(int errorCode, String errorMsg) {
                        super.onResponseFailed(errorCode, errorMsg);
                        if(null != viewCallback){
                            // Initialization failures go to onCallBackStatus, not onCallBackInit,
                            // so the view sees them as a status code.
                            viewCallback.onCallBackStatus(errorCode);
                        }
                    }
                });

    }
}
