/*
 * Connects the view fields of a medal row holder to its views: the constructor looks each one up
 * by id in the row's root and assigns it, and unbind clears them again. findRequiredViewAsType and
 * findRequiredView throw an exception naming the field when an id is missing or, for the typed
 * lookups, when the view has another type. The row layout must therefore contain all six views.
 */
package chat.meme.inke.shop.medal;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class ShopMedalAdapter$EnterViewHolder_ViewBinding implements Unbinder {
  private ShopMedalAdapter.EnterViewHolder target;

  @UiThread
  public ShopMedalAdapter$EnterViewHolder_ViewBinding(ShopMedalAdapter.EnterViewHolder target,
      View source) {
    this.target = target;

    target.topTipView = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'topTipView'", TextView.class);
    target.priceView = Utils.findRequiredViewAsType(source, R.id.desc_price, "field 'priceView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'titleView'", TextView.class);
    target.useView = Utils.findRequiredViewAsType(source, R.id.exchage_btn, "field 'useView'", TextView.class);
    target.meMeDraweeView = Utils.findRequiredViewAsType(source, R.id.item_img, "field 'meMeDraweeView'", MeMeDraweeView.class);
    target.picAreaView = Utils.findRequiredView(source, R.id.inner_top, "field 'picAreaView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopMedalAdapter.EnterViewHolder target = this.target;
    // Unbinding works once only: the target reference is dropped before the fields are cleared, so
    // a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topTipView = null;
    target.priceView = null;
    target.titleView = null;
    target.useView = null;
    target.meMeDraweeView = null;
    target.picAreaView = null;
  }
}
