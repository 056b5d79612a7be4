/*
 * Plays a host's stream as an RTC audience member inside a ConstraintLayout. When the host is
 * paired with another room, it also joins that room's channel and shows the paired user's video.
 * startRtcPlayer2 stores the ids and container, requests stream info, picks and prepares the audio
 * or video engine, and joins the host channel once a token exists. The stream-info reply leads to
 * heartbeat or PK lookups, and either may call joinMultiChannel. Engine callbacks are posted to
 * the main thread, where they create TextureView canvases, set the mode flags and lay the canvases
 * out again. stopRtcPlayer2 clears channelId and hostUid, which isStopped reads.
 */
package chat.meme.inke.live.stream;

import android.content.Context;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import api.InkeApi;

import chat.meme.infrastructure.utils.RxUtils;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.parameter.StreamId;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.cynedor.ui.OnVisibilityChangeListener;
import chat.meme.inke.groupchat.presenter.TokenPresenter;
import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.stream.model.RtcMultiChannelMsg;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.pk.model.MatchedModel;
import chat.meme.inke.pk.proto.GetPKInfoParams;
import chat.meme.inke.pk.proto.GetPKInfoResp;
import chat.meme.inke.pk2.heart.HeartBeatManagerNew;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;

import app.config.AppState;

import app.model.OpenHeartBeatEvent;

import im.zego.zegoexpress.constants.ZegoViewMode;

import io.agora.rtc2.ClientRoleOptions;

import java.lang.ref.SoftReference;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import logging.Logger2;

import org.jetbrains.annotations.NotNull;


import app.rtc.ConfigWrapper;
import app.rtc.JoinParams;
import app.rtc.RtcEngineListenerStubs;
import app.rtc.RtcManager;
import app.rtc.TaggedVideoCanvas;
import app.rtc.ZegoTaggedCanvas;

import rx.Subscription;

import app.token.TokenManager;

import app.view3.ViewUtils;

/**
 * Receives engine callbacks once startRtcPlayer2 registers it, and stops receiving them when
 * stopRtcPlayer2 unregisters it.
 */
public class RtcMultiChannelPlayer implements IRtc.RtcEngineListener {
    /**
     * Shared by all instances and volatile, so a value set through the static setter is visible
     * everywhere. When it equals the current channelId, stopRtcPlayer2 keeps the host channel
     * joined instead of leaving it.
     */
    private static volatile String preStartingChannelId;
    /**
     * Solo-mode canvases keyed by remote uid. They are read during layout and removed on offline,
     * status-3 and stop events.
     */
    private final ConcurrentHashMap<Long, View> remoteViews;
    /**
     * Taken from the context's ComponentActivity and null when there is none. It is handed to the
     * TokenPresenter when that is first created.
     */
    @Nullable
    private Lifecycle lifecycle;
    /**
     * The host's TextureView, created on the first decoded host frame. stopRtcPlayer2 removes it
     * and sets it back to null.
     */
    private View hostView;
    /**
     * Chosen in startRtcPlayer2 from the audio or video engine by playerType. It is null until the
     * first start.
     */
    private IRtc rtcEngine;
    /**
     * Container holding the player canvases.
     */
    private ConstraintLayout container;
    /**
     * channelId is the host stream id as a string and also marks whether the player is running.
     * oppChannelId is the paired room's stream id as a string, set by joinMultiChannel.
     */
    private String channelId, oppChannelId;
    /**
     * Each subscription is unsubscribed before it is replaced. All three are dropped when stream
     * info is fetched again or the player stops.
     */
    private Subscription streamInfoSubscription;
    private Subscription heartbeatSubscription;
    private Subscription pkInfoSubscription;
    /**
     * stopRtcPlayer2 does not reset this. isStopped still turns true because channelId and hostUid
     * are cleared.
     */
    private long roomStreamId;
    /**
     * 0 selects the audio engine and any other value the video engine. Only 1 makes remote
     * canvases Zego canvases, so 1 pairs the video engine with Zego while 0 pairs the audio engine
     * with Agora canvases. The value is also passed to TokenManager.
     */
    private int playerType;
    /**
     * Host user id.
     */
    private long hostUid;
    /**
     * Compared with offline uids to tell when the pairing ends; it is reset to 0 then.
     */
    private long oppUid;
    @Nullable
    private TokenPresenter tokenPresenter;
    /**
     * Secondary mode shows the paired user on a wide canvas beside the host. Pending and solo
     * modes use the half-size canvas. With all three false, updateCanvasLayout removes the extra
     * canvases. Each enter* method sets exactly one of the three.
     */
    private volatile boolean secondaryMode;
    private volatile boolean pendingMode;
    private volatile boolean soloMode;

