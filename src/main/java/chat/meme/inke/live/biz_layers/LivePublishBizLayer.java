/*
 * Runs the host's side of a live broadcast: when the caster view model publishes a start-cast
 * response for an ordinary room, it picks an RTC engine, sets up bypass publishing and the mix
 * layout, optionally feeds screen-capture frames as external video, and joins the host's own
 * channel named by the stream id. Later base-layer callbacks (matched model changes, RTC join and
 * stop, leaving match channels, first remote frame) join or rejoin channels, re-send encoder
 * settings through onRtcReady, rebuild the mix through updateMixConfig and notify the other side
 * with data-stream messages. mixUserPositions is the shared uid-to-layer map that updateMixConfig
 * rebuilds and addMixUsers and addMixUser extend. Remote views are cached per uid in viewCache and
 * placed either in the remote container or in the heart-beat layout. onLeaveRoom and
 * onReleaseResource tear the session down.
 */
package chat.meme.inke.live.biz_layers;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.beauty.ResolutionConstants;
import app.rtc.ConfigWrapper;
import app.rtc.JoinParams;
import app.rtc.LayoutCalculator;
import app.rtc.RenderRegion;
import app.rtc.RtcManager;

import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.databinding.CastHeatBeatFragmentBinding;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.live.capture.LiveCapture;
import chat.meme.inke.live.capture.screen_capture.ScreenCapture;
import chat.meme.inke.live.stream.model.RtcMultiChannelMsg;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.pk.model.MatchedModel;
import chat.meme.inke.pk2.heart.HeartBeatManagerNew;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;

import logging.Logger2;

import finder.ViewFinder;

import im.zego.zegoexpress.constants.ZegoVideoBufferType;
import im.zego.zegoexpress.entity.ZegoCustomVideoCaptureConfig;

import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import layout.RectUtils;

import logging.KibanaFactory;

/**
 * 开播
 */
public class LivePublishBizLayer extends BaseRtcBizLayer {

    /**
     * 直播间的远端视频容器
     */
    private FrameLayout remoteVideoContainer;

    /**
     * 心动PK的视频列表
     */
    private ViewGroup heartBeatRootView;

    /**
     * Bound once, lazily, in prepareHeartBeatViews2; while the heart-beat root view cannot be
     * found it stays null and plain remote video is not placed.
     */
    private CastHeatBeatFragmentBinding heartBeatBinding;
    /**
     * Null until the first resolveSdkType call; after that the value is fixed for the life of the
     * layer, and the key passed on later calls is ignored.
     */
    private Integer cachedSdkValue;
    //合流的时候，子流的分布
    private final ConcurrentHashMap<Long, RenderRegion> mixUserPositions = new ConcurrentHashMap<>();

    /**
     * Set in startCast from the view model's live data and only on the non-Zego path; cleared in
     * onLeaveRoom and onReleaseResource after stopping it.
     */
    private ScreenCapture screenCapture;//录屏管理类
    /**
     * Recorded once when capture starts; the orientation callback does not update this or the
     * height, so landscape frames are always pushed with these portrait values.
     */
    private int screenCaptureWidth; //当前竖屏宽
    private int screenCaptureHeight; //当前竖屏高
    //自己的streamId，也用作频道名
    private String streamId;
    /**
     * Created on the first updateMixConfig call and reused afterwards.
     */
    private LayoutCalculator mixConfigBuilder;
    /**
     * True by default and overwritten only in startCast when screen capture starts; the frame
     * callback reads it to choose between the stored portrait size and each frame's own size.
     */
    private boolean isLandscape = true;// 录屏标记
    /**
     * Kept so that leaveMatchChannels can rejoin the host's own channel with the token from the
     * original response.
     */
    private StartCastResponse castResponse;

    /**
     * Found in onViewReady; given a black background when screen recording has started.
     */
    private View localVideoContainer;

    /**
     * Both observers are bound to the activity's lifecycle. The response observer starts casting
     * only for rooms that are not group chat, radio room or party video chat; for those kinds this
     * layer does nothing.
     */
    public LivePublishBizLayer(@NonNull FragmentActivity activity) {
        super(activity, Pair.create(103, "ANY_ACTION"));
        //绑定Response
        casterVm.getStartCastResponseData().observe(activity, new Observer<StartCastResponse>() {
            @Override
            public void onChanged(StartCastResponse startCastResponse) {
                if (startCastResponse == null) {
                    return;
                }

                if (startCastResponse.isGroupChat()) {
                    return;
                }

                if(startCastResponse.isRadioRoom()){
                    return;
                }

                if(startCastResponse.isPartyVideoChat()) {
                    return;
                }

                startCast(startCastResponse);
            }
        });

        // Stores the latest capture before binding its listeners, so the field and the listeners
        // always refer to the same capture object.
        casterVm.getLiveCaptureData().observe(activity, new Observer<LiveCapture>() {
            @Override
            public void onChanged(LiveCapture liveCapture) {
                LivePublishBizLayer.this.liveCapture = liveCapture;
                bindCaptureListeners(liveCapture);
            }
        });
    }

