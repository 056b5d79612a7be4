/*
 * init must run before joinChannel for a join to reach Zego: joinChannel records the params, uid
 * and role even without an engine, but logs into the room only when one exists. The join completes
 * asynchronously, when the event handler sees the CONNECTED state with error 0; it then sets
 * joined and calls each registered listener's onJoinChannelSuccess. leaveChannel only clears
 * joined and notifies listeners, and only after a completed join. destroy leaves, drops all
 * listeners and destroys the engine, after which init can create a new one. The getters report
 * only the flags their setters stored.
 */
package chat.meme.videosdk.rtc;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.util.ArrayMap;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.rtc.ConfigWrapper;
import app.rtc.JoinParams;
import app.rtc.MultiChannelParams;
import app.rtc.RenderRegion;
import app.rtc.ZegoTaggedCanvas;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoConfig;

import org.json.JSONObject;

/**
 * The audio (party room) engine: IRtc over Zego Express. Joining a channel logs the user into the
 * Zego room of that id; the room's connected state is reported to the listeners as the join. The
 * local state (role, mutes, speaker, mixing position) is kept here. Zego Express is a stand-in
 * (see stubs/im/zego), so media calls that it cannot carry do nothing.
 */
public class ZegoRtcEngine implements IRtc<Object, ZegoTaggedCanvas, Object, ZegoVideoConfig> {

    /**
     * The copy-on-write list lets a listener register or unregister during a callback loop without
     * a ConcurrentModificationException; each loop walks a snapshot.
     */
    private final List<RtcEngineListener> engineListeners = new CopyOnWriteArrayList<>();
    /**
     * Null before init and after destroy; the null check makes init create the engine once.
     */
    private ZegoExpressEngine engine;
    /**
     * Set by setUid and overwritten by joinChannel; the (int) cast in the join callback keeps only
     * the low 32 bits, so 4294967297 is reported as 1.
     */
    private long localUid;
    /**
     * Last params from joinChannel or updateJoinChannelParams; hasJoin(String) and destroy read
     * roomId from it.
     */
    private JoinParams joinParams;
    /**
     * True from a CONNECTED callback until leaveChannel.
     */
    private boolean joined;
    private boolean publisher;
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    private boolean allRemoteAudioMuted;
    /**
     * Starts true; isSpeakerphoneEnabled reports it and setDefaultAudioRouteToSpeakerphone stores
     * it.
     */
    private boolean speakerphone = true;
    /**
     * Not advanced by playback: startAudioMixing and stopAudioMixing reset it to 0, and
     * setAudioMixingPosition stores the given value.
     */
    private int audioMixingPosition;

    private final IZegoEventHandler eventHandler = new IZegoEventHandler() {
        @Override
        public void onRoomStateUpdate(String roomID, ZegoRoomState state, int errorCode, JSONObject extendedData) {
            // Connecting, disconnected and error-bearing updates are ignored, so a later
            // disconnection leaves joined true.
            if (state != ZegoRoomState.CONNECTED || errorCode != 0) {
                return;
            }
            // Listeners get the room id Zego reports, not joinParams.roomId.
            joined = true;
            for (RtcEngineListener listener : engineListeners) {
                listener.onJoinChannelSuccess(roomID, (int) localUid);
            }
        }
    };

    @Override
    public void init(Context context) {
        // A second init is a no-op, keeping one engine and one handler.
        if (engine != null) {
            return;
        }
        ZegoEngineProfile profile = new ZegoEngineProfile();
        profile.scenario = ZegoScenario.GENERAL;
        // The cast needs the application context to be an Application, or it throws
        // ClassCastException.
        profile.application = (Application) context.getApplicationContext();
        // Registering eventHandler here is the only route by which joined becomes true.
        engine = ZegoExpressEngine.createEngine(profile, eventHandler);
    }

    @Override
    public void setUid(long uid) {
        localUid = uid;
    }

    @Override
    public void setEngineType(int type) {
    }

    @Override
    public boolean isPublisher() {
        return publisher;
    }

    @Override
    public void setVideoEncodeConfig(ConfigWrapper<ZegoVideoConfig> config) {
    }

