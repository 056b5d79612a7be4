/*
 * Owns the one RTC engine session and camera capture of a party video room. Callers set the role
 * (0 takes the getAudioEngine path with Agora encoder types, any other value the getVideoEngine
 * path with Zego types) and the stream config, may register a listener, and then call joinEngine,
 * which configures encoding, the grid mix and listeners before joining. startPreview builds or
 * resumes a LiveCapture whose frames are pushed into whichever engine is current. Mute, role and
 * user-position calls act on the joined engine and restart the mix in bypass mode. stopEngine
 * leaves the channel; release also drops the engine and the capture.
 */
package party.video.control;

import android.graphics.Rect;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.widget.FrameLayout;

import app.rtc.ConfigWrapper;
import app.rtc.JoinParams;
import app.rtc.LayoutCalculator;
import app.rtc.RenderRegion;
import app.rtc.RtcEngineListenerStubs;
import app.rtc.RtcManager;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.groupchat.presenter.TokenPresenter;
import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;
import chat.meme.inke.live.capture.LiveCapture;
import chat.meme.inke.partyVideo.tools.OnPartyVideoMoreListener;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.videosdk.rtc.IRtc;
import chat.meme.videosdk.zego.MeZegoStreamExt;

import com.fenvonor.meme.capture.EmptyRendererStatusListener;

import logging.Logger2;

import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioCodecID;
import im.zego.zegoexpress.constants.ZegoVideoBufferType;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoCustomVideoCaptureConfig;
import im.zego.zegoexpress.entity.ZegoVideoConfig;

import io.agora.rtc2.ClientRoleOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import logging.KibanaFactory;

public class PartyVideoManager {

    private static PartyVideoManager instance;
    /**
     * Read by joinEngine and setClientRole: 0 selects the Agora path, anything else the Zego path;
     * set it before joinEngine.
     */
    private int role;
    private LiveCapture capture;
    /**
     * True once the first frame has reached onDrawFrame with a listener present; pausing, stopping
     * or releasing sets it back to false.
     */
    private boolean previewing = false;
    /**
     * The two mute flags gate each other: a mute call reaches the engine only when the other flag
     * is false.
     */
    private boolean remoteAudioMuted = false;
    private boolean localAudioMuted = false;
    private IRtc rtcEngine;
    private boolean isAgora;
    private boolean bypassPublish;
    private int layoutType;
    private String rtmpUrl;
    /**
     * Set by pauseCapture so that startPreview resumes the same capture instead of building a new
     * one.
     */
    private boolean captureSuspended;
    private OnPartyVideoMoreListener moreListener;
    private IRtc.RtcEngineListener engineListener;
    private IRtc.RtcEngineListener internalListener;
    /**
     * Render regions keyed by uid; joinEngine hands this same map to the engine, so later
     * updateUser edits reach it without another setter call, and release clears it.
     */
    ConcurrentHashMap<Long, RenderRegion> userPositions = new ConcurrentHashMap<>();
    private long lastQuitTime = 0;
    /**
     * Starts true so the first drawn frame after a preview start fires onPreviewOk once;
     * startPreview re-arms it when resuming and release resets it.
     */
    private boolean awaitingPreview = true;
    private boolean mirrorEnabled;
    /**
     * The mirror setting the caller asked for; mirrorEnabled is the value actually applied, forced
     * false on the back camera.
     */
    private boolean mirrorRequested;

    private PartyVideoManager() {

    }

    /**
     * Lazily creates the shared instance with a null check before and inside the class lock.
     */
    public static PartyVideoManager getInstance() {
        if (instance == null) {
            synchronized (PartyVideoManager.class) {
                if (instance == null) {
                    instance = new PartyVideoManager();
                }
            }
        }
        return instance;
    }


    /**
     * Leaves the channel but keeps the engine reference and any caller listener registered, unlike
     * release.
     */
    public void stopEngine(String roomId) {
        if (rtcEngine == null) {
            return;
        }
        KibanaFactory.createKibana("PartyVideoManager")
                .rootSubFlow("stopPartyVideoEngine")
                .addRootInfo("room-id", roomId)
                .send();
        // Any exception from leaveChannel is swallowed so the listener removal and flag resets
        // below still run.
        try {
            rtcEngine.leaveChannel(roomId);
        } catch (Exception e) {
        }

        rtcEngine.unRegisterEngineListener(internalListener);
        previewing = false;
        remoteAudioMuted = false;
        localAudioMuted = false;
    }

