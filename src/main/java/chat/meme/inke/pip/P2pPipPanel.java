/*
 * Shows a floating picture-in-picture panel for a one-to-one call that is still running. The
 * constructor reads the elapsed time, the caller flag and a hint from the extra map. It then
 * starts a 50 ms timer that advances the elapsed time and posts a redraw of the mm:ss label.
 * getView inflates the movable container, routes taps to the expand listener and keeps `shown` in
 * step with window attachment. It also subscribes to remote quit and offline events, and either
 * event ends the call through destroyPanel. hidePanel only detaches the view and the quit listener
 * and leaves the call engine alone.
 */
package chat.meme.inke.pip;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.parameter.HeartBeatParams;
import chat.meme.inke.bean.parameter.WatchParams;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.StreamActionHandler;
import chat.meme.inke.netty.NettySocketManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.p2pchat.P2PChatPush;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.schema.WatchStreamAction;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.quavatro.meelivevideo.p2pchat.engine.P2PEngine;

import api.InkeApi;

import app.p2pchat.P2PEngineProxy;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the engine's offline callback so that getView can register this panel directly with
 * the engine proxy.
 */
public class P2pPipPanel implements PipPanel, P2PEngine.OnUserOfflineListener {

    private final Context context;
    private final long streamId;
    /**
     * Starts from the "time_cost" extra, in milliseconds, and grows by 50 on the timer thread
     * while the UI thread reads it for display.
     */
    private long elapsedMillis;
    private boolean isCaller;
    private String enterHintText;

    private final HeartBeatParams heartBeatParams;
    private Timer timer;

    private P2PChatPush.P2PChatQuitListener chatListener;
    private PipContainer pipContainer;
    private boolean shown;
    private OnViewportListener viewportListener;
    private OnPipLifeCycleListener lifeCycleListener;
    private TextView timeView;

