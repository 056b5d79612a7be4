/*
 * Binds the view_activity_in_game layout, a ConstraintLayout root with eight required children,
 * into final fields for typed access. inflate builds the layout and hands its root to bind, which
 * looks each child up by ID through ViewFinder in a fixed order and constructs the binding only
 * when every lookup succeeds. The first failed lookup ends the search with a NullPointerException
 * naming that ID's resource, so callers get either a fully populated binding or an exception.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class ViewActivityInGameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View activityInfoBg;

  @NonNull
  public final TextView activityInfoShowView;

  @NonNull
  public final Group activityShowGroup;

  @NonNull
  public final MeMeDraweeView activityView;

  @NonNull
  public final View hideClickView;

  @NonNull
  public final ImageView hideView;

  @NonNull
  public final LinearLayout hideViewLayout;

  @NonNull
  public final ImageView showView;

  /**
   * Private so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private ViewActivityInGameBinding(@NonNull ConstraintLayout rootView,
      @NonNull View activityInfoBg, @NonNull TextView activityInfoShowView,
      @NonNull Group activityShowGroup, @NonNull MeMeDraweeView activityView,
      @NonNull View hideClickView, @NonNull ImageView hideView,
      @NonNull LinearLayout hideViewLayout, @NonNull ImageView showView) {
    this.rootView = rootView;
    this.activityInfoBg = activityInfoBg;
    this.activityInfoShowView = activityInfoShowView;
    this.activityShowGroup = activityShowGroup;
    this.activityView = activityView;
    this.hideClickView = hideClickView;
    this.hideView = hideView;
    this.hideViewLayout = hideViewLayout;
    this.showView = showView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewActivityInGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the layout's own root rather than
    // parent; the root is added to parent separately only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_activity_in_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewActivityInGameBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so after a failed lookup it identifies the missing
    // view.
    int id;
    // Any break out of this labeled block skips the constructor and falls through to the exception
    // below; only a complete run returns.
    missingId: {
      id = R.id.activityInfoBg;
      View activityInfoBg = ViewFinder.findChildById(rootView, R.id.activityInfoBg);
      if (activityInfoBg == null) {
        break missingId;
      }

      id = R.id.activityInfoShowView;
      // Each cast assumes the view with that ID has the declared class; a view of another class
      // throws ClassCastException here instead of reaching the null check.
      TextView activityInfoShowView = (TextView) ViewFinder.findChildById(rootView, R.id.activityInfoShowView);
      if (activityInfoShowView == null) {
        break missingId;
      }

      id = R.id.activityShowGroup;
      Group activityShowGroup = (Group) ViewFinder.findChildById(rootView, R.id.activityShowGroup);
      if (activityShowGroup == null) {
        break missingId;
      }

      id = R.id.activityView;
      MeMeDraweeView activityView = (MeMeDraweeView) ViewFinder.findChildById(rootView, R.id.activityView);
      if (activityView == null) {
        break missingId;
      }

      id = R.id.hideClickView;
      View hideClickView = ViewFinder.findChildById(rootView, R.id.hideClickView);
      if (hideClickView == null) {
        break missingId;
      }

      id = R.id.hideView;
      ImageView hideView = (ImageView) ViewFinder.findChildById(rootView, R.id.hideView);
      if (hideView == null) {
        break missingId;
      }

      id = R.id.hideViewLayout;
      LinearLayout hideViewLayout = (LinearLayout) ViewFinder.findChildById(rootView, R.id.hideViewLayout);
      if (hideViewLayout == null) {
        break missingId;
      }

      id = R.id.showView;
      ImageView showView = (ImageView) ViewFinder.findChildById(rootView, R.id.showView);
      if (showView == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; rootView itself must be a ConstraintLayout
      // or this cast fails.
      return new ViewActivityInGameBinding((ConstraintLayout) rootView, activityInfoBg,
          activityInfoShowView, activityShowGroup, activityView, hideClickView, hideView,
          hideViewLayout, showView);
    }
    // Converts the integer ID into its full resource name, in the form package:id/entry, so the
    // message names the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
