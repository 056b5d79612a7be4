/*
 * Binds a fixed list of rank users to item_contribution rows that use ContributionViewHolder. Rows
 * are numbered from position + 3, so the first row's badge reads "4".
 */
package chat.meme.inke.ranks.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.ranks.model.IRankUser;

import com.chika.live.R;

import java.util.ArrayList;

public class ContributionMalformationAdapter  extends RecyclerView.Adapter<ContributionViewHolder> {
    private final int rankType;
    private int subType;
    private final ArrayList<IRankUser> users;
    private final int viewType;

    public ContributionMalformationAdapter(int rankType, int subType, ArrayList<IRankUser> users, int viewType) {
        this.rankType = rankType;
        this.subType = subType;
        this.users = users;
        this.viewType = viewType;
    }

    @Override
    public void onBindViewHolder(ContributionViewHolder holder, int position) {
        // Row 0 gets order 3, which ContributionViewHolder shows as "4". subType is passed on as
        // receiveOrSpent.
        holder.bind(users.get(position), position + 3, rankType, subType);
    }

    @Override
    public ContributionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contribution, parent, false);
        ContributionViewHolder viewHolder = new ContributionViewHolder(itemView, null);
        // Uses the viewType field from the constructor, not the method parameter that shadows it;
        // a value of 2 shows user level instead of streamer level.
        viewHolder.setUseUserLevel(this.viewType == 2);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return users == null ? 0 : users.size();
    }
}
