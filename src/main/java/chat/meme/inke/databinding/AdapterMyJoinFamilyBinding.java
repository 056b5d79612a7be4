/*
 * Binds a ConstraintLayout item holding a FamilyBadgeView, two MeMeDraweeView image views and four
 * AppCompatTextView fields. bind looks up all seven children by id in declaration order and stops
 * at the first null, throwing a NullPointerException with that id's resource name. Only when all
 * seven are present does it cast the root and build the holder through the private constructor.
 */
package chat.meme.inke.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.FamilyBadgeView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class AdapterMyJoinFamilyBinding implements ViewBinding {
  /**
   * Cast from the view given to bind; a root that is not a ConstraintLayout throws
   * ClassCastException at that cast.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final FamilyBadgeView adapterFamily;

  @NonNull
  public final MeMeDraweeView adapterFamilyBg;

  @NonNull
  public final AppCompatTextView familyDressTv;

  @NonNull
  public final AppCompatTextView familyExpireTime;

  @NonNull
  public final MeMeDraweeView familyIcon;

  @NonNull
  public final AppCompatTextView familyRenewTv;

  @NonNull
  public final AppCompatTextView familyTagLineTv;

  /**
   * Private, so every instance comes from bind with all seven children already checked non-null.
   */
  private AdapterMyJoinFamilyBinding(@NonNull ConstraintLayout root,
      @NonNull FamilyBadgeView adapterFamily, @NonNull MeMeDraweeView adapterFamilyBg,
      @NonNull AppCompatTextView familyDressTv, @NonNull AppCompatTextView familyExpireTime,
      @NonNull MeMeDraweeView familyIcon, @NonNull AppCompatTextView familyRenewTv,
      @NonNull AppCompatTextView familyTagLineTv) {
    this.root = root;
    this.adapterFamily = adapterFamily;
    this.adapterFamilyBg = adapterFamilyBg;
    this.familyDressTv = familyDressTv;
    this.familyExpireTime = familyExpireTime;
    this.familyIcon = familyIcon;
    this.familyRenewTv = familyRenewTv;
    this.familyTagLineTv = familyTagLineTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static AdapterMyJoinFamilyBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Each id assignment comes right before its lookup, so the id left at a break is the missing
      // one; for example, with adapterFamily and adapterFamilyBg found but familyDressTv absent,
      // the message names familyDressTv.
      id = R.id.adapterFamily;
      FamilyBadgeView adapterFamily = (FamilyBadgeView) ViewFinder.findChildById(rootView, R.id.adapterFamily);
      if (adapterFamily == null) {
        break missingId;
      }

      id = R.id.adapterFamilyBg;
      MeMeDraweeView adapterFamilyBg = (MeMeDraweeView) ViewFinder.findChildById(rootView, R.id.adapterFamilyBg);
      if (adapterFamilyBg == null) {
        break missingId;
      }

      id = R.id.familyDressTv;
      AppCompatTextView familyDressTv = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.familyDressTv);
      if (familyDressTv == null) {
        break missingId;
      }

      id = R.id.familyExpireTime;
      AppCompatTextView familyExpireTime = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.familyExpireTime);
      if (familyExpireTime == null) {
        break missingId;
      }

      id = R.id.familyIcon;
      MeMeDraweeView familyIcon = (MeMeDraweeView) ViewFinder.findChildById(rootView, R.id.familyIcon);
      if (familyIcon == null) {
        break missingId;
      }

      id = R.id.familyRenewTv;
      AppCompatTextView familyRenewTv = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.familyRenewTv);
      if (familyRenewTv == null) {
        break missingId;
      }

      id = R.id.familyTagLineTv;
      AppCompatTextView familyTagLineTv = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.familyTagLineTv);
      if (familyTagLineTv == null) {
        break missingId;
      }

      return new AdapterMyJoinFamilyBinding((ConstraintLayout) rootView, adapterFamily,
          adapterFamilyBg, familyDressTv, familyExpireTime, familyIcon, familyRenewTv,
          familyTagLineTv);
    }
    // Converts the numeric id into its full resource name, so the message names the view rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
