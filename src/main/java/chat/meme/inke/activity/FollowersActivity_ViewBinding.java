/*
 * Binds FollowersActivity's list, toolbar, empty-state and refresh views plus the white color from
 * a root view when constructed. unbind nulls the four view fields and drops its activity
 * reference, so a second call throws IllegalStateException. whiteColor is left as set.
 */
package chat.meme.inke.activity;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class FollowersActivity_ViewBinding implements Unbinder {
  private FollowersActivity target;

  @UiThread
  public FollowersActivity_ViewBinding(FollowersActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, naming the field in
    // the message.
    target.favoritesView = Utils.findRequiredViewAsType(source, R.id.fans, "field 'favoritesView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.search_empty_state = Utils.findRequiredView(source, R.id.search_empty_state, "field 'search_empty_state'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.listRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    Context context = source.getContext();
    target.whiteColor = ContextCompat.getColor(context, R.color.white);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowersActivity target = this.target;
    // Reading the reference before clearing it lets the fields still be nulled on this first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favoritesView = null;
    target.toolbar = null;
    target.search_empty_state = null;
    target.refreshLayout = null;
  }
}
