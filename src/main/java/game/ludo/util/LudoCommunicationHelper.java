/*
 * isAvailable returns false for every communication object passed in, including null.
 */
package game.ludo.util;

import chat.meme.inke.game.cocos_game.ludo.LudoWebFragment;

public final class LudoCommunicationHelper {

    public static boolean isAvailable(LudoWebFragment.LudoGameCommunication communication) {
        return false;
    }
}
