/*
 * Draws divider lines between RecyclerView children and reserves room for them. onDraw paints a
 * horizontal line under every attached child and a vertical line to its right, using one shared
 * drawable, while getItemOffsets adds right and bottom gaps of the drawable's intrinsic size
 * except on the last column and last row. The column and row checks answer true only under a
 * GridLayoutManager, so with any other layout manager every child takes the middle-cell path.
 * setDivider must be called before the decoration draws or measures, since each of those paths
 * reads divider without a null check.
 */
package chat.meme.inke.cynedor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Used only to read display density in dpToPx.
     */
    private Context context;
    private Drawable divider;

    public DividerItemDecoration(Context context) {
        this.context = context;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent,RecyclerView.State state) {
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    public int dpToPx(float dp) {
        float f = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 15dp at density 2.0 gives 30.5, cast
        // to 30, and at density 1.5 gives 23.0, so 23.
        return (int) (dp * f + 0.5f);
    }

    private int getGridSpanCount(RecyclerView parent) {
        // Stays -1 for non-grid layouts, where the column and row checks return false before using
        // it.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean isFirstColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // With spanCount 3, positions 0, 3 and 6 leave remainder 1 and count as first column;
            // with spanCount 1 the remainder is always 0, so no position is first column.
            if ((pos + 1) % spanCount == 1) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * With spanCount 3, positions 2, 5 and 8 are last column; with spanCount 1 every position is.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // the last row holds the remainder, or a full row when the count divides evenly
            int remainder = childCount % spanCount;
            // With 7 children and spanCount 3 the remainder is 1, so only position 6 is last row;
            // with 6 children the remainder is 0 and positions 3 to 5 are.
            if (pos >= childCount - (remainder != 0 ? remainder : spanCount))
            {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Each line sits just under the child's bottom margin and is one intrinsic height tall. The
     * loop index among attached children, not the adapter position, feeds the column checks.
     */
    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            int left, right, top, bottom;
            int spanCount = getGridSpanCount(parent);
            if (isFirstColumn(parent, i, spanCount, childCount)) {
                // First-column lines start 15dp in from the child's left edge and run past its
                // right margin by one divider width to span the gap to the next cell.
                left = child.getLeft() + dpToPx(15);
                right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
                top = child.getBottom() + params.bottomMargin;
                bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            else if (isLastColumn(parent, i, spanCount, childCount))
            {
                left = child.getLeft();
                right = child.getRight() - dpToPx(15);
                top = child.getBottom() + params.bottomMargin;
                bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            else
            {
                left = child.getLeft();
                // Middle cells extend one divider width to the right to cover the gap to the
                // neighbouring cell.
                right = child.getRight() + divider.getIntrinsicWidth();
                top = child.getBottom() + params.bottomMargin;
                bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            int top, bottom, left, right;
            int spanCount = getGridSpanCount(parent);

            // Children with an index below spanCount form the first row, and their line starts
            // below the child's top padding; under a non-grid layout spanCount is -1, so this
            // branch is skipped.
            if (i < spanCount) {
                top = child.getTop() + child.getPaddingTop();
                bottom = child.getBottom();
                left = child.getRight() + params.rightMargin;
                right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            } else if (isLastRow(parent, i, spanCount, childCount)) {
                top = child.getTop() ;
                bottom = child.getBottom() - child.getPaddingBottom();
                left = child.getRight() + params.rightMargin;
                right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            else
            {
                top = child.getTop() ;
                bottom = child.getBottom();
                left = child.getRight() + params.rightMargin;
                right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount =getGridSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        // 如果是最后一列，则不绘制右边；最后一行不绘制底部
        int right = isLastColumn(parent, itemPosition, spanCount, childCount) ? 0 : divider.getIntrinsicWidth();
        int bottom = isLastRow(parent, itemPosition, spanCount, childCount) ? 0 : divider.getIntrinsicHeight();
        outRect.set(0, 0, right, bottom);
    }

}
