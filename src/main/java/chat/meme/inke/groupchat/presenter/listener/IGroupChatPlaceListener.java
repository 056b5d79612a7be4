package chat.meme.inke.groupchat.presenter.listener;

import chat.meme.inke.bean.response.CodeFpnnResponse;

/**
 * Seat-acceptance contract of group chat: the presenter's action and the view's result.
 */
public interface IGroupChatPlaceListener {

    /**
     * View callback for the result of accepting a join request.
     */
    interface GroupChatPlaceViewPresenter extends BaseGroupChatViewListener {

        void acceptJoinResult(CodeFpnnResponse result, long userId);

    }

    /**
     * Presenter action that accepts a user's join request to a seat.
     */
    interface GroupChatPresenter {

        void acceptJoinChat(long joinUserId, int streamStatus, boolean isPk);

    }
}
