/*
 * Extends the shared BetInitial with TeenPattiFinger entries and RbBetDetail details, adding a
 * raceLamp flag.
 */
package chat.meme.inke.game.cocos_game.teen_patti.model;

import androidx.annotation.Keep;

import chat.meme.inke.game.cocos_game.bet_common.model.BetInitial;
import chat.meme.inke.game.cocos_game.rb_cat.model.response.RbBetDetail;

@Keep
public class TeenPattiInitial extends BetInitial<String, TeenPattiFinger, Void, RbBetDetail> {

    private int raceLamp;

    /**
     * Only the value 1 turns the win info on; 0 or any other number turns it off.
     */
    public boolean showWinInfo() {
        return raceLamp == 1;
    }

}