    /**
     * Stops the camera but keeps the capture object, so a later startPreview can reattach and
     * resume it.
     */
    public void pauseCapture() {
        previewing = false;
        if (capture != null) {
            captureSuspended = true;
            capture.stopCamera();
        }
    }


    public void releaseCapture() {
        // In bypass mode the capture is not stopped or released here; only the reference is
        // dropped.
        if (!bypassPublish) {
            if (capture != null) {
                capture.stopCamera();
                capture.release();
            }
        }
        capture = null;
    }

    public void stopCapture() {
        if (capture != null) {
            capture.stop();
        }
    }


    public void unregisterListener(IRtc.RtcEngineListener listener) {
        if (rtcEngine == null) {
            return;
        }
        rtcEngine.unRegisterEngineListener(listener);
    }


    /**
     * Adds or updates the render region of a uid and restarts the mix when the layout changed.
     * Example: updateUser(42, 3) on a new uid creates a region and restarts; updateUser(42, 0)
     * then changes nothing; updateUser(42, 5) sets zOrder to 5 and restarts.
     */
    public void updateUser(long uid, int zOrder) {
        // uid 0 is never stored.
        if (uid == 0) {
            return;
        }
        RenderRegion renderRegion = userPositions.get(uid);
        boolean needRestartMix = false;
        if (renderRegion == null) {
            renderRegion = new RenderRegion();
            renderRegion.viewId = uid;
            renderRegion.zOrder = zOrder;
            userPositions.put(uid, renderRegion);
            needRestartMix = true;
        }
        // zOrder 0 never overwrites an existing region's order.
        if (!needRestartMix && renderRegion.zOrder != zOrder && zOrder != 0) {
            needRestartMix = true;
            renderRegion.zOrder = zOrder;
        }
        if (renderRegion.viewId != uid) {
            renderRegion.viewId = uid;
        }

        // A restart happens only in bypass mode and only once an engine exists.
        if (needRestartMix && bypassPublish) {
            if (rtcEngine != null) {
                rtcEngine.restartMix();
            }
        }
    }

    public void setClientRole(boolean isCaster) {
        if (rtcEngine != null) {
            // The role may have changed since joinEngine, so the path is recomputed from it.
            isAgora = role == 0;
            // Agora without bypass takes role options: an audience member gets low latency; a
            // caster uses the plain setter.
            if (isAgora && !bypassPublish) {
                if (!isCaster) {
                    ClientRoleOptions options = new ClientRoleOptions();
                    options.audienceLatencyLevel = Constants.AUDIENCE_LATENCY_LEVEL_LOW_LATENCY;
                    rtcEngine.setClientRole(false, options);
                } else {
                    rtcEngine.setClientRole(true);
                }
            } else {
                rtcEngine.setClientRole(isCaster);
            }
            // Leaving the caster role always unmutes local audio and clears localAudioMuted.
            if (!isCaster) {
                rtcEngine.muteLocalAudioStream(false, true);
                localAudioMuted = false;
            }
        }
    }

    public MeZegoStreamExt createStreamExt(int position) {
        MeZegoStreamExt streamExt = new MeZegoStreamExt();
        streamExt.p = position;
        return streamExt;
    }


    /**
     * The argument is negated before use, so passing true calls muteLocalVideoStream(false) and
     * false mutes. onDrawFrame relies on this, calling setVideoMuted(true) on the first frame.
     */
    public void setVideoMuted(boolean isVideoMuted) {
        if (rtcEngine == null) {
            return;
        }
        isVideoMuted = !isVideoMuted;
        rtcEngine.muteLocalVideoStream(isVideoMuted);
        // In bypass mode the negated value is also written to the local user's region visible
        // flag, and the mix restarts only when that flag actually changes.
        if (bypassPublish) {
            RenderRegion users;
            users = userPositions.get(UserManager.getUid());
            if (users != null) {
                boolean visible = users.visible;
                users.visible = isVideoMuted;
                if (visible != isVideoMuted) {
                    rtcEngine.restartMix();
                }
            }
        }
    }


    public void setAudioMuted(boolean isAudioMuted) {
        if (rtcEngine == null) {
            return;
        }
        this.localAudioMuted = isAudioMuted;
        // The flag is stored even while remote muting is on, so isAudioMuted reports it, but the
        // engine is left alone until remote muting is cleared.
        if (!remoteAudioMuted) {
            rtcEngine.muteLocalAudioStream(isAudioMuted, true);
        }
    }


    public boolean isAudioMuted() {
        return localAudioMuted;
    }


