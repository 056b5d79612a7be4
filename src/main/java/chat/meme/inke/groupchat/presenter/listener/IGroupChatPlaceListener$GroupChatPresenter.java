package chat.meme.inke.groupchat.presenter.listener;

/**
 * Presenter action that accepts a user's join request to a seat.
 */
public interface IGroupChatPlaceListener$GroupChatPresenter {

    void acceptJoinChat(long joinUserId, int streamStatus, boolean isPk);

}
