package chat.meme.inke.utils;

import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;

public class SpringAnimations {

    /**
     * The value is the sign of the start offset: -1 starts before the origin (left or above), 1
     * after it, and 0 at it.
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
        DynamicAnimation anim = createSpringWith(v, DynamicAnimation.x, position, dumpingRatio, stiffness);
        anim.l(initialPosition);
        return anim;
    }

    public static SpringAnimation createSpringWith(@NonNull View v, FloatPropertyCompat property, float position, float dumpingRatio, float stiffness) {
        SpringAnimation anim = new SpringAnimation(v, property, stiffness);
        anim.s().c(position);
        anim.s().e(dumpingRatio);
        return anim;
    }

    public static DynamicAnimation createHorizontalSlide(@NonNull View v, SlideDirection direction, float dumpingRatio, int stiffness) {
        DynamicAnimation horizontalSlide = createSpringWith(v, DynamicAnimation.m, 1f, dumpingRatio, stiffness);
        // The passed value is the view width times the direction. For example, width 300 with
        // RIGHT_TO_LEFT gives 300, LEFT_TO_RIGHT gives -300, and FROM_ORIGIN gives 0.
        horizontalSlide.l(v.getWidth() * direction.getValue());
        return horizontalSlide;
    }

    public static DynamicAnimation createHorizontalSlideFraction(@NonNull View v, SlideDirection direction, @FloatRange(from = 0, to = 1) float fraction, float position, float dumpingRatio, int stiffness) {
        DynamicAnimation horizontalSlide = createSpringWith(v, DynamicAnimation.m, position, dumpingRatio, stiffness);
        // fraction scales the offset. For example, width 300, RIGHT_TO_LEFT and fraction 0.5 give
        // 150.
        horizontalSlide.l(v.getWidth() * direction.getValue() * fraction);
        return horizontalSlide;
    }

    public static DynamicAnimation createVerticalSpring(@NonNull View v, float position, float dumpingRatio, float stiffness, float initialPosition) {
        DynamicAnimation verticalSlide = createSpringWith(v, DynamicAnimation.r, position, dumpingRatio, stiffness);
        verticalSlide.l(initialPosition);
        return verticalSlide;
    }

    public static DynamicAnimation createVerticalSlide(@NonNull View v, SlideDirection direction, float dumpingRatio, int stiffness) {
        DynamicAnimation verticalSlide = createSpringWith(v, DynamicAnimation.n, 1f, dumpingRatio, stiffness);
        // Uses the view height the same way the horizontal slide uses its width.
        verticalSlide.l(v.getHeight() * direction.getValue());
        return verticalSlide;
    }

    public static DynamicAnimation[] createScaleAnimations(@NonNull View v, float position, float dumpingRatio, float stiffness, float initialPosition) {
        DynamicAnimation sx = createSpringWith(v, DynamicAnimation.p, position, dumpingRatio, stiffness);
        sx.l(initialPosition);

        DynamicAnimation sy = createSpringWith(v, DynamicAnimation.q, position, dumpingRatio, stiffness);
        sy.l(initialPosition);

        // Both axes share the same parameters. Order is x, then y.
        return new DynamicAnimation[]{sx, sy};
    }

    /**
     * Unlike the other helpers, stiffness comes before dumpingRatio here.
     */
    public static <K> SpringAnimation createSpringForObject(K object, FloatPropertyCompat<K> property, float stiffness, float dumpingRatio, float initialPosition) {
        SpringAnimation anim = new SpringAnimation(object, property, initialPosition);
        anim.s().c(stiffness).e(dumpingRatio);
        return anim;
    }

    public static void cancelAll(SpringAnimation... anims) {
        try {
            // Null arrays and null elements are skipped. An exception stops the loop and is only
            // printed, so later animations are left as they are.
            if (anims != null && anims.length > 0) {
                for (DynamicAnimation a : anims) {
                    if (a != null && a.g())
                        a.c();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startAll(DynamicAnimation... anims) {
        // Null entries are skipped. Exceptions are not caught and reach the caller.
        if (anims != null && anims.length > 0) {
            for (DynamicAnimation a : anims) {
                if (a != null)
                    a.n();
            }
        }
    }

    //endregion
}
