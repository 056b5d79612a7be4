package chat.meme.inke.groupchat.presenter.listener;

/**
 * Join-queue actions a group-chat presenter performs for the view.
 */
public interface IGroupChatListener$GroupChatPresenter {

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
