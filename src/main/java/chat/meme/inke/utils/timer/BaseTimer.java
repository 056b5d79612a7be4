/*
 * Counts down on the thread whose Looper the Handler is bound to, which is the thread that
 * constructs the timer, and calls onTick2 at a fixed interval and onFinish2 once the end time
 * passes. start and resume fix an absolute endTime on the elapsed-realtime clock and post one
 * message. Each handled message then computes the time left, ticks and re-posts itself until it
 * finishes or is cancelled. pause stores the remaining millis in pausedTime so that resume can
 * rebuild endTime from it. All entry points and the handler lock the same monitor.
 */
package chat.meme.inke.utils.timer;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class BaseTimer {
    /**
     * Elapsed realtime in millis when the countdown should stop.
     */
    private long endTime;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long interval;

    /**
     * Full length as given to the constructor; start always counts from it, and a value of zero or
     * less makes start and resume finish at once.
     */
    private final long duration;

    /**
     * Remaining millis to resume from: the full duration at construction, the clamped remainder
     * after pause, and 0 after finish, so a resume after finishing ends almost immediately.
     */
    private long pausedTime;


    public enum TimerState {INITIAL, STARTED, PAUSED, FINISHED}

    /**
     * cancel does not change this, so a cancelled running timer still reports STARTED.
     */
    private TimerState state;

    /**
     * Lets a message already being dispatched drop out even after cancel removed the queued ones.
     */
    private boolean cancelled = false;

    private boolean finished = false;

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick2(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish2();

    public BaseTimer(long millisInFuture, long countDownInterval) {
        duration = millisInFuture;
        pausedTime = millisInFuture;
        interval = countDownInterval;
        state = TimerState.INITIAL;
    }

    /**
     * Zeroes pausedTime and marks the timer finished before onFinish2 runs, so the callback sees
     * the final state.
     */
    private void finish() {
        pausedTime = 0;
        finished = true;
        state = TimerState.FINISHED;
        onFinish2();
    }

    /**
     * Removing queued messages stops future ticks, and the flag stops one already in
     * handleMessage; finished and state are left as they were.
     */
    public final synchronized void cancel() {
        this.cancelled = true;
        handler.removeMessages(MSG);

    }

    /**
     * Example: endTime 10000 and now 5800 give pausedTime 4200; an overdue timer is clamped to 0
     * rather than stored as negative.
     */
    public final synchronized void pause() {
        cancel();
        pausedTime = this.endTime - SystemClock.elapsedRealtime();
        if (pausedTime < 0) {
            pausedTime = 0;
        }
        this.state = TimerState.PAUSED;
    }


    /**
     * Clearing queued messages before posting prevents two parallel tick chains; the first tick
     * runs without delay.
     */
    public final synchronized void resume() {
        cancelled = false;
        finished = false;
        if (duration <= 0) {
            finish();
            return;
        }
        this.endTime = SystemClock.elapsedRealtime() + pausedTime;
        handler.removeMessages(MSG);
        handler.sendMessage(handler.obtainMessage(MSG));
        state = TimerState.STARTED;
    }

    /**
     * Start the countdown.
     */
    public final synchronized BaseTimer start() {
        // Same as resume but counts from the full duration; returns this so the call can be
        // chained after construction.
        cancelled = false;
        finished = false;
        if (duration <= 0) {
            finish();
            return this;
        }
        this.endTime = SystemClock.elapsedRealtime() + duration;
        handler.removeMessages(MSG);
        handler.sendMessage(handler.obtainMessage(MSG));
        state = TimerState.STARTED;
        return this;
    }

    /**
     * 取出剩余的运行时长
     */
    public long getRemainingTime() {
        // Not clamped, so it goes negative after the end. While paused it keeps falling because
        // pause does not move endTime; getPausedTime holds the paused remainder.
        return this.endTime - SystemClock.elapsedRealtime();
    }


    public long getPausedTime() {
        return pausedTime;
    }

    public TimerState getState() {
        return state;
    }

    public boolean isFinished() {
        return finished;
    }

    private static final int MSG = 1;

    // handles counting down
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Locks the same monitor as the synchronized methods, so cancel or pause cannot
            // interleave with a tick.
            synchronized (BaseTimer.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = endTime - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    finish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick2(millisLeft);

                    // take into account user's onTick taking time to execute
                    long tickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay = 0;
                    // Near the end the wait is only the time left minus the tick's cost: with
                    // interval 1000, 400 left and a 50 ms tick, the delay is 350, so the next
                    // message finishes the timer.
                    if (millisLeft < interval) {
                        long remaining = millisLeft - tickDuration;
                        if (remaining >= 0) {
                            delay = remaining;
                        }
                    } else {
                        // Example: interval 1000 and a 2300 ms tick give -1300, which becomes 700
                        // after two additions, so the schedule stays aligned to interval
                        // boundaries.
                        long next = interval - tickDuration;
                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (next < 0) {
                            next += interval;
                        }
                        delay = next;
                    }
                    sendMessageDelayed(obtainMessage(BaseTimer.MSG), delay);
                }
            }
        }
    };

}
