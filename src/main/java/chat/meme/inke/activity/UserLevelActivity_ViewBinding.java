/*
 * Binds the activity's toolbar, tab indicator, pager and divider line from the given root view.
 * Each lookup fails with an exception naming the field if its view is missing, and unbind nulls
 * the fields.
 */
package chat.meme.inke.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;

import com.chika.live.R;

public class UserLevelActivity_ViewBinding implements Unbinder {
  private UserLevelActivity target;

  @UiThread
  public UserLevelActivity_ViewBinding(UserLevelActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.meMeMagicIndicator = Utils.findRequiredViewAsType(source, R.id.meme_indicator, "field 'meMeMagicIndicator'", MeMeMagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'viewPager'", ViewPager.class);
    target.topHorizontalLine = Utils.findRequiredView(source, R.id.top_horizontal_line, "field 'topHorizontalLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserLevelActivity target = this.target;
    // Clearing target right after this check makes unbind usable once; a second call finds it null
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.meMeMagicIndicator = null;
    target.viewPager = null;
    target.topHorizontalLine = null;
  }
}
