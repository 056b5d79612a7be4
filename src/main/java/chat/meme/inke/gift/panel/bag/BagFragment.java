/*
 * Shows the bag's gift categories as tabbed pages. onViewCreated builds the pager adapter and tab
 * navigator, then asks BagPresenter for gifts for the stored anchorId. Results arrive in
 * onBagTabGot, which keeps the list and builds pages only when both the visible flag and the
 * user-visible hint are set. Otherwise a later setVisible or setUserVisibleHint call builds them
 * from the kept list. The requestData flag makes reloadGifts skip the first reload after a
 * request. A null or empty list shows the empty state, and clicking it retries the load.
 */
package chat.meme.inke.gift.panel.bag;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import chat.meme.inke.foundation.FragmentStateAdapter;
import chat.meme.inke.foundation.ViewHelper;
import chat.meme.inke.gift.panel.BaseFrag;
import chat.meme.inke.gift.panel.page.GiftPageFragment;

import com.chika.live.R;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.EventBus;

import model.PageSelectedEvent;

import gift4.GiftCategory;

import app.util2.DisplayUtil;

import chat.meme.inke.view.indicator.MeMeIndicatorTextView;

import app.view3.ViewUtils;

import ui.indicator.IndicatorPagerBinder;

import gift.container.ContainerViewUtils;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public class BagFragment extends BaseFrag implements BagContract.IBagView, View.OnClickListener,
        ViewPager.OnPageChangeListener {
    /**
     * Read from the "anchor_id" argument in onCreate and replaced by updateAnchorId; each load
     * passes it to the presenter.
     */
    private long anchorId;
    private View emptyView;
    private TextView emptyText;
    private ViewPager viewPager;
    private MagicIndicator tabIndicator;
    private View loadingView;
    private TextView loadingText;
    private FragmentStateAdapter<Fragment> pagerAdapter;
    private CommonNavigator navigator;
    private BagContract.IBagPresenter presenter;
    /**
     * The last non-empty list from onBagTabGot, kept so showTabs can run later once the panel is
     * on screen.
     */
    private List<GiftCategory> tabs;
    /**
     * Set once showTabs has built pages; while it is false, a visibility change builds the kept
     * tabs.
     */
    private boolean hasTabShown;
    /**
     * True while a received list has not yet been built into pages; showTabs clears it.
     */
    private boolean hasTabDirty = false;
    private View tabBackground;
    private int tabPadding;

    /**
     * Panel visibility set by the owner; together with the user-visible hint it decides whether
     * showTabs may run.
     */
    private boolean visible;
    /**
     * Set in onViewCreated after the views, adapter and presenter exist; until then reloadGifts
     * and the visibility setters build and load nothing.
     */
    private boolean allowLoadData;
    /**
     * True right after loadGifts; the next reloadGifts call clears it instead of loading.
     */
    private boolean requestData;

    public static BagFragment newInstance(long id) {
        Bundle bundle = new Bundle();
        BagFragment bagFragment = new BagFragment();
        bundle.putLong("anchor_id", id);
        bagFragment.setArguments(bundle);
        return bagFragment;
    }

    /**
     * Builds one page per category, then refreshes pager and navigator so tabs match pages; an
     * offscreen limit equal to the category count keeps every page alive while swiping.
     */
    private void showTabs(List<GiftCategory> list) {
        hasTabDirty = false;
        if (list == null || list.isEmpty()) {
            showEmptyState(true);
            return;
        }
        hasTabShown = true;
        replacePages(list);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(list.size());
        navigator.notifyDataSetChanged();
        // Falls back to the empty state if the adapter ends up with no pages.
        if (pagerAdapter.getCount() == 0) {
            showEmptyState(true);
        }
    }

    /**
     * 控制空态的显示，当显示空态的时候隐藏 tab 栏，反之显示
     */
    private void showEmptyState(boolean show) {
        int state = show ? View.VISIBLE : View.GONE;
        ViewUtils.setVisibilityAll(state, emptyView, emptyText);
        state = show ? View.GONE : View.VISIBLE;
        ViewUtils.setVisibilityAll(state, tabBackground);
    }

    private void bindViews(@NonNull View view) {
        tabBackground = view.findViewById(R.id.gift_tab_bg);
        tabIndicator = view.findViewById(R.id.gift_tab_indicator);
        viewPager = view.findViewById(R.id.gift_vp);
        emptyView = view.findViewById(R.id.gift_empty_iv);
        emptyText = view.findViewById(R.id.gift_empty_tv);
        loadingView = view.findViewById(R.id.gift_loading_pb);
        loadingText = view.findViewById(R.id.gift_loading_tv);
        // Both empty-state views retry the load through onClick.
        emptyView.setOnClickListener(this);
        emptyText.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Old pages are cleared and the adapter notified before adding, so pages from an earlier list
     * are not kept beside the new ones.
     */
    private void replacePages(List<GiftCategory> list) {
        if (pagerAdapter.getFragments() != null && !pagerAdapter.getFragments().isEmpty()) {
            pagerAdapter.clear();
            pagerAdapter.notifyDataSetChanged();
        }

        for (GiftCategory addTabPage : list) {
            addTabPage(addTabPage);
        }

    }

    @Override
    public boolean isBagGift() {
        return true;
    }

    @Override
    public void onBusinessFailed(String msg) {
        ViewHelper.showMessage(this, msg);
    }

    @Override
    public void onBusinessSuccess(Object object) {
        ContainerViewUtils.notifyBusinessSuccess(this, object);
    }

    @Override
    public void onBusinessSuccess(int businessType, List list) {
        ContainerViewUtils.onContainerRefresh(this, businessType, list);
    }

    @Override
    public void onBusinessSuccess(List list) {
        ContainerViewUtils.onListUpdated(this, list);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gift_sub_tab, parent, false);
    }

    /**
     * 将小红点的显示状态交给父 fragment 处理
     */
    @Override
    public void onShowRedPoint(boolean boo) {
        Fragment fragment = getParentFragment();
        if (fragment instanceof BagContract.BagCommunication) {
            ((BagContract.BagCommunication) fragment).onShowRedPoint(boo);
        }
    }

    /**
     * 初始化 IndicatorBinder，此类用于将 Indicator 与 pager 进行绑定
     */
    private void initIndicator() {
        navigator = new CommonNavigator(getContext());
        final int mNavigatorMargin = DisplayUtil.dpToPx(8.0f);
        navigator.setRightMargin(mNavigatorMargin);
        navigator.setLeftMargin(mNavigatorMargin);
        setupNavigator();
        navigator.setScrollPivotX(0.8f);
        tabIndicator.setNavigator(navigator);
        IndicatorPagerBinder.bindPager(tabIndicator, viewPager);
    }

    private void setupNavigator() {
        tabPadding = DisplayUtil.dpToPx(20.0f);
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The tab count follows the pager adapter, so navigator.notifyDataSetChanged after
                // an adapter change keeps tabs and pages equal; it returns 0 while there is no
                // adapter.
                return pagerAdapter == null ? 0 : pagerAdapter.getCount();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator line is drawn; createTabTitle shows selection by swapping the tab
                // background instead.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                return createTabTitle(context, index);
            }

        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // The loading state stays until onBagTabGot hides it.
        setLoadingVisible(true);
        // The adapter must exist before initIndicator, because tab titles are read from it.
        pagerAdapter = new FragmentStateAdapter<>(getChildFragmentManager());
        initIndicator();
        viewPager.setAdapter(pagerAdapter);
        presenter = new BagPresenter(this);
        // Set only after the presenter exists, since reloadGifts reaches loadGifts, which calls
        // the presenter.
        allowLoadData = true;
        loadGifts();
    }

    /**
     * 请求背包礼物数据，并标记已发起请求，防止重复请求数据
     */
    private void loadGifts() {
        requestData = true;
        setLoadingVisible(true);
        ((BagPresenter) presenter).getBagGifts(anchorId);
    }

    /**
     * 初始化 tab 标签，tab 的文字设置，选中时间设置等
     *
     * @param context 上下文
     * @param index   tab index
     */
    private IPagerTitleView createTabTitle(Context context, final int index) {
        // Selection swaps the background drawable, while the text switches between
        // semi-transparent and opaque white.
        MeMeIndicatorTextView mTabTitle = new MeMeIndicatorTextView(context) {
            @Override
            public void onDeselected(int index, int total) {
                setBackgroundResource(R.drawable.sub_tab_indicator_unselected);
            }

            @Override
            public void onSelected(int index, int total) {
                setBackgroundResource(R.drawable.sub_tab_indicator_selected);
            }
        };
        mTabTitle.setPadding(tabPadding, 0, tabPadding, 0);
        // The title is the category title passed to addFragment for this index.
        mTabTitle.setText(pagerAdapter.getPageTitle(index));
        mTabTitle.setTextSize(14);
        mTabTitle.setMaxHeight(DisplayUtil.dpToPx(24.0f));
        mTabTitle.setNormalColor(Color.parseColor("#99ffffff"));
        mTabTitle.setSelectedColor(Color.parseColor("#ffffffff"));
        mTabTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false jumps straight to the page without a scroll animation.
                viewPager.setCurrentItem(index, false);
            }
        });
        return mTabTitle;
    }

    private void addTabPage(GiftCategory range) {
        // Each category becomes one page built from its items, titled by the category title.
        pagerAdapter.addFragment(GiftPageFragment.newInstanceWithItems(range.items, true), range.title);
    }

    @Override
    public void onBagTabGot(List<GiftCategory> list) {
        setLoadingVisible(false);
        if (list == null || list.isEmpty()) {
            showEmptyState(true);
        } else {
            // The list is marked unbuilt before the visibility check, so a deferred list is built
            // on the next visibility change; the tab background is restored even when pages are
            // deferred.
            hasTabDirty = true;
            tabs = list;
            showEmptyState(false);
            // Pages are built only when both the owner's flag and the user-visible hint say the
            // panel is on screen; otherwise the list waits in tabs.
            if (visible && getUserVisibleHint()) {
                showTabs(list);
            } else {
                Log.w("BagFragment", "gift panel not visible, so ignore processTabsResult()");
            }
        }

    }

    /**
     * 更新当前房间 anchorId
     *
     * @param anchorId 新的 anchorId
     */
    public void updateAnchorId(long anchorId) {
        // The new id is stored for later loads and pushed only to pages that already exist; before
        // onViewCreated only the stored id changes.
        this.anchorId = anchorId;
        if (pagerAdapter != null) {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                Fragment fragment = pagerAdapter.getItem(i);
                if (fragment instanceof GiftPageFragment) {
                    ((GiftPageFragment) fragment).notifyGiftChanged(anchorId);
                }
            }
        }
    }

    /**
     * 当面板显示的时候，更新背包礼物数据
     *
     * @param visible    是否处于可显示状态
     * @param needReload 是否需要重新加载
     */
    public void reloadGifts(boolean visible, boolean needReload) {
        // Example: after onViewCreated, requestData is true, so the first reloadGifts(true, true)
        // only clears the flag and the second one loads. Any call with visible or needReload false
        // also clears the flag.
        if (allowLoadData && visible && !requestData && needReload) {
            loadGifts();
        } else {
            requestData = false;
        }
    }

    /**
     * 标记当前 fragment 可见性，配合 setUserVisibleHint 一起使用，
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        // Uses the same check as setUserVisibleHint, so kept tabs are built whichever of the two
        // calls comes last.
        if (getUserVisibleHint() && visible && (hasTabShown == false || hasTabDirty)) {
            if (tabs != null) {
                if (allowLoadData) {
                    showTabs(tabs);
                }
            }
        }
    }

    public void refreshGifts() {
        // Skips loading until onViewCreated has created the presenter.
        if (presenter instanceof BagPresenter) {
            loadGifts();
        }
    }

    /**
     * 切换 tab 或者 viewPage 主动调用的方法，用户可见时候会回调此方法
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && visible && (!hasTabShown || hasTabDirty)) {
            if (tabs != null) {
                if (allowLoadData) {
                    showTabs(tabs);
                }
            }
        }
    }

    public void reset() {
        if (presenter != null) {
            presenter.resetProp();
            presenter.resetGiftBag();
        }
        // The red dot is hidden through the parent even when no presenter exists yet.
        onShowRedPoint(false);
    }

    private void setLoadingVisible(boolean visible) {
        int state = visible ? View.VISIBLE : View.GONE;
        ViewUtils.setVisibilityAll(state, loadingView, loadingText);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gift_empty_iv || id == R.id.gift_empty_tv) {
            loadGifts();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, anchorId stays 0 until updateAnchorId sets it.
            anchorId = bundle.getLong("anchor_id");
        }
    }

    /**
     * 只更新可见标记，不触发 tab 的显示
     */
    public void resetVisibleFlag(boolean visible) {
        this.visible = visible;
    }

    /**
     * The page-change listener requires these scroll callbacks, and they are left empty here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 页面切换时发送页面选中事件
     */
    @Override
    public void onPageSelected(int arg0) {
        // The event carries no page index, so listeners learn only that the page changed.
        EventBus.getDefault().post(new PageSelectedEvent());
    }
}
