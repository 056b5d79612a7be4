/*
 * Feeds a list of ranking users to a RecyclerView. Each row inflates adapter_ranking_list and
 * hands the whole list plus its position to RankingListHolder.bindRank. The list can be replaced
 * later through setUserInfoList, which redraws every row; a null list shows zero rows.
 */
package chat.meme.inke.answer.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.answer.model.entity.RankingEntity;
import chat.meme.inke.answer.view.adapter.holder.RankingListHolder;

import com.chika.live.R;

import java.util.List;

public class RankingListAdapter extends RecyclerView.Adapter<RankingListHolder> {
    /**
     * Passed to every holder; the rows themselves inflate from the parent's context.
     */
    private Context context;
    private List<RankingEntity.UserInfoDTO> userInfoList;

    public RankingListAdapter(Context context, List<RankingEntity.UserInfoDTO> userInfoDTOS) {
        this.context = context;
        this.userInfoList=userInfoDTOS;
    }

    @Override
    public RankingListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_ranking_list, parent, false);
        return new RankingListHolder(context,view);
    }

    /**
     * Keeps the caller's list reference and refreshes all rows, since no per-item change is
     * computed.
     */
    public void setUserInfoList(List<RankingEntity.UserInfoDTO> userInfoDTOS) {
        this.userInfoList=userInfoDTOS;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RankingListHolder holder, int position) {
        holder.bindRank(userInfoList,position);
    }

    @Override
    public int getItemCount() {
        // Null counts as empty, so the adapter can be built before the data arrives and bindRank
        // is never reached without a list.
        return userInfoList == null ? 0 : userInfoList.size();
    }
}
