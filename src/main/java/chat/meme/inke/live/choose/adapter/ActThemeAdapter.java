/*
 * Shows a list of ActInfo entries as radio buttons in a RecyclerView and keeps at most one of them
 * selected. The adapter and its view holders share the `acts` list: a holder that gets checked
 * clears the first other selected entry in that list and redraws that row. It then marks its own
 * entry selected and reports the position and entry to the optional OnActSelectListener.
 */
package chat.meme.inke.live.choose.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.operate_activity.pre_choose.model.ActInfo;

import com.chika.live.R;

import java.util.List;

public class ActThemeAdapter extends RecyclerView.Adapter<ActThemeAdapter.VH> {

  /**
   * Null until setActs is called, and the item count is 0 while it is null; holders read and
   * change the entries in this list directly.
   */
  private List<ActInfo> acts;
  private OnActSelectListener listener;
  /**
   * Created once from the first parent's context and reused for every later row.
   */
  private LayoutInflater inflater;

  @Override
  @NonNull
  public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (inflater == null) {
      inflater = LayoutInflater.from(parent.getContext());
    }
    return new VH(inflater.inflate(R.layout.adapter_act_item, parent, false));
  }

  /**
   * Keeps the given list by reference and redraws every row, because any entry may have changed.
   */
  public void setActs(List<ActInfo> acts) {
    this.acts = acts;
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(@NonNull VH holder, int position) {
    holder.bind(position, acts.get(position));
  }

  public void setOnActSelectListener(OnActSelectListener listener) {
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return acts == null ? 0 : acts.size();
  }

  /**
   * The inflated item view itself must be an AppCompatRadioButton, since the constructor casts it
   * directly.
   */
  public class VH extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

    private final AppCompatRadioButton radioButton;
    private int position;
    private ActInfo info;

    public VH(@NonNull View itemView) {
      super(itemView);
      radioButton = (AppCompatRadioButton) itemView;

    }

    /**
     * The check listener is removed before setChecked so that showing a recycled row's stored
     * state does not fire onCheckedChanged and change the selection.
     */
    public void bind(int position,ActInfo actInfo) {
        this.position = position;
        info = actInfo;
        radioButton.setOnCheckedChangeListener(null);
        radioButton.setChecked(info.isSelected());
        radioButton.setText(info.getActName());
        radioButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
      // The loop stops at the first selected entry, so it relies on at most one entry being
      // selected; notifyItemChanged rebinds that row so its button shows as unchecked.
      if (checked) {
        final int size = acts.size();
        for (int i = 0; i < size; i++) {
          ActInfo actInfo = acts.get(i);
          if (actInfo.isSelected()) {
           actInfo.setIsSelect(0);
            notifyItemChanged(i);
            break;
          }
        }
      }
     // Records this row's entry as selected, then passes its bound position and entry to the
     // listener.
     info.setIsSelect(1);
      if (listener != null) {
        listener.onCheckAct(position, info);
      }
    }
  }

  public interface OnActSelectListener {

    void onCheckAct(int position, ActInfo info);
  }
}
