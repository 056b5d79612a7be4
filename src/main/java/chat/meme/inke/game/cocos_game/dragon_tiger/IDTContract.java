/*
 * View contract for dragon-tiger: the shared bet-game view plus one callback that delivers red and
 * blue battle results.
 */
package chat.meme.inke.game.cocos_game.dragon_tiger;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetGameView;
import chat.meme.inke.game.cocos_game.dragon_tiger.model.response.DtInitial;

public interface IDTContract {
    interface IDTView extends BaseBetGameView<DtInitial> {
        void onAppCallbackBattle(String redColor, String blueColor, boolean isCheckResult, boolean isCache);
    }
}
