/*
 * Decides whether the user must complete real-name certification and shows the prompt that opens
 * ChinaCertificationFragment. Two static flags are shared: certified mirrors the "is_certificated"
 * preference, and isCertified turns non-null once a server response arrives, which is what lets a
 * stored true value end the check. The request runs asynchronously, so the first check in a
 * session prompts or returns true before the answer is stored. clearCache makes the next check ask
 * the server again.
 */
package certification;

import android.content.Context;

import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.user.cert.Certification;
import chat.meme.inke.user.cert.ChinaCertificationFragment;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.view.dialog.ConfirmDialog;

import com.chika.live.R;

import app.scheduler.Schedulers;

import logging.KibanaFactory;

import app.util2.PreferenceStore2;

import dialog.CancelDialogHelper;

public class CertificationHelper {

    private static boolean certified = false;  //是否已实名认证
    // stays null until a certification response has been received
    public static Boolean isCertified = null;

    /**
     * Returns false at once when AppUtils.isFeatureDisabled() is false. Otherwise it returns false
     * only if the stored flag is true and a response has arrived; if not, it shows the dialog and
     * returns true, and each such call made before any response also starts another request.
     */
    public static boolean needsCertification(final Context context) {
        boolean disabled = AppUtils.isFeatureDisabled();
        if (!disabled) {
            return false;
        }
        certified = PreferenceStore2.getInstance().getBoolean("is_certificated", certified);
        if (certified && isCertified != null) {
            return false;
        }
        if (isCertified == null) {
            requestCertification();
        }
        showCertificationDialog(context);
        return true;
    }

    /**
     * Runs on the computation scheduler. A null response leaves both flags untouched, so a later
     * check retries. On success, assigning false only marks that a response was received, and
     * isCerted is saved to the preference.
     */
    public static void requestCertification() {
        if (isCertified == null) {
            ConfigClient.getInstance().checkCertification()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.computation()).subscribe(new ResponseSubscriber<Certification>("isCerted") {
                @Override
                public void onResponseSucceed(Certification response) {
                    super.onResponseSucceed(response);
                    if (response == null) {
                        return;
                    }
                    isCertified = false;
                    certified = response.isCerted;
                    PreferenceStore2.getInstance().putBoolean("is_certificated", certified);
                }
            });
        }
    }

    /**
     * Makes the same decision as needsCertification but shows no dialog, leaving the prompt to the
     * caller.
     */
    public static boolean checkAndPrompt() {
        boolean disabled = AppUtils.isFeatureDisabled();
        if (!disabled) {
            return false;
        }
        certified = PreferenceStore2.getInstance().getBoolean("is_certificated", certified);
        if (certified && isCertified != null) {
            return false;
        }
        if (isCertified == null) {
            requestCertification();
        }
        return true;
    }

    /**
     * Updates memory and the preference together so later checks read the same value; isCertified
     * is left unchanged.
     */
    public static void setCertified(boolean ce) {
        certified = ce;
        PreferenceStore2.getInstance().putBoolean("is_certificated", certified);
    }

    public static void showCertificationDialog(final Context context) {
        final ConfirmDialog dialog = new ConfirmDialog(context, false,
                context.getString(R.string.cn_verified), null,
                context.getString(R.string.cn_verified_button), context.getString(R.string.cancel));
        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOkClick() {
                KibanaFactory.createKibana("CertificationHelper").rootSubFlow("showAlert").detailSubFlow("onOkClick").send();
                IntentUtil.startWrapperActivity(context, ChinaCertificationFragment.class.getName(), null, "ChinaCertificationFragment");
            }

            @Override
            public void onCancelClick() {
                CancelDialogHelper.handleCancel(this);
            }
        });
        // Tapping outside the dialog also dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Resets only the session marker; the stored preference is kept and read again on the next
     * check.
     */
    public static void clearCache() {
        isCertified = null;
    }

}
