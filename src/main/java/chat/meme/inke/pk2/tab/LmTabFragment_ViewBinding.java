/*
 * Butter Knife binding that fills the fragment's RecyclerView and SmartRefreshLayout fields from
 * the inflated layout, failing with a message naming the field if either id is missing. On unbind
 * it nulls both fields and then runs the base class unbind.
 */
package chat.meme.inke.pk2.tab;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

import butterknife.internal.Utils;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class LmTabFragment_ViewBinding extends BaseFragment_ViewBinding {
  private LmTabFragment target;

  @UiThread
  public LmTabFragment_ViewBinding(LmTabFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_root_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    LmTabFragment target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;

    super.unbind();
  }
}
