/*
 * Presenter actions and view results pair by name only: joinChat with joinResult, cancelJoinChat
 * with cancelJoinResult, getJoinList with bindJoinList, refuseJoinChat with refuseJoinResult.
 * Nothing in the types links them, and some actions, such as joinChatByParty and
 * joinPartyVideoChat, have no result callback here.
 */
package chat.meme.inke.groupchat.presenter.listener;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.groupchat.protocol.JoinApplyListResp;

/**
 * The join-queue contract of group chat: the presenter's actions and the view's results.
 */
public interface IGroupChatListener {

    /**
     * View callbacks carrying the server's result for each join-queue action; a view overrides the
     * results it shows.
     */
    interface GroupChatJoinViewPresenter extends BaseGroupChatViewListener {

        /**
         * The default bodies are empty, so a result the view does not override is dropped without
         * notice.
         */
        default void joinResult(CodeFpnnResponse result) {
        }

        default void cancelJoinResult(CodeFpnnResponse result) {
        }

        default void bindJoinList(JoinApplyListResp result) {
        }

        default void switchVideoResult(int streamStatus, CodeFpnnResponse result) {
        }

        default void muteChatResult(long userId, int state, CodeFpnnResponse result) {
        }

        default void quiteChatResult(long userId, CodeFpnnResponse result) {
        }

        default void autoQueueResult() {
        }

        /**
         * The argument order differs from muteChatResult: here the response comes first and the
         * userId second.
         */
        default void refuseJoinResult(CodeFpnnResponse result, long userId) {
        }

    }

    interface GroupChatPresenter {

        /**
         * liveId is a long here but an int in joinChatByParty.
         */
        void joinChat(int streamStatus, long liveId, long freeSpeakUntil);

        void joinChatByParty(int streamStatus, int liveId);

        void cancelJoinChat(boolean isPk);

        void getJoinList(boolean autoQueue);

        void switchVideoModel(long uid, int streamStatus, int currentChatRoomType);

        void muteChat(boolean muted, long userId, int muteUntil, int status);

        void quiteChat(long roomId, boolean isAnchor, boolean isPk);

        void setAutoQueue(long uid, boolean auto);

        void refuseJoinChat(long roomId, boolean isVideo);

        void joinPartyVideoChat(boolean createAgoraSuccess, int delay);
    }
}
