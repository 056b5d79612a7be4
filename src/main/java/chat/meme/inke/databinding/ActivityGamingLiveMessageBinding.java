package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.ReactionView;

import com.chika.live.R;

import ui.view.ViewFinder;

/**
 * A view binding class for the view {@code res/layout/activity_gaming_live_message.xml}.
 */
public final class ActivityGamingLiveMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ReactionView reactionView;

  private ActivityGamingLiveMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ReactionView reactionView) {
    this.rootView = rootView;
    this.reactionView = reactionView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new {@code ActivityGamingLiveMessageBinding} binding object without a parent.
   * @param inflater the inflater used to create the view hierarchy.
   * @return A new {@code ActivityGamingLiveMessageBinding} binding object.
   */
  @NonNull
  public static ActivityGamingLiveMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes have nothing to build layout params from and
    // are dropped.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new {@code ActivityGamingLiveMessageBinding} binding object, optionally adding the
   * inflated root view to {@code parent}.
   * @param inflater the inflater used to create the view hierarchy.
   * @param parent the parent view group; its layout params are not applied to the inflated root.
   * @param attachToParent whether the inflated root view is added to {@code parent}.
   * @return A new {@code ActivityGamingLiveMessageBinding} binding object.
   */
  @NonNull
  public static ActivityGamingLiveMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets it build the root's layout params from the XML without
    // attaching; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_gaming_live_message, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind a new {@code ActivityGamingLiveMessageBinding} binding object with an already-inflated
   * view hierarchy. This for the case where the view hierarchy was already inflated, and now it is
   * time to bind views into an object.
   * @param rootView an already-inflated view hierarchy.
   * @return A new {@code ActivityGamingLiveMessageBinding} binding object.
   */
  @NonNull
  public static ActivityGamingLiveMessageBinding bind(@NonNull View rootView) {
    int id;

    id = R.id.gamingLiveReactionView;
    ReactionView reactionView = ViewFinder.findChildById(rootView, id);
    // The reaction view is required. A missing id fails here with its resource name instead of
    // leaving a null field.
    if (reactionView == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    // The cast holds only while the layout's root element is a ConstraintLayout; any other root
    // throws ClassCastException.
    return new ActivityGamingLiveMessageBinding((ConstraintLayout)rootView, reactionView);
  }
}
