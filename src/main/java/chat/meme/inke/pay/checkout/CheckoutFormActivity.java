/*
 * Hosts a Checkout.com PaymentForm that turns entered card details into a card token. Submitting
 * the form shows a loading dialog, and each callback that follows (error, network error or token)
 * cancels that dialog. Each step is logged under the "checkout-payment" event with a sub-flow and
 * a result. On success the token is put into the launching intent, returned with result code 6,
 * and the activity finishes. The base context is wrapped by LocaleManager so the form uses the
 * app's chosen locale.
 */
package chat.meme.inke.pay.checkout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.locale.LocaleManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.android.volley.VolleyError;
import com.checkout.android_sdk.PaymentForm;
import com.checkout.android_sdk.Response.CardTokenisationFail;
import com.checkout.android_sdk.Response.CardTokenisationResponse;
import com.checkout.android_sdk.Utils.Environment;
import com.chika.live.R;

import java.util.Arrays;

import dialog.LoadingDialog2;

public class CheckoutFormActivity extends AppCompatActivity {

    private PaymentForm paymentForm;
    private LoadingDialog2 loadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // If wrapping fails, the activity falls back to the unwrapped context so it can still
        // start.
        try {
            super.attachBaseContext(new LocaleManager().wrapContext(newBase));
        } catch (Exception e) {
            super.attachBaseContext(newBase);
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checkout_payment);

        // Closing this way sets no result, so the caller gets the default cancelled result and no
        // token.
        findViewById(R.id.checkout_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        paymentForm = (PaymentForm) findViewById(R.id.checkout_form);

        paymentForm.set3DSListener(new PaymentForm.On3DSFinished() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(String s) {

            }
        });

        // This log has no sub-flow, so it marks the form being opened, as distinct from the submit
        // and got-token steps.
        KibanaLogBuilder.create("checkout-payment").send();

        paymentForm.setFormListener(new PaymentForm.PaymentFormCallback() {
            @Override
            public void onFormSubmit() {
                // Kept in the field so the token callbacks below can cancel it once the SDK
                // answers.
                loadingDialog = LoadingDialog2.create(CheckoutFormActivity.this, false);
                loadingDialog.setMessage("");
                loadingDialog.show();

                KibanaLogBuilder.create("checkout-payment")
                        .addRootInfo("sub-flow", "submit")
                        .send();
            }

            @Override
            public void onError(CardTokenisationFail fail) {

                // The null check covers a callback that arrives with no prior submit having
                // created the dialog.
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }

                // The SDK's error details are logged, with the array fields flattened through
                // Arrays.toString.
                KibanaLogBuilder.create("checkout-payment")
                        .addRootInfo("sub-flow", "got-token")
                        .addDetailInfo("flow-result", "error")
                        .addDetailInfo("checkout-error-code", fail.getErrorCode())
                        .addDetailInfo("checkout-eventId", fail.getEventId())
                        .addDetailInfo("checkout-error-codes", Arrays.toString(fail.getErrorMessageCodes()))
                        .addDetailInfo("checkout-errors", Arrays.toString(fail.getErrors()))
                        .addDetailInfo("flow-msg", fail.getMessage())
                        .send();
            }

            @Override
            public void onNetworkError(VolleyError volleyError) {

                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }

                KibanaLogBuilder.create("checkout-payment")
                        .addRootInfo("sub-flow", "got-token")
                        .addDetailInfo("flow-result", "error")
                        .addExceptionInfo(volleyError)
                        .send();

            }

            @Override
            public void onTokenGenerated(CardTokenisationResponse response) {

                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }

                // A null response is logged as "failed", apart from "error", and the activity
                // stays open without setting any result.
                if (response == null) {

                    KibanaLogBuilder.create("checkout-payment")
                            .addRootInfo("sub-flow", "got-token")
                            .addDetailInfo("flow-result", "failed")
                            .send();

                    return;
                }

                String tk = response.getId();

                KibanaLogBuilder.create("checkout-payment")
                        .addRootInfo("sub-flow", "got-token")
                        .addDetailInfo("flow-result", "success")
                        .send();

                // The launching intent is reused, so the caller's own extras come back along with
                // the "token" extra.
                final Intent i = getIntent();
                i.putExtra("token", tk);
                // Callers must test for result code 6 rather than RESULT_OK to detect a token.
                setResult(6, i);
                finish();
            }
        });

        // Environment and key are set after both listeners are attached.
        paymentForm.setEnvironment(Environment.LIVE);
        paymentForm.setKey("pk_YOUR_CHECKOUT_PUBLIC_KEY");
    }

}
