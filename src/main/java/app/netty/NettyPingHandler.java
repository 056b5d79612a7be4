/*
 * Keeps a connection alive by sending an UpLinkPing, built from the constructor's ids, from a
 * dedicated thread every 10 seconds, starting when the channel becomes active. The thread runs
 * until it is interrupted, which handlerRemoved does. Incoming DownLinkPing replies only pass
 * through the base class to status listeners.
 */
package app.netty;

import android.util.Log;

import chat.meme.inke.netty.msg.DownLinkPing;
import chat.meme.inke.netty.msg.UpLinkPing;

import io.netty.channel.ChannelHandlerContext;

/**
 * 绑定 {@link DownLinkPing} 的 Handler 对象
 *
 * 建立链接后会一直会发送 {@link UpLinkPing}.
 */

public class NettyPingHandler extends NettyBaseHandler<DownLinkPing> {

    private static final String tag = "e";

    private final long streamId;
    private final long sid;
    private final long groupId;
    private final int version;
    private final int channel;

    /**
     * Arguments arrive in the order sid, streamId, groupId, channel, version. Callers must match
     * that order, since the first three share the long type and the last two share int.
     */
    public NettyPingHandler(long sid, long streamId, long groupId, int channel, int version) {
        super(true);
        this.sid = sid;
        this.streamId = streamId;
        this.groupId = groupId;
        this.version = version;
        this.channel = channel;
    }

    private Thread pingThread;

    @Override
    public void channelActive(ChannelHandlerContext context) throws Exception {
        super.channelActive(context);
        final UpLinkPing upLinkPing = new UpLinkPing();
        upLinkPing.setSid(sid);
        upLinkPing.setStreamId(streamId);
        upLinkPing.setGroupId(groupId);
        upLinkPing.setVersion(version);
        upLinkPing.setChannel(channel);

        // The first ping goes out 10 seconds after activation, then at 20, 30 and so on, and the
        // same UpLinkPing object is written each time. An interrupt during sleep throws
        // InterruptedException, which ends the loop through the catch block.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    while (!Thread.interrupted()) {
                        Thread.sleep(10000);
                        context.channel().writeAndFlush(upLinkPing);
                    }
                } catch (Exception e) {
                    Log.w(tag, "[ignore]Netty socket closed." , e);
                }
            }
        };


        pingThread = new Thread(runnable, "netty-ping-thread");
        pingThread.start();
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
        if(pingThread != null) {
            pingThread.interrupt();
        }
        ctx.channel().close();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, DownLinkPing msg) throws Exception {
        super.channelRead0(ctx, msg);
    }
}
