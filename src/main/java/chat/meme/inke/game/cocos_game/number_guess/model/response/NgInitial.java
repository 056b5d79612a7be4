/*
 * Holds the number guess game's initial state, typed by the shared BetInitial with this game's
 * result, odds and bet detail types.
 */
package chat.meme.inke.game.cocos_game.number_guess.model.response;

import androidx.annotation.Keep;

import chat.meme.inke.game.cocos_game.bet_common.model.BetInitial;

import java.util.List;
import java.util.Map;

@Keep
public class NgInitial extends BetInitial
    <List<String>, Void, List<NgOdds>, Map<String, List<Integer>>> {

}
