// Stand-in for Agora's ChannelMediaRelayConfiguration (io.agora: real-time media, a plain stand-in; see RtcEngine): where a media relay goes from and to.
package io.agora.rtc2.video;

public class ChannelMediaRelayConfiguration {
    private ChannelMediaInfo srcInfo;
    private final java.util.Map<String, ChannelMediaInfo> destInfos = new java.util.HashMap<>();

    public void setSrcChannelInfo(ChannelMediaInfo srcInfo) {
        this.srcInfo = srcInfo;
    }

    public void setDestChannelInfo(String channelName, ChannelMediaInfo destInfo) {
        destInfos.put(channelName, destInfo);
    }
}
