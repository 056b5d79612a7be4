/*
 * Routes Ludo game events pushed to a live room into the game screen, holding them back until the
 * game reports it is ready. The push callback parses each group message: type 120 carries room
 * control actions (stream finished, user kicked) and type 106 carries Ludo actions for the current
 * stream. Actions that must reach the game go through queueUnlessReady, which either allows
 * immediate delivery to the registered listeners or appends to pendingMessages. When
 * setGameReady(true) is called, the main-looper handler drains that queue one item every 500 ms
 * through dispatchToGame. The activity reference, lifecycle observation and lifecycleCallback
 * decide when the queue is discarded and when the game is torn down.
 */
package chat.meme.inke.game.cocos_game.ludo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import push.PushListener;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.game.cocos_game.ludo.model.Delayable;
import chat.meme.inke.game.cocos_game.ludo.model.Ludo;
import chat.meme.inke.game.cocos_game.ludo.model.LudoHandOver;
import chat.meme.inke.game.cocos_game.ludo.model.LudoPlayer;
import chat.meme.inke.game.cocos_game.ludo.model.MoveChessPlayer;
import chat.meme.inke.game.cocos_game.ludo.model.RollingPlayer;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.BaseLiveRtm;
import chat.meme.inke.rtm.BaseRtm;
import chat.meme.inke.rtm.LiveControlMessage;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.JsonUtils;

import com.chika.live.R;
import com.facebook.thrift.TException;
import com.google.gson.reflect.TypeToken;
import com.fenvonor.meme.common.BaseApplication;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

import toast.ToastUtils;

/**
 * Process-wide singleton: obtained through getInstance, fed by push_group_msg, and bound to one
 * activity at a time through setActivity.
 */
public class LudoRtmProcessor extends PushListener implements LifecycleObserver {

    /**
     * FIFO of action names and payloads waiting for the game; each pair is handed back to
     * dispatchToGame, which casts the payload according to the name.
     */
    private final CopyOnWriteArrayList<Pair<String, Delayable>> pendingMessages = new CopyOnWriteArrayList<>();

    /**
     * Written from the push thread and the main thread, so volatile keeps each thread reading the
     * latest flag.
     */
    private volatile boolean gameReady = false;
    /**
     * Copy-on-write lets the notify loops iterate while listeners are added or removed from
     * another thread.
     */
    private final CopyOnWriteArrayList<LudoRtmListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Weak so that this long-lived singleton does not keep a finished activity alive; every use
     * goes through isActivityAlive first.
     */
    private WeakReference<AppCompatActivity> activityRef;
    private LudoLifecycleCallback lifecycleCallback;


    /**
     * Created lazily by getInstance and never reset.
     */
    private static LudoRtmProcessor sInstance;

    /**
     * Message what == 1 is the only signal; it drains one queued item per delivery.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                processPendingMessage();
            }
        }

        // Removes one item per call and reposts itself after 500 ms, so queued events reach the
        // game spaced apart; the chain stops on the first call that finds the queue empty.
        private void processPendingMessage() {
            try {

                if (pendingMessages.size() > 0) {
                    // Example: shake, go and enter queued, ready at 0 ms: shake goes at 500, go at
                    // 1000, enter at 1500, and at 2000 the empty queue ends the chain.
                    Pair<String, Delayable> pair = pendingMessages.remove(0);
                    if (pair != null) {
                        // 发送数据到游戏端
                        dispatchToGame(pair.first, pair.second);
                    }
                    // Reposted even when the removed pair was null so the rest of the queue still
                    // drains.
                    handler.sendEmptyMessageDelayed(1, 500);
                }
            } catch (Exception e) {
                Log.e("LudoRtmProcessor", "processPendingMsg: ", e);
            }
        }
    };

    private LudoRtmProcessor() {
    }

    /**
     * Double-checked creation under the class lock so concurrent first calls get one instance.
     */
    public static LudoRtmProcessor getInstance() {
        if (sInstance == null) {
            synchronized (LudoRtmProcessor.class) {
                if (sInstance == null) {
                    sInstance = new LudoRtmProcessor();
                }
            }
        }
        return sInstance;
    }

    /**
     * The contains check keeps a listener from being registered twice and notified twice per
     * event.
     */
    public void addListener(LudoRtmListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LudoRtmListener listener) {
        listeners.remove(listener);
    }

