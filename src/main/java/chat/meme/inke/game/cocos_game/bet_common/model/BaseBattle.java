/*
 * Holds one user's chosen bet option, exposed read-only by its getter.
 */
package chat.meme.inke.game.cocos_game.bet_common.model;

import androidx.annotation.Keep;

@Keep
public class BaseBattle {
    /**
     * 用户竞猜选项
     * */
    private String betOption;

    public String getBetOption() {
        return betOption;
    }
}
