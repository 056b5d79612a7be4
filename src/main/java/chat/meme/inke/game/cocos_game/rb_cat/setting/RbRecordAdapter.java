/*
 * Shows one row per win record, marking the winning side with red, blue or draw tag views.
 * setRecords copies the given list into the adapter's own list and redraws everything. The row
 * layout is chosen once per holder from isRbCat, and both layouts are read through the same three
 * view ids.
 */
package chat.meme.inke.game.cocos_game.rb_cat.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

public class RbRecordAdapter extends RecyclerView.Adapter<RbRecordAdapter.RecordVH> {

    private final boolean isRbCat;
    private final ArrayList<String> records = new ArrayList<>();

    public RbRecordAdapter(boolean isRbCat) {
        super();
        this.isRbCat = isRbCat;
    }

    /**
     * A null list clears the rows; notifyDataSetChanged rebinds every row because no finer change
     * is tracked.
     */
    public void setRecords(List<String> sourceRecords) {
        records.clear();
        if (sourceRecords != null) {
            records.addAll(sourceRecords);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecordVH holder, int position) {
        holder.showWinTag(position, records.get(position));
    }

    @NonNull
    @Override
    public RecordVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordVH(LayoutInflater.from(parent.getContext())
                .inflate(isRbCat ? R.layout.item_rb_cat_record : R.layout.item_dt_record, parent, false));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public static class RecordVH extends RecyclerView.ViewHolder {

        private final View redWinTag;
        private final View blueWinTag;
        private final View drawWinTag;

        public RecordVH(@NonNull View itemView) {
            super(itemView);
            redWinTag = itemView.findViewById(R.id.rb_record_red_win_tag);
            blueWinTag = itemView.findViewById(R.id.rb_record_blue_win_tag);
            drawWinTag = itemView.findViewById(R.id.rb_record_draw_win_tag);
        }

        /**
         * Each cat value and its Guess form map to the same tag; for example, "whiteCat" shows
         * only the draw tag and hides red and blue. Any other string matches no case and leaves
         * the tags as the recycled row had them. A null value throws, as switch on a String does.
         */
        public void showWinTag(int position, String winTag) {
            switch (winTag) {
                case "redCat":
                case "redGuess":
                    redWinTag.setVisibility(View.VISIBLE);
                    blueWinTag.setVisibility(View.GONE);
                    drawWinTag.setVisibility(View.GONE);
                    break;
                case "whiteCat":
                case "whiteGuess":
                    redWinTag.setVisibility(View.GONE);
                    blueWinTag.setVisibility(View.GONE);
                    drawWinTag.setVisibility(View.VISIBLE);
                    break;
                case "blueCat":
                case "blueGuess":
                    redWinTag.setVisibility(View.GONE);
                    blueWinTag.setVisibility(View.VISIBLE);
                    drawWinTag.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
