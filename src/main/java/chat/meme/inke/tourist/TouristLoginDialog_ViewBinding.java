/*
 * Connects the dialog's close and go views to onClickClose and onClickGo through ClickGuard
 * listeners, and keeps both views so unbind can detach them.
 */
package chat.meme.inke.tourist;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class TouristLoginDialog_ViewBinding implements Unbinder {
  private TouristLoginDialog target;

  private View view2131297689;

  private View view2131297690;

  @UiThread
  public TouristLoginDialog_ViewBinding(TouristLoginDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if source lacks this id, and the string names the bound method in
    // that failure message.
    view = Utils.findRequiredView(source, R.id.dialog_tourist_tip_close_view, "method 'onClickClose'");
    view2131297689 = view;
    // ClickGuard delivers the click through onGuardedClick, which forwards it to the dialog.
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_tourist_tip_go_view, "method 'onClickGo'");
    view2131297690 = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.onClickGo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared first, so a second unbind throws. The listeners are then removed so
    // the views no longer reach the dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131297689.setOnClickListener(null);
    view2131297689 = null;
    view2131297690.setOnClickListener(null);
    view2131297690 = null;
  }
}
