/*
 * Two callbacks: show the group-chat join list, or show a permission dialog.
 */
package chat.meme.inke.groupchat.presenter.listener;

public interface IGroupChatEntranceListener {

    void onShowGroupChatJoinListView();

    void onShowPermissionDialog();

}
