/*
 * Assigns each of LevelBigView's six view fields from the inflated layout by id and clears them
 * again on unbind. No click listener is attached, so unbind only nulls the fields.
 */
package chat.meme.inke.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class LevelBigView_ViewBinding implements Unbinder {
  private LevelBigView target;

  @UiThread
  public LevelBigView_ViewBinding(LevelBigView target, View source) {
    this.target = target;

    // Each lookup requires the id to exist in source with the stated type, so a layout missing one
    // fails at bind time rather than later.
    target.bgFirstRingView = Utils.findRequiredViewAsType(source, R.id.bg_ring_first, "field 'bgFirstRingView'", ImageView.class);
    target.bgSecondRingView = Utils.findRequiredViewAsType(source, R.id.bg_ring_second, "field 'bgSecondRingView'", ImageView.class);
    target.userPortraitView = Utils.findRequiredViewAsType(source, R.id.user_portrait, "field 'userPortraitView'", MeMeDraweeView.class);
    target.bottomDecorateFirstView = Utils.findRequiredViewAsType(source, R.id.bottom_icon, "field 'bottomDecorateFirstView'", ImageView.class);
    target.bottomDecorateSecondView = Utils.findRequiredViewAsType(source, R.id.bottom_center_icon, "field 'bottomDecorateSecondView'", ImageView.class);
    target.levelValueView = Utils.findRequiredViewAsType(source, R.id.level_value, "field 'levelValueView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LevelBigView target = this.target;
    // Guards against unbinding twice, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgFirstRingView = null;
    target.bgSecondRingView = null;
    target.userPortraitView = null;
    target.bottomDecorateFirstView = null;
    target.bottomDecorateSecondView = null;
    target.levelValueView = null;
  }
}
