/*
 * Assigns FansActivity's four view fields and its white color when ButterKnife.bind runs. unbind
 * clears the view fields and fails if it is called twice.
 */
package chat.meme.inke.activity;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class FansActivity_ViewBinding implements Unbinder {
    private FansActivity target;

    @UiThread
    public FansActivity_ViewBinding(FansActivity target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from the layout and names the field in the
        // message; the typed lookups also check the view class.
        target.fansView = Utils.findRequiredViewAsType(source, R.id.fans, "field 'fansView'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.search_empty_state = Utils.findRequiredView(source, R.id.search_empty_state, "field 'search_empty_state'");
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.listRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        // The color is resolved through the source view's context at bind time and stored as a
        // plain int, so unbind has nothing to clear for it.
        Context context = source.getContext();
        target.whiteColor = ContextCompat.getColor(context, R.color.white);
    }

    @Override
    @CallSuper
    public void unbind() {
        FansActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fansView = null;
        target.toolbar = null;
        target.search_empty_state = null;
        target.refreshLayout = null;
    }
}
