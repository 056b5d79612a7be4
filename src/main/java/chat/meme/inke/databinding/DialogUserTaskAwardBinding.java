/*
 * Wraps the user-task-award dialog layout in typed view references. inflate builds the layout from
 * its resource, optionally adds it to a parent and hands the new view to bind. bind looks up eight
 * children by id in order and constructs the binding only if all are found; otherwise it throws a
 * NullPointerException naming the first missing id. Callers then read the public final fields
 * directly.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import ui.view.ViewFinder;

public final class DialogUserTaskAwardBinding implements ViewBinding {
  /**
   * The inflated or supplied top view, cast to ConstraintLayout in bind and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final View userTaskAwardBg;

  @NonNull
  public final TextView userTaskAwardBottomMsgTv;

  @NonNull
  public final TextView userTaskAwardConfirmBtn;

  @NonNull
  public final SimpleDraweeView userTaskAwardDialogIv;

  @NonNull
  public final TextView userTaskAwardDialogTitleTv;

  @NonNull
  public final View userTaskAwardSplit;

  @NonNull
  public final TextView userTaskAwardTipsTv;

  /**
   * Private, so every instance comes from bind with all eight children found and non-null.
   */
  private DialogUserTaskAwardBinding(@NonNull ConstraintLayout root, @NonNull Space bottomSpace,
      @NonNull View userTaskAwardBg, @NonNull TextView userTaskAwardBottomMsgTv,
      @NonNull TextView userTaskAwardConfirmBtn, @NonNull SimpleDraweeView userTaskAwardDialogIv,
      @NonNull TextView userTaskAwardDialogTitleTv, @NonNull View userTaskAwardSplit,
      @NonNull TextView userTaskAwardTipsTv) {
    this.root = root;
    this.bottomSpace = bottomSpace;
    this.userTaskAwardBg = userTaskAwardBg;
    this.userTaskAwardBottomMsgTv = userTaskAwardBottomMsgTv;
    this.userTaskAwardConfirmBtn = userTaskAwardConfirmBtn;
    this.userTaskAwardDialogIv = userTaskAwardDialogIv;
    this.userTaskAwardDialogTitleTv = userTaskAwardDialogTitleTv;
    this.userTaskAwardSplit = userTaskAwardSplit;
    this.userTaskAwardTipsTv = userTaskAwardTipsTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * If attachToParent is true and parent is null, the call fails at parent.addView with a
   * NullPointerException, so that case needs a parent.
   */
  @NonNull
  public static DialogUserTaskAwardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from the
    // parent. The return value stays the inflated view rather than the parent, which bind needs as
    // its root.
    View root = inflater.inflate(R.layout.dialog_user_task_award, parent, false);
    if (attachToParent) {
      // Adding the view by hand gives the same tree as letting the inflater attach it, while root
      // still points at the dialog's top view.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout and each id must map to the cast widget type; otherwise a
   * ClassCastException escapes instead of the missing-view message.
   */
  @NonNull
  public static DialogUserTaskAwardBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds the one to report.
    int id;
    missingId: {
      // Each id is stored before its lookup. If userTaskAwardDialogIv is not found, the four
      // lookups before it have passed and the message names userTaskAwardDialogIv.
      id = R.id.bottomSpace;
      Space bottomSpace = (Space) ViewFinder.findChildById(rootView, R.id.bottomSpace);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.userTaskAwardBg;
      View userTaskAwardBg = ViewFinder.findChildById(rootView, R.id.userTaskAwardBg);
      if (userTaskAwardBg == null) {
        break missingId;
      }

      id = R.id.userTaskAwardBottomMsgTv;
      TextView userTaskAwardBottomMsgTv = (TextView) ViewFinder.findChildById(rootView, R.id.userTaskAwardBottomMsgTv);
      if (userTaskAwardBottomMsgTv == null) {
        break missingId;
      }

      id = R.id.userTaskAwardConfirmBtn;
      TextView userTaskAwardConfirmBtn = (TextView) ViewFinder.findChildById(rootView, R.id.userTaskAwardConfirmBtn);
      if (userTaskAwardConfirmBtn == null) {
        break missingId;
      }

      id = R.id.userTaskAwardDialogIv;
      SimpleDraweeView userTaskAwardDialogIv = (SimpleDraweeView) ViewFinder.findChildById(rootView, R.id.userTaskAwardDialogIv);
      if (userTaskAwardDialogIv == null) {
        break missingId;
      }

      id = R.id.userTaskAwardDialogTitleTv;
      TextView userTaskAwardDialogTitleTv = (TextView) ViewFinder.findChildById(rootView, R.id.userTaskAwardDialogTitleTv);
      if (userTaskAwardDialogTitleTv == null) {
        break missingId;
      }

      id = R.id.userTaskAwardSplit;
      View userTaskAwardSplit = ViewFinder.findChildById(rootView, R.id.userTaskAwardSplit);
      if (userTaskAwardSplit == null) {
        break missingId;
      }

      id = R.id.userTaskAwardTipsTv;
      TextView userTaskAwardTipsTv = (TextView) ViewFinder.findChildById(rootView, R.id.userTaskAwardTipsTv);
      if (userTaskAwardTipsTv == null) {
        break missingId;
      }

      return new DialogUserTaskAwardBinding((ConstraintLayout) rootView, bottomSpace, userTaskAwardBg,
          userTaskAwardBottomMsgTv, userTaskAwardConfirmBtn, userTaskAwardDialogIv,
          userTaskAwardDialogTitleTv, userTaskAwardSplit, userTaskAwardTipsTv);
    }
    // getResourceName converts the id left by the break into a package:id/entry string for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
