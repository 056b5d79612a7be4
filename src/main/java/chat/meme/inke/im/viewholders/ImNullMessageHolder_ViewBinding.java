/*
 * Binds the notice text view into ImNullMessageHolder before that holder's constructor writes the
 * fallback text into it. unbind nulls the field, throws on a second call and then delegates to the
 * base binding.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.chika.live.R;

import butterknife.internal.Utils;

public class ImNullMessageHolder_ViewBinding extends ImBaseMessageHolder_ViewBinding {
  private ImNullMessageHolder target;

  @UiThread
  public ImNullMessageHolder_ViewBinding(ImNullMessageHolder target, View source) {
    super(target, source);

    this.target = target;

    target.noticeTv = Utils.findRequiredViewAsType(source, R.id.notice_tv, "field 'noticeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ImNullMessageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noticeTv = null;

    super.unbind();
  }
}
