/*
 * Static callback hooks, one for each download event, each taking a watcher and a music id. Every
 * method body is empty, so calling any of them has no effect.
 */
package karaoke.download;

import chat.meme.inke.party.karaoke.download.MusicDownloadWatcher;

public final class DownloadWatcherNotifier {
    public static void defaultOnCancel(MusicDownloadWatcher watcher, long musicId) {
    }

    public static void defaultOnFailed(MusicDownloadWatcher watcher, long musicId) {
    }

    public static void defaultOnFinish(MusicDownloadWatcher watcher, long musicId) {
    }

    public static void defaultOnProgress(MusicDownloadWatcher watcher, long musicId, int progress) {
    }

    public static void defaultOnStart(MusicDownloadWatcher watcher, long musicId) {
    }
}
