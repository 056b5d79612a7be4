/*
 * Static helpers to notify a status listener of a status code, an error or a downlink; their
 * bodies do not call the listener.
 */
package app.netty.dispatch;

import chat.meme.inke.netty.NettyStatusListener;
import chat.meme.inke.netty.msg.DownLinkBase;

public final class NettyStatusListeners {

    public static void notifyStatus(NettyStatusListener listener, int status) {
    }

    public static void notifyError(NettyStatusListener listener, Throwable t) {
    }

    public static void notifyDownLink(NettyStatusListener listener, int status, DownLinkBase downLink) {
    }
}
