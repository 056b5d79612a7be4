/*
 * Runs the main PK battle panel of a live room for one match: it shows both sides' scores and
 * income deltas, a progress bar, win counts, prop-card counts and a countdown for the fight phase
 * and then the end phase. setMatchData must run before the view is created, because onViewCreated
 * reads matchedModel and the ids copied from it. After that, updates arrive through a callback
 * registered with NewPKManager and through public methods called from outside. The shared pkStatus
 * field picks the countdown title and decides whether a finished countdown schedules hiding. Two
 * main-thread runnables ask the listener to hide the panel, and both are removed when the fragment
 * is hidden or its view is destroyed.
 */
package chat.meme.inke.pk2.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.fragment.app.Fragment;

import app.pk.PkCallbacks;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.gift.show.ChainNode;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.pk.live.views.PkIncomeLayout;
import chat.meme.inke.pk.model.PKMatchedModel;
import chat.meme.inke.pk.model.PKPropCardRtm;
import chat.meme.inke.pk.model.PkUpdateRtm;
import chat.meme.inke.pk.model.PkSnapshot;
import chat.meme.inke.pk.model.PkResult;
import chat.meme.inke.pk.model.PkMatchInfo;
import chat.meme.inke.pk.proto.GetPKInfoResp;
import chat.meme.inke.pk.proto.RestartPKParams;
import chat.meme.inke.pk.proto.StartPKResp;
import chat.meme.inke.pk2.presenter.NewPkPresenter;
import chat.meme.inke.pk2.presenter.OnPkListener;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.SpringAnimations;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.videosdk.video.FaceEffectManager;

import app.click.ThrottledClickListener;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import events.PropBgClickEvent;
import app.model.LongHolderB;

import org.greenrobot.eventbus.EventBus;

import toast.ToastUtils;

import user.profile.UserInfoResponse;

import finder.ViewFinder;

/**
 * Acts as the click listener for its own buttons, score layouts, rule icon and prop backgrounds,
 * and onClick dispatches by view id.
 */
public class PkMainUiFragment extends Fragment implements View.OnClickListener {
    /**
     * Built lazily by startPulseAnimation and set back to null by stopPulseAnimation, so each
     * pulse after a stop builds a fresh animator.
     */
    private ValueAnimator pulseAnimator;
    /**
     * True while the pulse runs; the update listener checks it so frames that arrive after a stop
     * do not change the background alpha.
     */
    private boolean animating;

    /**
     * Set from PkMatchInfo in setMatchData; finishPk compares the winner uid with it to choose WIN
     * or FAIL.
     */
    long leftUid = 0;
    /**
     * Filters syncPkTimer calls and is the key for reading the cached score update and prop card
     * from NewPKManager.
     */
    long pkId = 0;
    long rightUid = 0;
    /**
     * Stream id of this side; score updates for another liveid are dropped, and prop-card messages
     * are mirrored when they come from another stream.
     */
    long liveId = 0;
    /**
     * Server end time in seconds; it is multiplied by 1000 and mapped through toRelativeTime
     * before being compared with the local clock.
     */
    long endTime = 0;
    /**
     * Remaining milliseconds at the latest tick, or 0 before any tick and after onFinish; the
     * resync methods measure clock drift against it.
     */
    long lastTickMs = 0;

    OnPkMainUiListener listener;


    /**
     * Only changed by setMatchData; it gates the again-PK button, the end toast and restoring face
     * effects.
     */
    boolean pkInProgress = false;
    /**
     * Starts as NORMAL and is moved to DRAW, WIN or FAIL only by finishPk; nothing shown here sets
     * it back to NORMAL.
     */
    volatile PkResult pkStatus = PkResult.NORMAL; // 全局缓存自己的pk状态

    /**
     * Set by startCountDown when the title changes and consumed by the first tick, which then
     * starts the width animation.
     */
    private boolean titleChanged;
    private String lastTitle;

    @Nullable
    TextView timesView;
    private View timesBgView;
    TextView myScoreView;
    TextView oppScoreView;

    @Nullable
    TextView againPkButton;
    Group againPkTipGroup;
    PKNewInComeView progressView;
    PkIncomeLayout leftScoreLayout;
    PkIncomeLayout rightScoreLayout;
    /**
     * At most one timer runs at a time, because startCountDown cancels the previous one before it
     * creates a new one.
     */
    CountDownTimer countDownTimer;
    private ViewPropertyAnimator fadeAnimator;
    private SpringAnimation widthSpring;

    private PkRuleDialog ruleDialog;
    /**
     * Created at field initialisation and tied to this fragment's lifecycle.
     */
    OnPkListener pkPresenter = new NewPkPresenter(getLifecycle());

    PKContributionView contributionView;
    /**
     * Must be set through setMatchData before onViewCreated, which reads its win counts, scores
     * and contest end time.
     */
    PKMatchedModel matchedModel;

