/*
 * Gift panel container that pages gifts through a ViewPager with a circle indicator and shows
 * loading or empty states. After onViewCreated builds the adapter, the presenter's result arrives
 * through onBusinessSuccess(int, List). That call rebuilds one GiftPageFragment per page, hands
 * each page its data from pagePresenter and sets dataLoaded. selectGift may run before that; it
 * stores the gift id, and onBusinessSuccess replays it once data is loaded. Subclasses supply
 * getPageIndex to map a gift to its page and onEmptyClick to handle taps on the empty view.
 */
package chat.meme.inke.gift.panel;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import chat.meme.infrastructure.wiget.indicator.ScaleCircleNavigator;
import chat.meme.inke.foundation.FragmentStateAdapter;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.panel.page.GiftPageFragment;
import chat.meme.inke.utils.AnalyticsTracker;

import com.chika.live.R;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import gift.container.ContainerViewUtils;

import ui.indicator.IndicatorPagerBinder;

import app.view3.ViewUtils;

/**
 * 如若要在礼物面板添加新的 tab （非 {@link GiftPageFragment }），可继承修改此类。
 * <p/>
 * {@link #getPageIndex(long)} 根据不同的排列方式，礼物应该落在不同的 page
 * <p/>
 * {@link #showLoading(boolean)} 加载中状态，{@link #showEmpty(boolean)} 空状态
 */
