package callbacks;

import chat.meme.inke.game.chat.OnTorreNorClickListener;
import chat.meme.inke.home.game.bean.InteractionListInfo;

/**
 * The default handling of the game pick callbacks (OnTorreNorClickListener.onGameClick) for
 * listeners that do not react to them: nothing is done.
 */
public final class GameCallbackHelper {

    private GameCallbackHelper() {
    }

    public static void notifyGameClick(OnTorreNorClickListener listener, InteractionListInfo info, boolean forRoom) {
    }

    public static void notifyGameClickWithCallback(OnTorreNorClickListener listener, InteractionListInfo info,
                                                   boolean forRoom, OnTorreNorClickListener.OmGameClickCallback callback) {
    }
}
