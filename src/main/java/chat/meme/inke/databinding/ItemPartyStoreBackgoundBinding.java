/*
 * Holds typed references to the eight child views of a ConstraintLayout-rooted item layout, built
 * only by the static bind method. bind fetches each child by resource ID in a fixed sequence and
 * casts it to the matching field type. If every lookup succeeds, the views go to the private
 * constructor; otherwise bind throws with the name of the first missing ID. The views are then
 * read from the public final fields, and the root from getRoot.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class ItemPartyStoreBackgoundBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView backgroundNameView;

  @NonNull
  public final TextView backgroundStatusView;

  @NonNull
  public final View itemBuyBg;

  @NonNull
  public final TextView itemBuyBtn;

  @NonNull
  public final Group itemBuyGroup;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final MeMeDraweeView partyBackgroundView;

  @NonNull
  public final TextView timeRemindView;

  /**
   * Private, so instances exist only after bind has confirmed that all eight children are present;
   * every field is final and set once here.
   */
  private ItemPartyStoreBackgoundBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView backgroundNameView, @NonNull TextView backgroundStatusView,
      @NonNull View itemBuyBg, @NonNull TextView itemBuyBtn, @NonNull Group itemBuyGroup,
      @NonNull ProgressBar loadingProgressBar, @NonNull MeMeDraweeView partyBackgroundView,
      @NonNull TextView timeRemindView) {
    this.rootView = rootView;
    this.backgroundNameView = backgroundNameView;
    this.backgroundStatusView = backgroundStatusView;
    this.itemBuyBg = itemBuyBg;
    this.itemBuyBtn = itemBuyBtn;
    this.itemBuyGroup = itemBuyGroup;
    this.loadingProgressBar = loadingProgressBar;
    this.partyBackgroundView = partyBackgroundView;
    this.timeRemindView = timeRemindView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the ConstraintLayout root of the layout, because the return casts it. A wrong
   * root type, or a child of a different class than its field, raises ClassCastException rather
   * than the missing-view error.
   */
  @NonNull
  public static ItemPartyStoreBackgoundBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so it names the failing view after a break; e.g. with
    // backgroundNameView present and backgroundStatusView absent, id ends as
    // R.id.backgroundStatusView and the later six IDs are never searched.
    int id;
    // Any null result breaks here straight to the error path; falling through to the return means
    // all eight lookups succeeded.
    missingId: {
      id = R.id.backgroundNameView;
      TextView backgroundNameView = (TextView) ViewFinder.findChildById(rootView, id);
      if (backgroundNameView == null) {
        break missingId;
      }

      id = R.id.backgroundStatusView;
      TextView backgroundStatusView = (TextView) ViewFinder.findChildById(rootView, id);
      if (backgroundStatusView == null) {
        break missingId;
      }

      id = R.id.itemBuyBg;
      View itemBuyBg = ViewFinder.findChildById(rootView, id);
      if (itemBuyBg == null) {
        break missingId;
      }

      id = R.id.itemBuyBtn;
      TextView itemBuyBtn = (TextView) ViewFinder.findChildById(rootView, id);
      if (itemBuyBtn == null) {
        break missingId;
      }

      id = R.id.itemBuyGroup;
      Group itemBuyGroup = (Group) ViewFinder.findChildById(rootView, id);
      if (itemBuyGroup == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = (ProgressBar) ViewFinder.findChildById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.partyBackgroundView;
      MeMeDraweeView partyBackgroundView = (MeMeDraweeView) ViewFinder.findChildById(rootView, id);
      if (partyBackgroundView == null) {
        break missingId;
      }

      id = R.id.timeRemindView;
      TextView timeRemindView = (TextView) ViewFinder.findChildById(rootView, id);
      if (timeRemindView == null) {
        break missingId;
      }

      return new ItemPartyStoreBackgoundBinding((ConstraintLayout) rootView, backgroundNameView,
          backgroundStatusView, itemBuyBg, itemBuyBtn, itemBuyGroup, loadingProgressBar,
          partyBackgroundView, timeRemindView);
    }
    // Converts the ID into its resource name for the exception text; an ID these resources do not
    // know makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
