/*
 * Looks up one product's price for a chosen payment gateway. findProduct asks FunbankClient for
 * the products listed per gateway and finds the entry whose product_id matches. It copies the
 * currency, the amount and the DIAMOND bundle count into the caller's SimpleProductInfo. For
 * googleplayiab it then asks Google Play billing for the price through queryGooglePlayProduct; for
 * other gateways it reports at once. Every outcome comes back through
 * PaymentFinderListener.onProductFind with a numeric code. The two pending subscriptions are
 * shared fields, and each findProduct call cancels both before it starts.
 */
package chat.meme.inke.pay.simple_pay;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.network.FunbankClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.google.GooglePlayClient;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;

import googlepay.BillingDetailsListener;
import googlepay.ProductIdResolver;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

import rx.Subscription;

import app.scheduler.Schedulers;

public class PaymentFinder {
    /**
     * Server product request started by the latest findProduct.
     */
    private rx.Subscription productsSubscription;

    /**
     * Billing query started after a googleplayiab match; it stays null for other gateways.
     */
    private rx.Subscription findSubscription;

    /**
     * Safe to call at any time; both fields are nulled, so a second call does nothing.
     */
    public void cancelSubscriptions() {
        if (productsSubscription != null) {
            productsSubscription.unsubscribe();
            productsSubscription = null;
        }

        if (findSubscription != null) {
            findSubscription.unsubscribe();
            findSubscription = null;
        }
    }

    /**
     * Checks its inputs, builds the query options, replaces any earlier lookup, then parses the
     * response on the main thread.
     */
    public void findProduct(SimpleProductInfo productInfo, String gateway, String channel, PaymentFinderListener callback) {
        // Returns without any callback when the product, the client instance or the callback is
        // missing.
        if (productInfo == null || FunbankClient.getInstance() == null || callback == null) {
            return;
        }

        Map<String, String> options = new HashMap<>();
        options.put("v", "apiv1");
        options.put("gateway", gateway);
        // A channel wins: channel "xmas" gives {v: apiv1, gateway, activities: xmas}; an empty
        // channel with gateway "paytm" adds channel=libao; an empty channel with googleplayiab
        // adds neither key.
        if (!TextUtils.isEmpty(channel)) {
            options.put("activities", channel);
        } else if (!TextUtils.equals(gateway, "googleplayiab")){
            options.put("channel", "libao");
        }

        // Cancels before the new request, so callbacks from a previous lookup stop arriving.
        cancelSubscriptions();
        productsSubscription = FunbankClient.getInstance().getProductsByChannel(options)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ProductInfoByChannel>(null) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        KibanaLogBuilder.create("PAY_LIBAO_NEW")
                                .addDetailInfo("error ", e.getMessage())
                                .send();
                        if (callback != null) {
                            callback.onProductFind(6, gateway, null);
                        }
                    }

