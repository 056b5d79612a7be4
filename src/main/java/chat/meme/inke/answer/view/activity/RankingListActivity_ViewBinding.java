/*
 * Sets RankingListActivity's container field from the activity_comm_container view found in the
 * source view, failing at once if it is absent or not a FrameLayout. Unbind nulls the field and
 * clears the target, so a repeated unbind throws IllegalStateException.
 */
package chat.meme.inke.answer.view.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class RankingListActivity_ViewBinding implements Unbinder {
  private RankingListActivity target;

  @UiThread
  public RankingListActivity_ViewBinding(RankingListActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.activity_comm_container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankingListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
