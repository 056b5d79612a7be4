/*
 * Adapts the io.agora RTC engine to the IRtc interface, holding one engine plus the state of a
 * main channel and of extra channels keyed by room id. Callers run init, then joinChannel.
 * doJoinChannel configures the engine and joins through the main connection or a per-room
 * RtcConnection, retrying up to MAX_RETRY_COUNT times after a rejection. Engine callbacks flow
 * through createEngineEventListener or createChannelEventHandler to the registered
 * RtcEngineListener objects and trigger rejoins. With mixing and bypass publishing on, joins and
 * departures edit transcodingUsers, which becomes a LiveTranscoding pushed to rtmpUrl and
 * restarted after failures.
 */
package chat.meme.videosdk.rtc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.log.IKibana;
import chat.meme.videosdk.audio.AGEventHandler;
import chat.meme.videosdk.audio.EngineEventHandler;
import chat.meme.videosdk.audio.VoicerBean;

import io.agora.base.NV21Buffer;
import io.agora.base.TextureBuffer;
import io.agora.base.VideoFrame;
import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.ClientRoleOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.DataStreamConfig;
import io.agora.rtc2.IAudioEffectManager;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcConnection;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineEx;
import io.agora.rtc2.ScreenCaptureParameters;
import io.agora.rtc2.SimulcastStreamConfig;
import io.agora.rtc2.live.LiveTranscoding;
import io.agora.rtc2.video.AgoraImage;
import io.agora.rtc2.video.ChannelMediaInfo;
import io.agora.rtc2.video.ChannelMediaRelayConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

import app.beauty.ResolutionConstants;
import logging.KibanaFactory;
import app.rtc.ConfigWrapper;
import app.rtc.JoinParams;
import app.rtc.MultiChannelEventHandler;
import app.rtc.MultiChannelParams;
import app.rtc.RenderRegion;
import app.rtc.ReverbPresetMapper;
import app.rtc.TaggedVideoCanvas;
import app.scheduler.Schedulers;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;

/**
 * Agora Rtc Engine Wrapper Wrap agora rtc official api
 * <p>
 * 声网 SDK Wrap
 */
public class AgoraRtcEngineWrapper implements IRtc<LiveTranscoding, VideoCanvas, VideoFrame, VideoEncoderConfiguration> {

    private static final String TAG = "AgoraRtc";
    /**
     * Upper bound on join attempts per channel; the main channel counts in joinRetryCount and each
     * extra channel in its own retryCount.
     */
    private static final int MAX_RETRY_COUNT = 10;
    /**
     * width for canvas standard.
     */
    private int mixerWidth = 720;
    /**
     * height for canvas standard.
     */
    private int mixerHeight = 1280;
    /**
     * Background image URL of the mixed stream.
     */
    private String mixBackgroundImageUrl;
    /**
     * Set on the first successful pushExternalVideoFrame after a join so that success is logged
     * once; doJoinChannel clears it.
     */
    private boolean externalFrameSent;
    /**
     * Latest buffers wrapped by createTextureFrame and createNv21Frame; a new buffer is made per
     * frame, and leaveChannel drops both once the main channel is no longer joined.
     */
    TextureBuffer textureBuffer;
    NV21Buffer nv21Buffer;
    /**
     * Callbacks Events
     */
    private IRtcEngineEventHandler mRtcEventHandler;
    /**
     * Native Rtc Engine
     */
    private volatile RtcEngineEx mRtcEngine;
    /**
     * Engine Event Handler
     */
    private EngineEventHandler mEngineEventHandler;
    /**
     * Local User Id
     */
    private long localUid;
    /**
     * Rtc State
     */
    private volatile boolean joined;
    /**
     * Last values requested through the mute methods, stored even when no engine exists and
     * returned by the matching getters.
     */
    private boolean allRemoteAudioMuted;
    private boolean allRemoteVideoMuted;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    /**
     * Whether Init
     */
    private volatile boolean initialized;
    /**
     * Target of every RTMP start, update and stop call; it is set only by setRtmpUrl and is not
     * cleared on leave.
     */
    private String rtmpUrl;
    private boolean mixerEnabled;

    /**
     * Current role as last set by a join or setClientRole; publishing, the republish timer and
     * media relay all require it to be true.
     */
    private boolean publisher;
    /**
     * True after the main channel's leaveChannel call returned a non-negative code; it blocks
     * reconnection and RTMP handling until doJoinChannel clears it.
     */
    private boolean leaving = false;
    /**
     * Main-channel join attempts since the last leave or CONNECTED state, capped by
     * MAX_RETRY_COUNT.
     */
    private int joinRetryCount = 0;
    /**
     * Negative means no data stream exists yet; createDataStream only runs while it is negative.
     */
    private int dataStreamId = -1;
    /**
     * Null or false selects RTMP publishing with transcoding; only Boolean.TRUE selects publishing
     * without it.
     */
    private Boolean bypassPublishWithoutTranscoding;
    /**
     * Gates all bypass RTMP handling: state callbacks, transcoding updates on user changes,
     * restartMix and the republish timer.
     */
    private boolean bypassPublishEnabled;
    /**
     * True when setEngineType received 2; doJoinChannel then takes its video path, otherwise it
     * disables video and joins audio only.
     */
    private boolean liveEngineType;
    /**
     * Last encoder settings; besides being applied to the engine they size the low stream in
     * createSimulcastConfig and set bitrate and frame rate in applyTranscodingDefaults.
     */
    private ConfigWrapper<VideoEncoderConfiguration> videoEncodeConfig;
    /**
     * Chooses the input path of pushExternalVideoRowData: true sends texture frames, false sends
     * NV21 frames.
     */
    private boolean mirrorMode = true;
    /**
     * Cached frames reused by createTextureFrame and createNv21Frame, replaced in place on each
     * call.
     */
    VideoFrame textureVideoFrame2;
    VideoFrame nv21VideoFrame2;
    /**
     * Texture flag passed to the engine when registering the external video source; doJoinChannel
     * also uses it to decide whether to register one.
     */
    private boolean externalVideoUseTexture;
    /**
     * Channel name from the main onJoinChannelSuccess, used by hasJoin(String) when the name has
     * no extra-channel entry.
     */
    private volatile String joinedChannelName;
    /**
     * Parameters of the last main-channel join, kept so the main handler can rejoin after a
     * disconnect or failure.
     */
    private JoinParams joinParams;
    /**
     * Pending 60-second republish timer, cancelled before a new one starts and on leave or
     * destroy.
     */
    private Subscription rePublishSubscription;

    /**
     * Shared RTMP restart flags: connected marks a stream that needs restarting, ready marks a
     * stream that reached state 3; reset on each main join and leave.
     */
    private final ChannelState bypassState = new ChannelState();
    /**
     * Copy-on-write so callbacks can iterate listeners while other threads register or unregister
     * them.
     */
    private final CopyOnWriteArrayList<RtcEngineListener> engineListeners = new CopyOnWriteArrayList<>();
    /**
     * Extra channels keyed by room id; each entry holds the connection, media options, handler,
     * join params, retry count and join flags for that room.
     */
    private final ConcurrentHashMap<String, MultiChannelParams> multiChannelParams = new ConcurrentHashMap<>();
    /**
     * Users in the mixed RTMP layout, one entry per uid; created in init and cleared on leave and
     * destroy.
     */
    @Nullable
    private ArrayList<LiveTranscoding.TranscodingUser> transcodingUsers;
    /**
     * Per-uid render regions used by fillUserLayout; a region without bounds falls back to
     * multiUserVideoMixConfig.
     */
    private Map<Long, RenderRegion> multiUserPositionConfig;
    private ClientRoleOptions clientRoleOptions;
    /**
     * Fallback rectangles keyed by a region's zOrder, read when a region has no bounds of its own.
     */
    private ArrayMap<Integer, Rect> multiUserVideoMixConfig;
    /**
     * Relay configuration from the last startOrUpdateChannelMediaRelay call, dropped once the main
     * channel is no longer joined.
     */
    private ChannelMediaRelayConfiguration channelMediaRelayConfig;
    /**
     * Null unless a mute named its origin; isLocalAudioMutedByUser needs both a mute and this flag
     * set to true.
     */
    private Boolean localAudioMuteByUser;

