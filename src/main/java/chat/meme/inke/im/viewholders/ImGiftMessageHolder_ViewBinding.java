/*
 * Binds ImGiftMessageHolder's required views and routes taps on the failure icon to clickResend
 * through a ClickGuard listener; unbind undoes both. Required lookups throw when an id is missing
 * from the layout, so the holder can use these fields without null checks.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import chat.meme.inke.view.GiftIconView;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class ImGiftMessageHolder_ViewBinding extends ImBaseMessageHolder_ViewBinding {
  private ImGiftMessageHolder target;

  /**
   * Kept so that unbind can remove the click listener from the same view after the holder's field
   * has been cleared.
   */
  private View view20;

  @UiThread
  public ImGiftMessageHolder_ViewBinding(final ImGiftMessageHolder target, View source) {
    super(target, source);

    this.target = target;

    target.nickView = Utils.findRequiredViewAsType(source, R.id.item_im_gift_nick, "field 'nickView'", TextView.class);
    target.desView = Utils.findRequiredViewAsType(source, R.id.item_im_gift_desc, "field 'desView'", TextView.class);
    target.giftView = Utils.findRequiredViewAsType(source, R.id.item_im_gift_icon, "field 'giftView'", GiftIconView.class);
    target.msgProgress = Utils.findRequiredViewAsType(source, R.id.msg_progress, "field 'msgProgress'", ProgressBar.class);
    view20 = Utils.findRequiredView(source, R.id.msg_fail_iv, "field 'msgFailIv' and method 'clickResend'");
    target.msgFailIv = view20;
    view20.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.clickResend();
      }
    });
  }

  @Override
  public void unbind() {
    ImGiftMessageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nickView = null;
    target.desView = null;
    target.giftView = null;
    target.msgProgress = null;
    target.msgFailIv = null;

    // Removing the listener drops the anonymous ClickGuard, which holds a reference to target.
    view20.setOnClickListener(null);
    view20 = null;

    super.unbind();
  }
}
