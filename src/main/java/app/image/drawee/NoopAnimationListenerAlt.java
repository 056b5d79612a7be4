/*
 * Fresco AnimationListener with all five callbacks left empty, so start, stop, reset, repeat and
 * frame notifications are accepted and dropped, just as in NoopAnimationListener. It holds no
 * state, so one instance can serve several drawables.
 */
package app.image.drawee;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;

public class NoopAnimationListenerAlt implements AnimationListener {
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
