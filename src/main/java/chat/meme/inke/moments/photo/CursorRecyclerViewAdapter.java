/*
 * Adapts an Android Cursor to a recycler list. Item count and stable ids come straight from the
 * cursor. Binding and view-type lookup first move the cursor to the requested row, so a subclass
 * can read that row. Whether the cursor is usable is fixed once in the constructor, depending on
 * whether it was null, and ids come from the "_id" column.
 */
package chat.meme.inke.moments.photo;

import android.content.Context;
import android.database.Cursor;

import chat.meme.infrastructure.ui.rv.BaseRecyclerViewAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;

public abstract class CursorRecyclerViewAdapter
        extends BaseRecyclerViewAdapter {

    /**
     * Set once in the constructor and never changed, so a null cursor leaves the adapter
     * permanently empty.
     */
    private boolean  cursorValid;
    private Cursor   cursor;
    /**
     * Holds -1 when there is no cursor or the cursor has no "_id" column.
     */
    private int      idColumnIndex;

    @Override public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (!cursorValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // Positioning the cursor here is what lets the holder read the current row; a position
        // past the cursor's end throws instead of binding stale data.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        // The holder gets a null entity, so it has to read its data from the positioned cursor
        // rather than from an item list.
        holder.bindList(null, position);
    }

    @Override public int getItemCount() {
        return (cursorValid && cursor != null) ? cursor.getCount() : 0;
    }

    @Override public long getItemId(int position) {
        // An unusable cursor or a failed move yields id 0 rather than throwing, unlike binding.
        if (cursorValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumnIndex);
        }
        return 0;
    }

    @Override public int getItemViewType(int position) {
        if (!cursorValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        return getItemType(position);
    }

    /**
     * Hook for subclasses; the cursor is already on the row when getItemViewType calls it, and the
     * default gives every row type 0.
     */
    public int getItemType(int position) {
        return 0;
    }

    protected CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        super(context);
        this.cursor = cursor;
        this.cursorValid = cursor != null;
        this.idColumnIndex = cursorValid ? cursor.getColumnIndex("_id") : -1;
    }
}
