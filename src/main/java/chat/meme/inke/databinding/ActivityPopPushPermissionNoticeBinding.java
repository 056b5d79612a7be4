/*
 * Binds the push-permission notice layout, whose root is a CardView, to typed fields for a button,
 * a close icon, an image and a message text. bind is the only way in: it looks up each child under
 * the given root in a fixed order, then either builds the binding from all four views or throws at
 * the first one that is absent. The root is exposed twice, as the private rootView behind getRoot
 * and as the public rootCardView, and both refer to the same object.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;

import ui.view.ViewFinder;

public final class ActivityPopPushPermissionNoticeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView pushPermissionBtn;

  @NonNull
  public final ImageView pushPermissionCloseBtn;

  @NonNull
  public final ImageView pushPermissionIv;

  @NonNull
  public final TextView pushPermissionMsg;

  @NonNull
  public final CardView rootCardView;

  private ActivityPopPushPermissionNoticeBinding(@NonNull CardView rootView,
      @NonNull TextView pushPermissionBtn, @NonNull ImageView pushPermissionCloseBtn,
      @NonNull ImageView pushPermissionIv, @NonNull TextView pushPermissionMsg,
      @NonNull CardView rootCardView) {
    this.rootView = rootView;
    this.pushPermissionBtn = pushPermissionBtn;
    this.pushPermissionCloseBtn = pushPermissionCloseBtn;
    this.pushPermissionIv = pushPermissionIv;
    this.pushPermissionMsg = pushPermissionMsg;
    this.rootCardView = rootCardView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPopPushPermissionNoticeBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // id is set before each lookup, so when a break leaves the block it still holds the id of
      // the view whose lookup came back null.
      id = R.id.pop_push_permission_btn;
      TextView pushPermissionBtn = ViewFinder.findChildById(rootView, R.id.pop_push_permission_btn);
      if (pushPermissionBtn == null) {
        break missingId;
      }

      id = R.id.pop_push_permission_close_btn;
      ImageView pushPermissionCloseBtn = ViewFinder.findChildById(rootView, R.id.pop_push_permission_close_btn);
      if (pushPermissionCloseBtn == null) {
        break missingId;
      }

      id = R.id.pop_push_permission_iv;
      ImageView pushPermissionIv = ViewFinder.findChildById(rootView, R.id.pop_push_permission_iv);
      if (pushPermissionIv == null) {
        break missingId;
      }

      id = R.id.pop_push_permission_msg;
      TextView pushPermissionMsg = ViewFinder.findChildById(rootView, R.id.pop_push_permission_msg);
      if (pushPermissionMsg == null) {
        break missingId;
      }

      // The root itself is not looked up; this cast throws ClassCastException if the view handed
      // to bind is not a CardView.
      CardView rootCardView = (CardView) rootView;

      return new ActivityPopPushPermissionNoticeBinding((CardView) rootView, pushPermissionBtn,
          pushPermissionCloseBtn, pushPermissionIv, pushPermissionMsg, rootCardView);
    }
    // Reached only through a break; the numeric id is turned into its resource name, of the form
    // package:id/entry, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
