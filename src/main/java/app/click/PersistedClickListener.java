/*
 * Lets a wrapped click listener run only when enough time has passed since the last accepted
 * click. The time is measured from a timestamp read from and written to PreferenceStore2 under a
 * caller-given key, not from state in the instance. Rejected clicks show a too-frequent toast
 * instead.
 */
package app.click;

import android.view.View;
import android.widget.Toast;

import chat.meme.inke.StreamingApplication;

import com.chika.live.R;

import app.util2.PreferenceStore2;
import toast.ToastUtils;

public class PersistedClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    private long intervalMillis;

    private View.OnClickListener listener;

    private String storageKey;

    public PersistedClickListener(View.OnClickListener listener, String storageKey, long intervalMillis) {
        this.listener = listener;
        this.intervalMillis = intervalMillis;
        this.storageKey = storageKey;
    }

    @Override
    public void onClick(View v) {
        // With nothing stored, the default 0 lets the first click through; e.g. with interval 5000
        // and stored 10000, a click at 13000 shows the toast and one at 15000 runs.
        long lastClickTime = PreferenceStore2.getInstance().getLong(storageKey, 0L);
        if (System.currentTimeMillis() - lastClickTime >= intervalMillis) {
            listener.onClick(v);
            // The timestamp is taken after the delegate returns, so a slow handler moves the start
            // of the next window later.
            this.lastClickTime = System.currentTimeMillis();
            PreferenceStore2.getInstance().putLong(storageKey, this.lastClickTime);
        } else {
            ToastUtils.makeText(
                    StreamingApplication.getInstance2(),
                    StreamingApplication.getInstance2().getString(R.string.Operate_too_frequently),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
