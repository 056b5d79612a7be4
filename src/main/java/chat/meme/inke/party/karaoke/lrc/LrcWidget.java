/*
 * Shows lyrics as a list that ignores touch and scrolls on its own: LrcAdapter renders the rows, a
 * SparseIntArray shared with the adapter holds the selected line under key 0, and LrcSnapHelper
 * aligns the rows. Callers load lines with setLrcList, then drive playback with selectTimestamp or
 * selectIndex, which record the selection, scroll, and rebind the rows around the viewport so the
 * highlight moves. Row height is applied once the widget has a real height, through a layout
 * listener that removes itself. currentTimestamp caches the last requested lyric time; -1 means
 * unknown, and getLrcTimestamp then derives it from the selected line.
 */
package chat.meme.inke.party.karaoke.lrc;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.lyrics.LrcLine;

public class LrcWidget extends RecyclerView {

    private static final String TAG = LrcWidget.class.getSimpleName();

    private final int dimColor;
    private LrcAdapter adapter;
    private long currentTimestamp;
    private SparseIntArray selection;

    private LinearLayoutManager layoutManager;

    public LrcWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // 不响应手势拖动
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // 不拦截事件
        return false;
    }

    public LrcWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        dimColor = 0x99FFFFFF;
        currentTimestamp = -1;

        setupRecycler();
    }

    private void setupRecycler() {
        this.setEnabled(false);
        layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, State state, final int position) {
                // Uses the same density-based speed and 500 ms cap as LrcSnapHelper's scroller, so
                // programmatic scrolls and snaps move at a similar pace.
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // 速度和 dpi 值有关系
                        return 500f / displayMetrics.densityDpi;
                    }

                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // 屏幕滚动持续时常最大500ms
                        return Math.min(500, super.calculateTimeForScrolling(dx));
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        this.setLayoutManager(layoutManager);

        this.setScrollingTouchSlop(TOUCH_SLOP_PAGING);
        selection = new SparseIntArray();
        // The adapter gets this same array, so writes to key 0 here decide which row it
        // highlights.
        adapter = new LrcAdapter(selection);
        this.setAdapter(adapter);

        new LrcSnapHelper().attachToRecyclerView(this);
    }

    public void applyItemHeight() {
        // Fires on every layout until one yields a nonzero height, then removes itself; each call
        // adds its own listener.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = getHeight();
                if (height > 0) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (adapter != null) {
                        adapter.setItemHeight(height);
                    }
                }
            }
        });
    }

    public void reset() {
        currentTimestamp = -1;
        // Scrolls to the top before clearing, so the next lyric list starts at its first row.
        scrollToPosition(0);
        adapter.clear();
    }

    public void setFontScale(float scale) {
        if (adapter != null) {
            adapter.setFontScale(scale);
        }
        applyItemHeight();
    }

    private void refreshVisibleItems() {
        if (adapter == null || layoutManager == null) {
            return;
        }
        int fromPosition = layoutManager.findFirstVisibleItemPosition();
        int endPosition = layoutManager.findLastVisibleItemPosition();
        if (fromPosition == NO_POSITION || endPosition == NO_POSITION) {
            return;
        }
        int visibleCount = endPosition - fromPosition + 1;
        // Widens the range by one row on each side so a highlight that has just left the viewport
        // is rebound too; with 20 rows and rows 5 to 8 visible, rows 4 to 9 are rebound.
        int updatePosition = fromPosition - 1 >= 0 ? fromPosition - 1 : fromPosition;
        int updateCount = visibleCount + 2 < adapter.getItemCount() ? visibleCount + 2 : visibleCount;
        adapter.notifyItemRangeChanged(updatePosition, updateCount);
    }

    /**
     * reset scroll to top first item
     */
    public void resetSelection(boolean smooth) {
        if (selection != null && adapter != null) {
            // Key 0 is the only selection slot the adapter reads.
            selection.put(0, 0);
            if (1 < adapter.getItemCount()) {
                if (smooth) {
                    smoothScrollToPosition(1);
                } else {
                    scrollToPosition(0);
                }
            }
            refreshVisibleItems();

        }
    }

    /**
     * select position of lrc line
     *
     * @param idx  position
     * @param anim enable scroll animation
     */
    public void selectIndex(int idx, boolean anim) {
        if (selection != null && adapter != null) {
            selection.put(0, idx);

            // Index 0 and the last line do not scroll at all, only the highlight moves; animated
            // scrolls target idx + 1 while the instant scroll targets idx.
            if (idx != 0 && idx + 1 < adapter.getItemCount()) {
                if (anim) {
                    smoothScrollToPosition(idx + 1);
                } else {
                    scrollToPosition(idx);
                }
            }
            refreshVisibleItems();
        }
    }

    public long getLrcTimestamp() {
        // The cache is empty after reset or setLrcList; it is refilled from the selected line and
        // stays -1 while no line is selected.
        if (currentTimestamp == -1) {
            int index = selection.get(0, -1);
            LrcLine line = adapter.getLine(index);
            if (line != null) {
                currentTimestamp = line.getTimestampMs();
            }
        }
        return currentTimestamp;
    }

    public void selectTimestamp(long tsMs, boolean anim) {
        // Stored before the lookup, so getLrcTimestamp returns tsMs even when no line has exactly
        // this timestamp and the selection stays put.
        currentTimestamp = tsMs;
        if (adapter == null)
            return;
        int pi = adapter.indexOfTimestamp(tsMs);
        if (pi == -1) {
            return;
        }
        selectIndex(pi, anim);
    }

    public void setLrcList(List<LrcLine> lrcLines) {
        currentTimestamp = -1;
        // setLines also clears the selection; the row height is reapplied after the next layout.
        adapter.setLines(lrcLines);
        applyItemHeight();
    }
}
