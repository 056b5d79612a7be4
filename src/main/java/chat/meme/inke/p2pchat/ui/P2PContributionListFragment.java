/*
 * Shows a paged, pull-to-refresh list of contribution-ranked users for the uid and StatPeriod
 * passed to newInstance. onAttach reads those arguments and creates a P2PRankPresenter. The
 * adapter is built on the presenter's own data set, so the fragment only sends change
 * notifications when onBusinessSuccess or onBusinessFailed is called. loadOffset decides between a
 * first-page reload, where it is 0, and an appended page, where it is nonzero, and getItemOffset
 * exposes it through the view contract. Loading starts once the view exists and the fragment is
 * visible.
 */
package chat.meme.inke.p2pchat.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.adapter.UserItemClickInterceptor;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.ranks.model.IRankUser;
import chat.meme.inke.ranks.presenter.P2PRankPresenter;
import chat.meme.inke.ranks.view.ContributionListAdapter;
import chat.meme.inke.schema.SearchResultType;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import app.stats.StatPeriod;

public class P2PContributionListFragment extends Fragment implements
        BaseContract.BaseLifecycleListView<IRankUser>, OnLoadMoreListener, OnRefreshListener, View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ContributionListAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * onAttach sets this to true; while it is false, the scroll listener enables the refresh
     * layout only when the last item is visible.
     */
    private boolean enableRefresh;
    private View emptyView;
    /**
     * A value of 0 means the next result replaces the list. After each success it holds the
     * adapter's item count.
     */
    private int loadOffset = 0;
    /**
     * This is the item count at the last notification, and the append path uses it as the start of
     * the inserted range.
     */
    private int loadedCount;
    /**
     * This stops setUserVisibleHint from reloading before the views exist or after they are
     * destroyed.
     */
    private boolean viewCreated;

    private P2PRankPresenter presenter;
    private UserItemClickInterceptor clickInterceptor = null;

    private long uid;
    private StatPeriod chartType;

    /**
     * Before onAttach the presenter is null, so this does nothing.
     */
    private void loadRankList() {
        if (presenter == null) return;
        presenter.getTotalRankList(uid, SearchResultType.TYPE_FULL.getDescription(), chartType);
    }


    public static P2PContributionListFragment newInstance(StatPeriod type, long uid) {
        final P2PContributionListFragment fragment = new P2PContributionListFragment();
        Bundle args = new Bundle();
        args.putLong("extra_uid", uid);
        args.putSerializable("extra_ChartType", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resetting the offset sends the next result down the full-refresh path. Load-more stays off
     * until a success turns it back on.
     */
    private void reloadData() {
        loadOffset = 0;
        refreshLayout.setEnableLoadMore(false);
        loadRankList();
    }

    /**
     * A count of 0 shows the empty view and hides the whole refresh layout, so pull-to-refresh is
     * unreachable and only a tap on the empty view reloads.
     */
    private void updateEmptyState() {
        int count = adapter.getItemCount();
        boolean isEmpty = count <= 0;
        setEmptyViewVisible(isEmpty);
        refreshLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter must exist before onViewCreated, which builds the adapter from its data
        // set. The arguments are those written by newInstance.
        presenter = new P2PRankPresenter(this, 50);
        Bundle args = getArguments();
        uid = args.getLong("extra_uid");
        chartType = (StatPeriod) args.getSerializable("extra_ChartType");
        // A setEnableRefresh call made before attach is overwritten here.
        setEnableRefresh(true);
    }


    @Override
    public void onBusinessFailed(String errorMsg) {
        // Both indicators stop. Only a failure on the first page updates the empty state, and
        // load-more then stays on only if earlier items are still loaded.
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        if (loadOffset <= 0) {
            updateEmptyState();
            refreshLayout.setEnableLoadMore(loadedCount > 0);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_empty_view) {
            reloadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Later visibility changes must not reload into views that are gone.
        viewCreated = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.common_swipe_refresh_view);
        refreshLayout.setEnabled(true);
        refreshLayout.setEnableRefresh(enableRefresh);
        // Load-more stays off until the first successful result.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        recyclerView = view.findViewById(R.id.common_recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, with 20 items and position 19 visible the layout is enabled; with
                // position 12 last visible it is disabled.
                if (!enableRefresh) {
                    int last = layoutManager.findLastVisibleItemPosition();
                    int count = adapter.getItemCount();
                    if (last == count - 1) {
                        if (!refreshLayout.isEnabled()) {
                            refreshLayout.setEnabled(true);
                        }
                    } else {
                        if (refreshLayout.isEnabled()) {
                            refreshLayout.setEnabled(false);
                        }
                    }
                }
            }
        });


        // The adapter shares the presenter's list, and clickInterceptor is passed as it stands,
        // starting out null.
        adapter = new ContributionListAdapter(
                1, 1, presenter.getBaseDataSet(), clickInterceptor
        );

        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.common_empty_view);
        emptyView.setOnClickListener(this);
        viewCreated = true;

        // When the fragment is not visible yet, setUserVisibleHint does the first load later.
        if (getUserVisibleHint()) {
            loadRankList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewCreated) {
            reloadData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_refreshable_list_layout, container, false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // loadOffset is left unchanged here, so the result is appended.
        loadRankList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        reloadData();
    }

    @Override
    public void onBusinessSuccess(List<IRankUser> data) {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        refreshLayout.setEnableLoadMore(true);
        if (adapter != null) {
            // Both branches read getItemCount from the shared list, which already holds the new
            // data when this runs.
            if (loadOffset == 0) {
                updateEmptyState();
                adapter.notifyDataSetChanged();
                loadedCount = adapter.getItemCount();
            } else {
                int count = adapter.getItemCount();
                // For example, 100 items with loadedCount 50 give range 50 and start 50. The clamp
                // keeps start at 0 or above.
                int range = count - loadedCount;
                int start = loadedCount;
                if (start < 0) start = 0;
                adapter.notifyItemRangeInserted(start, range);
                loadedCount = count;
            }

            // After an empty first page this stays 0, so the next result is again treated as a
            // full reload.
            loadOffset = adapter.getItemCount();
        }

    }


    private void setEmptyViewVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public int getItemOffset() {
        return loadOffset;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }
}
