/*
 * Holds two BaseBetUserInfo lists; only betInfo is returned, by getGlobalBetInfo, and it is null
 * until set.
 */
package chat.meme.inke.game.cocos_game.dragon_tiger.model;

import androidx.annotation.Keep;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetUserInfo;

import java.util.List;

@Keep
public class DtBaseBetInfo {

    protected List<BaseBetUserInfo> currBetInfo;
    protected List<BaseBetUserInfo> betInfo;

    public List<BaseBetUserInfo> getGlobalBetInfo() {
        return betInfo;
    }
}
