/*
 * Defines the party presenter's four operations, each reporting back through a single
 * OnViewCallBack. The callback interface lets each caller implement only the results it cares
 * about.
 */
package chat.meme.inke.party.cast;

import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.groupchat.protocol.CanGroupChatResp;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;

public interface IPartyPresenter {
    /**
     * Only doCallBackChatRoomInfo is abstract, and every other method defaults to doing nothing. A
     * lambda or a minimal implementation therefore needs only the chat-room result.
     */
    interface OnViewCallBack{

        default void doCallBackIsCanMuti(CanGroupChatResp groupChatResp) {}
        default void doCallBackIsCanError() {}

        void doCallBackChatRoomInfo(boolean isAnchor, ChatRoomResp chatRoomResp);

        /**
         * Receives the mute result code, and CastPartyPresenter passes -1 for a failed request.
         */
        default void onBarleyResult(long t) {}

        default void doCallBackCode(int retcode) {}

        default void doCallBackFailed() {}

        default void doCallBackErrorStatus(ErrorStatus errorStatus) {}
    }

    void doChangeLiveRoomBg(String bgUrl, boolean needAudit, long streamId,
                            OnViewCallBack callBack);

    /**
     * 判断是否可以开连麦
     */
    void doRequestIsCanMutiChat(OnViewCallBack callBack);

    /**
     * 获取聊天室信息
     */
    void doGetChatRoomInfo(boolean isAnchor, boolean isParty, OnViewCallBack callBack);

    void mute(int type, int uid, OnViewCallBack callBack);
}
