/*
 * Third level of the binder chain. The parent constructors bind the BaseFragment fields and the
 * list field, and this level then binds the refresh layout and its root.
 */
package chat.meme.infrastructure.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class BaseRefreshListFragment_ViewBinding extends BaseListFragment_ViewBinding {
    private BaseRefreshListFragment target3;

    @UiThread
    public BaseRefreshListFragment_ViewBinding(BaseRefreshListFragment target3, View source) {
        super(target3, source);

        this.target3 = target3;

        // A missing or mistyped view throws here, as at the parent levels.
        target3.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target3.refreshRootLayout = Utils.findRequiredViewAsType(source, R.id.refresh_root_layout, "field 'refreshRootLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BaseRefreshListFragment target3 = this.target3;
        // Throws on a second unbind; this level's fields are cleared before the parent levels
        // clear theirs.
        if (target3 == null) throw new IllegalStateException("Bindings already cleared.");
        this.target3 = null;

        target3.refreshLayout = null;
        target3.refreshRootLayout = null;

        super.unbind();
    }
}
