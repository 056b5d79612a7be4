/*
 * Fans each download event out to every registered DownloadWatcher, in registration order, through
 * one process-wide instance. GiftDownloadManager registers itself here when it is built, so events
 * sent to this dispatcher reach its bookkeeping.
 */
package gift.download;

import chat.meme.inke.gift.core.download.DownloadWatcher;

import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadWatcherDispatcher implements DownloadWatcher {

    /**
     * 下载状态的监听者
     */
    private final CopyOnWriteArrayList<DownloadWatcher> watchers;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile DownloadWatcherDispatcher instance;

    private DownloadWatcherDispatcher() {
        this.watchers = new CopyOnWriteArrayList<>();
    }

    /**
     * The first null check avoids locking once the instance exists; the second, under the class
     * lock, stops two threads that both saw null from creating two instances.
     */
    public static DownloadWatcherDispatcher getInstance() {
        if (instance == null) {
            synchronized (DownloadWatcherDispatcher.class) {
                if (instance == null) {
                    instance = new DownloadWatcherDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * A watcher already present is skipped so it is not notified twice; null is not rejected here
     * but is skipped during dispatch.
     */
    public void addWatcher(DownloadWatcher watcher) {
        if (this.watchers.contains(watcher)) return;
        this.watchers.add(watcher);
    }

    public void removeWatcher(DownloadWatcher watcher) {
        this.watchers.remove(watcher);
    }

    @Override
    public void onStart(long id) {
        // Iteration runs over a snapshot of the copy-on-write list, so a watcher may add or remove
        // watchers inside a callback without ConcurrentModificationException and without changing
        // this round.
        for (DownloadWatcher watcher : this.watchers) {
            if (watcher != null) {
                watcher.onStart(id);
            }
        }
    }

    @Override
    public void onHighStart(long id) {
        for (DownloadWatcher watcher : this.watchers) {
            if (watcher != null) {
                watcher.onHighStart(id);
            }
        }
    }

    @Override
    public void onProgress(long id, int progress) {
        for (DownloadWatcher watcher : this.watchers) {
            if (watcher != null) {
                watcher.onProgress(id, progress);
            }
        }
    }

    @Override
    public void onFailed(long id, boolean highPriority) {
        for (DownloadWatcher watcher : this.watchers) {
            if (watcher != null) {
                watcher.onFailed(id, highPriority);
            }
        }

    }

    @Override
    public void onCorrectFileLength(long id, long length) {
        for (DownloadWatcher watcher : this.watchers) {
            if (watcher != null) {
                watcher.onCorrectFileLength(id, length);
            }
        }

    }

    @Override
    public void onFinish(long id, long length) {
        for (DownloadWatcher watcher : this.watchers) {
            if (watcher != null) {
                watcher.onFinish(id, length);
            }
        }
    }

    @Override
    public void onHighFinish(long id, long length) {
        for (DownloadWatcher watcher : this.watchers) {
            if (watcher != null) {
                watcher.onHighFinish(id, length);
            }
        }
    }

    @Override
    public void onCancel(long id, boolean highPriority) {
        for (DownloadWatcher watcher : this.watchers) {
            if (watcher != null) {
                watcher.onCancel(id, highPriority);
            }
        }
    }
}
