/*
 * Wraps the views of the item_user_task layout so callers can reach each child directly. inflate
 * builds the view tree and passes it to bind, which looks up nine children by id. bind stops at
 * the first child not found and throws with that id's resource name; otherwise it builds the
 * binding through the private constructor. All view fields are final, so a binding keeps the same
 * views for its whole life.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import ui.view.ViewFinder;

public final class ItemUserTaskBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; bind fills it by casting the view it is given to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView awardCountTv;

  @NonNull
  public final SimpleDraweeView awardIcon;

  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final AppCompatCheckedTextView getCheckBox;

  @NonNull
  public final Space itemBottomSpace;

  @NonNull
  public final SimpleDraweeView taskIcon;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressTv;

  /**
   * Private, so within this class instances come only from bind, after every child lookup has
   * succeeded; each argument is stored as given.
   */
  private ItemUserTaskBinding(@NonNull ConstraintLayout rootView, @NonNull TextView awardCountTv,
      @NonNull SimpleDraweeView awardIcon, @NonNull Barrier bottomBarrier,
      @NonNull AppCompatCheckedTextView getCheckBox, @NonNull Space itemBottomSpace,
      @NonNull SimpleDraweeView taskIcon, @NonNull TextView nameTv, @NonNull ProgressBar progressBar,
      @NonNull TextView progressTv) {
    this.rootView = rootView;
    this.awardCountTv = awardCountTv;
    this.awardIcon = awardIcon;
    this.bottomBarrier = bottomBarrier;
    this.getCheckBox = getCheckBox;
    this.itemBottomSpace = itemBottomSpace;
    this.taskIcon = taskIcon;
    this.nameTv = nameTv;
    this.progressBar = progressBar;
    this.progressTv = progressTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false and then adds the root itself when attachToParent is true, so
   * parent must be non-null in that case or addView throws a NullPointerException; parent is still
   * passed so the inflater can build layout params for the root.
   */
  @NonNull
  public static ItemUserTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_user_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the children in a fixed order inside the labeled block, and a null lookup breaks out
   * with id set to the view that failed. For example, if the first five lookups succeed and
   * userTaskIv returns null, id holds R.id.userTaskIv and the message names that resource, while
   * the three later ids are never checked.
   */
  @NonNull
  public static ItemUserTaskBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.userTaskAwardCountTv;
      TextView awardCountTv = (TextView) ViewFinder.findChildById(rootView, id);
      if (awardCountTv == null) {
        break missingId;
      }

      id = R.id.userTaskAwardIv;
      SimpleDraweeView awardIcon = (SimpleDraweeView) ViewFinder.findChildById(rootView, id);
      if (awardIcon == null) {
        break missingId;
      }

      id = R.id.userTaskBottomBarrier;
      Barrier bottomBarrier = (Barrier) ViewFinder.findChildById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.userTaskGetCb;
      AppCompatCheckedTextView getCheckBox = (AppCompatCheckedTextView) ViewFinder.findChildById(rootView, id);
      if (getCheckBox == null) {
        break missingId;
      }

      id = R.id.userTaskItemBottomSpace;
      Space itemBottomSpace = (Space) ViewFinder.findChildById(rootView, id);
      if (itemBottomSpace == null) {
        break missingId;
      }

      id = R.id.userTaskIv;
      SimpleDraweeView taskIcon = (SimpleDraweeView) ViewFinder.findChildById(rootView, id);
      if (taskIcon == null) {
        break missingId;
      }

      id = R.id.userTaskNameTv;
      TextView nameTv = (TextView) ViewFinder.findChildById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.userTaskPb;
      ProgressBar progressBar = (ProgressBar) ViewFinder.findChildById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.userTaskProgressTv;
      TextView progressTv = (TextView) ViewFinder.findChildById(rootView, id);
      if (progressTv == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null; the cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new ItemUserTaskBinding((ConstraintLayout) rootView, awardCountTv, awardIcon,
          bottomBarrier, getCheckBox, itemBottomSpace, taskIcon, nameTv, progressBar, progressTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
