/*
 * Looks up the base holder's portrait and timer views by id and assigns them to its fields; unbind
 * nulls them and throws if it is called twice.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class ImBaseMessageHolder_ViewBinding implements Unbinder {
  private ImBaseMessageHolder target;

  @UiThread
  public ImBaseMessageHolder_ViewBinding(ImBaseMessageHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when either view is missing, so layouts using this binding
    // must contain both ids.
    target.imPortrait = Utils.findRequiredViewAsType(source, R.id.im_portrait_iv, "field 'imPortrait'", MeMeDraweeView.class);
    target.imTimerTv = Utils.findRequiredViewAsType(source, R.id.im_timer_tv, "field 'imTimerTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImBaseMessageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imPortrait = null;
    target.imTimerTv = null;
  }
}
