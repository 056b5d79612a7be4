/*
 * Hosts a pager of feed sub-fragments built from a server tab list, together with a top banner, a
 * fate-arrangement shortcut bar, and a scroll behavior that moves the activity's bottom navigation
 * bar. initData builds the banner, pager, behavior and fate bar from views that initView found.
 * New tabs arrive through onHomeTabsLoaded, which rebuilds the pager when the list differs, or
 * through updateHomeTab, which only sets tabsChanged so that onVisible rebuilds later. Refresh,
 * load-more, activity results and visibility hints are passed down to the child pages. The
 * live-config subscription is cancelled before each new subscription and in onDestroyView.
 */
package chat.meme.inke.home.party;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.adapter.NestedFragmentAdapter;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.fragment.FeedSubFragment;
import chat.meme.inke.fragment.PartyListFragment;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.main.HomeTabsResp;
import chat.meme.inke.home.main.live.MainLiveBannerView;
import chat.meme.inke.home.main.live.OnMainLiveListener;
import chat.meme.inke.live.concert.ConcertActivity;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.p2pchat.home.HomeP2PChatListFragment;
import chat.meme.inke.radio.home.HomeRadioFragment;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.behavior.BottomNavigationBehavior;
import chat.meme.inke.view.behavior.IBottomNavBar;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.ui.fragment.LazyFragment;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import rx.Subscription;

import app.home.tabs.TabIndicatorSetup;
import app.home.tabs.MainLiveListenerUtil;

import ui.indicator.IndicatorPagerBinder;

import app.click.ThrottledClickListener;

import app.scheduler.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

import toast.ToastUtils;

import app.game.notification.TrackPage;

public class MainPartyFragment extends FeedSubFragment implements OnMainLiveListener {

    private MainLiveBannerView bannerView;
    private MagicIndicator tabIndicator;
    private ViewPager viewPager;
    private NestedFragmentAdapter pagerAdapter;

    private MainBottomBarScrollBehavior bottomBarBehavior;
    /**
     * Holds the last result of the scroll behavior's handleScroll; when it is true, becoming
     * visible again calls setHidden with false on the nav bar.
     */
    private boolean bottomBarVisible = false;

    /**
     * Child pages in pager order; getCurrentFragment and onActivityResult look them up by the
     * pager's current item.
     */
    private List<FeedSubFragment> fragments;

    /**
     * Latest tab config; while it is null or has no tabs, only the party list page is built and
     * the banner stays hidden.
     */
    private HomeTabsResp.HomeTab homeTab;

    //tabs内容是否变化了
    private boolean tabsChanged = false;
    private View helpView;
    private View fateBar;

    private Subscription roomSubscription;

