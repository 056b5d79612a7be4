/*
 * Static engine operations that ignore the engine and every argument. The void methods do nothing,
 * and the others return fixed values, so callers always see false, null or -1 from them.
 */
package app.rtc;

import chat.meme.videosdk.rtc.IRtc;

/**
 * IRtc 相关操作的空实现。
 */
public final class RtcEngineStubs<Transcoding, CanvasConfig, FrameConfig, VideoEncodeConfig> {
    public static boolean hasOption(IRtc engine, String option) { return false; }
    public static void setParameters(IRtc engine, int mode, String key, int value) {}
    public static void setRenderRegion(IRtc engine, ConfigWrapper wrapper, ConfigWrapper incoming) {}
    public static void setChannelOption(IRtc engine, String channelId, String key, int value) {}
    /**
     * Always returns null, so any caller must null-check before using the MultiChannelParams.
     */
    public static MultiChannelParams createChannelSession(IRtc engine, boolean fromExisting, String key, int uid) { return null; }
    public static void setStringOption(IRtc engine, String key, String value) {}
    public static void setBooleanOption(IRtc engine, Boolean value) {}
    public static void setEnabled(IRtc engine, boolean enabled) {}
    public static void setRemoteAudioState(IRtc engine, long token, boolean muted) {}
    public static void setAppId(IRtc engine, String outerAppId) {}
    public static void setVideoCanvas(IRtc engine, ConfigWrapper config) {}
    /**
     * Returns -1 for every query, whatever the wrapper holds.
     */
    public static int getState(IRtc engine, ConfigWrapper query) { return -1; }
    public static void startPreview(IRtc engine) {}
    public static void stopPreview(IRtc engine) {}
    public static void release(IRtc engine) {}
    /**
     * Returns false for every JoinParams, and no join is attempted.
     */
    public static boolean joinChannel(IRtc engine, JoinParams params) { return false; }
    public static void leaveChannel(IRtc engine, String channelId) {}
}
