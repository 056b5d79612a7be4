/*
 * Connects the five view fields of a head-frame row holder to views found by id in the row's root,
 * and clears them again on unbind. Unlike the medal row binding, there is no picture-area view. A
 * missing id, or a view of another type, makes the lookup throw with the field name in its
 * message.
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

public class ShopMedalAdapter$FrameViewHolder_ViewBinding implements Unbinder {
  private ShopMedalAdapter.FrameViewHolder target;

  @UiThread
  public ShopMedalAdapter$FrameViewHolder_ViewBinding(ShopMedalAdapter.FrameViewHolder target,
      View source) {
    this.target = target;

    target.topTipView = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'topTipView'", TextView.class);
    target.priceView = Utils.findRequiredViewAsType(source, R.id.desc_price, "field 'priceView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'titleView'", TextView.class);
    target.useView = Utils.findRequiredViewAsType(source, R.id.exchage_btn, "field 'useView'", TextView.class);
    target.meMeDraweeView = Utils.findRequiredViewAsType(source, R.id.item_img, "field 'meMeDraweeView'", MeMeDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopMedalAdapter.FrameViewHolder target = this.target;
    // A second unbind throws, because the target reference is set to null before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topTipView = null;
    target.priceView = null;
    target.titleView = null;
    target.useView = null;
    target.meMeDraweeView = null;
  }
}
