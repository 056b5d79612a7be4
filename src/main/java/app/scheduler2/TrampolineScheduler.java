/*
 * rx Scheduler whose workers run actions on the thread that schedules them. Each worker keeps a
 * priority queue ordered by execution time, with a rising counter breaking ties. The wip counter
 * makes the first caller drain the queue, while nested or concurrent calls only enqueue. Delayed
 * actions are wrapped in DelayedAction, which sleeps the draining thread until their time.
 */
package app.scheduler2;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscription;
import rx.functions.Action0;

import rx.internal.util.SubscriptionList;
import rx.subscriptions.Subscriptions;

/**
 * 在调用线程上排队执行任务的 Scheduler。任务按执行时间和加入顺序排序，
 * 由第一个进入队列的调用线程依次取出并执行。
 */
public final class TrampolineScheduler extends rx.Scheduler {
    public static final TrampolineScheduler instance = new TrampolineScheduler();

    private TrampolineScheduler() {
    }

    /**
     * Three-way int comparison, used as the tie-breaker when times match.
     */
    static int compareInts(int x, int y) {
        return x < y ? -1 : (x == y ? 0 : 1);
    }

    @Override
    public rx.Scheduler.Worker createWorker() {
        return new TrampolineWorker();
    }

    private static final class ScheduledTask implements Comparable<ScheduledTask> {
        final Action0 action;
        final Long time;
        final int counter;

        ScheduledTask(Action0 action, Long time, int counter) {
            this.action = action;
            this.time = time;
            this.counter = counter;
        }

        @Override
        public int compareTo(ScheduledTask o) {
            // Example: two tasks at time 100 with counters 3 and 4 compare by counter, so 3 runs
            // first.
            int r = time.compareTo(o.time);
            if (r == 0) {
                return compareInts(counter, o.counter);
            }
            return r;
        }

    }

    /** TrampolineScheduler 创建的工作者，持有任务队列。 */
    private static class TrampolineWorker extends rx.Scheduler.Worker {

        final AtomicInteger counter = new AtomicInteger();
        final PriorityBlockingQueue<ScheduledTask> queue = new PriorityBlockingQueue<ScheduledTask>();

        private final SubscriptionList subscriptions = new SubscriptionList();
        private final AtomicInteger wip = new AtomicInteger();

        TrampolineWorker() {
        }

        private Subscription enqueue(Action0 action, long execTime) {
            // Once the worker is unsubscribed, new actions are dropped and an empty subscription
            // is returned.
            if (subscriptions.isUnsubscribed()) {
                return Subscriptions.empty();
            }

            final ScheduledTask task = new ScheduledTask(action, execTime, counter.incrementAndGet());
            queue.add(task);

            // Example: the first call sees wip 0 and drains. An action scheduled from inside it
            // raises wip to 2 and returns at once, and the loop keeps polling until
            // decrementAndGet reaches 0. poll can return null when a queued task was removed
            // through its subscription.
            if (wip.getAndIncrement() == 0) {
                do {
                    ScheduledTask polled = queue.poll();
                    if (polled != null) {
                        polled.action.call();
                    }
                } while (wip.decrementAndGet() > 0);
                // Everything queued so far has already run on this thread, so there is nothing
                // left to cancel.
                return Subscriptions.empty();
            }

            // Only a task queued behind a running drain can be cancelled, by removing it from the
            // queue before it is polled.
            return Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    queue.remove(task);
                }
            });
        }

        @Override
        public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            // The delay is converted to milliseconds; execTime both orders the task and tells
            // DelayedAction how long to sleep.
            long execTime = now() + unit.toMillis(delayTime);
            return enqueue(new DelayedAction(action, this, execTime), execTime);
        }

        @Override
        public Subscription schedule(Action0 action) {
            return enqueue(action, now());
        }

        @Override
        public boolean isUnsubscribed() {
            return subscriptions.isUnsubscribed();
        }

        @Override
        public void unsubscribe() {
            subscriptions.unsubscribe();
        }

    }

}
