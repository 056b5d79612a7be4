/*
 * Supplies RxJava's IO and new-thread schedulers through the schedulers hook. Each is created on
 * first request and then cached in a field. The IO scheduler runs on a thread pool of
 * NamedThreadFactory daemon threads, and tasks the pool rejects are reported through KibanaFactory
 * rather than thrown. New-thread work goes to a ThreadFactoryScheduler whose workers take threads
 * from a NamedThreadFactory.
 */
package app.rx.scheduler;

import android.util.Log;

import app.scheduler.Schedulers;
import rx.plugins.RxJavaSchedulersHook;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import logging.KibanaFactory;

import rx.Scheduler;
import rx.annotations.Experimental;

public class AppSchedulers extends RxJavaSchedulersHook {

    private Scheduler ioScheduler;
    private Scheduler newThreadScheduler;

    private ThreadPoolExecutor ioExecutor;

    private static final String logTag = "d";

    /**
     * Creates a {@link Scheduler} that runs its work on threads from the given
     * {@link ThreadFactory}.
     *
     * @param threadFactory
     *            the {@link ThreadFactory} to start threads with
     * @return the {@link Scheduler} instance
     */
    @Experimental
    public static Scheduler fromThreadFactory(ThreadFactory threadFactory) {
        // Rejects a null factory here, before any worker tries to start a thread with it.
        if (threadFactory == null) {
            throw new NullPointerException("threadFactory == null");
        }

        return new ThreadFactoryScheduler(threadFactory);
    }

    @Override public Scheduler getIOScheduler() {
        Log.i(logTag, "getIOScheduler: ");
        if (ioScheduler == null) {
            // With an unbounded LinkedBlockingQueue, extra threads start only when the queue is
            // full, so the pool stays at its 10 core threads and the maximum of 15 is not reached.
            ioExecutor = new ThreadPoolExecutor(10, 15, 15,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory("Acme-RxIOThreadScheduler-"),
                    new RejectedExecutionHandler() {
                        @Override
                        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                            // A rejected task is only logged and never runs.
                            KibanaFactory.createKibana(logTag)
                                    .rootSubFlow("getIOScheduler")
                                    .detailSubFlow("rejectedExecution")
                                    .detailFlowMsg(r == null ? "r == null" : r.toString())
                                    .send();
                        }
                    });
            // Lets even the 10 core threads exit after 15 idle seconds, so an idle pool holds no
            // threads.
            ioExecutor.allowCoreThreadTimeOut(true);
            ioScheduler = Schedulers.from(ioExecutor);
        }
        return ioScheduler;
    }

    @Override public Scheduler getNewThreadScheduler() {
        // Built once and then reused, whereas createNewThreadScheduler returns a new scheduler on
        // every call.
        if (newThreadScheduler == null) {
            newThreadScheduler = createNewThreadScheduler();
        }
        return newThreadScheduler;
    }

    /**
     * Creates a {@link Scheduler} whose threads come from a {@link NamedThreadFactory}.
     *
     * @return the {@link Scheduler} instance
     */
    @Experimental
    public static Scheduler createNewThreadScheduler() {
        return fromThreadFactory(new NamedThreadFactory("Acme-RxNewThreadScheduler-"));
    }

}
