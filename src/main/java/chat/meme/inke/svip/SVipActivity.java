/*
 * Shows VIP and SVIP benefit tabs, each with a price line and a buy button. isVip records the
 * selected tab. Switching tabs reloads the adapter's benefit list, swaps the title bar background,
 * and refreshes the tab alphas and the price. Prices come from vipInfo, which is requested in
 * onCreate and again in onResume while it is still null. The buy button opens SVipShopListDialog
 * with the selected tier's products, and a successful purchase finishes the activity. The title
 * bar turns opaque once the list scrolls past its top.
 */
package chat.meme.inke.svip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.svip.bean.VipInfoResp;
import chat.meme.inke.svip.dialog.SVipShopListDialog;
import chat.meme.inke.svip.services.OnBuySVipListener;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

import model.SVipBenefit;

import java.util.List;

import title.VipBadgeConfig;

public class SVipActivity extends BaseActivity {

    /**
     * When EXTRA_SHOW_SVIP is absent it reads as false, so the VIP tab opens.
     */
    public static String EXTRA_SHOW_SVIP = "show_svip";
    public static String EXTRA_FROM_H5 = "from_h5";
    @BindView(R.id.svip_top_background_iv)
    View titleBarView;
    @BindView(R.id.svip_title_vip_tv)
    TextView vipTitleView;
    @BindView(R.id.svip_title_svip_tv)
    TextView svipTitleView;

    @BindView(R.id.svip_price1_tv)
    TextView price1Tv;
    @BindView(R.id.svip_price2_tv)
    TextView price2Tv;
    @BindView(R.id.svip_price3_tv)
    TextView price3Tv;
    @BindView(R.id.svip_recycler_view)
    RecyclerView recyclerView;

    /**
     * This is null until loadVipList gets a non-null response; updatePrices and onClickGoBuy both
     * allow for null.
     */
    VipInfoResp vipInfo;
    /**
     * True when the VIP tab is selected and false for SVIP. The tab handlers compare against it
     * and return early when the tab is unchanged.
     */
    boolean isVip = false;
    boolean fromH5 = false;

    SVipAdapter adapter;
    LinearLayoutManager layoutManager;
    private SVipShopListDialog shopListDialog;
    /**
     * Once a purchase from the shop dialog succeeds, the activity closes unless it is already
     * finishing.
     */
    private OnBuySVipListener buySuccessListener = new OnBuySVipListener() {
        @Override
        public void onSuccess() {
            if (!isFinishing()) {
                finish();
            }
        }
    };

    @OnClick(R.id.svip_back_ib)
    public void onClickBack() {
        finish();
    }

    @OnClick(R.id.svip_title_vip_tv)
    public void onClickVip() {

        if (isVip) {
            return;
        }

        isVip = true;

        recyclerView.scrollToPosition(0);

        // 显示数据
        List<SVipBenefit> list = VipBadgeConfig.getInstance().buildDefaultItems();
        adapter.setData(list, isVip);
        titleBarView.setBackgroundResource(R.drawable.bg_svip_vip_titlebar);
        updateTabs(true);
    }

    @OnClick(R.id.svip_title_svip_tv)
    public void onClickSVip() {

        if (!isVip) {
            return;
        }

        isVip = false;

        recyclerView.scrollToPosition(0);

        // 显示数据
        String region = PersonalInfoHandler.getUserInfo().country;
        // The benefit list is built from the user's country, but the title bar background below is
        // chosen from the user's region.
        List<SVipBenefit> list = VipBadgeConfig.getInstance().buildItems(region);
        adapter.setData(list, isVip);

        String myRegion = PersonalInfoHandler.getUserInfo().region;
        // A case-insensitive match with VipBadgeConfig.regionName selects the normal background;
        // any other region, including null, selects the other one.
        if (!VipBadgeConfig.regionName.equalsIgnoreCase(myRegion)) {
            titleBarView.setBackgroundResource(R.drawable.bg_svip_svip_tw_titlebar);
        } else {
            titleBarView.setBackgroundResource(R.drawable.bg_svip_svip_normal_titlebar);
        }
        updateTabs(false);
    }

