// Stand-in for the Checkout.com card form (com.checkout.android_sdk, not served; payment service):
// plain stand-in that answers unpaid. It shows a pay button; pressing it submits and always ends in
// onError ("payment_unavailable"): no card is read, no token is ever made.
package com.checkout.android_sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.checkout.android_sdk.Response.CardTokenisationFail;
import com.checkout.android_sdk.Response.CardTokenisationResponse;
import com.checkout.android_sdk.Utils.Environment;

public class PaymentForm extends FrameLayout {

    public interface PaymentFormCallback {
        void onFormSubmit();

        void onTokenGenerated(CardTokenisationResponse response);

        void onError(CardTokenisationFail fail);

        void onNetworkError(VolleyError error);
    }

    public interface On3DSFinished {
        void onSuccess(String token);

        void onError(String errorMessage);
    }

    private PaymentFormCallback formListener;

    public PaymentForm(Context context) {
        this(context, null);
    }

    public PaymentForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        Button pay = new Button(context);
        pay.setText("Pay");
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        addView(pay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void submit() {
        if (formListener == null) {
            return;
        }
        formListener.onFormSubmit();
        formListener.onError(new CardTokenisationFail("payment_unavailable",
                "Card payment is not available in this build"));
    }

    public void setFormListener(PaymentFormCallback formListener) {
        this.formListener = formListener;
    }

    /** No 3-D Secure check ever runs, so the listener is never called. */
    public void set3DSListener(On3DSFinished listener) {
    }

    public void setEnvironment(Environment environment) {
    }

    public void setKey(String key) {
    }
}
