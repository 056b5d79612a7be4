/*
 * Starts WeChat payments. pay() builds a JSON string of charge flags, then picks a server call by
 * payType: deposit config for 2, sign-in for 3, and the pay-parameter endpoint on the configured
 * host for every other type. Each of these calls, on success, hands WeChatPayParams to
 * launchWeChatPay. That method sends a PayReq through the WeChat API and caches the order by
 * prepay id. Every failure this class reports goes through the dispatcher with code 4, reaching
 * the listeners added through the client interface. One shared instance is reached through
 * getInstance.
 */
package wechatpay;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.collection.LruCache;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.request.WxDepositConfigRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.WxDepositResponse;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pay.PayBIUtils;
import chat.meme.inke.pay.wechat.WeChatPayClient;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import logging.Logger2;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

import pay.PayResultDispatcher;

import rx.functions.Action1;

import app.scheduler.Schedulers;

import signin.WeChatSignInResult;

import app.wechat.WxApiHolder;

import chat.meme.inke.pay.OnPayResultListener;

public class WeChatPayHandler implements WeChatPayClient {
    /**
     * Monitor held while pay() builds the flags and starts the matching request.
     */
    private final Object lock = new Object();
    /**
     * Holds the elapsedRealtime milliseconds of the last accepted pay() call. Zero means none yet,
     * so the first call is never throttled.
     */
    private long lastPayTime;
    /**
     * Dispatcher that holds the listeners and receives the pre-launch notice and every failure in
     * this class.
     */
    private PayResultDispatcher logger = PayResultDispatcher.create();

    /**
     * Holds launched orders keyed by WeChat prepay id, capped at 20 entries. The 21st put evicts
     * the least recently used entry.
     */
    private LruCache<String, PendingPay> pendingPays = new LruCache<>(20);

    private WeChatPayHandler() {
    }

    /**
     * InstanceHolder is initialised by the JVM on first use, so the single instance is created
     * once, on the first call.
     */
    public static WeChatPayHandler getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Listener registration and removal are delegated to the dispatcher unchanged.
     */
    @Override
    public void addOnPayResultListener(OnPayResultListener listener) {
        logger.addListener(listener);
    }

    @Override
    public void removePayResultListener(OnPayResultListener listener) {
        logger.removeListener(listener);
    }

