/*
 * Manages the PK layer of a live room: it reacts to PK events from NewPKManager, hosts a
 * PkMainUiFragment in a stub-backed container, and plays the VS animation. It also handles
 * "pkend_delay" overtime messages from Netty and RTM. Match events store the model and PK data and
 * then call showPkUi, which positions the container and commits the fragment; showPkView later
 * makes the container visible. removePkMainUi undoes this, either directly or after a status check
 * through checkPkStatus. The empty protected hooks let subclasses act on invites, status updates,
 * finishes and loaded PK info.
 */
package chat.meme.inke.live.biz_layers;

import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.facebook.fresco.animation.drawable.BaseAnimationListener;

import api.InkeApi;

import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.live.core.layer.BaseNettyAndRtmBizLayer;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.pk.model.PKMatchedModel;
import chat.meme.inke.pk.model.PkMatchInfo;
import chat.meme.inke.pk.proto.GetPKInfoParams;
import chat.meme.inke.pk.proto.GetPKInfoResp;
import chat.meme.inke.pk2.main.OnPkMainUiListener;
import chat.meme.inke.pk2.main.PkMainUiFragment;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.utils.JsonUtils;

import com.chika.live.R;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;

import com.facebook.drawee.controller.BaseControllerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import layout.RectUtils;

import app.pk.ui.PkMainUiListeners;

import rx.Subscription;

import finder.ViewFinder;

import app.view3.ViewUtils;

/**
 * 直播间 PK 主页面的基础容器
 */
public class BasePkBizLayer extends BaseNettyAndRtmBizLayer<Void> implements OnPkMainUiListener {

    @Keep
    public static class PkEndDelayMsg {
        /**
         * Key used by handlePkEndDelay to drop repeated deliveries of the same overtime message.
         */
        public String uuid;
        /** 竞赛结束时间 */
        public long contestEndTime;

        public long endTime;
    }

    /**
     * Uuids of overtime messages already handled. The set is created lazily and is set back to
     * null by clearProcessedUuids.
     */
    private CopyOnWriteArraySet<String> processedUuids;
    /**
     * True only once a measured top margin has been stored in the switcher view's tag. It is reset
     * in onViewReady so that a new root view is measured again.
     */
    private boolean topMarginCached;
    private View switcherMsgView;

    /**
     * Created when the field is initialised so that the same instance is registered on every
     * onViewReady, which lets registerCallbackIfAbsent skip duplicates.
     */
    protected final NewPKManager.NoOpPKCallback pkListener = createPkListener();
    protected Subscription pkInfoSubscription;
    protected PKMatchedModel matchedModel;
    protected PkMatchInfo matchedPkData;
    protected PkMainUiFragment pkMainFragment;
    protected ViewStub pkShowViewStub;
    protected View pkShowView;
    protected MeMeDraweeView pkVsAnimView;
    protected ImageView pkVsAnimMiniView;

    public BasePkBizLayer(@NonNull FragmentActivity activity) {
        // Both pairs carry "pkend_delay", the same name that onReceiveNettyText and
        // onReceiveRtmText match on.
        super(activity,
                Pair.create(106, "pkend_delay"),
                Pair.create(-1, "pkend_delay"));
    }

