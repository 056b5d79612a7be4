/*
 * ButterKnife binder for VipRViewerView that assigns its ten injected view fields and clears them
 * again in unbind.
 */
package chat.meme.inke.view.vipviewer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

/**
 * The constructor looks up each view by ID inside source and writes it into the target's
 * package-visible fields, so those fields must keep their names and types.
 */
public class VipRViewerView_ViewBinding implements Unbinder {
  private VipRViewerView target;

  @UiThread
  public VipRViewerView_ViewBinding(VipRViewerView target, View source) {
    this.target = target;

    // The required lookups throw when an ID is missing or the view has the wrong type, so a layout
    // lacking any of these views fails here instead of later with a null field.
    target.leftView = Utils.findRequiredViewAsType(source, R.id.vip_left_view, "field 'leftView'", LinearLayout.class);
    target.bodyView = Utils.findRequiredViewAsType(source, R.id.vip_r_viewgroup, "field 'bodyView'", RelativeLayout.class);
    target.levelViewLv = Utils.findRequiredViewAsType(source, R.id.vip_viewe_r_level_lv, "field 'levelViewLv'", TextView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.vip_viewe_r_level, "field 'levelView'", TextView.class);
    target.nickNameView = Utils.findRequiredViewAsType(source, R.id.vip_viewe_r_nickname, "field 'nickNameView'", TextView.class);
    target.inroomView = Utils.findRequiredViewAsType(source, R.id.vip_viewer_inroom, "field 'inroomView'", TextView.class);
    target.vipHeadView = Utils.findRequiredViewAsType(source, R.id.vip_r_head_anim, "field 'vipHeadView'", MeMeDraweeView.class);
    target.vipBodyAnim = Utils.findRequiredViewAsType(source, R.id.view_r_body_anim, "field 'vipBodyAnim'", MeMeDraweeView.class);
    target.vipTailView = Utils.findRequiredViewAsType(source, R.id.vip_r_tail_anim, "field 'vipTailView'", MeMeDraweeView.class);
    // rootView is bound as a plain View, so no cast check applies to it.
    target.rootView = Utils.findRequiredView(source, R.id.item_vipr_viewer, "field 'rootView'");
  }

  /**
   * Clears every field it set, so the target no longer holds the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    VipRViewerView target = this.target;
    // Only the first call succeeds: target is nulled right after this check, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftView = null;
    target.bodyView = null;
    target.levelViewLv = null;
    target.levelView = null;
    target.nickNameView = null;
    target.inroomView = null;
    target.vipHeadView = null;
    target.vipBodyAnim = null;
    target.vipTailView = null;
    target.rootView = null;
  }
}