    /**
     * Reads the "SDK" payload of the control config, keyed by the decimal string of key. Only
     * Double values are accepted and they are truncated: a stored 2.9 under "5" gives 2 for key 5.
     * A missing payload, a missing key or any other value type gives 0.
     */
    private int readSdkConfigInt(final int key) {
        Map<String, Object> map = ControlConfigManager.getInstance().getPayload("SDK");
        if (map != null) {
            Object target = map.get(String.valueOf(key));
            if (target instanceof Double) {
                return ((Double) target).intValue();
            }
        }
        return 0;
    }

    /**
     * Records the portrait size, pushes an encoder config and mixer size for it, then installs the
     * frame and orientation callbacks. It returns true in every case, and startCast stores that
     * result as its recording flag.
     */
    private boolean startScreenCapture(@NonNull ScreenCapture screenCapture) {
        screenCaptureWidth = screenCapture.getPortraitWidth();
        screenCaptureHeight = screenCapture.getPortraitHeight();

        applyScreenEncodeConfig(screenCapture, screenCaptureWidth, screenCaptureHeight);

        screenCapture.setFrameCallback(new ScreenCapture.OnScreenCaptureFrameCallback() {
            @Override
            public void onScreenFrame(byte[] data, int width, int height) {
                // Frames are dropped until the own channel is joined and again once onLeaveRoom
                // clears localJoined.
                if (!localJoined || rtcEngine == null) {
                    return;
                }
                // In landscape each frame is pushed with the stored portrait width and height
                // instead of the size reported with the frame; otherwise the frame's own size is
                // used.
                if (isLandscape) {
                    rtcEngine.pushExternalVideoRowData(data, 0, screenCaptureWidth, screenCaptureHeight, null, null, 0, -1);
                } else {
                    rtcEngine.pushExternalVideoRowData(data, 0, width, height, null, null, 0, -1);
                }
            }
        });

        screenCapture.setOrientationCallback(new ScreenCapture.OnScreenCaptureOrientationCallback() {
            @Override
            public void onScreenCaptureOrientationChanged(int landscape, int width, int height) {
                // Re-applies the encoder config and mixer size with the new dimensions.
                applyScreenEncodeConfig(screenCapture, width, height);
            }
        });
        return true;
    }

    /**
     * Only acts in PK mode. It clears the container, shows it on black, and moves and sizes it to
     * the PK rectangle that RectUtils derives from topMargin. Outside PK the container is left
     * untouched. Returns early until onViewReady has found the container.
     */
    private void initRemoteVideoContainer() {
        if (remoteVideoContainer == null) {
            Log.w(tag, "initRemoteVideoContainer: remoteVideoContainer is null");
            return;
        }

        if (InviteViewModels.isPkMode()) {
            //PK的样式
            remoteVideoContainer.removeAllViews();
            remoteVideoContainer.setVisibility(View.VISIBLE);
            Rect rect = RectUtils.getPkVideoRect(this.getContext(), topMargin);
            ViewGroup.MarginLayoutParams parent = (ViewGroup.MarginLayoutParams) remoteVideoContainer.getLayoutParams();
            remoteVideoContainer.setBackgroundColor(Color.BLACK);
            parent.setMargins(rect.left, rect.top, 0, 0);
            parent.width = rect.width();
            parent.height = rect.height();
        }
    }

