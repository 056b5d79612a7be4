/*
 * Connects PartyRoomImageUploadActivity's annotated fields and click handlers to views in its
 * layout, and undoes that on unbind. The constructor looks up four required views and wraps the
 * two click handlers in debouncing listeners. It keeps the two clickable views in fields so unbind
 * can detach their listeners later. unbind may run only once, because the second call finds target
 * already null and throws.
 */
package chat.meme.inke.party.live;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PartyRoomImageUploadActivity_ViewBinding implements Unbinder {
  private PartyRoomImageUploadActivity target;

  /**
   * Holds the apply view so unbind can remove its click listener.
   */
  private View view2131296555;

  /**
   * Holds the cancel view so unbind can remove its click listener.
   */
  private View view2131296980;

  @UiThread
  public PartyRoomImageUploadActivity_ViewBinding(final PartyRoomImageUploadActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted string names the field in that error message.
    target.imageDraweeView = Utils.findRequiredViewAsType(source, R.id.image_drawee, "field 'imageDraweeView'", MeMeDraweeView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.cancel_view, "field 'cancelView' and method 'onCancelClick'");
    target.cancelView = view;
    view2131296980 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_view, "field 'applyView' and method 'onApplyClick'");
    target.applyView = view;
    view2131296555 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onApplyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PartyRoomImageUploadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail fast instead of clearing the fields
    // twice.
    this.target = null;

    target.imageDraweeView = null;
    target.progressBar = null;
    target.cancelView = null;
    target.applyView = null;

    view2131296980.setOnClickListener(null);
    view2131296980 = null;
    view2131296555.setOnClickListener(null);
    view2131296555 = null;
  }
}
