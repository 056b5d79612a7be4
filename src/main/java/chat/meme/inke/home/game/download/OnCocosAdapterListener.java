package chat.meme.inke.home.game.download;

import chat.meme.inke.home.game.bean.InteractionListInfo;

/**
 * Callback of game list adapters: a tap on a competitive (cocos) game card.
 */
public abstract class OnCocosAdapterListener {
    public void onAdapterCompeteGameClick(InteractionListInfo gameInfo) {
    }
}
