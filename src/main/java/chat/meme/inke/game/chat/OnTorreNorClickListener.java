package chat.meme.inke.game.chat;

import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.home.game.model.CheckGameRoomRsp;

/**
 * Callbacks for game clicks and game-room checks. Every method has an empty default, so an
 * implementer overrides only the ones it needs.
 */
public interface OnTorreNorClickListener {

  default void onGameClick(InteractionListInfo interactionListInfo, boolean forRoom) {
  }

  default void onGameClick(InteractionListInfo interactionListInfo, boolean forRoom,
      OmGameClickCallback omGameClickCallback) {
  }

  /**
   * Lets the click handler report back once its message has been sent.
   */
  interface OmGameClickCallback {
    void onSendMessageOk();
  }

  default void onGameCheckRoom(CheckGameRoomRsp rsp) {
  }
}