    @Override
    public void setOnJoinChannelListener(OnJoinChannelListener listener) {
    }

    @Override
    public MultiChannelParams setMultiChannelMode(boolean isOpen, String token, int tokenExpire) {
        return null;
    }

    @Override
    public boolean updateJoinChannelParams(JoinParams joinParams) {
        // Replaces the params without logging in again; later hasJoin(channelId) and destroy use
        // the new roomId.
        this.joinParams = joinParams;
        return true;
    }

    @Override
    public void joinChannel(JoinParams joinParams) {
        this.joinParams = joinParams;
        // Uid and role are stored before the engine check, so they hold even when init was never
        // called.
        localUid = joinParams.uid;
        publisher = joinParams.isPublisher;
        if (engine == null) {
            return;
        }
        // The Zego user id and name are both the decimal uid; uid 42 gives "42".
        String userId = String.valueOf(joinParams.uid);
        engine.loginRoom(joinParams.roomId, new ZegoUser(userId, userId));
    }

    @Override
    public void leaveChannel(String channelId) {
        // The guard makes repeated leaves silent, so at most one onLeaveChannel follows each
        // completed join; channelId is not read.
        if (!joined) {
            return;
        }
        joined = false;
        for (RtcEngineListener listener : engineListeners) {
            listener.onLeaveChannel();
        }
    }

    @Override
    public boolean hasJoin(String channelId) {
        // Compares against the latest params, so after updateJoinChannelParams to another room it
        // answers for the new room id.
        return joined && joinParams != null && joinParams.roomId != null && joinParams.roomId.equals(channelId);
    }

    @Override
    public boolean hasJoin() {
        return joined;
    }

    @Override
    public void destroy() {
        // Leaves first, while listeners are still registered, so they get onLeaveChannel before
        // the list is cleared.
        leaveChannel(joinParams != null ? joinParams.roomId : null);
        engineListeners.clear();
        if (engine != null) {
            // The field is cleared before destroyEngine, which is passed a null callback.
            engine = null;
            ZegoExpressEngine.destroyEngine(null);
        }
    }

    @Override
    public void startSendDataStream() {
    }

    @Override
    public void startSubscribeDataStream() {
    }

    @Override
    public void stopSendDataStream() {
    }

    @Override
    public void stopSubscribeDataStream() {
    }

    @Override
    public void sendStringByDataStream(String data) {
    }

    @Override
    public void renewToken(String channelId, String token) {
    }

    @Override
    public void renewToken(String token) {
    }

    @Override
    public void setChannelProfile(int channelProfile) {
    }

    @Override
    public void setClientRole(boolean isPublisher, Object role) {
        // Only the local flag changes; role is not read.
        publisher = isPublisher;
    }

    @Override
    public void setClientRole(boolean isPublisher) {
        publisher = isPublisher;
    }

    @Override
    public void setMirrorMode(boolean isFrontCameraMirror) {
    }

    @Override
    public void switchCamera() {
    }

    @Override
    public void setupLocalVideo(ConfigWrapper<ZegoTaggedCanvas> config) {
    }

    @Override
    public void setupRemoteVideo(ConfigWrapper<ZegoTaggedCanvas> config) {
    }

    @Override
    public void setRemoteVideoStreamType(int uid, String channelId, int type) {
    }

    @Override
    public void setMultiUserVideoMixConfig(ArrayMap<Integer, Rect> rectMap) {
    }

    @Override
    public void setMultiUserPositionConfig(Map<Long, RenderRegion> regionMap) {
    }

    @Override
    public void restartMix() {
    }

    @Override
    public void enableVideo() {
        // enableVideo and disableVideo only flip the flag that isLocalVideoMuted and
        // muteLocalVideoStream share.
        localVideoMuted = false;
    }

    @Override
    public void disableVideo() {
        localVideoMuted = true;
    }

    @Override
    public void setParameters(String config) {
    }

    @Override
    public void registerEngineListener(RtcEngineListener listener) {
        // Null and duplicate listeners are skipped, so each listener is called once per event.
        if (listener != null && !engineListeners.contains(listener)) {
            engineListeners.add(listener);
        }
    }

