/*
 * Picks a display price string for a Billing library product, preferring a one-time offer over a
 * subscription offer.
 */
package googlepay;

import com.android.billingclient.api.ProductDetails;

import app.util2.CollectionUtil;

import javax.annotation.Nullable;

public class ProductIdResolver {

    /**
     * Returns the one-time offer's formatted price when that offer exists, otherwise the formatted
     * price of the first pricing phase of the first subscription offer, and null when neither is
     * available.
     */
    @Nullable
    public static String getOfferToken(ProductDetails productDetails) {
        final ProductDetails.OneTimePurchaseOfferDetails offerTokenDetails = productDetails.getOneTimePurchaseOfferDetails();
        if (offerTokenDetails != null) {
            return offerTokenDetails.getFormattedPrice();
        } else if (!CollectionUtil.isListEmpty(productDetails.getSubscriptionOfferDetails())) {
            // otherwise take the first entry of the first subscription offer
            ProductDetails.PricingPhases phaseDetails = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases();
            // A first offer with an empty phase list falls through to null; later offers are never
            // examined.
            if (!CollectionUtil.isListEmpty(phaseDetails.getPricingPhaseList())) {
                ProductDetails.PricingPhase recurrenceDetails = phaseDetails.getPricingPhaseList().get(0);
                return recurrenceDetails.getFormattedPrice();
            }
        }
        return null;
    }
}
