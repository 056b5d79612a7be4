/*
 * Turns a server-stamped bet round into two local notifications, state 1 then state 2, delivered
 * to the OnStateCallback on the Android main thread through RxJava timers. startTimers cancels
 * running timers and measures the remaining time against the server clock. It reports at once any
 * phase that has already passed and schedules the rest. A pending timer keeps firing into the
 * callback until it fires or cancelTimers runs.
 */
package chat.meme.inke.game.cocos_game.bet_common;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;
import rx.Subscriber;
import app.scheduler.Schedulers;

public class BetStateTimer {
    private final OnStateCallback stateCallback;
    private Subscription betEndSubscription;
    private Subscription awardEndSubscription;

    public BetStateTimer(OnStateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Emits once after delaySeconds on the computation scheduler and hands the state to
     * notifyState on the main thread; completion and errors produce no notification.
     */
    private Subscription scheduleStateChange(long delaySeconds, final int state) {
        return Observable.timer(delaySeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onNext(Long value) {
                        notifyState(state);
                    }

                    @Override
                    public void onCompleted() {
                          // Intentionally ignored.
                    }

                    @Override
                    public void onError(Throwable throwable) {
                          // Intentionally ignored.
                    }
                });
    }

    public void cancelTimers() {
        unsubscribeQuietly(betEndSubscription);
        unsubscribeQuietly(awardEndSubscription);
    }

    /**
     * The delays do not depend on the device clock: secondsToBetEnd reduces to betBeginTime −
     * serverTime. With serverTime 1000, betBeginTime 1010 and betEndTime 1025, state 1 fires in 10
     * s and state 2 in 25 s. With serverTime 1012, state 1 is sent at once and state 2 in 13 s; at
     * 1030 only state 2 is sent.
     */
    public void startTimers(long serverTime, long betBeginTime, long betEndTime) {
        // Cancelling first keeps earlier timers from a previous call from sending duplicate
        // states.
        cancelTimers();
        long nowSeconds = System.currentTimeMillis() / 1000L;
        long timeOffset = nowSeconds - serverTime;
        long secondsToBetEnd = (betBeginTime + timeOffset) - nowSeconds;
        long secondsToAwardEnd = (betEndTime + timeOffset) - nowSeconds;
        if (secondsToAwardEnd <= 0) {
            notifyState(2);
        } else if (secondsToBetEnd <= 0) {
            notifyState(1);
            awardEndSubscription = scheduleStateChange(secondsToAwardEnd, 2);
        } else {
            betEndSubscription = scheduleStateChange(secondsToBetEnd, 1);
            awardEndSubscription = scheduleStateChange(secondsToAwardEnd, 2);
        }
    }

    /**
     * Public, so callers can push a state directly; a null callback turns every notification into
     * a no-op.
     */
    public void notifyState(int state) {
        if (stateCallback != null) {
            stateCallback.onStateChanged(state);
        }
    }

    public interface OnStateCallback {
        void onStateChanged(int state);
    }
}