    /**
     * Used only to create TextureViews and to find the lifecycle owner.
     */
    private final Context context;

    /**
     * Only records the context and lifecycle. Nothing is joined until startRtcPlayer2 runs.
     */
    public RtcMultiChannelPlayer(Context c) {
        context = c;
        remoteViews = new ConcurrentHashMap<>();
        ComponentActivity activity = ContextUtils.getComponentActivity(c);
        if (activity != null) {
            lifecycle = activity.getLifecycle();
        }
    }

    /**
     * Drops the view without adding it when no container has been set yet.
     */
    private void addCanvasView(View view, int index, ConstraintLayout.LayoutParams params) {
        if (container == null) {
            return;
        }
        container.addView(view, index, params);
    }

    private void enterSoloMode() {
        secondaryMode = false;
        pendingMode = false;
        soloMode = true;
    }

    /**
     * The flags are set before joinMultiChannel so that its token listener, which requires
     * secondary or pending mode, still accepts a token that arrives later.
     */
    private void enterPendingMode(long oppId, long oppStreamId) {
        secondaryMode = false;
        pendingMode = true;
        soloMode = false;
        joinMultiChannel(oppId, oppStreamId);
    }

    /**
     * Same ordering as enterPendingMode, so a late token joins the opponent channel in secondary
     * mode.
     */
    private void enterSecondaryMode(long oppId, long oppStreamId) {
        secondaryMode = true;
        pendingMode = false;
        soloMode = false;
        joinMultiChannel(oppId, oppStreamId);
    }

    /**
     * Makes the canvas half the parent's width and height at 9:16, pinned to the end edge. With
     * dual true it sits at the top, otherwise at the bottom, so a second solo canvas stacks above
     * the first.
     */
    static void layoutSecondaryCanvas(ConstraintLayout.LayoutParams params, boolean dual) {
        params.matchConstraintPercentWidth = params.matchConstraintPercentHeight = 0.5f;
        params.verticalBias = dual ? 0.f : 1.0f;
        params.horizontalBias = 1.0f;
        params.dimensionRatio = "W,9:16";
        params.topToTop = params.bottomToBottom = params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
    }

    /**
     * Pins a 1:2 canvas to the end edge. In secondary mode applyHostLayout pins the host's 1:2
     * canvas to the start edge, so the two sit side by side.
     */
    static void layoutWideCanvas(ConstraintLayout.LayoutParams params) {
        params.topToTop = params.bottomToBottom = params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.horizontalBias = 1.0f;
        params.dimensionRatio = "W,1:2";
    }

    /**
     * Replaces any earlier heartbeat subscription, then joins the opponent channel for each
     * qualifying match event. Only a SoftReference to the callback is handed to the heartbeat
     * manager.
     */
    private void subscribeHeartbeat(StreamInfo streamInfo) {
        RxUtils.unsubscribeAll(heartbeatSubscription);
        heartbeatSubscription = HeartBeatManagerNew.Companion.getInstance().getMatchStatus(this.hostUid, streamInfo.getStreamId(), new SoftReference<>(new HeartBeatManagerNew.HeartBeatCallback() {
            @Override
            public void callback(@NotNull OpenHeartBeatEvent event) {
                if (isStopped()) {
                    return;
                }
                // An event with code 3 always passes. Any other code passes only when the stream
                // info says video chat.
                if (event.code != 3 && (streamInfo == null || !streamInfo.isVideoChat())) {
                    return;
                }

                MatchedModel model = new MatchedModel();
                model.nick = event.nick;
                model.uid = event.uid;
                model.oppNick = event.oppNick;
                model.oppUid = event.oppUid;
                model.oppStreamId = event.oppStreamId;
                // sdkId prefers reserved2 when it is positive, otherwise the larger of oppStreamId
                // and liveId. For example, reserved2 0, oppStreamId 500 and liveId 700 gives 700.
                if (event.reserved2 > 0) {
                    model.sdkId = event.reserved2;
                } else {
                    model.sdkId = Math.max(event.oppStreamId, event.liveId);
                }
                joinMultiChannel(event.oppUid, event.oppStreamId);
            }
        }));
    }