    /**
     * Places a single remote view into the heart-beat video layout so that it fills the layout.
     * The root view is looked up and bound once; if binding is still unavailable the call only
     * logs. Any previous child is removed first, so one remote view occupies the layout at a time.
     */
    private void prepareHeartBeatViews2(View view) {
        if (heartBeatRootView == null) {
            heartBeatRootView = (ViewGroup) ViewFinder.getInstance().findView(R.id.video_heart_beat_root_view);
        }

        if (heartBeatRootView != null && heartBeatBinding == null) {
            heartBeatBinding = CastHeatBeatFragmentBinding.bind(heartBeatRootView);
        }

        if (heartBeatBinding == null) {
            Logger2.debug("prepareHeartBeatViews() CastHeatBeatFragmentBinding is null");
            return;
        }
        heartBeatBinding.hearBeatWindowBg.setVisibility(View.GONE);

        if (heartBeatBinding.videoHeartBeatLayout.getChildCount() > 0) {
            heartBeatBinding.videoHeartBeatLayout.removeAllViews();
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        heartBeatBinding.videoHeartBeatLayout.addView(view, 0, params);
    }


    /**
     * Returns the uid's cached render view or, on the first call for that uid, takes one from the
     * container through reuseViewInGroup and caches it. A cached view that is neither a
     * SurfaceView nor a TextureView stays cached but yields null on every call. onUserOffline
     * drops the entry, so a returning user gets a new view.
     */
    @Nullable
    private View prepareRemoteSurfaceView2(String uid) {
        if (remoteVideoContainer == null) {
            return null;
        }
        //对方视图容器重新使用
        View surfaceView = viewCache.get(uid);
        if (surfaceView == null) {
            surfaceView = reuseViewInGroup(remoteVideoContainer);
            viewCache.put(uid, surfaceView);
        }

        if (!(surfaceView instanceof SurfaceView) && !(surfaceView instanceof TextureView)) {
            Logger2.debug("prepareRemoteSurfaceView(%s)) ignore: is not a SurfaceView or TextureView", uid);
            return null;
        }

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        // Outside PK the view is pinned to all four parent edges.
        if (!InviteViewModels.isPkMode()) {
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }
        attachView(remoteVideoContainer, surfaceView, params);
        return surfaceView;
    }

    /**
     * 发送一些消息给对方
     */
    private void sendMultiChannelMsg(final int status, final long oppUid, final long oppRoomId) {
        if (rtcEngine == null) {
            return;
        }
        try {
            RtcMultiChannelMsg multiChannelMsg = new RtcMultiChannelMsg();
            multiChannelMsg.oppUid = oppUid;
            multiChannelMsg.oppRoomId = oppRoomId;
            multiChannelMsg.status = status;
            multiChannelMsg.subtype = 0;
            rtcEngine.sendStringByDataStream(JsonUtils.toJson(multiChannelMsg));

            // The first send already carries its own JSON string, so changing subtype here only
            // affects the second message.
            multiChannelMsg.subtype = 1;
            rtcEngine.sendStringByDataStream(JsonUtils.toJson(multiChannelMsg));
        } catch (final Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 更新合流配置
     */
    private void updateMixConfig(boolean isRestartMix) {
        if (mixConfigBuilder == null) {
            mixConfigBuilder = new LayoutCalculator();
        }

        final boolean isZego = usesZegoSdk();
        final boolean isPkMode = InviteViewModels.isPkMode();
        final boolean hasOpponent = hasOpponentStream();
        // Clearing first removes regions left from an earlier match before the current opponent is
        // re-added.
        if ((isPkMode || hasOpponent) && isZego) {
            mixUserPositions.clear();
            MatchedModel matchedModel = isPkMode ? InviteViewModels.pkMatchedModel.getValue() : InviteViewModels.linkMatchedModel.getValue();

            // With an opponent stream the layout is picture-in-picture on the landscape canvas
            // without a background; in PK alone it is a two-part layout on the small canvas with a
            // preset background image.
            if (hasOpponent) {
                //画中画
                rtcEngine.setMultiUserVideoMixConfig(mixConfigBuilder.buildPipLayout(ResolutionConstants.landscapeWidth, ResolutionConstants.landscapeHeight));
                rtcEngine.setMixBackgroundImageUrl(null);
            } else {
                rtcEngine.setMultiUserVideoMixConfig(mixConfigBuilder.buildTwoPartLayout(ResolutionConstants.smallWidth, ResolutionConstants.smallHeight));
                rtcEngine.setMixBackgroundImageUrl("preset-id://2898695260_live_pk_background.png");
            }

            // If the view model has not published a matched model yet, only your own region enters
            // the map.
            if (matchedModel != null) {
                RenderRegion renderRegion = new RenderRegion();
                renderRegion.viewId = matchedModel.oppUid;
                renderRegion.zOrder = 1;
                mixUserPositions.put(renderRegion.viewId, renderRegion);
            }
        } else {
            if (isRtcActive()) { //多频道
                rtcEngine.setMixBackgroundImageUrl(null);
                //画中画布局
                rtcEngine.setMultiUserVideoMixConfig(mixConfigBuilder.buildPipLayout(ResolutionConstants.landscapeWidth, ResolutionConstants.landscapeHeight));
            } else { //单频
                rtcEngine.setMixBackgroundImageUrl(null);
                if (screenCapture != null) {
                    int pw = screenCapture.getPortraitWidth();
                    int ph = screenCapture.getPortraitHeight();

                    // With a portrait capture size of 720x1280, landscape mode builds a full
                    // layout 720 wide and 1280 high, and the other mode builds 1280 wide and 720
                    // high.
                    if (isLandscapeMode()) {
                        rtcEngine.setMultiUserVideoMixConfig(mixConfigBuilder.buildFullLayout(pw, ph));
                    } else {
                        rtcEngine.setMultiUserVideoMixConfig(mixConfigBuilder.buildFullLayout(ph, pw));
                    }
                } else {
                    rtcEngine.setMultiUserVideoMixConfig(mixConfigBuilder.buildFullLayout(ResolutionConstants.landscapeWidth, ResolutionConstants.landscapeHeight));
                }
            }
        }

        // The mixer size is set to the landscape constants in every branch;
        // applyScreenEncodeConfig sets its own size separately.
        rtcEngine.setMixerVideoSize(ResolutionConstants.landscapeWidth, ResolutionConstants.landscapeHeight);

        RenderRegion myRegion = new RenderRegion();
        myRegion.zOrder = 0; // 我在底层
        myRegion.viewId = UserManager.getUid();
        mixUserPositions.put(myRegion.viewId, myRegion);
        rtcEngine.setMultiUserPositionConfig(mixUserPositions);
        if (isRestartMix) {
            restartMix();
        }
    }

    /**
     * PK直播，渲染远端大视图
     */
    private void renderPkRemoteVideo(String uid, @Nullable String streamId) {
        // The container is given its PK size and position before the remote view is attached to
        // it.
        initRemoteVideoContainer();
        // The flag goes in as onRemoteMatchedStr's third argument, which this class's override does
        // not read.
        final boolean myPkUid = TextUtils.equals(uid, getUid2() + "");
        onRemoteMatchedStr(uid, streamId, myPkUid);
    }

    /**
     * 单频直播&主播连麦，要将别人的视频流加入到合流当中。
     */
    @SuppressWarnings("UnusedReturnValue")
    @Nullable
    private View setupRemoteView(long uid, @Nullable String streamId) {
        try {
            View renderView = getViewForUser(uid);
            long[] newAddedIds = GroupChatManager.getInstance().addGuestView(renderView, uid);
            addMixUsers(newAddedIds, uid);
            setupRemoteView(uid, streamId, renderView);
            return renderView;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 双频道  增加子流到合流
     */
    private void afterMultiChannelJoin(MatchedModel matchedModel) {
        // Requests stream type 1 for the opponent when an opponent stream exists and 0 otherwise;
        // the opponent uid is narrowed to int for this call.
        rtcEngine.setRemoteVideoStreamType((int) matchedModel.oppUid, String.valueOf(matchedModel.oppStreamId), hasOpponentStream() ? 1 : 0);
        // Encoder settings are refreshed before the mix is rebuilt and restarted.
        onRtcReady();
        updateMixConfig(true);
        String realUid = String.valueOf(matchedModel.oppUid);
        // A first frame that handleFirstRemoteVideo could not classify was parked in
        // pkUserChannel; it is rendered now and the entry is removed, so it is rendered only once.
        if (pkUserChannel.containsKey(realUid)) {
            if (hasOpponentStream()) {
                renderPlainRemoteVideo(realUid, pkUserChannel.get(realUid));
            } else if (InviteViewModels.isPkMode()) {
                // 心动PK
                renderPkRemoteVideo(realUid, pkUserChannel.get(realUid));
            }
            pkUserChannel.remove(realUid);
        }
    }

    /**
     * Order matters: the engine is chosen (the video engine for Zego, the audio engine otherwise),
     * made current and initialised before any setting is applied. The mix layout is computed and
     * the listener registered before joinChannel, so the join and later callbacks reach this
     * layer.
     */
    private void startCast(final StartCastResponse response) {
        this.castResponse = response;
        this.rtcEngine = usesZegoSdk() ? RtcManager.getInstance().getVideoEngine() : RtcManager.getInstance().getAudioEngine();

        RtcManager.getInstance().setCurrentEngine(rtcEngine);
        rtcEngine.init(getContext().getApplicationContext());
        rtcEngine.setMicrophoneSignalVolume(100);

        rtcEngine.setClientRole(true);
        rtcEngine.setEnableBypassPublish(true);

        rtcEngine.setRtmpUrl(response.getPushUrl(), true);

        // Engine type is 2 for the fourth and fifth room types and 1 for all others.
        rtcEngine.setEngineType(!isRoomTypeFourth() && !isRoomTypeFifth() ? 1 : 2);
        // Mirroring is always off during screen capture; otherwise it follows the view model's
        // setting.
        rtcEngine.setMirrorMode(isScreenCaptureMode() ? false : casterVm.isMirrorEnabled());
        streamId = String.valueOf(response.getStreamId());

        updateMixConfig(false); //启动直播前就可以计算好布局

        rtcEngine.registerEngineListener(this);

        boolean isRecording = false;
        // Zego takes a raw-data custom capture config. Only the other engine path may start screen
        // capture; it enables bypass publishing without transcoding for the first and fourth room
        // types.
        if (usesZegoSdk()) {
            ZegoCustomVideoCaptureConfig config = new ZegoCustomVideoCaptureConfig();
            config.bufferType = ZegoVideoBufferType.RAW_DATA;
            rtcEngine.setExternalVideoSource(new ConfigWrapper<>(config));
        } else {
            rtcEngine.setBypassPublishWithoutTranscoding(isRoomTypeFourth() || isRoomTypeFirst());
            screenCapture = casterVm.getScreenCaptureData().getValue();
            if (screenCapture != null && isScreenCaptureMode()) {
                isLandscape = isLandscapeMode();
                isRecording = startScreenCapture(screenCapture);
            }

            rtcEngine.setExternalVideoSource(new ConfigWrapper<>(Boolean.TRUE));
        }

        // The token field used depends on the SDK. Your own uid joins the channel named by your
        // own stream id.
        JoinParams joinParams = new JoinParams(UserManager.getUid(), streamId, usesZegoSdk() ? response.zegoToken : response.agoraToken, Boolean.TRUE, Boolean.TRUE);
        if(isRecording && localVideoContainer!=null) {// 录屏纯色背景
            localVideoContainer.setBackgroundColor(Color.BLACK);
        }
        rtcEngine.joinChannel(joinParams);
    }

    /**
     * 双频道合流画布 增加子流
     *
     * @param newAddedIds 子流列表
     */
    private void addMixUsers(long[] newAddedIds, long mixUserId) {
        if (newAddedIds != null) {
            boolean needRestart = false;
            int i = 1; //加入的时候层级从1 - n
            for (long livingId : newAddedIds) {
                RenderRegion region = mixUserPositions.get(livingId);
                if (region != null) {
                    needRestart |= addMixUser(livingId, i, false);
                } else {
                    region = new RenderRegion();
                    region.zOrder = i;
                    region.viewId = livingId;
                    mixUserPositions.put(region.viewId, region);
                    needRestart = true;
                }
                i++;
            }

            if (needRestart && rtcEngine != null) {
                rtcEngine.restartMix();
            }
        }
    }

    /**
     * Returns whether the mix needs a restart. Id 0 is ignored and gives false. An unknown id is
     * inserted at the given layer. A known id changes layer only when zOrder is non-zero and
     * differs from its current layer. The engine restarts here only when restart is true, this is
     * the cast activity, the engine exists and something changed.
     */
    private boolean addMixUser(long mixUserId, int zOrder, boolean restart) {
        if (mixUserId == 0) {
            return false;
        }
        boolean newAdd = false;
        boolean needRestart = false;
        RenderRegion targetRegion = mixUserPositions.get(mixUserId);
        if (targetRegion == null) {
            newAdd = true;
            needRestart = true;
            targetRegion = new RenderRegion();
            targetRegion.viewId = mixUserId;
            targetRegion.zOrder = zOrder;
            mixUserPositions.put(targetRegion.viewId, targetRegion);
        }

        if (newAdd || targetRegion.zOrder == zOrder || zOrder == 0) {
            //层级不变或zOrder为0时不改变layer
        } else {
            needRestart = true;
            targetRegion.zOrder = zOrder;
        }

        if (targetRegion.viewId != mixUserId) {
            targetRegion.viewId = mixUserId;
        }

        if (restart && isCastActivity() && rtcEngine != null && needRestart) {
            rtcEngine.restartMix();
        }
        return needRestart;
    }

    /**
     * Builds an encoder config for the given size through createEncoderConfig. When the result is
     * an Agora VideoEncoderConfiguration, it is set to adaptive orientation, quality-preserving
     * degradation, 30 fps and the capture's getMaxSize() as bitrate. Other config types pass
     * through unchanged. The mixer is sized to the same dimensions, and rtcEngine must already be
     * set.
     */
    private void applyScreenEncodeConfig(ScreenCapture screenCapture, int portraitWidth, int portraitHeight) {
        VideoEncoderConfiguration.VideoDimensions dimensions = new VideoEncoderConfiguration.VideoDimensions(portraitWidth, portraitHeight);
        Object configuration = createEncoderConfig(dimensions, ResolutionConstants.largeWidth);

        if (configuration instanceof VideoEncoderConfiguration) {
            VideoEncoderConfiguration vec = (VideoEncoderConfiguration) configuration;
            vec.orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
            vec.degradationPrefer = VideoEncoderConfiguration.DEGRADATION_PREFERENCE.MAINTAIN_QUALITY;
            vec.frameRate = 30;
            vec.bitrate = screenCapture.getMaxSize();
        }
        rtcEngine.setVideoEncodeConfig(new ConfigWrapper<>((configuration)));
        rtcEngine.setMixerVideoSize(dimensions.width, dimensions.height);
    }

    @Override
    public void onJoinChannelExSuccess(String channelId, int elapsed) {
    }

    @Override
    protected void onRtcReady() {
        super.onRtcReady();
        if (rtcEngine == null) {
            return;
        }

        // During screen capture the encoder size comes from applyScreenEncodeConfig, and this
        // method must not overwrite it.
        if (isScreenCaptureMode()) {//录屏不用在这里设置分辨率
            return;
        }

        // Each branch passes the height constant before the width constant. PK uses the small size
        // with mediumWidth, a single channel without an opponent uses the landscape size with
        // largeWidth, and the remaining multi-channel cases use the landscape size with
        // largeHeight.
        boolean pkMode = InviteViewModels.isPkMode();
        if (pkMode) {
            rtcEngine.setVideoEncodeConfig(new ConfigWrapper<>(
                    createEncoderConfig(new VideoEncoderConfiguration.VideoDimensions(ResolutionConstants.smallHeight,
                            ResolutionConstants.smallWidth), ResolutionConstants.mediumWidth)));
        } else if (!isRtcActive() && !hasOpponentStream()) {
            rtcEngine.setVideoEncodeConfig(new ConfigWrapper<>(
                    createEncoderConfig(new VideoEncoderConfiguration.VideoDimensions(ResolutionConstants.landscapeHeight,
                            ResolutionConstants.landscapeWidth), ResolutionConstants.largeWidth)));
        } else {//多频道
            rtcEngine.setVideoEncodeConfig(new ConfigWrapper<>(
                    createEncoderConfig(new VideoEncoderConfiguration.VideoDimensions(ResolutionConstants.landscapeHeight,
                            ResolutionConstants.landscapeWidth), ResolutionConstants.largeHeight)));
        }
    }

    @Override
    protected int resolveSdkType(final int sdkType) {
        if (cachedSdkValue == null) {
            cachedSdkValue = readSdkConfigInt(sdkType);
        }
        return cachedSdkValue;
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        // Local video is unmuted again only in video rooms (not the second, fifth or sixth types),
        // outside screen capture and with the camera enabled.
        final boolean onlyVideoRoom = !(isRoomTypeSecond() || isRoomTypeFifth() || isRoomTypeSixth());
        if (rtcEngine != null && isCastActivity() && onlyVideoRoom && !isScreenCaptureMode() && casterVm.isCameraEnabled()) {
            rtcEngine.muteLocalVideoStream(false);
        }
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        final boolean onlyVideoRoom = !(isRoomTypeSecond() || isRoomTypeFifth() || isRoomTypeSixth());
        // Mirrors onActivityStart but skips muting when the activity is finishing; during screen
        // capture the stream keeps publishing in the background.
        if (!isActivityFinished() && rtcEngine != null && isCastActivity() && onlyVideoRoom && !isScreenCaptureMode() && casterVm.isCameraEnabled()) {
            rtcEngine.muteLocalVideoStream(true);
        }
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        if (rtcEngine != null) {
            // Clearing localJoined first stops the frame callback from pushing into a channel that
            // is being left.
            localJoined = false;
            rtcEngine.unRegisterEngineListener(this);
            // Leaves only the host's own channel, named by streamId; nothing is left when casting
            // never started.
            if (streamId != null) {
                rtcEngine.leaveChannel(streamId);
            }

            if (isScreenCaptureMode()) {
                rtcEngine.stopScreenCapture();
                if (screenCapture != null) {
                    screenCapture.stop();
                    screenCapture = null;
                }
            }
        }

        if (remoteVideoContainer != null) {
            remoteVideoContainer.setVisibility(View.GONE);
        }

        if (heartBeatRootView != null) {
            heartBeatRootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceiveRtmText(final String uid,
                                 final String jsonData,
                                 final int bizType,
                                 final long serverTs) {
        super.onReceiveRtmText(uid, jsonData, bizType, serverTs);

        // Only in the fourth room type with bizType 103; fetchRemoteView lets GroupChatManager
        // create and mix a remote view for a uid.
        if (isRoomTypeFourth() && bizType == 103) {
            GroupChatManager.getInstance().tryAddAudienceView(uid, isCastActivity(), this::fetchRemoteView);
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(final String uid, final String streamId, int width, int height) {
        handleFirstRemoteVideo(uid, streamId);
    }

    @Override
    public void onUserOffline(int uid, String reason) {
        super.onUserOffline(uid, reason);
        // Removing the cached view means a user who comes back gets a view from reuseViewInGroup
        // again.
        viewCache.remove(String.valueOf(uid));
    }

    @Override
    public void onViewReady(@NonNull View view) {
        super.onViewReady(view);
        /******************* 开播*******************/
        this.remoteVideoContainer = (FrameLayout) view.findViewById(R.id.remote_video_view_container);//远端大视图
        this.localVideoContainer = view.findViewById(R.id.local_video_view_container);
    }

    @Override
    protected void onRtcStateChanged(@NonNull Pair<Long, Boolean> ids) {
        super.onRtcStateChanged(ids);
        // A remote user is unmuted only when the id is non-zero, the flag is true, multi-channel
        // is active and an engine exists.
        if (ids.first != 0 && ids.second && isRtcActive() && rtcEngine != null) {
            rtcEngine.muteRemoteUser(ids.first, false);
        }
    }

    /**
     * 加入对方的频道并更新合流
     */
    @Override
    protected void onMatchedModelChanged(MatchedModel matchedModel) {
        super.onMatchedModelChanged(matchedModel);
        if (rtcEngine == null) {
            return;
        }

        // A model with stream id 0 or an empty token is rejected before any join.
        if (matchedModel.oppStreamId == 0 || TextUtils.isEmpty(matchedModel.token)) {
            Log.e(tag, "startMultiChannelLive() pkMatchedModel.oppStreamId == 0 OR matchedModel.token is invalid");
            return;
        }

        final String targetStreamId = getMatchStreamId(matchedModel);

        //加入已经在的频道
        final boolean hasJoin = rtcEngine.hasJoin(targetStreamId);
        // If the target channel is already joined, the join is skipped but the mix and rendering
        // are still refreshed; this path sends no message to the other side.
        if (hasJoin) {
            if (usesZegoSdk()) {
                Logger2.debug("startMultiChannelLive() has already join channel[%s],maybe restart PK or sdkId is my stream id.", matchedModel.sdkId);
            } else {
                Logger2.debug("startMultiChannelLive() has already join user[%s]'s channel[%s],maybe restart PK.", matchedModel.oppUid, matchedModel.oppStreamId);
            }
            afterMultiChannelJoin(matchedModel);
            return;
        }

        //加入对方的频道
        JoinParams joinParams = new JoinParams(UserManager.getUid(), targetStreamId, matchedModel.token, Boolean.TRUE, Boolean.TRUE);
        // Auto-subscribe is off for Zego and on for the other engine.
        joinParams.autoSubscribe = !usesZegoSdk();
        rtcEngine.joinChannel(joinParams);

        afterMultiChannelJoin(matchedModel);
        //发送消息到对端
        if (hasOpponentStream()) {
            // The existing status comments hold here: an opponent stream sends 2 and PK mode sends
            // 1. In any other state no message goes out.
            sendMultiChannelMsg(2, matchedModel.oppUid, matchedModel.oppStreamId); // 连麦:2 PK:1
        } else if (InviteViewModels.isPkMode()) {
            sendMultiChannelMsg(1, matchedModel.oppUid, matchedModel.oppStreamId); // 连麦:2 PK:1
        }
    }

    @Override
    protected void clearSecondaryMatch() {
        super.clearSecondaryMatch();
        // Cancels the heart-beat session for your own uid.
        HeartBeatManagerNew.Companion.getInstance().cancelHeartBeat(UserManager.getUid(), false);
    }

    //合并流
    @Override
    protected void onRtcJoined(final long livingUid) {
        super.onRtcJoined(livingUid);
        if (rtcEngine != null) {
            // Bypass publishing switches to transcoding while a secondary user is joined;
            // onRtcStopped switches it back.
            rtcEngine.setBypassPublishWithoutTranscoding(Boolean.FALSE);
            onRtcReady();
            updateMixConfig(true);
            // Requests stream type 1 for the joined user, with the uid narrowed to int.
            rtcEngine.setRemoteVideoStreamType((int) livingUid, null, 1);
            sendMultiChannelMsg(4, livingUid, 0); // 连麦:2,PK:1 离开:3，接管:4
        }

        final String driveUid = String.valueOf(livingUid);
        // A first frame parked earlier by handleFirstRemoteVideo is set up now and removed from
        // pkUserChannel.
        if (pkUserChannel.containsKey(driveUid)) {
            setupRemoteView(livingUid, null);
            pkUserChannel.remove(driveUid);
        }
    }

    //离开多频道之前带的流时候
    @Override
    protected void leaveMatchChannels(@NonNull MatchedModel loadingModel) {
        super.leaveMatchChannels(loadingModel);

        // With Zego, the host's own channel is rejoined with the original response token unless
        // the model's sdkId matches getStreamId2(); castResponse must be set by startCast for
        // this.
        if (usesZegoSdk() && loadingModel.sdkId != getStreamId2()) {
            JoinParams joinParams = new JoinParams(UserManager.getUid(), streamId, usesZegoSdk() ? castResponse.zegoToken : castResponse.agoraToken, Boolean.TRUE, null);
            rtcEngine.joinChannel(joinParams);
        }

        onRtcReady();
        updateMixConfig(true);
        // Status 3 tells the other side this host left, together with the opponent's stream id.
        sendMultiChannelMsg(3, 0, loadingModel.oppStreamId);
    }

    @Override
    protected void onRtcStopped() {
        super.onRtcStopped();
        if (rtcEngine != null) {
            // Restores bypass publishing without transcoding, rebuilds and restarts the mix, and
            // sends status 3 with zero ids.
            rtcEngine.setBypassPublishWithoutTranscoding(Boolean.TRUE);
            updateMixConfig(true);
            sendMultiChannelMsg(3, 0, 0); // 离开:3
        }
    }


    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        // Stops the capture even if onLeaveRoom did not run first.
        if (screenCapture != null) {
            screenCapture.stop();
            screenCapture = null;
        }
    }

    private boolean isScreenCaptureMode() {
        // Depends on the view model's live data, not on this layer's screenCapture field, which
        // may be null while this returns true.
        return casterVm.getScreenCaptureData().getValue() != null;
    }

    private boolean isLandscapeMode() {
        return !casterVm.isCameraEnabled(); // in screen capture cameraEnabled carries the portrait flag
    }

    /**
     * 远端首帧回调后，按频道类型渲染远端视频
     *
     * @param uid      混合userId
     * @param streamId 实际的streamId, 多频道&PK的时候有用
     */
    void handleFirstRemoteVideo(final String uid, @Nullable final String streamId) {
        if (rtcEngine == null) {
            return;
        }
        boolean isPkChannel = false;
        boolean pkMode = InviteViewModels.isPkMode();
        if (pkMode && InviteViewModels.pkMatchedModel.getValue() != null && TextUtils.equals(InviteViewModels.pkMatchedModel.getValue().oppUid + "", uid)) {
            isPkChannel = true;
        }

        if (isPkChannel) {
            executeInCached(() -> onPkFirstFrame(uid, streamId));
        } else {
            if (isRtcActive()) {
                executeInCached(() -> onSecondaryFirstFrame(uid, streamId));
            } else if (hasOpponentStream()) {
                executeInCached(() -> onPlainFirstFrame(uid, streamId));
            } else {
                //为了防止后续RTC_Join和RTC_FIRST_FRAME的时机问题
                KibanaFactory.createKibana(tag).rootSubFlow("onFirstRemoteVideo").rootFlowMsg("Can't determine channel type onFirstRemoteVideo(%s,%s) callback.", uid, streamId).send();
                pkUserChannel.put(uid, streamId != null ? streamId : "");
            }
        }
    }

    private void onPkFirstFrame(String uid, @Nullable final String streamId) {
        renderPkRemoteVideo(uid, streamId);
    }

    private void onSecondaryFirstFrame(String uid, @Nullable final String streamId) {
        // uid must be a decimal long string; it is parsed before setupRemoteView's exception
        // handling applies.
        setupRemoteView(Long.parseLong(uid), streamId);
    }

    private void onPlainFirstFrame(String uid, @Nullable final String streamId) {
        renderPlainRemoteVideo(uid, streamId);
    }

    private void renderPlainRemoteVideo(String uid, @Nullable final String streamId) {
        // Any exception while getting, placing or binding the view is swallowed, so the remote
        // video is simply not shown.
        try {
            View view = getOrCreateView(uid);
            prepareHeartBeatViews2(view);
            setupRemoteViewStr(uid, streamId, view);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onRemoteMatchedStr(String uid, String streamId, boolean isPkMode) {
        // isPkMode is not read here. The call returns early until the container, the engine and a
        // context all exist.
        if (remoteVideoContainer == null || rtcEngine == null || getContext() == null) {
            return;
        }
        View view = prepareRemoteSurfaceView2(uid);
        setupRemoteViewStr(uid, streamId, view);
    }

    /**
     * Adapter that lets GroupChatManager create and mix a remote view for a uid; it returns null
     * on failure.
     */
    private View fetchRemoteView(long livingId) {
        return setupRemoteView(livingId, null);
    }

    private void restartMix() {
        // Uses rtcEngine without a null check, so it must only run after startCast has set the
        // engine.
        rtcEngine.restartMix();
    }

    @Override
    protected boolean isSingleChannel() {
        return isCastActivity();
    }
}
