/*
 * Shows one server feed, chosen by the int feed type given to newInstance, as a two-column grid
 * with pull-to-refresh and an empty-state layout. initView builds the list and starts in the empty
 * state; initData creates the presenter and reads the feed type. Each time the page becomes
 * visible, or the user pulls to refresh, the presenter fetches that type. Results come back
 * through onBusinessSuccess or onBusinessFailed.
 */
package chat.meme.inke.home.party;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.adapter.ChatGridAdapter;
import chat.meme.inke.foundation.ViewHelper;
import chat.meme.inke.fragment.FeedSubFragment;
import chat.meme.inke.fragment.liveCommon.model.CommonFeedBean;
import chat.meme.inke.fragment.liveCommon.present.ICommonFeedContract;
import chat.meme.inke.fragment.liveCommon.present.LiveCommonFeedPresent;
import chat.meme.inke.groupchat.ui.DividerHotItemDecoration;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.util2.CollectionUtil;

public class PartyCommonFeedFragment extends FeedSubFragment implements OnRefreshListener, ICommonFeedContract.IView {

    SmartRefreshLayout refreshLayout;

    RecyclerView       recyclerView;

    LinearLayout       emptyLayout;


    private LiveCommonFeedPresent presenter;

    private int feedType = 0;

    private ChatGridAdapter adapter = null;
    private DividerHotItemDecoration divider;


    /**
     * The feed type is stored under "type"; MainPartyFragment passes 1008 for KTV and 1009 for
     * game pages.
     */
    public static PartyCommonFeedFragment newInstance(String type, int feedType) {
        PartyCommonFeedFragment fragment = new PartyCommonFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", type);
        bundle.putInt("type",feedType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_view;
    }

    private void showEmptyState(boolean showEmpty) {
        // Keeps exactly one of the list and the empty layout visible at a time.
        recyclerView.setVisibility(showEmpty? View.GONE : View.VISIBLE);
        emptyLayout.setVisibility(showEmpty? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        presenter = new LiveCommonFeedPresent(this, this);
        feedType = getArguments().getInt("type");
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.chartLastView);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyLayout);
        // Load-more is disabled, so only pull-to-refresh works, and the refresh header does not
        // push the content down.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableHeaderTranslationContent(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        divider = new DividerHotItemDecoration(getContext());
        divider.setDivider(getContext().getResources().getDrawable(R.drawable.bg_home_hot_divider));
        recyclerView.addItemDecoration(divider);
        adapter = new ChatGridAdapter(getContext());
        recyclerView.setAdapter(adapter);

        showEmptyState(true);
    }

    @Override
    public void onRefresh2() {
        // Does not reload any data; it only logs a refresh-click event, and it does nothing for
        // uid 0 or before the view has been built.
        if (UserManager.getUid() == 0) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        AnalyticsTracker.trackBasicEvent("refresh_click", 0L, 0L,
                "3", "", 0L, "");
    }

    @Override
    public void onLoadMore2() {
        super.onLoadMore2();
        // Passes this page's list and refresh layout to the base class's refreshList.
        refreshList(recyclerView,refreshLayout);
    }


    // 当可见的时候，会调用该方法
    @Override
    protected void onVisible() {
        super.onVisible();
        // The presenter is null until initData runs, so nothing is fetched before then.
        if (presenter != null) {
            presenter.getFeedInfoByType(feedType);
        }
    }

    @Override
    public CharSequence getTitle() {
        return getArguments().getString("title", "");
    }

    @Override
    public void onBusinessSuccess(CommonFeedBean dataBean) {

        // A null result leaves the screen as it is. An empty list shows the empty layout but
        // leaves the adapter's old data in place. Otherwise the list is shown and its contents are
        // replaced.
        if (dataBean == null) {
            return;
        }
        boolean listEmpty = CollectionUtil.isListEmpty(dataBean.list);
        showEmptyState(listEmpty);
        if (listEmpty || adapter == null) {
            return;
        }
        adapter.updateData(dataBean.list, null, 0, null, 0, null, true);
    }

    @Override
    public void onBusinessFailed(String msg) {
        ViewHelper.showMessage(this, msg);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The spinner is told to finish after a fixed 1000 ms whether or not data has arrived; the
        // fetch then runs through onVisible.
        refreshlayout.finishRefresh(1000);
        onVisible();
    }

}
