/*
 * Shows a confirmation dialog for buying or renewing one shop item and follows the purchase to its
 * result. showProduct must run first: it fills the views and stores the item, activity and source
 * that onClickBuy checks before doing anything. A buy click checks the wallet balance cached in
 * GameBusRegistry, opens a progress dialog and asks the presenter to buy. The presenter answers
 * through onCallBackBuy or onCallBackBuyError, which close the progress dialog and report the
 * outcome by toast. Dismissing clears the registry and drops the activity reference.
 */
package chat.meme.inke.shop.buy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.manager.PreLoadImageHelper;
import chat.meme.inke.shop.bean.GameMallListResp;
import chat.meme.inke.shop.presenter.IShopPresenter;
import chat.meme.inke.shop.presenter.OnShopBuyListener;
import chat.meme.inke.shop.presenter.ShopPresenter;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.IntentUtil;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;

import java.lang.ref.WeakReference;

import shop.purchase.PurchaseInfo;
import shop.purchase.PurchaseItem;
import shop.purchase.PurchaseOrder;

import toast.ToastUtils;

import dialog.BaseDialog;
import mall.GameBusRegistry;

import callback.ListFailureHub;

public class ShopCardDetailBuyDialog extends BaseDialog implements IShopPresenter.OnViewCallBack {
    ProgressDialog             progressDialog;
    @BindView(R.id.dialog_shop_mall_mcoin_icon)
    MeMeDraweeView mCoinIv;
    @BindView(R.id.dialog_shop_mall_mcoin_price)
    TextView                   mCoinText;
    @BindView(R.id.dialog_shop_mall_mcoin_time)
    TextView                   mCoinTime;
    @BindView(R.id.dialog_shop_mall_tag_view)
    TextView                   mCoinTag;
    @BindView(R.id.dialog_shop_mall_title_view)
    TextView                   titleTextView;
    IShopPresenter             presenter = new ShopPresenter(null);
    OnShopBuyListener          buyListener;
    String                     source;
    /**
     * Held weakly so the dialog does not keep the activity alive; set by showProduct, then cleared
     * and nulled by dismiss.
     */
    WeakReference<Activity>    activityRef;
    PurchaseItem               product;
    @BindView(R.id.dialog_shop_mall_medal_container)
    View                       mMedalContainer;  // 勋章
    @BindView(R.id.dialog_shop_mall_medal_view)
    MeMeDraweeView mMedalIv;
    @BindView(R.id.dialog_shop_mall_frame_container)
    View                       mHeaderContainer;
    @BindView(R.id.dialog_shop_mall_frame_view)
    MeMeDraweeView mHeaderFrameIv;
    /**
     * Item kind from showProduct: 4 picks the medal preview and 5 the header-frame preview, and
     * both go to the presenter as is; any other value is sent as 2.
     */
    int buyType;

