/*
 * List view contract over LudoRank rows, adding a callback for the user's own rank.
 */
package chat.meme.inke.game.cocos_game.ludo.rank;

import chat.meme.inke.foundation.BaseContract;

public interface ILudoRankView extends BaseContract.BaseLifecycleListView<LudoRank> {

    void onSelfRank(LudoRank rankVo);
}
