/*
 * Looks up each bound view of HomeActivityFragment in the inflated layout by id and assigns it to
 * the matching field, then clears those fields again on unbind. The constructor runs when
 * ButterKnife.bind is called from initView. A view missing from the layout, or of the wrong type,
 * fails the lookup at bind time with a message naming the field, instead of leaving the field
 * null.
 */
package chat.meme.inke.home.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class HomeActivityFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value is how a second unbind is detected.
   */
  private HomeActivityFragment target;

  @UiThread
  public HomeActivityFragment_ViewBinding(HomeActivityFragment target, View source) {
    this.target = target;

    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_view, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.emptyView = Utils.findRequiredView(source, R.id.layout_empty_state, "field 'emptyView'");
    target.activityScrollView = Utils.findRequiredViewAsType(source, R.id.layout_activity_scrollview, "field 'activityScrollView'", NestedScrollView.class);
    target.bannerPanel = Utils.findRequiredView(source, R.id.item_banner_root, "field 'bannerPanel'");
    target.banner = Utils.findRequiredViewAsType(source, R.id.item_convenientBanner, "field 'banner'", ConvenientBanner.class);
    target.topRecyclerView = Utils.findRequiredViewAsType(source, R.id.home_activity_top_recycler, "field 'topRecyclerView'", RecyclerView.class);
    target.activityIngPanel = Utils.findRequiredView(source, R.id.home_activity_ing_panel, "field 'activityIngPanel'");
    target.ingRecyclerView = Utils.findRequiredViewAsType(source, R.id.home_activity_ing_recycler, "field 'ingRecyclerView'", RecyclerView.class);
    target.activityEndPanel = Utils.findRequiredView(source, R.id.home_activity_end_panel, "field 'activityEndPanel'");
    target.activityEndRecyclerView = Utils.findRequiredViewAsType(source, R.id.home_activity_end_recycler, "field 'activityEndRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivityFragment target = this.target;
    // Unbinding twice throws rather than silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, the fragment's smartRefreshLayout checks drop any response that arrives
    // later.
    target.smartRefreshLayout = null;
    target.emptyView = null;
    target.activityScrollView = null;
    target.bannerPanel = null;
    target.banner = null;
    target.topRecyclerView = null;
    target.activityIngPanel = null;
    target.ingRecyclerView = null;
    target.activityEndPanel = null;
    target.activityEndRecyclerView = null;
  }
}