    /**
     * Asks the server for PK state. Only for a non-air PK in this host channel does it force
     * secondary mode and join the opponent channel.
     */
    private void fetchPkInfo(long streamId, long pkId) {
        final GetPKInfoParams params = new GetPKInfoParams();
        params.pkId = pkId;
        params.streamId = streamId;
        RxUtils.unsubscribeAll(pkInfoSubscription);
        pkInfoSubscription = InkeApi.getInstance().getPKInfo2(params, new SimpleSubscriber<ObjectReturn<GetPKInfoResp>>(null) {
            @Override
            public void onNext(ObjectReturn<GetPKInfoResp> response) {
                super.onNext(response);
                if (response == null) {
                    return;
                }
                GetPKInfoResp pkInfoResp = response.getReturnObject();
                if (pkInfoResp == null || isStopped()) {
                    return;
                }

                if (pkInfoResp.isPKing() && !pkInfoResp.isAirPk()) {
                    // Compares against the current channelId, so a reply meant for another room
                    // does nothing.
                    if (TextUtils.equals(channelId, String.valueOf(pkInfoResp.streamId))) {
                        RtcMultiChannelPlayer.this.secondaryMode = true;
                        joinMultiChannel(pkInfoResp.oppUid, pkInfoResp.oppStreamId);
                    }
                }
            }
        });
    }

    /**
     * Cancels all three subscriptions first, so replies from a previous room cannot act on the new
     * one.
     */
    private void fetchStreamInfo() {
        RxUtils.unsubscribeAll(streamInfoSubscription, pkInfoSubscription, heartbeatSubscription);
        StreamId streamId = new StreamId(roomStreamId, "");
        streamInfoSubscription = InkeApi.getInstance().getStreamInfo2(streamId, new SimpleSubscriber<ObjectReturn<StreamInfo>>(null, "getStreamInfo") {
            @Override
            public void onNext(ObjectReturn<StreamInfo> response) {
                super.onNext(response);
                if (response == null || isStopped()) {
                    return;
                }
                StreamInfo streamInfo = response.getReturnObject();
                if (streamInfo == null) {
                    return;
                }

                // vmStatus leads to the heartbeat path. Otherwise a positive pkId leads to a PK
                // lookup. When neither holds, no second channel is joined at start.
                if (streamInfo.vmStatus) {
                    subscribeHeartbeat(streamInfo);
                } else {
                    if (streamInfo.pkId > 0) {
                        fetchPkInfo(streamInfo.getStreamId(), streamInfo.pkId);
                    }
                }
            }
        });
    }

    /**
     * Joins as the current user without publishing and without enabling video. subscribeVideo sets
     * auto-subscribe: it is true for the opponent channel and false for the host channel.
     */
    private void joinChannel(String token, String channelId, boolean subscribeVideo) {
        if (rtcEngine == null) {
            return;
        }
        JoinParams params = new JoinParams(UserManager.getUid(), channelId, token, Boolean.FALSE, null);
        params.autoSubscribe = subscribeVideo;
        params.autoPublish = false;
        params.enableVideo = false;
        rtcEngine.joinChannel(params);
    }

    /**
     * Asks for the host's low stream before joining. The uid is cast to int, which keeps only its
     * low 32 bits.
     */
    private void setupRemoteStreamAndJoin(String token, long uid, String channelId) {
        if (rtcEngine != null) {
            rtcEngine.setRemoteVideoStreamType((int) uid, channelId, io.agora.rtc2.Constants.VIDEO_STREAM_LOW);
        }
        joinChannel(token, channelId, false);
    }

    /**
     * @param channelId the channel the new token belongs to
     */
    private void renewRtcToken(String channelId, String token) {
        // Does nothing until an engine exists.
        if (rtcEngine != null) {
            rtcEngine.renewToken(channelId, token);
        }
    }

