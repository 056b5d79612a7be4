/*
 * Looks up the progress bar, progress text and right icon by id in the source view and assigns
 * them to the view's package-visible fields. findRequiredViewAsType fails if any view is missing
 * or has the wrong type. unbind nulls those fields and the target, so a second call throws
 * IllegalStateException.
 */
package chat.meme.inke.operate_activity.sports_meet;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class OpFollowProgressView_ViewBinding implements Unbinder {
  private OpFollowProgressView target;

  @UiThread
  public OpFollowProgressView_ViewBinding(OpFollowProgressView target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.op_follow_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.progressTxt = Utils.findRequiredViewAsType(source, R.id.op_follow_progress_text_view, "field 'progressTxt'", TextView.class);
    target.rightIcon = Utils.findRequiredViewAsType(source, R.id.op_follow_right_icon, "field 'rightIcon'", MeMeDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the fields be cleared after this.target is nulled, which marks the binding
    // as spent.
    OpFollowProgressView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.progressTxt = null;
    target.rightIcon = null;
  }
}
