/*
 * Extends the shared level-page binding with the broadcaster page's arrow view, binding it after
 * the shared views and clearing it before them.
 */
package chat.meme.inke.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.chika.live.R;

public class UserLevelActivity$BroadcasterLevelFragment_ViewBinding extends UserLevelActivity$BaseLevelFragment_ViewBinding {
  private UserLevelActivity.BroadcasterLevelFragment target5;

  @UiThread
  public UserLevelActivity$BroadcasterLevelFragment_ViewBinding(UserLevelActivity.BroadcasterLevelFragment target,
      View source) {
    super(target, source);
    this.target5 = target;

    target.arrowsTwoView = Utils.findRequiredView(source, R.id.arrows_two, "field 'arrowsTwoView'");
  }

  @Override
  public void unbind() {
    UserLevelActivity.BroadcasterLevelFragment target = this.target5;
    // target5 is nulled right after this check, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target5 = null;

    target.arrowsTwoView = null;

    super.unbind();
  }
}
