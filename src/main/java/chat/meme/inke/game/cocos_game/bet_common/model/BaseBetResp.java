/*
 * Adds the betting window's end time and the current time to the inherited bet lists.
 */
package chat.meme.inke.game.cocos_game.bet_common.model;

import androidx.annotation.Keep;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetUserInfo;

import java.util.List;

@Keep
public class BaseBetResp extends BaseBetInfo {
    private long betEnd;//下注结束时间
    private long currTime;//当前时间

    public long getBetEnd() {
        return betEnd;
    }

    public long getCurrTime() {
        return currTime;
    }

    /**
     * Returns the inherited currBetInfo list, the same field BaseRtmBet exposes as getCurrBetInfo.
     */
    public List<BaseBetUserInfo> getMyBetInfo() {
        return currBetInfo;
    }
}
