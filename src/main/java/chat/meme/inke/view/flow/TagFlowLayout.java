/*
 * Shows one child view per adapter position. setAdapter registers rebuild as the adapter's change
 * callback and builds right away. rebuild removes all children and asks the adapter for a new view
 * at every position, attaching a click handler that reports that position. The click listener is
 * read at tap time, so it may be set before or after the adapter.
 */
package chat.meme.inke.view.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FlowLayout of tags from a TagAdapter; tapping a tag reports it to the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The adapter must be non-null: its callback is set before rebuild checks for null.
     */
    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setOnDataChanged(this::rebuild);
        rebuild();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = getTagView(adapter, i);
            final int position = i;
            view.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    // The listener's boolean result is not used.
                    onTagClickListener.onTagClick(v, position, this);
                }
            });
            addView(view);
        }
    }

    /**
     * The generic helper captures the adapter's item type, so that getItem's result can be passed
     * to getView.
     */
    private <T> View getTagView(TagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }
}
