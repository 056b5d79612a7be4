/*
 * Binds columnsView by its id after the base class binding runs, and clears it again on unbind.
 */
package chat.meme.inke.cynedor.holder;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.chika.live.R;

public class HotColumnsViewHolder_ViewBinding extends LiveRoomHolder_ViewBinding {
  /**
   * Holds the bound holder until unbind, and is null afterwards.
   */
  private HotColumnsViewHolder target11;

  @UiThread
  public HotColumnsViewHolder_ViewBinding(HotColumnsViewHolder target, View source) {
    super(target, source);

    this.target11 = target;

    target.columnsView = Utils.findRequiredViewAsType(source, R.id.item_hot_columns_rv, "field 'columnsView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HotColumnsViewHolder target = this.target11;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target11 = null;

    target.columnsView = null;

    super.unbind();
  }
}
