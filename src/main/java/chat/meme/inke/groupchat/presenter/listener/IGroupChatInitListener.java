/*
 * Callbacks from group-chat setup to its host. Only isAllMute, onGetGroupChatHeight, onJoinVoice,
 * onEmptyChatClick and onChatClick must be implemented. Every other method has an empty default,
 * so an implementer overrides only the events it uses.
 */
package chat.meme.inke.groupchat.presenter.listener;

import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;

public interface IGroupChatInitListener {
    boolean isAllMute();

    default void onKaraokeOpened(boolean karaokeOpened) {
    }

    void onGetGroupChatHeight(int height);

    default void onRequestToJoin() {
    }

    default void onChangePartyVideoMuteIcon(boolean uninit) {
    }

    default void onPartyRoomInfo(RadioRoomInfoResponse twinkle_server, boolean opened) {
    }

    default void updateBottomIcon(boolean isAdmin) {
    }

    default void onChangePlayer(int type) {
    }

    default void onSeatViewLocationChange(int status) {
    }

    void onJoinVoice(boolean createAgoraSuccess, long roomId);

    default void onLeaveAgoraVideo() {
    }

    default void onJoinAgoraVideo() {
    }

    void onEmptyChatClick();

    void onChatClick(ChatRoomResp.ChatRoomData chatData, boolean isSelf);
}
