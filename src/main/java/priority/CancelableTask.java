package priority;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * A background task in the AsyncTask manner: doInBackground runs on an executor as a PriorityTask
 * (higher priority first while it waits in a priority queue), and progress published from there
 * reaches onProgressUpdate on the main thread, unless the task was cancelled.
 */
public abstract class CancelableTask<Params, Progress, Result> {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;
    private volatile long priority;
    private volatile Thread runner;

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final CancelableTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        executor.execute(new PriorityTask(this, new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                runner = Thread.currentThread();
                final Result result;
                try {
                    result = doInBackground(params);
                } finally {
                    runner = null;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        }));
        return this;
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        if (cancelled) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    onProgressUpdate(values);
                }
            }
        });
    }

    public void cancel() {
        cancel(true);
    }

    /** Marks the task cancelled; a running doInBackground is interrupted if asked. */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (cancelled) {
            return false;
        }
        cancelled = true;
        Thread thread = runner;
        if (mayInterruptIfRunning && thread != null) {
            thread.interrupt();
        }
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public long getPriority() {
        return priority;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }
}
