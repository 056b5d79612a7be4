/*
 * Builds its layout in code: a vertical, centred panel on a translucent dark background. The panel
 * holds a spinner and a text line that stays hidden until a non-empty message is set. setProgress
 * reuses that same text line for a percentage, so a message and a progress value replace each
 * other.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small progress dialog: a spinner with an optional message under it. The flag given at
 * creation says whether back and outside touches may cancel it.
 */
public class LoadingDialog2 extends Dialog {
    private final TextView messageView;

    public LoadingDialog2(Context context, boolean cancelable) {
        super(context);
        // The title feature has to be requested before setContentView; Android throws if content
        // is already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels; at density 2.0, for example, the padding is 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        // ARGB colour: black with alpha 0xCC, about 80% opaque.
        root.setBackgroundColor(0xCC000000);
        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background lets only the dark panel show, not the theme's
            // dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public static LoadingDialog2 create(Context context, boolean cancelable) {
        return new LoadingDialog2(context, cancelable);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // A null or empty message hides the line again, leaving the spinner alone.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setProgress(int percent) {
        // The value is shown as given; 42, for example, becomes "42%".
        setMessage(percent + "%");
    }
}
