// Stand-in for Agora's Constants (io.agora: real-time media, a plain stand-in; see RtcEngine): the values the app passes to and gets from the engine.
package io.agora.rtc2;

public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int AUDIENCE_LATENCY_LEVEL_LOW_LATENCY = 1;
    public static final int AUDIENCE_LATENCY_LEVEL_ULTRA_LOW_LATENCY = 2;
    public static final int CONNECTION_STATE_DISCONNECTED = 1;
    public static final int CONNECTION_STATE_CONNECTED = 3;
    public static final int CONNECTION_STATE_FAILED = 5;
    public static final int CONNECTION_CHANGED_LEAVE_CHANNEL = 5;
    public static final int VIDEO_STREAM_LOW = 1;

    public enum VideoSourceType {
        VIDEO_SOURCE_CAMERA_PRIMARY,
        VIDEO_SOURCE_REMOTE
    }

    public enum ExternalVideoSourceType {
        VIDEO_FRAME
    }

    public enum SimulcastStreamMode {
        ENABLE_SIMULCAST_STREAM
    }
}
