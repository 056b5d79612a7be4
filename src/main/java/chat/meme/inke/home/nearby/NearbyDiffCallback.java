/*
 * Tells DiffUtil how two snapshots of BaseNearby items differ: items match when they are the same
 * class, and their contents match when equals says so.
 */
package chat.meme.inke.home.nearby;

import androidx.recyclerview.widget.DiffUtil;

import chat.meme.inke.home.nearby.model.BaseNearby;

import java.util.List;

public class NearbyDiffCallback extends DiffUtil.Callback {
    private List<BaseNearby> oldList;
    private List<BaseNearby> newList;

    public NearbyDiffCallback(List<BaseNearby> oldList, List<BaseNearby> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity is by class only, so two different entries of the same class count as the same
        // item, and any difference shows up as a content change.
        return oldList.get(oldItemPosition).getClass() == newList.get(newItemPosition).getClass();
    }

    @Override
    public int getNewListSize() {
        // A null list counts as empty, here and in getOldListSize.
        return newList == null ? 0 : newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }
}
