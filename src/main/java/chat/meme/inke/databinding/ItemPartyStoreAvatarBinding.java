/*
 * Holds typed references to the ten child views of a ConstraintLayout-rooted item layout, and
 * instances come only from the static bind method. bind looks each child up by resource ID in a
 * fixed order and casts it to its field type. It then either passes them all to the private
 * constructor or throws, naming the first ID it could not find. Callers reach the views through
 * the public final fields and the root through getRoot.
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

public final class ItemPartyStoreAvatarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View avatarBg;

  @NonNull
  public final ProgressBar avatarBorderLoadProgressBar;

  @NonNull
  public final MeMeDraweeView avatarBorderView;

  @NonNull
  public final TextView avatarNameView;

  @NonNull
  public final TextView avatarStatusView;

  @NonNull
  public final MeMeDraweeView avatarView;

  @NonNull
  public final View itemBuyBg;

  @NonNull
  public final TextView itemBuyBtn;

  @NonNull
  public final Group itemBuyGroup;

  @NonNull
  public final TextView timeRemindView;

  /**
   * Private, so every instance comes from bind with all ten references already checked for null;
   * the final fields are never reassigned afterwards.
   */
  private ItemPartyStoreAvatarBinding(@NonNull ConstraintLayout rootView, @NonNull View avatarBg,
      @NonNull ProgressBar avatarBorderLoadProgressBar, @NonNull MeMeDraweeView avatarBorderView,
      @NonNull TextView avatarNameView, @NonNull TextView avatarStatusView,
      @NonNull MeMeDraweeView avatarView, @NonNull View itemBuyBg, @NonNull TextView itemBuyBtn,
      @NonNull Group itemBuyGroup, @NonNull TextView timeRemindView) {
    this.rootView = rootView;
    this.avatarBg = avatarBg;
    this.avatarBorderLoadProgressBar = avatarBorderLoadProgressBar;
    this.avatarBorderView = avatarBorderView;
    this.avatarNameView = avatarNameView;
    this.avatarStatusView = avatarStatusView;
    this.avatarView = avatarView;
    this.itemBuyBg = itemBuyBg;
    this.itemBuyBtn = itemBuyBtn;
    this.itemBuyGroup = itemBuyGroup;
    this.timeRemindView = timeRemindView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Expects rootView to be the ConstraintLayout at the top of the inflated layout; any other root
   * type fails the cast on return with a ClassCastException, and a found child whose class differs
   * from its field type fails its own cast the same way.
   */
  @NonNull
  public static ItemPartyStoreAvatarBinding bind(@NonNull View rootView) {
    // id always holds the most recently looked-up ID, so after a break it is the one that came
    // back null; e.g. if avatarBg and avatarBorderLoadProgressBar are found but avatarBorderView
    // is not, id is R.id.avatarBorderView and the remaining seven lookups never run.
    int id;
    // Labeled block: each null check breaks out to the error path below instead of nesting ten if
    // statements, and reaching the return at its end means every view was found.
    missingId: {
      id = R.id.avatarBg;
      View avatarBg = ViewFinder.findChildById(rootView, id);
      if (avatarBg == null) {
        break missingId;
      }

      id = R.id.avatarBorderLoadProgressBar;
      ProgressBar avatarBorderLoadProgressBar = (ProgressBar) ViewFinder.findChildById(rootView, id);
      if (avatarBorderLoadProgressBar == null) {
        break missingId;
      }

      id = R.id.avatarBorderView;
      MeMeDraweeView avatarBorderView = (MeMeDraweeView) ViewFinder.findChildById(rootView, id);
      if (avatarBorderView == null) {
        break missingId;
      }

      id = R.id.avatarNameView;
      TextView avatarNameView = (TextView) ViewFinder.findChildById(rootView, id);
      if (avatarNameView == null) {
        break missingId;
      }

      id = R.id.avatarStatusView;
      TextView avatarStatusView = (TextView) ViewFinder.findChildById(rootView, id);
      if (avatarStatusView == null) {
        break missingId;
      }

      id = R.id.avatarView;
      MeMeDraweeView avatarView = (MeMeDraweeView) ViewFinder.findChildById(rootView, id);
      if (avatarView == null) {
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

      id = R.id.timeRemindView;
      TextView timeRemindView = (TextView) ViewFinder.findChildById(rootView, id);
      if (timeRemindView == null) {
        break missingId;
      }

      return new ItemPartyStoreAvatarBinding((ConstraintLayout) rootView, avatarBg,
          avatarBorderLoadProgressBar, avatarBorderView, avatarNameView, avatarStatusView, avatarView,
          itemBuyBg, itemBuyBtn, itemBuyGroup, timeRemindView);
    }
    // Turns the numeric ID into its full resource name for the message; getResourceName itself
    // throws Resources.NotFoundException if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
