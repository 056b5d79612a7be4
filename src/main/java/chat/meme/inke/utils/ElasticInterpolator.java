/*
 * Maps animation progress to an elastic curve whose oscillation length is set by the constructor's
 * period.
 */
package chat.meme.inke.utils;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {
    private float period;

    public ElasticInterpolator(float period) {
        this.period = period;
    }

    // Exponentially damped sine wave that overshoots and settles at 1
    public float getInterpolation(float t) {
        double pow = Math.pow(2.0d, (double) (-10.0f * t));
        float f = this.period;
        // At t=0 the phase is -period/4, so sin gives -1 and the output starts at 0.
        return (float) ((Math.sin((((double) (t - (f / 4.0f))) * 6.283185307179586d) / ((double) f)) * pow) + 1.0d);
    }
}
