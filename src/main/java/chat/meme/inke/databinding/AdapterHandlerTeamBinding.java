/*
 * Binds a ConstraintLayout item holding an AppCompatTextView button, a SimpleDraweeView and a
 * TextView. bind looks these three up by id in that order and reports the first missing one by its
 * resource name. The root itself fills two fields: the one returned by getRoot and container.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import ui.view.ViewFinder;

public final class AdapterHandlerTeamBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AppCompatTextView inviteBtn;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final SimpleDraweeView userAvatarView;

  @NonNull
  public final TextView userNickView;

  private AdapterHandlerTeamBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatTextView inviteBtn, @NonNull ConstraintLayout container,
      @NonNull SimpleDraweeView userAvatarView, @NonNull TextView userNickView) {
    this.root = root;
    this.inviteBtn = inviteBtn;
    this.container = container;
    this.userAvatarView = userAvatarView;
    this.userNickView = userNickView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static AdapterHandlerTeamBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.inviteBtn;
      AppCompatTextView inviteBtn = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.inviteBtn);
      if (inviteBtn == null) {
        break missingId;
      }

      // container is the root itself, so no lookup or id update is needed, and it can never be the
      // view reported missing; it and getRoot return the same object.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // For example, if inviteBtn is found but this lookup returns null, id is R.id.userAvatarView
      // when the block exits and userNickView is never looked up.
      id = R.id.userAvatarView;
      SimpleDraweeView userAvatarView = (SimpleDraweeView) ViewFinder.findChildById(rootView, R.id.userAvatarView);
      if (userAvatarView == null) {
        break missingId;
      }

      id = R.id.userNickView;
      TextView userNickView = (TextView) ViewFinder.findChildById(rootView, R.id.userNickView);
      if (userNickView == null) {
        break missingId;
      }

      return new AdapterHandlerTeamBinding((ConstraintLayout) rootView, inviteBtn, container,
          userAvatarView, userNickView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
