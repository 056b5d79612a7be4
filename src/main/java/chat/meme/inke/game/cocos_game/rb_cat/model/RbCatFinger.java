/*
 * Read-only card data on top of BaseBattle, holding a bet color and a card number; @Keep stops the
 * shrinker from removing or renaming the fields, which have no setters.
 */
package chat.meme.inke.game.cocos_game.rb_cat.model;

import androidx.annotation.Keep;

import chat.meme.inke.game.cocos_game.bet_common.model.BaseBattle;

@Keep
public class RbCatFinger extends BaseBattle {

    private int betColor;
    private int cardNum;

    public int getBetColor() {
        return betColor;
    }

    public int getCardNum() {
        return cardNum;
    }
}
