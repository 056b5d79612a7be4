/*
 * Shows a floating panel for an audio room, with an animation and a cover image at a fixed
 * position. Tapping the panel expands the room, and the close button tears it down. While attached
 * to a window it registers an RTC listener that fetches and applies a fresh channel token whenever
 * the engine asks for one. Detaching or hiding removes that listener. destroyPanel leaves the
 * watch, removes the view, announces the close, clears room state, leaves the RTC channel and
 * finally leaves the joined group. This panel never vetoes a destroy request.
 */
package chat.meme.inke.pip;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.parameter.WatchParams;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.groupchat.presenter.TokenPresenter;
import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.StreamActionHandler;
import chat.meme.inke.netty.NettySocketManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.schema.WatchStreamAction;
import chat.meme.videosdk.rtc.AgoraRtcEngineWrapper;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import api.InkeApi;

import pipevents.PipClosedEvent;
import app.rtc.RtcManager;
import app.util2.EventBusUtil;

public class RadioPipPanel implements PipPanel {

    private final Context context;

    private final long streamId;
    private final String coverUrl;

    private PipContainer pipContainer;
    private OnPipLifeCycleListener lifeCycleListener;
    private boolean shown;
    private OnViewportListener viewportListener;

    /**
     * Kept so that the same instance can be unregistered later; a new one replaces it on every
     * attach.
     */
    private IRtc.RtcEngineListener rtcListener;

    public RadioPipPanel(Context context, long streamId, String coverUrl) {
        this.context = context;
        this.streamId = streamId;
        this.coverUrl = coverUrl;
    }

    // Key 21 holds the (stream id, group id) pair joined for this stream.
    private void sendPendingMessage() {
        Pair<Long, String> sid_group = (Pair<Long, String>) GlobalBizMgr.getInstance().get(21);
        if (sid_group != null &&
                sid_group.first == streamId &&
                !TextUtils.isEmpty(sid_group.second)) {
            GlobalBizMgr.getInstance().remove(21);
            NettySocketManager.getInstance().leaveGroup(sid_group.second, null);
        }
    }

    private void sendLeaveWatch() {
        final WatchParams params = new WatchParams();
        params.setAction(WatchStreamAction.ACTION_LEAVE);
        params.setStreamId(streamId);

        StreamingApplication.getInstance2().getAppExecutors().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                InkeApi.getInstance().watchStreamDefault(params, new SimpleSubscriber<>(null));
            }
        });
    }

    private void removeFromWindow() {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null && pipContainer != null) {
                windowManager.removeView(pipContainer);
                pipContainer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the current engine at call time and skips the call when there is no listener or no
     * engine.
     */
    private void unregisterRtcListener() {
        if (rtcListener != null) {
            IRtc rtc = RtcManager.getInstance().getCurrentEngine();
            if (rtc != null) {
                rtc.unRegisterEngineListener(rtcListener);
            }
        }
    }

    /**
     * When no engine exists yet, no listener is created and rtcListener keeps its earlier value.
     */
    private void registerRtcListener() {
        final IRtc rtc = RtcManager.getInstance().getCurrentEngine();
        if (rtc != null) {
            rtcListener = new IRtc.RtcEngineListener() {
                @Override
                public void onRequestToken() {
                    // Requests a new token for this stream, passing true as the second argument
                    // when the engine is the Agora wrapper. The result is applied to the engine
                    // captured at registration time.
                    new TokenPresenter(null).requestNewToken(true,
                            rtc instanceof AgoraRtcEngineWrapper, streamId, new ITokenPresenter.OnTokenRefreshListener() {
                                @Override
                                public void onRefreshAgoraToken(String newToken) {
                                    if (rtc != null) {
                                        rtc.renewToken(newToken);
                                    }
                                }
                            });
                }
            };
            rtc.registerEngineListener(rtcListener);
        }
    }

    @Override
    public void destroyPanel() {
        // The leave-watch request and view removal happen first. The RTC and room teardown is
        // wrapped so that a failure there still lets sendPendingMessage leave the group.
        shown = false;
        sendLeaveWatch();
        removeFromWindow();

        try {
            // The stream id is read from RtmRoomManager before the next line sets the room state
            // to zeros.
            EventBusUtil.postEvent(new PipClosedEvent(RtmRoomManager.getStreamId()));

            RtmRoomManager.setRoomState(0L, 0L, false);
            StreamActionHandler.stopInstance();
            TextRTMManager.getInstance().clearMessages();

            unregisterRtcListener();
            IRtc rtc = RtcManager.getInstance().getCurrentEngine();
            if (rtc != null) {
                // The channel is named by the stream id as a decimal string, so stream 4521 leaves
                // "4521". RtcManager is reset only when an engine existed.
                rtc.leaveChannel(String.valueOf(streamId));
                RtcManager.getInstance().reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendPendingMessage();
    }

    @Override
    public PipContainer getView(LayoutInflater inflater) {
        pipContainer = (PipContainer) inflater.inflate(R.layout.pip_radio_layout, null);
        // Not movable, unlike the call panel, so it stays where addPipWindow placed it.
        pipContainer.setMovable(false);

        // The close button tears the panel down itself and then tells the lifecycle listener, so
        // PipManager drops its reference and metadata.
        pipContainer.findViewById(R.id.pip_radio_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyPanel();
                if (lifeCycleListener != null) {
                    lifeCycleListener.onPipDestroy();
                }
            }
        });

        pipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewportListener != null) {
                    viewportListener.onExpand();
                }
            }
        });

        // Token refresh is tied to window presence. Unlike the call panel, detaching does not
        // clear `shown`; hidePanel and destroyPanel clear it.
        pipContainer.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
                shown = true;
                registerRtcListener();
            }

            @Override
            public void onWindowDetached() {
                unregisterRtcListener();
            }
        });

        // The animation comes from a bundled drawable and the cover from the URL given to the
        // constructor.
        ImageLoader.with((MeMeDraweeView) pipContainer.findViewById(R.id.pip_radio_animation)).loadResource(R.drawable.radio_home_pop);
        ImageLoader.with((MeMeDraweeView) pipContainer.findViewById(R.id.pip_radio_iv)).load(coverUrl);
        return pipContainer;
    }

    @Override
    public void hidePanel() {
        shown = false;
        unregisterRtcListener();
        removeFromWindow();
    }

    @Override
    public boolean onInterceptDestroyEvent(Context activityContext, OnDestroyInterceptCallback callback) {
        // Always false, so dismissIfAllowed dismisses this panel immediately.
        return false;
    }

    @Override
    public boolean isMute() {
        // Covers all remote audio streams at once and reports false when no engine exists.
        IRtc rtc = RtcManager.getInstance().getCurrentEngine();
        if (rtc != null) {
            return rtc.isAllRemoteAudioMuted();
        }
        return false;
    }

    @Override
    public void mute(boolean mute) {
        IRtc rtc = RtcManager.getInstance().getCurrentEngine();
        if (rtc != null) {
            rtc.muteAllRemoteAudioStreams(mute);
        }
    }

    @Override
    public void setOnPipLifeCycleListener(OnPipLifeCycleListener lifeCycleListener) {
        this.lifeCycleListener = lifeCycleListener;
    }

    @Override
    public void setOnViewportListener(OnViewportListener listener) {
        this.viewportListener = listener;
    }

    @Override
    public boolean isShown() {
        return shown;
    }
}
