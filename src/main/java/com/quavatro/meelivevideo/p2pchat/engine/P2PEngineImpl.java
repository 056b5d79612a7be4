/*
 * Runs a one-to-one audio or video call over an IRtc engine taken from RtcManager, alongside a
 * StandaloneCapture that previews the front camera in a local GLSurfaceView. In video mode, drawn
 * frames are pushed into the engine as an external video source. Callers set the layout params
 * first, then the decor (which reads mLocalParams), then init, then videoMode before join so the
 * engine type matches, and finally leave or destroy. Engine callbacks arrive on the listener
 * methods: join success enables frame pushing, and the first decoded remote frame attaches a
 * remote SurfaceView on the UI thread. switchSurface swaps the two views' layout params and
 * z-order, and the overlay flag is kept in each view's tag.
 */
package com.quavatro.meelivevideo.p2pchat.engine;

import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import chat.meme.videosdk.rtc.IRtc;

import com.fenvonor.meme.capture.EmptyRendererStatusListener;
import com.fenvonor.meme.capture.StandaloneCapture;

import im.zego.zegoexpress.constants.ZegoVideoBufferType;
import im.zego.zegoexpress.constants.ZegoVideoConfigPreset;
import im.zego.zegoexpress.constants.ZegoViewMode;
import im.zego.zegoexpress.entity.ZegoCustomVideoCaptureConfig;
import im.zego.zegoexpress.entity.ZegoVideoConfig;

import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.List;

import app.rtc.ZegoTaggedCanvas;
import app.rtc.ConfigWrapper;
import app.rtc.JoinParams;
import app.rtc.RtcManager;
import app.rtc.RtcEngineListenerStubs;

import app.beauty.BeautyCameraRenderer;
import app.beauty.ResolutionConstants;

/**
 * P2P 多媒体引擎实现
 */
class P2PEngineImpl implements P2PEngine, P2PEngine.OnRequestTokenListener.TokenCallback, IRtc.RtcEngineListener{

    private static final String TAG = "P2PEngineImpl";

    /** rtc 引擎 */
    private IRtc mRtc;

    /** 布局容器 */
    private ViewGroup mDecor;

    /** 本地视频视图参数 */
    private P2PEngine.SurfaceParams<FrameLayout.LayoutParams> mLocalParams;

    /** 远端视频视图参数 */
    private P2PEngine.SurfaceParams<FrameLayout.LayoutParams> mRemoteParams;

    /** 开启视频模式标识 */
    private boolean mVideoMode;

    /** 远端视图 */
    private SurfaceView mRemoteSurfaceView;

    /** 音频路由变更 */
    private P2PEngine.OnAudioRouteChangeListener mOnAudioRouteChangeListener;

    /** 申请token监听器 */
    private P2PEngine.OnRequestTokenListener mOnRequestTokenListener;

    /** 远端退出监听器 */
    private P2PEngine.OnUserOfflineListener mOnUserOfflineListener;

    /** 远端音频关闭标识 */
    private boolean mIsRemoteAudioMuted;

    /** 远端视频关闭标识 */
    private boolean mIsRemoteVideoMuted;

    /** 本地音频关闭标识 */
    private boolean mIsLocalAudioMuted;

    /** 上下文 */
    private Context mContext;

    /** 本地渲染监听器 */
    private EmptyRendererStatusListener mRendererStatusAdapter;

    /** 己方用户id */
    private int mSelfUid;

    /** 已经加入频道 */
    private volatile boolean mHasJoined;

    /** 本地视频流渲染画面标识 */
    private boolean mEnableLocalVideo;

    /** 本地渲染纯色 */
    private final float[] mLocalSurfaceColor = {0, 0, 0};

    /** 远端渲染纯色 */
    private final float[] mRemoteSurfaceColor = {0, 0, 0};

    /** 采集渲染 */
    private StandaloneCapture mStandaloneCapture;

    /** 本地视频视图执行，需要在视图刷新后异步执行 */
    private Runnable mLocalSurfaceAction;

    /** 频道id */
    private String mChannelId;

    /** 使用即构方案 */
    private boolean mUseZego;

