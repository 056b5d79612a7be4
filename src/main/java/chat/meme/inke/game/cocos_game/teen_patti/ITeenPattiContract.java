/*
 * Declares the view contract that TeenPattiPresenter drives. It is the shared bet-game view typed
 * on TeenPattiInitial, plus one callback that delivers a settled round: three hand strings, the
 * win option and optional broadcast text.
 */
package chat.meme.inke.game.cocos_game.teen_patti;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetGameView;
import chat.meme.inke.game.cocos_game.teen_patti.model.TeenPattiInitial;

public interface ITeenPattiContract {
    interface IView extends BaseBetGameView<TeenPattiInitial> {
        /**
         * Parameters arrive in red, draw, blue order; the presenter fills each hand as an
         * object-literal string, "{}" when that side had no hand.
         */
        void onAppCallbackBattle(
                String red,
                String draw,
                String blue,

                boolean showWinOption,
                String winOption,

                boolean showText,
                String content
        );
    }
}
