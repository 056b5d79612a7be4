/*
 * Single callback that hands a title string to its implementer.
 */
package chat.meme.inke.shop.presenter;

public interface OnShopBuyListener {
    void onCallBackShopDialog(String title);
}
