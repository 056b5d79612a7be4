/*
 * Contract between shop screens and their presenter: callers start purchase, mall-list and balance
 * requests, and the results come back through the two listener interfaces registered with the
 * setters.
 */
package chat.meme.inke.shop.presenter;

import chat.meme.inke.shop.bean.GameMallListResp;

import shop.purchase.PurchaseInfo;
import shop.purchase.PurchaseOrder;

public interface IShopPresenter {
    void doBuyGameProduct(int productType, long productId, int counts, String title);

    void doBuyGameProductNew(int productType, long productId, String title, int counts, long targetUid);

    void doGetGameMallList(int plat, boolean includeAll);

    void doGetMallBalance();

    void setOnGameMallBalanceCallBack(OnGameMallBalanceCallBack callBack);

    void setOnViewCallBack(OnViewCallBack callBack);

    /**
     * Every method has an empty default, so a view overrides only the results it needs.
     */
    interface OnViewCallBack {
        default void onCallBackBuy(PurchaseOrder order) {
        }

        default void onCallBackBuyError(long errCode) {
        }

        default void onCallBackGameMallList(GameMallListResp resp) {
        }

        default void onCallBackGameMallListFailed() {
        }
    }

    interface OnGameMallBalanceCallBack {
        void onCallBackMallBalance(PurchaseInfo purchaseInfo);
    }
}
