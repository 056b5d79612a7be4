/*
 * Chooses which payment channels to offer and maps a channel label to its client singleton. init
 * must run first, because it stores the application context that getPayClient passes to clients.
 * init also starts Google Play order recovery. The checkPayData methods restart order checks after
 * login, after the network returns, or from the coin list. Each check runs only when UserManager
 * reports a nonzero uid, and each is logged to Kibana.
 */
package chat.meme.inke.pay;

import android.content.Context;
import android.util.Log;

import app.wechat.WxApiHolder;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.parameter.ConsumeParams;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import googlepay.GooglePayClientImpl;
import googlepay.OrderCacheManager;
import wechatpay.WeChatPayHandler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付管理类
 */
public class PayManager {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PayType {

    }

    /**
     * Set only by init and null before it, so getAppContext and getPayClient see null until then.
     */
    private static Context appContext;

    /**
     * 获取支持的支付方式
     */
    public static ArrayList<String> getPayWays() {
        ArrayList<String> payWays = new ArrayList<>(5);
        // A disabled feature flag offers only alipay and weixin. Otherwise googleplayiab is
        // offered first.
        if (AppUtils.isFeatureDisabled()) {
            payWays.add("alipay");
            payWays.add("weixin");
        } else {
            payWays.add("googleplayiab");
        }
        return payWays;
    }

    public static ArrayList<String> getPayWaysWithPayu() {
        ArrayList<String> payWays = new ArrayList<>(5);
        if (AppUtils.isFeatureDisabled()) {
            payWays.add("alipay");
            payWays.add("weixin");
        } else {
            payWays.add("googleplayiab");
            UserLiteInfo userInfo = PersonalInfoHandler.getCachedUserInfo();
            // The country comparison ignores case. A missing cached user gets only googleplayiab,
            // while country "IN" gives [googleplayiab, payu, payermax].
            if (userInfo != null && "IN".equalsIgnoreCase(userInfo.country)) {
                payWays.add("payu");
                payWays.add("payermax");
            }
        }
        return payWays;
    }

    public static ArrayList<String> getPayWaysWithPaytm() {
        ArrayList<String> payWays = new ArrayList<>(5);
        if (AppUtils.isFeatureDisabled()) {
            payWays.add("alipay");
            payWays.add("weixin");
        } else {
            UserLiteInfo userInfo = PersonalInfoHandler.getCachedUserInfo();
            // Unlike the Payu variant, paytm comes before googleplayiab. For "IN" the list is
            // [paytm, googleplayiab].
            if (userInfo != null && "IN".equalsIgnoreCase(userInfo.country)) {
                payWays.add("paytm");
            }
            payWays.add("googleplayiab");
        }
        return payWays;
    }

    /**
     * 获得支付客户端
     */
    @SuppressWarnings("unchecked")
    public static <T extends PayClient> T getPayClient(String payWayStr) {
        // The lookup matches the enum labels "GooglePay", "WeChatPay" and "AliPay" exactly,
        // including case. Any other string throws below.
        PayWay payWay = PayWay.fromName(payWayStr);
        if (payWay != null) {
            // The unchecked cast defers type errors to the caller's assignment. The AliPay entry
            // yields null.
            return (T) payWay.getClient(appContext);
        } else {
            throw new IllegalArgumentException(
                String.format("Not have this pay way: %s,Please check it", payWayStr));
        }
    }

    /**
     * 检查微信是否安装
     *
     * @return 微信安装返回true
     */
    public static boolean isWeChatInstalled() {
        return WxApiHolder.getApi().isWXAppInstalled();
    }

    public static void init(Context context) {
        // Keeps the application context so that a shorter-lived context passed in is not retained.
        // It is stored before the try, so it is set even if the Play check fails.
        appContext = context.getApplicationContext();
        // isGooglePlayServicesAvailable2 declares Throwable. Any failure is logged locally and to
        // Kibana instead of escaping init.
        try {
            if (isGooglePlayServicesAvailable2(context)) {
                // The ad id fetch and cached-order recovery run only when Play services report
                // SUCCESS.
                ConsumeParams.tryGetGoogleAdId();
                GooglePayClientImpl.getInstance().recoverCachedOrders();
            }
        } catch (Throwable throwable) {
            Log.e("PayManager", "init: ", throwable);
            KibanaLogBuilder.create("pay-manager")
                    .addRootInfo("sub-flow", "init manager")
                    .addExceptionInfo(throwable)
                    .send();
        }
    }

