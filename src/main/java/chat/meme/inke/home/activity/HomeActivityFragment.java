/*
 * Shows the home activity page: a banner, then pinned, ongoing and ended activity lists, each with
 * its own adapter, inside a pull-to-refresh layout with an empty state. Data is requested through
 * HomeActivityPresenter whenever the page becomes visible, on pull-to-refresh and whenever an
 * adapter reports a countdown end; the presenter answers on the main thread through
 * onBusinessSuccess or onBusinessFailed. A success fills and shows only the non-empty sections,
 * while a failure or a fully empty response shows the empty state unless earlier data is already
 * on screen. onViewCreated creates the adapters that onBusinessSuccess fills.
 */
package chat.meme.inke.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import banner.BannerImageHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.cynedor.ui.HotItemColumnDecoration;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.fragment.FeedSubFragment;
import chat.meme.inke.home.banner.BannerBean;
import chat.meme.inke.utils.NetworkUtils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import scheme.SchemeRouter;

import java.util.ArrayList;
import java.util.List;

import toast.ToastUtils;

import app.util2.DisplayUtil;

/**
 * 首页--活动列表
 */
public class HomeActivityFragment extends FeedSubFragment
        implements BaseContract.BaseLifecycleView<HomeActivityResponse> , OnRefreshListener, OnAdapterListener {

    @BindView(R.id.swipe_refresh_view)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.layout_empty_state)
    View emptyView;//空白页
    @BindView(R.id.layout_activity_scrollview)
    NestedScrollView activityScrollView;//滑动视图
    //tab数据布局
    @BindView(R.id.item_banner_root)
    View bannerPanel;//banner布局
    @BindView(R.id.item_convenientBanner)
    ConvenientBanner banner;
    @BindView(R.id.home_activity_top_recycler)
    RecyclerView topRecyclerView;//活动列表
    @BindView(R.id.home_activity_ing_panel)
    View activityIngPanel;//活动列表
    @BindView(R.id.home_activity_ing_recycler)
    RecyclerView ingRecyclerView;//活动列表
    @BindView(R.id.home_activity_end_panel)
    View activityEndPanel;//活动列表
    @BindView(R.id.home_activity_end_recycler)
    RecyclerView activityEndRecyclerView;//活动列表

    /**
     * Set on the first non-empty response and never cleared here, so later failures keep the last
     * content instead of showing the empty state.
     */
    private boolean hasData = false;//是否成功加载了数据

    private String title;

    /**
     * Created lazily on the first load and reused, so its single subscription replaces any request
     * still in flight.
     */
    IHomeActivityPresenter presenter;
    /**
     * Three independent adapters, each given this fragment as its countdown listener.
     */
    HomeActivityAdapter topAdapter, ingAdapter, endAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activity_list_view;
    }

    @Override
    protected void initView(View rootView) {
        ButterKnife.bind(this, rootView);
    }


    @Override
    protected void onVisible() {
        loadActivityData();
    }

    private void loadActivityData() {
        if (presenter == null) {
            presenter = new HomeActivityPresenter(this);
        }
        presenter.doGetActivityData();
    }

    /**
     * Each list gets a vertical layout, the shared decoration and its own adapter. Removing the
     * decoration at index 0 first keeps a repeated setup from adding a second copy.
     */
    private void setupRecyclerViews(HotItemColumnDecoration decoration) {
        topRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (topRecyclerView.getItemDecorationCount() > 0) {
            topRecyclerView.removeItemDecorationAt(0);
        }
        topRecyclerView.addItemDecoration(decoration);
        topRecyclerView.setFocusable(false);
        ingRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (ingRecyclerView.getItemDecorationCount() > 0) {
            ingRecyclerView.removeItemDecorationAt(0);
        }
        ingRecyclerView.addItemDecoration(decoration);
        ingRecyclerView.setFocusable(false);
        activityEndRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (activityEndRecyclerView.getItemDecorationCount() > 0) {
            activityEndRecyclerView.removeItemDecorationAt(0);
        }
        activityEndRecyclerView.addItemDecoration(decoration);
        activityEndRecyclerView.setFocusable(false);

        topAdapter = new HomeActivityAdapter(context, this);
        topRecyclerView.setAdapter(topAdapter);
        ingAdapter = new HomeActivityAdapter(context, this);
        ingRecyclerView.setAdapter(ingAdapter);

        endAdapter = new HomeActivityAdapter(context, this);
        activityEndRecyclerView.setAdapter(endAdapter);
    }

    /**
     * 展示banner
     */
    private void showBanners(List<BannerBean> bannerBeans) {
        // Sizes are in dp converted to pixels: 74 high, 8 above, 16 below and 12 on each side. The
        // params are cast to FrameLayout's, so the banner's parent must be a FrameLayout.
        bannerPanel.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams bannerParams = (FrameLayout.LayoutParams) banner.getLayoutParams();
        bannerParams.height = DisplayUtil.dpToPx(74.0F);
        bannerParams.topMargin = DisplayUtil.dpToPx(8.0F);
        bannerParams.bottomMargin = DisplayUtil.dpToPx(16.0F);
        bannerParams.leftMargin = bannerParams.rightMargin = DisplayUtil.dpToPx(12.0F);
        List<Object> images = new ArrayList<>();
        // Page i shows the cover URL of bannerBeans[i], so a click position maps straight back to
        // the same list.
        for (int i = 0; i < bannerBeans.size(); i++) {
            images.add(i, bannerBeans.get(i).coverUrl);
        }
        // A single page neither turns nor loops; two or more pages loop.
        if (images.size() == 1) {
            banner.stopTurning();
            banner.setCanLoop(false);
        } else {
            banner.setCanLoop(true);
        }
        banner.setPages(BannerImageHolder::new, images)
                .setPageIndicator(new int[]{R.drawable.point_circle_99ffffff_bg, R.drawable.point_circle_ffffff_bg})
                .setOnItemClickListener(position -> onBannerClick(bannerBeans, position))
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        activityScrollView.setVisibility(View.GONE);
    }

    @Override
    public void onBusinessSuccess(HomeActivityResponse data) {
        // A null field means the views are unbound, so a late response is dropped without touching
        // them.
        if (smartRefreshLayout == null) {
            return;
        }
        smartRefreshLayout.finishRefresh();
        // One non-empty section is enough to show the page; null data or four empty sections fall
        // through to the failure path.
        if (data != null && (
                (data.banners != null && !data.banners.isEmpty()) ||
                        (data.topList != null && !data.topList.isEmpty()) ||
                        (data.onList != null && !data.onList.isEmpty()) ||
                        (data.offList != null && !data.offList.isEmpty())
        )) {
            hasData = true;
            emptyView.setVisibility(View.GONE);
            activityScrollView.setVisibility(View.VISIBLE);
            //判断banner
            if (data.banners != null && !data.banners.isEmpty()) {
                showBanners(data.banners);
            } else {
                bannerPanel.setVisibility(View.GONE);
            }
            //判断置顶
            if (data.topList != null && !data.topList.isEmpty()) {
                // Modes 1 and 2 start countdowns in their adapters; mode 3 only marks cards as
                // ended.
                topAdapter.setData(data.topList, 1);
                topRecyclerView.setVisibility(View.VISIBLE);
            } else {
                topRecyclerView.setVisibility(View.GONE);
            }
            if (data.onList != null && !data.onList.isEmpty()) {
                ingAdapter.setData(data.onList, 2);
                activityIngPanel.setVisibility(View.VISIBLE);
            } else {
                activityIngPanel.setVisibility(View.GONE);
            }
            if (data.offList != null && !data.offList.isEmpty()) {
                endAdapter.setData(data.offList, 3);
                activityEndPanel.setVisibility(View.VISIBLE);
            } else {
                activityEndPanel.setVisibility(View.GONE);
            }

            return;
        }
        // An empty payload is handled as a failure with an empty message.
        onBusinessFailed("");
    }

    @Override
    public void onBusinessFailed(String error) {
        if (smartRefreshLayout == null) {
            return;
        }
        smartRefreshLayout.finishRefresh();
        if (!hasData) {
            showEmptyState();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the pinned and ongoing adapters are stopped, since the ended adapter only ever
        // receives mode 3, which never starts its countdown. Without this their handlers keep
        // ticking after the view is gone.
        if (topAdapter != null) {
            topAdapter.stopCountDown();
        }
        if (ingAdapter != null) {
            ingAdapter.stopCountDown();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // When offline the spinner is closed at once because no response will arrive to close it;
        // otherwise onBusinessSuccess or onBusinessFailed closes it.
        if (!NetworkUtils.isEnabled()) {
            new ToastUtils(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.cast_network_state)).show();
            if (refreshlayout != null) {
                refreshlayout.finishRefresh();
            }
        } else {
            this.loadActivityData();
        }
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only pull-to-refresh is on; load-more is off, and the content stays in place while the
        // header is pulled.
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(this);
        // Falls back to the application context when none is set, so layout managers and adapters
        // always receive one.
        if (context == null) {
            context = BaseApplication.getAppContext();
        }

        // One decoration instance is shared by all three lists.
        HotItemColumnDecoration columnDecoration =
                new HotItemColumnDecoration(
                        DisplayUtil.dpToPx(8.0F),
                        1,
                        DisplayUtil.dpToPx(12.0F)
                );

        setupRecyclerViews(columnDecoration);
    }

    /**
     * 点击banner
     */
    private void onBannerClick(List<BannerBean> bannerBeans, int position) {
        // Routes the schema of the banner at the clicked position.
        SchemeRouter.handleUrlOnMain(getContext(), bannerBeans.get(position).schema);
    }

    @Override
    public void onCountDownEnd() {
        //重新加载活动数据
        this.loadActivityData();
    }
}