    /**
     * Joins the main channel, or an extra one when param.autoSubscribe is set, filling the engine
     * settings and ChannelMediaOptions for that path. A -17 result leads to a leave and, if the
     * leave returns 0, a recursive rejoin. The counter check comes before the log and the
     * recursion, so starting from a count of 0 the eleventh consecutive call returns without
     * logging or retrying.
     */
    private void doJoinChannel(JoinParams param, MultiChannelParams multiChannelParams) {
        final boolean isMultiChannelMode = param.autoSubscribe;
        final ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
        if (liveEngineType) {
            // Only a main-channel publisher with no stored config gets the default encoder
            // settings; storing them also feeds the simulcast and transcoding sizing.
            if (!isMultiChannelMode && videoEncodeConfig == null && param.isPublisher) {
                setVideoEncodeConfig(new ConfigWrapper<>(createVideoEncoderConfig()));
            }

            enableVideo();

            setParameters("{\"che.video.keyFrameInterval\":1}");

            setParameters("{\"rtc.video.end2end_bwe\":false}");
            // External video input is registered for the main channel when a texture flag is
            // given, texture input was already chosen, or the user publishes; with no flag given
            // it falls back to texture input.
            if (!isMultiChannelMode && (param.textureFlag != null || externalVideoUseTexture || param.isPublisher)) {
                if (param.textureFlag != null) {
                    this.setExternalVideoSource(new ConfigWrapper<>(param.textureFlag));
                } else {
                    this.setExternalVideoSource(new ConfigWrapper<>(true));
                }
            }
            // The role reuses ClientRoleOptions remembered from an earlier setClientRole(boolean,
            // Object) call, so those options carry over to later joins.
            if (!isMultiChannelMode && param.publisherFlag != null) {
                this.publisher = param.publisherFlag;

                if (clientRoleOptions != null) {
                    setClientRole(param.publisherFlag, clientRoleOptions);
                } else {
                    setClientRole(param.publisherFlag);
                }
            }
            channelMediaOptions.autoSubscribeVideo = param.enableAudio;
            channelMediaOptions.autoSubscribeAudio = param.autoPublish;

        } else {
            channelMediaOptions.autoSubscribeAudio = param.autoPublish;
            // The audio-only path turns video off before joining and sets an audio profile through
            // setAudioEncodeConfig.
            mRtcEngine.disableVideo();
            setAudioEncodeConfig(new ConfigWrapper<>(Pair.create(3, 3)));
        }
        // Overwritten for extra channels as well; both event handlers compare callback uids
        // against this value.
        localUid = param.uid;

        // 上行双流
        int ret;
        if (isMultiChannelMode) {
            RtcConnection rtcConnection = new RtcConnection();
            EngineEventHandler engineEventHandler = new EngineEventHandler();
            // The connection, options and handler are stored in the room entry so leaveChannel,
            // renewToken, setupRemoteVideo, setRemoteVideoStreamType and updateJoinChannelParams
            // can address this connection later.
            if (multiChannelParams != null) {
                multiChannelParams.rtcConnection = rtcConnection;
                multiChannelParams.channelMediaOptions = channelMediaOptions;
                multiChannelParams.engineEventHandler = engineEventHandler;
            }
            rtcConnection.localUid = (int) param.uid;
            rtcConnection.channelId = param.roomId;
            // The handler built here receives the same room entry, so its reconnect and
            // retry-reset logic works on this channel's counters.
            engineEventHandler.addEventHandler(createChannelEventHandler(multiChannelParams));
            // A null publisherFlag is treated as audience; the token is carried in the options
            // because joinChannelEx is given them too.
            applyClientRoleAndToken(param.publisherFlag != null && param.publisherFlag, param.token, channelMediaOptions);
            // Dual-stream publishing is switched on only for broadcasters with video enabled; the
            // low stream size comes from createSimulcastConfig.
            if (param.publisherFlag != null && param.publisherFlag && param.enableVideo) {
                mRtcEngine.setDualStreamModeEx(Constants.SimulcastStreamMode.ENABLE_SIMULCAST_STREAM,
                        createSimulcastConfig(),
                        rtcConnection);
            }

            // join multi channel
            ret = mRtcEngine.joinChannelEx(param.token, rtcConnection, channelMediaOptions, engineEventHandler.mRtcEventHandler);
        } else {
            if (param.publisherFlag != null && param.publisherFlag && param.enableVideo) {
                mRtcEngine.setDualStreamMode(Constants.SimulcastStreamMode.ENABLE_SIMULCAST_STREAM, createSimulcastConfig());
            }
            ret = mRtcEngine.joinChannel(param.token, param.roomId, (int) param.uid, channelMediaOptions);
        }
        // Remains -1 unless a rejected join led to a leave, so the recursive rejoin at the end
        // happens only after a leave that returned 0.
        int ret0 = -1;
        if (isMultiChannelMode) {
            if (multiChannelParams != null) {
                // Clearing the leave flags lets the connection handlers rejoin this channel again
                // after a later disconnect.
                multiChannelParams.isLeave = false;
            }

        } else {
            leaving = false;
        }

        if (ret == -17) {
            // err join channel reject
            if (isMultiChannelMode) {
                RtcConnection rtcConnection = multiChannelParams == null ? null : multiChannelParams.rtcConnection;
                ret0 = mRtcEngine.leaveChannelEx(rtcConnection != null ?
                        rtcConnection :
                        new RtcConnection(param.roomId, (int) param.uid));
            } else {
                ret0 = mRtcEngine.leaveChannel();
            }
        }
        // The counter is checked and raised even for successful joins; it drops back to 0 only on
        // CONNECTED or leave, so ten joins without either stop further attempts.
        if (isMultiChannelMode) {
            if (multiChannelParams != null) {
                if (multiChannelParams.retryCount >= MAX_RETRY_COUNT) {
                    return;
                }
                multiChannelParams.retryCount++;
            }

        } else {
            if (joinRetryCount >= MAX_RETRY_COUNT) {
                return;
            }
            joinRetryCount += 1;
        }
        // Reset so the first successful external frame after this join is logged again.
        externalFrameSent = false;
        logJoinChannelResult(isMultiChannelMode, param.roomId, (int) param.uid, ret
                , isMultiChannelMode ? (multiChannelParams != null ? multiChannelParams.retryCount : -1) : joinRetryCount);
        if (ret == -17 && ret0 == 0) {
            doJoinChannel(param, multiChannelParams);
        }
    }

    /**
     * Sends one log event per join attempt: an error message and retry count for negative results,
     * or the channel, uid and result otherwise.
     */
    private void logJoinChannelResult(boolean isMultiChannelMode, String roomId, int uid, int ret, int retryCount) {
        IKibana kibana = KibanaFactory.createKibana(TAG);
        kibana.addRootInfo("sub-flow", "logJoinChannel");
        if (ret < 0) {
            String s;
            switch (ret) {
                case -2: {
                    s = "invalid argument.";
                }
                break;

                case -3: {
                    s = "SDK initialize failed,retry please.";
                }
                break;

                case -17: {
                    s = "ERR_JOIN_CHANNEL_REJECTED";
                }
                break;

                case -5:
                    // ERR_REFUSED
                    s = "refused!";
                    break;

                case -7: {
                    s = "Context is null!";
                }
                break;

                default: {
                    // Codes without a fixed text take the library's description; a null
                    // description is logged as "empty".
                    s = RtcEngine.getErrorDescription(ret);
                }
            }
            kibana.addRootInfo("flow-msg", s == null ? "empty" : s)
                    .addRootInfo("error-code", ret)
                    .addDetailInfo("retryCount", retryCount);
        } else {
            kibana.addRootInfo("flow-msg", (isMultiChannelMode ? "joinChannelEx" : "joinChannel") +
                    " channel = " + roomId +
                    " ,uid = " + uid +
                    " ,joinResult = " + ret);
        }
        kibana.send();
    }

    private void clearTranscodingUsers() {
        if (transcodingUsers != null) {
            transcodingUsers.clear();
        }
    }

    /**
     * Applies a user change to the mix. The remove happens first so a uid that leaves and rejoins
     * ends up as the last entry, and the engine is called only when the list changed.
     */
    private void updateLiveTranscoding(int add, int remove, RtcConnection rtcConnection) {
        boolean users = false;
        if (remove != 0) {
            users = removeTranscodingUser(remove);
        }
        if (add != 0) {
            users |= addTranscodingUser(add);
        }
        if (users) {
            LiveTranscoding liveTranscoding = new LiveTranscoding();
            liveTranscoding.setUsers(transcodingUsers);
            liveTranscoding.audioChannels = 2;
            applyTranscodingDefaults(liveTranscoding);
            int ret = -1;
            if (mRtcEngine != null) {
                // Without transcoding there is no layout to send, so only the local user's own
                // join starts the stream; other changes log ret as -1.
                if (bypassPublishWithoutTranscoding != null && bypassPublishWithoutTranscoding) {
                    if (add == localUid) {
                        ret = mRtcEngine.startRtmpStreamWithoutTranscodingEx(rtmpUrl, rtcConnection);
                    }
                } else {
                    // The local uid starts the stream with the layout (onJoinChannelSuccess passes
                    // it), while any remote join or departure only updates the layout of the
                    // running stream.
                    ret = add == localUid ?
                            mRtcEngine.startRtmpStreamWithTranscodingEx(rtmpUrl, liveTranscoding, rtcConnection)
                            : mRtcEngine.updateRtmpTranscodingEx(liveTranscoding, rtcConnection);
                }
            }
            KibanaFactory.createKibana(TAG).rootSubFlow("setLiveTranscoding")
                    .addRootInfo("flow-result", ret + "")
                    .addDetailInfo("addUid", add)
                    .addDetailInfo("removeUid", remove)
                    .send();
        }
    }

