/*
 * Runs a dialog-styled purchase screen: the user sees a price, picks a payment channel and pays
 * either through an in-app client (Alipay, WeChat, Google Play) or through a web gateway page.
 * onCreate reads the product map, deposit key and id, pack type and origin from the Intent, picks
 * a default channel from a PayManager list and loads the matching product. Tapping the channel row
 * swaps to a list built by createPaymentAdapter; picking an entry reloads the product and swaps
 * back. The outcome goes out as an IntHolderG on EventBus before finishing: 1 after success or a
 * balance rise, 2 after onPayFailed, 3 on close or back.
 */
package chat.meme.inke.pay.simple_pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.click.ThrottledClickListener;
import app.locale.LocaleManager;
import app.model.BoolStringPair;
import app.model.IntHolderG;
import app.model.UserInfoHolder;
import toast.ToastUtils;
import app.tourist.TouristManager;

import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.FunbankClient;
import chat.meme.inke.pay.OnPayResultListener;
import chat.meme.inke.pay.PayClient;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.alipay.AliPayClient;
import chat.meme.inke.pay.google.GooglePlayClient;
import chat.meme.inke.pay.ptm.WebPaymentActivity;
import chat.meme.inke.pay.wechat.WeChatPayClient;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pay.PayResultHelper;

public class SimplePaymentDialog extends AppCompatActivity implements View.OnClickListener, OnPayResultListener {
    /**
     * Key of the single entry sent with every payment as extra data; paired with depositId by
     * buildPairExtra.
     */
    private String depositKey;
    private String depositId;
    /**
     * Client of the last in-app payment started. The dialog is removed as its listener before a
     * new payment and in onDestroy, so an earlier client stops reporting here.
     */
    private PayClient payClient;
    /**
     * Used by loadProductForPayment to resolve the product for a channel and pay way; its callback
     * is routed to onProductLoaded.
     */
    private final PaymentFinder paymentFinder = new PaymentFinder();
    /**
     * Balance read just before a web payment opens; onUserInfoChanged treats only a strictly
     * larger balance as success.
     */
    private long lastBalance = 0L;
    /**
     * From the "pack_type" extra, default 0. Type 0 shows coins and price, 1 to 4 show price only,
     * 4 skips the product lookup, and 2 and 3 choose the "Family" and "MePetSub" pay ways.
     */
    private int packType = 0;
    /**
     * Origin tag from the "intent_from" extra and may be null after onCreate; TextUtils.equals
     * accepts null, so comparisons against it still work.
     */
    private String intentFrom = "";

    private TextView titleView;
    private TextView priceTitleView;
    private TextView priceView;
    private View split2View;
    private View split3View;
    private View paymentRootView;
    private TextView paymentChooseView;
    private TextView payButton;
    private ProgressBar loadingView;
    private ListView paymentList;
    private View closeView;
    private View backView;
    private TextView paymentTitleView;

    /**
     * Selected channel key, also the key into productMap; set in onCreate and changed only by a
     * list click.
     */
    private String paymentMethod;
    /**
     * Product to charge. Cleared when the channel changes and refilled when the lookup answers, so
     * tapping pay in between shows the recharge-failed toast.
     */
    private SimpleProductInfo selectedProduct;
    /**
     * Channel key to product, from the "product_map" extra; when null no list adapter is built.
     */
    private Map<String, SimpleProductInfo> productMap;

    /**
     * One list row: "payment" is the key read back on click, "payment_name" the label the adapter
     * displays.
     */
    private Map<String, String> buildPaymentParams(String payment) {
        HashMap<String, String> params = new HashMap<>(1, 1.0F);
        params.put("payment", payment);
        params.put("payment_name", getPaymentName(payment));
        return params;
    }

