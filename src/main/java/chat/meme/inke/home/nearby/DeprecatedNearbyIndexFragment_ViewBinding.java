/*
 * Binds the views of DeprecatedNearbyIndexFragment to its fields from a given root view, and
 * clears them again. The constructor looks up each view by resource id and assigns it to the
 * matching field on the target. unbind nulls those same fields and drops the target reference. The
 * constructor must run before the fragment reads any bound field, and unbind works once per
 * binding: a second call throws.
 */
package chat.meme.inke.home.nearby;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class DeprecatedNearbyIndexFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; unbind sets this to null, which is how a repeated unbind
   * is detected.
   */
  private DeprecatedNearbyIndexFragment target;

  @UiThread
  public DeprecatedNearbyIndexFragment_ViewBinding(DeprecatedNearbyIndexFragment target,
      View source) {
    // Utils.findRequiredView throws, naming the field from its description string, when an id is
    // absent under source. A layout missing any of these ids therefore fails in this constructor
    // rather than later with a null field.
    this.target = target;

    // All seventeen ids must exist under source for construction to finish; the lookups run in
    // order and stop at the first missing one.
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // emptyView, and heartBeatBg further down, are bound as plain View with no cast, so any view
    // type with that id is accepted.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyTipsTv = Utils.findRequiredViewAsType(source, R.id.empty_tips_text, "field 'emptyTipsTv'", AppCompatTextView.class);
    target.goStartLive = Utils.findRequiredViewAsType(source, R.id.goStartLive, "field 'goStartLive'", AppCompatTextView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.item_convenientBanner, "field 'bannerView'", ConvenientBanner.class);
    target.recommendLayout = Utils.findRequiredViewAsType(source, R.id.recommendLayout, "field 'recommendLayout'", LinearLayout.class);
    target.heartBeatConstraint = Utils.findRequiredViewAsType(source, R.id.heart_beat_constraint, "field 'heartBeatConstraint'", ConstraintLayout.class);
    target.exploreHeartIcon = Utils.findRequiredViewAsType(source, R.id.exploreHeartIcon, "field 'exploreHeartIcon'", MeMeDraweeView.class);
    target.exploreHeartIcon1 = Utils.findRequiredViewAsType(source, R.id.exploreHeartIcon1, "field 'exploreHeartIcon1'", MeMeDraweeView.class);
    target.exploreHeartTips = Utils.findRequiredViewAsType(source, R.id.exploreHeartTips, "field 'exploreHeartTips'", AppCompatTextView.class);
    target.startImage = Utils.findRequiredViewAsType(source, R.id.startImage, "field 'startImage'", AppCompatImageView.class);
    target.startImage1 = Utils.findRequiredViewAsType(source, R.id.startImage1, "field 'startImage1'", AppCompatImageView.class);
    target.startImage2 = Utils.findRequiredViewAsType(source, R.id.startImage2, "field 'startImage2'", AppCompatImageView.class);
    target.navigationToStartCast = Utils.findRequiredViewAsType(source, R.id.navigationToStartCast, "field 'navigationToStartCast'", AppCompatTextView.class);
    target.heartBeatBg = Utils.findRequiredView(source, R.id.heartBeatBg, "field 'heartBeatBg'");
    target.recyclerViewRecommend = Utils.findRequiredViewAsType(source, R.id.recyclerViewRecommend, "field 'recyclerViewRecommend'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeprecatedNearbyIndexFragment target = this.target;
    // A null target means unbind already ran; throwing reports the double call instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so this binding stops referencing the fragment.
    this.target = null;

    // Every field set in the constructor is reset here so the views can be collected while the
    // fragment object lives on; code reading these fields after unbind gets null.
    target.smartRefreshLayout = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.emptyTipsTv = null;
    target.goStartLive = null;
    target.bannerView = null;
    target.recommendLayout = null;
    target.heartBeatConstraint = null;
    target.exploreHeartIcon = null;
    target.exploreHeartIcon1 = null;
    target.exploreHeartTips = null;
    target.startImage = null;
    target.startImage1 = null;
    target.startImage2 = null;
    target.navigationToStartCast = null;
    target.heartBeatBg = null;
    target.recyclerViewRecommend = null;
  }
}
