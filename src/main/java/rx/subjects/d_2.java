/*
 * Holds the shared state of a subject that keeps its latest notification. The notification itself
 * lives in a, and an immutable b_2 snapshot holds the emitters plus a terminated flag; the
 * snapshot is replaced by compare-and-set, so adds and removes take no lock. call wires a
 * subscriber in through an emitter, while e and h store a notification and return the emitters to
 * notify, with h also ending the state. Each c_2 emitter orders the replay of the stored value
 * against live values.
 */
package rx.subjects;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.internal.operators.NotificationLite;
import rxutil.Actions;
import rx.subscriptions.Subscriptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

final class d_2<T> extends AtomicReference<d_2.b_2<T>> implements Observable.OnSubscribe<T> {
    private static final long serialVersionUID = 6035251036011671568L;
    /**
     * Read by d and written by g with no lock; volatile makes the latest write visible to a replay
     * on another thread.
     */
    volatile Object a;
    boolean b = true;
    /**
     * c runs before the add, then d after a successful add or e if the state has already
     * terminated; each defaults to a no-op.
     */
    Action1<c_2<T>> c = Actions.noOp();
    Action1<c_2<T>> d = Actions.noOp();
    Action1<c_2<T>> e = Actions.noOp();
    public final NotificationLite<T> f = NotificationLite.e();

    // Immutable snapshot of the subscribed emitters and whether the state has terminated.
    protected static final class b_2<T> {
        static final c_2[] c = new c_2[0];
        /**
         * Shared empty snapshots, terminated (d) and active (e), reused so emptying the array
         * allocates nothing.
         */
        static final b_2 d = new b_2(true, c);
        static final b_2 e = new b_2(false, c);
        final boolean a;
        final c_2[] b;

        public b_2(boolean completed, c_2[] emitters) {
            this.a = completed;
            this.b = emitters;
        }

        /**
         * Copy-on-write: the old array is never changed, so arrays already handed out by e or h
         * stay stable.
         */
        public b_2 a(c_2 added) {
            c_2[] src = this.b;
            int len = src.length;
            c_2[] tmp = new c_2[(len + 1)];
            System.arraycopy(src, 0, tmp, 0, len);
            tmp[len] = added;
            return new b_2(this.a, tmp);
        }

        /**
         * Drops every occurrence of removed, or returns this when it is absent. Example: [x, y]
         * minus z copies x into tmp of length 1, hits j == tmp.length at y and returns this; [x,
         * x, y] minus x keeps y and trims to length 1.
         */
        public b_2 b(c_2 removed) {
            c_2[] src = this.b;
            int len = src.length;
            if (len == 1 && src[0] == removed) {
                return e;
            }
            if (len == 0) {
                return this;
            }
            c_2[] tmp = new c_2[(len - 1)];
            int j = 0;
            int i = 0;
            while (i < len) {
                c_2 v = src[i];
                if (v != removed) {
                    if (j == tmp.length) {
                        return this;
                    }
                    tmp[j] = v;
                    j++;
                }
                i++;
            }
            if (j == 0) {
                return e;
            }
            if (j < tmp.length) {
                c_2[] tmp2 = new c_2[j];
                System.arraycopy(tmp, 0, tmp2, 0, j);
                tmp = tmp2;
            }
            return new b_2(this.a, tmp);
        }
    }

    protected static final class c_2<T> implements Observer<T> {
        boolean e;
        boolean c;
        boolean b = true;
        List<Object> d;
        final Subscriber<? super T> a;

        public c_2(Subscriber<? super T> subscriber) {
            this.a = subscriber;
        }

        /**
         * Replays lastData at most once, and not at all if d already delivered a live value, since
         * d clears b.
         */
        protected void b(Object lastData, NotificationLite<T> notificationLite) {
            synchronized (this) {
                if (!this.b || this.c) {
                    return;
                }
                this.b = false;
                this.c = lastData != null;
            }
            if (lastData != null) {
                c(null, lastData, notificationLite);
            }
        }

