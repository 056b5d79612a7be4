// Stand-in for the Checkout.com card form (com.checkout.android_sdk, not served; payment service):
// a card token. The stand-in never makes one.
package com.checkout.android_sdk.Response;

public class CardTokenisationResponse {
    private final String id;

    public CardTokenisationResponse(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
