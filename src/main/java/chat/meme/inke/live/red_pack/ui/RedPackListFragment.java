/*
 * A dialog that pages through red-pack entries for a room. setParams must supply the room, anchor
 * and user ids before the view is built, because initView sends the first request with them. Each
 * presenter reply arrives in callBackList, which builds the adapter on the first page and appends
 * on later ones. loadedCount, the number of rows held, is the offset for the next request from
 * onLoadMore. Pull-to-refresh is off, so only load-more drives paging.
 */
package chat.meme.inke.live.red_pack.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.util2.DisplayUtil;
import chat.meme.infrastructure.ui.BaseDialogFragment;
import chat.meme.inke.live.red_pack.IRedPackPresenter;
import chat.meme.inke.live.red_pack.RedPackPresenter;
import chat.meme.inke.live.red_pack.model.RedPackListRsp;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.view.EmptyView;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class RedPackListFragment extends BaseDialogFragment
        implements IRedPackPresenter.CallBackRedPack, OnLoadMoreListener{

    @BindView(R.id.live_red_pack_recycle_view)
    RecyclerView recyclerView;

    @BindView(R.id.live_red_pack_close_view)
    ImageView closeView;

    @BindView(R.id.live_red_pack_refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.common_empty_view)
    EmptyView emptyView;

    public RedPackListAdapter adapter;
    /**
     * The offset for the next page request. 0 also marks that no page has arrived yet; for
     * example, after two full pages of 20 it becomes 40.
     */
    public int loadedCount = 0;
    public int pageSize = 20;

    public String roomId;
    public long anchorId;
    public long userId;
    public int pageSource;
    /**
     * Created during field initialisation with the fragment's lifecycle, before any view exists.
     */
    public IRedPackPresenter presenter = new RedPackPresenter(getLifecycle());

    public void setParams(String roomId, long anchorId, long userId, int pageSource) {
        this.roomId = roomId;
        this.anchorId = anchorId;
        this.userId = userId;
        this.pageSource = pageSource;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_red_pack_list;
    }

    @Override
    protected void initView() {

        // Only appending is supported, so the pull-down gesture is disabled.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
        if(presenter != null){
            presenter.setCallBackRedPack(this);
            // The first page starts at offset 0 with pageSize rows.
            presenter.redPackList(roomId, anchorId, userId, loadedCount, pageSize);
        }

        closeView.setOnClickListener(this::onCloseClick);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initWindow() {
        if(getDialog() != null){
            DisplayUtil.setWindowImmersive(getDialog().getWindow());
        }
    }

    @Override
    public boolean useDefaultStyle() {
        return false;
    }

    @Override
    public void callBackList(List<RedPackListRsp.RedPackListData> mData) {
        // Replies that arrive once the fragment has no view are ignored, so none of the bound
        // views are touched.
        if(getView() == null){
            return;
        }
        // The load-more spinner is stopped before any branch, so it never stays running.
        refreshLayout.finishLoadMore();
        // A null reply on the first request shows the empty state. On a later request it is
        // treated as the end, and load-more is turned off.
        if (mData == null) {
            if (loadedCount == 0) {
                showEmptyState();
            }
            if(loadedCount != 0){
                refreshLayout.setEnableLoadMore(false);
            }
            return;
        }

        // The adapter and layout manager are created only on the first page. An empty first page
        // still gets an adapter while the empty view is shown.
        if(loadedCount == 0){
            if (mData.isEmpty()) {
                showEmptyState();
            }
            adapter = new RedPackListAdapter(mData);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
        }else{
            adapter.appendItems(mData);
        }

        // Takes the adapter's total rather than adding pageSize; for example, a short page of 7
        // after 20 gives offset 27.
        loadedCount = adapter.getItemCount();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // When offline, the spinner stops at once and no request is sent. loadedCount is
        // unchanged, so the next attempt asks for the same page.
        if (!NetworkUtils.checkNetwork()) {
            refreshLayout.finishLoadMore();
            return;
        }
        presenter.redPackList(roomId, anchorId, userId, loadedCount, pageSize);
    }

    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
    }

    /**
     * Besides swapping the list for the empty view, this turns off load-more so the gesture sends
     * no further requests.
     */
    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        refreshLayout.setEnableLoadMore(false);
    }

}
