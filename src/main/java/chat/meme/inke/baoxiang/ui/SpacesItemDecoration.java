/*
 * Gives every item the same spacing on all four sides, so adjacent items end up 2 × spacing apart.
 * For example, a spacing of 10 px leaves 20 px between neighbours and 10 px at the outer edges.
 */
package chat.meme.inke.baoxiang.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacesItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = spacing;
    }

}