    public P2pPipPanel(Context context, long streamId, HashMap<String, String> extra) {
        this.context = context;
        this.streamId = streamId;
        if (extra != null) {
            String timecost = extra.get("time_cost");
            // Only plain digit strings are accepted: "12500" starts the clock at 12.5 s, while
            // "12.5" or "-5" are ignored and leave it at 0.
            if (!TextUtils.isEmpty(timecost) && TextUtils.isDigitsOnly(timecost)) {
                elapsedMillis = Long.parseLong(timecost);
            }
            String caller = extra.get("is_caller");
            if (!TextUtils.isEmpty(caller)) {
                // Boolean.valueOf yields true only for "true", ignoring case; any other non-empty
                // text gives false.
                isCaller = Boolean.valueOf(caller);
            }
            enterHintText = extra.get("enter_hint_text");
        }
        heartBeatParams = new HeartBeatParams(streamId);

        // TimerTask runs on the Timer's own thread, so it only posts the label update to the view.
        // Until getView sets timeView the count still advances but nothing is drawn.
        timer = new Timer();
        // No initial delay and a 50 ms period: after 20 ticks elapsedMillis has grown by 1000,
        // which the label shows as one more second.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                elapsedMillis += 50;
                if (timeView != null) {
                    timeView.post(timeUpdater);
                }
            }
        }, 0, 50);
    }

    /**
     * Nulling the timer makes a second call harmless. removeCallbacks drops a label update that
     * was already posted but has not run yet.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timeView != null) {
            timeView.removeCallbacks(timeUpdater);
        }
    }

    private void expandPanel() {
        if (viewportListener != null) {
            viewportListener.onExpand();
        }
    }

    // Key 21 holds the (stream id, group id) pair joined for this stream.
    private void sendPendingMessage() {
        // The unchecked cast depends on the stored value being a Pair of Long and String. The
        // group is left only when the pair's stream id equals this panel's, so a group joined for
        // another stream is untouched.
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

        // The leave request runs on the network executor, so teardown does not block on it, and
        // nothing in this class looks at its outcome.
        StreamingApplication.getInstance2().getAppExecutors().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                InkeApi.getInstance().watchStreamDefault(params, new SimpleSubscriber<>(null));
            }
        });
    }

    private void removeChatListener() {
        if (chatListener != null) {
            RtmRoomManager.getRtmProvider().removeListener(chatListener);
        }
    }

    /**
     * removeView can throw when the view is not attached. The catch lets teardown continue, and
     * pipContainer is nulled only after a successful removal.
     */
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

    @Override
    public void destroyPanel() {
        // Clearing `shown` first stops onInterceptDestroyEvent from vetoing. The engine teardown
        // is wrapped so that a failure there still lets sendPendingMessage leave the group at the
        // end.
        shown = false;
        stopTimer();
        removeChatListener();
        sendLeaveWatch();
        removeFromWindow();

        try {
            RtmRoomManager.setRoomState(0L, 0L, false);
            StreamActionHandler.stopInstance();
            TextRTMManager.getInstance().clearMessages();
            P2PEngineProxy.getInstance().leave();
            P2PEngineProxy.getInstance().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendPendingMessage();
    }

    @Override
    public PipContainer getView(LayoutInflater inflater) {
        // Inflated without a parent; PipManager later adds the returned container to the window
        // manager.
        pipContainer = (PipContainer) inflater.inflate(R.layout.pip_p2p_layout, null);
        pipContainer.setMovable(true);

        pipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandPanel();
            }
        });

        // `shown` follows real window attachment, so isShown is true only once the window manager
        // has attached the view.
        pipContainer.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
                shown = true;
            }

            @Override
            public void onWindowDetached() {
                shown = false;
            }
        });

        timeView = (TextView) pipContainer.findViewById(R.id.pip_p2p_time);

        chatListener = new P2PChatPush.P2PChatQuitListener() {
            @Override
            public void onQuitCall(long desId) {
                destroyPanel();
                if (lifeCycleListener != null) {
                    lifeCycleListener.onPipDestroy();
                }
            }
        };

        RtmRoomManager.getRtmProvider().addListener(chatListener);
        // Replaces whatever offline listener the engine proxy held before.
        P2PEngineProxy.getInstance().setOnUserOfflineListener(this);
        return pipContainer;
    }

    @Override
    public void hidePanel() {
        // Hiding cancels the timer, and this class never recreates it, but the call itself is not
        // left.
        shown = false;
        stopTimer();
        removeFromWindow();
        removeChatListener();
    }

    @Override
    public boolean onInterceptDestroyEvent(Context activityContext, OnDestroyInterceptCallback callback) {
        // While the panel is on screen, a short toast is shown and true is returned, so
        // PipManager.dismissIfAllowed keeps the panel instead of dismissing it.
        if (shown) {
            try {
                if (activityContext != null) {
                    Toast.makeText(activityContext, R.string.chat_prompt_callin, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // Events for the local uid are ignored, as are reasons other than 0 and 1. Posting to the
        // container runs destroyPanel on the view's thread. Nothing happens once the container has
        // been removed and nulled.
        if (uid != UserManager.getUid() && (reason == 0 || reason == 1)) {
            if (pipContainer != null) {
                pipContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        destroyPanel();
                    }
                });
            }
        }
    }

    @Override
    public boolean isMute() {
        // Reflects and controls only the remote party's audio, not the local microphone.
        return P2PEngineProxy.getInstance().isRemoteAudioMuted();
    }

    @Override
    public void mute(boolean mute) {
        P2PEngineProxy.getInstance().muteRemoteAudio(mute);
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    public long getElapsedMillis() {
        return elapsedMillis;
    }

    public String getEnterHintText() {
        return enterHintText;
    }

    @Override
    public void setOnPipLifeCycleListener(OnPipLifeCycleListener lifeCycleListener) {
        this.lifeCycleListener = lifeCycleListener;
    }

    @Override
    public void setOnViewportListener(OnViewportListener listener) {
        this.viewportListener = listener;
    }

    /**
     * Runs on the view's thread through post and truncates milliseconds to whole seconds before
     * formatting.
     */
    private Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            if (timeView != null) {
                timeView.setText(formatTime(elapsedMillis / 1000));
            }
        }

        // 125 s gives min 2 and sec 5, so "02:05". Minutes are not wrapped into hours, so 3725 s
        // shows as "62:05".
        private String formatTime(long seconds) {
            long min = seconds / 60;
            long sec = seconds % 60;
            return "" + (min < 10 ? "0" + min : min) + ":" + (sec < 10 ? "0" + sec : sec);
        }
    };
}