        // Emits the given value, then keeps draining values queued meanwhile until the queue is empty.
        protected void c(List<Object> queued, Object value, NotificationLite<T> notificationLite) {
            boolean first = true;
            boolean skipFinal = false;
            try {
                while (true) {
                    if (queued != null) {
                        for (Object item : queued) {
                            a(item, notificationLite);
                        }
                    }
                    if (first) {
                        a(value, notificationLite);
                        first = false;
                    }
                    synchronized (this) {
                        queued = this.d;
                        this.d = null;
                        if (queued == null) {
                            this.c = false;
                            skipFinal = true;
                            return;
                        }
                    }
                }
            } finally {
                // Runs only when delivery threw; clearing c lets later d calls deliver directly
                // rather than queue.
                if (!skipFinal) {
                    synchronized (this) {
                        this.c = false;
                    }
                }
            }
        }

        /**
         * While a replay runs, the value is queued for c to drain. The first value delivered
         * outside a replay sets e, after which values skip the lock, because b is already false
         * and the replay method returns early.
         */
        protected void d(Object value, NotificationLite<T> notificationLite) {
            if (!this.e) {
                synchronized (this) {
                    this.b = false;
                    if (this.c) {
                        if (this.d == null) {
                            this.d = new ArrayList<>();
                        }
                        this.d.add(value);
                        return;
                    }
                }
                this.e = true;
            }
            notificationLite.accept(this.a, value);
        }

        protected void a(Object v, NotificationLite<T> notificationLite) {
            if (v != null) {
                notificationLite.accept(this.a, v);
            }
        }

        @Override // rx.Observer
        public void onCompleted() {
            this.a.onCompleted();
        }

        @Override // rx.Observer
        public void onError(Throwable e) {
            this.a.onError(e);
        }

        @Override // rx.Observer
        public void onNext(T t) {
            this.a.onNext(t);
        }
    }

    public d_2() {
        super(b_2.e);
    }

    /**
     * On a terminated snapshot it runs e instead of adding and returns false, so call skips the
     * removal check.
     */
    boolean a(c_2<T> replayEmitter) {
        b_2<T> previous;
        b_2<T> next;
        do {
            previous = get();
            if (previous.a) {
                this.e.call(replayEmitter);
                return false;
            }
            next = previous.a(replayEmitter);
        } while (!compareAndSet(previous, next));
        this.d.call(replayEmitter);
        return true;
    }

    @Override // rx.functions.Action1
    public void call(Subscriber<? super T> subscriber) {
        c_2<T> emitter = new c_2<>(subscriber);
        b(subscriber, emitter);
        this.c.call(emitter);
        // The hook from b is in place before the add; this check covers an unsubscribe that ran
        // the hook before the emitter was in the array.
        if (!subscriber.isUnsubscribed() && a(emitter) && subscriber.isUnsubscribed()) {
            f(emitter);
        }
    }

    /**
     * Storing first means any emitter added afterwards sees this value instead of missing it.
     */
    c_2<T>[] e(Object value) {
        g(value);
        return get().b;
    }

    void f(c_2<T> emitter) {
        b_2<T> next;
        b_2<T> previous;
        do {
            previous = get();
            if (previous.a) {
                return;
            }
            next = previous.b(emitter);
            if (next == previous) {
                return;
            }
        } while (!compareAndSet(previous, next));
    }

    /**
     * getAndSet lets only one caller take the live emitters; a racing second call gets the
     * terminated snapshot's empty array.
     */
    c_2<T>[] h(Object terminalValue) {
        g(terminalValue);
        this.b = false;
        if (get().a) {
            return b_2.c;
        }
        return getAndSet(b_2.d).b;
    }

    void b(Subscriber<? super T> subscriber, final c_2<T> emitter) {
        subscriber.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                d_2.this.f(emitter);
            }
        }));
    }

    Object d() {
        return this.a;
    }

    void g(Object value) {
        this.a = value;
    }
}
