/*
 * Connects ShowMedalDialog's annotated fields and click methods to views found in a source view,
 * and undoes this in unbind. The constructor fills every field and installs ClickGuard listeners
 * that forward to clickClose and unLock. unbind nulls the fields and removes those listeners, and
 * it may be called only once.
 */
package chat.meme.inke.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class ShowMedalDialog_ViewBinding implements Unbinder {
  private ShowMedalDialog target;

  /**
   * Kept only so unbind can detach the click listener installed on this view.
   */
  private View closeView;

  private View unlockView;

  @UiThread
  public ShowMedalDialog_ViewBinding(ShowMedalDialog target, View source) {
    this.target = target;

    // Each required lookup throws when its view ID is missing from the source or the view has the
    // wrong type, naming the field in the message.
    target.medalImg = Utils.findRequiredViewAsType(source, R.id.medal_img, "field 'medalImg'", MeMeDraweeView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.close, "field 'mClose' and method 'clickClose'");
    target.mClose = Utils.castView(view, R.id.close, "field 'mClose'", ImageView.class);
    closeView = view;
    // The listener calls back into target, so unbind must remove it to drop that reference.
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.clickClose();
      }
    });
    target.mMedalDesc = Utils.findRequiredViewAsType(source, R.id.medal_desc, "field 'mMedalDesc'", TextView.class);
    target.mMedalStatus = Utils.findRequiredViewAsType(source, R.id.medal_status, "field 'mMedalStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.medal_btn, "field 'mUnLockBtn' and method 'unLock'");
    target.mUnLockBtn = Utils.castView(view, R.id.medal_btn, "field 'mUnLockBtn'", Button.class);
    unlockView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.unLock();
      }
    });
    target.achievementDescGroup = Utils.findRequiredViewAsType(source, R.id.achievement_desc_group, "field 'achievementDescGroup'", Group.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.desc_view, "field 'descView'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", TextView.class);
    target.medalImgCenter = Utils.findRequiredViewAsType(source, R.id.item_achievement_medal_center, "field 'medalImgCenter'", MeMeDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowMedalDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.medalImg = null;
    target.mClose = null;
    target.mMedalDesc = null;
    target.mMedalStatus = null;
    target.mUnLockBtn = null;
    target.achievementDescGroup = null;
    target.descView = null;
    target.contentView = null;
    target.medalImgCenter = null;

    // Listeners are cleared before the view references are dropped, so the views no longer reach
    // the dialog.
    closeView.setOnClickListener(null);
    closeView = null;
    unlockView.setOnClickListener(null);
    unlockView = null;
  }
}