    /**
     * Only true starts the drain, after a 500 ms pause; false just makes later actions queue again
     * without touching queued ones.
     */
    public void setGameReady(boolean gameReady) {
        this.gameReady = gameReady;
        if (gameReady) {
            // 发消息，停500ms再处理
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * Binding any activity, or null, puts the game back into the not-ready state so events queue
     * until setGameReady(true).
     */
    public void setActivity(AppCompatActivity activity) {
        // 游戏页面未准备好
        gameReady = false;
        // Null detaches: queued events and pending drain messages are dropped and the old activity
        // stops being observed.
        if (activity == null) {
            pendingMessages.clear();
            handler.removeCallbacksAndMessages(null);
            if (isActivityAlive()) {
                activityRef.get().getLifecycle().removeObserver(this);
            }
            activityRef = null;
            return;
        }

        activityRef = new WeakReference<>(activity);

        // Observation lets onStop below react when this activity finishes.
        activity.getLifecycle().addObserver(this);

    }

    /**
     * Only a stop of a finishing activity tears the game down; a plain background stop keeps the
     * queue and readiness.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (isActivityAlive() && activityRef.get().isFinishing()) {
            pendingMessages.clear();
            handler.removeCallbacksAndMessages(null);
            gameReady = false;
            if (lifecycleCallback != null) {
                lifecycleCallback.onLudoDestroy();
            }
        }
    }

    /**
     * Runs on the thread the push layer calls from; UI work is posted with runOnExecutor, while
     * immediate game dispatches happen on this thread.
     */
    @Override
    public void push_group_msg(long room_id, long from_uid, byte type, String msg, long timestamp, int seq_num) throws TException {
        super.push_group_msg(room_id, from_uid, type, msg, timestamp, seq_num);
        // Type 120 control messages are not checked against the current stream id, unlike type 106
        // below.
        if (type == 120) {
            LiveControlMessage baseRtm =
                    JsonUtils.fromJsonString(msg, LiveControlMessage.class);
            if (baseRtm == null) {
                Log.w("LudoRtmProcessor", "push_group_msg: baseRtm is null.");
                return;
            }
            String action = baseRtm.getAction();
            if (action == null) {
                return;
            }
            runOnExecutor(new Runnable() {
                @Override
                public void run() {
                    // Stream end drops queued game events, reports leave type 2 to all listeners,
                    // and sends onClose only on the anchor's own device.
                    if (TextUtils.equals(action, "streamFinish")) {
                        pendingMessages.clear();
                        // 标识游戏页面未准备好
                        gameReady = false;
                        notifyLeaveTypeChanged(2);
                        if (UserManager.getUid() == RtmRoomManager.getAnchorId()) {
                            //主播
                            notifyClose();
                        }
                    } else if (TextUtils.equals(action, "kickOutUser")) {
                        // Only the device whose uid matches the kicked uid reacts; leave type is 2
                        // if that user is the anchor and 1 otherwise.
                        boolean isKicker = UserManager.getUid() == baseRtm.getUid();
                        if (isKicker) {
                            int leaveType = UserManager.getUid() == RtmRoomManager.getAnchorId() ? 2 : 1;
                            notifyLeaveTypeChanged(leaveType);
                        }
                        //消息中的uid是自己的话，关闭
                        if (isKicker && lifecycleCallback != null) {
                            lifecycleCallback.onLudoDestroy();
                            pendingMessages.clear();
                            gameReady = false;
                        }
                    }
                }
            });
        } else {
            // Any parse or cast failure in this branch is caught below and only printed, so one
            // bad message does not break the push listener.
            if (type == 106) {
                try {
                    BaseLiveRtm<BaseRtm.BaseRtmActData> baseRtm =
                            JsonUtils.fromJsonType(msg, new TypeToken<BaseLiveRtm<BaseRtm.BaseRtmActData>>() {
                            }.getType());
                    if (baseRtm == null) {
                        Log.w("LudoRtmProcessor", "push_group_msg: baseRtm is null.");
                        return;
                    }

                    // Drops events for any stream other than the one RtmRoomManager holds, so a
                    // leftover room cannot drive the current game.
                    if (baseRtm.getLiveId() != RtmRoomManager.getStreamId()) {
                        Log.w("LudoRtmProcessor", "baseRtm.getActivityId() != RtmHandler.getCurrentStreamId().");
                        return;
                    }
                    String action = baseRtm.getAction();
                    if (action == null) {
                        return;
                    }
                    // Actions not listed here are ignored.
                    switch (action) {
                        // A new game discards anything still queued from the previous one, on this
                        // thread, before handleCreate runs on the main thread.
                        case "ludo_create": {
                            // 清除之前的消息
                            pendingMessages.clear();

                            BaseRtm<Ludo.Create> rtm =
                                    JsonUtils.fromJsonType(msg, new TypeToken<BaseRtm<Ludo.Create>>() {
                                    }.getType());
                            if (rtm == null || rtm.getActData() == null) {
                                return;
                            }
                            Ludo.Create create = rtm.getActData();
                            // 主播开启了游戏
                            runOnExecutor(() -> handleCreate(create));

                            break;
                        }
                        case "ludo_shake": {
                            BaseRtm<RollingPlayer> rtm =
                                    JsonUtils.fromJsonType(msg, new TypeToken<BaseRtm<RollingPlayer>>() {
                                    }.getType());
                            if (rtm == null || rtm.getActData() == null) {
                                return;
                            }
                            RollingPlayer rollingPlayer = rtm.getActData();
                            // 忽略自己的摇骰子消息
                            if (rollingPlayer.getUid() == UserManager.getUid()) {
                                Log.w("LudoRtmProcessor", "ludo_shake: ignore self.");
                                return;
                            }
                            // True means the game is ready and nothing is queued, so the listeners
                            // are told at once; false means the event was queued.
                            if (queueUnlessReady(action, rollingPlayer)) {
                                notifyRolling(rollingPlayer);
                            }
                            break;
                        }
                        case "ludo_go": {
                            BaseRtm<MoveChessPlayer> rtm =
                                    JsonUtils.fromJsonType(msg, new TypeToken<BaseRtm<MoveChessPlayer>>() {
                                    }.getType());
                            if (rtm == null || rtm.getActData() == null) {
                                return;
                            }
                            MoveChessPlayer moveChessPlayer = rtm.getActData();
                            // 忽略自己的走棋消息
                            if (moveChessPlayer.getUid() == UserManager.getUid()) {
                                return;
                            }
                            if (queueUnlessReady(action, moveChessPlayer)) {
                                notifyMoveChess(moveChessPlayer);
                            }
                            break;
                        }
                        // These six share the LudoPlayer payload; all go to the game, and win,
                        // leave and enter also get a room notice.
                        case "ludo_enter":
                        case "ludo_leave":
                        case "ludo_reenter":
                        case "ludo_kick":
                        case "ludo_win":
                        case "ludo_start": {
                            BaseRtm<LudoPlayer> rtm =
                                    JsonUtils.fromJsonType(msg, new TypeToken<BaseRtm<LudoPlayer>>() {
                                    }.getType());
                            if (rtm == null || rtm.getActData() == null) {
                                return;
                            }
                            final LudoPlayer ludoPlayer = rtm.getActData();
                            // Masks invisible players before the payload is queued or dispatched,
                            // so the game and listeners only see the masked identity.
                            hideInvisibleIdentity(ludoPlayer);

                            // Local flag shadows the field and only records whether
                            // queueUnlessReady allowed immediate dispatch.
                            boolean gameReady = queueUnlessReady(action, ludoPlayer);
                            if (gameReady) {
                                dispatchToGame(action,ludoPlayer);
                            }

                            // The room notice is posted whether or not the game event was queued.
                            runOnExecutor(new Runnable() {
                                @Override
                                public void run() {

                                    if (ludoPlayer != null) {
                                        if ("ludo_win".equals(action) && isActivityAlive()) {
                                            TextRTMManager.getInstance()
                                                    .enqueueMessage(new RTMMessage(2, activityRef.get().getResources().getString(R.string.ludo_win_msg, ludoPlayer.getNickname())));
                                        } else if ("ludo_leave".equals(action) && isActivityAlive()) {
                                            // The leave toast uses the hidden nickname again
                                            // because this branch formats from the uid and
                                            // invisibility flag.
                                            String nickName = ludoPlayer.isInvisible() ? NobilityUtil.getHiddenNickname(activityRef.get(), ludoPlayer.getUid()) : ludoPlayer.getNickname();
                                            ToastUtils.makeText(activityRef.get(), activityRef.get().getResources().getString(R.string.ludo_user_exit, nickName)).show();
                                        } else if ("ludo_enter".equals(action) && ludoPlayer != null && isActivityAlive()) {
                                            //展示用户加入toast
                                            showUserJoinedToast(ludoPlayer);
                                        }
                                    }
                                }
                            });
                            break;
                        }
                        // LudoHandOver is passed to hideInvisibleIdentity, so it is a LudoPlayer
                        // subtype and gets the same masking.
                        case "ludo_handover": {// 游主持移交
                            BaseRtm<LudoHandOver> rtm =
                                    JsonUtils.fromJsonType(msg, new TypeToken<BaseRtm<LudoHandOver>>() {
                                    }.getType());
                            if (rtm == null || rtm.getActData() == null) {
                                return;
                            }
                            LudoHandOver handOver = rtm.getActData();
                            hideInvisibleIdentity(handOver);
                            if (queueUnlessReady("ludo_handover", handOver)) {
                                notifyHandOver(handOver);
                            }
                            break;
                        }
                        // Both end the game: the queue is dropped and readiness cleared at once,
                        // and handleCancel runs later on the main thread.
                        case "ludo_cancel":
                        case "ludo_close": {
                            pendingMessages.clear();
                            gameReady = false;
                            runOnExecutor(() -> handleCancel(action));

                            break;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True only while an activity is bound and not yet collected.
     */
    private boolean isActivityAlive() {
        return activityRef != null && activityRef.get() != null;
    }

    /**
     * Posts to the application's main-thread executor, so UI work from push callbacks runs on the
     * UI thread.
     */
    private void runOnExecutor(Runnable runnable) {
        StreamingApplication.getInstance().getAppExecutors().mainThread().execute(runnable);
    }

    private void showUserJoinedToast(final LudoPlayer ludoPlayer) {
        if (ludoPlayer != null && isActivityAlive()) {
            ToastUtils.makeText(activityRef.get(), activityRef.get().getResources().getString(R.string.ludo_user_joined, ludoPlayer.getNickname())).show();
        }
    }

    /**
     * Needs a live activity for resources; without one the create event is dropped, including the
     * callback.
     */
    private void handleCreate(Ludo.Create create) {
        if (create == null || !isActivityAlive()) {
            return;
        }
        // Only audience devices stamp the anchor uid into the payload and notify
        // lifecycleCallback; the anchor's device just posts the room notice.
        if (RtmRoomManager.getAnchorId() != UserManager.getUid()) {
            //观众端把主播uid赋给create，方便后续操作
            create.setUid(RtmRoomManager.getAnchorId());
            if (lifecycleCallback != null) {
                //主播开启了游戏
                lifecycleCallback.onLudoCreated("audience_rtm", create, create.getGameType(),
                        create.getSignKey(), create.getLudoPlayId(), create.isRankOpen());
            }
        }
        //主播开启了游戏
        String msg = activityRef.get().getResources().getString(R.string.ludo_streamer_opened_game);
        // Every device, anchor included, posts the "streamer opened game" notice into the room
        // text feed.
        TextRTMManager.getInstance()
                .enqueueMessage(new RTMMessage(2, msg));
    }

    /**
     * ludo_cancel adds a room notice when an activity is alive; both cancel and close then ask
     * lifecycleCallback to destroy the game.
     */
    private void handleCancel(String action) {
        if (TextUtils.equals("ludo_cancel", action)) {
            if (isActivityAlive()) {
                String msg = activityRef.get().getResources().getString(R.string.ludo_closed);
                TextRTMManager.getInstance()
                        .enqueueMessage(new RTMMessage(2, msg));
            }
        }
        if (lifecycleCallback != null) {
            lifecycleCallback.onLudoDestroy();
        }
    }

    /**
     * Casts the payload by action name, so a queued pair must carry the type its name implies; a
     * bad cast is logged and the event is lost.
     */
    private void dispatchToGame(String msgType, Delayable msg) {
        // 发送数据到游戏端
        if (msgType == null) {
            Log.e("LudoRtmProcessor", "msgToGame: action is null!");
            return;
        }
        try {
            // Unknown action names fall through silently.
            switch (msgType) {
                case "ludo_kick":
                    notifyKickUser((LudoPlayer) msg);
                    break;
                case "ludo_handover":
                    notifyHandOver((LudoHandOver) msg);
                    break;
                case "ludo_enter":
                    notifyJoin((LudoPlayer) msg);
                    break;
                case "ludo_start":
                    notifyGameStart((LudoPlayer) msg);
                    break;
                case "ludo_shake":
                    notifyRolling((RollingPlayer) msg);
                    break;
                case "ludo_go":
                    notifyMoveChess((MoveChessPlayer) msg);
                    break;
                case "ludo_leave":
                    notifyLeave((LudoPlayer) msg);
                    break;
                case "ludo_reenter":
                    notifyReEnter((LudoPlayer) msg);
                    break;
                case "ludo_win":
                    notifyVictory((LudoPlayer) msg);
                    break;

            }
        } catch (Exception e) {
            Log.e("LudoRtmProcessor", "msgToGame: ", e);
        }
    }

    /**
     * Queues while the game is not ready and also while older items wait, so a new event never
     * overtakes queued ones; returns true only when the caller may dispatch now.
     */
    private boolean queueUnlessReady(String msgType, Delayable msg) {
        // 游戏页面还未加载完成，先缓存游戏页面加载完成才发消息到游戏页面的数据
        if (!gameReady || pendingMessages.size() > 0) {
            // Queued pairs are later delivered on the main looper by the handler drain.
            pendingMessages.add(Pair.create(msgType, msg));
            return false;
        }
        return true;
    }

    /**
     * Mutates the payload in place: invisible players get the default avatar and a hidden nickname
     * derived from their uid.
     */
    private void hideInvisibleIdentity(LudoPlayer player) {
        if (player.isInvisible()) {
            player.setAvatar(NobilityUtil.getDefaultImageUrl());
            player.setNickname(NobilityUtil.getHiddenNickname(BaseApplication.getAppContext(), player.getUid()));
        }
    }

    /**
     * Each notify method forwards one event to every registered listener in registration order on
     * the calling thread.
     */
    @SuppressWarnings("Duplicates")
    private void notifyGameStart(LudoPlayer player) {
        for (LudoRtmProcessor.LudoRtmListener listener : listeners) {
            listener.onGameStart(player);
        }
    }

    @SuppressWarnings("Duplicates")
    private void notifyJoin(LudoPlayer player) {
        for (LudoRtmProcessor.LudoRtmListener listener : listeners) {
            listener.onJoin(player);
        }
    }

    @SuppressWarnings("Duplicates")
    private void notifyLeave(LudoPlayer player) {
        for (LudoRtmProcessor.LudoRtmListener listener : listeners) {
            listener.onLeave(player);
        }
    }

    @SuppressWarnings("Duplicates")
    private void notifyReEnter(LudoPlayer player) {
        for (LudoRtmProcessor.LudoRtmListener listener : listeners) {
            listener.onReEnter(player);
        }
    }

    @SuppressWarnings("Duplicates")
    private void notifyRolling(RollingPlayer player) {
        for (LudoRtmProcessor.LudoRtmListener listener : listeners) {
            listener.onRolling(player);
        }
    }

    @SuppressWarnings("Duplicates")
    private void notifyMoveChess(MoveChessPlayer player) {
        for (LudoRtmProcessor.LudoRtmListener listener : listeners) {
            listener.onMoveChess(player);
        }
    }

    @SuppressWarnings("Duplicates")
    private void notifyVictory(LudoPlayer player) {
        for (LudoRtmProcessor.LudoRtmListener listener : listeners) {
            listener.onVictory(player);
        }
    }

    @SuppressWarnings("Duplicates")
    private void notifyKickUser(LudoPlayer player) {
        for (LudoRtmProcessor.LudoRtmListener listener : listeners) {
            listener.onKickUser(player);
        }
    }

    @SuppressWarnings("Duplicates")
    private void notifyClose() {
        for (LudoRtmProcessor.LudoRtmListener listener : listeners) {
            listener.onClose();
        }
    }

    @SuppressWarnings("Duplicates")
    private void notifyHandOver(LudoHandOver handOver) {
        for (LudoRtmProcessor.LudoRtmListener listener : listeners) {
            listener.onHandOver(handOver);
        }
    }

    /**
     * Receives 2 on stream finish or when the kicked user is the anchor, and 1 when another kicked
     * user is this device's user.
     */
    private void notifyLeaveTypeChanged(int leaveType) {
        for (LudoRtmProcessor.LudoRtmListener listener : listeners) {
            listener.onLeaveTypeChanged(leaveType);
        }
    }

    /**
     * One callback at a time; setting a new one replaces the old, and null disables the create and
     * destroy hooks.
     */
    public void setLifecycleCallback(LudoLifecycleCallback lifecycleCallback) {
        this.lifecycleCallback = lifecycleCallback;
    }

    /**
     * Implemented by the game side; game events arrive in queue order, either right away or spaced
     * 500 ms apart after readiness.
     */
    public interface LudoRtmListener {

        // 直播间退出时会收到这个 事件
        void onClose();

        void onGameStart(final LudoPlayer player);

        void onRolling(final RollingPlayer player);

        void onMoveChess(final MoveChessPlayer player);

        void onJoin(final LudoPlayer player);

        void onLeave(final LudoPlayer player);

        void onReEnter(final LudoPlayer player);

        void onHandOver(LudoHandOver handOver);

        void onVictory(LudoPlayer player);

        void onKickUser(final LudoPlayer player);

        /**
         * Carries the leave type computed in push_group_msg for stream finish and kick-out.
         */
        void onLeaveTypeChanged(int leaveType);
    }
}
