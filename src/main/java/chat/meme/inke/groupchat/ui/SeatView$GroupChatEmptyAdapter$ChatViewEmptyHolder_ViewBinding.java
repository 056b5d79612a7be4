/*
 * Wires the two child views of a seat holder. The constructor finds the empty view and the label
 * TextView by id in the source view and assigns them to the holder's fields. ButterKnife's
 * required lookups throw if either id is missing. unbind nulls both fields and forgets the holder,
 * so it can run only once per binding.
 */
package chat.meme.inke.groupchat.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class SeatView$GroupChatEmptyAdapter$ChatViewEmptyHolder_ViewBinding implements Unbinder {
  private SeatView.GroupChatEmptyAdapter.ChatViewEmptyHolder target;

  @UiThread
  public SeatView$GroupChatEmptyAdapter$ChatViewEmptyHolder_ViewBinding(SeatView.GroupChatEmptyAdapter.ChatViewEmptyHolder target,
      View source) {
    this.target = target;

    target.emptyView = Utils.findRequiredView(source, R.id.item_group_chat_empty_view, "field 'emptyView'");
    target.positionTv = Utils.findRequiredViewAsType(source, R.id.item_group_chat_empty_tv, "field 'positionTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeatView.GroupChatEmptyAdapter.ChatViewEmptyHolder target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.positionTv = null;
  }
}
