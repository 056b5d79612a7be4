/*
 * A dialog-style activity lets the user pick a payment channel for a product, pays for it, and
 * then sends a poke through the presenter. start packs the product body, poke bean and fromMsg
 * into the intent, and onCreate reads them back and builds the channel list. PaymentFinder2
 * lookups run asynchronously and fill in the default channel and the price text. One layout holds
 * two screens, the payment page and the channel list, and the code swaps between them by toggling
 * view visibility. submitPayment dispatches on selectedPayment to Google Play, WeChat, Alipay or a
 * web payment page, and a successful pay callback or a return from the web page leads to sendPoke.
 */
package chat.meme.inke.poke;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.locale.LocaleManager;
import app.model.IntHolderG;
import app.tourist.TouristManager;
import app.util2.PreferenceStore2;

import chat.meme.inke.bean.response.GetProductResponse;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.FunbankClient;
import chat.meme.inke.pay.OnPayResultListener;
import chat.meme.inke.pay.PayClient;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.alipay.AliPayClient;
import chat.meme.inke.pay.google.GooglePlayClient;
import chat.meme.inke.pay.ptm.WebPaymentActivity;
import chat.meme.inke.pay.simple_pay.PaymentFinder2;
import chat.meme.inke.pay.wechat.WeChatPayClient;
import chat.meme.inke.poke.bean.PokeBean;
import chat.meme.inke.poke.proto.CPlusCommonParams;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pay.PayResultHelper;

import toast.ToastUtils;

/**
 * The activity serves as its own click listener for the four header and footer views, and as the
 * OnPayResultListener registered with whichever PayClient it uses.
 */
public class PokeChargeDialogActivity extends AppCompatActivity implements View.OnClickListener, OnPayResultListener {

    /**
     * Performs the poke after payment; onCreate sets its view callback, and a success reported
     * through that callback closes this dialog.
     */
    private final IPokePresenter presenter = new PokeAudiencePresenter(getLifecycle());
    /**
     * Resolves store products for gateway packages; each callback delivers a result code, the
     * gateway key it concerns and the resolved package.
     */
    private final PaymentFinder2 paymentFinder = new PaymentFinder2(getLifecycle());
    private TextView titleText;
    private TextView priceTitleText;
    private TextView priceText;
    private View paymentRootView;
    private TextView paymentChooseText;
    private TextView payButton;
    private View closeButton;
    private View backButton;

    private View splitViewTwo;
    private View splitViewThree;

    private ListView paymentList;

    /**
     * Gateway key of the chosen channel, such as "googleplayiab". It stays null until the user
     * picks a row or the first findProducts callback fills it, and submitPayment does nothing
     * while it is null.
     */
    private String selectedPayment;
    /**
     * Packages grouped by gateway key, copied from productBody; only the first package of a
     * gateway is ever priced or charged.
     */
    private Map<String, GetProductResponse.GatewaysInfo> gateways;
    /**
     * The client used for the last payment attempt. The activity unregisters itself from it before
     * choosing a new one and in onDestroy.
     */
    private PayClient payClient;

    /**
     * Every finder callback overwrites this flag. It is true only when that callback was for
     * "googleplayiab", carried a non-null package and had result code 0, so a later callback for
     * another gateway resets it to false.
     */
    private boolean googlePlayReady;
    private GetProductResponse.GetProductBody productBody;

    /**
     * Read from the intent with a default of 0 and copied onto pokeBean in onCreate.
     */
    private int fromMsg;


    private PokeBean pokeBean;

    /**
     * Map keys read from a package's attributes (base_mcoin, bonus_mcoin) and from its bundle
     * (DIAMOND).
     */
    private final String baseMcoinKey = "base_mcoin";
    private final String diamondKey = "DIAMOND";
    private final String bonusMcoinKey = "bonus_mcoin";


