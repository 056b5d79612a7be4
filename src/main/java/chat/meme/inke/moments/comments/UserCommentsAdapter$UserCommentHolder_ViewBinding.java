/*
 * Wires the two views of a comment row into its holder and clears them again. The constructor
 * finds each required view by id in the given root and stores it in the holder's field. unbind
 * drops both references along with the holder itself.
 */
package chat.meme.inke.moments.comments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import chat.meme.inke.moments.view.UserInfoView;

import com.chika.live.R;

import butterknife.internal.Utils;

public class UserCommentsAdapter$UserCommentHolder_ViewBinding implements Unbinder {
  private UserCommentsAdapter.UserCommentHolder target;

  @UiThread
  public UserCommentsAdapter$UserCommentHolder_ViewBinding(UserCommentsAdapter.UserCommentHolder target,
      View source) {
    this.target = target;

    target.userInfoView = Utils.findRequiredViewAsType(source, R.id.user_info, "field 'userInfoView'", UserInfoView.class);
    target.commentView = Utils.findRequiredViewAsType(source, R.id.user_comment, "field 'commentView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCommentsAdapter.UserCommentHolder target = this.target;
    // A second unbind call finds target already null and throws instead of quietly succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userInfoView = null;
    target.commentView = null;
  }
}
