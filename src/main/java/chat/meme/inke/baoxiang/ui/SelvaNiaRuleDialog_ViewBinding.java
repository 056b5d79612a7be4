/*
 * Wires the rule dialog's close view to onClickClose and removes that wiring on unbind. unbind
 * clears the target first and throws if called a second time.
 */
package chat.meme.inke.baoxiang.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;

public class SelvaNiaRuleDialog_ViewBinding implements Unbinder {
  private SelvaNiaRuleDialog target;

  /**
   * Kept only so unbind can detach the listener; the dialog itself has no field for this view.
   */
  private View closeView;

  @UiThread
  public SelvaNiaRuleDialog_ViewBinding(final SelvaNiaRuleDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the close view id is absent from source. The description names the handler in the
    // error message.
    view = Utils.findRequiredView(source, R.id.pop_super_box_rule_close_view, "method 'onClickClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelvaNiaRuleDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;


    // Removing the listener drops the anonymous object that captures the dialog.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
