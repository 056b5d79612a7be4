/*
 * Read-only wrapper around a list of bet user entries; there is no setter, and the getter may
 * return null.
 */
package chat.meme.inke.game.custody.model;

import androidx.annotation.Keep;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetUserInfo;

import java.util.List;

@Keep
public class BetInfoResp {
    private List<BaseBetUserInfo> betInfo;

    public List<BaseBetUserInfo> getBetInfo() {
        return betInfo;
    }
}
