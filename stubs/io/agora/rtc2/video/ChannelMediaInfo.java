// Stand-in for Agora's ChannelMediaInfo (io.agora: real-time media, a plain stand-in; see RtcEngine): a channel of a media relay.
package io.agora.rtc2.video;

public class ChannelMediaInfo {
    public String channelName;
}
