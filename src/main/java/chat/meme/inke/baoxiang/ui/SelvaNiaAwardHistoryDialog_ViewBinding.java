/*
 * Binds SelvaNiaAwardHistoryDialog's three view fields and its close button in the ButterKnife
 * style. findRequiredView throws an exception naming the field when a view is missing. The close
 * click is debounced before it reaches onClickClose. unbind clears the fields and the listener,
 * and may run only once.
 */
package chat.meme.inke.baoxiang.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelvaNiaAwardHistoryDialog_ViewBinding implements Unbinder {
  private SelvaNiaAwardHistoryDialog target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View closeView;

  @UiThread
  public SelvaNiaAwardHistoryDialog_ViewBinding(SelvaNiaAwardHistoryDialog target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pop_super_box_history_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.pop_super_box_history_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.emptyView = Utils.findRequiredView(source, R.id.pop_super_box_history_empty_view, "field 'emptyView'");
    View view;
    view = Utils.findRequiredView(source, R.id.pop_super_box_history_close_view, "method 'onClickClose'");
    closeView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap calls
    // onClickClose once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelvaNiaAwardHistoryDialog target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.emptyView = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
