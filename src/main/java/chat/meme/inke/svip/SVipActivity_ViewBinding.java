/*
 * Links SVipActivity's fields and click handlers to views in the given source view by resource id.
 * The constructor looks up each required view, casts the typed ones, and sets a ClickGuard
 * subclass on four views to forward clicks to the activity's handler methods. Those four views are
 * kept in fields so unbind can remove their listeners. unbind also nulls every bound field on the
 * activity and throws if called a second time.
 */
package chat.meme.inke.svip;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.chika.live.R;

public class SVipActivity_ViewBinding implements Unbinder {
  private SVipActivity target;

  private View vipTitleTarget;

  private View svipTitleTarget;

  private View backTarget;

  private View goBuyTarget;

  @UiThread
  public SVipActivity_ViewBinding(final SVipActivity target, View source) {
    this.target = target;

    View view;
    target.titleBarView = Utils.findRequiredView(source, R.id.svip_top_background_iv, "field 'titleBarView'");
    // The two tab views each serve as both a bound field and a click source, so a single lookup
    // feeds both.
    view = Utils.findRequiredView(source, R.id.svip_title_vip_tv, "field 'vipTitleView' and method 'onClickVip'");
    target.vipTitleView = Utils.castView(view, R.id.svip_title_vip_tv, "field 'vipTitleView'", TextView.class);
    vipTitleTarget = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClickVip();
      }
    });
    view = Utils.findRequiredView(source, R.id.svip_title_svip_tv, "field 'svipTitleView' and method 'onClickSVip'");
    target.svipTitleView = Utils.castView(view, R.id.svip_title_svip_tv, "field 'svipTitleView'", TextView.class);
    svipTitleTarget = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClickSVip();
      }
    });
    target.price1Tv = Utils.findRequiredViewAsType(source, R.id.svip_price1_tv, "field 'price1Tv'", TextView.class);
    target.price2Tv = Utils.findRequiredViewAsType(source, R.id.svip_price2_tv, "field 'price2Tv'", TextView.class);
    target.price3Tv = Utils.findRequiredViewAsType(source, R.id.svip_price3_tv, "field 'price3Tv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.svip_recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The back and buy views are looked up only for their click handlers and are not stored on the
    // activity.
    view = Utils.findRequiredView(source, R.id.svip_back_ib, "method 'onClickBack'");
    backTarget = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.svip_go_buy_tv, "method 'onClickGoBuy'");
    goBuyTarget = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClickGoBuy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the activity reachable for clearing fields after this.target is nulled,
    // and the null check makes a second unbind fail.
    SVipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarView = null;
    target.vipTitleView = null;
    target.svipTitleView = null;
    target.price1Tv = null;
    target.price2Tv = null;
    target.price3Tv = null;
    target.recyclerView = null;

    // Removing the listeners drops the anonymous handlers, each of which holds a reference to the
    // activity.
    vipTitleTarget.setOnClickListener(null);
    vipTitleTarget = null;
    svipTitleTarget.setOnClickListener(null);
    svipTitleTarget = null;
    backTarget.setOnClickListener(null);
    backTarget = null;
    goBuyTarget.setOnClickListener(null);
    goBuyTarget = null;
  }
}
