package app.rtc;

import androidx.annotation.Nullable;

import chat.meme.videosdk.rtc.IRtc;

import java.util.List;

/**
 * RtcEngineListener 回调的空实现。
 */
public final class RtcEngineListenerStubs {
    /**
     * Each method takes a listener but never invokes it, so engine events routed through here are
     * dropped.
     */
    public static void onAudioDevicesChanged(IRtc.RtcEngineListener listener, List devices) {}
    public static void onJoinedChannel(IRtc.RtcEngineListener listener, String channelId, @Nullable String token, int uid, int elapsed) {}
    public static void onUserJoined(IRtc.RtcEngineListener listener, String channelId, int uid) {}
    public static void onUserOffline(IRtc.RtcEngineListener listener, String channelId, int uid) {}
    public static void onConnectionLost(IRtc.RtcEngineListener listener) {}
    public static void onReconnecting(IRtc.RtcEngineListener listener) {}
    public static void onStreamMessage(IRtc.RtcEngineListener listener, String channel, String msg) {}
    public static void onLocationChanged(IRtc.RtcEngineListener listener, double lat, double lng) {}
    /**
     * data is neither read nor kept, and the array stays with the caller.
     */
    public static void onRawData(IRtc.RtcEngineListener listener, int type, long seq, byte[] data) {}
    public static void onRttUpdate(IRtc.RtcEngineListener listener, long rtt, long lastRtt) {}
    public static void onError(IRtc.RtcEngineListener listener, int code) {}
    public static void onAudioMuted(IRtc.RtcEngineListener listener, int uid, boolean mute) {}
    public static void onWarning(IRtc.RtcEngineListener listener, int code, String msg) {}
    /**
     * The statistics are discarded and the JSON is not parsed.
     */
    public static void onStatsReport(IRtc.RtcEngineListener listener, String statsJson, boolean isPublish, long sendBytes, int sendCount, int recvCount, int uid) {}
}
