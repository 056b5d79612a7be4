/*
 * Wraps an Action0 as a Runnable that is also a Subscription, so an executor runs it while others
 * may cancel it. The AtomicReference value records the thread running the action, which
 * FutureCancel reads to decide whether to interrupt. Everything to release on cancellation goes
 * into one CompositeSubscription: the submission Future, extra subscriptions, and links that drop
 * this action from its parent container. One unsubscribe releases them together, including the
 * call run makes when the action ends.
 */
package app.scheduler2;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;
import rx.exceptions.OnErrorNotImplementedException;
import rx.functions.Action0;

import rx.subscriptions.CompositeSubscription;

import rx.internal.util.SubscriptionList;

import rx.plugins.RxJavaPlugins;

/**
 * 表示在 Scheduler 上运行的一个任务，同时也是一个 {@link rx.Subscription}。
 * 任务执行结束（包括出错）后会调用 {@link #unsubscribe() unsubscribe}，
 * 取消所有通过构造方法或 add 方法关联的订阅。
 */
public final class ScheduledAction extends AtomicReference<Thread> implements Runnable, Subscription {
    private static final long serialVersionUID = -3962399486978279857L;
    final Action0 action;
    final CompositeSubscription subscriptions;

    public ScheduledAction(Action0 action) {
        this.action = action;
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public void run() {
        try {
            // lazySet records the running thread before the action starts, so a cancel from
            // another thread can tell it is not on the task's thread.
            lazySet(Thread.currentThread());
            action.call();
        } catch (Throwable e) {
            try {
                // Errors are wrapped in IllegalStateException and sent first to the RxJava plugin
                // error handler, then to the current thread's uncaught exception handler.
                // OnErrorNotImplementedException gets a message pointing at missing onError
                // handling.
                IllegalStateException ie;
                if (e instanceof OnErrorNotImplementedException) {
                    ie = new IllegalStateException("Exception thrown on Scheduler.Worker thread. Add `onError` handling.", e);
                } else {
                    ie = new IllegalStateException("Fatal Exception thrown on Scheduler.Worker thread.", e);
                }
                RxJavaPlugins.getInstance().getErrorHandler().handleError(ie);
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, ie);
            } finally {
                unsubscribe();
            }
        }
        // Reached after normal completion and after a handled error. On the error path the finally
        // has already unsubscribed, and the isUnsubscribed check makes this second call do
        // nothing.
        unsubscribe();
    }

    @Override
    public void unsubscribe() {
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * 创建一个 ScheduledAction 实例
     *
     * @param action 真正要去调用的动作
     * @param parent 所属的 SubscriptionList
     */
    public ScheduledAction(Action0 action, SubscriptionList parent) {
        this.action = action;
        // GroupUnsubscribe removes this action from parent when it is unsubscribed, so a finished
        // task does not stay in the list.
        this.subscriptions = new CompositeSubscription(new GroupUnsubscribe(this, parent));
    }

    /**
     * 创建一个 ScheduledAction 实例
     *
     * @param action 真正要去调用的动作
     * @param parents 所属的 CompositeSubscription
     */
    public ScheduledAction(Action0 action, CompositeSubscription parents) {
        this.action = action;
        // ParentUnsubscribe removes this action from parents when it is unsubscribed.
        this.subscriptions = new CompositeSubscription(new ParentUnsubscribe(this, parents));
    }

    /**
     * 使这个 ScheduledAction link 住外面传进来的一个 Future
     *
     * @param future the future that gets cancelled if the ScheduledAction is
     *            unsubscribed.
     */
    public void addFuture(Future<?> future) {
        // The Future is cancelled when this action is unsubscribed; FutureCancel decides whether
        // to interrupt.
        subscriptions.add(new FutureCancel(future));
    }

    /**
     * 使这个 ScheduledAction link 住外面传进来的一个 Subscription
     *
     * @param s
     *         the Subscription to add
     */
    public void addSubscription(Subscription s) {
        subscriptions.add(s);
    }

    /**
     * 使这个 ScheduledAction link 住外面传进来的一个 Parent
     *
     * @param parent
     * 要 link 的 parent
     */
    public void addParent(SubscriptionList parent) {
        subscriptions.add(new GroupUnsubscribe(this, parent));
    }

    @Override
    public boolean isUnsubscribed() {
        return subscriptions.isUnsubscribed();
    }

    /**
     * 包装 {@code Future} 的 {@link Subscription}.
     */
    private final class FutureCancel implements Subscription {
        private final Future<?> future;

        FutureCancel(Future<?> future) {
            this.future = future;
        }

        @Override
        public void unsubscribe() {
            // On the task's own thread, such as the unsubscribe at the end of run, cancel(false)
            // avoids setting that thread's interrupt flag.
            if (get() != Thread.currentThread()) {
                // 不是在任务所在线程取消时，允许中断正在运行的任务
                future.cancel(true);
            } else {
                future.cancel(false);
            }
        }

        @Override
        public boolean isUnsubscribed() {
            // Reports only the Future's state, not that of the owning action.
            return future.isCancelled();
        }

    }

    /**
     * 第一次取消订阅时，把所属的 {@code ScheduledAction} 从父 {@code CompositeSubscription} 中移除。
     */
    private static final class ParentUnsubscribe extends AtomicBoolean implements Subscription {
        private static final long serialVersionUID = 247232374289553518L;
        final ScheduledAction s;
        final CompositeSubscription subscriptions;

        public ParentUnsubscribe(ScheduledAction s, CompositeSubscription subscriptions) {
            this.s = s;
            this.subscriptions = subscriptions;
        }

        @Override
        public void unsubscribe() {
            if (compareAndSet(false, true)) {
                subscriptions.remove(s);
            }
        }

        @Override
        public boolean isUnsubscribed() {
            // Reflects the owning action's state, not this object's once-only flag.
            return s.isUnsubscribed();
        }

    }

    /**
     * Same as ParentUnsubscribe, but it removes the action from a SubscriptionList, and only
     * once.
     */
    private static final class GroupUnsubscribe extends AtomicBoolean implements Subscription {
        private static final long serialVersionUID = 247232374289553518L;
        final ScheduledAction s;
        final SubscriptionList group;

        public GroupUnsubscribe(ScheduledAction s, SubscriptionList group) {
            this.s = s;
            this.group = group;
        }

        @Override
        public void unsubscribe() {
            if (compareAndSet(false, true)) {
                group.remove(s);
            }
        }

        @Override
        public boolean isUnsubscribed() {
            // Reflects the owning action's state, as in ParentUnsubscribe.
            return s.isUnsubscribed();
        }

    }

}
