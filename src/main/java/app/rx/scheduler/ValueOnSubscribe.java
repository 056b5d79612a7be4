/*
 * Turns one computed value into an Observable source. It emits computeValue's result and then
 * completes, or signals onError if computing throws.
 */
package app.rx.scheduler;

import rx.Observable;
import rx.Subscriber;

public abstract class ValueOnSubscribe<T> implements Observable.OnSubscribe<T> {

    @Override
    public void call(Subscriber<? super T> emitter) {
        try {
            emitter.onNext(computeValue());
        } catch (Throwable tr) {
            emitter.onError(tr);
            return;
        }
        emitter.onCompleted();
    }

    public abstract T computeValue();
}
