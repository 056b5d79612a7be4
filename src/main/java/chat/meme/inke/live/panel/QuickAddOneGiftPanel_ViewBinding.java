/*
 * Connects QuickAddOneGiftPanel's annotated fields and click methods to its inflated views. It
 * finds the level and nick views by id and routes the send and background views to onClickSendGift
 * and onClickOpenUserCard through ButterKnife's debouncing listener, which ignores rapid repeat
 * taps. unbind undoes all of this once.
 */
package chat.meme.inke.live.panel;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;

public class QuickAddOneGiftPanel_ViewBinding implements Unbinder {
  private QuickAddOneGiftPanel target;

  private View sendView;

  private View backgroundView;

  @UiThread
  public QuickAddOneGiftPanel_ViewBinding(final QuickAddOneGiftPanel target, View source) {
    this.target = target;

    View view;
    target.levelView = Utils.findRequiredViewAsType(source, R.id.gift_add_one_level_view, "field 'levelView'", LevelView.class);
    target.nickView = Utils.findRequiredViewAsType(source, R.id.gift_add_one_nick_view, "field 'nickView'", MarqueeTextView.class);
    view = Utils.findRequiredView(source, R.id.gift_add_one_send_view, "method 'onClickSendGift'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View guardedView) {
        target.onClickSendGift();
      }
    });
    view = Utils.findRequiredView(source, R.id.gift_add_one_background_view, "method 'onClickOpenUserCard'");
    backgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View guardedView) {
        target.onClickOpenUserCard();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws instead of silently clearing nothing. The fields and listeners are
    // released so the panel's views no longer reference this binding.
    QuickAddOneGiftPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.levelView = null;
    target.nickView = null;

    sendView.setOnClickListener(null);
    sendView = null;
    backgroundView.setOnClickListener(null);
    backgroundView = null;
  }
}
