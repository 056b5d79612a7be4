/*
 * Listener contract the dragon-tiger page adds on top of the shared bet callbacks.
 */
package chat.meme.inke.game.cocos_game.dragon_tiger;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetJsListener;

public interface DtJsListener extends BaseBetJsListener {
    void onBetDisableToast(String msg);
}
