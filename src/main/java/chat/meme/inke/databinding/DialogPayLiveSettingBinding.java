/*
 * Gives typed access to the root ConstraintLayout of the dialog_pay_live_setting layout and eight
 * of its children: six TextViews, one EditText and one plain View. inflate creates the layout
 * through a LayoutInflater, optionally attaches it to a parent, and passes the result to bind.
 * bind looks up each child by resource ID through ViewFinder, in declaration order. If all eight
 * are found it builds the binding through the private constructor; if any is missing it throws,
 * naming that ID. Either inflate path therefore fails with the same error when the layout lacks a
 * required child.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;

import ui.view.ViewFinder;

public final class DialogPayLiveSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final TextView confirmBtn;

  @NonNull
  public final TextView dialogInputTitle;

  @NonNull
  public final EditText dialogInputView;

  @NonNull
  public final TextView dialogTipView;

  @NonNull
  public final TextView dialogTitleView;

  @NonNull
  public final View payInputBg;

  @NonNull
  public final TextView payUnitCoinView;

  private DialogPayLiveSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancelBtn, @NonNull TextView confirmBtn,
      @NonNull TextView dialogInputTitle, @NonNull EditText dialogInputView,
      @NonNull TextView dialogTipView, @NonNull TextView dialogTitleView, @NonNull View payInputBg,
      @NonNull TextView payUnitCoinView) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.confirmBtn = confirmBtn;
    this.dialogInputTitle = dialogInputTitle;
    this.dialogInputView = dialogInputView;
    this.dialogTipView = dialogTipView;
    this.dialogTitleView = dialogTitleView;
    this.payInputBg = payInputBg;
    this.payUnitCoinView = payUnitCoinView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A shortcut for the three-argument inflate with no parent and no attaching, so the returned
   * root is left detached for the caller to place.
   */
  @NonNull
  public static DialogPayLiveSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly; with false, parent may be null and only supplies layout parameters during inflation.
   */
  @NonNull
  public static DialogPayLiveSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the layout's own root rather than parent, so bind
    // receives the ConstraintLayout; the view is attached by hand afterwards only when the caller
    // asks for it.
    View root = inflater.inflate(R.layout.dialog_pay_live_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds the binding from an already inflated tree. rootView must be a ConstraintLayout, because
   * the return casts it, and it must contain all eight IDs; the first one that is absent stops the
   * search.
   */
  @NonNull
  public static DialogPayLiveSettingBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // break missingId leaves this block with id still set to the lookup that failed. For example,
    // a missing dialogTipView exits after four successful lookups, with id equal to
    // R.id.dialogTipView.
    missingId: {
      id = R.id.cancelBtn;
      TextView cancelBtn = (TextView) ViewFinder.findChildById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.confirmBtn;
      TextView confirmBtn = (TextView) ViewFinder.findChildById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.dialogInputTitle;
      TextView dialogInputTitle = (TextView) ViewFinder.findChildById(rootView, id);
      if (dialogInputTitle == null) {
        break missingId;
      }

      id = R.id.dialogInputView;
      EditText dialogInputView = (EditText) ViewFinder.findChildById(rootView, id);
      if (dialogInputView == null) {
        break missingId;
      }

      id = R.id.dialogTipView;
      TextView dialogTipView = (TextView) ViewFinder.findChildById(rootView, id);
      if (dialogTipView == null) {
        break missingId;
      }

      id = R.id.dialogTitleView;
      TextView dialogTitleView = (TextView) ViewFinder.findChildById(rootView, id);
      if (dialogTitleView == null) {
        break missingId;
      }

      // payInputBg is kept as a plain View, so no cast is applied and a view of any type with this
      // ID is accepted.
      id = R.id.payInputBg;
      View payInputBg = ViewFinder.findChildById(rootView, id);
      if (payInputBg == null) {
        break missingId;
      }

      id = R.id.payUnitCoinView;
      TextView payUnitCoinView = (TextView) ViewFinder.findChildById(rootView, id);
      if (payUnitCoinView == null) {
        break missingId;
      }

      // This line runs only after every lookup has returned a view, so all eight @NonNull fields
      // are filled with non-null references.
      return new DialogPayLiveSettingBinding((ConstraintLayout) rootView, cancelBtn, confirmBtn,
          dialogInputTitle, dialogInputView, dialogTipView, dialogTitleView, payInputBg,
          payUnitCoinView);
    }
    // The numeric ID is resolved to its full resource name so the exception message is readable;
    // getResourceName throws Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
