/*
 * Binds CastPreviewDialog's view fields to views found under the source view. iv_info, iv_close,
 * iv_rule and root get ClickGuard listeners that forward to onClick or onClickOutside. unbind
 * clears those fields and listeners, and it may run only once.
 */
package chat.meme.inke.operate_activity.cast_preview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.contrarywind.view.WheelView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class CastPreviewDialog_ViewBinding implements Unbinder {
  private CastPreviewDialog target;

  /**
   * Clickable views are kept here only so that unbind can remove their listeners.
   */
  private View rootView;

  private View infoView;

  private View closeView;

  private View ruleView;

  @UiThread
  public CastPreviewDialog_ViewBinding(CastPreviewDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming the field when the view is absent or of another
    // type.
    target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_info, "field 'iv_info' and method 'onClick'");
    target.iv_info = view;
    infoView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'onClickOutside'");
    target.root = view;
    rootView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.onClickOutside();
      }
    });
    target.root_view = Utils.findRequiredView(source, R.id.root_view, "field 'root_view'");
    target.rule_container = Utils.findRequiredView(source, R.id.rule_container, "field 'rule_container'");
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = view;
    closeView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btn_wheel_container = Utils.findRequiredViewAsType(source, R.id.btn_wheel_container, "field 'btn_wheel_container'", ViewGroup.class);
    target.anim_container = Utils.findRequiredView(source, R.id.anim_container, "field 'anim_container'");
    // iv_rule has no field in the dialog; only its click is routed to onClick, which toggles the
    // rules panel.
    view = Utils.findRequiredView(source, R.id.iv_rule, "method 'onClick'");
    ruleView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.onClick(p0);
      }
    });
    // The array order sets the wheel order the dialog relies on: day, hour, minute.
    target.wheel_views = Utils.arrayFilteringNull(new WheelView[] {
        Utils.findRequiredViewAsType(source, R.id.wheel_view1, "field 'wheel_views'", WheelView.class), 
        Utils.findRequiredViewAsType(source, R.id.wheel_view2, "field 'wheel_views'", WheelView.class), 
        Utils.findRequiredViewAsType(source, R.id.wheel_view3, "field 'wheel_views'", WheelView.class)});
  }

  @Override
  @CallSuper
  public void unbind() {
    CastPreviewDialog target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_ok = null;
    target.tv_date = null;
    target.tv_time = null;
    target.iv_info = null;
    target.root = null;
    target.root_view = null;
    target.rule_container = null;
    target.iv_close = null;
    target.btn_wheel_container = null;
    target.anim_container = null;
    target.wheel_views = null;

    // Removing the listeners stops the views from calling back into the dialog after unbinding.
    infoView.setOnClickListener(null);
    infoView = null;
    rootView.setOnClickListener(null);
    rootView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    ruleView.setOnClickListener(null);
    ruleView = null;
  }
}
