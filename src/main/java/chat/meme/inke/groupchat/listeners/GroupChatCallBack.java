/*
 * Group-chat event callback whose every method defaults to doing nothing, so implementers override
 * only the events they handle; RunCallback applies an action to one instance.
 */
package chat.meme.inke.groupchat.listeners;

import contributor.ContributorUpdate;

import geometry2.EmojiAnimModel;

public interface GroupChatCallBack {

    default void onChangeFrame(long roomId, int frame_num) {
    }

    //不接受上麦
    default void onRefuse(long uid) {
    }

    default void onAccept(long mic_guest_id, int slot, String mic_guest_stream, String sdp) {
    }

    default void onTicketUpdate(long countUpdate, long selfTicket) {
    }

    /**
     * GroupRadioGuestView forwards the first argument to OnGuestListener.onQuit and ignores the
     * second.
     */
    default void onQuit(long uid, int slot) {
    }

    default void onEmoji(EmojiAnimModel emoji) {
    }

    default void onMute(long room_id, int muteStatus) {
    }

    default void onGuestMute(long uid, int muteStatus) {
    }

    default void onBlock(long mute_id) {
    }

    default void onChangeTopic(int topicId) {
    }

    default void onApply(int slot) {
    }

    default void onContributorUpdate(ContributorUpdate update) {
    }
}
