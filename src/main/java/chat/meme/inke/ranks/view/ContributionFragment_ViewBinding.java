/*
 * Binds ContributionFragment's pager and indicator on top of the bindings made by
 * BaseFragment_ViewBinding, and clears them again in unbind.
 */
package chat.meme.inke.ranks.view;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;
import chat.meme.inke.view.indicator.MeMeContributionIndicator;

import com.chika.live.R;

public class ContributionFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ContributionFragment target;

  @UiThread
  public ContributionFragment_ViewBinding(ContributionFragment target, View source) {
    // The base class binds its own fields first, before this class binds the subclass's views.
    super(target, source);

    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.chart_viewpager, "field 'viewPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.contribution_indicator, "field 'mIndicator'", MeMeContributionIndicator.class);
  }

  @Override
  public void unbind() {
    ContributionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This class's fields are cleared before super.unbind, and a second call throws before
    // reaching the base class.
    target.viewPager = null;
    target.mIndicator = null;

    super.unbind();
  }
}
