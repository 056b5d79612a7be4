/*
 * Connects ShareActivity's two view fields to views looked up by id under a source view, and nulls
 * them again on unbind.
 */
package chat.meme.inke.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import chat.meme.inke.view.ShareBottomView;

import com.chika.live.R;

import butterknife.internal.Utils;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target, View source) {
    this.target = target;

    // The required lookups throw if a view is missing or has the wrong type.
    target.bottom_share_view = Utils.findRequiredViewAsType(source, R.id.bottom_share_view, "field 'bottom_share_view'", ShareBottomView.class);
    target.root_view = Utils.findRequiredView(source, R.id.root_view, "field 'root_view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottom_share_view = null;
    target.root_view = null;
  }
}
