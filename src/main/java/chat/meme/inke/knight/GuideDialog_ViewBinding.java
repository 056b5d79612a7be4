/*
 * Binds GuideDialog's views from a source view hierarchy, routes clicks on five of them to the
 * dialog's onClick, and undoes all of it in unbind. The constructor looks up each id under source
 * and writes the result into the dialog's fields. The clickable views are also kept in this
 * object's own fields, so unbind can detach their listeners after the dialog's fields are cleared.
 * Construct once per dialog view; a second call to unbind throws.
 */
package chat.meme.inke.knight;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import chat.meme.inke.gift.BigGiftAnimView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class GuideDialog_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; null here marks the bindings as already
   * cleared.
   */
  private GuideDialog target;

  /**
   * Clickable views are held apart from the dialog's fields because unbind nulls those fields
   * before removing listeners; viewInfo has no matching dialog field at all.
   */
  private View viewIvRule;

  private View viewGetGuard;

  private View viewAdd;

  private View viewMinus;

  private View viewInfo;

  @UiThread
  public GuideDialog_ViewBinding(final GuideDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the quoted field or method when the id
    // is absent under source, so a layout missing any of these ids fails here rather than later.
    view = Utils.findRequiredView(source, R.id.iv_rule,"field 'iv_rule' and method 'onClick'");
    target.iv_rule = view;
    viewIvRule = view;
    // Every click handler forwards to the same onClick, so the dialog must tell the five views
    // apart by their id.
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClick(v);
      }
    });
    target.priceContainer = Utils.findRequiredView(source, R.id.guard_price_container, "field 'priceContainer'");
    // The AsType variant also casts, and throws when the view found is not of the given class.
    target.guardBottomGrabImg = Utils.findRequiredViewAsType(source, R.id.guard_bottom_grab_img, "field 'guardBottomGrabImg'", ImageView.class);
    target.iv_replace_anim = Utils.findRequiredViewAsType(source, R.id.iv_replace_anim,"field 'iv_replace_anim'", BigGiftAnimView.class);
    target.root_view = Utils.findRequiredView(source, R.id.root_view,"field 'root_view'");
    target.root = Utils.findRequiredView(source, R.id.root,"field 'root'");
    target.anim_view = Utils.findRequiredView(source, R.id.anim_view,"field 'anim_view'");
    target.rule_container = Utils.findRequiredView(source,R.id.rule_container,"field 'rule_container'");
    target.tv_guide_time = Utils.findRequiredViewAsType(source, R.id.tv_guide_time,"field 'tv_guide_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_add, "field 'view_add' and method 'onClick'");
    target.view_add = view;
    viewAdd = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_minus, "field 'view_minus' and method 'onClick'");
    target.view_minus = view;
    viewMinus = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_get_guard,"field 'btn_get_guard' and method 'onClick'");
    target.btn_get_guard = view;
    viewGetGuard = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_mcoin = Utils.findRequiredViewAsType(source,R.id.tv_mcoin, "field 'tv_mcoin'", TextView.class);
    target.iv_guardian_ico_medal = Utils.findRequiredViewAsType(source, R.id.iv_guardian_ico_medal,"field 'iv_guardian_ico_medal'", ImageView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1,"field 'tv1'", TextView.class);
    target.tvGuardianRules = Utils.findRequiredViewAsType(source, R.id.guardian_rules_details_migrate,"field 'tvGuardianRules'", TextView.class);
    target.guard_his = Utils.findRequiredViewAsType(source, R.id.guard_his,"field 'guard_his'", RecyclerView.class);
    target.iv_guard = Utils.findRequiredViewAsType(source, R.id.iv_guard,"field 'iv_guard'", MeMeDraweeView.class);
    // Only a click listener is bound for iv_info; no dialog field receives this view.
    view = Utils.findRequiredView(source, R.id.iv_info,"method 'onClick'");
    viewInfo = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideDialog target = this.target;
    // Guards against a second call, since target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_rule = null;
    target.priceContainer = null;
    target.guardBottomGrabImg = null;
    target.iv_replace_anim = null;
    target.root_view = null;
    target.root = null;
    target.anim_view = null;
    target.rule_container = null;
    target.tv_guide_time = null;
    target.view_add = null;
    target.view_minus = null;
    target.btn_get_guard = null;
    target.tv_mcoin = null;
    target.iv_guardian_ico_medal = null;
    target.tv1 = null;
    target.tvGuardianRules = null;
    target.guard_his = null;
    target.iv_guard = null;

    // Listeners are removed through the fields held here because the dialog's own references are
    // already null. Each anonymous listener holds the dialog, so leaving them attached would keep
    // it reachable from the views.
    viewIvRule.setOnClickListener(null);
    viewIvRule = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewMinus.setOnClickListener(null);
    viewMinus = null;
    viewGetGuard.setOnClickListener(null);
    viewGetGuard = null;
    viewInfo.setOnClickListener(null);
    viewInfo = null;
  }
}
