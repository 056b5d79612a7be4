/*
 * Spaces the items of a RecyclerView grid by column. The outer columns get edgeSpacing on their
 * outer side, and each shared column gap is split in half between its two neighbors. Every item
 * gets rowSpacing below it, and the first row gets no top gap. onDraw paints a drawable over each
 * cell plus its spacing, but only when a divider drawable is set.
 */
package chat.meme.inke.moments.photo;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class StaggeredGridSpace extends RecyclerView.ItemDecoration {

    private int edgeSpacing;
    private int columnSpacing;
    private int rowSpacing;
    private int spanCount;
    private Drawable divider;

    /**
     *
     * @param edgeSpacing 左右边界间距
     * @param columnSpacing 分列间距
     * @param spanCount 网格跨度
     */
    public StaggeredGridSpace(int edgeSpacing, int columnSpacing, int rowSpacing, int spanCount) {
        this.edgeSpacing = edgeSpacing;
        this.columnSpacing = columnSpacing;
        this.rowSpacing = rowSpacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The column is the adapter position modulo spanCount, so spanCount must be positive. With
        // spanCount 3, edgeSpacing 10 and columnSpacing 8, position 4 (column 1) gets 4 and 4,
        // while position 5 (column 2) gets 4 on the left and 10 on the right.
        int pos = parent.getChildAdapterPosition(view);
        int col = pos%spanCount;//item 所在的列
        outRect.left = col == 0 ? edgeSpacing : columnSpacing / 2;
        outRect.right = col == spanCount - 1 ? edgeSpacing : columnSpacing / 2;
        // Other rows set no top offset, so rows are separated only by each item's bottom
        // rowSpacing.
        if (pos < spanCount) { //顶部第一行的间距
            outRect.top = 0;
        }
        outRect.bottom = rowSpacing;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        super.onDraw(c, parent, state);
        //绘制分割线
        if (divider == null){
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Rect rect = new Rect();
            // Here the column comes from the child's index among visible children, not from its
            // adapter position.
            int col = i%spanCount;//item 所在的列
            View childView = parent.getChildAt(i);
            rect.left = childView.getLeft() - (col == 0 ? edgeSpacing : columnSpacing / 2);
            rect.right = childView.getRight() + (col == spanCount - 1 ? edgeSpacing : columnSpacing);
            if (col < spanCount) {
                rect.top = childView.getTop();
            }else {
                rect.top = childView.getTop() - rowSpacing;
            }
            rect.bottom = childView.getBottom() + rowSpacing;
            divider.setBounds(rect);
            divider.draw(c);
        }
    }
}
