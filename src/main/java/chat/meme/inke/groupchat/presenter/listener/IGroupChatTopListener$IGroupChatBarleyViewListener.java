/*
 * One callback, onBarleyResult, that delivers a long result value.
 */
package chat.meme.inke.groupchat.presenter.listener;

public interface IGroupChatTopListener$IGroupChatBarleyViewListener {

    void onBarleyResult(long result);

}
