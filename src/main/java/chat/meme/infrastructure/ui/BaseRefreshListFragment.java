/*
 * Concrete list fragment whose layout wraps the list in a SmartRefreshLayout, exposing that layout
 * and its root LinearLayout. Its three lifecycle hooks are empty, so it works as it is or as a
 * base class.
 */
package chat.meme.infrastructure.ui;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class BaseRefreshListFragment extends BaseListFragment {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.refresh_root_layout)
    LinearLayout refreshRootLayout;


    @Override
    protected void initView() {

    }

    @Override
    protected void onInitialize(PageState pageState, @Nullable final Bundle savedInstanceState) {

    }

    @Override
    protected void onShow() {

    }

    /**
     * The listener is dropped when the view is not bound, such as before onCreateView or after
     * onDestroyView.
     */
    public void setLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        if (refreshLayout != null) {
            refreshLayout.setOnLoadMoreListener(onLoadMoreListener);
        }
    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public LinearLayout getRefreshRootLayout() {
        return refreshRootLayout;
    }

    /**
     * This layout must also hold recyclerView, because the parent binding requires it.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.fragment_base_refresh_list;
    }
}
