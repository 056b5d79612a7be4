/*
 * Butter Knife binding for ChatBottomGamePanel. The constructor finds the pager and the indicator
 * in the inflated view and assigns them to the fragment's fields, throwing if either id is missing
 * or has the wrong type. unbind clears both fields and the target.
 */
package chat.meme.inke.game.chat;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.chika.live.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

import butterknife.internal.Utils;

public class ChatBottomGamePanel_ViewBinding implements Unbinder {
  private ChatBottomGamePanel target;

  @UiThread
  public ChatBottomGamePanel_ViewBinding(ChatBottomGamePanel target, View source) {
    this.target = target;

    target.cocosViewPager = Utils.findRequiredViewAsType(source, R.id.cocos_game_view_pager, "field 'cocosViewPager'", ViewPager.class);
    target.cocosIndicator = Utils.findRequiredViewAsType(source, R.id.cocos_game_indicator, "field 'cocosIndicator'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatBottomGamePanel target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cocosViewPager = null;
    target.cocosIndicator = null;
  }
}
