/*
 * Declares the view contract for the number guess game: the shared bet game view plus a callback
 * that delivers round results.
 */
package chat.meme.inke.game.cocos_game.number_guess;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetGameView;
import chat.meme.inke.game.cocos_game.number_guess.model.response.NgInitial;

import java.util.List;

public interface INGContract {

  interface IRBCatView extends BaseBetGameView<NgInitial> {

    void onAppCallbackBattle(List<String> winner, boolean restart, boolean isFinal);
  }
}
