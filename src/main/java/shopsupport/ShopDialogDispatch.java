package shopsupport;

import chat.meme.inke.shop.bean.GameMallListAdapterBean;
import shop.purchase.PurchaseItem;

/**
 * The default handling of the shop adapter's buy requests (OnAdapterListener) for screens that
 * open no buy dialog of their own: nothing is done.
 */
public final class ShopDialogDispatch {

    private ShopDialogDispatch() {
    }

    public static void showBuyCardDialog(Object host, PurchaseItem item) {
    }

    public static void show(Object host, PurchaseItem item) {
        showBuyCardDialog(host, item);
    }

    public static void showBuyDialog(Object host, GameMallListAdapterBean bean, int type) {
    }
}
