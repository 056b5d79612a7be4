/*
 * Static helper that takes a home-game presenter, an id and a type for page-view reporting; its
 * body is empty.
 */
package chat.meme.inke.home.game;

public final class HomeGamePresenterUtils {
    public static void reportPv(final IHomeGamePresenter _this, String id, int type) {
    }

}
