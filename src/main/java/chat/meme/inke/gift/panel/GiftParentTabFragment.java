/*
 * Hosts the gift panel's first-level tabs: a ViewPager with one GiftFragment per parent tab group,
 * a MagicIndicator title strip bound to it, and a separate bag container toggled by the bag
 * button. onViewCreated builds the views, adapter, indicator and TabNormalPresenter, then requests
 * gifts. The presenter answers through onBusinessSuccess, and buildTabs turns the tab list and
 * parent groups into pages, but only once the panel is user-visible. Anchor or tab selections
 * requested before the pages exist are kept in pendingAnchorId and pendingTabId and replayed after
 * each build. EventBus events for pool initialization and reloads drive the presenter and bag from
 * outside.
 */
package chat.meme.inke.gift.panel;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import chat.meme.inke.foundation.FragmentStateAdapter;
import chat.meme.inke.foundation.ViewHelper;
import chat.meme.inke.gift.GiftVM;
import chat.meme.inke.gift.IGiftPanelCommunication;
import chat.meme.inke.gift.model.GiftTabParent;
import chat.meme.inke.gift.panel.bag.BagContract;
import chat.meme.inke.gift.panel.bag.BagFragment;
import chat.meme.inke.gift.panel.page.GiftPageFragment;
import chat.meme.inke.gift.panel.tab.TabContract;
import chat.meme.inke.gift.panel.tab.TabDefaultPresenter;
import chat.meme.inke.gift.panel.tab.TabNormalPresenter;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.giftreward.GiftRewardBizLayer;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.Quadruple;

import com.chika.live.R;

import app.util2.DisplayUtil;

import events.BagRedPointEvent;
import events.GiftTabSelectEvent;
import app.model.IntHolderK;

import app.gift.tabs.GiftTab;
import app.gift.tabs.TabTitle;

import gift.GiftPoolManager;

import indicator2.ScaleIndicatorTitleView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import gift2.BooleanHolder;

import events.ReloadGiftEvent;

import gift.replace.ReplaceCondition;

import app.view3.ViewUtils;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Gift body view container
 * <p>
 * 该Fragment为礼物弹窗里的第一级Tab标签界面，根据parent-tab-list数据动态生成，背包独立显示;
 */
