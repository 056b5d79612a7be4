/*
 * Lists the text options of the party-video more menu, one row per model, and passes the model of
 * a tapped row to the listener. Every row shows a divider line under it except the last.
 */
package chat.meme.inke.partyVideo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.partyVideo.model.PartyVideoMoreModel;
import chat.meme.inke.partyVideo.tools.OnPartyVideoMoreListener;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

public class PartyVideoMoreAdapter extends RecyclerView.Adapter {

  private OnPartyVideoMoreListener listener;

  private List<PartyVideoMoreModel> models = null;

  /**
   * A null or empty list is ignored, so the previous entries stay; any other list has its contents
   * copied into the adapter's own list.
   */
  public void setModels(List<PartyVideoMoreModel> models) {
    if (models != null && !models.isEmpty()) {
      if (this.models == null) {
        this.models = new ArrayList<>();
      }
      this.models.clear();
      this.models.addAll(models);
    }
  }

  /**
   * Item count cached by each getItemCount call and used by bind to find the last row.
   */
  private int count;

  @Override
  public int getItemCount() {
    return models == null ? 0 : (count = models.size());
  }


  public void setListener(OnPartyVideoMoreListener listener) {
    this.listener = listener;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    TxtViewHolder txtViewHolder = (TxtViewHolder) holder;
    txtViewHolder.bind(position);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new PartyVideoMoreAdapter.TxtViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_party_video_more, parent, false));
  }

  public class TxtViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    ImageView lineView;

    public TxtViewHolder(@NonNull View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.item_txt_view);
      lineView = itemView.findViewById(R.id.item_txt_line_view);
    }

    private void onItemClick(PartyVideoMoreModel model, View view) {
      if (listener != null) {
        listener.onClickPosition(model);
      }
    }

    public void bind(int position) {
      final PartyVideoMoreModel model = models.get(position);
      titleView.setText(model.txt);
      // With three models count is 3, so the row at position 2 hides its divider.
      if (position == count - 1) {
        lineView.setVisibility(View.GONE);
      } else {
        lineView.setVisibility(View.VISIBLE);
      }
      // The lambda captures this row's model, so a tap reports the model bound here even if the
      // list changes later.
      itemView.setOnClickListener(v -> onItemClick(model, v));
    }
  }
}
