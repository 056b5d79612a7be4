/*
 * Single-method listener invoked when a recommended game is shown.
 */
package chat.meme.inke.home.game.anim;

public interface OnRecommendGameListener {
    void onShowCallback();
}
