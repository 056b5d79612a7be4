/*
 * Finds the topic RecyclerView in the source view and stores it in the target's chatStyleView
 * field; unbind nulls that field and drops the target.
 */
package chat.meme.inke.groupchat.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;

public class GroupChatTopicView_ViewBinding implements Unbinder {
  private GroupChatTopicView target;

  @UiThread
  public GroupChatTopicView_ViewBinding(GroupChatTopicView target, View source) {
    this.target = target;

    target.chatStyleView = Utils.findRequiredViewAsType(source, R.id.group_chat_style_recyclerview, "field 'chatStyleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupChatTopicView target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatStyleView = null;
  }
}
