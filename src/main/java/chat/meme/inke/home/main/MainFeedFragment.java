/*
 * Hosts the home feed: a ViewPager of feed pages with a scrolling title strip above it, plus
 * search, leaderboard and live-news buttons. initView binds the views and shows the default live
 * and community pages. initData then registers on EventBus and requests the tab layout from the
 * config service. A response whose tabs differ from the stored ones rebuilds the pages, while a
 * matching one only passes fresh tab data to the visible page. Each rebuild ends in refreshPager,
 * which reattaches the page listener, jumps to the live page and asks for the community unread
 * count, shown later through UnreadCountCallback as a title badge.
 */
package chat.meme.inke.home.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.adapter.NestedFragmentAdapter;
import chat.meme.inke.community.CommunityHomeFragment;
import chat.meme.inke.fragment.FeedSubFragment;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.active_pop.UserCallDialog;
import chat.meme.inke.home.expiore.HomeExploreFragment;
import chat.meme.inke.home.game.HomeGameFragment;
import chat.meme.inke.home.main.live.MainLiveFragment;
import chat.meme.inke.home.nearby.NearbyIndexFragment;
import chat.meme.inke.home.party.MainPartyFragment;
import chat.meme.inke.im.floatwindow.GameFloatWindowManager;
import chat.meme.inke.im.notification.NotificationManager;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.ConfigService;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.ranks.view.GiftChartActivity;
import chat.meme.inke.search.NewSearchActivity;
import chat.meme.inke.theme.skin.SkinHelper;
import chat.meme.inke.theme.skin.SkinRes;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.GradientColors;
import chat.meme.inke.view.behavior.IBottomNavBar;
import chat.meme.inke.view.window_inset.WindowInsetVM;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.ui.fragment.LazyFragment;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import app.config.AppState;

import events.ChangeTabEvent;
import events.FeedTabsRefreshedEvent;
import events.GameTabOpenDzEvent;
import events.HideNewFollowLiveRedEvent;
import events.NewFollowLiveEvent;
import events.FeedRefreshEvent;

import app.home.tabs.GradientTextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import app.chat.ReflectUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import app.tourist.TouristManager;

import app.game.notification.TrackPage;

/**
 * Lifecycle order matters: initView must bind views and build the default pages before initData
 * starts the layout request that may replace them.
 */
public class MainFeedFragment extends LazyFragment {

    /**
     * Activity-scoped view model set to live=true when the server sends a non-empty layout, and to
     * false when it sends none or the request fails.
     */
    private MainLiveModel liveModel;
    /**
     * Pending tab-layout request. fetchHomeTabs cancels it before starting a new one, and
     * onDestroyView cancels it so a late response does not rebuild views that are gone.
     */
    private Subscription homeTabsSubscription;

    @BindView(R.id.search_button) SimpleDraweeView searchIv;
    @BindView(R.id.gift_chart) SimpleDraweeView giftChartButton;
    @BindView(R.id.feed_live_button) SimpleDraweeView feedLiveIv;
    /**
     * Copy of the LiveMomentLocal switch read in updateLiveRemind. The follow-live red dot events
     * are ignored while it is false.
     */
    private boolean liveMomentRemind;
    @BindView(R.id.red_new_feed_live) View newFeedLiveRedView;
    @BindView(R.id.second_hide_magic_indicator) LinearLayout hideMagicIndicator;
    @BindView(R.id.magic_indicator) MagicIndicator magicIndicator;
    @BindView(R.id.live_cast_viewpager) ViewPager viewPager;
    /**
     * Page selected before the current one. It is -1 until the first selection, so the first
     * onPageSelected reports no tab change to the listener.
     */
    private int lastPage = -1;

    private NestedFragmentAdapter pagerAdapter;
    /**
     * Pages in pager order. Positions from the ViewPager and from the title strip index into this
     * list.
     */
    private List<FeedSubFragment> feedFragments;
    /**
     * Last non-empty tab layout from the server, or null before one arrives. Each new response is
     * compared with it to decide whether the pages must be rebuilt.
     */
    private HomeTabsResp homeTabs;
    /**
     * Static, so it is shared by every instance. It is set to true once any tab response, success
     * or failure, has been handled.
     */
    public static boolean feedLoaded;
    /**
     * Static. It is true from createDefaultTabs until a non-empty server layout arrives, and
     * decides whether an empty or failed response refreshes the default live page.
     */
    public static boolean defaultTabsShown;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Returns the sub-tab names of the first layout entry keyed "explore". It returns null when no
     * layout is stored or no entry has that key.
     */
    private ArrayList<String> getExploreTabs() {
        if (homeTabs != null && homeTabs.layout != null && !homeTabs.layout.isEmpty()) {
            for (HomeTabsResp.HomeTab tab : homeTabs.layout) {
                if (TextUtils.equals(tab.key, "explore")) {
                    return tab.tabs;
                }
            }
        }
        return null;
    }

