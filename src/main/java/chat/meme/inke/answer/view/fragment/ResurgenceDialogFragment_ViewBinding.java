/*
 * Looks up the dialog's three views by id in the given root view and assigns them to
 * ResurgenceDialogFragment's fields; unbind clears those fields again. Each lookup is required, so
 * a layout missing one of these ids fails as soon as binding runs.
 */
package chat.meme.inke.answer.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class ResurgenceDialogFragment_ViewBinding implements Unbinder {
  private ResurgenceDialogFragment target;

  @UiThread
  public ResurgenceDialogFragment_ViewBinding(ResurgenceDialogFragment target, View source) {
    this.target = target;

    target.resurrectionNumber = Utils.findRequiredViewAsType(source, R.id.resurrection_number, "field 'resurrectionNumber'", AppCompatTextView.class);
    target.resurrectionUse = Utils.findRequiredViewAsType(source, R.id.resurrection_use, "field 'resurrectionUse'", AppCompatButton.class);
    target.resurrectionCancel = Utils.findRequiredViewAsType(source, R.id.resurrection_cancel, "field 'resurrectionCancel'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResurgenceDialogFragment target = this.target;
    // target doubles as the bound flag: it is cleared first, so a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resurrectionNumber = null;
    target.resurrectionUse = null;
    target.resurrectionCancel = null;
  }
}
