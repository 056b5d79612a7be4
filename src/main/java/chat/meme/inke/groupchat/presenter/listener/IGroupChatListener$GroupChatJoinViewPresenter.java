package chat.meme.inke.groupchat.presenter.listener;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.groupchat.protocol.JoinApplyListResp;

/**
 * View callbacks carrying the server's result for each join-queue action.
 */
public interface IGroupChatListener$GroupChatJoinViewPresenter extends BaseGroupChatViewListener {

    void joinResult(CodeFpnnResponse result);

    void cancelJoinResult(CodeFpnnResponse result);

    void bindJoinList(JoinApplyListResp result);

    void switchVideoResult(int streamStatus, CodeFpnnResponse result);

    void muteChatResult(long userId, int state, CodeFpnnResponse result);

    void quiteChatResult(long userId, CodeFpnnResponse result);

    void autoQueueResult();

    /**
     * Unlike muteChatResult and quiteChatResult, the result comes before the user id here.
     */
    void refuseJoinResult(CodeFpnnResponse result, long userId);

}
