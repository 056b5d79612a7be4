/*
 * Connects FastScroller's handle, bubble and label fields to the child views with those ids inside
 * source, and clears them again in unbind. unbind can run only once per binding.
 */
package chat.meme.inke.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;

public class FastScroller_ViewBinding implements Unbinder {
  private FastScroller target;

  @UiThread
  public FastScroller_ViewBinding(FastScroller target, View source) {
    this.target = target;

    // findRequiredView fails when the id is missing from source; the string names the field in
    // that error.
    target.handle = Utils.findRequiredView(source, R.id.fastscroller_handle, "field 'handle'");
    target.bubble = Utils.findRequiredView(source, R.id.fastscroller_bubble, "field 'bubble'");
    target.labelView = Utils.findRequiredViewAsType(source, R.id.fastscroller_label, "field 'labelView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FastScroller target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.handle = null;
    target.bubble = null;
    target.labelView = null;
  }
}