    @Override
    public void unRegisterEngineListener(RtcEngineListener listener) {
        // Removing an unregistered listener leaves the list unchanged.
        engineListeners.remove(listener);
    }

    @Override
    public void preloadChannel(String channelId, String token, int preloadUid) {
    }

    @Override
    public void updatePreloadChannelToken(String token) {
    }

    @Override
    public void enableInEarMonitoring(boolean enable) {
    }

    @Override
    public void setAudioEffectPreset(int preset) {
    }

    @Override
    public <T> void setAudioEncodeConfig(ConfigWrapper<T> wrapper) {
    }

    @Override
    public <T> void createDataStream(ConfigWrapper<T> config) {
    }

    @Override
    public void destroyDataStream() {
    }

    @Override
    public <ExternalVideoConfig> void setExternalVideoSource(ConfigWrapper<ExternalVideoConfig> config) {
    }

    @Override
    public void pushExternalVideoRowData(byte[] data, int height, int width, int rotation,
                                         float[] transformMatrix, float[] colorMatrix, long timestamp, int format) {
    }

    @Override
    public void pushExternalVideoFrame(Object config) {
    }

    @Override
    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    @Override
    public void muteLocalVideoStream(boolean mute) {
        localVideoMuted = mute;
    }

    @Override
    public void muteRemoteUser(long uid, boolean mute) {
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    @Override
    public void setDefaultAudioRouteToSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
    }

    @Override
    public boolean isLocalAudioMutedByUser() {
        return localAudioMuted;
    }

    @Override
    public int muteLocalAudioStream(boolean mute, Boolean clearVoice) {
        // Both isLocalAudioMutedByUser and isLocalAudioMuted read this flag; clearVoice is not
        // read and the result is always 0.
        localAudioMuted = mute;
        return 0;
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean isAllMuteAudio) {
        allRemoteAudioMuted = isAllMuteAudio;
        return 0;
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    @Override
    public void setBypassPublishWithoutTranscoding(Boolean enabled) {
    }

    @Override
    public boolean supportAudioMixingPitch() {
        // Reports pitch as unsupported, although setAudioMixingPitch still returns 0.
        return false;
    }

    @Override
    public boolean isAllRemoteAudioMuted() {
        return allRemoteAudioMuted;
    }

    @Override
    public void setMixerVideoSize(int width, int height) {
    }

    @Override
    public void setEnableBypassPublish(boolean enabled) {
    }

    @Override
    public int startAudioMixing(String url) {
        // The url is not read; only the position resets.
        audioMixingPosition = 0;
        return 0;
    }

    @Override
    public int setAudioMixingPitch(int pitch) {
        return 0;
    }

    @Override
    public void adjustAudioMixingVolume(int volume) {
    }

    @Override
    public int getAudioMixingCurrentPosition() {
        // Returns the last stored or reset value, not playback progress.
        return audioMixingPosition;
    }

    @Override
    public void setAudioMixingPosition(int position) {
        audioMixingPosition = position;
    }

    @Override
    public void playEffect(String path) {
    }

    @Override
    public void pauseAudioMixing() {
    }

    @Override
    public void resumeAudioMixing() {
    }

    @Override
    public void stopAudioMixing() {
        audioMixingPosition = 0;
    }

    @Override
    public void enableAudioVolumeIndication() {
    }

    @Override
    public void setMicrophoneSignalVolume(int volume) {
    }

    @Override
    public void setMixBackgroundImageUrl(String cover) {
    }

    @Override
    public int startScreenCapture(ConfigWrapper config) {
        // -1 tells the caller capture did not start; the other int-returning methods here return
        // 0.
        return -1;
    }

    @Override
    public void stopScreenCapture() {
    }

    @Override
    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    @Override
    public void setRtmpUrl(String url, boolean interrupt) {
    }

    @Override
    public void addPublishCdnUrl(String url) {
    }

    @Override
    public void removePublishStreamUrl(String url) {
    }

    @Override
    public void startOrUpdateChannelMediaRelay(ConfigWrapper config, ConfigWrapper config2) {
    }

    @Override
    public void stopChannelMediaRelay() {
    }
}
