/*
 * Socket status callback: only the connection status code must be implemented, and the lifecycle
 * and exception callbacks default to doing nothing.
 */
package chat.meme.inke.netty;

import chat.meme.inke.netty.msg.DownLinkBase;

public interface NettyStatusListener {

    /**
     * 连接生命周期
     */
    default void onSocketStatus(int lifeCode, DownLinkBase downLinkBase) {}

    void onSocketConnectionStatus(int code);

    /**
     * 链接的异常
     *
     * @param e 异常
     */
    default void onSocketException(Throwable e) {}
}
