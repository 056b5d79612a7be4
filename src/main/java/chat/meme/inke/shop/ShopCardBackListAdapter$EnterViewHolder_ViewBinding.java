/*
 * Attaches the six view fields of EnterViewHolder from its row view by id and clears them again on
 * unbind.
 */
package chat.meme.inke.shop;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class ShopCardBackListAdapter$EnterViewHolder_ViewBinding implements Unbinder {
  private ShopCardBackListAdapter.EnterViewHolder target;

  /**
   * Each lookup throws, naming the quoted field, when the id is absent or the view has another
   * type.
   */
  @UiThread
  public ShopCardBackListAdapter$EnterViewHolder_ViewBinding(
      ShopCardBackListAdapter.EnterViewHolder target, View source) {
    this.target = target;

    target.labelView = Utils.findRequiredViewAsType(source, R.id.item_pretty_label_view, "field 'labelView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.item_pretty_title_view, "field 'titleView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.item_pretty_time_view, "field 'timeView'", TextView.class);
    target.useView = Utils.findRequiredViewAsType(source, R.id.item_pretty_use_view, "field 'useView'", TextView.class);
    target.typeContainer = Utils.findRequiredViewAsType(source, R.id.word_container, "field 'typeContainer'", FrameLayout.class);
    target.meMeDraweeView = Utils.findRequiredViewAsType(source, R.id.item_pretty_pic_view, "field 'meMeDraweeView'", MeMeDraweeView.class);
  }

  /**
   * Nulls target first, so a second unbind throws IllegalStateException instead of clearing twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    ShopCardBackListAdapter.EnterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelView = null;
    target.titleView = null;
    target.timeView = null;
    target.useView = null;
    target.typeContainer = null;
    target.meMeDraweeView = null;
  }
}
