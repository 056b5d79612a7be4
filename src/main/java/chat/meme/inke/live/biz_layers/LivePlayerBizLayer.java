/*
 * Plays a live room's video over an RTC engine and places each remote video inside
 * containerLayout. A new stream feed leads to engine setup, a token, a channel join and a host
 * surface; remote users then arrive through onRemoteMatched. That method asks prepareRemoteSurface
 * for a view sized for landscape, portrait PK or group layouts, and parks the stream in
 * pkUserChannel when no view can be made, so recoverRemoteFrames can replay it later.
 * Picture-in-picture size changes go through onPipWindowSizeChange to the same layout helpers.
 * onRtcJoined starts local capture and the broadcaster role, and onRtcStopped undoes both. The
 * flags hostFrameHandled, remoteSurfaceReady and pendingRoomSync carry state from the engine
 * callbacks to the UI-thread work.
 */
package chat.meme.inke.live.biz_layers;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.model.ChatRoomVM;
import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.capture.LiveCapture;
import chat.meme.inke.live.core.layer.LifeCycleExtraLayer;
import chat.meme.inke.live.stream.RtcMultiChannelPlayer;
import chat.meme.inke.pk.model.MatchedModel;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import app.util2.DisplayUtil;

import app.download4.DownloadTaskManager;

import layout.RectUtils;

import io.agora.rtc2.ClientRoleOptions;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

import app.room.layer.LayerManager;
import app.room.layer.LifeCycleExtraLayerHelper;

import logging.Logger2;

import app.party.PartyRoomManager;

import app.rtc.ConfigWrapper;
import app.rtc.JoinParams;
import app.rtc.RtcManager;

import rx.Subscription;

import app.token.TokenManager;

import app.view3.ViewUtils;

/**
 * Also a LifeCycleExtraLayer, so it gets activity configuration, user-interaction, leave-hint and
 * PiP callbacks as well as the RTC events of its base class.
 */
public class LivePlayerBizLayer extends BaseRtcBizLayer implements LifeCycleExtraLayer {

    /**
     * Surface for the host's stream, made on first use by prepareRemoteSurface through
     * reuseViewInGroup and re-attached on each host match.
     */
    View hostView;
    /**
     * Surface for a non-host remote user in landscape or in a portrait PK window, made once with
     * createVideoView and detached by leaveMatchChannels.
     */
    View audienceView;
    private View rootView;
    private View switchScreenView;
    private View switchMsgView;
    private ConstraintLayout containerLayout;
    /**
     * Makes the first decoded host frame switch the host stream type only once per session;
     * onBeforeLiveReady and onLeaveChannel clear it.
     */
    private volatile boolean hostFrameHandled;
    /**
     * True once the host surface is attached; while false, the next decoded host frame attaches it
     * on the UI thread.
     */
    private volatile boolean remoteSurfaceReady;
    /**
     * Last size passed to onPipWindowSizeChange, null before the first call and possibly -1; the
     * layout helpers fall back to fixed dp sizes whenever either value is null or not positive.
     */
    @Nullable
    private Integer pipWidth, pipHeight;
    private final ArrayMap<Long, SparseBooleanArray> sparseStateMap = new ArrayMap<>();
    /**
     * Records, per uid string, the stream id that came with that uid's first decoded video frame.
     */
    private final ArrayMap<String, String> remoteStreamIds = new ArrayMap<>();
    /**
     * tokenSubscription holds single token requests and retryTokenSubscription holds the retrying
     * request from onRtcJoined; cancelTokenSubscriptions drops both together.
     */
    private Subscription tokenSubscription, retryTokenSubscription;
    /**
     * Set when startLivePlayback reuses a pre-started channel instead of joining; the next room
     * result then attaches the existing members once.
     */
    private boolean pendingRoomSync;

