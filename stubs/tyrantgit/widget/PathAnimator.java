// Stand-in for HeartLayout (tyrantgit.widget, not served): floats a view up from the bottom of its
// parent along a random curve, fading it out. Written from the app's callers.
package tyrantgit.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

public class PathAnimator extends AbstractPathAnimator {
    private final Random random = new Random();
    private final int startDelay;

    /** startDelay: milliseconds before each started view begins to move. */
    public PathAnimator(Config config, int startDelay) {
        super(config);
        this.startDelay = startDelay;
    }

    private int randomSpread(int range) {
        return range <= 0 ? 0 : random.nextInt(2 * range + 1) - range;
    }

    @Override
    public void start(final View child, final ViewGroup parent) {
        parent.addView(child, new ViewGroup.LayoutParams(config.heartWidth, config.heartHeight));
        float startX = config.initX;
        float startY = parent.getHeight() - config.initY;
        float rise = config.animLength + (config.animLengthRand > 0 ? random.nextInt(config.animLengthRand + 1) : 0);
        float factor = Math.max(1, config.bezierFactor);
        float endX = startX + randomSpread(config.xRand);
        float endY = startY - rise;
        Path path = new Path();
        path.moveTo(startX, startY);
        path.cubicTo(startX + randomSpread(config.xPointFactor), startY - rise / factor,
                endX + randomSpread(config.xPointFactor), startY - rise * (factor - 1) / factor,
                endX, endY);
        final PathMeasure measure = new PathMeasure(path, false);
        final float length = measure.getLength();
        final float[] point = new float[2];
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(config.animDuration);
        animator.setStartDelay(startDelay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                measure.getPosTan(length * fraction, point, null);
                child.setTranslationX(point[0] - child.getWidth() / 2f);
                child.setTranslationY(point[1] - child.getHeight() / 2f);
                float scale = Math.min(1f, 0.2f + fraction * 4f);
                child.setScaleX(scale);
                child.setScaleY(scale);
                child.setAlpha(1f - fraction);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(child);
                    }
                });
            }
        });
        animator.start();
    }
}
