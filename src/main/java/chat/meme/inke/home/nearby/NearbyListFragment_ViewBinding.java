/*
 * Binds NearbyListFragment's refresh layout, empty view and list to views found by id in the
 * source view, and clears those fields again when the binding is released.
 */
package chat.meme.inke.home.nearby;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class NearbyListFragment_ViewBinding extends BaseFragment_ViewBinding {
    private NearbyListFragment target;

    @UiThread
    public NearbyListFragment_ViewBinding(NearbyListFragment target, View source) {
        super(target, source);
        this.target = target;
        // Each required lookup throws if its id is missing or the view has the wrong type, so the
        // layout must contain all three views.
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        NearbyListFragment nearbyListFragment = this.target;
        if (nearbyListFragment == null) {
            // A second unbind fails, because the first one already set the target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        nearbyListFragment.smartRefreshLayout = null;
        nearbyListFragment.emptyView = null;
        nearbyListFragment.recyclerView = null;
        super.unbind();
    }
}
