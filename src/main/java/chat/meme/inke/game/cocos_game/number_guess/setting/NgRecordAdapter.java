/*
 * Lists past number guess draws in a RecyclerView. Each record is a list of strings where index 0
 * holds a position value and index 1 the drawn number. setRecords replaces the whole list and
 * refreshes every row, and each row shows a number image, the number text and a large or small
 * label.
 */
package chat.meme.inke.game.cocos_game.number_guess.setting;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

public class NgRecordAdapter extends RecyclerView.Adapter<NgRecordAdapter.RecordVH> {

  private final ArrayList<List<String>> items = new ArrayList<>();

  /**
   * Passing null empties the list; either way every row is refreshed.
   */
  public void setRecords(List<List<String>> list) {
    items.clear();
    if (list != null) {
      items.addAll(list);
    }
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(@NonNull RecordVH holder, int position) {
    holder.bind(position, items.get(position));
  }

  @NonNull
  @Override
  public RecordVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_number_guess_record, parent, false);
    return new RecordVH(view);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public static class RecordVH extends RecyclerView.ViewHolder {

    private final ImageView winTag;

    private final TextView sizeText;

    private final TextView numberText;

    public RecordVH(@NonNull View itemView) {
      super(itemView);
      winTag = itemView.findViewById(R.id.ng_record_win_tag);
      sizeText = itemView.findViewById(R.id.ng_record_draw_size);
      numberText = itemView.findViewById(R.id.ng_record_draw_number);
    }

    public void bind(int index, List<String> record) {
      // Rows whose record has fewer than two entries return early and keep the views as they were
      // last bound.
      if (record.size() < 2) {
        return;
      }
      String number = record.get(1);
      String pos = record.get(0);
      // Only "1" to "6" have images; any other value leaves winTag showing its previous image,
      // while the text below is still updated.
      switch (number) {
        case "1":
          winTag.setImageResource(R.drawable.dice_game_1);
          break;
        case "2":
          winTag.setImageResource(R.drawable.dice_game_2);
          break;
        case "3":
          winTag.setImageResource(R.drawable.dice_game_3);
          break;
        case "4":
          winTag.setImageResource(R.drawable.dice_game_4);
          break;
        case "5":
          winTag.setImageResource(R.drawable.dice_game_5);
          break;
        case "6":
          winTag.setImageResource(R.drawable.dice_game_6);
          break;
      }
      numberText.setText(number);
      // Only a position of exactly "7" gives number_large; anything else, including null, gives
      // number_small. For example, ["7", "5"] shows dice_game_5, the text "5" and number_large.
      sizeText.setText(TextUtils.equals(pos, "7")
          ? R.string.number_large : R.string.number_small);
    }
  }
}
