/*
 * Binds a topic row's two text views: styleTv, which GroupStyleAdapter fills with the topic name
 * and makes clickable, and backgroundTv, whose background shows whether the topic is selected.
 * unbind clears both.
 */
package chat.meme.inke.groupchat.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;

public class GroupStyleAdapter$StyleHolder_ViewBinding implements Unbinder {
  private GroupStyleAdapter.StyleHolder target;

  @UiThread
  public GroupStyleAdapter$StyleHolder_ViewBinding(GroupStyleAdapter.StyleHolder target, View source) {
    this.target = target;

    target.styleTv = Utils.findRequiredViewAsType(source, R.id.item_style_tv, "field 'styleTv'", TextView.class);
    target.backgroundTv = Utils.findRequiredViewAsType(source, R.id.item_topic_background_tv, "field 'backgroundTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupStyleAdapter.StyleHolder target = this.target;
    // Release is one-time: a repeat unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.styleTv = null;
    target.backgroundTv = null;
  }
}
