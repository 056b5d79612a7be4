/*
 * Stacks RecyclerView items on top of one another, each centered in the parent with no offset.
 * onLayoutChildren scraps the attached views, then adds items from a start index down to index 0,
 * so item 0 is added last and drawn above the rest.
 */
package chat.meme.inke.pk.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class OverlayLayoutManager extends RecyclerView.LayoutManager {
    //开始位置
    private int startPosition;

    private void layoutCenteredViews(RecyclerView.Recycler recycler, int startPosition) {
        // Walks downward so lower positions are added later; a start of -1 leaves the loop body
        // unrun.
        for (int position = startPosition; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            // Holds the spare width, despite its name; half of it becomes the left edge. For
            // example, a parent 1080 wide and a child 600 wide give left 240 and right 840.
            int heightSpace = getWidth() - getDecoratedMeasuredWidth(view);
            int widthSpace = getHeight() - getDecoratedMeasuredHeight(view);
            //每次都居中 无偏移量
            layoutDecoratedWithMargins(view, heightSpace / 2, widthSpace / 2,
                    heightSpace / 2 + getDecoratedMeasuredWidth(view), widthSpace / 2 + getDecoratedMeasuredHeight(view));
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        //先清除已经附加的View
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        // 数据不足时从最后一项开始放置
        if (getItemCount() > startPosition) {
            layoutCenteredViews(recycler, startPosition);
        } else {
            layoutCenteredViews(recycler, count - 1);
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }
}
