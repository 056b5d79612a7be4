/*
 * Picks a payment gateway from a product response and reports that gateway's first package,
 * pricing Google Play packages through the billing client first. findProducts builds an ordered
 * list of supported gateways from AppUtils feature flags and the cached user's country, then uses
 * only its first entry. Billing queries go into a CompositeSubscription, which is unsubscribed
 * when the observed Lifecycle reaches ON_DESTROY. Without a Lifecycle nothing here unsubscribes
 * automatically, and onDestroyInternal has to be called directly.
 */
package chat.meme.inke.pay.simple_pay;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import chat.meme.infrastructure.utils.RxUtils;
import chat.meme.inke.bean.response.GetProductResponse;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.google.GooglePlayClient;
import chat.meme.inke.utils.AppUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;

import googlepay.BillingDetailsListener;
import googlepay.ProductIdResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;

import rx.subscriptions.CompositeSubscription;
public class PaymentFinder2 implements LifecycleObserver {
    private final Lifecycle lifecycle;
    /**
     * Collects every billing query started by this finder, so one call releases them all.
     */
    private final CompositeSubscription subscriptions;

    public PaymentFinder2(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        this.subscriptions = new CompositeSubscription();

        // A null lifecycle is accepted; the finder then works but never hears ON_DESTROY.
        if (lifecycle != null) {
            this.lifecycle.addObserver(this);
        }
    }

    public void findProducts(GetProductResponse.GetProductBody body, PaymentFinderListener listener) {
        // A null body, null or empty gateways, or an empty supported list all return without
        // calling the listener.
        if (body == null) return;

        Map<String, GetProductResponse.GatewaysInfo> gateways = body.gateways;
        if (gateways == null || gateways.isEmpty()) return;

        final List<String> supportedGateways = new ArrayList<>(5);
        // The alternate flag allows googleplayiab alone; otherwise the second flag allows weixin
        // and alipay; otherwise googleplayiab plus paytm for country IN. For example, country "in"
        // gives [googleplayiab, paytm], and only the first entry is used below.
        if (AppUtils.isFeatureDisabledAlt()) {
            supportedGateways.add("googleplayiab");
        } else if (AppUtils.isFeatureDisabled()) {
            // In this branch a missing gateways_order returns early, and the fixed check order
            // puts weixin ahead of alipay whatever order the server gives.
            if (body.gateways_order == null || body.gateways_order.isEmpty()) return;

            if (body.gateways_order.contains("weixin")) {
                supportedGateways.add("weixin");
            }
            if (body.gateways_order.contains("alipay")) {
                supportedGateways.add("alipay");
            }
        } else {
            supportedGateways.add("googleplayiab");

            UserLiteInfo info = PersonalInfoHandler.getCachedUserInfo();
            if (info != null && "IN".equalsIgnoreCase(info.country)) {
                supportedGateways.add("paytm");
            }
        }

        if (supportedGateways.isEmpty()) return;

        // Only this first gateway is tried; if it has no packages, nothing falls back to the next
        // one.
        String gateway = supportedGateways.get(0);
        GetProductResponse.GatewaysInfo info = gateways.get(gateway);
        // The chosen gateway must be present with a non-empty package list; otherwise the method
        // ends silently.
        if (gateways.containsKey(gateway)
                && gateways.get(gateway) != null && info.packages != null && !info.packages.isEmpty()) {
            if (TextUtils.equals("googleplayiab", gateway)) {
                // Only the first Google Play package is priced through billing.
                GetProductResponse.GatewaysPackage gp = info.packages.get(0);
                if (gp != null) {
                    GooglePlayClient client = (GooglePlayClient) PayManager.getPayClient("GooglePay");
                    ArrayList<String> productIds = new ArrayList<>(1);
                    productIds.add(gp.product_id);
                    queryGooglePlayProducts(gp, listener, client, productIds);
                } else if (listener != null && info.packages.get(0) != null) {
                    listener.onProductFind(0, gateway, info.packages.get(0));
                }
            } else {
                // Non-Google gateways report code 0 with their first package unchanged.
                if (listener != null && info.packages.get(0) != null) {
                    listener.onProductFind(0, gateway, info.packages.get(0));
                }
            }
        }
    }

    /**
     * Prices a given package directly and skips gateway selection; aPackage must be non-null.
     */
    public void findProductForPackage(GetProductResponse.GatewaysPackage aPackage, PaymentFinderListener listener) {
        ArrayList<String> productIds = new ArrayList<>(1);
        productIds.add(aPackage.product_id);
        GooglePlayClient client = (GooglePlayClient) PayManager.getPayClient("GooglePay");
        queryGooglePlayProducts(aPackage, listener, client, productIds);
    }

    /**
     * Starts the billing lookup and registers it, so that ON_DESTROY can cancel it.
     */
    private void queryGooglePlayProducts(GetProductResponse.GatewaysPackage gp, PaymentFinderListener listener, GooglePlayClient client, ArrayList<String> productIds) {

        // Each callback passes only its own list and null for the other, which tells
        // notifyGooglePlayProduct which API answered.
        Subscription subscription = client.queryProductAsync(productIds, new BillingDetailsListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                @NonNull List<ProductDetails> productDetailsList) {
                super.onProductDetailsResponse(billingResult, productDetailsList);

                notifyGooglePlayProduct(listener, gp, billingResult, productDetailsList, null);
            }

            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                super.onSkuDetailsResponse(billingResult, skuDetailsList);

                notifyGooglePlayProduct(listener, gp, billingResult, null, skuDetailsList);
            }
        });
        // The composite keeps every subscription added until onDestroyInternal runs.
        subscriptions.add(subscription);
    }

    /**
     * Updates the package in place and then always notifies, even when a list is null or has no
     * match.
     */
    private void notifyGooglePlayProduct(PaymentFinderListener listener, GetProductResponse.GatewaysPackage gp,
                                         @NonNull BillingResult billingResult,
                                         @Nullable List<ProductDetails> productDetailsList,
                                         @Nullable List<SkuDetails> skuDetailsList) {
        // ProductDetails is checked first; a match clears currency to null and sets amount to the
        // ProductIdResolver.getOfferToken value.
        if (productDetailsList != null) {
            for (ProductDetails productDetails : productDetailsList) {
                String productId = productDetails.getProductId();
                if (gp.product_id.equals(productId)) {
                    gp.currency = null;
                    gp.amount = ProductIdResolver.getOfferToken(productDetails);
                    break;
                }
            }
        } else if (skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                String sku = skuDetails.getSku();
                if (gp.product_id.equals(sku)) {
                    gp.currency = null;
                    gp.amount = skuDetails.getPrice();
                    break;
                }
            }
        }

        // The code is the billing response code, and the gateway is always reported as
        // googleplayiab.
        if (listener != null)
            listener.onProductFind(billingResult.getResponseCode(), "googleplayiab", gp);
    }

    /**
     * Driven by the Lifecycle registered in the constructor.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroyInternal() {
        RxUtils.unsubscribeAll(subscriptions);
    }

    /**
     * errorType is 0 for non-Google gateways, or the billing response code for googleplayiab.
     */
    public interface PaymentFinderListener {
        /**
         * @param errorType      the error type.
         * @param gateway        gateway name
         * @param gatewaysPackage finded product can be null
         */
        void onProductFind(int errorType, String gateway, @Nullable GetProductResponse.GatewaysPackage gatewaysPackage);
    }
}
