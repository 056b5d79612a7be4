/*
 * Base live-room layer that connects an RTC engine to the room screen. It listens to engine
 * callbacks and tracks two PK matches: the primary one comes from pkMatched and the secondary one
 * from multiPkMatched. It also follows an RTC-active flag driven by a LiveData pair, and schedules
 * delayed finish tasks that reset those matches. Video views are cached per user id and attached
 * into constraint layouts, while encoder configs, views and canvases are built for ZegoExpress
 * when the resolved sdkType is 1 and for Agora otherwise. Camera frames from LiveCapture reach the
 * engine only after the local user has joined, and subclasses react through the empty hook
 * methods.
 */
package chat.meme.inke.live.biz_layers;

import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.rtc.ConfigWrapper;
import app.rtc.RtcEngineListenerStubs;
import app.rtc.TaggedVideoCanvas;
import app.rtc.ZegoTaggedCanvas;
import app.beauty.ResolutionConstants;
import app.room.layer.MoreFunctionHelper;
import app.view3.ViewUtils;
import app.util2.DisplayUtil;
import logging.KibanaFactory;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.presenter.TokenPresenter;
import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;
import chat.meme.inke.live.capture.LiveCapture;
import chat.meme.inke.live.core.layer.BaseRtmBizLayer;
import chat.meme.inke.live.core.layer.MoreFunction;
import chat.meme.inke.live.stream.model.RtcMultiChannelMsg;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.pk.model.MatchedModel;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;
import com.fenvonor.meme.capture.EmptyRendererStatusListener;
import com.fenvonor.meme.capture.OnSurfaceAttachListener;

import im.zego.zegoexpress.constants.ZegoViewMode;
import im.zego.zegoexpress.entity.ZegoVideoConfig;