    private void updateLiveRemind() {
        // When the switch is on, the button shows the remind icon; when it is off, the button is
        // set to GONE so it takes no space.
        liveMomentRemind = ControlConfigManager.getInstance().isOpen("LiveMomentLocal");
        if (liveMomentRemind) {
            feedLiveIv.setImageResource(R.drawable.nav_icon_live_remind);
            feedLiveIv.setVisibility(View.VISIBLE);
        } else {
            feedLiveIv.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the badge from the title at position. Nothing happens when the indicator, its
     * navigator or the title is missing, or when the title is not a badge title view.
     */
    final void clearBadge(int position){
        if (magicIndicator != null && magicIndicator.getNavigator() != null &&
                magicIndicator.getNavigator() instanceof CommonNavigator) {
            IPagerTitleView iPagerTitleView = ((CommonNavigator)magicIndicator.getNavigator()).getPagerTitleView(position);
            if (iPagerTitleView != null && iPagerTitleView instanceof BadgePagerTitleView) {
                ((BadgePagerTitleView)((CommonNavigator)magicIndicator.getNavigator()).getPagerTitleView(position)).setBadgeView(null);
            }
        }
    }

    /**
     * Builds a scrollable title strip (adjust mode off) with one gradient text title per page and
     * no underline indicator. Binding it to the pager keeps scrolling and selection in sync in
     * both directions. getCount reads the passed list each time it is asked, so it follows that
     * list's current size.
     */
    private void setupTabs(final List<FeedSubFragment> tabs) {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            // Fetched once per adapter and shared by every title it creates.
            final int[] gradientColors = GradientColors.getGradientColors();
            @Override
            public int getCount() {
                return tabs == null ? 0 : tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView titleView = new BadgePagerTitleView(context);
                // Only the first title gets 8dp of left padding, which moves the strip away from
                // the screen edge.
                titleView.setPadding(index == 0 ? DisplayUtil.dpToPx(8) : 0, 0, 0, 0);
                GradientTextView textView = new GradientTextView(context);
                textView.setUseGradientColor(true);
                textView.setGradientColors(gradientColors);
                textView.setText(tabs.get(index).getTitle());
                textView.setTextSize(22);
                textView.setNormalColor(Color.WHITE);
                textView.setSelectedColor(Color.WHITE);
                textView.setPadding(UIUtil.dip2px(context, 1));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title selects its page. The bound helper then moves the strip
                        // to match.
                        viewPager.setCurrentItem(index);
                    }
                });
                titleView.setInnerPagerTitleView(textView);
                // A badge stays when its title is selected. It is removed only through clearBadge
                // or by a zero unread count.
                titleView.setAutoCancelBadge(false);

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Null means no selection marker is drawn under the titles.
                return null;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    // type 6 updates the gift chart icon, type 4 the search icon, anything else both
    private void applySkinIcons(int type, SkinRes res) {
        if (type == 6) {
            // Each load shows nothing while loading (placeholder 0) and falls back to the bundled
            // icon if the skin image fails.
            ImageLoader.with(giftChartButton)
                    .placeholder(0)
                    .failureImage(R.drawable.nav_icon_location)
                    .scaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                    .load(res.getContributionIc());
        } else if (type == 4) {
            ImageLoader.with(searchIv)
                    .placeholder(0)
                    .failureImage(R.drawable.nav_icon_find_pink)
                    .scaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                    .load(res.getSearchIc());
        } else {
            ImageLoader.with(searchIv)
                    .placeholder(0)
                    .failureImage(R.drawable.nav_icon_find_pink)
                    .scaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                    .load(res.getSearchIc());

            ImageLoader.with(giftChartButton)
                    .placeholder(0)
                    .failureImage(R.drawable.nav_icon_location)
                    .scaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                    .load(res.getContributionIc());
        }
    }

    private void selectLiveTab() {
        // indexOfFragmentClass gives -1 when no live page exists, and the first page is used
        // instead. The jump is not animated.
        int index = pagerAdapter.indexOfFragmentClass(MainLiveFragment.class);
        if (index == -1) {
            index = 0;
        }
        viewPager.setCurrentItem(index, false);
    }

    private void buildTabs(HomeTabsResp homeTabs) {
        // Rebuilds the page list from a server layout, one page per recognised key, in layout
        // order. Keys other than live, community, game, explore, nearbynew and party are skipped.
        // For example, a layout of live, game and an unknown key gives two pages and leaves audio
        // muted.
        if (feedFragments == null) {
            feedFragments = new ArrayList<>();
        }
        feedFragments.clear();
        // Audio is unmuted at the start and muted again only if the layout contains a game tab.
        AppState.audioMuted = false;

        if (homeTabs != null && homeTabs.layout != null && !homeTabs.layout.isEmpty()) {
            for (HomeTabsResp.HomeTab tab : homeTabs.layout) {
                FeedSubFragment fragment = null;
                switch (tab.key) {
                    case "live":
                        fragment = MainLiveFragment.newInstance(StreamingApplication.getLocalizedContext().getString(R.string.ng_live),
                                false);
                        ((MainLiveFragment)fragment).setHomeTab(tab);
                        // The recall dialog is considered only when this user's language-report
                        // flag is set or the SIM check returns false. The tab must also carry a
                        // positive recall end time.
                        boolean isShowed = PreferenceStore2.getInstance().getBoolean("language_report_fetched_" + UserManager.getUid(), false);
                        if (isShowed || !NetworkUtils.isPhSim(getContext())) {
                            if (tab.recallEndTime > 0 && !PreferenceStore2.getInstance("sp_logout_not_clear").getBoolean("SP_USER_CALL_DIALOG", false)) {
                                // The flag is stored before show is attempted, so the dialog is
                                // not offered again on later layouts even if showing fails.
                                PreferenceStore2.getInstance("sp_logout_not_clear").putBoolean("SP_USER_CALL_DIALOG", true);
                                try {
                                    // Any exception from show is printed, and the remaining tabs
                                    // are still built.
                                    UserCallDialog.newInstance(tab.recallEndTime).show(getChildFragmentManager(), "userCall");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case "community":
                        fragment = CommunityHomeFragment.newInstance(StreamingApplication.getLocalizedContext().getString(R.string.me_community));
                        break;
                    case "game":
                        fragment = HomeGameFragment.newInstance(StreamingApplication.getLocalizedContext().getString(R.string.game_tab),
                                "-513", 2);
                        AppState.audioMuted = true;
                        break;
                    case "explore":
                        fragment = HomeExploreFragment.Companion.createInstance(StreamingApplication.getLocalizedContext().getString(R.string.ng_explore));
                        ((HomeExploreFragment)fragment).setHomeTab(tab);
                        break;
                    case "nearbynew":
                        fragment = NearbyIndexFragment.newInstance(StreamingApplication.getLocalizedContext().getString(R.string.near_tab));
                        break;
                    case "party":
                        fragment = MainPartyFragment.newInstance(StreamingApplication.getLocalizedContext().getString(R.string.partyroom_party));
                        ((MainPartyFragment)fragment).updateHomeTab(tab);
                        break;
                }

                if (fragment != null) {
                    feedFragments.add(fragment);
                }
            }
        }

        // The first build creates the adapter and title strip. Later builds only tell the existing
        // adapter and navigator that the data changed.
        PagerAdapter adapter = pagerAdapter;
        if (adapter == null) {
            pagerAdapter = new NestedFragmentAdapter(getChildFragmentManager(), 1, feedFragments);
            setupTabs(feedFragments);
            viewPager.setAdapter(pagerAdapter);
            // The offscreen limit equals the page count, so every page stays alive while others
            // are visible.
            viewPager.setOffscreenPageLimit(feedFragments.size());
        } else {
            adapter.notifyDataSetChanged();
            magicIndicator.getNavigator().notifyDataSetChanged();
        }
        // Reattaches the listener, selects the live page and refreshes the community badge for the
        // new page order.
        refreshPager();
    }

    private void fetchHomeTabs() {
        // Cancels a request that is still running, so only the latest response is applied.
        if (homeTabsSubscription != null && !homeTabsSubscription.isUnsubscribed()) {
            homeTabsSubscription.unsubscribe();
        }

        ConfigService client = ConfigClient.getInstance();
        // The request runs on the IO scheduler, and its result is delivered on the main thread,
        // where views may be changed.
        homeTabsSubscription = client.homeTabs()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<HomeTabsResp>() {
                    @Override
                    public void onResponseSucceed(HomeTabsResp response) {
                        super.onResponseSucceed(response);
                        // A response that arrives after the fragment has left its activity is
                        // dropped.
                        if (isDetached() || getContext() == null) {
                            return;
                        }

                        feedLoaded = true;
                        // An empty layout keeps the pages already shown and marks the shared model
                        // as not live. If the default pages are still up, their live page is
                        // refreshed.
                        if (response == null || response.layout == null || response.layout.isEmpty()) {
                            if (liveModel != null) {
                                liveModel.setLive(false);
                            }
                            if (defaultTabsShown) {
                                refreshLiveFragment();
                            }
                            return;
                        }
                        defaultTabsShown = false;
                        if (liveModel != null) {
                            liveModel.setLive(true);
                        }

                        // Rebuild when nothing is stored yet, or when the tab count or tab list
                        // differs. For example, stored live and community against received live,
                        // community and game gives sizes 2 and 3, so the pages are rebuilt. With
                        // the same tabs, only the visible page gets its fresh tab entry.
                        boolean isReplace = homeTabs == null || homeTabs.layout == null || homeTabs.layout.isEmpty();
                        if (!isReplace) {
                            if (response.layout.size() != homeTabs.layout.size()
                                    || !CommonUtils.isSameList(response.getTabs(), homeTabs.getTabs())) {
                                isReplace = true;
                            } else {
                                FeedSubFragment currentFragment = getCurrentFragment();
                                // With no current page the method returns here, before the
                                // response is stored in homeTabs.
                                if(currentFragment == null) return;
                                if(currentFragment instanceof MainLiveFragment){
                                    ((MainLiveFragment)currentFragment).updateHomeTab( response.getSpecialTabData("live"));
                                }else if(currentFragment instanceof HomeExploreFragment){
                                    ((HomeExploreFragment)currentFragment).setHomeTab( response.getSpecialTabData("explore"));
                                }else if(currentFragment instanceof MainPartyFragment) {
                                    ((MainPartyFragment)currentFragment).onHomeTabsLoaded( response.getSpecialTabData("party") );
                                }
                            }
                        }
                        if(isReplace){
                            buildTabs(response);
                        }
                        // Stored after any rebuild, so the next response is compared against this
                        // one.
                        homeTabs = response;
                    }

                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        // Unlike the success path, only a missing context is checked here.
                        if (getContext() == null) {
                            return;
                        }

                        feedLoaded = true;
                        if (liveModel != null) {
                            liveModel.setLive(false);
                        }

                        if (defaultTabsShown) {
                            refreshLiveFragment();
                        }
                    }
                });
    }

    /**
     * Refreshes the current page only when it is a live page that is added to its host. Any
     * exception is swallowed.
     */
    private void refreshLiveFragment() {
        try {
            Fragment f = getCurrentFragment();
            if (f instanceof MainLiveFragment) {
                if (f.isAdded()) {
                    ((MainLiveFragment)f).onRefresh2();
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Puts a count badge, inflated from a layout, on the title at position. It is anchored to the
     * top of the title content and moved left from its right edge by 1.5 times (half the text
     * width plus 6dp). Example: text measuring 11.4px casts to 11, and 11 / 2 gives 5 by integer
     * division. Adding a dpToPx(6) of 18 gives a width of 23, and the x offset is (int) -34.5 =
     * -34.
     */
    final void showBadge(int position, String badgeText){
        if (magicIndicator != null && magicIndicator.getNavigator() != null &&
                magicIndicator.getNavigator() instanceof CommonNavigator) {
            IPagerTitleView iPagerTitleView = ((CommonNavigator)magicIndicator.getNavigator()).getPagerTitleView(position);
            if (iPagerTitleView != null && iPagerTitleView instanceof BadgePagerTitleView) {
                BadgePagerTitleView badgePagerTitleView = (BadgePagerTitleView) iPagerTitleView;
                TextView badgeView = (TextView) LayoutInflater.from(getContext()).
                        inflate(R.layout.navigator_count_badge_view, null);
                badgeView.setText(badgeText);
                badgePagerTitleView.setBadgeView(badgeView);
                int width = (int) badgeView.getPaint().measureText(badgeText) / 2 + DisplayUtil.dpToPx(6);
                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP,  0));
                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, (int) (-width * 1.5f)));
            }
        }
    }

    /**
     * Skips when the views are not bound yet or no skin is loaded. The icon update is posted to
     * the search view, so it runs on the UI thread with the resources captured now.
     */
    private void updateSkin(final int type) {
        if (searchIv == null) {
            return;
        }
        final SkinRes resources = SkinHelper.getInstance().getSkinRes();
        if (resources == null) {
            return;
        }
        searchIv.post(() -> applySkinIcons(type, resources));
    }

    /**
     * Replaces feedFragments with a fresh list holding a live page (second argument true) and a
     * community page, and flags that the defaults are showing.
     */
    private List<FeedSubFragment> createDefaultTabs() {
        defaultTabsShown = true;

        feedFragments = new ArrayList<>();
        MainLiveFragment opt1 = MainLiveFragment.newInstance(getString(R.string.ng_live), true);
        feedFragments.add(opt1);

        CommunityHomeFragment commFragment = CommunityHomeFragment.newInstance(getString(R.string.me_community));
        feedFragments.add(commFragment);

        return feedFragments;
    }

    /**
     * Maps the pager's current item to feedFragments. Returns null when the views are not bound,
     * the list is empty, or the item is past its end.
     */
    private FeedSubFragment getCurrentFragment() {
        if (viewPager == null) {
            return null;
        }
        int currentItem = viewPager.getCurrentItem();
        if (feedFragments != null && !feedFragments.isEmpty() && (currentItem < feedFragments.size())) {
            return feedFragments.get(currentItem);
        }
        return null;
    }

    /**
     * Clears the badge on the page of the given class. It is ignored before the adapter exists or
     * when no page has that class.
     */
    public void clearBadgeOf(Class<?> clz) {
        if (pagerAdapter == null) {
            return;
        }

        int position = pagerAdapter.indexOfFragmentClass(clz);
        if (position != -1) {
            clearBadge(position);
        }
    }

    /**
     * True only when the visible page is a live page that is scrolled to its top.
     */
    public boolean isLiveTabScrolledTop() {
        FeedSubFragment fragment = getCurrentFragment();
        if (fragment == null) {
            return false;
        }
        if (fragment instanceof MainLiveFragment) {
            return ((MainLiveFragment)fragment).isScrolledTop();
        }
        return false;
    }

    public boolean isLiveTabShowing() {
        FeedSubFragment fragment = getCurrentFragment();
        return fragment instanceof MainLiveFragment;
    }

    /**
     * Runs only when there is an adapter and a pager with one set. It reattaches the page
     * listener, jumps to the live page, announces the rebuild on EventBus and asks for the
     * community unread count. registerUnreadCount ignores the -1 given when there is no community
     * page.
     */
    public void refreshPager() {
        if (pagerAdapter != null && viewPager != null && viewPager.getAdapter()!= null) {
            viewPager.setOffscreenPageLimit(feedFragments.size());
            addPageListener();
            selectLiveTab();
            EventBus.getDefault().post(new FeedTabsRefreshedEvent());
            registerUnreadCount(pagerAdapter.indexOfFragmentClass(CommunityHomeFragment.class));
        }
    }

    /**
     * Set by selectTabAndLog before its runnable is posted and read when that runnable runs.
     * Together they decide whether the explore activity opens or a live sub-tab is chosen.
     */
    boolean openExplore = false;
    boolean openLive = false;

    /**
     * Shows the default pages with a new adapter and title strip.
     */
    public void initTabs() {
        if (feedFragments == null) {
            feedFragments = new ArrayList<>();
        }
        feedFragments.clear();
        feedFragments.addAll(createDefaultTabs());
        pagerAdapter = new NestedFragmentAdapter(getChildFragmentManager(), 1, feedFragments);
        setupTabs(feedFragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(feedFragments.size());
        addPageListener();
        // Posted to run on a later UI pass, once the indicator has a screen position. The float
        // window's top margin is the indicator's screen y plus 56dp.
        magicIndicator.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                magicIndicator.getLocationOnScreen(location);
                GameFloatWindowManager.INSTANCE.setTopMargin(location[1] + DisplayUtil.dpToPx(56));
            }
        });
    }

