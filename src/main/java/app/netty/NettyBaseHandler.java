/*
 * Common inbound handler for typed down-link messages: SimpleChannelInboundHandler passes only
 * messages of type T to channelRead0 and forwards the rest down the pipeline. Subclasses that call
 * these super methods report connect, disconnect, message and exception events to status
 * listeners. Connection state is reported as integer 1 for connected and 2 for disconnected.
 * Listeners live in a copy-on-write list, so registration may happen from any thread while the
 * event loop iterates a snapshot.
 */
package app.netty;

import android.util.Log;

import chat.meme.inke.netty.NettyStatusListener;
import chat.meme.inke.netty.msg.DownLinkBase;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Netty BaseHandler<br>
 * 具备通用性的 logger 和 转发机制
 */

public class NettyBaseHandler<T extends DownLinkBase>
        extends SimpleChannelInboundHandler<T> {

    private final CopyOnWriteArrayList<NettyStatusListener> statusListeners = new CopyOnWriteArrayList<>();

    public NettyBaseHandler() {
        this(true);
    }

    /**
     * Null messages are skipped. Each listener receives the message's code along with the message
     * itself.
     */
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, T msg) throws Exception {
        if (msg != null) {
            for (NettyStatusListener listener : statusListeners) {
                if (listener != null) {
                    listener.onSocketStatus(msg.getCode(), msg);
                }
            }
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        // 连接成功以后，通知上层调用方
        Log.w("BaseChannelHandler", "channelActive()");
        for (NettyStatusListener listener : statusListeners) {
            if (listener != null) {
                // 连接成功通知
                listener.onSocketConnectionStatus(1);
            }
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        // 连接被关闭以后，通知上层调用方
        Log.w("BaseChannelHandler", "channelInactive()");
        for (NettyStatusListener listener : statusListeners) {
            if (listener != null) {
                // 连接断开通知
                listener.onSocketConnectionStatus(2);
            }
        }
    }

    /**
     * The base call forwards the exception down the pipeline before the stack trace is printed and
     * listeners are told.
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        // 本地异常监控
        cause.printStackTrace();

        for (NettyStatusListener listener : statusListeners) {
            if (listener != null) {
                // 连接异常通知
                listener.onSocketException(cause);
            }
        }
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
        super.handlerRemoved(ctx);
        Log.w("BaseChannelHandler", "handlerRemoved()");
        ctx.channel().close();
    }



    /**
     * With autoRelease true, SimpleChannelInboundHandler releases the message after channelRead0
     * returns, so listeners must not keep a reference-counted message past their callback.
     */
    public NettyBaseHandler(boolean autoRelease) {
        super(autoRelease);
    }


    /**
     * Null is ignored and duplicates are dropped. Returns this so calls can be chained.
     */
    public NettyBaseHandler<T> addStatusListener(NettyStatusListener listener) {
        if (listener != null) {
            statusListeners.addIfAbsent(listener);
        }
        return this;
    }

    public void removeStatusListener(NettyStatusListener l) {
        statusListeners.remove(l);
    }
}
