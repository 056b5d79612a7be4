/*
 * Mall screen with a banner carousel above a two-tab pager. onViewCreated starts the banner,
 * registers a presenter callback and requests the mall list. Each successful response refills the
 * banner and rebuilds the page list as a mall page plus a card-background page, then creates a new
 * pager adapter and indicator. The fragments list is shared by the adapter and the indicator,
 * whose titles come from tabTitles by position, so the page count must not exceed the two titles.
 * Failure and purchase callbacks are passed on to ListFailureHub.
 */
package chat.meme.inke.home.expiore;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import banner.BannerImageHolder;

import chat.meme.inke.foundation.WorkaroundFragmentStatePagerAdapter;
import chat.meme.inke.fragment.FeedSubFragment;
import chat.meme.inke.home.banner.BannerBean;
import chat.meme.inke.shop.ShopCardBackFragment;
import chat.meme.inke.shop.ShopFragment;
import chat.meme.inke.shop.bean.GameMallListResp;
import chat.meme.inke.shop.presenter.IShopPresenter;
import chat.meme.inke.shop.presenter.ShopPresenter;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import callback.ListFailureHub;

import scheme.SchemeRouter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import app.util2.DisplayUtil;

import indicator2.IndicatorTitleView;

import shop.purchase.PurchaseOrder;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 商城的主页面 每个Tab是一个商品列表
 */
@Deprecated
public class MallListFragment extends FeedSubFragment {

    private MagicIndicator magicIndicator;
    private ConvenientBanner banner;

    /**
     * Read from application resources when the fragment is constructed, in tab order: index 0
     * labels the mall page and index 1 the card backgrounds.
     */
    private String[] tabTitles = {
            BaseApplication.getInstance().getResources().getString(R.string.game_exclusive_drive),
            BaseApplication.getInstance().getResources().getString(R.string.mall_Background)
    };
    private IShopPresenter presenter;
    private ViewPager viewPager;
    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * Backing list for both the pager adapter and the indicator; cleared and refilled on each
     * successful load.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String title;

    /**
     * The presenter is tied to this fragment's lifecycle and created before any view exists.
     */
    public MallListFragment() {
        presenter = new ShopPresenter(getLifecycle());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_list;
    }

    @Override
    public void onRefresh2() {

    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.mall_view_pager);
        magicIndicator = view.findViewById(R.id.mall_magic_indicator);
        banner = view.findViewById(R.id.item_convenientBanner);
        // Scrolls every 4000 ms; setBanners stops this later if only one image arrives.
        banner.startTurning(4000);
        presenter.setOnViewCallBack(new IShopPresenter.OnViewCallBack() {
            @Override
            public void onCallBackGameMallList(GameMallListResp data) {
                // A null response leaves the banner and pager as they are.
                if (data == null) return;
                //Banner
                setBanners(data.banners);
                // Each call replaces the pages with two: the mall list first, then the card backgrounds,
                // matching the order of tabTitles.
                addShopPage(data);
                // Must run after addShopPage, because the new adapter and indicator take their
                // counts from the refilled list.
                initPager();
            }

            @Override
            public void onCallBackGameMallListFailed() {
                ListFailureHub.onCallBackGameMallListFailed(this);
            }

            @Override
            public void onCallBackBuy(PurchaseOrder order) {
                ListFailureHub.onCallBackBuy(this, order);
            }

            @Override
            public void onCallBackBuyError(long code) {
                ListFailureHub.onCallBackBuyError(this, code);
            }
        });

        presenter.doGetGameMallList(1, true);
    }

    /**
     * 将返回的数据封装为被ViewPager的数据源
     */
    private void addShopPage(GameMallListResp data) {
        // Clearing first keeps exactly two pages, however many responses arrive.
        fragments.clear();
        ShopFragment fragment1 = ShopFragment.newInstance();
        // Only the mall page receives the response; the card-background page is created without
        // data.
        fragment1.setMallData(data);
        fragments.add(fragment1);
        fragments.add(ShopCardBackFragment.newInstance());
    }

    /**
     * 初始化指示器
     */
    private void initIndicator() {
        // 12 dp padding is used on both sides of the navigator and of each title; the indicator
        // line is 32 dp high with 16 dp rounded corners.
        int tag_padding = DisplayUtil.dpToPx(12);
        float lineHeight = DisplayUtil.dpToPx(32);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode together with a weight of 1 per title splits the width evenly between the
        // tabs.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setLeftPadding(tag_padding);
        commonNavigator.setRightPadding(tag_padding);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows the page list, so titles and pages stay matched by index.
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                IndicatorTitleView titleView = new IndicatorTitleView(context);
                titleView.setText(tabTitles[index]);
                titleView.setTextSize(14);
                titleView.setMinScale(1f);
                titleView.setBold(false);
                titleView.setTitleColorEvaluator(false);
                titleView.setPadding(tag_padding, 0, tag_padding, 0);
                titleView.setNormalColor(Color.parseColor("#838383"));
                titleView.setSelectedColor(Color.parseColor("#ffffff"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title selects the page at the same index.
                        viewPager.setCurrentItem(index);
                    }
                });

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(lineHeight);
                indicator.setRoundRadius(DisplayUtil.dpToPx(16));
                indicator.setYOffset(DisplayUtil.dpToPx(3));
                indicator.setColors(Color.parseColor("#ff1e76"), Color.parseColor("#ff2b5a"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator in step with swipes on the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Builds a new adapter over the current page list each time data arrives, then sets up the
     * indicator again for it.
     */
    private void initPager() {
        pagerAdapter = new WorkaroundFragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns null for an empty list, where getCount is also 0, so no item should be
                // requested.
                if (fragments == null || fragments.isEmpty()) {
                    return null;
                }
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                if (fragments == null)
                    return 0;
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };
        initIndicator();
        // Keeps every page (two here) alive offscreen, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        // Always returns to the first tab after a reload.
        viewPager.setCurrentItem(0);
    }


    /**
     * Shows the response's banner covers; a null or empty list hides the carousel instead.
     */
    public void setBanners(List<BannerBean> banners) {
        if (banners == null || banners.isEmpty()) {
            banner.setVisibility(View.GONE);
            return;
        }
        List<Object> imgs = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            // Only coverUrl goes to the image holder; the click handler looks up the full bean by
            // the same index.
            imgs.add(i, banners.get(i).coverUrl);
        }

        // With one image, scrolling stops and looping is turned off; with two or more, the
        // carousel loops.
        if (imgs.size() == 1) {
            //单图不循环
            banner.stopTurning();
            banner.setCanLoop(false);
        } else {
            banner.setCanLoop(true);
        }

        banner.setVisibility(View.VISIBLE);
        banner.setPages(BannerImageHolder::new, imgs)
                .setPageIndicator(new int[]{R.drawable.point_circle_99ffffff_bg, R.drawable.point_circle_ffffff_bg})//设置两个点图片作为翻页指示器
                .setOnItemClickListener(index -> openBannerSchema(banners, index))
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

    }

    /**
     * 点击Banner 对应跳转
     */
    private void openBannerSchema(List banners, int pos) {
        // pos indexes the list captured by the click listener in setBanners, so it matches the
        // cover that was tapped; the bean's schema string is handed to SchemeRouter.
        BannerBean bean = (BannerBean) banners.get(pos);
        SchemeRouter.handleUrlOnMain(getContext(), bean.schema);
    }
}