    /**
     * Schedules one attempt to restart RTMP publishing 60 seconds from now on the io scheduler,
     * only while the main channel is active, the user publishes and bypass publishing is enabled.
     */
    private void startRePublishTimer() {

        if (leaving || !publisher || !bypassPublishEnabled) {
            Log.w(TAG, "startRePublishTimer: ignore by conditions. isLeave = "
                    + leaving + ", isPublisher = " + publisher
                    + ", mEnableBypassPublish = " + bypassPublishEnabled);
            return;
        }
        // Cancelling the previous subscription keeps only the newest pending timer, so repeated
        // calls do not stack restarts.
        unsubscribeQuietly(rePublishSubscription);
        rePublishSubscription = Observable.timer(60L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Long>() {
            @Override
            public void onNext(Long aLong) {

                // Conditions are checked again when the timer fires because a leave, a role change
                // or a uid reset can happen during the minute.
                if (leaving || !publisher || localUid == 0 || !bypassPublishEnabled) {
                    Log.w(TAG, "startRePublishTimer: ignore by conditions. isLeave = "
                            + leaving + ", isPublisher = " + publisher
                            + ", mEnableBypassPublish = " + bypassPublishEnabled + ", curUid = " + localUid);
                    return;
                }
                // Passing false for both flags makes startRtmpStreamInternal take its start branch
                // rather than a layout update.
                startRtmpStream(false, false, null);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Picks the RTMP call from two flags: without transcoding it starts the plain stream unless
     * this is a pure update; with transcoding an update without hasFirstRtmpUser only refreshes
     * the layout, and every other combination starts a new transcoded stream.
     */
    private void startRtmpStreamInternal(boolean hasFirstRtmpUser, boolean updateTranscoding,
                                         LiveTranscoding liveTranscoding, RtcConnection rtcConnection) {
        IKibana createKibana = KibanaFactory.createKibana(TAG).detailFlowMsg("rtmpUrl = %s", rtmpUrl);
        int ret;
        if (bypassPublishWithoutTranscoding != null && bypassPublishWithoutTranscoding) {
            if (updateTranscoding && !hasFirstRtmpUser) {
                createKibana.detailSubFlow("without transcoding, but no-op");
                // -100 is logged only to mark the skipped update; no engine call is made in this
                // case.
                ret = -100;
            } else {
                createKibana.detailSubFlow("startRtmpStreamWithoutTranscodingEx()");
                ret = mRtcEngine.startRtmpStreamWithoutTranscodingEx(rtmpUrl, rtcConnection);
            }
        } else {
            if (updateTranscoding && !hasFirstRtmpUser) {
                createKibana.detailSubFlow("updateRtmpTranscodingEx()");

                ret = mRtcEngine.updateRtmpTranscodingEx(liveTranscoding, rtcConnection);
            } else {
                ret = mRtcEngine.startRtmpStreamWithTranscodingEx(rtmpUrl, liveTranscoding, rtcConnection);
                createKibana.detailSubFlow("startRtmpStreamWithTranscodingEx()");
            }
        }
        createKibana.rootSubFlow("startRtmpStream").addRootInfo("flow-result", ret).send();
    }

    /**
     * Builds a fresh LiveTranscoding from the current user list and defaults, then starts or
     * updates the stream; it does nothing without an engine or while leaving.
     */
    private void startRtmpStream(final boolean hasFirstRtmpUser, boolean updateTranscoding,
                                 RtcConnection rtcConnection) {
        if (mRtcEngine == null) {
            return;
        }
        if (leaving) {
            Log.w(TAG, "startRtmpStream: isLeave = true");
            return;
        }
        final LiveTranscoding liveTranscoding = new LiveTranscoding();
        liveTranscoding.setUsers(transcodingUsers);
        liveTranscoding.audioChannels = 2;
        applyTranscodingDefaults(liveTranscoding);
        // When hasFirstRtmpUser is true the stream at rtmpUrl is stopped before the start, so the
        // new start does not run alongside the old stream.
        if (hasFirstRtmpUser) {
            mRtcEngine.stopRtmpStreamEx(rtmpUrl, rtcConnection);
        }
        startRtmpStreamInternal(hasFirstRtmpUser, updateTranscoding, liveTranscoding, rtcConnection);
    }

    private void stopRtmpStream(boolean isCdnStream, RtcConnection rtcConnection) {
        if (mRtcEngine != null) {
            mRtcEngine.stopRtmpStreamEx(rtmpUrl, rtcConnection);
        }
    }

    /**
     * Adds or replaces the mix entry for a uid and returns true unless the list does not exist.
     */
    private boolean addTranscodingUser(int remaid) {
        if (transcodingUsers == null) {
            return false;
        }
        int size = transcodingUsers.size();
        for (int i = 0; i < size; i++) {
            LiveTranscoding.TranscodingUser u = transcodingUsers.get(i);
            if (u.uid == remaid) {
                // Removing the earlier entry first keeps one entry per uid; the replacement goes
                // to the end of the list.
                transcodingUsers.remove(i);
                break;
            }
        }
        LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();
        user.uid = remaid;
        // Default size and zOrder stay in place when fillDefaultUserLayout finds no region for the
        // uid.
        user.width = 360;
        user.height = 640;
        user.zOrder = 1;
        fillDefaultUserLayout(remaid, user);
        return transcodingUsers.add(user);
    }

    /**
     * Drives RTMP recovery from engine state callbacks. The listed error codes stop the stream and
     * set connected. A later callback with state 0 then sets hasFirstRtmpUser, clears connected
     * and restarts with ready as the stop-first flag. Example: error 1 stops the stream, then
     * state 0 calls startRtmpStream(ready, false, null).
     */
    private void handleRtmpStreamingStateChanged(int state, ChannelState bypassState, int errorCode, RtcConnection rtcConnection) {
        // restart the stream when it went idle after a pending failure
        boolean hasFirstRtmpUser;
        if (state == 0) {
            hasFirstRtmpUser = bypassState.connected;
        } else {
            if (state == 3) {
                // ready stays true until bypassState.reset, so later restarts stop the old stream
                // before starting a new one.
                bypassState.ready = true;
            }
            hasFirstRtmpUser = false;
        }

        if (errorCode != 0) {
            if (errorCode == 1 || errorCode == 3 || errorCode == 4 || errorCode == 5
                    || errorCode == 9 || errorCode == 14) {
                stopRtmpStream(bypassState.ready, rtcConnection);
                bypassState.connected = true;
            }
        } else if (state == 2) {
            bypassState.connected = false;
            startRePublishTimer();
        }

        if (hasFirstRtmpUser) {
            bypassState.connected = false;
            startRtmpStream(bypassState.ready, false, rtcConnection);
        }
    }

    /**
     * Writes role, audience latency and token into the given options; broadcasters get the
     * ultra-low latency level and audiences the low one.
     */
    private static void applyClientRoleAndToken(boolean isPublisher, String token, ChannelMediaOptions options) {
        options.clientRoleType = isPublisher ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE;
        options.audienceLatencyLevel = isPublisher ? Constants.AUDIENCE_LATENCY_LEVEL_ULTRA_LOW_LATENCY : Constants.AUDIENCE_LATENCY_LEVEL_LOW_LATENCY;
        options.token = token;
    }

    /**
     * Using by single channel mode
     */
    @NonNull
    private VideoEncoderConfiguration createVideoEncoderConfig() {
        // Fills the encoder fields from ResolutionConstants with balanced degradation and a fixed
        // portrait orientation.
        VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration();
        videoEncoderConfiguration.dimensions = new VideoEncoderConfiguration.VideoDimensions(ResolutionConstants.landscapeHeight, ResolutionConstants.landscapeWidth);
        videoEncoderConfiguration.bitrate = ResolutionConstants.largeWidth;
        videoEncoderConfiguration.degradationPrefer = VideoEncoderConfiguration.DEGRADATION_PREFERENCE.MAINTAIN_BALANCED;
        videoEncoderConfiguration.frameRate = ResolutionConstants.frameRate;
        videoEncoderConfiguration.orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
        return videoEncoderConfiguration;
    }

    @NotNull
    private SimulcastStreamConfig createSimulcastConfig() {
        final SimulcastStreamConfig simulcastStreamConfig = new SimulcastStreamConfig();

        // With no known encoder dimensions the low stream gets fixed settings of 320 by 180 at
        // bitrate 240 and 15 fps.
        if (videoEncodeConfig == null ||
                videoEncodeConfig.config == null ||
                videoEncodeConfig.config.dimensions == null) {
            simulcastStreamConfig.dimensions = new VideoEncoderConfiguration.VideoDimensions(320, 180);
            simulcastStreamConfig.bitrate = 240;
            simulcastStreamConfig.framerate = 15;
            return simulcastStreamConfig;
        }

        simulcastStreamConfig.bitrate = 240;
        simulcastStreamConfig.framerate = 15;

        final VideoEncoderConfiguration config = videoEncodeConfig.config;

        final int width = config.dimensions.width;
        // Example: a 1080 wide, 1440 high config gives a ratio of 1.333, so the low stream becomes
        // 135 by 180; for a 720 by 1280 config the ratio matches 16/9 and the dimensions are left
        // unset.
        final float aspectRatio = config.dimensions.height / (float) width;
        final float streamBaseSize = 180f;
        // only non-16:9 sources get a low stream scaled to the base height
        if (Math.abs(aspectRatio - ((float) 16 / 9)) > 1e-9f) {
            simulcastStreamConfig.dimensions = new VideoEncoderConfiguration.VideoDimensions((int) (streamBaseSize / aspectRatio), (int) streamBaseSize);
        }

        return simulcastStreamConfig;
    }


    /**
     * remove transcoding user by user id
     */
    private boolean removeTranscodingUser(int remuid) {
        // Returns false when the list is missing or the uid is absent; the remaining users get
        // their layout recomputed only after an actual removal.
        if (transcodingUsers == null) {
            return false;
        }
        int size = transcodingUsers.size();
        boolean ok = false;
        for (int i = 0; i < size; i++) {
            LiveTranscoding.TranscodingUser u = transcodingUsers.get(i);
            if (u.uid == remuid) {
                ok = true;
                transcodingUsers.remove(i);
                break;
            }
        }
        if (ok) {
            size = transcodingUsers.size();
            for (int i = 0; i < size; i++) {
                LiveTranscoding.TranscodingUser user = transcodingUsers.get(i);
                if (user != null) {
                    fillUserLayout(i + 1, user.uid, user);
                }
            }
        }
        return ok;
    }

    protected VideoFrame createNv21Frame(byte[] data,
                                         int width,
                                         int height,
                                         int degree) {
        // A new NV21Buffer wraps the caller's array for every frame, while the VideoFrame object
        // itself is cached.
        nv21Buffer = new NV21Buffer(data, width, height, null);
        int rotated = 0;
        // Degree -1 keeps the frame upright (0), 0 maps to 90, and any other value maps to 270.
        if (degree == -1) {
            rotated = 0;
        } else if (degree == 0) {
            rotated = 90;
        } else {
            rotated = 270;
        }
        // timestamps are in nanoseconds
        if (nv21VideoFrame2 == null) {
            // The first call creates the cached frame and later calls swap the buffer, rotation
            // and timestamp into it, so every call returns the same object and a previous frame is
            // overwritten.
            nv21VideoFrame2 = new VideoFrame(nv21Buffer, rotated,
                    mRtcEngine != null ? mRtcEngine.getCurrentMonotonicTimeInMs() * 1000000L :
                            SystemClock.elapsedRealtimeNanos());
        } else {
            nv21VideoFrame2.replaceBuffer(nv21Buffer, rotated,
                    mRtcEngine != null ? mRtcEngine.getCurrentMonotonicTimeInMs() * 1000000L :
                            SystemClock.elapsedRealtimeNanos());
        }
        return nv21VideoFrame2;
    }

    protected VideoFrame createTextureFrame(int textureId, int width, int height, int degree) {
        // Uses the EGL context current on the calling thread, so this must run on the GL thread
        // that owns textureId.
        EGLContext context = ((EGL10) EGLContext.getEGL()).eglGetCurrentContext();
        textureBuffer = new TextureBuffer(
                context,
                width,
                height,
                VideoFrame.TextureBuffer.Type.RGB,
                textureId,
                new Matrix(),
                null,
                null,
                null
        );

        int rotated = 0;
        // Degree 0 maps to 90 and every other value, -1 included, maps to 270, unlike the NV21
        // path.
        if (degree == 0) {
            rotated = 90;
        } else {
            rotated = 270;
        }
        if (textureVideoFrame2 == null) {
            textureVideoFrame2 = new VideoFrame(textureBuffer, rotated,
                    mRtcEngine != null ? mRtcEngine.getCurrentMonotonicTimeInMs() * 1000000L :
                            SystemClock.elapsedRealtimeNanos());
        } else {
            textureVideoFrame2.replaceBuffer(textureBuffer, rotated,
                    mRtcEngine != null ? mRtcEngine.getCurrentMonotonicTimeInMs() * 1000000L :
                            SystemClock.elapsedRealtimeNanos());
        }
        return textureVideoFrame2;
    }

    /**
     * Sets the canvas size only when both mixer dimensions are non-zero, adds a full-canvas
     * background when a URL is set, and takes bitrate and frame rate from the stored encoder
     * config.
     */
    protected void applyTranscodingDefaults(LiveTranscoding mixTranscoding) {
        if (mixerHeight != 0 && mixerWidth != 0) {
            mixTranscoding.width = mixerWidth;
            mixTranscoding.height = mixerHeight;

            if (mixBackgroundImageUrl != null) {
                final AgoraImage backgroundImage = new AgoraImage();
                backgroundImage.url = mixBackgroundImageUrl;
                backgroundImage.width = mixTranscoding.width;
                backgroundImage.height = mixTranscoding.height;
                // The background sits at zOrder 0; users get zOrder 1 by default from
                // addTranscodingUser or their region's zOrder plus one.
                backgroundImage.zOrder = 0;
                mixTranscoding.addBackgroundImage(backgroundImage);
            }
        }

        if (videoEncodeConfig != null && videoEncodeConfig.config != null) {
            mixTranscoding.videoBitrate = videoEncodeConfig.config.bitrate;
            mixTranscoding.videoFramerate = videoEncodeConfig.config.frameRate;
        } else {
            // Without a stored encoder config the mix falls back to bitrate 1000 and 15 fps.
            mixTranscoding.videoBitrate = 1000;
            mixTranscoding.videoFramerate = 15;
        }
        mixTranscoding.videoCodecProfile = LiveTranscoding.VideoCodecProfileType.MAIN;
    }

    /**
     * Overwrites the user's position, size and zOrder from its render region and leaves the entry
     * untouched when no region or rectangle is found.
     */
    protected void fillUserLayout(int zOrder, int uid, LiveTranscoding.TranscodingUser u) {
        if (multiUserPositionConfig == null || u == null) {
            return;
        }
        RenderRegion renderRegion = multiUserPositionConfig.get((long) uid);
        if (renderRegion == null) {
            return;
        }
        Rect rect = renderRegion.bounds;
        if (rect == null) {
            // A region without its own bounds borrows the rectangle stored under its zOrder in
            // multiUserVideoMixConfig.
            rect = multiUserVideoMixConfig.get(renderRegion.zOrder);
        }
        if (rect == null) {
            return;
        }
        u.height = rect.height();
        u.width = rect.width();
        u.x = rect.left;
        u.y = rect.top;
        u.zOrder = renderRegion.zOrder + 1;
    }

    /**
     * Logs the CDN start and arms the republish timer, which acts only if the user publishes,
     * bypass is enabled and no leave is in progress.
     */
    protected void onPublishCdnStarted() {
        KibanaFactory.createKibana(TAG).rootSubFlow("onStartPublishToCDN").send();
        startRePublishTimer();
    }

    @Override
    public void pushExternalVideoFrame(VideoFrame v2) {
        // Pushes a frame; on a failed push it registers the external video source again using the
        // frame's buffer type, and that frame is not pushed again.
        if (mRtcEngine != null && v2 != null) {
            final boolean push = mRtcEngine.pushExternalVideoFrame(v2);
            boolean setExternalVideoSource = true;
            if (push) {
                if (!externalFrameSent) {
                    externalFrameSent = true;
                    KibanaFactory.createKibana(TAG).rootSubFlow("pushExternalVideoFrame")
                            .addRootInfo("flow-result", "success")
                            .rootFlowMsg("first pushExternalVideoFrame success")
                            .send();
                }
            } else {
                // Call setExternalVideoSource to enable external video source
                final boolean useTexture = v2.getBuffer() instanceof TextureBuffer;
                // Any error from re-registering is caught and reported as fixSuccess false in the
                // log event.
                try {
                    mRtcEngine.setExternalVideoSource(true, useTexture,
                            Constants.ExternalVideoSourceType.VIDEO_FRAME);
                } catch (Throwable e) {
                    e.printStackTrace();
                    setExternalVideoSource = false;
                }
                KibanaFactory.createKibana(TAG).rootSubFlow("pushExternalVideoFrame")
                        .addRootInfo("flow-result", "failed")
                        .addRootInfo("useTexture", useTexture)
                        .addRootInfo("fixSuccess", setExternalVideoSource)
                        .rootFlowMsg("fix Agora error:[Call setExternalVideoSource to enable external video source]")
                        .send();
            }
        }
    }

    /**
     * Clears the uid and local mute flags after a main-channel leave; remote mute flags are left
     * as they are.
     */
    protected void resetJoinState() {
        localUid = 0L;
        localAudioMuted = false;
        localVideoMuted = false;
    }

    @Override
    public void addPublishCdnUrl(String url) {
        if (mRtcEngine != null) {
            onPublishCdnStarted();
        }
    }

    @Override
    public void adjustAudioMixingVolume(int volume) {
        if (mRtcEngine != null) {
            mRtcEngine.adjustAudioMixingVolume(volume);
        }
    }

    @Override
    public <Config> void createDataStream(ConfigWrapper<Config> configConfigWrapper) {
        // Only creates a stream while none exists; a failed creation leaves the id negative so the
        // next call tries again.
        if (dataStreamId < 0) {
            if (mRtcEngine != null && configConfigWrapper != null) {
                if (configConfigWrapper.config instanceof DataStreamConfig) {
                    this.dataStreamId = mRtcEngine
                            .createDataStream(((DataStreamConfig) configConfigWrapper.config));
                    if (dataStreamId < 0) {
                        Log.e(TAG, "createDataStream failed code : " + dataStreamId);
                    }
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Marked uninitialized first so a later init recreates the engine, and the timer is
        // cancelled before the engine goes away.
        this.initialized = false;
        unsubscribeQuietly(rePublishSubscription);
        if (mRtcEngine != null && this.mRtcEventHandler != null) {
            mRtcEngine.removeHandler(mRtcEventHandler);
            mRtcEventHandler = null;
        }
        // The engine is released through the static destroy, and the field is nulled afterwards so
        // every guarded method becomes a no-op.
        RtcEngine.destroy();
        if (this.transcodingUsers != null) {
            this.transcodingUsers.clear();
        }
        mRtcEngine = null;
        this.engineListeners.clear();
        this.dataStreamId = -1;
        this.multiChannelParams.clear();
    }

    @Override
    public void disableVideo() {
        if (mRtcEngine != null) {
            mRtcEngine.disableVideo();
        }
    }

    @Override
    public void enableAudioVolumeIndication() {
        if (mRtcEngine != null) {
            // Reports volumes every 200 ms with smoothing 3 and no voice-activity detection.
            mRtcEngine.enableAudioVolumeIndication(200, 3, false);
        }
    }

    @Override
    public void enableInEarMonitoring(boolean on) {
        if (mRtcEngine != null) {
            this.mRtcEngine.enableInEarMonitoring(on);
        }
    }

    @Override
    public void enableVideo() {
        if (mRtcEngine != null) {
            mRtcEngine.enableVideo();
        }
    }

    @Override
    public int getAudioMixingCurrentPosition() {
        if (mRtcEngine != null) {
            return mRtcEngine.getAudioMixingCurrentPosition();
        }
        // -1 signals that no engine exists.
        return -1;
    }

    @Override
    public boolean hasJoin() {
        return joined;
    }

    @Override
    public void init(Context context) {
        try {
            // Runs again when the engine is missing even if initialized is set, so a failed or
            // destroyed engine can be rebuilt.
            if (!initialized || mRtcEngine == null) {
                initialized = true;
                if (context instanceof Activity) {
                    // The application context is passed to the engine instead of the Activity.
                    context = context.getApplicationContext();
                }

                // The event handler is built once and reused when the engine is recreated, keeping
                // the listener fan-out wired.
                if (mEngineEventHandler == null) {
                    mEngineEventHandler = new EngineEventHandler();
                    mEngineEventHandler.addEventHandler(createEngineEventListener());
                }
                this.mRtcEventHandler = mEngineEventHandler.mRtcEventHandler;

                // instant media rendering is only enabled on the first engine creation
                boolean localView = mRtcEngine != null;
                mRtcEngine = (RtcEngineEx) RtcEngine.create(context, "YOUR_AGORA_APP_ID", this.mRtcEventHandler);
                if (!localView) {
                    mRtcEngine.enableInstantMediaRendering();
                }
                mRtcEngine.setLogFilter(15);
                setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
                // Each engine creation starts with an empty mix list.
                this.transcodingUsers = new ArrayList<>();
            }
        } catch (Exception e) {
            // A failure clears initialized so the next init call retries.
            e.printStackTrace();
            initialized = false;
        }
    }

    @Override
    public boolean isLocalAudioMutedByUser() {
        // True only when the audio is muted and the last mute carried byUser true; unmuting with a
        // non-null byUser clears the flag.
        if (localAudioMuteByUser == null) {
            return false;
        }
        return localAudioMuted && localAudioMuteByUser;
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        if (mRtcEngine != null) {
            return mRtcEngine.isSpeakerphoneEnabled();
        }
        return false;
    }

    @Override
    public void joinChannel(JoinParams param) {

        MultiChannelParams multiChannelParams;
        // An autoSubscribe join reuses or creates the room entry and stores the params for
        // rejoining; a main join stores them in joinParams and resets the RTMP restart flags.
        if (param.autoSubscribe) {
            multiChannelParams = this.multiChannelParams.get(param.roomId);
            if (multiChannelParams == null) {
                multiChannelParams = setMultiChannelMode(true, param.roomId, (int) param.uid);
            }
            if (multiChannelParams != null) {
                multiChannelParams.joinParams = param;
                this.multiChannelParams.put(param.roomId, multiChannelParams);
            }
        } else {
            this.joinParams = param;
            this.bypassState.reset();
            multiChannelParams = null;
        }
        // Params are stored before the engine check, so they are available to later rejoins even
        // when this call sends nothing.
        if (this.mRtcEngine == null) {
            return;
        }
        doJoinChannel(param, multiChannelParams);
    }

    @Override
    public void leaveChannel(String channel) {
        MultiChannelParams multiChannelParams = null;
        // Empty or "-1" skips the extra-channel lookup. A registered room leaves its own
        // connection; null, "0" or the main room id leave the main channel; any other name,
        // including empty and "-1" when they differ from the main room id, is only logged.
        final boolean isMultiChannelMode = TextUtils.isEmpty(channel) || "-1".equals(channel);
        boolean found = false;
        if (!isMultiChannelMode) {
            multiChannelParams = this.multiChannelParams.get(channel);
            if (multiChannelParams != null) {
                found = true;
            }
        }

        if (found) {
            // Join state and retry count are reset and the channel's handlers cleared before
            // leaving, so no rejoin fires for this room.
            multiChannelParams.hasJoin = false;
            multiChannelParams.retryCount = 0;
            EngineEventHandler engineEventHandler = multiChannelParams.engineEventHandler;
            if (engineEventHandler != null) {
                engineEventHandler.clearEventHandler();
            }
            if (mRtcEngine != null) {
                // A room already marked as left returns here and its entry stays in the map.
                if (multiChannelParams.isLeave) {
                    return;
                }
                if (multiChannelParams.engineEventHandler != null) {
                    mRtcEngine.removeHandler(multiChannelParams.engineEventHandler.mRtcEventHandler);
                }
                if (multiChannelParams.rtcConnection == null) {
                    multiChannelParams.rtcConnection = new RtcConnection(multiChannelParams.channelId,
                            multiChannelParams.localUid);
                }
                int ret = mRtcEngine.leaveChannelEx(multiChannelParams.rtcConnection);
                // isLeave records whether the leave call succeeded; the entry is removed either
                // way.
                multiChannelParams.isLeave = ret >= 0;
                this.multiChannelParams.remove(channel);
            }
        } else if (channel != null && !"0".equals(channel)
                && (this.joinParams == null || !TextUtils.equals(this.joinParams.roomId, channel))) {
            // Nothing is changed; only an error is logged with the main room id for comparison.
            logError("leaveChannel(%s) ignore : no available channels to leave (maybe already leave). The main channel is %s.",
                    channel, this.joinParams == null ? "null" : this.joinParams.roomId);
        } else {
            // Main-channel state is cleared before the engine call so hasJoin reports false at
            // once.
            joined = false;
            this.joinedChannelName = null;
            this.joinRetryCount = 0;
            this.bypassState.reset();
            if (mRtcEngine != null) {
                // A second leave while one is pending is ignored.
                if (this.leaving) {
                    return;
                }
                // In mixer mode the RTMP stream is stopped before leaving.
                if (mixerEnabled && !TextUtils.isEmpty(rtmpUrl)) {
                    removePublishStreamUrl(rtmpUrl);
                }
                // A successful leave sets leaving, which silences reconnection and RTMP callbacks
                // until the next doJoinChannel.
                this.leaving = mRtcEngine.leaveChannel() >= 0;
                clearTranscodingUsers();
                resetJoinState();
                unsubscribeQuietly(rePublishSubscription);
            }
        }
        /*current channel is quit*/
        if (!joined) {
            // Per-session caches are dropped: frames are rebuilt on the next push, the data stream
            // is recreated lazily, and relay settings must be supplied again.
            channelMediaRelayConfig = null;
            textureVideoFrame2 = null;
            textureBuffer = null;
            nv21VideoFrame2 = null;
            nv21Buffer = null;
            dataStreamId = -1;
        }
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean mute) {
        // The flag is kept even without an engine; -1 is returned in that case.
        allRemoteAudioMuted = mute;
        if (mRtcEngine != null) {
            return mRtcEngine.muteAllRemoteAudioStreams(mute);
        }

        return -1;
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean mute) {
        allRemoteVideoMuted = mute;
        if (mRtcEngine != null) {
            return mRtcEngine.muteAllRemoteVideoStreams(mute);
        }
        return -1;
    }

    @Override
    public int muteLocalAudioStream(boolean mute, Boolean byUser) {
        // A null byUser leaves the origin flag unchanged; with a non-null byUser a mute records it
        // and an unmute clears it.
        localAudioMuted = mute;
        if (mute) {
            if (byUser != null) {
                localAudioMuteByUser = byUser;
            }
        } else {
            if (byUser != null) {
                localAudioMuteByUser = null;
            }
        }

        if (mRtcEngine != null) {
            return mRtcEngine.muteLocalAudioStream(mute);
        }
        return -1;
    }

    @Override
    public void muteLocalVideoStream(boolean mute) {
        localVideoMuted = mute;
        if (this.mRtcEngine != null) {
            mRtcEngine.muteLocalVideoStream(mute);
        }
    }

    @Override
    public void muteRemoteUser(long uid, boolean mute) {
        if (mRtcEngine != null) {
            // Mutes or unmutes both the audio and the video of the user, with the uid cast to int.
            mRtcEngine.muteRemoteAudioStream((int) uid, mute);
            mRtcEngine.muteRemoteVideoStream((int) uid, mute);
        }
    }

    @Override
    public void pauseAudioMixing() {
        if (mRtcEngine != null) {
            mRtcEngine.pauseAudioMixing();
        }
    }

    @Override
    public void playEffect(String filePath) {
        if (mRtcEngine != null) {
            IAudioEffectManager audioEffectManager = mRtcEngine.getAudioEffectManager();
            // All effects are stopped first and each new effect uses id 1, so only one plays at a
            // time.
            audioEffectManager.stopAllEffects();
            audioEffectManager.playEffect(1, filePath, 1, 1.0, 0.0, 100.0, true);
        }
    }

    @Override
    public void preloadChannel(String token, String channel, int userId) {
        if (this.mRtcEngine == null) {
            return;
        }
        mRtcEngine.preloadChannel(token, channel, userId);
    }

    @Override
    public void pushExternalVideoRowData(byte[] data, int textureId, int width, int height, float[] texMatrix, float[] transformMatrix, long timestamp, int degree) {
        // mirrorMode true sends the texture as a texture frame; false sends the byte array as an
        // NV21 frame.
        if (mirrorMode) {
            pushExternalVideoFrame(createTextureFrame(textureId, width, height, degree));
        } else {
            pushExternalVideoFrame(createNv21Frame(data, width, height, degree));
        }
    }

    @Override
    public void removePublishStreamUrl(String url) {
        if (mRtcEngine != null) {
            mRtcEngine.stopRtmpStream(url);
        }
    }

    @Override
    public void renewToken(final String token) {
        // A null room id makes the two-argument version renew the main channel's token.
        renewToken(null, token);
    }

    @Override
    public void restartMix() {
        // Re-lays out every mixed user from the current region config and restarts the stream,
        // only while bypass, live engine type, mixing, a position config and a non-empty user list
        // are all present.
        if (bypassPublishEnabled && liveEngineType && mixerEnabled
                && multiUserPositionConfig != null && transcodingUsers != null
                && !transcodingUsers.isEmpty()) {
            for (LiveTranscoding.TranscodingUser user : transcodingUsers) {
                fillDefaultUserLayout(user.uid, user);
            }
            // hasFirstRtmpUser true stops the stream at rtmpUrl first; startRtmpStreamInternal
            // then starts a new one rather than only updating the layout.
            startRtmpStream(true, true, null);
        }
    }

    @Override
    public void resumeAudioMixing() {
        if (mRtcEngine != null) {
            mRtcEngine.resumeAudioMixing();
        }
    }

    protected void unsubscribeQuietly(Subscription subscription) {
        // Safe on null and on an already finished subscription.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void sendStringByDataStream(String msgData) {
        // The first message lazily creates an ordered, audio-synced stream through
        // createDataStream.
        if (dataStreamId < 0) {
            DataStreamConfig cfg = new DataStreamConfig();
            cfg.ordered = true;
            cfg.syncWithAudio = true;
            this.createDataStream(new ConfigWrapper<DataStreamConfig>(cfg));
        }
        if (msgData != null && mRtcEngine != null && dataStreamId > 0) {
            // The text is sent as UTF-8 bytes; a non-zero result is only logged.
            int ret = mRtcEngine.sendStreamMessage(dataStreamId, msgData.getBytes(StandardCharsets.UTF_8));
            if (ret != 0) {
                Log.e(TAG, "sendStringByDataStream failed code : " + ret);
            }
        }
    }

    @Override
    public void setAudioEffectPreset(int reverbValue) {
        if (mRtcEngine != null) {
            int value = ReverbPresetMapper.getReverbPresetValue(1, reverbValue);
            mRtcEngine.setAudioEffectPreset(value);
        }
    }

    @Override
    public <T> void setAudioEncodeConfig(ConfigWrapper<T> audioEncoderConfiguration) {
        try {
            if (mRtcEngine != null && audioEncoderConfiguration != null && audioEncoderConfiguration.config != null) {
                // The config must be a Pair of two Integers passed as the engine's audio profile
                // arguments; any other type throws an exception that the catch block swallows.
                Pair<Integer, Integer> config = (Pair) audioEncoderConfiguration.config;
                mRtcEngine.setAudioProfile(config.first, config.second);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int setAudioMixingPitch(int pitch) {
        if (mRtcEngine != null) {
            return mRtcEngine.setAudioMixingPitch(pitch);
        }
        return -1;
    }

    @Override
    public void setAudioMixingPosition(int microSeconds) {
        // Zero and negative positions are ignored.
        if (mRtcEngine != null && microSeconds > 0) {
            int ret = mRtcEngine.setAudioMixingPosition(microSeconds);
            if (ret == -1) {
                Log.e(TAG, "seek BGM error code " + ret);
            }
        }
    }

    @Override
    public void setChannelProfile(int profile) {
        if (this.mRtcEngine != null) {
            mRtcEngine.setChannelProfile(profile);
        }
    }

    @Override
    public void setClientRole(boolean broadcast) {
        // Stored even without an engine, since the role also gates republishing and media relay.
        this.publisher = broadcast;
        if (mRtcEngine != null) {
            mRtcEngine.setClientRole(broadcast ? Constants.CLIENT_ROLE_BROADCASTER :
                    Constants.CLIENT_ROLE_AUDIENCE);
        }
    }

    @Override
    public void setDefaultAudioRouteToSpeakerphone(boolean defaultToSpeaker) {
        if (mRtcEngine != null) {
            mRtcEngine.setEnableSpeakerphone(defaultToSpeaker);
        }
    }

    @Override
    public void setEngineType(int engineType) {
        // Only value 2 selects the live video path; any other value turns on volume indication at
        // once if an engine exists.
        liveEngineType = engineType == 2;
        if (mRtcEngine != null && !liveEngineType) {
            enableAudioVolumeIndication();
        }
    }

    @Override
    public <ExternalVideoConfig> void setExternalVideoSource(ConfigWrapper<ExternalVideoConfig> configWrapper) {
        if (mRtcEngine != null && configWrapper != null) {
            // A Boolean config updates the texture flag; any other config keeps the previous flag.
            if (configWrapper.config instanceof Boolean) {
                this.externalVideoUseTexture = (Boolean) configWrapper.config;
                KibanaFactory.createKibana(TAG).rootSubFlow("setExternalVideo")
                        .addRootInfo("useTexture", this.externalVideoUseTexture)
                        .send();
            }
        }
        // Call setExternalVideoSource to enable external video source
        if (mRtcEngine != null) {
            // The external source is registered again with the current flag on every call once an
            // engine exists, whatever the config type.
            mRtcEngine.setExternalVideoSource(true, externalVideoUseTexture,
                    Constants.ExternalVideoSourceType.VIDEO_FRAME);
        }

    }

    @Override
    public void setMicrophoneSignalVolume(int volume) {
        if (mRtcEngine != null) {
            mRtcEngine.adjustRecordingSignalVolume(volume);
        }
    }

    @Override
    public void setMixerVideoSize(int width, int height) {
        // Setting either value to 0 makes applyTranscodingDefaults leave the canvas size and
        // background unset.
        this.mixerWidth = width;
        this.mixerHeight = height;
    }

    @Override
    public MultiChannelParams setMultiChannelMode(boolean isMultiChannel, String roomId, int uid) {
        // Gets or creates the room's entry and refreshes its channel id and uid; an existing entry
        // keeps its connection, options and counters.
        MultiChannelParams multiChannelParams = this.multiChannelParams.get(roomId);
        if (multiChannelParams == null) {
            multiChannelParams = new MultiChannelParams();
            multiChannelParams.channelId = roomId;
            multiChannelParams.localUid = uid;
            this.multiChannelParams.put(roomId, multiChannelParams);
        } else {
            multiChannelParams.channelId = roomId;
            multiChannelParams.localUid = uid;

        }
        return multiChannelParams;
    }

    @Override
    public void setParameters(String parameters) {
        if (mRtcEngine != null) {
            mRtcEngine.setParameters(parameters);
        }
    }

    @Override
    public void setRemoteVideoStreamType(int remoteUid, String roomId, int type) {
        int ret = -1;
        IKibana kibana = KibanaFactory.createKibana(TAG);
        if (mRtcEngine != null) {
            MultiChannelParams multiChannelParams;
            // A room with a stored connection is addressed through it; anything else goes to the
            // main channel.
            if (roomId != null && (multiChannelParams = this.multiChannelParams.get(roomId)) != null && multiChannelParams.rtcConnection != null) {
                ret = mRtcEngine.setRemoteVideoStreamTypeEx(remoteUid, type, multiChannelParams.rtcConnection);
                kibana.rootSubFlow("setRemoteVideoStreamTypeEx");
            } else {
                ret = mRtcEngine.setRemoteVideoStreamType(remoteUid, type);
                kibana.rootSubFlow("setRemoteVideoStreamType");
            }
        }
        // A missing engine leaves ret at -1, so it is logged as a failure.
        boolean res = ret == 0;
        if (!res) {
            kibana.addRootInfo("error-code", ret);
        }
        kibana.addRootInfo("flow-result", res ? "success" : "failed").send();
    }

    @Override
    public void setRtmpUrl(String rtmpUrl, boolean mixer) {
        // Both values are only stored and are used on later joins and RTMP calls.
        this.rtmpUrl = rtmpUrl;
        this.mixerEnabled = mixer;
    }

    @Override
    public void setVideoEncodeConfig(ConfigWrapper<VideoEncoderConfiguration> videoEncoderConfiguration) {
        // The wrapper is stored before the engine call, so createSimulcastConfig and
        // applyTranscodingDefaults see it even without an engine.
        this.videoEncodeConfig = videoEncoderConfiguration;
        try {
            if (mRtcEngine != null && videoEncoderConfiguration.config != null) {
                mRtcEngine.setVideoEncoderConfiguration(videoEncoderConfiguration.config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setupLocalVideo(ConfigWrapper<VideoCanvas> videoCanvas) {
        if (mRtcEngine != null && videoCanvas != null) {
            if (videoCanvas.config != null) {
                mRtcEngine.setupLocalVideo(videoCanvas.config);
            } else {
                // A wrapper holding a null canvas stops the local preview.
                mRtcEngine.stopPreview();
            }
        }
    }

    @Override
    public void setupRemoteVideo(ConfigWrapper<VideoCanvas> remoteView) {
        if (mRtcEngine != null && remoteView != null) {
            if (remoteView.config != null) {
                // A tagged canvas whose tag names a known room binds to that room's connection;
                // other canvases go to the main channel.
                if (remoteView.config instanceof TaggedVideoCanvas && ((TaggedVideoCanvas) remoteView.config).tag != null) {
                    TaggedVideoCanvas canvas = ((TaggedVideoCanvas) remoteView.config);
                    MultiChannelParams multiChannelParams = this.multiChannelParams.get(canvas.tag);
                    if (multiChannelParams != null) {
                        if (multiChannelParams.rtcConnection == null) {
                            Log.e(TAG, "setupRemoteVideo: multiChannelParams.rtcConnection == null");
                            // A missing connection is rebuilt from the tag and the room's uid so
                            // the remote view can still be bound.
                            multiChannelParams.rtcConnection = new RtcConnection(canvas.tag, multiChannelParams.localUid);
                        }
                        mRtcEngine.setupRemoteVideoEx(remoteView.config, multiChannelParams.rtcConnection);
                    } else {
                        mRtcEngine.setupRemoteVideo(remoteView.config);
                    }
                } else {
                    mRtcEngine.setupRemoteVideo(remoteView.config);
                }
            }
        }
    }

    @Override
    public int startAudioMixing(String filePath) {
        if (this.mRtcEngine != null && filePath != null) {
            return mRtcEngine.startAudioMixing(filePath, false, 1, 1);
        }
        return -1;
    }

    @Override
    public void startOrUpdateChannelMediaRelay(ConfigWrapper sourceInfoConfig, ConfigWrapper destInfoConfig) {
        // Relay runs only for a publisher in mixer mode with both configs holding
        // ChannelMediaInfo; anything else is logged as an invalid state.
        if (mRtcEngine != null && this.publisher && this.mixerEnabled
                && sourceInfoConfig != null && sourceInfoConfig.config instanceof ChannelMediaInfo
                && destInfoConfig != null && destInfoConfig.config instanceof ChannelMediaInfo) {
            // A new configuration is built on each call and kept until the main channel is left.
            channelMediaRelayConfig = new ChannelMediaRelayConfiguration();
            channelMediaRelayConfig.setSrcChannelInfo((ChannelMediaInfo) sourceInfoConfig.config);
            channelMediaRelayConfig.setDestChannelInfo(((ChannelMediaInfo) destInfoConfig.config).channelName, (ChannelMediaInfo) destInfoConfig.config);
            mRtcEngine.startChannelMediaRelay(channelMediaRelayConfig);
        } else {
            Log.e(TAG, "startOrUpdateChannelMediaRelay: invalid state");
        }

    }

    @Override
    public int startScreenCapture(ConfigWrapper screenCaptureParamsConfig) {

        // Only ScreenCaptureParameters are accepted; other input is logged and -1 is returned.
        if (this.mRtcEngine != null && screenCaptureParamsConfig != null &&
                screenCaptureParamsConfig.config instanceof ScreenCaptureParameters) {
            return mRtcEngine.startScreenCapture((ScreenCaptureParameters) screenCaptureParamsConfig.config);
        }
        logError("startScreenCapture() invalid parameter.");
        return -1;
    }

    @Override
    public void stopAudioMixing() {
        if (mRtcEngine != null) {
            mRtcEngine.stopAudioMixing();
        }
    }

    @Override
    public void stopChannelMediaRelay() {
        if (mRtcEngine != null) {
            mRtcEngine.stopChannelMediaRelay();
        }
    }

    @Override
    public void stopScreenCapture() {
        if (this.mRtcEngine != null) {
            mRtcEngine.stopScreenCapture();
        }
    }

    @Override
    public void switchCamera() {
        if (mRtcEngine != null) {
            mRtcEngine.switchCamera();
        }
    }

    @Override
    public boolean updateJoinChannelParams(JoinParams param) {
        if (this.mRtcEngine == null) {
            return false;
        }
        if (param.autoSubscribe) {
            if (param.roomId == null) {
                return false;
            }
            MultiChannelParams multiChannelParams = this.multiChannelParams.get(param.roomId);
            // Extra channels update their stored options in place, so later renewToken calls reuse
            // the same subscribe flags.
            if (multiChannelParams != null && multiChannelParams.channelMediaOptions != null) {
                multiChannelParams.channelMediaOptions.autoSubscribeAudio = param.autoPublish;
                multiChannelParams.channelMediaOptions.autoSubscribeVideo = param.enableAudio;
                int ret = mRtcEngine.updateChannelMediaOptionsEx(
                        multiChannelParams.channelMediaOptions,
                        multiChannelParams.rtcConnection);
                return ret == 0;
            }
            return false;
        } else {
            // The main channel gets fresh options carrying only the two subscribe flags.
            final ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
            channelMediaOptions.autoSubscribeVideo = param.enableAudio;
            channelMediaOptions.autoSubscribeAudio = param.autoPublish;
            int ret = mRtcEngine.updateChannelMediaOptions(channelMediaOptions);
            return ret == 0;
        }
    }

    @Override
    public void updatePreloadChannelToken(String token) {
        if (this.mRtcEngine == null) {
            return;
        }
        mRtcEngine.updatePreloadChannelToken(token);
    }

    @Override
    public boolean hasJoin(String roomName) {
        // A null name reports the main channel; an unknown name matches the main channel only when
        // it equals joinedChannelName.
        if (roomName == null) {
            return joined;
        }
        final MultiChannelParams multiChannelParams = this.multiChannelParams.get(roomName);
        if (multiChannelParams == null) {
            if (TextUtils.equals(this.joinedChannelName, roomName)) {
                return this.joined;
            }
            return false;
        }
        return multiChannelParams.hasJoin;
    }

    @Override
    public void renewToken(String roomId, final String token) {
        if (mRtcEngine != null) {
            if (roomId == null) {
                mRtcEngine.renewToken(token);
            } else {
                MultiChannelParams multiChannelParams = this.multiChannelParams.get(roomId);
                if (multiChannelParams != null) {
                    // Missing options are rebuilt to subscribe to audio and video, using the
                    // current role and the new token.
                    if (multiChannelParams.channelMediaOptions == null) {
                        Log.e(TAG, "renewToken: multiChannelParams.channelMediaOptions == null");
                        ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
                        multiChannelParams.channelMediaOptions = channelMediaOptions;
                        channelMediaOptions.autoSubscribeVideo = channelMediaOptions.autoSubscribeAudio = true;
                        applyClientRoleAndToken(publisher, token, channelMediaOptions);
                    } else {
                        multiChannelParams.channelMediaOptions.token = token;
                    }
                    int ret = mRtcEngine.updateChannelMediaOptionsEx(multiChannelParams.channelMediaOptions, multiChannelParams.rtcConnection);
                    KibanaFactory.createKibana(TAG).rootSubFlow("renewToken")
                            .addRootInfo("flow-result", ret == 0 ? "success" : String.valueOf(ret))
                            .rootFlowMsg("renewToken: updateChannelMediaOptionsEx result = " + ret)
                            .addDetailInfo("channel",roomId)
                            .send();

                } else {
                    // An unknown room id falls back to renewing the main channel's token.
                    mRtcEngine.renewToken(token);
                }
            }

        }
    }

    @Override
    public void setClientRole(boolean broadcast, Object clientRoleOptions) {
        this.publisher = broadcast;
        if (mRtcEngine != null) {

            if (clientRoleOptions instanceof ClientRoleOptions) {
                // Options are remembered only when they are ClientRoleOptions; doJoinChannel
                // reuses them on later joins.
                this.clientRoleOptions = (ClientRoleOptions) clientRoleOptions;

                mRtcEngine.setClientRole(broadcast ? Constants.CLIENT_ROLE_BROADCASTER :
                        Constants.CLIENT_ROLE_AUDIENCE, this.clientRoleOptions);
            } else {

                mRtcEngine.setClientRole(broadcast ? Constants.CLIENT_ROLE_BROADCASTER :
                        Constants.CLIENT_ROLE_AUDIENCE);
            }
        }
    }

    private void logError(String format, Object... param) {
        // Formatting errors are swallowed so logging never throws.
        try {
            Log.e(TAG, String.format(format, param));
        } catch (Exception e) {
        }
    }

    @NonNull
    private AGEventHandler createEngineEventListener() {
        // Main-channel callbacks: they update join state, run reconnection and RTMP mixing, and
        // forward events to every registered listener.
        return new AGEventHandler() {


            @Override
            public void onAudioVolumeIndication(List<VoicerBean> voicers) {
                super.onAudioVolumeIndication(voicers);
                for (RtcEngineListener handler : engineListeners) {
                    handler.onAudioVolumeIndication(voicers);
                }
            }

            @Override
            public void onConnectionStateChanged(int state, int reason) {
                super.onConnectionStateChanged(state, reason);
                switch (state) {

                    case Constants.CONNECTION_STATE_DISCONNECTED: {
                        // fall through
                    }
                    case Constants.CONNECTION_STATE_FAILED: {
                        // A disconnect or failure rejoins with the stored params unless a leave is
                        // in progress or the change was caused by leaving.
                        if (!leaving && reason != Constants.CONNECTION_CHANGED_LEAVE_CHANNEL && joinParams != null) {
                            joinChannel(joinParams);
                        }
                        break;
                    }

                    case Constants.CONNECTION_STATE_CONNECTED: {
                        // Reaching CONNECTED resets the retry budget used by doJoinChannel.
                        joinRetryCount = 0;
                        break;
                    }
                }
            }

            @Override
            public void onFirstRemoteVideoDecoded(int uid, int width, int height) {
                super.onFirstRemoteVideoDecoded(uid, width, height);
                String uid2 = String.valueOf(uid);
                for (RtcEngineListener handler : engineListeners) {
                    // The uid is forwarded as a string together with the main room id, or null
                    // when no main join params exist.
                    handler.onFirstRemoteVideoDecoded(uid2,
                            joinParams != null ? joinParams.roomId : null, width, height);
                }
            }

            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                super.onJoinChannelSuccess(channel, uid, elapsed);
                IKibana createKibana = KibanaFactory.createKibana(TAG)
                        .addRootInfo("sub-flow", "onJoinChannelSuccess")
                        .addDetailInfo("joined-uid", uid)
                        .addDetailInfo("elapsed", elapsed)
                        .addDetailInfo("rtmpUrl", rtmpUrl)
                        .addDetailInfo("channel", channel);
                // Join state is recorded before the engine check, so hasJoin is true even if the
                // method returns early.
                AgoraRtcEngineWrapper.this.joined = true;
                AgoraRtcEngineWrapper.this.joinedChannelName = channel;
                try {
                    // This early return still sends the log event through finally, but listeners
                    // are not told of the join.
                    if (mRtcEngine == null) {
                        createKibana.addRootInfo("flow-msg", "mRtcEngine == null");
                        return;
                    }
                    createKibana.addRootInfo("isMixer", mixerEnabled);
                    createKibana.addRootInfo("isPublisher", publisher);
                    // In mixer mode with bypass on, the local user is added to the mix and the
                    // stream started, and the republish timer is armed.
                    if (mixerEnabled && rtmpUrl != null && bypassPublishEnabled) {
                        updateLiveTranscoding(uid, 0, null);
                        addPublishCdnUrl(rtmpUrl);
                    }
                } finally {
                    createKibana.send();
                }
                for (RtcEngineListener handler : engineListeners) {
                    handler.onJoinChannelSuccess(channel, uid);
                }
            }

            @Override
            public void onLeaveChannel() {
                super.onLeaveChannel();
                for (RtcEngineListener handler : engineListeners) {
                    handler.onLeaveChannel();
                }
            }

            @Override
            public void onRequestToken() {
                super.onRequestToken();
                for (RtcEngineListener handler : engineListeners) {
                    handler.onRequestToken();
                }
            }

            @Override
            public void onRtcStates(IRtcEngineEventHandler.RtcStats stats) {
                super.onRtcStates(stats);
                for (RtcEngineListener handler : engineListeners) {
                    handler.onRtcTransformState(stats.txBytes,
                            stats.rxBytes);
                }
            }

            @Override
            public void onRtmpStreamingEvent(String url, int errCode) {
                super.onRtmpStreamingEvent(url, errCode);
                // Event code 2 marks the stream for restart on the next state 0 callback.
                if (bypassPublishEnabled && errCode == 2) {
                    bypassState.connected = true;
                }
            }

            @Override
            public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
                super.onRtmpStreamingStateChanged(url, state, errCode);
                // RTMP state changes are ignored while leaving and when bypass publishing is off.
                if (leaving) {
                    return;
                }
                if (!bypassPublishEnabled) {
                    return;
                }
                handleRtmpStreamingStateChanged(state, bypassState, errCode, null);
            }

            @Override
            public void onStreamMessage(int uid, int streamId, byte[] data) {
                super.onStreamMessage(uid, streamId, data);
                for (RtcEngineListener handler : engineListeners) {
                    handler.onStreamMessage(uid, streamId, data);
                }
            }

            @Override
            public void onTokenPrivilegeWillExpire(String token) {
                super.onTokenPrivilegeWillExpire(token);
                for (RtcEngineListener handler : engineListeners) {
                    // Null room and token tell listeners the main channel's token needs renewal.
                    handler.onRequestToken(null, null);
                }
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                for (RtcEngineListener handler : engineListeners) {
                    handler.onUserJoined(uid);
                }
                if (mRtcEngine == null) {
                    return;
                }
                // Remote users join the mix only in mixer mode with bypass on; the local user was
                // added on join success.
                if (uid != localUid && mixerEnabled && bypassPublishEnabled) {
                    updateLiveTranscoding(uid, 0, null);
                }
            }

            @Override
            public void onUserMuteVideo(int uid, boolean muted) {
                super.onUserMuteVideo(uid, muted);
                for (RtcEngineListener handler : engineListeners) {
                    handler.onUserMuteVideo(uid, muted);
                }
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                // The local uid going offline marks the main channel as no longer joined.
                if (uid == localUid) {
                    joined = false;
                }
                if (mRtcEngine == null) {
                    return;
                }
                if (uid != localUid && mixerEnabled && bypassPublishEnabled) {
                    updateLiveTranscoding(0, uid, null);
                }
                for (RtcEngineListener handler : engineListeners) {
                    handler.onUserOffline(uid, joinParams.roomId);
                }
            }

            @Override
            public void onVideoSizeChanged(Constants.VideoSourceType sourceType, int width, int height, int rotation, int mirrorMode) {
                super.onVideoSizeChanged(sourceType, width, height, rotation, mirrorMode);
                for (RtcEngineListener handler : engineListeners) {
                    // The remote flag is true only for remote video sources; the room id is the
                    // main one.
                    handler.onVideoSizeChanged(
                            joinParams != null ? joinParams.roomId : null,
                            sourceType == Constants.VideoSourceType.VIDEO_SOURCE_REMOTE,
                            width, height, rotation, mirrorMode);
                }
            }
        };
    }

    private AGEventHandler createChannelEventHandler(MultiChannelParams multiChannelParams) {
        // Callbacks for one extra channel; each checks params for null and reports that channel's
        // id to listeners.
        return new MultiChannelEventHandler(multiChannelParams) {

            @Override
            public void onConnectionStateChanged(int state, int reason) {
                super.onConnectionStateChanged(state, reason);
                if (params == null) {
                    return;
                }
                switch (state) {
                    case Constants.CONNECTION_STATE_DISCONNECTED:
                    // fall through
                    case Constants.CONNECTION_STATE_FAILED:
                        // Rejoins through doJoinChannel with the stored entry, so the channel's
                        // own retry count limits the attempts.
                        if (!params.isLeave && reason != Constants.CONNECTION_CHANGED_LEAVE_CHANNEL &&
                                params.joinParams != null) {
                            doJoinChannel(params.joinParams, params);
                        }
                        break;
                    case Constants.CONNECTION_STATE_CONNECTED:
                        // Reaching CONNECTED restores this channel's retry budget.
                        params.retryCount = 0;
                        break;
                }
            }


            @Override
            public void onFirstRemoteVideoDecoded(int uid, int width, int height) {
                super.onFirstRemoteVideoDecoded(uid, width, height);
                String roomId = params != null ? params.channelId : null;
                String uid2 = String.valueOf(uid);
                for (RtcEngineListener handler : engineListeners) {
                    handler.onFirstRemoteVideoDecoded(uid2, roomId, width, height);
                }
            }

            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                super.onJoinChannelSuccess(channel, uid, elapsed);
                if (params != null) {
                    // Marks the room joined for hasJoin(String); listeners get the Ex variant of
                    // the event.
                    params.hasJoin = true;
                }
                for (RtcEngineListener handler : engineListeners) {
                    handler.onJoinChannelExSuccess(channel, uid);
                }
            }

            @Override
            public void onRequestToken() {
                super.onRequestToken();
                if (params == null || params.joinParams == null) {
                    return;
                }
                for (RtcEngineListener handler : engineListeners) {
                    // Listeners get the room id together with the token originally used to join
                    // it.
                    handler.onRequestToken(params.channelId, params.joinParams.token);
                }
            }

            @Override
            public void onTokenPrivilegeWillExpire(String token) {
                super.onTokenPrivilegeWillExpire(token);
                // A null token is not forwarded.
                if (token == null) {
                    return;
                }
                if (params == null) {
                    return;
                }
                for (RtcEngineListener handler : engineListeners) {
                    handler.onRequestToken(params.channelId, token);
                }
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                // Compares against the shared localUid, which holds the uid of the latest join.
                if (params != null && uid == localUid) {
                    params.hasJoin = false;
                }
                if (params != null) {
                    for (RtcEngineListener handler : engineListeners) {
                        handler.onUserOffline(uid, params.channelId);
                    }
                }
            }

            @Override
            public void onVideoSizeChanged(Constants.VideoSourceType sourceType, int width, int
                    height, int rotation, int mirrorMode) {
                super.onVideoSizeChanged(sourceType, width, height, rotation, mirrorMode);
                String roomId = params != null ? params.channelId : null;
                for (RtcEngineListener handler : engineListeners) {
                    handler.onVideoSizeChanged(roomId,
                            sourceType == Constants.VideoSourceType.VIDEO_SOURCE_REMOTE,
                            width, height, rotation, mirrorMode);
                }
            }
        };
    }

    protected void fillDefaultUserLayout(int localUid, LiveTranscoding.TranscodingUser u) {
        // -1 as zOrder; the region's own zOrder decides the final value.
        fillUserLayout(-1, localUid, u);
    }

    @Override
    public void destroyDataStream() {
        // Only the id is reset; the next send creates a new stream.
        dataStreamId = -1;
    }

    @Override
    public boolean isAllRemoteAudioMuted() {
        return allRemoteAudioMuted;
    }

    @Override
    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    @Override
    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    @Override
    public boolean isPublisher() {
        return publisher;
    }

    @Override
    public void registerEngineListener(final RtcEngineListener listener) {
        if (listener != null) {
            // addIfAbsent keeps each listener registered at most once.
            engineListeners.addIfAbsent(listener);
        }
    }

    @Override
    public void setBypassPublishWithoutTranscoding(Boolean bypassPublishWithoutTranscoding) {

        // A null value behaves like false and leaves transcoding in use.
        this.bypassPublishWithoutTranscoding = bypassPublishWithoutTranscoding;
    }

    @Override
    public void setEnableBypassPublish(final boolean enableBypassPublish) {
        this.bypassPublishEnabled = enableBypassPublish;
    }

    @Override
    public void setEnableSeiSoundLevel(boolean enable) {
        IRtc.super.setEnableSeiSoundLevel(enable);
    }

    @Override
    public void setLiveTranscoding(ConfigWrapper liveTranscodingConfigWrapper) {
        IRtc.super.setLiveTranscoding(liveTranscodingConfigWrapper);
    }

    @Override
    public void setMirrorMode(boolean useMirror) {
        // Takes effect on the next pushExternalVideoRowData call.
        this.mirrorMode = useMirror;
    }

    @Override
    public void setMixBackgroundImageUrl(String mixBackgroundImageUrl) {
        this.mixBackgroundImageUrl = mixBackgroundImageUrl;
    }

    @Override
    public void setMultiUserPositionConfig(Map<Long, RenderRegion> regionMap) {
        // Read by fillUserLayout on each mix change and by restartMix.
        multiUserPositionConfig = regionMap;
    }

    @Override
    public void setMultiUserVideoMixConfig(ArrayMap<Integer, Rect> positionMap) {
        multiUserVideoMixConfig = positionMap;
    }

    @Override
    public void setOnJoinChannelListener(OnJoinChannelListener onJoinChannelListener) {

    }

    @Override
    public void setStreamExtraInfo(String info) {
        IRtc.super.setStreamExtraInfo(info);
    }

    @Override
    public void setUid(long uid) {
        // Sets the uid used to tell local from remote users in callbacks and mix updates.
        this.localUid = uid;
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
    public boolean supportAudioMixingPitch() {
        // setAudioMixingPitch forwards to the engine whenever one exists.
        return true;
    }

    @Override
    public void unRegisterEngineListener(final RtcEngineListener listener) {
        if (listener != null) {
            engineListeners.remove(listener);
        }
    }
}
