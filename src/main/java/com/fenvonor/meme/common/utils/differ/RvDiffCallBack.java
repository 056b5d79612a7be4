/*
 * DiffUtil callback that holds the old and new lists, reports their sizes with a null list counted
 * as empty, and hands the item and content comparisons to subclass hooks by position.
 */
package com.fenvonor.meme.common.utils.differ;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public abstract class RvDiffCallBack<T> extends DiffUtil.Callback {
    private List<T> oldList;
    private List<T> newList;

    public RvDiffCallBack(List<T> oldList, List<T> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return areContentsEqual(oldItemPosition, newItemPosition);
    }

    protected abstract boolean hasPayload(int oldItemPosition, int newItemPosition);

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return areItemsEqual(oldItemPosition, newItemPosition);
    }

    protected abstract boolean areItemsEqual(int oldItemPosition, int newItemPosition) ;

    protected abstract boolean areContentsEqual(int oldItemPosition, int newItemPosition) ;

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The payload is the Boolean from hasPayload, boxed, so a non-null payload object is
        // returned even when the hook answers false; adapters that read payloads get Boolean.TRUE
        // or Boolean.FALSE here.
        return hasPayload(oldItemPosition, newItemPosition);
    }
}
