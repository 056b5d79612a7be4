/*
 * Receives the HTTP events for one game zip started by startDownload and passes them on to the
 * manager's listeners. It keeps the game's id, version, extra text and open flag for later stages.
 * Progress is stored per gameId and then reported. On success the version is saved under
 * zipBaseName, and extraction starts with an ExtractorCallback that reads these same fields.
 */
package app.download3;

import chat.meme.inke.home.game.download.HomeGameDownloadListener;

import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import java.util.Iterator;

import app.downloader.BaseResult;
import app.downloader2.HttpCallBack;
import app.util2.PreferenceStore2;

class DownloadCallback extends HttpCallBack {
    final HomeGameDownloadManager manager;
    final String zipBaseName;
    final int version;
    final String extra;
    final String gameId;
    final boolean openAfterDownload;

    @Override
    public void onFailure(HttpException e, String strMsg) {
        if (manager.listeners != null) {
            Iterator iterator = manager.listeners.iterator();
            while (iterator.hasNext()) {
                HomeGameDownloadListener listener = (HomeGameDownloadListener) iterator.next();
                listener.downloadFail(gameId, version);
            }
        }
    }

    @Override
    public void onLoading2(long total, long current, boolean result) {
        super.onLoading2(total, current, result);
        // For current 512 of total 1024 this gives 50. A total of 0 yields NaN or infinity, which
        // the int cast turns into 0 or Integer.MAX_VALUE.
        int percent = (int) (((float) current / total) * 100);
        manager.downloadProgress.put(gameId, percent);
        if (manager.listeners != null) {
            Iterator iterator = manager.listeners.iterator();
            while (iterator.hasNext()) {
                HomeGameDownloadListener listener = (HomeGameDownloadListener) iterator.next();
                listener.updateDownload(gameId, version, percent);
            }
        }
    }

    @Override
    public void onSuccess2(BaseResult result) {
        // The version is saved before extraction runs, so it stays stored even if extraction later
        // fails.
        PreferenceStore2.getInstance("sp_logout_not_clear").putInt(zipBaseName, version);
        manager.extractGame(zipBaseName, new ExtractorCallback(this));
    }

    DownloadCallback(HomeGameDownloadManager manager, int timeout, String zipBaseName, int version, String extra, String gameId, boolean openAfterDownload) {
        super(timeout);
        this.manager = manager;
        this.zipBaseName = zipBaseName;
        this.version = version;
        this.extra = extra;
        this.gameId = gameId;
        this.openAfterDownload = openAfterDownload;
    }
}
