// Stand-in for Agora's ChannelMediaOptions (io.agora: real-time media, a plain stand-in; see RtcEngine): how a channel is joined.
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Boolean autoSubscribeAudio;
    public Boolean autoSubscribeVideo;
    public Integer clientRoleType;
    public Integer audienceLatencyLevel;
    public String token;
}
