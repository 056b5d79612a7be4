/*
 * Navigation callbacks a host activity implements so list screens can open chats and notification
 * lists, or go back.
 */
package chat.meme.inke.im.messagelist;

public interface MessageListItemClick {
    void gotoChatFragment(long uid, int id, String defaultMsg);

    void gotoGroupChatFragment(String id);

    void gotoNotifyMessageListFragment(String type);

    void gotoUnFollowMessageListFragment();

    void onBackClick();
}
