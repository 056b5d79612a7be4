/*
 * Draws the theme's list divider between grid cells of a RecyclerView. getItemOffsets reserves a
 * divider-height gap under every item, and a divider-width gap to its right unless the item ends a
 * grid row. onDraw then paints a horizontal strip below and a vertical strip to the right of each
 * visible child. All sizes come from the divider's intrinsic width and height, so each method that
 * uses the divider calls ensureDivider first to load it lazily.
 */
package chat.meme.inke.groupchat.ui;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Null until ensureDivider first runs; after that it is shared by the offset code and the
     * drawing code.
     */
    private Drawable divider;

    /**
     * Loads the theme's list divider from the RecyclerView's context the first time it is needed.
     */
    private void ensureDivider(RecyclerView parent) {
        if (divider == null) {
            final TypedArray a = parent.getContext().obtainStyledAttributes(
                    new int[]{android.R.attr.listDivider});
            divider = a.getDrawable(0);
            // Only the attribute array is released; the drawable read from it stays in use.
            a.recycle();
        }
    }

    /**
     * Returns -1 for any layout manager other than GridLayoutManager; isLastColumn checks the
     * manager type again, so -1 never reaches its modulo.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            // Example with spanCount 3: positions 2, 5 and 8 give (pos + 1) % 3 == 0 and count as
            // the last column.
            if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边

            {
                return true;
            }
        }

        return false;
    }



    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        ensureDivider(parent);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            final int left = child.getLeft() - params.leftMargin;
            // Extends past the child's right edge by the divider width, so the horizontal strip
            // covers the corner where it meets the vertical one; e.g. right 100, margin 0 and
            // width 2 give 102.
            final int right = child.getRight() + params.rightMargin
                    + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        ensureDivider(parent);
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition,
                               RecyclerView parent) {
        ensureDivider(parent);
        int spanCount = getSpanCount(parent);
        // getAdapter() is dereferenced, so an adapter must be set before items are laid out.
        int childCount = parent.getAdapter().getItemCount();
        if (isLastColumn(parent, itemPosition, spanCount, childCount))// 如果是最后一列，则不需要绘制右边
        {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(),
                    divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // ItemDecoration.onDraw runs before the item views are drawn, so these strips sit
        // underneath the children and show through the reserved gaps.
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

}
