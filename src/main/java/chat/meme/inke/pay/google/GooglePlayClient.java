/*
 * Extends PayClient with Google Play billing calls: one purchase entry point and three
 * asynchronous product lookups. Each lookup returns an rx Subscription that the caller keeps so it
 * can cancel the pending query.
 */
package chat.meme.inke.pay.google;

import android.app.Activity;

import chat.meme.inke.pay.PayClient;

import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import googlepay.BillingDetailsListener;

import rx.Subscription;

public interface GooglePlayClient extends PayClient {
    /**
     * Needs an Activity to start the purchase flow; productId, isBadOrder and passthrough match
     * the PreOrderRequestParams constructor arguments.
     */
    void pay(Activity context, String productId, long price, boolean isBadOrder, String passthrough);

    Subscription queryProductAsync(List<String> productIds, BillingDetailsListener listener);

    Subscription querySkuDetailsAsync(List<String> productIds, SkuDetailsResponseListener listener);

    Subscription queryProductDetailsAsync(List<String> productIds, ProductDetailsResponseListener listener);
}
