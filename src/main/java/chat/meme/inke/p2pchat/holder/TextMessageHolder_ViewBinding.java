/*
 * Binds the holder's contentView to the content_view TextView under the given root and clears it
 * again on unbind.
 */
package chat.meme.inke.p2pchat.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class TextMessageHolder_ViewBinding implements Unbinder {
  private TextMessageHolder target;

  @UiThread
  public TextMessageHolder_ViewBinding(TextMessageHolder target, View source) {
    this.target = target;

    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextMessageHolder target = this.target;
    // A second unbind call throws here since the target reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
  }
}
