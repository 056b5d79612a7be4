/*
 * Binds the views of the dialog_first_pay_view layout. Either inflate overload builds the view
 * tree and passes its root to bind. bind casts the root, looks up five required children in a
 * fixed order and builds the binding from them. A child lookup that returns null stops the
 * sequence and ends in a NullPointerException naming that child's id.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class DialogFirstPayViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Not a child view: bind fills it with the root itself, so layout and getRoot() return the same
   * object.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView rechargeBtn;

  @NonNull
  public final MeMeDraweeView rechargeDiscountBg;

  @NonNull
  public final ImageView rechargeDiscountCloseBtn;

  @NonNull
  public final ProgressBar rechargeProgress;

  @NonNull
  public final TextView remindTimeView;

  /**
   * Only bind calls this, once every lookup has returned non-null.
   */
  private DialogFirstPayViewBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout layout, @NonNull TextView rechargeBtn,
      @NonNull MeMeDraweeView rechargeDiscountBg, @NonNull ImageView rechargeDiscountCloseBtn,
      @NonNull ProgressBar rechargeProgress, @NonNull TextView remindTimeView) {
    this.root = root;
    this.layout = layout;
    this.rechargeBtn = rechargeBtn;
    this.rechargeDiscountBg = rechargeDiscountBg;
    this.rechargeDiscountCloseBtn = rechargeDiscountCloseBtn;
    this.rechargeProgress = rechargeProgress;
    this.remindTimeView = remindTimeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogFirstPayViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFirstPayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds to parent afterwards when attachToParent is true; parent must
    // then be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.dialog_first_pay_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFirstPayViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A break jumps past the return to the code below, with id holding the last id tried. For
    // example, a missing rechargeProgress skips the remindTimeView lookup.
    missingId: {
      // The cast comes before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException rather than the missing-view exception.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.rechargeBtn;
      TextView rechargeBtn = (TextView) ViewFinder.findChildById(rootView, R.id.rechargeBtn);
      if (rechargeBtn == null) {
        break missingId;
      }

      id = R.id.rechargeDiscountBg;
      MeMeDraweeView rechargeDiscountBg = (MeMeDraweeView) ViewFinder.findChildById(rootView, R.id.rechargeDiscountBg);
      if (rechargeDiscountBg == null) {
        break missingId;
      }

      id = R.id.rechargeDiscountCloseBtn;
      ImageView rechargeDiscountCloseBtn = (ImageView) ViewFinder.findChildById(rootView, R.id.rechargeDiscountCloseBtn);
      if (rechargeDiscountCloseBtn == null) {
        break missingId;
      }

      id = R.id.rechargeProgress;
      ProgressBar rechargeProgress = (ProgressBar) ViewFinder.findChildById(rootView, R.id.rechargeProgress);
      if (rechargeProgress == null) {
        break missingId;
      }

      id = R.id.remindTimeView;
      TextView remindTimeView = (TextView) ViewFinder.findChildById(rootView, R.id.remindTimeView);
      if (remindTimeView == null) {
        break missingId;
      }

      return new DialogFirstPayViewBinding((ConstraintLayout) rootView, layout, rechargeBtn,
          rechargeDiscountBg, rechargeDiscountCloseBtn, rechargeProgress, remindTimeView);
    }
    // Turns the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