    /**
     * Handles a multi-channel message received over the rtc data stream.
     */
    private void handleMultiChannelMsg(RtcMultiChannelMsg msg) {
        // Accepts only type multi_channel with subtype 1. Any other message is dropped, including
        // null from failed parsing.
        if (msg == null || !TextUtils.equals(msg.type, "multi_channel") || msg.subtype != 1) {
            return;
        }

        // Status 1 and 2 join the opponent room's channel in secondary or pending mode. Status 4
        // switches to solo without joining. Status 3 removes all solo canvases and leaves the
        // opponent channel. Any other value is ignored.
        switch (msg.status) {
            case 1:
                enterSecondaryMode(msg.oppUid, msg.oppRoomId);
                break;
            case 2:
                enterPendingMode(msg.oppUid, msg.oppRoomId);
                break;
            case 4:
                enterSoloMode();
                break;
            case 3:
                try {
                    // Disconnect from rtc & destroy all canvas.
                    for (View remoteView : remoteViews.values()) {
                        ViewUtils.removeFromParent(remoteView);
                    }
                } catch (Exception e) {
                    // ignored.
                }
                // Cleared outside the try, so the map is emptied even if removing a view threw.
                remoteViews.clear();
                resetRtcState();
                break;
            default:
        }
    }

    /**
     * The host going offline in an empty, "0" or matching channel stops the whole player. For
     * example, host 42 going offline in channel "0" stops it, while host 42 leaving some other
     * channel is handled like any remote user.
     */
    private void handleUserOffline(int uid, String channelId) {
        if (uid == this.hostUid && (TextUtils.isEmpty(channelId) || TextUtils.equals("0", channelId) || TextUtils.equals(channelId, this.channelId))) {
            // Host is offline, stop player.
            stopRtcPlayer2();
            return;
        }

        // Removes that uid's solo canvas if it had one; when it had none, removeFromParent
        // receives null.
        View removedCanvas = remoteViews.remove((long) uid);
        ViewUtils.removeFromParent(removedCanvas);

        boolean remoteIsPKUser = this.oppUid == uid;

        // Only the opponent leaving the host channel ends the pairing. Then the opponent channel
        // is left and oppUid reset, but oppChannelId and soloMode keep their values.
        if (uid != this.hostUid && TextUtils.equals(channelId, this.channelId) && remoteIsPKUser) {
            if (this.oppChannelId != null) {
                leaveRtcChannel(this.oppChannelId);
                secondaryMode = false;
                pendingMode = false;
                this.oppUid = 0L;
            }
        }

        // Lays the canvases out again only when a canvas was removed or the opponent left.
        if (removedCanvas != null || remoteIsPKUser) {
            updateCanvasLayout();
        }
    }

    /**
     * Leave rtc channel unless already in a live room.
     */
    private void leaveRtcChannel(String channelId) {
        // While an anchor id is set, the engine's channels are left untouched.
        if (isInLiveRoom()) {
            return;
        }
        if (rtcEngine != null) {
            rtcEngine.leaveChannel(channelId);
        }
    }

    /**
     * Created lazily with the possibly null lifecycle and reused for later token requests.
     */
    private void ensureTokenPresenter() {
        if (tokenPresenter == null) {
            tokenPresenter = new TokenPresenter(lifecycle);
        }
    }

    /**
     * Zego canvases bind by channel. Agora canvases bind by uid, so uid must be numeric here or
     * Long.parseLong throws.
     */
    private void setupRemoteView(@Nullable String channelId, View view, String uid) {
        if (isSingleChannelType()) {
            rtcEngine.setupRemoteVideo(new ConfigWrapper<>(createZegoCanvas(channelId, view)));
        } else {
            TaggedVideoCanvas canvas = createAgoraCanvas(channelId, Long.parseLong(uid), view);
            rtcEngine.setupRemoteVideo(new ConfigWrapper<>(canvas));
        }
    }

    // Exit PK mode and leave PK channel.
    private void resetRtcState() {
        // Unlike the offline path, this also clears soloMode and forgets oppChannelId. With every
        // flag false, updateCanvasLayout then removes the second canvas and all solo canvases.
        secondaryMode = false;
        soloMode = false;
        pendingMode = false;
        if (oppChannelId != null) {
            leaveRtcChannel(oppChannelId);
            oppChannelId = null;
        }
        oppUid = 0L;
        updateCanvasLayout();
    }

