package chat.meme.inke.foundation;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells an adapter about changes without tripping RecyclerView's "cannot call this method while
 * RecyclerView is computing a layout or scrolling": while the list is busy the notification is
 * posted to run after the current pass.
 */
public class RecyclerViewDelayNotifyHelper {
    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter<?> adapter;

    public RecyclerViewDelayNotifyHelper(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    private void run(Runnable action) {
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(action);
        } else {
            action.run();
        }
    }

    public void requestNotify() {
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            run(adapter::notifyDataSetChanged);
        }
    }

    public void notifyItemChanged(int position, Object payload) {
        if (adapter != null) {
            run(() -> adapter.notifyItemChanged(position, payload));
        }
    }
}
