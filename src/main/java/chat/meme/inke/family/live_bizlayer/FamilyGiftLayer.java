/*
 * Drives the free family-gift entry in a live room, from loading the viewer's gift allowance to
 * sending gifts and animating them. Once the cloud-control flag turns on, it loads the gift info
 * and shows the entry. It then runs a shared named countdown whose end asks the server to grant
 * more gifts. Clicks spend the local count, send a free gift and float hearts, and a reset
 * runnable returns the entry to idle after five seconds. RTM texts update the count and add chat
 * lines. Leaving the room or releasing resources tears down timers and subscriptions, and in
 * picture-in-picture mode a standalone callback is left on the countdown timer instead.
 */
package chat.meme.inke.family.live_bizlayer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.scheduler.Schedulers;
import app.timer.GlobalTimerHelper;
import app.tourist.TouristManager;
import app.layout.ActPopupWindow;
import app.util2.DisplayUtil;
import app.view3.ViewUtils;

import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.family.model.FamilyGift;
import chat.meme.inke.family.model.FamilyGiftInitReq;
import chat.meme.inke.family.model.FamilyGiftResp;
import chat.meme.inke.family.model.FreeGiftRequest;
import chat.meme.inke.family.model.IncreaseHotGiftReq;
import chat.meme.inke.family.model.IncreaseHotGiftResp;
import chat.meme.inke.gift.show.GiftDisplayParams;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.core.layer.BaseRtmBizLayer;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.network.SecureConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.rtm.core.BothReceiver;
import chat.meme.inke.rtm.GiftSendMessage;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.timer.GlobalTimer;
import chat.meme.inke.utils.timer.TimerManager;
import chat.meme.inke.view.FamilyGiftEntryView;
import chat.meme.inke.view.MultiPathAnimView;

import com.chika.live.R;

import family.FamilyGiftCountdown;
import family.FamilyInfoFiller;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import rx.Subscription;

import toast.ToastUtils;

import finder.ViewFinder;

import rx.subscriptions.CompositeSubscription;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Acts both as a room layer and as its own click listener for the entry view, and receives the two
 * RTM text types registered in the constructor. The methods share mutable state and are expected
 * to run on the main thread, since both network callbacks observe on it.
 */
public class FamilyGiftLayer extends BaseRtmBizLayer<Void> implements View.OnClickListener, BothReceiver<Void> {

    /**
     * Gifts the viewer can still send. Clicks decrement it locally, while server replies and
     * matching hotGiftUp messages overwrite it outright.
     */
    private final AtomicInteger remainingGiftCount = new AtomicInteger();

    private Subscription initSubscription;

    private Subscription sendSubscription;
    /**
     * When true the room's daily cap is reached, so no countdown runs, the entry stays idle with
     * zero progress and shows "MAX" once the count hits zero.
     */
    private boolean roomDayLimited;
    /**
     * Expiry time of the current gifts after RtmRoomManager.toRelativeTime conversion; onLeaveRoom
     * resets it to Long.MAX_VALUE.
     */
    private long giftExpireTime;
    /**
     * 触发增加礼物请求的时间,依赖后端服务器
     */
    private int giftIntervalSec;
    private GlobalTimer.Callback countdownCallback;
    private CompositeSubscription giftSubscriptions;
    /**
     * True from a click until resetEntryView runs. While set, countdown ticks leave the progress
     * bar alone and showEntryIdle does nothing, so the click progress is not overwritten.
     */
    private volatile boolean sendingInProgress = false;
    private Runnable resetRunnable;
    private Runnable expireRunnable;
    /**
     * Clicks in the current burst, used for the entry's sent label and the click progress; reset
     * to zero five seconds after the last click.
     */
    private int sentCount;
    private FamilyGiftEntryView entryView;
    private ActPopupWindow popupWindow;
    @Nullable
    private MultiPathAnimView animView;
    private CloudControlVM cloudControlVm;
    private boolean fromPip;
    /**
     * Remaining time read from the shared countdown when returning from picture-in-picture. A
     * positive value makes startCountdown resume the existing timer instead of creating a new one.
     */
    private Long countdownMillis;
    private final Random random = new Random();
    private Toast roomLimitToast;
    private Toast countToast;
    /**
     * Cached screen position of the entry, filled lazily by floatHeartAnimation so
     * getLocationOnScreen is not called for every heart.
     */
    private int[] anchorLocation;

