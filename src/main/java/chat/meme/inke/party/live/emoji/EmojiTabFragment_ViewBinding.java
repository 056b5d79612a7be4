/*
 * Binds EmojiTabFragment's two view fields by id when ButterKnife.bind runs, and clears them on
 * unbind.
 */
package chat.meme.inke.party.live.emoji;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.chika.live.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

import butterknife.internal.Utils;

public class EmojiTabFragment_ViewBinding implements Unbinder {
  private EmojiTabFragment target;

  @UiThread
  public EmojiTabFragment_ViewBinding(EmojiTabFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in the message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.emoji_view_pager, "field 'viewPager'", ViewPager.class);
    target.pageIndexPanel = Utils.findRequiredViewAsType(source, R.id.emoji_index_point_container, "field 'pageIndexPanel'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiTabFragment target = this.target;
    // A second unbind fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.pageIndexPanel = null;
  }
}
