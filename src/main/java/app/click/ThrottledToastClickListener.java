/*
 * Passes a click to the wrapped listener at most once every 3000 ms and shows a short toast for
 * each click rejected inside that window; the timer lives only in this instance.
 */
package app.click;

import android.view.View;
import android.widget.Toast;

import chat.meme.inke.StreamingApplication;

import com.chika.live.R;

import toast.ToastUtils;

public class ThrottledToastClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    private long intervalMillis = 3000;

    private View.OnClickListener listener;

    public ThrottledToastClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime >= intervalMillis) {
            listener.onClick(v);
            // The stamp is taken after the delegate returns, so the 3000 ms count from the end of
            // its work; e.g. a handler finishing at 1000 blocks clicks until 4000.
            lastClickTime = System.currentTimeMillis();
        } else {
            ToastUtils.makeText(StreamingApplication.getInstance2(),
                    StreamingApplication.getInstance2().getString(R.string.game_operate_too_frequently),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
