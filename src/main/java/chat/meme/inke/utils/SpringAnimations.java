/*
 * Factory helpers wrap androidx SpringAnimation for View properties such as translation, scale,
 * alpha and rotation. Each helper goes through createSpringWith and then sets a start value, which
 * for slides comes from the view's size times the SlideDirection sign. The animations are only
 * created; callers start them, for example with startAll, and can stop running ones with
 * cancelAll.
 */
package chat.meme.inke.utils;

import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;

public class SpringAnimations {

    /**
     * value is the sign applied to the view's size to get the start offset: -1 starts left of or
     * above the rest position, 1 right of or below it, and 0 at it. For example, a 300-px-wide
     * view sliding RIGHT_TO_LEFT starts at 300.
     */
    public enum SlideDirection {
        LEFT_TO_RIGHT(-1),
        TOP_TO_BOTTOM(-1),

        FROM_ORIGIN(0),

        RIGHT_TO_LEFT(1),
        BOTTOM_TO_TOP(1),
        ;


        private int value;

        SlideDirection(int i) {
            this.value = i;
        }

        public int getValue() {
            return value;
        }
    }

    //region animation

    public static DynamicAnimation createSpring(@NonNull View v, float position, float dumpingRatio, float stiffness, float initialPosition) {
        DynamicAnimation anim = createSpringWith(v, DynamicAnimation.ALPHA, position, dumpingRatio, stiffness);
        anim.setStartValue(initialPosition);
        return anim;
    }

    public static SpringAnimation createSpringWith(@NonNull View v, FloatPropertyCompat property, float position, float dumpingRatio, float stiffness) {
        SpringAnimation anim = new SpringAnimation(v, property, stiffness);
        anim.getSpring().setDampingRatio(position);
        anim.getSpring().setStiffness(dumpingRatio);
        return anim;
    }

    public static DynamicAnimation createHorizontalSlide(@NonNull View v, SlideDirection direction, float dumpingRatio, int stiffness) {
        DynamicAnimation horizontalSlide = createSpringWith(v, DynamicAnimation.TRANSLATION_X, 1f, dumpingRatio, stiffness);
        // The offset is read from the current width, so a view not yet laid out (width 0) starts
        // at 0 and does not slide. For example, LEFT_TO_RIGHT on a 300-px view starts at -300.
        horizontalSlide.setStartValue(v.getWidth() * direction.getValue());
        return horizontalSlide;
    }

    public static DynamicAnimation createHorizontalSlideFraction(@NonNull View v, SlideDirection direction, @FloatRange(from = 0, to = 1) float fraction, float position, float dumpingRatio, int stiffness) {
        DynamicAnimation horizontalSlide = createSpringWith(v, DynamicAnimation.TRANSLATION_X, position, dumpingRatio, stiffness);
        // fraction scales the full-width offset, e.g. a 400-px view, RIGHT_TO_LEFT and fraction
        // 0.25 start at 100.
        horizontalSlide.setStartValue(v.getWidth() * direction.getValue() * fraction);
        return horizontalSlide;
    }

    public static DynamicAnimation createVerticalSpring(@NonNull View v, float position, float dumpingRatio, float stiffness, float initialPosition) {
        DynamicAnimation verticalSlide = createSpringWith(v, DynamicAnimation.ROTATION, position, dumpingRatio, stiffness);
        verticalSlide.setStartValue(initialPosition);
        return verticalSlide;
    }

    public static DynamicAnimation createVerticalSlide(@NonNull View v, SlideDirection direction, float dumpingRatio, int stiffness) {
        DynamicAnimation verticalSlide = createSpringWith(v, DynamicAnimation.TRANSLATION_Y, 1f, dumpingRatio, stiffness);
        // Same as createHorizontalSlide but uses the view's height, e.g. BOTTOM_TO_TOP on a
        // 200-px-tall view starts at 200.
        verticalSlide.setStartValue(v.getHeight() * direction.getValue());
        return verticalSlide;
    }

    public static DynamicAnimation[] createScaleAnimations(@NonNull View v, float position, float dumpingRatio, float stiffness, float initialPosition) {
        // Two independent animations share the same spring settings and start value. Both must be
        // started, for example through startAll, to scale evenly.
        DynamicAnimation sx = createSpringWith(v, DynamicAnimation.SCALE_X, position, dumpingRatio, stiffness);
        sx.setStartValue(initialPosition);

        DynamicAnimation sy = createSpringWith(v, DynamicAnimation.SCALE_Y, position, dumpingRatio, stiffness);
        sy.setStartValue(initialPosition);

        return new DynamicAnimation[]{sx, sy};
    }

    public static <K> SpringAnimation createSpringForObject(K object, FloatPropertyCompat<K> property, float stiffness, float dumpingRatio, float initialPosition) {
        SpringAnimation anim = new SpringAnimation(object, property, initialPosition);
        anim.getSpring().setDampingRatio(stiffness).setStiffness(dumpingRatio);
        return anim;
    }

    public static void cancelAll(SpringAnimation... anims) {
        // Skips null and idle animations. Any exception during cancel is printed and swallowed, so
        // the remaining animations in the array may not be cancelled.
        try {
            if (anims != null && anims.length > 0) {
                for (DynamicAnimation a : anims) {
                    if (a != null && a.isRunning())
                        a.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startAll(DynamicAnimation... anims) {
        // Null entries are skipped. DynamicAnimation.start must be called on the main thread.
        if (anims != null && anims.length > 0) {
            for (DynamicAnimation a : anims) {
                if (a != null)
                    a.start();
            }
        }
    }

    //endregion
}
