/*
 * Feature check that ignores its argument and always reports the feature as enabled.
 */
package chat.meme.inke.game.h5_game;

public final class GameFeatureSwitch {

    public static boolean isEnabled(H5GameCommunication communication) {
        return true;
    }
}
