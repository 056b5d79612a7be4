/*
 * Wraps an inflated layout whose root is a ConstraintLayout and holds direct references to nine
 * child views plus the root. The static bind method looks up each child by resource id in a fixed
 * order. It stops at the first child it cannot find and throws with that id's resource name. On
 * success it passes every view to the private constructor, so each public field is set once and is
 * never null. getRoot and heartBeatLayout return the same root object.
 */
package chat.meme.inke.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public final class ItemExploreHeartBeatBinding implements ViewBinding {
  /**
   * Root of the bound layout, returned by getRoot; bind stores the same object here and in
   * heartBeatLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView appCompatTextView5;

  @NonNull
  public final MeMeDraweeView exploreHeartIcon;

  @NonNull
  public final MeMeDraweeView exploreHeartIcon1;

  @NonNull
  public final AppCompatTextView exploreHeartTips;

  @NonNull
  public final View heartBeatBg;

  /**
   * Not found by a child lookup: bind fills it with the root view cast to ConstraintLayout, so it
   * aliases rootView.
   */
  @NonNull
  public final ConstraintLayout heartBeatLayout;

  @NonNull
  public final AppCompatTextView navigationToStartCast;

  @NonNull
  public final AppCompatImageView startImage;

  @NonNull
  public final AppCompatImageView startImage1;

  @NonNull
  public final AppCompatImageView startImage2;

  /**
   * Private so that instances come only from bind, which rejects a null child before calling it.
   */
  private ItemExploreHeartBeatBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appCompatTextView5, @NonNull MeMeDraweeView exploreHeartIcon,
      @NonNull MeMeDraweeView exploreHeartIcon1, @NonNull AppCompatTextView exploreHeartTips,
      @NonNull View heartBeatBg, @NonNull ConstraintLayout heartBeatLayout,
      @NonNull AppCompatTextView navigationToStartCast,
      @NonNull AppCompatImageView startImage, @NonNull AppCompatImageView startImage1,
      @NonNull AppCompatImageView startImage2) {
    this.rootView = rootView;
    this.appCompatTextView5 = appCompatTextView5;
    this.exploreHeartIcon = exploreHeartIcon;
    this.exploreHeartIcon1 = exploreHeartIcon1;
    this.exploreHeartTips = exploreHeartTips;
    this.heartBeatBg = heartBeatBg;
    this.heartBeatLayout = heartBeatLayout;
    this.navigationToStartCast = navigationToStartCast;
    this.startImage = startImage;
    this.startImage1 = startImage1;
    this.startImage2 = startImage2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExploreHeartBeatBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block to the reporting code below, and a full
    // pass returns from inside, so that code runs only on a miss. If exploreHeartTips is absent,
    // for example, id holds R.id.exploreHeartTips at the break and the message names that
    // resource.
    missingId: {
      id = R.id.appCompatTextView5;
      AppCompatTextView appCompatTextView5 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView5 == null) {
        break missingId;
      }

      id = R.id.exploreHeartIcon;
      MeMeDraweeView exploreHeartIcon = ViewBindings.findChildViewById(rootView, id);
      if (exploreHeartIcon == null) {
        break missingId;
      }

      id = R.id.exploreHeartIcon1;
      MeMeDraweeView exploreHeartIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (exploreHeartIcon1 == null) {
        break missingId;
      }

      id = R.id.exploreHeartTips;
      AppCompatTextView exploreHeartTips = ViewBindings.findChildViewById(rootView, id);
      if (exploreHeartTips == null) {
        break missingId;
      }

      id = R.id.heartBeatBg;
      View heartBeatBg = ViewBindings.findChildViewById(rootView, id);
      if (heartBeatBg == null) {
        break missingId;
      }

      // findChildViewById searches only the root's descendants, so the root itself is taken by
      // casting. A root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout heartBeatLayout = (ConstraintLayout) rootView;

      id = R.id.navigationToStartCast;
      AppCompatTextView navigationToStartCast = ViewBindings.findChildViewById(rootView, id);
      if (navigationToStartCast == null) {
        break missingId;
      }

      id = R.id.startImage;
      AppCompatImageView startImage = ViewBindings.findChildViewById(rootView, id);
      if (startImage == null) {
        break missingId;
      }

      id = R.id.startImage1;
      AppCompatImageView startImage1 = ViewBindings.findChildViewById(rootView, id);
      if (startImage1 == null) {
        break missingId;
      }

      id = R.id.startImage2;
      AppCompatImageView startImage2 = ViewBindings.findChildViewById(rootView, id);
      if (startImage2 == null) {
        break missingId;
      }

      // heartBeatLayout is passed twice, once as the root and once as its own field.
      return new ItemExploreHeartBeatBinding(heartBeatLayout, appCompatTextView5,
          exploreHeartIcon, exploreHeartIcon1, exploreHeartTips, heartBeatBg, heartBeatLayout,
          navigationToStartCast, startImage, startImage1, startImage2);
    }
    // Resolves the last assigned id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
