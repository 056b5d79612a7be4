/*
 * Gives typed access to a notification item rooted at a RelativeLayout, exposing a close icon, a
 * confirm text, an avatar image, a ConstraintLayout background, and title and content texts.
 * inflate creates the tree without attaching it, adds it to parent only on request and passes it
 * to bind. bind fetches the six children through ViewFinder in a fixed order, and the first null
 * result stops the lookups and becomes a NullPointerException naming that child's resource.
 * Otherwise all six children and the root go into the binding.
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

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class WindowItemNotificationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeNotification;

  @NonNull
  public final TextView confirmBtn;

  @NonNull
  public final MeMeDraweeView notificationAvatar;

  @NonNull
  public final ConstraintLayout notificationBg;

  @NonNull
  public final TextView notificationContentView;

  @NonNull
  public final TextView notificationTitleView;

  private WindowItemNotificationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeNotification, @NonNull TextView confirmBtn,
      @NonNull MeMeDraweeView notificationAvatar, @NonNull ConstraintLayout notificationBg,
      @NonNull TextView notificationContentView, @NonNull TextView notificationTitleView) {
    this.rootView = rootView;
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
    return rootView;
  }

  @NonNull
  public static WindowItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's own RelativeLayout root, not the
    // parent.
    View root = inflater.inflate(R.layout.window_item_notification, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and that case needs a non-null parent despite the
      // Nullable annotation.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WindowItemNotificationBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.closeNotification;
      ImageView closeNotification = (ImageView) ViewFinder.findChildById(rootView, id);
      if (closeNotification == null) {
        break missingId;
      }

      id = R.id.confirmBtn;
      TextView confirmBtn = (TextView) ViewFinder.findChildById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.notificationAvatar;
      MeMeDraweeView notificationAvatar = (MeMeDraweeView) ViewFinder.findChildById(rootView, id);
      if (notificationAvatar == null) {
        break missingId;
      }

      id = R.id.notificationBg;
      // The background container is looked up as a child and cast to ConstraintLayout, so a view
      // of another type with this id throws ClassCastException.
      ConstraintLayout notificationBg = (ConstraintLayout) ViewFinder.findChildById(rootView, id);
      if (notificationBg == null) {
        break missingId;
      }

      id = R.id.notificationContentView;
      TextView notificationContentView = (TextView) ViewFinder.findChildById(rootView, id);
      if (notificationContentView == null) {
        break missingId;
      }

      id = R.id.notificationTitleView;
      TextView notificationTitleView = (TextView) ViewFinder.findChildById(rootView, id);
      if (notificationTitleView == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed, and the root must be a RelativeLayout or the
      // cast fails.
      return new WindowItemNotificationBinding((RelativeLayout) rootView, closeNotification,
          confirmBtn, notificationAvatar, notificationBg, notificationContentView,
          notificationTitleView);
    }
    // Because id is reassigned before each lookup, it names exactly the child that failed, for
    // example R.id.notificationAvatar when the avatar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
