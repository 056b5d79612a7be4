/*
 * Configures ItemTouchHelper for reordering by long-press drag, with swiping disabled. The allowed
 * drag directions follow the RecyclerView's layout manager. During a drag, each candidate move
 * goes to the listener's onMove, whose boolean tells ItemTouchHelper whether the move was applied.
 * onMoved fires once the helper reports the idle state after the finger is lifted.
 */
package chat.meme.inke.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private OnItemTouchCallbackListener listener;

    /**
     * Although named for swipe, this flag gates long-press dragging through
     * isLongPressDragEnabled. Nothing shown changes it from true.
     */
    private boolean swipeEnabled = true;

    public CustomItemTouchHelperCallback(OnItemTouchCallbackListener listener){
        this.listener = listener;
    }

    public interface OnItemTouchCallbackListener {
        /**
         * 当ItemView的位置发生变化时回调
         */
        boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        /**
         * 当Item滑动结束时回调
         */
        void onMoved();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // 设置4个拖动方向,上下左右拖动
        int dragFlags = 0;
        // GridLayoutManager extends LinearLayoutManager, so it must be tested first; otherwise a
        // grid would get the one-axis linear flags.
        if (layoutManager instanceof GridLayoutManager) {
            // 网格布局: 上下左右
            dragFlags = 15;
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            final int orientation = linearLayoutManager.getOrientation();
            // The flags are ItemTouchHelper bits: UP 1, DOWN 2, LEFT 4, RIGHT 8. So 15 allows all
            // four directions, 12 is LEFT+RIGHT and 3 is UP+DOWN. Any other layout manager keeps 0
            // and cannot be dragged.
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // listview 横向 只允许左右拖动
                dragFlags = 12;
            } else {
                // listview 纵向 只允许上下拖动
                dragFlags = 3;
            }
        }
        // 创建一个复合标记
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);

    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // 空闲状态(0): 当操作结束手指松开时回调
        if (actionState == 0) {
            // Action state 0 is idle. onMoved runs on every return to idle, including after a drag
            // that moved nothing.
            if (listener != null) {
                listener.onMoved();
            }
        }
    }

    /**
     * Unlike onSelectedChanged, this does not check the listener for null, so a null listener
     * throws on the first move.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // 当ItemView的位置发生变化时回调
        return this.listener.onMove(recyclerView, viewHolder, target);
    }

    /**
     * Swipe is disabled and the swipe flags are 0, so ItemTouchHelper has no swipe to report here.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // 当ItemView满足left或者是right时回调,direction 方向
    }
}
