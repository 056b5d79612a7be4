/*
 * Holds a private copy of the items and makes one tag view per position when asked. setData only
 * replaces the items; the caller must then call notifyDataChanged, which runs the callback
 * TagFlowLayout installs in setAdapter to rebuild all tags.
 */
package chat.meme.inke.view.flow;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Supplies the tag views of a TagFlowLayout; notifyDataChanged rebuilds the layout's tags.
 */
public abstract class TagAdapter<T> {
    private final List<T> data = new ArrayList<>();
    private Runnable onDataChanged;

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * A null collection just clears the items.
     */
    public void setData(Collection<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void notifyDataChanged() {
        if (onDataChanged != null) {
            onDataChanged.run();
        }
    }

    /**
     * Only one callback is held, so an adapter set on a second layout only rebuilds that later
     * layout.
     */
    void setOnDataChanged(Runnable onDataChanged) {
        this.onDataChanged = onDataChanged;
    }
}
