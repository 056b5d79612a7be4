/*
 * Turns two kinds of live-room socket messages into on-screen UI: lucky-gift win notices and gift
 * guide prompts. Win notices are parsed and inserted into a shared queue under a fair lock. They
 * are then echoed as system chat lines and drained one at a time by LayerHandler, which shows each
 * entry in a sliding dock view and schedules both the next check and the hide. Guide notices are
 * skipped while event 14 has suspended the layer or the balance is zero. Otherwise they resolve a
 * list of gift ids into gift items, pick a random affordable gift whose assets are ready, and pop
 * a bubble above the gift button. onViewReady must run before onLiveReady and before any guide
 * bubble is shown, because both read rootView.
 */
package chat.meme.inke.live.biz_layers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.home.CocosPlayingData;
import chat.meme.inke.gift.GiftVM;
import chat.meme.inke.gift.core.contract.GiftQuery;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.core.layer.BaseNettyBizLayer;
import chat.meme.inke.live.core.layer.CloseInterceptor;
import chat.meme.inke.live.core.layer.EventPipeline;
import chat.meme.inke.live.core.layer.FloatLayer;
import chat.meme.inke.moments.gift.gift_dock.view.LuckyGiftDockView;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.GiftIconView;
import chat.meme.inke.view.TouchEventDelegateView;
import chat.meme.inke.view.bubble.BubbleLayout;

import app.layout.Direction;
import app.room.layer.CloseInterceptorHelper;
import app.room.layer.LayerManager;
import app.util2.DisplayUtil;

import com.chika.live.R;
import com.github.sahasbhop.apngview.ApngDrawable;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import apng.ApngCallback;
import gift.download.GiftDownloadChecker;
import gift.download.GiftDownloadManager;
import gift.download.GiftUrls;
import gift.GiftPoolManager;
import app.imageloader.ImageLoaderManager;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import finder.ViewFinder;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The generic parameter types the parsed win payload. The extra interfaces let the guide bubble be
 * closed from several places: pipeline events, close interception, float-layer dismissal and
 * delegated touches.
 */
