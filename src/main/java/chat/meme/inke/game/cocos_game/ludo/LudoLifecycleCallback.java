/*
 * Reports Ludo game creation, with session, info, seat and player flag, and its destruction.
 */
package chat.meme.inke.game.cocos_game.ludo;

import chat.meme.inke.game.cocos_game.ludo.model.LudoCreateInfo;

public interface LudoLifecycleCallback {

    void onLudoCreated(String sessionId, LudoCreateInfo createInfo, int fromId, String uid, int seat, boolean isPlayer);

    void onLudoDestroy();
}
