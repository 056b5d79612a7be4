/*
 * Fixes BetInitial's four type parameters for this game to String, RbCatFinger, RbCatOdds and
 * RbBetDetail; it adds no members.
 */
package chat.meme.inke.game.cocos_game.rb_cat.model.response;

import androidx.annotation.Keep;

import chat.meme.inke.game.cocos_game.bet_common.model.BetInitial;
import chat.meme.inke.game.cocos_game.rb_cat.model.RbCatFinger;

@Keep
public class RbCatInitial extends BetInitial<String, RbCatFinger, RbCatOdds, RbBetDetail> {

}
