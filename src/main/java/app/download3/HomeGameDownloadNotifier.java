/*
 * Offers static hooks matching the listener callbacks for start, completion, success with extra,
 * failure and progress. Each takes the listener and game details, and every body is empty, so
 * calling them has no effect.
 */
package app.download3;

import chat.meme.inke.home.game.download.HomeGameDownloadListener;

public final class HomeGameDownloadNotifier {
    public static void onDownloadStart(HomeGameDownloadListener listener, String gameId, int version) {
    }

    public static void onDownloadComplete(HomeGameDownloadListener listener, String gameId, int version,
            boolean openAfterDownload) {
    }

    public static void onDownloadSuccess(HomeGameDownloadListener listener, String gameId, int version,
            boolean openAfterDownload, String extra) {
    }

    public static void onDownloadFail(HomeGameDownloadListener listener, String gameId, int version) {
    }

    public static void onDownloadProgress(HomeGameDownloadListener listener, String gameId, int version, int progress) {
    }
}
