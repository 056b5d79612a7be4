/*
 * Counts down once per second on the main thread and passes each remaining value to a listener.
 * start restarts from a given count by first cancelling any running countdown. Registered as a
 * lifecycle observer, the host's destroy event cancels it.
 */
package chat.meme.inke.login.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import chat.meme.inke.network.SimpleSubscriber;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

/**
 * desc:  RxJava 倒计时；
 */
public class MeMeRxCountDown implements LifecycleObserver {

    public interface HandlerCountDownListener {
        void onNext(Long time);
    }

    private Subscription subscription;

    private HandlerCountDownListener listener;

    private Observable<Long> countObservable;

    public MeMeRxCountDown(HandlerCountDownListener listener) {
        this.listener = listener;
    }

    /**
     * Can be called repeatedly or before any start. It only unsubscribes a live subscription, then
     * drops the observable so the next start builds a fresh one.
     */
    public void cancel() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (countObservable != null) {
            countObservable = null;
        }
    }


    public void start(final long countTime) {
        cancel();
        // interval emits 0, 1, 2 and so on, with the first tick immediate. map turns each tick
        // into countTime minus tick, and take stops after the zero value. Example: countTime 3
        // emits 3, 2, 1, 0 and then completes.
        countObservable = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).map(aLong -> remainingTime(countTime, aLong))
                .take((int) (countTime + 1));

        subscription = countObservable.subscribe(new SimpleSubscriber<Long>(null) {

            @Override
            public void onNext(Long time) {
                super.onNext(time);
                // Drops a tick that arrives after cancel has unsubscribed, so the listener gets no
                // values after a cancel.
                if (!subscription.isUnsubscribed() && listener != null) {
                    listener.onNext(time);
                }
            }
        });

    }

    private static Long remainingTime(long totalTime, Long offset) {
        return totalTime - offset;
    }

    // 监听宿主的onDestroy
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // 解除订阅，避免内存泄漏
        cancel();
    }
}
