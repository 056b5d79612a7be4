/*
 * A process-wide singleton. refresh loads the offer on an io thread, then on the main thread
 * copies it into a DiscountInfo, fixes an absolute end time and posts to refreshEvent. The
 * availability check compares the clock with that end time. At most one CountDownTimer ticks each
 * second to a softly held listener; it restarts whenever the offer or the listener changes.
 */
package discount;

import android.os.CountDownTimer;

import androidx.lifecycle.MutableLiveData;

import java.lang.ref.SoftReference;

import app.discount.DiscountInfo;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.discount.DisCountGiftTimerListener;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Keeps the current discount gift offer: loads it (refresh), tells whether a gift is the
 * discounted one and whether the offer still runs, and counts its time down for one listener.
 */
public class GiftManager {
    private static final GiftManager INSTANCE = new GiftManager();

    private final MutableLiveData<Boolean> refreshEvent = new MutableLiveData<>();
    private DiscountInfo discountInfo;
    /**
     * Wall-clock millis when the offer ends, worked out from leftTime at load. It is 0 when there
     * is no offer, which makes isDiscountAvailable false.
     */
    private long endTime;
    /**
     * Held softly so the timer does not keep the listener alive; once the reference is cleared,
     * the ticks simply reach nobody.
     */
    private SoftReference<DisCountGiftTimerListener> timerListener;
    private CountDownTimer timer;

    public static GiftManager getInstance() {
        return INSTANCE;
    }

    public DiscountInfo getDiscountInfo() {
        return discountInfo;
    }

    public MutableLiveData<Boolean> getRefreshEvent() {
        return refreshEvent;
    }

    public boolean isDiscountEnabled() {
        return discountInfo != null && discountInfo.enable;
    }

    public boolean isDiscountGift(IGiftItem gift) {
        return gift != null && discountInfo != null && gift.getId() == discountInfo.giftId;
    }

    public boolean isDiscountAvailable() {
        return isDiscountEnabled() && System.currentTimeMillis() < endTime;
    }

    /** Loads the offer again; the gift panel refreshes when it arrives. */
    public void refresh() {
        ConfigClient.getInstance().getDiscountGiftInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<DiscountGiftInfo>("getDiscountGiftInfo") {
                    @Override
                    public void onResponseSucceed(DiscountGiftInfo info) {
                        super.onResponseSucceed(info);
                        setInfo(info);
                        // setValue is used rather than postValue because the subscriber observes
                        // on the main thread, which setValue requires.
                        refreshEvent.setValue(true);
                    }
                });
    }

    /** The discounted gift was sent, so the offer is used up; its state is loaded again. */
    public void onDiscountGiftSent() {
        if (discountInfo != null) {
            // Turns the offer off at once, so isDiscountEnabled is false before the reload
            // returns.
            discountInfo.enable = false;
        }
        stopTimer();
        refresh();
    }

    public void setTimerListener(SoftReference<DisCountGiftTimerListener> listener) {
        timerListener = listener;
        // Starts the timer straight away, so a listener set while the offer runs gets ticks at
        // once.
        startTimer();
    }

    public void clearTimerListener() {
        timerListener = null;
        stopTimer();
    }

    private void setInfo(DiscountGiftInfo info) {
        if (info == null) {
            discountInfo = null;
            endTime = 0;
        } else {
            discountInfo = new DiscountInfo();
            discountInfo.giftId = info.giftId;
            discountInfo.oldValue = info.oldValue;
            discountInfo.leftTime = info.leftTime;
            discountInfo.enable = info.enable;
            // Example: leftTime 90000 loaded at clock 1000000 gives endTime 1090000, and the timer
            // counts down what is left of that from now.
            endTime = System.currentTimeMillis() + info.leftTime;
        }
        startTimer();
    }

    private void startTimer() {
        // Cancels any running timer first, so at most one counts down and a new offer or listener
        // replaces the old one.
        stopTimer();
        long left = endTime - System.currentTimeMillis();
        if (timerListener == null || !isDiscountEnabled() || left <= 0) {
            return;
        }
        // Runs for the remaining millis with a tick every 1000 ms, then calls onFinish.
        timer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Reads the reference on every tick, since it may have been cleared or collected
                // after the timer started.
                DisCountGiftTimerListener listener = timerListener == null ? null : timerListener.get();
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                DisCountGiftTimerListener listener = timerListener == null ? null : timerListener.get();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
