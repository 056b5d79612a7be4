/*
 * Adds a read-only integer betNum to BaseBattle; this class has no setter for it.
 */
package chat.meme.inke.game.cocos_game.dragon_tiger.model;

import androidx.annotation.Keep;

import chat.meme.inke.game.cocos_game.bet_common.model.BaseBattle;

@Keep
public class DtFinger extends BaseBattle{
    private int betNum;

    public int getBetNum() {
        return betNum;
    }
}
