/*
 * Binds the benefit-item view holder with ButterKnife. It looks up and casts the icon, title,
 * description and right-hand container views into the holder's fields, and unbind nulls them
 * again. It has no click handlers. The constructor must run before unbind, and unbind may run only
 * once.
 */
package chat.meme.inke.svip;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class SVipDetailAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private SVipDetailAdapter.ItemViewHolder target;

  @UiThread
  public SVipDetailAdapter$ItemViewHolder_ViewBinding(SVipDetailAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing or its view has a different type, so the item layout
    // must keep these four ids.
    target.iconView = Utils.findRequiredViewAsType(source, R.id.item_item_svip_icon_iv, "field 'iconView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.item_item_svip_tile_tv, "field 'titleView'", TextView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.item_item_svip_desc_tv, "field 'descView'", TextView.class);
    target.rightView = Utils.findRequiredViewAsType(source, R.id.item_item_svip_right_view, "field 'rightView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SVipDetailAdapter.ItemViewHolder target = this.target;
    // A second unbind throws here, because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.titleView = null;
    target.descView = null;
    target.rightView = null;
  }
}
