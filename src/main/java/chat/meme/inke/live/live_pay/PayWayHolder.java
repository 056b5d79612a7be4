/*
 * Wraps one payment gateway from the catalogue and starts a purchase for a chosen package.
 * startPayment picks a route by gateway name: spgateway, checkout and any unrecognised gateway
 * open a server deposit URL, while googleplayiab, alipay and weixin go through a native PayClient
 * resolved at construction. While selected, the holder is registered as that client's pay-result
 * listener and forwards success to the dialog's OnLiveInnerPayListener. Web URLs and Google Play
 * purchases carry passthrough data, either the source string given at construction or, if that is
 * null, JSON with payType 1 and the current stream id. WeChat and Alipay receive the same two
 * values as separate extras.
 */
package chat.meme.inke.live.live_pay;

import android.content.Intent;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import app.model.BoolStringPair;
import app.wechat.WxApiHolder;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.GetProductResponse;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.FunbankClient;
import chat.meme.inke.pay.OnPayResultListener;
import chat.meme.inke.pay.PayClient;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.alipay.AliPayClient;
import chat.meme.inke.pay.google.GooglePlayClient;
import chat.meme.inke.pay.ptm.WebPaymentActivity;
import chat.meme.inke.pay.wechat.WeChatPayClient;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.IntentUtil;

import com.chika.live.R;

import logging.Logger2;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pay.PayResultHelper;
import toast.ToastUtils;

//处理每种支付方式的差异
public class PayWayHolder implements OnPayResultListener {

    /**
     * Set by setSelected; it is null after deselection, so results that arrive then are not
     * forwarded.
     */
    OnLiveInnerPayListener listener;
    final GetProductResponse.GatewaysInfo gatewayInfo;
    final String payWay;
    /**
     * Null for every gateway except googleplayiab and weixin.
     */
    final PayClient payClient;
    /**
     * Supplies the context, resources and activity. The web routes start for a result through it,
     * so the result returns to the fragment.
     */
    Fragment fragment;
    String tag = PayWayHolder.class.getSimpleName();

    public PayWayHolder(String payWay, GetProductResponse.GatewaysInfo gatewayInfo, Fragment fragment, String passthrough) {
        this.gatewayInfo = gatewayInfo;
        this.payWay = payWay;
        String payName = resolveClientName();
        this.payClient = payName == null ? null : PayManager.getPayClient(payName);
        this.fragment = fragment;
        this.passthrough = passthrough;
    }

    private final String passthrough;

    private String passthroughData() {
        // Evaluated on each call, so the default carries the stream id that is current at payment
        // time.
        String data = passthrough;
        return data != null ? data : buildDefaultPassthrough();
    }

    private String resolveClientName() {
        if ("googleplayiab".equals(payWay)) return "GooglePay";
        if ("weixin".equals(payWay)) return "WeChatPay";
        return null;
    }

    private String buildDefaultPassthrough() {
        JSONObject object = new JSONObject();
        try {
            object.put("payType", 1);
            object.put("streamId", RtmRoomManager.getStreamId());
            return object.toString();
        } catch (JSONException e) {
            // A JSON failure yields an empty passthrough instead of aborting the payment.
            return "";
        }
    }

    /**
     * 根据每一个支付方式，开启支付渠道
     */

