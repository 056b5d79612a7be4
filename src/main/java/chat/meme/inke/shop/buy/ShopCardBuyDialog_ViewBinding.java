/*
 * Binding object that ButterKnife.bind creates for ShopCardBuyDialog. The constructor copies each
 * required view into the dialog's fields and wires the close and buy views to onClickClose and
 * onClickBuy, and unbind undoes all of this. Each lookup throws if the id is missing or the view
 * has the wrong type, and the error message names the field or method involved.
 */
package chat.meme.inke.shop.buy;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class ShopCardBuyDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null value means the binding has already been released.
   */
  private ShopCardBuyDialog target;

  private View closeView;
  private View buyView;

  @UiThread
  public ShopCardBuyDialog_ViewBinding(ShopCardBuyDialog target, View view) {
    this.target = target;

    target.mCoinText = Utils.findRequiredViewAsType(view, R.id.dialog_shop_mall_mcoin_price, "field 'mCoinText'", TextView.class);
    target.mCoinTime = Utils.findRequiredViewAsType(view, R.id.dialog_shop_mall_mcoin_time, "field 'mCoinTime'", TextView.class);
    target.mCoinTag = Utils.findRequiredViewAsType(view, R.id.dialog_shop_mall_tag_view, "field 'mCoinTag'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(view, R.id.dialog_shop_mall_title_view, "field 'titleTextView'", TextView.class);
    target.mCoinIv = Utils.findRequiredViewAsType(view, R.id.dialog_shop_mall_mcoin_icon, "field 'mCoinIv'", MeMeDraweeView.class);
    target.mMedalContainer = Utils.findRequiredView(view, R.id.dialog_shop_mall_medal_container, "field 'mMedalContainer'");
    target.mMedalIv = Utils.findRequiredViewAsType(view, R.id.dialog_shop_mall_medal_view, "field 'mMedalIv'", MeMeDraweeView.class);
    target.mHeaderContainer = Utils.findRequiredView(view, R.id.dialog_shop_mall_frame_container, "field 'mHeaderContainer'");
    target.mHeaderFrameIv = Utils.findRequiredViewAsType(view, R.id.dialog_shop_mall_frame_view, "field 'mHeaderFrameIv'", MeMeDraweeView.class);
    closeView = Utils.findRequiredView(view, R.id.dialog_shop_mall_close_view, "method 'onClickClose'");
    // DebouncingOnClickListener drops rapid repeat clicks across debounced views, which keeps a
    // double tap from calling the handler twice.
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    buyView = Utils.findRequiredView(view, R.id.dialog_shop_mall_buy_view, "method 'onClickBuy'");
    buyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBuy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopCardBuyDialog target = this.target;
    // Because target is nulled before the fields are cleared, a second unbind fails at once with
    // this exception instead of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoinText = null;
    target.mCoinTime = null;
    target.mCoinTag = null;
    target.titleTextView = null;
    target.mCoinIv = null;
    target.mMedalContainer = null;
    target.mMedalIv = null;
    target.mHeaderContainer = null;
    target.mHeaderFrameIv = null;

    // The listeners are removed so the views stop holding these anonymous classes, which reference
    // the dialog.
    closeView.setOnClickListener(null);
    closeView = null;
    buyView.setOnClickListener(null);
    buyView = null;
  }
}
