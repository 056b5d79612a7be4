/*
 * Static entry points that take a game input dialog's text listener and a text; as written,
 * calling either one has no effect.
 */
package game.input;

import chat.meme.inke.game.cocos_game.meCatRun.GameInputDialog;

public final class GameInputNotifier {
    public static void notifyTextCleared(GameInputDialog.OnTextChangeListener callback, String text) {
    }
    public static void notifyTextChanged(GameInputDialog.OnTextChangeListener callback, String text) {
    }
}
