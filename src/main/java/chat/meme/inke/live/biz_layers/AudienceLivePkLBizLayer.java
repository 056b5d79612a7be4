/*
 * Drives the audience side of a PK battle in a live room, on top of BasePkBizLayer. When the room
 * becomes ready and its type flags mark a PK room with a positive PK id, it asks for the PK
 * status. Loaded info, status updates and match notifications feed handlePkInfo or a delayed
 * showPkUiTask, which build the matched model, show the PK views and publish the model to the
 * shared global view model for AudienceActivity. A restart or an end clears the container, may
 * leave the RTC channel and resets the model; leaving the room or releasing resources runs
 * cleanupPk to cancel pending tasks and subscriptions.
 */
package chat.meme.inke.live.biz_layers;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.pk.model.PKMatchedModel;
import chat.meme.inke.pk.model.PKPropCardRtm;
import chat.meme.inke.pk.model.PkMatchInfo;
import chat.meme.inke.pk.model.PkUpdateRtm;
import chat.meme.inke.pk.proto.GetPKInfoResp;
import chat.meme.videosdk.rtc.IRtc;

import app.config.AppState;

import app.room.layer.LayerManager;

import rx.Subscription;

public class AudienceLivePkLBizLayer extends BasePkBizLayer {

    /**
     * Null until a room is ready, then true when the stream's sdk value is non-zero; it is reset
     * to null on leaving. Volatile makes writes visible across threads.
     */
    @Nullable
    volatile
    Boolean pkEngineReady = null;
    /**
     * Reset to false whenever the PK UI hides or a PK restarts.
     */
    volatile
    boolean pkStarted;

    @Nullable
    private ConstraintLayout pkContainer;

    /**
     * The engine and channel id are checked together before each leave, and rtcChannelId is set to
     * null afterwards so the same channel is not left twice.
     */
    private IRtc rtcEngine;
    private String rtcChannelId;
    private IRtc.RtcEngineListener rtcListener;
    private View rootView;

    private Runnable hideTask;
    private Runnable hideTask2;
    private Subscription subscription;
    /**
     * A single instance, so removeRunnables can cancel a show that handlePkMatched posted earlier.
     */
    private final Runnable showPkUiTask;

    public AudienceLivePkLBizLayer(@NonNull FragmentActivity activity) {
        super(activity);
        showPkUiTask = () -> showPkUi2();
    }

    /**
     * Cancels the pending show task, both subscriptions and the container's hide callbacks, leaves
     * the RTC channel if one was joined, and empties and hides the container.
     */
    private void cleanupPk() {
        removeRunnables(showPkUiTask);
        unsubscribeAll(pkInfoSubscription, subscription);
        if (rtcEngine != null && rtcChannelId != null) {
            rtcEngine.leaveChannel(rtcChannelId);
            rtcChannelId = null;
        }
        if (pkContainer != null) {
            pkContainer.removeAllViews();
            pkContainer.setVisibility(View.GONE);
            if (hideTask != null) {
                pkContainer.removeCallbacks(hideTask);
            }
            if (hideTask2 != null) {
                pkContainer.removeCallbacks(hideTask2);
            }
        }
    }

    /**
     * 显示当前PK的 miniUi
     */
    private void showPkUi2() {
        // Publishes the stored matched model before showing the view and letting the activity lay
        // out the PK area and refresh from the view model.
        globalVm.matchedModel.setValue(matchedModel);
        showPkView();
        ((AudienceActivity) activity).preparePkLayout();
        ((AudienceActivity) activity).updateStateFromVm();
    }


