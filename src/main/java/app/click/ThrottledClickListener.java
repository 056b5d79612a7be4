/*
 * Drops clicks that come less than 400 ms after the last one passed to the wrapped listener,
 * without any feedback.
 */
package app.click;

import android.view.View;

public class ThrottledClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    private long intervalMillis = 400;

    private View.OnClickListener listener;

    public ThrottledClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // lastClickTime starts at 0, so the first click passes.
        if (System.currentTimeMillis() - lastClickTime >= intervalMillis) {
            listener.onClick(v);
            lastClickTime = System.currentTimeMillis();
        }
    }
}
