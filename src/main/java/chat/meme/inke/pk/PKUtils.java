/*
 * Shows an OK/Cancel dialog before leaving a PK. Its message is chosen from NewPKManager's status
 * and whether a result is known. On OK, it runs the caller's callback and then asks NewPkPresenter
 * to exit with the given mode; Cancel only dismisses.
 */
package chat.meme.inke.pk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.pk.proto.ExitPKPrams;
import chat.meme.inke.pk2.presenter.NewPkPresenter;

import com.chika.live.R;

public class PKUtils {
    public interface Callback {
        void onPositiveClick();
    }

    /**
     * Returns null when activity is null, and otherwise the dialog already shown.
     */
    public static AlertDialog showExitPkDialog(final FragmentActivity activity, final int mode, int timesRequest, final Callback callback) {
        if (activity == null) {
            return null;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // -1 is DialogInterface.BUTTON_POSITIVE. The caller's callback runs before the
                // exit request, and a null callback is skipped.
                if (which == -1) {
                    if (callback != null) {
                        callback.onPositiveClick();
                    }
                    ExitPKPrams param = new ExitPKPrams();
                    param.mode = mode;
                    // The presenter is bound to the activity's lifecycle and gets a fresh
                    // ExitPKPrams that carries only mode.
                    new NewPkPresenter(activity.getLifecycle()).doExitPk(param);
                }
            }
        };
        // The default message is pk_cut1. Status 3 with timesRequest of 2 or more switches to
        // pk_cut4, and status 6 with a stored result switches to the ended note. For example,
        // status 3 with timesRequest 1 keeps pk_cut1, and status 6 with no result also keeps it.
        String msg = activity.getResources().getString(R.string.pk_cut1);
        if (NewPKManager.getInstance().getStatus() == 3 && timesRequest >= 2) {
            msg = activity.getResources().getString(R.string.pk_cut4);
        }
        if (NewPKManager.getInstance().getStatus() == 6 && NewPKManager.getInstance().getCurrentResult() != null) {
            msg = activity.getResources().getString(R.string.live_pkcall_pk_ended_note);
        }
        return new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage(msg).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).show();
    }
}