    /**
     * 显示PK视图，空中PK不显示
     */
    private void handlePkInfo(GetPKInfoResp infoResp, boolean userHalfway) {
        // Returns without changing state when the activity has finished, the response or stream
        // info is missing, or the PK is an air PK; a response that is not PKing clears the shared
        // model instead.
        if (isActivityFinished()) {
            return;
        }

        if (infoResp == null || streamInfo == null) {
            return;
        }

        if (!infoResp.isPKing()) {
            //如果没有在pk中
            globalVm.matchedModel.setValue(null);
            return;
        }

        if (infoResp.isAirPk()) return;

        // Matching is enabled and the activity's PK layout prepared before the models are built;
        // the host side comes from streamFeed and the opponent side from the response.
        globalVm.setMatchEnabled(true);
        ((AudienceActivity) activity).preparePkLayout();

        sendPkSys1Message(infoResp.oppNick, streamFeed.getNickname());

        matchedPkData = new PkMatchInfo(streamFeed.getNickname(), streamFeed.getPortraitUrl(), streamFeed.getUid(),
                infoResp.oppNick, infoResp.oppPortrait, infoResp.oppUid);

        PKMatchedModel model = new PKMatchedModel(getStreamId2(), streamInfo.getPkId(), streamFeed.getUid(), streamFeed.getNickname(),
                infoResp.oppUid, infoResp.oppNick, infoResp.oppPortrait,
                0, 0L,
                infoResp.contestEndTime, infoResp.endTime,
                0, "",
                infoResp.victoryCnt, infoResp.oppVictoryCnt,
                infoResp.getDoubleKillBT(),
                infoResp.getDoubleKillPeriod(),
                infoResp.getSnowTaskBT(),
                infoResp.getSnowTaskET(),
                infoResp.getFrozenTime(),
                infoResp.getCritBT(),
                infoResp.getCritPeriod(),
                infoResp.getSnowGift1(),
                infoResp.getSnowGift2(),
                infoResp.getFrozenNeedCount(),
                infoResp.getSnowCount(),
                infoResp.getOppSnowCount(),
                infoResp.getFrozen(),
                infoResp.getOppFrozen(),
                infoResp.getFrozenCount(),
                infoResp.getDoubleKillStatus(),
                infoResp.sdkId
        );
        // Scores, win counts and the opponent stream id are set after construction rather than
        // through the constructor.
        this.matchedModel = model;
        model.score = infoResp.score;
        model.oppScore = infoResp.oppScore;

        model.winCount = infoResp.winCount;
        model.oppWinCount = infoResp.oppWinCount;
        model.oppStreamId = infoResp.oppStreamId;

        //展示pk视图
        showPkUi();
        showPkView();

        // The score update, plus prop card counts when the viewer joined mid-PK, is pushed
        // straight into the main fragment when it exists, so the view starts with the current
        // totals.
        PkUpdateRtm pkUpdateRtm = new PkUpdateRtm();
        pkUpdateRtm.setLiveid(getStreamId2());
        pkUpdateRtm.setScore(infoResp.score);
        pkUpdateRtm.setOppScore(infoResp.oppScore);
        pkUpdateRtm.setUserHalfway(userHalfway);
        pkUpdateRtm.setPkId(streamInfo.getPkId());

        if (pkMainFragment != null) {
            pkMainFragment.updateScores(pkUpdateRtm);
            pkMainFragment.updateWinCount(infoResp.winCount, infoResp.oppWinCount);
            //PK道具统计数据
            if (userHalfway) {
                PKPropCardRtm pkPropCardRtm = new PKPropCardRtm();
                pkPropCardRtm.shieldNum = infoResp.shieldNum;
                pkPropCardRtm.swordNum = infoResp.swordNum;
                pkPropCardRtm.shieldProgressNum = infoResp.shieldProgressNum;
                pkPropCardRtm.oppShieldNum = infoResp.oppShieldNum;
                pkPropCardRtm.oppSwordNum = infoResp.oppSwordNum;
                pkPropCardRtm.oppShieldProgressNum = infoResp.oppShieldProgressNum;
                pkPropCardRtm.unitScore = infoResp.unitScore;
                pkMainFragment.refreshPropCards(pkPropCardRtm);
            }
        }
        ((AudienceActivity) activity).updateStateFromVm();
        // The model is published last, after the activity refresh.
        globalVm.matchedModel.setValue(matchedModel);
    }

    @Override
    protected void hidePkUi() {
        super.hidePkUi();
        pkStarted = false;

        // When the page is closing, matching is switched off and the activity refreshes from the
        // view model.
        if (activity != null && activity.isFinishing()) {
            //页面关闭时结束匹配
            if (globalVm != null && globalVm.isMatchEnabled()) {
                globalVm.setMatchEnabled(false);
                ((AudienceActivity) activity).updateStateFromVm();
            }
        }
    }

    @Override
    protected void onPkInfoLoaded(GetPKInfoResp infoResp) {
        super.onPkInfoLoaded(infoResp);
        //pk中途进入直播间
        handlePkInfo(infoResp, true);
    }

    @Override
    protected void onPkReStart(String oppNick, boolean restartFlag) {

        if (isActivityFinished()) {
            return;
        }

        // When the viewer RTC switch is on, the stream is replayed from the current URL, or from
        // the feed's URL when that is empty.
        if (communication != null && isViewerRtcEnabled()) {
            String realUrl = communication.getCurStreamUrl();
            if (TextUtils.isEmpty(realUrl)) {
                realUrl = streamFeed.getStreamUrl();
            }
            communication.playStream(realUrl, true, true);
        }
        pkStarted = false;

        if (pkContainer != null) {
            pkContainer.removeAllViews();
            pkContainer.setVisibility(View.GONE);
        }

        // The container is emptied regardless; everything below runs only while matching is
        // enabled.
        if (!globalVm.isMatchEnabled()) {
            return;
        }

        removeRunnables(showPkUiTask);

        // Without the restart flag the PK ends: matching is disabled, the UI hidden, the RTC
        // channel left with layer event 11 dispatched as false, and the shared model cleared. With
        // the flag, only the main PK UI is removed.
        if (!restartFlag) {
            globalVm.setMatchEnabled(false);
            hidePkUi();
            ((AudienceActivity) activity).updateStateFromVm();

            if (rtcEngine != null && rtcChannelId != null) {
                rtcEngine.leaveChannel(rtcChannelId);
                LayerManager.getInstance().dispatchEvent(11, Boolean.FALSE);
                rtcChannelId = null;
            }
            globalVm.matchedModel.setValue(null);
        } else {
            removePkMainUi(true);
        }

        sendPkSys5Message(oppNick, streamFeed.getNickname());
        unsubscribeAll(subscription);
    }

