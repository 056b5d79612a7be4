package app.rx.scheduler;

import rx.Subscriber;

/**
 * A Subscriber that ignores every signal; subclasses override the ones they handle.
 */
public class BitmapObserver<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
