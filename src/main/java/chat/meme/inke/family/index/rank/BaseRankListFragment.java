/*
 * Base fragment showing one rank list in a RecyclerView inside a SmartRefreshLayout, with an empty
 * view for a list that loads with nothing. The presenter is built with this fragment as its view
 * and loads by rankType and masterUid. Results come back through onBusinessSuccess,
 * onBusinessFailed and onSelfRank. createAdapter returns null here and both business callbacks
 * call adapter methods, so subclasses supply the adapter. Pull-to-refresh resets itemOffset to 0,
 * while load-more keeps the offset from the last success.
 */
package chat.meme.inke.family.index.rank;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.family.index.rank.model.IFamilyRank;
import chat.meme.inke.view.EmptyView;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import family.rank.util.FamilyRankHelper;

public class BaseRankListFragment extends Fragment implements FamilyRankContract.IView, OnRefreshListener, OnLoadMoreListener {

    @NotNull
    public static Bundle createArguments(final String rankType, long masterUid) {
        Bundle bundle = new Bundle();
        bundle.putString("rank_type", rankType);
        bundle.putLong("master_uid", masterUid);
        return bundle;
    }

    /**
     * Created with the fragment itself as the view, so it exists before onCreate runs.
     */
    protected final FamilyRankContract.IPresenter presenter = new FamilyRankPresenter(this);
    protected RecyclerView.Adapter<?> adapter;

    protected EmptyView emptyView;
    protected RecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;

    /**
     * Exposed through getItemOffset. It is 0 before the first success and after a refresh,
     * otherwise the size of the last list received.
     */
    private int itemOffset = 0;
    private long masterUid;

    protected String rankType;

    /**
     * Ends both animations because a refresh or a load-more may be the one in progress.
     */
    private void finishRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    private void setEmptyVisible(boolean visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBusinessFailed(String error) {
        finishRefreshing();

        // only for start get no data
        setEmptyVisible(itemOffset == 0 && adapter.getItemCount() == 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            rankType = arguments.getString("rank_type");
            masterUid = arguments.getLong("master_uid");
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting first means the request that follows starts from the top.
        itemOffset = 0;
        requestRank();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = view.findViewById(R.id.common_swipe_refresh_view);
        recyclerView = view.findViewById(R.id.common_recycler_view);
        emptyView = view.findViewById(R.id.common_empty_view);

        emptyView.setImageVisible(false);
        emptyView.setEmptyText(R.string.family_scorerank_nobody);
        emptyView.getEmptyTv().setTextColor(getEmptyTextColor());

        refreshLayout.setDragRate(1f);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        adapter = createAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        configureRecyclerView(recyclerView);

        // The first load starts as soon as the views and adapter exist.
        requestRank();
    }

    protected int getEmptyTextColor() {
        // Opaque ARGB color used for the empty text; subclasses can override it.
        return 0xFF3C3C3C;
    }

    protected void configureRecyclerView(RecyclerView recyclerView) {
        // not implement
    }


    protected RecyclerView.Adapter<?> createAdapter() {
        return null;
    }

    @Override
    public int getItemOffset() {
        return itemOffset;
    }

    @Override
    public void onBusinessSuccess(List<IFamilyRank> items) {
        finishRefreshing();

        // The whole list's size becomes the offset. After a success with 40 items, getItemOffset
        // returns 40 until the next refresh.
        itemOffset = items.size();
        // Both checks are the same, so this reduces to showing the empty view only when the list
        // is empty.
        setEmptyVisible(items.size() == 0 && items.size() == 0);

        // The items are not handed to the adapter here; it is just told to redraw everything.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Leaves itemOffset as the last success set it.
        requestRank();
    }

    private void requestRank() {
        presenter.loadRank(rankType, masterUid);
    }

    @Override
    public void onSelfRank(IFamilyRank self) {
        FamilyRankHelper.bindRank(this, self);
    }
}
