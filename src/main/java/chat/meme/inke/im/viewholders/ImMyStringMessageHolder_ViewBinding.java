/*
 * Binds the views of ImMyStringMessageHolder on top of what ImStringMessageHolder_ViewBinding
 * already binds: the send progress bar, the read tag and the failure icon. The failure icon's
 * click is forwarded to clickResend. The constructor fills the holder's fields, and unbind clears
 * them again, detaches the click listener and then lets the parent binding clear its own fields.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class ImMyStringMessageHolder_ViewBinding extends ImStringMessageHolder_ViewBinding {
  private ImMyStringMessageHolder target;

  /**
   * Holds the failure icon separately so that unbind can still detach its listener after the
   * holder's fields have been nulled.
   */
  private View msgFailView;

  @UiThread
  public ImMyStringMessageHolder_ViewBinding(final ImMyStringMessageHolder target, View source) {
    super(target, source);

    this.target = target;

    target.msgProgress = Utils.findRequiredViewAsType(source, R.id.msg_progress, "field 'msgProgress'", ProgressBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.msg_fail_iv, "field 'msgFailIv' and method 'clickResend'");
    target.msgFailIv = view;
    msgFailView = view;
    // ClickGuard's onGuardedClick is the hook that forwards the tap to the holder's resend method.
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View source) {
        target.clickResend();
      }
    });
    target.msgReadTagView = Utils.findRequiredViewAsType(source, R.id.im_read_tag_view, "field 'msgReadTagView'", TextView.class);
  }

  @Override
  public void unbind() {
    ImMyStringMessageHolder target = this.target;
    // A second unbind throws here, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgProgress = null;
    target.msgFailIv = null;
    target.msgReadTagView = null;

    msgFailView.setOnClickListener(null);
    msgFailView = null;

    // Runs last, so the parent binding clears the shared string-message fields only after this
    // subclass has finished.
    super.unbind();
  }
}
