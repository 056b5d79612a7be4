/*
 * Butterknife binding for RedPackListFragment. The constructor looks up the four annotated views
 * in the inflated layout and assigns them to the fragment's fields. findRequiredViewAsType fails
 * with a message naming the field when an id is absent or the view has a different class. unbind
 * clears those fields and may run only once.
 */
package chat.meme.inke.live.red_pack.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.inke.view.EmptyView;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

@SuppressWarnings("all")
public class RedPackListFragment_ViewBinding implements Unbinder {

  private RedPackListFragment target;

  @UiThread
  public RedPackListFragment_ViewBinding(RedPackListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.live_red_pack_recycle_view, "field 'recyclerView'", RecyclerView.class);
    target.closeView = Utils.findRequiredViewAsType(source, R.id.live_red_pack_close_view, "field 'closeView'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.live_red_pack_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.common_empty_view, "field 'emptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPackListFragment target = this.target;
    // target is nulled by the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its references to the views of a destroyed layout.
    target.recyclerView = null;
    target.closeView = null;
    target.refreshLayout = null;
    target.emptyView = null;
  }
}
