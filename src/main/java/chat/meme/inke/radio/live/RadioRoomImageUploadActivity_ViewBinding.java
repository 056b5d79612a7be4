/*
 * Connects RadioRoomImageUploadActivity to its layout. It looks up the preview, the progress bar
 * and both buttons in the source view and stores them in the activity's fields. Button clicks go
 * through ClickGuard to onCancelClick and onApplyClick. unbind undoes all of this and may run only
 * once.
 */
package chat.meme.inke.radio.live;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class RadioRoomImageUploadActivity_ViewBinding implements Unbinder {
  private RadioRoomImageUploadActivity target;

  /**
   * Kept separately from the activity's fields so that unbind can still detach the listeners after
   * those fields are nulled.
   */
  private View cancelClickView;

  private View applyClickView;

  @UiThread
  public RadioRoomImageUploadActivity_ViewBinding(final RadioRoomImageUploadActivity target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has another type, so layout changes
    // must keep these ids.
    target.imageDraweeView = Utils.findRequiredViewAsType(source, R.id.image_drawee, "field 'imageDraweeView'", MeMeDraweeView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.cancel_view, "field 'cancelView' and method 'onCancelClick'");
    target.cancelView = view;
    cancelClickView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_view, "field 'applyView' and method 'onApplyClick'");
    target.applyView = view;
    applyClickView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.onApplyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RadioRoomImageUploadActivity target = this.target;
    // A second call fails here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageDraweeView = null;
    target.progressBar = null;
    target.cancelView = null;
    target.applyView = null;

    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    applyClickView.setOnClickListener(null);
    applyClickView = null;
  }
}
