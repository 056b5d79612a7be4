/*
 * Connects the activity's two view fields to its layout. The constructor looks up each required
 * view by id and assigns it to the target; unbind nulls both fields and drops the target.
 */
package chat.meme.inke.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import chat.meme.inke.view.ShareBottomView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class ShowScreenShotActivity_ViewBinding implements Unbinder {
  private ShowScreenShotActivity target;

  @UiThread
  public ShowScreenShotActivity_ViewBinding(ShowScreenShotActivity target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", MeMeDraweeView.class);
    target.shareBottomView = Utils.findRequiredViewAsType(source, R.id.bottom_share_view, "field 'shareBottomView'", ShareBottomView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowScreenShotActivity target = this.target;
    // The target reference is cleared on the first call, so a second unbind throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.shareBottomView = null;
  }
}
