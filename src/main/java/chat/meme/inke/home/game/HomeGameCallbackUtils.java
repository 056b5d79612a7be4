/*
 * Static helpers meant to hand a home-game view callback either loaded game info or a failure; as
 * written, both method bodies do nothing.
 */
package chat.meme.inke.home.game;

import chat.meme.inke.home.game.bean.NewHomeGameInfo;

public final class HomeGameCallbackUtils {
    public static void notifyGameInfo(IHomeGamePresenter.OnViewCallBack callBack, NewHomeGameInfo info) {
    }

    public static void notifyFail(IHomeGamePresenter.OnViewCallBack callBack) {
    }

}
