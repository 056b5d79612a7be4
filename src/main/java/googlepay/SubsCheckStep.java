/*
 * Second step of a purchase check: after the in-app purchase query finishes, it queries
 * subscription purchases and passes ClearCheckingFlag to end the check.
 */
package googlepay;

import com.android.billingclient.api.BillingClient;

class SubsCheckStep extends GooglePayClientImpl.PurchaseCheckHandler.CheckCallback {

    final GooglePayClientImpl.PurchaseCheckHandler owner;

    SubsCheckStep(GooglePayClientImpl.PurchaseCheckHandler owner) {
        owner.super();
        this.owner = owner;
    }

    @Override
    void onCheckFinished() {
        owner.queryPurchasesByType(BillingClient.ProductType.SUBS, new ClearCheckingFlag(this));
    }
}
