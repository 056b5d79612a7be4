package googlepay;

import com.android.billingclient.api.ProductDetails;

import app.util2.CollectionUtil;

import javax.annotation.Nullable;

public class ProductIdResolver {

    @Nullable
    public static String getOfferToken(ProductDetails productDetails) {
        final ProductDetails.a_2 offerTokenDetails = productDetails.a();
        if (offerTokenDetails != null) {
            return offerTokenDetails.a();
        } else if (!CollectionUtil.isListEmpty(productDetails.d())) {
            // otherwise take the first entry of the first subscription offer
            ProductDetails.c_2 phaseDetails = productDetails.d().get(0).b();
            // An empty offer list or empty phase list gives null; only the first entry of each is
            // read.
            if (!CollectionUtil.isListEmpty(phaseDetails.a())) {
                ProductDetails.b_2 recurrenceDetails = phaseDetails.a().get(0);
                return recurrenceDetails.a();
            }
        }
        return null;
    }
}
