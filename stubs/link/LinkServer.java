// Stand-in for the app's long link server (the system config's "gameRtm" {host, port, ssl}, which
// chat.meme.inke.netty.NettySocketManager connects to): a Netty server on 127.0.0.1 that speaks the
// app's frames, a 4-byte length and then Base64 of the JSON of one UpLink*/DownLink* message. An
// auth (type 1) whose userToken "uid;sessionToken" names a live session of the backend stand-in
// joins the connection to that uid and to the message's group, and is answered with code 0 (else
// 100002); a ping (3) is answered (4); a leave (6) drops the group; a datagram (12, or 10 from
// the rtm path) goes to the group's other members as a group datagram (10). The backend stand-in
// pushes to a uid (type 11, rtm source) or to a group (type 10).
package link;

import backend.Store;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class LinkServer {
    public static final String HOST = "127.0.0.1";

    /** One connection: the uid its auth named and the groups it joined, group id -> mType. */
    private static final class Member {
        volatile long uid;
        final Map<Long, Integer> groups = new ConcurrentHashMap<>();
    }

    private static final Map<Channel, Member> MEMBERS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_MID = new AtomicLong(System.currentTimeMillis());
    private static int port;

    private LinkServer() {
    }

    /** Starts the server on an ephemeral port once; later calls return the same port. */
    public static synchronized int start() {
        if (port != 0) {
            return port;
        }
        NioEventLoopGroup group = new NioEventLoopGroup(2, task -> {
            Thread thread = new Thread(task, "link");
            thread.setDaemon(true);
            return thread;
        });
        Channel server = new ServerBootstrap().group(group)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LengthFieldPrepender(4));
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(1048576, 0, 4, 0, 4));
                        ch.pipeline().addLast(new Frames());
                    }
                })
                .bind(HOST, 0).syncUninterruptibly().channel();
        port = ((InetSocketAddress) server.localAddress()).getPort();
        Store.get().log("link serving on %s:%d", HOST, port);
        return port;
    }

    /** Sends a message to every connection of the uid; false when the uid has none. */
    public static boolean pushToUser(long uid, long fromUid, int mType, int rtmType, String body) {
        JsonObject message = datagram(11, fromUid, 0, mType, rtmType, body);
        boolean sent = false;
        for (Map.Entry<Channel, Member> entry : MEMBERS.entrySet()) {
            if (entry.getValue().uid == uid) {
                send(entry.getKey(), message);
                sent = true;
            }
        }
        Store.get().log("link push to uid %d (%s): %s", uid, sent ? "sent" : "not connected", body);
        return sent;
    }

    /** Sends a message to every connection that joined the group but the sender's own. */
    public static int pushToGroup(long groupId, long fromUid, int rtmType, String body) {
        int sent = 0;
        for (Map.Entry<Channel, Member> entry : MEMBERS.entrySet()) {
            Integer mType = entry.getValue().groups.get(groupId);
            if (mType != null && entry.getValue().uid != fromUid) {
                send(entry.getKey(), datagram(10, fromUid, groupId, mType, rtmType, body));
                sent++;
            }
        }
        Store.get().log("link push to group %d (%d connections): %s", groupId, sent, body);
        return sent;
    }

    /** True while the uid has a connection whose auth went through. */
    public static boolean connected(long uid) {
        for (Member member : MEMBERS.values()) {
            if (member.uid == uid) {
                return true;
            }
        }
        return false;
    }

    /** The uids connected to the group. */
    public static List<Long> members(long groupId) {
        List<Long> uids = new ArrayList<>();
        for (Member member : MEMBERS.values()) {
            if (member.groups.containsKey(groupId) && !uids.contains(member.uid)) {
                uids.add(member.uid);
            }
        }
        return uids;
    }

    private static JsonObject datagram(int type, long fromUid, long groupId, int mType, int rtmType, String body) {
        JsonObject message = header(type, String.valueOf(NEXT_MID.incrementAndGet()), mType);
        message.addProperty("sid", fromUid);
        message.addProperty("groupId", groupId);
        message.addProperty("streamId", groupId);
        message.addProperty("rtm_type", rtmType);
        message.addProperty("rtm_mid", NEXT_MID.incrementAndGet());
        message.addProperty("source", "rtm");
        message.addProperty("body", body);
        return message;
    }

    private static JsonObject header(int type, String mid, int mType) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("code", 0);
        message.addProperty("mid", mid);
        message.addProperty("mType", mType);
        message.addProperty("sendTime", System.currentTimeMillis());
        return message;
    }

    private static void send(Channel channel, JsonObject message) {
        byte[] json = message.toString().getBytes(StandardCharsets.UTF_8);
        channel.writeAndFlush(Unpooled.wrappedBuffer(Base64.getEncoder().encode(json)));
    }

    private static final class Frames extends SimpleChannelInboundHandler<ByteBuf> {
        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            MEMBERS.put(ctx.channel(), new Member());
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            MEMBERS.remove(ctx.channel());
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) {
            byte[] bytes = new byte[frame.readableBytes()];
            frame.readBytes(bytes);
            JsonObject message = JsonParser.parseString(new String(Base64.getDecoder().decode(bytes),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            Member member = MEMBERS.get(ctx.channel());
            int type = message.get("type").getAsInt();
            String mid = message.has("mid") ? message.get("mid").getAsString() : "";
            int mType = message.has("mType") ? message.get("mType").getAsInt() : 0;
            long groupId = message.has("groupId") ? message.get("groupId").getAsLong() : 0;
            String body = message.has("body") ? message.get("body").getAsString() : "";
            if (type == 1) {
                String token = JsonParser.parseString(body).getAsJsonObject().get("userToken").getAsString();
                String[] parts = token.split(";", 2);
                Store.Session session = parts.length < 2 ? null : Store.get().session(parts[1]);
                JsonObject answer = header(1, mid, mType);
                if (session == null || !String.valueOf(session.uid).equals(parts[0])) {
                    answer.addProperty("code", 100002);
                } else {
                    member.uid = session.uid;
                    member.groups.put(groupId, mType);
                    Store.get().log("link: uid %d joined group %d (mType %d)", session.uid, groupId, mType);
                }
                send(ctx.channel(), answer);
            } else if (type == 3) {
                send(ctx.channel(), header(4, mid, mType));
            } else if (type == 6) {
                member.groups.remove(groupId);
            } else if ((type == 10 || type == 12) && member.uid != 0 && member.groups.containsKey(groupId)) {
                int rtmType = message.has("rtm_type") ? message.get("rtm_type").getAsInt() : 0;
                pushToGroup(groupId, member.uid, rtmType, body);
            }
        }
    }
}
