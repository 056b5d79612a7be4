/*
 * Sets left, right and bottom gaps for grid cells so that edge columns get edgeSpacing on their
 * outer side and neighbours share half the inner spacing each, with a single-column mode that pads
 * both sides by edgeSpacing.
 */
package chat.meme.inke.cynedor.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HotItemColumnDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private int spanCount;
    private int edgeSpacing;
    private boolean includeEdge;
    private int itemCount;

    public HotItemColumnDecoration(int spacing, int spanCount, int edgeSpacing) {
        this(spacing, spanCount, edgeSpacing, true);
    }
    public HotItemColumnDecoration(int spacing, int spanCount, int edgeSpacing, boolean includeEdge) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.edgeSpacing = edgeSpacing;
        this.includeEdge = includeEdge;
    }
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (spanCount <= 1) {
            outRect.right = edgeSpacing;
            outRect.left = edgeSpacing;
            outRect.bottom = spacing;
            return;
        }
        int position = parent.getChildLayoutPosition(view);
        // With spacing 10, edgeSpacing 16 and spanCount 2, position 0 gets left 16 and right 5,
        // and position 1 gets left 5 and right 16.
        if (position % spanCount == 0) {
            outRect.left = edgeSpacing;
            outRect.right = spacing / 2;
        } else if (position % spanCount == spanCount - 1) {
            outRect.left = spacing / 2;
            outRect.right = edgeSpacing;
        } else {
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }
        // itemCount comes only from setItemCount and starts at 0, in which case every position
        // counts as last row once includeEdge is false.
        if (!includeEdge && position >= itemCount - spanCount) {
            outRect.bottom = 0;
        } else {
            outRect.bottom = spacing;
        }
        outRect.top = 0;
    }

    public void setEdgeSpacing(int edgeSpacing) {
        this.edgeSpacing = edgeSpacing;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
