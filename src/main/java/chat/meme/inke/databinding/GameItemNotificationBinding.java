/*
 * Binds the game_item_notification layout. bind looks up six required child views under a root
 * view and passes them, with that root cast to RelativeLayout, to a private constructor. inflate
 * builds the layout first and then delegates to bind, so both entry points share one set of
 * checks. Callers reach the close icon, confirm button, avatar, background, title and content
 * through the final public fields of the returned instance.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.AutoFitTextView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class GameItemNotificationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView closeNotification;

  @NonNull
  public final TextView confirmBtn;

  @NonNull
  public final MeMeDraweeView notificationAvatar;

  @NonNull
  public final ConstraintLayout notificationBg;

  @NonNull
  public final AutoFitTextView notificationContentView;

  @NonNull
  public final TextView notificationTitleView;

  /**
   * Only bind calls this constructor, so every view argument has already passed its null check,
   * and root is the same view bind received.
   */
  private GameItemNotificationBinding(@NonNull RelativeLayout root,
      @NonNull ImageView closeNotification, @NonNull TextView confirmBtn,
      @NonNull MeMeDraweeView notificationAvatar, @NonNull ConstraintLayout notificationBg,
      @NonNull AutoFitTextView notificationContentView, @NonNull TextView notificationTitleView) {
    this.root = root;
    this.closeNotification = closeNotification;
    this.confirmBtn = confirmBtn;
    this.notificationAvatar = notificationAvatar;
    this.notificationBg = notificationBg;
    this.notificationContentView = notificationContentView;
    this.notificationTitleView = notificationTitleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static GameItemNotificationBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so it always holds the id of the latest lookup. If a
    // check fails, it names exactly the view that was absent: if the avatar lookup returns null,
    // id is still R.id.notificationAvatar when control leaves the nested checks.
    int id;
    id = R.id.closeNotification;
    ImageView closeNotification = ViewFinder.findChildById(rootView, R.id.closeNotification);
    if (closeNotification != null) {
      id = R.id.confirmBtn;
      TextView confirmBtn = ViewFinder.findChildById(rootView, R.id.confirmBtn);
      if (confirmBtn != null) {
        id = R.id.notificationAvatar;
        MeMeDraweeView notificationAvatar = ViewFinder.findChildById(rootView, R.id.notificationAvatar);
        if (notificationAvatar != null) {
          id = R.id.notificationBg;
          ConstraintLayout notificationBg = ViewFinder.findChildById(rootView, R.id.notificationBg);
          if (notificationBg != null) {
            id = R.id.notificationContentView;
            AutoFitTextView notificationContentView = ViewFinder.findChildById(rootView, R.id.notificationContentView);
            if (notificationContentView != null) {
              id = R.id.notificationTitleView;
              TextView notificationTitleView = ViewFinder.findChildById(rootView, R.id.notificationTitleView);
              if (notificationTitleView != null) {
                // The cast runs only after all six lookups succeed and throws ClassCastException
                // if the bound root is not a RelativeLayout.
                return new GameItemNotificationBinding((RelativeLayout) rootView,
                    closeNotification, confirmBtn, notificationAvatar, notificationBg,
                    notificationContentView, notificationTitleView);
              }
            }
          }
        }
      }
    }
    // This point is reached only when a lookup returned null. getResourceName turns the numeric id
    // into its full resource name so the exception message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static GameItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the inflated layout itself rather than the parent, while
    // the parent, when given, still supplies layout params.
    View root = inflater.inflate(R.layout.game_item_notification, parent, false);
    // Attaching is done here instead of through inflate, so bind always receives the layout root
    // and not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