public class SuperLuckyGiftBizLayer extends BaseNettyBizLayer<NettyMsgBody<SuperLuckyGiftBizLayer.WinInfoData>>
    implements EventPipeline, CloseInterceptor, FloatLayer, TouchEventDelegateView.OnDelegateTouchListener {
    /**
     * Set in onViewReady. It is used to find the gift button and the touch overlay, and it hosts
     * the guide bubble, which is added to it with ConstraintLayout params.
     */
    private ViewGroup rootView;
    /**
     * Looked up when a bubble is shown. This layer stays registered as its listener only until the
     * bubble is dismissed or the room is left.
     */
    @Nullable private TouchEventDelegateView touchDelegateView;
    /**
     * Created lazily on the first win message inside executeInCached, so it binds to the looper of
     * the thread running that task. resetState removes all of its messages but keeps the instance.
     */
    private LayerHandler handler;
    /**
     * Looked up again by id on every win message. While it is null, showWinDock returns at once
     * and updateDockView does nothing.
     */
    private LuckyGiftDockView dockView;
    /**
     * Created together with winQueue on the first win message, so every lock site tests it for
     * null first. It is fair, so waiting threads acquire it in arrival order.
     */
    @Nullable private ReentrantLock queueLock;
    /**
     * Set by event 14 and cleared by event 15 or resetState. Volatile, so a write from one thread
     * is seen by a reader on another.
     */
    private volatile boolean isSuspended;
    /**
     * Keeps the latest guide message that arrived while suspended. handleGuideMessage clears it
     * whenever it runs unsuspended.
     */
    private String pendingGuideJson;
    /**
     * Pending win entries in display order. enqueueWinInfos puts own wins and wins in this stream
     * ahead of ordinary ones; every access goes through queueLock when it exists.
     */
    private LinkedList<WinInfoData.WinInfo> winQueue;
    /**
     * Last gift id list received in a guide message. It is compared with the next list to decide
     * whether the gift lookup has to run again.
     */
    private List<Long> giftIds;
    /**
     * Gift items resolved for giftIds, reused while the id list is unchanged. showRandomGuide
     * removes unaffordable items from this same list in place.
     */
    private List<GiftItem> gifts;
    /**
     * Outstanding async gift lookup. It is cancelled before a new one starts and on reset, so an
     * older result does not replace gifts.
     */
    private AsyncQuery<GiftItem> queryCall;
    // 引导气泡
    @Nullable private BubbleLayout guideBubble;
    /**
     * Anchor for the guide bubble, found in onLiveReady. The bubble is placed above it with the
     * right edges aligned.
     */
    private View giftOpenButton;
    /**
     * Activity-scoped view model, fetched on the first bubble click and reused after that.
     */
    private GiftVM giftVM;
    /**
     * Deferred guide display. The runnable clears this field itself when it runs.
     */
    private Runnable pendingTask;
    /**
     * Scale-and-fade entrance animator of the bubble. It is kept so that dismissal and window
     * detach can cancel it.
     */
    private ViewPropertyAnimator bubbleAnimator;
    /**
     * Up-and-down bob animator, started once the entrance finishes. It is cancelled on dismiss and
     * on reset.
     */
    private ViewPropertyAnimator floatAnimator;
    /**
     * Tells whether a gift's downloaded assets are ready. It is created once and reset before each
     * reuse.
     */
    private GiftDownloadChecker giftPicker;
    // 震动
    private Vibrator vibrator;
    // apng
    private ApngDrawable apngDrawable;

    // 礼物文件缓存
    private HashMap<String, Boolean> fileExistsCache;

    /**
     * Registers the two socket message types handled in onReceiveNettyText with the base layer.
     */
    public SuperLuckyGiftBizLayer(@NonNull final FragmentActivity activity) {
        super(activity, Pair.create(-1, "lucky_gift_win"), Pair.create(-1, "lucky_gift_guide"));
    }

    /**
     * Called as a float layer. Only the guide bubble is closed; a running win dock keeps going.
     */
    @Override public void dismiss() {
        dismissGuideBubble();
    }

    /**
     * Back handling is delegated to the shared close-interceptor helper, with this layer passed
     * in.
     */
    @Override public boolean onBackPressed() {
        return CloseInterceptorHelper.handleBackPressed(this);
    }

    /**
     * Clears the queue, the handler messages and the animations. It then drops the bubble
     * reference so the next bubble is inflated fresh, and unhooks this layer from the touch
     * overlay.
     */
    @Override public void onLeaveRoom() {
        super.onLeaveRoom();
        resetState();
        guideBubble = null;
        if (touchDelegateView != null) {
            touchDelegateView.removeTouchListener(this);
            touchDelegateView = null;
        }
    }

    /**
     * Needs rootView from onViewReady; without it the button stays null and a later bubble has
     * nothing to anchor to.
     */
    @Override public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        super.onLiveReady(streamFeed, streamInfo);
        if (rootView != null) {
            giftOpenButton = rootView.findViewById(R.id.gift_open_btn);
        }
    }

    /**
     * Routes by message type after the base class has seen the text; any other type is ignored.
     */
    @Override
    public void onReceiveNettyText(String message, String type, int msgType, long msgTime) {
        super.onReceiveNettyText(message, type, msgType, msgTime);
        switch (type) {
            case "lucky_gift_win":
                // zego 游戏不弹出
                Object cocosData = GlobalBizMgr.getInstance().get(5);
                if (cocosData instanceof CocosPlayingData && ((CocosPlayingData) cocosData).isZegoGame) {
                    break;
                }
                handleLuckyWinMessage(message);
                break;
            case "lucky_gift_guide":
                // 横屏不处理这个
                if (isLandScreen()) {
                    break;
                }
                handleGuideMessage(message);
                break;
            default:
                break;
        }
    }

    /**
     * Same teardown as leaving a room, but without the bubble and touch-overlay cleanup.
     */
    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        resetState();
    }

    @Override public void onViewReady(@NonNull View rootView) {
        super.onViewReady(rootView);
        this.rootView = (ViewGroup) rootView;
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    private void onQueueChanged(boolean empty) {
    }

    /**
     * Drives the win dock. START shows the head of the queue at once. CHECK shows the next entry,
     * or schedules HIDE one second later if the queue is empty. HIDE slides the dock out. The weak
     * reference lets the layer be collected while messages are still queued.
     */
    static class LayerHandler extends Handler {
        private static final int MSG_START_QUEUE = 1;
        private static final int MSG_CHECK_QUEUE = 2;
        private static final int MSG_HIDE_DOCK = 3;
        private final WeakReference<SuperLuckyGiftBizLayer> layerRef;

        LayerHandler(SuperLuckyGiftBizLayer biz) {
            layerRef = new WeakReference<>(biz);
        }

        @Override public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            SuperLuckyGiftBizLayer bizLayer = layerRef.get();
            if (bizLayer == null) {
                return;
            }
            switch (msg.what) {
                case MSG_START_QUEUE:
                    try {
                        if (bizLayer.queueLock != null) {
                            bizLayer.queueLock.lock();
                        }
                        // removeFirst throws on an empty queue. The catch handles that by clearing
                        // pending START and CHECK messages and hiding the dock a second later.
                        if (null != bizLayer.winQueue) {
                            bizLayer.showWinDock(bizLayer.winQueue.removeFirst());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        removeMessages(MSG_START_QUEUE);
                        removeMessages(MSG_CHECK_QUEUE);
                        sendEmptyMessageDelayed(MSG_HIDE_DOCK, 1000);
                    } finally {
                        if (bizLayer.queueLock != null) {
                            bizLayer.queueLock.unlock();
                        }
                    }
                    break;
                case MSG_CHECK_QUEUE:
                    try {
                        if (bizLayer.queueLock != null) {
                            bizLayer.queueLock.lock();
                        }
                        // Each entry shown here schedules the next CHECK itself in showWinDock, so
                        // this branch keeps the loop going until the queue is empty.
                        if (null != bizLayer.winQueue && !bizLayer.winQueue.isEmpty()) {
                            try {
                                bizLayer.showWinDock(bizLayer.winQueue.removeFirst());
                            } catch (Exception e) {
                                e.printStackTrace();
                                removeMessages(MSG_START_QUEUE);
                                removeMessages(MSG_CHECK_QUEUE);
                                removeMessages(MSG_HIDE_DOCK);
                                sendEmptyMessageDelayed(MSG_HIDE_DOCK, 1000);
                            }
                        } else {
                            // An empty queue ends the loop: all pending messages are dropped,
                            // leaving only a hide one second later.
                            removeMessages(MSG_START_QUEUE);
                            removeMessages(MSG_CHECK_QUEUE);
                            removeMessages(MSG_HIDE_DOCK);
                            sendEmptyMessageDelayed(MSG_HIDE_DOCK, 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (bizLayer.queueLock != null) {
                            bizLayer.queueLock.unlock();
                        }
                    }
                    break;
                case MSG_HIDE_DOCK:
                    bizLayer.hideDockView();
                    break;
            }
        }
    }

    /**
     * Returns the layer to idle. The queue is cleared under the lock, the dock is hidden with its
     * animation cancelled, all handler messages and the gift lookup are dropped, suspension is
     * lifted, and the APNG and bob animations stop. The handler itself and the cached giftIds and
     * gifts survive for the next message.
     */
    private void resetState() {
        try {
            if (queueLock != null) {
                queueLock.lock();
            }
            if (winQueue != null) {
                winQueue.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (queueLock != null) {
                queueLock.unlock();
            }
        }
        if (dockView != null) {
            dockView.setVisibility(View.GONE);
            dockView.animate().cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (queryCall != null) {
            queryCall.cancel();
        }
        if (pendingTask != null) {
            // A guide task that is still waiting is handed to postToUi rather than discarded.
            postToUi(pendingTask);
        }
        pendingGuideJson = null;
        isSuspended = false;
        stopApngDrawable();
        if (fileExistsCache != null) {
            fileExistsCache.clear();
        }
        cancelAnimator(floatAnimator);
    }

    /**
     * Vibrates once for the given duration. Before API 26 the amplitude is ignored, because the
     * older call takes only a duration. Any exception is swallowed.
     */
    private void vibrate(long milliseconds, int amplitude) {
        try {
            if (vibrator == null) {
                initVibrator();
            }
            if (vibrator == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
            } else {
                vibrator.vibrate(milliseconds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves vibrator null when no context is attached, so vibrate skips the pulse.
     */
    private void initVibrator() {
        if (getContext() == null) {
            return;
        }
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void stopApngDrawable() {
        if (apngDrawable != null) {
            try {
                apngDrawable.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any touch-down on the overlay closes the bubble. Returning false marks the event as not
     * consumed by this listener.
     */
    @Override public boolean onDispatchDelegateTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dismissGuideBubble();
        }
        return false;
    }

    /**
     * These values multiply the view width in animateTranslationX: IN moves the view to 0, and OUT
     * shifts it left by its full width.
     */
    @IntDef({ AnimDirection.IN, AnimDirection.OUT }) @Retention(RetentionPolicy.SOURCE) private @interface AnimDirection {
        int IN = 0;
        int OUT = -1;
    }

    /**
     * Looks the gift up on the app's io executor, so the callback runs there. With no entry or no
     * dock, it answers null on the calling thread instead.
     */
    private void queryGiftItem(WinInfoData.WinInfo winInfo, GiftQuery.Callback<GiftItem> callback) {
        if (winInfo != null && dockView != null) {
            StreamingApplication.getInstance2().getExecutors().io().execute(() -> fetchGiftItem(winInfo, callback));
        } else if (callback != null) {
            callback.onResult(null);
        }
    }

    /**
     * Static, so the background task captures only the entry and the callback, not the layer.
     */
    private static void fetchGiftItem(WinInfoData.WinInfo winInfo, GiftQuery.Callback<GiftItem> callback) {
        GiftItem gift = GiftPoolManager.getInstance().getGift(winInfo.giftId, false);
        if (callback != null) {
            callback.onResult(gift);
        }
    }

    /**
     * Shows one queue entry. The gift is fetched in the background, then within executeInCached
     * the dock is filled, a hide is set two seconds out and the next CHECK is queued. The gap
     * before the next entry is 1000 ms for an own win and 700 ms for a win in this stream. For
     * ordinary wins it is 500 ms when 10 or more entries wait and 700 ms below that.
     */
    private void showWinDock(final WinInfoData.WinInfo winInfo) {
        if (dockView == null) {
            return;
        }
        dockView.animate().cancel();
        queryGiftItem(winInfo, new GiftQuery.Callback<GiftItem>() {
            @Override public void onResult(GiftItem result) {
                executeInCached(() -> {
                    updateDockView(winInfo, result);
                    boolean currentUserWin = isCurrentUserWin(winInfo);
                    boolean currentStreamWin = isCurrentStreamWin(winInfo);
                    // Visible means a previous entry is still on screen. Resetting the translation
                    // to 0 brings back a dock whose slide-out was cut short.
                    if (dockView.getVisibility() == View.VISIBLE) {
                        dockView.setTranslationX(0);
                    } else {
                        slideInView(dockView, new AnimatorListenerAdapter() {
                            @Override public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                if (dockView != null) {
                                    dockView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                    // Every entry restarts the two-second hide timer, so the dock stays up while
                    // entries keep coming and closes after the queue runs dry.
                    if (handler != null) {
                        handler.removeMessages(LayerHandler.MSG_START_QUEUE);
                        handler.removeMessages(LayerHandler.MSG_HIDE_DOCK);
                        handler.removeMessages(LayerHandler.MSG_CHECK_QUEUE);
                        handler.sendEmptyMessageDelayed(LayerHandler.MSG_HIDE_DOCK, 2000);
                        long delayTime = 2000;
                        if (currentUserWin) {
                            delayTime = 1000;
                        } else if (currentStreamWin) {
                            // 在本直播间抽中的 延迟固定 700
                            delayTime = 700;
                        } else {
                            // Queue size is read after the current entry was removed. Example:
                            // with 12 waiting the gap is 500 ms until removals bring the count
                            // under 10, then 700 ms.
                            try {
                                if (queueLock != null) {
                                    queueLock.lock();
                                }
                                // queue 里的数量
                                int queueSize = winQueue.size();
                                // 当队列中达到 10 个人的时候
                                if (queueSize >= 10) {
                                    delayTime = 500;
                                } else {
                                    delayTime = 700;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (queueLock != null) {
                                    queueLock.unlock();
                                }
                            }
                        }
                        handler.sendEmptyMessageDelayed(LayerHandler.MSG_CHECK_QUEUE, delayTime);
                    }
                    // 震动 0.25s
                    if (currentUserWin) {
                        // A 250 ms pulse at amplitude 200 on the 1 to 255 scale, only for the
                        // current user's own wins.
                        vibrate(250, 200);
                    }
                });
            }
        });
    }

    private void slideInView(View view, @NonNull Animator.AnimatorListener listener) {
        animateTranslationX(view, AnimDirection.IN, listener);
    }

    private void slideOutView(View view, Animator.AnimatorListener listener) {
        animateTranslationX(view, AnimDirection.OUT, listener);
    }

    /**
     * Fills the dock text. The description carries the formatted win count, and the title is "send
     * " plus the gift title, or the generic gift string when the lookup returned null. When
     * NobilityUtil.isLevelOne accepts the entry's invisible value, the nickname and portrait are
     * replaced by the hidden defaults. The thumbnail is always the same animated drawable.
     */
    private void updateDockView(final WinInfoData.WinInfo winInfo, GiftItem gift) {
        if (winInfo == null || dockView == null) {
            return;
        }
        String strDesc = getFormattedString(R.string.lucky_gifis_msg_win, CommonUtils.formatLong(winInfo.winCount));
        dockView.setGiftDesc(strDesc);
        if (gift != null) {
            String giftTitle = "send " + gift.getTitle();
            dockView.setGiftTitle(giftTitle);
        } else {
            String giftTitle = "send " + getString2(R.string.gift);
            dockView.setGiftTitle(giftTitle);
        }
        // 设置昵称
        boolean isLevelOne = NobilityUtil.isLevelOne(winInfo.invisible);
        if (isLevelOne) {
            String nickName = NobilityUtil.getHiddenNickname(getContext(), winInfo.uid);
            dockView.setNickName(nickName);
        } else {
            dockView.setNickName(winInfo.nickName);
        }
        // 设置头像
        if (isLevelOne) {
            String defaultImageUrl = NobilityUtil.getDefaultImageUrl();
            dockView.setPortraitUrl(defaultImageUrl);
        } else {
            dockView.setPortraitUrl(winInfo.portraitUrl);
        }
        dockView.setGiftThumb(R.drawable.lucky_gift_dock_anim);
    }

    /**
     * Loads the gift's APNG into the bubble icon. It uses the URL GiftUrls.getMsgUrl returns for
     * argument 1 when that names an existing local file, and the gift's own message URL otherwise.
     * apngUrl only decides whether anything loads. The callback keeps the delivered drawable, with
     * its last frame retained, so resetState can stop it.
     */
    private void loadGiftIcon(final GiftItem gift, final String apngUrl, final GiftIconView iconView) {
        if (TextUtils.isEmpty(apngUrl)) {
            return;
        }
        try {
            String url = GiftUrls.getMsgUrl(gift, 1);
            if (TextUtils.isEmpty(url) || !isFileCached(url)) {
                url = gift.getMsgUrl();
            }
            SoftReference<ApngCallback> listener = new SoftReference<>(new ApngCallback(getContext(), Integer.MAX_VALUE) {
                @Override protected void onDrawableReady(ApngDrawable drawable) {
                    super.onDrawableReady(drawable);
                    apngDrawable = drawable;
                    if (drawable != null) {
                        apngDrawable.setKeepLastFrame(true);
                    }
                }
            });
            ImageLoaderManager.getInstance().displayImage(url, iconView, listener);
        } catch (Exception e) {
            e.printStackTrace();
            StreamingApplication.getInstance2().configureSdkFlags();
        }
    }

    private boolean isCurrentUserWin(WinInfoData.WinInfo winInfo) {
        return winInfo != null && winInfo.uid == UserManager.getUid();
    }

    /**
     * Compares against the base layer's getStreamId2. An entry can match both this check and
     * isCurrentUserWin; enqueueWinInfos then treats it as an own win.
     */
    private boolean isCurrentStreamWin(WinInfoData.WinInfo winInfo) {
        return winInfo != null && winInfo.streamId == getStreamId2();
    }

    /**
     * Adds a batch to winQueue under the lock. Ordinary entries and any entry arriving at an empty
     * queue go to the tail. An own win is inserted after the last own win found near the head. A
     * win in this stream goes after the last stream win only while the own-win position is 0, and
     * to the tail otherwise. Both positions advance after each insert, so priority entries from
     * one batch keep their batch order.
     */
    private void enqueueWinInfos(WinInfoData winInfoData) {
        try {
            if (queueLock != null) {
                queueLock.lock();
            }
            // 本次列表中是否出现过我的或当前直播间的中奖
            boolean flag = false;
            // lastUserIndex 任务列表中最后一个我的中奖的index
            // lastStreamIndex 任务列表中最后一个当前直播间中奖的index
            int lastUserIndex = 0, lastStreamIndex = 0;
            for (WinInfoData.WinInfo winInfo : winInfoData.winInfos) {
                boolean isUseWin = isCurrentUserWin(winInfo);
                boolean isStreamWin = isCurrentStreamWin(winInfo);
                if (isUseWin || isStreamWin) {
                    // insert index 未确定时，从队列中重新查找
                    int size = winQueue.size();
                    // Rescans while either position is still 0. A 0 from the scan means no such
                    // entry was found at the head, so the next priority entry scans again.
                    if (size > 0 && (lastUserIndex == 0 || lastStreamIndex == 0)) {
                        Pair<Integer, Integer> integerIntegerPair = findInsertPositions(lastUserIndex, lastStreamIndex, size);
                        lastUserIndex = integerIntegerPair.first;
                        lastStreamIndex = integerIntegerPair.second;
                    }
                    if (size <= 0) {
                        winQueue.addLast(winInfo);
                    } else {
                        try {
                            // Example: queue [own, stream, other] gives positions 1 and 2. A new
                            // own win lands at index 1, and the positions move to 2 and 3. A
                            // following stream win goes to the tail, because the own-win position
                            // is not 0.
                            if (lastUserIndex < 0 || lastUserIndex > winQueue.size() || !isUseWin) {
                                if (lastUserIndex == 0 && lastStreamIndex >= 0 &&
                                    lastStreamIndex <= winQueue.size() &&
                                    isStreamWin) {
                                    winQueue.add(lastStreamIndex, winInfo);
                                    lastStreamIndex += 1;
                                } else {
                                    winQueue.addLast(winInfo);
                                }
                            } else {
                                winQueue.add(lastUserIndex, winInfo);
                                lastUserIndex += 1;
                                lastStreamIndex += 1;
                            }
                        } catch (Exception e) {
                            // An insert that throws falls back to the tail, so the entry is still
                            // queued.
                            e.printStackTrace();
                            winQueue.addLast(winInfo);
                        }
                    }
                    flag = true;
                } else {
                    // Ordinary entries go to the tail in their batch order.
                    winQueue.addLast(winInfo);
                }
            }
            onQueueChanged(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (queueLock != null) {
                queueLock.unlock();
            }
        }
    }

    /**
     * Scans from the head. An own win sets the first value to its index plus one, and a stream win
     * does the same for the second. The scan stops at an ordinary entry once both values are set,
     * or at once when the head itself is ordinary. Values passed in survive where nothing is
     * found. Example: [other, ...] returns the inputs unchanged, so with zeros a new priority
     * entry goes to index 0; [own, other, stream] returns (1, 3).
     */
    private Pair<Integer, Integer> findInsertPositions(int myUserIndex, int currentStreamIndex, int size) {
        for (int index = 0; index < size; index++) {
            WinInfoData.WinInfo winInfo = winQueue.get(index);
            if (isCurrentUserWin(winInfo)) {
                myUserIndex = index + 1;
            } else if (isCurrentStreamWin(winInfo)) {
                currentStreamIndex = index + 1;
            }
            else if (index == 0 || (myUserIndex > 0 && currentStreamIndex > 0)) {
                break;
            }
        }
        return Pair.create(myUserIndex, currentStreamIndex);
    }

    /**
     * Posts one system-category chat line for each entry that is the current user's own win or
     * carries otherMsgShow. The gift name comes from the pool without a refresh and falls back to
     * the generic gift string. A failure skips only that entry's line.
     */
    private void sendWinMessages(WinInfoData winInfoData) {
        // 仅我中奖或允许显示给他人的中奖信息才发到公屏
        long selfUserId = UserManager.getUid();
        for (WinInfoData.WinInfo winInfo : winInfoData.winInfos) {
            if (winInfo.uid != selfUserId && !winInfo.otherMsgShow) {
                continue;
            }
            try {
                String giftName = null;
                if (winInfo.giftId > 0) {
                    GiftItem gift = GiftPoolManager.getInstance().getGiftNoRefresh(winInfo.giftId);
                    if (gift != null) {
                        giftName = gift.getTitle();
                    }
                }
                if (TextUtils.isEmpty(giftName)) {
                    giftName = getString2(R.string.gift);
                }
                String msg = getFormattedString(R.string.lucky_gifis_box_win, CommonUtils.formatLong(winInfo.winCount), giftName, winInfo.nickName);
                RTMMessage message = new RTMMessage<>(msg);
                message.setUiCategory("system");
                TextRTMManager.getInstance().enqueueMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override public boolean isCareEvent(int event) {
        return event == 15 || event == 14;
    }

    /**
     * Event 14 suspends guide handling and event 15 resumes it; these are the only two events
     * isCareEvent accepts.
     */
    @Override public void handleEvent(int event, @Nullable Object... args) {
        if (event == 14) {
            isSuspended = true;
        } else if (event == 15) {
            isSuspended = false;
        }
    }

    /**
     * The first File.exists answer per path is kept, so a file created later still reads as
     * missing until resetState clears the map.
     */
    private boolean isFileCached(String filePath) {
        if (fileExistsCache == null) {
            fileExistsCache = new HashMap<>();
        }
        Boolean exists = fileExistsCache.get(filePath);
        if (exists == null) {
            File file = new File(filePath);
            exists = file.exists();
            fileExistsCache.put(filePath, exists);
        }
        return exists;
    }

    /**
     * Parses the payload and returns early when it has no entries. On first use it creates the
     * queue and the fair lock, then enqueues the batch, echoes it to chat, and restarts the
     * handler inside executeInCached.
     */
    private void handleLuckyWinMessage(final String message) {
        NettyMsgBody<WinInfoData> msgBody = JsonUtils.fromJsonType(message, new TypeToken<NettyMsgBody<WinInfoData>>() {}.getType());
        if (msgBody == null || msgBody.getData() == null) {
            return;
        }
        // 处理消息
        WinInfoData winInfoData = msgBody.getData();
        if (winInfoData.winInfos == null || winInfoData.winInfos.isEmpty()) {
            return;
        }
        if (winQueue == null) {
            queueLock = new ReentrantLock(true);
            winQueue = new LinkedList<>();
        }
        enqueueWinInfos(winInfoData);
        try {
            sendWinMessages(winInfoData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            handler.removeMessages(LayerHandler.MSG_HIDE_DOCK);
        }
        // Decides how draining resumes. With entries waiting and the dock already visible, the
        // running cycle only gets a CHECK in one second. With entries and no visible dock, START
        // shows the head at once. With an empty queue, a CHECK in one second closes things down. A
        // HIDE two seconds out always follows.
        executeInCached(new Runnable() {
            @Override public void run() {
                dockView = (LuckyGiftDockView) ViewFinder.getInstance().findView(R.id.lucky_dock_view);
                if (handler == null) {
                    handler = new LayerHandler(SuperLuckyGiftBizLayer.this);
                }
                boolean queueEmpty = false;
                try {
                    if (queueLock != null) {
                        queueLock.lock();
                    }
                    queueEmpty = winQueue.isEmpty();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (queueLock != null) {
                        queueLock.unlock();
                    }
                }
                handler.removeMessages(LayerHandler.MSG_HIDE_DOCK);
                boolean active = false;
                if (!queueEmpty && dockView != null && dockView.getVisibility() == View.VISIBLE) {
                    active = true;
                }
                if (!active) {
                    if (!queueEmpty) {
                        // A queued CHECK is dropped so that only START takes the next entry now.
                        handler.removeMessages(LayerHandler.MSG_CHECK_QUEUE);
                        handler.sendEmptyMessage(LayerHandler.MSG_START_QUEUE);
                    } else {
                        handler.sendEmptyMessageDelayed(LayerHandler.MSG_CHECK_QUEUE, 1000);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(LayerHandler.MSG_CHECK_QUEUE, 1000);
                }
                handler.sendEmptyMessageDelayed(LayerHandler.MSG_HIDE_DOCK, 2000);
            }
        });
    }

    /**
     * Slides the dock left by its width in 50 ms and sets it GONE at the end, so the next
     * showWinDock takes the slide-in path.
     */
    private void hideDockView() {
        if (dockView != null) {
            slideOutView(dockView, new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    dockView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Closes the bubble and consumes the close request only when the bubble is visible and
     * attached. onCloseListener is not called here.
     */
    @Override public boolean onInterceptCloseDialog(Runnable onCloseListener) {
        if (guideBubble != null && guideBubble.getVisibility() == View.VISIBLE && guideBubble.getParent() != null) {
            dismissGuideBubble();
            return true;
        }
        return false;
    }

    /**
     * The target is width times direction. For a 600 px dock, IN animates to 0 over 300 ms and OUT
     * to -600 over 50 ms. Running animations are cleared first so two slides never overlap.
     */
    private void animateTranslationX(View view, @AnimDirection int anim, Animator.AnimatorListener listener) {
        BaseInterpolator interpolator = null;
        boolean in = anim == AnimDirection.IN;
        if (in) {
            interpolator = new AccelerateDecelerateInterpolator();
        } else {
            interpolator = new AccelerateInterpolator();
        }
        view.clearAnimation();
        view.animate().cancel();
        int newTranslationX = view.getWidth() * anim;
        view.animate()
            .translationX(newTranslationX)
            .setDuration(in ? 300 : 50)
            .setInterpolator(interpolator)
            .setListener(listener)
            .start();
    }

    /**
     * Removes the bubble only if it is visible and attached, then reports event 16 with false.
     * Cancelling the entrance animator and unhooking the touch overlay happen regardless; any
     * exception is ignored.
     */
    private void dismissGuideBubble() {
        try {
            if (guideBubble != null && guideBubble.getVisibility() == View.VISIBLE && guideBubble.getParent() != null) {
                guideBubble.setVisibility(View.GONE);
                ((ViewGroup)guideBubble.getParent()).removeView(guideBubble);
                cancelAnimator(floatAnimator);
                LayerManager.getInstance().dispatchEvent(16, Boolean.FALSE);
            }
            if (bubbleAnimator != null) {
                bubbleAnimator.cancel();
                bubbleAnimator = null;
            }
            if (touchDelegateView != null) {
                touchDelegateView.removeTouchListener(this);
                touchDelegateView = null;
            }
        } catch (Exception e) {
            // 忽略移除气泡时的异常
        }
    }

    void cancelAnimator(ViewPropertyAnimator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * While suspended, only the message is stored. A zero or negative balance ends the flow. An
     * unchanged id list with cached gifts reuses those gifts. Otherwise the previous lookup is
     * cancelled, and a new async lookup stores a non-empty result and schedules display.
     */
    private void handleGuideMessage(final String message) {
        if (isSuspended) {
            pendingGuideJson = message;
            return;
        }
        pendingGuideJson = null;
        // 余额为 0 一定不弹
        if (PersonalInfoHandler.getUserInfo().getBalance() <= 0) {
            return;
        }
        NettyMsgBody<GiftIdsData> bodyData =
            JsonUtils.fromJsonType(message, new TypeToken<NettyMsgBody<GiftIdsData>>() {}.getType());
        if (bodyData == null || bodyData.getData() == null) {
            return;
        }
        GiftIdsData idsData = bodyData.getData();
        if (idsData == null || idsData.giftIds == null || idsData.giftIds.isEmpty()) {
            return;
        }
        boolean changed = false;
        if (giftIds != null) {
            // Lists of different length count as changed. Equal lengths are compared index by
            // index with equals, so the same ids in another order also count as changed.
            if (idsData.giftIds.size() != giftIds.size()) {
                changed = true;
                giftIds = idsData.giftIds;
            } else {
                for (int index = 0; index < idsData.giftIds.size(); index++) {
                    Long temp = idsData.giftIds.get(index);
                    Long oldTemp = giftIds.get(index);
                    if (!temp.equals(oldTemp)) {
                        changed = true;
                        giftIds = idsData.giftIds;
                        break;
                    }
                }
            }
        } else {
            changed = true;
            giftIds = idsData.giftIds;
        }
        // 如果列表没有数据的时候，也需要更新
        if (!changed && gifts != null) {
            scheduleGuide(gifts);
            return;
        }
        // 需要重新查询
        if (queryCall != null) {
            queryCall.cancel();
        }
        queryCall = GiftPoolManager.getInstance().queryGiftsAsync(idsData.giftIds, new GiftQuery.Callback<List<GiftItem>>() {
            @Override public void onResult(List<GiftItem> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                gifts = list;
                scheduleGuide(list);
            }
        });
    }

    /**
     * Replaces any waiting guide task, handing the old one to postToUi first, and runs the new one
     * through executeInCached.
     */
    private void scheduleGuide(List<GiftItem> gifts) {
        if (pendingTask != null) {
            postToUi(pendingTask);
        }
        pendingTask = new Runnable() {
            @Override public void run() {
                pendingTask = null;
                showRandomGuide(gifts);
            }
        };
        executeInCached(pendingTask);
    }

    /**
     * Drops gifts priced above the current balance from the list in place and picks one at random.
     * It shows that gift only when no bubble is visible and its assets are ready; otherwise the
     * gift's download is moved up and nothing is shown this time. Example: balance 100 with prices
     * 50, 80 and 150 leaves two candidates, each with probability one half.
     */
    private void showRandomGuide(List<GiftItem> remains) {
        try {
            Iterator<GiftItem> itr = remains.iterator();
            while (itr.hasNext()) {
                GiftItem gift = itr.next();
                if (gift.getPrice() > PersonalInfoHandler.getUserInfo().getBalance()) {
                    itr.remove();
                }
            }
            if (remains.isEmpty()) {
                return;
            }
            // 先随机一个可用礼物
            int index = 0;
            // nextInt needs a positive bound, and a single item needs no draw, so index 0 is used.
            if (remains.size() != 1) {
                Random random = new Random();
                try {
                    index = random.nextInt(remains.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            GiftItem gift = remains.get(index);
            if (gift != null && (guideBubble == null || guideBubble.getVisibility() != View.VISIBLE)) {
                if (giftPicker == null) {
                    giftPicker = new GiftDownloadChecker();
                } else {
                    giftPicker.reset();
                }
                if (giftPicker.isReady(gift)) {
                    showGuideBubble(giftOpenButton, gift.getId(), gift);
                } else {
                    GiftDownloadManager.getInstance().prioritizeWaitingTask(gift.getId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is shown while the gift panel is open. Otherwise it hooks the touch overlay, sizes
     * the arrow from 8 dp, inflates the bubble once, adds it to rootView, measures it, places it
     * above the button, and reports event 16 with true. The entrance runs after layout.
     */
    private void showGuideBubble(final View targetView, final long giftId, final GiftItem giftItem) {
        if (communication != null && communication.isGiftPanelShown()) {
            return;
        }
        if (touchDelegateView == null) {
            touchDelegateView = rootView.findViewById(R.id.touch_delegate_top);
        }
        if (touchDelegateView != null) {
            touchDelegateView.addTouchListener(this);
        }
        // At density 3, 8 dp is 24 px: arrow height 24, arrow width 48, and arrowMargin 24, which
        // is half the arrow width.
        int padding = DisplayUtil.dpToPxWithContext(targetView.getContext(), 8.0F);
        int margin = 2 * padding;
        final float arrowMargin = margin / 2.0F;
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        // Detaching first lets the same inflated bubble be added again without already having a
        // parent.
        if (guideBubble != null && guideBubble.getParent() != null) {
            ((ViewGroup)guideBubble.getParent()).removeView(guideBubble);
        }
        if (guideBubble == null) {
            guideBubble = (BubbleLayout) LayoutInflater.from(getContext()).inflate(R.layout.lucky_gift_guide_bubble, null, true);
        }
        guideBubble.setArrowHeight(padding);
        guideBubble.setArrowWidth(margin);
        guideBubble.setArrowDirection(Direction.BOTTOM);
        rootView.addView(guideBubble,
            new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        // 气泡尺寸
        int bubbleHeight = 0;
        int bubbleWidth = 0;
        final View bubble = guideBubble;
        if (bubble != null) {
            GiftIconView imageView = bubble.findViewById(R.id.lucky_gift_guide_iv);
            View stroke = bubble.findViewById(R.id.lucky_gift_guide_border);
            int strokeColor = 0xFFF46100;
            stroke.setBackground(DrawableUtils.createSolidStrokedRect(0, DisplayUtil.dpToPx(4.0F), DisplayUtil.dpToPx(1.0F), strokeColor));
            bubble.setAlpha(0f);
            bubble.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bubbleHeight = bubble.getMeasuredHeight();
            bubbleWidth = bubble.getMeasuredWidth();
            loadGiftIcon(giftItem, giftItem.getMsgUrl(), imageView);
        }
        final int targetWidth = targetView.getWidth();
        final int pivotX = targetWidth / 2;
        // 跟踪页面 礼物引导气泡出现
        AnalyticsTracker.trackPage("luckygiftguide_show");
        // The right edges line up and the bubble sits 10 dp above the button. Example: button at x
        // 900 px and 120 px wide, bubble 400 px wide, gives leftMargin 620 and a right edge at
        // 1020 = 900 + 120.
        int leftMargin = location[0] - bubbleWidth + targetWidth;
        int topMargin = location[1] - bubbleHeight - DisplayUtil.dpToPx(10.0F);
        ConstraintLayout.LayoutParams layoutParams =
            (ConstraintLayout.LayoutParams) guideBubble.getLayoutParams();
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
        guideBubble.setLayoutParams(layoutParams);
        LayerManager.getInstance().dispatchEvent(16, Boolean.TRUE);
        if (bubble != null) {
            bubble.setOnClickListener((v) -> onGuideBubbleClick(giftId, giftItem, v));
            // Runs once, after the first layout, when the bubble's real position is known.
            bubble.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    bubble.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int[] bubbleLocation = new int[2];
                    if (guideBubble == null) {
                        return;
                    }
                    guideBubble.getLocationOnScreen(bubbleLocation);
                    float arrowX = (float) bubbleLocation[0];
                    float targetX = (float) location[0];
                    // Arrow position = button x - bubble x - half arrow width + half button width,
                    // which centres the arrow on the button. With the numbers above: 900 - 620 -
                    // 24 + 60 = 316 px from the bubble's left.
                    float arrowOffset = targetX - arrowX - arrowMargin;
                    // 偏移量, 基于箭头居中算出来的偏移
                    guideBubble.setArrowPosition(arrowOffset + pivotX);
                    guideBubble.postInvalidate();
                    int currWidth = bubble.getWidth();
                    int currHeight = bubble.getHeight();
                    // The scale pivot sits on the bottom edge, half a button width in from the
                    // right. That point is above the button's centre, so the bubble grows out of
                    // its arrow.
                    bubble.setPivotX(currWidth - pivotX);
                    bubble.setPivotY(currHeight);
                    bubble.setScaleX(0);
                    bubble.setScaleY(0);
                    // 动画
                    bubbleAnimator = bubble.animate();
                    bubbleAnimator.alpha(1)
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                cancelAnimator(floatAnimator);
                                if (guideBubble == null) {
                                    return;
                                }
                                // After the 500 ms entrance the bubble bobs. It moves to +5 dp
                                // over 400 ms, and each end flips the sign of the current offset
                                // while the bubble stays visible and attached, so it swings
                                // between +5 and -5 dp.
                                floatAnimator = guideBubble.animate().translationY(DisplayUtil.dpToPx(5.0F));
                                floatAnimator.setListener(new AnimatorListenerAdapter() {
                                    @Override public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        if (guideBubble != null && guideBubble.getVisibility() == View.VISIBLE && guideBubble.isAttachedToWindow()) {
                                            floatAnimator.translationY(-guideBubble.getTranslationY());
                                            floatAnimator.start();
                                        }
                                    }
                                });
                                floatAnimator.setDuration(400);
                                floatAnimator.start();
                            }
                        })
                        .start();
                }
            });
            // Cancels the entrance if the bubble leaves the window mid-animation; the listener
            // removes itself on the first detach.
            bubble.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                @Override public void onWindowAttached() {

                }

                @Override public void onWindowDetached() {
                    bubble.getViewTreeObserver().removeOnWindowAttachListener(this);
                    if (bubbleAnimator != null) {
                       bubbleAnimator.cancel();
                    }
                }
            });
        }
    }

    /**
     * Stores the gift id in global slot 15 and closes the bubble. It then selects the gift in the
     * activity's GiftVM when the gift is ready, and asks the room communication to focus on that
     * gift.
     */
    private void onGuideBubbleClick(final long giftId, final GiftItem gift, final View v) {
        GlobalBizMgr.getInstance().put(15, giftId);
        // 引导气泡点击
        AnalyticsTracker.trackPage("luckygiftguide_click");
        dismissGuideBubble();
        if (giftVM == null) {
            giftVM = new ViewModelProvider(getActivity3()).get(GiftVM.class);
        }
        if (gift.isReady()) {
            giftVM.selectGift(gift);
        }
        if (communication != null) {
            communication.focusOnSpecificGift(giftId, false);
        }
    }

    /**
     * Gson shape of a guide payload: the id list under "giftids".
     */
    public static class GiftIdsData {
        @SerializedName("giftids")
        public List<Long> giftIds;
    }

    /**
     * Gson shape of a win payload. Each WinInfo is one win shown in the dock and possibly echoed
     * to chat.
     */
    public static class WinInfoData {
        @SerializedName("winInfo")
        public List<WinInfo> winInfos;

        public static class WinInfo {
            @SerializedName("uid")
            public long uid;
            @SerializedName("giftId")
            public long giftId;
            @SerializedName("winOdd")
            public long winOdd;
            @SerializedName("winCount")
            public long winCount;
            @SerializedName("nick")
            public String nickName;
            @SerializedName("level")
            public long level;
            /**
             * Passed to NobilityUtil.isLevelOne to decide whether the nickname and portrait are
             * hidden in the dock.
             */
            @SerializedName("isInvisible")
            public int invisible;
            @SerializedName("portrait")
            public String portraitUrl;
            /**
             * Lets another user's win reach chat in sendWinMessages; the current user's own wins
             * are posted regardless.
             */
            @SerializedName("otherMsgShow")
            public boolean otherMsgShow;
            /**
             * Compared with the current stream id, giving the entry queue priority and a 700 ms
             * gap.
             */
            @SerializedName("streamId")
            public long streamId;

            /**
             * Prints only uid, nickname and stream id, leaving out the portrait and the gift
             * fields.
             */
            @Override public String toString() {
                return "{uid=" + uid + ", nick='" + nickName + "', streamId=" + streamId + "}";
            }
        }
    }
}
