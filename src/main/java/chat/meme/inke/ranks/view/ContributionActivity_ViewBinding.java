/*
 * Binds ContributionActivity's annotated view fields by resource id and connects the back icon to
 * clickBack; unbind reverses both.
 */
package chat.meme.inke.ranks.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.inke.view.indicator.MeMeContributionIndicator;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class ContributionActivity_ViewBinding implements Unbinder {
  private ContributionActivity target;

  private View iconBackView;

  @UiThread
  public ContributionActivity_ViewBinding(ContributionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if a view is missing or has the wrong type, so the layout must
    // contain all of these ids.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.chart_viewpager, "field 'viewPager'", ViewPager.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.bg_activity_contribution, "field 'background'", MeMeDraweeView.class);
    target.contributionIndicator = Utils.findRequiredViewAsType(source, R.id.contribution_indicator, "field 'contributionIndicator'", MeMeContributionIndicator.class);
    target.backTransIv = Utils.findRequiredViewAsType(source, R.id.bg_activity_back, "field 'backTransIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.icon_back, "method 'clickBack'");
    iconBackView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not run clickBack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContributionActivity target = this.target;
    // A second unbind throws instead of silently clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.titleTv = null;
    target.background = null;
    target.contributionIndicator = null;
    target.backTransIv = null;

    // Removing the listener drops the view's hold on the anonymous listener, which references the
    // activity.
    iconBackView.setOnClickListener(null);
    iconBackView = null;
  }
}
