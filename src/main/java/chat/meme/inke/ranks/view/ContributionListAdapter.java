/*
 * Feeds a list of ranked users into a RecyclerView, using a larger top-three row layout for the
 * first three positions and a regular row for the rest. Every holder is bound through the shared
 * ContributionVHBase type with the adapter's fixed rank type and mode, and click handling is
 * passed to each holder through the interceptor.
 */
package chat.meme.inke.ranks.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.adapter.UserItemClickInterceptor;
import chat.meme.inke.ranks.model.IRankUser;

import com.chika.live.R;

import java.util.List;

public class ContributionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int rankType;
    private int rankMode;
    private final List<IRankUser> rankUsers;
    private boolean loadingEnabled;
    private final UserItemClickInterceptor clickInterceptor;

    public ContributionListAdapter(int rankType,int rankMode, List<IRankUser> rankUsers, UserItemClickInterceptor clickInterceptor) {
        this.rankType = rankType;
        this.rankMode = rankMode;
        this.rankUsers = rankUsers;
        this.clickInterceptor = clickInterceptor;
        loadingEnabled = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Both holder classes are cast to ContributionVHBase here, so any new view type must also
        // extend it.
        IRankUser rankUser = rankUsers.get(position);
        ((ContributionVHBase) viewHolder).bindData(rankUser, position, rankType,rankMode, R.string.contribute2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            viewHolder = new ContributionTop3VH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_contribution_top3, parent, false), clickInterceptor);
        } else {
            viewHolder = new ContributionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_contribution, parent, false), clickInterceptor);
        }
        ((ContributionVHBase) viewHolder).setUseUserLevel(true);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return null == rankUsers ? 0 : rankUsers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 get type 1; position 3 onward falls back to the default type 0,
        // which onCreateViewHolder turns into a regular row.
        if (position <= 2) {
            return 1;
        }
        return super.getItemViewType(position);
    }
}
