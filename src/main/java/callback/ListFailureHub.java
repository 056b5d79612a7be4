/*
 * Static handlers for shop list results, purchases and purchase errors that do nothing with the
 * view or the result they are given. Five of the list-failure methods only forward to
 * onCallBackGameMallListFailed, so giving that one a body would change all of them at once.
 */
package callback;

import chat.meme.inke.shop.bean.GameMallListResp;
import shop.purchase.PurchaseOrder;

/**
 * The default handling of the shop view callbacks (IShopPresenter.OnViewCallBack) for screens that
 * do not react to an event: nothing is done.
 */
public final class ListFailureHub {

    private ListFailureHub() {
    }

    /**
     * Takes any object as the view and ignores it, null included.
     */
    public static void onCallBackGameMallListFailed(Object view) {
    }

    public static void onListFailed(Object view) {
        onCallBackGameMallListFailed(view);
    }

    public static void handle(Object view) {
        onCallBackGameMallListFailed(view);
    }

    public static void notifyFailed(Object view) {
        onCallBackGameMallListFailed(view);
    }

    public static void notifyListFailed(Object view) {
        onCallBackGameMallListFailed(view);
    }

    public static void handleMallListFailed(Object view) {
        onCallBackGameMallListFailed(view);
    }

    public static void onCallBackGameMallList(Object view, GameMallListResp resp) {
    }

    public static void onCallBackBuy(Object view, PurchaseOrder order) {
    }

    public static void onCallBackBuyError(Object view, long code) {
    }
}
