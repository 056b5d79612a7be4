/*
 * Lazily created singleton that is itself a LevelWatcher and forwards each level change to every
 * registered non-null watcher. The copy-on-write list lets watchers register or unregister during
 * a dispatch without a ConcurrentModificationException. addIfAbsent keeps one watcher from
 * receiving the same event twice.
 */
package app.level;

import chat.meme.inke.gift.level.LevelWatcher;

import java.util.concurrent.CopyOnWriteArrayList;

public class LevelWatcherHub implements LevelWatcher {

    private static LevelWatcherHub instance;

    private final CopyOnWriteArrayList<LevelWatcher> watchers = new CopyOnWriteArrayList<>();

    private LevelWatcherHub(){}

    public static LevelWatcherHub getInstance() {
        // Checked once without the lock and again inside it, so racing first calls create a single
        // hub.
        if (instance == null) {
            synchronized (LevelWatcherHub.class) {
                if (instance == null) {
                    instance = new LevelWatcherHub();
                }
            }
        }
        return instance;
    }

    @Override
    public void onLevelChange(long uid, int level) {
        for (LevelWatcher watcher : watchers) {
            if (null != watcher) {
                watcher.onLevelChange(uid, level);
            }
        }
    }

    public void addWatcher(LevelWatcher watcher) {
        watchers.addIfAbsent(watcher);
    }

    public void removeWatcher(LevelWatcher watcher) {
        watchers.remove(watcher);
    }
}
