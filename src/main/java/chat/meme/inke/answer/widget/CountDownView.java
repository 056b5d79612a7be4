/*
 * Counts whole seconds down on the view's own message queue. setLoadingTime sets and shows the
 * value, startCountDown posts a tick every 1000 ms, and each tick decrements and redraws until 0
 * fires the listener once. The running flag and removeCallbacks both stop a tick that is already
 * posted.
 */
package chat.meme.inke.answer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Seconds left to answer a quiz question: shows the loading time and counts it down once a second
 * after startCountDown; reaching 0 tells the finish listener.
 */
public class CountDownView extends AppCompatTextView {

    public interface OnLoadingFinishListener {
        void finish();
    }

    private int loadingTime;
    private boolean running;
    private OnLoadingFinishListener onLoadingFinishListener;

    /**
     * Starting from 3, the ticks show 2, 1 and 0, and the third tick, about 3 s after the start,
     * calls the listener.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // When started at 0, the first tick skips the decrement and fires the listener after
            // one second.
            if (loadingTime > 0) {
                loadingTime--;
                setText(String.valueOf(loadingTime));
            }
            if (loadingTime <= 0) {
                running = false;
                if (onLoadingFinishListener != null) {
                    onLoadingFinishListener.finish();
                }
            } else {
                postDelayed(this, 1000);
            }
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setOnLoadingFinishListener(OnLoadingFinishListener listener) {
        this.onLoadingFinishListener = listener;
    }

    /** Seconds to count down from. */
    public void setLoadingTime(int seconds) {
        // Negative values are clamped to 0.
        this.loadingTime = Math.max(0, seconds);
        setText(String.valueOf(loadingTime));
    }

    public void startCountDown() {
        // Stopping first keeps a restart from leaving two chains of ticks running.
        stopCountDown();
        running = true;
        postDelayed(tick, 1000);
    }

    public void stopCountDown() {
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending tick, so a detached view never calls the listener.
        stopCountDown();
        super.onDetachedFromWindow();
    }
}
