/*
 * Fills the five view fields of a benefit row holder from its layout by id, checking each view's
 * type, and clears them all in unbind. The holder's bindItem reads these fields, so this binding
 * has to run in the holder's constructor before any bind call.
 */
package chat.meme.inke.svip;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;

public class SVipAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private SVipAdapter.ItemViewHolder target;

  @UiThread
  public SVipAdapter$ItemViewHolder_ViewBinding(SVipAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws during construction if the id is absent or the view has a different
    // class, so a changed layout fails when the holder is created rather than when a row is bound.
    target.iconView = Utils.findRequiredViewAsType(source, R.id.item_item_svip_icon_iv, "field 'iconView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.item_item_svip_tile_tv, "field 'titleView'", TextView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.item_item_svip_desc_tv, "field 'descView'", TextView.class);
    target.rightView = Utils.findRequiredViewAsType(source, R.id.item_item_svip_right_view, "field 'rightView'", LinearLayout.class);
    target.redPointView = Utils.findRequiredViewAsType(source, R.id.item_item_svip_new_icon, "field 'redPointView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SVipAdapter.ItemViewHolder target = this.target;
    // Unbinding twice throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.titleView = null;
    target.descView = null;
    target.rightView = null;
    target.redPointView = null;
  }
}
