/*
 * Sets the dialog's RecyclerView and title TextView from the inflated view by id, and it fails if
 * either view is missing or has the wrong type; unbind clears both fields.
 */
package chat.meme.inke.svip.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class SVipShopListDialog_ViewBinding implements Unbinder {
  private SVipShopListDialog target;

  @UiThread
  public SVipShopListDialog_ViewBinding(SVipShopListDialog target, View source) {
    this.target = target;

    target.shopList = Utils.findRequiredViewAsType(source, R.id.svip_list, "field 'shopList'", RecyclerView.class);
    target.shopTitleView = Utils.findRequiredViewAsType(source, R.id.svip_title_view, "field 'shopTitleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SVipShopListDialog target = this.target;
    // The target is nulled on the first call, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shopList = null;
    target.shopTitleView = null;
  }
}
