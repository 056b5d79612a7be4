/*
 * Binds ImMyImageMessageHolder's status views on top of the image holder's bindings, and wires the
 * failure icon to clickResend through a debouncing listener. All four views are required, so a
 * layout missing one fails here. unbind clears the fields and the listener before the parent's
 * bindings and throws if called twice.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;

public class ImMyImageMessageHolder_ViewBinding extends ImImageMessageHolder_ViewBinding {
  private ImMyImageMessageHolder target;

  private View viewMsgFail;

  @UiThread
  public ImMyImageMessageHolder_ViewBinding(ImMyImageMessageHolder target, View source) {
    super(target, source);

    this.target = target;

    target.msgProgress = Utils.findRequiredViewAsType(source, R.id.msg_progress, "field 'msgProgress'", ProgressBar.class);
    // The failure icon is both a field and the resend target, so it is kept in viewMsgFail for its
    // listener to be removed on unbind.
    View view = Utils.findRequiredView(source, R.id.msg_fail_iv, "field 'msgFailIv' and method 'clickResend'");
    target.msgFailIv = view;
    viewMsgFail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickResend();
      }
    });
    target.msgReadTagView = Utils.findRequiredViewAsType(source, R.id.im_read_tag_view, "field 'msgReadTagView'", TextView.class);
    target.imVideoExpiredView = Utils.findRequiredView(source, R.id.im_content_expired_view, "field 'imVideoExpiredView'");
  }

  @Override
  public void unbind() {
    ImMyImageMessageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgProgress = null;
    target.msgFailIv = null;
    target.msgReadTagView = null;
    target.imVideoExpiredView = null;

    viewMsgFail.setOnClickListener(null);
    viewMsgFail = null;

    super.unbind();
  }
}