    public void setRemoteAudioMuted(boolean isRemoteAudioMuted) {
        if (rtcEngine == null) {
            return;
        }

        this.remoteAudioMuted = isRemoteAudioMuted;
        // Likewise a remote mute reaches the engine only while the user has not muted locally.
        if (!localAudioMuted) {
            rtcEngine.muteLocalAudioStream(remoteAudioMuted, false);
        }
    }

    public void playEffect(String url) {
        if (rtcEngine != null && url != null) {
            rtcEngine.playEffect(url);
        }
    }


    /**
     * The listener is stored even without an engine, so joinEngine can register it on the engine
     * it picks.
     */
    public void registerListener(IRtc.RtcEngineListener rtcEngineListener) {
        this.engineListener = rtcEngineListener;
        if (rtcEngine == null) {
            return;
        }
        rtcEngine.registerEngineListener(rtcEngineListener);
    }


    /**
     * Resets the preview state and drops the capture (stopping and releasing it only outside
     * bypass mode). It then unregisters both listeners, clears the user regions, leaves the
     * channel and nulls the engine, so the next session needs joinEngine again.
     */
    public void release(String roomId) {
        KibanaFactory.createKibana("PartyVideoManager")
                .rootSubFlow("releaseSdk")
                .send();
        awaitingPreview = true;
        previewing = false;
        moreListener = null;
        if (!bypassPublish) {
            if (capture != null) {
                capture.stopCamera();
                capture.release();
            }
        }
        capture = null;
        if (rtcEngine != null) {
            if (engineListener != null) {
                rtcEngine.unRegisterEngineListener(engineListener);
            }
            if (internalListener != null) {
                rtcEngine.unRegisterEngineListener(internalListener);
            }
        }
        engineListener = null;
        userPositions.clear();
        if (rtcEngine != null) {
            rtcEngine.leaveChannel(roomId);
            rtcEngine = null;
        }
    }


    /**
     * Records when the user last quit; isRecentlyQuit compares against it.
     */
    public void setLastQuitTime(long time) {
        lastQuitTime = time;
        KibanaFactory.createKibana("PartyVideoManager")
                .rootSubFlow("setLastQuitTime")
                .addRootInfo("lastQuitTime", time)
                .send();
    }

    /**
     * True within 10000 ms of the recorded time: with lastQuitTime set to now minus 4000 it
     * returns true. At its initial 0 it is false for any real clock.
     */
    public boolean isRecentlyQuit() {
        return System.currentTimeMillis() - lastQuitTime < 10000;

    }


    public void setMirrorEnabled(boolean enabled) {
        mirrorRequested = enabled;
        mirrorEnabled = enabled;
        // The back camera overrides the request; the request itself stays in mirrorRequested.
        if (capture != null && capture.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mirrorEnabled = false;
        }
    }

    /** Switches between the front and back camera; the back camera is never mirrored. */
    public void switchCamera() {
        if (capture != null) {
            capture.switchCamera();
            // Re-applies the requested mirror after the switch, so going back to the front camera
            // restores it.
            setMirrorEnabled(mirrorRequested);
        }
    }

    /**
     * Read later by joinEngine, updateUser, setVideoMuted and the capture teardown paths; call it
     * before joinEngine.
     */
    public void setStreamConfig(boolean bypassPublish, String url, int layout) {
        this.bypassPublish = bypassPublish;
        this.rtmpUrl = url;
        this.layoutType = layout;
    }

    /**
     * Does nothing before joinEngine has created an engine.
     */
    public void setExtraInfo(String extraInfo) {
        if(rtcEngine != null) {
            rtcEngine.setStreamExtraInfo(extraInfo);
        }
    }


