/*
 * Empty static hook for a prepare listener; calling it changes nothing.
 */
package chat.meme.inke.game.cocos_game;

// OnPrepareListener 的默认空实现
public final class GamePrepareListenerHelper {
    public static void clearPrepareListener(GameResMiddleman.OnPrepareListener listener) {
    }
}
