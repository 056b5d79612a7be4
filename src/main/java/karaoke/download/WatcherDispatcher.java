/*
 * Single fan-out point for download events. MusicResourceDownload calls it, and each event method
 * forwards the same music id to every registered non-null watcher in the order they were added.
 * The copy-on-write list lets watchers be added or removed while an event is being delivered, and
 * a running loop keeps the list it started with.
 */
package karaoke.download;

import chat.meme.inke.party.karaoke.download.MusicDownloadWatcher;

import java.util.concurrent.CopyOnWriteArrayList;

public class WatcherDispatcher implements MusicDownloadWatcher {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile WatcherDispatcher instance;
    private final CopyOnWriteArrayList<MusicDownloadWatcher> watchers;

    private WatcherDispatcher() {
        watchers = new CopyOnWriteArrayList<>();
    }

    public static WatcherDispatcher getInstance() {
        if (instance == null) {
            synchronized (WatcherDispatcher.class) {
                if (instance == null) {
                    instance = new WatcherDispatcher();
                }
            }
        }

        return instance;
    }

    public void addWatcher(MusicDownloadWatcher watcher) {
        // A watcher already present, compared by equals, is not added again, so it gets each event
        // only once.
        if (!watchers.contains(watcher)) {
            watchers.add(watcher);
        }
    }

    public void removeWatcher(MusicDownloadWatcher watcher) {
        watchers.remove(watcher);
    }

    @Override
    public void onCancel(long id) {
        // A watcher that throws stops delivery to the watchers after it.
        for (MusicDownloadWatcher watcher : watchers) {
            if (watcher != null) {
                watcher.onCancel(id);
            }
        }
    }

    @Override
    public void onFailed(long id) {
        for (MusicDownloadWatcher watcher : watchers) {
            if (watcher != null) {
                watcher.onFailed(id);
            }
        }
    }

    @Override
    public void onFinish(long id) {
        for (MusicDownloadWatcher watcher : watchers) {
            if (watcher != null) {
                watcher.onFinish(id);
            }
        }
    }

    @Override
    public void onProgress(long id, int progress) {
        for (MusicDownloadWatcher watcher : watchers) {
            if (watcher != null) {
                watcher.onProgress(id, progress);
            }
        }
    }

    @Override
    public void onStart(long id) {
        for (MusicDownloadWatcher watcher : watchers) {
            if (watcher != null) {
                watcher.onStart(id);
            }
        }
    }
}
