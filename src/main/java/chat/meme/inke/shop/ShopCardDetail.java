/*
 * Detail page for one purchasable card. onInitialize reads the "type" argument into cardType;
 * initView sets the title from cardType, reads the PurchaseItem stored under "data", fills the
 * label, price and button, builds one or two preview pages and links a ViewPager to a circle
 * indicator. The buy button opens ShopCardDetailBuyDialog, whose success callback records the new
 * order id and switches the button to renewal. Leaving through finishActivity posts
 * RefreshCardListEvent so the card list asks for fresh data.
 */
package chat.meme.inke.shop;

import android.app.Activity;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import app.click.ThrottledClickListener;
import events.RefreshCardListEvent;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.wiget.indicator.ScaleCircleNavigator;
import chat.meme.inke.shop.bean.GameMallListAdapterBean;
import chat.meme.inke.shop.buy.ShopCardDetailBuyDialog;
import chat.meme.inke.shop.presenter.OnAdapterListener;
import chat.meme.inke.shop.presenter.OnShopBuyListener;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.view.WindowInsetsHelper;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

import shopsupport.ShopDialogDispatch;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;

import shop.purchase.PurchaseItem;

import ui.indicator.IndicatorPagerBinder;

public class ShopCardDetail extends BaseFragment implements OnAdapterListener {
    @BindView(R.id.item_pretty_title_view)
    TextView titleView;
    @BindView(R.id.item_pretty_label_view)
    TextView labelView;
    @BindView(R.id.item_pretty_use_view)
    TextView useView;
    @BindView(R.id.gift_container_indicator)
    MagicIndicator mIndicator;
    @BindView(R.id.gift_container_vp)
    ViewPager viewPager;
    /**
     * Preview pages served to the pager; filled once by initFragments.
     */
    List<Fragment> fragments = new ArrayList<>();
    FragmentStatePagerAdapter pagerAdapter;
    private int cardType;
    private ScaleCircleNavigator navigator;
    PurchaseItem cardData;
    private ShopCardDetailBuyDialog buyDialog;

    /**
     * The refresh event is posted before the base call closes the page.
     */
    @Override
    public void finishActivity() {
        EventBus.getDefault().post(new RefreshCardListEvent());
        super.finishActivity();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_card_container;
    }

    @Override
    protected void onShow() {

    }

    /**
     * cardType 4 selects the medal title, 5 the frame title, anything else the background preview.
     * bindData must run before initFragments, which reads cardData, and initFragments before
     * initIndicator, which counts the pages.
     */
    @Override
    protected void initView() {

        if (cardType == 4)
            setTitleText3(R.string.bonus_medal);
        else if (cardType == 5) {
            setTitleText3(R.string.mall_frame_new_text);
        } else setTitleText3(R.string.mall_Background_preview);

        setDefaultNavigation();
        bindData();
        initFragments();
        initIndicator();

    }

    private void bindData() {
        // Assumes arguments are present and hold a PurchaseItem under "data".
        cardData = getArguments().getParcelable("data");
        labelView.setText(cardData.getDescForLocale());
        StringBuffer buffer = new StringBuffer();
        buffer.append(CommonUtils.formatInt(cardData.mcoin)).append(getResources().getString(R.string.m_coin_bb));
        titleView.setText(buffer);
        // An mcoin of exactly -10 hides the buy button and shows cardData.time in place of the
        // price.
        if (cardData.mcoin == -10) {
            useView.setVisibility(View.GONE);
            titleView.setText(cardData.time);
        }
        if (cardData.isUse)
            useView.setText(R.string.game_renewal);
        else
            useView.setText(R.string.game_buy);

        useView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowBuyCardDialog(cardData);
            }
        }));

    }

    /**
     * Uses item.orderId as the dialog's tag; on success the new id is stored on cardData, so the
     * next purchase from this page uses it.
     */
    @Override
    public void onShowBuyCardDialog(PurchaseItem item) {
        buyDialog = new ShopCardDetailBuyDialog(getContext(), R.style.Theme_Dialog);
        buyDialog.showProduct(item, item.orderId, new OnShopBuyListener() {
            @Override
            public void onCallBackShopDialog(String orderId) {
                cardData.orderId = orderId;
                useView.setText(R.string.game_renewal);
            }
        }, (Activity) getContext(), cardType);
    }

    /**
     * isScreen yields two half-screen pages (modes 1 and 2); otherwise cardType 4 or 5 yields one
     * medal page, and anything else one full-screen page, so the pager holds one or two pages.
     */
    private void initFragments() {
        if (cardData.isScreen) {
            fragments.add(ShopCardHalfSrceenFragment.newInstance(cardData.pic, 1));
            fragments.add(ShopCardHalfSrceenFragment.newInstance(cardData.pic, 2));
        } else if (cardType == 4 || cardType == 5) {
            fragments.add(ShopCardMedalFragment.newInstance(cardData.pic, cardType));
        } else {
            fragments.add(ShopCardSrceenFragment.newInstance(cardData.pic));
        }


    }

    /**
     * 初始化标签栏
     */
    private void initIndicator() {
        // getItem and getCount read the fragments list each time, and the circle count is taken
        // from getCount once, when the indicator is built.
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                if (null == fragments || fragments.isEmpty()) {
                    return null;
                }
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }
        };
        navigator = new ScaleCircleNavigator(getContext());
        navigator.setCircleCount(pagerAdapter.getCount());
        navigator.setNormalCircleColor(Color.DKGRAY);
        navigator.setSelectedCircleColor(Color.WHITE);
        navigator.setCircleClickListener(this::selectPage);
        mIndicator.setNavigator(navigator);
        IndicatorPagerBinder.bindPager(mIndicator, viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // With a single page the indicator is hidden, since there is nothing to switch between.
        if (pagerAdapter.getCount() == 1) {
            mIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Called from circle taps; jumps to the page without the scroll animation.
     */
    private void selectPage(int index) {
        viewPager.setCurrentItem(index, false);
    }

    /**
     * Missing arguments leave cardType at 0, which gives the background preview title and pages.
     */
    @Override
    protected void onInitialize(PageState pageState, @Nullable Bundle bundle) {
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            cardType = arguments.getInt("type");

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the bottom window inset to this page's own margin.
        WindowInsetsHelper.applyBottomMarginSelf(view, false);
    }

    /**
     * Buying from a list bean is handed to ShopDialogDispatch.
     */
    @Override
    public void onShowBuyDialog(GameMallListAdapterBean adapterBean, int type) {
        ShopDialogDispatch.showBuyDialog(this, adapterBean, type);
    }
}