    /**
     * Moves without animation to the page whose fragment is a PartyListFragment, or to page 0 when
     * indexOfFragmentClass returns -1. It hides the indicator when the pager has at most one page.
     * It does nothing if the activity is finishing or the pager has not been built.
     */
    private void selectPartyTab() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (viewPager == null || pagerAdapter == null) {
            return;
        }
        int tarPos = pagerAdapter.indexOfFragmentClass(PartyListFragment.class);
        if (tarPos == -1) {
            tarPos = 0;
        }
        viewPager.setCurrentItem(tarPos, false);
        tabIndicator.setVisibility(pagerAdapter.getCount() <= 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Any fetch still running is cancelled first, so only one live-config request is outstanding;
     * its callback redraws the banner.
     */
    private void subscribeLiveConfig() {
        if (roomSubscription != null && !roomSubscription.isUnsubscribed()) {
            roomSubscription.unsubscribe();
        }
        roomSubscription = LiveRoomResourceHelper.getInstance().fetchLiveConfig(UserManager.getUid(), new SoftReference<OnMainLiveListener>(new OnMainLiveListener() {
            @Override
            public void onCallBackConfig() {
                refreshBanner();
            }
        }));
    }

    /**
     * The bar shows only when the "fate_arrangement" switch is open; otherwise it is hidden and no
     * click listener is set. Each call that shows the bar installs a new throttled listener.
     */
    private void showFateArrangement() {
        if (!ControlConfigManager.getInstance().isOpen("fate_arrangement")) {
            fateBar.setVisibility(View.GONE);
            return;
        }
        ImageLoader.with((MeMeDraweeView) fateBar.findViewById(R.id.icon_view)).loadResource(R.drawable.fate_arrangement);

        fateBar.setVisibility(View.VISIBLE);
        fateBar.setOnClickListener( new ThrottledClickListener(this::onFateClick));
    }

    /**
     * The title is stored under "title", and getTitle reads it back with an empty-string default.
     */
    public static MainPartyFragment newInstance(String type) {
        MainPartyFragment fragment = new MainPartyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_live;
    }

    /**
     * The order matters: refreshPager ends in selectPartyTab, and the behavior needs helpView from
     * initView.
     */
    @Override
    protected void initData() {
        super.initData();
        refreshBanner();
        refreshPager();
        initBehavior();
        showFateArrangement();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        helpView = rootView.findViewById(R.id.help_view_main_bottom_nav_bar);
        tabIndicator = (MagicIndicator) rootView.findViewById(R.id.live_party_tab_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.live_tab_viewpager);
        bannerView = (MainLiveBannerView) rootView.findViewById(R.id.live_top_banner_view);
        fateBar = rootView.findViewById(R.id.party_fate_bar);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * Sends the refresh only to the current page; super is not called here, unlike onLoadMore2.
     */
    @Override
    public void onRefresh2() {
        final LazyFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onRefresh2();
        }
    }

    @Override
    public void onLoadMore2() {
        super.onLoadMore2();
        final LazyFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onLoadMore2();
        }
    }

