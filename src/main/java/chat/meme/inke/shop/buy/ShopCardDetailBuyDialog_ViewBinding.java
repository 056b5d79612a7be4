/*
 * Connects the dialog's annotated fields and click handlers to views in a given view tree. The
 * constructor looks up each required view by id and stores it in the matching dialog field. It
 * also wires the close and buy buttons to onClickClose and onClickBuy through ClickGuard
 * listeners. unbind reverses all of this and may run only once per binding.
 */
package chat.meme.inke.shop.buy;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class ShopCardDetailBuyDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private ShopCardDetailBuyDialog target;

  /**
   * Kept so unbind can detach its listener.
   */
  private View closeView;

  private View buyView;

  @UiThread
  public ShopCardDetailBuyDialog_ViewBinding(ShopCardDetailBuyDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mCoinText = Utils.findRequiredViewAsType(source, R.id.dialog_shop_mall_mcoin_price, "field 'mCoinText'", TextView.class);
    target.mCoinTime = Utils.findRequiredViewAsType(source, R.id.dialog_shop_mall_mcoin_time, "field 'mCoinTime'", TextView.class);
    target.mCoinTag = Utils.findRequiredViewAsType(source, R.id.dialog_shop_mall_tag_view, "field 'mCoinTag'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.dialog_shop_mall_title_view, "field 'titleTextView'", TextView.class);
    target.mCoinIv = Utils.findRequiredViewAsType(source, R.id.dialog_shop_mall_mcoin_icon, "field 'mCoinIv'", MeMeDraweeView.class);
    target.mMedalContainer = Utils.findRequiredView(source, R.id.dialog_shop_mall_medal_container, "field 'mMedalContainer'");
    target.mMedalIv = Utils.findRequiredViewAsType(source, R.id.dialog_shop_mall_medal_view, "field 'mMedalIv'", MeMeDraweeView.class);
    target.mHeaderContainer = Utils.findRequiredView(source, R.id.dialog_shop_mall_frame_container, "field 'mHeaderContainer'");
    target.mHeaderFrameIv = Utils.findRequiredViewAsType(source, R.id.dialog_shop_mall_frame_view, "field 'mHeaderFrameIv'", MeMeDraweeView.class);
    // The description names the handler method, so a missing button is reported against
    // onClickClose rather than a field.
    closeView = Utils.findRequiredView(source, R.id.dialog_shop_mall_close_view, "method 'onClickClose'");
    closeView.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClickClose();
      }
    });
    buyView = Utils.findRequiredView(source, R.id.dialog_shop_mall_buy_view, "method 'onClickBuy'");
    buyView.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClickBuy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is nulled, so a second call finds null and throws instead
    // of clearing twice.
    ShopCardDetailBuyDialog target = this.target;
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

    // Removing the listeners drops the ClickGuard objects, which reach the dialog through target.
    closeView.setOnClickListener(null);
    closeView = null;
    buyView.setOnClickListener(null);
    buyView = null;
  }
}
