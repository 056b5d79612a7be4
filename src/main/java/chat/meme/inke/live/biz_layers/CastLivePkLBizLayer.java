/*
 * Drives the broadcaster side of a PK battle. When a match arrives, through handlePkMatched or
 * recovered from a status update in onPkStatusUpdated, it records the PK id and opponent, runs a
 * 3-2-1 on-screen countdown through CountdownHandler, and then publishes the matched model and
 * opens the PK layout. While a PK runs it listens to the RTC engine and to a network event, so an
 * opponent dropping out or a reconnect triggers a delayed status check. Finished PK ids are
 * remembered so that late status updates for them are dropped, and onPkReStart tears the countdown
 * and PK UI back down. onViewReady must run before any countdown can show, because it binds the
 * views and registers the observers and the EventBus subscription that onDestroy later removes.
 */
package chat.meme.inke.live.biz_layers;

import dialog.ResultDialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.rtc.RtcManager;
import app.model.BoolStringHolder;

import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.pk.model.MatchedModel;
import chat.meme.inke.pk.model.PKMatchedModel;
import chat.meme.inke.pk.model.PkMatchInfo;
import chat.meme.inke.pk.proto.GetPKInfoResp;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.CastButton;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CastLivePkLBizLayer extends BasePkBizLayer {

    /**
     * Created together with the layer, so it handles messages on the looper of the thread that
     * constructs the layer; every countdown step is queued on it.
     */
    private final CountdownHandler countdownHandler = new CountdownHandler();
    /**
     * Used as a set of PK ids that have ended. onPkStatusUpdated drops any update whose id is in
     * it, and onLeaveRoom empties it.
     */
    private final ArrayMap<Long, Boolean> finishedPkIds = new ArrayMap<>();
    private ViewGroup countDownLayout;
    private CastButton countDownButton;
    private IRtc.RtcEngineListener rtcListener;
    private Observer<Boolean> pkStatusObserver;
    private Observer<Integer> countdownObserver;
    private Runnable pkInfoRetryTask;
    /**
     * Id of the PK currently tracked. It is set by handlePkMatched and onPkStatusUpdated and read
     * by scheduleCheckPkStatus and onPkInfoLoaded, where a value of 0 matches any reply.
     */
    private long pkId;
    /**
     * Queues the count-3 message 200 ms ahead and records the opponent uid on the activity. It
     * does nothing while no match is known; handlePkMatched schedules it 500 ms after a match.
     */
    Runnable countdownStarter = new Runnable() {
        @Override
        public void run() {
            if (matchedModel == null) {
                return;
            }
            final Message m = countdownHandler.obtainMessage();
            m.what = 9999;
            m.obj = 3;
            countdownHandler.sendMessageDelayed(m, 200);
            ((CastActivity) activity).pkOppUid = matchedModel.oppUid;

            KibanaLogBuilder.create("NewPK")
                    .addRootInfo("sub-flow", "onPKMatched")
                    .addRootInfo("streamId", getStreamId2())
                    .addRootInfo("flow-msg", "startCountdown")
                    .addDetailInfo("channel", matchedModel.sdkId)
                    .send();
        }
    };
    private Runnable matchedTask;
    /**
     * Runs after the countdown fades out for a match that is not a restart. It stops if the
     * activity is finished, if the match has no token, or if the room type is not 64. Otherwise it
     * publishes the match to globalVm.matchedModel observers, opens the PK layout and starts
     * watching the RTC engine.
     */
    private final Runnable startPkTask = new Runnable() {
        @Override
        public void run() {
            if (isActivityFinished()) {
                return;
            }
            if (TextUtils.isEmpty(matchedModel.token) || getRoomType() != 64) {
                return;
            }
            publishMatchedModel(matchedModel);
            ((CastActivity) activity).startPkLayout();
            registerRtcListener();
            showPkView();
        }
    };
    private String oppNick;

    public CastLivePkLBizLayer(@NonNull FragmentActivity activity) {
        super(activity);
    }

    private void publishMatchedModel(PKMatchedModel matchedModel) {
        globalVm.matchedModel.setValue(matchedModel);
    }

    /**
     * Builds the match from a status reply rather than a match callback, 500 ms after the call.
     * The token argument receives what onPkStatusUpdated passes as sdkId, and startPkTask later
     * requires it to be non-empty. Unlike handlePkMatched, this path shows the PK UI at once and
     * queues the count-3 message itself 200 ms later, so the countdown begins about 700 ms after
     * this call.
     */
    private void postMatchedModel(long uid, long pkId, GetPKInfoResp pkInfo, String token) {
        if (matchedTask != null) {
            postToUi(matchedTask);
        }
        postDelayed(matchedTask = new Runnable() {
            @Override
            public void run() {
                UserLiteInfo user = PersonalInfoHandler.getUserInfo();
                matchedPkData = new PkMatchInfo(user.getNickName(), user.getPortraitUrl(), user.getUid(), pkInfo.oppNick, pkInfo.oppPortrait, pkInfo.oppUid);
                matchedModel = new PKMatchedModel(uid, pkId, user.getUid(), user.getNickName(), pkInfo.oppUid, pkInfo.oppNick, pkInfo.oppPortrait, 0, 0, pkInfo.contestEndTime, pkInfo.endTime, 0, token, pkInfo.victoryCnt, pkInfo.oppVictoryCnt, pkInfo.getDoubleKillBT(), pkInfo.getDoubleKillPeriod(), pkInfo.getSnowTaskBT(), pkInfo.getSnowTaskET(), pkInfo.getFrozenTime(), pkInfo.getCritBT(), pkInfo.getCritPeriod(), pkInfo.getSnowGift1(), pkInfo.getSnowGift2(), pkInfo.getFrozenNeedCount(), pkInfo.getSnowCount(), pkInfo.getOppSnowCount(), pkInfo.getFrozen(), pkInfo.getOppFrozen(), pkInfo.getFrozenCount(), pkInfo.getDoubleKillStatus(), pkInfo.sdkId);
                matchedModel.winCount = pkInfo.winCount;
                matchedModel.oppWinCount = pkInfo.oppWinCount;

                final Message m = countdownHandler.obtainMessage();
                m.what = 9999;
                m.obj = 3;
                showPkUi();
                countdownHandler.sendMessageDelayed(m, 200);
                ((CastActivity) activity).pkOppUid = matchedModel.oppUid;
            }
        }, 500);
    }

    /**
     * Reacts to the PK status LiveData. When the status turns false while the PK fragment is
     * visible, the PK UI is hidden and the caster state returns to 1; true, or a hidden fragment,
     * changes nothing.
     */
    private void onPkStatusChanged(Boolean pkStatus) {
        if (!pkStatus && pkMainFragment != null) {
            if (pkMainFragment.isVisible()) {
                hidePkUi();
                casterVm.setType(1);
            }
        }
    }

    /**
     * Marks a match as started: it enables matching in the shared view model, moves the caster
     * state to 3 and sends the system message with the current oppNick field, so callers set
     * oppNick first.
     */
    private void showPkStart() {
        globalVm.setMatchEnabled(true);
        setPkState(3);
        sendPkSys1Message(oppNick, getString2(R.string.pk_you));
    }

    private void unregisterRtcListener() {
        IRtc rtc = RtcManager.getInstance().getCurrentEngine();
        if (rtcListener != null && rtc != null) {
            rtc.unRegisterEngineListener(rtcListener);
        }
    }

    /**
     * Ignores the call while casterVm is null. This class passes 3 when a PK starts and 1 when one
     * ends or is hidden.
     */
    private void setPkState(int step) {
        if (casterVm != null) {
            casterVm.setType(step);
        }
    }

    /**
     * Creates the listener on first use and then reuses it, so unregisterRtcListener removes the
     * same instance. A remote user going offline schedules a status check, but the caster's own
     * uid does not. With no current engine nothing is registered.
     */
    private void registerRtcListener() {
        if (pkInfoRetryTask != null) {
            postToUi(pkInfoRetryTask);
        }
        IRtc rtc = RtcManager.getInstance().getCurrentEngine();
        if (rtcListener == null) {
            rtcListener = new IRtc.RtcEngineListener() {

                @Override
                public void onUserOffline(int uid, String reason) {
                    if (uid != UserManager.getUid())
                        scheduleCheckPkStatus();
                }
            };
        }
        if (rtc != null) {
            rtc.registerEngineListener(rtcListener);
        }
    }

    /**
     * Runs checkPkStatus for the tracked pkId 4 s after the call, with pkInfoRetryTask holding the
     * newest task. If the network is down at that moment, the task retries every 3 s; for example,
     * offline at 4 s, it runs again at 7 s and at 10 s. Once the network is up, it checks only if
     * the view model still reports a PK, so a PK that ended in the meantime stops the retries.
     */
    void scheduleCheckPkStatus() {
        if (pkInfoRetryTask != null) { // cancel previous scheduled task.
            postToUi(pkInfoRetryTask);
        }
        postDelayed(pkInfoRetryTask = new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.isEnabled()) {
                    if (globalVm == null || !globalVm.isPking()) {
                        return;
                    }
                    checkPkStatus(pkId);
                } else {
                    Log.w(tag, "getPkInfo network is not connected.");
                    postDelayed(this, 3000);
                }
            }
        }, 4000);
    }

    /**
     * After the base class shows the PK UI, the caster state moves to 3, but only if the lifecycle
     * is still active and the PK view exists. A missing casterVm is just logged.
     */
    @Override
    protected void showPkUi() {
        super.showPkUi();
        if (isLifecycleInactive()) return;
        if (pkShowView != null) {
            if (casterVm != null) {
                casterVm.setType(3);
            } else {
                KibanaLogBuilder.create("NewPK")
                        .addRootInfo("sub-flow", "globalVm is null")
                        .send();
            }
        }
    }

    /**
     * Pairs the current user's own profile with the opponent taken from the matchedModel field,
     * not from the argument.
     */
    @Override
    protected PkMatchInfo createPkInfo(PKMatchedModel matchedModel) {
        UserLiteInfo user = PersonalInfoHandler.getUserInfo();
        return new PkMatchInfo(user.getNickName(), user.getPortraitUrl(), user.getUid(), this.matchedModel.oppNick, this.matchedModel.oppPortrait, this.matchedModel.oppUid);
    }

    /**
     * A reply saying no PK is running ends the local PK only when it concerns the same one: the
     * ids match, or either id is 0. For example, local pkId 42 with reply id 42 marks 42 finished
     * and restarts, while reply id 43 is ignored. The restart runs only while the view model still
     * reports a PK, and it keeps the last known opponent nick when the reply has none.
     */
    @Override
    protected void onPkInfoLoaded(GetPKInfoResp pkInfo) {
        super.onPkInfoLoaded(pkInfo);
        if (!pkInfo.isPKing()) {
            if (pkId == 0 || pkInfo.getPkId() == 0 || pkId == pkInfo.getPkId()) {
                finishedPkIds.put(pkInfo.getPkId(), true);
                if (!globalVm.isPking()) return;
                setPkState(1);
                onPkReStart(TextUtils.isEmpty(pkInfo.oppNick) ? oppNick : pkInfo.oppNick, false);
            }
        }
    }

    /**
     * Records the tracked this.pkId as finished, not the string argument, so a later status update
     * for it is dropped. The finish is passed on only when the event or the view model says a PK
     * was running.
     */
    @Override
    protected void onPkFinished(long uid, String sdkId, String pkId, boolean pking, long pktime, int vice, int notify) {
        finishedPkIds.put(this.pkId, true);
        if (pking || this.globalVm.isPking()) {
            super.onPkFinished(uid, sdkId, pkId, pking, pktime, vice, notify);
        }
    }

    /**
     * Returns to the pre-PK state. A full reset (partial false) also clears the PK UI, publishes a
     * null match and stops listening to the RTC engine; a partial reset keeps those. In both cases
     * the countdown overlay is hidden and made opaque again, and pending count messages are
     * removed, so a countdown in progress never reaches startPkTask.
     */
    @Override
    protected void onPkReStart(String oppNick, boolean partial) {
        super.onPkReStart(oppNick, partial);
        sendPkSys5Message(oppNick, getString2(R.string.pk_you));
        if (!partial) {
            KibanaLogBuilder.create("NewPK")
                    .rootSubFlow("onPKFinishedImpl")
                    .send();
            if (communication != null) {
                communication.clearPKUI();
            }
            globalVm.matchedModel.setValue(null);
            unregisterRtcListener();
        }

        if (countDownLayout != null) {
            if (countDownLayout.animate() != null) {
                // Dropping the listener and cancelling a fade that is still running keeps it from
                // starting the PK or fading the layout again. The layout is then reset to hidden
                // and fully opaque for the next countdown.
                countDownLayout.animate().setListener(null);
                countDownLayout.animate().cancel();
            }
            countDownLayout.setVisibility(View.GONE);
            countDownLayout.setAlpha(1);
            countDownLayout.clearAnimation();
            // Pending count messages are removed only when the overlay was bound, which happens in
            // onViewReady.
            countdownHandler.removeCallbacksAndMessages(null);
        }
        postToUi(countdownStarter);
        removePkMainUi(partial);
        clearProcessedUuids();
    }

    @Override
    protected void onPkInvited(long uid, long pkTime, String sdkId, String nickName, int countDownTimer) {
        // The base class handles the invitation first, then the activity shows its invite dialog.
        super.onPkInvited(uid, pkTime, sdkId, nickName, countDownTimer);
        ((CastActivity) activity).showInviteHeartBeatDialog();
    }

    @Override
    protected void handlePkMatched(PKMatchedModel matchedModel) {
        // pkId and oppNick are stored before showPkStart, whose message reads oppNick, and before
        // the base class runs.
        this.pkId = matchedModel.pkId;
        oppNick = matchedModel.oppNick;

        showPkStart();
        super.handlePkMatched(matchedModel);

        registerRtcListener();

        postToUi(countdownStarter);
        // countdownStarter runs 500 ms from now and does nothing if matchedModel is still null at
        // that point.
        postDelayed(countdownStarter, 500);
    }

    @Override
    protected void onPkStatusUpdated(long masterUid, long pkId, long startTime, long endTime, long currentTime, GetPKInfoResp pkInfo, String sdkId) {
        // pkId and oppNick are taken before any check, so even an update that is dropped below
        // changes them.
        super.onPkStatusUpdated(masterUid, pkId, startTime, endTime, currentTime, pkInfo, sdkId);
        this.pkId = pkId;
        if (pkInfo != null && pkInfo.oppNick != null) {
            oppNick = pkInfo.oppNick;
        }

        // A status update for a PK already marked finished is logged and dropped, so it cannot
        // restart that PK.
        if (finishedPkIds.indexOfKey(pkId) >= 0) {
            Log.e(tag, "onPKMatched: " + pkId + " already finished");
            KibanaLogBuilder.create("NewPk")
                    .rootSubFlow("pk-compensate")
                    .addRootInfo("pkId", pkId)
                    .rootFlowMsg("PK id(" + pkId + ") already finished")
                    .send();
            return;
        }

        // Without pkInfo, only the PK fragment's timer is synced to the given start and end times.
        if (pkInfo == null) {
            if (pkMainFragment != null) {
                pkMainFragment.syncPkTimer(pkId, startTime, endTime);
            }
            return;
        }

        if (globalVm.isPking()) {
            return;
        }

        // No PK is running yet, so the missed match is recovered: a success dialog, the start
        // marker, and then postMatchedModel, which rebuilds the match and starts the countdown.
        new ResultDialog(activity, getString2(R.string.pk_success)).show();
        showPkStart();
        postMatchedModel(masterUid, pkId, pkInfo, sdkId);
    }

    /**
     * destroyFragment becomes onPkReStart's partial flag, so destroying the fragment keeps the RTC
     * listener and the published match. An empty nick is used when no match is known, and the
     * state is set to 1 afterwards.
     */
    @Override
    public void hidePKMainUi(boolean destroyFragment) {
        MatchedModel model = matchedModel;
        onPkReStart(model != null ? model.oppNick : "", destroyFragment);
        setPkState(1);
    }

    /**
     * Releases what the layer set up: the pending info request, queued tasks and count messages,
     * the running fade, the RTC listener, both LiveData observers and the EventBus registration,
     * so those callbacks stop reaching the layer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pkInfoSubscription != null && !pkInfoSubscription.isUnsubscribed()) {
            pkInfoSubscription.unsubscribe();
        }
        if (pkInfoRetryTask != null) {
            postToUi(pkInfoRetryTask);
        }
        NewPKManager.getInstance().unregisterCallback(pkListener);
        countdownHandler.removeCallbacksAndMessages(null);

        postToUi(startPkTask);
        postToUi(countdownStarter);
        postToUi(matchedTask);

        if (countDownLayout != null) {
            countDownLayout.animate().cancel();
        }

        unregisterRtcListener();

        if (pkStatusObserver != null) {
            globalVm.getPkStatus().removeObserver(pkStatusObserver);
        }
        if (countdownObserver != null) {
            globalVm.getCountData().removeObserver(countdownObserver);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread and logged as a network-connected event. While a PK runs it
     * schedules the delayed status check; otherwise it only logs. It is received only between
     * onViewReady and onDestroy, the span of the EventBus registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BoolStringHolder s) {
        if (s == null || globalVm == null) {
            return;
        }
        final KibanaLogBuilder logBuilder = KibanaLogBuilder.create("NewPK");
        logBuilder.addRootInfo("sub-flow", "onNetworkConnected");
        if (globalVm.isPking()) {
            logBuilder.addRootInfo("flow-msg", "start check pk status");
            scheduleCheckPkStatus();
        } else {
            logBuilder.addRootInfo("flow-msg", "is not pk");
        }
        logBuilder.send();
    }

    /**
     * Forgets finished PK ids when leaving the room, so ids seen here do not block PKs in the next
     * room. Any exception from clearing is swallowed.
     */
    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        try {
            finishedPkIds.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Binds the countdown views that CountdownHandler needs before it shows anything, then
     * subscribes to PK status, the countdown data and EventBus. The status observer is tied to
     * activity and the count observer to getActivity3(). A count of 0 triggers a full restart;
     * null and other values are ignored.
     */
    @Override
    public void onViewReady(@NonNull View view) {
        super.onViewReady(view);
        countDownLayout = view.findViewById(R.id.count_down_viewgroup);
        countDownButton = view.findViewById(R.id.count_down_view);

        if (globalVm.getPkStatus() != null) {
            pkStatusObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean pkStatus) {
                    onPkStatusChanged(pkStatus);
                }
            };
            globalVm.getPkStatus().observe(activity, pkStatusObserver);
        }

        countdownObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer countdown) {
                if (countdown == null) return;
                if (countdown == 0) {
                    onPkReStart(oppNick, false);
                }
            }
        };
        globalVm.getCountData().observe(getActivity3(), countdownObserver);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Each message carries the number to show in obj. Counts of 3 or more show "3" and the
     * overlay, and 2 shows "2"; each of these queues the next lower count 1 s later. A count of 1
     * shows "1" and fades the overlay over 1 s. Started with 3 after 200 ms, the digits appear at
     * 0.2 s, 1.2 s and 2.2 s, and the fade ends near 3.2 s. If the views are unbound or the
     * lifecycle is inactive, the message is dropped and the chain ends.
     */
    public class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (countDownLayout == null || countDownButton == null || isLifecycleInactive()) {
                return;
            }

            switch (msg.what) {
                case 9999:
                    int count = (int) msg.obj;
                    if (count > 0) {
                        if (count >= 3) {
                            countDownLayout.setVisibility(View.VISIBLE);

                            countDownButton.setScaleAnimation(1000);
                            countDownButton.setText("3");

                            Message m = obtainMessage();
                            m.what = 9999;
                            m.obj = count - 1;
                            sendMessageDelayed(m, 1000);
                        } else if (count == 1) {
                            countDownButton.setScaleAnimation(1000);
                            countDownButton.setText(count + "");
                            // At the end of the fade the overlay is hidden and made opaque again.
                            // For a restarted match the PK UI is shown and the match published
                            // directly; otherwise startPkTask runs through executeInCached.
                            // Nothing starts unless both matchedModel and matchedPkData are set.
                            countDownLayout.animate().alpha(0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    countDownLayout.setVisibility(View.GONE);
                                    countDownLayout.setAlpha(1);

                                    if (matchedModel != null && matchedPkData != null) {
                                        if (matchedModel.isReStart()) {
                                            ((CastActivity) activity).refreshOperateDelayed();
                                            showPkUi();
                                            showPkView();
                                            registerRtcListener();

                                            publishMatchedModel(matchedModel);
                                            return;
                                        }
                                        postToUi(startPkTask);
                                        executeInCached(startPkTask);
                                    }
                                }
                            });

                        } else {
                            countDownButton.setScaleAnimation(1000);
                            countDownButton.setText(count + "");
                            Message m = obtainMessage();
                            m.what = 9999;
                            m.obj = count - 1;
                            sendMessageDelayed(m, 1000);
                        }
                    }
                    break;
            }
        }
    }
}
