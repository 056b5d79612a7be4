/*
 * Sets grid cell gaps by column, with edge columns padded by edgeSpacing outside, plus vertical
 * spacing that depends on the row, and can exclude the first adapter item from the grid. When
 * skipFirst is set, item 0 gets no offsets and every later position is shifted down by one before
 * the column and row math. Each horizontal case is logged.
 */
package chat.meme.inke.cynedor.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import logging.Logger2;

public class HotItemGridDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int spanCount;
    private final int edgeSpacing;
    /**
     * With these defaults every item, including the first, is placed in the grid and gets vertical
     * spacing.
     */
    private boolean skipFirst = false;
    private boolean includeEdge = true;

    public HotItemGridDecoration(int spacing, int spanCount, int edgeSpacing) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // Shifting makes the item after the skipped one count as column 0: with spanCount 2,
        // adapter positions 1 and 2 become the left and right columns.
        if (skipFirst && position == 0) {
            outRect.top = 0;
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
            return;
        } else if (skipFirst) {
            position = position - 1;
        }

        if (position % spanCount == 0) {
            outRect.left = edgeSpacing;
            outRect.right = spacing / 2;
            Logger2.debug("HotItemGridDecoration " + outRect.left + " , " + outRect.right +  " position is " +  position);
        } else if (position % spanCount == spanCount - 1) {
            outRect.left = spacing / 2;
            outRect.right = edgeSpacing;
            Logger2.debug("HotItemGridDecoration " + outRect.left + " , " + outRect.right +  " position is " +  position);
        } else {
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
            Logger2.debug("HotItemGridDecoration " + outRect.left + " , " + outRect.right +  " position is " +  position);
        }

        // With includeEdge false only left and right are set, so top and bottom keep what outRect
        // held on entry.
        if (!includeEdge) return;

        // The first row gets a full spacing on top. Positions up to the total item count minus
        // spanCount get a full spacing below. With 10 items and span 2, positions 2 to
        // 8 get top 5 and bottom 10 for spacing 10.
        if (position < spanCount) {
            outRect.top = spacing;
            outRect.bottom = spacing / 2;
        } else if (state.getItemCount() - spanCount >= position) {
            outRect.top = spacing / 2;
            outRect.bottom = spacing;
        } else {
            outRect.top = spacing / 2;
            outRect.bottom = spacing / 2;
        }
    }

    public void setSkipFirst(boolean skipFirst) {
        this.skipFirst = skipFirst;
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }
}
