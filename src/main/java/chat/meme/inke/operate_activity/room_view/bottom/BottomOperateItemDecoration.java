/*
 * Adds fixed top and bottom spacing around every bottom-bar cell; left and right keep their
 * default of zero, since the constructor sets only the vertical pair.
 */
package chat.meme.inke.operate_activity.room_view.bottom;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BottomOperateItemDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int right;
    private int top;
    private int bottom;

    public BottomOperateItemDecoration(int top, int bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Every item gets the same offsets, whatever its position.
        outRect.bottom = bottom;
        outRect.top = top;
        outRect.left = left;
        outRect.right = right;
    }
}
