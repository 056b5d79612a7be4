/*
 * Receives DownLinkAuth messages on a Netty pipeline and passes connection events, plus each
 * message's mid and code, to registered NettyDownLinkListener objects. The base class first
 * notifies its own status listeners. Listeners are held in a copy-on-write list, so they can be
 * added or removed from other threads while a notification loop runs over a snapshot.
 */
package app.netty;

import android.util.Log;

import chat.meme.inke.netty.NettyDownLinkListener;
import chat.meme.inke.netty.msg.DownLinkAuth;

import io.netty.channel.ChannelHandlerContext;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 绑定 {@link DownLinkAuth} 的 Handler 对象
 *
 * 建立链接后接收服务器端发送过来的鉴权信息。
 */
public class DownLinkAuthHandler extends NettyBaseHandler<DownLinkAuth> {

  private static final String tag = "a";

  private final CopyOnWriteArrayList<NettyDownLinkListener> listeners = new CopyOnWriteArrayList<>();

  public DownLinkAuthHandler() {
    super(true);
  }

  /**
   * The base method runs first, so status listeners get onSocketConnectionStatus(1) before these
   * listeners get onNettyConnected.
   */
  @Override public void channelActive(ChannelHandlerContext ctx) throws Exception {
    super.channelActive(ctx);
    if (listeners != null) {
      for (NettyDownLinkListener listener : listeners) {
        listener.onNettyConnected();
      }
    }
  }

  @Override public void channelInactive(ChannelHandlerContext ctx) throws Exception {
    super.channelInactive(ctx);
    if (listeners != null) {
      for (NettyDownLinkListener listener : listeners) {
        listener.onNettDisConnected();
      }
    }
  }

  @Override protected void channelRead0(ChannelHandlerContext ctx, DownLinkAuth msg) throws Exception {
    super.channelRead0(ctx, msg);
    if (listeners != null) {
      for (NettyDownLinkListener listener : listeners) {
        listener.onReadMessage(msg.getMid(), msg.getCode());
      }
    }
  }

  /**
   * This logs the exception and forwards it to the next handler itself instead of calling the base
   * method, so status listeners get no onSocketException from this handler.
   */
  @Override public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
      throws Exception {
    Log.w(tag, "exceptionCaught: ");
    cause.printStackTrace();
    ctx.fireExceptionCaught(cause);
  }

  /**
   * Closes the channel when this handler leaves the pipeline. The base method is not called, so
   * its log line is skipped.
   */
  @Override public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
    Log.w(tag, "handlerRemoved: ");
    ctx.channel().close();
  }

  public void clearListeners() {
    listeners.clear();
  }

  public DownLinkAuthHandler addListener(NettyDownLinkListener listener) {
    listeners.addIfAbsent(listener);
    return this;
  }

  public void removeListener(NettyDownLinkListener listener) {
    listeners.remove(listener);
  }
}
