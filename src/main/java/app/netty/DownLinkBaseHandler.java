/*
 * Handles DownLinkGeneric messages only through the base class, which passes each message's code
 * to status listeners and then auto-releases the message.
 */
package app.netty;

import android.util.Log;

import chat.meme.inke.netty.msg.DownLinkGeneric;

import io.netty.channel.ChannelHandlerContext;

/**
 * 绑定 {@link DownLinkGeneric} 的 Handler 对象
 *
 * 建立链接后接收服务器端发送过来的各种消息。
 */
public class DownLinkBaseHandler extends NettyBaseHandler<DownLinkGeneric> {

  private static final String tag = "d";

  public DownLinkBaseHandler() {
    super(true);
  }


  /**
   * Closes the channel on removal without calling the base method.
   */
  @Override
  public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
    Log.w(tag, "handlerRemoved: ");
    ctx.channel().close();
  }
}