    @NonNull
    private NewPKManager.NoOpPKCallback createPkListener() {
        return new NewPKManager.NoOpPKCallback() {

            @Override
            public void onPKInvite(long stageId, long pkId, String stageName, String stageLogo, int status) {
                super.onPKInvite(stageId, pkId, stageName, stageLogo, status);
                onPkInvited(stageId, pkId, stageName, stageLogo, status);
            }

            @Override
            public void onPKFinished(long pkId, String pkTips, String opposUid, boolean isLeftLose, long finishTime, int newCount, int couldNewStartContest) {
                super.onPKFinished(pkId, pkTips, opposUid, isLeftLose, finishTime, newCount, couldNewStartContest);
                // Events that arrive after the activity has finished are dropped. Events for other
                // streams are filtered out by the id comparison below.
                if (isActivityFinished()) {
                    return;
                }
                long streamId = getStreamId2();
                if (streamId == pkId) {
                    KibanaLogBuilder.create("NewPK")
                            .addRootInfo("sub-flow", "onPKFinished")
                            .addRootInfo("streamId", getStreamId2())
                            .addRootInfo("flow-msg", "liveid is " + pkId + " ,is isReStart " + isLeftLose)
                            .send();
                    onPkFinished(pkId, pkTips, opposUid, isLeftLose, finishTime, newCount, couldNewStartContest);
                }
            }

            @Override
            public void onPKStatus(long liveId, long leftScore, long rightScore, long pkCoin, long finishTime, GetPKInfoResp pkInfoResp, String oppoStageInfo) {
                super.onPKStatus(liveId, leftScore, rightScore, pkCoin, finishTime, pkInfoResp, oppoStageInfo);
                if (isActivityFinished()) {
                    return;
                }
                if (getStreamId2() == liveId) {
                    onPkStatusUpdated(liveId, leftScore, rightScore, pkCoin, finishTime, pkInfoResp, oppoStageInfo);
                }
            }

            @Override
            public void onPKMatched(PKMatchedModel model) {
                // Unlike the other callbacks, this one does not call super. A null model is
                // ignored, and so is a match for a stream other than this room's.
                if (isActivityFinished()) {
                    return;
                }
                if (model != null && getStreamId2() == model.liveid) {
                    KibanaLogBuilder.create("NewPK")
                            .addRootInfo("sub-flow", "onPKMatched")
                            .addRootInfo("streamId", getStreamId2())
                            .addRootInfo("flow-msg", model.toString())
                            .send();
                    handlePkMatched(model);
                }
            }
        };
    }

    protected void onPkFinished(long pkId, String pkLogId, String opposUid, boolean isLeftLose, long finishTime, int newCount, int couldNewStartContest) {
        // The base implementation only forwards the opponent uid and the isLeftLose flag to
        // onPkReStart. Subclasses can override either hook.
        onPkReStart(opposUid, isLeftLose);
    }

    protected void onPkReStart(String uid, boolean isSeizure) {
    }

    protected void onPkInvited(long stageId, long pkId, String stageName, String stageLogo, int status) {
    }

    protected void onPkStatusUpdated(long mLiveId, long mPKId, long leftScore, long rightScore, long pkCoin, GetPKInfoResp pkInfoResp, String opposUid) {
    }

    /**
     * Subclasses supply the data that showPkUi later passes to setMatchData. The base returns
     * null.
     */
    protected PkMatchInfo createPkInfo(PKMatchedModel model) {
        return null;
    }

    protected void onPkInfoLoaded(GetPKInfoResp pkInfoResp) {
    }

    @Override
    public void onViewReady(@NonNull View rootView) {
        super.onViewReady(rootView);
        topMarginCached = false;
        // The stub is registered with ViewFinder under new_pk_show_view, so showPkUi can later get
        // the real container through findView.
        pkShowViewStub = rootView.findViewById(R.id.new_pk_show_viewStub);
        pkVsAnimView = rootView.findViewById(R.id.pk_vs_anim_view);
        pkVsAnimMiniView = rootView.findViewById(R.id.pk_vs_anim_mini_view);
        switcherMsgView = rootView.findViewById(R.id.live_room_switcher_msg);
        ViewFinder.getInstance().register(R.id.new_pk_show_view, pkShowViewStub);
        NewPKManager.getInstance().registerCallbackIfAbsent(pkListener);
    }

    @Override
    public void onReceiveNettyText(String from, String target, int msgType, long streamId) {
        // Here "from" holds the JSON text. It is parsed as a NettyMsgBody envelope, and only its
        // data part is used. A null inner payload is handled by the null check in
        // handlePkEndDelay.
        if (TextUtils.equals(target, "pkend_delay")) {
            NettyMsgBody<PkEndDelayMsg> pkEndDelayMsgNettyMsg = JsonUtils.fromJsonType(from, new TypeToken<NettyMsgBody<PkEndDelayMsg>>() {
            }.getType());
            if (pkEndDelayMsgNettyMsg == null) {
                return;
            }
            handlePkEndDelay(pkEndDelayMsgNettyMsg.getData());
        }
    }

