/*
 * Shows draw-history records in a RecyclerView. Callers append pages with addItems, which creates
 * the backing list on first use and refreshes the whole list. Each row inflates one item layout,
 * and bind fills in a timestamp and a title built from the record's cost and award fields.
 */
package chat.meme.inke.baoxiang.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.baoxiang.model.BXDrawHistoryResp;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

public class SelvaNiaHistoryAdapter extends RecyclerView.Adapter {


  /**
   * Created lazily; both null and empty report zero items.
   */
  private List<BXDrawHistoryResp> items;

  /**
   * A null argument is ignored and triggers no refresh.
   */
  public void addItems(List<BXDrawHistoryResp> data) {
    if (data == null) {
      return;
    }
    if (items == null) {
      items = new ArrayList<>();
    }
    items.addAll(data);
    notifyDataSetChanged();
  }

  /**
   * Does not call notifyDataSetChanged, so the shown rows change only at the next notify, such as
   * the one in addItems.
   */
  public void clearItems() {
    if (items != null) {
      items.clear();
    }
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  /**
   * Casts to the holder built in onCreateViewHolder; the adapter has a single view type.
   */
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ((SelvaNiaHistoryHolder) holder).bind(position);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new SelvaNiaHistoryHolder(
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_pop_super_box_history, parent, false));
  }

  /**
   * Inner rather than static so bind can read the adapter's items list.
   */
  public class SelvaNiaHistoryHolder extends RecyclerView.ViewHolder {

    TextView timeView;
    TextView titleView;

    public SelvaNiaHistoryHolder(@NonNull View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.item_pop_super_box_history_title_view);
      timeView = itemView.findViewById(R.id.item_pop_super_box_history_time_view);
    }

    public void bind(int pos) {
      BXDrawHistoryResp item = items.get(pos);
      // ctime is multiplied by 1000L, so it is read as seconds. For example, 1,700,000,000 becomes
      // 1,700,000,000,000 ms, and the long literal keeps that product from overflowing int.
      timeView.setText(DateUtils2
          .formatLongOrNull(item.ctime * 1000L, "yyyy-MM-dd HH:mm:ss"));
      // Two string resources are joined with a space: the first is filled with costBase and
      // costTimes, the second with the formatted sumAwardCount.
      titleView.setText(
          itemView.getResources().getString(R.string.box_199draws, item.costBase, item.costTimes)
              + " "
              +itemView.getResources().getString(R.string.box_bbb1, CommonUtils.formatInt(item.sumAwardCount)));
    }

  }

}
