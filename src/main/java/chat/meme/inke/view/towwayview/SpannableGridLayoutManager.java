/*
 * Every layout pass places all items, not only the visible ones. onLayoutChildren scraps the views
 * and then, for each item in order, finds the first free block of cells in an occupancy grid of
 * lines along the scroll axis and lanes across it. It marks the block as taken, measures the child
 * to exactly span × cell size, and positions it shifted back by scrollOffset. The number of lines
 * used gives contentSize. The two scroll methods change scrollOffset within 0 to contentSize minus
 * the visible length and move the children by the amount consumed.
 */
package chat.meme.inke.view.towwayview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import chat.meme.inke.view.towwayview.core.TwoWayLayoutManager;

/**
 * Grid of square cells where an item may span several rows and columns (LayoutParams rowSpan /
 * colSpan). Vertical grids have numColumns lanes and grow downwards; horizontal grids have
 * numRows lanes and grow to the right. Each item takes the first free place that fits it.
 */
public class SpannableGridLayoutManager extends TwoWayLayoutManager {

    /**
     * Both spans default to 1. The copy constructor keeps the spans only when the source is this
     * same type.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        public int rowSpan = 1;
        public int colSpan = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                rowSpan = ((LayoutParams) source).rowSpan;
                colSpan = ((LayoutParams) source).colSpan;
            }
        }
    }

    private final int numColumns;
    private final int numRows;
    private int scrollOffset;
    private int contentSize;

    public SpannableGridLayoutManager(Orientation orientation, int numColumns, int numRows) {
        super(orientation);
        // Both counts are at least 1, so lanes() never divides by zero.
        this.numColumns = Math.max(1, numColumns);
        this.numRows = Math.max(1, numRows);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    private int lanes() {
        return isVertical() ? numColumns : numRows;
    }

    private int laneSize() {
        int space = isVertical() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        // One cell's side length, which is used for both width and height, so cells stay square.
        // For example, 1000 px across and 3 columns give 333 px, leaving 1 px unused.
        return Math.max(0, space / lanes());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        int lanes = lanes();
        int cell = laneSize();
        // Each array is one line across the scroll axis, with true marking a taken lane. Lines are
        // added as items reach them.
        List<boolean[]> lines = new ArrayList<>();
        int used = 0;
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // The cross-axis span is capped at the lane count so that findSpot can always place
            // the item; for example, colSpan 5 with 3 columns becomes 3. The span along the scroll
            // axis has no cap.
            int laneSpan = Math.min(lanes, Math.max(1, isVertical() ? lp.colSpan : lp.rowSpan));
            int lineSpan = Math.max(1, isVertical() ? lp.rowSpan : lp.colSpan);
            int[] spot = findSpot(lines, lanes, laneSpan, lineSpan);
            for (int l = spot[0]; l < spot[0] + lineSpan; l++) {
                while (lines.size() <= l) {
                    lines.add(new boolean[lanes]);
                }
                for (int k = spot[1]; k < spot[1] + laneSpan; k++) {
                    lines.get(l)[k] = true;
                }
            }
            // How many lines have been touched so far; this sets the content length.
            used = Math.max(used, spot[0] + lineSpan);
            addView(child);
            int w = (isVertical() ? laneSpan : lineSpan) * cell;
            int h = (isVertical() ? lineSpan : laneSpan) * cell;
            child.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            // In a vertical grid, lanes run along x and lines along y; a horizontal grid swaps
            // them.
            int left = getPaddingLeft() + (isVertical() ? spot[1] : spot[0]) * cell;
            int top = getPaddingTop() + (isVertical() ? spot[0] : spot[1]) * cell;
            if (isVertical()) {
                top -= scrollOffset;
            } else {
                left -= scrollOffset;
            }
            layoutDecorated(child, left, top, left + w, top + h);
        }
        contentSize = used * cell;
        // After the data shrinks, an offset past the new end is pulled back. For example, content
        // 800 and visible length 600 give a max of 200; an offset of 350 moves children back by
        // 150 and sets the offset to 200.
        int max = Math.max(0, contentSize - visibleSize());
        if (scrollOffset > max) {
            int back = scrollOffset - max;
            scrollOffset = max;
            if (isVertical()) {
                offsetChildrenVertical(back);
            } else {
                offsetChildrenHorizontal(back);
            }
        }
    }

    private static int[] findSpot(List<boolean[]> lines, int lanes, int laneSpan, int lineSpan) {
        for (int line = 0; ; line++) {
            for (int lane = 0; lane + laneSpan <= lanes; lane++) {
                if (fits(lines, line, lane, laneSpan, lineSpan)) {
                    return new int[]{line, lane};
                }
            }
        }
    }

    /**
     * Any line beyond the list is treated as free, so a block may extend past the current end.
     */
    private static boolean fits(List<boolean[]> lines, int line, int lane, int laneSpan, int lineSpan) {
        for (int l = line; l < line + lineSpan; l++) {
            if (l >= lines.size()) {
                return true;
            }
            for (int k = lane; k < lane + laneSpan; k++) {
                if (lines.get(l)[k]) {
                    return false;
                }
            }
        }
        return true;
    }

    private int visibleSize() {
        return isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Clamps the new offset and returns how far it really moved. For example, offset 180, max 200
     * and delta 50 give target 200, and 20 is consumed.
     */
    private int scrollBy(int delta) {
        int max = Math.max(0, contentSize - visibleSize());
        int target = Math.max(0, Math.min(max, scrollOffset + delta));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Children move opposite to the scroll, by the consumed amount only. That amount is also
        // returned, so RecyclerView can see how much of the scroll was used.
        int consumed = scrollBy(dy);
        offsetChildrenVertical(-consumed);
        return consumed;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = scrollBy(dx);
        offsetChildrenHorizontal(-consumed);
        return consumed;
    }
}