    @Override
    public void onReceiveRtmText(String text, String channelName, int messageType, long ts) {
        if (TextUtils.equals(channelName, "pkend_delay")) {
            // RTM text carries the payload directly, with no envelope around it.
            PkEndDelayMsg data = JsonUtils.fromJsonString(text, PkEndDelayMsg.class);
            handlePkEndDelay(data);
        }
    }

    private void handlePkEndDelay(final PkEndDelayMsg msg) {
        if (msg == null) {
            return;
        }
        if (processedUuids == null) {
            processedUuids = new CopyOnWriteArraySet<>();
        }
        // add returns false for a uuid already in the set. Each overtime message therefore posts
        // its chat notice and countdown update once, even when it comes over both Netty and RTM. A
        // null uuid is deduplicated like any other value.
        if (processedUuids.add(msg.uuid)) {
            RTMMessage rtmMessage = new RTMMessage<>(2, "30-Second Overtime!");
            rtmMessage.setUiCategory("system");
            TextRTMManager.getInstance().enqueueMessage(rtmMessage);
            // The countdown update is handed to executeInCached. If no fragment is showing by
            // then, updateCountdown does nothing.
            executeInCached(new Runnable() {
                @Override
                public void run() {
                    updateCountdown(msg.contestEndTime, msg.endTime);
                }
            });
        }
    }

    private void applyTopMarginWhenLaidOut() {
        if (switcherMsgView == null) {
            return;
        }
        // Reading getBottom before layout would give 0. In that case the margin is applied only
        // after the view has been laid out.
        if (switcherMsgView.isLaidOut()) {
            applyTopMargin();
        } else {
            ViewUtils.runWhenLaidOut(switcherMsgView, this::applyTopMargin);
        }
    }

