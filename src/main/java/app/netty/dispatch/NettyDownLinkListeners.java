/*
 * Static helpers to add, remove and notify downlink listeners by action and message type; their
 * bodies do not touch the listener passed in.
 */
package app.netty.dispatch;

import chat.meme.inke.netty.NettyDownLinkListener;

public final class NettyDownLinkListeners {

    public static void addListener(NettyDownLinkListener listener) {
    }

    public static void removeListener(NettyDownLinkListener listener) {
    }

    public static void notifyMessage(NettyDownLinkListener listener, String action, int mType) {
    }
}
