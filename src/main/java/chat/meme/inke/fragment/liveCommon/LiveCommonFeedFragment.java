/*
 * Shows one tab of live feeds in a two-column grid with pull-to-refresh. The title and type come
 * from the arguments set in newInstance. initData creates the presenter and picks the adapter, and
 * then calls setAdapter on the recycler view that initView looked up, so it relies on initView
 * having run first. A load starts 100 ms after the tab becomes visible, or at once on
 * pull-to-refresh. The presenter answers through onBusinessSuccess or onBusinessFailed, which
 * rebind the adapter, cache the feeds, preload rooms in the background and end the refresh
 * animation.
 */
package chat.meme.inke.fragment.liveCommon;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rx.scheduler.BitmapObserver;

import chat.meme.inke.adapter.BaseFeedAdapter;
import chat.meme.inke.adapter.FeedGridAdapter;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.fragment.FeedSubFragment;
import chat.meme.inke.fragment.liveCommon.model.CommonFeedBean;
import chat.meme.inke.fragment.liveCommon.present.ICommonFeedContract;
import chat.meme.inke.fragment.liveCommon.present.LiveCommonFeedPresent;
import chat.meme.inke.im.floatwindow.GameFloatWindowManager;
import chat.meme.inke.live.stream.RtcPreloader;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.system.InReviewHelper;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.util2.AsyncExecutor;
import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveCommonFeedFragment extends FeedSubFragment implements OnRefreshListener,ICommonFeedContract.IView {

    private SmartRefreshLayout refreshLayout;
    private BaseFeedAdapter adapter;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;

    /**
     * Created once and reused, so removeCallbacks can cancel a load that is still pending.
     */
    private Runnable refreshRunnable;

    private LiveCommonFeedPresent presenter;

    private int feedType = 0;
    /**
     * Must be set before initData runs for the value to reach the list adapter.
     */
    private int emptyViewType = -1;

    private boolean useNewMethod;



    private void cancelPendingRefresh() {
        if (getView() != null && refreshRunnable != null) {
            getView().removeCallbacks(refreshRunnable);
        }
    }

    private void loadFeedData(){
        if(presenter!=null){
            if(useNewMethod){
                // With the new method, only types 2005, 2004, 2011 and 2012 map to a request; any
                // other type loads nothing.
                if(feedType==2005){
                    presenter.getNewBestFeedInfo();
                }else if(feedType==2004){
                    presenter.getTeamFeedInfo();
                }else if(feedType==2011){
                    presenter.getDetailLatestChart();
                }else if(feedType==2012){
                    presenter.getNewestCasterList();
                }
            }else{
                presenter.getFeedInfoByType(feedType);
            }

        }
    }



    /**
     * isNewMethod is not stored here, so Bundle.getBoolean returns false and fragments built this
     * way use getFeedInfoByType.
     */
    public static LiveCommonFeedFragment newInstance(String title, int type) {
        LiveCommonFeedFragment fragment = new LiveCommonFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Hands at most 20 feeds to the preloader
    private void reportExposure(List<StreamFeed> list) {
        if (list == null || list.isEmpty()) return;
        RtcPreloader preLoader = RtcPreloader.getInstance();
        int i = 0;
        for (StreamFeed feed : list) {
            // Only feeds that preloadRoom accepts count toward the limit. For example, if every
            // other feed is rejected, up to about 40 feeds are tried.
            if (i >= 20) return;
            if (preLoader.preloadRoom(feed)) i++;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        presenter=new LiveCommonFeedPresent(this,this);
        feedType = getArguments().getInt("type");
        useNewMethod=  getArguments().getBoolean("isNewMethod");

        // Type 2011 uses a grid adapter labelled "latest" and 2012 one labelled "newbest". Every
        // other type gets CommonFeedListAdapter, which receives the empty view type.
        if (feedType == 2011) {
            adapter=new FeedGridAdapter("latest");
        }else if(feedType==2012){
            adapter=new FeedGridAdapter("newbest");
        }else{
            adapter = new CommonFeedListAdapter(getActivity(),feedType);
            ((CommonFeedListAdapter) adapter).setEmptyViewType(emptyViewType);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        refreshLayout = view.findViewById(R.id.swipe_refresh_team);
        recyclerView = view.findViewById(R.id.team_recycler_view);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnableLoadMore(false);
        // Two spans per row, which the list adapter's span lookup relies on for full-width banners
        // and empty rows.
        layoutManager = new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(layoutManager);
    }


    @Override
    public void onLoadMore2() {
        super.onLoadMore2();
        refreshList(recyclerView, refreshLayout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed_team;
    }



    @Override
    protected void onVisible() {
        super.onVisible();
        if (getView() != null) {
            // Each time the tab becomes visible, a load is posted 100 ms later and any pending one
            // is removed first, so quick visibility toggles lead to a single load.
            if (refreshRunnable == null)
                refreshRunnable = new Runnable() {
                    @Override
                    public void run() {
                        loadFeedData();
                    }
                };
            else
                getView().removeCallbacks(refreshRunnable);
            getView().postDelayed(refreshRunnable, 100);
        }
    }

    @Override
    public void onRefresh2() {

    }

    @Override
    public CharSequence getTitle() {
        return getArguments().getString("title", "");
    }


    @Override
    public void onBusinessSuccess(CommonFeedBean bean) {
        // A response that arrives after the view is destroyed is dropped.
        if(getView()==null){
            return;
        }
        // A null bean empties the adapter but still ends the refresh animation.
        if(bean==null){
            if(adapter!=null){
                adapter.bindFeed(null);
            }
            refreshLayout.finishRefresh();
            return;
        }

        if(adapter!=null){
            if (InReviewHelper.isReportEnabled()) {
                // Filtering happens before binding, so both the adapter and the feed cache see the
                // filtered list.
                InReviewHelper.filterStreamFeeds(bean.list);
            }
            adapter.bindFeed(bean);
            // The cast requires bean.list to be an ArrayList; any other List type throws
            // ClassCastException.
            FeedCacheManager.getInstance().setFeeds((ArrayList<StreamFeed>) bean.list);
        }

        // Preloading runs off the main thread on a copy of the list taken after filtering.
        final List<StreamFeed> preloadList = bean.list == null ? null : new ArrayList<>(bean.list);
        AsyncExecutor.execute(new BitmapObserver<Integer>() {
            @Override
            public void onNext(Integer p) {
                // The emitted value is not used; the callback only serves to run the preload off
                // the main thread.
                super.onNext(p);
                reportExposure(preloadList);
            }
        });
        // Border configuration is fetched only when none is loaded yet.
        if (LiveRoomResourceHelper.getInstance().isBorderEmpty()) {
            LiveRoomResourceHelper.getInstance().fetchBorderConfig(false);
        }
        refreshLayout.finishRefresh();
    }

    @Override
    public void onBusinessFailed(String s) {
        if(getView()==null){
            return;
        }
        adapter.bindFeed(null);
        refreshLayout.finishRefresh();
    }

    @Override
    public void onDestroyView() {
        cancelPendingRefresh();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the tab cancels a load that is still waiting to run; showing it again goes
        // through onVisible.
        if (hidden) cancelPendingRefresh();
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pending visibility load is cancelled first so a pull does not trigger two requests.
        cancelPendingRefresh();
        loadFeedData();
        GameFloatWindowManager.INSTANCE.onLiveRefresh(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observeWindowInsets();
        setupDivider();
    }

    private void setupDivider() {
        if (getContext() == null) {
            return;
        }
        // Spacing is 4 dp split into two halves. The custom spacing uses those halves on the sides
        // and the full value below.
        int space = DisplayUtil.dpToPx(4.0F);
        int half = space / 2;
        // These set the left and right insets of the fragment's existing dividerDecoration field,
        // which getItemStyle returns below; the local decoration built next shadows that field
        // only inside this method.
        dividerDecoration.setLeft(half);
        dividerDecoration.setRight(half);
        DividerDecoration dividerDecoration = new DividerDecoration.Builder(getContext())
                .setCustomSpacing(true, 2, half, 0, half, space)
                .setDisabled(true)
                .setItemStyleProvider(new DividerDecoration.ItemStyleProvider() {
                    @Override
                    public boolean hasItemStyle(int position) {
                        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
                        if (lookup == null || adapter == null) return false;
                        int spanSize = lookup.getSpanSize(position);
                        // For full-width rows, only the last row gets the item style. For single
                        // cells, the last cell gets it, and so does the one before it when its
                        // column matches. Example with no banner and 10 items: positions 9 and 8
                        // both match. With a banner and 11 items, positions 10 and 9 match.
                        boolean isLastEmpty = adapter.getItemCount() - 1 == position;
                        if (spanSize == 2) {
                            return isLastEmpty;
                        }
                        return isLastEmpty || (adapter.getItemCount() - 2 == position && position % 2 == (adapter.hasBanners() ? 1 : 0));
                    }

                    @Override
                    public DividerDecoration.ItemStyle getItemStyle(int position) {
                        return LiveCommonFeedFragment.this.dividerDecoration;
                    }
                })
                .build();
        recyclerView.addItemDecoration(dividerDecoration);
    }

    /**
     * Tells callers whether this tab was created for the given feed type.
     */
    public boolean isFeedType(int type){
        return type==feedType;
    }

    public void setEmptyViewType(int emptyViewType) {
        this.emptyViewType = emptyViewType;
    }
}
