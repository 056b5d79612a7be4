/*
 * Static notify hooks that take a watcher, an id and an event value; every body here is empty, so
 * the calls GiftDownloadManager makes for high start, progress and corrected length events change
 * nothing.
 */
package gift.download;

import chat.meme.inke.gift.core.download.DownloadWatcher;

public final class DownloadWatcherHelper {

    public static void notifyCancel(DownloadWatcher watcher, long id, boolean highPriority) {
    }

    public static void notifyCorrectFileLength(DownloadWatcher watcher, long id, long length) {
    }

    public static void notifyFailed(DownloadWatcher watcher, long id, boolean highPriority) {
    }

    public static void notifyFinish(DownloadWatcher watcher, long id, long code) {
    }

    public static void notifyHighFinish(DownloadWatcher watcher, long id, long code) {
    }

    public static void notifyHighStart(DownloadWatcher watcher, long id) {
    }

    public static void notifyProgress(DownloadWatcher watcher, long id, int progress) {
    }

    public static void notifyStart(DownloadWatcher watcher, long id) {
    }

}
