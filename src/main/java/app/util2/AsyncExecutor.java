package app.util2;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs work off the main thread with RxJava: a subscriber's onNext on an io thread, a computed
 * value delivered on the main thread, or a subscriber called once after a delay.
 */
public final class AsyncExecutor {

    private AsyncExecutor() {
    }

    /** Calls subscriber.onNext(0) on an io thread. */
    public static Subscription execute(Subscriber<Integer> subscriber) {
        return Observable.just(0).subscribeOn(Schedulers.io()).subscribe(subscriber);
    }

    /** Computes the value on an io thread and hands it to subscriber on the main thread. */
    public static <T> Subscription execute(Observable.OnSubscribe<T> onSubscribe, Subscriber<T> subscriber) {
        return Observable.create(onSubscribe).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /** Calls subscriber.onNext(0) on the main thread after delayMillis. */
    public static Subscription scheduleDelayed(Subscriber<Integer> subscriber, long delayMillis) {
        return Observable.just(0).delay(delayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static Subscription delay(Subscriber<Integer> subscriber, long delayMillis) {
        return scheduleDelayed(subscriber, delayMillis);
    }

    public static void cancelFuture(Future<?> future) {
        if (future != null) {
            future.cancel(true);
        }
    }

    public static void cancel(Future<?> future) {
        cancelFuture(future);
    }
}
