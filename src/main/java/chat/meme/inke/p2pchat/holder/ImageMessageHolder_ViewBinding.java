/*
 * Connects ImageMessageHolder's annotated fields to views found under the given root and routes
 * clicks on the image container to onImageCLick through a ClickGuard listener. unbind reverses
 * this once, nulling each field and removing the listener.
 */
package chat.meme.inke.p2pchat.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class ImageMessageHolder_ViewBinding implements Unbinder {
  private ImageMessageHolder target;

  /**
   * Held separately so unbind can remove the click listener after the holder's own field has been
   * cleared.
   */
  private View imageContainerClickView;

  @UiThread
  public ImageMessageHolder_ViewBinding(final ImageMessageHolder target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing from the layout or, for typed lookups, if the
    // view found has another class.
    target.imageDraweeview = Utils.findRequiredViewAsType(source, R.id.image_draweeview, "field 'imageDraweeview'", MeMeDraweeView.class);
    view = Utils.findRequiredView(source, R.id.image_container, "field 'imageContainerView' and method 'onImageCLick'");
    target.imageContainerView = view;
    imageContainerClickView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.onImageCLick();
      }
    });
    target.overlayMaskView = Utils.findRequiredView(source, R.id.overlay_mask_view, "field 'overlayMaskView'");
    target.progressBarView = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBarView'");
    target.uploadFailedView = Utils.findRequiredView(source, R.id.upload_failed_view, "field 'uploadFailedView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageMessageHolder target = this.target;
    // Calling unbind a second time fails here because target was already set to null by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageDraweeview = null;
    target.imageContainerView = null;
    target.overlayMaskView = null;
    target.progressBarView = null;
    target.uploadFailedView = null;

    imageContainerClickView.setOnClickListener(null);
    imageContainerClickView = null;
  }
}
