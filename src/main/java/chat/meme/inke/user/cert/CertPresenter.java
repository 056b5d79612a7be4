/*
 * Runs the two network calls of the certification screen and reports their outcomes to an
 * ICertView: sending an SMS code and submitting the certification. Each call keeps its own
 * Subscription. Starting a call cancels the pending one of the same kind, and onDestroy cancels
 * both. Work is subscribed on the computation scheduler and observed on the Android main thread,
 * so toasts and view callbacks run on the UI thread. Results that arrive after the presenter is
 * destroyed are dropped.
 */
package chat.meme.inke.user.cert;

import android.widget.Toast;

import app.scheduler.Schedulers;

import certification.CertificationHelper;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;

import com.chika.live.R;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import toast.ToastUtils;

public class CertPresenter extends BaseLifecyclePresenter {

    private final ICertView view;

    private Subscription smsSubscription;
    private Subscription certSubscription;

    public CertPresenter(ICertView host) {
        super(host.getLifecycle());
        view = host;
    }

    /**
     * Cancels a request that is still running; null or already finished subscriptions are left
     * alone.
     */
    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void certify(String name, String identityCode) {
        // Cancelling first means only the latest certify request can reach the view.
        unsubscribeQuietly(certSubscription);

        certSubscription = ConfigClient.getInstance()
                .doCertificate(name, identityCode)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<CertificatedResult>("certify") {
                    @Override
                    public void onResponseSucceed(CertificatedResult object) {
                        super.onResponseSucceed(object);

                        if (object == null) {
                            return;
                        }

                        if (CertPresenter.this.isDestroy()) {
                            return;
                        }

                        // Every non-zero code except 400403 gets the failure toast; 400403 gets no
                        // toast and is left to the view.
                        if (object.certedResult != 0 && object.certedResult != 400403) {
                            ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.alipay_verified_failed).show();
                        }

                        // Example: certedResult 0 shows the success toast and stores true; 400403
                        // shows no toast and stores false; any other value shows the failure toast
                        // and stores false. The raw code then goes to the view.
                        final boolean res = object.certedResult == 0;
                        if (res) {
                            ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.alipay_verified_success).show();
                        }
                        CertificationHelper.setCertified(res);
                        if (view != null) {
                            view.onCertificationResult(object.certedResult);
                        }
                    }
                });
    }

    public void requestCertifyCode(String countryCode, String mobile) {
        // As with certify, a new SMS request replaces any pending one.
        unsubscribeQuietly(smsSubscription);

        smsSubscription = ConfigClient.getInstance()
                .sendCertificationSMS(countryCode, mobile)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<SMSResult>("requestCertifyCode") {
                    @Override
                    public void onResponseSucceed(SMSResult object) {
                        super.onResponseSucceed(object);

                        if (object == null) {
                            return;
                        }

                        if (CertPresenter.this.isDestroy()) {
                            return;
                        }

                        // Codes 400401 and 400402 each get their own toast; other non-zero codes
                        // show none here.
                        if (object.smsResult == 400401) {
                            ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.login2_num_check, Toast.LENGTH_SHORT).show();
                        } else if (object.smsResult == 400402) {
                            ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.login2_verify_code_error, Toast.LENGTH_SHORT).show();
                        }

                        if (view != null) {
                            // The view only learns success or failure, with 0 as the single
                            // success value.
                            view.onSmsSendResult(object.smsResult == 0);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unsubscribeQuietly(smsSubscription);
        unsubscribeQuietly(certSubscription);
    }
}
