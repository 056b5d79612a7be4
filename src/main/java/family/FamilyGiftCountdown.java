/*
 * Repeatedly reports family gift activity to the server on a timer. fetchGiftInfo sends incHotGift
 * with the family id and the current time to the minute; if the reply carries no room day limit,
 * startCountdown arms the shared "family_gift_fetch_countdown" timer, whose onFinish calls
 * fetchGiftInfo again. The cycle stops when the server reports the limit. Any BaseMessager event
 * also stops it: the timer is removed, the object is unregistered and pending requests are
 * unsubscribed.
 */
package family;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.family.model.IncreaseHotGiftReq;
import chat.meme.inke.family.model.IncreaseHotGiftResp;
import chat.meme.inke.network.SecureConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.timer.GlobalTimer;
import chat.meme.inke.utils.timer.TimerManager;

import app.pip.util.BaseMessager;
import app.timer.GlobalTimerHelper;
import app.util2.EventBusUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

import app.scheduler.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

import rx.subscriptions.CompositeSubscription;

/**
 * Description: 公会送礼倒计时
 */

public class FamilyGiftCountdown implements GlobalTimer.Callback{
    /**
     * Delay between requests in seconds; the timer receives it in milliseconds, so 30 becomes
     * 30000, and zero or less starts no timer.
     */
    private long countdownSeconds;
    /**
     * Zero or negative makes fetchGiftInfo return without a request.
     */
    private long familyId;
    /**
     * Created on the first request and holds requests still in flight; each callback removes its
     * own subscriber so finished requests do not pile up.
     */
    private CompositeSubscription subscriptions;
    /**
     * Last limit flag from the server; true ends the request cycle.
     */
    private boolean roomDayLimit;

    public FamilyGiftCountdown() {
        // Registration is undone only in onEvent, so the object stays on the bus until a
        // BaseMessager event arrives.
        EventBusUtil.register(this);
    }

    /**
     * 获取当前礼物信息
     */
    private void fetchGiftInfo() {
        if (familyId <= 0) {
            return;
        }
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        // The timestamp is formatted as yyyyMMddHHmm, so requests within the same minute carry the
        // same time value.
        Subscription subscription = SecureConfigClient
                .getInstance()
                .incHotGift(new FpnnSecureRequest<>(new IncreaseHotGiftReq(familyId, DateUtils2.formatLongOrNull(System.currentTimeMillis(),"yyyyMMddHHmm"))))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new SimpleSubscriber<ObjectReturn<IncreaseHotGiftResp>>(null,"getFamilyGiftInfo"){
                    @Override
                    public void onNext(ObjectReturn<IncreaseHotGiftResp> objectReturn) {
                        super.onNext(objectReturn);
                        subscriptions.remove(this);
                        if (objectReturn == null) {
                            return;
                        }
                        IncreaseHotGiftResp increaseHotGiftResp = objectReturn.getReturnObject(IncreaseHotGiftResp.class);
                        if (increaseHotGiftResp == null) {
                            return;
                        }
                        // Boolean.TRUE.equals treats a missing (null) flag as false, which keeps
                        // the countdown running.
                        roomDayLimit = Boolean.TRUE.equals(increaseHotGiftResp.getRoomDayLimit());
                        if (!roomDayLimit){
                            startCountdown();
                        }else {
                            // Removing the named timer stops onFinish from firing, which ends the
                            // request cycle.
                            TimerManager.getInstance().removeTimers("family_gift_fetch_countdown");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        subscriptions.remove(this);
                    }
                });
        subscriptions.add(subscription);
    }
    /**
     * 设置公会礼物控制信息
     */
    public void setFamilyInfo(long familyId, long countdownSeconds) {
        this.familyId = familyId;
        this.countdownSeconds = countdownSeconds;
    }

    private void startCountdown() {
        // Without a positive interval no timer is created, so the cycle ends after this request.
        if (countdownSeconds <= 0) {
            return;
        }
        // The timer's duration is countdownSeconds * 1000 milliseconds, and the callback is added
        // before start so onFinish reaches this object.
        TimerManager.getInstance()
                .createTimer(countdownSeconds * 1000, 100, "family_gift_fetch_countdown");
        TimerManager.getInstance().addCallback("family_gift_fetch_countdown", this);
        TimerManager.getInstance().startTimer("family_gift_fetch_countdown");
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseMessager msg) {
        // Any BaseMessager event tears down the whole cycle, whatever its content.
        TimerManager.getInstance().removeTimers("family_gift_fetch_countdown");
        StreamingApplication.executeOnScheduler(new Runnable() {
            @Override
            public void run() {
                // Unregistering is posted through executeOnScheduler instead of running inline
                // inside this event handler.
                EventBusUtil.unregister(FamilyGiftCountdown.this);
            }
        });
        if (subscriptions != null) {
            // Under RxJava's CompositeSubscription rules, any subscription added after this call
            // is unsubscribed at once.
            subscriptions.unsubscribe();
        }
    }
    @Override
    public void onTick(long remain) {

    }

    @Override
    public boolean ignore() {
        // GlobalTimerHelper decides whether this object's timer callbacks are ignored.
        return GlobalTimerHelper.shouldHandleCallback(this);
    }

    /**
     * Each expiry triggers another request, which restarts the timer unless the limit was reached.
     */
    @Override
    public void onFinish() {
        //大于0继续请求接口，等于0不请求了
        fetchGiftInfo();
    }
}
