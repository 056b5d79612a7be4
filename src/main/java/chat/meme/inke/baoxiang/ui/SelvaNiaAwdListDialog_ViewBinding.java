/*
 * Connects SelvaNiaAwdListDialog to its layout. The constructor finds the three views and the
 * close control in the source view and assigns them to the dialog's fields. unbind later clears
 * those references and the click listener.
 */
package chat.meme.inke.baoxiang.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class SelvaNiaAwdListDialog_ViewBinding implements Unbinder {
  private SelvaNiaAwdListDialog target;

  private View closeView;

  @UiThread
  public SelvaNiaAwdListDialog_ViewBinding(final SelvaNiaAwdListDialog target, View source) {
    this.target = target;

    View view;
    target.costView = Utils.findRequiredViewAsType(source, R.id.pop_super_box_cost_view, "field 'costView'", TextView.class);
    target.winView = Utils.findRequiredViewAsType(source, R.id.pop_super_box_win_view, "field 'winView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pop_super_box_recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The close control is kept in a field so unbind can remove its listener; its clicks pass
    // through ClickGuard to onClickClose.
    view = Utils.findRequiredView(source, R.id.pop_super_box_close_view, "method 'onClickClose'");
    closeView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelvaNiaAwdListDialog target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.costView = null;
    target.winView = null;
    target.recyclerView = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
