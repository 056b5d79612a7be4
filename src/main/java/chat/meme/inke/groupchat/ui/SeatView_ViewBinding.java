/*
 * Assigns SeatView's RecyclerView from its inflated content and clears it on unbind. The
 * constructor looks up the seat grid by id and casts it to RecyclerView, throwing if it is
 * missing. unbind nulls that field and forgets the target, so a second call throws.
 */
package chat.meme.inke.groupchat.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class SeatView_ViewBinding implements Unbinder {
  private SeatView target;

  @UiThread
  public SeatView_ViewBinding(SeatView target, View source) {
    this.target = target;

    target.groupChatView = Utils.findRequiredViewAsType(source, R.id.group_chat_seat_recyclerview, "field 'groupChatView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeatView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupChatView = null;
  }
}
