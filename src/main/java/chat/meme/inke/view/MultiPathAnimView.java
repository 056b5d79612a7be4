/*
 * Frame layout that paints moving items along paths on top of its children. Each PathAnimation
 * pairs a Path with a Drawer and a ValueAnimator over the path length. dispatchDraw starts each
 * animation on its first draw, asks PathMeasure for the point at the animated distance, and hands
 * that point and the progress to the Drawer. It keeps requesting frames while any animation runs,
 * and drops null or finished entries on the next draw.
 */
package chat.meme.inke.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;

public class MultiPathAnimView extends FrameLayout {

    /**
     * One moving item: it animates the distance travelled along path from 0 to the full length,
     * over 500 ms with acceleration by default.
     */
    public static class PathAnimation {
        final Drawer drawer;
        final Path path;
        /**
         * Reused buffer for the x and y point of each frame.
         */
        final float[] position = new float[2];
        private final PathMeasure pathMeasure;
        private final ValueAnimator animator;

        /**
         * Marks that this entry has been started once, so a finished animator is not restarted on
         * later draws.
         */
        private boolean started = false;

        public PathAnimation(Drawer drawer, Path path) {
            this.drawer = drawer;
            this.path = path;
            pathMeasure = new PathMeasure(path, false);
            animator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            animator.setDuration(500);
            animator.setInterpolator(new AccelerateInterpolator());
        }

        public void setDuration(long duration) {
            animator.setDuration(duration);
        }

        public void setInterpolator(Interpolator interpolator) {
            animator.setInterpolator(interpolator);
        }
    }

    /**
     * Paints one frame of an item at the given point; progress runs from 0 at the start of the
     * path to 1 at its end.
     */
    public interface Drawer {
        void onDraw(Canvas canvas,
                    float currentX,
                    float currentY,
                    float progress);
    }

    public MultiPathAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private final ArrayList<PathAnimation> pathAnimations = new ArrayList<>();

    public MultiPathAnimView(@NonNull Context context,
                             @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addAnimation(PathAnimation pathAnimation) {
        try {
            pathAnimations.add(pathAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Invalidates so that the next draw starts the new animation.
        postInvalidate();
    }

    public void clearAnimations() {
        try {
            // Does not invalidate, so whatever was last drawn stays on screen until the view
            // redraws.
            pathAnimations.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the entries still in the list, including finished ones that no draw has dropped yet.
     */
    public int getPayloadCount() {
        try {
            return pathAnimations.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the path items appear above them.
        super.dispatchDraw(canvas);
        try {
            Iterator<PathAnimation> iterator = pathAnimations.iterator();
            while (iterator.hasNext()) {
                PathAnimation animation = iterator.next();
                if (animation == null) {
                    iterator.remove();
                    continue;
                }
                if (!animation.started && !animation.animator.isStarted()) {
                    animation.started = true;
                    animation.animator.start();
                }
                if (animation.animator.isStarted()) {
                    // Before the first animation frame the value is the start value 0, which
                    // places the item at the start of the path.
                    Float value = (Float) animation.animator.getAnimatedValue();
                    animation.pathMeasure.getPosTan(value, animation.position, null);
                    // For example, a 200 px path at value 50 gives progress 0.25.
                    float progress = value / animation.pathMeasure.getLength();
                    animation.drawer.onDraw(
                            canvas,
                            animation.position[0],
                            animation.position[1],
                            progress
                    );
                    // Requests another frame while this entry runs; once all entries finish and
                    // are removed, the requests stop.
                    postInvalidateOnAnimation();
                } else {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
