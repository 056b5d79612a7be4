/*
 * Adds equal spacing around items of a vertical StaggeredGridLayoutManager, with its own top gap
 * for the first spanCount positions. Any other layout manager or orientation gets no offsets from
 * it.
 */
package chat.meme.inke.cynedor.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StaggeredGridDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int headerSpacing;
    private final int spanCount;

    public StaggeredGridDecoration(int spacing, int headerSpacing, int spanCount) {
        this.spacing = spacing;
        this.headerSpacing = headerSpacing;
        this.spanCount = spanCount;
    }

    /**
     * Every side but the top gets spacing, so neighbouring items sit 2 × spacing apart. With
     * spanCount 2, positions 0 and 1 get headerSpacing on top and position 2 onward get spacing. A
     * view with no adapter position (-1) also counts as the first row.
     */
    private void applyOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent) {
        final int pos = parent.getChildAdapterPosition(view);

        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;

        if (pos < spanCount) {
            outRect.top = headerSpacing;
        } else {
            outRect.top = spacing;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null || !(layoutManager instanceof StaggeredGridLayoutManager)) {
            return;
        }
        if (((StaggeredGridLayoutManager) layoutManager).getOrientation() != StaggeredGridLayoutManager.VERTICAL) {
            return;
        }
        applyOffsets(outRect, view, parent);
    }
}