    private void updateCanvasLayout() {
        // The host layout is applied first, even without a container, since it depends only on
        // hostView and secondaryMode.
        resetHostLayout();//Re-layout

        if (container == null) {
            return;
        }

        // With no mode set, the second canvas and every solo canvas are removed.
        if (!secondaryMode && !soloMode && !pendingMode) {
            // Free canvas
            View take = container.findViewById(R.id.home_rtc_canvas_second);
            if (take != null) {
                container.removeView(take);
            }
            Collection<View> canvasList = remoteViews.values();
            if (!canvasList.isEmpty()) {
                for (View canvas : canvasList) {
                    ViewUtils.removeFromParent(canvas);
                }
                remoteViews.clear();
            }
            return;
        }

        if (!secondaryMode && !soloMode && !pendingMode) {
            return;
        }

        // Edits each solo canvas's params object in place. The first canvas goes to the bottom
        // (index 0, dual false) and each later one to the top.
        if (soloMode) {
            int index = 0;
            for (View canvas : remoteViews.values()) {
                final ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) canvas.getLayoutParams();
                layoutSecondaryCanvas(params1, index > 0);
                index++;
            }
        } else {
            //PK or secondary
            View secondaryView = container.findViewById(R.id.home_rtc_canvas_second);
            if (secondaryView != null) {
                ViewGroup.LayoutParams layoutParams = secondaryView.getLayoutParams();
                if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                    if (secondaryMode) {
                        layoutWideCanvas(params);
                    } else {
                        layoutSecondaryCanvas(params, false);
                    }
                }
            }
        }
    }

    /**
     * Writes the edited params back with setLayoutParams. Any exception is only printed.
     */
    private void resetHostLayout() {
        if (hostView != null) {
            ViewGroup.LayoutParams layoutParams = hostView.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                try {
                    applyHostLayout((ConstraintLayout.LayoutParams) layoutParams);
                    hostView.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Secondary mode gives the host a start-aligned 1:2 canvas. Otherwise the host gets a centered
     * 1:1 canvas constrained to all four parent edges.
     */
    void applyHostLayout(ConstraintLayout.LayoutParams layoutParams) {
        layoutParams.topToTop = layoutParams.startToStart = layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        if (secondaryMode) {
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.dimensionRatio = "W,1:2";
            layoutParams.horizontalBias = 0.0f;
        } else {
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.dimensionRatio = "1:1";
            layoutParams.horizontalBias = 0.5f;
        }
    }

    /**
     * Creates a texture view used as a remote video canvas.
     */
    View createTextureView() {
        return new TextureView(context);
    }

    /**
     * The listener hears VISIBLE on each first host frame and GONE on a real stop.
     */
    public void setVisibilityListener(OnVisibilityChangeListener listener) {
        this.visibilityListener = listener;
    }

    /**
     * Tags the canvas with the channel id and casts the uid to int.
     */
    protected TaggedVideoCanvas createAgoraCanvas(@Nullable String channelId, long hostUid, View canvas) {
        TaggedVideoCanvas taggedVideoCanvas = new TaggedVideoCanvas(canvas, 1, (int) hostUid);
        taggedVideoCanvas.tag = channelId;
        return taggedVideoCanvas;
    }

    /**
     * Zego canvases are tied to a channel id rather than a uid.
     */
    @NonNull
    protected ZegoTaggedCanvas createZegoCanvas(String channelId, View view) {
        ZegoTaggedCanvas canvas = new ZegoTaggedCanvas(view, channelId);
        // ASPECT_FILL will crop the preview view, ASPECT_FIT will letterbox(黑边剪切) the preview view.
        canvas.viewMode = ZegoViewMode.ASPECT_FILL;
        return canvas;
    }

    /**
     * Records the opponent before the hasJoin check, so a repeat call for the same channel still
     * updates oppUid but does not join twice.
     */
    void joinMultiChannel(long oppUid, long oppStreamId) {
        final String channelId = String.valueOf(oppStreamId);
        this.oppUid = oppUid;
        this.oppChannelId = channelId;// stringify the channel id.

        if (rtcEngine.hasJoin(channelId)) {
            Logger2.debug("startMultiChannelLive() has already join user[%s]'s channel[%s],maybe restart PK.", oppUid, oppStreamId);
            return;
        }

        // A token may come back at once or later through this listener. The late path joins only
        // while secondary or pending mode holds and the player runs; the immediate path does not
        // check the mode. So a heartbeat-driven call made with no mode set joins only when the
        // token is returned at once.
        SoftReference<ITokenPresenter.OnTokenRefreshListener> ref = new SoftReference<>(new ITokenPresenter.OnTokenRefreshListener() {
            @Override
            public void onRefreshAgoraToken(String token) {
                if ((secondaryMode || pendingMode) && !isStopped()) {
                    joinChannel(token, channelId, true);
                    rtcEngine.setRemoteVideoStreamType((int) oppUid, channelId, io.agora.rtc2.Constants.VIDEO_STREAM_LOW);
                }
            }
        });

        String token = TokenManager.getInstance().getToken(playerType, ref);
        if (token != null) {
            joinChannel(token, channelId, true);
            rtcEngine.setRemoteVideoStreamType((int) oppUid, channelId, io.agora.rtc2.Constants.VIDEO_STREAM_LOW);
        }
    }

    // 1. 设置拉流类型
    // 2. join 主持人的live channel，数据流，视频流通道
    public void startRtcPlayer2(final long hostUid, long streamId, int playerType, final int roomType, ConstraintLayout container) {
        // Refuses to start in a live room, while either picture-in-picture manager is showing,
        // without a container, or for room types outside the two accepted flag groups.
        if (isInLiveRoom()) {
            Logger2.debug("startRtcPlayer() ignore:already in live room");
            return;
        }
        if (PipManager.getInstance().isShowing() || app.pip.util.PipManager.getInstance().isPipActive()) {
            Logger2.debug("startRtcPlayer() PIP is running.");
            return;
        }
        if (container == null) {
            Logger2.debug("startRtcPlayer() container is null.");
            return;
        }
        if (!AppState.FlagMatchers.isType2Group(roomType) && !AppState.FlagMatchers.isType64(roomType)) {
            Logger2.debug("startRtcPlayer()->unsupported room type.");
            return;
        }
        this.secondaryMode = false;
        this.container = container;
        this.playerType = playerType;
        this.roomStreamId = streamId;
        this.channelId = String.valueOf(streamId); // streamId to channel id.
        this.hostUid = hostUid;// the host user id.

        // The stream-info reply arrives asynchronously and may call joinMultiChannel, which uses
        // the engine chosen just below.
        fetchStreamInfo();

        if (playerType == 0) {
            this.rtcEngine = RtcManager.getInstance().getAudioEngine();
        } else {
            this.rtcEngine = RtcManager.getInstance().getVideoEngine();
        }
        // The listener is registered before any join, so join and first-frame callbacks reach this
        // player.
        this.rtcEngine.init(StreamingApplication.getInstance2());
        this.rtcEngine.registerEngineListener(this);
        this.rtcEngine.setEngineType(2);
        ClientRoleOptions options = new ClientRoleOptions();
        options.audienceLatencyLevel = io.agora.rtc2.Constants.AUDIENCE_LATENCY_LEVEL_LOW_LATENCY;
        this.rtcEngine.setClientRole(false, options);

        // The listener reads the current channelId, so a token arriving after a stop (channelId
        // null) is ignored.
        SoftReference<ITokenPresenter.OnTokenRefreshListener> ref = new SoftReference<>(new ITokenPresenter.OnTokenRefreshListener() {
            @Override
            public void onRefreshAgoraToken(String token) {
                if (RtcMultiChannelPlayer.this.channelId == null) {
                    return;
                }
                RtcMultiChannelPlayer.this.setupRemoteStreamAndJoin(token, hostUid, RtcMultiChannelPlayer.this.channelId);
            }
        });
        final String token = TokenManager.getInstance().getToken(playerType, ref);
        if (token != null) {
            setupRemoteStreamAndJoin(token, hostUid, this.channelId);
        }
    }

    /**
     * Skipped in a live room or when already stopped. Otherwise it leaves both channels, except a
     * host channel matching preStartingChannelId, then unregisters, removes the canvases and
     * clears the ids.
     */
    public void stopRtcPlayer2() {
        if (isInLiveRoom()) {
            Logger2.debug("stopRtcPlayer() already already in live room");
            return;
        }
        if (isStopped()) {
            Logger2.debug("stopRtcPlayer() already stopped.");
            return;
        }
        if (rtcEngine != null) {
            if (oppChannelId != null) {
                rtcEngine.leaveChannel(oppChannelId);
            }

            // Leaving the host channel is skipped when another starter has claimed the same
            // channel id.
            if (!TextUtils.isEmpty(preStartingChannelId) && TextUtils.equals(preStartingChannelId, channelId)) {
                Logger2.debug("stopRtcPlayer() ignored: preStartingChannelId is %s", preStartingChannelId);
            } else {
                rtcEngine.leaveChannel(channelId);
            }
            rtcEngine.unRegisterEngineListener(this);
        }
        ViewUtils.removeFromParent(hostView);
        if (container != null) {
            ViewUtils.removeFromParent(container.findViewById(R.id.home_rtc_canvas_second));
        }
        Collection<View> canvasList = remoteViews.values();
        if (!canvasList.isEmpty()) {
            for (View canvas : canvasList) {
                ViewUtils.removeFromParent(canvas);
            }
            remoteViews.clear();
        }

        hostUid = 0L;
        channelId = null;
        oppChannelId = null;
        hostView = null;

        RxUtils.unsubscribeAll(streamInfoSubscription, pkInfoSubscription, heartbeatSubscription);
        // GONE is sent only after a real stop, not when one of the early returns applies.
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(View.GONE);
        }
    }

    public static String getPreStartingChannelId() {
        return preStartingChannelId;
    }

    /**
     * Setting this to the current channelId keeps the host channel joined through the next
     * stopRtcPlayer2.
     */
    public static void setPreStartingChannelId(String preStartingChannelId) {
        RtcMultiChannelPlayer.preStartingChannelId = preStartingChannelId;
    }

    /**
     * Any positive anchor id counts as being in a live room. Start and stop then return at once,
     * and leaveRtcChannel leaves nothing.
     */
    private boolean isInLiveRoom() {
        return RtmRoomManager.getAnchorId() > 0;
    }

    /**
     * Whether player is stopped.
     */
    private boolean isStopped() {
        // True when any of the three ids is unset. For example, after stopRtcPlayer2 channelId is
        // null, so this is true even though roomStreamId keeps its value.
        return this.channelId == null || roomStreamId == 0 || hostUid == 0L;
    }

    /**
     * Whether remote canvases are set up with Zego.
     */
    private boolean isSingleChannelType() {
        return playerType == 1;
    }

    /**
     * Visibility changes listener.
     */
    private OnVisibilityChangeListener visibilityListener;

    /**
     * Engine callbacks go through here so view and state changes run on the main thread.
     */
    private void postToExecutor(Runnable r) {
        StreamingApplication.getInstance2().getAppExecutors().mainThread().execute(r);
    }

    @Override
    public void onRequestToken() {
        onRequestToken(null, null);
    }

    @Override
    public void onRequestToken(String token, String uid) {
        // A token argument made only of digits is taken as the channel id whose token needs
        // renewal; otherwise the current channelId is used. For example, "12345" renews channel
        // 12345, while null with channelId "678" renews 678. With neither available, it returns.
        if (channelId == null && (TextUtils.isEmpty(token) || !TextUtils.isDigitsOnly(token))) {
            return;
        }
        ensureTokenPresenter();

        if (tokenPresenter != null) {
            final String renewChannelId = !TextUtils.isEmpty(token) && TextUtils.isDigitsOnly(token) ? token : channelId;
            tokenPresenter.requestNewToken(false, !isSingleChannelType(),
                    !TextUtils.isEmpty(token) && TextUtils.isDigitsOnly(token) ? Long.parseLong(token) : Long.parseLong(channelId),
                    newToken -> renewRtcToken(renewChannelId, newToken));
        }
    }

    /**
     * Callbacks this player does not act on are passed to RtcEngineListenerStubs.
     */
    @Override
    public void onAudioVolumeIndication(List list) {
        RtcEngineListenerStubs.onAudioVolumeIndication(this, list);
    }

    @Override
    public void onFirstRemoteVideoDecoded(final String uid, @Nullable final String channelId, final int width, final int height) {
        // A frame from the host uid shows and binds the host canvas. Any other uid goes to the
        // second canvas in secondary mode, or otherwise to a solo or pending canvas.
        postToExecutor(new Runnable() {
            @Override
            public void run() {
                if (rtcEngine == null || isInLiveRoom() || container == null || TextUtils.isEmpty(uid)) {
                    // ignored.
                    return;
                }
                if (TextUtils.equals(uid, String.valueOf(hostUid))) {
                    // Show host view.
                    if (visibilityListener != null) {
                        visibilityListener.onVisibilityChanged(View.VISIBLE);
                    }

                    // The host canvas is created once at index 0, so later canvases are added
                    // above it.
                    if (hostView == null) {
                        hostView = createTextureView();
                        hostView.setId(R.id.home_rtc_canvas_host);
                        final ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
                        applyHostLayout(layoutParams);
                        addCanvasView(hostView, 0, layoutParams);
                    } else {
                        updateCanvasLayout();
                    }
                    setupRemoteView(channelId, hostView, uid);
                } else {
                    if (secondaryMode) {
                        View firstChild = container.findViewById(R.id.home_rtc_canvas_second);
                        if (firstChild == null) {
                            View canvas = createTextureView();
                            canvas.setId(R.id.home_rtc_canvas_second);
                            final ConstraintLayout.LayoutParams params2 = new ConstraintLayout.LayoutParams(0, 0);
                            layoutWideCanvas(params2);

                            addCanvasView(canvas, 1, params2);
                            firstChild = canvas;

                            resetHostLayout();
                        } else {
                            updateCanvasLayout();
                        }
                        // add secondaryMode view
                        setupRemoteView(channelId, firstChild, uid);
                    } else {
                        // Outside secondary mode, any non-host video turns solo mode on unless
                        // pending mode is set.
                        soloMode = !pendingMode;
                        final long longUid = Long.parseLong(uid);
                        View canvas1 = remoteViews.get(longUid);
                        View canvas = container.findViewById(R.id.home_rtc_canvas_second);
                        // When no second canvas exists, a new one takes the second-canvas id and
                        // the bottom slot. When it exists and a new solo uid appears, an extra
                        // canvas without that id goes to the top and is kept only in remoteViews.
                        boolean pkModeBackground = canvas == null;
                        if (pkModeBackground || (canvas1 == null && soloMode)) {
                            canvas = createTextureView();
                            if (soloMode) {
                                remoteViews.put(longUid, canvas);
                            }

                            if (pkModeBackground) {
                                canvas.setId(R.id.home_rtc_canvas_second);
                            }
                            final ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
                            layoutSecondaryCanvas(params, !pkModeBackground);

                            addCanvasView(canvas, 1, params);
                            resetHostLayout();
                        } else {
                            updateCanvasLayout();
                        }
                        setupRemoteView(channelId, canvas, uid);
                    }
                }
            }
        });
    }

    @Override
    public void onJoinChannelExSuccess(String uid, int retryTime) {
        RtcEngineListenerStubs.onJoinChannelExSuccess(this, uid, retryTime);
    }

    @Override
    public void onJoinChannelSuccess(String uid, int retryTime) {
        RtcEngineListenerStubs.onJoinChannelSuccess(this, uid, retryTime);
    }

    @Override
    public void onLeaveChannel() {
        RtcEngineListenerStubs.onLeaveChannel(this);
    }

    @Override
    public void onRtcTransformState(double audioTime, double videoTime) {
        RtcEngineListenerStubs.onRtcTransformState(this, audioTime, videoTime);
    }

    @Override
    public void onStreamPlayerStop(long timeOutStream, long audioBitrate) {
        RtcEngineListenerStubs.onStreamPlayerStop(this, timeOutStream, audioBitrate);
    }

    @Override
    public void onStreamMessage(int uid, long streamId, byte[] data) {
        try {
            // Decoding and parsing run on the calling thread. Any exception drops the message, and
            // only the parsed result is posted to the main thread.
            String json = new String(data, StandardCharsets.UTF_8);
            final RtcMultiChannelMsg msg = JsonUtils.fromJsonString(json, RtcMultiChannelMsg.class);
            postToExecutor(() -> {
                handleMultiChannelMsg(msg);
            });
        } catch (Exception e) {
            // Malformed messages are ignored.
        }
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
    public void onUserOffline(final int uid, final String channelId) {
        // Handled on the main thread, since it removes views and changes layout.
        postToExecutor(() -> {
            handleUserOffline(uid, channelId);
        });
    }

    @Override
    public void onVideoSizeChanged(String uid, boolean playerVideoRes, long width, int height, int videoTimestamp, int elapsed) {
        RtcEngineListenerStubs.onVideoSizeChanged(this, uid, playerVideoRes, width, height, videoTimestamp, elapsed);
    }
}
