/*
 * Builds its content in code as one padded, centred white text on a dark panel over a transparent
 * window. show does nothing for a finishing activity and otherwise schedules the dialog's own
 * dismissal on the window's decor view. A tap on the text, a touch outside or the two-second timer
 * closes it.
 */
package dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * A short result notice (e.g. the PK start success): the message on a dark panel, closed by a
 * touch or after two seconds.
 */
public class ResultDialog extends BaseDialog {
    private static final long SHOW_MILLIS = 2000;

    private final Activity activity;

    public ResultDialog(Activity activity, String message) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView text = new TextView(activity);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xCC000000);
        text.setText(message);
        setContentView(text);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(true);
        text.setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        // Showing a dialog on a finishing activity can fail because its window is going away, so
        // show returns early.
        if (activity.isFinishing()) {
            return;
        }
        super.show();
        getWindow().getDecorView().postDelayed(() -> {
            // Checked again when the timer fires, since by then the dialog may already be closed
            // or the activity finishing.
            if (isShowing() && !activity.isFinishing()) {
                dismiss();
            }
        }, SHOW_MILLIS);
    }
}