    public FamilyGiftLayer(@NonNull FragmentActivity activity) {
        // Subscribes this layer to RTM text types "userHotVoteGift" and "hotGiftUp", both under
        // the same numeric key 106.
        super(activity, Pair.create(106, "userHotVoteGift"), Pair.create(106, "hotGiftUp"));
    }

    /**
     * Builds display params for the current user sending a batch of count gifts at the room's
     * level with no message text; sendFreeGift converts it into the chat message payload.
     */
    protected GiftDisplayParams createGiftShowBuilder(int count) {
        GiftDisplayParams builder = new GiftDisplayParams();
        builder.setUserInfo(PersonalInfoHandler.getUserInfo()).setBatchCount(count).setGiftLevel(getRoomType()).setMessageText(null);
        return builder;
    }

    @Override
    public void onClick(View v) {
        // Only a visible entry with at least one gift left sends; otherwise a toast explains why
        // nothing happened.
        if (entryView != null && remainingGiftCount.get() > 0) {
            if (TouristManager.getInstance().blockGuestOperation(getContext())) {
                return;
            }
            // Cancelling the previous reset makes the five-second idle timer restart on every
            // click, so a rapid burst stays in sending mode.
            entryView.removeCallbacks(resetRunnable);
            sentCount++;
            sendingInProgress = true;
            entryView.setCWMode(false);
            entryView.setCurrentSentCount(sentCount);
            entryView.showSending();
            resetRunnable = this::resetEntryView;
            // Progress is computed before the decrement below. For example, with 4 gifts left and
            // the first click, 1000 - 1/4*1000 gives 750.
            entryView.setProgress(1000 - (int) ((float) sentCount / remainingGiftCount.get() * 1000f));
            entryView.postDelayed(resetRunnable, 5000);

            // Five hearts are queued 0, 50, 100, 150 and 200 ms apart so they leave the entry as a
            // short stream rather than all at once.
            for (int i = 0; i < 5; i++) {
                postDelayed(this::addPathAnimation, i * 50);
            }
            // The local count is decremented before the request is sent and is not restored if the
            // send fails; a later server reply or hotGiftUp replaces it.
            entryView.setTotalCount(remainingGiftCount.decrementAndGet());
            sendFreeGift();
            AnalyticsTracker.trackPage("liveroom_familygift_click");
        } else {
            if (entryView != null) {
                entryView.setTotalCount(remainingGiftCount.get());
            }
            // Any earlier toast of either kind is cancelled first so repeated taps do not stack
            // toasts.
            if (roomDayLimited) {
                cancelToast(roomLimitToast);
                cancelToast(countToast);
                roomLimitToast = ToastUtils.makeText(getContext(), R.string.popticket_toast1);
            } else {
                cancelToast(roomLimitToast);
                cancelToast(countToast);
                // The interval is shown in whole minutes by integer division, so 90 seconds reads
                // as 1 and anything under 60 reads as 0.
                countToast = ToastUtils.makeText(getContext(),
                        StreamingApplication.getLocalizedContext()
                                .getResources()
                                .getString(R.string.popticket_toast2,
                                        String.valueOf(giftIntervalSec / 60)));
            }
        }
    }

    private void cancelToast(Toast toast) {
        if (toast != null) {
            toast.cancel();
        }

    }

    /**
     * Runs five seconds after the last click and leaves sending mode. With the daily cap reached
     * it also zeroes the progress and shows "MAX" when nothing is left; otherwise it only restores
     * the count.
     */
    private void resetEntryView() {
        sendingInProgress = false;
        sentCount = 0;
        if (entryView != null) {
            entryView.setCWMode(true);
            entryView.showIdle();
            int count = remainingGiftCount.get();
            if (roomDayLimited) {
                entryView.setProgress(0);
                if (count <= 0) {
                    entryView.setCountdownText("MAX");
                } else {
                    entryView.setTotalCount(count);
                }
            } else {
                entryView.setTotalCount(count);
            }
        }
    }

