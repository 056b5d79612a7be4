/*
 * Binds the activity's refresh layout, feed list and toolbar fields to their views by id on
 * construction, and nulls them in unbind, which throws if called again.
 */
package chat.meme.inke.cynedor.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class RecommendCastActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is how a repeated unbind is detected.
   */
  private RecommendCastActivity target;

  @UiThread
  public RecommendCastActivity_ViewBinding(RecommendCastActivity target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing or the view has another
    // type.
    target.swipeRefresher = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_hotfeed, "field 'swipeRefresher'", SmartRefreshLayout.class);
    target.loadableFeedsView = Utils.findRequiredViewAsType(source, R.id.hot_feeds, "field 'loadableFeedsView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendCastActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefresher = null;
    target.loadableFeedsView = null;
    target.toolbar = null;
  }
}
