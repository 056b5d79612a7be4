// Stand-in for Agora's RtcEngine (io.agora: a real-time media engine with its devices and cloud,
// which can't run here). A plain stand-in: joining, leaving, role changes, CDN streams and relays
// succeed locally and are reported to the handlers on the engine's callback thread, as the engine
// does; nothing is captured, sent, received or rendered, so no remote user ever joins.
package io.agora.rtc2;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import io.agora.base.VideoFrame;
import io.agora.rtc2.video.ChannelMediaRelayConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every call succeeds and returns 0 without media; create builds an RtcEngineEx and ignores
 * context and appId, which Agora checks.
 */
public class RtcEngine {
    private static RtcEngine instance;

    /** RTMP publish states the handlers get: idle and running. */
    static final int RTMP_STATE_IDLE = 0;
    static final int RTMP_STATE_RUNNING = 2;
    /** Media relay states the handlers get: idle and running. */
    static final int RELAY_STATE_IDLE = 0;
    static final int RELAY_STATE_RUNNING = 2;

    final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();
    private final Handler callbackHandler;
    private String channel;
    private int localUid;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean speakerphoneEnabled = true;
    private int dataStreams;

    RtcEngine(IRtcEngineEventHandler handler) {
        handlers.add(handler);
        HandlerThread thread = new HandlerThread("RtcEngineCallback");
        thread.start();
        callbackHandler = new Handler(thread.getLooper());
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (instance == null) {
            instance = new RtcEngineEx(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.callbackHandler.getLooper().quitSafely();
            instance = null;
        }
    }

    /**
     * Gives "error N" rather than Agora's text for the code.
     */
    public static String getErrorDescription(int error) {
        return "error " + error;
    }

    interface Callback {
        void call(IRtcEngineEventHandler handler);
    }

    void callBack(Callback callback) {
        for (IRtcEngineEventHandler handler : handlers) {
            callBack(handler, callback);
        }
    }

    void callBack(IRtcEngineEventHandler handler, Callback callback) {
        if (handler != null) {
            callbackHandler.post(() -> callback.call(handler));
        }
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    /** A uid of 0 asks the engine for one. */
    public int joinChannel(String token, String channelId, int uid, ChannelMediaOptions options) {
        channel = channelId;
        // Joining always succeeds at once; token and options are ignored, and a uid of 0 draws a
        // random positive one.
        localUid = uid != 0 ? uid : new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        int joined = localUid;
        callBack(handler -> handler.onJoinChannelSuccess(channelId, joined, 0));
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        channel = null;
        callBack(handler -> {
            // Stats passed on leave are all zero.
            handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            handler.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED,
                    Constants.CONNECTION_CHANGED_LEAVE_CHANNEL);
        });
        return 0;
    }

    public int setClientRole(int role) {
        return setClientRole(role, new ClientRoleOptions());
    }

    public int setClientRole(int role, ClientRoleOptions options) {
        int old = clientRole;
        clientRole = role;
        if (old != role) {
            callBack(handler -> handler.onClientRoleChanged(old, role, options));
        }
        return 0;
    }

    public int renewToken(String token) {
        return 0;
    }

    public int updateChannelMediaOptions(ChannelMediaOptions options) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setLogFilter(int filter) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int enableInEarMonitoring(boolean enabled) {
        return 0;
    }

    public int enableInstantMediaRendering() {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setDualStreamMode(Constants.SimulcastStreamMode mode, SimulcastStreamConfig config) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphoneEnabled = enabled;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphoneEnabled;
    }

    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    public int setAudioEffectPreset(int preset) {
        return 0;
    }

    public int startAudioMixing(String filePath, boolean loopback, int cycle, int startPos) {
        return 0;
    }

    public int stopAudioMixing() {
        return 0;
    }

    public int pauseAudioMixing() {
        return 0;
    }

    public int resumeAudioMixing() {
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return 0;
    }

    public int setAudioMixingPitch(int pitch) {
        return 0;
    }

    public int setAudioMixingPosition(int pos) {
        return 0;
    }

    /** Nothing is played, so the position stays at the start. */
    public int getAudioMixingCurrentPosition() {
        return 0;
    }

    /** The file of the sound effect last played, until the effects are stopped (nothing is heard). */
    public static volatile String effectPlaying;

    public IAudioEffectManager getAudioEffectManager() {
        return new IAudioEffectManager() {
            @Override
            public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan,
                                  double gain, boolean publish) {
                // Nothing is played; the static effectPlaying field exists only in this stub.
                effectPlaying = filePath;
                return 0;
            }

            @Override
            public int stopAllEffects() {
                effectPlaying = null;
                return 0;
            }
        };
    }

    public void setExternalVideoSource(boolean enable, boolean useTexture,
                                       Constants.ExternalVideoSourceType sourceType) {
    }

    /** Takes the frame; it goes nowhere. */
    public boolean pushExternalVideoFrame(VideoFrame frame) {
        // Drops the frame and reports true.
        return true;
    }

    public long getCurrentMonotonicTimeInMs() {
        return SystemClock.elapsedRealtime();
    }

    public int createDataStream(DataStreamConfig config) {
        return ++dataStreams;
    }

    /** No other user is in the channel to get it. */
    public int sendStreamMessage(int streamId, byte[] message) {
        return 0;
    }

    public int stopRtmpStream(String url) {
        // Reports idle even for a URL never started.
        callBack(handler -> handler.onRtmpStreamingStateChanged(url, RTMP_STATE_IDLE, 0));
        return 0;
    }

    public int startChannelMediaRelay(ChannelMediaRelayConfiguration config) {
        // Reports running at once without checking the relay configuration.
        callBack(handler -> handler.onChannelMediaRelayStateChanged(RELAY_STATE_RUNNING, 0));
        return 0;
    }

    public int stopChannelMediaRelay() {
        callBack(handler -> handler.onChannelMediaRelayStateChanged(RELAY_STATE_IDLE, 0));
        return 0;
    }

    public int startScreenCapture(ScreenCaptureParameters parameters) {
        return 0;
    }

    public int stopScreenCapture() {
        return 0;
    }

    public int preloadChannel(String token, String channelId, int uid) {
        return 0;
    }

    public int updatePreloadChannelToken(String token) {
        return 0;
    }
}
