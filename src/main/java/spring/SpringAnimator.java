package spring;

import android.animation.ValueAnimator;

import chat.meme.inke.animation.rebound.ReboundListener;

/**
 * Moves a value from start to end like a damped spring (tension pulls it to end, friction slows
 * it), so it overshoots and settles; the listener gets every value and the end of the motion.
 */
public class SpringAnimator {
    private static final double REST_DISTANCE = 0.001;
    private static final double REST_SPEED = 0.001;

    private final double start;
    private final double end;
    private double tension = 40;
    private double friction = 7;
    private ReboundListener listener;
    private ValueAnimator ticker;
    private double position;
    private double velocity;
    private long lastFrameTime;

    private SpringAnimator(double start, double end) {
        this.start = start;
        this.end = end;
    }

    public static SpringAnimator create(float start, float end) {
        return new SpringAnimator(start, end);
    }

    public static SpringAnimator create(float start, float end, double tension, double friction) {
        return new SpringAnimator(start, end).setSpring(tension, friction);
    }

    public SpringAnimator setSpring(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
        return this;
    }

    public SpringAnimator setSpringConfig(double tension, double friction) {
        return setSpring(tension, friction);
    }

    public SpringAnimator setListener(ReboundListener listener) {
        this.listener = listener;
        return this;
    }

    public SpringAnimator addListener(ReboundListener listener) {
        return setListener(listener);
    }

    /** Starts the motion from start; the values are computed frame by frame on this thread. */
    public SpringAnimator start() {
        cancel();
        position = start;
        velocity = 0;
        lastFrameTime = 0;
        ticker = ValueAnimator.ofFloat(0f, 1f);
        ticker.setDuration(Long.MAX_VALUE / 4);
        ticker.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                step(animation.getCurrentPlayTime());
            }
        });
        ticker.start();
        return this;
    }

    private void step(long playTime) {
        double dt = Math.min(Math.max(playTime - lastFrameTime, 0), 64) / 1000.0;
        lastFrameTime = playTime;
        // Small fixed steps keep the integration stable for stiff springs.
        for (double left = dt; left > 0; left -= 0.001) {
            double h = Math.min(0.001, left);
            double acceleration = tension * (end - position) - friction * velocity;
            velocity += acceleration * h;
            position += velocity * h;
        }
        boolean atRest = Math.abs(end - position) < REST_DISTANCE && Math.abs(velocity) < REST_SPEED;
        if (atRest) {
            position = end;
        }
        if (listener != null) {
            listener.onReboundUpdate(position);
        }
        if (atRest) {
            stopTicker();
            if (listener != null) {
                listener.onReboundEnd();
            }
        }
    }

    private void stopTicker() {
        if (ticker != null) {
            ticker.removeAllUpdateListeners();
            ticker.cancel();
            ticker = null;
        }
    }

    /** Stops the motion where it is, without an end event. */
    public void cancel() {
        stopTicker();
    }

    public void stop() {
        cancel();
    }
}
