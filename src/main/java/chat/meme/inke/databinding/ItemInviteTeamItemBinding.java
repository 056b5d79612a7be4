/*
 * Binds the invite-team row layout to typed fields: inflate builds the view tree and passes its
 * root to bind, which looks up the invite button, the avatar and the nickname children in that
 * order. A binding is built only when all three lookups succeed; otherwise bind throws a
 * NullPointerException naming the first id that came back null, so a caller gets either a fully
 * filled binding or an exception, never a partial one.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import ui.view.ViewFinder;

public final class ItemInviteTeamItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView inviteBtn;

  @NonNull
  public final SimpleDraweeView userAvatar;

  @NonNull
  public final TextView userNick;

  private ItemInviteTeamItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView inviteBtn, @NonNull SimpleDraweeView userAvatar,
      @NonNull TextView userNick) {
    this.rootView = rootView;
    this.inviteBtn = inviteBtn;
    this.userAvatar = userAvatar;
    this.userNick = userNick;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInviteTeamItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets the inflater take layout params from parent;
    // the root is then added by hand when asked, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_invite_team_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInviteTeamItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the view that was
    // not found; for example, if inviteBtn is found but userAvatarView is not, id holds
    // R.id.userAvatarView and the message names that id.
    missingId: {
      id = R.id.inviteBtn;
      AppCompatTextView inviteBtn = (AppCompatTextView) ViewFinder.findChildById(rootView, id);
      if (inviteBtn == null) {
        break missingId;
      }

      id = R.id.userAvatarView;
      SimpleDraweeView userAvatar = (SimpleDraweeView) ViewFinder.findChildById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.userNickView;
      TextView userNick = (TextView) ViewFinder.findChildById(rootView, id);
      if (userNick == null) {
        break missingId;
      }

      // The cast assumes the layout's top-level view is a ConstraintLayout; any other root type
      // would fail here with a ClassCastException.
      return new ItemInviteTeamItemBinding((ConstraintLayout) rootView, inviteBtn, userAvatar,
          userNick);
    }
    // getResourceName turns the numeric id into its resource name, so the message reads as a
    // readable id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
