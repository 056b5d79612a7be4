/*
 * Hosts the home live tab. A ViewPager holds feed pages built from the server tab config in
 * homeTab.tagList, with a MagicIndicator above it, and adds overlays for some pages. The Hot page
 * gets a bottom float, a coin-task entry and a COCOS game carousel that auto-scrolls and appears
 * at most once a day. The party list page gets a fate-arrangement entry. onCreate reads the
 * arguments, onViewCreated binds the views, and initData builds the tabs, the bottom-bar behavior,
 * the banner fetch and the click handlers. Later, updateHomeTab rebuilds the tabs only when the
 * tag list changes, and the page listener resets and reshows the overlays on each page switch.
 */
package chat.meme.inke.home.main.live;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ui.animation.SignInAnimator;
import chat.meme.infrastructure.wiget.indicator.ScaleCircleNavigator;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.adapter.NestedFragmentAdapter;
import chat.meme.inke.answer.view.fragment.AnswerMainFragment;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.foundation.FragmentStateAdapter;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.fragment.FeedSubFragment;
import chat.meme.inke.fragment.HotFeedNewFragment;
import chat.meme.inke.fragment.PartyListFragment;
import chat.meme.inke.fragment.liveCommon.LiveCommonFeedFragment;
import chat.meme.inke.game.home.CocosPanelData;
import chat.meme.inke.game.home.HotFloatControlModel;
import chat.meme.inke.game.home.HotFloatGameFragment;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.expiore.MallListFragment;
import chat.meme.inke.home.game.HomeGameFragment;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.home.main.HomeTabsResp;
import chat.meme.inke.home.main.MainFeedFragment;
import chat.meme.inke.home.main.filter.LiveFilterActivity;
import chat.meme.inke.home.nearby.NearbyIndexFragment;
import chat.meme.inke.im.floatwindow.GameFloatWindowManager;
import chat.meme.inke.im.notification.message.SimpleNotifyMessage;
import chat.meme.inke.live.concert.ConcertActivity;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.p2pchat.home.HomeP2PChatListFragment;
import chat.meme.inke.pip.BackgroundDetectManager;
import chat.meme.inke.radio.home.HomeRadioFragment;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.behavior.BottomNavigationBehavior;
import chat.meme.inke.view.behavior.IBottomNavBar;
import chat.meme.inke.vip_privilege.HomeVipAnchorFragment;

import app.click.ThrottledClickListener;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.ui.fragment.LazyFragment;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import event.HotLiveStartEvent;
import event.HotTabSelectedEvent;
import app.model.RunnableHolder;

import ui.indicator.IndicatorPagerBinder;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import logging.Logger2;

import rx.android.schedulers.AndroidSchedulers;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.pip.util.BackgroundDetectHelper;
import app.pip.util.PipSessionState;

import rx.Observable;
import rx.Subscription;

import app.scheduler.Schedulers;

import app.home.tabs.MainLiveListenerUtil;
import app.home.tabs.TabIndicatorSetup;

import toast.ToastUtils;

import app.game.notification.TrackPage;

/**
 * 首页「直播」tab 的根 fragment：按服务端 tab 配置构建 feed 子 fragment，
 * 在 Hot 子 tab 上显示 COCOS 互动 panel 与金币任务入口，在群聊子 tab 上显示 Fate-arrangement 入口。
 */
public class MainLiveFragment extends FeedSubFragment implements OnMainLiveListener, View.OnClickListener {

    /**
     * Tab strip for liveViewPager. setupTabIndicator fills it and binds it to the pager.
     */
    private MagicIndicator liveIndicator;
    private ViewPager liveViewPager;
    private ViewGroup liveIndicatorPanel;
    private MainLiveBannerView topBannerView;
    private ImageView filterImage;
    /**
     * Float shown only while a Hot page is selected. onHotPageShown and the page listener set its
     * visibility.
     */
    private View hotBottomFloatView;
    private MeMeDraweeView userTaskWebp;
    private FrameLayout userTaskContainer;
    private FrameLayout userTaskIconContainer;
    /**
     * Holds cocosViewPager and cocosIndicator. It is made visible by loadCocosPanel and hidden by
     * the close button or any page switch.
     */
    private View cocosGamePanel;
    private MagicIndicator cocosIndicator;
    private View cocosCloseView;
    private ViewPager cocosViewPager;
    /**
     * Fate-arrangement entry, shown only on the party list page when its control switch is open.
     */
    private View fateBar;

    /**
     * Created once, by the first refreshTabs that gets past its guards. Until then it is null, and
     * selectHotTab, selectTabByName and setUserVisibleHint return early.
     */
    private NestedFragmentAdapter adapter;
    /**
     * Last tab config applied. buildFeedFragments reads its tagList, and updateHomeTab compares
     * against it.
     */
    private HomeTabsResp.HomeTab homeTab;

