/*
 * Snaps lyric rows one at a time like PagerSnapHelper, but with its own snap scroller, whose speed
 * scales with screen density and whose linear scroll time is capped at 500 ms. The RecyclerView is
 * kept on attach because the scroller needs its context and layout manager.
 */
package chat.meme.inke.party.karaoke.lrc;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class LrcSnapHelper extends PagerSnapHelper {

    private RecyclerView recyclerView;

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        // Stored after super so createSnapScroller, which runs later, can reach the view's context
        // and layout manager.
        this.recyclerView = recyclerView;
    }

    @Override
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            // Returning null tells the base helper that no smooth snap is possible with this
            // layout manager.
            return null;
        }

        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
                int[] snapDistances = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                // The duration follows the longer axis; zero means the target is already in place,
                // so the action is left unchanged.
                final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 速度和 dpi 值有关系
                return 500f / displayMetrics.densityDpi;
            }

            // With the speed above, 480 dpi gives about 1.04 ms per pixel, so 600 px would take
            // 625 ms and is cut to 500; calculateTimeForDeceleration builds on this value, so the
            // snap can still run longer.
            @Override
            protected int calculateTimeForScrolling(int dx) {
                // 屏幕滚动持续时常最大500ms
                return Math.min(500, super.calculateTimeForScrolling(dx));
            }
        };
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
    }
}
