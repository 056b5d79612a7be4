/*
 * Shows the bottom-bar function shortcuts. The adapter holds FunItem entries, each drawn with an
 * icon, a name and an optional red dot, and each sized to a fifth of the screen width. Clicks go
 * to OnBottomItemClickListener with the item's type, and the same listener decides the task item's
 * red dot during binding. redPointStates records which types currently show a dot.
 */
package chat.meme.inke.operate_activity.room_view.bottom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fun.FunItem;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chika.live.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomOperateFunAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference rather than copied, so changes to the caller's list appear after a
     * refresh.
     */
    private List<FunItem> items;
    private OnBottomItemClickListener itemClickListener;
    private Map<Integer, Boolean> redPointStates;
    private int itemWidth;

    public BottomOperateFunAdapter(List<FunItem> data, OnBottomItemClickListener funClickListener) {
        this.items = data;
        this.itemClickListener = funClickListener;

        redPointStates = new HashMap<>();
        itemWidth = (DisplayUtil.getShortSide() - DisplayUtil.dpToPx(20.0F)) / 5;
    }

    /**
     * Only the first type-1 item gets its flag set; if there is none, nothing changes but the list
     * still refreshes.
     */
    public void showFirstRedPoint() {
        for (FunItem item : items) {
            if (item.type == 1) {
                item.showRedPoint = true;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (items == null || items.isEmpty()) {
            return;
        }

        FunItem item = items.get(position);

        FunViewHolder viewHolder = (FunViewHolder) holder;
        viewHolder.bindData(item);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bottom_fun_operate, parent, false);
        // Uses the same cell width as BottomOperateAdapter, with the height left to the content.
        view.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
        FunViewHolder viewHolder = new FunViewHolder(view);

        return viewHolder;
    }

    public class FunViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_operate_fun_icon)
        ImageView iconView;

        @BindView(R.id.item_operate_fun_point)
        ImageView pointView;

        @BindView(R.id.item_operate_fun_name)
        TextView nameView;

        public FunViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(FunItem item) {

            iconView.setImageResource(item.iconRes);
            nameView.setText(item.name);

            // Type 2's dot is recomputed on each bind. It shows only if the listener reports the
            // task finished and the SP_USER_TASK_FIRST preference is true; without a listener the
            // stored flag stays.
            if (item.type == 2) {
                if (itemClickListener != null) {
                    item.showRedPoint = itemClickListener.checkTaskFinish();
                    if (item.showRedPoint) {
                        boolean first = PreferenceStore2.getInstance().getBoolean("SP_USER_TASK_FIRST");
                        if (!first) {
                            item.showRedPoint = false;
                        }
                    }
                }
            }

            pointView.setVisibility(item.showRedPoint ? View.VISIBLE : View.GONE);
            // redPointStates mirrors the dots last bound, with one entry per type.
            if (item.showRedPoint) {
                redPointStates.put(item.type, true);
            } else if (redPointStates.containsKey(item.type)) {
                redPointStates.remove(item.type);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click drops the type from redPointStates but leaves the dot and the item
                    // flag as they are until the next bind.
                    if (redPointStates.containsKey(item.type)) {
                        redPointStates.remove(item.type);
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item.type);
                    }
                }
            });
        }
    }
}
