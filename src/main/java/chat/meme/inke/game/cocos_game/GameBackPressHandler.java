package chat.meme.inke.game.cocos_game;

import androidx.annotation.NonNull;

/**
 * CocosGameActivity uses this only when the fragment it instantiates implements it.
 */
public interface GameBackPressHandler {
    /**
     * Called on back press when the hosting activity lets the game handle it
     * @return true handled false not handled
     */
    boolean onBackPressed();

    /**
     * Receives the results of a permission request
     */
    boolean onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