    /**
     * Returns null when no product map was passed. Otherwise, when
     * AppUtils.isFeatureDisabled(), it offers alipay and weixin. In the other case it offers
     * Google Play, plus the Indian gateways for users whose cached country is IN and who did not
     * come from "family"; pack type 4 gets payu and payermax in place of paytm.
     */
    private SimpleAdapter createPaymentAdapter() {
        if (productMap == null) {
            return null;
        } else {
            ArrayList<Map<String, String>> data = new ArrayList<>();
            if (AppUtils.isFeatureDisabled()) {
                data.add(buildPaymentParams("alipay"));
                data.add(buildPaymentParams("weixin"));
            } else {
                data.add(buildPaymentParams("googleplayiab"));
                UserLiteInfo info = PersonalInfoHandler.getCachedUserInfo();
                if (info != null && "IN".equalsIgnoreCase(info.country) && !TextUtils.equals(intentFrom, "family")) {
                    if (packType == 4) {
                        data.add(buildPaymentParams("payu"));
                        data.add(buildPaymentParams("payermax"));
                    } else {
                        data.add(buildPaymentParams("paytm"));
                    }
                }
            }
            // Only "payment_name" is bound to the row text; the "payment" key stays in the row map
            // for the item click handler.
            return new SimpleAdapter(getApplicationContext(),
                    data,
                    R.layout.item_simple_text,
                    new String[]{"payment_name"},
                    new int[]{R.id.simple_text});
        }
    }

