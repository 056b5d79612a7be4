/*
 * RecyclerView adapter for family rank rows. It reads directly from the list it was given, and the
 * large flag chooses both the row layout and how the holder is built. Each holder is bound with
 * its position, the current total count and its item.
 */
package chat.meme.inke.family.index.rank;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.family.index.rank.model.IFamilyRank;

import com.chika.live.R;

import java.util.List;

public class FamilyRankAdapter extends RecyclerView.Adapter<FamilyRankVH> {

    private final List<IFamilyRank> items;
    private final boolean large;
    /**
     * Refreshed on every getItemCount call and passed to each holder in bind.
     */
    private int itemCount;

    public FamilyRankAdapter(List<IFamilyRank> items, boolean large) {
        this.items = items;
        this.large = large;
    }


    @Override
    @NonNull
    public FamilyRankVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(large ? R.layout.item_family_rank_large : R.layout.item_family_rank, parent, false);
        return new FamilyRankVH(view, large);
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyRankVH holder, int position) {
        holder.bind(position, itemCount, items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows, and the result is stored in itemCount as it is returned.
        return itemCount = (items == null ? 0 : items.size());
    }

}
