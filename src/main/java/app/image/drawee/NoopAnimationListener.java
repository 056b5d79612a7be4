/*
 * AnimationListener for Fresco animated drawables whose every callback is empty, for callers that
 * must supply a listener but ignore start, stop, reset, repeat and per-frame events. Each method
 * returns at once without touching the drawable.
 */
package app.image.drawee;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;

public class NoopAnimationListener implements AnimationListener {
    @Override
    public void onAnimationStart(AnimatedDrawable2 animatedDrawable2) {
    }

    @Override
    public void onAnimationStop(AnimatedDrawable2 animatedDrawable2) {
    }

    @Override
    public void onAnimationReset(AnimatedDrawable2 animatedDrawable2) {
    }

    @Override
    public void onAnimationRepeat(AnimatedDrawable2 animatedDrawable2) {
    }

    @Override
    public void onAnimationFrame(AnimatedDrawable2 animatedDrawable2, int i) {
    }
}
