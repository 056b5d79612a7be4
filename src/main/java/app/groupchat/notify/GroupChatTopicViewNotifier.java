/*
 * Static helpers taking an IGroupChatTopicViewListener together with a ChatRoomResp,
 * RoomBkImgResponse, FetchConfigResponse or an error response. Each body is empty, so neither the
 * listener nor the response is read or called, and null for either is accepted.
 */
package app.groupchat.notify;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.FetchConfigResponse;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatTopicListener;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.party.store.model.RoomBkImgResponse;

/**
 * IGroupChatTopicViewListener 默认方法的空实现
 */
public final class GroupChatTopicViewNotifier {

    public static void showTopicRoom(IGroupChatTopicListener.IGroupChatTopicViewListener listener,
                                     ChatRoomResp resp) {
    }

    public static void showBackgroundImage(IGroupChatTopicListener.IGroupChatTopicViewListener listener,
                                           RoomBkImgResponse resp) {
    }

    public static void showConfig(IGroupChatTopicListener.IGroupChatTopicViewListener listener,
                                  FetchConfigResponse resp) {
    }

    /**
     * intentType travels with the error response but, like it, is ignored.
     */
    public static void showTopicError(IGroupChatTopicListener.IGroupChatTopicViewListener listener,
                                      CodeFpnnResponse resp, int intentType) {
    }
}