    public void startPayment(GetProductResponse.GatewaysPackage product) {
        // Nothing starts for a detached fragment.
        if (fragment == null || fragment.getContext() == null) return;
        if ("spgateway".equals(payWay)) {
            String baseUrl = FunbankClient.getBaseUrl();
            String formatTemplate = "/api/v1/vendor/gateway/spgateway/deposit/initial?uid=%d&amount=%s&profile=%s&product_id=%s";
            // uid is formatted with %d, so UserManager.getUid must yield an integral type; profile
            // comes from the gateway's attributes.
            String url = baseUrl + String.format(formatTemplate,
                    UserManager.getUid(),
                    product.amount,
                    this.gatewayInfo.attributes.get("profile"),
                    product.product_id

            );
            // The passthrough may be JSON, so it is URL-encoded before being appended.
            url = url + "&passthrough=" + URLEncoder.encode(passthroughData());

            Intent intent = WebPaymentActivity.createIntent(fragment.getContext(), url);
            // Request code 11122 is shared with the generic web route below.
            fragment.startActivityForResult(intent, 11122);
        } else if ("checkout".equals(payWay)) {
            String baseUrl = FunbankClient.getBaseUrl();
            String formatTemplate = "/api/v1/vendor/gateway/checkout/deposit/initial?token=%s&channel=mobile&uid=%s&amount=%s&product_id=%s";
            // The token argument is a literal "%s", so the URL keeps token=%s when handed to
            // IntentUtil.startCheckout.
            String url = baseUrl + String.format(formatTemplate, "%s", UserManager.getUid(), product.amount, product.product_id);
            url = url + "&passthrough=" + URLEncoder.encode(passthroughData());
            IntentUtil.startCheckout(fragment, 6, url);
        } else if (!"googleplayiab".equals(payWay) &&
                !"alipay".equals(payWay) &&
                !"weixin".equals(payWay)) {
            //其他支付方式走网页支付
            if (fragment.getContext() == null) return;
            String baseUrl = FunbankClient.getBaseUrl();
            String formatTemplate = "/api/v1/vendor/gateway/%s/deposit/initial?channel=mobile&uid=%d&amount=%s&product_id=%s";
            // The gateway name becomes a path segment: a gateway named xyz goes to
            // /api/v1/vendor/gateway/xyz/deposit/initial.
            String url = baseUrl + String.format(formatTemplate, payWay, UserManager.getUid(), product.amount, product.product_id);
            url = url + "&passthrough=" + URLEncoder.encode(passthroughData());

            Intent intent = WebPaymentActivity.createIntent(fragment.getContext(), url);
            fragment.startActivityForResult(intent, 11122);
        } else {
            //native支付
            PayClient payClient = this.payClient;
            // A gateway with no resolved client shows the invalid-purchase toast and stops.
            if (payClient == null && fragment.getContext() != null) {
                new ToastUtils(fragment.getContext(), fragment.getResources().getString(R.string.invalid_iap)).show();
                return;
            }
            String amount;
            long base_mcoin = 0;
            long bonus_mcoin = 0;
            try {
                amount = product.amount;
                // Coin counts come from the first value of base_mcoin, and from bonus_mcoin only
                // when base_mcoin is present; for example, ["100"] and ["20"] give 100 and 20.
                if (product.attributes.containsKey("base_mcoin")) {
                    base_mcoin = Long.valueOf(product.attributes.get("base_mcoin").get(0));
                    if (product.attributes.containsKey("bonus_mcoin")) {
                        bonus_mcoin = Long.valueOf(product.attributes.get("bonus_mcoin").get(0));
                    }
                } else {
                    //没有base_mcoin字段的商品，从bundle里取钻石数
                    try {
                        // The fallback is the DIAMOND bundle entry, or 0 if it is missing or
                        // unparsable; the bonus stays 0.
                        if (product.bundle.containsKey("DIAMOND")) {
                            base_mcoin = Long.valueOf((String) product.bundle.get("DIAMOND"));
                        } else {
                            base_mcoin = 0;
                        }
                    } catch (Exception e) {
                        base_mcoin = 0;
                    }
                }
            } catch (Exception exception) {
                // Any other failure here, such as null attributes or a non-numeric base_mcoin,
                // voids the amount and ends the payment with a toast.
                amount = null;
            }
            if (amount == null) {
                new ToastUtils(fragment.getContext(), fragment.getResources().getString(R.string.invalid_iap)).show();
                Logger2.tag(tag).debug("Bad amount: " + product.amount);
                return;
            }

            if (payClient instanceof GooglePlayClient) {
                // Google Play requires store availability; the purchase passes the product ID, the
                // base coins and the passthrough data.
                if (!PayManager.isGooglePlayAvailable()) {
                    ToastUtils.makeText(fragment.getContext(), fragment.getResources().getString(R.string.no_ready_to_purchase)).show();
                    return;
                }
                ((GooglePlayClient) payClient).pay(fragment.getActivity(), product.product_id, base_mcoin, false, passthroughData());
            } else if (payClient instanceof WeChatPayClient || payClient instanceof AliPayClient) {
                // The amount is parsed as a decimal price and converted to whole cents by
                // rounding, so "6.5" becomes 650.
                double count = 0L;
                try {
                    count = Double.valueOf(amount);
                } catch (Exception e) {
                    new ToastUtils(fragment.getContext(), fragment.getResources().getString(R.string.invalid_iap)).show();
                    Logger2.tag(tag).debug("Bad amount: " + product.amount);
                    return;
                }
                int cent = (int) Math.round(100 * count);
                if (payClient instanceof WeChatPayClient) {
                    // WeChat requires its app to be installed. The confirmation message shows the
                    // base coins plus any bonus: 100 and 20 give "100+20", and a zero bonus gives
                    // "100".
                    if (!WxApiHolder.getApi().isWXAppInstalled()) {
                        ToastUtils.makeText(fragment.getContext(), fragment.getResources().getString(R.string.pay_text4, fragment.getResources().getString(R.string.wechat_name))).show();
                        return;
                    }
                    WeChatPayClient client = (WeChatPayClient) payClient;
                    String coins = String.valueOf(base_mcoin);
                    if (bonus_mcoin > 0) {
                        coins += "+" + bonus_mcoin;
                    }
                    String payMsg = fragment.getResources().getString(R.string.pay_text6_bb, coins);
                    client.pay(fragment.getActivity(), product.product_id, cent, base_mcoin, 0, payMsg, buildPayTypeExtra(), buildStreamExtra());
                } else {
                    ((AliPayClient) payClient).pay(fragment.getActivity(), product.product_id, String.valueOf(cent), base_mcoin, 0, buildPayTypeExtra(), buildStreamExtra());
                }
            }
        }
    }

