package shopsupport;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.chika.live.R;
import chat.meme.inke.shop.bean.GameMallListAdapterBean;
import chat.meme.inke.shop.buy.ShopCardBuyDialog;
import chat.meme.inke.shop.buy.ShopCardDetailBuyDialog;
import shop.purchase.PurchaseItem;

/**
 * The shop adapter's buy requests (OnAdapterListener) for the kind of item a screen opens no buy
 * dialog of its own for: a card (PurchaseItem) opens the card buy dialog, a mall item the mall buy
 * dialog. On success the bought item is marked as owned.
 */
public final class ShopDialogDispatch {

    private ShopDialogDispatch() {
    }

    private static Activity activityOf(Object host) {
        Context context = host instanceof Fragment ? ((Fragment) host).getContext() : (Context) host;
        return context instanceof Activity ? (Activity) context : null;
    }

    public static void showBuyCardDialog(Object host, PurchaseItem item) {
        Activity activity = activityOf(host);
        if (activity == null || item == null) {
            return;
        }
        new ShopCardDetailBuyDialog(activity, R.style.Theme_Dialog)
                .showProduct(item, item.orderId, orderId -> item.orderId = orderId, activity, 0);
    }

    public static void show(Object host, PurchaseItem item) {
        showBuyCardDialog(host, item);
    }

    /** The mall item is bought for the card the host shows (its "data" argument). */
    public static void showBuyDialog(Object host, GameMallListAdapterBean bean, int type) {
        Activity activity = activityOf(host);
        Bundle arguments = host instanceof Fragment ? ((Fragment) host).getArguments() : null;
        PurchaseItem card = arguments != null ? arguments.getParcelable("data") : null;
        if (activity == null || bean == null || card == null) {
            return;
        }
        new ShopCardBuyDialog(activity, R.style.Theme_Dialog, 0).showItem(bean, card.orderId, orderId -> {
            if (bean.shopInfo != null) {
                bean.shopInfo.isUse = true;
            } else if (bean.shopCardInfo != null) {
                bean.shopCardInfo.isUse = true;
            }
        }, activity, type);
    }
}
