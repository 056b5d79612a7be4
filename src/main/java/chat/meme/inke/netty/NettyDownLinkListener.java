/*
 * Callback for down-link connect and disconnect events and for messages read, given their type and
 * session id.
 */
package chat.meme.inke.netty;

public interface NettyDownLinkListener {

    void onNettDisConnected();

    void onNettyConnected();

    void onReadMessage(String type, int sessionId);

}