    /**
     * Both observers use the activity as lifecycle owner, so they stop when it is destroyed; they
     * may fire before onViewReady has set containerLayout.
     */
    public LivePlayerBizLayer(@NonNull FragmentActivity activity) {
        super(activity);
        // Switches the PK background on the video container; a null value, or no container yet,
        // leaves it unchanged.
        globalVm.getPkBackgroundVisible().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isRotation) {
                if (isRotation == null || containerLayout == null) {
                    return;
                }
                if (isRotation) {
                    containerLayout.setBackgroundResource(R.drawable.bg_pk);
                } else {
                    containerLayout.setBackground(null);
                }
            }
        });
        // Only a fourth-type room with a pending sync reacts to a room result.
        viewModelProvider.get(ChatRoomVM.class).roomResult.observe(activity, new Observer<ChatRoomResp>() {
            @Override
            public void onChanged(ChatRoomResp resp) {
                if (resp == null) {
                    return;
                }
                if (!isRoomTypeFourth()) {
                    return;
                }
                // The flag is cleared before syncing, so later room results don't attach the same
                // members again.
                if (pendingRoomSync) {
                    pendingRoomSync = false;
                    syncRoomMembers(resp);
                }
            }
        });
    }

    /**
     * Cancels both token requests, so a late token can't join a channel after the layer has moved
     * on.
     */
    private void cancelTokenSubscriptions() {
        unsubscribeAll(tokenSubscription);
        unsubscribeAll(retryTokenSubscription);
    }

    /**
     * Sizes the small PK window in portrait. Outside PiP, or with no usable PiP size, it is a
     * fixed 117x208 dp (about 9:16) with a 10 dp right margin, tied to the parent top. In PiP it
     * takes half the PiP width at 9:16: a width of 400 gives 200, and the height is 200 / 0.5625 =
     * 355 after the int cast.
     */
    private void layoutPipWindow(boolean isInPipMode, ConstraintLayout.LayoutParams lp) {
        if (!isInPipMode || pipWidth == null || pipHeight == null || pipWidth <= 0 || pipHeight <= 0) {
            // 半屏视频大小
            lp.width = DisplayUtil.dpToPx(117);
            lp.height = DisplayUtil.dpToPx(208);
            lp.rightMargin = DisplayUtil.dpToPx(10);
            // 0 is ConstraintLayout's parent id, so this ties the window's top to the container's
            // top.
            lp.topToTop = 0;
        } else {
            // 半屏视频大小
            lp.width = (int) (pipWidth / 2f);
            lp.height = (int) ((lp.width) / (9f / 16f));
            lp.rightMargin = 0;
            // In PiP the top constraint is removed, leaving the window held only by its end and
            // bottom constraints.
            lp.topToTop = ConstraintLayout.LayoutParams.UNSET;
        }
    }

    /**
     * Resizes the existing landscape host and audience surfaces to the rect from RectUtils. In PiP
     * it passes a top of 0 and the PiP width; otherwise it passes topMargin and no width. Only
     * ConstraintLayout params are changed, and the audience surface only while it is visible.
     */
    private void layoutPlayerSurfaces(boolean isInPipMode) {
        Rect rect = RectUtils.calculatePlayerRect(getContext(),
            isInPipMode ? 0 : topMargin, isInPipMode ? pipWidth : null);
        if (hostView != null) {
            ViewGroup.LayoutParams lp = hostView.getLayoutParams();
            if (lp instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams hostLp = (ConstraintLayout.LayoutParams) lp;
                // The host gets no left margin; only the audience surface is shifted by rect.left.
                hostLp.topMargin = rect.top;
                hostLp.width = rect.width();
                hostLp.height = rect.height();
                // PIP模式下会全屏，这时需要重置margins
                hostLp.bottomToBottom = isInPipMode ? 0 : ConstraintLayout.LayoutParams.UNSET;
                hostView.requestLayout();
            }
        }
        if (ViewUtils.isVisible(audienceView)) {
            ViewGroup.LayoutParams lp = audienceView.getLayoutParams();
            if (lp instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams audienceLp = (ConstraintLayout.LayoutParams) lp;
                audienceLp.topMargin = rect.top;
                audienceLp.leftMargin = rect.left;
                audienceLp.width = rect.width();
                audienceLp.height = rect.height();
                // PIP模式下会全屏，这时需要重置margins
                audienceLp.bottomToBottom = isInPipMode ? 0 : ConstraintLayout.LayoutParams.UNSET;
                audienceView.requestLayout();
            }
        }
    }

    /**
     * Sets the group container's margins: 145 dp bottom and 8 dp right outside PiP, both 0 in PiP.
     * Null params are ignored.
     */
    private void layoutGroupParams(boolean isInPipMode, ViewGroup.MarginLayoutParams lp) {
        if (lp == null) {
            return;
        }
        int expectBottomMargin = isInPipMode ? 0 : DisplayUtil.dpToPx(145);
        if (lp.bottomMargin != expectBottomMargin) {
            lp.bottomMargin = expectBottomMargin;
        }
        lp.rightMargin = isInPipMode ? 0 : DisplayUtil.dpToPx(8);
    }

    /**
     * Sizes one group tile: 81x144 dp (9:16) with a 10 dp bottom margin outside PiP, or half the
     * PiP width at 9:16 with no margin in PiP. lp must not be null.
     */
    private void layoutGroupChildParams(boolean isInPipMode, ViewGroup.MarginLayoutParams lp) {
        if (!isInPipMode || pipWidth == null || pipHeight == null || pipWidth <= 0 || pipHeight <= 0) {
            // 半屏视频大小
            lp.width = DisplayUtil.dpToPx(81);
            lp.height = DisplayUtil.dpToPx(144);
            lp.bottomMargin = DisplayUtil.dpToPx(10);
        } else {
            lp.width = (int) (pipWidth / 2f);
            lp.height = (int) ((lp.width) / (9f / 16f));
            lp.bottomMargin = 0;
        }
    }

    /**
     * isInPictureInPictureMode exists only from API 24, so older devices always count as not in
     * PiP.
     */
    private boolean isInPipMode() {
        return Build.VERSION.SDK_INT >= 24 && getActivity3().isInPictureInPictureMode();
    }

    /**
     * No-op without an engine. It always joins as a publisher under the current user's uid, with
     * channelUid in decimal as the channel name and no extra parameters.
     */
    private void joinChannelInternal(String token, long channelUid, boolean autoSub, boolean enableVideo) {
        if (rtcEngine == null) {
            return;
        }
        JoinParams params = new JoinParams(UserManager.getUid(), String.valueOf(channelUid),
                token, null, null);
        params.isPublisher = true;
        params.autoSubscribe = autoSub;
        params.enableVideo = enableVideo;
        rtcEngine.joinChannel(params);
    }

    /**
     * Sets the host's remote stream type with no channel argument, then joins the viewer's own
     * stream channel without auto-subscribe or video.
     */
    private void applyRemoteToken(String token) {
        if (rtcEngine != null) {
            rtcEngine.setRemoteVideoStreamType((int) getUid2(), null, 1);
        }
        joinOwnChannel(token);
    }

    /**
     * Entry point for watching a stream. It needs a positive stream id, a non-landscape screen and
     * a room of the fourth or first type. It creates the engine and sets the audience role before
     * any view work, so a missing container still leaves a configured engine.
     */
    private void startLivePlayback() {
        if (getStreamId2() <= 0 || isLandScreen()) {
            return;
        }
        if (!isRoomTypeFourth() && !isRoomTypeFirst()) {
            return;
        }

        sdkType = resolveSdkType(getRoomType());
        initRtcEngine();
        ClientRoleOptions clientRoleOptions = new ClientRoleOptions();
        clientRoleOptions.audienceLatencyLevel = 1;
        rtcEngine.setClientRole(false, clientRoleOptions);
        // Without the container from onViewReady it stops here, before registering the listener or
        // joining.
        if (containerLayout == null) {
            return;
        }
        containerLayout.setVisibility(View.VISIBLE);
        refreshSwitchLayout();
        String streamId = String.valueOf(getStreamId2());
        // Non-Zego engines get the host surface right away. With Zego the surface waits for the
        // first decoded host frame, which finds remoteSurfaceReady false and attaches it.
        if (!usesZegoSdk()) {
            onRemoteMatched(getUid2(), streamId, true);
            remoteSurfaceReady = true;
        }
        // Registered before any join or update, so the join and first-frame callbacks reach this
        // layer.
        rtcEngine.registerEngineListener(this);
        // If this channel was pre-started and is already joined, the join parameters are updated
        // to publish and enable audio, with no new token. Success marks the room members for
        // syncing once the room result arrives. Failure falls through to a full join.
        if (rtcEngine.hasJoin(streamId)
                && TextUtils.equals(RtcMultiChannelPlayer.getPreStartingChannelId(), streamId)) {
            JoinParams updateParams = new JoinParams(UserManager.getUid(), streamId,
                    null, null, null);
            updateParams.autoPublish = true;
            updateParams.enableAudio = true;
            if (rtcEngine.updateJoinChannelParams(updateParams)) {
                rtcEngine.setRemoteVideoStreamType((int) getUid2(), streamId, 0);
                pendingRoomSync = true;
                return;
            }
        }
        // A normal join doesn't rely on the room result, so any earlier pending sync is dropped.
        pendingRoomSync = false;
        // Zego asks the presenter for a fresh token for this stream, replacing any pending
        // request. The other engine asks TokenManager, passing the listener inside a SoftReference
        // and using a directly returned token at once.
        if (usesZegoSdk()) {
            ensureTokenPresenter();
            unsubscribeAll(tokenSubscription);
            tokenSubscription = tokenPresenter.requestNewToken(false, false, getStreamId2(), new ITokenPresenter.OnTokenRefreshListener() {
                @Override
                public void onRefreshAgoraToken(String token) {
                    applyRemoteToken(token);
                }
            });
        } else {
            String token = TokenManager.getInstance().getToken(0, new SoftReference<>(new ITokenPresenter.OnTokenRefreshListener() {
                @Override
                public void onRefreshAgoraToken(String token) {
                    applyRemoteToken(token);
                }
            }));
            if (token != null) {
                applyRemoteToken(token);
            }
        }
    }

    /**
     * Returns the view to render a remote user into, or null. Checks run in a fixed order: host,
     * then landscape audience, then portrait PK window, then group guest in a fourth-type room.
     * Null comes back with no container, when the group manager refuses the view, or in portrait
     * when no case applies; onRemoteMatched then parks the stream.
     */
    @Nullable
    private View prepareRemoteSurface(long uid, boolean isHost) {
        if (containerLayout == null) {
            return null;
        }
        if (!isHost && audienceView == null) {
            audienceView = createVideoView();
        }
        if (isHost && hostView == null) {
            hostView = reuseViewInGroup(containerLayout);
        }
        boolean landscape = globalVm.isLandscape();
        boolean isInPipMode = isInPipMode();
        Rect rect = null;
        // The rect is computed only in landscape, and only the landscape branches read it.
        if (landscape) {
            rect = RectUtils.calculatePlayerRect(getContext(),
                isInPipMode ? 0 : topMargin, isInPipMode ? pipWidth : null);
        }
        if (isHost) {
            ConstraintLayout.LayoutParams hostRecorderLayoutParam;
            if (landscape) {
                hostRecorderLayoutParam =
                        new ConstraintLayout.LayoutParams(rect.width(), rect.height());
                hostRecorderLayoutParam.topMargin = rect.top;
                // PIP模式下会全屏，这时需要重置margins
                hostRecorderLayoutParam.bottomToBottom = isInPipMode ? 0 : ConstraintLayout.LayoutParams.UNSET;
            } else {
                // 怎样都要全屏，并和父节点一样大
                hostRecorderLayoutParam = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                // Together with the top and start constraints below, these pin all four edges to
                // the parent, so the host view fills the container.
                hostRecorderLayoutParam.endToEnd = 0;
                hostRecorderLayoutParam.bottomToBottom = 0;
            }
            hostRecorderLayoutParam.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            hostRecorderLayoutParam.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            attachView(containerLayout, hostView, hostRecorderLayoutParam);
            return hostView;
        }
        // 横屏按照动态参数调整视频大小
        if (landscape) {
            ConstraintLayout.LayoutParams audienceLp =
                    new ConstraintLayout.LayoutParams(rect.width(), rect.height());
            audienceLp.topMargin = rect.top;
            audienceLp.leftMargin = rect.left;
            // PIP模式下会全屏，这时不需要margins
            audienceLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            audienceLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            audienceLp.bottomToBottom = isInPipMode ? 0 : ConstraintLayout.LayoutParams.UNSET;
            attachView(containerLayout, audienceView, audienceLp);
            return audienceView;
        }
        // In portrait PK the remote user gets the small window tied to the container's end and
        // bottom.
        if (hasOpponentStream()) {
            // 半屏视频大小
            ConstraintLayout.LayoutParams audienceLp =
                    new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            audienceLp.endToEnd = 0;
            audienceLp.bottomToBottom = 0;
            audienceLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutPipWindow(isInPipMode, audienceLp);
            attachView(containerLayout, audienceView, audienceLp);
            return audienceView;
        }
        // Group guests get a new view on every call, placed in GroupChatManager's container
        // instead of containerLayout; the container's margins are refreshed for the current PiP
        // state.
        if (isRoomTypeFourth()) {
            View guestView = createVideoView();
            if (!GroupChatManager.getInstance().addAudienceCanvasView(uid, guestView,
                    isInPipMode ? pipWidth : null)) {
                Logger2.debug("prepareRemoteSurfaceView() do nothing, reason: addCanvasViewForAudience failed.");
                return null;
            }
            View container = GroupChatManager.getInstance().getContainer();
            if (container != null) {
                // Assumes the group container has MarginLayoutParams.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                layoutGroupParams(isInPipMode, lp);
            }
            return guestView;
        }
        return null;
    }

    /**
     * Re-applies layout to views that are already attached after a PiP change. Landscape resizes
     * both player surfaces, portrait PK resizes the small window, and a portrait group room
     * updates the container margins and every tile in it.
     */
    private void relayoutForPip(boolean isInPipMode) {
        if (globalVm.isLandscape()) {
            layoutPlayerSurfaces(isInPipMode);
        } else {
            // 横竖屏PK时的布局
            if (hasOpponentStream()) {
                if (audienceView != null) {
                    ConstraintLayout.LayoutParams lp =
                            (ConstraintLayout.LayoutParams) audienceView.getLayoutParams();
                    layoutPipWindow(isInPipMode, lp);
                    audienceView.requestLayout();
                }
            } else {
                if (isRoomTypeFourth()) {
                    ViewGroup container = GroupChatManager.getInstance().getContainer();
                    if (container != null && container.getChildCount() > 0) {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                        layoutGroupParams(isInPipMode, lp);

                        int childCount = container.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View child = container.getChildAt(i);
                            if (child == null) {
                                continue;
                            }
                            ViewGroup.MarginLayoutParams childLp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                            layoutGroupChildParams(isInPipMode, childLp);
                        }
                        container.requestLayout();
                    }
                }
            }
        }
    }

    /**
     * Replays parked streams through onRemoteMatched as non-host users. It skips the host uid's
     * key. Zego channel names are "<streamId>_<uid>": stream 1234 with key "77" gives "1234_77".
     * Other engines use the stream id alone. Entries stay in the map, and a failed retry just
     * overwrites the same key.
     */
    private void recoverRemoteFrames() {
        for (Map.Entry<String, String> entry : pkUserChannel.entrySet()) {
            String streamId = entry.getKey();
            if (TextUtils.equals(streamId, "" + getUid2())) {
                Logger2.debug("recoveryRemoteFrame(), ignore cast.");
                continue;
            }
            if (usesZegoSdk()) {
                onRemoteMatchedStr(streamId, getStreamId2() + "_" + streamId, false);
            } else {
                onRemoteMatchedStr(streamId, String.valueOf(getStreamId2()), false);
            }
        }
    }

    /**
     * Renews the token on the own stream channel first if one is given, then sets the role. Zego
     * takes a bare role flag; the other engine also gets an audience latency level, 2 for
     * broadcaster and 1 otherwise. rtcEngine must not be null.
     */
    private void updateClientRole(boolean isBroadcaster, @Nullable String newToken) {
        if (newToken != null) {
            rtcEngine.renewToken(String.valueOf(getStreamId2()), newToken);
        }
        if (usesZegoSdk()) {
            rtcEngine.setClientRole(isBroadcaster);
        } else {
            ClientRoleOptions clientRoleOptions = new ClientRoleOptions();
            clientRoleOptions.audienceLatencyLevel = isBroadcaster ? 2 : 1;
            rtcEngine.setClientRole(isBroadcaster, clientRoleOptions);
        }
    }

    /**
     * Creates the LiveCapture once and reuses it until releaseCapture. It captures 360x640 frames
     * with audio off, matching the 9:16 group tiles. The local tile is added and laid out only
     * while RTC is active. Non-Zego engines are then switched to an external video source.
     */
    private void setupCapture() {
        if (liveCapture == null) {
            liveCapture = new LiveCapture(ContextUtils.getFragmentActivity(getContext()));
        }
        GLSurfaceView guestView = liveCapture.getSurfaceView();

        liveCapture.setVideoSize(360, 640);
        liveCapture.setAudioEnabled(false);
        liveCapture.startCapture();
        bindCaptureListeners(liveCapture);

        if (isRtcActive()) {
            GroupChatManager.getInstance().addGuestView(guestView, UserManager.getUid());
            View guestSelf = GroupChatManager.getInstance().findViewByUid(UserManager.getUid());
            View container = GroupChatManager.getInstance().getContainer();
            if (guestSelf != null && container != null) {
                ViewGroup.MarginLayoutParams lpContainer =
                        (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                boolean isInPipMode = isInPipMode();
                layoutGroupParams(isInPipMode, lpContainer);
                ViewGroup.MarginLayoutParams guestParams = (ViewGroup.MarginLayoutParams) guestSelf.getLayoutParams();
                layoutGroupChildParams(isInPipMode, guestParams);
                container.requestLayout();
            }
        }

        if (!usesZegoSdk()) {
            rtcEngine.setExternalVideoSource(new ConfigWrapper<>(true));
        }
    }

    /**
     * Can be called more than once; clearing the field makes the next setupCapture build a new
     * capture.
     */
    private void releaseCapture() {
        if (liveCapture != null) {
            liveCapture.stopCapture();
            liveCapture.release();
            liveCapture = null;
        }
    }

    /**
     * Removes the user's own group tile before stopping capture.
     */
    private void stopGroupCapture() {
        GroupChatManager.getInstance().removeGuestView(UserManager.getUid());
        releaseCapture();
    }

    /**
     * Places the video container below the switcher message at full short-side width and 9:16
     * height. With a short side of 1080 the height is 1080 * 0.5625 = 607. The switch icon goes 42
     * dp above the video's bottom edge. The message's on-screen rect must be final, hence the
     * caller's wait for layout.
     */
    private void layoutSwitchMessage(ConstraintLayout.LayoutParams lp) {
        if (switchMsgView == null) {
            return;
        }
        Rect rect = new Rect();
        switchMsgView.getGlobalVisibleRect(rect);
        lp.dimensionRatio = "W,16:9";
        lp.topMargin = rect.bottom + DisplayUtil.dpToPx(6);
        lp.width = DisplayUtil.getShortSide();
        lp.height = (int) (lp.width * (9f / 16f));
        if (switchScreenView != null) {
            ViewGroup.MarginLayoutParams switchLp = (ViewGroup.MarginLayoutParams) switchScreenView.getLayoutParams();
            int switchExtraTopMargin = lp.height - DisplayUtil.dpToPx(42);
            switchLp.topMargin = lp.topMargin + switchExtraTopMargin;
        }
    }

    /**
     * A third-type room in portrait gets the banner layout once the switcher message is laid out.
     * Any other case resets the container to fill its parent with no ratio or top margin. Does
     * nothing before onViewReady.
     */
    private void refreshSwitchLayout() {
        if (containerLayout == null || rootView == null) {
            return;
        }
        final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) containerLayout.getLayoutParams();
        if (isRoomTypeThird() && isPortraitOrientation()) {
            switchMsgView = rootView.findViewById(R.id.live_room_switcher_msg);
            if (switchMsgView != null) {
                ViewUtils.runWhenLaidOut(switchMsgView, new Runnable() {
                    @Override
                    public void run() {
                        layoutSwitchMessage(lp);
                    }
                });
            }
        } else {
            lp.dimensionRatio = null;
            lp.topMargin = 0;
            lp.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Base setup runs first. The fixed 320x180 encoder configuration is applied only while RTC is
     * active.
     */
    @Override
    protected void onRtcReady() {
        super.onRtcReady();
        if (!isRtcActive()) {
            return;
        }
        rtcEngine.setVideoEncodeConfig(new ConfigWrapper<>(createEncoderConfig(
            new VideoEncoderConfiguration.VideoDimensions(320, 180), 240)));
    }

    /**
     * Does nothing without a container, engine or context. When no surface can be prepared, the
     * stream is kept in pkUserChannel, with null stored as "", so recoverRemoteFrames can retry
     * it.
     */
    @Override
    protected void onRemoteMatched(long uid, String streamId, boolean isHost) {
        if (containerLayout == null || rtcEngine == null || getContext() == null) {
            return;
        }
        View view = prepareRemoteSurface(uid, isHost);
        if (view != null) {
            setupRemoteView(uid, streamId, view);
        } else {
            Logger2.debug("attach remote surface:can't setupRemoteVideo because surfaceView is null, so put stream info to mUnSetupRemoteFrameInfoMap");
            this.pkUserChannel.put(String.valueOf(uid), streamId == null ? "" : streamId);
        }
    }

    /**
     * On return from PiP the current engine is reused as is, so the running session isn't
     * re-initialised. Otherwise Zego uses the video engine and other types the audio engine; it is
     * made current, initialised with the application context, and its microphone is set to 0 until
     * onRtcJoined raises it to 100. getContext() must not be null on this path.
     */
    protected void initRtcEngine() {
        sdkType = resolveSdkType(getRoomType());
        if (!communication.isFromPipMode()) {
            if (usesZegoSdk()) {
                rtcEngine = RtcManager.getInstance().getVideoEngine();
            } else {
                rtcEngine = RtcManager.getInstance().getAudioEngine();
            }
            RtcManager.getInstance().setCurrentEngine(rtcEngine);
            rtcEngine.init(getContext().getApplicationContext());

            rtcEngine.setMicrophoneSignalVolume(0);
            rtcEngine.setEngineType(2);
            rtcEngine.setRtmpUrl("", false);
        } else {
            rtcEngine = RtcManager.getInstance().getCurrentEngine();
        }
    }

    /**
     * Attaches every listed room member except the host as a non-host remote user, naming channels
     * as recoverRemoteFrames does. A null or empty list, or null entries, are skipped.
     */
    void syncRoomMembers(ChatRoomResp roomResp) {
        final List<ChatRoomResp.ChatRoomData> data = roomResp.list;
        if (data != null && !data.isEmpty()) {
            for (ChatRoomResp.ChatRoomData chatRoomData : roomResp.list) {
                if (chatRoomData == null) {
                    continue;
                }
                if (chatRoomData.uid == getUid2()) {
                    continue;
                }
                if (usesZegoSdk()) {
                    onRemoteMatched(chatRoomData.uid, getStreamId2() + "_" + chatRoomData.uid, false);
                } else {
                    onRemoteMatched(chatRoomData.uid, String.valueOf(getStreamId2()), false);
                }
            }
        }
    }

    /**
     * Only a third-type room's layout depends on orientation, so only it is refreshed on
     * configuration changes.
     */
    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        if (!isRoomTypeThird()) {
            return;
        }
        refreshSwitchLayout();
    }

    /**
     * Stores the feed and resets both frame flags for the new session. Password, paid or
     * level-limited rooms don't start here; password and paid rooms start from onLiveReady
     * instead.
     */
    @Override
    public void onBeforeLiveReady(StreamFeed model) {
        super.onBeforeLiveReady(model);
        streamFeed = model;
        if (streamFeed == null) {
            return;
        }
        hostFrameHandled = false;
        remoteSurfaceReady = false;
        // 检测房间
        if (model.isNeedPwd() || model.isPaidRoom() ||
                model.getLevelLimit() > PersonalInfoHandler.getUserInfo().getLevel()) {
            return;
        }
        if (model.getStreamId() > 0) {
            startLivePlayback();
        }
    }

    /**
     * Called for each first decoded frame. The host's frame lifts the download speed limit,
     * switches the host stream type once in the background, and attaches the host surface if
     * nothing has yet. Any other uid is attached as a non-host user. View work is posted to
     * containerLayout, which must already be set. uid must be numeric for Long.parseLong.
     */
    @Override
    public void onFirstRemoteVideoDecoded(final String uid, String streamId, int width, int height) {
        remoteStreamIds.put(uid, streamId);
        boolean isUid = TextUtils.equals(String.valueOf(getUid2()), uid);
        if (isUid) {
            DownloadTaskManager.getInstance().limitDownloadSpeed(false);
        }
        // A null stream id becomes "" so the posted work gets a non-null value.
        final String streamIdForPost = streamId == null ? "" : streamId;
        if (isUid) {
            if (!hostFrameHandled) {
                hostFrameHandled = true;
                executeInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (rtcEngine != null) {
                            rtcEngine.setRemoteVideoStreamType((int) getUid2(), null, 0);
                        }
                    }
                });
            }
            // The flag is set before posting, so repeated host frames don't queue duplicate
            // setups.
            if (!remoteSurfaceReady) {
                remoteSurfaceReady = true;
                Logger2.debug("re-setup remote surface for host. maybe rejoin channel or ZEGO first frame.");
                containerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        setupHostSurface(uid, streamIdForPost);
                    }
                });
            }
            return;
        }
        Runnable runnableForFunc = new Runnable() {
            @Override
            public void run() {
                onRemoteMatched(Long.parseLong(uid), streamIdForPost, false);
            }
        };
        containerLayout.post(runnableForFunc);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid) {
        // Only the local user's own join dispatches LayerManager event 11 with true.
        super.onJoinChannelSuccess(channel, uid);
        if (uid == UserManager.getUid()) {
            LayerManager.getInstance().dispatchEvent(11, true);
        }
    }

    @Override
    public void onLeaveChannel() {
        // Clearing both flags lets the first host frame after a rejoin switch the stream type and
        // re-attach the surface.
        super.onLeaveChannel();
        hostFrameHandled = false;
        remoteSurfaceReady = false;
    }

    @Override
    public void onLeaveRoom() {
        // Unregisters first so no callbacks arrive during teardown. The channel stays joined if
        // the user entered PiP, matching initRtcEngine's reuse of the current engine after PiP.
        // Token requests are cancelled, and the pre-started channel id is cleared so a later
        // startLivePlayback won't take the update path.
        super.onLeaveRoom();
        if (rtcEngine != null) {
            rtcEngine.unRegisterEngineListener(this);
            if (!communication.isUserEnterPipMode()) {
                rtcEngine.leaveChannel(String.valueOf(getStreamId2()));
            }
            TokenManager.getInstance().cancelAgoraTokenRequest();
            cancelTokenSubscriptions();
        }
        sparseStateMap.clear();
        RtcMultiChannelPlayer.setPreStartingChannelId(null);
        pendingRoomSync = false;
        releaseCapture();
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        // Starts playback for password and paid rooms, which onBeforeLiveReady skipped, or when
        // the feed's stream id isn't positive. Otherwise a fourth-type room replays any parked
        // streams.
        super.onLiveReady(streamFeed, streamInfo);
        if (streamInfo == null) {
            return;
        }
        if (streamFeed.isNeedPwd() || streamFeed.isPaidRoom() || streamFeed.getStreamId() <= 0) {
            startLivePlayback();
        } else if (isRoomTypeFourth()) {
            if (!pkUserChannel.isEmpty()) {
                recoverRemoteFrames();
            }
        }
    }

    @Override
    public void onPipWindowSizeChange(int newWidth, int newHeight) {
        if (pipWidth != null && pipHeight != null && pipWidth == newWidth && pipHeight == newHeight) {
            Logger2.debug("onPipWindowSizeChange(), size not changed");
            return;
        }
        this.pipWidth = newWidth;
        this.pipHeight = newHeight;
        // 进入PIP模式，或恢复全屏后回调都会执行
        if (newWidth == -1 && newHeight == -1 ||
                newWidth == DisplayUtil.getShortSide() &&
                        newHeight == DisplayUtil.getLongSide()) {
            relayoutForPip(false);
        } else {
            relayoutForPip(isInPipMode());
        }
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        RtcMultiChannelPlayer.setPreStartingChannelId(null);
        releaseCapture();
    }

    @Override
    public void onStreamPlayerStop(final long uid, long streamId) {
        super.onStreamPlayerStop(uid, streamId);
        if (isRoomTypeFourth()) {
            executeInCached(new Runnable() {
                @Override
                public void run() {
                    GroupChatManager.getInstance().removeViewByUid((int) uid);
                }
            });
        }
    }

    @Override
    public boolean onTriggerFunction(int func) {
        if (func == 5) {
            if (isRoomTypeFourth()
                    && GroupChatManager.getInstance().hasSelfGuestView()
                    && rtcEngine != null) {
                if (liveCapture != null) {
                    liveCapture.switchCamera();
                }
                return true;
            }
        }
        return super.onTriggerFunction(func);
    }

    @Override
    public void onUserJoined(int uid) {
        super.onUserJoined(uid);
        if (uid != UserManager.getUid() && rtcEngine != null) {
            rtcEngine.muteRemoteUser(uid, false);
        }
    }

    @Override
    public void onUserOffline(final int uid, String streamId) {
        super.onUserOffline(uid, streamId);
        if (isRoomTypeFourth()) {
            executeInCached(new Runnable() {
                @Override
                public void run() {
                    GroupChatManager.getInstance().removeViewByUid(uid);
                }
            });
        }
    }

    @Override
    public void onViewReady(@NonNull View view) {
        super.onViewReady(view);
        rootView = view;
        switchScreenView = view.findViewById(R.id.switch_screen_iv);
        containerLayout = view.findViewById(R.id.rtc_video_view_container);
    }

    @Override
    protected void onMatchedModelChanged(final MatchedModel model) {
        super.onMatchedModelChanged(model);
        final String streamId = getMatchStreamId(model);
        if (rtcEngine.hasJoin(streamId)) {
            if (usesZegoSdk()) {
                Logger2.debug("startMultiChannelLive() has already join channel[%s],maybe restart PK or sdkId is my stream id.", model.sdkId);
            } else {
                Logger2.debug("startMultiChannelLive() has already join user[%s]'s channel[%s],maybe restart PK.", model.oppUid, model.oppStreamId);
            }
            if (usesZegoSdk()) {
                onRemoteMatched(getUid2(), getStreamId2() + "_" + getUid2(), true);
            } else {
                onRemoteMatched(getUid2(), "" + getStreamId2(), true);
            }
            return;
        }
        // The token can arrive after PK has ended; in portrait with no opponent stream the join is
        // skipped.
        ITokenPresenter.OnTokenRefreshListener onRefreshAgoraTokenListener = new ITokenPresenter.OnTokenRefreshListener() {
            @Override
            public void onRefreshAgoraToken(String token) {
                // PK已经下线，跳过token jion
                if (!globalVm.isLandscape() && !hasOpponentStream()) {
                    Log.e(tag, "onRefreshAgoraToken: pk is finished");
                    return;
                }
                joinChannelForUid(token, Long.parseLong(streamId), !usesZegoSdk());

                if (!usesZegoSdk()) {
                    // The opponent's stream type is 1 while an opponent stream exists, else 0.
                    rtcEngine.setRemoteVideoStreamType((int) model.oppUid, String.valueOf(model.oppStreamId),
                        hasOpponentStream() ? 1 : 0);
                }
            }
        };

        if (usesZegoSdk()) {
            ensureTokenPresenter();
            unsubscribeAll(tokenSubscription);
            tokenSubscription = tokenPresenter.requestNewToken(false, false, model.oppStreamId, onRefreshAgoraTokenListener);
        } else {
            String token = TokenManager.getInstance().getToken(0, new SoftReference<>(onRefreshAgoraTokenListener));
            if (token != null) {
                joinChannelForUid(token, Long.parseLong(streamId), true);
                rtcEngine.setRemoteVideoStreamType((int) model.oppUid, String.valueOf(model.oppStreamId),
                    hasOpponentStream() ? 1 : 0);
            }
        }
        // Non-Zego engines re-attach the host surface right away, without waiting for the token.
        if (!usesZegoSdk()) {
            onRemoteMatched(getUid2(), "" + getStreamId2(), true);
        }
    }

    @Override
    protected void onRtcJoined(long uid) {
        super.onRtcJoined(uid);
        if (uid != UserManager.getUid()) {
            Logger2.debug("startVideoGroup(), it's not me.");
            return;
        }
        String agoraToken = PartyRoomManager.getInstance().getTopic();
        if (rtcEngine != null) {
            leaveRemoteChannel(getStreamId2());
            if (!usesZegoSdk()) {
                onRemoteMatched(getUid2(), "" + getStreamId2(), true);
                remoteSurfaceReady = true;
            } else {
                remoteSurfaceReady = false;
            }
            rtcEngine.setMicrophoneSignalVolume(100);
            // With no topic token from PartyRoomManager, a token is requested: a single request
            // for Zego, a retrying one otherwise. Any earlier request is cancelled first.
            if (TextUtils.isEmpty(agoraToken)) {
                ITokenPresenter.OnTokenRefreshListener listener = new ITokenPresenter.OnTokenRefreshListener() {
                    @Override
                    public void onRefreshAgoraToken(String token) {
                        // The token can arrive after the layer is torn down; it is then dropped
                        // instead of starting capture.
                        if (isLifecycleInactive()) {
                            Logger2.debug("startVideoGroup:onRefreshAgoraToken() already destroyed");
                            return;
                        }
                        // Order matters: join the stream channel, start capture, apply the encoder
                        // configuration, then switch to broadcaster with the token.
                        joinStreamChannel(token, false);
                        setupCapture();
                        onRtcReady();
                        updateClientRole(true, token);
                    }
                };
                ensureTokenPresenter();
                cancelTokenSubscriptions();
                if (usesZegoSdk()) {
                    tokenSubscription = tokenPresenter.requestNewToken(true, false, getStreamId2(), listener);
                } else {
                    retryTokenSubscription = tokenPresenter.requestNewToken(true, true, getStreamId2(), listener);
                }
            } else {
                joinStreamChannel(agoraToken, false);
                setupCapture();
                onRtcReady();
                updateClientRole(true, agoraToken);
            }
        }
    }

    @Override
    protected void leaveMatchChannels(@NonNull MatchedModel model) {
        super.leaveMatchChannels(model);
        onRemoteMatched(getUid2(), "" + getStreamId2(), true);
        if (audienceView != null) {
            detachView(audienceView);
        }
    }

    @Override
    protected void onRtcStopped() {
        super.onRtcStopped();
        if (rtcEngine != null) {
            cancelTokenSubscriptions();
            rtcEngine.setMicrophoneSignalVolume(0);
            stopGroupCapture();
            if (!usesZegoSdk()) {
                String token = TokenManager.getInstance().getToken(0, new SoftReference<>(new ITokenPresenter.OnTokenRefreshListener() {
                    @Override
                    public void onRefreshAgoraToken(String token) {
                        updateClientRole(false, token);
                    }
                }));
                if (token != null) {
                    updateClientRole(false, token);
                }
            } else {
                updateClientRole(false, null);
            }
        }
    }

    /**
     * Joins the viewer's own stream channel without auto-subscribe or video.
     */
    private void joinOwnChannel(String token) {
        joinChannelForUid(token, getStreamId2(), false);
    }

    /**
     * Joins the given channel with video off.
     */
    private void joinChannelForUid(String token, long channelUid, boolean autoSub) {
        joinChannelInternal(token, channelUid, autoSub, false);
    }

    /**
     * Joins the own stream channel with no auto-subscribe and the given video setting.
     */
    private void joinStreamChannel(String token, boolean enableVideo) {
        joinChannelInternal(token, getStreamId2(), false, enableVideo);
    }

    /**
     * Posted from onFirstRemoteVideoDecoded; uid must be numeric.
     */
    private void setupHostSurface(String uid, String streamId) {
        onRemoteMatched(Long.parseLong(uid), streamId, true);
    }

    /**
     * Single-channel mode follows whether RTC is active.
     */
    @Override
    protected boolean isSingleChannel() {
        return isRtcActive();
    }

    @Override
    public void onActivityUserInteraction() {
        LifeCycleExtraLayerHelper.dispatchUserInteraction(this);
    }

    @Override
    public void onActivityUserLeaveHint() {
        LifeCycleExtraLayerHelper.dispatchUserLeaveHint(this);
    }

    @Override
    public void onVideoSizeChanged(String channel, boolean isMedia, long uid, int width, int height, int rotation) {
        super.onVideoSizeChanged(channel, isMedia, uid, width, height, rotation);
    }
}
