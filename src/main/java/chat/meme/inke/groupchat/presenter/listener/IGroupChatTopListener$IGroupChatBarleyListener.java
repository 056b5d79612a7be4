/*
 * Single call passing a target user ID and a mute status value.
 */
package chat.meme.inke.groupchat.presenter.listener;

public interface IGroupChatTopListener$IGroupChatBarleyListener {

    void mute(int targetUserId, int muteStatus);

}
