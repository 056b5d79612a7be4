/*
 * A RecyclerView adapter that renders FunItem rows with a single layout. onCreateViewHolder
 * inflates a row, and onBindViewHolder passes the item at that position to the holder. The holder
 * keeps the bound item and forwards its row click to that item's own listener. Each row shows an
 * icon, a title from a string resource and an optional text label.
 */
package chat.meme.inke.profile;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;

import java.util.List;

public class ProfileFunAdapter extends RecyclerView.Adapter<ProfileFunAdapter.VH> {

  private LayoutInflater inflater;
  private List<FunItem> items;

  @NonNull
  @Override
  public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // The inflater is created once, from the first parent's context, and reused for later rows.
    if (inflater == null) {
      inflater = LayoutInflater.from(parent.getContext());
    }
    View view = inflater.inflate(R.layout.item_profile_function, parent, false);
    return new VH(view);
  }

  @Override
  public void onBindViewHolder(@NonNull VH holder, int position) {
    holder.bind(items.get(position));
  }

  @Override
  public int getItemCount() {
    // A null list counts as zero rows, so onBindViewHolder is never called against it.
    return items == null ? 0 : items.size();
  }

  /**
   * iconRes and titleRes are resource ids. A null or empty label hides the label view, and a null
   * listener makes the row ignore clicks.
   */
  public static class FunItem {
    public int iconRes;
    public int titleRes;
    public String label;
    public View.OnClickListener listener;
  }

  public class VH extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ImageView icon;
    private final TextView title;
    private final TextView labelView;
    /**
     * Holders are recycled, so this is replaced on every bind. Clicks therefore always reach the
     * item currently shown.
     */
    private FunItem item;

    public VH(@NonNull View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
      icon = itemView.findViewById(R.id.profile_item_iv);
      title = itemView.findViewById(R.id.profile_item_tv);
      labelView = itemView.findViewById(R.id.profile_item_label);
    }

    public void bind(FunItem item) {
      this.item = item;
      icon.setImageResource(item.iconRes);
      title.setText(item.titleRes);
      boolean hasLabel = !TextUtils.isEmpty(item.label);
      // GONE removes the label's space from the row. The text is only set when the label is shown,
      // so a hidden recycled label may still hold old text.
      labelView.setVisibility(hasLabel ? View.VISIBLE : View.GONE);
      if (hasLabel) {
        labelView.setText(item.label);
      }
    }

    @Override public void onClick(View v) {
      if (item.listener != null) {
        item.listener.onClick(v);
      }
    }
  }
}
