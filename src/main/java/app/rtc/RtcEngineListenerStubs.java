/*
 * Static no-op counterparts of engine listener callbacks. Every method takes the listener as its
 * first argument, ignores all arguments and has an empty body, so calling one has no effect.
 * Several callbacks come as overload pairs, one channel-scoped and one not, and callers pick one
 * by argument list.
 */
package app.rtc;

import androidx.annotation.Nullable;

import chat.meme.videosdk.rtc.IRtc;

import java.util.List;

/**
 * RtcEngineListener 回调的空实现。
 */
public final class RtcEngineListenerStubs {
    /**
     * Uses a raw List, so a list of any element type is accepted.
     */
    public static void onAudioDevicesChanged(IRtc.RtcEngineListener listener, List devices) {}
    public static void onJoinedChannel(IRtc.RtcEngineListener listener, String channelId, @Nullable String token, int uid, int elapsed) {}
    /**
     * Channel-scoped overload; the variant taking only a uid is declared further down.
     */
    public static void onUserJoined(IRtc.RtcEngineListener listener, String channelId, int uid) {}
    /**
     * The parameter order differs from the later overload: here channelId then uid, there uid then
     * a reason string.
     */
    public static void onUserOffline(IRtc.RtcEngineListener listener, String channelId, int uid) {}
    public static void onConnectionLost(IRtc.RtcEngineListener listener) {}
    public static void onReconnecting(IRtc.RtcEngineListener listener) {}
    /**
     * Takes a channel name and a text message. The later overload takes an int source, a long
     * channel and raw bytes.
     */
    public static void onStreamMessage(IRtc.RtcEngineListener listener, String channel, String msg) {}
    public static void onLocationChanged(IRtc.RtcEngineListener listener, double lat, double lng) {}
    public static void onRawData(IRtc.RtcEngineListener listener, int type, long seq, byte[] data) {}
    public static void onRttUpdate(IRtc.RtcEngineListener listener, long rtt, long lastRtt) {}
    public static void onError(IRtc.RtcEngineListener listener, int code) {}
    public static void onAudioMuted(IRtc.RtcEngineListener listener, int uid, boolean mute) {}
    public static void onWarning(IRtc.RtcEngineListener listener, int code, String msg) {}
    /**
     * Receives the stats as a JSON string plus counters; nothing is parsed.
     */
    public static void onStatsReport(IRtc.RtcEngineListener listener, String statsJson, boolean isPublish, long sendBytes, int sendCount, int recvCount, int uid) {}

    /**
     * The default handling of the engine events that IRtc.RtcEngineListener declares: nothing.
     */
    public static void onAudioVolumeIndication(IRtc.RtcEngineListener listener, List speakers) {}
    public static void onFirstRemoteVideoDecoded(IRtc.RtcEngineListener listener, String channel, @Nullable String uidStr, int w, int h) {}
    public static void onJoinChannelExSuccess(IRtc.RtcEngineListener listener, String channel, int uid) {}
    public static void onJoinChannelSuccess(IRtc.RtcEngineListener listener, String channel, int uid) {}
    public static void onLeaveChannel(IRtc.RtcEngineListener listener) {}
    /**
     * No-argument variant; the next overload carries the channel and the token.
     */
    public static void onRequestToken(IRtc.RtcEngineListener listener) {}
    public static void onRequestToken(IRtc.RtcEngineListener listener, String channel, String token) {}
    public static void onRtcTransformState(IRtc.RtcEngineListener listener, double kbps, double loss) {}
    public static void onStreamMessage(IRtc.RtcEngineListener listener, int source, long channel, byte[] msg) {}
    public static void onStreamPlayerStop(IRtc.RtcEngineListener listener, long playerId, long uid) {}
    public static void onUserJoined(IRtc.RtcEngineListener listener, int uid) {}
    public static void onUserMuteVideo(IRtc.RtcEngineListener listener, int uid, boolean muted) {}
    public static void onUserOffline(IRtc.RtcEngineListener listener, int uid, String reason) {}
    public static void onVideoSizeChanged(IRtc.RtcEngineListener listener, String channel, boolean isPublisher, long uid, int width, int height, int rotate) {}
}
