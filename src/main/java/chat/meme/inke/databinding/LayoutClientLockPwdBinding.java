/*
 * Binds the layout_client_lock_pwd layout to typed view references, including a PasswordInputView
 * and the confirm and cancel text views around it. inflate builds the view tree and passes it to
 * bind, which resolves each required child by id in a fixed order, casts it and hands the full set
 * to the private constructor. Each lookup first records its id; the first null result breaks out
 * of the labeled block and leads to a NullPointerException carrying that id's resource name. The
 * root is not searched but cast to ConstraintLayout and stored as both rootView and container. A
 * returned binding therefore has every field final and non-null.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.PasswordInputView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class LayoutClientLockPwdBinding implements ViewBinding {
  /**
   * The view returned by getRoot; bind fills it with the same object as container.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnAudienceLeave;

  @NonNull
  public final AppCompatTextView cancelClientPwdTv;

  @NonNull
  public final Barrier castInfoBarrier;

  @NonNull
  public final Space castInfoSpaceEnd;

  @NonNull
  public final AppCompatTextView castUserId;

  @NonNull
  public final AppCompatTextView confirmClientPwdTv;

  @NonNull
  public final LinearLayout dialogBottomLayout;

  @NonNull
  public final ImageView ivIconBa;

  @NonNull
  public final ImageView liveFollow;

  @NonNull
  public final TextView liveName;

  @NonNull
  public final MeMeDraweeView livePortrait;

  @NonNull
  public final MeMeDraweeView lockBgDraweeView;

  /**
   * Comes from the root cast, not an id lookup, so it is always the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Typed as RelativeLayout, so bind's cast fails with ClassCastException if the view with this id
   * is any other layout type.
   */
  @NonNull
  public final RelativeLayout lockPwdLayout;

  @NonNull
  public final TextView lockPwdTips;

  @NonNull
  public final AppCompatTextView lockPwdTitle;

  @NonNull
  public final MeMeDraweeView medalView;

  /**
   * The password entry view; bind looks it up by pwdClientInputView and requires it to be present.
   */
  @NonNull
  public final PasswordInputView pwdClientInputView;

  @NonNull
  public final AppCompatTextView userNumberContainer;

  /**
   * Inflates without attaching so the parent can still provide layout parameters, then adds the
   * root only when attachToParent is true, which needs a non-null parent. Any missing required
   * view makes the bind call below throw.
   */
  @NonNull
  public static LayoutClientLockPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_client_lock_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required child under rootView and returns a binding only when each is found. A
   * view with the right id but a different class, or a root that is not a ConstraintLayout, causes
   * a ClassCastException instead of the NullPointerException.
   */
  @NonNull
  public static LayoutClientLockPwdBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Every break below jumps past the return to the throw, leaving id set to the lookup that
    // failed; if, say, dialogBottomLayout is missing, the checks before it all passed and the
    // error names dialogBottomLayout's resource.
    missingId: {
      id = R.id.btn_audience_leave;
      ImageButton btnAudienceLeave = (ImageButton) ViewFinder.findChildById(rootView, R.id.btn_audience_leave);
      if (btnAudienceLeave == null) {
        break missingId;
      }

      id = R.id.cancelClientPwdTv;
      AppCompatTextView cancelClientPwdTv = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.cancelClientPwdTv);
      if (cancelClientPwdTv == null) {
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

      id = R.id.confirmClientPwdTv;
      AppCompatTextView confirmClientPwdTv = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.confirmClientPwdTv);
      if (confirmClientPwdTv == null) {
        break missingId;
      }

      id = R.id.dialogBottomLayout;
      LinearLayout dialogBottomLayout = (LinearLayout) ViewFinder.findChildById(rootView, R.id.dialogBottomLayout);
      if (dialogBottomLayout == null) {
        break missingId;
      }

      // Several ids here are snake_case while their fields are camelCase (iv_icon_ba, live_name,
      // live_portrait, medal_view, btn_audience_leave), so search layouts by the id spelling, not
      // the field name.
      id = R.id.iv_icon_ba;
      ImageView ivIconBa = (ImageView) ViewFinder.findChildById(rootView, R.id.iv_icon_ba);
      if (ivIconBa == null) {
        break missingId;
      }

      id = R.id.liveFollow;
      ImageView liveFollow = (ImageView) ViewFinder.findChildById(rootView, R.id.liveFollow);
      if (liveFollow == null) {
        break missingId;
      }

      id = R.id.live_name;
      TextView liveName = (TextView) ViewFinder.findChildById(rootView, R.id.live_name);
      if (liveName == null) {
        break missingId;
      }

      id = R.id.live_portrait;
      MeMeDraweeView livePortrait = (MeMeDraweeView) ViewFinder.findChildById(rootView, R.id.live_portrait);
      if (livePortrait == null) {
        break missingId;
      }

      id = R.id.lockBgDraweeView;
      MeMeDraweeView lockBgDraweeView = (MeMeDraweeView) ViewFinder.findChildById(rootView, R.id.lockBgDraweeView);
      if (lockBgDraweeView == null) {
        break missingId;
      }

      // The root is cast instead of searched, so it needs no id assignment or null check; the cast
      // fails if the layout's root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.lockPwdLayout;
      RelativeLayout lockPwdLayout = (RelativeLayout) ViewFinder.findChildById(rootView, R.id.lockPwdLayout);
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

      id = R.id.medal_view;
      MeMeDraweeView medalView = (MeMeDraweeView) ViewFinder.findChildById(rootView, R.id.medal_view);
      if (medalView == null) {
        break missingId;
      }

      id = R.id.pwdClientInputView;
      PasswordInputView pwdClientInputView = (PasswordInputView) ViewFinder.findChildById(rootView, R.id.pwdClientInputView);
      if (pwdClientInputView == null) {
        break missingId;
      }

      id = R.id.userNumberContainer;
      AppCompatTextView userNumberContainer = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.userNumberContainer);
      if (userNumberContainer == null) {
        break missingId;
      }

      // container fills two parameters, the root and the container field, so both end up referring
      // to one view.
      return new LayoutClientLockPwdBinding(container, btnAudienceLeave,
          cancelClientPwdTv, castInfoBarrier, castInfoSpaceEnd, castUserId, confirmClientPwdTv,
          dialogBottomLayout, ivIconBa, liveFollow, liveName, livePortrait, lockBgDraweeView,
          container, lockPwdLayout, lockPwdTips, lockPwdTitle, medalView, pwdClientInputView,
          userNumberContainer);
    }
    // Reached only after a break; getResourceName turns the recorded numeric id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Private, so bind is the only way to create a binding, and each looked-up argument has already
   * passed its null check.
   */
  private LayoutClientLockPwdBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnAudienceLeave, @NonNull AppCompatTextView cancelClientPwdTv,
      @NonNull Barrier castInfoBarrier, @NonNull Space castInfoSpaceEnd,
      @NonNull AppCompatTextView castUserId, @NonNull AppCompatTextView confirmClientPwdTv,
      @NonNull LinearLayout dialogBottomLayout, @NonNull ImageView ivIconBa,
      @NonNull ImageView liveFollow, @NonNull TextView liveName,
      @NonNull MeMeDraweeView livePortrait, @NonNull MeMeDraweeView lockBgDraweeView,
      @NonNull ConstraintLayout container,
      @NonNull RelativeLayout lockPwdLayout, @NonNull TextView lockPwdTips,
      @NonNull AppCompatTextView lockPwdTitle, @NonNull MeMeDraweeView medalView,
      @NonNull PasswordInputView pwdClientInputView,
      @NonNull AppCompatTextView userNumberContainer) {
    this.rootView = rootView;
    this.btnAudienceLeave = btnAudienceLeave;
    this.cancelClientPwdTv = cancelClientPwdTv;
    this.castInfoBarrier = castInfoBarrier;
    this.castInfoSpaceEnd = castInfoSpaceEnd;
    this.castUserId = castUserId;
    this.confirmClientPwdTv = confirmClientPwdTv;
    this.dialogBottomLayout = dialogBottomLayout;
    this.ivIconBa = ivIconBa;
    this.liveFollow = liveFollow;
    this.liveName = liveName;
    this.livePortrait = livePortrait;
    this.lockBgDraweeView = lockBgDraweeView;
    this.container = container;
    this.lockPwdLayout = lockPwdLayout;
    this.lockPwdTips = lockPwdTips;
    this.lockPwdTitle = lockPwdTitle;
    this.medalView = medalView;
    this.pwdClientInputView = pwdClientInputView;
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