    /**
     * Slide animation started by setCocosPanelComplete. hideCocosPanel cancels it if it is still
     * running.
     */
    private ObjectAnimator cocosAnimator;
    private ScaleCircleNavigator cocosNavigator;
    private FragmentStateAdapter cocosAdapter;
    /**
     * Remembers whether the COCOS panel is expanded, so repeated calls with the same state do
     * nothing. It is also published through GlobalBizMgr.
     */
    private CocosPanelData cocosPanelData;
    private BackgroundDetectManager.OnBackgroundListener backgroundListener;

    /**
     * Read from the "isCacheTab" argument. When true, the banner fetch and the coin-task entry are
     * skipped, and the flag is passed on to each HotFeedNewFragment.
     */
    private boolean cacheTab = false;
    /**
     * Latch set by showUserTask once the network is enabled. After that, onHotPageShown no longer
     * calls showUserTask.
     */
    private boolean networkReady = false;
    /**
     * Last result of the bottom-bar scroll behavior. setUserVisibleHint uses it to bring the nav
     * bar back when the tab becomes visible again.
     */
    private boolean navBarHidden = false;
    /**
     * Tracks onHiddenChanged. onResume skips its float-window work while this is true.
     */
    private boolean hidden = false;
    private MainBottomBarScrollBehavior bottomBarBehavior;
    /**
     * Banner config request. It is cancelled before each new fetch and in onDestroyView.
     */
    private Subscription liveConfigSubscription;
    /**
     * Ten-second timer that advances the COCOS carousel.
     */
    private Subscription cocosSubscription;
    /**
     * Pages of liveViewPager in order, so a pager position indexes straight into this list. The
     * same list object is cleared and refilled on each rebuild.
     */
    private List<FeedSubFragment> feedFragments;
    /**
     * View in the CoordinatorLayout that carries the bottom-bar scroll behavior.
     */
    private View helpView;

    /**
     * Builds the dot indicator for the COCOS carousel. Dots use a 2dp radius, the selected dot is
     * one pixel larger, and dots are spaced 2dp apart. Clicking a dot jumps straight to that card.
     */
    private void setupCocosNavigator(int count) {
        if (getContext() == null) return;
        int pxdSpace = DisplayUtil.dpToPx(2.0F);
        cocosNavigator = new ScaleCircleNavigator(getContext());
        cocosNavigator.setCircleCount(count);
        cocosNavigator.setMinRadius(pxdSpace);
        cocosNavigator.setMaxRadius(pxdSpace + 1);
        cocosNavigator.setCircleSpacing(pxdSpace);
        cocosNavigator.setNormalCircleColor(getContext().getResources().getColor(R.color.white_40));
        cocosNavigator.setSelectedCircleColor(getContext().getResources().getColor(R.color.white));
        cocosNavigator.setCircleClickListener(this::onCocosCircleClick);
        // Without an indicator view, the navigator is built but not attached.
        if (cocosIndicator == null) return;
        cocosIndicator.setNavigator(cocosNavigator);
        cocosIndicator.setVisibility(View.VISIBLE);
        // Keeps the dots in step with the carousel page.
        IndicatorPagerBinder.bindPager(cocosIndicator, cocosViewPager);
    }

    /**
     * 按服务端给的 tagList 构造 feed 子 fragment 列表。没有 tab 或为空时回退到默认的单一 Hot 列表。
     */
    private List<FeedSubFragment> buildFeedFragments() {
        // Only a non-empty tag list is used. A null homeTab, a null list or an empty list all fall
        // through to the single Hot page.
        if (homeTab != null && homeTab.tagList != null && !homeTab.tagList.isEmpty()) {
            if (feedFragments == null) {
                feedFragments = new ArrayList<>();
            }
            // Refills the existing list instead of replacing it, so the field keeps pointing at
            // one list across rebuilds.
            feedFragments.clear();
            for (HomeTabsResp.TagItem item : homeTab.tagList) {
                FeedSubFragment fragment = null;
                // Type -1 becomes the Hot feed. Any other type becomes a common feed keyed by that
                // type.
                if (item.type == -1) {
                    fragment = HotFeedNewFragment.newInstance(item.name);
                    ((HotFeedNewFragment) fragment).setCacheTab(cacheTab);
                } else {
                    fragment = LiveCommonFeedFragment.newInstance(item.name, item.type);
                }
                // An entry equal to one already added is skipped.
                if (fragment != null && !feedFragments.contains(fragment)) {
                    feedFragments.add(fragment);
                }
            }
        } else {
            if (feedFragments == null) {
                feedFragments = new ArrayList<>();
            }
            feedFragments.clear();
            // Title is "# " plus the localized hot string, or "# Popular" when the fragment has no
            // context.
            FeedSubFragment hotFragment = HotFeedNewFragment.newInstance("# " + (getContext() == null ? "Popular" : getContext().getString(R.string.hot)));
            ((HotFeedNewFragment) hotFragment).setCacheTab(cacheTab);
            feedFragments.add(hotFragment);
        }
        return feedFragments;
    }

