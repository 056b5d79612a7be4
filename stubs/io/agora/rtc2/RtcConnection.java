// Stand-in for Agora's RtcConnection (io.agora: real-time media, a plain stand-in; see RtcEngine): a channel joined with joinChannelEx, and the local uid in it.
package io.agora.rtc2;

public class RtcConnection {
    public String channelId;
    public int localUid;

    public RtcConnection() {
    }

    public RtcConnection(String channelId, int localUid) {
        this.channelId = channelId;
        this.localUid = localUid;
    }
}
