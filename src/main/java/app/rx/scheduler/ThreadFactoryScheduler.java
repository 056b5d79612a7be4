/*
 * An RxJava Scheduler that gives each worker its own NewThreadWorker, whose thread comes from the
 * stored ThreadFactory.
 */
package app.rx.scheduler;

import java.util.concurrent.ThreadFactory;

import rx.Scheduler;
import rx.internal.schedulers.NewThreadWorker;

public final class ThreadFactoryScheduler extends Scheduler {

    private final ThreadFactory threadFactory;


    public ThreadFactoryScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new NewThreadWorker(threadFactory);
    }

}
