/*
 * Wires the three optional views of ImGameTxtHolder on top of the parent binding and clears them
 * on unbind. Each lookup yields null when the layout lacks the id, which is why the holder's
 * fields are nullable and guarded.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.chika.live.R;

import butterknife.internal.Utils;

public class ImGameTxtHolder_ViewBinding extends ImStringMessageHolder_ViewBinding {
  private ImGameTxtHolder target;

  @UiThread
  public ImGameTxtHolder_ViewBinding(ImGameTxtHolder target, View source) {
    super(target, source);

    this.target = target;

    target.msgProgress = Utils.findOptionalViewAsType(source, R.id.msg_progress, "field 'msgProgress'", ProgressBar.class);
    target.msgFailIv = source.findViewById(R.id.msg_fail_iv);
    target.msgReadTagView = Utils.findOptionalViewAsType(source, R.id.im_read_tag_view, "field 'msgReadTagView'", TextView.class);
  }

  @Override
  public void unbind() {
    ImGameTxtHolder target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgProgress = null;
    target.msgFailIv = null;
    target.msgReadTagView = null;

    super.unbind();
  }
}
