package app.netty.dispatch;

/**
 * A room joined over the netty socket: its group, stream, streamer and message type, kept under
 * its join key.
 */
public class NettySocketRoomModel {
    public final long groupId;
    public final long streamId;
    public final long streamerId;
    public final int mType;

    public NettySocketRoomModel(long groupId, long streamId, long streamerId, int mType) {
        this.groupId = groupId;
        this.streamId = streamId;
        this.streamerId = streamerId;
        this.mType = mType;
    }
}
