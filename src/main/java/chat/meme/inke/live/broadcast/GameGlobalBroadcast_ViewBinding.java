/*
 * Binds the broadcast's marquee and portrait views by id from the inflated layout, and clears them
 * on unbind.
 */
package chat.meme.inke.live.broadcast;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import chat.meme.infrastructure.wiget.MarqueeTextView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.Utils;

public class GameGlobalBroadcast_ViewBinding implements Unbinder {
  private GameGlobalBroadcast target;

  @UiThread
  public GameGlobalBroadcast_ViewBinding(GameGlobalBroadcast target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view id is missing or has another type, naming the field
    // in the message.
    target.marqueeTextView = Utils.findRequiredViewAsType(source, R.id.marquee_textview, "field 'marqueeTextView'", MarqueeTextView.class);
    target.userPortraitIv = Utils.findRequiredViewAsType(source, R.id.game_broadcast_iv, "field 'userPortraitIv'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameGlobalBroadcast target = this.target;
    // A second unbind throws, since the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.marqueeTextView = null;
    target.userPortraitIv = null;
  }
}