    /**
     * Returns without doing anything when the context is null. The extra names "data", "bean" and
     * "fromMsg" must match the reads in onCreate: the body is read back as a Parcelable and the
     * bean as a Serializable.
     */
    public static void start(Context context, GetProductResponse.GetProductBody body, PokeBean pokeBean, int fromMsg) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, PokeChargeDialogActivity.class);
        intent.putExtra("data", body);
        intent.putExtra("bean", pokeBean);
        intent.putExtra("fromMsg", fromMsg);
        context.startActivity(intent);
    }


    /**
     * Wraps the base context with LocaleManager for localized resources; if wrapping throws, the
     * unwrapped context is attached instead, so the activity still starts.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            super.attachBaseContext(new LocaleManager().wrapContext(newBase));
        } catch (Exception e) {
            super.attachBaseContext(newBase);
            e.printStackTrace();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, and overridePendingTransition(0,
        // 0) removes the opening animation so the dialog appears at once.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(0,0);
        setContentView(R.layout.dialog_poke_payment);
        titleText = findViewById(R.id.simple_pay_title);
        priceTitleText = findViewById(R.id.simple_pay_price_title);
        priceText = findViewById(R.id.simple_pay_price_tv);
        splitViewTwo = findViewById(R.id.simple_pay_split_2);
        splitViewThree = findViewById(R.id.simple_pay_split_3);
        paymentRootView = findViewById(R.id.simple_payment_root);
        paymentChooseText = findViewById(R.id.simple_payment_choose);
        payButton = findViewById(R.id.simple_pay_btn);

        paymentList = findViewById(R.id.simple_payment_list);
        closeButton = findViewById(R.id.simple_pay_close);
        backButton = findViewById(R.id.simple_pay_back);

        // These four views are the only click targets, and each one matches a case in onClick.
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        paymentRootView.setOnClickListener(this);

        // The callback is set before any payment can finish, so a poke result always has a
        // listener to reach.
        presenter.setOnViewCallBackListener(callBackListener);

        // With no intent, productBody stays null, gateways stays null, the adapter is empty and
        // submitPayment returns early.
        if (null != getIntent()) {
            productBody = getIntent().getParcelableExtra("data");
        }

        if (null != getIntent()) {
            pokeBean = (PokeBean) getIntent().getSerializableExtra("bean");
        }

        if (null != getIntent()) {
            fromMsg = getIntent().getIntExtra("fromMsg", 0);
        }

        // Puts fromMsg on the bean so the presenter receives it with the poke.
        if (null != pokeBean) {
            pokeBean.setFromMsg(fromMsg);
        }

        if (null != productBody) {
            gateways = productBody.gateways;
        }
        // Must run after productBody and gateways are set, because both the adapter and the finder
        // read them.
        initPaymentList();
    }

    /**
     * Unregistering here stops the pay client from calling back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payClient != null) {
            payClient.removePayResultListener(this);
        }
    }

    /**
     * On a successful poke it posts an IntHolderG(1) event on the default EventBus and closes the
     * dialog. Errors are ignored, so the dialog stays open.
     */
    IPokePresenter.OnViewCallBackListener callBackListener = new IPokePresenter.OnViewCallBackListener() {
        @Override
        public void onCallBackSuccess(int callBackMark) {
            EventBus.getDefault().post(new IntHolderG(1));
            finish();
        }

        @Override
        public void onCallError(long errorCode) {

        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.simple_pay_close:
                finish();
                break;
            case R.id.simple_payment_root:
                showChannelList();
                break;
            case R.id.simple_pay_btn:
                // The tracking event is logged after submitPayment whether or not a payment
                // actually started.
                submitPayment();
                AnalyticsTracker.trackBasicEvent("poke_charge_button", 0L, 0L, "", "", 0L, "");
                break;
            case R.id.simple_pay_back:
                showPaymentPage();
                break;
        }
    }

    /**
     * The superclass call finishes the activity, and an IntHolderG(3) event is posted afterwards.
     * Closing with the close button posts no event.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post(new IntHolderG(3));

    }

    /**
     * Mirror image of showChannelList: every view shown here is hidden there and the reverse, and
     * only the title text changes between the two.
     */
    private void showPaymentPage() {
        titleText.setText(R.string.pay_title);
        priceTitleText.setVisibility(View.VISIBLE);
        priceText.setVisibility(View.VISIBLE);
        splitViewTwo.setVisibility(View.VISIBLE);
        splitViewThree.setVisibility(View.VISIBLE);
        paymentRootView.setVisibility(View.VISIBLE);
        paymentChooseText.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        paymentList.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
    }

    private void showChannelList() {
        titleText.setText(R.string.package_recharge_androidchannel);
        priceTitleText.setVisibility(View.GONE);
        priceText.setVisibility(View.GONE);
        splitViewTwo.setVisibility(View.GONE);
        splitViewThree.setVisibility(View.GONE);
        paymentRootView.setVisibility(View.GONE);
        paymentChooseText.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        paymentList.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * When productBody is null, createPaymentAdapter returns null and the list is left without an
     * adapter.
     */
    private void initPaymentList() {
        paymentList.setDivider(getResources().getDrawable(R.drawable.divider_ededed));

        final SimpleAdapter adapter = createPaymentAdapter();
        paymentList.setAdapter(adapter);
        paymentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row is a map made by buildPaymentItem, holding the gateway key under
                // "payment" and its label under "payment_name".
                HashMap<String, String> item = (HashMap<String, String>) adapter.getItem(position);
                selectedPayment = item.get("payment");
                paymentChooseText.setText(item.get("payment_name"));
                showPaymentPage();
                // The price is refreshed only when the chosen gateway has at least one package;
                // otherwise only the channel label changes.
                if (gateways != null && gateways.get(selectedPayment) != null &&
                        gateways.get(selectedPayment).packages != null && !gateways.get(selectedPayment).packages.isEmpty()) {
                    GetProductResponse.GatewaysPackage gatewaysPackage = gateways.get(selectedPayment).packages.get(0);
                    // While Google Play is not yet confirmed, the product is looked up first. The
                    // price updates only if the user has not switched channels meanwhile, and it
                    // uses the captured package p rather than the one the callback returns.
                    if (!googlePlayReady && TextUtils.equals("googleplayiab", selectedPayment)) {
                        final GetProductResponse.GatewaysPackage p = gatewaysPackage;
                        paymentFinder.findProductForPackage(gatewaysPackage,
                                (resCode, payment, pkg) -> {
                                    googlePlayReady = TextUtils.equals("googleplayiab", payment) && pkg != null && resCode == 0;
                                    if (TextUtils.equals(payment, selectedPayment)) {
                                        updatePriceText(selectedPayment, p);
                                    }
                                });
                    } else {
                        updatePriceText(selectedPayment, gatewaysPackage);
                    }
                    // The unavailable-store toast appears in addition to the price update, not
                    // instead of it.
                    if (!PayManager.isGooglePlayAvailable() && TextUtils.equals(selectedPayment, "googleplayiab")) {
                        ToastUtils.makeText(PokeChargeDialogActivity.this, getResources().getString(R.string.iap_error)).show();
                    }

                }
            }
        });

        // The first callback to arrive while nothing is selected chooses the default channel and
        // shows its name and price. Later callbacks refresh the display only for the selected
        // gateway. For example, if "googleplayiab" arrives first it becomes the default, and a
        // later "paytm" callback changes no text but still sets googlePlayReady to false.
        paymentFinder.findProducts(productBody, (resCode, payment, pkg) -> {
            googlePlayReady = TextUtils.equals("googleplayiab", payment) && pkg != null && resCode == 0;
            if (selectedPayment == null || TextUtils.equals(payment, selectedPayment)) {
                paymentChooseText.setText(getPaymentName(payment));
                updatePriceText(payment, pkg);
            }

            if (selectedPayment == null) {
                selectedPayment = payment;
            }

        });
    }

    /**
     * The list is built in one of two ways. With AppUtils.isFeatureDisabled() it holds only weixin
     * and then alipay, each included only if gateways_order names it. Otherwise Google Play is
     * always first, and paytm is added only when gateways_order contains it and the cached user's
     * country is "IN". The adapter never lists spgateway.
     */
    private SimpleAdapter createPaymentAdapter() {
        if (productBody == null) {
            return null;
        }
        List<Map<String, String>> list = new ArrayList<>();

        if (AppUtils.isFeatureDisabled()) {
            if (productBody.gateways_order != null && !productBody.gateways_order.isEmpty()) {
                if (productBody.gateways_order.contains("weixin")) {
                    list.add(buildPaymentItem("weixin"));
                }
                if (productBody.gateways_order.contains("alipay")) {
                    list.add(buildPaymentItem("alipay"));
                }
            }
        } else {
            list.add(buildPaymentItem("googleplayiab"));
            UserLiteInfo cachedUserInfo = PersonalInfoHandler.getCachedUserInfo();
            if (productBody.gateways_order != null && !productBody.gateways_order.isEmpty()
                    && cachedUserInfo != null && "IN".equalsIgnoreCase(cachedUserInfo.country) && productBody.gateways_order.contains("paytm")) {
                list.add(buildPaymentItem("paytm"));
            }
        }
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.item_simple_text,
                new String[]{"payment_name"}, new int[]{R.id.simple_text});
        return adapter;
    }

    private Map<String, String> buildPaymentItem(String payment) {
        Map<String, String> item = new HashMap<>(1, 1);
        item.put("payment", payment);
        item.put("payment_name", getPaymentName(payment));
        return item;
    }

    /**
     * Maps a gateway key to its localized label. Unknown keys give null, which a TextView shows as
     * empty text.
     */
    private String getPaymentName(String paymentKey) {
        switch (paymentKey) {
            case "googleplayiab":
                return getResources().getString(R.string.payment_googlepay);
            case "weixin":
                return getResources().getString(R.string.payment_wechat);
            case "alipay":
                return getResources().getString(R.string.payment_alipay);
            case "spgateway":
                return getResources().getString(R.string.payment_spgateway);
            case "paytm":
                return getResources().getString(R.string.payment_paytm);
            default:
                return null;
        }
    }

    /**
     * The guards run in this order: a selection must exist, gateways must be non-empty, and the
     * selection must be a known gateway. The previous client's listener is removed before the
     * guest check, so a stale client cannot call back.
     */
    private void submitPayment() {
        if (selectedPayment == null) {
            return;
        }
        if (gateways == null || gateways.isEmpty()) {
            return;
        }
        if (payClient != null) {
            payClient.removePayResultListener(this);
        }
        if (!gateways.containsKey(selectedPayment)) {
            return;
        }
        if (TouristManager.getInstance().blockGuestOperation(this)) {
            return;
        }
        // Charges the first package of the chosen gateway, which is the same package the item
        // click handler priced.
        GetProductResponse.GatewaysPackage gatewaysPackage = gateways.get(selectedPayment).packages.get(0);
        String productId = gatewaysPackage.product_id;
        switch (selectedPayment) {
            case "googleplayiab":
                if (!PayManager.isGooglePlayAvailable()) {
                    ToastUtils.makeText(this, getResources().getString(R.string.iap_error)).show();
                    return;
                }
                payClient = PayManager.getPayClient("GooglePay");
                // The diamond count is computed once, so the direct path and the deferred path pay
                // for the same amount.
                final long diamonds = getDiamondCount(gatewaysPackage);
                // When Google Play is already confirmed it pays at once. Otherwise it resolves the
                // product first and pays only if that lookup succeeds, and the listener is
                // registered only when a payment really starts.
                if (googlePlayReady) {
                    payClient.addOnPayResultListener(this);
                    ((GooglePlayClient) payClient).pay(this, productId, diamonds, false, null);
                } else {
                    paymentFinder.findProductForPackage(gatewaysPackage, (resCode, payment, pkg) -> {
                        googlePlayReady = TextUtils.equals("googleplayiab", payment) && pkg != null && resCode == 0;
                        if (TextUtils.equals(payment, selectedPayment)) {
                            updatePriceText(selectedPayment, pkg);
                        }
                        if (googlePlayReady) {
                            payClient.addOnPayResultListener(PokeChargeDialogActivity.this);
                            ((GooglePlayClient) payClient).pay(PokeChargeDialogActivity.this, productId, diamonds,
                                    false, null);
                        }
                    });
                }
                break;
            case "weixin":
                payClient = PayManager.getPayClient("WeChatPay");
                // The client is fetched before the install check, so when WeChat is missing the
                // toast shows and no listener is added.
                if (!PayManager.isWeChatInstalled()) {
                    String wechatPayConfirm = getResources().getString(R.string.pay_text4, getResources().getString(R.string.wechat_name));
                    ToastUtils.makeText(this, wechatPayConfirm).show();
                    return;
                }
                if (payClient != null) {
                    payClient.addOnPayResultListener(this);
                    long cent = 0;
                    try {
                        // Amount string to whole cents, rounded to the nearest cent: "4.5" gives 450.
                        // An unparsable amount leaves 0.
                        cent = Math.round(Double.parseDouble(gatewaysPackage.amount) * 100);//in cent
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // Prefers the first base_mcoin attribute value and falls back to the bundle's
                    // DIAMOND entry. Any parse or lookup failure is reported through
                    // KibanaLogBuilder and leaves 0.
                    long diamond = 0;
                    try {
                        if (gatewaysPackage.attributes.containsKey(baseMcoinKey)) {
                            diamond = Long.valueOf(gatewaysPackage.attributes.get(baseMcoinKey).get(0));
                        } else {
                            if (gatewaysPackage.bundle.containsKey(diamondKey)) {
                                diamond = Long.valueOf(String.valueOf(gatewaysPackage.bundle.get(diamondKey)));
                            }
                        }
                    } catch (Exception e) {
                        KibanaLogBuilder.create("wechat-pay-PokeChargeDialog")
                                .addDetailInfo("exception", e.getMessage())
                                .send();
                    }
                    ((WeChatPayClient) payClient).pay(this, productId, cent, diamond,
                            0, priceText.getText().toString(), null);
                }
                break;
            // These gateways open a web page instead of a pay client, so payClient is not
            // reassigned.
            case "spgateway":
            case "paytm":
                openWebPayment(selectedPayment, gatewaysPackage);
                break;
            case "alipay":
                payClient = PayManager.getPayClient("AliPay");
                if (payClient != null) {
                    payClient.addOnPayResultListener(this);
                    int cent = 0;
                    try {
                        // The amount is converted to whole cents as an int and then sent as a
                        // string: "9.99" gives 999 and is sent as "999".
                        cent = (int) Math.round(Double.parseDouble(gatewaysPackage.amount) * 100);//in cent
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    ((AliPayClient) payClient).pay(this, productId, cent + "",
                            getDiamondCount(gatewaysPackage), 0, null);
                }
        }
    }

    /**
     * Every branch reads the count from the bundle's DIAMOND entry. When a line1 attribute exists
     * but its list is null or empty, the result is 0 even if the bundle had a value. For example,
     * DIAMOND=100 with line1=[] gives 0, while DIAMOND=100 with no line1 gives 100. A parse
     * failure leaves 0.
     */
    private long getDiamondCount(GetProductResponse.GatewaysPackage gatewaysPackage) {
        long diamond = 0;
        if (gatewaysPackage.attributes.containsKey("line1")) {
            try {
                if (gatewaysPackage.bundle.containsKey(diamondKey)) {
                    diamond = Long.valueOf(String.valueOf(gatewaysPackage.bundle.get(diamondKey)));
                }
            } catch (Exception e) {
                return diamond;
            }
            try {
                if (gatewaysPackage.attributes.get("line1") == null || gatewaysPackage.attributes.get("line1").isEmpty()) {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                if (gatewaysPackage.attributes.containsKey(baseMcoinKey)) {
                    if (gatewaysPackage.bundle.containsKey(diamondKey)) {
                        diamond = Long.valueOf(String.valueOf(gatewaysPackage.bundle.get(diamondKey)));
                    }

                } else {
                    if (gatewaysPackage.bundle.containsKey(diamondKey)) {
                        diamond = Long.valueOf(String.valueOf(gatewaysPackage.bundle.get(diamondKey)));
                    }
                }

            } catch (Exception ignore) {
            }
        }
        return diamond;
    }

    /**
     * Builds a deposit URL on FunbankClient's base URL from the user id, package amount and
     * product id, then opens it in WebPaymentActivity with request code 1. spgateway also needs a
     * "profile" attribute from non-empty gateway attributes, and it returns without opening
     * anything when those attributes are missing.
     */
    @SuppressLint("DefaultLocale")
    private void openWebPayment(String provider, GetProductResponse.GatewaysPackage gatewaysPackage) {
        String deposit_url;
        String input = FunbankClient.getBaseUrl();
        String urlFormat, url;
        switch (provider) {
            case "spgateway":
                if (gateways == null || !gateways.containsKey(selectedPayment) ||
                        gateways.get(selectedPayment).attributes == null || gateways.get(selectedPayment).attributes.isEmpty()) {
                    return;
                }
                // This branch looks up selectedPayment rather than provider; the two are equal
                // because submitPayment passes selectedPayment.
                urlFormat = "/api/v1/vendor/gateway/spgateway/deposit/initial?uid=%d&amount=%s&profile=%s&product_id=%s";
                url = String.format(urlFormat, UserManager.getUid(), gatewaysPackage.amount,
                        gateways.get(selectedPayment).attributes.get("profile"), gatewaysPackage.product_id);
                deposit_url = input + url;
                break;
            case "paytm":
                urlFormat = "/api/v1/vendor/gateway/%s/deposit/initial?channel=mobile&uid=%d&amount=%s&product_id=%s";
                url = String.format(urlFormat, provider, UserManager.getUid(), gatewaysPackage.amount, gatewaysPackage.product_id);
                deposit_url = input + url;
                break;

            default:
                deposit_url = null;
        }
        // The empty check also covers the null URL set by the default case for an unknown
        // provider.
        if (TextUtils.isEmpty(deposit_url)) {
            return;
        }
        startActivityForResult(WebPaymentActivity.createIntent(PokeChargeDialogActivity.this, deposit_url), 1);
    }

    /**
     * The result code and data from the web page are not examined: any return for request code 1
     * goes through onPayReturned and so to sendPoke.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            onPayReturned(Activity.RESULT_OK);
        }
    }

    @Override
    public void onBeforeCallPayClient() {

    }


    /**
     * A client success with only an order id sends the poke at once.
     */
    @Override
    public void onPaySucceed(String iapOrderId) {
        sendPoke();
    }


    private void onPayReturned(int resultCode) {
        sendPoke();
    }

    /**
     * A failure only shows a toast and leaves the dialog open, so the user can retry or pick
     * another channel.
     */
    @Override
    public void onPayFailed(String iapOrderId, int code) {
        ToastUtils.makeText(PokeChargeDialogActivity.this, R.string.game_exchange_failed, Toast.LENGTH_SHORT).show();

    }

    /**
     * Formats the price as "<description> <coin label>(<currency><amount>)", leaving out the
     * currency prefix for Google Play. For example, description "100 + 20", currency "$" and
     * amount "0.99" give "100 + 20 <label>($0.99)". A null package leaves the old text in place.
     */
    private void updatePriceText(String payment, GetProductResponse.GatewaysPackage gatewaysPackage) {
        if (gatewaysPackage == null) {
            return;
        }
        String diamond = buildDescription(gatewaysPackage);
        String calculatePrice = diamond + " " + getResources().getString(R.string.m_coin_bb);
        GetProductResponse.GatewaysPackage gwPackage = gatewaysPackage;
        String displayText = String.format("%s(%s)", calculatePrice, ("googleplayiab".equals(payment) ? "" : gwPackage.getCurrencyDisplay()) + gwPackage.amount);
        priceText.setText(displayText);
    }

    /**
     * Returns "" when attributes are null or empty. With line1, it joins the bundle's DIAMOND
     * value and a gift name taken from line1's first entry read as JSON. The name is chosen by app
     * language, falling back to "en". For example, DIAMOND 50 and {"en":"Rose"} under a language
     * missing from the JSON give "50 + Rose". If the JSON fails to parse, the bare bundle value is
     * returned.
     */
    private String buildDescription(GetProductResponse.GatewaysPackage gatewaysPackage) {
        if (gatewaysPackage != null) {
            if (gatewaysPackage.attributes == null || gatewaysPackage.attributes.isEmpty()) {
                return "";
            }
            String diamond = "";
            if (gatewaysPackage.attributes.containsKey("line1")) {
                try {
                    if (gatewaysPackage.bundle.containsKey(diamondKey)) {
                        diamond = String.valueOf(gatewaysPackage.bundle.get(diamondKey));
                    } else {
                        diamond = "";
                    }
                    if (gatewaysPackage.attributes.get("line1") == null || gatewaysPackage.attributes.get("line1").isEmpty()) {
                        diamond = "";
                    } else {
                        JSONObject payLine1 = new JSONObject(gatewaysPackage.attributes.get("line1").get(0));
                        String channel = LocaleHelper.getAppLanguage();
                        if (TextUtils.isEmpty(payLine1.optString(channel))) {
                            channel = "en";
                        }
                        String giftName = payLine1.optString(channel);
                        diamond = diamond + " + " + giftName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                if (gatewaysPackage.attributes.containsKey(baseMcoinKey)) {
                    // Base plus bonus coins when a bonus is present, for example "100 + 20".
                    diamond = gatewaysPackage.attributes.get(baseMcoinKey).get(0);
                    if (gatewaysPackage.attributes.containsKey(bonusMcoinKey)) {
                        diamond = diamond + " + " +
                                gatewaysPackage.attributes.get(bonusMcoinKey).get(0);
                    }
                } else {

                    // Used when the package has neither line1 nor base_mcoin: the bundle's DIAMOND
                    // value, or "" when it is absent.
                    if (gatewaysPackage.bundle.containsKey(diamondKey)) {
                        diamond = String.valueOf(gatewaysPackage.bundle.get(diamondKey));
                    } else {
                        diamond = "";
                    }
                }
            }
            return diamond;
        }
        return "";
    }

    /**
     * Unlike the single-argument overload, this does not call sendPoke here. It hands the order id
     * and the extra value to PayResultHelper, with this activity as the listener.
     */
    @Override
    public void onPaySucceed(String orderId, String extraToCheck) {
        PayResultHelper.registerListenerWithIdAndTag(this, orderId, extraToCheck);
    }

    //发送
    private void sendPoke() {
        // Uses the live stream id from RtmRoomManager when it is positive and stores it on the
        // bean too; when the live id is 0 it falls back to the bean's stored id. For example, a
        // live id of 0 and a bean id of 77 send 77.
        CPlusCommonParams pokeParam = new CPlusCommonParams(pokeBean.getPerformUid());
        if (RtmRoomManager.getStreamId() > 0) {
            pokeBean.setStreamId(RtmRoomManager.getStreamId());
        }
        pokeParam.pokeId = pokeBean.getPokeId() + "";
        pokeParam.streamId = RtmRoomManager.getStreamId();
        if (RtmRoomManager.getStreamId() == 0) {
            pokeParam.streamId = pokeBean.getStreamId();
        }
        // The same poke type is set on both the request parameters and the bean, so the presenter
        // sees them agree.
        pokeParam.pokeType = 3;
        pokeBean.setPokeType(3);
        // isPotentials is 1 when no preference is stored under the current user's uid string, and
        // 0 otherwise.
        String pokeMark = PreferenceStore2.getInstance().getString(String.valueOf(PersonalInfoHandler.getUserInfo().getUid()));
        if (TextUtils.isEmpty(pokeMark)) {
            pokeParam.isPotentials = 1;
        } else {
            pokeParam.isPotentials = 0;
        }
        // The outcome returns through callBackListener, where a success closes this dialog.
        presenter.pokePerformer(pokeParam, 1, pokeBean);

    }
}
