/*
 * Extends the base bet view with a battle callback carrying the winning option, two final-result
 * flags and the HTML winner text.
 */
package chat.meme.inke.game.cocos_game.cricket;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetGameView;
import chat.meme.inke.game.cocos_game.cricket.model.CricketInitial;

public interface ICricketContract {
    interface IView extends BaseBetGameView<CricketInitial> {
        void onAppCallbackBattle(String number, boolean isFinal, boolean isFinalResult, String text);
    }
}
