/*
 * Callback pair that reports edited audio and video prices and whether saving them succeeded.
 */
package chat.meme.inke.p2pchat.presenter;

/**
 * @description 设置价格监听
 */

public interface OnP2PPriceEditListener {
    void onEditComplete(boolean success, int audioPrice, int videoPrice);
    void onEditPrice(int audioPrice, int videoPrice);
}
