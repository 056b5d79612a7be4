/*
 * Shows draw history in a dialog with pull-to-refresh and load-more, fetched page by page through
 * SelvaNiaPresenter. initView sets up the list and loads the first page. A refresh resets offset
 * to 0 and replaces the rows, while load-more appends to them. offset advances by pageSize after
 * each delivered page, and a missing list, or an empty first page, swaps the list for emptyView.
 */
package chat.meme.inke.baoxiang.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.infrastructure.ui.BaseDialogFragment;
import chat.meme.inke.baoxiang.ISelvaNiaPresenter;
import chat.meme.inke.baoxiang.SelvaNiaPresenter;
import chat.meme.inke.baoxiang.model.BXDrawHistoryResp;
import chat.meme.inke.baoxiang.model.BXDrawResp;
import chat.meme.inke.baoxiang.model.BXStatusResp;
import chat.meme.inke.game.activity.ActivityInGameModel;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import selvania.callback.SelvaNiaCallbacks;

import java.util.List;

public class SelvaNiaAwardHistoryDialog extends BaseDialogFragment implements OnRefreshLoadMoreListener {

    @BindView(R.id.pop_super_box_history_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.pop_super_box_history_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.pop_super_box_history_empty_view)
    View emptyView;


    SelvaNiaHistoryAdapter historyAdapter;
    /**
     * loadHistory calls this without a null check, so initData must have created it before the
     * first load.
     */
    ISelvaNiaPresenter presenter;

    public static SelvaNiaAwardHistoryDialog newInstance() {
        return new SelvaNiaAwardHistoryDialog();
    }

    /**
     * Index of the first record of the next page to request.
     */
    private int offset = 0;
    private int pageSize = 20;

    private void loadHistory(final boolean loadMore) {
        int start = offset;
        // Inclusive range: the first page asks for 0 to 19, the next for 20 to 39.
        int end = offset + pageSize - 1;
        presenter.selvaNiaHistory(start, end, new ISelvaNiaPresenter.CallBackView() {
            @Override
            public void onCallBackVCurrency(int vcurrencyCount) {
                // The non-history methods only hand their values to SelvaNiaCallbacks and leave
                // the dialog unchanged.
                SelvaNiaCallbacks.onCountResult(this, vcurrencyCount);
            }

            @Override
            public void onCallBackBoxHistory(List<BXDrawHistoryResp> list) {
                // The indicator for whichever mode started this load is stopped first, so it also
                // ends on the empty path.
                if (loadMore) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }
                // A null list always shows the empty state; an empty list does so only on refresh,
                // while on load-more it just adds no rows.
                if (list == null || (list.isEmpty() && !loadMore)) {
                    showEmptyState();
                    return;
                }
                // A refresh replaces the old rows instead of appending to them.
                if (!loadMore) {
                    //清空记录
                    historyAdapter.clearItems();
                }
                emptyView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                historyAdapter.addItems(list);
                // Advances by pageSize, not by the list size, so a short page still moves offset
                // on by 20.
                offset += pageSize;
            }

            @Override
            public void onCallBackBoxStatus(BXStatusResp resp) {
                SelvaNiaCallbacks.onStatusResult(this, resp);
            }

            @Override
            public void onCallBackBoxDraw(BXDrawResp resp) {
                SelvaNiaCallbacks.onDrawResult(this, resp);
            }

            @Override
            public void onCallError(int errorCode) {

            }

            @Override
            public void setActivityInGame(ActivityInGameModel inKeInGameModel) {
                SelvaNiaCallbacks.onGameActivityResult(this, inKeInGameModel);
            }
        });
    }

    private void showEmptyState() {
        refreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_super_box_win_history;
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        // getLifecycle() ties the presenter to this dialog's lifecycle.
        presenter = new SelvaNiaPresenter(getLifecycle());
    }

    @Override
    protected void initWindow() {

    }

    @Override
    protected void initView() {
        // Both gestures are enabled and routed to onRefresh and onLoadMore below; the first page
        // is then loaded as a refresh.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        historyAdapter = new SelvaNiaHistoryAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(historyAdapter);
        loadHistory(false);
    }

    @OnClick(R.id.pop_super_box_history_close_view)
    public void onClickClose() {
        dismiss();
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadHistory(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reset before loading so the refreshed page starts again at record 0.
        offset = 0;
        loadHistory(false);
    }
}