    /**
     * Picture-in-picture countdown handling applies only while the cloud-control reserve flag
     * holds Boolean.TRUE; a null view model or value counts as off.
     */
    private boolean isPipCountdownAllowed() {
        return cloudControlVm != null && Boolean.TRUE.equals(cloudControlVm.reserveEnabled.getValue());
    }

    /**
     * Arranges for the expiry bubble to appear one day before the gifts expire. Gifts that expire
     * in 30 hours give a delay of 6 hours; with less than a day left, the bubble shows as soon as
     * the entry view is laid out.
     */
    private void scheduleExpiry() {
        long delay = giftExpireTime - System.currentTimeMillis();
        delay = delay - 86400000L;
        if (delay <= 0) {
            ViewUtils.runWhenLaidOut(entryView, this::showPopupBubble);
        } else {
            if (expireRunnable == null) {
                expireRunnable = this::showPopupBubble;
            } else {
                postToUi(expireRunnable);
            }
            postDelayed(expireRunnable, delay);
        }
    }

    /**
     * Does nothing without an entry, a context or any gifts left. A bubble that is already showing
     * is dismissed instead of replaced, so a second trigger acts as a toggle.
     */
    private void showPopupBubble() {
        if (entryView == null || getContext() == null || remainingGiftCount.get() <= 0) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        int[] location = new int[2];
        entryView.getLocationOnScreen(location);
        ActPopupWindow.ActPopupBuilder builder = new ActPopupWindow.ActPopupBuilder(getContext(), R.layout.popup_bubble_marque);
        builder.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.brand_color));
        builder.setFocusable(true);
        int marginDp = 58;
        int margin = DisplayUtil.dpToPx(marginDp);
        builder.setWidth(margin);
        builder.setAutoDismissDelay(10000);
        String txt = getContext().getString(R.string.popticket_toast3);
        builder.setContent(txt);
        // The first placement uses the fixed 58 dp width. showBubble later repositions it from the
        // real measured size, which is why the bubble starts fully transparent and only fades in
        // after that update.
        popupWindow = builder.showAt(entryView, 0, (location[0] - Math.abs(entryView.getWidth() - margin) / 2),
                location[1] - DisplayUtil.dpToPx(marginDp - 31));
        popupWindow.getBubbleView().setAlpha(0f);
        TextView bodyTv = popupWindow.getTextView();
        if (bodyTv instanceof MarqueeTextView) {
            bodyTv.setTextColor(Color.WHITE);
            MarqueeTextView marqueeTextView = (MarqueeTextView) bodyTv;
            marqueeTextView.startMarqueeWithDelay(txt, MarqueeTextView.MarqueeMode.Always_Marquee, 100);
            marqueeTextView.setSpeed(2);
        }
        showBubble(entryView, location);
    }

    /**
     * Stops everything this layer scheduled. In picture-in-picture only the named timer's
     * callbacks are dropped so it keeps counting for the return; otherwise the timer itself is
     * removed.
     */
    private void releaseTimers() {
        // With the reserve flag off, the named countdown is neither cleared nor removed here.
        if (isPipCountdownAllowed()) {
            if (communication != null && communication.isUserEnterPipMode()) {
                TimerManager.getInstance().clearCallbacks("family_gift_fetch_countdown");
            } else {
                TimerManager.getInstance().removeTimers("family_gift_fetch_countdown");
            }
        }
        if (resetRunnable != null && entryView != null) {
            entryView.removeCallbacks(resetRunnable);
        }
        if (expireRunnable != null) {
            postToUi(expireRunnable);
            expireRunnable = null;
        }
        unsubscribeAll(initSubscription, sendSubscription);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (giftSubscriptions != null) {
            giftSubscriptions.unsubscribe();
            giftSubscriptions = null;
        }
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        roomDayLimited = false;
        fromPip = false;
        countdownMillis = null;
        giftExpireTime = Long.MAX_VALUE;
        if (entryView != null) {
            entryView.removeCallbacks(resetRunnable);
            resetRunnable = null;
            entryView.setVisibility(View.GONE);
        }
        if (animView != null) {
            animView.clearAnimations();
            animView.setVisibility(View.GONE);
        }
        releaseTimers();
    }

    @Override
    public void onReceiveRtmText(String jsonText, String inMsg, int level, long byteArrivedTime) {
        if (TextUtils.equals(inMsg, "hotGiftUp")) {
            try {
                JSONObject jsonObject = new JSONObject(jsonText);
                int count = jsonObject.optInt("number", 0);
                long sendUid = jsonObject.optLong("uid", 0L);
                // A missing uid reads as 0 and a missing number as 0, so a message without a count
                // sets the user's allowance to zero.
                if (sendUid == UserManager.getUid()) {
                    if (!isLifecycleInactive()) {
                        remainingGiftCount.getAndSet(count);
                        executeInCached(this::refreshEntryCount);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(inMsg, "userHotVoteGift")) {
            // Hearts play for every userHotVoteGift, including ones whose JSON fails to parse into
            // a message.
            executeInCached(this::addPathAnimations);
            GiftSendMessage msg = JsonUtils.fromJsonString(jsonText, GiftSendMessage.class);
            if (msg != null) {
                RTMMessage<GiftSendMessage> rtmMessage = new RTMMessage<>(msg.getSenderUid(),
                        NobilityUtil.isLevelOne(msg.noble) ? NobilityUtil.getHiddenNickname(getContext(), msg.uid) : msg.getNickname(),
                        msg.getLevel(), getFormattedString(R.string.family_hotgift_message, "", "1"), msg);
                rtmMessage.type = 100024;
                rtmMessage.noble = msg.noble;
                rtmMessage.portraitUrl = msg.getPortraitUrl();
                TextRTMManager.getInstance().enqueueMessage(rtmMessage);
            }
        }
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        releaseTimers();
        if (isPipCountdownAllowed() && communication != null && communication.isUserEnterPipMode()) {
            FamilyGiftCountdown countdown = new FamilyGiftCountdown();
            if (giftIntervalSec > 0 && RtmRoomManager.getStreamId() > 0) {
                countdown.setFamilyInfo(RtmRoomManager.getStreamId(), giftIntervalSec);
                TimerManager.getInstance().addCallback("family_gift_fetch_countdown", countdown);
            }
        }
    }

    @Override
    public void onViewReady(@NonNull View view) {
        super.onViewReady(view);
        if (communication != null) {
            fromPip = communication.isFromPipMode();
        }
        // The entry stub is registered under its own view id, the same id bindEntryView later
        // looks up.
        ViewFinder.getInstance().register(R.id.path_animation_container, (ViewStub) view.findViewById(R.id.path_animation_container_stub));
        ViewFinder.getInstance().register(R.id.family_gift_entry, (ViewStub) view.findViewById(R.id.family_gift_entry));
        sendingInProgress = false;
        cloudControlVm = new ViewModelProvider(getActivity3()).get(CloudControlVM.class);
        cloudControlVm.reserveEnabled.observe(activity, this::onCloudControlChanged);
    }

    @Override
    public void onLiveReady(final StreamFeed anchorFeed, final StreamInfo streamInfo) {
        super.onLiveReady(anchorFeed, streamInfo);
    }

    /**
     * Loads the viewer's gift state, cancelling any earlier load first so only the newest reply is
     * applied. A reply that is null, has no object or is not marked to show leaves the entry
     * untouched and hidden.
     */
    private void fetchGiftInfo() {
        if (isActivityFinished()) {
            return;
        }
        unsubscribeAll(initSubscription);
        FamilyGiftInitReq request = new FamilyGiftInitReq(getStreamId2());
        // Tells the server whether the room was reopened from picture-in-picture.
        request.fromPip = fromPip ? 1 : 0;
        initSubscription = SecureConfigClient.getInstance().getFamilyGiftInfo(new FpnnSecureRequest<>(request))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation()).subscribe(new SimpleSubscriber<ObjectReturn<FamilyGift>>(null, "rest/api/gift/getUserHostVoteInfo") {
            @Override
            public void onNext(ObjectReturn<FamilyGift> objectReturn) {
                super.onNext(objectReturn);
                if (objectReturn == null || isLifecycleInactive()) {
                    return;
                }
                FamilyGift giftVoteInfo = objectReturn.getReturnObject();
                if (giftVoteInfo == null) {
                    return;
                }
                if (!giftVoteInfo.isShow()) {
                    return;
                }
                bindEntryView();
                if (null != entryView)
                    entryView.setVisibility(View.VISIBLE);

                // Server values replace local state completely, including any count decremented by
                // clicks.
                remainingGiftCount.getAndSet(giftVoteInfo.getGiftCnt());
                giftIntervalSec = giftVoteInfo.getGiftSec();
                roomDayLimited = giftVoteInfo.roomDayLimit;
                giftExpireTime = RtmRoomManager.toRelativeTime(giftVoteInfo.giftExpireUtcSec * 1000L);
                scheduleExpiry();
                // Callbacks from the previous view or from the picture-in-picture countdown are
                // removed before a new one is attached in startCountdown.
                TimerManager.getInstance().clearCallbacks("family_gift_fetch_countdown");
                // Coming back from picture-in-picture, the countdown resumes from the shared
                // timer's remaining time. Exactly zero while uncapped means it ran out in the
                // meantime, so more gifts are requested right away; a negative value means there
                // is no timer, so a fresh one starts. The flag is then cleared so later loads
                // start fresh.
                if (fromPip) {
                    countdownMillis = TimerManager.getInstance().getRemainingTime("family_gift_fetch_countdown");
                    if (countdownMillis == 0 && !roomDayLimited) {
                        countdownMillis = null;
                        fetchIncreaseHotGift();
                    } else if (countdownMillis < 0) {
                        countdownMillis = null;
                    }
                    fromPip = false;
                }
                refreshEntry(countdownMillis);
            }
        });
    }

    /**
     * Shows the current count, then either runs the countdown toward the next grant or, when
     * capped, parks the entry in idle. A null argument makes startCountdown create a new
     * full-length timer.
     */
    private void refreshEntry(Long countdownMillis) {
        if (entryView == null || isLifecycleInactive()) {
            return;
        }
        entryView.setTotalCount(remainingGiftCount.get());
        if (!roomDayLimited) {
            startCountdown(countdownMillis);
        } else {
            showEntryIdle();
        }
    }

    /**
     * A zero or negative interval disables the countdown entirely. The callback object is created
     * once and reused, so re-adding it does not build new closures.
     */
    private void startCountdown(Long countdownMillis) {
        if (giftIntervalSec <= 0 || entryView == null) {
            return;
        }
        // Entry mode follows whether a click burst is in progress.
        entryView.setCWMode(!sendingInProgress);
        if (countdownCallback == null) {
            countdownCallback = new GlobalTimer.Callback() {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!sendingInProgress && entryView != null && !isLifecycleInactive()) {
                        // Progress grows from 0 to 1000 over the interval. With a 300-second
                        // interval and 150000 ms left, 150/300 gives 0.5, so the progress is 500.
                        // Only when no gifts are left does the label switch to a seconds
                        // countdown.
                        entryView.setProgress(1000 - (int) (1000f * (millisUntilFinished / 1000f / giftIntervalSec)));
                        if (remainingGiftCount.get() <= 0) {
                            entryView.setCountdownText(millisUntilFinished / 1000 + getString2(R.string.randomgift_lastprize_second));
                        }
                    }
                }


                @Override
                public boolean ignore() {
                    return GlobalTimerHelper.shouldHandleCallback(this);
                }

                @Override
                public void onFinish() {
                    fetchIncreaseHotGift();
                }
            };

        }
        // A positive remaining time reuses the timer that survived picture-in-picture; otherwise a
        // new timer of the full interval ticking every 100 ms replaces it under the same name.
        if (countdownMillis != null && countdownMillis > 0) {
            TimerManager.getInstance().addCallback("family_gift_fetch_countdown", countdownCallback);
            TimerManager.getInstance().startTimer("family_gift_fetch_countdown");
        } else {
            TimerManager.getInstance().createTimer(giftIntervalSec * 1000L, 100, "family_gift_fetch_countdown");
            TimerManager.getInstance().addCallback("family_gift_fetch_countdown", countdownCallback);
            TimerManager.getInstance().startTimer("family_gift_fetch_countdown");
        }
    }

    private void refreshEntryCount() {
        refreshEntry(null);
    }

    /**
     * Skipped during a click burst so resetEntryView can finish the burst. Shows "MAX" only when
     * the cap is reached and the count is zero.
     */
    private void showEntryIdle() {
        if (sendingInProgress) {
            return;
        }
        entryView.setCWMode(true);
        entryView.showIdle();
        entryView.setProgress(0);
        int count = remainingGiftCount.get();
        if (roomDayLimited && count <= 0) {
            entryView.setCountdownText("MAX");
        }
    }

    /**
     * Asks the server to grant the next batch once the countdown ends. Without a stream id or an
     * active lifecycle nothing is sent, so no new countdown starts either.
     */
    private void fetchIncreaseHotGift() {
        if (getStreamId2() <= 0 || isLifecycleInactive()) {
            return;
        }
        if (giftSubscriptions == null) {
            giftSubscriptions = new CompositeSubscription();
        }
        // The request carries the current local time to the minute, formatted as yyyyMMddHHmm.
        IncreaseHotGiftReq req = new IncreaseHotGiftReq(getStreamId2(), DateUtils2.formatLongOrNull(System.currentTimeMillis(), "yyyyMMddHHmm"));

        Subscription subscription = SecureConfigClient.getInstance().incHotGift(new FpnnSecureRequest<>(req)).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new SimpleSubscriber<ObjectReturn<IncreaseHotGiftResp>>(null, "getFamilyGiftInfo") {
                    @Override
                    public void onNext(ObjectReturn<IncreaseHotGiftResp> data) {
                        super.onNext(data);
                        // Each finished request removes itself from the composite so completed
                        // subscriptions do not pile up.
                        giftSubscriptions.remove(this);
                        if (isLifecycleInactive() || data == null) {
                            return;
                        }
                        final IncreaseHotGiftResp returnObject = data.getReturnObject(IncreaseHotGiftResp.class);
                        // Code 0 applies the new count, cap and expiry, then refreshEntry(null)
                        // starts a fresh countdown if uncapped.
                        if (returnObject != null && returnObject.code == 0) {
                            remainingGiftCount.getAndSet(returnObject.getGiftCnt());
                            roomDayLimited = Boolean.TRUE.equals(returnObject.getRoomDayLimit());
                            giftExpireTime = RtmRoomManager.toRelativeTime(returnObject.getGiftExpireUtcSec() * 1000L);
                            refreshEntry(null);
                        } else if (returnObject != null) {
                            // 100002 restarts the countdown with the existing state, 100003
                            // reloads the full gift info, and any other code leaves the entry idle
                            // with no timer.
                            if (returnObject.code == 100002) {
                                refreshEntry(null);
                            } else if (returnObject.code == 100003) {
                                //刷新状态
                                fetchGiftInfo();
                            } else {
                                if (entryView != null) {
                                    showEntryIdle();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        giftSubscriptions.remove(this);
                    }
                });
        giftSubscriptions.add(subscription);
    }

    /**
     * Sends one free gift for the current stream and, on a non-null reply, posts the sender's own
     * chat line, since the sender's own gift is announced here instead of through userHotVoteGift.
     */
    private void sendFreeGift() {
        if (giftSubscriptions == null) {
            giftSubscriptions = new CompositeSubscription();
        }
        // Also stored in sendSubscription so releaseTimers can unsubscribe the most recent send.
        Subscription subscribe = sendSubscription = SecureConfigClient.getInstance().sendFreeFamilyGift(new FpnnSecureRequest<>(new FreeGiftRequest(1, getStreamId2())))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation()).subscribe(new SimpleSubscriber<ObjectReturn<FamilyGiftResp>>(null, "sendFreeGift") {
                    @Override
                    public void onNext(ObjectReturn<FamilyGiftResp> data) {
                        super.onNext(data);
                        try {
                            if (giftSubscriptions != null) {
                                giftSubscriptions.remove(this);
                            }
                            if (data == null) {
                                return;
                            }
                            FamilyGiftResp value = data.getReturnObject(FamilyGiftResp.class);
                            if (value == null) {
                                return;
                            }
                            // The chat line is built from the current user's profile with a batch
                            // of one and includes the hot value returned by the server.
                            GiftSendMessage message = createGiftShowBuilder(1).toRtmInfo();
                            RTMMessage<GiftSendMessage> rtmMessage = new RTMMessage<GiftSendMessage>(message.getSenderUid(), message.getNickname(), message.getLevel(), getFormattedString(R.string.family_hotgift_message, "", "1", String.valueOf(value.hotVal)), message);
                            rtmMessage.noble = PersonalInfoHandler.getUserInfo().getNoble();
                            rtmMessage.invisible = PersonalInfoHandler.getUserInfo().getInvisible();
                            rtmMessage.type = 100024;
                            if (communication != null) {
                                FamilyInfoFiller.fillFamilyInfo(message, communication.getCastUserInfo(), isCastActivity());
                            }
                            TextRTMManager.getInstance().enqueueMessage(rtmMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (giftSubscriptions != null) {
                            giftSubscriptions.remove(this);
                        }
                    }
                });
        giftSubscriptions.add(subscribe);
    }

    /**
     * The entry is looked up only in portrait; in landscape an entry already bound stays in use
     * and is reset to idle.
     */
    private void bindEntryView() {
        if (!isLandscape()) {
            entryView = (FamilyGiftEntryView) ViewFinder.getInstance().findView(R.id.family_gift_entry);
            if (entryView != null) {
                entryView.setProgressMax(1000);
                entryView.setOnClickListener(this);
            }
        }
        if (entryView != null) {
            entryView.showIdle();
        }
    }

    /**
     * Draws one animation frame: the drawable is centred on (x, y), rotated by rotationDeg times z
     * around its top-left corner offset by the anchor, and for index 3 or less with z at least
     * 0.25 scaled by z + 0.75. For example, rotation 90 with z 0.5 gives 45 degrees and scale
     * 1.25. The path is drawn only when a paint is given.
     */
    private static void drawPathFrame(Drawable payload, int rotationDeg, float anchorX, float anchorY, int index, Paint paint, Path path, Canvas canvas, float x, float y, float z) {
        int halfWidth = payload.getIntrinsicWidth() / 2;
        int halfHeight = payload.getIntrinsicHeight() / 2;
        canvas.save();
        int left = (int) x - halfWidth, top = (int) y - halfHeight;
        int right = (int) x + halfWidth, bottom = (int) y + halfHeight;
        float pivotX = left + anchorX;
        float pivotY = top + anchorY;
        canvas.rotate(rotationDeg * z, pivotX, pivotY);
        if (index <= 3 && z >= 0.25F) {
            float scale = z + 0.75F;
            canvas.scale(scale, scale, pivotX, pivotY);
        }
        payload.setBounds(left, top, right, bottom);
        payload.draw(canvas);
        canvas.restore();
        if (paint != null)
            canvas.drawPath(path, paint);
    }

    @Deprecated
    private void floatHeartAnimation(Drawable drawable) {
        if (drawable == null) return;
        Path path = new Path();
        int shortSide = DisplayUtil.getShortSide();
        int middle = shortSide / 2;
        float startX = 0, startY = 0;
        int endW = 0, endH = 0;
        if (entryView != null && entryView.getVisibility() == View.VISIBLE) {
            // The location is read from the view only while the cache still holds its initial
            // top-left zero, so later hearts reuse the first measured position.
            if (anchorLocation == null) {
                anchorLocation = new int[2];
            }
            int[] location = anchorLocation;
            if (location[0] <= middle && location[1] == 0) {
                entryView.getLocationOnScreen(location);
            }
            startX = location[0];
            startY = location[1];
            endW = entryView.getWidth();
            endH = entryView.getHeight();
        }

        // Fallback start and size values keep startY positive, which random.nextInt needs, when
        // the entry is hidden or not yet measured.
        if (startX <= 0) {
            startX = DisplayUtil.getShortSide() - DisplayUtil.dpToPx(54);
        }
        if (startY <= 0) {
            startY = DisplayUtil.getLongSide() - DisplayUtil.dpToPx(95);
        }
        if (endH <= 0) {
            endH = DisplayUtil.dpToPx(54);
        }
        if (endW <= 0) {
            endW = DisplayUtil.dpToPx(54);
        }
        float halfHeight = endH / 2f;
        float halfWidth = endW / 2f;
        path.moveTo(startX + halfWidth, startY + halfHeight);
        int longSide = DisplayUtil.getLongSide();
        int shortEndY = -(longSide / 2);
        // The first control point lies between a seventh of half the long side above the screen
        // and the start height; the second point's x is capped at 60 percent of the short side.
        float endY = shortEndY / 7f + random.nextInt((int) startY);
        float endX = random.nextInt((int) (shortSide * 0.6f));
        int partialX = (int) endX * 3;
        float controlX = -middle / 10f + random.nextInt(partialX / 4 <= 0 ? middle : partialX / 4);
        float controlY = longSide + halfHeight;
        // The curve ends at x around controlX and y at the long side plus half the entry height,
        // so each heart leaves the bottom of the screen.
        path.cubicTo(startX, startY, endX, endY, controlX, controlY);
        // 不带传感器的简单路径动画
        startPathAnimation(drawable, path, halfHeight, halfWidth);
    }

    /**
     * Adds one 2000 ms path animation with a random spin. The index passed to drawPathFrame is
     * also the random count, so only counts 0 to 3 get the scale-up.
     */
    private void startPathAnimation(Drawable drawable, Path path, float y, float x) {
        if (animView == null) return;
        final int count = random.nextInt(5);
        //生成正负数
        int flag = count / 2 == 0 ? 1 : -1;
        // The spin range grows with the count: count 3 gives a value from 0 down to -539 degrees,
        // and count 0 uses the same 0 to 179 range as count 1.
        int rotate = random.nextInt(180 * (count > 0 ? count : 1)) * flag;
        MultiPathAnimView.PathAnimation animation = new MultiPathAnimView.PathAnimation((in, ef, mx, my) ->
                drawPathFrame(drawable, rotate, x, y, count, null, path, in, ef, mx, my), path);
        animation.setInterpolator(null);
        animation.setDuration(2000);
        animView.addAnimation(animation);
    }

    /**
     * Inflates the animation container on first use and skips new hearts while 50 are already in
     * flight, which caps drawing work during bursts.
     */
    private void addPathAnimation() {
        if (animView == null)
            animView = (MultiPathAnimView) ViewFinder.getInstance().findView(R.id.path_animation_container);
        if (animView == null || isLifecycleInactive()) return;
        if (animView.getPayloadCount() >= 50) {
            return;
        }
        animView.setVisibility(View.VISIBLE);
        try {
            floatHeartAnimation(ContextCompat.getDrawable(getContext(), R.drawable.family_gift_out));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays five hearts at once for another user's gift, unlike the staggered stream after a local
     * click.
     */
    private void addPathAnimations() {
        if (isLifecycleInactive()) {
            return;
        }
        for (int i = 0; i < 5; i++) {
            addPathAnimation();
        }
    }

    /**
     * Only a true value starts a load; false or null does nothing.
     */
    private void onCloudControlChanged(Boolean enabled) {
        if (enabled != null && enabled) {
            fetchGiftInfo();
        }
    }

    /**
     * Fixes the bubble's content width to 58 dp, then waits for layout so the real size is known
     * before repositioning.
     */
    private void showBubble(View anchorView, int[] location) {
        if (popupWindow != null && anchorView != null) {
            View contentView = popupWindow.getContentView();
            if (contentView != null) {
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                if (params != null) {
                    params.width = DisplayUtil.dpToPxWithContext(getContext(), 58);
                }
                ViewUtils.runWhenLaidOut(contentView, () -> {
                    updatePopupPosition(location, anchorView, contentView);
                });
            }
        }
    }

    /**
     * Centres the bubble horizontally over the anchor and places its bottom 4 dp above the
     * anchor's top, then fades it in over 200 ms. For example, an anchor 100 px wide and content
     * 60 px wide shift left by 20 px.
     */
    private void updatePopupPosition(int[] location, View anchorView, View contentView) {
        if (popupWindow == null) {
            return;
        }
        popupWindow.update((location[0] - (Math.abs(anchorView.getWidth() - contentView.getWidth()) / 2)), location[1] - contentView.getHeight() - DisplayUtil.dpToPx(4), popupWindow.getWidth(), popupWindow.getHeight());
        contentView.animate().alpha(1f).setDuration(200).setStartDelay(20).start();
    }

}
