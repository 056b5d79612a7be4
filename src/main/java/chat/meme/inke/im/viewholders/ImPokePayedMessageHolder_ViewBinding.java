/*
 * Binds the gift name, description, icon, progress bar, failure icon and read tag into
 * ImPokePayedMessageHolder, and connects the failure icon to clickResend. unbind reverses this in
 * order: it nulls every holder field, detaches the listener and then calls the base binding.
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

public class ImPokePayedMessageHolder_ViewBinding extends ImBaseMessageHolder_ViewBinding {
  private ImPokePayedMessageHolder target;

  /**
   * Keeps the failure icon so that its listener can be removed after the holder's field is nulled.
   */
  private View clickView;

  @UiThread
  public ImPokePayedMessageHolder_ViewBinding(final ImPokePayedMessageHolder target, View source) {
    super(target, source);

    this.target = target;

    target.nickView = Utils.findRequiredViewAsType(source, R.id.item_im_gift_nick, "field 'nickView'", TextView.class);
    target.desView = Utils.findRequiredViewAsType(source, R.id.item_im_gift_desc, "field 'desView'", TextView.class);
    target.giftView = Utils.findRequiredViewAsType(source, R.id.item_im_gift_icon, "field 'giftView'", GiftIconView.class);
    target.msgProgress = Utils.findRequiredViewAsType(source, R.id.msg_progress, "field 'msgProgress'", ProgressBar.class);
    View view;
    // One lookup serves both the msgFailIv field and the clickResend listener.
    view = Utils.findRequiredView(source, R.id.msg_fail_iv, "field 'msgFailIv' and method 'clickResend'");
    target.msgFailIv = view;
    clickView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View source) {
        target.clickResend();
      }
    });
    // Unlike the other views, the read tag is optional. A layout without it leaves msgReadTagView
    // null instead of throwing, which is why the holder allows null there.
    target.msgReadTagView = Utils.findOptionalViewAsType(source, R.id.im_read_tag_view, "field 'msgReadTagView'", TextView.class);
  }

  @Override
  public void unbind() {
    ImPokePayedMessageHolder target = this.target;
    // Throws if bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nickView = null;
    target.desView = null;
    target.giftView = null;
    target.msgProgress = null;
    target.msgFailIv = null;
    target.msgReadTagView = null;

    clickView.setOnClickListener(null);
    clickView = null;

    super.unbind();
  }
}
