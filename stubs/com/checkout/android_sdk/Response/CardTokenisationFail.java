// Stand-in for the Checkout.com card form (com.checkout.android_sdk, not served; payment service):
// why a card could not be turned into a token.
package com.checkout.android_sdk.Response;

public class CardTokenisationFail {
    private final String errorCode;
    private final String message;

    public CardTokenisationFail(String errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getEventId() {
        return null;
    }

    public String[] getErrorMessageCodes() {
        return new String[]{errorCode};
    }

    public String[] getErrors() {
        return new String[]{message};
    }
}
