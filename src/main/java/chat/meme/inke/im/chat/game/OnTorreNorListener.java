/*
 * Callbacks a chat screen implements for game icon animation and for closing the game card or the
 * game recommendation.
 */
package chat.meme.inke.im.chat.game;

public interface OnTorreNorListener {
    void stopGameIconAnim();
    void shakeGameIcon();
    boolean checkIsShowGameTipAnim();
    void onCloseGameCard();
    void onCloseGameRecommend();
}
