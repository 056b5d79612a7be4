/*
 * Shows each past round as a row of ten images and marks the one whose 1-based position matches
 * the record string. setRecords replaces the whole list and redraws. onCreateViewHolder inflates a
 * row, and RecordVH looks up its ten images once. onBindViewHolder hands the row's record to
 * bindRecord, which parses it and lights one image.
 */
package chat.meme.inke.game.cocos_game.cricket.setting;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

public class CricketRecordAdapter extends RecyclerView.Adapter<CricketRecordAdapter.RecordVH> {

    /**
     * Backing list; null entries are allowed and render as rows with no image lit.
     */
    private final ArrayList<String> items = new ArrayList<>();

    /**
     * Copies the given records into the adapter's own list rather than keeping the caller's list;
     * null just clears it.
     */
    public void setRecords(List<String> records) {
        items.clear();
        if (records != null) {
            items.addAll(records);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecordVH holder, int position) {
        holder.bindRecord(items.get(position));
    }

    @NonNull
    @Override
    public RecordVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cricket_record, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class RecordVH extends RecyclerView.ViewHolder {

        private final ImageView[] tableImages;

        public RecordVH(@NonNull View itemView) {
            super(itemView);
            tableImages = new ImageView[]{
                    itemView.findViewById(R.id.cricket_record_table_1),
                    itemView.findViewById(R.id.cricket_record_table_2),
                    itemView.findViewById(R.id.cricket_record_table_3),
                    itemView.findViewById(R.id.cricket_record_table_4),
                    itemView.findViewById(R.id.cricket_record_table_5),
                    itemView.findViewById(R.id.cricket_record_table_6),
                    itemView.findViewById(R.id.cricket_record_table_7),
                    itemView.findViewById(R.id.cricket_record_table_8),
                    itemView.findViewById(R.id.cricket_record_table_9),
                    itemView.findViewById(R.id.cricket_record_table_10),
            };
        }

        /**
         * Sets the win drawable on the matching image and resource 0 on every other one, so an
         * index of -1, or of 10 and above, clears the whole row.
         */
        private void highlightWin(int index) {
            for (int i = 0; i < tableImages.length; i++) {
                tableImages[i].setImageResource(i == index ? R.drawable.ic_cricket_win : 0);
            }
        }

        /**
         * Record "3" parses to index 2 and lights the third image; an empty, null or non-numeric
         * record gives -1, which clears the row.
         */
        public void bindRecord(String record) {
            if (TextUtils.isEmpty(record)) {
                highlightWin(-1);
            } else {
                int index = -1;
                try {
                    index = Integer.parseInt(record) - 1;
                } catch (NumberFormatException ignore) {
                }

                highlightWin(index);
            }
        }
    }
}