    public ShopCardDetailBuyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_shop_card_buy, null, false);
        setContentView(view);
        ButterKnife.bind(this, view);
        setCanceledOnTouchOutside(false);
        presenter.setOnViewCallBack(this);
        initWindow();
    }

    /**
     * Returns true only when a cached balance covers the price. With no cached balance it requests
     * one and returns false at once, so this click never buys; if the late answer shows too
     * little, the recharge screen opens. Example: price 100 with cached mcoin 80 opens recharge
     * and returns false, while cached 120 returns true.
     */
    private boolean checkBalance() {
        if (product == null || activityRef == null || activityRef.get() == null) return false;
        if (GameBusRegistry.getInstance().getBalance() == null) {
            // 查询钱包余额
            GameBusRegistry.getInstance().requestBalance(new IShopPresenter.OnGameMallBalanceCallBack() {
                @Override
                public void onCallBackMallBalance(PurchaseInfo purchaseInfo) {
                    if (purchaseInfo == null) return;
                    // A price equal to the balance is enough; only a strictly higher price leads
                    // to recharge.
                    if (product.mcoin > purchaseInfo.mcoin) {
                        // 跳转充值
                        IntentUtil.startAccount(activityRef.get(), 5, 0,false);
                    }
                }
            });
            return false;
        } else {
            if (product.mcoin > GameBusRegistry.getInstance().getBalance().mcoin) {
                // 跳转充值
                IntentUtil.startAccount(activityRef.get(), 5, 0,false);
                return false;
            }
        }
        return true;
    }

    /********
     * 绑定Mcoin价格信息
     *
     * @param mCoinText  金币数
     * @param mCoinTime  时间
     * @param mCoinTag   标签
     * @param tag   标签
     * @param coin  金币数
     * @param timeStr 购买时间
     */
    private void bindPriceInfo(TextView mCoinText, TextView mCoinTime, TextView mCoinTag, String tag, String coin, String timeStr) {

        mCoinText.setText(coin);
        mCoinTime.setText(timeStr);

        // Both branches set visibility, so an empty or null tag hides the badge rather than
        // leaving a blank one.
        if (TextUtils.isEmpty(tag)) {
            mCoinTag.setVisibility(View.GONE);
        } else {
            mCoinTag.setVisibility(View.VISIBLE);
            mCoinTag.setText(tag);
        }
    }

    /**
     * The steps share one try, so an exception in any step is printed and the steps after it are
     * skipped.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
            GameBusRegistry.getInstance().clear();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            activityRef.clear();
            activityRef = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null item returns before anything is stored or shown.
     */
    public void showProduct(PurchaseItem product, String openType, OnShopBuyListener listener, Activity activity, int type) {
        if (product == null || getContext() == null) return;
        this.product = product;
        this.source = openType;
        this.buyListener = listener;
        this.buyType = type;
        activityRef = new WeakReference<>(activity);

        // 展示信息
        titleTextView.setText(product.isUse ? R.string.game_renewal : R.string.game_buy);

        // Only the chosen preview container is made visible here; the medal image is loaded scaled
        // to 21 dp.
        if (type == 4){
            mMedalContainer.setVisibility(View.VISIBLE);
            PreLoadImageHelper.loadScaledImage(mMedalIv, DisplayUtil.dpToPx(21.0F), this.product.pic);
        } else if (type == 5){
            mHeaderContainer.setVisibility(View.VISIBLE);
            ImageLoader.with(mHeaderFrameIv).load(this.product.pic);
        } else {
            ImageLoader.with(mCoinIv).load(product.pic);
            mCoinIv.setVisibility(View.VISIBLE);
        }

        bindPriceInfo(mCoinText, mCoinTime, mCoinTag, product.mtag, CommonUtils.formatInt(product.mcoin), product.time);

        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener gets the order id before the business code is checked, so it hears of failures
     * too. Code 0 is success and caches the mcoin returned with the order in GameBusRegistry as
     * the balance. Each of the other listed codes shows its own failure toast, and unlisted codes
     * show none. The dialog is then dismissed whatever the code.
     */
    @Override
    public void onCallBackBuy(PurchaseOrder order) {
        if (order == null) return;
        if (buyListener != null) {
            buyListener.onCallBackShopDialog(order.orderId);
        }
        try {
            if (progressDialog != null) progressDialog.dismiss();
            if (order.businessCode == 0) {
                PurchaseInfo purchaseInfo = new PurchaseInfo();
                purchaseInfo.mcoin = order.mcoin;
                GameBusRegistry.getInstance().setBalance(purchaseInfo);
                ToastUtils.makeText(getContext(), R.string.game_purchased, Toast.LENGTH_SHORT).show();
            } else if (order.businessCode == 1000110) {
                ToastUtils.makeText(getContext(), R.string.game_no_money, Toast.LENGTH_SHORT).show();
            } else if (order.businessCode == 1000111) {
                ToastUtils.makeText(getContext(), R.string.game_purchased_failed, Toast.LENGTH_SHORT).show();
            } else if (order.businessCode == 1000113) {
                ToastUtils.makeText(getContext(), R.string.mall_purchase_failed, Toast.LENGTH_SHORT).show();
            }
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A negative price or a failed balance check closes the dialog without buying; otherwise a
     * progress dialog that cannot be cancelled stays up until the presenter answers.
     */
    @OnClick(R.id.dialog_shop_mall_buy_view)
    public void onClickBuy() {
        if (product == null || !this.isShowing() || activityRef == null || activityRef.get() == null || TextUtils.isEmpty(source))
            return;
        if (product.mcoin < 0) {
            dismiss();
            return;
        }
        if (!checkBalance()) {
            this.dismiss();
            return;
        }
        progressDialog = ProgressDialog.show(this.getContext(), "", "loading...", false, false);
        // Recreated only if the field was cleared; re-registering is needed so the new presenter
        // reports back to this dialog.
        if (presenter == null) {
            presenter = new ShopPresenter(null);
            presenter.setOnViewCallBack(this);
        }
        int buyTypeNew;
        if (buyType == 4){
            buyTypeNew = 4;
        } else if (buyType == 5){
            buyTypeNew = 5;
        } else {
            buyTypeNew = 2;
        }
        presenter.doBuyGameProductNew(buyTypeNew, product.buyId, String.valueOf(product.orderId), 0, 0);
        // Logged once the request is sent, not when it succeeds.
        AnalyticsTracker.trackBasicEvent("mall_confirm_button", 0L, 0L, "", "", 0L, "");
    }

    @OnClick(R.id.dialog_shop_mall_close_view)
    public void onClickClose() {
        dismiss();
    }

    // 商城数据回调
    @Override
    public void onCallBackGameMallList(GameMallListResp gameMallListResp) {

    }


    @Override
    public void onCallBackGameMallListFailed() {
        ListFailureHub.notifyFailed(this);
    }

    /**
     * Every error code gets the same generic toast, and unlike onCallBackBuy the dialog stays
     * open.
     */
    @Override
    public void onCallBackBuyError(long errorCode) {
        try {
            if (progressDialog != null) progressDialog.dismiss();
            ToastUtils.makeText(getContext(), R.string.game_purchased_failed, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
