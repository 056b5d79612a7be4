/*
 * Shows ContextInfoEntity items in a RecyclerView, one adapter_schedule_item row each.
 * ScheduleHolder.bindItem receives the full list and the row's position. The list is fixed at
 * construction, and a null list shows no rows.
 */
package chat.meme.inke.answer.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.answer.model.entity.ContextEntity;
import chat.meme.inke.answer.view.adapter.holder.ScheduleHolder;

import com.chika.live.R;

import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleHolder> {
    /**
     * Given to each ScheduleHolder; inflation uses the parent's context instead.
     */
    private Context context;
    private List<ContextEntity.ContextInfoEntity> contextInfoList;

    public ScheduleAdapter(Context context, List<ContextEntity.ContextInfoEntity> contextInfoList) {
        this.context=context;
        this.contextInfoList=contextInfoList;
    }

    @Override
    public ScheduleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_schedule_item, parent, false);
        return new ScheduleHolder(context,view);
    }

    @Override
    public void onBindViewHolder( ScheduleHolder holder, int position) {
        holder.bindItem(contextInfoList,position);
    }

    @Override
    public int getItemCount() {
        // Null counts as empty, so bindItem is never called without a list.
        return contextInfoList == null ? 0 : contextInfoList.size();
    }



}
