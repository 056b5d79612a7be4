/*
 * Binds the dialog_confirm_change_pwd layout, whose FrameLayout root holds two TextViews and a
 * separator View. inflate builds the tree and passes it to bind. bind finds the three children by
 * ID in order and either returns the binding or throws, naming the first one that is absent.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;

import ui.view.ViewFinder;

public final class DialogConfirmChangePwdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final TextView confirmChangePwd;

  @NonNull
  public final TextView confirmChangePwdCancel;

  /**
   * Held as a plain View, so bind needs no cast for it, and a view of any type with this ID
   * satisfies the lookup.
   */
  @NonNull
  public final View confirmChangePwdSplit;

  private DialogConfirmChangePwdBinding(@NonNull FrameLayout root,
      @NonNull TextView confirmChangePwd, @NonNull TextView confirmChangePwdCancel,
      @NonNull View confirmChangePwdSplit) {
    this.root = root;
    this.confirmChangePwd = confirmChangePwd;
    this.confirmChangePwdCancel = confirmChangePwdCancel;
    this.confirmChangePwdSplit = confirmChangePwdSplit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * rootView must be this layout's FrameLayout root, because it is cast when the binding is built.
   * A null lookup leaves the labeled block with id naming that view. For example, a missing cancel
   * text leaves id at R.id.confirm_change_pwd_cancel, and the split view is not searched.
   */
  @NonNull
  public static DialogConfirmChangePwdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.confirm_change_pwd;
      TextView confirmChangePwd = (TextView) ViewFinder.findChildById(rootView, R.id.confirm_change_pwd);
      if (confirmChangePwd == null) {
        break missingId;
      }

      id = R.id.confirm_change_pwd_cancel;
      TextView confirmChangePwdCancel = (TextView) ViewFinder.findChildById(rootView, R.id.confirm_change_pwd_cancel);
      if (confirmChangePwdCancel == null) {
        break missingId;
      }

      id = R.id.confirm_change_pwd_split;
      View confirmChangePwdSplit = ViewFinder.findChildById(rootView, R.id.confirm_change_pwd_split);
      if (confirmChangePwdSplit == null) {
        break missingId;
      }

      return new DialogConfirmChangePwdBinding((FrameLayout) rootView, confirmChangePwd,
          confirmChangePwdCancel, confirmChangePwdSplit);
    }
    // getResourceName converts the int ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DialogConfirmChangePwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching happens in the next step, so bind
    // receives the inflated root. A true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_confirm_change_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
