/*
 * Binds a buy-row view holder with ButterKnife. The buy text view is looked up once, cast to
 * TextView, stored in the holder, and wired to the holder's buy handler. unbind clears the field
 * and detaches that listener, and it refuses a second call.
 */
package chat.meme.inke.svip;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SVipDetailAdapter$BuyViewHolder_ViewBinding implements Unbinder {
  private SVipDetailAdapter.BuyViewHolder target;

  private View buyView;

  @UiThread
  public SVipDetailAdapter$BuyViewHolder_ViewBinding(final SVipDetailAdapter.BuyViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.svip_buy_tv, "field 'buyTv' and method 'onClickBuy'");
    // castView throws if the view under this id is not a TextView, so a layout change to another
    // widget type fails at bind time.
    target.buyTv = Utils.castView(view, R.id.svip_buy_tv, "field 'buyTv'", TextView.class);
    buyView = view;
    // ButterKnife's debouncing listener filters rapid repeated taps before they reach onClickBuy.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickBuy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SVipDetailAdapter.BuyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buyTv = null;

    buyView.setOnClickListener(null);
    buyView = null;
  }
}
