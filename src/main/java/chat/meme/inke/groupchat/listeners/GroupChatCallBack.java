package chat.meme.inke.groupchat.listeners;

import contributor.ContributorUpdate;

import geometry2.EmojiAnimModel;

/**
 * Group chat events. GroupRadioGuestView adds itself through GroupChatManager while attached to a
 * window and removes itself on detach.
 */
public interface GroupChatCallBack {

    void onChangeFrame(long roomId, int frame_num);

    //不接受上麦
    void onRefuse(long uid);

    void onAccept(long mic_guest_id, int slot, String mic_guest_stream, String sdp);

    void onTicketUpdate(long countUpdate, long selfTicket);

    void onQuit(long uid, int slot);

    void onEmoji(EmojiAnimModel emoji);

    void onMute(long room_id, int muteStatus);

    void onGuestMute(long uid, int muteStatus);

    void onBlock(long mute_id);

    void onChangeTopic(int topicId);

    void onApply(int slot);

    void onContributorUpdate(ContributorUpdate update);
}
