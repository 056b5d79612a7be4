/*
 * Finds each required view of RealNameResultActivity inside the source view and assigns it to the
 * activity's field; unbind sets those fields back to null and may run only once.
 */
package chat.meme.inke.china_real_name;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.chika.live.R;

public class RealNameResultActivity_ViewBinding implements Unbinder {
  private RealNameResultActivity b;

  @UiThread
  public RealNameResultActivity_ViewBinding(RealNameResultActivity target, View source) {
    this.b = target;

    // Each lookup fails if the id is missing or the view is not of the stated type, and the string
    // names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.resultIcon = Utils.findRequiredViewAsType(source, R.id.renzheng_result_icon, "field 'resultIcon'", ImageView.class);
    target.resultTitle = Utils.findRequiredViewAsType(source, R.id.renzheng_result_title_view, "field 'resultTitle'", TextView.class);
    target.resultMessage = Utils.findRequiredViewAsType(source, R.id.renzheng_result_msg_view, "field 'resultMessage'", TextView.class);
    target.resultButton = Utils.findRequiredViewAsType(source, R.id.renzheng_result_button, "field 'resultButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealNameResultActivity target = b;
    // The field b is cleared after the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    b = null;

    target.toolbar = null;
    target.resultIcon = null;
    target.resultTitle = null;
    target.resultMessage = null;
    target.resultButton = null;
  }
}