    @OnClick(R.id.svip_go_buy_tv)
    public void onClickGoBuy() {
        // Any exception while building or showing the dialog is printed and ignored, and the
        // analytics event below is still sent. The dialog gets the VIP list with false or the SVIP
        // list with true, and it gets null while vipInfo has not loaded.
        try {
            shopListDialog = new SVipShopListDialog(this, R.style.Translucent_BottomSlideDialog_NoPaddingBottom);
            if (isVip) {
                shopListDialog.setData(vipInfo == null ? null : vipInfo.getVipList(), buySuccessListener, false, fromH5);
            } else {
                shopListDialog.setData(vipInfo == null ? null : vipInfo.getSvipList(), buySuccessListener, true, fromH5);
            }
            shopListDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String region = PersonalInfoHandler.getUserInfo().region;

        AnalyticsTracker.trackBasicEvent("vip_ensure_button", 0, 0, isVip ? "vip" : "svip", region, 0, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout draws behind the system bars, and the insets listener below makes room for
        // them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_svip);
        final View topBackgroundView = findViewById(R.id.svip_top_background_iv);
        final View bottomLine = findViewById(R.id.svip_bottom_line_iv);
        final View bottomSpace = findViewById(R.id.svipBottomSpace);
        final int top = DisplayUtil.dpToPxWithContext(this, 50);
        final int bottom = DisplayUtil.dpToPxWithContext(this, 76);
        final View root = findViewById(R.id.svip_root);
        // The top bar's height becomes 50dp plus the status bar inset, the bottom line sits 76dp
        // plus the navigation inset from the bottom, and the bottom space gets only the navigation
        // inset. For example, a 50dp value of 150px with a 72px top inset gives a 222px height.
        // Returning CONSUMED stops the insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topBackgroundView.getLayoutParams();
            final Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            layoutParams.height = top + systemBarsInsets.top;
            final ViewGroup.MarginLayoutParams bottomLineParams = (ViewGroup.MarginLayoutParams) bottomLine.getLayoutParams();
            final ViewGroup.MarginLayoutParams bottomSpaceParams = (ViewGroup.MarginLayoutParams) bottomSpace.getLayoutParams();
            bottomLineParams.bottomMargin = systemBarsInsets.bottom + bottom;
            bottomSpaceParams.bottomMargin = systemBarsInsets.bottom;
            return WindowInsetsCompat.CONSUMED;
        });
        setCompatMode(false);
        ButterKnife.bind(this);
        initRecyclerView();

        boolean isShowSvip = getIntent().getBooleanExtra(EXTRA_SHOW_SVIP, false);
        fromH5 = getIntent().getBooleanExtra(EXTRA_FROM_H5, false);
        // isVip is forced to true first because onClickSVip returns early unless the current tab
        // is VIP. Otherwise isVip is still false, so onClickVip goes ahead.
        if (isShowSvip) {
            isVip = true;
            onClickSVip();
        } else {
            onClickVip();
        }
        loadVipList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag under svipPointKey is written as true on every destroy.
        PreferenceStore2.getInstance().putBoolean(VipBadgeConfig.svipPointKey, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This retries the fetch on each resume until a response has been stored.
        if (vipInfo == null) {
            loadVipList();
        }
    }

    private void initRecyclerView() {
        adapter = new SVipAdapter(this);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // 滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The scroll distance is estimated as if every item had the first visible child's
                // height. For example, index 0 with top -40px gives 40px, which is compared with
                // 32dp.
                int index = layoutManager.findFirstVisibleItemPosition();
                View firstChild = layoutManager.findViewByPosition(index);

                int height = firstChild.getHeight();
                int top = firstChild.getTop();
                int scroll = index * height - top;

                // On the first item the title bar is opaque at or past 32dp and transparent above
                // it; once a later item is first visible it stays opaque. The alpha checks avoid
                // setting the same value again.
                if (index == 0) {
                    if (scroll >= DisplayUtil.dpToPx(32)) {
                        if (titleBarView.getAlpha() != 1) {
                            titleBarView.setAlpha(1);
                        }
                    } else {
                        if (titleBarView.getAlpha() == 1) {
                            titleBarView.setAlpha(0);
                        }
                    }
                } else {
                    if (titleBarView.getAlpha() != 1) {
                        titleBarView.setAlpha(1);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * The selected tab is drawn at full alpha and the other at 0.6. The title bar goes back to
     * transparent because the tab handlers scroll the list to the top.
     */
    private void updateTabs(boolean isVip) {
        vipTitleView.setAlpha(isVip ? 1.0f : 0.6f);
        svipTitleView.setAlpha(isVip ? 0.6f : 1.0f);
        titleBarView.setAlpha(0);
        updatePrices();
    }

    /**
     * Only the first product of the selected tier's list is priced. If there is no data, the
     * existing texts are left as they are.
     */
    private void updatePrices() {

        if (vipInfo == null) {
            return;
        }

        VipInfoResp.VipProduct vipProduct = null;
        if (isVip) {
            if (vipInfo.getVipList() != null && !vipInfo.getVipList().isEmpty()) {
                vipProduct = vipInfo.getVipList().get(0);
            }
        } else {
            if (vipInfo.getSvipList() != null && !vipInfo.getSvipList().isEmpty()) {
                vipProduct = vipInfo.getSvipList().get(0);
            }
        }

        if (vipProduct == null) {
            return;
        }

        price1Tv.setText(getResources().getString(R.string.chat_prompt_svippay4_bb, CommonUtils.formatInt(vipProduct.getPrice())));
        price3Tv.setText(getResources().getString(R.string.chat_prompt_pay3));
        price3Tv.setTextColor(Color.parseColor("#ffb722"));
        price2Tv.setVisibility(View.GONE);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SVipActivity.class);
        context.startActivity(intent);
    }

    public static void startShowSvip(Context context, boolean svip) {
        Intent intent = new Intent(context, SVipActivity.class);
        intent.putExtra(EXTRA_SHOW_SVIP, svip);
        context.startActivity(intent);
    }

    public static void startWithOptions(Context context, boolean svip, boolean fromH53) {
        Intent intent = new Intent(context, SVipActivity.class);
        intent.putExtra(EXTRA_SHOW_SVIP, svip);
        intent.putExtra(EXTRA_FROM_H5, fromH53);
        context.startActivity(intent);
    }

    /**
     * The fetch starts asynchronously. A null return object leaves vipInfo null, so onResume
     * fetches again, and errors only go to the superclass handler.
     */
    private void loadVipList() {
        FpnnClient.getVipList(new SimpleSubscriber<ObjectReturn<VipInfoResp>>(null) {
            @Override
            public void onNext(ObjectReturn<VipInfoResp> objectReturn) {
                super.onNext(objectReturn);

                final VipInfoResp info = objectReturn.getReturnObject(VipInfoResp.class);
                if (info == null) {
                    return;
                }

                vipInfo = info;
                updatePrices();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }
}