    /**
     * Builds the capture pipeline around the given container: front camera, beauty renderer and a
     * preview added with mLocalParams.layoutParams. setSurfaceLayoutParams must therefore run
     * first. If videoMode already created the frame listener, it is attached here; otherwise
     * initVideoSDK attaches it later, so either order wires frames through.
     */
    @Override
    public void setSurfaceDecor(ViewGroup parent) {
        mDecor = parent;
        mStandaloneCapture = new StandaloneCapture(getFragmentActivity(parent.getContext()));
        mStandaloneCapture.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        if (mRendererStatusAdapter != null) {
            mStandaloneCapture.setRendererStatusListener(mRendererStatusAdapter);
        }
        mStandaloneCapture.setRenderer(new BeautyCameraRenderer(parent.getContext()));
        mStandaloneCapture.attachPreview(parent, mLocalParams.layoutParams);
        mStandaloneCapture.startCapture();
    }

    /**
     * Walks the ContextWrapper chain until it finds a FragmentActivity. For example, a
     * ContextThemeWrapper around the activity unwraps to the activity itself. It returns null for
     * a null context or when the chain ends at a non-wrapper without finding one.
     */
    private FragmentActivity getFragmentActivity(Context context) {
        if (context == null) {
            return null;
        }
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Only stores the params. They are read later by setSurfaceDecor, prepareRemoteSurfaceView and
     * the switchSurface helpers, and switchSurface may overwrite one of them.
     */
    @Override
    public void setSurfaceLayoutParams(P2PEngine.SurfaceParams<FrameLayout.LayoutParams> local,
                                       P2PEngine.SurfaceParams<FrameLayout.LayoutParams> remote) {
        mLocalParams = local;
        mRemoteParams = remote;
    }

    @Override
    public void setOnAudioRouteChangeListener(P2PEngine.OnAudioRouteChangeListener listener) {
        mOnAudioRouteChangeListener = listener;
    }

    @Override
    public void setOnRequestTokenListener(P2PEngine.OnRequestTokenListener listener) {
        mOnRequestTokenListener = listener;
    }

    @Override
    public void setOnUserOfflineListener(P2PEngine.OnUserOfflineListener listener) {
        mOnUserOfflineListener = listener;
    }

    /**
     * Takes the video engine when isZego is true and the audio engine otherwise, then makes it
     * RtcManager's current engine. The listener is registered before init, so early callbacks
     * reach this object. Any exception is only printed, which can leave mRtc assigned but not
     * fully configured.
     */
    @Override
    public void init(Context context, boolean isZego) {

        try {
            mContext = context;

            mUseZego = isZego;

            if (mUseZego) {
                mRtc = RtcManager.getInstance().getVideoEngine();
            } else {
                mRtc = RtcManager.getInstance().getAudioEngine();
            }

            RtcManager.getInstance().setCurrentEngine(mRtc);
                mRtc.registerEngineListener(this);
                mRtc.init(context);

            mRtc.enableAudioVolumeIndication();
            mRtc.setChannelProfile(1);
            if (!isZego) {
                // VideoDimensions takes width then height, so the landscape height becomes the
                // encoded width here, under a fixed portrait orientation.
                VideoEncoderConfiguration encoderConfiguration = new VideoEncoderConfiguration();
                encoderConfiguration.dimensions = new VideoEncoderConfiguration.VideoDimensions(ResolutionConstants.landscapeHeight, ResolutionConstants.landscapeWidth);
                encoderConfiguration.bitrate = ResolutionConstants.largeHeight;
                encoderConfiguration.degradationPrefer = VideoEncoderConfiguration.DEGRADATION_PREFERENCE.MAINTAIN_BALANCED;
                encoderConfiguration.frameRate = ResolutionConstants.frameRate;
                encoderConfiguration.orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
                mRtc.setVideoEncodeConfig(new ConfigWrapper<>(encoderConfiguration));
            } else {
                // The Zego branch starts from a preset and then overrides capture size, bitrate
                // and frame rate with the same constants used by the other branch.
                ZegoVideoConfig config = new ZegoVideoConfig(ZegoVideoConfigPreset.PRESET_360P);
                config.captureWidth = ResolutionConstants.landscapeWidth;
                config.captureHeight= ResolutionConstants.landscapeHeight;
                config.bitrate = ResolutionConstants.largeHeight;
                config.fps = ResolutionConstants.frameRate;
                mRtc.setVideoEncodeConfig(new ConfigWrapper<>(config));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The channel id is stored even when there is no engine, so leave and destroy pass it to
     * leaveChannel. The engine type follows mVideoMode, so videoMode must be called before join to
     * take effect.
     */
    @Override
    public void join(String token, String channel, int uid) {
        mChannelId = channel;
        if (mRtc != null) {
            mSelfUid = uid;
            mRtc.setClientRole(true);
            mRtc.setEngineType(mVideoMode ? 2 : 1);
            mRtc.joinChannel(new JoinParams(uid, channel, token, null, null));
        }
    }

    /**
     * mHasJoined is cleared at once instead of waiting for onLeaveChannel, so the render callback
     * stops pushing frames immediately. The capture is stopped but kept for destroy to release.
     */
    @Override
    public void leave() {
        if (mRtc != null) {
            mRtc.leaveChannel(mChannelId);
            mHasJoined = false;
        }
        if (mStandaloneCapture != null) {
            mStandaloneCapture.stopCapture();
        }
    }

    /**
     * Enabling sets up the external video source before enableVideo, creates the frame listener
     * and routes audio to the speakerphone by default. Disabling clears both video flags, which
     * later decides whether switchSurface repaints the local view with a pure color.
     */
    @Override
    public void videoMode(boolean enabled) {
        if (mRtc != null) {
            if (enabled) {
                if (mUseZego) {
                    // Zego receives raw frame buffers through custom capture, matching the byte
                    // arrays handed over in onDrawFrame.
                    ZegoCustomVideoCaptureConfig config = new ZegoCustomVideoCaptureConfig();
                    config.bufferType = ZegoVideoBufferType.RAW_DATA;
                    mRtc.setExternalVideoSource(new ConfigWrapper<>(config));
                } else {
                    mRtc.setExternalVideoSource(new ConfigWrapper<>(Boolean.FALSE));
                }
                mRtc.enableVideo();
                mVideoMode = true;
                mEnableLocalVideo = true;
                initVideoSDK();
                mRtc.setDefaultAudioRouteToSpeakerphone(true);
            } else {
                mVideoMode = false;
                mEnableLocalVideo = false;
                mRtc.setDefaultAudioRouteToSpeakerphone(false);
                mRtc.disableVideo();
            }

        }
    }

    /**
     * Each call replaces the frame listener with a new one and attaches it to the capture if
     * setSurfaceDecor has already created it.
     */
    private void initVideoSDK() {
        mRendererStatusAdapter = new EmptyRendererStatusListener() {
            @Override
            public int onDrawFrame(byte[] data, final int width, final int height, int format, float[] matrix, float[] matrixExt, long timestamp) {
                // Frames drawn before onJoinChannelSuccess, after leave or destroy, or while
                // mIsSwitchingCamera is set are dropped instead of pushed.
                if (!mIsSwitchingCamera && mRtc != null && mHasJoined) {
                    if (mUseZego) {
                        mRtc.pushExternalVideoRowData(data, width, height, format, matrix, matrixExt, timestamp, mCameraFacing);
                    } else {
                        mRtc.pushExternalVideoRowData(data, width, height, format, matrix, matrixExt, timestamp, mCameraFacing);
                    }
                }
                return width;
            }

        };
        if (mStandaloneCapture != null) {
            mStandaloneCapture.setRendererStatusListener(mRendererStatusAdapter);
        }
    }

    /**
     * The cached flag is true only when mute was requested and the engine returned 0. With no
     * engine, ret stays -1, so muteLocalAudio(true) returns false: the result is the resulting
     * muted state, not whether the call succeeded.
     */
    @Override
    public boolean muteLocalAudio(boolean muted) {
        int ret = -1;
        if (mRtc != null) {
            ret = mRtc.muteLocalAudioStream(muted, Boolean.TRUE);
        }
        mIsLocalAudioMuted = ret == 0 && muted;
        return mIsLocalAudioMuted;
    }

    /**
     * Follows the same rule as muteLocalAudio: the return value and isRemoteAudioMuted are true
     * only for a requested mute that the engine accepted with 0.
     */
    @Override
    public boolean muteRemoteAudio(boolean muted) {
        int ret = -1;
        if (mRtc != null) {
            ret = mRtc.muteAllRemoteAudioStreams(muted);
        }
        mIsRemoteAudioMuted = ret == 0 && muted;
        return mIsRemoteAudioMuted;
    }

    /**
     * Follows the same rule for remote video: any non-zero engine result, or a missing engine,
     * leaves the flag false.
     */
    @Override
    public boolean muteRemoteVideo(boolean muted) {
        int ret = -1;
        if (mRtc != null) {
            ret = mRtc.muteAllRemoteVideoStreams(muted);
        }
        mIsRemoteVideoMuted = ret == 0 && muted;
        return mIsRemoteVideoMuted;
    }

    /**
     * Disabling mutes the outgoing stream, paints the local view with the stored pure color and
     * pauses capture. Enabling reverses all three. mEnableLocalVideo changes only when an engine
     * exists.
     */
    @Override
    public void enableLocalVideo(boolean enable) {
        if (mRtc != null) {
            mRtc.muteLocalVideoStream(!enable);
            mEnableLocalVideo = enable;
        }
        if (mStandaloneCapture != null) {
            drawPureLocalSurface(!enable);
            if (enable) {
                mStandaloneCapture.resumeCapture();
            } else {
                mStandaloneCapture.pauseCapture();
            }
        }
    }

    /**
     * A null token is ignored here, unlike onTokenGot, which passes its token straight to the
     * engine.
     */
    @Override
    public void renewToken(String token) {
        if (token != null) {
            if (mRtc != null) {
                mRtc.renewToken(token);
            }
        }
    }

    /**
     * Completes the round trip started in onRequestToken: the listener receives this object as the
     * callback and answers here.
     */
    @Override
    public void onTokenGot(String token) {
        if (mRtc != null) {
            mRtc.renewToken(token);
        }
    }

    @Override
    public boolean isLocalAudioMuted() {
        return mIsLocalAudioMuted;
    }

    @Override
    public boolean isRemoteAudioMuted() {
        return mIsRemoteAudioMuted;
    }

    @Override
    public boolean isRemoteVideoMuted() {
        return mIsRemoteVideoMuted;
    }

    @Override
    public void switchCamera() {
        if (mStandaloneCapture != null) {
            mStandaloneCapture.switchCamera();
        }
    }

    /**
     * Handles three cases by which surfaces exist. With both, they trade layout params and
     * z-order. With only one, that view moves to the opposite stored params, and the slot the
     * other view will use is rewritten to the old position. With neither, nothing happens.
     */
    @Override
    public void switchSurface() {
        if (mDecor == null) {
            Log.w(TAG, "call after setSurfaceDecor()");
            return;
        }
        FrameLayout.LayoutParams lp1;
        FrameLayout.LayoutParams lp2;
        if (hasLocalSurface() && hasRemoteSurface()) {
            // 交换两个视图的层级和布局参数
            final GLSurfaceView localSurfaceView = mStandaloneCapture.getSurfaceView();
            ViewGroup.LayoutParams localLp = localSurfaceView.getLayoutParams();
            ViewGroup.LayoutParams remoteLp = mRemoteSurfaceView.getLayoutParams();

            // 渲染本地纯色
            drawPureLocalSurface(true);
            // The local view is painted with a pure color and hidden before it moves, so no stale
            // camera frame shows while the layout changes.
            localSurfaceView.requestRender();
            localSurfaceView.setVisibility(View.INVISIBLE);
            // view 交换位置
            switchLocalParams(localSurfaceView, remoteLp);
            // The remote view takes the local view's old params and is removed and re-added, since
            // a SurfaceView's z-order setting applies when its surface is attached.
            switchRemoteParams(localLp);

            // 等待view layout 完毕
            mLocalSurfaceAction = new Runnable() {
                // Runs 50 ms later so layout has started. It shows the local view again and waits
                // for the next global layout pass before repainting.
                @Override
                public void run() {
                    try {
                        localSurfaceView.setVisibility(View.VISIBLE);
                        localSurfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                try {
                                    // The layout listener removes itself first, so it fires once
                                    // per swap.
                                    localSurfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    // After the swap, the pure color stays only when video mode is
                                    // on and local video is disabled. Otherwise live frames
                                    // resume.
                                    drawPureLocalSurface(mVideoMode && !mEnableLocalVideo);
                                    localSurfaceView.requestRender();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The runnable is kept in mLocalSurfaceAction so destroy can cancel it if it is still
            // pending.
            localSurfaceView.postDelayed(mLocalSurfaceAction, 50);
        } else if (!hasLocalSurface() && hasRemoteSurface()){
            // switchRemoteParams
            lp2 = (FrameLayout.LayoutParams) mRemoteSurfaceView.getLayoutParams();
            // Resets the remote view's z-order to the flag configured for whichever stored params
            // match its current ones, before switchRemoteParams flips it.
            storeOriginOverlay(mRemoteSurfaceView, lp2);
            FrameLayout.LayoutParams lp = getReverseParams(lp2);
            // 原参数设置到 mLocalParams
            SurfaceParams<FrameLayout.LayoutParams> localParams = SurfaceParams.create(lp2,
                    switchRemoteParams(lp).isOverlay);
            // switchRemoteParams returns the overlay state from before the flip. The remote view's
            // old params and old z-order therefore become the local slot used by the next
            // setSurfaceDecor.
            mLocalParams = localParams;
        } else if (hasLocalSurface() && !hasRemoteSurface()) {
            // This branch needs both stored params, because the remote slot it rewrites is derived
            // from them.
            if (mLocalParams == null || mRemoteParams == null) {
                throw new RuntimeException("mLocalParams 和 mRemoteParams不能为空");
            }
            GLSurfaceView localSurfaceView = mStandaloneCapture.getSurfaceView();
            lp1 = (FrameLayout.LayoutParams) localSurfaceView.getLayoutParams();
            storeOriginOverlay(localSurfaceView, lp1);
            FrameLayout.LayoutParams lp = getReverseParams(lp1);
            // Mirrors the remote-only branch: the local view moves to the opposite params, and the
            // remote slot becomes its previous params and overlay state.
            SurfacePosition position = switchLocalParams(localSurfaceView, lp);
            SurfaceParams<FrameLayout.LayoutParams> remoteParams = SurfaceParams.create(lp1,
                    position.isOverlay);
            mRemoteParams = remoteParams;
        }

    }

    /**
     * 获取与己方view相反的参数
     *
     * @param curr 当前参数
     * @return 反向参数
     */
    private FrameLayout.LayoutParams getReverseParams(FrameLayout.LayoutParams curr) {

        // Returns the stored params that differ from curr, checking local first. For example, if
        // curr equals the local params, the local check fails and the remote params are returned.
        // If curr matches neither, the local params come back. If both stored params equal curr,
        // or either is unset, curr is returned.
        if (mLocalParams == null ||
                mRemoteParams == null) {
            return curr;
        }

        if (!compareParams(curr, mLocalParams.layoutParams)) {
            return mLocalParams.layoutParams;
        }

        if (!compareParams(curr, mRemoteParams.layoutParams)) {
            return mRemoteParams.layoutParams;
        }

        return curr;

    }

    /**
     * 比较两个参数是否相等
     *
     * 只比较宽高和边距
     */
    private boolean compareParams(FrameLayout.LayoutParams p1, FrameLayout.LayoutParams p2) {
        // Gravity and other fields are ignored, and either argument being null makes the result
        // false.
        boolean ret = false;
        ret = p1 != null && p2 != null;
        ret = ret && p1.width == p2.width;
        ret = ret && p1.height == p2.height;
        ret = ret && p1.leftMargin == p2.leftMargin;
        ret = ret && p1.rightMargin == p2.rightMargin;
        ret = ret && p1.topMargin == p2.topMargin;
        ret = ret && p1.bottomMargin == p2.bottomMargin;
        return ret;
    }

    /**
     * switch local overlay and origin params
     */
    private SurfacePosition switchLocalParams(GLSurfaceView local, ViewGroup.LayoutParams remoteParams) {
        // The position is captured before the overlay is toggled, so the returned isOverlay is the
        // view's old z-order.
        SurfacePosition sf = getSurfacePosition(local);
        changeSurfaceOverlay(local, !sf.isOverlay);
        local.setLayoutParams(remoteParams);
        return sf;
    }

    /**
     * Requires mDecor and mRemoteSurfaceView to be set. The returned position again reflects the
     * state from before the toggle.
     */
    private SurfacePosition switchRemoteParams(ViewGroup.LayoutParams localParams) {
        mDecor.removeView(mRemoteSurfaceView);
        final SurfacePosition sf = getSurfacePosition(mRemoteSurfaceView);
        changeSurfaceOverlay(mRemoteSurfaceView, !sf.isOverlay);
        mDecor.addView(mRemoteSurfaceView, localParams);
        return sf;
    }

    /**
     * 存储原始的层级
     */
    private void storeOriginOverlay(SurfaceView view, FrameLayout.LayoutParams lp) {
        // Both stored params must be set. Params matching neither one fall back to no overlay.
        boolean isOverlay;
        if (compareParams(lp, mLocalParams.layoutParams)) {
            isOverlay = mLocalParams.isOverlay;
        } else if (compareParams(lp, mRemoteParams.layoutParams)) {
            isOverlay = mRemoteParams.isOverlay;
        } else {
            isOverlay = false;
        }
        changeSurfaceOverlay(view, isOverlay);
    }

    /**
     * 获取view相关的布局信息
     */
    private SurfacePosition getSurfacePosition(SurfaceView surfaceView) {
        // The overlay flag comes from the tag written by changeSurfaceOverlay. An untagged view
        // reads as false, and a tag that cannot be cast to boolean is printed and treated as
        // false.
        if (surfaceView == null) {
            return null;
        }
        boolean isOverlay = false;
        Object tag = surfaceView.getTag();
        if (tag != null) {
            try {
                isOverlay = (boolean) tag;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return SurfacePosition.create(surfaceView.getWidth(), surfaceView.getHeight(),
                surfaceView.getX(), surfaceView.getY(), isOverlay);
    }

    /**
     * 切换前后层级
     */
    private void changeSurfaceOverlay(SurfaceView surfaceView, boolean isOverlay) {
        if (surfaceView == null) {
            return;
        }
        // Both z-order calls get the same flag, and the tag mirrors it so getSurfacePosition can
        // read it back later.
        surfaceView.setZOrderMediaOverlay(isOverlay);
        surfaceView.setZOrderOnTop(isOverlay);
        surfaceView.setTag(isOverlay);
    }

    /**
     * Runs on the engine's callback thread. It opens the gate that onDrawFrame checks before
     * pushing frames.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid) {
        mHasJoined = true;
    }

    @Override
    public void onJoinChannelExSuccess(String channelName, int uid) {
        RtcEngineListenerStubs.onJoinChannelExSuccess(this, channelName, uid);
    }

    /**
     * Forwards the engine's token request with this object as the callback, so the listener
     * replies through onTokenGot.
     */
    @Override
    public void onRequestToken() {
        if (mOnRequestTokenListener != null) {
            mOnRequestTokenListener.onRequestToken(this);
        }
    }

    @Override
    public void onLeaveChannel() {
        RtcEngineListenerStubs.onLeaveChannel(this);
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        return mRtc != null && mRtc.isSpeakerphoneEnabled();
    }

    /**
     * Only the default audio route is changed. The method returns true whether or not an engine
     * exists.
     */
    @Override
    public boolean setEnableSpeakerphone(boolean enable) {
        if (mRtc != null) {
            mRtc.setDefaultAudioRouteToSpeakerphone(enable);
        }
        return true;
    }

    /**
     * The listener gets the uid with 0 as its second argument, and the channel id is not passed
     * on.
     */
    @Override
    public void onUserOffline(int uid, String channelId) {
        if (mOnUserOfflineListener != null) {
            mOnUserOfflineListener.onUserOffline(uid, 0);
        }
    }

    /**
     * Posting to mDecor runs view creation and attachment on the container's UI thread. Nothing is
     * attached when no decor is set.
     */
    @Override
    public void onFirstRemoteVideoDecoded(final String uid, final String streamId, int with, int height) {
        if (mDecor != null) {
            mDecor.post(new Runnable() {
                @Override
                public void run() {
                    attachRemoteSurface(uid, streamId);
                }
            });
        }
    }

    /**
     * 配置远端视图
     */
    private void attachRemoteSurface(String uid, String streamId) {
        // Any missing dependency skips the attach.
        if (mDecor == null || mRtc == null || mContext == null) {
            return;
        }
        prepareRemoteSurfaceView();
        if (mUseZego) {
            // Zego binds the canvas by stream id with aspect fill. The other branch binds by uid,
            // which must parse as an int, or Integer.parseInt throws NumberFormatException.
            ZegoTaggedCanvas zegoCanvas = new ZegoTaggedCanvas(mRemoteSurfaceView, streamId);
            zegoCanvas.viewMode = ZegoViewMode.ASPECT_FILL;
            mRtc.setupRemoteVideo(new ConfigWrapper<>(zegoCanvas));
        } else {
            mRtc.setupRemoteVideo(new ConfigWrapper<>(new VideoCanvas(mRemoteSurfaceView, 1, Integer.parseInt(uid))));
        }
    }

    @Override
    public void onStreamMessage(int source, long channel, byte[] bytes) {
        RtcEngineListenerStubs.onStreamMessage(this, source, channel, bytes);
    }

    /**
     * 准备远端视图
     */
    private void prepareRemoteSurfaceView() {

        // This reads mRemoteParams without a null check, so remote params must be set before the
        // first remote frame arrives.
        ViewGroup.LayoutParams layoutParams = mRemoteParams.layoutParams;

        if (mRemoteSurfaceView == null) {
            mRemoteSurfaceView = new SurfaceView(mContext);
            changeSurfaceOverlay(mRemoteSurfaceView, mRemoteParams != null && mRemoteParams.isOverlay);
        } else {
            // A reused view keeps its current params, so a position chosen by an earlier
            // switchSurface survives reattachment.
            layoutParams = mRemoteSurfaceView.getLayoutParams();
        }

        // The view is detached from any parent first, because ViewGroup.addView throws for a child
        // that already has a parent.
        ViewParent remoteSurfaceParent = mRemoteSurfaceView.getParent();
        if (remoteSurfaceParent instanceof ViewGroup) {
            ((ViewGroup) (remoteSurfaceParent)).removeView(mRemoteSurfaceView);
        }
        if (layoutParams != null) {
            mDecor.addView(mRemoteSurfaceView, layoutParams);
        } else {
            mDecor.addView(mRemoteSurfaceView);
        }
    }

    @Override
    public void onUserJoined(int uid) {
        RtcEngineListenerStubs.onUserJoined(this, uid);
    }

    @Override
    public void onAudioVolumeIndication(List list) {
        RtcEngineListenerStubs.onAudioVolumeIndication(this, list);
    }

    @Override
    public void onVideoSizeChanged(String channel, boolean isPublisher, long uid, int width, int height, int rotate) {
        RtcEngineListenerStubs.onVideoSizeChanged(this, channel, isPublisher, uid, width, height, rotate);
    }

    /**
     * Hops to the remote view's UI thread, and only once a remote view exists.
     */
    @Override
    public void onUserMuteVideo(final int uid, final boolean muted) {
        if (mRemoteSurfaceView != null) {
            mRemoteSurfaceView.post(new Runnable() {
                @Override
                public void run() {
                    blackSurface(uid, muted);
                }
            });
        }
    }

    /**
     * Events for the local user's own uid are ignored.
     */
    private void blackSurface(int uid, boolean muted) {
        if (uid != mSelfUid) {
            drawRemoteBlackSurface(muted);
        }
    }

    @Override
    public void onStreamPlayerStop(long playerId, long uid) {
        RtcEngineListenerStubs.onStreamPlayerStop(this, playerId, uid);
    }

    @Override
    public void onRtcTransformState(double v, double v1) {
        RtcEngineListenerStubs.onRtcTransformState(this, v, v1);
    }

    @Override
    public void onRequestToken(String channel, String token) {
        RtcEngineListenerStubs.onRequestToken(this, channel, token);
    }

    /**
     * Stops and releases capture, then cancels any pending swap runnable. It clears the join gate
     * before leaving, mutes remote audio and resets RtcManager. Engine errors are only printed, so
     * the references and mute flags below are still cleared.
     */
    @Override
    public void destroy() {
        if (mStandaloneCapture != null) {
            mStandaloneCapture.stopCapture();
            mStandaloneCapture.release();
            if (mStandaloneCapture.getSurfaceView() != null) {
                mStandaloneCapture.getSurfaceView().removeCallbacks(mLocalSurfaceAction);
            }
        }
        try {
            if (mRtc != null) {
                mHasJoined = false;
                mRtc.leaveChannel(mChannelId);

                mRtc.muteAllRemoteAudioStreams(true);

                RtcManager.getInstance().reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mContext = null;
        mDecor = null;
        mRemoteSurfaceView = null;
        mOnAudioRouteChangeListener = null;
        mOnRequestTokenListener = null;
        mIsRemoteAudioMuted = false;
        mIsRemoteVideoMuted = false;
        mIsLocalAudioMuted = false;

    }


    /**
     * True once setSurfaceDecor has created the capture and it exposes a surface view.
     */
    private boolean hasLocalSurface() {
        return mStandaloneCapture != null && mStandaloneCapture.getSurfaceView() != null;
    }

    private boolean hasRemoteSurface() {
        return mRemoteSurfaceView != null;
    }

    /**
     * Values are written in place into the final array. They take effect on the next
     * drawPureLocalSurface call, not immediately.
     */
    @Override
    public void setLocalColor(float R, float G, float B) {
        if (mLocalSurfaceColor != null && mLocalSurfaceColor.length == 3) {
            mLocalSurfaceColor[0] = R;
            mLocalSurfaceColor[1] = G;
            mLocalSurfaceColor[2] = B;
        }
    }

    @Override
    public void setRemoteColor(float R, float G, float B) {
        if (mRemoteSurfaceColor != null && mRemoteSurfaceColor.length == 3) {
            mRemoteSurfaceColor[0] = R;
            mRemoteSurfaceColor[1] = G;
            mRemoteSurfaceColor[2] = B;
        }
    }

    /**
     * True paints the stored local color and false returns to camera frames. Requesting a render
     * makes the change appear without waiting for a new frame.
     */
    private void drawPureLocalSurface(boolean draw) {
        if (mStandaloneCapture != null) {
            if (draw) {
                mStandaloneCapture.setPureColor(true, mLocalSurfaceColor[0], mLocalSurfaceColor[1], mLocalSurfaceColor[2]);
            } else {
                mStandaloneCapture.setPureColor(false, 0, 0 ,0);
            }
            mStandaloneCapture.getSurfaceView().requestRender();
        }
    }

    @Deprecated
    private void drawRemoteBlackSurface(boolean draw) {
    }

    /**
     * 视图信息参数
     */
    private static class SurfacePosition {

        /**
         * 宽度
         */
        public int width;

        /**
         * 高度
         */
        public int height;

        /**
         * x坐标
         */
        public float x;

        /**
         * y坐标
         */
        public float y;

        /**
         * z坐标（是否overlay）
         */
        public boolean isOverlay;

        /**
         * Snapshots a view's size, position and overlay flag at the time of the call.
         */
        public static SurfacePosition create(int width, int height, float x, float y, boolean isOverlay) {
            SurfacePosition sp = new SurfacePosition();
            sp.width = width;
            sp.height = height;
            sp.x = x;
            sp.y = y;
            sp.isOverlay = isOverlay;
            return sp;
        }

    }


}
