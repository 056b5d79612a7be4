/*
 * Contract for a real-time audio and video engine: setup, joining and leaving channels, tokens,
 * client role, local and remote video, mix layout, data streams, audio mixing and effects,
 * external video, CDN publishing and media relay. The four type parameters are the engine's own
 * transcoding, canvas, frame and video-encoder config types, mostly passed wrapped in
 * ConfigWrapper. Event callbacks come in as RtcEngineListener objects through
 * registerEngineListener; the older OnJoinChannelListener route is deprecated. Three methods have
 * empty defaults, so an engine without those features need not implement them.
 */
package chat.meme.videosdk.rtc;

import android.content.Context;
import android.graphics.Rect;
import android.util.ArrayMap;

import androidx.annotation.Nullable;

import chat.meme.videosdk.audio.VoicerBean;

import java.util.List;
import java.util.Map;

import app.rtc.ConfigWrapper;
import app.rtc.JoinParams;
import app.rtc.MultiChannelParams;
import app.rtc.RenderRegion;

public interface IRtc<Transcoding, CanvasConfig, FrameConfig, VideoEncodeConfig> {

    void init(Context context);

    void setUid(long uid);

    void setEngineType(int type);

    boolean isPublisher();

    void setVideoEncodeConfig(ConfigWrapper<VideoEncodeConfig> config);

    /**
     * Deprecated; RtcEngineListener also declares join and leave callbacks.
     */
    @Deprecated
    void setOnJoinChannelListener(OnJoinChannelListener listener);

    MultiChannelParams setMultiChannelMode(boolean isOpen, String token, int tokenExpire);

    boolean updateJoinChannelParams(JoinParams joinParams);

    void joinChannel(JoinParams joinParams);

    void leaveChannel(String channelId);

    /**
     * Overloaded: this form asks about one channel, the next takes no channel id.
     */
    boolean hasJoin(String channelId);

    boolean hasJoin();

    void destroy();

    void startSendDataStream();

    void startSubscribeDataStream();

    void stopSendDataStream();

    void stopSubscribeDataStream();

    void sendStringByDataStream(String data);

    /**
     * Overloaded like hasJoin: with a channel id here, without one below.
     */
    void renewToken(String channelId, String token);

    void renewToken(String token);

    void setChannelProfile(int channelProfile);

    /**
     * The extra role is typed Object so each engine can pass its own role value; the next form
     * takes only the flag.
     */
    void setClientRole(boolean isPublisher, Object role);

    void setClientRole(boolean isPublisher);

    void setMirrorMode(boolean isFrontCameraMirror);

    void switchCamera();

    void setupLocalVideo(ConfigWrapper<CanvasConfig> config);

    void setupRemoteVideo(ConfigWrapper<CanvasConfig> config);

    /**
     * This uid is an int, while setUid and muteRemoteUser take long uids.
     */
    void setRemoteVideoStreamType(int uid, String channelId, int type);

    /**
     * Two layout forms: Rect values keyed by Integer here, RenderRegion values keyed by Long
     * below.
     */
    void setMultiUserVideoMixConfig(ArrayMap<Integer, Rect> rectMap);

    void setMultiUserPositionConfig(Map<Long, RenderRegion> regionMap);

    void restartMix();

    void enableVideo();

    void disableVideo();

    void setParameters(String config);

    void registerEngineListener(RtcEngineListener listener);

    void unRegisterEngineListener(RtcEngineListener listener);

    void preloadChannel(String channelId, String token, int preloadUid);

    void updatePreloadChannelToken(String token);

    void enableInEarMonitoring(boolean enable);

    void setAudioEffectPreset(int preset);

    <T> void setAudioEncodeConfig(ConfigWrapper<T> wrapper);

    <T> void createDataStream(ConfigWrapper<T> config);

    void destroyDataStream();

    <ExternalVideoConfig> void setExternalVideoSource(ConfigWrapper<ExternalVideoConfig> config);

    /**
     * Note the order: height comes before width.
     */
    void pushExternalVideoRowData(byte[] data, int height, int width, int rotation,
        float[] transformMatrix, float[] colorMatrix, long timestamp, int format);

    /**
     * Takes FrameConfig directly, not wrapped in ConfigWrapper like the other config methods.
     */
    void pushExternalVideoFrame(FrameConfig config);

