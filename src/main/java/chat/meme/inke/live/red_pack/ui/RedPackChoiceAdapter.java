/*
 * Single-choice list of red pack options. The selected row starts from a stored preference, shows
 * a selected or normal box icon, and moves when another row is tapped. The adapter and its holders
 * share only selectedPosition, which getSelectedChoice reads back.
 */
package chat.meme.inke.live.red_pack.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.live.red_pack.model.RedPackChoiceBean;

import com.chika.live.R;

import java.util.List;

import app.util2.PreferenceStore2;

/**
 * 只能单选实现
 */
public class RedPackChoiceAdapter extends RecyclerView.Adapter {

    private List<RedPackChoiceBean> choices;

    private int selectedPosition = 0;

    // 初始化SP
    public RedPackChoiceAdapter(List<RedPackChoiceBean> choices) {
        this.choices = choices;
        // The preference holds a 1-based value that defaults to 1, so it is shifted to 0-based. A
        // stored 3, for example, selects position 2, which falls back to 0 when the list holds
        // only two choices.
        selectedPosition = PreferenceStore2.getInstance().getInt("SP_RED_PACK_TYPE", 1) - 1;

        if (choices != null && selectedPosition >= choices.size()) {
            selectedPosition = 0;
        }
    }

    public RedPackChoiceBean getSelectedChoice() {
        // Returns null for a null or empty list, so callers need no index check.
        if (choices == null || choices.isEmpty()) {
            return null;
        }
        return choices.get(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return choices == null ? 0 : choices.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_pack_choice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bindPosition(position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView titleView;
        TextView messageView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_red_pack_choice_icon_view);
            titleView = itemView.findViewById(R.id.item_red_pack_choice_title_view);
            messageView = itemView.findViewById(R.id.item_red_pack_choice_msg_view);
        }

        private void onItemClick(int position, View v) {
            // Tapping the current row does nothing; otherwise the old and new rows are both
            // rebound so their icons swap.
            if (position == selectedPosition) {
                return;
            }

            int old = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(old);
            notifyItemChanged(selectedPosition);

        }

        public void bindPosition(int position) {
            // The listener captures the position given at bind time, and the icon is chosen by
            // comparing that position with selectedPosition.
            itemView.setOnClickListener((view) -> onItemClick(position, view));
            iconView.setImageResource(selectedPosition == position ? R.drawable.cmn_singlebox_s : R.drawable.cmn_singlebox_n);
            titleView.setText(choices.get(position).title);
            messageView.setText(choices.get(position).message);
        }
    }
}
