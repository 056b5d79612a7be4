/*
 * Holds typed references to the eight child views of a ConstraintLayout-rooted layout, created
 * only by the static bind method. bind resolves each child by resource ID in a fixed order, casts
 * it to its field type, and hands the full set to the private constructor. If any lookup returns
 * null, bind throws with that ID's resource name. Callers then use the public final fields for the
 * children and getRoot for the root.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import ui.view.ViewFinder;

public final class ItemPkInviteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button acceptView;

  @NonNull
  public final ImageView inviteMegaIv;

  @NonNull
  public final Space inviteSpace;

  @NonNull
  public final View inviteSplitLine;

  @NonNull
  public final LevelView levelView;

  @NonNull
  public final Button refuseView;

  @NonNull
  public final SimpleDraweeView userAvatar;

  @NonNull
  public final TextView usernameView;

  /**
   * Private, so every instance has passed bind's null checks for all eight children; the fields
   * are final and assigned only here.
   */
  private ItemPkInviteBinding(@NonNull ConstraintLayout rootView, @NonNull Button acceptView,
      @NonNull ImageView inviteMegaIv, @NonNull Space inviteSpace, @NonNull View inviteSplitLine,
      @NonNull LevelView levelView, @NonNull Button refuseView, @NonNull SimpleDraweeView userAvatar,
      @NonNull TextView usernameView) {
    this.rootView = rootView;
    this.acceptView = acceptView;
    this.inviteMegaIv = inviteMegaIv;
    this.inviteSpace = inviteSpace;
    this.inviteSplitLine = inviteSplitLine;
    this.levelView = levelView;
    this.refuseView = refuseView;
    this.userAvatar = userAvatar;
    this.usernameView = usernameView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The return casts rootView to ConstraintLayout, so passing any other root type throws
   * ClassCastException; a found child of an unexpected class fails its own cast the same way.
   */
  @NonNull
  public static ItemPkInviteBinding bind(@NonNull View rootView) {
    // Always holds the ID most recently looked up; e.g. if acceptView is found but invite_mega_iv
    // is not, id stays R.id.invite_mega_iv and the error names that view.
    int id;
    // Each null check breaks out of this labeled block to the error path; only a run with all
    // eight lookups succeeding reaches the return.
    missingId: {
      id = R.id.acceptView;
      Button acceptView = (Button) ViewFinder.findChildById(rootView, id);
      if (acceptView == null) {
        break missingId;
      }

      // These three resource IDs use underscores while their fields use camelCase, so searching
      // the layout XML for the field name will not find them.
      id = R.id.invite_mega_iv;
      ImageView inviteMegaIv = (ImageView) ViewFinder.findChildById(rootView, id);
      if (inviteMegaIv == null) {
        break missingId;
      }

      id = R.id.invite_space;
      Space inviteSpace = (Space) ViewFinder.findChildById(rootView, id);
      if (inviteSpace == null) {
        break missingId;
      }

      id = R.id.invite_split_line;
      View inviteSplitLine = ViewFinder.findChildById(rootView, id);
      if (inviteSplitLine == null) {
        break missingId;
      }

      id = R.id.levelView;
      LevelView levelView = (LevelView) ViewFinder.findChildById(rootView, id);
      if (levelView == null) {
        break missingId;
      }

      id = R.id.refuseView;
      Button refuseView = (Button) ViewFinder.findChildById(rootView, id);
      if (refuseView == null) {
        break missingId;
      }

      id = R.id.userAvatar;
      SimpleDraweeView userAvatar = (SimpleDraweeView) ViewFinder.findChildById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.usernameView;
      TextView usernameView = (TextView) ViewFinder.findChildById(rootView, id);
      if (usernameView == null) {
        break missingId;
      }

      return new ItemPkInviteBinding((ConstraintLayout) rootView, acceptView, inviteMegaIv,
          inviteSpace, inviteSplitLine, levelView, refuseView, userAvatar, usernameView);
    }
    // Builds the exception text from the full resource name of the ID that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
