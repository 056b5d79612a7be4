/*
 * Looks up the activity's toolbar, pager and indicator in the given root and stores them in its
 * fields; unbind clears them once and throws on a second call.
 */
package chat.meme.inke.p2pchat.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.inke.view.indicator.MeMeMagicIndicator;

import com.chika.live.R;

public class P2PAuthenticationContributionActivity_ViewBinding implements Unbinder {
  private P2PAuthenticationContributionActivity target;

  @UiThread
  public P2PAuthenticationContributionActivity_ViewBinding(P2PAuthenticationContributionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or of another type, so a layout mismatch
    // fails at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.chart_viewpager, "field 'viewPager'", ViewPager.class);
    target.contributionIndicator = Utils.findRequiredViewAsType(source, R.id.contribution_indicator, "field 'contributionIndicator'", MeMeMagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    P2PAuthenticationContributionActivity target = this.target;
    // target doubles as the bound flag: null means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.viewPager = null;
    target.contributionIndicator = null;
  }
}
