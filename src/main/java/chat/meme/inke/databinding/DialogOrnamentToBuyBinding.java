/*
 * Gives typed access to the root ConstraintLayout of a dialog layout and seven of its children:
 * five TextViews, one ImageView and one MeMeDraweeView. bind looks each child up by resource ID
 * through ViewFinder in a fixed order, and only when all seven are found does it call the private
 * constructor; otherwise it throws, naming the first ID that was not found. Every field is final,
 * so a built binding never changes which views it refers to.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class DialogOrnamentToBuyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView confirmBtn;

  @NonNull
  public final TextView dressNameView;

  @NonNull
  public final TextView dressPriceView;

  @NonNull
  public final MeMeDraweeView dressView;

  @NonNull
  public final TextView titleView;

  private DialogOrnamentToBuyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancelBtn,
      @NonNull ImageView closeBtn, @NonNull TextView confirmBtn, @NonNull TextView dressNameView,
      @NonNull TextView dressPriceView, @NonNull MeMeDraweeView dressView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.closeBtn = closeBtn;
    this.confirmBtn = confirmBtn;
    this.dressNameView = dressNameView;
    this.dressPriceView = dressPriceView;
    this.dressView = dressView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a binding only when every required child exists; the first lookup that yields null
   * skips the constructor and goes to the error path below, so later IDs are never searched.
   * rootView itself must be a ConstraintLayout, or the cast in the return throws
   * ClassCastException.
   */
  @NonNull
  public static DialogOrnamentToBuyBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // The labeled block works as a forward jump: break missingId leaves the block before the
    // return, with id still holding the lookup that failed. For example, if dressNameView is
    // absent, the block exits with id equal to R.id.dressNameView, and that name appears in the
    // error message.
    missingId: {
      id = R.id.cancelBtn;
      TextView cancelBtn = (TextView) ViewFinder.findChildById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      ImageView closeBtn = (ImageView) ViewFinder.findChildById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.confirmBtn;
      TextView confirmBtn = (TextView) ViewFinder.findChildById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.dressNameView;
      TextView dressNameView = (TextView) ViewFinder.findChildById(rootView, id);
      if (dressNameView == null) {
        break missingId;
      }

      id = R.id.dressPriceView;
      TextView dressPriceView = (TextView) ViewFinder.findChildById(rootView, id);
      if (dressPriceView == null) {
        break missingId;
      }

      id = R.id.dressView;
      MeMeDraweeView dressView = (MeMeDraweeView) ViewFinder.findChildById(rootView, id);
      if (dressView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = (TextView) ViewFinder.findChildById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // This line is reached only after all seven lookups return non-null views, so each @NonNull
      // field receives a real view.
      return new DialogOrnamentToBuyBinding((ConstraintLayout) rootView, cancelBtn, closeBtn,
          confirmBtn, dressNameView, dressPriceView, dressView, titleView);
    }
    // getResourceName turns the numeric ID into its full resource name for the message, and it
    // throws Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
