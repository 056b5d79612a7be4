/*
 * Runs commands on a pool whose waiting tasks sit in a PriorityBlockingQueue, so queued commands
 * start in their natural order rather than arrival order and must be mutually Comparable. Thread
 * names from all instances share one counter.
 */
package priority;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityExecutor implements Executor {

    private final static ThreadFactory threadFactory = new ThreadFactory() {
        // Starts at 1, so the first thread is named PriorityExecutor #1.
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "PriorityExecutor #" + threadCount.getAndIncrement());
        }
    };
    private final BlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<Runnable>();
    private final ThreadPoolExecutor executor;

    public PriorityExecutor(int threadNumber) {
        // The queue is unbounded and never refuses a task, so the pool does not grow past the core
        // size and threadNumber sets concurrency.
        this.executor = new ThreadPoolExecutor(threadNumber, 256, 15L, TimeUnit.SECONDS, this.workQueue, threadFactory);
        this.executor.allowCoreThreadTimeOut(true); // 核心线程与非核心线程一样判断超时时间
    }

    public void setCoreThreadCount(int size) {
        // Sizes of zero or below are ignored.
        if(size>0)
            this.executor.setCorePoolSize(size);
    }

    @Override
    public void execute(Runnable command) {
        this.executor.execute(command);
    }
}
