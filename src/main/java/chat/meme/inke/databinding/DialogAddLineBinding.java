/*
 * Binds the dialog_add_line layout to typed fields: inflate builds the view tree, then bind finds
 * the close button and the two MeMeDraweeView children by resource ID and wraps them with the
 * root. Lookups run in a fixed order and stop at the first view that is not found, which is named
 * in a NullPointerException.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class DialogAddLineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final MeMeDraweeView confirmBtn;

  @NonNull
  public final MeMeDraweeView vipGuideBg;

  private DialogAddLineBinding(@NonNull ConstraintLayout root, @NonNull ImageView closeBtn,
      @NonNull MeMeDraweeView confirmBtn, @NonNull MeMeDraweeView vipGuideBg) {
    this.root = root;
    this.closeBtn = closeBtn;
    this.confirmBtn = confirmBtn;
    this.vipGuideBg = vipGuideBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * rootView must be this layout's ConstraintLayout root, since it is cast when the binding is
   * built. id is set before each lookup, so after a break it still holds the ID that was not
   * found. For example, a missing confirmBtn leaves id at R.id.confirmBtn, and vipGuideBg is never
   * searched.
   */
  @NonNull
  public static DialogAddLineBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.closeBtn;
      ImageView closeBtn = (ImageView) ViewFinder.findChildById(rootView, R.id.closeBtn);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.confirmBtn;
      MeMeDraweeView confirmBtn = (MeMeDraweeView) ViewFinder.findChildById(rootView, R.id.confirmBtn);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.vipGuideBg;
      MeMeDraweeView vipGuideBg = (MeMeDraweeView) ViewFinder.findChildById(rootView, R.id.vipGuideBg);
      if (vipGuideBg == null) {
        break missingId;
      }

      return new DialogAddLineBinding((ConstraintLayout) rootView, closeBtn, confirmBtn,
          vipGuideBg);
    }
    // getResourceName turns the stored int ID into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DialogAddLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The view is added by hand in the next step, so bind
    // still receives the inflated root. A true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_add_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
