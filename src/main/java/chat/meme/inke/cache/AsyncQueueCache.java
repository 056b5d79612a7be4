/*
 * Base for producer/consumer caches. enqueue passes items to offer under a shared lock and starts
 * a background thread on demand. The thread loops: it polls a batch, waits up to getWaitMillis
 * when none is ready, and passes each batch to consume outside the lock. Subclasses implement
 * offer and poll; both run while the lock is held, so their buffers need no locking of their own.
 * Setting stopped ends the loop.
 */
package chat.meme.inke.cache;

public abstract class AsyncQueueCache<T, V> {

    private Thread worker;
    protected boolean stopped = false;
    private final Object lock = new Object();

    AsyncQueueCache() {
    }

    public abstract int getWaitMillis();

    public abstract void consume(V v);

    public abstract V poll();

    public abstract void offer(T t);

    private void startWorker() {
        this.worker = new Thread() {
            @Override
            public void run() {
                while (!AsyncQueueCache.this.stopped) {
                    // Only the thread currently stored in worker keeps looping. Any other thread
                    // returns at once.
                    if (AsyncQueueCache.this.worker == this) {
                        V waiting = null;
                        synchronized (AsyncQueueCache.this.lock) {
                            waiting = AsyncQueueCache.this.poll();
                            if (waiting == null) {
                                try {
                                    AsyncQueueCache.this.lock.wait(AsyncQueueCache.this.getWaitMillis());
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // consume runs outside the lock, so offer can keep accepting items while a
                        // slow batch is delivered.
                        if (waiting != null) {
                            AsyncQueueCache.this.consume(waiting);
                        }
                    } else {
                        return;
                    }
                }
            }
        };
        this.worker.setName(getClass().getSimpleName());
        try {
            this.worker.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void wakeWorker() {
        synchronized (this.lock) {
            this.lock.notify();
        }
    }

    void enqueue(T pack) {
        if (!this.stopped) {
            synchronized (this.lock) {
                offer(pack);
                this.lock.notify();
            }
            // The thread is started on the first enqueue and restarted if it has died.
            if (this.worker == null || !this.worker.isAlive()) {
                startWorker();
            }
        }
    }

    /**
     * Waking the worker cuts short any wait, so the loop sees stopped and exits.
     */
    public void stop() {
        this.stopped = true;
        wakeWorker();
    }

    /**
     * Sets the flag without notifying. It is meant for calls from inside consume, where the worker
     * is already awake.
     */
    void markStopped() {
        this.stopped = true;
    }
}
