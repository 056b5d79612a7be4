/*
 * Carries a finished bet round: its id, the winning option, a list whose element type subclasses
 * pick through the second type parameter, the winners, and a chat threshold. Only getters exist,
 * so nothing here writes the fields.
 */
package chat.meme.inke.game.cocos_game.bet_common.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class BaseBattleResult<WinOption, Finger> {
    private String playId;
    private WinOption winOption;

    private List<Finger> finger;
    private List<BetWinUser> winInfo;

    /**
     * 飘屏条件
     * */
    private int awardChatLimit;

    public int getAwardChatLimit() {
        return awardChatLimit;
    }

    public List<Finger> getFinger() {
        return finger;
    }

    public String getPlayId() {
        return playId;
    }

    public List<BetWinUser> getWinInfo() {
        return winInfo;
    }

    public WinOption getWinOption() {
        return winOption;
    }
}
