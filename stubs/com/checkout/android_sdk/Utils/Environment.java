// Stand-in for the Checkout.com card form (com.checkout.android_sdk, not served; payment service):
// which Checkout servers a form would use. Plain stand-in.
package com.checkout.android_sdk.Utils;

public enum Environment {
    LIVE
}
