/*
 * Binds the layout_audience_pay_live layout to typed view references. inflate builds the view tree
 * and hands it to bind, which looks up each required child by id, casts it to its field type and
 * passes all of them to the private constructor. The lookups run in a fixed order inside a labeled
 * block, and the first one that comes back null leaves the block and ends in a
 * NullPointerException naming that id's resource. The root itself is not looked up but cast to
 * ConstraintLayout and stored twice, as rootView and as container, so both fields refer to the
 * same object. Once built, every field is final and non-null.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class LayoutAudiencePayLiveBinding implements ViewBinding {
  /**
   * The view returned by getRoot; bind sets it to the same object it passes as container.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnAudienceLeave;

  @NonNull
  public final AppCompatTextView cancelPayView;

  @NonNull
  public final Barrier castInfoBarrier;

  @NonNull
  public final Space castInfoSpaceEnd;

  @NonNull
  public final AppCompatTextView castUserId;

  @NonNull
  public final AppCompatTextView confirmPayView;

  @NonNull
  public final ImageView liveFollow;

  @NonNull
  public final TextView liveName;

  @NonNull
  public final MeMeDraweeView livePortrait;

  @NonNull
  public final MeMeDraweeView lockBgDraweeView;

  /**
   * Not found by id: bind fills it with the root view itself, so it always equals rootView.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Held as a plain View, so callers that need a specific layout type must cast it themselves.
   */
  @NonNull
  public final View lockPwdLayout;

  @NonNull
  public final TextView lockPwdTips;

  @NonNull
  public final AppCompatTextView lockPwdTitle;

  @NonNull
  public final MeMeDraweeView medalView;

  @NonNull
  public final TextView payCountView;

  @NonNull
  public final AppCompatTextView userNumberContainer;

  /**
   * Inflates without attaching so the parent can still supply layout parameters, then adds the
   * root to the parent only when attachToParent is true, which requires a non-null parent. The
   * result comes from bind, so a layout that lacks any required id throws here as well.
   */
  @NonNull
  public static LayoutAudiencePayLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_audience_pay_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required child of rootView in the order below and returns a binding only when
   * all are found. A ClassCastException is thrown if rootView is not a ConstraintLayout or a found
   * view is not of its field's type.
   */
  @NonNull
  public static LayoutAudiencePayLiveBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // A break from any check below skips the return and falls through to the throw, with id still
    // holding the id that failed; for example, if liveFollow is absent, every check before it
    // passed and the message names liveFollow's resource.
    missingId: {
      id = R.id.btn_audience_leave;
      ImageButton btnAudienceLeave = (ImageButton) ViewFinder.findChildById(rootView, R.id.btn_audience_leave);
      if (btnAudienceLeave == null) {
        break missingId;
      }

      id = R.id.cancelPayView;
      AppCompatTextView cancelPayView = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.cancelPayView);
      if (cancelPayView == null) {
        break missingId;
      }

      id = R.id.cast_info_barrier;
      Barrier castInfoBarrier = (Barrier) ViewFinder.findChildById(rootView, R.id.cast_info_barrier);
      if (castInfoBarrier == null) {
        break missingId;
      }

      id = R.id.cast_info_space_end;
      Space castInfoSpaceEnd = (Space) ViewFinder.findChildById(rootView, R.id.cast_info_space_end);
      if (castInfoSpaceEnd == null) {
        break missingId;
      }

      id = R.id.castUserId;
      AppCompatTextView castUserId = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.castUserId);
      if (castUserId == null) {
        break missingId;
      }

      id = R.id.confirmPayView;
      AppCompatTextView confirmPayView = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.confirmPayView);
      if (confirmPayView == null) {
        break missingId;
      }

      id = R.id.liveFollow;
      ImageView liveFollow = (ImageView) ViewFinder.findChildById(rootView, R.id.liveFollow);
      if (liveFollow == null) {
        break missingId;
      }

      id = R.id.liveName;
      TextView liveName = (TextView) ViewFinder.findChildById(rootView, R.id.liveName);
      if (liveName == null) {
        break missingId;
      }

      id = R.id.livePortrait;
      MeMeDraweeView livePortrait = (MeMeDraweeView) ViewFinder.findChildById(rootView, R.id.livePortrait);
      if (livePortrait == null) {
        break missingId;
      }

      id = R.id.lockBgDraweeView;
      MeMeDraweeView lockBgDraweeView = (MeMeDraweeView) ViewFinder.findChildById(rootView, R.id.lockBgDraweeView);
      if (lockBgDraweeView == null) {
        break missingId;
      }

      // The root is cast rather than searched, so it has no id assignment and no null check; the
      // cast fails if the layout's root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.lockPwdLayout;
      View lockPwdLayout = ViewFinder.findChildById(rootView, R.id.lockPwdLayout);
      if (lockPwdLayout == null) {
        break missingId;
      }

      id = R.id.lockPwdTips;
      TextView lockPwdTips = (TextView) ViewFinder.findChildById(rootView, R.id.lockPwdTips);
      if (lockPwdTips == null) {
        break missingId;
      }

      id = R.id.lockPwdTitle;
      AppCompatTextView lockPwdTitle = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.lockPwdTitle);
      if (lockPwdTitle == null) {
        break missingId;
      }

      id = R.id.medalView;
      MeMeDraweeView medalView = (MeMeDraweeView) ViewFinder.findChildById(rootView, R.id.medalView);
      if (medalView == null) {
        break missingId;
      }

      id = R.id.payCountView;
      TextView payCountView = (TextView) ViewFinder.findChildById(rootView, R.id.payCountView);
      if (payCountView == null) {
        break missingId;
      }

      id = R.id.userNumberContainer;
      AppCompatTextView userNumberContainer = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.userNumberContainer);
      if (userNumberContainer == null) {
        break missingId;
      }

      // container is passed twice, once as the root and once for the container field.
      return new LayoutAudiencePayLiveBinding(container, btnAudienceLeave,
          cancelPayView, castInfoBarrier, castInfoSpaceEnd, castUserId, confirmPayView, liveFollow,
          liveName, livePortrait, lockBgDraweeView, container, lockPwdLayout, lockPwdTips,
          lockPwdTitle, medalView, payCountView, userNumberContainer);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Private, so instances come only from bind, which has already null-checked every looked-up
   * argument.
   */
  private LayoutAudiencePayLiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnAudienceLeave, @NonNull AppCompatTextView cancelPayView,
      @NonNull Barrier castInfoBarrier, @NonNull Space castInfoSpaceEnd,
      @NonNull AppCompatTextView castUserId, @NonNull AppCompatTextView confirmPayView,
      @NonNull ImageView liveFollow, @NonNull TextView liveName,
      @NonNull MeMeDraweeView livePortrait, @NonNull MeMeDraweeView lockBgDraweeView,
      @NonNull ConstraintLayout container,
      @NonNull View lockPwdLayout, @NonNull TextView lockPwdTips,
      @NonNull AppCompatTextView lockPwdTitle, @NonNull MeMeDraweeView medalView,
      @NonNull TextView payCountView, @NonNull AppCompatTextView userNumberContainer) {
    this.rootView = rootView;
    this.btnAudienceLeave = btnAudienceLeave;
    this.cancelPayView = cancelPayView;
    this.castInfoBarrier = castInfoBarrier;
    this.castInfoSpaceEnd = castInfoSpaceEnd;
    this.castUserId = castUserId;
    this.confirmPayView = confirmPayView;
    this.liveFollow = liveFollow;
    this.liveName = liveName;
    this.livePortrait = livePortrait;
    this.lockBgDraweeView = lockBgDraweeView;
    this.container = container;
    this.lockPwdLayout = lockPwdLayout;
    this.lockPwdTips = lockPwdTips;
    this.lockPwdTitle = lockPwdTitle;
    this.medalView = medalView;
    this.payCountView = payCountView;
    this.userNumberContainer = userNumberContainer;
  }

  /**
   * Returns the same ConstraintLayout that container holds.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