public class GiftParentTabFragment extends BaseFrag
        implements
        TabContract.ITabView,
        BagContract.BagCommunication,
        View.OnClickListener, ViewPager.OnPageChangeListener {

    /***********礼物涉及的数据ViewModel************/
    private GiftVM giftVM;
    /**
     * Activity-scoped; a non-null score list from it is what lets tryInitNormalTabs run.
     */
    private CloudControlVM cloudControlVM;

    /**
     * Draws the tab titles and indicator line; its title count is read from tabAdapter, so it must
     * be notified after the adapter changes.
     */
    private CommonNavigator navigatorAdapter;


    /**
     * The title strip, tied to viewPager by ViewPagerHelper.bind in initTabIndicator.
     */
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Hidden whenever the empty state is shown; setEmptyState keeps the two mutually exclusive.
     */
    private View tabBackground;
    /**
     * Container of the bag fragment; isPanelShown treats a null root as the bag not being shown.
     */
    @Nullable
    private ViewGroup bagRoot;


    /**
     * Empty image and text also act as retry buttons through onClick.
     */
    private View emptyView;
    private TextView emptyText;

    /**
     * The spinner and text shown and hidden together by setLoadingState.
     */
    private View loadingView;
    private TextView loadingText;
    /**
     * 背包按鈕
     */
    private View bagButton;
    /**
     * Shown or hidden by onShowRedPoint.
     */
    private View bagRedPoint;
    /**
     * 背包指示器, 未选中时不可见
     */
    private View bagIndicator;
    /**
     * 分隔线
     */
    private View bagSplit;

    /****************基础数据****************/
    private boolean tabsBuilt;
    /**
     * Read from arguments, passed to presenter requests and to BagFragment.newInstance.
     */
    private long anchorId;
    /**
     * Passed to both presenters and their gift requests; newOfflineInstance fixes it at 64.
     */
    private int roomType;
    /**
     * -1 means no pending request; set on every selectTabForAnchor call and cleared only when that
     * call runs to the end.
     */
    private long pendingAnchorId = -1;
    /**
     * Only used by the default presenter's request in loadGifts.
     */
    private String countryCode;
    /**
     * 背包Fragment
     */
    private BagFragment bagFragment;

    /**
     * Kept as a field so onDestroyView can remove exactly this observer from the activity-scoped
     * LiveData.
     */
    private Observer<List<Double>> cloudObserver;

    /**
     * 礼物请求Presenter
     */
    private TabContract.IDefaultTabPresenter defaultPresenter;
    /**
     * Main gift presenter, created in onViewCreated; several methods cast it to TabNormalPresenter
     * to reach its observers.
     */
    private TabContract.INormalTabPresenter normalPresenter;

    /**
     * Parent groups from the last onBusinessSuccess; may be null, in which case
     * rebuildTabFragments groups every tab under one "Default" page.
     */
    private List<GiftTabParent> parentTabs;
    /**
     * 子礼物Tab的Adapter
     */
    private FragmentStateAdapter<Fragment> tabAdapter;
    /**
     * 零时缓存
     */
    private List<GiftTab> tabBeans;

    /**
     * True once presenter observers are bound to a page (or addObserver reported a cached tab), so
     * createNewParentTab binds them to at most one fragment.
     */
    private boolean hasCachedTab;
    /**
     * Mirrors onUserVisibilityChanged; while false, onBusinessSuccess only stores data and defers
     * buildTabs.
     */
    private boolean userVisible;
    /**
     * Set once by tryInitNormalTabs; createNewParentTab binds observers only after it is true.
     */
    private boolean presenterReady;
    /**
     * Read from arguments; 0 when created by newInstance, because that path never puts the key.
     */
    private int offlineType;
    /**
     * Reported to the presenters through isOfflineMode.
     */
    private boolean offlineMode;
    /**
     * Last value passed to setLoadingState, restored when the bag is closed.
     */
    private boolean loading;
    /**
     * -1 means none; same replay scheme as pendingAnchorId but for selectTabId.
     */
    private int pendingTabId = -1;
    /**
     * Makes loadGifts fall back to the default presenter at most once.
     */
    private boolean defaultRequested;

    /**
     * Tabs added by onAddTab before the pages were built; each entry is fragment, title tag, tab
     * and position, and the list is handed to the first GiftFragment created.
     */
    private ArrayList<Quadruple<Fragment, String, GiftTab, Integer>> pendingTabFragments;

    /**
     * Normal-room factory; offline_mode is false and no offline_type is stored.
     */
    public static GiftParentTabFragment newInstance(long anchorId,
                                                    int roomType,
                                                    String countryCode) {
        // Arguments are set before the fragment is attached, so onCreate can read them.
        GiftParentTabFragment fragment = new GiftParentTabFragment();
        fragment.setArguments(buildArgs(anchorId, roomType, countryCode, false));
        return fragment;
    }

    /**
     * Offline factory: room type fixed at 64, empty country code, offline_mode true and the given
     * offline type.
     */
    public static GiftParentTabFragment newOfflineInstance(long anchorId, int offlineType) {

        GiftParentTabFragment fragment = new GiftParentTabFragment();
        fragment.setArguments(buildOfflineArgs(anchorId, 64, "", true, offlineType));
        return fragment;
    }

    /**
     * Builds the pages from a non-empty tab list; a null or empty list only shows the empty state.
     * After rebuilding it notifies the adapter and navigator, shows the empty state if no page
     * survived, re-applies the bag look if the bag is open, and replays any pending anchor or tab
     * selection.
     */
    private void buildTabs(List<GiftTab> tabs, List<GiftTabParent> parentTabs) {
        if (tabs != null && !tabs.isEmpty()) {
            tabsBuilt = true;
            //清空原有
            rebuildTabFragments(parentTabs, tabs);
            tabAdapter.notifyDataSetChanged();
            // Keeps every parent page alive: three groups give a limit of 3, and a null group
            // list, which becomes one "Default" page, gives 1.
            viewPager.setOffscreenPageLimit(parentTabs == null ? 1 : parentTabs.size());

            // Recreates the titles, which read their text from tabAdapter by index.
            navigatorAdapter.notifyDataSetChanged();

            // A count of zero happens when every parent group matched no tab in
            // createNewParentTab.
            if (tabAdapter.getCount() == 0) {
                setEmptyState(true);
                return;
            }

            setEmptyState(false);

            // With the bag open, the newly built strip must not show a selected gift tab.
            if (isPanelShown()) {
                highlightTabIndicator();
            }

            // Exceptions from the replay are printed and the build still finishes.
            if (pendingAnchorId != -1) {
                try {
                    selectTabForAnchor(pendingAnchorId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // selectTabId clears pendingTabId itself when it completes.
            if (pendingTabId != -1) {
                selectTabId(pendingTabId);
            }
        } else {
            setEmptyState(true);
        }
    }

    /**
     * Looks up the child views, styles the bag indicator and tab background, and wires click and
     * page listeners to this fragment.
     */
    private void initViews(@NonNull View view) {
        bagRedPoint = view.findViewById(R.id.bag_tab_red_point);

        bagButton = view.findViewById(R.id.bag_tab_btn);

        bagIndicator = view.findViewById(R.id.bag_tab_indicator);
        // Corner radius of 0.8 dp converted to pixels, used for all four corners.
        int dp = DisplayUtil.dpToPx(0.8f);
        bagIndicator.setBackground(DrawableUtils.createRoundRectDrawable(Color.WHITE,
                (float) dp, (float) dp, (float) dp, (float) dp));

        bagSplit = view.findViewById(R.id.bag_tab_split);

        magicIndicator = view.findViewById(R.id.gift_tab_indicator);
        tabBackground = view.findViewById(R.id.gift_tab_bg);
        // Portrait uses a drawable with rounded top corners; landscape uses the plain translucent
        // black color.
        if (isPortrait()) {
            tabBackground.setBackgroundResource(R.drawable.bg_corner_8dp_top_66000000);
        } else {
            tabBackground.setBackgroundColor(0x66000000);
        }
        viewPager = view.findViewById(R.id.gift_vp);

        bagRoot = view.findViewById(R.id.gift_tab_bag_root);

        emptyView = view.findViewById(R.id.gift_empty_iv);
        emptyText = view.findViewById(R.id.gift_empty_tv);

        loadingView = view.findViewById(R.id.gift_loading_pb);
        loadingText = view.findViewById(R.id.gift_loading_tv);

        bagButton.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        emptyText.setOnClickListener(this);
        // Page changes reach onPageSelected, which posts GiftTabSelectEvent.
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Keys must match those read back in onCreate.
     */
    private static Bundle buildArgs(long anchor, int roomType, String countryCode, boolean offlineMode) {
        Bundle bundle = new Bundle();
        bundle.putLong("anchor_id", anchor);
        bundle.putInt("room_type", roomType);
        bundle.putString("country_code", countryCode);
        bundle.putBoolean("offline_mode", offlineMode);
        return bundle;
    }

    /**
     * Same keys as buildArgs plus offline_type.
     */
    private static Bundle buildOfflineArgs(long anchor, int roomType, String countryCode, boolean offlineMode,
                                           int offlineType) {
        Bundle bundle = new Bundle();
        bundle.putLong("anchor_id", anchor);
        bundle.putInt("room_type", roomType);
        bundle.putString("country_code", countryCode);
        bundle.putBoolean("offline_mode", offlineMode);
        bundle.putInt("offline_type", offlineType);
        return bundle;
    }

    /**
     * replace swaps out any fragment already in the bag container; commitAllowingStateLoss lets
     * this run from event callbacks after state has been saved.
     */
    private void addBagFragment() {
        bagFragment = BagFragment.newInstance(anchorId);
        //背包独立为一个Fragment
        getChildFragmentManager().beginTransaction()
                .replace(R.id.gift_tab_bag_root, bagFragment).commitAllowingStateLoss();
    }

    /**
     * Drops the first queued entry whose tab category equals the given tab's; TextUtils.equals
     * makes two null categories match, and entries with no tab are skipped.
     */
    private void removeTabEntry(GiftTab giftTab) {
        if (pendingTabFragments != null) {
            Iterator<Quadruple<Fragment, String, GiftTab, Integer>> iterator = pendingTabFragments.iterator();
            while (iterator.hasNext()) {
                Quadruple<Fragment, String, GiftTab, Integer> entry = iterator.next();
                if (entry == null || entry.third == null) {
                    continue;
                }
                if (TextUtils.equals(giftTab.getCategory(), entry.third.getCategory())) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    /**
     * Fallback when the normal request returned no tabs: asks TabDefaultPresenter once, and on
     * later calls only hides the loading view.
     */
    private void loadGifts() {
        if (!defaultRequested) {
            defaultRequested = true;
            if (defaultPresenter == null) {
                defaultPresenter = new TabDefaultPresenter(this, roomType);
            }
            defaultPresenter.getGifts(countryCode, roomType);
        } else {
            setLoadingState(false);
        }
    }

    /**
     * Makes one GiftFragment for a parent group from the tabs whose ids appear in its tabIds, in
     * tabIds order; for tabIds [3, 1] the page holds tab 3 then tab 1. Groups with no ids or no
     * matching tab produce no page.
     */
    private void createNewParentTab(int index, GiftTabParent parentTab, List<GiftTab> totalTabs) {
        if (parentTab != null
                && parentTab.tabIds != null
                && !parentTab.tabIds.isEmpty()) {
            //Fragment Tag
            String tabName = getParentTabName(parentTab);
            // Local list of this group's tabs; it shadows the parentTabs field.
            ArrayList<GiftTab> parentTabs = new ArrayList<>();

            for (Integer tabId : parentTab.tabIds) {
                for (GiftTab t : totalTabs) {
                    if (t.getTabId() == tabId) {
                        parentTabs.add(t);
                    }
                }
            }

            if (parentTabs.isEmpty()) {
                Log.e("GiftFragment", "createNewParentTab: parent tabs is empty");
                return;
            }

            // The page gets the same arguments as this fragment.
            GiftFragment fragment = GiftFragment.newInstance(getArguments());
            fragment.setPanelVisible(userVisible);
            fragment.setTabs(parentTabs);
            // Only the first page receives the queued tabs from onAddTab.
            if (index == 0) {
                fragment.setPendingTabs(pendingTabFragments);
            }
            // Binds the presenter observers to the first page created after the presenter is
            // ready; bindGiftList's result decides whether later pages are skipped.
            if (presenterReady && !hasCachedTab) {
                hasCachedTab = fragment.bindGiftList(((TabNormalPresenter) normalPresenter).getObservers());
            }
            // The group name becomes the page title shown by createTabTitleView.
            tabAdapter.addFragment(fragment, tabName);
        }
    }

    /**
     * Used while the bag is open: locks the current title's scale and paints the indicator line
     * transparent so no gift tab looks selected; createTabTitleView's click handler paints it
     * white again.
     */
    private void highlightTabIndicator() {
        IPagerTitleView iPagerTitleView = navigatorAdapter.getPagerTitleView(viewPager.getCurrentItem());
        if (iPagerTitleView instanceof ScaleIndicatorTitleView) {
            ((ScaleIndicatorTitleView) iPagerTitleView).setScaleLocked(true);
        }
        IPagerIndicator indicatorView = navigatorAdapter.getPagerIndicator();
        if (indicatorView instanceof LinePagerIndicator) {
            try {
                //透明
                ((LinePagerIndicator) indicatorView).getPaint().setColor(Color.TRANSPARENT);
                ((LinePagerIndicator) indicatorView).invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the parent panel's selected and sent state after a tab is removed; nothing happens if
     * the parent does not implement IGiftPanelCommunication.
     */
    private void resetParentSelection() {
        Fragment parent = getParentFragment();
        if (parent instanceof IGiftPanelCommunication) {
            IGiftPanelCommunication communicator = (IGiftPanelCommunication) parent;
            communicator.resetSelected();
            communicator.resetSent();
        }
    }

    /**
     * true opens the bag and hides the pager; false does the reverse. The bag's previous
     * visibility is captured first so the bag fragment knows whether it was hidden, and the gift
     * selection is cleared only when the visibility really changed.
     */
    private void setPanelVisible(boolean visible) {
        int lastVisible = bagRoot == null ? View.GONE : bagRoot.getVisibility();
        if (bagRoot != null) {
            //背包
            bagRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (bagFragment != null) {
            bagFragment.reloadGifts(visible, lastVisible == View.GONE);

        }
        //主界面隐藏或显示
        viewPager.setVisibility(visible ? View.GONE : View.VISIBLE);

        // The bag covers the loading and empty overlays, so both are hidden.
        if (visible) {
            setLoadingState(false); //加载中隐藏
            setEmptyState(false); //空状态隐藏
        } else {
            // When leaving the bag, the loading and empty overlays come back from the saved
            // loading flag and the page count.
            // The gift page that the bag hid is shown again.
            setLoadingState(loading);
            setEmptyState(tabAdapter.getCount() == 0);
            setPageVisible(tabAdapter, viewPager.getCurrentItem(), true);
        }
        //背包按鈕
        bagButton.setSelected(visible);

        //背包按钮指示器
        bagIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);

        // Compares against the visibility captured before the change.
        if (lastVisible != bagRoot.getVisibility() && giftVM != null) {
            giftVM.selectGift(null);
        }

    }

    /**
     * Empty view and text versus tab background.
     */
    private void setEmptyState(boolean emptyStateOn) {
        ViewUtils.setVisibilityAll(
                (emptyStateOn ? View.VISIBLE : View.GONE),
                emptyView, emptyText
        );
        //一些背景处理
        ViewUtils.setVisibilityAll(
                (emptyStateOn ? View.GONE : View.VISIBLE),
                tabBackground);
    }

    /**
     * Records the flag so setPanelVisible(false) can restore the overlay later.
     */
    private void setLoadingState(boolean loadingOn) {
        loading = loadingOn;
        ViewUtils.setVisibilityAll(loadingOn ? View.VISIBLE : View.GONE,
                loadingView, loadingText);
    }

    /**
     * Shows a page without animation and closes the bag; an index outside the adapter range, such
     * as -1, or a missing view does nothing.
     */
    private void selectPageIndex(int tabIndex) {
        if (getView() == null) {
            return;
        }
        if (tabIndex >= 0 && tabIndex < tabAdapter.getCount()) {
            viewPager.setCurrentItem(tabIndex, false);
            if (bagFragment != null) {
                bagFragment.setUserVisibleHint(false);
            }
            setPanelVisible(false);
        }
    }

    /**
     * Registers a replace condition with the normal presenter once, after both it and the score
     * list exist. If no cached tab results and the pages are already built, the presenter
     * observers are bound to the first page instead. presenterReady is set whatever the outcome,
     * so this never retries.
     */
    private void tryInitNormalTabs() {
        if (normalPresenter == null) {
            return;
        }
        if (presenterReady) {
            return;
        }
        ReplaceCondition condition = new ReplaceCondition();
        condition.conditionP2PRoom = false;
        condition.conditionOffline = false;
        condition.conditionNormalType = true;
        condition.conditionHotType = true;
        condition.targetPosition = 0;
        condition.replaceToGiftId = 2L;
        // A true result marks the presenter as already holding a cached tab, which stops later
        // binding.
        hasCachedTab = ((TabNormalPresenter) normalPresenter).addObserver(condition);
        if (!hasCachedTab) {
            if (tabsBuilt
                    && tabAdapter != null
                    && tabAdapter.getCount() > 0) {
                Fragment fragment = tabAdapter.getItem(0);
                if (fragment instanceof GiftFragment) {
                    GiftFragment giftFragment = ((GiftFragment) fragment);
                    hasCachedTab = giftFragment.bindGiftList(((TabNormalPresenter) normalPresenter).getObservers());
                }
            }
        }
        presenterReady = true;
    }

    /**
     * The list starts with capacity 1 and is created lazily; the tag is the tab's localized title
     * and may be null.
     */
    private void addPendingTab(Fragment frag, GiftTab tab, int index) {
        if (pendingTabFragments == null) {
            pendingTabFragments = new ArrayList<>(1);
        }
        pendingTabFragments.add(Quadruple.of(frag, getTabTag(tab), tab, index));
    }

    /**
     * Removes the old child fragments in one immediate commit before clearing the adapter, then
     * creates a page per parent group. Exceptions during removal are printed and the adapter is
     * still cleared.
     */
    private void rebuildTabFragments(List<GiftTabParent> parentTabs, List<GiftTab> tabBeans) {
        List<Fragment> fragments = tabAdapter.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            //先解绑
            try {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                for (Fragment f : tabAdapter.getFragments()) {
                    transaction.remove(f);
                }
                transaction.commitNowAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            tabAdapter.clear();
            tabAdapter.notifyDataSetChanged();
        }
        // The synthesized "Default" group is only in the local variable; the parentTabs field
        // stays null.
        if (parentTabs == null) {
            parentTabs = new ArrayList<>();
            //生成替代
            GiftTabParent replace = new GiftTabParent();
            for (GiftTab tab : tabBeans) {
                replace.addTabIds(tab.getTabId());
            }
            replace.setName("Default");
            parentTabs.add(replace);
        }
        int nc = parentTabs.size();
        for (int i = 0; i < nc; i++) {
            createNewParentTab(i, parentTabs.get(i), tabBeans);
        }
    }

    /**
     * Must run after tabAdapter exists, because the navigator's adapter reads its count and
     * titles.
     */
    private void initTabIndicator() {
        navigatorAdapter = new CommonNavigator(getContext());
        initIndicatorAdapter();
        navigatorAdapter.setScrollPivotX(0.8f);
        magicIndicator.setNavigator(navigatorAdapter);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Layout holds the pager, strip, bag container, empty and loading views found in
        // initViews.
        return inflater.inflate(R.layout.fragment_gift_panel, container, false);
    }

    /**
     * Missing keys leave anchorId, roomType and offlineType at 0, countryCode null and offlineMode
     * false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            anchorId = args.getLong("anchor_id");
            roomType = args.getInt("room_type");
            countryCode = args.getString("country_code");
            offlineMode = args.getBoolean("offline_mode");
            offlineType = args.getInt("offline_type");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The guard avoids a second registration when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        giftVM = new ViewModelProvider(getActivity()).get(GiftVM.class);
        cloudControlVM = new ViewModelProvider(getActivity()).get(CloudControlVM.class);
        // Only a non-null score list while this fragment is visible triggers tryInitNormalTabs.
        cloudObserver = new Observer<List<Double>>() {
            @Override
            public void onChanged(List<Double> doubles) {
                if (doubles != null) {
                    if (isVisible()) {
                        tryInitNormalTabs();
                    }
                }
            }
        };
        // Observed with the activity as owner, so it would outlive this view; onDestroyView
        // removes it.
        cloudControlVM.getScoreListData().observe(getActivity(), cloudObserver);

        initViews(view);
        adjustPanelSize(viewPager);
        adjustPanelSize(bagRoot);
        showTabBar();

        // Stays on until a presenter callback or setPanelVisible(true) hides it.
        setLoadingState(true);

        // The adapter is created before initTabIndicator and setAdapter, which both read it.
        tabAdapter = new FragmentStateAdapter<>(getChildFragmentManager());
        initTabIndicator();
        viewPager.setAdapter(tabAdapter);

        //礼物数据Presenter
        normalPresenter = new TabNormalPresenter(this, roomType, offlineType);
        // If the score list already arrived, the observer may not fire again, so initialization is
        // tried here.
        if (cloudControlVM.getScoreList() != null) {
            tryInitNormalTabs();
        }
        requestGiftsOrLogin();
    }

    /**
     * Undoes the EventBus registration and LiveData observation made in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (cloudControlVM != null) {
            if (cloudControlVM.getScoreListData() != null) {
                cloudControlVM.getScoreListData().removeObserver(cloudObserver);
            }
        }
    }

    /**
     * False before the presenter exists.
     */
    public boolean isTabAvailable(int tabId) {
        if (normalPresenter != null) {
            return normalPresenter.isAvailableTabId(tabId);
        }
        return false;
    }

    /**
     * A true event requests gifts and installs a fresh bag fragment; a false one shows the failure
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftPoolInitialized(BooleanHolder holder) {
        if (holder.enabled) {
            normalPresenter.getGifts(anchorId, roomType);
            addBagFragment();
        } else {
            onBusinessFailed(null);
            Log.e("GiftFragment", "onGiftPoolInitialized: error!");
        }
    }

    /**
     * Forwards a new anchor id to the bag fragment only.
     */
    public void onNotifyItem(long id) {
        if (bagFragment != null) {
            bagFragment.updateAnchorId(id);
        }
    }

    /**
     * Only a value of 1 reloads the presenter's gifts and refreshes the bag; detached fragments
     * ignore it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadDownloadAllGift(IntHolderK holder) {
        if (holder == null) {
            return;
        }
        if (isDetached()) {
            return;
        }
        if (holder.value == 1) {
            normalPresenter.reloadInitGift();
            if (bagFragment != null) {
                bagFragment.refreshGifts();
            }
        }
    }

    /**
     * Records visibility, tells the current page it is shown, updates the bag if it is open,
     * builds deferred pages the first time the panel becomes visible with stored data, and posts
     * the visibility to GiftRewardBizLayer listeners.
     */
    public void onUserVisibilityChanged(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        if (isVisibleToUser && tabsBuilt && tabAdapter != null) {
            Fragment fragment = tabAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof GiftFragment) {
                ((GiftFragment) fragment).applyPanelVisible(true);
            }
        }
        if (isPanelShown()) {
            //背包的Fragment
            if (bagFragment != null) {
                bagFragment.setVisible(isVisibleToUser);
            }
        }

        // Covers onBusinessSuccess having arrived while the panel was hidden.
        if (isVisibleToUser && !tabsBuilt && tabBeans != null) {
            buildTabs(tabBeans, parentTabs);
        }

        EventBus.getDefault().post(new GiftRewardBizLayer.GiftRewardVisibilityEvent(isVisibleToUser));

    }

    /**
     * Builds one title. While the bag is open, onLeave and onEnter keep the scale locked so
     * scrolling does not animate a selection. A click unlocks and selects the title, shows its
     * page, asks the page for its first inner page and closes the bag.
     */
    private ScaleIndicatorTitleView createTabTitleView(Context context, final int index) {
        ScaleIndicatorTitleView v = new ScaleIndicatorTitleView(context) {
            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                super.onLeave(index, totalCount, leavePercent, leftToRight);
                if (isPanelShown()) {
                    return;
                }
                setScaleLocked(false);
            }

            @Override
            public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {
                super.onEnter(index, totalCount, leavePercent, leftToRight);
                if (isPanelShown()) {
                    return;
                }
                setScaleLocked(false);
            }
        };

        // Title text comes from the page title, which is the parent group name.
        v.setText(tabAdapter.getPageTitle(index));
        v.setTextSize(16);
        v.setMinScale(1f);
        v.setNormalColor(Color.parseColor("#99ffffff"));
        v.setSelectedColor(Color.WHITE);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ScaleIndicatorTitleView) v).setScaleLocked(false);
                ((ScaleIndicatorTitleView) v).setSelectedState();

                try {
                    viewPager.setCurrentItem(index, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Fragment fragment = tabAdapter.getItem(index);
                if (fragment instanceof IGiftContainerCommunication) {
                    ((IGiftContainerCommunication) fragment).selectFirstPage();
                }

                // Checked before setPanelVisible(false), so it is true when this click leaves the
                // bag; the indicator made transparent by highlightTabIndicator is painted white
                // again.
                if (isPanelShown()) {
                    if (navigatorAdapter != null) {
                        IPagerIndicator indicatorView = navigatorAdapter.getPagerIndicator();
                        if (indicatorView instanceof LinePagerIndicator) {
                            try {
                                ((LinePagerIndicator) indicatorView).getPaint().setColor(Color.WHITE);
                                ((LinePagerIndicator) indicatorView).invalidate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // The bag stops being user-visible before it is hidden.
                if (bagFragment != null) {
                    bagFragment.setUserVisibleHint(false);
                }
                setPanelVisible(false);
            }

        });

        return v;
    }

    /**
     * Null when the tab has no localized title.
     */
    private String getTabTag(GiftTab giftTab) {
        TabTitle tabTitle = giftTab.getLocalizedTab();
        return tabTitle == null ? null : tabTitle.getTitle();
    }

    /**
     * Stores the tabs and groups, then builds only if the panel is visible; otherwise
     * onUserVisibilityChanged builds later. An empty result shows the empty state and tries the
     * default presenter.
     */
    @Override
    public void onBusinessSuccess(List<GiftTab> tabs, List<GiftTabParent> parents) {
        if (tabs != null && !tabs.isEmpty()) {
            parentTabs = parents;
            tabBeans = tabs;
            setLoadingState(false);
            if (!userVisible) {
                Log.w("GiftFragment", "gift panel not visible, so ignore buildGiftTabs()");
                return;
            }
            buildTabs(tabs, parents);
        } else {
            setEmptyState(true);
            loadGifts();
        }
    }

    /**
     * The message is not used; failure always ends in the empty state with loading hidden.
     */
    @Override
    public void onBusinessFailed(String message) {
        //加载失败的状态
        setLoadingState(false);
        setEmptyState(true);
    }

    /**
     * Also posts the state so other listeners can show the same red point.
     */
    @Override
    public void onShowRedPoint(boolean show) {
        ViewUtils.setVisibilityAll(show ? View.VISIBLE : View.GONE, bagRedPoint);
        EventBus.getDefault().post(new BagRedPointEvent(show));
    }

    /**
     * Opens the bag, adds its fragment if the container is empty, hides the gift tab selection,
     * resets the bag, hides the current gift page, posts a tab-select event and makes the bag
     * user-visible.
     */
    public void onBagTabClicked() {
        setPanelVisible(true);
        ensureBagAttached();
        highlightTabIndicator();

        if (bagFragment != null) {
            bagFragment.reset();
        }
        // The gift page under the bag is hidden here and shown again by setPanelVisible(false).
        int previous = viewPager.getCurrentItem();
        setPageVisible(tabAdapter, previous, false);


        GiftTabSelectEvent e = new GiftTabSelectEvent();
        EventBus.getDefault().post(e);

        if (bagFragment != null) {
            bagFragment.resetVisibleFlag(userVisible);
            bagFragment.setUserVisibleHint(true);
        }
    }

    /**
     * Does nothing before the bag fragment exists.
     */
    public void reloadBagGift() {
        if (bagFragment != null) {
            bagFragment.refreshGifts();
        }
    }

    /**
     * Records the gift id first, so a call before the pages exist is replayed by buildTabs. Finds
     * the first tab containing this gift id that belongs to a parent group and shows that group's
     * page. With groups [[1,2],[5]] and gift 100 in tab 5, the page is 1. Without a match it shows
     * page 0, then asks that page to select the gift.
     */
    public void selectTabForAnchor(long anchorid) throws Exception {
        pendingAnchorId = anchorid;
        if (tabAdapter == null
                || tabAdapter.getCount() <= 0) {
            return;
        }
        if (parentTabs == null || tabBeans == null) {
            return;
        }
        // -1 is the no-request value, so nothing is selected.
        if (anchorid == -1) {
            return;
        }

        int nc = tabBeans.size();
        int pageIndex = 0;
        OUT:
        for (int m = 0; m < nc; m++) {
            GiftTab tab = tabBeans.get(m);
            List<Long> ids = tab.getGifts();
            if (ids == null || ids.isEmpty()) {
                continue;
            }
            for (Long giftid : ids) {
                // The boxed id is unboxed, so ids are compared by value.
                if (giftid == anchorid) {
                    //找到对应的Tab
                    pageIndex = 0;
                    // Counts groups until one contains the tab id; break OUT keeps the count as
                    // pageIndex.
                    int size = parentTabs.size();
                    for (int p = 0; p < size; p++) {
                        int target = tab.getTabId();
                        GiftTabParent parentTab = parentTabs.get(p);
                        Iterator<Integer> iterator = parentTab.tabIds.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next() == target) {
                                break OUT;
                            }
                        }
                        pageIndex++;
                    }
                    //未找到时回到第一页
                    pageIndex = 0;
                }
            }
        }
        // pendingAnchorId is cleared only when the method reaches this point; every early return
        // keeps it for replay.
        selectPageIndex(pageIndex);
        if (tabAdapter.getCount() > pageIndex) {
            Fragment fragment = tabAdapter.getItem(pageIndex);
            if (fragment instanceof GiftFragment) {
                ((GiftFragment) fragment).selectPageById(anchorid);
            }
        }
        pendingAnchorId = -1;
    }

    /**
     * First shows the page index the presenter reports for this tab id, which is ignored when out
     * of range. Then maps the tab id to its parent group like selectTabForAnchor: with groups
     * [[1,2],[5]], tab 2 maps to page 0. That page is asked to select the tab.
     */
    public void selectTabId(int tabId) {
        pendingTabId = tabId;
        if (normalPresenter != null) {
            int tabIndex = normalPresenter.getTabIndex(tabId);
            selectPageIndex(tabIndex);
        }

        if (tabAdapter == null
                || tabAdapter.getCount() <= 0) {
            return;
        }
        if (parentTabs == null || tabBeans == null) {
            return;
        }
        // -1 is the no-request value.
        if (tabId == -1) {
            return;
        }

        int pageIndex = 0;

        OUT:
        for (GiftTab tab : tabBeans) {
            if (tab.getTabId() != tabId) {
                continue;
            }
            //找到对应的Tab
            pageIndex = 0;
            int size = parentTabs.size();
            for (int p = 0; p < size; p++) {
                int target = tab.getTabId();
                GiftTabParent parentTab = parentTabs.get(p);
                Iterator<Integer> iterator = parentTab.tabIds.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next() == target) {
                        break OUT;
                    }
                }
                pageIndex++;
            }
            //未找到时回到第一页
            pageIndex = 0;
        }
        selectPageIndex(pageIndex);
        if (tabAdapter.getCount() > pageIndex) {
            Fragment fragment = tabAdapter.getItem(pageIndex);
            if (fragment instanceof GiftFragment) {
                ((GiftFragment) fragment).selectTab(tabId);
            }
        }
        // Cleared only after a full run, as with pendingAnchorId.
        pendingTabId = -1;
    }

    /**
     * Asks the current page for its selected tab; null before the view exists or when the page is
     * not a GiftFragment.
     */
    public GiftTab getCurrentGift() {
        if (viewPager != null) {
            int current = viewPager.getCurrentItem();
            Fragment fragment = tabAdapter.getItem(current);
            if (fragment instanceof GiftFragment) {
                return ((GiftFragment) fragment).getCurrentTab();
            }
        }
        return null;
    }

    /**
     * 显示背包按钮
     */
    private void showTabBar() {
        //显示底部bartab
        ViewUtils.setVisibilityAll(View.VISIBLE, bagButton, bagSplit);
    }

    /**
     * Requires the view to sit in a ConstraintLayout, because its params are cast. Portrait fixes
     * the height and sets width 0 so constraints decide it; landscape fixes the width and lets
     * constraints decide the height.
     */
    public void adjustPanelSize(View view) {
        if (view == null) {
            return;
        }

        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        if (isPortrait()) {
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.gift_panel_container_height);
            layoutParams.width = 0;
        } else {
            layoutParams.width = DisplayUtil.getDimensionSize(getContext(), R.dimen.gift_panel_land_width);
            layoutParams.height = 0;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Any ReloadGiftEvent only refreshes the bag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReloadGiftEvent event) {
        reloadBagGift();
    }

    /**
     * The bag opens only once the gift pool is initialized; tapping the empty image or text shows
     * loading and requests again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bag_tab_btn:

                if (GiftPoolManager.getInstance().isInitialized()) {
                    onBagTabClicked();
                }

                break;
            case R.id.gift_empty_tv:
            case R.id.gift_empty_iv:
                setLoadingState(true);
                requestGiftsOrLogin();
                break;
            default:
                break;
        }
    }

    private void initIndicatorAdapter() {
        navigatorAdapter.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2); //宽度自定义
                indicator.setLineWidth(UIUtil.dip2px(context, 7.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setLineHeight(UIUtil.dip2px(context, 1.0));
                indicator.setYOffset(UIUtil.dip2px(context, 5.0));
                indicator.setColors(Color.WHITE);
                return indicator;
            }

            @Override
            public int getCount() {
                return tabAdapter == null ? 0 : tabAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                return createTabTitleView(context, index);
            }
        });
    }

    /**
     * The name is also the page title used by the strip.
     */
    private String getParentTabName(GiftTabParent giftTabParent) {
        return giftTabParent.getName();
    }

    /**
     * With the pool initialized, requests gifts and makes sure the bag exists. Otherwise it only
     * resets the pool manager, and the loading state set by the caller stays on.
     */
    private void requestGiftsOrLogin() {
        if (GiftPoolManager.getInstance().isInitialized()) {
            if (normalPresenter != null) {
                normalPresenter.getGifts(anchorId, roomType);
                ensureBagAttached();
            }
        } else {
            GiftPoolManager.getInstance().reset();
        }
    }

    /**
     * Adds the bag only when its container is empty, so repeated calls do not stack bag fragments.
     */
    private void ensureBagAttached() {
        Fragment bagRootFragment = getChildFragmentManager()
                .findFragmentById(R.id.gift_tab_bag_root);
        if (bagRootFragment == null) {
            addBagFragment();
        }
    }

    /**
     * Set from the offline_mode argument.
     */
    @Override
    public boolean isOfflineMode() {
        return offlineMode;
    }

    /**
     * After pages exist, jumps to page 0 and hands the tab to the first page with position -1.
     * Before that, the tab is queued as a GiftPageFragment for createNewParentTab: "vote" tabs
     * with position Integer.MAX_VALUE, all others with 0.
     */
    @Override
    public void onAddTab(GiftTab giftTab, int targetPosition) {
        if (giftTab == null || tabAdapter == null || viewPager == null || navigatorAdapter == null) {
            return;
        }
        if (tabsBuilt) {
            viewPager.setCurrentItem(0);
            Fragment fragment = tabAdapter.getItem(0);
            if (fragment instanceof GiftFragment) {
                ((GiftFragment) fragment).onAddTab(giftTab, -1);
            }
        } else {
            Fragment fragment = GiftPageFragment.newInstanceForTab(giftTab.getGifts(), giftTab);
            //缓存起來，新建Fragment时添加
            addPendingTab(fragment, giftTab, "vote".equals(giftTab.getCategory()) ? Integer.MAX_VALUE : 0);
        }
    }

    /**
     * True only when the bag container exists and is visible.
     */
    public boolean isPanelShown() {
        return bagRoot != null && bagRoot.getVisibility() == View.VISIBLE;
    }

    /**
     * When pages exist, the first page removes the tab and the parent panel's selection is reset.
     * The queued entry is dropped in every case, so a removed tab is not added at the next build.
     */
    @Override
    public void onRemoveTab(GiftTab giftTab) {
        if (tabAdapter == null || viewPager == null || navigatorAdapter == null) {
            return;
        }
        if (tabsBuilt) {
            Fragment fragment = tabAdapter.getItem(0);
            if (fragment instanceof GiftFragment) {
                ((GiftFragment) fragment).onRemoveTab(giftTab);
            }
            resetParentSelection();
        }
        removeTabEntry(giftTab);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Any page change posts the same GiftTabSelectEvent as opening the bag.
     */
    @Override
    public void onPageSelected(int position) {
        GiftTabSelectEvent e = new GiftTabSelectEvent();
        EventBus.getDefault().post(e);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The single-list callback is handed to ViewHelper.showData and does not touch the parent
     * tabs.
     */
    @Override
    public void onBusinessSuccess(List<GiftTab> o) {
        ViewHelper.showData(this, o);
    }

}
