/*
 * Binds a ConstraintLayout result layout to seventeen typed child references: seven text views,
 * three drawee views, two image views, two spaces, a barrier, a nested ConstraintLayout and a
 * constraint group. Only bind builds an instance. It looks up each child by ID in a fixed order
 * inside a labeled block and stops at the first null lookup, then throws a NullPointerException
 * that names that ID. When every lookup succeeds, bind passes all the references, with the cast
 * root, to the private constructor.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class ItemTorreNorResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView againView;

  /**
   * A ConstraintLayout Barrier is a virtual helper whose position comes from the edges of the
   * views it references; bind still requires it like any visible child.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final MeMeDraweeView coverView;

  @NonNull
  public final TextView goToMoreGameView;

  /**
   * This nested ConstraintLayout is found by the ID im_game_result_bottom_view, not by a name
   * matching the field, so search by that ID when changing the layout.
   */
  @NonNull
  public final ConstraintLayout bottomView;

  @NonNull
  public final ImageView lineView;

  @NonNull
  public final TextView overView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final MeMeDraweeView portraitView;

  /**
   * Space views draw nothing and only reserve room, but bind still requires them, so removing
   * either one from the XML makes bind throw.
   */
  @NonNull
  public final Space leftSpaceView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final MeMeDraweeView otherPortraitView;

  @NonNull
  public final TextView resultView;

  @NonNull
  public final Space rightSpaceView;

  @NonNull
  public final ImageView scoreBgView;

  /**
   * A ConstraintLayout Group applies visibility changes to every view it references, so setting
   * visibility on this one field can show or hide several views at once.
   */
  @NonNull
  public final Group scoreContainer;

  @NonNull
  public final TextView scoreView;

  /**
   * Private because bind is the only caller, and bind passes each argument only after its lookup
   * returned non-null, so every field holds a real view.
   */
  private ItemTorreNorResultBinding(@NonNull ConstraintLayout root, @NonNull TextView againView,
      @NonNull Barrier barrier, @NonNull MeMeDraweeView coverView,
      @NonNull TextView goToMoreGameView, @NonNull ConstraintLayout bottomView,
      @NonNull ImageView lineView, @NonNull TextView overView, @NonNull TextView titleView,
      @NonNull MeMeDraweeView portraitView, @NonNull Space leftSpaceView,
      @NonNull TextView nameView, @NonNull MeMeDraweeView otherPortraitView,
      @NonNull TextView resultView, @NonNull Space rightSpaceView, @NonNull ImageView scoreBgView,
      @NonNull Group scoreContainer, @NonNull TextView scoreView) {
    this.root = root;
    this.againView = againView;
    this.barrier = barrier;
    this.coverView = coverView;
    this.goToMoreGameView = goToMoreGameView;
    this.bottomView = bottomView;
    this.lineView = lineView;
    this.overView = overView;
    this.titleView = titleView;
    this.portraitView = portraitView;
    this.leftSpaceView = leftSpaceView;
    this.nameView = nameView;
    this.otherPortraitView = otherPortraitView;
    this.resultView = resultView;
    this.rightSpaceView = rightSpaceView;
    this.scoreBgView = scoreBgView;
    this.scoreContainer = scoreContainer;
    this.scoreView = scoreView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemTorreNorResultBinding bind(@NonNull View view) {
    // id is updated before each lookup, so when the block is left by break it still holds the ID
    // whose lookup returned null.
    int id;
    // The labeled block has one normal exit, the return after all seventeen lookups; each break
    // jumps past it to the exception code below.
    missingId: {
      id = R.id.againView;
      TextView againView = (TextView) ViewFinder.findChildById(view, R.id.againView);
      if (againView == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = (Barrier) ViewFinder.findChildById(view, R.id.barrier);
      if (barrier == null) {
        break missingId;
      }

      // Example: if the layout lacks coverView, the againView and barrier lookups succeed, id
      // becomes R.id.coverView, this lookup returns null and the break fires. The exception then
      // names coverView, and the later IDs are never looked up.
      id = R.id.coverView;
      MeMeDraweeView coverView = (MeMeDraweeView) ViewFinder.findChildById(view, R.id.coverView);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.goToMoreGameView;
      TextView goToMoreGameView = (TextView) ViewFinder.findChildById(view, R.id.goToMoreGameView);
      if (goToMoreGameView == null) {
        break missingId;
      }

      // Here and in the next three lookups the resource ID differs from the field name, so an
      // error message shows the im_game_result name, not the field name.
      id = R.id.im_game_result_bottom_view;
      ConstraintLayout bottomView =
          (ConstraintLayout) ViewFinder.findChildById(view, R.id.im_game_result_bottom_view);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.im_game_result_line_view;
      ImageView lineView = (ImageView) ViewFinder.findChildById(view, R.id.im_game_result_line_view);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.im_game_result_over_view;
      TextView overView = (TextView) ViewFinder.findChildById(view, R.id.im_game_result_over_view);
      if (overView == null) {
        break missingId;
      }

      id = R.id.im_game_result_title_view;
      TextView titleView = (TextView) ViewFinder.findChildById(view, R.id.im_game_result_title_view);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.im_portrait_iv;
      MeMeDraweeView portraitView = (MeMeDraweeView) ViewFinder.findChildById(view, R.id.im_portrait_iv);
      if (portraitView == null) {
        break missingId;
      }

      id = R.id.left_space_view;
      Space leftSpaceView = (Space) ViewFinder.findChildById(view, R.id.left_space_view);
      if (leftSpaceView == null) {
        break missingId;
      }

      id = R.id.nameView;
      TextView nameView = (TextView) ViewFinder.findChildById(view, R.id.nameView);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.otherPortraitView;
      MeMeDraweeView otherPortraitView =
          (MeMeDraweeView) ViewFinder.findChildById(view, R.id.otherPortraitView);
      if (otherPortraitView == null) {
        break missingId;
      }

      id = R.id.resultView;
      TextView resultView = (TextView) ViewFinder.findChildById(view, R.id.resultView);
      if (resultView == null) {
        break missingId;
      }

      id = R.id.right_space_view;
      Space rightSpaceView = (Space) ViewFinder.findChildById(view, R.id.right_space_view);
      if (rightSpaceView == null) {
        break missingId;
      }

      id = R.id.score_bg;
      ImageView scoreBgView = (ImageView) ViewFinder.findChildById(view, R.id.score_bg);
      if (scoreBgView == null) {
        break missingId;
      }

      id = R.id.scoreContainer;
      // The cast requires the XML element with this ID to be a Group; any other view type fails
      // with ClassCastException instead of the missing-view error.
      Group scoreContainer = (Group) ViewFinder.findChildById(view, R.id.scoreContainer);
      if (scoreContainer == null) {
        break missingId;
      }

      id = R.id.scoreView;
      TextView scoreView = (TextView) ViewFinder.findChildById(view, R.id.scoreView);
      if (scoreView == null) {
        break missingId;
      }

      // The root is cast without a type check, so a view that is not a ConstraintLayout fails here
      // with ClassCastException even when all children were found.
      return new ItemTorreNorResultBinding((ConstraintLayout) view, againView, barrier, coverView,
          goToMoreGameView, bottomView, lineView, overView, titleView, portraitView, leftSpaceView,
          nameView, otherPortraitView, resultView, rightSpaceView, scoreBgView, scoreContainer,
          scoreView);
    }
    // This is reached only through a break; getResourceName converts the numeric ID to its
    // resource name, so the message names the missing view instead of giving an integer.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
