/*
 * Connects a TickForeverListActivity to its toolbar, refresh layout, list and empty view. The
 * constructor looks up each one by id in source and assigns it to the activity's fields. unbind
 * sets all four back to null. A second unbind fails because target was already cleared.
 */
package chat.meme.inke.profile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class TickForeverListActivity_ViewBinding implements Unbinder {
  private TickForeverListActivity target;

  @UiThread
  public TickForeverListActivity_ViewBinding(TickForeverListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The empty view is fetched as a plain View with no type check, because the activity only
    // changes its visibility.
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TickForeverListActivity target = this.target;
    // This check makes unbind work once per binding. Calling it again throws instead of clearing
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.smartRefreshLayout = null;
    target.recyclerView = null;
    target.emptyView = null;
  }
}
