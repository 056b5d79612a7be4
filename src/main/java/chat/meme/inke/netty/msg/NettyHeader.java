/*
 * Carries the routing and identity fields shared by every uplink and downlink message, as plain
 * mutable bean properties with no validation. The constructor stamps sendTime with the current
 * wall-clock milliseconds, so each object records its creation time unless setSendTime later
 * replaces it. Subclasses extend it with a type and a body, and toString emits the header as
 * quoted-key text that DownLinkBase embeds in its own output.
 */
package chat.meme.inke.netty.msg;

import androidx.annotation.Keep;

/**
 * 上下行协议头
 */
@Keep
public class NettyHeader implements INettyMsg {

    private int mType;

    private long streamId;

    private long streamerId;

    private long groupId;
    private long sid;
    private long rid;
    private long sendTime;

    /**
     * Message id kept as text, unlike the numeric sid and rid; it stays null unless setMid is
     * called, and toString then prints null.
     */
    private String mid;
    private int version;
    /**
     * Final and set inline, so every message reports android; there is no setter.
     */
    private final String platform = "android";
    private int channel;

    public NettyHeader() {
        sendTime = System.currentTimeMillis();
    }

    public int getChannel() {
        return channel;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getMType() {
        return mType;
    }

    public String getMid() {
        return mid;
    }

    public String getPlatform() {
        return platform;
    }

    public long getRid() {
        return rid;
    }

    public long getSendTime() {
        return sendTime;
    }

    public long getSid() {
        return sid;
    }

    public long getStreamId() {
        return streamId;
    }

    public long getStreamerId() {
        return streamerId;
    }

    public int getVersion() {
        return version;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setMType(int mType) {
        this.mType = mType;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    public void setStreamerId(long streamerId) {
        this.streamerId = streamerId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // platform and channel are wrapped in quotes while the other fields print bare, so channel
        // 3 renders as "channel":"3".
        return "\"NettyHeader\":{" +
            "\"mType\":" + mType +
            ", \"streamId\":" + streamId +
            ", \"groupId\":" + groupId +
            ", \"sid\":" + sid +
            ", \"rid\":" + rid +
            ", \"sendTime\":" + sendTime +
            ", \"mid\":" + mid +
            ", \"version\":" + version +
            ", \"platform\":\"" + platform + "\", \"channel\":\"" + channel + "\"}";
    }
}
