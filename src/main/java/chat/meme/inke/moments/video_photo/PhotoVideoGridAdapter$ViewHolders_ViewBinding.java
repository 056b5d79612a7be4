/*
 * Wires the grid cell holder's view fields to the views found by id in its item view, and clears
 * them again on unbind. The constructor fills each field once, and unbind nulls them all and drops
 * the target, so a binding object can be unbound only once.
 */
package chat.meme.inke.moments.video_photo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class PhotoVideoGridAdapter$ViewHolders_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private PhotoVideoGridAdapter.ViewHolders target;

  @UiThread
  public PhotoVideoGridAdapter$ViewHolders_ViewBinding(PhotoVideoGridAdapter.ViewHolders target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type makes ButterKnife throw,
    // with the quoted field description in its message.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.photo_image, "field 'ivImage'", MeMeDraweeView.class);
    target.imageCheck = Utils.findRequiredViewAsType(source, R.id.check_image, "field 'imageCheck'", ImageView.class);
    target.videoIconView = Utils.findRequiredViewAsType(source, R.id.photo_video_icon_view, "field 'videoIconView'", ImageView.class);
    target.videoDurationView = Utils.findRequiredViewAsType(source, R.id.photo_video_duration_view, "field 'videoDurationView'", TextView.class);
    target.coverView = Utils.findRequiredViewAsType(source, R.id.photo_cover_image, "field 'coverView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoVideoGridAdapter.ViewHolders target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before nulling the fields makes a second unbind call fail at the check
    // above instead of running again.
    this.target = null;

    target.ivImage = null;
    target.imageCheck = null;
    target.videoIconView = null;
    target.videoDurationView = null;
    target.coverView = null;
  }
}