    /**
     * Returns the page under the pager's current item. It returns null when the views are not
     * bound, there are no pages, or the index is out of range (for example, item 3 with only 2
     * pages).
     */
    private FeedSubFragment getCurrentFeedFragment() {
        if (liveViewPager == null) {
            return null;
        }
        int cur = liveViewPager.getCurrentItem();
        if (feedFragments == null || feedFragments.isEmpty() || cur >= feedFragments.size()) {
            return null;
        }

        return feedFragments.get(cur);
    }

    /** 拉取 COCOS 页卡片 panel：受服务端开关控制、每天只弹一次。 */
    private void loadCocosPanel() {
        // Passes several gates in order: the view exists and Hot is selected, the panel was not
        // closed today, the "homeGame" switch is open, and its payload parses to a non-empty card
        // list. Failing any gate leaves the panel untouched.
        if (cocosViewPager == null || !isHotTabSelected()) {
            return;
        }
        // Written by hideCocosPanel when the user closes the panel.
        long time = PreferenceStore2.getInstance("sp_logout_not_clear").getLong("HOT_COCOS_CLOSE_TIME");
        // 每日一次
        if (DateUtils2.isSameDay(time, System.currentTimeMillis())) {
            return;
        }
        if (!ControlConfigManager.getInstance().isOpen("homeGame")) {
            return;
        }
        ControlInfo.ControlData data = ControlConfigManager.getInstance().getControlData("homeGame");
        if (data == null || data.getPayload() == null) {
            return;
        }
        // Parses the control data's string form into the typed model.
        HotFloatControlModel controlModel = JsonUtils.fromJsonString(data.toString(), HotFloatControlModel.class);
        if (controlModel == null || controlModel.payload == null || controlModel.payload.list == null || controlModel.payload.list.isEmpty()) {
            return;
        }
        // Each successful call replaces the previous carousel adapter.
        cocosAdapter = new FragmentStateAdapter(getChildFragmentManager());
        for (int i = 0; i < controlModel.payload.list.size(); i++) {
            final HotFloatGameFragment hotFloatGameFragment = HotFloatGameFragment.newInstance();
            InteractionListInfo listInfo = controlModel.payload.list.get(i);
            // Null entries are skipped, but each card still receives its index in the server list.
            // With [a, null, c], card c gets 2 while sitting at adapter position 1.
            if (listInfo != null) {
                hotFloatGameFragment.setGameData(listInfo, i);
                cocosAdapter.addFragment(hotFloatGameFragment, "");
            }
        }

        // Dots and auto-scroll only make sense with two or more cards. A single card hides the
        // dots and stops any timer left from an earlier load.
        if (cocosAdapter.getCount() > 1) {
            setupCocosNavigator(cocosAdapter.getCount());
            startCocosAutoScroll();
        } else {
            cocosIndicator.setVisibility(View.GONE);
            if (cocosSubscription != null) {
                cocosSubscription.unsubscribe();
                cocosSubscription = null;
            }
        }
        // The adapter is attached before the panel is shown, so the panel never appears empty.
        cocosViewPager.setAdapter(cocosAdapter);
        cocosGamePanel.setVisibility(View.VISIBLE);
    }

    /** 把 fragment 自身的 helpView 上挂一个 {@link MainBottomBarScrollBehavior}，跟随底部 nav bar 显隐。 */
    private void setupBottomBarBehavior() {
        // The cast requires helpView to sit in a CoordinatorLayout. If the activity is not an
        // IBottomNavBar, the behavior has no host and ignores scrolls.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) helpView.getLayoutParams();
        bottomBarBehavior = new MainBottomBarScrollBehavior();
        if (getActivity() instanceof IBottomNavBar) {
            IBottomNavBar iBottomNavBar = (IBottomNavBar) getActivity();
            bottomBarBehavior.setNavBarHost(iBottomNavBar);
        }
        params.setBehavior(bottomBarBehavior);
    }

    /**
     * Rebinds the banner to the current homeTab. initData and the banner config callback both
     * reach here.
     */
    private void refreshTopBanner() {
        if (topBannerView == null) {
            return;
        }

        topBannerView.bindTab(homeTab, true);
    }

    /** 显示 Hot 底部浮层，并按需显示"赚金币" user-task 浮球。 */
    private void onHotPageShown() {
        // Makes the Hot bottom float visible and may show the coin-task entry.
        if (hotBottomFloatView != null) {
            hotBottomFloatView.setVisibility(View.VISIBLE);
        }
        // Tries the coin task only until networkReady latches, and never on a cache tab.
        if (!networkReady && !cacheTab) {
            showUserTask();
        }
    }

    /**
     * Fills the indicator with one title per page, then binds it to the pager.
     */
    private void setupTabIndicator(List<FeedSubFragment> feedFragments) {
        TabIndicatorSetup.setupIndicator(liveIndicator, liveViewPager, getContext(), feedFragments);
        IndicatorPagerBinder.bindPager(liveIndicator, liveViewPager);
    }


