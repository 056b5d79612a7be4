/*
 * Binds VipViewerView's annotated fields to the views in its inflated layout, and clears them
 * again. The constructor looks up each id under the source view and assigns the result to the
 * matching field, checking its type. unbind then nulls every field and drops the target, and the
 * view's fields must not be used after that.
 */
package chat.meme.inke.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class VipViewerView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are gone.
   */
  private VipViewerView target;

  @UiThread
  public VipViewerView_ViewBinding(VipViewerView target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing under source or the view has another type, so a
    // layout without any of these ids fails at bind time rather than later.
    target.levelViewLv = Utils.findRequiredViewAsType(source, R.id.vip_viewer_level_lv, "field 'levelViewLv'", TextView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.vip_viewer_level, "field 'levelView'", TextView.class);
    target.nickNameView = Utils.findRequiredViewAsType(source, R.id.vip_viewer_nickname, "field 'nickNameView'", TextView.class);
    target.inroomView = Utils.findRequiredViewAsType(source, R.id.vip_viewer_inroom, "field 'inroomView'", TextView.class);
    target.vipTailView = Utils.findRequiredViewAsType(source, R.id.vip_tail_anim, "field 'vipTailView'", ImageView.class);
    target.vipTailChunjieAnim = Utils.findRequiredViewAsType(source, R.id.vip_tail_chunije_anim, "field 'vipTailChunjieAnim'", ImageView.class);
    target.vipHeadView = Utils.findRequiredViewAsType(source, R.id.vip_head_anim, "field 'vipHeadView'", ImageView.class);
    target.vipHighLight = Utils.findRequiredViewAsType(source, R.id.vip_high_light, "field 'vipHighLight'", ImageView.class);
    target.mVipItem = Utils.findRequiredViewAsType(source, R.id.item_vipviewer, "field 'mVipItem'", ViewGroup.class);
    target.vipHeadViewgroup = Utils.findRequiredViewAsType(source, R.id.vip_head_viewgroup, "field 'vipHeadViewgroup'", ViewGroup.class);
    target.vipViewgroup = Utils.findRequiredViewAsType(source, R.id.vip_viewgroup, "field 'vipViewgroup'", ViewGroup.class);
    target.headStar = Utils.findRequiredViewAsType(source, R.id.head_star, "field 'headStar'", MeMeDraweeView.class);
    target.chunjieBg = Utils.findRequiredViewAsType(source, R.id.chunjie_bg, "field 'chunjieBg'", ImageView.class);
    // Looked up without a type check, since the field is a plain View.
    target.zhanweiView = Utils.findRequiredView(source, R.id.zhanwei, "field 'zhanweiView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VipViewerView target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.levelViewLv = null;
    target.levelView = null;
    target.nickNameView = null;
    target.inroomView = null;
    target.vipTailView = null;
    target.vipTailChunjieAnim = null;
    target.vipHeadView = null;
    target.vipHighLight = null;
    target.mVipItem = null;
    target.vipHeadViewgroup = null;
    target.vipViewgroup = null;
    target.headStar = null;
    target.chunjieBg = null;
    target.zhanweiView = null;
  }
}
