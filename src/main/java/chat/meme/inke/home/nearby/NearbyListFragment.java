/*
 * Shows nearby live streams in a two-column grid under its own title bar. initView wires the list
 * and triggers an automatic refresh; onRefresh fetches the list from ConfigClient off the main
 * thread and delivers it on the main thread. A valid list replaces the adapter's items and shows
 * the grid, while a failure or an invalid list shows the empty view. A tapped stream is opened
 * through the adapter, which first hands the whole current list to FeedCacheManager.
 */
package chat.meme.inke.home.nearby;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.rv.BaseRecyclerViewAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.cynedor.ui.HotItemGridDecoration;
import chat.meme.inke.home.nearby.holder.NearbyListLiveHolder;
import chat.meme.inke.home.nearby.model.NearbyLive;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ListResponseSubscriber;
import chat.meme.inke.network.response.ListResponseWrapper;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

import app.util2.DisplayUtil;

import app.scheduler.Schedulers;

public class NearbyListFragment extends BaseFragment implements OnRefreshListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.empty_view)
    View emptyView;

    private NearbyLiveAdapter adapter;

    /**
     * A response can arrive after the fragment is removed, detached or unbound, when the bound
     * views are null; the guard skips the update in those cases.
     */
    private void showEmptyState() {
        if (isRemoving() || isDetached() || emptyView == null || recyclerView == null) {
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
        // The list becomes INVISIBLE rather than GONE, so it keeps its place in the layout.
        recyclerView.setVisibility(View.INVISIBLE);
    }

    private void showRecyclerView() {
        if (isRemoving() || isDetached() || emptyView == null || recyclerView == null) {
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
    }

    class NearbyLiveAdapter extends BaseRecyclerViewAdapter<NearbyLive> implements NearbyLiveClickCallback {

        /**
         * Null until the first successful response; setItems stores the given list itself, without
         * copying it.
         */
        private List<NearbyLive> items;

        public NearbyLiveAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_nearby_live_sub, parent, false);
            NearbyListLiveHolder nearbyLiveHolder = new NearbyListLiveHolder(view);
            nearbyLiveHolder.setClickCallback(this);
            return nearbyLiveHolder;
        }

        @Override
        public void gotoLiveRoom(StreamFeed streamFeed) {
            // The current items are copied into a new list before the stream opens, so a later
            // setItems does not change what the cache holds.
            FeedCacheManager.getInstance().setFeeds(new ArrayList<StreamFeed>(items));
            CommonUtils.openStreamFeed(NearbyListFragment.this.getContext(), streamFeed, "nearby_live", 0, "nearby");
        }

        @Override
        public List<?> getItems() {
            return items;
        }

        @Override
        public NearbyLive getItem(int position) {
            // An out-of-range position throws, so positions must come from the current items list.
            return items.get(position);
        }

        public void setItems(List<NearbyLive> items) {
            this.items = items;
        }
    }

    @Override
    protected void onInitialize(PageState pageState, @Nullable Bundle arguments) {

    }

    @Override
    protected void initView() {
        setDefaultNavigation();
        getAppBarLayout().setTitleText(BaseApplication.getAppContext().getResources().getString(R.string.near_one));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // The 8 dp and 12 dp spacings are converted to pixels, and the column count 2 matches the
        // grid manager above.
        HotItemGridDecoration decoration = new HotItemGridDecoration(DisplayUtil.dpToPx(8.0F),
                2, DisplayUtil.dpToPx(12.0F));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(decoration);
        adapter = new NearbyLiveAdapter(getContext());
        recyclerView.setAdapter(adapter);
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setEnableLoadMore(false);
        // Calls onRefresh after a 100 ms delay, so the first load needs no user action.
        smartRefreshLayout.autoRefresh(100);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_nearby_live_list;
    }

    @Override
    protected void onShow() {

    }

    @Override
    public void onRefresh(final RefreshLayout refreshLayout) {
        // Requests page 0 with the client IP and the current time, then runs the call on the
        // computation scheduler and handles the result on the main thread.
        ConfigClient.getInstance()
                .getNearbyLive(0, NetworkUtils.getClientIp(), System.currentTimeMillis())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListResponseSubscriber<NearbyLive>() {
                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        // On failure the grid is hidden before the spinner is told to finish.
                        showEmptyState();
                        refreshLayout.finishRefresh(100);
                    }

                    @Override
                    public void onResponseSucceed(ListResponseWrapper<NearbyLive> wrapper) {
                        refreshLayout.finishRefresh(100);
                        if (wrapper.isValidList()) {
                            showRecyclerView();
                            adapter.setItems(wrapper.getList());
                            adapter.notifyDataSetChanged();
                        } else {
                            // An invalid list shows the empty view but leaves the previous items
                            // in the adapter.
                            showEmptyState();
                        }
                    }
                });
    }

}
