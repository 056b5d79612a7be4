/*
 * ButterKnife-style binder that fills the toolbar, tab indicator and pager fields of
 * MyPrettyActivity from the inflated layout; unbind nulls them and throws if called again after
 * the bindings were cleared.
 */
package chat.meme.inke.profile.pretty;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.chika.live.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

import butterknife.internal.Utils;

public class MyPrettyActivity_ViewBinding implements Unbinder {
  private MyPrettyActivity target;

  @UiThread
  public MyPrettyActivity_ViewBinding(MyPrettyActivity target, View source) {
    this.target = target;

    // Required lookups, so each id must exist in the bound view hierarchy.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.meMeMagicIndicator = Utils.findRequiredViewAsType(source, R.id.pretty_tab_indicator, "field 'meMeMagicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pretty_view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPrettyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.meMeMagicIndicator = null;
    target.viewPager = null;
  }
}
