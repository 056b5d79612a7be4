/*
 * Builds an AlertDialog that lists the given items and shows it right away. Tapping an item passes
 * its index to the click listener as `which`. A cancel listener set earlier through the chained
 * setter is attached to the dialog.
 */
package chat.meme.inke.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a plain list of choices; the listener gets the index picked.
 */
public class MeMeSelectDialogBuilder {
    private final Context context;
    private DialogInterface.OnCancelListener onCancelListener;

    public MeMeSelectDialogBuilder(Context context) {
        this.context = context;
    }

    public MeMeSelectDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    /**
     * Returns the dialog already showing, so the caller can dismiss it later.
     */
    public AlertDialog showListDialog(CharSequence[] items, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(items, listener)
                .setOnCancelListener(onCancelListener)
                .create();
        dialog.show();
        return dialog;
    }
}
