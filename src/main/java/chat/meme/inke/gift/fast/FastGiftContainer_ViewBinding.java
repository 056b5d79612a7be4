/*
 * ButterKnife binder that looks up each bound child of a FastGiftContainer by id in the source
 * view and assigns it to the matching field. unbind nulls those fields and may run only once.
 */
package chat.meme.inke.gift.fast;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.Utils;

public class FastGiftContainer_ViewBinding implements Unbinder {
  private FastGiftContainer target;

  @UiThread
  public FastGiftContainer_ViewBinding(FastGiftContainer target, View source) {
    this.target = target;

    // Throws with the quoted field description when the id is absent or the view is not of the
    // requested class.
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.fast_gift_pb, "field 'mProgressView'", FastGiftProgressView.class);
    target.giftIv = Utils.findRequiredViewAsType(source, R.id.fast_gift_iv, "field 'giftIv'", SimpleDraweeView.class);
    target.mFastGiftCountTv = Utils.findRequiredViewAsType(source, R.id.fast_gift_count_tv, "field 'mFastGiftCountTv'", TextView.class
    );
    // Typed as a plain View, so only presence is checked.
    target.mPriceRoot = Utils.findRequiredView(source, R.id.fast_gift_price_container, "field 'mPriceRoot'");
    target.mFastGiftCurrencyIv = Utils.findRequiredViewAsType(source, R.id.fast_gift_currency_iv, "field 'mFastGiftCurrencyIv'", ImageView.class);
    target.mPriceOrBalanceTv = Utils.findRequiredViewAsType(source, R.id.fast_gift_price_tv, "field 'mPriceOrBalanceTv'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FastGiftContainer target = this.target;
    // A second unbind throws. The target is cleared first, so the binder stops referencing the
    // container even if a later step fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressView = null;
    target.giftIv = null;
    target.mFastGiftCountTv = null;
    target.mPriceRoot = null;
    target.mFastGiftCurrencyIv = null;
    target.mPriceOrBalanceTv = null;
  }
}