                    @Override
                    public void onNext(ProductInfoByChannel response) {
                        super.onNext(response);

                        KibanaLogBuilder logBuilder = KibanaLogBuilder.create("PAY_LIBAO_NEW");

                        // A missing body, a missing gateway key, an empty list and no matching id
                        // all report code 8 with a null product, each with its own log detail.
                        // Only failures send the log.
                        if (response == null || response.body == null) {
                            logBuilder.addDetailInfo("detail", "body is null")
                                    .send();
                            if (null != callback) {
                                callback.onProductFind(8, gateway, null);
                            }
                            return;
                        }

                        if (!response.body.containsKey(gateway)) {
                            logBuilder.addDetailInfo("detail", "not contains " + gateway)
                                    .send();
                            if (null != callback) {
                                callback.onProductFind(8, gateway, null);
                            }
                            return;
                        }

                        // body maps each gateway name to its product list.
                        List<ProductInfoByChannel.ProductInfoBody> list = response.body.get(gateway);
                        if (list == null || list.isEmpty()) {
                            logBuilder.addDetailInfo("detail", gateway + " list is null or empty")
                                    .send();
                            if (null != callback) {
                                callback.onProductFind(8, gateway, null);
                            }
                            return;
                        }

                        boolean isFind = false;
                        for (ProductInfoByChannel.ProductInfoBody productInfoBody : list) {
                            // The first matching product_id wins, and the loop breaks after it.
                            if (TextUtils.equals(productInfoBody.product_id, productInfo.getProduct_id())) {
                                isFind = true;
                                // Writes into the caller's object, so the same instance that was
                                // passed in comes back in the callback.
                                productInfo.setCurrency(productInfoBody.currency);
                                productInfo.setAmount(productInfoBody.amount);
                                // mcoin changes only when the bundle has a DIAMOND entry;
                                // otherwise the caller's earlier value stays.
                                if (productInfoBody.bundle != null && !productInfoBody.bundle.isEmpty() && productInfoBody.bundle.containsKey("DIAMOND")) {
                                    productInfo.setMcoin((String) productInfoBody.bundle.get("DIAMOND"));
                                }

                                // For googleplayiab the billing result overwrites the server
                                // currency and amount, and the callback code becomes the billing
                                // response code instead of 0.
                                if (TextUtils.equals(gateway, "googleplayiab")) {
                                    // Stored so that cancelSubscriptions or the next findProduct
                                    // can stop the billing query.
                                    findSubscription = queryGooglePlayProduct(productInfo, callback);
                                } else {
                                    if (callback != null) {
                                        callback.onProductFind(0, gateway, productInfo);
                                    }
                                }

                                break;
                            }
                        }

                        if (!isFind && null != callback) {
                            callback.onProductFind(8, gateway, null);
                        }
                    }
                });
    }

    /**
     * Public and usable on its own; the returned subscription is not stored here, so the caller
     * owns cancelling it.
     */
    public Subscription queryGooglePlayProduct(SimpleProductInfo productInfo, PaymentFinderListener listener) {
        ArrayList<String> productIds = new ArrayList<>(1);
        productIds.add(productInfo.getProduct_id());
        // The client registered as "GooglePay" must implement GooglePlayClient, or this cast
        // throws.
        GooglePlayClient client = (GooglePlayClient) PayManager.getPayClient("GooglePay");

        // The listener is held softly, so it can be reclaimed under memory pressure; in that case
        // the result is only logged.
        SoftReference<PaymentFinderListener> callbackRef = new SoftReference<>(listener);

        return client.queryProductAsync(productIds, new BillingDetailsListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                @NonNull List<ProductDetails> productDetailsList) {
                super.onProductDetailsResponse(billingResult, productDetailsList);

                // On the ProductDetails path a match sets currency to "" and amount to the
                // ProductIdResolver.getOfferToken value. With no match the server values stay, but
                // the callback still fires.
                for (ProductDetails productDetails : productDetailsList) {
                    String productId = productDetails.getProductId();
                    if (productInfo.getProduct_id().equals(productId)) {
                        productInfo.setCurrency("");
                        productInfo.setAmount(ProductIdResolver.getOfferToken(productDetails));
                        break;
                    }
                }

                if (callbackRef.get() != null) {
                    callbackRef.get()
                        .onProductFind(billingResult.getResponseCode(), "googleplayiab", productInfo);
                } else {
                    Log.e("PaymentFinder", "parseGooglePlayProduct: callback reference is null.");
                }
            }

            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                // A null SKU list returns without any callback, so the listener never hears back
                // for that query.
                if (skuDetailsList == null) {
                    return;
                }

                for (SkuDetails skuDetails : skuDetailsList) {
                    String sku = skuDetails.getSku();
                    if (productInfo.getProduct_id().equals(sku)) {
                        productInfo.setCurrency("");
                        // getPrice gives the formatted price string, and currency is cleared to
                        // "".
                        productInfo.setAmount(skuDetails.getPrice());
                        break;
                    }
                }

                if (callbackRef.get() != null) {
                    callbackRef.get().onProductFind(billingResult.getResponseCode(), "googleplayiab", productInfo);
                } else {
                    Log.e("PaymentFinder", "parseGooglePlayProduct: callback reference is null.");
                }
            }
        });
    }


    /**
     * The type is 0 for a server-only match, 6 for a request error, 8 for not found, or the
     * billing response code for googleplayiab.
     */
    public interface PaymentFinderListener {
        /**
         * @param type       errorType
         * @param gateway    gateway name
         * @param productInfo finded product can be null
         */
        void onProductFind(int type, String gateway, @Nullable SimpleProductInfo productInfo);
    }

    /**
     * Reports a single pass or fail result for a payment check.
     */
    public interface PaymentCheckListener {
        /**
         * @param isSucceed is pay succeed
         */
        void checkPayResult(boolean isSucceed);
    }
}