    // 道具卡片相关的View
    View mePropBgView;
    /**
     * Each count view's tag holds the last count shown as an Integer, and updateCount only
     * replaces it with a larger value.
     */
    TextView meShieldCountView;
    TextView meSwordCountView;
    View oppPropBgView;
    TextView oppShieldCountView;
    TextView oppSwordCountView;
    MeMeDraweeView leftPropImage;
    MeMeDraweeView rightPropImage;

    // 记录pk结束时的胜负结果
    private boolean pkWon;

    /**
     * Re-applies the bar's current progress so it is drawn again when the fragment comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (progressView != null) {
            progressView.setProgressValue(progressView.getProgress());
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Sets the user-visible hint to true after the state has been saved.
        setUserVisibleHint(true);
    }

    /**
     * Registered in onViewCreated and unregistered in onHiddenChanged and onDestroyView; callbacks
     * that are not overridden fall back to the no-op base.
     */
    private final NewPKManager.NoOpPKCallback pkListener = new NewPKManager.NoOpPKCallback() {

        @Override
        public void onPKMatched(PKMatchedModel model) {
            super.onPKMatched(model);
            if (model != null) {
                updateWinCount(model.winCount, model.oppWinCount);
            }
            // A new match makes the again-PK button usable again and cancels a pending
            // hideRunnable, so the panel stays on screen for the next round.
            againPkButton.setEnabled(true);
            StreamingApplication.getInstance2().getExecutors().mainThread().removeCallbacks(hideRunnable);
        }

        @Override
        public void onPKStatus(long serverTime, long pkId, long critEnd, long endSec, long beginSec, GetPKInfoResp zego, String zegoPushUrl) {
            super.onPKStatus(serverTime, pkId, critEnd, endSec, beginSec, zego, zegoPushUrl);
            // syncPkTimer ignores statuses whose pkId differs from this panel's.
            syncPkTimer(pkId, critEnd, endSec);
        }

        @Override
        public void onPKUpdate(PkUpdateRtm rtm) {
            updateScores(rtm);
        }

        @Override
        public void onPKInvite(long srcUid, long destUid, String srcFrom, String destFrom, int inviteType) {
            super.onPKInvite(srcUid, destUid, srcFrom, destFrom, inviteType);
            // Invite type 1 reveals the again-PK tip only while a PK is in progress and the again
            // button is already shown.
            if (inviteType == 1) {
                if (pkInProgress && againPkButton.getVisibility() == View.VISIBLE) {
                    againPkTipGroup.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPKFinished(long main, String rst, String desc, boolean result, long winUid, int mainScore, int otherScore) {
            super.onPKFinished(main, rst, desc, result, winUid, mainScore, otherScore);
            // 先记录当前的pk胜利状态
            pkWon = result;
            // pkWon is stored before onPkEnded so the hide runnables later pass the same result to
            // the listener.
            onPkEnded(result, winUid);
            updateWinCount(mainScore, otherScore);
        }

        @Override
        public void onPkPropCard(PKPropCardRtm rtm) {
            super.onPkPropCard(rtm);
            updatePropCard(rtm);
        }

        @Override
        public void onPkResult(PkSnapshot snapshot) {
            // The snapshot is handled only when its pkId equals this panel's liveId. An active
            // snapshot gives pk_sys4; otherwise beginTime equal to the anchor id gives pk_sys2,
            // else pk_sys3.
            if (liveId == snapshot.pkId) {
                String msg;
                if (snapshot.isActive()) {
                    msg = getString(R.string.pk_sys4);
                } else {
                    if (snapshot.beginTime == RtmRoomManager.getAnchorId()) {
                        msg = getString(R.string.pk_sys2, getString(R.string.pk_you));
                        // The success effect plays only while a PK is in progress and the
                        // snapshot's giftTaskEndTime is 0.
                        if (pkInProgress && snapshot.giftTaskEndTime == 0) {
                            showSuccessEffect();
                        }
                    } else {
                        msg = getString(R.string.pk_sys3, getString(R.string.pk_you));
                    }
                }
                // Queues a system chat line with the PK icon so the result shows in the room's
                // message list.
                RTMMessage message = new RTMMessage(2, msg);
                message.setUiCategory("system");
                message.imageOnMessage = ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_pk);
                TextRTMManager.getInstance().enqueueMessage(message);
                // Passing initial as false lets finishPk show the MVP view, unlike the finish at
                // view creation.
                finishPk(snapshot.status, snapshot.beginTime, false);
                updateWinCount(snapshot.winCount, snapshot.oppWinCount);
            }
        }

        // Builds a centred node scaled by width from the pk_success bundle in the face-effect
        // files directory and hands it to NodeManager on the main thread.
        private void showSuccessEffect() {
            // 显示pk 成功的魔法效果
            ChainNode chainNode = new ChainNode();
            chainNode.animationPayload = FaceEffectManager.getInstance(StreamingApplication.getInstance2()).getFilesDir() + "/bundle/" + "pk_success.bundle";
            chainNode.dockHorizontal = "center";
            chainNode.dockVertical = "center";
            chainNode.scaleBy = "width";
            StreamingApplication.getInstance2().getExecutors().mainThread().execute(() -> showChainNode(chainNode));
        }

        private static void showChainNode(ChainNode chainNode) {
            NodeManager.getInstance().addNode(chainNode, true);
        }

    };


    /**
     * Fades the background behind the timer from alpha 1 to 0 over 600 ms and back, repeating
     * until stopped, so one blink cycle lasts 1.2 s. It returns early if a pulse is already
     * running or the view is absent.
     */
    private void startPulseAnimation() {
        if (animating || timesBgView == null) return;
        animating = true;
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        } else {
            pulseAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            pulseAnimator.setDuration(600L);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pulseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The background becomes visible when the pulse starts, since
                    // stopPulseAnimation leaves it GONE.
                    timesBgView.setVisibility(View.VISIBLE);
                }
            });
            pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animating) {
                        timesBgView.setAlpha((Float) animation.getAnimatedValue());
                    }
                }
            });
        }
        pulseAnimator.start();
    }

    /**
     * Fades the timer text in over 300 ms and springs its layout width toward targetWidth. A width
     * of 0 or less, for example from a missing paint, skips both animations.
     */
    private void animateTimesWidth(int targetWidth) {
        if (timesView != null && targetWidth > 0) {
            timesView.setAlpha(0.f);
            fadeAnimator = timesView.animate();
            fadeAnimator.alpha(1.0f)
                    .setDuration(300)
                    .start();
            ViewGroup.LayoutParams layoutParams = timesView.getLayoutParams();
            final int originalHeight = layoutParams.height;

            widthSpring = SpringAnimations.createSpringForObject(layoutParams, new FloatPropertyCompat<ViewGroup.LayoutParams>("width") {
                @Override
                public void setValue(ViewGroup.LayoutParams object, float value) {
                    // The float value is truncated to whole pixels, the captured height is written
                    // back each frame, and re-setting the params makes the view lay out at the new
                    // width.
                    object.width = (int) value;
                    object.height = originalHeight;
                    timesView.setLayoutParams(layoutParams);

                }

                @Override
                public float getValue(ViewGroup.LayoutParams object) {
                    return object.width;
                }
            }, SpringForce.DAMPING_RATIO_LOW_BOUNCY, 200, targetWidth);

            SpringAnimations.startAll(widthSpring);
        }
    }

    /**
     * Removes update listeners before cancelling so no further frame changes the alpha, then hides
     * the background.
     */
    private void stopPulseAnimation() {
        animating = false;
        if (pulseAnimator != null) {
            pulseAnimator.removeAllUpdateListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        if (timesBgView != null) {
            timesBgView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels only what has been started; the spring is cancelled only while it is running.
     */
    private void cancelAnimations() {
        if (widthSpring != null && widthSpring.isRunning()) {
            widthSpring.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
    }

    /**
     * Takes no arguments; match data is supplied afterwards through setMatchData.
     */
    public static PkMainUiFragment newInstance() {
        return new PkMainUiFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_new_pk_function, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timesView = view.findViewById(R.id.timesView);
        timesBgView = view.findViewById(R.id.timesView_30sec_bg);
        view.findViewById(R.id.pk_rule_iv).setOnClickListener(this);
        myScoreView = (TextView) view.findViewById(R.id.mMeTitleTv);
        oppScoreView = (TextView) view.findViewById(R.id.myOtherTv);

        againPkButton = view.findViewById(R.id.againPkBtn);
        againPkTipGroup = view.findViewById(R.id.againPkTipGroup);
        progressView = view.findViewById(R.id.progressView);
        leftScoreLayout = view.findViewById(R.id.pk_left_score_layout);
        rightScoreLayout = view.findViewById(R.id.pk_right_score_layout);
        contributionView = view.findViewById(R.id.pkContributionView);
        // The contribution view is bound with the ids and flags copied by setMatchData, so that
        // call must come first.
        contributionView.bindPk(leftUid, liveId, rightUid, pkId, pkInProgress);
        contributionView.updateScores(matchedModel.winCount, matchedModel.oppWinCount);
        againPkButton.setOnClickListener(new ThrottledClickListener(this));
        leftScoreLayout.setOnClickListener(new ThrottledClickListener(this));
        rightScoreLayout.setOnClickListener(new ThrottledClickListener(this));
        bindPropViews(view);
        // Remaining seconds are the contest end in milliseconds on the local clock minus now,
        // divided by 1000; for example 95,400 ms left gives 95 s.
        long remainingTime = (RtmRoomManager.toRelativeTime(matchedModel.contestEndTime * 1000) - System.currentTimeMillis()) / 1000;
        // A contest that is already over is finished at once: equal scores give status 1, a draw;
        // otherwise status 0 with the higher side's uid as winner. initial true keeps the MVP view
        // hidden.
        if (remainingTime <= 0) {
            if (matchedModel.score == matchedModel.oppScore) {
                finishPk(1, matchedModel.oppUid, true);
            } else if (matchedModel.score > matchedModel.oppScore) {
                finishPk(0, matchedModel.uid, true);
            } else {
                finishPk(0, matchedModel.oppUid, true);
            }
        } else {
            startPkCountDown((RtmRoomManager.toRelativeTime(matchedModel.contestEndTime * 1000) - System.currentTimeMillis()) / 1000);
        }
        // Registering after the timer is set means live callbacks adjust an existing countdown.
        NewPKManager.getInstance().registerCallback(pkListener);
        // pk 结束4s后隐藏pk页面
        long delay = RtmRoomManager.toRelativeTime(endTime * 1000) - System.currentTimeMillis() + 4 * 1000;
        StreamingApplication.getInstance2().getExecutors().mainThread().postDelayed(delayedHideRunnable, delay);
        // The cached score update for this pkId is applied at once; any exception is ignored so a
        // missing cache does not break view creation.
        try {
            PkUpdateRtm pkUpdate = NewPKManager.getInstance().getPkUpdate(pkId);
            updateScores(pkUpdate);
        } catch (Exception ignored) {
        }
    }

    /**
     * Restarts the countdown only after a timer has ticked and the computed remaining time differs
     * from the last tick by more than 1500 ms. NORMAL uses critEnd and the fight title; any result
     * uses endTime and the end title. Example: last tick 40,000 ms, new remaining 42,000 ms, drift
     * 2,000 ms, restart with 42 s.
     */
    public void resyncCountDown(long endTime, long critEnd) {
        if (getContext() == null || getView() == null) {
            return;
        }
        long time1 = RtmRoomManager.toRelativeTime(critEnd * 1000) - System.currentTimeMillis();
        long time2 = RtmRoomManager.toRelativeTime(endTime * 1000) - System.currentTimeMillis();
        if (pkStatus == PkResult.NORMAL) {
            if (time1 > 0 && lastTickMs > 0 && Math.abs(time1 - lastTickMs) > 1500) {
                startCountDown(false, getString(R.string.pk), time1 / 1000);
            }
        } else {
            if (time2 > 0 && lastTickMs > 0 && Math.abs(time2 - lastTickMs) > 1500) {
                startCountDown(true, getString(R.string.live_pkcall_pk_end_time), time2 / 1000);
            }
        }
    }

    /**
     * Stores the new end, moves the delayed hide to the new end plus 4 s, cancels the short
     * hideRunnable and then realigns the timer.
     */
    public void updatePkTime(long critEnd, long endTime) {
        this.endTime = endTime;
        StreamingApplication.getInstance2().getExecutors().mainThread().removeCallbacks(delayedHideRunnable);
        long delay = RtmRoomManager.toRelativeTime(1000 * endTime) - System.currentTimeMillis() + 4000;
        StreamingApplication.getInstance2().getExecutors().mainThread().postDelayed(delayedHideRunnable, delay);
        StreamingApplication.getInstance2().getExecutors().mainThread().removeCallbacks(hideRunnable);
        resyncCountDown(endTime, critEnd);
    }


    /**
     * The MVP view is looked up globally through ViewFinder and shows the top contributor for the
     * current pkStatus.
     */
    private void showMvpView() {
        View view = ViewFinder.getInstance().findView(R.id.pk_mvp_view, true);
        NewPkMvpView pkMvpView = (NewPkMvpView) view;
        if (pkMvpView != null) {
            pkMvpView.setVisibility(View.VISIBLE);
            pkMvpView.setContribution(contributionView.getTopContributor(pkStatus), pkInProgress);
            pkMvpView.showContribution();
        }
    }


    /**
     * Fight-phase countdown: pkStarted is false, so finishing it schedules no hide.
     */
    public void startPkCountDown(long seconds) {
        if (getContext() == null) {
            return;
        }
        startCountDown(false, getString(R.string.pk), seconds);

    }

    /**
     * Both this method and startEndCountDown count to endTime with the end title and pkStarted
     * true, so finishing schedules hideRunnable.
     */
    public void startDrawCountDown() {
        if (getContext() == null) {
            return;
        }
        long seconds = (RtmRoomManager.toRelativeTime(endTime * 1000) - System.currentTimeMillis()) / 1000;
        startCountDown(true, getContext().getResources().getString(R.string.live_pkcall_pk_end_time), seconds);
    }

    public void startEndCountDown() {
        if (getContext() == null) {
            return;
        }
        long seconds = (RtmRoomManager.toRelativeTime(endTime * 1000) - System.currentTimeMillis()) / 1000;
        startCountDown(true, getContext().getResources().getString(R.string.live_pkcall_pk_end_time), seconds);
    }

    /**
     * Posted 2 s after an end-phase timer finishes; onPkEnded runs here only when the fragment has
     * no context, and the listener is then asked to hide with the stored pkWon.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (getContext() == null) {
                onPkEnded(pkWon, 0);
            }
            if (listener != null) {
                listener.hidePKMainUi(pkWon);
            }
        }
    };

    /**
     * Ignored when either argument is null; this is the only place that sets pkInProgress and the
     * match ids.
     */
    public void setMatchData(PkMatchInfo pkInfo, PKMatchedModel model, boolean inProgress) {
        if (model != null && pkInfo != null) {
            matchedModel = model;
            endTime = matchedModel.endTime;
            rightUid = pkInfo.rightUid;
            leftUid = pkInfo.leftUid;
            pkId = matchedModel.pkId;
            liveId = matchedModel.liveid;
            pkInProgress = inProgress;
        }
    }

    /**
     * Drops the update when it is null, when the fragment is detached, hidden or not visible, or
     * when its liveid differs (that case is logged).
     */
    public void updateScores(PkUpdateRtm rtm) {
        if (rtm == null) return;
        if (isDetached() || isHidden() || !isVisible()) {
            return;
        }
        if (rtm.getLiveid() != liveId) {
            KibanaLogBuilder.create("NewPK").addRootInfo("sub-flow", "streamId is " + liveId + " liveId is " + rtm.getLiveid()).send();
            return;
        }

        rtm.setUserHalfway(false);

        // Each side is handled only when its score is non-null. The progress view returns the
        // increase since the last score, and a non-zero increase is shown as floating income text,
        // pink on the left and blue on the right.
        if (rtm.getScore() != null) {
            // 自己的pk收入有更新
            String score = CommonUtils.formatLong(rtm.getScore());
            myScoreView.setText(score);
            if (!rtm.isUserHalfway()) {
                long offset = progressView.offsetFromMyScore(rtm.getScore());
                if (offset != 0) {
                    // 直接显示增量
                    leftScoreLayout.showIncomeText(offset,
                            Color.parseColor("#ff1e76"));
                }
            }
        }

        if (rtm.getOppScore() != null) {
            // 对面的pk收入有更新
            String score = CommonUtils.formatLong(rtm.getOppScore());
            oppScoreView.setText(score);
            if (!rtm.isUserHalfway()) {
                long offset = progressView.offsetFromOppScore(rtm.getOppScore());
                if (offset != 0) {
                    rightScoreLayout.showIncomeText(offset, Color.parseColor("#2a95ff"));
                }
            }

        }

        // The contribution view and the bar receive the update even when one side's score is null.
        contributionView.onRtmUpdate(rtm);

        progressView.updateFromScores(rtm.getScore(), rtm.getOppScore());
    }

    /**
     * Win counts are dropped while the contribution view is missing or not attached to a window.
     */
    public void updateWinCount(int main, int other) {
        if (contributionView != null && contributionView.isAttachedToWindow()) {
            contributionView.updateScores(main, other);
        }
    }

    /**
     * Returns true only when it restarted the timer. It returns false for another pkId, a passed
     * deadline, or drift of one second or less. NORMAL uses endSec here, and results use
     * criticalSec.
     */
    public boolean syncPkTimer(long pkId, long criticalSec, long endSec) {
        if (this.pkId != pkId) { // 要更新的PK和页面的PK匹配不上
            return false;
        }

        long timeToEnd;
        long currMill = System.currentTimeMillis();
        if (pkStatus == PkResult.NORMAL) {
            timeToEnd = RtmRoomManager.toRelativeTime(endSec * 1000) - currMill;
        } else { // 平手、赢了、输了
            timeToEnd = RtmRoomManager.toRelativeTime(criticalSec * 1000) - currMill;
        }

        if (timeToEnd < 0) {
            return false;
        }
        // Integer division truncates: last tick 20,000 ms and 23,500 ms left gives 3, so it
        // restarts with 23 s; a drift of 1,999 ms gives 1 and nothing happens.
        long lastSeconds = (timeToEnd - lastTickMs) / 1000;
        if (Math.abs(lastSeconds) > 1) {
            long newDuration = timeToEnd / 1000;
            if (pkStatus == PkResult.NORMAL) {
                startCountDown(false, getContext().getResources().getString(R.string.pk), newDuration);
            } else if (pkStatus == PkResult.DRAW) {
                startCountDown(true, getContext().getResources().getString(R.string.live_pkcall_pk_end_time), newDuration);
            } else {
                startCountDown(true, getContext().getResources().getString(R.string.live_pkcall_pk_end_time), newDuration);
            }
            return true;
        }
        return false;
    }

    /**
     * Does nothing without a context or contribution view. Status 1 means a draw; any other status
     * is WIN when the winner is leftUid, else FAIL. The MVP view appears only when initial is
     * false, and prop views are reset afterwards.
     */
    public void finishPk(int status, long winner, boolean initial) {
        if (getContext() == null || contributionView == null) {
            return;
        }

        if (status == 1) {
            pkStatus = PkResult.DRAW;
            contributionView.setPkResult(pkStatus);
            startDrawCountDown();
            if (!initial) {
                showMvpView();
            }
        } else {
            pkStatus = (leftUid == winner) ? PkResult.WIN : PkResult.FAIL;
            contributionView.setPkResult(pkStatus);
            startEndCountDown();
            if (!initial) {
                showMvpView();
            }
        }

        resetPropViews();
    }

    /**
     * Clearing the listener also cancels the delayed hide, since nothing would receive its result.
     */
    public void setListener(OnPkMainUiListener listener) {
        this.listener = listener;
        if (listener == null) {
            StreamingApplication.getInstance2().getExecutors().mainThread().removeCallbacks(delayedHideRunnable);
        }
    }

    public void setPkWon(boolean won) {
        pkWon = won;
    }

    /**
     * When hidden, stops listening to PK events and cancels both hide runnables; the countdown
     * timer keeps running.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            View view = ViewFinder.getInstance().findView(R.id.pk_mvp_view, false);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            NewPKManager.getInstance().unregisterCallback(pkListener);
            StreamingApplication.getInstance2().getExecutors().mainThread().removeCallbacks(delayedHideRunnable);
            StreamingApplication.getInstance2().getExecutors().mainThread().removeCallbacks(hideRunnable);
            // 弹框也消失
            dismissRuleDialog();
        }
    }

    /**
     * Also cancels the countdown. If a PK was in progress, face tracking and the effect item are
     * restored, and any exception is printed rather than thrown.
     */
    @Override
    public void onDestroyView() {
        View view = ViewFinder.getInstance().findView(R.id.pk_mvp_view, false);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        NewPKManager.getInstance().unregisterCallback(pkListener);
        StreamingApplication.getInstance2().getExecutors().mainThread().removeCallbacks(delayedHideRunnable);
        StreamingApplication.getInstance2().getExecutors().mainThread().removeCallbacks(hideRunnable);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 弹框也消失
        dismissRuleDialog();
        try {
            if (pkInProgress) {
                FaceEffectManager.getInstance(StreamingApplication.getInstance2()).processTrackingState(true);
                FaceEffectManager.getInstance(StreamingApplication.getInstance2()).loadEffectItem();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
        stopPulseAnimation();
        cancelAnimations();
    }

    /**
     * Posted for the end time plus 4 s; unlike hideRunnable it runs onPkEnded unconditionally
     * before asking the listener to hide.
     */
    private final Runnable delayedHideRunnable = new Runnable() {
        @Override
        public void run() {
            onPkEnded(pkWon, 0);
            if (listener != null) {
                listener.hidePKMainUi(pkWon);
            }
        }
    };

    /**
     * Acts only while a PK is in progress. A loss shows a toast: winner 0 or this user's uid gives
     * pk_ended, another uid gives pk_ended_other. Face tracking and the effect item are then
     * restored in every in-progress case.
     */
    private void onPkEnded(boolean won, long winner) {
        if (pkInProgress) {
            if (StreamingApplication.getInstance2() != null && !won) {
                String desc;
                if (winner == 0) {
                    desc = StreamingApplication.getInstance2().getResources().getString(R.string.live_pkcall_pk_ended);
                } else if (winner != UserManager.getUid()) {
                    desc = StreamingApplication.getInstance2().getResources().getString(R.string.live_pkcall_pk_ended_other);
                } else {
                    desc = StreamingApplication.getInstance2().getResources().getString(R.string.live_pkcall_pk_ended);
                }
                ToastUtils.makeText(StreamingApplication.getInstance2(), desc).show();
            }
            FaceEffectManager.getInstance(StreamingApplication.getInstance2()).processTrackingState(true);
            FaceEffectManager.getInstance(StreamingApplication.getInstance2()).loadEffectItem();
        }
    }

    /**
     * 启动倒计时
     *
     * @param pkStarted      为true时倒计时结束后隐藏pk页面，并允许显示再来一局按钮
     * @param title          显示标题
     * @param durationSecond 持续时间（秒）
     */
    private void startCountDown(boolean pkStarted, final String title, final long durationSecond) {
        // 每次倒计时开始前取消之前的计时器
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Width is measured for title plus " 00:00" so it fits the mm:ss text, and only when the
        // title differs from the previous one; otherwise the target stays 0.
        float targetTextWidth = 0;
        titleChanged = false;
        if (timesView != null) {
            if (!TextUtils.equals(title, lastTitle)) {
                lastTitle = title; // 记录上一次的标题，title变化时区别锚定宽度
                targetTextWidth = timesView.getPaint() != null ? timesView.getPaint().measureText(title + " 00:00") : 0;
                titleChanged = true;
                cancelAnimations();
            }
            // Alpha is reset to 1 in case a fade was cancelled part-way.
            timesView.setAlpha(1f);
        }
        // Once a result is known the pulse stops, because it is meant only for the fight phase.
        if (pkStatus != PkResult.NORMAL) {
            if (animating) {
                stopPulseAnimation();
            }
        }
        final float finalTargetTextWidth = targetTextWidth;
        // One extra second is added to the span. Ticks come every 1000 ms and p1/1000 truncates,
        // so for 10 s an 11,000 ms timer walks the text down from about 00:10 toward 00:00.
        countDownTimer = new CountDownTimer(durationSecond * 1000 + 1000, 1000) {

            @Override
            public void onFinish() {
                // lastTickMs returns to 0 so the resync methods treat the timer as stopped.
                lastTickMs = 0;
                if (timesView != null) {
                    timesView.setText(title + " 00:00");
                }
                if (pkStarted) {
                    StreamingApplication.getInstance2().getExecutors().mainThread().postDelayed(hideRunnable, 2000);
                }
                if (animating) {
                    stopPulseAnimation();
                }
            }

            @Override
            public void onTick(long p1) {
                if (timesView != null && againPkButton != null) {
                    if (titleChanged) {
                        titleChanged = false;
                        animateTimesWidth((int) finalTargetTextWidth);
                    }
                    lastTickMs = p1;
                    long seconds = p1 / 1000;
                    String desc = DateUtils2.formatMinutesSeconds(seconds);
                    timesView.setText(title + " " + desc);
                    // In the end phase the again-PK button appears if it is enabled and a PK is in
                    // progress; a successful restart disables it, so it does not reappear.
                    if (pkStarted) {
                        if (againPkButton.getVisibility() != View.VISIBLE && againPkButton.isEnabled() && pkInProgress) {
                            againPkButton.setVisibility(View.VISIBLE);
                        }
                    }
                    // The pulse starts in the last 30 s of the fight phase only.
                    if (!animating && p1 <= 30 * 1000 && pkStatus == PkResult.NORMAL) {
                        startPulseAnimation();
                    }
                }
            }
        };
        countDownTimer.start();

    }


    /**
     * showNow adds the dialog synchronously as a child fragment with rule type 1.
     */
    private void showRuleDialog() {
        ruleDialog = new PkRuleDialog();
        ruleDialog.setRuleType(1);
        ruleDialog.showNow(getChildFragmentManager(), null);
    }

    @Override
    public void onClick(View v) {
        // Restart needs a network connection; the tip is hidden and a restart request with mode 0
        // goes to the presenter.
        if (v.getId() == R.id.againPkBtn) {
            if (!NetworkUtils.checkNetwork()) {
                return;
            }
            againPkTipGroup.setVisibility(View.GONE);
            RestartPKParams request = new RestartPKParams();
            request.mode = 0;
            pkPresenter.doRestartPk(request, pkCallBack);
        } else if (v.getId() == R.id.pk_left_score_layout) {
            // Tapping a score layout posts that side's uid on the EventBus.
            EventBus.getDefault().post(new LongHolderB(leftUid));
        } else if (v.getId() == R.id.pk_right_score_layout) {
            EventBus.getDefault().post(new LongHolderB(rightUid));
        } else if (v.getId() == R.id.pk_rule_iv) {
            showRuleDialog();
        } else if (v.getId() == R.id.mePropBgView || v.getId() == R.id.oppPropBgView) {
            EventBus.getDefault().post(new PropBgClickEvent());
        }
    }

    /**
     * A successful restart disables and hides the again button until onPKMatched enables it again;
     * a failure shows a toast. Other results are passed on to PkCallbacks.
     */
    private final OnPkListener.OnPkCallBack pkCallBack = new OnPkListener.OnPkCallBack() {
        @Override
        public void onCallBackFriendList(UserInfoResponse data) {
            PkCallbacks.onPkAccept(this, data);
        }

        @Override
        public void onCallBackReStartPk(int errorNo) {
            if (errorNo == 0) {
                // 不可重复点击重启
                againPkButton.setEnabled(false);
                againPkButton.setVisibility(View.GONE);
            } else {
                Toast.makeText(getContext(), R.string.pk_again, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCallBackPkInfo(GetPKInfoResp response) {
            PkCallbacks.onPkInfo(this, response);
        }

        @Override
        public void onCallBackStartPk(StartPKResp startPKResp) {
            PkCallbacks.onPkStart(this, startPKResp);
        }

        @Override
        public void onCallBackAcceptPk(int ret, boolean fromUser) {
            PkCallbacks.onPkResult(this, ret, fromUser);
        }
    };

    /**
     * Dismisses only a dialog that is showing; state loss is allowed because this also runs during
     * view teardown.
     */
    private void dismissRuleDialog() {
        if (ruleDialog != null && ruleDialog.getDialog() != null && ruleDialog.getDialog().isShowing()) {
            ruleDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Tags are reset to 0 before the cached prop card is applied, so updateCount accepts its
     * counts; an exception while reading the cache is ignored.
     */
    private void bindPropViews(View view) {
        mePropBgView = view.findViewById(R.id.mePropBgView);
        meShieldCountView = view.findViewById(R.id.meShieldCountView);
        meSwordCountView = view.findViewById(R.id.meSwordCountView);

        oppPropBgView = view.findViewById(R.id.oppPropBgView);
        oppShieldCountView = view.findViewById(R.id.oppShieldCountView);
        oppSwordCountView = view.findViewById(R.id.oppSwordCountView);

        leftPropImage = view.findViewById(R.id.pk_left_prop_webp);
        rightPropImage = view.findViewById(R.id.pk_right_prop_webp);
        mePropBgView.setOnClickListener(this);
        oppPropBgView.setOnClickListener(this);
        resetPropViews();
        try {
            PKPropCardRtm rtm = NewPKManager.getInstance().getPropCard(pkId);
            updatePropCard(rtm);
        } catch (Exception ignored) {
        }
    }

    /**
     * Tags go back to 0 so any positive count is accepted next, but the shown text stays until a
     * larger count arrives. Prop icons are hidden and the bar's prop state is cleared.
     */
    private void resetPropViews() {
        if (meShieldCountView != null) meShieldCountView.setTag(0);
        if (meSwordCountView != null) meSwordCountView.setTag(0);
        if (oppShieldCountView != null) oppShieldCountView.setTag(0);
        if (oppSwordCountView != null) oppSwordCountView.setTag(0);
        if (leftPropImage != null && leftPropImage.getVisibility() == View.VISIBLE) {
            leftPropImage.setVisibility(View.GONE);
        }
        if (rightPropImage != null && rightPropImage.getVisibility() == View.VISIBLE) {
            rightPropImage.setVisibility(View.GONE);
        }
        if (progressView != null) {
            progressView.resetProps();
        }
    }


    /**
     * Shows the prop cards of a PK prop-card message (the audience's PK layer hands them in).
     */
    public void refreshPropCards(PKPropCardRtm rtm) {
        updatePropCard(rtm);
    }

    /**
     * A message from this stream maps its own counts to the me views; one from the other stream is
     * mirrored. A shield (type 2) from this stream shows on the left icon, and from the other
     * stream on the right.
     */
    private void updatePropCard(PKPropCardRtm rtm) {
        if (rtm == null) return;
        if (rtm.fromStreamId == liveId) {
            updateCount(meSwordCountView, rtm.swordNum);
            updateCount(meShieldCountView, rtm.shieldNum);
            updateCount(oppSwordCountView, rtm.oppSwordNum);
            updateCount(oppShieldCountView, rtm.oppShieldNum);
            showPropIcon(rtm.type == 2 ? leftPropImage : rightPropImage, rtm.type);
            progressView.updateProps(rtm.shieldProgressNum, rtm.oppShieldProgressNum, rtm.unitScore);
        } else {
            updateCount(oppSwordCountView, rtm.swordNum);
            updateCount(oppShieldCountView, rtm.shieldNum);
            updateCount(meSwordCountView, rtm.oppSwordNum);
            updateCount(meShieldCountView, rtm.oppShieldNum);
            showPropIcon(rtm.type == 2 ? rightPropImage : leftPropImage, rtm.type);
            progressView.updateProps(rtm.oppShieldProgressNum, rtm.shieldProgressNum, rtm.unitScore);
        }
    }

    /**
     * Writes all four counts directly without the tag check, so they can go down, and the tags are
     * not updated; the bar is updated only during the fight phase.
     */
    public void setPropCounts(PKPropCardRtm rtm) {
        if (rtm == null) return;
        meShieldCountView.setText("x" + rtm.shieldNum);
        meSwordCountView.setText("x" + rtm.swordNum);
        oppShieldCountView.setText("x" + rtm.oppShieldNum);
        oppSwordCountView.setText("x" + rtm.oppSwordNum);
        if (pkStatus == PkResult.NORMAL) {
            progressView.updateProps(rtm.shieldProgressNum, rtm.oppShieldProgressNum, rtm.unitScore);
        }
    }

    /**
     * Counts only rise: with tag 3, a value of 2 is ignored and 5 shows x5 and becomes the tag. A
     * view without a tag is never updated.
     */
    private void updateCount(TextView view, int value) {
        if (view != null && view.getTag() != null && value > ((int) view.getTag())) {
            view.setText("x" + value);
            view.setTag(value);
        }
    }

    /**
     * Type 1 loads the sword image, 2 the shield and 3 the combined image; any other type makes
     * the view visible without loading a new image.
     */
    private void showPropIcon(MeMeDraweeView imageView, int type) {
        if (imageView == null) return;
        if (imageView.getVisibility() != View.VISIBLE) {
            imageView.setVisibility(View.VISIBLE);
        }
        if (type == 1) {
            ImageLoader.with(imageView).loadResource(R.drawable.pk_sword_webp);
        } else if (type == 2) {
            ImageLoader.with(imageView).loadResource(R.drawable.pk_shield_webp);
        } else if (type == 3) {
            ImageLoader.with(imageView).loadResource(R.drawable.pk_shield_sword);
        }
    }

}
