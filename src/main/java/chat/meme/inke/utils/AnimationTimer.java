/*
 * Times a fixed-length animation against the wall clock: restart() stamps a start, getProgress()
 * turns elapsed time into a 0..1 fraction, reshaped by the interpolator when one is set, and
 * isRunning() reports whether the duration has not yet passed. Before the first restart() the
 * start time is 0, so the timer reads as finished.
 */
package chat.meme.inke.utils;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

public class AnimationTimer {

    protected Interpolator interpolator;
    protected long startTime;
    protected long duration;


    public AnimationTimer() {
        this(300);
    }

    public float getProgress() {
        // Integer math keeps hundredths: 150 ms of 300 gives 15000 / 300 = 50, then 0.5; the cap
        // at 1 applies before interpolation.
        float progress = ((System.currentTimeMillis() - startTime) * 100) / duration / 100.0f;
        if (progress > 1) {
            return 1;
        }
        TimeInterpolator timeInterpolator = interpolator;
        return timeInterpolator == null ? progress : timeInterpolator.getInterpolation(progress);
    }

    public AnimationTimer(long duration) {
        this.duration = duration;
        this.interpolator = null;
    }

    public AnimationTimer(long duration, Interpolator interpolator) {
        this.interpolator = interpolator;
        this.duration = duration;
    }

    public boolean isRunning() {
        return (System.currentTimeMillis() - startTime) < duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void restart() {
        startTime = System.currentTimeMillis() - 1;
    }

    public void complete() {
        // Backdates past the duration so isRunning() is false and getProgress() returns 1.
        startTime = System.currentTimeMillis() - duration - 10;
    }
}
