package chat.meme.inke.groupchat.presenter.listener;

import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;

/**
 * Callbacks from group-chat setup to the hosting screen, covering mute state, layout height, voice
 * and video joins, and seat clicks.
 */
public interface IGroupChatInitListener {
    boolean isAllMute();

    void onKaraokeOpened(boolean karaokeOpened);

    void onGetGroupChatHeight(int height);

    void onRequestToJoin();

    void onChangePartyVideoMuteIcon(boolean uninit);

    void onPartyRoomInfo(RadioRoomInfoResponse twinkle_server, boolean opened);

    void updateBottomIcon(boolean isAdmin);

    void onChangePlayer(int type);

    void onSeatViewLocationChange(int status);

    void onJoinVoice(boolean createAgoraSuccess, long roomId);

    void onLeaveAgoraVideo();

    void onJoinAgoraVideo();

    void onEmptyChatClick();

    /**
     * isSelf tells the host whether the clicked seat belongs to the current user.
     */
    void onChatClick(ChatRoomResp.ChatRoomData chatData, boolean isSelf);
}
