/*
 * Plays a particle animation for combo gifts. enqueueCombo queues items, and a posted task takes
 * them one at a time, skips items that are not combos, builds paths for the item's drawable and
 * restarts a shared timer. While the timer runs, dispatchDraw moves a copy of the drawable along
 * every path by the timer's progress, fades it over the last 30% and asks for another frame. When
 * the timer stops or there are no paths, stopAndNext clears the paths, hides the view and posts
 * the task again if items remain.
 */
package chat.meme.inke.view.comboanim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.utils.AnimationTimer;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class ComboAnimView extends FrameLayout {
    private AnimationTimer animator;
    /**
     * Paths for the item now playing. Every entry built in one buildPaths call shares the same
     * drawable from that item.
     */
    private List<PathSegment> segments = new LinkedList<>();
    /**
     * Items waiting to play. The task removes the head when it starts that item.
     */
    private List<IGiftItem> queue = new LinkedList<>();

    private Runnable nextComboTask = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending run of this task, so a double post cannot start two items
            // back to back.
            removeCallbacks(this);
            if (!queue.isEmpty()) {
                IGiftItem payload = queue.remove(0);
                if (!payload.isCombo()) {
                    // An item that is not a combo is discarded. The task reposts itself only when
                    // more items wait; otherwise nothing is shown.
                    if (!queue.isEmpty()) post(this);
                    return;
                }

                setVisibility(VISIBLE);
                buildPaths(payload);
                // Effect 1 eases in and out, and any other value uses the timer's default
                // interpolation. Effect 2 lasts 3000 ms and every other value lasts 2000 ms.
                animator.setInterpolator(payload.getComboSurpriseEffect() == 1 ? new AccelerateDecelerateInterpolator() : null);
                animator.setDuration(payload.getComboSurpriseEffect() == 2 ? 3000L : 2000L);
                animator.restart();

                // Starts the frame loop that dispatchDraw keeps alive while the timer runs.
                postInvalidate();
            }
        }
    };

    public ComboAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator = new AnimationTimer();
    }

    /**
     * Rebuilds segments for one item. It leaves segments empty when the item is not a combo or the
     * view has no size yet, and the next dispatchDraw then calls stopAndNext.
     */
    private void buildPaths(IGiftItem payload) {
        for (PathSegment segment : segments) {
            final Drawable drawable = segment.drawable;
            if (drawable == null) {
                continue;
            }
            // Restores full opacity, because the fade in dispatchDraw leaves the drawable partly
            // transparent.
            drawable.setAlpha(255);
        }

        segments.clear();

        if (!payload.isCombo()) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        if (width <= 0 || height <= 0) {
            return;
        }

        Drawable drawable = payload.getMsgDrawable();
        if (payload.getComboSurpriseEffect() == 2) {
            Random random = new Random();
            int count = 30;
            // Picks the particle count from the clock: millis % 40 gives 0..39, and any value
            // below 30 is raised to 30, so 30 to 39 paths are made.
            int base = (int) (System.currentTimeMillis() % 40);
            if (base < count) {
                base = count;
            }
            count = base;
            for (int i = 0; i < count; i++) {
                int startX;
                int startY;
                int toX;
                int toY;

                int p1x = 0;
                int p1y = 0;
                int p2x = 0;
                int p2y = 0;
                Path path = new Path();

                // Start x falls between width/30 and just past the right edge. Start y sits above
                // the top edge by up to height/7.
                startX = Math.abs(random.nextInt()) % width + width / 30;
                startY = -(Math.abs(random.nextInt()) % (height / 7));
                path.moveTo(startX, startY);

                // 终点坐标
                toX = startX + random.nextInt() % (width / 5);
                // The end lands near 60% of the height, give or take up to a quarter of the
                // height. nextInt() % n can be negative, so the x drift goes either way by less
                // than width/5.
                toY = height * 3 / 5 + random.nextInt() % (height / 4);

                // 计算贝塞尔曲线的控制点坐标
                int segment = Math.abs(random.nextInt()) % 4;
                // The divisor is 2 or 3, because 0 and 1 are raised to 2. Example with startY -50,
                // toY 600 and divisor 2: p1y is 275 and p2y is 600.
                if (segment < 2) segment = 2;
                p1y = startY + (toY - startY) / segment;
                p1x = startX + random.nextInt() % (width / 5);

                p2y = p1y + (toY - startY) / segment;
                p2x = p1x + random.nextInt() % (width / 5);

                // 生成贝塞尔曲线
                path.cubicTo(p1x, p1y,
                        p2x, p2y,
                        toX, toY);

                segments.add(new PathSegment(drawable, path));
            }
        } else {
            /**
             * 圆形
             */
            int rou = 26;
            // Circle mode draws 26 straight rays from a point half a radius below the centre. Each
            // ray is r·(1+sinθ) long: r at θ=0, 2r pointing down and zero pointing up. Example:
            // width 1000 gives r 350, so ray 0 ends 350 px right of the centre.
            int r = width * 35 / 100;

            int cx = width / 2;
            int cy = height * 70 / 200;

            for (int i = 0; i < rou; i++) {
                Path path = new Path();
                path.moveTo(cx, cy + r / 2);
                double theta = Math.toRadians(360.0F * i / rou);
                double radius = r * (Math.sin(theta) + 1);
                int endX = (int) (radius * Math.cos(theta));
                int endY = (int) (radius * Math.sin(theta));
                path.lineTo(cx + endX, cy + endY);
                segments.add(new PathSegment(drawable, path));
            }
        }
    }

    /**
     * Ends the current item and chains to the next one. Unlike cancelCombo, it keeps the queue.
     */
    private void stopAndNext() {
        for (PathSegment segment : segments) {
            final Drawable drawable = segment.drawable;
            if (drawable == null) {
                continue;
            }
            drawable.setAlpha(255);
        }
        segments.clear();
        animator.complete();
        setVisibility(GONE);
        if (!queue.isEmpty()) {
            post(nextComboTask);
        }
    }

    /**
     * Stops at once and drops every queued item, so nothing plays afterwards.
     */
    public void cancelCombo() {
        for (PathSegment segment : segments) {
            final Drawable drawable = segment.drawable;
            if (drawable == null) {
                continue;
            }
            drawable.setAlpha(255);
        }
        segments.clear();
        animator.complete();
        setVisibility(GONE);
        queue.clear();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // A stopped timer or an empty segment list ends the item here. This is the only way an
        // item finishes, because the loop below keeps asking for frames.
        if (!animator.isRunning()) {
            stopAndNext();
            return;
        }

        if (segments.isEmpty()) {
            stopAndNext();
            return;
        }

        int width = getWidth();

        float[] tan = new float[2];

        for (PathSegment segment : segments) {
            if (segment.drawable == null) {
                continue;
            }
            float progress = animator.getProgress();
            float length = segment.pathMeasure.getLength();

            // 获取 length 处的坐标点
            if (segment.pathMeasure.getPosTan(length * progress, tan, null)) {
                // Each particle is drawn as a square with side 2·width/15, centred on its point on
                // the path.
                int half = width / 15;
                int centerX = (int) tan[0];
                int centerY = (int) tan[1];

                if (progress > 0.7f) {
                    // Fades linearly over the last 30%: alpha = 255·(10/3 − p/0.3) gives 255 at
                    // p=0.7, about 127 at 0.85 and 0 at 1.0.
                    segment.drawable.setAlpha((int) (255 * ((-progress / 0.3f + 10.0f / 3.0f))));
                } else {
                    segment.drawable.setAlpha(255);
                }

                segment.drawable.setBounds(centerX - half, centerY - half, centerX + half, centerY + half);
                segment.drawable.draw(canvas);
            }
        }

        // Requests the next frame. The checks above end the loop once the timer stops.
        postInvalidate();
    }

    /**
     * Starts playback only when the queue was empty and nothing is playing. An item added during
     * playback waits until stopAndNext posts the task.
     */
    public void enqueueCombo(IGiftItem pkt) {
        boolean wasEmpty = queue.isEmpty();
        queue.add(pkt);
        if (wasEmpty) {
            if (!animator.isRunning()) {
                if (getVisibility() != VISIBLE) {
                    setVisibility(VISIBLE);
                }
                post(nextComboTask);
            }
        }
    }

    private static class PathSegment {
        final PathMeasure pathMeasure;
        final Drawable drawable;

        PathSegment(Drawable drawable, Path path) {
            this.drawable = drawable;
            // forceClosed is false, so the measured length is the open path's length, which
            // progress scales.
            this.pathMeasure = new PathMeasure(path, false);
        }
    }
}
