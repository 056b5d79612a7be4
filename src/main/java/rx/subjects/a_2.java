/*
 * Implements a subject that keeps only its latest notification in a d_2 state and, when one is
 * stored, replays it to each emitter as it is added, including one arriving after termination.
 * onNext stores the value and pushes it to the current emitters. onCompleted and onError store the
 * terminal notification and take the emitter array out of the state, so at most one call hands the
 * terminal event to the emitters.
 */
package rx.subjects;

import java.util.ArrayList;
import java.util.List;

import errors.ErrorUtils;
import rx.Observable;
import rx.functions.Action1;
import rx.internal.operators.NotificationLite;

public final class a_2<T> extends Subject<T, T> {
    private static final Object[] e = new Object[0];
    private final NotificationLite<T> d = NotificationLite.e();
    private final d_2<T> c;

    protected a_2(Observable.OnSubscribe<T> onSubscribe, d_2<T> state) {
        super(onSubscribe);
        this.c = state;
    }

    /**
     * With hasValue false nothing is stored, so early subscribers get nothing until the first
     * onNext.
     */
    private static <T> a_2<T> S(T value, boolean hasValue) {
        final d_2<T> subjectState = new d_2<>();
        if (hasValue) {
            subjectState.g(NotificationLite.e().g(value));
        }
        // New emitters, and emitters arriving after termination, start with the latest value.
        subjectState.d = new Action1<d_2.c_2<T>>() {
            @Override
            public void call(d_2.c_2<T> replayEmitter) {
                replayEmitter.b(subjectState.d(), subjectState.f);
            }
        };
        subjectState.e = subjectState.d;
        return new a_2<>(subjectState, subjectState);
    }

    public static <T> a_2<T> R() {
        return S(null, false);
    }

    @Override
    public void onCompleted() {
        // c.h clears c.b, so after a terminal call the guard passes only while the stored
        // notification is null.
        if (c.d() == null || c.b) {
            Object completed = d.b();
            d_2.c_2<T>[] emitters = c.h(completed);
            for (d_2.c_2<T> emitter : emitters) {
                emitter.d(completed, c.f);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (c.d() == null || c.b) {
            Object error = d.error(e);
            List<Throwable> failures = null;
            // Every emitter is tried even if an earlier one throws; the failures are passed
            // together to ErrorUtils.throwIfAny after the loop.
            for (d_2.c_2<T> emitter : c.h(error)) {
                try {
                    emitter.d(error, c.f);
                } catch (Throwable failure) {
                    if (failures == null) {
                        failures = new ArrayList<>();
                    }
                    failures.add(failure);
                }
            }
            ErrorUtils.throwIfAny(failures);
        }
    }

    @Override
    public void onNext(T value) {
        if (c.d() == null || c.b) {
            Object next = d.g(value);
            d_2.c_2<T>[] emitters = c.e(next);
            for (d_2.c_2<T> emitter : emitters) {
                emitter.d(next, c.f);
            }
        }
    }
}
