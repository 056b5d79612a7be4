/*
 * Delivers each DownLinkDatagram to a single legacy listener field and then to every listener in a
 * copy-on-write list. Before that, the base class reports the message code to status listeners.
 */
package app.netty;

import chat.meme.inke.netty.NettyMessageListener;
import chat.meme.inke.netty.msg.DownLinkDatagram;

import io.netty.channel.ChannelHandlerContext;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 绑定 {@link DownLinkDatagram} 的 Handler 对象
 */
public class DownLinkDatagramHandler extends NettyBaseHandler<DownLinkDatagram> {



  @Deprecated
  private NettyMessageListener deprecatedListener;

  private final CopyOnWriteArrayList<NettyMessageListener> messageListeners = new CopyOnWriteArrayList<>();


  @Override
  protected void channelRead0(ChannelHandlerContext ctx, DownLinkDatagram msg) throws Exception {
    super.channelRead0(ctx, msg);
    if (deprecatedListener != null) {
      deprecatedListener.onReceiveMsg(msg);
    }
    for (NettyMessageListener listener : messageListeners) {
      listener.onReceiveMsg(msg);
    }
  }


  public DownLinkDatagramHandler addMessageListener(NettyMessageListener l) {
    // Rejects a listener that is already the legacy listener, so it cannot receive each datagram
    // twice. addIfAbsent likewise ignores a repeat registration.
    if (l != null && this.deprecatedListener == l) {
      throw  new  RuntimeException("statusListener " + l + " has already registered by setNettyMessageListener() method");
    }
    messageListeners.addIfAbsent(l);
    return this;
  }

  public void clearMessageListeners() {
    messageListeners.clear();
  }

  public void removeMessageListener(NettyMessageListener l) {
    messageListeners.remove(l);
  }

}
