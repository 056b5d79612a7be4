/*
 * Binds BetInitial to the dragon-tiger types, with String, DtFinger, DtOdds and DtBetDetail as its
 * type arguments.
 */
package chat.meme.inke.game.cocos_game.dragon_tiger.model.response;

import androidx.annotation.Keep;

import chat.meme.inke.game.cocos_game.bet_common.model.BetInitial;
import chat.meme.inke.game.cocos_game.dragon_tiger.model.DtFinger;

@Keep
public class DtInitial extends BetInitial<String, DtFinger,DtOdds,DtBetDetail>{

}