import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseRtcBizLayer extends BaseRtmBizLayer<Void> implements IRtc.RtcEngineListener, MoreFunction {
    // View whose bottom edge determines the PK surface top margin
    private View mSwitcherMsgLayout;
    // Rtc 状态
    protected IRtc rtcEngine;
    /**
     * Camera capture source used by subclasses; bindCaptureListeners works on the capture passed
     * to it.
     */
    protected LiveCapture liveCapture;
    /**
     * Cached SDK id written by resolveSdkType; 1 selects the ZegoExpress paths and any other value
     * the Agora paths.
     */
    protected int sdkType;
    /**
     * Scale type reported when the capture surface attaches to a parent; 1 until that callback
     * fires.
     */
    protected int attachMode = 1;
    protected ITokenPresenter tokenPresenter;
    /**
     * Set by onJoinChannelSuccess when the joined uid is the signed-in user; camera frames are not
     * pushed while false.
     */
    protected boolean localJoined = false;
    /**
     * Top margin in dp for PK surfaces; stays 112 until it is restored from the switcher view's
     * tag or measured from its bottom edge.
     */
    protected int topMargin = 112;
    /**
     * Set only by applyTopMargin after a nonzero measurement; restoring the value from the tag
     * leaves it false.
     */
    private boolean hasSetTopMargin = false;

    protected final Map<String, View> viewCache = new ConcurrentHashMap<>(); // Cache of all views with each user id as the key
    /**
     * Keyed by uid string; this class only removes entries when a user leaves and clears the map
     * on room leave.
     */
    protected final Map<String, String> pkUserChannel = new ConcurrentHashMap<>();

    /**
     * Three states: null before any RTC state event, then true or false; isRtcActive reads null as
     * false.
     */
    @Nullable
    protected Boolean rtcActive;

    /**
     * Latest match from pkMatched with a nonzero oppStreamId; set back to null when pkMatched
     * becomes null.
     */
    protected MatchedModel primaryMatch;
    protected MatchedModel secondaryMatch;
    /**
     * Last scheduled task that resets a match; kept so it can be posted early, or cancelled on
     * leave and release.
     */
    private Runnable pkRemoteFinish;
    /**
     * Task that clears the secondary match; rescheduled 4000 ms after the secondary opponent goes
     * offline.
     */
    private Runnable pkLocalFinish;

    public BaseRtcBizLayer(@NonNull FragmentActivity hostActivity, @NonNull Pair<Integer, String>...
            listeners) {
        super(hostActivity, listeners);

        // Monitor RTC state changes
        InviteViewModels.getRtcState().observe(hostActivity, new Observer<Pair<Long, Boolean>>() {
            @Override
            public void onChanged(@NonNull Pair<Long, Boolean> c) {
                onRtcStateChanged(c);
            }
        });

        // Monitor pk invitation acceptance changes
        InviteViewModels.pkMatched.observe(hostActivity, new Observer<MatchedModel>() {
            @Override
            public void onChanged(MatchedModel matchedModel) {
                // When the primary match ends, any pending remote-finish task is posted, and the
                // old model's channels are left before the reference is dropped. The model is
                // passed explicitly, so clearing the field first would hand null to
                // leaveMatchChannels.
                if (matchedModel == null && primaryMatch != null) {
                    postToUi(pkRemoteFinish);
                    leaveMatchChannels(primaryMatch);
                    primaryMatch = null;
                }

                if (matchedModel != null) {
                    // A zero oppStreamId is logged and ignored, so the existing primaryMatch is
                    // neither replaced nor cleared.
                    if (matchedModel.oppStreamId == 0) {
                        KibanaFactory.createKibana(tag).rootSubFlow("onChanged(PKMatchedModel)").rootFlowMsg("matchedModel.oppStreamId == 0").send();
                        return;
                    }
                    long oppStreamIdBeforeUpdate = primaryMatch != null ? primaryMatch.oppStreamId : 0;
                    // The field is updated before the hook runs, so subclasses see the new match
                    // in primaryMatch.
                    primaryMatch = matchedModel;

                    onMatchedModelChanged(matchedModel);
                }
            }
        });

        // Monitor multi-channel pk changes
        InviteViewModels.multiPkMatched.observe(hostActivity, new Observer<MatchedModel>() {
            @Override
            public void onChanged(MatchedModel matchedModel) {
                // Same teardown as the primary match: post the pending local-finish task, leave
                // the old model's channels, then drop it.
                if (matchedModel == null && secondaryMatch != null) {
                    postToUi(pkLocalFinish);
                    leaveMatchChannels(secondaryMatch);
                    secondaryMatch = null;
                }

                if (matchedModel != null) {
                    // A zero oppStreamId leaves secondaryMatch untouched apart from the log entry.
                    if (matchedModel.oppStreamId == 0) {
                        KibanaFactory.createKibana(tag).rootSubFlow("onChanged(MatchedModel)").rootFlowMsg("matchedModel.oppStreamId == 0").send();
                        return;
                    }
                    secondaryMatch = matchedModel;
                    postToUi(pkLocalFinish);
                    onMatchedModelChanged(matchedModel);
                }
            }
        });
    }

    @Override
    public void onViewReady(@NonNull final View rootView) {
        super.onViewReady(rootView);
        // Its bottom edge is the source of topMargin; it stays null until this callback runs, and
        // the margin code skips while it is null.
        mSwitcherMsgLayout = rootView.findViewById(R.id.live_room_switcher_msg);
    }

    @Override
    public void onUserOffline(int uid, String reason) {
        // Engine offline events and stream-player stops (onStreamPlayerStop) both end up in
        // onRemoteUserLeft.
        onRemoteUserLeft(uid);
    }

    private void onRemoteUserLeft(int uid) {
        pkUserChannel.remove(String.valueOf(uid));
        // In group chat mode the guest view is removed on the cached executor. Otherwise, if the
        // uid is the secondary opponent, the earlier local-finish task is posted and a new one is
        // scheduled to clear the secondary match after 4000 ms.
        if (isRtcActive()) {
            // 群聊 nullview 移除
            executeInCached(new Runnable() {
                @Override
                public void run() {
                    GroupChatManager.getInstance().removeGuestView(uid);
                }
            });
        } else {
            if (hasOpponentStream() && secondaryMatch.oppUid == uid) {
                postToUi(pkLocalFinish);
                postDelayed(pkLocalFinish = this::clearSecondaryMatch, 4000L);
            }
        }
    }

    protected void attachView(ViewGroup parent, View child, ConstraintLayout.LayoutParams layoutParams) {
        // A null parent is silently ignored, so the child stays wherever it currently is.
        if (parent == null) {
            return;
        }
        // Three cases: an unattached child is added; a child already in this parent with
        // constraint params only gets its params replaced, avoiding a remove and re-add; a child
        // elsewhere is detached and then added here.
        if (child.getParent() == null) {
            parent.addView(child, layoutParams);
        } else if (child.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                && child.getParent() == parent) {
            child.setLayoutParams(layoutParams);
        } else {
            detachView(child);
            parent.addView(child, layoutParams);
        }
    }

    protected void detachView(View view) {
        ViewUtils.removeFromParent(view);
    }

    /**
     * Returns a ZegoVideoConfig or an Agora VideoEncoderConfiguration typed as Object, so callers
     * must cast according to usesZegoSdk. Both use the shared ResolutionConstants frame rate and
     * the given bitrate.
     */
    protected Object createEncoderConfig(
            VideoEncoderConfiguration.VideoDimensions dimensions,
            int bitrate) {
        if (usesZegoSdk()) {
            ZegoVideoConfig config = new ZegoVideoConfig();
            config.fps = ResolutionConstants.frameRate;
            config.bitrate = bitrate;
            config.captureWidth = dimensions.height;
            config.captureHeight = dimensions.width;
            return config;
        } else {
            VideoEncoderConfiguration config = new VideoEncoderConfiguration();
            // The Agora path adds balanced degradation and a fixed portrait orientation; the Zego
            // path sets neither.
            config.degradationPrefer = VideoEncoderConfiguration.DEGRADATION_PREFERENCE.MAINTAIN_BALANCED;
            config.frameRate = ResolutionConstants.frameRate;
            config.dimensions = dimensions;
            config.bitrate = bitrate;
            config.orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
            return config;
        }
    }

    protected View createVideoView() {
        // The view type follows the SDK, and the result of usesZegoSdk must match the canvas type
        // built for the view later.
        return usesZegoSdk() ? new SurfaceView(getContext()) : new TextureView(getContext());
    }

    @NonNull
    protected ZegoTaggedCanvas createLocalCanvas(String streamId, View view) {
        ZegoTaggedCanvas canvas = new ZegoTaggedCanvas(view, streamId);
        canvas.viewMode = ZegoViewMode.ASPECT_FILL;
        return canvas;
    }

    protected View getViewForUser(long uid) {
        return getOrCreateView(String.valueOf(uid));
    }

    /**
     * The first request for a key creates and caches a view. Later requests return the same
     * instance detached from its parent so the caller can re-add it; getViewForUser(42) twice
     * yields one view under key "42".
     */
    protected View getOrCreateView(String key) {
        View view = viewCache.get(key);
        if (view == null) {
            view = createVideoView();
            viewCache.put(key, view);
        } else detachView(view);
        return view;
    }


    /**
     * Keeps only the first child. With three children it removes indices 2 then 1 and returns
     * child 0; an empty container gets a new view that is not yet added to it.
     */
    protected View reuseViewInGroup(ViewGroup container) {
        int count = container.getChildCount();
        View reuse;
        if (count > 1) {
            for (int i = count - 1; i >= 1; i--) {
                container.removeViewAt(i);
            }
            reuse = container.getChildAt(0);
        } else if (count == 1) {
            reuse = container.getChildAt(0);
        } else {
            reuse = createVideoView();
        }
        return reuse;
    }

    protected int resolveSdkType(int type) {
        // streamFeed takes priority over streamInfo; with neither present, the previous sdkType is
        // returned.
        if (streamFeed != null) {
            sdkType = streamFeed.sdk;
        } else if (streamInfo != null) {
            sdkType = streamInfo.sdk;
        }
        return sdkType;
    }

    protected TaggedVideoCanvas createRemoteCanvas(@Nullable String channel, long uid, View view) {
        // Render mode is 2 for the first room type and 1 otherwise; uid is narrowed to int, so
        // values above Integer.MAX_VALUE wrap.
        TaggedVideoCanvas canvas = new TaggedVideoCanvas(
                view,
                isRoomTypeFirst()
                        ? 2
                        : 1, (int) uid);
        canvas.tag = channel;
        return canvas;
    }

    protected void setupRemoteView(long uid, @Nullable String channel, View view) {
        // On Zego the channel is used as the stream id of a stream-keyed canvas and uid is not
        // used; on Agora the canvas is keyed by uid and tagged with the channel.
        if (usesZegoSdk()) {
            rtcEngine.setupRemoteVideo(new ConfigWrapper<>(
                    createLocalCanvas(channel, view)
            ));
        } else {
            // Set remote video view
            rtcEngine.setupRemoteVideo(
                    new ConfigWrapper<>(
                            createRemoteCanvas(channel, uid, view)));
        }
    }

    protected void setupRemoteViewStr(String uid, @Nullable String channel, View view) {
        // Long.parseLong throws NumberFormatException for a non-numeric uid.
        setupRemoteView(Long.parseLong(uid), channel, view);
    }

    protected void leaveRtcChannel(String channelName) {
        // With no engine yet, leaving is a no-op.
        if (rtcEngine != null) rtcEngine.leaveChannel(channelName);
    }

    protected void leaveRemoteChannel(long oppStreamId) {
        leaveRtcChannel(String.valueOf(oppStreamId));
    }


    protected void resetPrimaryMatch() {
        // With a secondary opponent, posting null to multiPkMatched makes its observer leave that
        // match's channels. Otherwise, when RTC is active, publishing state (0, false) drives
        // onRtcStateChanged into onRtcStopped.
        if (hasOpponentStream()) InviteViewModels.multiPkMatched.setValue(null);
        else if (isRtcActive()) {
            InviteViewModels.setRtcState(0, false);
        }
    }

    @Override
    public void onRequestToken(String channelName, String uid) {
        ensureTokenPresenter();
        // The channel id is getStreamId2() when the name is empty or not all digits, otherwise the
        // parsed name, e.g. "12345" gives 12345. The callback renews the token under the same,
        // possibly null, channel name.
        tokenPresenter.requestNewToken(isSingleChannel(), !usesZegoSdk(),
                TextUtils.isEmpty(channelName) || !TextUtils.isDigitsOnly(channelName)
                        ? getStreamId2()
                        : Long.parseLong(channelName), token -> renewRtcToken(channelName, token));
    }

    /**
     * Ensure that the token manager is created
     */
    protected void ensureTokenPresenter() {
        if (tokenPresenter == null) {
            // Created once and bound to the host activity's lifecycle.
            tokenPresenter = new TokenPresenter(activity.getLifecycle());
        }
    }

    private void renewRtcToken(String channelName, String token) {
        if (rtcEngine != null) rtcEngine.renewToken(channelName, token);
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Local video is muted on pause only during group chat with guest views; resume unmutes
        // only if the engine still reports it muted.
        if (rtcEngine != null && isRtcActive() && GroupChatManager.getInstance().hasGuestViews()) {
            rtcEngine.muteLocalVideoStream(true);
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (rtcEngine != null && isRtcActive() && GroupChatManager.getInstance().hasGuestViews() && rtcEngine.isLocalVideoMuted()) {
            rtcEngine.muteLocalVideoStream(false);
        }
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        // Both opponents' channels are left by oppStreamId, then pending finish tasks are
        // cancelled and every cached view, uid mapping and group chat view is dropped.
        if (primaryMatch != null) {
            leaveRemoteChannel(primaryMatch.oppStreamId);
        }
        if (secondaryMatch != null) {
            leaveRemoteChannel(secondaryMatch.oppStreamId);
        }

        removeRunnables(pkRemoteFinish, pkLocalFinish);
        viewCache.clear();
        pkUserChannel.clear();
        GroupChatManager.getInstance().clearViews();
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        // Only pending finish tasks are cancelled here; the caches are cleared in onLeaveRoom.
        removeRunnables(pkRemoteFinish, pkLocalFinish);
    }

    @Override
    public void onRequestToken() {
        // A null channel falls through to getStreamId2() in the two-argument overload.
        onRequestToken(null, null);
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        super.onLiveReady(streamFeed, streamInfo);
        // Runs after onViewReady has found the switcher view, so the margin can be restored or
        // measured.
        restoreTopMargin();
    }

    protected void onRtcStateChanged(@NonNull Pair<Long, Boolean> c) {
        // Reacts only to transitions, so repeating the current state does nothing. An
        // inactive-to-active change passes the pair's uid to onRtcJoined; active-to-inactive first
        // posts the pending remote-finish task and then calls onRtcStopped.
        if (c.second && !isRtcActive()) {
            rtcActive = true;
            onRtcJoined(c.first);
        } else if (!c.second && isRtcActive()) {
            rtcActive = false;
            postToUi(pkRemoteFinish);
            onRtcStopped();
        }
    }

    protected boolean isRtcActive() {
        return Boolean.TRUE.equals(rtcActive);
    }

    protected void onRtcJoined(long rtcUid) {
    }

    protected void onMatchedModelChanged(MatchedModel matchedModel) {
    }

    protected void onRtcStopped() {

    }

    protected void clearSecondaryMatch() {
        // Posting null fires the multiPkMatched observer, which leaves the secondary match's
        // channels and clears the field.
        InviteViewModels.multiPkMatched.setValue(null);
    }

    @Override
    public void onUserJoined(int elapsed) {

    }

    /**
     * Called when the Agora SDK is successfully joined using joinChannelEx
     */
    @Override
    public void onJoinChannelExSuccess(String channel, int elapsed) {
        // Delegates to a shared stub helper, passing the channel and elapsed time.
        RtcEngineListenerStubs.onUserJoined(this, channel, elapsed);
    }

    @Override
    public void onLeaveChannel() {
        RtcEngineListenerStubs.onConnectionLost(this);
    }

    @Override
    public void onStreamMessage(int uid, long streamId, byte[] data) {
        try {
            // The payload is read as UTF-8 JSON and mapped to RtcMultiChannelMsg; handling moves
            // to the cached executor.
            String msg = new String(data, StandardCharsets.UTF_8);
            RtcMultiChannelMsg rtcMultiChannelMsg = JsonUtils.fromJsonString(msg, RtcMultiChannelMsg.class);
            executeInCached(() -> handleMultiChannelMsg(rtcMultiChannelMsg, uid));
        } catch (Exception e) {
        }
    }

    private void handleMultiChannelMsg(RtcMultiChannelMsg rtcMultiChannelMsg, int uid2) {
        // Only messages of type "multi_channel" with subtype 1 and status 3 are acted on. Each
        // such message cancels both pending tasks, even when it comes from an unrelated uid.
        if (rtcMultiChannelMsg != null
                && TextUtils.equals(rtcMultiChannelMsg.type, "multi_channel")
                && rtcMultiChannelMsg.subtype == 1
                && rtcMultiChannelMsg.status == 3) {
            removeRunnables(pkRemoteFinish, pkLocalFinish);
            long uid = (long) uid2;
            // Messages from the local user, the primary opponent or the secondary opponent
            // schedule resetPrimaryMatch 1500 ms later; any other sender only cancels the pending
            // tasks.
            if (uid == getUid2()) {
                postDelayed(pkRemoteFinish = () -> {
                    resetPrimaryMatch();
                }, 1500L);
            } else if (primaryMatch != null && uid == primaryMatch.oppUid) {
                postDelayed(pkRemoteFinish = () -> {
                    resetPrimaryMatch();
                }, 1500L);
            } else if (secondaryMatch != null && uid == secondaryMatch.oppUid) {
                postDelayed(pkRemoteFinish = () -> {
                    resetPrimaryMatch();
                }, 1500L);
            }
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(String channel, String uid, int width, int height) {
        // Forwards the first decoded remote frame's channel, uid and size to the stub helper.
        RtcEngineListenerStubs.onJoinedChannel(this, channel, uid, width, height);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid) {
        // A join callback for any other uid sets the flag back to false, which stops frame
        // pushing.
        localJoined = uid == UserManager.getUid();
    }

    @Override
    public void onAudioVolumeIndication(final List list) {
        RtcEngineListenerStubs.onAudioDevicesChanged(this, list);
    }

    @Override
    public void onStreamPlayerStop(long playerId, long uid) {
        // The player id is treated as the user id and narrowed to int.
        onRemoteUserLeft((int) playerId);
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        // Guest mute state is tracked only in group chat mode.
        if (isRtcActive()) {
            GroupChatManager.getInstance().setGuestState(uid, muted);
        }
    }

    @Override
    public void onVideoSizeChanged(String remoteChannel, boolean remoteCache, long s, int local, int localCache, int muted) {
        RtcEngineListenerStubs.onStatsReport(this, remoteChannel, remoteCache, s, local, localCache, muted);
    }

    @Override
    public void onRtcTransformState(double radio, double offset) {
        RtcEngineListenerStubs.onLocationChanged(this, radio, offset);
    }

    @Override
    public boolean onTriggerFunction(int functionId) {
        // Function and operation triggers are resolved by MoreFunctionHelper with this layer as
        // the target.
        return MoreFunctionHelper.handleTriggerFunction(this, functionId);
    }

    @Override
    public boolean onTriggerOperation(LiveRoomJumpType jumpType, LiveRoomActBean liveRoomActBean) {
        return MoreFunctionHelper.handleTriggerOperation(this, jumpType, liveRoomActBean);
    }

    private void restoreTopMargin() {
        // A positive value stored in the view's tag by an earlier measurement is reused; otherwise
        // measuring waits until the view is laid out. Nothing happens once a measurement succeeded
        // or while the view is missing.
        if (!hasSetTopMargin && mSwitcherMsgLayout != null) {
            Object saved = mSwitcherMsgLayout.getTag(R.id.pk_surface_top_margin);
            if (saved instanceof Integer && (int) saved > 0) {
                topMargin = (int) saved;
            } else
                ViewUtils.runWhenLaidOut(mSwitcherMsgLayout, this::applyTopMargin);
        }
    }

    private void applyTopMargin() {
        // The bottom edge in px is converted to dp. A zero bottom leaves the default and the flag
        // untouched, and a successful value is saved in the tag for later restores.
        int bottom = mSwitcherMsgLayout.getBottom();
        if (bottom != 0) {
            topMargin = DisplayUtil.pxToDp(getContext(), bottom);
            hasSetTopMargin = true;
            mSwitcherMsgLayout.setTag(R.id.pk_surface_top_margin, topMargin);
        }
    }

    protected boolean isSingleChannel() {
        // Multi-channel by default; subclasses return true to request single-channel tokens.
        return false;
    }

    protected boolean usesZegoSdk() {
        // Resolved afresh on each call, so the choice follows the latest streamFeed or streamInfo.
        return resolveSdkType(getRoomType()) == 1;
    }



    protected void onRemoteMatchedStr(String oppParticipantId, String oppChannel, boolean oppActive) {
        // Long.parseLong throws on a non-numeric participant id.
        onRemoteMatched(Long.parseLong(oppParticipantId), oppChannel, oppActive);
    }

    protected void onRemoteMatched(long oppChannel, String channelToJoin, boolean oppActive) {

    }

    protected void onRtcReady() {

    }

    protected void bindCaptureListeners(LiveCapture liveCapture) {
        // Without a capture there is nothing to listen to, so no frames are ever pushed.
        if (liveCapture == null) return;
        liveCapture.setOnSurfaceAttachListener(new OnSurfaceAttachListener() {
            @Override
            public void onAttachToParent(ViewGroup parentView, int viewId, int textureOrigin,
                                         int scaletype) {
                attachMode = scaletype;
            }
        });

        liveCapture.setRendererStatusListener(new EmptyRendererStatusListener() {

            // Both flags belong to this listener instance; switchLogged is never reset, so the
            // switching log is sent at most once per listener.
            private boolean mIsSwitchingCamera;
            private boolean switchLogged;

            @Override
            public void onCameraChanged(int cameraFacing, int frameWidth, int frameHeight, int textureWidth) {
                super.onCameraChanged(cameraFacing, frameWidth, frameHeight, textureWidth);
                mCameraFacing = cameraFacing;
                updateMirrorMode(cameraFacing);
            }

            @Override
            public void onSwitchingCamera(boolean switching) {
                super.onSwitchingCamera(switching);
                mIsSwitchingCamera = switching;
                updateMirrorMode(mCameraFacing);
            }

            private void updateMirrorMode(int cameraFacing) {
                // Mirroring is on only for the front camera with the caster's mirror setting
                // enabled; it is recomputed after camera changes and switch events.
                if (rtcEngine != null) {
                    rtcEngine.setMirrorMode(
                            cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                                    && casterVm != null
                                    && casterVm.isMirrorEnabled()
                    );
                }
            }


            @Override
            public int onDrawFrame(byte[] data, int width, int height, int surfaceWidth,
                                   float[] texMatrix, float[] vertexMatrix, long timestamp) {

                // Frames are dropped while the camera switches, while the engine is missing, and
                // before the local join. The width is returned on every path.
                if (!mIsSwitchingCamera) {
                    if (rtcEngine == null || !localJoined) return width;
                    rtcEngine.pushExternalVideoRowData(
                            data,
                            width,
                            height,
                            surfaceWidth,
                            texMatrix,
                            vertexMatrix,
                            timestamp,
                            liveCapture.getFrameRotation());
                } else if (!switchLogged) {
                    KibanaFactory.createKibana(tag)
                            .rootSubFlow("onDrawFrame")
                            .rootFlowMsg("mIsSwitchingCamera == true")
                            .send();
                    switchLogged = true;
                }

                return width;
            }
        });
    }

    protected boolean hasOpponentStream() {
        // A secondary match counts only with a nonzero opponent stream id.
        return secondaryMatch != null && secondaryMatch.oppStreamId != 0;
    }

    protected void leaveMatchChannels(@NonNull MatchedModel model) {
        usesZegoSdk();
        // Agora leaves the opponent's stream channel. Zego leaves the match's sdkId channel unless
        // it equals the local stream id, so the local channel is kept.
        if (!usesZegoSdk()) {
            leaveRemoteChannel(model.oppStreamId);
        }

        if (usesZegoSdk() && model.sdkId != getStreamId2()) {
            leaveRemoteChannel(model.sdkId);
        }
    }

    @NonNull
    protected String getMatchStreamId(MatchedModel matchedModel) {
        String streamId;
        if (usesZegoSdk()) {
            // On Zego, a match on another stream first leaves the local stream's channel; for
            // example sdkId 500 with local 300 leaves "300" and returns "500". Agora returns the
            // oppStreamId.
            if (matchedModel.sdkId != getStreamId2()) {
                rtcEngine.leaveChannel(String.valueOf(getStreamId2()));
            }
            streamId = String.valueOf(matchedModel.sdkId);
        } else {
            streamId = String.valueOf(matchedModel.oppStreamId);
        }
        return streamId;
    }

}
