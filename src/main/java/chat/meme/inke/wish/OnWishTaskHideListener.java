/*
 * Single-method callback invoked when a wish task is hidden.
 */
package chat.meme.inke.wish;

public interface OnWishTaskHideListener {
    void onHide();
}
