package chat.meme.inke.groupchat.presenter.listener;

import chat.meme.inke.bean.request.FetchConfigRequest;

/**
 * Requests GroupChatTopicPresenter serves for the topic view.
 */
public interface IGroupChatTopicListener$ITopicListener {

    void changeTopic(int index);

    void getChatRoomInfo();

    void getChatTitle(FetchConfigRequest.ConfigKind kind);

    /**
     * target fills the request slot where getChatTitle uses the user's country.
     */
    void getChatTopic(String target, FetchConfigRequest.ConfigKind kind);

    void getPartyRoomBkImgs();

}
