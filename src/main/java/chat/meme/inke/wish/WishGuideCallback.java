/*
 * Single callback asking the host to open the gift panel and send a wish.
 */
package chat.meme.inke.wish;

public interface WishGuideCallback {
    void openGiftPanelAndSendWish();
}
