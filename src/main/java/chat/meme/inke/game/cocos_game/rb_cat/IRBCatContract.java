/*
 * Declares the red blue cat game's view contract: the shared bet view plus a callback that
 * receives both sides' result strings.
 */
package chat.meme.inke.game.cocos_game.rb_cat;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetGameView;
import chat.meme.inke.game.cocos_game.rb_cat.model.response.RbCatInitial;

public interface IRBCatContract {

  interface IRBCatView extends BaseBetGameView<RbCatInitial> {
    void onAppCallbackBattle(String left, String right, boolean restart, boolean isFinal);
  }
}
