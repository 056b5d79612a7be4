/*
 * Gives the rank-list screen typed access to its back button, title, contribution indicator,
 * toolbar and view pager. inflate builds the view tree from R.layout.activity_rank_list and passes
 * it to bind, which finds each child in a fixed order and either returns a binding holding them
 * all or throws a NullPointerException naming the first missing id. The root ConstraintLayout is
 * kept both as the private rootView for getRoot and as the public rootLayout.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import chat.meme.inke.view.indicator.MeMeContributionIndicator;

import com.chika.live.R;

import ui.view.ViewFinder;

public final class ActivityRankListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final MeMeContributionIndicator giftIndicator;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout toolbarLayout;

  @NonNull
  public final ViewPager viewPager;

  private ActivityRankListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull TextView titleView, @NonNull MeMeContributionIndicator giftIndicator,
      @NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout toolbarLayout,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.titleView = titleView;
    this.giftIndicator = giftIndicator;
    this.rootLayout = rootLayout;
    this.toolbarLayout = toolbarLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRankListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRankListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout's own root, which bind needs;
    // the parent still supplies layout params, and the view is added by hand only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_rank_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRankListBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // id is updated before every lookup so that a break carries the id of the view that was not
      // found.
      id = R.id.activityBack;
      ImageView backButton = ViewFinder.findChildById(rootView, R.id.activityBack);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.activityTitle;
      TextView titleView = ViewFinder.findChildById(rootView, R.id.activityTitle);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.mGiftIndicator;
      MeMeContributionIndicator giftIndicator = ViewFinder.findChildById(rootView, R.id.mGiftIndicator);
      if (giftIndicator == null) {
        break missingId;
      }

      // rootLayout is the root itself, cast rather than looked up; it sits between lookups but can
      // never be the reason for a break.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.toolbarLayout;
      ConstraintLayout toolbarLayout = ViewFinder.findChildById(rootView, R.id.toolbarLayout);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewFinder.findChildById(rootView, R.id.viewPager);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityRankListBinding((ConstraintLayout) rootView, backButton, titleView,
          giftIndicator, rootLayout, toolbarLayout, viewPager);
    }
    // Reached only by a break; the numeric id becomes its resource name so the exception message
    // reads as a layout id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
