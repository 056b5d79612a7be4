/*
 * Mutable per-channel state record: channel id, local uid, retry counter, join and leave flags,
 * the JoinParams, and the Agora connection, handler and media options. A new instance starts with
 * isLeave true and hasJoin false, meaning not in the channel. RtcEngineStubs.createChannelSession
 * is declared to return this type.
 */
package app.rtc;

import chat.meme.videosdk.audio.EngineEventHandler;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.RtcConnection;

/**
 * 用于多频道
 */
public class MultiChannelParams {
    public String channelId;
    public int localUid;
    public int retryCount;
    public boolean isLeave = true;
    public boolean hasJoin;
    public JoinParams joinParams;
    public RtcConnection rtcConnection;
    public EngineEventHandler engineEventHandler;
    public ChannelMediaOptions channelMediaOptions;

    @Override
    public String toString() {
        // Includes joinParams through its own toString, so the token appears halved there.
        return "MultiChannelParams{" +
                "channelId='" + channelId + '\'' +
                ", localUid=" + localUid +
                ", retryCount=" + retryCount +
                ", isLeave=" + isLeave +
                ", hasJoin=" + hasJoin +
                ", joinParams=" + joinParams +
                ", rtcConnection=" + rtcConnection +
                ", engineEventHandler=" + engineEventHandler +
                ", channelMediaOptions=" + channelMediaOptions +
                '}';
    }
}
