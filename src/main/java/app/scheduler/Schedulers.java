/*
 * Lazily builds one process-wide holder for the io, computation and new-thread RxJava schedulers,
 * and serves the first two through static accessors. Each scheduler comes from the RxJavaPlugins
 * schedulers hook when the hook supplies one; otherwise it is made with the hook's default
 * factory. getInstance creates the holder with a lock-free compare-and-set loop. A thread that
 * loses the race shuts down its own candidate through shutdown2, so those schedulers do not
 * linger. from wraps an Executor in a new scheduler, and immediate returns the shared trampoline
 * instance.
 */
package app.scheduler;

import rx.internal.schedulers.ExecutorScheduler;
import app.scheduler2.TrampolineScheduler;

import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;
import rx.internal.schedulers.SchedulerLifecycle;

public final class Schedulers {

    private static final AtomicReference<Schedulers> instance = new AtomicReference<>();
    private final Scheduler ioScheduler;
    private final Scheduler computationScheduler;
    private final Scheduler newThreadScheduler;

    private Schedulers() {
        RxJavaSchedulersHook schedulersHook = RxJavaPlugins.getInstance().getSchedulersHook();
        Scheduler hookIoScheduler = schedulersHook.getIOScheduler();
        // A non-null hook scheduler wins, which lets a plugin replace the default.
        this.ioScheduler = hookIoScheduler != null ? hookIoScheduler : RxJavaSchedulersHook.createIoScheduler();
        Scheduler hookComputationScheduler = schedulersHook.getComputationScheduler();
        this.computationScheduler = hookComputationScheduler != null ? hookComputationScheduler : RxJavaSchedulersHook.createComputationScheduler();
        Scheduler hookNewThreadScheduler = schedulersHook.getNewThreadScheduler();
        this.newThreadScheduler = hookNewThreadScheduler != null ? hookNewThreadScheduler : RxJavaSchedulersHook.createNewThreadScheduler();
    }

    private static Schedulers getInstance() {
        for (; ; ) {
            Schedulers schedulers = instance.get();
            if (schedulers != null) {
                return schedulers;
            }
            Schedulers candidate = new Schedulers();
            // compareAndSet from null succeeds for exactly one thread, so only one holder is ever
            // installed.
            if (instance.compareAndSet(null, candidate)) {
                return candidate;
            }
            // another thread won the race; release this instance's schedulers
            candidate.shutdown2();
        }
    }

    /**
     * Only schedulers that implement SchedulerLifecycle have a shutdown to call; any others are
     * left as they are.
     */
    synchronized void shutdown2() {
        if (ioScheduler instanceof SchedulerLifecycle) {
            ((SchedulerLifecycle) ioScheduler).shutdown();
        }
        if (computationScheduler instanceof SchedulerLifecycle) {
            ((SchedulerLifecycle) computationScheduler).shutdown();
        }
        if (newThreadScheduler instanceof SchedulerLifecycle) {
            ((SchedulerLifecycle) newThreadScheduler).shutdown();
        }
    }

    public static Scheduler io() {
        return getInstance().ioScheduler;
    }

    public static Scheduler from(Executor executor) {
        // Each call builds a new scheduler; the result is not cached in the holder.
        return new ExecutorScheduler(executor);
    }

    public static Scheduler computation() {
        return getInstance().computationScheduler;
    }

    public static Scheduler immediate() {
        return TrampolineScheduler.instance;
    }
}
