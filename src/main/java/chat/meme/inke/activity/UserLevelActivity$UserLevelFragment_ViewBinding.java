/*
 * Adds the user page's sub-description text view to the shared level-page binding. The constructor
 * runs the shared lookups first, and unbind clears this field before handing off to the shared
 * unbind.
 */
package chat.meme.inke.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.chika.live.R;

public class UserLevelActivity$UserLevelFragment_ViewBinding extends UserLevelActivity$BaseLevelFragment_ViewBinding {
  private UserLevelActivity.UserLevelFragment target6;

  @UiThread
  public UserLevelActivity$UserLevelFragment_ViewBinding(UserLevelActivity.UserLevelFragment target, View source) {
    super(target, source);
    this.target6 = target;

    target.mTextViewDescThreeSub = Utils.findRequiredViewAsType(source, R.id.des_text_three_sub, "field 'mTextViewDescThreeSub'", TextView.class);
  }

  @Override
  public void unbind() {
    UserLevelActivity.UserLevelFragment target = this.target6;
    // target6 is nulled right after this check, so repeated unbind calls fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target6 = null;

    target.mTextViewDescThreeSub = null;

    super.unbind();
  }
}