    /**
     * Checks network, then product, then guest blocking, and only then dispatches on
     * paymentMethod; a key outside the switch does nothing.
     */
    private void startPayment() {
        if (NetworkUtils.isEnabled()) {
            if (selectedProduct == null) {
                ToastUtils.makeText(this, getResources().getString(R.string.package_recharge_failed)).show();
            } else {
                if (payClient != null) {
                    payClient.removePayResultListener(this);
                }

                if (TouristManager.getInstance().blockGuestOperation(this)) {
                    return;
                }
                // The same deposit pair travels to every channel: as a Pair for Alipay and WeChat,
                // as JSON for Google Play and as a URL passthrough for the web gateways.
                Pair<String, Object> extra = buildPairExtra();
                String productId = this.selectedProduct.getProduct_id();
                switch (paymentMethod) {
                    case "alipay":
                        payClient = PayManager.getPayClient("AliPay");
                        if (payClient != null) {
                            payClient.addOnPayResultListener(this);
                            // Amount is decimal text in whole units turned into hundredths, e.g.
                            // "12.99" gives 1299; if it can't be parsed the price stays 0 and the
                            // payment still starts.
                            int tmpPrice = 0;

                            try {
                                tmpPrice = (int) Math.round(100.0 * Double.parseDouble(this.selectedProduct.getAmount()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            ((AliPayClient) payClient).pay(this,
                                    productId,
                                    tmpPrice + "",
                                    Long.parseLong(selectedProduct.getMcoin()),
                                    0,
                                    extra);
                        }
                        break;
                    case "weixin":
                        payClient = PayManager.getPayClient("WeChatPay");
                        // payClient is already replaced here, so even when WeChat is missing and
                        // only the toast shows, onDestroy detaches from this client.
                        if (!PayManager.isWeChatInstalled()) {
                            ToastUtils.makeText(this, getResources().getString(R.string.pay_text4, getResources().getString(R.string.wechat_name))).show();
                        } else if (payClient != null) {
                            payClient.addOnPayResultListener(this);
                            long tempPrice = 0L;

                            try {
                                // Same hundredths conversion as Alipay but kept as a long, e.g.
                                // "5.5" gives 550.
                                tempPrice = Math.round(100.0 * Double.parseDouble(this.selectedProduct.getAmount()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            ((WeChatPayClient) payClient).pay(this,
                                    productId,
                                    tempPrice,
                                    Long.parseLong(selectedProduct.getMcoin()),
                                    0,
                                    priceView.getText().toString(),
                                    extra);
                        }
                        break;
                    case "googleplayiab":
                        if (!PayManager.isGooglePlayAvailable()) {
                            ToastUtils.makeText(this, getResources().getString(R.string.iap_error)).show();
                        } else {
                            payClient = PayManager.getPayClient("GooglePay");
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put(extra.first, extra.second);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            payClient.addOnPayResultListener(this);
                            // JSONObject.put with a null value removes the key, so a null
                            // depositId leaves the object empty and null is passed instead of
                            // "{}".
                            String base64Json = obj.length() > 0 ? obj.toString() : null;
                            ((GooglePlayClient) payClient).pay(this,
                                    productId,
                                    Long.parseLong(selectedProduct.getMcoin()),
                                    false,
                                    base64Json);
                        }
                        break;
                    case "spgateway":
                    case "payu":
                    case "paytm":
                    case "payermax":
                        // Web gateways register no pay listener; success is seen later through
                        // onUserInfoChanged after the web page returns.
                        startWebPayment(this.paymentMethod, selectedProduct, extra);
                }
            }
        } else {
            ToastUtils.makeText(this, getResources().getString(R.string.network_connection_failed)).show();
        }
    }

    /**
     * Disables pay and shows the spinner until a product is known; a null payment leaves the panel
     * untouched.
     */
    private void loadProductForPayment(String payment, SimpleProductInfo product) {
        if (payment == null) {
            return;
        }
        payButton.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        // Pack type 4 uses the map entry directly with no lookup; a missing entry leaves
        // selectedProduct null, so pay shows the failure toast.
        if (packType == 4) {
            payButton.setEnabled(true);
            loadingView.setVisibility(View.GONE);
            selectedProduct = product;
            // The label and price change only when nothing is chosen yet or the payment matches
            // the current choice, so a stale answer does not overwrite the label.
            if (paymentMethod == null || TextUtils.equals(payment, paymentMethod)) {
                String payName = getPaymentName(payment);
                paymentChooseView.setText(payName);
                updatePriceText(packType);
            }
            return;
        }
        String payWay = null;
        if (packType == 2) {
            payWay = "Family";
        } else if (packType == 3) {
            payWay = "MePetSub";
        }
        // Lookup is asynchronous; payWay stays null for pack types other than 2 and 3.
        paymentFinder.findProduct(product, payment, payWay, (payWay1, method, product1) -> {
            onProductLoaded(payWay1, method, product1);
        });
    }

    /**
     * Unknown keys return null; paytm and payu share one label, and payermax is shown as the
     * literal "UPI".
     */
    private String getPaymentName(String payment) {
        switch (payment) {
            case "weixin":
                return getResources().getString(R.string.payment_wechat);
            case "payermax":
                return "UPI";
            case "googleplayiab":
                return getResources().getString(R.string.payment_googlepay);
            case "paytm":
            case "payu":
                return getResources().getString(R.string.payment_paytm);
            case "spgateway":
                return getResources().getString(R.string.payment_spgateway);
            case "alipay":
                return getResources().getString(R.string.payment_alipay);
            default:
                return null;
        }
    }

    /**
     * Ignored once the activity is finishing, since the views may no longer matter; otherwise
     * mirrors the pack type 4 path of loadProductForPayment.
     */
    private void onProductLoaded(int payWay, String method, SimpleProductInfo product) {
        if (!isFinishing()) {
            payButton.setEnabled(true);
            loadingView.setVisibility(View.GONE);
            selectedProduct = product;
            if (paymentMethod == null || TextUtils.equals(method, paymentMethod)) {
                String payName = getPaymentName(method);
                paymentChooseView.setText(payName);
                updatePriceText(packType);
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private void startWebPayment(String payment, SimpleProductInfo product, Pair<String, Object> extra) {
        JSONObject obj = new JSONObject();
        String tag = null;
        String passthrough = null;

        try {
            // Passthrough is the URL-encoded JSON of the deposit pair; with no extra, or if put
            // fails, it stays empty.
            if (extra != null) {
                obj.put(extra.first, extra.second);
                passthrough = "&passthrough=" + URLEncoder.encode(obj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (passthrough == null) {
            passthrough = "";
        }

        if ("spgateway".equals(payment) || "paytm".equals(payment) || "payu".equals(payment) || "payermax".equals(payment)) {
            UserInfo userInfo = PersonalInfoHandler.getUserInfo();
            // Snapshot must be taken before the page opens so a later balance rise can be told
            // apart from the current balance.
            lastBalance = userInfo.getBalance();
            String url;
            if ("paytm".equals(payment)) {
                url = String.format("/api/v1/vendor/gateway/%s/deposit/initial?channel=mobile&uid=%d&amount=%s&product_id=%s",
                        payment,
                        (long) UserManager.getUid(),
                        product.getAmount(),
                        product.getProduct_id())
                        + passthrough;
                url = FunbankClient.getBaseUrl() + url;
            } else if ("payu".equals(payment) || "payermax".equals(payment)) {
                url = String.format("/api/v1/vendor/gateway/%s/deposit/initial?channel=mobile&uid=%d&amount=%s&product_id=%s",
                        payment,
                        (long) UserManager.getUid(),
                        product.getAmount(),
                        product.getProduct_id())
                        + passthrough;
                url = FunbankClient.getBaseUrl() + url;
            } else {
                // spgateway uses a fixed path without channel and adds a profile from the
                // "profile" attribute; with no attributes the tag stays null and %s writes the
                // text "null".
                Map<String, String> attributes = product.getAttributes();
                if (attributes != null) {
                    tag = attributes.get("profile");
                }

                url = String.format("/api/v1/vendor/gateway/spgateway/deposit/initial?uid=%d&amount=%s&profile=%s&product_id=%s",
                        (long) UserManager.getUid(),
                        product.getAmount(),
                        tag,
                        product.getProduct_id())
                        + passthrough;
                url = FunbankClient.getBaseUrl() + url;
            }

            // Request code 1 is what onActivityResult checks to refresh user info.
            startActivityForResult(WebPaymentActivity.createIntent(this, url), 1);
        }

    }

    /**
     * Posting before finish lets subscribers get the outcome even though this activity is closing.
     */
    private void finishWithResult(int result) {
        EventBus.getDefault().post(new IntHolderG(result));
        finish();
    }

    /**
     * Payment panel state: price, chosen channel, pay and close visible; list and back hidden.
     * Inverse of showPaymentList.
     */
    private void showPaymentPanel() {
        int titleRes = getTitleRes(true);
        // -1 means no title for this pack type, so the title already shown is kept.
        if (titleRes != -1) {
            titleView.setText(titleRes);
        }
        priceTitleView.setVisibility(View.VISIBLE);
        priceView.setVisibility(View.VISIBLE);
        split2View.setVisibility(View.VISIBLE);
        split3View.setVisibility(View.VISIBLE);
        paymentRootView.setVisibility(View.VISIBLE);
        paymentChooseView.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.VISIBLE);
        closeView.setVisibility(View.VISIBLE);
        paymentList.setVisibility(View.GONE);
        backView.setVisibility(View.GONE);
    }

    private void showPaymentList() {
        int titleRes = getTitleRes(false);
        if (titleRes != -1) {
            titleView.setText(titleRes);
        }
        priceTitleView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);
        split2View.setVisibility(View.GONE);
        split3View.setVisibility(View.GONE);
        paymentRootView.setVisibility(View.GONE);
        paymentChooseView.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
        paymentList.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
    }

    /**
     * Type 0 shows coins plus price, e.g. currency "$" and amount "0.99" give "<coin
     * text>($0.99)"; other types delegate.
     */
    private void updatePriceText(int packType) {
        if (packType == 0) {
            if (selectedProduct == null) {
                priceView.setText("");
            } else {
                String mCoinText = getResources().getString(R.string.profile_mcoin_bb, selectedProduct.getMcoin());
                priceView.setText(String.format("%s(%s)", mCoinText, selectedProduct.getCurrency() + selectedProduct.getAmount()));
            }
        } else {
            updatePriceTextForType(packType);
        }
    }

    /**
     * Types 1 to 4 show only "$0.99"; any other type leaves the text as it is.
     */
    private void updatePriceTextForType(int packType) {
        if (packType == 1 || packType == 2 || packType == 3 || packType == 4) {
            if (selectedProduct == null) {
                priceView.setText("");
            } else {
                priceView.setText(String.format("%s", selectedProduct.getCurrency() + selectedProduct.getAmount()));
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Wraps the context for the app locale; if wrapping throws, the plain context is used
            // so the activity can still start.
            super.attachBaseContext(new LocaleManager().wrapContext(newBase));
        } catch (Exception e) {
            super.attachBaseContext(newBase);
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the close animation, matching the one disabled in onCreate.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the web payment launched by startWebPayment uses code 1; after it the user info is
        // fetched again.
        if (requestCode == 1) {
            PersonalInfoHandler.fetchUserInfo();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back posts the same result 3 as the close button, after super has finished the activity.
        EventBus.getDefault().post(new IntHolderG(3));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.simple_pay_close:
                finishWithResult(3);
                break;
            case R.id.simple_pay_back:
                showPaymentPanel();
                break;
            case R.id.simple_payment_root:
                showPaymentList();
                break;
            case R.id.simple_pay_btn:
                // Reached through the ThrottledClickListener set in onCreate; only the pay button
                // is wrapped that way.
                startPayment();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(1);
        overridePendingTransition(0, 0);
        this.setContentView(R.layout.dialog_simple_payment);
        this.titleView = this.findViewById(R.id.simple_pay_title);
        this.priceTitleView = this.findViewById(R.id.simple_pay_price_title);
        this.priceView = this.findViewById(R.id.simple_pay_price_tv);
        this.split2View = this.findViewById(R.id.simple_pay_split_2);
        this.split3View = this.findViewById(R.id.simple_pay_split_3);
        this.paymentRootView = this.findViewById(R.id.simple_payment_root);
        this.paymentChooseView = this.findViewById(R.id.simple_payment_choose);
        this.payButton = this.findViewById(R.id.simple_pay_btn);
        this.paymentList = this.findViewById(R.id.simple_payment_list);
        this.closeView = this.findViewById(R.id.simple_pay_close);
        this.backView = this.findViewById(R.id.simple_pay_back);
        this.loadingView = this.findViewById(R.id.simple_pay_loading);
        this.paymentTitleView = this.findViewById(R.id.simple_pay_payment_title);
        this.backView.setOnClickListener(this);
        this.closeView.setOnClickListener(this);
        this.payButton.setOnClickListener(new ThrottledClickListener(this));
        this.paymentRootView.setOnClickListener(this);
        Intent intent = this.getIntent();
        if (intent == null) {
            this.finish();
        } else {
            // Unchecked cast; entries are SimpleProductInfo keyed by channel, read later by the
            // list click and the initial load.
            this.productMap = (Map) intent.getSerializableExtra("product_map");
            this.depositId = intent.getStringExtra("deposit_id");
            this.depositKey = intent.getStringExtra("deposit_key");
            this.packType = intent.getIntExtra("pack_type", 0);
            this.intentFrom = intent.getStringExtra("intent_from");
            // Resources.getDrawable without a theme is deprecated but still returns the drawable.
            this.paymentList.setDivider(this.getResources().getDrawable(R.drawable.divider_ededed));
            SimpleAdapter adapter = this.createPaymentAdapter();
            this.paymentList.setAdapter(adapter);
            this.paymentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HashMap<String, String> clickedItem = (HashMap) adapter.getItem(position);
                    // Picking the current channel again just returns to the panel without a new
                    // lookup.
                    if (TextUtils.equals((CharSequence) clickedItem.get("payment"), SimplePaymentDialog.this.paymentMethod)) {
                        SimplePaymentDialog.this.showPaymentPanel();
                    } else {
                        SimplePaymentDialog.this.paymentMethod = (String) clickedItem.get("payment");
                        SimplePaymentDialog.this.paymentChooseView.setText((CharSequence) clickedItem.get("payment_name"));
                        // Clearing first makes pay fail with a toast until the new product
                        // arrives, instead of charging the product of the old channel.
                        SimplePaymentDialog.this.selectedProduct = null;
                        SimpleProductInfo product = (SimpleProductInfo) SimplePaymentDialog.this.productMap.get(SimplePaymentDialog.this.paymentMethod);
                        SimplePaymentDialog.this.showPaymentPanel();
                        SimplePaymentDialog.this.loadProductForPayment(SimplePaymentDialog.this.paymentMethod, product);
                    }
                }
            });
            // Default channel is the first entry of one of three lists: getPayWays for "family" or
            // "mePet", getPayWaysWithPayu for "recharge", getPayWaysWithPaytm for anything else,
            // including null.
            if (!TextUtils.equals(intentFrom, "family") && !TextUtils.equals(intentFrom, "mePet")) {
                if (TextUtils.equals(intentFrom, "recharge")) {
                    this.paymentMethod = (String) PayManager.getPayWaysWithPayu().get(0);
                } else {
                    this.paymentMethod = (String) PayManager.getPayWaysWithPaytm().get(0);
                }
            } else {
                this.paymentMethod = (String) PayManager.getPayWays().get(0);
            }

            // With a missing or empty map nothing loads, so pay stays enabled but selectedProduct
            // is null.
            if (this.productMap != null && !this.productMap.isEmpty()) {
                this.loadProductForPayment(this.paymentMethod, this.productMap.get(this.paymentMethod));
            }

            this.updateTitles(packType);
            // EventBus throws when the same subscriber registers twice, hence the check.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payClient != null) {
            payClient.removePayResultListener(this);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onPaySucceed(String result) {
        // finish does not stop this method, so the pack type 4 event below still gets posted.
        finishWithResult(1);
        if (packType == 4) {
            EventBus.getDefault().post(new BoolStringPair(true));
        }

    }

    /**
     * Runs on the main thread. Any user-info event counts as success only when its balance is
     * strictly above lastBalance, e.g. 500 after 400.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(UserInfoHolder holder) {
        UserInfo userInfo = holder.user;
        if (userInfo != null && userInfo.getBalance() > lastBalance) {
            finishWithResult(1);
            if (packType == 4) {
                EventBus.getDefault().post(new BoolStringPair(true));
            }
        }

    }

    @Override
    public void onPayFailed(String result, int err) {
        // Error code and message are dropped; subscribers see only result 2.
        finishWithResult(2);
    }

    @Override
    public void onPaySucceed(String result, String extra) {
        // This variant does not finish the dialog; the result and extra go to PayResultHelper
        // together with this activity.
        PayResultHelper.registerListenerWithIdAndTag(this, result, extra);
    }

    @Override
    public void onBeforeCallPayClient() {
    }

    /**
     * Pack type 1 gets birthday-package strings, types 2 to 4 a confirm button and family strings;
     * for 0 or others priceTitleRes stays 0 and the titles are not touched.
     */
    public void updateTitles(int packType) {
        int payMethodTitleRes = 0;
        int priceTitleRes = 0;
        if (packType == 1) {
            priceTitleRes = R.string.birthday_giftpackage_buy2;
            payMethodTitleRes = R.string.birthday_giftpackage_buy3;
        } else if (packType != 2 && packType != 4) {
            if (packType == 3) {
                payButton.setText(R.string.confirm);
                priceTitleRes = R.string.family_cn_amount;
                payMethodTitleRes = R.string.family_cn_paymentmethod;
            }
        } else {
            payButton.setText(R.string.confirm);
            priceTitleRes = R.string.family_cn_amount;
            payMethodTitleRes = R.string.family_cn_paymentmethod;
        }

        if (priceTitleRes != 0) {
            priceTitleView.setText(priceTitleRes);
            paymentTitleView.setText(payMethodTitleRes);
        }
    }

    private Pair<String, Object> buildPairExtra() {
        // Either part may be null when the Intent lacked it; the web path then builds no
        // passthrough when put fails.
        return Pair.create(depositKey, depositId);
    }

    /**
     * Types 1 and 4 use one title in both modes, 0 and 2 depend on payMode, and every other type
     * returns -1.
     */
    private int getTitleRes(boolean payMode) {
        switch (packType) {
            case 0:
                return payMode ? R.string.pay_title : R.string.package_recharge_androidchannel;
            case 1:
                return R.string.birthday_giftpackage_buy1;
            case 2:
                return payMode ? R.string.family_cn_open : R.string.family_cn_paymentmethod;
            case 4:
                return R.string.birthday_giftpackage_buy1;
        }
        return -1;
    }
}
