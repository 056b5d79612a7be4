/*
 * Holds the bet lists of one round, tagged with playId. The protected lists are read by
 * subclasses, which expose currBetInfo under their own getter names. getGlobalBetInfo returns the
 * betInfo list itself.
 */
package chat.meme.inke.game.cocos_game.bet_common.model;

import androidx.annotation.Keep;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetUserInfo;

import java.util.List;

@Keep
public class BaseBetInfo {
    private String playId;
    protected List<BaseBetUserInfo> betInfo;
    protected List<BaseBetUserInfo> currBetInfo;

    protected List<BaseBetUserInfo> realBetInfo;

    public List<BaseBetUserInfo> getGlobalBetInfo() {
        return betInfo;
    }

    public String getPlayId() {
        return playId;
    }

    public List<BaseBetUserInfo> getRealBetInfo() {
        return realBetInfo;
    }
}