    /**
     * Maps a tab name to the page of the matching class and switches to it on a later UI pass. The
     * names live, team and chat1v1 all go to the live page, which then selects its inner tab of
     * that name. The name answer goes to the explore page and also opens ExploreTabActivity.
     * Unknown names, or pages absent from the layout (position -1), do nothing. With needLog, game
     * and nearbynew also log a page view first.
     */
    public void selectTabAndLog(final String title,final boolean needLog) {
        int index = -1;
        int pos = -1;
        openLive = false;
        openExplore = false;
        switch (title) {
            case "community":
                pos = pagerAdapter.indexOfFragmentClass(CommunityHomeFragment.class);
                break;
            case "live":
            case "team":
            case "chat1v1":
                pos = pagerAdapter.indexOfFragmentClass(MainLiveFragment.class);
                openLive = true;
                break;
            case "game":
                pos = pagerAdapter.indexOfFragmentClass(HomeGameFragment.class);
                // index is set only in the game case, so the spread-mode check in the runnable can
                // match only the game page.
                index = pos;
                if (needLog) {
                    AnalyticsTracker.trackPage("gamepage_show");
                    KibanaLogBuilder.create("AdjustLink")
                            .addRootInfo("sub-flow","mainFeedFragment")
                            .addRootInfo("flow-result","游戏")
                            .send();
                }
                break;
            case "nearbynew":
                pos = pagerAdapter.indexOfFragmentClass(NearbyIndexFragment.class);
                if (needLog) {
                    AnalyticsTracker.trackPage("nearbypage_show");
                    KibanaLogBuilder.create("AdjustLink")
                            .addRootInfo("sub-flow","mainFeedFragment")
                            .addRootInfo("flow-result","附近")
                            .send();
                }
                break;
            case "answer":
                pos = pagerAdapter.indexOfFragmentClass(HomeExploreFragment.class);
                openExplore = true;
                break;
            case "groupchatroom":
                pos = pagerAdapter.indexOfFragmentClass(MainPartyFragment.class);
                break;
            case "explore":
                pos = pagerAdapter.indexOfFragmentClass(HomeExploreFragment.class);
                break;
        }

        if (pagerAdapter != null && viewPager != null  && pos != -1) {
            final int finalIndex = index;
            final int targetPos = pos;
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    // finalIndex equals targetPos only for game with a page found. So only the
                    // game page is put in spread mode, and this happens before it is shown.
                    if (needLog && finalIndex == targetPos) {
                        FeedSubFragment currentFragment =  feedFragments.get(finalIndex);
                        if (currentFragment instanceof HomeGameFragment) {
                            ((HomeGameFragment) currentFragment).setSpreadMode(true);
                        }
                    }
                    viewPager.setCurrentItem(targetPos, false);
                    if (openExplore) {
                        // The explore sub-tabs come from the stored layout and may be null if no
                        // layout has been stored.
                        ArrayList<String> subCats = getExploreTabs();
                        ExploreTabActivity.start(getContext(), subCats, title);
                    } else if (openLive) {
                        FeedSubFragment fragment = getCurrentFragment();
                        if (fragment != null && fragment instanceof MainLiveFragment) {
                            ((MainLiveFragment)fragment).selectTabByName(title);
                        }
                    }

                    try {
                        // Logs the chosen position and the pager's child count. A logging failure
                        // is printed and does not undo the switch.
                        if (needLog) {
                            KibanaLogBuilder.create("AdjustLink")
                                    .addRootInfo("sub-flow","mainFeedFragment")
                                    .addRootInfo("flow-result","指定tab坐标 " + targetPos)
                                    .addDetailInfo("result-msg","当前page个数" + viewPager.getChildCount())
                                    .send();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onLoadMore2() {
        // Load-more is handled here and then forwarded to the visible page only.
        super.onLoadMore2();
        LazyFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onLoadMore2();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_home_new;
    }

    /** A tap on the Live tab while it is shown refreshes the visible page. */
    public void onTabReselected() {
        FeedSubFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onRefresh2();
        }
    }

    /** Coming back to the Live tab refetches the tab layout. */
    public void onTabResumed() {
        onRefresh2();
    }

    @Override
    public void onRefresh2() {
        fetchHomeTabs();
    }

    @Override
    public void initData() {
        // Registration is guarded because initData can run more than once; onDestroyView
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        onRefresh2();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The views must be bound before the icons are set, and initTabs needs the pager and
        // indicator.
        ButterKnife.bind(this, view);

        searchIv.setImageResource(R.drawable.nav_icon_find_pink);
        giftChartButton.setImageResource(R.drawable.nav_icon_location);
        initTabs();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the visible page, and super is called only when such a page exists.
        if (viewPager != null && feedFragments != null && !feedFragments.isEmpty()) {
            int index = viewPager.getCurrentItem();
            if (index >= 0 && index < feedFragments.size()) {
                feedFragments.get(index).onActivityResult(requestCode, resultCode, data);
                super.onActivityResult(requestCode, resultCode,data);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider is keyed on the activity, so other fragments in that activity share this
        // model instance.
        liveModel = new ViewModelProvider(getActivity()).get(MainLiveModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes the registration made in initData. Cancelling the request stops a late response
        // from rebuilding views that are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (homeTabsSubscription != null && !homeTabsSubscription.isUnsubscribed()) {
            homeTabsSubscription.unsubscribe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkinHelper.SkinEvent event) {
        // Only skin changes of type 4 and 6 affect this screen; other types are ignored.
        if (event.type == 4
                || event.type == 6) {
            if (SkinHelper.getInstance().getSkinRes() == null) {
                return;
            }
            updateSkin(event.type);
        }
    }

    @OnClick(R.id.feed_live_button)
    public void onFeedLiveButtonClicked() {
        // Guests are stopped by the tourist check before any tracking or navigation.
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        // The red dot is cleared even when the activity is gone and nothing opens.
        newFeedLiveRedView.setVisibility(View.GONE);
        AnalyticsTracker.trackBasicEvent("app_click",0,0,"feedlive"
                ,"",0,"feedlive");
        FragmentActivity act = getActivity();
        if (act == null) {
            return;
        }
        IntentUtil.startLiveNews(act);
        GameFloatWindowManager.INSTANCE.cancelWaitDismiss();
    }

    @OnClick(R.id.gift_chart)
    public void onGiftChartClicked() {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }

        AnalyticsTracker.trackBasicEvent("app_click",0,0,"leaderboard"
                ,"",0,"leaderboard");
        Activity act = getActivity();
        if (act == null) {
            return;
        }

        // The float window's pending dismiss is cancelled before leaving for another screen, as on
        // the other header buttons.
        GameFloatWindowManager.INSTANCE.cancelWaitDismiss();
        Intent intent = new Intent(act, GiftChartActivity.class);
        act.startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Forwards the hidden state to the visible page. The tab layout is fetched again whenever
        // this fragment is shown.
        super.onHiddenChanged(hidden);
        if (viewPager == null) {
            return;
        }

        int index = viewPager.getCurrentItem();
        feedFragments.get(index).onHiddenChanged(hidden);
        if (!hidden) {
            onRefresh2();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideNewFollowLiveRedEvent(HideNewFollowLiveRedEvent event) {
        // Red dot events take effect only while the live-news button is enabled.
        if (liveMomentRemind) {
            hideLiveRedDot();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewFollowLiveEvent(NewFollowLiveEvent event) {
        if (liveMomentRemind) {
            showLiveRedDot();
        }
    }

    @OnClick(R.id.search_button)
    public void onSearchButtonClicked(View view) {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }

        AnalyticsTracker.trackBasicEvent("app_click",0,0,"search"
                ,"",0,"search");
        Activity act = getActivity();
        if (act == null) {
            return;
        }

        // Same order as the other header buttons: the float window's pending dismiss is cancelled
        // before the new screen starts.
        GameFloatWindowManager.INSTANCE.cancelWaitDismiss();
        Intent intent = new Intent(act, NewSearchActivity.class);

        act.startActivity(intent);
        AnalyticsTracker.trackBasicEvent("show_user_search", 0, 0, "", "", 0, "");
    }

    @Override
    public void onStart() {
        super.onStart();
        // -1 matches neither 6 nor 4 in applySkinIcons, so both icons are reloaded from the
        // current skin.
        updateSkin(-1);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Top padding follows the activity's window insets. The observer applies later changes,
        // and the current value is applied now when it is set and not NONE.
        WindowInsetVM vm = new ViewModelProvider(getActivity()).get(WindowInsetVM.class);
        vm.insets.observe(getViewLifecycleOwner(), insets -> applyWindowInset(view, insets));
        Insets value = vm.insets.getValue();
        if (!Insets.NONE.equals(value) && value != null) {
            int ps = value.top;
            view.setPadding(0, ps, 0, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReflectUtils.TextBuilder event) {
        if (pagerAdapter != null && viewPager != null) {
            // A like notification refreshes the community unread count, unless the community page
            // is already visible. With no community page, index -1 reaches registerUnreadCount,
            // which ignores it.
            boolean like = TextUtils.equals(event.subtitle, "like");
            boolean likeNew = TextUtils.equals(event.subtitle, "likeNew");
            if (like || likeNew) {
                int index = pagerAdapter.indexOfFragmentClass(CommunityHomeFragment.class);
                if (viewPager.getCurrentItem() != index) {
                    registerUnreadCount(index);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTabEvent(ChangeTabEvent event) {
        // Switches pages without any logging.
        selectTab(event.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onControlFetchedEvent(ControlConfigManager.ControlUpdatedEvent event) {
        updateLiveRemind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameTabOpenDzEvent(GameTabOpenDzEvent event) {
        // Opens the game page without logging.
        selectTab("game");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHotEvent(FeedRefreshEvent event) {
        // A feed refresh request refetches the tab layout, which may rebuild the pages.
        fetchHomeTabs();
    }

    private void hideLiveRedDot() {
        newFeedLiveRedView.setVisibility(View.GONE);
    }

    /**
     * Only the top inset is applied; left, right and bottom padding are set to zero.
     */
    private static void applyWindowInset(View v, Insets wi) {
        v.setPadding(0, wi.top, 0, 0);
    }

    private void showLiveRedDot() {
        newFeedLiveRedView.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for the like unread count for the page at index; -1 means there is no such page and
     * nothing is sent. The callback is held in a SoftReference, so it may be cleared before the
     * count arrives. When it is kept, it posts the badge change to this fragment's view.
     */
    private void registerUnreadCount(int index) {
        if (index != -1) {
            // 通知未读数
            NotificationManager.getInstance()
                    .queryUnreadCounts(new SoftReference<NotificationManager.OnUnreadCountCallback>(new UnreadCountCallback(this,
                            index)), "like");
        }
    }

    /**
     * Removes the previous listener first, so repeated refreshes leave exactly one attached.
     */
    private void addPageListener() {
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Explore and community pages bring the bottom navigation bar fully back into
                // view. The community page is also reloaded on every selection.
                if ( pagerAdapter != null && ((pagerAdapter.getItem(position) instanceof HomeExploreFragment)
                        || (pagerAdapter.getItem(position) instanceof CommunityHomeFragment))
                ) {
                    if (getActivity() instanceof IBottomNavBar) {
                        ((IBottomNavBar)getActivity()).getNavBar().setTranslationY(0f);
                    }

                    if (pagerAdapter.getItem(position) instanceof CommunityHomeFragment) {
                        ((CommunityHomeFragment) pagerAdapter.getItem(position)).reload();
                    }
                }
                // Selecting the community page records it as the user's location and tracks the
                // click.
                if(feedFragments.get(position) instanceof CommunityHomeFragment){
                    MainActivity.currentPageIndex = TrackPage.COMMUNITY_TAB_PAGE.ordinal();
                    SettingsHandler.setUserWhere(TrackPage.COMMUNITY_TAB_PAGE.ordinal());
                    AnalyticsTracker.trackBasicEvent("tag_contact_click",0,0,"","",0,"");
                }

                if(feedFragments.get(position) instanceof NearbyIndexFragment){
                    if (getActivity() instanceof IBottomNavBar) {
                        ((IBottomNavBar)getActivity()).getNavBar().setTranslationY(0f);
                    }
                    AnalyticsTracker.trackPage("near_button_clcik");
                }

                // Leaving the live page cancels the float window's pending dismiss.
                if (!(feedFragments.get(position) instanceof MainLiveFragment)) {
                    GameFloatWindowManager.INSTANCE.cancelWaitDismiss();
                }

                SettingsHandler.setUserWhere(TrackPage.HOME_PAGE.ordinal());
                MainActivity.currentPageIndex = TrackPage.HOME_PAGE.ordinal();

                // Guarded because the default pages can be shown while homeTabs is null or lists
                // fewer tabs than the pager.
                if (homeTabs != null && homeTabs.getTabs().size() > position) {
                    AnalyticsTracker.trackProperty("home_top_tab_click", homeTabs.getTabs().get(position));
                }
                //直播切换tab
                try {
                    // The change is reported only once a previous page is known. Errors from the
                    // listener or the title lookups are printed and do not stop lastPage from
                    // updating.
                    if (tabChangeListener != null && lastPage != -1) {
                        tabChangeListener.onMainFeedTabChange(feedFragments.get(position).getTitle(), feedFragments.get(lastPage).getTitle());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                lastPage = position;
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private OnMainFeedFragmentListener tabChangeListener;

    /**
     * Receives the new and previous page titles each time the selected page changes after the
     * first selection.
     */
    public void setTabChangeListener(OnMainFeedFragmentListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    /**
     * Same as selectTabAndLog, without any logging.
     */
    public void selectTab(String tabTitle) {
        selectTabAndLog(tabTitle,false);
    }
}
