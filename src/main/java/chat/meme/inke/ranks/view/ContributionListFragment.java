/*
 * Shows a paged ranking list of users in a RecyclerView inside a pull-to-refresh layout, loading
 * pages through the presenter and reacting to its success and failure callbacks. itemOffset counts
 * the rows already shown. refreshData resets it to 0, and onBusinessSuccess then either redraws
 * the whole list (offset 0) or announces only the appended range, before moving the offset to the
 * adapter's count. The first load starts once the view exists and the fragment is visible to the
 * user, either from onViewCreated or later from setUserVisibleHint. viewReady keeps both paths
 * away from views that are not there yet.
 */
package chat.meme.inke.ranks.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.adapter.UserItemClickInterceptor;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.ranks.RankContract;
import chat.meme.inke.ranks.model.IRankUser;
import chat.meme.inke.ranks.presenter.BaseRankPresenter;
import chat.meme.inke.view.EmptyView;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import app.stats.StatPeriod;

public class ContributionListFragment  extends BaseContributionFragment<RankContract.IBaseRankPresenter<IRankUser>>
        implements BaseContract.BaseLifecycleListView<IRankUser>, OnLoadMoreListener, OnRefreshListener, View.OnClickListener {
    /**
     * Number of rows already in the list before the next page arrives; 0 means the next result
     * replaces the list rather than extending it. Exposed through getItemOffset.
     */
    private int itemOffset = 0;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private ContributionListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Adapter count after the last appended page; written only in the append branch of
     * onBusinessSuccess and read when a first-page load fails.
     */
    private int lastItemCount;
    /**
     * When false, pull-to-refresh is off and the scroll listener enables the refresh layout only
     * while the last row is on screen.
     */
    private boolean enableRefresh;
    private EmptyView emptyView;
    /**
     * True from the end of onViewCreated until onDestroyView; load paths check it so refreshLayout
     * and adapter are set before use.
     */
    private boolean  viewReady;
    private UserItemClickInterceptor itemClickInterceptor = null;

    /**
     * The title is set on the instance and also packed into the arguments together with period,
     * uid and both types.
     */
    public static ContributionListFragment newInstance(String title, StatPeriod period,long uid,int type,int mType) {
        ContributionListFragment contributionListFragment =new ContributionListFragment();
        contributionListFragment.title = title;
        contributionListFragment.setArguments(BaseContributionFragment.newArguments(title, period, uid, type, mType));
        return contributionListFragment;
    }

    /**
     * Resetting the offset makes the next success replace the list. Load-more stays off until that
     * first page answers, and onBusinessSuccess turns it back on.
     */
    private void refreshData() {
        itemOffset = 0;
        refreshLayout.setEnableLoadMore(false);
        loadRankList();
    }

    /**
     * Empty view and list are shown exclusively of each other, decided by the adapter count alone.
     */
    private void updateEmptyState() {
        boolean empty = adapter.getItemCount() <= 0;
        setEmptyVisible(empty);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Reloads from the first page when the fragment is attached and its view exists; the
     * user-visible hint is not checked here.
     */
    public void reloadIfVisible() {
        if (isAdded() && !isDetached() && viewReady) {
            refreshData();
        }
    }

    @Override
    public void onBusinessFailed(String info) {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        // Only a failed first page changes the screen; a failed later page leaves the rows, offset
        // and load-more as they were. Load-more is re-enabled only if an earlier page had been
        // appended (lastItemCount > 0).
        if (itemOffset <= 0) {
            updateEmptyState();
            refreshLayout.setEnableLoadMore(lastItemCount > 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the empty view retries from the first page.
        if (v.getId() == R.id.common_empty_view) {
            refreshData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that later visibility changes or reload calls do not reach the released
        // views.
        viewReady = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = view.findViewById(R.id.common_swipe_refresh_view);
        // Starts disabled; the scroll listener below enables it at the bottom of the list.
        refreshLayout.setEnabled(false);
        refreshLayout.setEnableRefresh(enableRefresh);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Lets load-more fire even when a short first page does not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        recyclerView = view.findViewById(R.id.common_recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 50 rows, last visible position 49 equals count - 1, so the layout
                // is enabled; scrolling back to position 30 disables it again.
                if (!enableRefresh) {
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    if (lastPosition == adapter.getItemCount() - 1) {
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
        // The interceptor is read only here, so setItemClickInterceptor must be called before the
        // view is created to take effect.
        adapter = new ContributionListAdapter(mType, dataSource, presenter.getBaseDataSet(), itemClickInterceptor);
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.common_empty_view);
        emptyView.setOnClickListener(this);
        ImageView ivEmpty = emptyView.findViewById(R.id.empty_iv);
        ivEmpty.setImageResource(R.drawable.image_empty_people);
        viewReady = true;
        // An invisible fragment waits; setUserVisibleHint(true) starts the load later through
        // refreshData.
        if (getUserVisibleHint()) {
            loadRankList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible after its view exists, the list reloads from the
        // first page.
        if (isVisibleToUser && viewReady) {
            refreshData();
        }
    }

    @Override
    public void onBusinessSuccess(List<IRankUser> result) {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        // Load-more is re-enabled after every success, including the first page.
        refreshLayout.setEnableLoadMore(true);
        if (adapter != null) {
            // Example: the first page gives a full redraw and offset 50. A second page that brings
            // the count to 100 calls notifyItemRangeInserted(50, 50) and sets lastItemCount and
            // the offset to 100. An empty page inserts 0 rows.
            if (itemOffset == 0) {
                updateEmptyState();
                adapter.notifyDataSetChanged();
            } else {
                int itemCount = adapter.getItemCount();
                int delta = itemCount - itemOffset;
                int pos = itemOffset;
                adapter.notifyItemRangeInserted(pos, delta);
                lastItemCount = itemCount;
            }
            itemOffset = adapter.getItemCount();
        }
    }

    private void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    protected RankContract.IBaseRankPresenter<IRankUser> createPresenter() {
        return new BaseRankPresenter(this, 50);
    }


    @Override
    public int getItemOffset() {
        return itemOffset;
    }

    /**
     * Only changes the uid field; nothing reloads until the next refresh or load.
     */
    public void setSourceId(long uid) {
        this.uid = uid;
    }

    public void setItemClickInterceptor(UserItemClickInterceptor interceptor) {
        itemClickInterceptor = interceptor;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_refreshable_list_layout, container, false);
    }


    @Override
    public void onLoadMore( RefreshLayout refreshLayout) {
        // Loads with the current offset, so the result is appended after the existing rows.
        loadRankList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshData();
    }
}
