/*
 * Turns touches on a RecyclerView into item click and long-press callbacks. The RecyclerView is
 * remembered from its first intercepted event, and each event goes through a GestureDetector. The
 * detector maps the touch point to an adapter position before it calls the OnItemListener.
 */
package chat.meme.inke.nobility.privilege;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
* RecyclerView item单击/长按 监听器
 */
public class RecyclerViewItemListener extends RecyclerView.SimpleOnItemTouchListener {
    interface OnItemListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    private OnItemListener listener;

    private RecyclerView recyclerView;

    public RecyclerViewItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    /**
     * Taps that land outside any child, or that come before both a listener and a RecyclerView are
     * present, fall through to the default handling and are not consumed.
     */
    private final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (listener == null || recyclerView == null) {
                return super.onSingleTapUp(e);
            }

            int position = getChildPosition(e);
            if (position == RecyclerView.NO_POSITION) {
                return super.onSingleTapUp(e);
            }

            listener.onItemClick(position);

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (listener == null || recyclerView == null) {
                return;
            }

            listener.onItemLongClick(getChildPosition(e));
        }

        private int getChildPosition(MotionEvent e) {
            return recyclerView.getChildAdapterPosition(recyclerView.findChildViewUnder(e.getX(), e.getY()));
        }
    });

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The RecyclerView is stored before the detector sees the event, so even the first gesture
        // can be resolved to a position.
        if (recyclerView == null) {
            this.recyclerView = rv;
        }

        // A true result from onSingleTapUp makes the RecyclerView claim the up event, so the
        // tapped child does not also treat it as its own click.
        return gestureDetector.onTouchEvent(e);
    }
}