    @Override
    protected void handlePkMatched(PKMatchedModel notification) {
        // Matches are ignored while NewPKManager reports status 0.
        if (NewPKManager.getInstance().getStatus() == 0) return;
        globalVm.setMatchEnabled(true);
        super.handlePkMatched(notification);
        sendPkSys1Message(notification.oppNick, streamFeed.getNickname());

        removeRunnables(showPkUiTask);
        // The UI delay is the contest start, converted from seconds to milliseconds and to
        // relative time, minus now, plus 4200 ms. A contest starting 1000 ms from now shows the UI
        // after 5200 ms; one that began 5000 ms ago gives -800 ms.
        long pastTime = RtmRoomManager.toRelativeTime(notification.contestBeginTime * 1000L) - System.currentTimeMillis();
        postDelayed(showPkUiTask, pastTime + 4200L);
    }

    @Override
    protected void onPkStatusUpdated(long pkId, long pkBegin, long pkEnd, long timeElapsed, long interval, GetPKInfoResp pkView, String liveId) {
        super.onPkStatusUpdated(pkId, pkBegin, pkEnd, timeElapsed, interval, pkView, liveId);
        // Without PK info only the timer is resynced: the main fragment's exact sync is tried
        // first, then a countdown resync from the begin and end times.
        if (pkView == null) {
            if (pkMainFragment != null) {
                boolean usedPerfectSync = pkMainFragment.syncPkTimer(pkBegin, pkEnd, timeElapsed);
                if (!usedPerfectSync) {
                    pkMainFragment.resyncCountDown(pkBegin, pkEnd);
                }
            }
            return;
        }

        // A running PK with no main fragment yet is built from the response, otherwise only the
        // countdown is resynced; a PK that is no longer running clears the shared model.
        boolean isPkStarted = pkView.isPKing();
        if (isPkStarted) {
            if (pkMainFragment == null) {
                handlePkInfo(pkView, false);
            } else {
                pkMainFragment.resyncCountDown(pkBegin, pkEnd);
            }
        } else {
            globalVm.matchedModel.setValue(null);
        }
    }

    @Override
    public void hidePKMainUi(boolean restart) {
        // Passes an empty opponent name when no matched model exists.
        onPkReStart(matchedModel != null ? matchedModel.oppNick : "", restart);
    }

    private boolean isViewerRtcEnabled() {
        return ControlConfigManager.getInstance().isOpen("VIEWERTC");
    }

    /**
     * Unregisters the RTC listener along with leaving the channel, then runs the shared cleanup,
     * hides the UI and clears the shared model.
     */
    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        pkEngineReady = null;
        if (rtcEngine != null && rtcChannelId != null) {
            rtcEngine.leaveChannel(rtcChannelId);
            if (rtcListener != null) {
                rtcEngine.unRegisterEngineListener(rtcListener);
            }
            rtcChannelId = null;
        }
        cleanupPk();
        hidePkUi();
        globalVm.matchedModel.setValue(null);
    }

    @Override
    public void onLiveReady(StreamFeed streamFeedResult, StreamInfo info) {
        super.onLiveReady(streamFeedResult, info);
        pkEngineReady = streamInfo.sdk != 0;
        boolean isPk32 = AppState.FlagMatchers.isType64(streamFeedResult.newLiveRoomType);
        boolean isTordInGroup = AppState.FlagMatchers.isType2Group(streamFeedResult.newLiveRoomType);

        // Only rooms whose type flags pass isType64 or isType2Group and that carry a positive PK
        // id request the PK status.
        if ((isPk32 || isTordInGroup)) {
            if (streamInfo.getPkId() > 0L) {
                checkPkStatus(streamInfo.getPkId());
            }
        }
    }

    @Override
    protected PkMatchInfo createPkInfo(PKMatchedModel notification) {
        return new PkMatchInfo(streamFeed.getNickname(), streamFeed.getPortraitUrl(), streamFeed.getUid(),
                notification.oppNick, notification.oppPortrait, notification.oppUid);
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        // Besides the shared cleanup, this also clears the callbacks held by NewPKManager.
        cleanupPk();
        NewPKManager.getInstance().clearCallbacks();
    }

    @Override
    public void onViewReady(@NonNull View view) {
        super.onViewReady(view);
        rootView = view;
    }
}
