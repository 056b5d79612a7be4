/*
 * Static dispatch entry for a game track callback, response and position; calling it has no
 * effect.
 */
package app.game.notification;

import chat.meme.inke.im.floatwindow.GameTrackRsp;
import chat.meme.inke.im.floatwindow.OnGameTrackCallback;

public final class GameTrackDispatcher {

    public static void dispatch(OnGameTrackCallback callback,GameTrackRsp gameTrack,int position) {
    }

}