    /**
     * Order-sensitive element-wise comparison. [a, b] against [b, a] differs, two null lists
     * match, and null against an empty list does not match.
     */
    private boolean isSameTagList(List<HomeTabsResp.TagItem> tagList1, List<HomeTabsResp.TagItem> tagList2) {
        if (tagList1 == null && tagList2 == null) {
            return true;
        }
        if (tagList1 == null) {
            return false;
        }
        if (tagList2 == null) {
            return false;
        }
        if (tagList1.size() != tagList2.size()) {
            return false;
        }
        for (int i = 0; i < tagList1.size(); i++) {
            if (!tagList1.get(i).equals(tagList2.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Opens the URL from the COINTASK payload in the banner web page, then logs the click. Nothing
     * happens when no URL is configured.
     */
    private void onCoinTaskClick(View v) {
        Object url = ControlConfigManager.getInstance().getPayloadValue("COINTASK", "url");
        if (url == null) {
            return;
        }

        Intent intent = BannerNotificationActivity.createIntent(getContext(), (String) url);
        getContext().startActivity(intent);

        AnalyticsTracker.trackBasicEvent("money_active_click", 0L, 0L, "", "", 0L, "home");
    }

    /**
     * The bar is disabled while the request runs, so repeated taps cannot send parallel requests.
     * Both the success and failure paths enable it again.
     */
    private void onFateArrangementClick(View v) {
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

                        // A null feed still re-enables the bar, but opens nothing.
                        if (streamFeed == null) {
                            return;
                        }

                        Intent intent;
                        // Concert rooms and ordinary rooms open in different activities. Both get
                        // the auto-mic extra.
                        if (streamFeed.isConcertRoom()) {
                            intent = ConcertActivity.createFeedIntent(getActivity(), streamFeed);
                        } else {
                            intent = AudienceActivity.buildIntent(getActivity(), streamFeed, "chat");
                        }
                        intent.putExtra("is_auto_mic", true);

                        PipSessionState model = (PipSessionState) GlobalBizMgr.getInstance().get(6);
                        // Drops the tap when the stored session started at most 1500 ms ago. For
                        // example, a session stamped 1200 ms earlier returns here.
                        if (model != null
                                && SystemClock.elapsedRealtime() - model.startTime <= 1500) {
                            Logger2.debug("click too fast");
                            return;
                        }

                        // When a session is active and the room is not a concert, the intent is
                        // handed to that session. The session is marked inactive and re-stamped,
                        // and the launch is posted as a RunnableHolder on the EventBus for a
                        // subscriber to run.
                        if (model != null && model.active && !streamFeed.isConcertRoom()) {
                            model.pipIntent = intent;
                            model.active = false;
                            model.startTime = SystemClock.elapsedRealtime();

                            EventBus.getDefault().post(new RunnableHolder(() -> launchIntent(intent)));
                        } else {
                            // Request code 7004. The result comes back through onActivityResult,
                            // which passes it to the current page.
                            startActivityForResult(intent, 7004);
                        }
                    }

                    @Override
                    public void onResponseFailed(int retCode, String message) {
                        super.onResponseFailed(retCode, message);
                        if (fateBar != null) {
                            fateBar.setEnabled(true);
                        }

                        // Only code 1001 shows the no-rooms toast. Other failures just re-enable
                        // the bar.
                        if (retCode == 1001) {
                            ToastUtils.makeText(getContext(), R.string.partyroom_toast_norooms, Toast.LENGTH_SHORT).show();
                        }
                    }

                    private void launchIntent(Intent intent) {
                        startActivity(intent);
                    }
                });
    }

    /**
     * onCreate reads "isCacheTab" back, and getTitle reads "title".
     */
    public static MainLiveFragment newInstance(String title, boolean cacheTab) {
        MainLiveFragment fragment = new MainLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean("isCacheTab", cacheTab);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses views bound in onViewCreated, so it must run after that. Throttling drops rapid repeat
     * taps.
     */
    private void bindClickListeners() {
        cocosCloseView.setOnClickListener(new ThrottledClickListener(this::onCocosCloseClick));
        userTaskContainer.setOnClickListener(new ThrottledClickListener(this::onCoinTaskClick));
    }

    /**
     * Cancels any running slide so it cannot move the hidden panel. It then stores the close time,
     * which makes loadCocosPanel skip the rest of that day.
     */
    private void hideCocosPanel() {
        if (cocosAnimator != null && cocosAnimator.isRunning()) {
            cocosAnimator.cancel();
        }
        cocosGamePanel.setVisibility(View.GONE);
        PreferenceStore2.getInstance("sp_logout_not_clear").putLong("HOT_COCOS_CLOSE_TIME", System.currentTimeMillis());
    }

    /**
     * Cache tabs never show the banner.
     */
    private void fetchLiveBanner() {
        if (cacheTab) {
            return;
        }

        // Cancels any in-flight request first, so only the latest response reaches
        // refreshTopBanner.
        if (liveConfigSubscription != null && !liveConfigSubscription.isUnsubscribed()) {
            liveConfigSubscription.unsubscribe();
        }
        // The callback is passed wrapped in a SoftReference.
        liveConfigSubscription = LiveRoomResourceHelper.getInstance().fetchLiveConfig(UserManager.getUid(), new SoftReference<>(new OnMainLiveListener() {
            @Override
            public void onCallBackConfig() {
                refreshTopBanner();
            }
        }));
    }


    /**
     * Called from onViewCreated and whenever the fragment is shown again. Each call creates a new
     * listener and stores it in the field, and unregisterBackgroundListener removes only the
     * listener held there.
     */
    private void registerBackgroundListener() {
        backgroundListener = new BackgroundDetectManager.OnBackgroundListener() {
            @Override
            public void onAppClose() {
                // On app close, the listener re-adds itself through BackgroundDetectHelper.
                BackgroundDetectHelper.addBackgroundListener(this);
            }

            @Override
            public void onBackground() {
                GameFloatWindowManager.INSTANCE.setCurrentLiveState(TrackPage.LIVE_TAB_BACKGROUND);
            }

            @Override
            public void onForeground() {
                GameFloatWindowManager.INSTANCE.setCurrentLiveState(TrackPage.LIVE_TAB_RESUME);
            }
        };
        BackgroundDetectManager.getInstance().addListener(backgroundListener);
    }

    /**
     * Runs only on the Hot page. It sets the networkReady latch, then shows the animated coin
     * entry when the COINTASK switch is open.
     */
    private void showUserTask() {
        if (!isHotTabSelected()) {
            return;
        }

        if (NetworkUtils.isEnabled()) {
            networkReady = true;
        }

        if (ControlConfigManager.getInstance().isOpen("COINTASK")) {
            userTaskContainer.setVisibility(View.VISIBLE);
            userTaskIconContainer.setVisibility(View.VISIBLE);
            userTaskWebp.setVisibility(View.VISIBLE);
            ImageLoader.with(userTaskWebp).loadResource(R.drawable.usertask_anmt_gold);
        }
    }

    /**
     * A closed switch hides the bar. An open one loads the icon, shows the bar and binds the
     * throttled click.
     */
    private void showFateArrangement() {
        if (!ControlConfigManager.getInstance().isOpen("fate_arrangement")) {
            fateBar.setVisibility(View.GONE);
            return;
        }

        ImageLoader.with((MeMeDraweeView) fateBar.findViewById(R.id.icon_view)).loadResource(R.drawable.fate_arrangement);
        fateBar.setVisibility(View.VISIBLE);
        fateBar.setOnClickListener(new ThrottledClickListener(this::onFateArrangementClick));
    }

    /**
     * Cancels any earlier timer so only one runs. Ticks come every 10 s on the main thread,
     * starting 10 s after subscribing.
     */
    private void startCocosAutoScroll() {
        if (cocosSubscription != null) {
            cocosSubscription.unsubscribe();
        }
        cocosSubscription = Observable.interval(10000, 10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        int next = cocosViewPager.getCurrentItem() + 1;
                        int count = cocosAdapter == null ? 0 : cocosAdapter.getCount();
                        // Wraps to the first card. With 3 cards at item 2, next is 3, which resets
                        // to 0.
                        if (next >= count) {
                            next = 0;
                        }
                        cocosViewPager.setCurrentItem(next, true);
                    }
                });
    }

