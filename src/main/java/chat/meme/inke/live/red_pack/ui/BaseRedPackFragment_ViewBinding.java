/*
 * Binds BaseRedPackFragment's close button and panel container from the source view by id. unbind
 * clears both fields and drops the target, so a second unbind throws IllegalStateException.
 */
package chat.meme.inke.live.red_pack.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;

public class BaseRedPackFragment_ViewBinding implements Unbinder {
  private BaseRedPackFragment target;

  @UiThread
  public BaseRedPackFragment_ViewBinding(BaseRedPackFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has the wrong type, and the
    // quoted field name appears in its message.
    target.closeView = Utils.findRequiredViewAsType(source, R.id.live_red_pack_close_view, "field 'closeView'", ImageView.class);
    target.includeView = Utils.findRequiredViewAsType(source, R.id.include_red_pack_panel, "field 'includeView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseRedPackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeView = null;
    target.includeView = null;
  }
}
