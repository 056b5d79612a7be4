package chat.meme.inke.shop.presenter;

import chat.meme.inke.shop.bean.GameMallListAdapterBean;

import shop.purchase.PurchaseItem;

/**
 * Raised by shop list rows to open a purchase dialog.
 */
public interface OnAdapterListener {
    void onShowBuyDialog(GameMallListAdapterBean item, int position);

    void onShowBuyCardDialog(PurchaseItem propCardInfo);
}
