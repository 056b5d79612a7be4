/*
 * Callbacks from shop list items asking the host to open a purchase dialog; both do nothing by
 * default.
 */
package chat.meme.inke.shop.presenter;

import chat.meme.inke.shop.bean.GameMallListAdapterBean;

import shop.purchase.PurchaseItem;

public interface OnAdapterListener {
    default void onShowBuyDialog(GameMallListAdapterBean item, int position) {
    }

    default void onShowBuyCardDialog(PurchaseItem propCardInfo) {
    }
}
