/*
 * The view receives four results: the topic change with its index, the room info, the topic list
 * as a config response and the room background images. The presenter issues the matching requests.
 */
package chat.meme.inke.groupchat.presenter.listener;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.FetchConfigResponse;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.party.store.model.RoomBkImgResponse;
import chat.meme.inke.bean.request.FetchConfigRequest;

/**
 * Topic contract of group chat: the presenter's requests and the view's results.
 */
public interface IGroupChatTopicListener {

    interface IGroupChatTopicViewListener extends BaseGroupChatViewListener {

        void changeTopicResult(CodeFpnnResponse result, int topic);

        void bindChatRoomInfo(ChatRoomResp chatRoomResp);

        void bindTopicList(FetchConfigResponse configBean);

        void bindPartyRoomBk(RoomBkImgResponse imgResponse);

    }

    interface ITopicListener {

        void changeTopic(int index);

        void getChatRoomInfo();

        void getChatTitle(FetchConfigRequest.ConfigKind kind);

        /**
         * Unlike getChatTitle, this also takes a target string.
         */
        void getChatTopic(String target, FetchConfigRequest.ConfigKind kind);

        void getPartyRoomBkImgs();

    }
}
