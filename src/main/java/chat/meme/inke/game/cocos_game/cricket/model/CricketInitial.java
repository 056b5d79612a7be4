/*
 * Initial bet data for the cricket game with a list of CricketOdds; showWinInfo is true only when
 * raceLamp equals 1.
 */
package chat.meme.inke.game.cocos_game.cricket.model;

import androidx.annotation.Keep;

import chat.meme.inke.game.cocos_game.bet_common.model.BetInitial;

import java.util.List;
import java.util.Map;

@Keep
public class CricketInitial extends BetInitial<String, Void, List<CricketOdds>, Map<String, List<Integer>>> {

    /*是否显示中奖信息*/
    private int raceLamp;

    public boolean showWinInfo() {
        return raceLamp == 1;
    }
}