    // 当可见的时候，会调用该方法
    @Override
    protected void onVisible() {
        // tabsChanged is cleared before rebuilding, so a change deferred by updateHomeTab is
        // applied once.
        super.onVisible();
        if (tabsChanged) {
            tabsChanged = false;
            refreshPager();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the current page first and then to super; when there are no pages or
        // the index is out of range, neither one receives it.
        if (viewPager != null && fragments != null && !fragments.isEmpty()) {
            int index = viewPager.getCurrentItem();
            if (index < 0 || index >= fragments.size()) {
                return;
            }
            final Fragment currentFragment = fragments.get(index);
            currentFragment.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the live-config request so its callback cannot touch the banner after the view is
        // gone.
        if (roomSubscription != null && !roomSubscription.isUnsubscribed()) {
            roomSubscription.unsubscribe();
        }
    }

    // 将可见状态同步给子 Fragment
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // On show, only the current page is told, and the nav bar is shown again if the last
        // scroll result was true. On hide, every page still marked visible is cleared. Before the
        // pager exists, only this fragment's own hint is updated.
        super.setUserVisibleHint(isVisibleToUser);
        if (pagerAdapter == null || viewPager == null) {
            return;
        }
        if (isVisibleToUser) {
            int curItem = viewPager.getCurrentItem();
            final Fragment fragment = pagerAdapter.getItem(curItem);
            if (fragment != null) {
                fragment.setUserVisibleHint(isVisibleToUser);
            }
            if (bottomBarVisible) {
                bottomBarBehavior.setHidden(bottomBarBehavior.navBar.getNavBar(), false, true);
            }
        } else {
            int size = pagerAdapter.getCount();
            for (int i = 0; i < size; i++) {
                Fragment fragment = pagerAdapter.getItem(i);
                if (fragment != null && fragment.getUserVisibleHint()) {
                    fragment.setUserVisibleHint(isVisibleToUser);
                }
            }
        }
    }

    @Override
    public CharSequence getTitle() {
        return getArguments().getString("title", "");
    }

    /**
     * Null input is ignored. The pager is rebuilt only when CommonUtils.isSameList finds the new
     * tabs differ from the stored ones, and the first delivery always rebuilds because there is
     * nothing to compare against. Live config is fetched again either way.
     */
    public void onHomeTabsLoaded(HomeTabsResp.HomeTab homeTab) {
        if (homeTab == null) {
            return;
        }

        boolean sameTab = false;
        if (this.homeTab != null) {
            sameTab = CommonUtils.isSameList(homeTab.tabs, this.homeTab.tabs);
        }

        this.homeTab = homeTab;
        if (!sameTab) {
            refreshPager();
        }
        //此处还会加载一些其他的内容
        subscribeLiveConfig();
    }

    /**
     * The first call creates the adapter, indicator and page listener. Later calls notify the
     * adapter and the indicator's navigator, then set the offscreen page limit to the page count
     * so that, for example, 3 tabs stay loaded. Both paths end by selecting the party tab.
     */
    public void refreshPager() {
        final List<FeedSubFragment> fragments = buildFragments();
        if (pagerAdapter == null) {
            pagerAdapter = new NestedFragmentAdapter(getChildFragmentManager(), 1, fragments);
            setupTabs(fragments);
            viewPager.setAdapter(pagerAdapter);
            setupPageListener();
        } else {
            pagerAdapter.notifyDataSetChanged();
            if (tabIndicator.getNavigator() != null) {
                tabIndicator.getNavigator().notifyDataSetChanged();
            }
            viewPager.setOffscreenPageLimit(fragments.size());
        }
        selectPartyTab();
    }

    /**
     * With no tabs, this returns a new list holding only the party list page. Otherwise the
     * existing list is cleared and refilled in server order, mapping known keys to pages and
     * skipping unknown ones. For example, ["ktv","foo","radio"] gives a common feed of type 1008
     * followed by the radio page. "ktv" and "gamelive" share PartyCommonFeedFragment with types
     * 1008 and 1009.
     */
    private List<FeedSubFragment> buildFragments() {
        if (homeTab == null || homeTab.tabs == null || homeTab.tabs.isEmpty()) {
            //默认只展示派对列表
            fragments = new ArrayList<>();
            fragments.add(PartyListFragment.newInstance(getContext().getString(R.string.partyroom_party)));
        } else {
            if (fragments == null) {
                fragments = new ArrayList<>();
            }
            fragments.clear();
            for (String entry: homeTab.tabs) {
                FeedSubFragment fragment = null;
                switch (entry) {
                    case "radio":
                        fragment = HomeRadioFragment.newInstance(getContext().getString(R.string.radio_voice));
                        break;
                    case "ktv":
                        fragment = PartyCommonFeedFragment.newInstance(getContext().getString(R.string.party_ktv), 1008);
                        break;
                    case "groupchatroom":
                        fragment =  PartyListFragment.newInstance(getContext().getString(R.string.partyroom_party));
                        break;
                    case "gamelive":
                        fragment =  PartyCommonFeedFragment.newInstance(getContext().getString(R.string.party_game), 1009);
                        break;
                    case "chat1v1":
                        fragment =  HomeP2PChatListFragment.newInstance(getContext().getString(R.string.chat_auditl_vic));
                        break;
                    default:
                        break;
                }
                if (fragment != null && !this.fragments.contains(fragment)) {
                    this.fragments.add(fragment);
                }
            }
        }
        return fragments;
    }

    /**
     * Only records the new tabs. tabsChanged becomes true when both old and new configs exist and
     * the sizes differ or a new entry is missing from the old list, for example [a,b] to [a,c].
     * The pager is rebuilt later in onVisible. A null on either side leaves the flag false.
     */
    public void updateHomeTab(HomeTabsResp.HomeTab homeTab) {
        tabsChanged = false;
        if (this.homeTab != null && homeTab != null
                && (this.homeTab.tabs.size() != homeTab.tabs.size() || !this.homeTab.tabs.containsAll(homeTab.tabs))) {
            tabsChanged = true;
        }
        this.homeTab = homeTab;
    }

    private void onFateClick(View view) {
        // The bar stays disabled until the request succeeds or fails, so repeated taps cannot
        // start overlapping requests. The request runs on the computation scheduler and its result
        // is handled on the main thread.
        fateBar.setEnabled(false);
        ConfigClient.getInstance().getArrangement()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<StreamFeed>() {
                    @Override
                    public void onResponseSucceed(StreamFeed streamFeed) {
                        super.onResponseSucceed(streamFeed);
                        if (fateBar != null) {
                            fateBar.setEnabled(true);
                        }
                        if (streamFeed == null || getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        Intent intent;
                        // Concert rooms open ConcertActivity; other rooms open AudienceActivity
                        // with source "chat". Both intents carry is_auto_mic set to true.
                        if (streamFeed.isConcertRoom()) {
                            intent = ConcertActivity.createFeedIntent(getActivity(), streamFeed);
                        } else {
                            intent = AudienceActivity.buildIntent(getActivity(), streamFeed, "chat");
                        }
                        intent.putExtra("is_auto_mic", true);
                        startActivity(intent);
                    }

                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        if (fateBar != null) {
                            fateBar.setEnabled(true);
                        }
                        // Code 1001 shows the no-rooms toast while the page is attached. Other
                        // failures only re-enable the bar.
                        if (code == 1001 && getActivity() != null) {
                            ToastUtils.makeText(getContext(), R.string.partyroom_toast_norooms, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onCallBackConfig() {
        MainLiveListenerUtil.attachListener(this);
    }

    private void refreshBanner() {
        // The banner is shown only when the tab config has a non-empty banner list; otherwise it
        // is hidden.
        if (bannerView == null) return;
        if (homeTab != null && homeTab.banner != null && !homeTab.banner.isEmpty()) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.bindTab(homeTab, false);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    private void initBehavior() {
        // The cast requires helpView's parent to be a CoordinatorLayout. The nav bar is linked
        // only when the host activity implements IBottomNavBar; without it, handleScroll returns
        // false.
        final CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) helpView.getLayoutParams();
        bottomBarBehavior = new MainBottomBarScrollBehavior();
        if (getActivity() instanceof IBottomNavBar) {
            IBottomNavBar navBar = (IBottomNavBar) getActivity();
            bottomBarBehavior.setNavBar(navBar);
        }

        p.setBehavior(bottomBarBehavior);
    }

    private FeedSubFragment getCurrentFragment() {
        // Returns null when the pager or page list is missing or when the current item is past the
        // end of the list.
        if (viewPager == null) {
            return null;
        }
        int curPos = viewPager.getCurrentItem();
        if (fragments == null || fragments.isEmpty()) {
            return null;
        }
        if (curPos >= fragments.size()) {
            return null;
        }
        return fragments.get(curPos);
    }

    private void setupTabs(List<FeedSubFragment> fragments) {
        TabIndicatorSetup.setupIndicator(tabIndicator, viewPager, getContext(), fragments);
        IndicatorPagerBinder.bindPager(tabIndicator, viewPager);
    }

    /**
     * Scrolls the activity's nav bar rather than the view it is attached to, and stores each
     * result in the outer bottomBarVisible that setUserVisibleHint reads.
     */
    public class MainBottomBarScrollBehavior extends BottomNavigationBehavior {
        private IBottomNavBar navBar;

        public void setNavBar(IBottomNavBar navBar) {
            this.navBar = navBar;
        }

        @Override
        protected boolean handleScroll(View child, int dy) {
            if (navBar == null) {
                return false;
            }
            boolean result = super.handleScroll(navBar.getNavBar(), dy);
            bottomBarVisible = result;
            return result;
        }
    }

    private void setupPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //noop
            }

            @Override
            public void onPageSelected(int position) {
                // The fate bar belongs only to party list pages, and any other page hides it.
                // Every page selection also records the home page for tracking in both
                // SettingsHandler and MainActivity.currentPageIndex.
                if (fragments.get(position) instanceof PartyListFragment) {
                    showFateArrangement();
                }else if (fateBar.getVisibility() == View.VISIBLE) {
                    fateBar.setVisibility(View.GONE);
                }

                SettingsHandler.setUserWhere(TrackPage.HOME_PAGE.ordinal());
                MainActivity.currentPageIndex = TrackPage.HOME_PAGE.ordinal();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
