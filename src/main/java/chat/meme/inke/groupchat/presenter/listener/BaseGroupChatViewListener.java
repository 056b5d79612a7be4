/*
 * Empty interface that declares no methods for implementers.
 */
package chat.meme.inke.groupchat.presenter.listener;

public interface BaseGroupChatViewListener {
}