    /**
     * Builds and joins the session. It picks the engine by role, sets the role, RTMP url, extra
     * info and engine type 2, then sets encoder settings and the grid layout per layoutType. It
     * wires listeners and the external video source, then joins. Depends on setRole and
     * setStreamConfig having been called first.
     */
    public void joinEngine(boolean isCaster, long channelId, String appToken, String token, String extraInfo) {
        isAgora = role == 0;
        if (isAgora) {
            rtcEngine = RtcManager.getInstance().getAudioEngine();
        } else {
            rtcEngine = RtcManager.getInstance().getVideoEngine();
        }
        // Registered as current before any config calls so every later setter below targets it.
        RtcManager.getInstance().setCurrentEngine(rtcEngine);
        rtcEngine.init(StreamingApplication.getInstance2());
        // Size of the mixed output canvas; the grid layouts below are computed from it.
        int gridWitdh = 540;
        int gridHeight = 540;
        // Mirrors setClientRole: Agora without bypass gets latency options, ultra low for a caster
        // and low for an audience.
        if (isAgora && !bypassPublish) {
            ClientRoleOptions options = new ClientRoleOptions();
            options.audienceLatencyLevel = isCaster ? Constants.AUDIENCE_LATENCY_LEVEL_ULTRA_LOW_LATENCY : Constants.AUDIENCE_LATENCY_LEVEL_LOW_LATENCY;
            rtcEngine.setClientRole(isCaster, options);
        } else {
            rtcEngine.setClientRole(isCaster);
        }

        rtcEngine.setRtmpUrl(rtmpUrl, bypassPublish);
        rtcEngine.setStreamExtraInfo(extraInfo);
        rtcEngine.setEngineType(2);
        rtcEngine.setEnableSeiSoundLevel(true);

        // Agora defaults to 360x360 at bitrate 440. Layout 6 gives 480x480 at 680 with bypass or
        // 240x240 at 240 without; layout 9 gives 240x240 at 240. Layouts 4, 6 and 9 each also set
        // a mix background image; any other layoutType keeps the defaults with no background.
        if (isAgora) {
            VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration();
            videoEncoderConfiguration.frameRate = 15;
            videoEncoderConfiguration.bitrate = 440;
            int width = 360;
            int height = 360;
            if (layoutType == 4) {
                videoEncoderConfiguration.bitrate = 440;
                width = 360;
                height = 360;
                rtcEngine.setMixBackgroundImageUrl("https://cdn.example/test/cms/20231103/14e1631c-7ed9-4859-9b7a-a27c1d5b5e8f.jpg");
            } else if (layoutType == 6) {
                width = bypassPublish ? 480 : 240;
                height = bypassPublish ? 480 : 240;
                videoEncoderConfiguration.bitrate = bypassPublish ? 680 : 240;
                rtcEngine.setMixBackgroundImageUrl("https://cdn.example/test/cms/20231103/637036ce-800b-413b-b62e-a6f12cc7cc3c.jpg");
            } else if (layoutType == 9) {
                width = 240;
                height = 240;
                videoEncoderConfiguration.bitrate = 240;
                rtcEngine.setMixBackgroundImageUrl("https://cdn.example/test/cms/20231103/92a534e8-6c71-41aa-9379-b86b8d45dc45.jpg");
            }
            videoEncoderConfiguration.dimensions = new VideoEncoderConfiguration.VideoDimensions(width, height);
            rtcEngine.setVideoEncodeConfig(new ConfigWrapper<VideoEncoderConfiguration>(videoEncoderConfiguration));
        } else {
            // The Zego branch sets only fps unless layoutType is 4, 6 or 9. For example layout 6
            // with bypass gives 360x360 capture and encode at bitrate 400, without bypass 180x180
            // at 130.
            ZegoVideoConfig videoConfig = new ZegoVideoConfig();
            videoConfig.fps = 15;
            if (layoutType == 4) {
                videoConfig.bitrate = 200;
                videoConfig.captureWidth = videoConfig.encodeWidth = 270;
                videoConfig.captureHeight = videoConfig.encodeHeight = 270;
                rtcEngine.setMixBackgroundImageUrl("preset-id://ZEGO_APP_ID_live_4.png");
            } else if (layoutType == 6) {
                videoConfig.bitrate = bypassPublish ? 400 : 130;
                videoConfig.captureWidth = videoConfig.encodeWidth = bypassPublish ? 360 : 180;
                videoConfig.captureHeight = videoConfig.encodeHeight = bypassPublish ? 360 : 180;
                rtcEngine.setMixBackgroundImageUrl("preset-id://ZEGO_APP_ID_live_6.png");
            } else if (layoutType == 9) {
                videoConfig.bitrate = 130;
                videoConfig.captureWidth = videoConfig.encodeWidth = 180;
                videoConfig.captureHeight = videoConfig.encodeHeight = 180;
                rtcEngine.setMixBackgroundImageUrl("preset-id://ZEGO_APP_ID_live_9.png");
            }
            rtcEngine.setVideoEncodeConfig(new ConfigWrapper<ZegoVideoConfig>(videoConfig));

            // An audio encoder config is set only on this Zego path.
            ZegoAudioConfig zegoAudioConfig = new ZegoAudioConfig();
            zegoAudioConfig.bitrate = 24;
            zegoAudioConfig.channel = ZegoAudioChannel.MONO;
            zegoAudioConfig.codecID = ZegoAudioCodecID.LOW3;
            rtcEngine.setAudioEncodeConfig(new ConfigWrapper<>(zegoAudioConfig));
        }
        rtcEngine.setMixerVideoSize(gridWitdh, gridHeight);
        rtcEngine.setEnableBypassPublish(bypassPublish);

        // Layouts 4, 6 and 9 map to the four-, six- and nine-cell grid builders; any other type
        // leaves layout null and no multi-user mix config is set.
        LayoutCalculator layoutCalculator = new LayoutCalculator();
        ArrayMap<Integer, Rect> layout = null;
        if (layoutType == 4) {
            layout = layoutCalculator.buildFourGridLayout(gridWitdh, gridHeight);
        } else if (layoutType == 6) {
            layout = layoutCalculator.buildSixGridLayout(gridWitdh, gridHeight);
        } else if (layoutType == 9) {
            layout = layoutCalculator.buildNineGridLayout(gridWitdh, gridHeight);
        }
        if (layout != null) {
            rtcEngine.setMultiUserVideoMixConfig(layout);
        }

        // Passes the live userPositions map, which updateUser keeps editing after the join.
        rtcEngine.setMultiUserPositionConfig(userPositions);
        // Captured so the token callback keeps the path chosen at join time even if isAgora
        // changes later.
        boolean finalIsAgora = isAgora;
        if (engineListener != null) {
            rtcEngine.registerEngineListener(engineListener);
        }
        // A previous internal listener is removed first so repeated joins do not leave stale ones
        // registered.
        if (internalListener != null) {
            rtcEngine.unRegisterEngineListener(internalListener);
        }
        internalListener = new IRtc.RtcEngineListener() {
            @Override
            public void onRequestToken() {
                // With no app token the refresh is skipped and the engine gets no new token.
                if (TextUtils.isEmpty(appToken)) {
                    return;
                }
                TokenPresenter tokenPresenter = new TokenPresenter(null);
                tokenPresenter.requestNewToken(isCaster, finalIsAgora, channelId, new ITokenPresenter.OnTokenRefreshListener() {
                    @Override
                    public void onRefreshAgoraToken(String token) {
                        if (rtcEngine != null) {
                            // A joined engine only renews its token; otherwise the fresh token is
                            // used to join now, with the mirror value current at that moment.
                            if (rtcEngine.hasJoin()) {
                                rtcEngine.renewToken(token);
                            } else {
                                rtcEngine.joinChannel(new JoinParams(UserManager.getUid(), String.valueOf(channelId), token, isCaster, mirrorEnabled));
                            }
                        }
                    }
                });
            }

            // The remaining callbacks all forward to RtcEngineListenerStubs.
            @Override
            public void onAudioVolumeIndication(List speakers) {
                RtcEngineListenerStubs.onAudioVolumeIndication(this, speakers);
            }

            @Override
            public void onFirstRemoteVideoDecoded(String streamId, String uid, int width, int height) {
                RtcEngineListenerStubs.onFirstRemoteVideoDecoded(this, streamId, uid, width, height);
            }

            @Override
            public void onJoinChannelExSuccess(String channel, int uid) {
                RtcEngineListenerStubs.onJoinChannelExSuccess(this, channel, uid);
            }

            @Override
            public void onJoinChannelSuccess(String channel, int uid) {
                RtcEngineListenerStubs.onJoinChannelSuccess(this, channel, uid);
            }

            @Override
            public void onLeaveChannel() {
                RtcEngineListenerStubs.onLeaveChannel(this);
            }

            @Override
            public void onRequestToken(String channel, String uid) {
                RtcEngineListenerStubs.onRequestToken(this, channel, uid);
            }

            @Override
            public void onRtcTransformState(double first, double second) {
                RtcEngineListenerStubs.onRtcTransformState(this, first, second);
            }

            @Override
            public void onStreamMessage(int streamId, long uid, byte[] data) {
                RtcEngineListenerStubs.onStreamMessage(this, streamId, uid, data);
            }

            @Override
            public void onStreamPlayerStop(long first, long second) {
                RtcEngineListenerStubs.onStreamPlayerStop(this, first, second);
            }

            @Override
            public void onUserJoined(int uid) {
                RtcEngineListenerStubs.onUserJoined(this, uid);
            }

            @Override
            public void onUserMuteVideo(int uid, boolean muted) {
                RtcEngineListenerStubs.onUserMuteVideo(this, uid, muted);
            }

            @Override
            public void onUserOffline(int uid, String reason) {
                RtcEngineListenerStubs.onUserOffline(this, uid, reason);
            }

            @Override
            public void onVideoSizeChanged(String streamId, boolean fromBypassPublish, long uid, int width, int height, int rotation) {
                RtcEngineListenerStubs.onVideoSizeChanged(this, streamId, fromBypassPublish, uid, width, height, rotation);
            }

        };
        rtcEngine.registerEngineListener(internalListener);

        // Frames come from LiveCapture via onDrawFrame rather than the engine's own camera, so an
        // external source is set on both paths.
        if (isAgora) {
            rtcEngine.setExternalVideoSource(new ConfigWrapper<>(true));
        } else {
            ZegoCustomVideoCaptureConfig captureConfig = new ZegoCustomVideoCaptureConfig();
            captureConfig.bufferType = ZegoVideoBufferType.RAW_DATA;
            rtcEngine.setExternalVideoSource(new ConfigWrapper<>(captureConfig));
        }
        // mirrorEnabled may already be false if startPreview found the back camera.
        rtcEngine.setMirrorMode(mirrorEnabled);
        rtcEngine.joinChannel(new JoinParams(UserManager.getUid(), String.valueOf(channelId), token, isCaster, mirrorEnabled));
    }


