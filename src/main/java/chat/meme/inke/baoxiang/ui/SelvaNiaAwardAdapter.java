/*
 * Lists cost entries as numbered rows. Each row shows its 1-based number, the box_199draw string
 * formatted with the same drawCount for every row, and its cost as text. The list and count are
 * fixed at construction, and nothing in this class changes them afterwards.
 */
package chat.meme.inke.baoxiang.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;

import java.util.List;

public class SelvaNiaAwardAdapter extends RecyclerView.Adapter {


    /**
     * Caller's list reference; its size sets the row count, and null gives no rows.
     */
    private List<Integer> costs;
    /**
     * Shared by every row as the format argument of box_199draw.
     */
    private int drawCount;


    public SelvaNiaAwardAdapter(List<Integer> costs, int drawCount) {
        this.costs = costs;
        this.drawCount = drawCount;
    }

    @Override
    public int getItemCount() {
        return costs == null ? 0 : costs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelvaNiaAwardHolder selvaNiaAwardHolder = (SelvaNiaAwardHolder) holder;
        selvaNiaAwardHolder.bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_super_box_award, parent, false);
        return new SelvaNiaAwardHolder(view);
    }


    public class SelvaNiaAwardHolder extends RecyclerView.ViewHolder {

        TextView positionView;
        TextView contentView;
        TextView costView;

        public SelvaNiaAwardHolder(@NonNull View itemView) {
            super(itemView);

            positionView = itemView.findViewById(R.id.item_pop_super_box_award_position_view);
            contentView = itemView.findViewById(R.id.item_pop_super_box_award_content_view);
            costView = itemView.findViewById(R.id.item_pop_super_box_award_cost_view);
        }

        public void bind(int position) {
            // Example: position 0 shows "1.".
            positionView.setText((position + 1) + ".");

            contentView.setText(itemView.getResources().getString(R.string.box_199draw, drawCount));

            // The Integer cost is converted explicitly, since setText with an int would be read as
            // a resource id.
            costView.setText(String.valueOf(costs.get(position)));

        }
    }

}