    /**
     * Removes only the listener currently stored in backgroundListener.
     */
    private void unregisterBackgroundListener() {
        if (backgroundListener != null) {
            BackgroundDetectManager.getInstance().removeListener(backgroundListener);
        }
    }


    /**
     * Decides by the class of the current page, not by its title.
     */
    public boolean isHotTabSelected() {
        FeedSubFragment currentFeedFragment = getCurrentFeedFragment();

        return currentFeedFragment != null && currentFeedFragment instanceof HotFeedNewFragment;
    }

    /**
     * Selects the first Hot page, or page 0 when there is none. It hides the indicator panel when
     * there is at most one page, such as the single fallback Hot list.
     */
    public void selectHotTab() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (liveViewPager != null && adapter != null) {
            int index = adapter.indexOfFragmentClass(HotFeedNewFragment.class);
            if (index == -1) {
                index = 0;
            }
            liveViewPager.setCurrentItem(index, false);

            liveIndicatorPanel.setVisibility(adapter.getCount() <= 1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 用新的 HomeTab 配置刷新本页。结构未变时只更新缓存（不重建 indicator/ViewPager），
     * 否则调 {@link #refreshTabs()}。同时触发 banner 配置刷新。
     */
    public void updateHomeTab(HomeTabsResp.HomeTab homeTab) {
        // A refresh is needed when there was no previous config or the tag lists differ. An
        // identical list only swaps the stored config.
        if (homeTab == null) {
            return;
        }

        boolean needRefreshTab = false;
        if (!(this.homeTab != null && isSameTagList(homeTab.tagList, this.homeTab.tagList))) {
            needRefreshTab = true;
        }

        // Assigned before refreshTabs because buildFeedFragments reads this field.
        this.homeTab = homeTab;
        if (needRefreshTab) {
            refreshTabs();
        }

        // The banner is refetched on every update, even when the tabs are unchanged.
        fetchLiveBanner();
    }

    /** 首次调用时建立子 tab 的 adapter 与 indicator，之后只通知数据变化；最后选中 Hot 子 tab。 */
    public void refreshTabs() {
        // Builds the pager on the first successful call. Later calls rebuild the page list and
        // notify the adapter and indicator. Every path that gets past the guards ends by selecting
        // the Hot page.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Skips while MainFeedFragment is still showing its default tabs without a loaded feed.
        if (MainFeedFragment.defaultTabsShown && !MainFeedFragment.feedLoaded) {
            return;
        }

        List<FeedSubFragment> feedFragments = buildFeedFragments();
        if (adapter == null) {
            adapter = new NestedFragmentAdapter(getChildFragmentManager(), 1, feedFragments);
            setupTabIndicator(feedFragments);
            liveViewPager.setAdapter(adapter);
            // The page listener is added only here, so it is attached once.
            addPageChangeListener();
        } else {
            adapter.notifyDataSetChanged();
            if (liveIndicator.getNavigator() != null) {
                liveIndicator.getNavigator().notifyDataSetChanged();
            }
            // Sets the offscreen limit to the page count, so every page is kept alive. This
            // applies only on the rebuild path.
            liveViewPager.setOffscreenPageLimit(feedFragments.size());
        }

        selectHotTab();
    }

    /**
     * 按 tagName 直接选择指定子 tab。
     */
    public void selectTabByName(String tagName) {
        // Maps a tag name to a page, either by fragment class or by the common-feed type code. An
        // unknown name, or a page that is not present, leaves -1, and nothing is selected.
        if (adapter == null) {
            return;
        }

        int index = -1;
        switch (tagName) {
            case "hot":
                index = adapter.indexOfFragmentClass(HotFeedNewFragment.class);
                break;
            case "new":
                index = adapter.findLiveCommonIndex(2012);
                break;
            case "latest":
                index = adapter.findLiveCommonIndex(2011);
                break;
            case "nearbynew":
                index = adapter.indexOfFragmentClass(NearbyIndexFragment.class);
                break;
            case "mall":
                index = adapter.indexOfFragmentClass(MallListFragment.class);
                break;
            case "groupchatroom":
                index = adapter.indexOfFragmentClass(PartyListFragment.class);
                break;
            case "game":
                index = adapter.indexOfFragmentClass(HomeGameFragment.class);
                break;
            case "radio":
                index = adapter.indexOfFragmentClass(HomeRadioFragment.class);
                break;
            case "chat1v1":
                index = adapter.indexOfFragmentClass(HomeP2PChatListFragment.class);
                break;
            case "vipAnchor":
                index = adapter.indexOfFragmentClass(HomeVipAnchorFragment.class);
                break;
            case "answer":
                index = adapter.indexOfFragmentClass(AnswerMainFragment.class);
                break;
        }
        if (liveViewPager != null && index != -1) {
            final int target = index;
            // Posting defers the switch until work already queued on the pager has run.
            liveViewPager.post(new Runnable() {
                @Override
                public void run() {
                    liveViewPager.setCurrentItem(target, false);
                }
            });
        }
    }

    /**
     * refreshTabs comes first because onHotPageShown only reaches the coin task once a Hot page is
     * selected.
     */
    @Override
    protected void initData() {
        refreshTabs();
        setupBottomBarBehavior();
        fetchLiveBanner();
        bindClickListeners();

        onHotPageShown();
    }

    @Override
    protected void initListener() {
        // The guard prevents a double registration. onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 切换 COCOS panel 的完整/收起状态并播放滑动动画；仅在 Hot 子 tab 且 panel 可见时生效。
     */
    public void setCocosPanelComplete(boolean isShowCompleteCocosPanel) {
        // Only acts on the Hot page while the panel is visible. It creates the shared state on
        // first use.
        if (!isHotTabSelected()) {
            return;
        }

        if (cocosGamePanel != null && cocosGamePanel.getVisibility() == View.VISIBLE) {
            if (cocosPanelData == null) {
                cocosPanelData = new CocosPanelData();
            }
            // An unchanged state returns early, so scroll callbacks do not replay the slide on
            // every call.
            if (cocosPanelData.isShowCompleteCocosPanel == isShowCompleteCocosPanel) {
                return;
            }
            cocosPanelData.isShowCompleteCocosPanel = isShowCompleteCocosPanel;
            cocosAnimator = SignInAnimator.startSlideAnim(isShowCompleteCocosPanel, cocosGamePanel);
            GlobalBizMgr.getInstance().put(1, cocosPanelData);
        }
    }

    /**
     * True when the current feed's list is at its top (or there is no list to scroll).
     */
    public boolean isScrolledTop() {
        // A list that cannot scroll upward (direction -1) is at its top. A page with no list also
        // counts as at the top.
        FeedSubFragment fragment = getCurrentFeedFragment();
        View list = fragment == null ? null : findRecyclerView(fragment.getView());
        return list == null || !list.canScrollVertically(-1);
    }

    /**
     * Depth-first search that returns the first RecyclerView found in child order, or null.
     */
    private static View findRecyclerView(View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onRefresh2() {
        super.onRefresh2();

        // Forwards the refresh to the visible page only.
        LazyFragment fragment = getCurrentFeedFragment();
        if (fragment != null) {
            fragment.onRefresh2();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is dispatched until the pager and pages exist.
        if (liveViewPager == null || feedFragments == null || feedFragments.isEmpty()) {
            return;
        }

        // Only dispatch to the currently active page.
        int current = liveViewPager.getCurrentItem();
        if (current < 0 || current >= feedFragments.size()) {
            return;
        }
        feedFragments.get(current).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_live;
    }

    @Override
    public CharSequence getTitle() {
        return getArguments().getString("title", "");
    }

    @Override
    public void onCallBackConfig() {
        // Hands this fragment to MainLiveListenerUtil when the config callback fires.
        MainLiveListenerUtil.attachListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onControlFetchedEvent(ControlConfigManager.ControlUpdatedEvent event) {
        // When the control config changes, the COCOS panel load is retried, because its switches
        // may now be open.
        loadCocosPanel();
    }

    @Override
    public void onClick(View v) {
        // Only the filter image is wired to this handler. It logs the click and opens the tag
        // filter page.
        if (v.getId() == R.id.live_filter_img) {
            AnalyticsTracker.trackPage("home_select_click");
            startActivity(LiveFilterActivity.createIntent(getActivity(), 1, getString(R.string.live_tags_filter), -1));
        }
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, cacheTab keeps its false default.
        if (getArguments() != null) {
            cacheTab = getArguments().getBoolean("isCacheTab");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the carousel timer, closes the game float window, leaves the EventBus, drops the
        // background listener and cancels the banner fetch.
        unsubscribeQuietly(cocosSubscription);
        GameFloatWindowManager.INSTANCE.dismissFloatWindow(true);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        unregisterBackgroundListener();

        if (liveConfigSubscription != null && !liveConfigSubscription.isUnsubscribed()) {
            liveConfigSubscription.unsubscribe();
        }

    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (liveViewPager == null) {
            return;
        }
        this.hidden = isHidden;

        int cur = liveViewPager.getCurrentItem();
        if (feedFragments != null && cur < feedFragments.size()) {
            Fragment fragment = feedFragments.get(cur);
            fragment.onHiddenChanged(isHidden);
        }

        if (isHidden) {
            GameFloatWindowManager.INSTANCE.setCurrentLiveState(TrackPage.LIVE_TAB_PAUSE);
            unregisterBackgroundListener();
        } else {
            registerBackgroundListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reported on every pause, whether or not the tab is hidden.
        GameFloatWindowManager.INSTANCE.setCurrentLiveState(TrackPage.LIVE_TAB_PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Float-window work runs only when the tab is not hidden.
        if (!hidden) {
            GameFloatWindowManager.INSTANCE.setCurrentLiveState(TrackPage.LIVE_TAB_RESUME);

            long time = PreferenceStore2.getInstance("sp_logout_not_clear").getLong("SP_LIVE_RETURN_LIVE_TAB_TIME");
            // Shows the float only when the previous live state is LIVE_FINISH_END and the stored
            // time is not today. Resetting the state to LIVE_FINISH_INIT stops the float repeating
            // on the next resume.
            if (GameFloatWindowManager.INSTANCE.getPreviousLiveState() == TrackPage.LIVE_FINISH_END && !DateUtils2.isSameDay(System.currentTimeMillis(), time)) {
                // 上一场直播已结束，再回到直播tab，弹窗
                GameFloatWindowManager.INSTANCE.showTrackedFloat(21, getActivity());
                GameFloatWindowManager.INSTANCE.setPreviousLiveState(TrackPage.LIVE_FINISH_INIT);
            }

            GameFloatWindowManager.INSTANCE.postDismissWait(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSimpleNotifyMessageEvent(SimpleNotifyMessage message) {
        // Only the Hot page reacts. A "liveStart" message is re-posted as HotLiveStartEvent.
        if (!isHotTabSelected()) {
            return;
        }

        if ("liveStart".equals(message.type)) {
            EventBus.getDefault().post(new HotLiveStartEvent());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binds every view that the other methods use directly, so it must run before initData and
        // the click bindings.
        super.onViewCreated(view, savedInstanceState);
        helpView = view.findViewById(R.id.help_view_main_bottom_nav_bar);
        liveIndicator = view.findViewById(R.id.live_tab_indicator);
        liveViewPager = view.findViewById(R.id.live_tab_viewpager);
        topBannerView = view.findViewById(R.id.live_top_banner_view);
        liveIndicatorPanel = view.findViewById(R.id.live_tab_indicator_panel);
        // The indicator panel starts visible, and selectHotTab hides it later when there is at
        // most one page.
        liveIndicatorPanel.setVisibility(View.VISIBLE);
        filterImage = view.findViewById(R.id.live_filter_img);
        filterImage.setOnClickListener(this);
        hotBottomFloatView = view.findViewById(R.id.meme_hot_btm_float_view);
        userTaskWebp = view.findViewById(R.id.user_task_webp);
        userTaskContainer = view.findViewById(R.id.user_task_container);
        userTaskIconContainer = view.findViewById(R.id.user_task_icon_container);

        cocosGamePanel = view.findViewById(R.id.cocos_game_panel);
        cocosIndicator = view.findViewById(R.id.cocos_game_indicator);
        cocosCloseView = view.findViewById(R.id.cocos_close_view);
        cocosViewPager = view.findViewById(R.id.cocos_game_view_pager);

        fateBar = view.findViewById(R.id.party_fate_bar);

        registerBackgroundListener();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // On show, passes visibility to the current page only. On hide, clears the hint on every
        // page still marked visible.
        super.setUserVisibleHint(isVisibleToUser);

        if (adapter == null || liveViewPager == null) {
            return;
        }

        if (isVisibleToUser) {
            int current = liveViewPager.getCurrentItem();
            Fragment currentFragment = adapter.getItem(current);
            if (currentFragment != null) {
                currentFragment.setUserVisibleHint(isVisibleToUser);
            }

            // If scrolling had hidden the nav bar, it is shown again when the tab returns.
            if (navBarHidden) {
                bottomBarBehavior.setHidden(bottomBarBehavior.navBarHost.getNavBar(), false, true);
            }
        } else {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                Fragment fragment = adapter.getItem(i);

                if (fragment != null && fragment.getUserVisibleHint()) {
                    fragment.setUserVisibleHint(isVisibleToUser);
                }

            }
        }
    }

    private void addPageChangeListener() {
        // On each page switch, first hides every page-specific overlay, then shows only the ones
        // that fit the new page.
        liveViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                liveViewPager.requestLayout();

                if (hotBottomFloatView.getVisibility() == View.VISIBLE) {
                    hotBottomFloatView.setVisibility(View.GONE);
                }

                if (cocosGamePanel.getVisibility() == View.VISIBLE) {
                    cocosGamePanel.setVisibility(View.GONE);
                }

                if (fateBar.getVisibility() == View.VISIBLE) {
                    fateBar.setVisibility(View.GONE);
                }

                // Records the home page as the user's current location.
                SettingsHandler.setUserWhere(TrackPage.HOME_PAGE.ordinal());
                MainActivity.currentPageIndex = TrackPage.HOME_PAGE.ordinal();

                // Works because feedFragments is in pager order.
                boolean isHotTab = feedFragments.get(position) instanceof HotFeedNewFragment;
                if (isHotTab) {
                    onHotPageShown();
                    loadCocosPanel();
                    // Selecting Hot expands the COCOS panel.
                    setCocosPanelComplete(true);
                    EventBus.getDefault().post(new HotTabSelectedEvent());
                } else {
                    if (feedFragments.get(position) instanceof PartyListFragment) {
                        showFateArrangement();
                    }
                }

                // The Hot float ends up visible on Hot pages and gone everywhere else.
                hotBottomFloatView.setVisibility(isHotTab ? View.VISIBLE : View.GONE);
                GameFloatWindowManager.INSTANCE.postDismissWait(getActivity());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Jumps to the clicked dot's card without animation.
     */
    private void onCocosCircleClick(int index) {
        cocosViewPager.setCurrentItem(index, false);
    }

    private void onCocosCloseClick(View v) {
        hideCocosPanel();
    }

    /**
     * Null-safe unsubscribe. The field itself is left as it is.
     */
    private void unsubscribeQuietly(Subscription s) {
        if (s != null) {
            s.unsubscribe();
        }
    }


    /**
     * Stores the config without rebuilding, unlike updateHomeTab. The next refreshTabs picks it
     * up.
     */
    public void setHomeTab(HomeTabsResp.HomeTab homeTab) {
        this.homeTab = homeTab;
    }

    /**
     * Inner class, so it can write navBarHidden and collapse or expand the COCOS panel as the nav
     * bar moves.
     */
    public class MainBottomBarScrollBehavior extends BottomNavigationBehavior {

        private IBottomNavBar navBarHost;

        @Override
        protected boolean handleScroll(View child, int scrollY) {
            if (navBarHost == null) {
                return false;
            }

            boolean ret = super.handleScroll(navBarHost.getNavBar(), scrollY);
            navBarHidden = ret;
            setCocosPanelComplete(!ret);

            return ret;
        }

        public void setNavBarHost(IBottomNavBar navBarHost) {
            this.navBarHost = navBarHost;
        }
    }
}
