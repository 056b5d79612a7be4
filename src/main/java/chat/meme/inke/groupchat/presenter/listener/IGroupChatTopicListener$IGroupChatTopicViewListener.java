package chat.meme.inke.groupchat.presenter.listener;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.FetchConfigResponse;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.party.store.model.RoomBkImgResponse;

/**
 * View callbacks for GroupChatTopicPresenter. Results arrive on the main thread, and
 * bindPartyRoomBk may receive null.
 */
public interface IGroupChatTopicListener$IGroupChatTopicViewListener extends BaseGroupChatViewListener {

    /**
     * topic is the index originally passed to changeTopic.
     */
    void changeTopicResult(CodeFpnnResponse result, int topic);

    void bindChatRoomInfo(ChatRoomResp chatRoomResp);

    void bindTopicList(FetchConfigResponse configBean);

    void bindPartyRoomBk(RoomBkImgResponse imgResponse);

}
