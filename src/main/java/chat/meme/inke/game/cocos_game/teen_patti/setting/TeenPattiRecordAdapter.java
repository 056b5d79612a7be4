/*
 * Shows the round history as a RecyclerView list with one row per TeenPattiRecord. The record
 * fragment passes in a whole list through setRecords, which redraws every row. Each row's holder
 * fills the red, white and blue hand views with a hand name and three card values from
 * PokerConverter, and shows the crown over the winning cat.
 */
package chat.meme.inke.game.cocos_game.teen_patti.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.poker.PokerConverter;
import chat.meme.inke.game.cocos_game.teen_patti.model.TeenPattiRecord;
import chat.meme.inke.game.cocos_game.teen_patti.view.TeenPattiRecordView;

import com.chika.live.R;

import java.util.List;

public class TeenPattiRecordAdapter extends RecyclerView.Adapter<TeenPattiRecordAdapter.TeenPattiRecordVH> {

    /**
     * Null until setRecords runs; getItemCount then reports 0, so onBindViewHolder is never
     * reached with a null list.
     */
    private List<TeenPattiRecord> records;

    /**
     * The list is kept as given, and notifyDataSetChanged rebinds every row because no per-item
     * difference is computed.
     */
    public void setRecords(List<TeenPattiRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull TeenPattiRecordVH holder, int position) {
        holder.bind(records.get(position));
    }

    @NonNull
    @Override
    public TeenPattiRecordVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TeenPattiRecordVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teen_patti_record_land, parent, false));
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * Looks up the three hand views and their crown tags once per inflated row and reuses them for
     * every later bind.
     */
    public static class TeenPattiRecordVH extends RecyclerView.ViewHolder {
        private final TeenPattiRecordView blueCatView;
        private final ImageView blueWinTag;
        private final TeenPattiRecordView redCatView;
        private final ImageView redWinTag;
        private final TeenPattiRecordView whiteCatView;
        private final ImageView whiteWinTag;

        /**
         * The row background and crown image are the same for every record, so they are set once
         * here rather than on each bind.
         */
        public TeenPattiRecordVH(@NonNull View itemView) {
            super(itemView);
            redCatView = itemView.findViewById(R.id.teen_patti_record_red);
            redCatView.setPokerTypeBg(R.drawable.bg_corner_6dp_9381cd_border_1dp_e7e1ff);
            redWinTag = itemView.findViewById(R.id.teen_patti_record_win_tag_red);
            redWinTag.setImageResource(R.drawable.game_set_record_crown);
            whiteCatView = itemView.findViewById(R.id.teen_patti_record_white);
            whiteCatView.setPokerTypeBg(R.drawable.bg_corner_6dp_9381cd_border_1dp_e7e1ff);
            whiteWinTag = itemView.findViewById(R.id.teen_patti_record_win_tag_white);
            whiteWinTag.setImageResource(R.drawable.game_set_record_crown);
            blueCatView = itemView.findViewById(R.id.teen_patti_record_blue);
            blueCatView.setPokerTypeBg(R.drawable.bg_corner_6dp_9381cd_border_1dp_e7e1ff);
            blueWinTag = itemView.findViewById(R.id.teen_patti_record_win_tag_blue);
            blueWinTag.setImageResource(R.drawable.game_set_record_crown);
        }

        private void bindCat(String largeNumbers, String rawName, TeenPattiRecordView catView) {
            // The hand label comes from PokerConverter.getHandName on the raw name code, and it is
            // set before the cards are checked.
            String catName = PokerConverter.getHandName(rawName, false);
            catView.setPokerType(catName);
            // a hand shows exactly three card values
            int[] poker = PokerConverter.convertPokerValues(largeNumbers);
            // Any other result, including null, skips setPokerNumbers.
            if (poker != null && poker.length == 3) {
                catView.setPokerNumbers(poker[0], poker[1], poker[2]);
            }
        }

        /**
         * Each known winner shows its own crown and hides the other two, so all three tags are set
         * explicitly on a reused row.
         */
        private void updateWinTags(TeenPattiRecord record) {
            String winOption = record.getWinOption();
            // A switch on a null String throws a NullPointerException, hence this check before it.
            if (winOption == null) {
                return;
            }
            switch (winOption) {
                case "whiteCat":
                    redWinTag.setVisibility(View.GONE);
                    whiteWinTag.setVisibility(View.VISIBLE);
                    blueWinTag.setVisibility(View.GONE);
                    break;
                case "redCat":
                    redWinTag.setVisibility(View.VISIBLE);
                    whiteWinTag.setVisibility(View.GONE);
                    blueWinTag.setVisibility(View.GONE);
                    break;
                case "blueCat":
                    redWinTag.setVisibility(View.GONE);
                    whiteWinTag.setVisibility(View.GONE);
                    blueWinTag.setVisibility(View.VISIBLE);
                    break;
                // Unrecognized values leave all three crowns as they are.
                default:
                    break;
            }
        }

        /**
         * Crowns are set first, then the red, white and blue hands, each getting its own number
         * and name-code pair from the record.
         */
        void bind(TeenPattiRecord record) {
            updateWinTags(record);
            bindCat(record.getRedCatNum(), record.getRedCatNameCode(), redCatView);
            bindCat(record.getWhiteCatNum(), record.getWhiteCatNameCode(), whiteCatView);
            bindCat(record.getBlueCatNum(), record.getBlueCatNameCode(), blueCatView);
        }
    }
}
