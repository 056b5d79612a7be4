/*
 * Click callbacks for an adapter of enter items, carrying what is needed to preview, use or top an
 * item; every method has an empty default body, so an implementer overrides only the clicks it
 * handles.
 */
package chat.meme.inke.profile.pretty.presenter;

import shop.purchase.PurchaseItem;

public interface OnEnterAdapterListener {

    // 使用
    default void onClickUseToChange(int eid, boolean use) {
    }

    default void onClickEnterCardBackground(PurchaseItem purchaseItem) {
    }

    default void onClickEnterWebp(String webpUrl, String music, boolean fullScreen, long uid, String nickName, int level, int enterType, int wordShowDuration) {
    }

    default void onClickLevelEnterWebp(String levelImgUrl, String nickName, boolean fullScreen, String headUrl,String webpUrl, int level, long uid) {
    }

    default void onClickTop(int eid, boolean top) {
    }
}
