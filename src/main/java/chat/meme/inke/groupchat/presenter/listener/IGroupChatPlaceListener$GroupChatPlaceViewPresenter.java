package chat.meme.inke.groupchat.presenter.listener;

import chat.meme.inke.bean.response.CodeFpnnResponse;

/**
 * View callback for the result of accepting a join request.
 */
public interface IGroupChatPlaceListener$GroupChatPlaceViewPresenter extends BaseGroupChatViewListener {

    void acceptJoinResult(CodeFpnnResponse result, long userId);

}