@Deprecated
public abstract class DeprecatedBaseContainerFragment extends BaseFrag
    implements ContainerContract.IContainerView, View.OnClickListener,
                   IGiftContainerCommunication {

  /**
   * When this is null, onBusinessSuccess builds no pages and dispatchPageData does nothing.
   */
  protected ContainerContract.BasePagePresenter pagePresenter;
  public FragmentStateAdapter<GiftPageFragment> pageAdapter;

  private ViewPager viewPager;
  private MagicIndicator indicator;

  private View emptyImage;
  private View emptyText;
  private View loadingProgress;
  private View loadingText;

  /**
   * 数据是否已加载完成
   */
  protected boolean dataLoaded;
  /**
   * Gift waiting to be selected once data loads; -1 means there is none.
   */
  private long pendingGiftId = -1;
  private ScaleCircleNavigator navigator;

  @Nullable
  @Override public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_gift_container, container, false);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindViews(view);
    // The adapter uses the child fragment manager, so page fragments are children of this
    // fragment, which is where dispatchPageData reads them from.
    pageAdapter = new FragmentStateAdapter<>(getChildFragmentManager());
    viewPager.setAdapter(pageAdapter);
  }

  @Override public void selectFirstPage() {
    if (viewPager != null) {
      viewPager.setCurrentItem(0, false);
      // Besides moving to page 0 without animation, this marks that page's holder as selected when
      // a fragment is there.
      GiftPageFragment f = pageAdapter.getItem(0);
      if (f != null) {
        f.setHolderSelected(true);
      }
    }
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Until onBusinessSuccess sets dataLoaded, visibility changes are not passed on; after that,
    // only the current page is told.
    if (!dataLoaded)
      return;
    setPageVisible(pageAdapter, viewPager.getCurrentItem(), isVisibleToUser);
  }

  private void bindViews(@NonNull View container) {
    viewPager = container.findViewById(R.id.gift_container_vp);

    indicator = container.findViewById(R.id.gift_container_indicator);
    emptyImage = container.findViewById(R.id.gift_empty_iv);
    emptyText = container.findViewById(R.id.gift_empty_tv);

    loadingProgress = container.findViewById(R.id.gift_loading_pb);
    loadingText = container.findViewById(R.id.gift_loading_tv);

    // Only the empty-state views get this listener, and both lead to onEmptyClick.
    emptyImage.setOnClickListener(this);
    emptyText.setOnClickListener(this);

  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.gift_empty_iv:
      case R.id.gift_empty_tv:
        onEmptyClick();
        break;
    }
  }

  /**
   * A circle tap jumps straight to its page without the scroll animation.
   */
  private void onCircleClick(int index) {
    viewPager.setCurrentItem(index, false);
  }

  /**
   * Empties the adapter and notifies the pager, so old pages are gone before new ones are added.
   */
  protected void resetPages() {
    pageAdapter.clear();
    pageAdapter.notifyDataSetChanged();
  }

  /**
   * A failed request ends loading and shows the empty view, whose taps go to onEmptyClick.
   */
  @Override public void onBusinessFailed(String exceptionMsg) {
    showLoading(false);
    showEmpty(true);
  }

  @Override public void onBusinessSuccess(int pageCount, List<? extends IGiftItem> gifts) {
    showLoading(false);
    // Null or empty gifts show the empty view, but pages are still built for pageCount.
    showEmpty(gifts == null || gifts.isEmpty());
    setupNavigator(pageCount);

    if (pagePresenter != null) {
      resetPages();
      // Example: pageCount 3 adds pages titled "gift page 0", "gift page 1" and "gift page 2",
      // then fills them and keeps all three offscreen.
      for (int i = 0; i < pageCount; i++) {
        String pageTitle = "gift page " + i;
        pageAdapter.addFragment(GiftPageFragment.newInstanceWithTitle(isBagGift(), pageTitle),
            pageTitle);
      }
      dispatchPageData();
      pageAdapter.notifyDataSetChanged();
      navigator.notifyDataSetChanged();
      // The offscreen limit equals the page count, so the pager keeps every page alive along with
      // its data.
      viewPager.setOffscreenPageLimit(pageCount);
    }

    dataLoaded = true;
    // Replays a selectGift call that came before the data.
    if (pendingGiftId != -1) {
      selectGift(pendingGiftId);
    }
  }

  private void setupNavigator(int count) {
    if (getContext() == null) return;
    // Each page selection reports its index to analytics under "liveroom_gift_tab".
    navigator = new ScaleCircleNavigator(getContext()) {
      @Override
      public void onPageSelected(int index) {
        super.onPageSelected(index);
        AnalyticsTracker.trackBasicEvent("liveroom_gift_tab", 0L, index, "", "", 0L, "");
      }
    };
    navigator.setCircleCount(count);
    navigator.setNormalCircleColor(Color.DKGRAY);
    navigator.setSelectedCircleColor(Color.LTGRAY);
    navigator.setCircleClickListener(this::onCircleClick);
    indicator.setNavigator(navigator);
    IndicatorPagerBinder.bindPager(indicator, viewPager);
  }

  private void dispatchPageData() {
    if (pagePresenter == null) return;
    List<Fragment> fs = getChildFragmentManager().getFragments();
    if (fs.isEmpty())
      return;

    GiftPageFragment f;
    // The list index i is used as the page index, so a fragment of another type earlier in the
    // list shifts which data each page receives.
    for (int i = 0, s = fs.size(); i < s; i++) {
      Fragment frag = fs.get(i);
      if (frag instanceof GiftPageFragment) {
        f = (GiftPageFragment) frag;
        f.refreshDataWithInit(pagePresenter.getPageData(i));
      }
    }
  }

  public abstract int getPageIndex(long giftId);

  public void selectGift(long giftId) {
    // The id is stored first, so that if data has not arrived yet, onBusinessSuccess can select it
    // later.
    pendingGiftId = giftId;
    if (!dataLoaded) {
      return;
    }
    if (pageAdapter == null || pageAdapter.getCount() <= 0 || viewPager == null) {
      // pageAdapter 可能为空，因为业务数据还没有返回；err：在创建 view 之前就调用了 selectGift
      return;
    }
    int page = getPageIndex(giftId);
    // A page index outside the adapter's range is ignored, but the pending id is still cleared
    // below.
    if (page >= 0 && page < pageAdapter.getCount()) {
      viewPager.setCurrentItem(page, false);
    }
    pendingGiftId = -1;
  }

  @Override
  public boolean isBagGift() {
    return ContainerViewUtils.isContainerEnabled(this);
  }

  public abstract void onEmptyClick();

  /**
   * 设置空状态
   */
  protected void showEmpty(boolean show) {
    // Sets both empty-state views together: VISIBLE when show is true, otherwise GONE, so they
    // take no layout space.
    ViewUtils.setVisibilityAll(show ? View.VISIBLE : View.GONE, emptyImage, emptyText);
  }

  /**
   * 设置加载状态
   */
  protected void showLoading(boolean show) {
    ViewUtils.setVisibilityAll(show ? View.VISIBLE : View.GONE, loadingProgress, loadingText);
  }

  /**
   * The untyped overload and the raw-list overload are handed to ContainerViewUtils instead of
   * building pages here.
   */
  @Override
  public void onBusinessSuccess(Object iResp) {
    ContainerViewUtils.notifyBusinessSuccess(this, iResp);
  }

  @Override
  public void onBusinessSuccess(List gifts) {
    ContainerViewUtils.onListUpdated(this, gifts);
  }
}
