/*
 * Callbacks that an IM fragment's host supplies for in-chat games: the game presenter, the
 * recommended games, whether a live game is running, opening or replaying a game from a message
 * item, and notice of a cached game download.
 */
package chat.meme.inke.im;

import chat.meme.inke.game.chat.ImGameMessageModel;
import chat.meme.inke.game.home.InteractionPresenter;
import chat.meme.inke.home.game.bean.InteractionListInfo;

import java.util.List;

import app.im.model.NimMessageModel;

public interface OnImFragmentListener {

    InteractionPresenter getImGamePresenter();


    // 推荐游戏列表
    List<InteractionListInfo> getRecommendGame();

    // 是否在直播游戏
    boolean isInLiveOtherGame();

    // 打开直播间内的某个游戏
    void openLiveGame(ImGameMessageModel gameItem);

    // 再来一局
    void againGame(ImGameMessageModel gameItem);

    void onCacheGameDownload(String gameId, NimMessageModel item);

}
