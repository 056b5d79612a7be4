/*
 * Single method, onBarley, returning a boolean to its caller.
 */
package chat.meme.inke.groupchat.presenter.listener;

public interface OnGroupChatBarleyListener {

    boolean onBarley();
}
