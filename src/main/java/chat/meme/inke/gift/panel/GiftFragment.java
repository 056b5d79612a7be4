/*
 * Shows a gift panel as a ViewPager of child page fragments with a MagicIndicator title strip, and
 * takes its tab list from a TabListManager. onViewCreated builds the pager adapter and navigator,
 * then hands the presenter the tabs and queued pages set from outside. Pages are only built when
 * the panel flag and the user-visible hint are both on; otherwise the externally set tabs are
 * processed later by applyPanelVisible or setUserVisibleHint. Tabs added before that are queued in
 * pendingTabs and merged after the rebuild. Balance refresh events and bindGiftList reach into the
 * first GiftPageFragment that carries the extra flag.
 */
package chat.meme.inke.gift.panel;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import chat.meme.inke.foundation.FragmentStateAdapter;
import chat.meme.inke.foundation.ViewHelper;
import chat.meme.inke.gift.model.GiftTabParent;
import chat.meme.inke.gift.panel.bag.BagContract;
import chat.meme.inke.gift.panel.page.GiftPageFragment;
import chat.meme.inke.gift.panel.page.adapter.GiftAdapter;
import chat.meme.inke.gift.panel.tab.TabContract;
import chat.meme.inke.gift.panel.tab.TabListManager;
import chat.meme.inke.gift.random.GiftRandomHomeFragment;
import chat.meme.inke.utils.Quadruple;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.gift.tabs.GiftTab;
import app.gift.tabs.TabTitle;
import model.PageSelectedEvent;
import app.util2.DisplayUtil;
import app.view3.ViewUtils;
import gift.replace.ReplaceCondition;
import discount.GiftManager;
import logging.Logger2;
import ui.indicator.IndicatorPagerBinder;
import chat.meme.inke.view.indicator.MeMeIndicatorTextView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public class GiftFragment extends BaseFrag
        implements
        TabContract.ITabView,
        BagContract.BagCommunication, View.OnClickListener, ViewPager.OnPageChangeListener, IGiftContainerCommunication {

    private long anchorId;

    /**
     * -1 means no gift selection is pending; selectPageById records the id here so processTabs can
     * apply it again after the pages are rebuilt.
     */
    private long selectedAnchorId = -1;
    private int roomType;
    private String countryCode;
    private boolean offlineMode;
    private MagicIndicator tabIndicator;
    private ViewPager viewPager;

    private View emptyView;
    private TextView emptyText;
    private View loadingView;
    private TextView loadingText;

    private FragmentStateAdapter<Fragment> pagerAdapter;

    private CommonNavigator commonNavigator;
    private Observer<Boolean> observer;

    /**
     * Set once processTabs has built the pages; until then onAddTab queues instead of inserting,
     * and onBalanceChanged and bindGiftList do nothing.
     */
    private boolean tabsReady;
    /**
     * True once the bound gift list has been applied to a hot tab, by prepareTab or bindGiftList,
     * so the filtering is not repeated.
     */
    private boolean tabsFilled;
    private boolean panelVisible;
    private boolean loading;

    /**
     * Read from the arguments; only 0 lets prepareTab insert the discount gift.
     */
    private int offlineType;

    /**
     * Stored by bindGiftList and read by prepareTab when hot tabs are built.
     */
    @Nullable
    private List<ReplaceCondition> gifts;

    private TabListManager tabPresenter;

    /**
     * Each entry holds fragment, title, tab and target pager index; null when nothing is queued,
     * and emptied by flushPendingTabs.
     */
    private ArrayList<Quadruple<Fragment, String, GiftTab, Integer>> pendingTabs;
    private List<GiftTab> tabs;

    /**
     * Computed in initNavigatorAdapter, before any title view is created.
     */
    private int tabPadding;

    /**
     * The tab background is hidden while the empty state shows, and shown otherwise.
     */
    private void setEmptyVisible(boolean visible) {
        ViewUtils.setVisibilityAll(visible ? View.VISIBLE : View.GONE, emptyView, emptyText);
        ViewUtils.setVisibilityAll(visible ? View.GONE : View.VISIBLE, tabBackground);
    }

    private void setLoadingVisible(boolean loading) {
        this.loading = loading;
        ViewUtils.setVisibilityAll(loading ? View.VISIBLE : View.GONE, loadingView, loadingText);
    }

    /**
     * Index values from the presenter lookups may be -1 or stale, so out-of-range values are
     * dropped before the jump, which is made without animation, and the child container is reset
     * to its first page.
     */
    private void selectPage(int index) {
        if (getView() == null || index < 0 || index >= pagerAdapter.getCount()) return;
        viewPager.setCurrentItem(index, false);
        Fragment current = pagerAdapter.getItem(index);
        if (current instanceof IGiftContainerCommunication) {
            ((IGiftContainerCommunication) current).selectFirstPage();
        }
    }

    /**
     * Entries missing a fragment, title or tab are skipped. A target inside [0, count) is inserted
     * there, anything else is appended, so Integer.MAX_VALUE from onAddTab appends, and 0 goes to
     * the front only when a page already exists. The queue is then nulled so a later rebuild does
     * not add the pages twice. The result is -1 in every path.
     */
    private int flushPendingTabs() {
        if (pendingTabs != null && pendingTabs.size() > 0) {
            int size = pendingTabs.size();
            for (int i = 0; i < size; i++) {
                Quadruple<Fragment, String, GiftTab, Integer> quadruple = pendingTabs.get(i);
                if (quadruple.first == null || quadruple.second == null || quadruple.third == null) continue;
                if (quadruple.fourth != null && quadruple.fourth >= 0 && quadruple.fourth < pagerAdapter.getCount()) {
                    pagerAdapter.insertFragment(quadruple.first, quadruple.second, quadruple.fourth);
                } else {
                    pagerAdapter.addFragment(quadruple.first, quadruple.second);
                }
            }
            pendingTabs.clear();
            pendingTabs = null;
        }
        return -1;
    }

    /**
     * One-shot guard so the discount gift is inserted at most once per fragment instance.
     */
    @Deprecated
    private boolean offlineTabAdded;

    /**
     * Only hot tabs with a non-empty id list are touched. The discount id goes at index min(size,
     * 2): with five ids it becomes the third entry, with one id it is appended at index 1. The
     * list is changed in place, before addTabPage hands it to the page fragment.
     */
    private void prepareTab(GiftTab tab, boolean isHotOrSpecial, List<Long> giftIds) {
        if (!isHotOrSpecial || giftIds == null || giftIds.isEmpty()) return;
        if (!tabsFilled && gifts != null) {
            tabsFilled = tabPresenter.filterGifts(gifts, giftIds, tab.isDefaultCategory(), isHotOrSpecial);
        }
        if (offlineType == 0 && GiftManager.getInstance().isDiscountAvailable() && !offlineTabAdded) {
            offlineTabAdded = true;
            giftIds.add(Math.min(giftIds.size(), 2), GiftManager.getInstance().getDiscountInfo().giftId);
        }
    }

    /**
     * Observed on the activity's lifecycle; the observer is kept so onDestroyView can remove it.
     */
    private void observeBalance() {
        observer = balance -> onBalanceChanged(balance);
        GiftManager.getInstance().getRefreshEvent().observe(getActivity(), observer);
    }

    private View tabBackground;

    private boolean viewCreated;

    /**
     * Acts only on true events after pages exist. It finds the first GiftPageFragment with the
     * extra flag, trims its ids, and reloads only if its adapter already holds items. The loop
     * stops at that page even when its adapter is null.
     */
    private void onBalanceChanged(Boolean balance) {
        if (!balance || !tabsReady || pagerAdapter == null || pagerAdapter.getCount() <= 0) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getItem(i);
            if (fragment instanceof GiftPageFragment) {
                GiftPageFragment giftFrag = (GiftPageFragment) fragment;
                if (giftFrag.getExtraFlag()) {
                    GiftAdapter adapter = giftFrag.mAdapter;
                    if (adapter != null) {
                        if (adapter.getItemCount() > 0) {
                            giftFrag.trimGiftIds();
                            giftFrag.startLoading();
                        } else {
                            giftFrag.trimGiftIds();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * The bundle keys are read in onCreate.
     */
    public static GiftFragment newInstance(Bundle b) {
        GiftFragment frag = new GiftFragment();
        frag.setArguments(b);
        return frag;
    }

    /**
     * 8dp margins on both sides and a 0.8 scroll pivot; the adapter is set before the indicator is
     * bound to the pager.
     */
    private void initNavigator() {
        commonNavigator = new CommonNavigator(getContext());
        int margin = DisplayUtil.dpToPx(8f);
        commonNavigator.setRightMargin(margin);
        commonNavigator.setLeftMargin(margin);
        initNavigatorAdapter();
        commonNavigator.setScrollPivotX(.8f);
        tabIndicator.setNavigator(commonNavigator);
        IndicatorPagerBinder.bindPager(tabIndicator, viewPager);
    }

    /**
     * getCount reads pagerAdapter live, so commonNavigator.notifyDataSetChanged picks up added or
     * removed pages. No indicator is drawn; selection shows through the title backgrounds.
     */
    private void initNavigatorAdapter() {
        tabPadding = DisplayUtil.dpToPx(20f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return pagerAdapter == null ? 0 : pagerAdapter.getCount();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                return createTitleView(context, index);
            }

        });
    }

    /**
     * Category "2" gets a random-gift home page and skips prepareTab; every other category goes
     * through prepareTab before its GiftPageFragment is built.
     */
    private void addTabPage(GiftTab tab, String category) {
        String title = tabKey(tab);
        List<Long> giftIds = tab.getGifts();
        if (TextUtils.equals(category, "2")) {
            pagerAdapter.addFragment(GiftRandomHomeFragment.newInstance(giftIds), title);
        } else {
            boolean isHotOrSpecial = tab.isHotTab();
            prepareTab(tab, isHotOrSpecial, giftIds);
            pagerAdapter.addFragment(GiftPageFragment.newInstanceForTab(giftIds, tab), title);
        }
    }

    /**
     * The title comes from the adapter's page title at the index. The background drawable swaps on
     * selection, and a click repeats selectPage's jump without its range check.
     */
    private IPagerTitleView createTitleView(Context context, final int index) {
        MeMeIndicatorTextView titleView = new MeMeIndicatorTextView(context) {
            @Override
            public void onDeselected(int index, int total) {
                setBackgroundResource(R.drawable.sub_tab_indicator_unselected);
            }

            @Override
            public void onSelected(int index, int total) {
                setBackgroundResource(R.drawable.sub_tab_indicator_selected);
            }
        };
        titleView.setPadding(tabPadding, 0, tabPadding, 0);
        titleView.setText(pagerAdapter.getPageTitle(index));
        titleView.setTextSize(14f);
        titleView.setMaxHeight(DisplayUtil.dpToPx(24f));
        // Unselected titles are white at 0x99 alpha, about 60% opacity.
        titleView.setNormalColor(Color.parseColor("#99ffffff"));
        titleView.setSelectedColor(Color.WHITE);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(index, false);
                Fragment current = pagerAdapter.getItem(index);
                if (current instanceof IGiftContainerCommunication) {
                    ((IGiftContainerCommunication) current).selectFirstPage();
                }
            }
        });
        return titleView;
    }

    /**
     * Returns null when the tab has no localized title; flushPendingTabs then skips such a queued
     * entry.
     */
    private String tabKey(GiftTab tab) {
        TabTitle tabTitle = tab.getLocalizedTab();
        return tabTitle == null ? null : tabTitle.getTitle();
    }

    private void bindViews(@NonNull View view) {
        tabBackground = view.findViewById(R.id.gift_tab_bg);
        tabIndicator = view.findViewById(R.id.gift_tab_indicator);
        viewPager = view.findViewById(R.id.gift_vp);
        emptyView = view.findViewById(R.id.gift_empty_iv);
        emptyText = view.findViewById(R.id.gift_empty_tv);
        loadingView = view.findViewById(R.id.gift_loading_pb);
        loadingText = view.findViewById(R.id.gift_loading_tv);

        emptyView.setOnClickListener(this);
        emptyText.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Without arguments the fields keep their defaults: 0, null and false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) return;
        anchorId = args.getLong("anchor_id");
        roomType = args.getInt("room_type");
        countryCode = args.getString("country_code");
        offlineMode = args.getBoolean("offline_mode");
        offlineType = args.getInt("offline_type");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gift_sub_tab, container, false);
    }

    @Override
    public void onBusinessFailed(String msg) {
        setLoadingVisible(false);
        setEmptyVisible(true);
    }

    /**
     * Tabs arriving while the panel or user hint is off are not stored here; later processing uses
     * the list given to setTabs.
     */
    @Override
    public void onBusinessSuccess(List<GiftTab> allTabs, List<GiftTabParent> parentTabs) {
        setLoadingVisible(false);
        if (allTabs == null || allTabs.isEmpty()) {
            setEmptyVisible(true);
        } else {
            setEmptyVisible(false);
            if (panelVisible && getUserVisibleHint()) {
                processTabs(allTabs);
            } else {
                Logger2.debug("gift panel not visible, so ignore processTabsResult()");
            }
        }
    }

    /**
     * Old pages are cleared, tabs rebuilt and queued pages merged before the adapter and navigator
     * are notified. The offscreen limit equals the tab count, so the pager keeps every page alive.
     */
    private void processTabs(List<GiftTab> allTabs) {
        if (allTabs == null || allTabs.isEmpty()) {
            setEmptyVisible(true);
            return;
        }
        tabsReady = true;
        resetTabs(allTabs);
        int index = flushPendingTabs();
        pagerAdapter.notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(allTabs.size());
        commonNavigator.notifyDataSetChanged();
        // A gift selection made before the pages existed is applied now.
        if (selectedAnchorId != -1) {
            selectPageById(selectedAnchorId);
        } else if (index > 0) {
            if (index > pagerAdapter.getCount()) {
                viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
            } else {
                viewPager.setCurrentItem(index);
            }
        }
    }

    /**
     * Assumes tabs and pager positions line up; returns null when the current item is past the
     * list.
     */
    public GiftTab getCurrentTab() {
        if (viewPager != null && tabs != null && tabs.size() > viewPager.getCurrentItem()) {
            return tabs.get(viewPager.getCurrentItem());
        }
        return null;
    }

    /**
     * An unknown id yields an index that selectPage rejects.
     */
    public void selectTab(int tabId) {
        if (tabPresenter == null) return;
        int index = tabPresenter.indexOfTabId(tabId);
        selectPage(index);
    }

    /**
     * The id is stored first, so a call made before pages exist is applied by processTabs; passing
     * -1 clears it. After switching pages, a GiftPageFragment is scrolled to the gift.
     */
    public void selectPageById(long anchorId) {
        selectedAnchorId = anchorId;
        if (pagerAdapter == null || pagerAdapter.getCount() <= 0) return;
        if (tabPresenter == null || anchorId == -1) return;
        int index = tabPresenter.indexOfGiftId(anchorId);
        selectPage(index);
        if (index >= 0 && pagerAdapter.getCount() > index) {
            Fragment fragment = pagerAdapter.getItem(index);
            if (fragment instanceof GiftPageFragment) {
                ((GiftPageFragment)fragment).scrollToGift(anchorId);
            }
        }
    }

    @Override
    public void selectFirstPage() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * "vote" tabs are appended and then selected; others go in at pos, and into the tabs list only
     * when pos lies in [0, size]. Before the pages exist the tab is queued: vote tabs to the end,
     * others to the front.
     */
    @Override
    public void onAddTab(GiftTab tab, int pos) {
        if (tab == null || pagerAdapter == null || viewPager == null || commonNavigator == null) {
            return;
        }
        boolean isVote = "vote".equals(tab.getCategory());
        if (tabsReady) {
            if (tabs != null) {
                if (isVote || pos < 0 || pos > tabs.size()) {
                    tabs.add(tab);
                } else {
                    tabs.add(pos, tab);
                }
            }
            GiftPageFragment fragment = GiftPageFragment.newInstanceForTab(tab.getGifts(), tab);
            if (isVote) {
                pagerAdapter.addFragment(fragment, tabKey(tab));
            } else {
                pagerAdapter.insertFragment(fragment, tabKey(tab), pos);
            }
            pagerAdapter.notifyDataSetChanged();
            commonNavigator.notifyDataSetChanged();
            if (isVote) {
                viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
            }
        } else {
            addPendingPage(
                    GiftPageFragment.newInstanceForTab(tab.getGifts(), tab),
                    tab,
                    isVote ? Integer.MAX_VALUE : 0);
        }
    }

    /**
     * The queue is created lazily, with room for one entry.
     */
    private void addPendingPage(Fragment fragment, GiftTab tab, int pos) {
        if (pendingTabs == null) {
            pendingTabs = new ArrayList<>(1);
        }
        pendingTabs.add(Quadruple.of(fragment, tabKey(tab), tab, pos));
    }

    /**
     * Entries match by category, and only the first match is removed.
     */
    private void removePendingTab(GiftTab tab) {
        if (pendingTabs != null) {
            // 如果需要遍历集合时删除里面的元素，那么应该使用 Iterator 方法
            Iterator<Quadruple<Fragment, String, GiftTab, Integer>> iterator = pendingTabs.iterator();
            while (iterator.hasNext()) {
                Quadruple<Fragment, String, GiftTab, Integer> quadruple = iterator.next();
                if (quadruple == null || quadruple.third == null) continue;
                if (TextUtils.equals(tab.getCategory(), quadruple.third.getCategory())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * The tab is found by identity, and its position in tabs is used as the pager index, so the
     * two must line up. Any queued entry of the same category is dropped as well.
     */
    @Override
    public void onRemoveTab(GiftTab tab) {
        if (pagerAdapter == null || viewPager == null || commonNavigator == null) return;
        if (tabsReady && tabs != null) {
            Iterator<GiftTab> iterator = tabs.iterator();
            int index = -1;
            int position = 0;
            while (iterator.hasNext()) {
                GiftTab current = iterator.next();
                if (current == tab) {
                    iterator.remove();
                    index = position;
                    break;
                }
                position++;
            }
            if (index != -1) {
                pagerAdapter.removeFragment(index);
                pagerAdapter.notifyDataSetChanged();
                commonNavigator.notifyDataSetChanged();
            }
        }
        removePendingTab(tab);
    }

    @Override
    public void onBusinessSuccess(List<GiftTab> o) {
        ViewHelper.showData(this, o);
    }

    @Override
    public void onShowRedPoint(boolean show) {
    }

    @Override
    public boolean isOfflineMode() {
        return offlineMode;
    }

    /**
     * The observer is bound to the activity, which outlives this view, so without removal each
     * recreated view would add another live observer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (observer != null && GiftManager.getInstance().getRefreshEvent() != null) {
            GiftManager.getInstance().getRefreshEvent().removeObserver(observer);
        }
    }

    /**
     * The adapter must exist before initNavigator, whose adapter reads it. The presenter then
     * receives the tabs and queued pages set from outside before it is asked to report.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observeBalance();
        bindViews(view);
        setLoadingVisible(true);
        pagerAdapter = new FragmentStateAdapter<>(getChildFragmentManager());
        initNavigator();
        viewPager.setAdapter(pagerAdapter);
        viewCreated = true;
        tabPresenter = new TabListManager(this, roomType);
        tabPresenter.setTabs(tabs);
        tabPresenter.setFragments(pendingTabs);
        tabPresenter.notifyBusinessSuccess();
    }

    /**
     * Fragments are copied before clear so the list survives. The old child fragments are removed
     * at once, allowing state loss, so stale pages do not linger beside the new ones; failures are
     * only printed.
     */
    private void resetTabs(List<GiftTab> allTabs) {
        if (pagerAdapter.getFragments() != null && !pagerAdapter.getFragments().isEmpty()) {
            List<Fragment> oldFragments = new ArrayList<>(pagerAdapter.getFragments());
            pagerAdapter.clear();
            pagerAdapter.notifyDataSetChanged();
            try {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                for (Fragment fragment : oldFragments) {
                    transaction.remove(fragment);
                }
                transaction.commitNowAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (GiftTab tab : allTabs) {
            addTabPage(tab, tab.getCategory());
        }
    }

    /**
     * Deferred tabs are processed once the view exists, the panel is shown and the tabs were given
     * but not yet built.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewPager != null) {
            setPageVisible(pagerAdapter, viewPager.getCurrentItem(), isVisibleToUser);
        }
        if (viewCreated && isVisibleToUser && panelVisible && !tabsReady && tabs != null) {
            setLoadingVisible(false);
            processTabs(tabs);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    /**
     * Posts an event on every page change.
     */
    @Override
    public void onPageSelected(int i) {
        EventBus.getDefault().post(new PageSelectedEvent());
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Unlike setPanelVisible, turning the panel on also builds any deferred tabs.
     */
    public void applyPanelVisible(boolean visible) {
        panelVisible = visible;
        if (visible && !tabsReady && tabs != null && viewCreated) {
            processTabs(tabs);
        }
    }

    /**
     * Applies only to the first page when it is a flagged GiftPageFragment. When pages are not
     * ready the flag resets to false, so prepareTab filters with the stored list during the later
     * build. Returns whether the list was applied.
     */
    public boolean bindGiftList(List<ReplaceCondition> gifts) {
        this.gifts = gifts;
        if (!tabsFilled && tabsReady && pagerAdapter != null && pagerAdapter.getCount() > 0) {
            Fragment fragment = pagerAdapter.getItem(0);
            if (fragment instanceof GiftPageFragment) {
                GiftPageFragment giftFrag = (GiftPageFragment) fragment;
                if (giftFrag.getExtraFlag()) {
                    tabsFilled = giftFrag.applyPendingChanges(gifts, tabPresenter.isSpecialType(), isOfflineMode());
                }
            }
        } else {
            tabsFilled = false;
        }
        return tabsFilled;
    }

    /**
     * Must be set before the panel is shown for deferred processing to have tabs.
     */
    public void setTabs(List<GiftTab> tabs) {
        this.tabs = tabs;
    }

    /**
     * The same list is handed to the presenter in onViewCreated.
     */
    public void setPendingTabs(ArrayList<Quadruple<Fragment, String, GiftTab, Integer>> pendingTabs) {
        this.pendingTabs = pendingTabs;
    }

    public void setPanelVisible(boolean visible) {
        panelVisible = visible;
    }
}