    void unregisterPayListener() {
        // Called when the dialog closes, in addition to deselection.
        if (payClient != null) {
            payClient.removePayResultListener(this);
        }
    }

    /**
     * 选中时监听支付结果，取消选中时移除监听
     */
    public void setSelected(boolean isSelected, OnLiveInnerPayListener listener) {
        Logger2.tag(tag).info("Select PayMethod " + payWay);
        // The listener is replaced on every call, and deselecting passes null.
        this.listener = listener;
        if (payClient != null) {
            if (isSelected) {
                payClient.addOnPayResultListener(this);
            } else {
                payClient.removePayResultListener(this);
            }
        }
    }

    /**
     * 支付失败回调
     */
    @Override
    public void onPayFailed(String orderId, int errorCode) {
        if (fragment == null || fragment.getContext() == null) return;
        // The toast is posted to the main-thread executor so it runs on the UI thread, whichever
        // thread reports the failure.
        StreamingApplication.getInstance2().getExecutors().mainThread().execute(this :: showPaymentBackFailed);
    }

    @Override
    public void onPaySucceed(String orderId, String flag) {
        if (fragment == null || fragment.getContext() == null) return;
        //通知支付成功
        EventBus.getDefault().post(new BoolStringPair(true, flag));
        new ToastUtils(fragment.getContext(), fragment.getResources().getString(R.string.iap_success)).show();
        //刷新用户信息
        PersonalInfoHandler.fetchUserInfo();
        PersonalInfoHandler.refreshGameCoin();
        //关闭支付界面
        if (listener != null) {
            listener.onPayResult(true);
        }
    }

    private void showPaymentBackFailed() {
        // Exceptions are swallowed because the fragment may have detached between posting and
        // running, which makes getResources throw.
        try {
            new ToastUtils(fragment.getContext(), fragment.getResources().getString(R.string.payment_back_failed)).show();
        } catch (Exception e) {

        }
    }

    /**
     * 支付的时候额外数据payType
     */
    private Pair<String, Object> buildPayTypeExtra() {
        // Same payType as the default passthrough, sent as a separate extra to WeChat and Alipay.
        return Pair.create("payType", 1);
    }

    private Pair<String, Object> buildStreamExtra() {
        return Pair.create("streamId", RtmRoomManager.getStreamId());
    }

    @Override
    public void onBeforeCallPayClient() {
        // Registers with PayResultHelper before the native client is called.
        PayResultHelper.registerListener(this);
    }

    @Override
    public void onPaySucceed(String flag) {
        // This overload does not notify the dialog; it registers the holder with PayResultHelper
        // under the given flag.
        PayResultHelper.registerListenerWithId(this, flag);
    }
}
