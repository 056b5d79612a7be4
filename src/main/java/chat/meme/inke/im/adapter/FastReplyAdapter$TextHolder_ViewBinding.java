/*
 * Binds a FastReplyAdapter.TextHolder's text field to the fast_reply_view view found in the item
 * layout, and unbind clears that field again so the holder no longer keeps the view.
 */
package chat.meme.inke.im.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;

public class FastReplyAdapter$TextHolder_ViewBinding implements Unbinder {
  private FastReplyAdapter.TextHolder holder;

  @UiThread
  public FastReplyAdapter$TextHolder_ViewBinding(FastReplyAdapter.TextHolder holder,
      View source) {
    this.holder = holder;

    holder.fastTextContent = Utils.findRequiredViewAsType(source, R.id.fast_reply_view, "field 'fastTextContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FastReplyAdapter.TextHolder holder = this.holder;
    // A second unbind call finds holder null and throws, since the first call has already cleared
    // it.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.fastTextContent = null;
  }
}
