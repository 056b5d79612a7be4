/*
 * Finishes a game download after extraction, reading the zip name, game id, version, extra text
 * and open flag from the DownloadCallback it wraps. On failure it removes the file named by
 * zipBaseName and tells every listener. On success it tells every listener and then sets the
 * game's progress to 100. Zip download progress events are handed on to GameExtractorDispatcher.
 */
package app.download3;

import android.text.TextUtils;

import chat.meme.inke.foundation.Dir;
import chat.meme.inke.game.cocos_game.GameExtractor;
import chat.meme.inke.game.cocos_game.GameExtractorDispatcher;
import chat.meme.inke.home.game.download.HomeGameDownloadListener;

import java.io.File;
import java.util.Iterator;

class ExtractorCallback implements GameExtractor.OnGameExtractorListener {
    final DownloadCallback callback;

    @Override
    public void onExtractorFailed(Throwable reason) {
        // The path is the cocos web directory followed by zipBaseName, with no extension added.
        File zip = new File(Dir.getInstance().getHomeCocosWebDir() + callback.zipBaseName);
        if (zip.exists()) zip.delete();
        if (callback.manager.listeners != null) {
            Iterator iterator = callback.manager.listeners.iterator();
            while (iterator.hasNext()) {
                HomeGameDownloadListener listener = (HomeGameDownloadListener) iterator.next();
                listener.downloadFail(callback.gameId, callback.version);
            }
        }
    }

    @Override
    public void onExtractorSuccess(String indexPath, boolean fromLocal) {
        int version = callback.version;
        String extra = callback.extra;
        String gameId = callback.gameId;
        boolean openAfterDownload = callback.openAfterDownload;
        if (callback.manager.listeners != null) {
            Iterator iterator = callback.manager.listeners.iterator();
            while (iterator.hasNext()) {
                // Each listener is guarded on its own, so one that throws does not stop the rest
                // from being told.
                try {
                    HomeGameDownloadListener listener = (HomeGameDownloadListener) iterator.next();
                    // An empty or null extra, which downloadGameWithFlags passes, selects the
                    // overload without it.
                    if (TextUtils.isEmpty(extra)) {
                        listener.downloadSuccess(gameId, version, openAfterDownload);
                    } else {
                        listener.downloadSuccess(gameId, version, openAfterDownload, extra);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        callback.manager.downloadProgress.put(callback.gameId, 100);
    }

    ExtractorCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void downLoadZipFile(String zipName, int totalSize, String indexPath, String taskId, int progress) {
        GameExtractorDispatcher.notifyDownloadZipFile(this, zipName, totalSize, indexPath, taskId, progress);
    }
}
