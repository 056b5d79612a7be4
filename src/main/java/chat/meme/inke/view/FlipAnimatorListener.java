/*
 * Rotates a view about its Y axis to each float the ValueAnimator produces. While flipping is on,
 * it holds the view at 360 degrees instead of letting a restart of the range swing it back from
 * above 300 to below 200.
 */
package chat.meme.inke.view;

import android.animation.ValueAnimator;
import android.view.View;

public class FlipAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private boolean mFlipping = false;
    private float mLastAngle = 0.0f;
    private View mTarget;

    public FlipAnimatorListener(View target) {
        this.mTarget = target;
    }

    public void setFlipping(boolean isFlipping) {
        this.mFlipping = isFlipping;
        // Resetting mLastAngle lets each flip start its guard afresh.
        this.mLastAngle = 0.0f;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator animation) {
        boolean correctAngle = true;
        if (this.mFlipping) {
            // Example: a frame at 340 followed by one at 190 sets the rotation to 360. mLastAngle
            // stays at 340, so every later value under 200 is also held at 360.
            if (((double) this.mLastAngle) > 300.0d && ((Float) animation.getAnimatedValue()).floatValue() < 200.0f) {
                correctAngle = false;
                this.mTarget.setRotationY(360.0f);
            } else {
                this.mLastAngle = ((Float) animation.getAnimatedValue()).floatValue();
            }
        }
        if (correctAngle) {
            this.mTarget.setRotationY(((Float) animation.getAnimatedValue()).floatValue());
        }
    }
}
