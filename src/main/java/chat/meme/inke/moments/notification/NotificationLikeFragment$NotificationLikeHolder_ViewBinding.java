/*
 * Connects NotificationLikeFragment.NotificationLikeHolder to its row's views. The constructor
 * finds the user info view, the thumbnail and the text view by id and assigns them. unbind
 * releases the holder and nulls those fields, and a second call throws because the target is
 * already null.
 */
package chat.meme.inke.moments.notification;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import chat.meme.inke.moments.view.UserInfoView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class NotificationLikeFragment$NotificationLikeHolder_ViewBinding implements Unbinder {
  private NotificationLikeFragment.NotificationLikeHolder target;

  @UiThread
  public NotificationLikeFragment$NotificationLikeHolder_ViewBinding(
      NotificationLikeFragment.NotificationLikeHolder target, View source) {
    this.target = target;

    // A missing id or a mismatched view type makes this lookup throw, so the shared row layout
    // must define all three ids.
    target.userInfoView = Utils.findRequiredViewAsType(source, R.id.user_info, "field 'userInfoView'", UserInfoView.class);
    target.momentThumb = Utils.findRequiredViewAsType(source, R.id.moment_thumb, "field 'momentThumb'", MeMeDraweeView.class);
    target.commentContent = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'commentContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationLikeFragment.NotificationLikeHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userInfoView = null;
    target.momentThumb = null;
    target.commentContent = null;
  }
}
