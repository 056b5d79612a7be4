/*
 * Extends the inherited bet lists with two integer chat limits and a deprecated flag, all
 * read-only.
 */
package chat.meme.inke.game.cocos_game.bet_common.model;

import androidx.annotation.Keep;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetUserInfo;

import java.util.List;

@Keep
public class BaseRtmBet extends BaseBetInfo {
    /**
     * 飘屏条件
     * */
    private int betChatLimit;

    /**
     * 游戏面板聊天限制
     * */
    private int gamePannelChatLimit;

    @Deprecated
    private int isRobot;

    public int getBetChatLimit() {
        return betChatLimit;
    }

    /**
     * This is the same inherited list that BaseBetResp returns from getMyBetInfo.
     */
    public List<BaseBetUserInfo> getCurrBetInfo() {
        return currBetInfo;
    }

    public int getGamePanelChatLimit() {
        return gamePannelChatLimit;
    }

    @Deprecated
    public int getIsRobot() {
        return isRobot;
    }
}