    /**
     * Runs the request on the computation scheduler and delivers the result on the main thread.
     * The response's FunbankResult must hold the WeChat pay parameters as a JSON string.
     */
    private void requestDeposit(String productId, long minutes, String packageId, String prepayId, long price) {
        FpnnClient.fetchWxDepositConfig(null, null, new WxDepositConfigRequest(packageId, prepayId, minutes),
                Schedulers.computation(), AndroidSchedulers.mainThread(),
                new SimpleSubscriber<ObjectReturn<WxDepositResponse>>(
                        StreamingApplication.getInstance(), "fetchWxDepositConfig") {
                    @Override
                    public void onNext(ObjectReturn<WxDepositResponse> response) {
                        super.onNext(response);
                        // A null response is reported as failure 4 and nothing is launched.
                        if (response == null) {
                            Logger2.debug("%s ,WeChat 支付：Response getWeiChatPayParams WeChatResp null", "Sample-Pay");
                            logger.dispatchPayFailed(productId, 4);
                            return;
                        }
                        WxDepositResponse responseObject = response.getReturnObject(WxDepositResponse.class);
                        // Both the return object and a non-empty FunbankResult are required;
                        // otherwise the same failure 4 is reported.
                        if (responseObject != null && !TextUtils.isEmpty(responseObject.FunbankResult)) {
                            // If parsing yields null, launchWeChatPay reports the failure itself.
                            WeChatPayParams weChatResp = JsonUtils.fromJsonString(responseObject.FunbankResult, WeChatPayParams.class);
                            launchWeChatPay(weChatResp, productId, price);
                        } else {
                            Logger2.debug("%s ,WeChat 支付：Response getWeiChatPayParams WeChatResp null", "Sample-Pay");
                            logger.dispatchPayFailed(productId, 4);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        reportPayError(productId, e);
                    }
                });
    }

    private void requestPayParams(String productId, String hostInfo, long minutes, String packageId, String prepayId, long price) {
        // Builds the endpoint URL from the configured host. The literal product id "custom" is
        // sent as an empty string, so an empty id from pay() also goes out empty.
        ConfigClient.getInstance().getWeiChatPayParams(
                "https://" + hostInfo + "/api/v1/vendor/gateway/weixin/deposit/initial",
                "app", "default", UserManager.getUid(), minutes,
                TextUtils.equals(productId, "custom") ? "" : productId,
                packageId, prepayId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Action1<WeChatPayParams>() {
                    @Override
                    public void call(WeChatPayParams weChatResp) {
                        // Unlike the other paths, a null result is not checked here;
                        // launchWeChatPay handles it.
                        launchWeChatPay(weChatResp, productId, price);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        reportPayError(productId, throwable);
                    }
                });
    }

    /**
     * Sends the JSON flags with the channel "weixin". The result must carry its own pay parameters
     * for the launch to go ahead.
     */
    private void requestWeChatSignIn(String productId, long productPrice, String payParams) {
        ConfigClient.getInstance().doPayWeChatSignIn("weixin", payParams).
                subscribeOn(Schedulers.computation()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WeChatSignInResult>() {
                    @Override
                    public void call(WeChatSignInResult signInResult) {
                        // A missing result or missing payParams both end as failure 4.
                        if (signInResult != null && signInResult.payParams != null) {
                            launchWeChatPay(signInResult.payParams, productId, productPrice);
                        } else {
                            Logger2.debug("%s ,WeChat 支付：Response getWeiChatPayParams WeChatResp null", "Sample-Pay");
                            logger.dispatchPayFailed(productId, 4);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        reportPayError(productId, throwable);

                    }
                });
    }

    /**
     * The single point where any of the three request paths reaches the WeChat client. It either
     * caches the order or reports failure 4.
     */
    private void launchWeChatPay(WeChatPayParams weChatResp, String productId, long cash) {

        if (weChatResp == null) {
            Logger2.debug("%s ,WeChat 支付：Response getWeiChatPayParams WeChatResp null", "Sample-Pay");
            logger.dispatchPayFailed(productId, 4);
            return;
        }
        // The order record takes the status URL from the server parameters, since that URL is not
        // part of the PayReq.
        PendingPay pendingPay = new PendingPay(productId, cash);
        pendingPay.statusCheckUrl = weChatResp.statusCheckUrl;
        // The order is logged and cached only when sendReq returns true, keyed by the same prepay
        // id sent to WeChat.
        if (sendPayRequest(weChatResp)) {
            PayBIUtils.logDepositOrder(productId, cash, "weixin");
            pendingPays.put(weChatResp.prepayId, pendingPay);
        } else {
            // A send that returns false is logged under the requestWeChatPay flow before failure
            // is dispatched.
            KibanaLogBuilder.create("wechat-pay")
                    .addRootInfo("product-id", productId)
                    .addDetailInfo("pay-flow", "requestWeChatPay")
                    .addDetailInfo("flow-result", "failed")
                    .send();
            Logger2.debug("%s ,WeChat 支付：Response requestWeChatPay error", "Sample-Pay");
            logger.dispatchPayFailed(productId, 4);
        }
    }

    private void reportPayError(String productId, Throwable throwable) {
        // Every network error is tagged with the getWeiChatPayParams flow, whichever of the three
        // requests failed.
        KibanaLogBuilder.create("wechat-pay")
                .addRootInfo("product-id", productId)
                .addDetailInfo("pay-flow", "getWeiChatPayParams")
                .addDetailInfo("flow-result", "failed")
                .addExceptionInfo(throwable)
                .send();

        Logger2.error(throwable, "%s ,WeChat 支付：getWeiChatPayParams Response", "Sample-Pay");
        logger.dispatchPayFailed(productId, 4);
    }

    private boolean sendPayRequest(WeChatPayParams resp) {
        // The before-call notice fires ahead of sendReq, even when sending then fails.
        logger.dispatchBeforeCallPayClient();
        IWXAPI iwxapi = WxApiHolder.getApi();
        PayReq payReq = new PayReq();
        payReq.appId = resp.appId;
        payReq.partnerId = resp.partnerId;
        payReq.prepayId = resp.prepayId;
        payReq.packageValue = resp.packageValue;
        payReq.nonceStr = resp.nonceStr;
        payReq.timeStamp = resp.timestamp;
        payReq.sign = resp.sign;
        // Returns only whether sendReq accepted the request; the payment result is not known here.
        return iwxapi.sendReq(payReq);
    }

    /**
     * The timestamp check and update happen before the lock is taken.
     */
    @Override
    public void pay(Context context, String productId, long minutes, long price, int payType, String prepayId, Pair<String, Object>... params) {
        // Ignore repeated taps within two seconds
        if (lastPayTime != 0 && SystemClock.elapsedRealtime() - lastPayTime <= TimeUnit.SECONDS.toMillis(2)) {
            // Dropped taps are silent: no failure is dispatched. Example: if the last call was at
            // 10,000 ms, a call at 11,500 (1,500 ms later) is dropped, while one at 12,001
            // proceeds.
            return;
        }
        // The time is stored before any checks run, so an attempt that fails for lack of config
        // still blocks retries for two seconds.
        lastPayTime = SystemClock.elapsedRealtime();
        synchronized (lock) {
            String spId = productId;
            // A null or empty product id is replaced with "custom" for requests and failure
            // reports.
            if (TextUtils.isEmpty(spId)) {
                spId = "custom";
            }

            // "language" is always set. Exactly one charge flag is then added by payType: 2 sets
            // isSmallCharge=1, 1 sets isFirstCharge=1, 3 sets isSignInCharge=1, and any other type
            // sets isFirstCharge=0.
            JSONObject payParams = new JSONObject();
            try {
                payParams.put("language", LocaleHelper.getLocaleTag());
                if (payType == 2) {
                    payParams.put("isSmallCharge", 1);
                } else if (payType == 1) {
                    payParams.put("isFirstCharge", 1);
                } else if (payType == 3) {
                    payParams.put("isSignInCharge", 1);
                } else {
                    payParams.put("isFirstCharge", 0);
                }
                if (params != null && params.length > 0) {
                    // Extra pairs are written after the flags, so a pair with the same key
                    // overwrites a flag. A pair whose value is null removes that key from the
                    // JSONObject.
                    for (Pair<String, Object> param : params) {
                        payParams.put(param.first, param.second);
                    }
                }
            } catch (JSONException e) {
                // The request still goes out, carrying whatever keys were put before the
                // exception.
                e.printStackTrace();
            }

            if (payType == 2) {
                // The caller's prepayId fills the packageId slot of requestDeposit, and the JSON
                // flags fill its prepayId slot. requestPayParams below uses the same arrangement.
                requestDeposit(spId, minutes, prepayId, payParams.toString(), price);
            } else if (payType == 3) {
                requestWeChatSignIn(spId, price, payParams.toString());
            } else {
                // For types other than 2 and 3, a system config with FunBank host info is
                // required.
                SystemConfig systemConfig = SettingsHandler.getSystemConfig();
                // Without a config or a host, nothing is sent and the attempt fails with code 4,
                // though lastPayTime is already updated.
                if (systemConfig != null) {

                    if (systemConfig.getFunBankHostInfo() != null) {
                        requestPayParams(spId, systemConfig.getFunBankHostInfo().host, minutes, prepayId, payParams.toString(), price);
                        // Returning here skips the failure dispatch below.
                        return;
                    }
                }
                // Reached only when the config or its host info is missing.
                logger.dispatchPayFailed(spId, 4);

            }
        }
    }

    /**
     * Inner, non-static class: one record per launched order, holding product, price and the
     * server's status URL.
     */
    class PendingPay {
        PendingPay(String productId, long price) {
            this.productId = productId;
            this.price = price;
        }

        public String productId;

        public long price;

        public String statusCheckUrl;
    }

    /**
     * Holder class whose static initialiser creates the single handler.
     */
    private static final class InstanceHolder {
        private static final WeChatPayHandler instance = new WeChatPayHandler();
    }
}
