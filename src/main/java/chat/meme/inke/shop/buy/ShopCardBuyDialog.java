/*
 * Confirmation dialog that shows one mall item's image, price, tag and expiry, then places a
 * purchase through ShopPresenter. showItem must run first, because it stores the item, mallType,
 * extraInfo, listener and a weak activity reference that onClickBuy and checkBalance rely on. A
 * purchase checks the cached balance in GameBusRegistry, shows a loading dialog and calls
 * doBuyGameProductNew. The presenter answers through onCallBackBuy or onCallBackBuyError, which
 * hide the loading dialog and show a toast; onCallBackBuy also dismisses. Each dismiss releases
 * GameBusRegistry and drops the activity reference.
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
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.shop.bean.GameMallListAdapterBean;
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

import java.lang.ref.WeakReference;

import app.util2.DisplayUtil;

import callback.ListFailureHub;

import shop.purchase.PurchaseInfo;
import shop.purchase.PurchaseOrder;

import toast.ToastUtils;

import dialog.BaseDialog;
import mall.GameBusRegistry;

public class ShopCardBuyDialog extends BaseDialog implements IShopPresenter.OnViewCallBack {

    @BindView(R.id.dialog_shop_mall_mcoin_price)
    TextView mCoinText;

    @BindView(R.id.dialog_shop_mall_mcoin_time)
    TextView mCoinTime;

    @BindView(R.id.dialog_shop_mall_tag_view)
    TextView mCoinTag;

    @BindView(R.id.dialog_shop_mall_title_view)
    TextView titleTextView;

    @BindView(R.id.dialog_shop_mall_mcoin_icon)
    MeMeDraweeView mCoinIv;

    @BindView(R.id.dialog_shop_mall_medal_container)
    View mMedalContainer;

    @BindView(R.id.dialog_shop_mall_medal_view)
    MeMeDraweeView mMedalIv;

    @BindView(R.id.dialog_shop_mall_frame_container)
    View mHeaderContainer;

    @BindView(R.id.dialog_shop_mall_frame_view)
    MeMeDraweeView mHeaderFrameIv;

    /**
     * Created in onClickBuy for each purchase attempt and closed by the buy callbacks or by
     * dismiss. The user cannot cancel it.
     */
    ProgressDialog loadingDialog;

    /**
     * Set by showItem. onClickBuy buys shopInfo when it is present and shopCardInfo otherwise.
     */
    GameMallListAdapterBean item;
    /**
     * Must be non-empty for onClickBuy to go ahead, and is passed unchanged to the buy request.
     */
    String extraInfo;
    /**
     * Chooses which info and image showItem displays. For shopInfo items it also sets the shop
     * type sent with the purchase: 4 and 5 pass through, and any other value becomes 1.
     */
    int mallType;
    final int typeShopInfo = 1;
    final int typeShopCardInfo = 2;
    int currentType = typeShopInfo;

    OnShopBuyListener buyListener;
    /**
     * Held weakly so an open dialog does not keep the activity reachable. It is used to open the
     * account screen when the balance is too low.
     */
    WeakReference<Activity> activityRef;

    /**
     * Built with null and wired to this dialog in initView; onClickBuy rebuilds it if it is ever
     * null.
     */
    IShopPresenter presenter = new ShopPresenter(null);

    int buyQuantity = 0;

    /**
     * initView runs before buyQuantity is assigned, which does no harm because initView never
     * reads buyQuantity.
     */
    public ShopCardBuyDialog(@NonNull Context context,int type,  int buyQuantity) {
        super(context);
        initView();
        this.buyQuantity = buyQuantity;
    }

    /**
     * Binds the views before registering the presenter callback, because later calls such as
     * showItem use the bound fields. Taps outside the dialog do not close it.
     */
    private void initView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_shop_card_buy, null, false);
        setContentView(view);
        ButterKnife.bind(this, view);
        setCanceledOnTouchOutside(false);
        presenter.setOnViewCallBack(this);
        initWindow();
    }

    @OnClick(R.id.dialog_shop_mall_buy_view)
    public void onClickBuy() {
        if (!isShowing()) {
            return;
        }
        if (activityRef == null || activityRef.get() == null || TextUtils.isEmpty(extraInfo)) {
            return;
        }
        if (item != null && item.shopInfo != null) {
            GameMallListResp.GameMallItem shopInfo = item.shopInfo;
            if (shopInfo.mcoin < 0) {
                return;
            }
            if (!checkBalance()) {
                dismiss();
                return;
            }
            // Shown before the request so the reply handlers have a dialog to close; the two false
            // arguments make it non-cancelable.
            loadingDialog = ProgressDialog.show(getContext(), "", "loading...", false, false);
            if (presenter == null) {
                presenter = new ShopPresenter(null);
                presenter.setOnViewCallBack(this);
            }
            // Example: mallType 4 sends shopType 4, while mallType 2 sends 1, because only 4 and 5
            // are special-cased here.
            int shopType = 1;
            if (mallType == 4) {
                shopType = 4;
            } else if (mallType == 5) {
                shopType = 5;
            }
            presenter.doBuyGameProductNew(shopType, shopInfo.buyId, extraInfo, buyQuantity, 0L);
            AnalyticsTracker.trackBasicEvent("mall_confirm_button", 0L, 0L, "", "", 0L, "");
        } else if (item != null && item.shopCardInfo != null) {
            GameMallListResp.UserBackgroundInfo shopCardInfo = item.shopCardInfo;
            if (shopCardInfo.mcoin < 0) {
                return;
            }
            if (!checkBalance()) {
                dismiss();
                return;
            }
            loadingDialog = ProgressDialog.show(getContext(), "", "loading...", false, false);
            if (presenter == null) {
                presenter = new ShopPresenter(null);
                presenter.setOnViewCallBack(this);
            }
            // Items of the shopCardInfo kind always use shop type 2, whatever mallType is.
            presenter.doBuyGameProductNew(2, shopCardInfo.buyId, extraInfo, buyQuantity, 0L);
            AnalyticsTracker.trackBasicEvent("mall_confirm_button", 0L, 0L, "", "", 0L, "");
        }
    }

    /**
     * 1, 4 and 5 mean the item lives in shopInfo; any other mallType means shopCardInfo is read.
     */
    private boolean isShopInfoType(int type) {
        return type == 1 || type == 4 || type == 5;
    }

    @OnClick(R.id.dialog_shop_mall_close_view)
    public void onClickClose() {
        dismiss();
    }

    /**
     * Returns true only when a cached balance exists and covers the item's mcoin price. Example: a
     * price of 500 with a cached mcoin of 300 opens the account screen and returns false, while a
     * price of 300 with 500 returns true.
     */
    private boolean checkBalance() {
        if (item == null || activityRef == null || activityRef.get() == null) {
            return false;
        }
        if (item.shopInfo != null) {
            GameMallListResp.GameMallItem shopInfo = item.shopInfo;
            if (GameBusRegistry.getInstance().getBalance() == null) {
                // balance not loaded yet: fetch it and send the user to recharge if it is too low
                GameBusRegistry.getInstance().requestBalance(new IShopPresenter.OnGameMallBalanceCallBack() {
                    @Override
                    public void onCallBackMallBalance(PurchaseInfo purchaseInfo) {
                        if (purchaseInfo == null) {
                            return;
                        }
                        if (activityRef.get() == null) {
                            return;
                        }
                        // Compared with the balance just fetched. When that balance is enough
                        // nothing happens, and the purchase has to be started again.
                        if (shopInfo.mcoin > purchaseInfo.mcoin) {
                            IntentUtil.startAccount(activityRef.get(), 5, 0, false);
                        }
                    }
                });

                // Always returns false when no balance is cached, even if the fetched balance
                // would have covered the price. The purchase is not retried when the callback
                // arrives.
                return false;
            }
            if (shopInfo.mcoin > GameBusRegistry.getInstance().getBalance().mcoin) {
                IntentUtil.startAccount(activityRef.get(), 5, 0, false);
                return false;
            }
            return true;
        } else if (item.shopCardInfo != null) {
            GameMallListResp.UserBackgroundInfo shopCardInfo = item.shopCardInfo;
            // Same flow for an uncached balance as the shopInfo branch, using the price of the
            // shopCardInfo item.
            if (GameBusRegistry.getInstance().getBalance() == null) {
                GameBusRegistry.getInstance().requestBalance(new IShopPresenter.OnGameMallBalanceCallBack() {
                    @Override
                    public void onCallBackMallBalance(PurchaseInfo purchaseInfo) {
                        if (purchaseInfo == null) {
                            return;
                        }
                        if (activityRef.get() == null) {
                            return;
                        }
                        if (shopCardInfo.mcoin > purchaseInfo.mcoin) {
                            IntentUtil.startAccount(activityRef.get(), 5, 0, false);
                        }
                    }
                });

                return false;
            }
            if (shopCardInfo.mcoin > GameBusRegistry.getInstance().getBalance().mcoin) {
                IntentUtil.startAccount(activityRef.get(), 5, 0, false);
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null or empty tag hides the tag view, and a non-empty tag makes it visible again.
     */
    private void bindPriceInfo(TextView priceView, TextView timeView, TextView tagView, String tag, String mPriceString, String mTimeString) {
        priceView.setText(mPriceString);
        timeView.setText(mTimeString);
        if (TextUtils.isEmpty(tag)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(tag);
        }
    }

    /**
     * The steps run in order: close the window, release the shared registry state, close the
     * loading dialog, then drop the activity reference. A second dismiss reaches clear() on a null
     * reference, and the catch absorbs that exception after the earlier steps have run.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
            GameBusRegistry.getInstance().release();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            activityRef.clear();
            activityRef = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null bean or when neither shopInfo nor shopCardInfo is set. The caller
     * must make mallType match the field that is set: 1, 4 and 5 read shopInfo, and any other
     * value reads shopCardInfo, in both cases without a null check. Images come from medalListData
     * for 4, from headerFrame for 5, and otherwise from fansEnters or userBackgrounds.
     */
    public void showItem(GameMallListAdapterBean itemBackground, String extraInfo, OnShopBuyListener buyListener, Activity activity, int mallType) {
        if (itemBackground == null || getContext() == null) {
            return;
        }
        if (itemBackground.shopInfo != null || itemBackground.shopCardInfo != null) {
            this.mallType = mallType;
            item = itemBackground;
            this.extraInfo = extraInfo;
            this.buyListener = buyListener;
            // Replaced on each call; checkBalance and onClickBuy read it, and dismiss clears it.
            activityRef = new WeakReference<>(activity);
            boolean isUse = isShopInfoType(mallType)
                    ? itemBackground.shopInfo.isUse
                    : itemBackground.shopCardInfo.isUse;
            titleTextView.setText(isUse ? R.string.game_renewal : R.string.game_buy);
            if (mallType == 4) {
                PrettyPreLoadData.MedalData medalListData = itemBackground.medalListData;
                if (medalListData != null) {
                    mMedalContainer.setVisibility(View.VISIBLE);
                    // Nothing in this class hides this container again once it is shown.
                    PreLoadImageHelper.loadScaledImage(mMedalIv, DisplayUtil.dpToPx(21.0F), medalListData.getLocalizedHeader());
                }
            } else if (mallType == 5) {
                PrettyPreLoadData.PortraitBorderData headerFrame = itemBackground.headerFrame;
                if (headerFrame != null) {
                    mHeaderContainer.setVisibility(View.VISIBLE);
                    ImageLoader.with(mHeaderFrameIv).load(headerFrame.pic3);
                }
            } else {
                PrettyPreLoadData.BigFansEnters fansEnters = itemBackground.fansEnters;
                PrettyPreLoadData.BackgroundData userBackgrounds = itemBackground.userBackgrounds;
                // fansEnters takes priority over userBackgrounds. For backgrounds pic1 is
                // preferred and pic2 is the fallback; with no usable URL the icon keeps the
                // visibility it already has.
                if (fansEnters != null) {
                    if (!TextUtils.isEmpty(fansEnters.iconbkgrnd)) {
                        mCoinIv.setVisibility(View.VISIBLE);
                        ImageLoader.with(mCoinIv).load(fansEnters.iconbkgrnd);
                    }
                } else if (userBackgrounds != null) {
                    if (!TextUtils.isEmpty(userBackgrounds.pic1)) {
                        mCoinIv.setVisibility(View.VISIBLE);
                        ImageLoader.with(mCoinIv).load(userBackgrounds.pic1);
                    } else if (!TextUtils.isEmpty(userBackgrounds.pic2)) {
                        mCoinIv.setVisibility(View.VISIBLE);
                        ImageLoader.with(mCoinIv).load(userBackgrounds.pic2);
                    }
                }
            }
            // The price text is mcoin passed through CommonUtils.formatInt, the time text is
            // expire and the tag is mtag. All three come from the info that mallType selects.
            bindPriceInfo(mCoinText, mCoinTime, mCoinTag,
                    isShopInfoType(mallType) ? itemBackground.shopInfo.mtag : itemBackground.shopCardInfo.mtag,
                    CommonUtils.formatInt(isShopInfoType(mallType) ? itemBackground.shopInfo.mcoin : itemBackground.shopCardInfo.mcoin),
                    isShopInfoType(mallType) ? itemBackground.shopInfo.expire : itemBackground.shopCardInfo.expire);
            // Any exception from show() is printed and swallowed, and the dialog stays hidden.
            try {
                show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This dialog does not use mall list replies.
     */
    @Override
    public void onCallBackGameMallList(GameMallListResp resp) {

    }

    @Override
    public void onCallBackGameMallListFailed() {
        // Passes list failures to ListFailureHub with this dialog as the source.
        ListFailureHub.notifyListFailed(this);
    }

    @Override
    public void onCallBackBuy(PurchaseOrder body) {
        if (body == null) {
            return;
        }

        if (buyListener != null) {
            buyListener.onCallBackShopDialog(body.orderId);
        }

        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Code 0 stores the reply's mcoin and gcoin as the cached balance that checkBalance
            // reads. The three other listed codes each show their own string. Any other code shows
            // no toast, and every path ends in dismiss.
            if (body.businessCode == 0L) {
                PurchaseInfo purchaseInfo = new PurchaseInfo();
                purchaseInfo.mcoin = body.mcoin;
                purchaseInfo.gcoin = body.gcoin;
                GameBusRegistry.getInstance().setBalance(purchaseInfo);
                ToastUtils.makeText(getContext(), R.string.game_purchased, Toast.LENGTH_SHORT).show();
            } else if (body.businessCode == 1000110L) {
                ToastUtils.makeText(getContext(), R.string.game_no_money, Toast.LENGTH_SHORT).show();
            } else if (body.businessCode == 1000111L) {
                ToastUtils.makeText(getContext(), R.string.game_purchased_failed, Toast.LENGTH_SHORT).show();
            } else if (body.businessCode == 1000113L) {
                ToastUtils.makeText(getContext(), R.string.mall_purchase_failed, Toast.LENGTH_SHORT).show();
            }
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCallBackBuyError(long code) {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.makeText(getContext(), R.string.game_purchased_failed, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces extraInfo after showItem; an empty value makes onClickBuy do nothing.
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
