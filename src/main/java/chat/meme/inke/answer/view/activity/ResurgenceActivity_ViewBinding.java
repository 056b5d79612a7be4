/*
 * Sets ResurgenceActivity's container field from the activity_comm_container view, throwing during
 * construction if that view is missing or of another type. Unbind works only once: it clears the
 * target before nulling the field, so a second call throws IllegalStateException.
 */
package chat.meme.inke.answer.view.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class ResurgenceActivity_ViewBinding implements Unbinder {
  private ResurgenceActivity target;

  @UiThread
  public ResurgenceActivity_ViewBinding(ResurgenceActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.activity_comm_container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResurgenceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
