/*
 * Binds the four child views of GiftFastCritView by id and clears them again on unbind.
 */
package chat.meme.inke.operate_activity.gift_fast_crit;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class GiftFastCritView_ViewBinding implements Unbinder {
  private GiftFastCritView target;

  @UiThread
  public GiftFastCritView_ViewBinding(GiftFastCritView target, View source) {
    this.target = target;

    // Each lookup throws when its id is absent or the view has another type, naming the field in
    // the message.
    target.progressBgView = Utils.findRequiredViewAsType(source, R.id.gift_fast_crit_progress_bg, "field 'progressBgView'", ImageView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.gift_fast_crit_progress, "field 'progressView'", MeMeDraweeView.class);
    target.progressRightView = Utils.findRequiredViewAsType(source, R.id.gift_fast_crit_progress_right, "field 'progressRightView'", MeMeDraweeView.class);
    target.critTipView = Utils.findRequiredViewAsType(source, R.id.gift_fast_crit_tip, "field 'critTipView'", MeMeDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftFastCritView target = this.target;
    // A second unbind finds the target already null and throws, so bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the view's references to its children.
    target.progressBgView = null;
    target.progressView = null;
    target.progressRightView = null;
    target.critTipView = null;
  }
}
