package chat.meme.inke.game.cocos_game.ludo.rank;

import androidx.annotation.Keep;

import chat.meme.inke.network.response.DataList;

@Keep
public class LudoRankList extends DataList<LudoRank> {
    private LudoRank userInfo;

    public LudoRank getUserInfo() {
        return userInfo;
    }
}
