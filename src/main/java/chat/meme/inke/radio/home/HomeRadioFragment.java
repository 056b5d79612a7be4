/*
 * Shows the radio channel as a two-column grid of stream feeds and banners with pull-to-refresh.
 * onViewCreated wires the refresh layout, the grid and the adapter. loadRadioList then fetches the
 * radio list whenever the fragment resumes, becomes visible again or is pulled to refresh. On the
 * main thread it either shows the empty state, or caches the result and hands it to the adapter.
 * Only one request is kept at a time, and that one is cancelled in onDestroy.
 */
package chat.meme.inke.radio.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.adapter.BaseLiveTabListAdapter;
import chat.meme.inke.bean.response.StreamFeedList;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.fragment.FeedSubFragment;
import chat.meme.inke.groupchat.ui.DividerHotItemDecoration;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import app.scheduler.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

public class HomeRadioFragment extends FeedSubFragment implements OnRefreshListener {

    /**
     * Null until onViewCreated. Responses that arrive earlier are dropped.
     */
    HomeRadioAdapter adapter = null;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    String channel;
    private LinearLayout emptyView;
    /**
     * Holds the latest request so that a new load or onDestroy can cancel it.
     */
    private Subscription subscription;

    public static FeedSubFragment newInstance(String channel) {
        HomeRadioFragment fragment = new HomeRadioFragment();
        fragment.setChannel(channel);
        return fragment;
    }

    private void loadRadioList() {
        // Cancelling the previous request means only the newest response updates the views, even
        // when resume and refresh fire close together.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = ConfigClient.getInstance()
                .getRadioList()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<StreamFeedList>() {
                    @Override
                    public void onResponseSucceed(StreamFeedList streamFeedList) {
                        if (streamFeedList == null || context2 == null) {
                            return;
                        }
                        if (adapter == null) return;

                        // The empty state is shown only when both the feed list and the banner
                        // list are missing or empty. Banners alone are enough to show the grid.
                        if ((streamFeedList.getList() == null || streamFeedList.getList().isEmpty()) && (streamFeedList.getBannerList() == null || streamFeedList.getBannerList().isEmpty())) {
                            refreshLayout.finishRefresh();
                            emptyView.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                            return;
                        }

                        // The cache is written under the "radio" key before the adapter is
                        // updated.
                        FeedCacheManager.getInstance().saveCacheAsync(streamFeedList, "radio");
                        FeedCacheManager.getInstance().setFeeds((ArrayList) streamFeedList.getList());
                        emptyView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        // clearData must come before updateData, because updateData appends feeds
                        // to what it already holds.
                        adapter.clearData();
                        // Ends the refresh animation after a 100 ms delay. The failure path below
                        // does the same, so the spinner stops either way.
                        refreshLayout.finishRefresh(100);
                        adapter.updateData(streamFeedList.getList(), streamFeedList.getBannerList(), streamFeedList.bannerPosition, streamFeedList.middleBanners, streamFeedList.middleBannerPosition);
                    }

                    @Override
                    public void onResponseFailed(int errorCode, String message) {
                        super.onResponseFailed(errorCode, message);
                        refreshLayout.finishRefresh(100);
                    }
                });
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.swipe_refresh_view);
        recyclerView = view.findViewById(R.id.radio_recycler_view);
        emptyView = view.findViewById(R.id.layout_empty_state);
    }

    @Override
    public void onLoadMore2() {
        super.onLoadMore2();
        refreshList(recyclerView,refreshLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadRadioList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRadioList();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is on and load-more is off, so onRefresh is the only path the refresh
        // layout triggers.
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        // Falls back to the application context when context2 is still null, because the grid and
        // the adapter both need a context.
        if (context2 == null) {
            context2 = BaseApplication.getAppContext();
        }
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context2, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        DividerHotItemDecoration divider = new DividerHotItemDecoration(getContext());
        divider.setDivider(getContext().getResources().getDrawable(R.drawable.bg_home_hot_divider));
        recyclerView.addItemDecoration(divider);

        adapter = new HomeRadioAdapter(context2);
        recyclerView.setAdapter(adapter);
        // Banner rows (111 and 113) span both columns and feed cells take one. Out-of-range or
        // empty lookups also return the full width of 2.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                List<BaseLiveTabListAdapter.ListItem> items = adapter.getItems();
                if (items == null || items.isEmpty() || items.size() <= position) {
                    return 2;
                }
                int type = items.get(position).viewType;
                if (type == 111 || type == 113) {
                    return 2;
                }
                return 1;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_radio_view;
    }

    @Override
    public CharSequence getTitle() {
        return channel;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadRadioList();
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
