/*
 * Adds a load-progress callback whose first value TeenPattiFragment divides by the second.
 */
package chat.meme.inke.game.cocos_game.teen_patti;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetJsListener;

public interface TeenPattiJsListener extends BaseBetJsListener {
    void onLoadProgress(String progress1, String progress2);
}
