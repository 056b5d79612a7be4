/*
 * Binds the activity_main layout. inflate builds the view tree and passes its root to bind, which
 * finds 25 child views by id in a fixed order. Only then does bind call the private constructor
 * with those views plus the root, so a returned binding has every one of its public fields set.
 * The first child found missing ends bind with a NullPointerException naming its id, and a view of
 * the wrong class fails at its cast. The root ConstraintLayout appears twice, as rootView behind
 * getRoot and as the public container field.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.blurview.BlurView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import ui.view.ViewFinder;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind casts to exactly this BlurView class, so the layout must declare this type or a subclass
   * at this id.
   */
  @NonNull
  public final BlurView backgroundBlurView;

  /**
   * This field and the others typed as plain View (the split line, the space views and
   * buttonCastVirtual) take no cast in bind, so any view class at their ids is accepted.
   */
  @NonNull
  public final View backgroundViewShadow;

  @NonNull
  public final View backgroundViewSplit;

  @NonNull
  public final ConstraintLayout bottomNavBar;

  /**
   * A Fresco SimpleDraweeView. Unlike the other nav buttons it is not an ImageButton, so its cast
   * differs from theirs.
   */
  @NonNull
  public final SimpleDraweeView buttonCast;

  @NonNull
  public final View buttonCastSpaceView;

  @NonNull
  public final View buttonCastVirtual;

  @NonNull
  public final ImageButton buttonFollow;

  @NonNull
  public final ImageButton buttonLive;

  @NonNull
  public final View buttonLiveSpaceView;

  @NonNull
  public final ImageButton buttonMessage;

  @NonNull
  public final View buttonMessageSpaceView;

  @NonNull
  public final View buttonMomentSpaceView;

  @NonNull
  public final ImageButton buttonProfile;

  @NonNull
  public final View buttonProfileSpaceView;

  /**
   * A ConstraintLayout Guideline, a layout helper that bind still looks up and requires like the
   * visible views.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * Holds the ViewStub itself. Because the field is final, it keeps pointing at the stub even
   * after inflation, and the inflated view is not held by any field of this binding.
   */
  @NonNull
  public final ViewStub homeNavBgStub;

  @NonNull
  public final TextView liveStartBtnGuideTopView;

  /**
   * This is android.widget.Space, whereas navIconBottomSpace is androidx.legacy.widget.Space. Each
   * cast names its own class, so swapping the two view types in the layout makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final Space mainBottomSpace;

  @NonNull
  public final FrameLayout mainContainer;

  /**
   * bind sets this to the root view rather than looking it up by id, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final androidx.legacy.widget.Space navIconBottomSpace;

  @NonNull
  public final ImageView tabFollowRedPoint;

  @NonNull
  public final ImageView tabNewMsgRedPoint;

  @NonNull
  public final ImageView tabRedPoint;

  @NonNull
  public final ImageView windowColorfulBg;

  /**
   * Private, so only bind creates bindings. Several parameters share a type (View, ImageButton,
   * ImageView, ConstraintLayout), so the compiler will not catch arguments passed in the wrong
   * order, and the call in bind must match this list exactly.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlurView backgroundBlurView, @NonNull View backgroundViewShadow,
      @NonNull View backgroundViewSplit, @NonNull ConstraintLayout bottomNavBar,
      @NonNull SimpleDraweeView buttonCast, @NonNull View buttonCastSpaceView,
      @NonNull View buttonCastVirtual, @NonNull ImageButton buttonFollow,
      @NonNull ImageButton buttonLive, @NonNull View buttonLiveSpaceView,
      @NonNull ImageButton buttonMessage, @NonNull View buttonMessageSpaceView,
      @NonNull View buttonMomentSpaceView, @NonNull ImageButton buttonProfile,
      @NonNull View buttonProfileSpaceView, @NonNull Guideline guideline,
      @NonNull ViewStub homeNavBgStub, @NonNull TextView liveStartBtnGuideTopView,
      @NonNull Space mainBottomSpace, @NonNull FrameLayout mainContainer,
      @NonNull ConstraintLayout container, @NonNull androidx.legacy.widget.Space navIconBottomSpace,
      @NonNull ImageView tabFollowRedPoint, @NonNull ImageView tabNewMsgRedPoint,
      @NonNull ImageView tabRedPoint, @NonNull ImageView windowColorfulBg) {
    this.rootView = rootView;
    this.backgroundBlurView = backgroundBlurView;
    this.backgroundViewShadow = backgroundViewShadow;
    this.backgroundViewSplit = backgroundViewSplit;
    this.bottomNavBar = bottomNavBar;
    this.buttonCast = buttonCast;
    this.buttonCastSpaceView = buttonCastSpaceView;
    this.buttonCastVirtual = buttonCastVirtual;
    this.buttonFollow = buttonFollow;
    this.buttonLive = buttonLive;
    this.buttonLiveSpaceView = buttonLiveSpaceView;
    this.buttonMessage = buttonMessage;
    this.buttonMessageSpaceView = buttonMessageSpaceView;
    this.buttonMomentSpaceView = buttonMomentSpaceView;
    this.buttonProfile = buttonProfile;
    this.buttonProfileSpaceView = buttonProfileSpaceView;
    this.guideline = guideline;
    this.homeNavBgStub = homeNavBgStub;
    this.liveStartBtnGuideTopView = liveStartBtnGuideTopView;
    this.mainBottomSpace = mainBottomSpace;
    this.mainContainer = mainContainer;
    this.container = container;
    this.navIconBottomSpace = navIconBottomSpace;
    this.tabFollowRedPoint = tabFollowRedPoint;
    this.tabNewMsgRedPoint = tabNewMsgRedPoint;
    this.tabRedPoint = tabRedPoint;
    this.windowColorfulBg = windowColorfulBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is attached nowhere and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when attaching, so the inflater returns the layout root
    // rather than the parent. A given parent still supplies layout params, and attaching happens
    // next.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name
    int id;
    missingId: {
      // Each id is written before its lookup so the break sends the last written id to the error
      // below. Example: if button_live is absent, eight lookups succeed first, then id becomes
      // R.id.button_live and its lookup returns null. The exception names button_live, and the
      // remaining sixteen views go unsearched.
      id = R.id.backgroundBlurView;
      BlurView backgroundBlurView = (BlurView) ViewFinder.findChildById(rootView, R.id.backgroundBlurView);
      if (backgroundBlurView == null) {
        // Exits the labeled block, skipping all later lookups and the constructor call.
        break missingId;
      }

      id = R.id.background_view_shadow;
      View backgroundViewShadow = ViewFinder.findChildById(rootView, R.id.background_view_shadow);
      if (backgroundViewShadow == null) {
        break missingId;
      }

      id = R.id.background_view_split;
      View backgroundViewSplit = ViewFinder.findChildById(rootView, R.id.background_view_split);
      if (backgroundViewSplit == null) {
        break missingId;
      }

      id = R.id.bottom_nav_bar;
      ConstraintLayout bottomNavBar = (ConstraintLayout) ViewFinder.findChildById(rootView, R.id.bottom_nav_bar);
      if (bottomNavBar == null) {
        break missingId;
      }

      id = R.id.button_cast;
      SimpleDraweeView buttonCast = (SimpleDraweeView) ViewFinder.findChildById(rootView, R.id.button_cast);
      if (buttonCast == null) {
        break missingId;
      }

      id = R.id.button_cast_space_view;
      View buttonCastSpaceView = ViewFinder.findChildById(rootView, R.id.button_cast_space_view);
      if (buttonCastSpaceView == null) {
        break missingId;
      }

      id = R.id.button_cast_virtual;
      View buttonCastVirtual = ViewFinder.findChildById(rootView, R.id.button_cast_virtual);
      if (buttonCastVirtual == null) {
        break missingId;
      }

      id = R.id.button_follow;
      ImageButton buttonFollow = (ImageButton) ViewFinder.findChildById(rootView, R.id.button_follow);
      if (buttonFollow == null) {
        break missingId;
      }

      id = R.id.button_live;
      ImageButton buttonLive = (ImageButton) ViewFinder.findChildById(rootView, R.id.button_live);
      if (buttonLive == null) {
        break missingId;
      }

      id = R.id.button_live_space_view;
      View buttonLiveSpaceView = ViewFinder.findChildById(rootView, R.id.button_live_space_view);
      if (buttonLiveSpaceView == null) {
        break missingId;
      }

      id = R.id.button_message;
      ImageButton buttonMessage = (ImageButton) ViewFinder.findChildById(rootView, R.id.button_message);
      if (buttonMessage == null) {
        break missingId;
      }

      id = R.id.button_message_space_view;
      View buttonMessageSpaceView = ViewFinder.findChildById(rootView, R.id.button_message_space_view);
      if (buttonMessageSpaceView == null) {
        break missingId;
      }

      id = R.id.button_moment_space_view;
      View buttonMomentSpaceView = ViewFinder.findChildById(rootView, R.id.button_moment_space_view);
      if (buttonMomentSpaceView == null) {
        break missingId;
      }

      id = R.id.button_profile;
      ImageButton buttonProfile = (ImageButton) ViewFinder.findChildById(rootView, R.id.button_profile);
      if (buttonProfile == null) {
        break missingId;
      }

      id = R.id.button_profile_space_view;
      View buttonProfileSpaceView = ViewFinder.findChildById(rootView, R.id.button_profile_space_view);
      if (buttonProfileSpaceView == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = (Guideline) ViewFinder.findChildById(rootView, R.id.guideline);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.home_nav_bg_stub;
      ViewStub homeNavBgStub = (ViewStub) ViewFinder.findChildById(rootView, R.id.home_nav_bg_stub);
      if (homeNavBgStub == null) {
        break missingId;
      }

      id = R.id.live_start_btn_guide_top_view;
      TextView liveStartBtnGuideTopView = (TextView) ViewFinder.findChildById(rootView, R.id.live_start_btn_guide_top_view);
      if (liveStartBtnGuideTopView == null) {
        break missingId;
      }

      id = R.id.mainBottomSpace;
      Space mainBottomSpace = (Space) ViewFinder.findChildById(rootView, R.id.mainBottomSpace);
      if (mainBottomSpace == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      FrameLayout mainContainer = (FrameLayout) ViewFinder.findChildById(rootView, R.id.mainContainer);
      if (mainContainer == null) {
        break missingId;
      }

      // Casts the root in place with no lookup or null check. A root of another class throws
      // ClassCastException here, but only after the twenty lookups above have passed.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.navIconBottomSpace;
      // Fully qualified because android.widget.Space is already imported under the simple name
      // Space.
      androidx.legacy.widget.Space navIconBottomSpace = (androidx.legacy.widget.Space) ViewFinder.findChildById(rootView, R.id.navIconBottomSpace);
      if (navIconBottomSpace == null) {
        break missingId;
      }

      id = R.id.tab_follow_red_point;
      ImageView tabFollowRedPoint = (ImageView) ViewFinder.findChildById(rootView, R.id.tab_follow_red_point);
      if (tabFollowRedPoint == null) {
        break missingId;
      }

      id = R.id.tab_new_msg_red_point;
      ImageView tabNewMsgRedPoint = (ImageView) ViewFinder.findChildById(rootView, R.id.tab_new_msg_red_point);
      if (tabNewMsgRedPoint == null) {
        break missingId;
      }

      id = R.id.tab_red_point;
      ImageView tabRedPoint = (ImageView) ViewFinder.findChildById(rootView, R.id.tab_red_point);
      if (tabRedPoint == null) {
        break missingId;
      }

      id = R.id.windowColorfulBg;
      ImageView windowColorfulBg = (ImageView) ViewFinder.findChildById(rootView, R.id.windowColorfulBg);
      if (windowColorfulBg == null) {
        break missingId;
      }

      // Reached only after all 25 lookups return non-null. The root is cast once more for
      // rootView, giving the same object as container.
      return new ActivityMainBinding((ConstraintLayout) rootView, backgroundBlurView,
          backgroundViewShadow, backgroundViewSplit, bottomNavBar, buttonCast, buttonCastSpaceView,
          buttonCastVirtual, buttonFollow, buttonLive, buttonLiveSpaceView, buttonMessage,
          buttonMessageSpaceView, buttonMomentSpaceView, buttonProfile, buttonProfileSpaceView,
          guideline, homeNavBgStub, liveStartBtnGuideTopView, mainBottomSpace, mainContainer,
          container, navIconBottomSpace, tabFollowRedPoint, tabNewMsgRedPoint, tabRedPoint,
          windowColorfulBg);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, so the
    // message names the view. Only the first missing view in lookup order is reported, never all
    // of them.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