    private void applyTopMargin() {
        int topMarginDp;
        Object tagData = switcherMsgView.getTag(R.id.pk_surface_top_margin);
        // A positive dp value already cached in the tag is reused, so the switcher view is
        // measured only once.
        if (tagData instanceof Integer && (int) tagData > 0) {
            topMarginDp = (int) tagData;
        } else {
            // The bottom edge in pixels is used as the height of the area the PK view must sit
            // below. For example, a bottom of 336 px at density 3 gives 112 dp, which is then
            // cached.
            int msgViewHeight = switcherMsgView.getBottom();
            if (msgViewHeight != 0) {
                topMarginDp = DisplayUtil.pxToDp(getContext(), msgViewHeight);
                switcherMsgView.setTag(R.id.pk_surface_top_margin, topMarginDp);
                topMarginCached = true;
            } else {
                // The 112 dp fallback is not cached and topMarginCached stays false, so the next
                // showPkUi measures again.
                topMarginDp = 112;
            }
        }

        // The surface rect is derived from the dp margin. Its top becomes the stub's top margin,
        // and its height feeds applyLayoutParams.
        Rect topMarginRect = RectUtils.calculateSurfaceRect(getContext(), topMarginDp);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) pkShowViewStub.getLayoutParams();
        marginLayoutParams.topMargin = topMarginRect.top;
        applyLayoutParams(marginLayoutParams, topMarginRect);
    }

    protected void applyLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams, Rect topMarginRect) {
        if (pkShowViewStub == null) {
            return;
        }
        // The container is 68 dp taller than the surface rect. For example, a 600 px rect at
        // density 3 gives 600 + 204 = 804 px.
        marginLayoutParams.height = topMarginRect.height() + DisplayUtil.dpToPx(68f);
        pkShowViewStub.setLayoutParams(marginLayoutParams);
    }

    /**
     * After this call the next overtime message recreates the set, so uuids seen before the clear
     * are processed again.
     */
    protected void clearProcessedUuids() {
        if (processedUuids != null) {
            processedUuids.clear();
            processedUuids = null;
        }
    }

    protected void checkPkStatus(long mPKId) {
        GetPKInfoParams params = new GetPKInfoParams();
        params.pkId = mPKId;
        // Any earlier request is unsubscribed first so that only the latest PK id's response is
        // acted on.
        unsubscribeAll(pkInfoSubscription);
        pkInfoSubscription = InkeApi.getInstance().getPKInfo2(params,
                new SimpleSubscriber<ObjectReturn<GetPKInfoResp>>(activity) {
                    @Override
                    public void onNext(ObjectReturn<GetPKInfoResp> rsp) {
                        super.onNext(rsp);
                        // A null response or a finished activity returns before the log builder
                        // exists, so nothing is logged in that case.
                        if (rsp == null || isActivityFinished()) {
                            return;
                        }
                        KibanaLogBuilder logBuilder = KibanaLogBuilder.create("NewPK")
                                .addRootInfo("pk-id", mPKId)
                                .addRootInfo("sub-flow", "getPkInfo");
                        // The finally block sends the log once for every outcome below, including
                        // the early returns.
                        try {
                            GetPKInfoResp result = rsp.getReturnObject();
                            if (result == null) {
                                logBuilder.addRootInfo("flow-msg", "empty result");
                                return;
                            }
                            // Subclasses get every non-null result through this hook, including
                            // results that later lead to an early return.
                            onPkInfoLoaded(result);
                            // The UI is only removed when the server reports that the PK is no
                            // longer running.
                            if (result.isPKing()) {
                                logBuilder.addRootInfo("flow-msg", "in pk");
                                return;
                            }
                            // The ids are compared only when both are non-zero. For example, a
                            // request for 5 answered with 7 is skipped, while a request for 0 is
                            // accepted.
                            if (mPKId != 0 && result.getPkId() != 0 && mPKId != result.getPkId()) {
                                logBuilder.addRootInfo("flow-msg", "pk id changed. mPkId = " + mPKId
                                        + ",result.getPkId() = " + result.getPkId());
                                return;
                            }
                            // With no fragment shown there is nothing to stop.
                            if (pkMainFragment == null) {
                                logBuilder.addRootInfo("flow-msg", "result callback but not in pk");
                                return;
                            }
                            logBuilder.addRootInfo("flow-msg", "try to stop pk");
                            hidePkUi();
                        } finally {
                            logBuilder.send();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        KibanaLogBuilder.create("NewPk")
                                .addRootInfo("pk-id", mPKId)
                                .addRootInfo("sub-flow", "checkPkStatusCallback")
                                .addRootInfo("flow-msg", "request failed")
                                .addExceptionInfo(e)
                                .send();
                    }
                });
    }

    protected void removePkMainUi(boolean isPkFinish) {
        if (pkMainFragment != null) {
            // The listener is detached before removal so that the fragment's callbacks no longer
            // reach this layer.
            pkMainFragment.setListener(null);
            pkMainFragment.setPkWon(isPkFinish);
            // The fragment is removed through a transaction only while the container is attached.
            // Every branch still hides the container: INVISIBLE when isPkFinish is true, GONE
            // otherwise.
            if (pkShowView != null && pkShowView.isAttachedToWindow()) {
                try {
                    getFragmentManager().beginTransaction().remove(pkMainFragment).commitNowAllowingStateLoss();
                    pkShowView.setVisibility(isPkFinish ? View.INVISIBLE : View.GONE);
                } catch (Exception e) {
                    pkShowView.setVisibility(isPkFinish ? View.INVISIBLE : View.GONE);
                }
            } else {
                if (pkShowView != null) {
                    pkShowView.setVisibility(isPkFinish ? View.INVISIBLE : View.GONE);
                }
            }
            // The reference is always dropped, even when the remove transaction threw, so the next
            // showPkUi creates a fresh fragment.
            pkMainFragment = null;
        } else {
            if (pkShowView != null) {
                pkShowView.setVisibility(isPkFinish ? View.INVISIBLE : View.GONE);
            }
        }
        hidePkImages();
    }

    @Override
    public void hidePKMainUi(boolean gameCanceled) {
        // gameCanceled decides the listener state and the visibility: a cancelled game leaves the
        // container GONE, otherwise it is left INVISIBLE.
        PkMainUiListeners.setListenerEnabled(this, gameCanceled);
        removePkMainUi(!gameCanceled);
    }

    protected void hidePkUi() {
        removePkMainUi(false);
    }

    protected void hidePkImages() {
        if (pkVsAnimView != null) {
            pkVsAnimView.setVisibility(View.GONE);
        }

        if (pkVsAnimMiniView != null) {
            pkVsAnimMiniView.setVisibility(View.GONE);
        }
    }

    // 更新交战视图
    protected void showPkUi() {
        // The PK UI is built as follows: first fix the stub's position, then inflate the container
        // through ViewFinder and commit a new fragment into it. The container stays INVISIBLE
        // until showPkView is called.
        if (isLifecycleInactive()) {
            return;
        }
        if (!topMarginCached) {
            applyTopMarginWhenLaidOut();
        }
        pkShowView = ViewFinder.getInstance().findView(R.id.new_pk_show_view);
        if (pkShowView != null) {
            pkShowView.setVisibility(View.INVISIBLE);
            try {
                // The fragment is placed by container id. If the activity cannot find that id, the
                // failure is logged and no transaction is committed.
                if (activity.findViewById(pkShowView.getId()) == null) {
                    KibanaLogBuilder.create("NewPK")
                            .addRootInfo("sub-flow", "initPkUI")
                            .addRootInfo("flow-result", "failed")
                            .addRootInfo("flow-msg", "pkUiLayout.getId() not found in activity root")
                            .send();
                } else {
                    pkMainFragment = PkMainUiFragment.newInstance();
                    pkMainFragment.setListener(this);
                    // The match data is the data that handlePkMatched stored just before calling
                    // this method.
                    pkMainFragment.setMatchData(matchedPkData, matchedModel, isCastActivity());
                    getFragmentManager().beginTransaction()
                            .replace(pkShowView.getId(), pkMainFragment)
                            .commitNowAllowingStateLoss();
                }
            } catch (Exception e) {
                // Transaction failures are recorded rather than rethrown, so a failed show leaves
                // the container invisible with no fragment.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    // 更新交战视图
    protected void showPkView() {
        // This does nothing until showPkUi has obtained pkShowView.
        if (isLifecycleInactive()) {
            return;
        }
        if (pkShowView != null) {
            pkShowView.setVisibility(View.VISIBLE);
            loadVsAnimation();
        }
    }

    protected void loadVsAnimation() {
        if (pkVsAnimView == null) {
            return;
        }

        // The old drawable is cleared so the animation starts from its first frame each time it
        // loads.
        pkVsAnimView.setImageDrawable(null);
        pkVsAnimView.setVisibility(View.VISIBLE);

        ImageLoader.with(pkVsAnimView)
                .listener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String imageUrl, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(imageUrl, imageInfo, animatable);
                        if (animatable != null) {
                            ((AnimatedDrawable2) animatable).setAnimationListener(new BaseAnimationListener() {
                                @Override
                                public void onAnimationStop(AnimatedDrawable2 drawable) {
                                    super.onAnimationStop(drawable);
                                    pkVsAnimMiniView.setVisibility(View.VISIBLE);
                                    pkVsAnimView.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    }
                })
                .loadResource(R.drawable.pk_vs_new);
    }

    protected void handlePkMatched(PKMatchedModel model) {
        // A null model is logged with a room id of -1 and is still passed on.
        KibanaLogBuilder.create("NewPK")
                .addRootInfo("sub-flow", "onPKMatched")
                .addRootInfo("roomId", String.valueOf(model == null ? -1L : model.oppStreamId))
                .send();

        // Both fields must be set before showPkUi, because showPkUi hands them to the new
        // fragment.
        matchedModel = model;
        matchedPkData = createPkInfo(model);
        showPkUi();
    }

    /**
     * Forwards both values to the fragment unchanged. Nothing happens when no fragment is shown.
     */
    protected void updateCountdown(long time, long model) {
        if (pkMainFragment != null) {
            pkMainFragment.updatePkTime(time, model);
        }
    }

    protected void sendPkSys5Message(String stageDisplayName, String oppoStageDisplayName) {
        RTMMessage rtmMessage = new RTMMessage<>(2, null);
        rtmMessage.setUiCategory("system");

        // The message body comes from the "pk" resource group when one is available. If not,
        // applyResourceContent is given the "pk_sys5" key and its arguments.
        ReactionResMgr.getInstance().applyResourceContent(
                rtmMessage,
                "pk",
                new ReactionResMgr.ContentBuilder() {
                    @Override
                    public String buildContent(RTMMessage msg, List<String> pathSegments, ReactionResMgr resMgr) {
                        // With two path segments, the first is used as the format string and the
                        // second as its first argument, followed by the own stage name. Any other
                        // shape, or an exception while formatting, falls back to the pk_sys5
                        // string with the opponent name first.
                        if (pathSegments == null || pathSegments.size() != 2) {
                            return getFormattedString(R.string.pk_sys5, oppoStageDisplayName, stageDisplayName);
                        }
                        try {
                            String formatStr = resMgr.getRawString(pathSegments.get(0));
                            String firstArgText = resMgr.getRawString(pathSegments.get(1));
                            return String.format(formatStr, firstArgText, stageDisplayName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return getFormattedString(R.string.pk_sys5, oppoStageDisplayName, stageDisplayName);
                    }
                },
                "pk_sys5",
                new Object[]{oppoStageDisplayName, stageDisplayName},
                null, null,
                ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_pk));
        // The message is enqueued whether or not resource content was applied.
        TextRTMManager.getInstance().enqueueMessage(rtmMessage);
    }

    protected void sendPkSys1Message(String stageDisplayName, String oppoStageDisplayName) {
        RTMMessage rtmMessage = new RTMMessage<>(2, null);
        rtmMessage.setUiCategory("system");

        ReactionResMgr.getInstance().applyResourceContent(
                rtmMessage,
                "pk",
                new ReactionResMgr.ContentBuilder() {
                    @Override
                    public String buildContent(RTMMessage msg, List<String> pathSegments, ReactionResMgr resMgr) {
                        // This builds the message the same way as sendPkSys5Message, but uses the
                        // pk_sys1 string and key.
                        if (pathSegments == null || pathSegments.size() != 2) {
                            return getFormattedString(R.string.pk_sys1, oppoStageDisplayName, stageDisplayName);
                        }
                        try {
                            String formatStr = resMgr.getRawString(pathSegments.get(0));
                            String firstArgText = resMgr.getRawString(pathSegments.get(1));
                            return String.format(formatStr, firstArgText, stageDisplayName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return getFormattedString(R.string.pk_sys1, oppoStageDisplayName, stageDisplayName);
                    }
                },
                "pk_sys1",
                new Object[]{oppoStageDisplayName, stageDisplayName},
                null, null,
                ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_pk));

        // If resource handling leaves no chat text, a default is filled in. The cast activity uses
        // a message that takes only the own stage name, while other screens use pk_sys1 with both
        // names.
        if (rtmMessage.configuredChatContent == null) {
            if (isCastActivity()) {
                rtmMessage.configuredChatContent = getFormattedString(R.string.pk_sys1_youareabout, stageDisplayName);
            } else {
                rtmMessage.configuredChatContent = getFormattedString(R.string.pk_sys1, oppoStageDisplayName, stageDisplayName);
            }
        }
        TextRTMManager.getInstance().enqueueMessage(rtmMessage);
    }
}
