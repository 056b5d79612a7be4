/*
 * Single-method action that takes one GroupChatCallBack to run against.
 */
package chat.meme.inke.groupchat.listeners;

public interface RunCallback {
    void run(GroupChatCallBack callBack);
}