    boolean isLocalVideoMuted();

    void muteLocalVideoStream(boolean mute);

    void muteRemoteUser(long uid, boolean mute);

    boolean isSpeakerphoneEnabled();

    void setDefaultAudioRouteToSpeakerphone(boolean defaultToSpeaker);

    boolean isLocalAudioMutedByUser();

    /**
     * clearVoice is a boxed Boolean, so null is a possible argument; its handling is left to the
     * implementation.
     */
    int muteLocalAudioStream(boolean mute, Boolean clearVoice);

    int muteAllRemoteAudioStreams(boolean isAllMuteAudio);

    int muteAllRemoteVideoStreams(boolean muted);

    /**
     * Boxed Boolean, so null is a possible argument here too.
     */
    void setBypassPublishWithoutTranscoding(Boolean enabled);

    boolean supportAudioMixingPitch();

    boolean isAllRemoteAudioMuted();

    void setMixerVideoSize(int width, int height);

    void setEnableBypassPublish(boolean enabled);

    /**
     * Empty default, so an engine without this feature inherits a no-op.
     */
    default void setEnableSeiSoundLevel(boolean enabled) {
    }

    int startAudioMixing(String url);

    int setAudioMixingPitch(int pitch);

    void adjustAudioMixingVolume(int volume);

    int getAudioMixingCurrentPosition();

    void setAudioMixingPosition(int position);

    void playEffect(String path);

    void pauseAudioMixing();

    void resumeAudioMixing();

    void stopAudioMixing();

    void enableAudioVolumeIndication();

    /**
     * Empty default, like setEnableSeiSoundLevel.
     */
    default void setStreamExtraInfo(String json) {
    }

    void setMicrophoneSignalVolume(int volume);

    void setMixBackgroundImageUrl(String cover);

    /**
     * Empty default; the Transcoding type parameter appears only in this method.
     */
    default void setLiveTranscoding(ConfigWrapper<Transcoding> config) {
    }

    /**
     * Takes a raw ConfigWrapper, as the relay method below does for both of its arguments.
     */
    int startScreenCapture(ConfigWrapper config);

    void stopScreenCapture();

    boolean isLocalAudioMuted();

    void setRtmpUrl(String url, boolean interrupt);

    void addPublishCdnUrl(String url);

    void removePublishStreamUrl(String url);

    void startOrUpdateChannelMediaRelay(ConfigWrapper config, ConfigWrapper config2);

    void stopChannelMediaRelay();

    /**
     * Unlike RtcEngineListener, all three methods here are abstract, so an implementer must define
     * each.
     */
    @Deprecated
    interface OnJoinChannelListener {
        void onLeaveChannelSuccess();

        void joinChannelFail();

        void retryJoinChannel();
    }

    /**
     * Every method is a no-op default, so an implementer overrides only the callbacks it needs.
     */
    interface RtcEngineListener {
        default void onAudioVolumeIndication(List<VoicerBean> speakers) {
        }

        default void onJoinChannelExSuccess(String channel, int uid) {
        }

        default void onLeaveChannel() {
        }

        default void onUserJoined(int uid) {
        }

        default void onUserMuteVideo(int uid, boolean muted) {
        }

        /**
         * The uid arrives as a nullable String here, while most other callbacks use an int or long
         * uid.
         */
        default void onFirstRemoteVideoDecoded(String channel, @Nullable String uidStr, int w, int h) {
        }

        /**
         * The reason is a String here, unlike the int reason in AGEventHandler.onUserOffline.
         */
        default void onUserOffline(int uid, String reason) {
        }

        /**
         * Overloaded: this form carries the channel and token, the next one neither.
         */
        default void onRequestToken(String channel, String token) {
        }

        default void onRequestToken() {
        }

        default void onJoinChannelSuccess(String channel, int uid) {
        }

        default void onRtcTransformState(double kbps, double loss) {
        }

        /**
         * The uid is a long here, and isPublisher tells whether the size change belongs to the
         * publishing side.
         */
        default void onVideoSizeChanged(String channel, boolean isPublisher, long uid,
            int width, int height, int rotate) {
        }

        default void onStreamPlayerStop(long playerId, long uid) {
        }

        default void onStreamMessage(int source, long channel, byte[] msg) {
        }
    }
}
