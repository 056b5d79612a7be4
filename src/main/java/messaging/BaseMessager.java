package messaging;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * The application's executor holder (BaseApplication.getInjector()): one executor on the main
 * thread and one on a background thread, each able to run, delay and cancel runnables, and the
 * app's executor, whose runs go to a pool.
 */
public class BaseMessager {

    private static HandlerThread backgroundThread;

    private final TaskExecutor mainExecutor = new TaskExecutor(Looper.getMainLooper());
    private TaskExecutor backgroundExecutor;
    private TaskExecutor poolExecutor;

    public TaskExecutor mainThread() {
        return mainExecutor;
    }

    public TaskExecutor getUiExecutor() {
        return mainExecutor;
    }

    public TaskExecutor getScheduler() {
        return mainExecutor;
    }

    public TaskExecutor getDelayedExecutor() {
        return mainExecutor;
    }

    public TaskExecutor getTaskQueue() {
        return mainExecutor;
    }

    public Handler getMainHandler() {
        return mainExecutor.handler;
    }

    public Handler handler() {
        return mainExecutor.handler;
    }

    public synchronized TaskExecutor background() {
        if (backgroundExecutor == null) {
            if (backgroundThread == null) {
                backgroundThread = new HandlerThread("app-background");
                backgroundThread.start();
            }
            backgroundExecutor = new TaskExecutor(backgroundThread.getLooper());
        }
        return backgroundExecutor;
    }

    public TaskExecutor getBackgroundExecutor() {
        return background();
    }

    public TaskExecutor backgroundExecutor() {
        return background();
    }

    /**
     * The app's executor: a pool, for a task may hold its thread for long (the long link's connect
     * runs there for the whole connection), which must not stall the background looper's tasks.
     */
    public synchronized TaskExecutor getExecutor() {
        if (poolExecutor == null) {
            ExecutorService pool = Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "app-executor");
                thread.setDaemon(true);
                return thread;
            });
            poolExecutor = new TaskExecutor(background().handler.getLooper()) {
                @Override
                public void execute(Runnable runnable) {
                    pool.execute(runnable);
                }
            };
        }
        return poolExecutor;
    }

    public TaskExecutor executor() {
        return background();
    }

    public TaskExecutor io() {
        return background();
    }

    public TaskExecutor diskIO() {
        return background();
    }

    public TaskExecutor networkIO() {
        return background();
    }

    /** The bet games' link callbacks (BetRtmHandler) run here; they update the game's views. */
    public TaskExecutor worker() {
        return mainExecutor;
    }

    public TaskExecutor computation() {
        return background();
    }

    /**
     * The main thread: what its callers hand it ends in views and LiveData (the karaoke panel's
     * pushes, the gift player's nodes), which the main thread alone may touch.
     */
    public TaskExecutor taskExecutor() {
        return mainExecutor;
    }

    public TaskExecutor getTaskExecutor() {
        return background();
    }

    /** Runs runnables on one looper; a delayed or queued runnable can be removed again. */
    public static class TaskExecutor implements Executor {
        final Handler handler;

        TaskExecutor(Looper looper) {
            handler = new Handler(looper);
        }

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }

        public void post(Runnable runnable) {
            handler.post(runnable);
        }

        public void postDelayed(Runnable runnable, long delayMillis) {
            handler.postDelayed(runnable, delayMillis);
        }

        public void executeDelayed(Runnable runnable, long delayMillis) {
            handler.postDelayed(runnable, delayMillis);
        }

        public void remove(Runnable runnable) {
            handler.removeCallbacks(runnable);
        }

        public void removeCallbacks(Runnable runnable) {
            handler.removeCallbacks(runnable);
        }

        public void cancel(Runnable runnable) {
            handler.removeCallbacks(runnable);
        }

        public <T> Future<T> submit(Callable<T> task) {
            FutureTask<T> future = new FutureTask<>(task);
            handler.post(future);
            return future;
        }

        public Future<?> submit(Runnable task) {
            FutureTask<Object> future = new FutureTask<>(task, null);
            handler.post(future);
            return future;
        }
    }
}
