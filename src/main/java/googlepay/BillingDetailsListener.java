/*
 * Supplies a do-nothing callback for Billing library calls that need a product-details or
 * SKU-details listener; the result is thrown away.
 */
package googlepay;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Listener for product and SKU detail responses that ignores both.
 */
public class BillingDetailsListener implements ProductDetailsResponseListener, SkuDetailsResponseListener {
    /**
     * The billing result and the list are both dropped, so callers using this listener learn
     * nothing of success or failure.
     */
    @Override
    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {

    }

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {

    }
}