    public static void checkPayDataOnLogin() {
        // Skipped when getUid returns 0.
        if (UserManager.getUid() != 0) {
            KibanaLogBuilder.create("google-pay")
                    .addDetailInfo("pay-flow", "checkPayDataForUserLogin")
                    .send();
            OrderCacheManager.getInstance().init();
        }
    }

    public static void checkPayDataOnRetrieve() {
        if (UserManager.getUid() != 0) {
            // The builder is created first and sent only after the availability result is added to
            // it.
            KibanaLogBuilder logBuilder = KibanaLogBuilder.create(
                    "google-pay")
                    .addDetailInfo("pay-flow", "checkPayDataForNetworkRetrieve");
            // The order-cache check is scheduled whether or not Google Play is available. Only the
            // purchase check below needs Google Play.
            OrderCacheManager.getInstance().scheduleCheck();

            boolean googlePlayAvailable = PayManager.isGooglePlayAvailable();
            if (googlePlayAvailable) {
                GooglePayClientImpl.getInstance().requestPurchaseCheck();
            }

            logBuilder.addDetailInfo("googlePlayAvailable", googlePlayAvailable);
            logBuilder.send();
        }
    }

    public static void checkPendingPayData() {
        if (UserManager.getUid() != 0 && isGooglePlayAvailable()) {
            KibanaLogBuilder.create("google-pay")
                    .addDetailInfo("pay-flow", "checkPayDataFromCoinList")
                    .send();
            GooglePayClientImpl.getInstance().requestPurchaseCheck();
        }
    }

    /**
     * 检查是否装有Google Play服务
     *
     * @return 有返回true。否则返回false
     */
    public static boolean isGooglePlayAvailable() {
        // Any Throwable, including a missing Play library, is reported as unavailable instead of
        // being thrown.
        try {
            int connectionResult =
                    GoogleApiAvailabilityLight.getInstance()
                            .isGooglePlayServicesAvailable(StreamingApplication.getInstance());
            return connectionResult == ConnectionResult.SUCCESS;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike isGooglePlayAvailable, this uses the given context and lets errors reach init's
     * catch.
     */
    private static boolean isGooglePlayServicesAvailable2(Context ctx) throws Throwable {
        return GoogleApiAvailabilityLight.getInstance()
                .isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS;
    }

    public static Context getAppContext() {
        return appContext;
    }

    // 支持的支付客户端
    enum PayWay {
        GooglePay("GooglePay") {
            @Override
            PayClient getClient(Context context) {
                return GooglePayClientImpl.getInstance();
            }
        },
        WeChatPay("WeChatPay") {
            @Override
            PayClient getClient(Context context) {
                return WeChatPayHandler.getInstance();
            }
        },
        // Named by the products list's "alipay" gateway; no Alipay client is built into this app,
        // so the wallet refuses its packages as invalid instead of failing to list them.
        AliPay("AliPay") {
            @Override
            PayClient getClient(Context context) {
                return null;
            }
        };

        /**
         * The label serves as both toString and the key in byName.
         */
        private final String label;

        PayWay(String label) {
            this.label = label;
        }

        /**
         * Filled once by the static block. Enum constants are created before static fields, so
         * values() is complete there.
         */
        private static final Map<String, PayWay> byName = new HashMap<>();

        static {
            for (PayWay payWay : PayWay.values()) {
                byName.put(payWay.toString(), payWay);
            }
        }

        @Override
        public String toString() {
            return label;
        }

        /**
         * Returns null for an unknown or null name, and getPayClient turns that into an exception.
         */
        public static PayWay fromName(String payWay) {
            return byName.get(payWay);
        }

        /**
         * Each constant returns its own client. The context parameter is unused by all three.
         */
        abstract PayClient getClient(Context context);
    }
}
