/*
 * Binds the dialog's delete and cancel views from the inflated layout into its fields, and clears
 * them again on unbind.
 */
package chat.meme.inke.profile.account.del;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;

public class DelAccountDialog_ViewBinding implements Unbinder {
  private DelAccountDialog target;

  @UiThread
  public DelAccountDialog_ViewBinding(DelAccountDialog target, View source) {
    this.target = target;

    // findRequiredView fails with the given field description if the id is missing from the
    // layout.
    target.deleteView = Utils.findRequiredView(source, R.id.delete_view, "field 'deleteView'");
    target.cancelView = Utils.findRequiredView(source, R.id.cancel_view, "field 'cancelView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DelAccountDialog target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteView = null;
    target.cancelView = null;
  }
}