    public boolean isPreviewing() {
        return previewing;
    }


    /**
     * A null container only logs and returns, leaving the listener and capture as they were.
     */
    public void startPreview(FrameLayout previewContainer, OnPartyVideoMoreListener listener) {
        if (previewContainer == null) {
            Logger2.debug("startPreviewZego ... previewContainer is null");
            return;
        }
        this.moreListener = listener;

        // Resume path: a capture paused by pauseCapture is reattached and restarted, and
        // awaitingPreview is re-armed so onPreviewOk fires again.
        if (capture != null && previewing == false && captureSuspended) {
            captureSuspended = false;
            awaitingPreview = true;
            capture.attachPreview(previewContainer);
            capture.resumeCamera();
        } else {
            // A new capture is built unless bypass mode already has one; any old capture is
            // stopped and released first. After this block capture is never null.
            if (!bypassPublish || capture == null) {
                if (capture != null) {
                    capture.stopCamera();
                    capture.release();
                }
                capture = new LiveCapture(ContextUtils.getFragmentActivity(previewContainer.getContext()));
                capture.setPreviewSize(720, 720);
                capture.startCamera();
                // The back camera cannot be mirrored, so the applied flag is cleared.
                if (capture.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mirrorEnabled = false;
                }
            }

            // Held in a one-element array so the anonymous listener below can change it: 270 for
            // the front camera, 90 for the back.
            int[] rotation = new int[]{0};
            if (capture.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation[0] = 270;
            } else if (capture.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                rotation[0] = 90;
            }

            // Captured so each frame reads the facing of the capture this listener belongs to,
            // even if the field is later replaced.
            LiveCapture drawingCapture = capture;
            capture.setProcessingEnabled(false);
            capture.setRendererStatusListener(new EmptyRendererStatusListener() {
                @Override
                public void onCameraChanged(int cameraId, int width, int height, int displayRotation) {
                    super.onCameraChanged(cameraId, width, height, displayRotation);
                    if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        rotation[0] = 270;
                    } else if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        rotation[0] = 90;
                    }
                }

                @Override
                public int onDrawFrame(byte[] data, int textureId, int width, int height, float[] flip, float[] M, long timestamp) {
                    // Copied to a local so the null check and the push use the same engine even if
                    // release nulls the field in between.
                    IRtc engine = rtcEngine;
                    if (engine != null) {
                        engine.pushExternalVideoRowData(data, textureId, width, height, flip, M, timestamp, drawingCapture.getCameraFacing());
                    }
                    // Only the first frame after arming with a listener set flips previewing and
                    // notifies; later frames skip this.
                    if (awaitingPreview && moreListener != null) {
                        awaitingPreview = false;
                        previewing = true;
                        moreListener.onPreviewOk();
                        // Because setVideoMuted negates its argument, this unmutes local video
                        // once the preview shows.
                        PartyVideoManager.getInstance().setVideoMuted(true);
                    }
                    // The texture is returned unchanged, since processing was turned off above.
                    return textureId;
                }
            });
            capture.attachPreview(previewContainer);
        }

    }

    /**
     * Replaces the capture reference without stopping or releasing the previous one.
     */
    public void setCapture(LiveCapture capture) {
        this.capture = capture;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
