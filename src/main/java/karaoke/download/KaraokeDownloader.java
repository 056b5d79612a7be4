/*
 * Process-wide coordinator for karaoke downloads. startDownload builds a MusicResourceDownload for
 * each song, saves the song through KaraokeDbPresenter and records its task ids. The same instance
 * is registered with WatcherDispatcher when it is created, so it also receives the start,
 * progress, finish, fail and cancel callbacks for those downloads. Three collections keyed by
 * music id hold the shared state: the ids being downloaded, the last progress percent and the file
 * task ids. The cancel, fail and finish callbacks write the final state and progress to the
 * database, then drop the song from all three collections.
 */
package karaoke.download;

import android.util.ArrayMap;
import android.util.Log;

import chat.meme.inke.party.karaoke.db.KaraokeDbPresenter;
import chat.meme.inke.party.karaoke.download.MusicDownloadWatcher;
import chat.meme.inke.party.karaoke.media.model.IMusic;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

import app.download4.DownloadTaskManager;

import org.greenrobot.eventbus.EventBus;

public class KaraokeDownloader implements MusicDownloadWatcher {

    public static class DownloadChangedEvent {
    }

    /**
     * Blocks a second startDownload for the same song. It is filled by startDownload and onStart
     * and emptied by the cancel, fail and finish callbacks.
     */
    private final CopyOnWriteArraySet<Long> downloadingIds;
    private final KaraokeDbPresenter dbPresenter;
    /**
     * Holds the last percent for each song. updateDbState writes it to the database and uses 0
     * when a song has no entry.
     */
    private final ArrayMap<Long, Integer> progressMap;
    /**
     * Holds two task ids per song as filled by downloadAll: index 0 is the audio task and index 1
     * the lyric task. A part that did not start holds 0 or -1, which the cancel loops skip.
     */
    private final ArrayMap<Long, long[]> fileIdsMap;
    private static KaraokeDownloader instance = null;

    private KaraokeDownloader() {
        downloadingIds = new CopyOnWriteArraySet<>();
        dbPresenter = new KaraokeDbPresenter();
        progressMap = new ArrayMap<>();
        fileIdsMap = new ArrayMap<>();
        // Registering here makes every callback that MusicResourceDownload sends through the
        // dispatcher reach this instance.
        WatcherDispatcher.getInstance().addWatcher(this);
    }

    public static KaraokeDownloader getInstance() {
        if (instance == null) {
            synchronized (KaraokeDownloader.class) {
                if (instance == null) {
                    instance = new KaraokeDownloader();
                }
            }
        }
        return instance;
    }

    public boolean isDownloaded(IMusic music) {
        MusicResourceDownload download = new MusicResourceDownload(
                music.getMusicId(),
                music.getLrcUrl(),
                music.getMusicUrl(),
                music.getTitle()
        );
        // Songs with source 1 need only the audio file. The constructor above checks both files on
        // disk, so this reflects what is on disk, not which tasks are running.
        return download.isMusicReady() && (music.getSource() == 1 || download.isLrcReady());
    }

    public void release() {
        if (dbPresenter != null) {
            dbPresenter.clearStaleRecords();
        }
    }

    public void startDownload(IMusic music) {
        long musicId = music.getMusicId();
        if (downloadingIds.contains(musicId)) {
            Log.w(TAG, music.getTitle() + " already in download task.");
            return;
        }

        long[] ids = new long[2];
        MusicResourceDownload download;
        boolean started;
        // The state is read before the song is saved, so handleState sees the value from before
        // this download.
        final int state = music.getDownloadState();
        if (music.getSource() == 1) {
            download = new MusicResourceDownload(
                    musicId,
                    music.getMusicUrl(),
                    music.getTitle());
            started = download.downloadAll(ids, false);
        } else {
            download = new MusicResourceDownload(
                    musicId,
                    music.getLrcUrl(),
                    music.getMusicUrl(),
                    music.getTitle());
            started = download.downloadAll(ids, true);
        }

        // A true result means at least one file task began. The song is saved first, and then
        // handleState runs.
        if (started) {
            dbPresenter.saveMusicAsync(music, () -> handleState(music, state));
            fileIdsMap.put(musicId, ids);
            downloadingIds.add(musicId);
        } else if (download.isMusicReady() && (
                music.getSource() == 1 || download.isLrcReady()
        )) {
            // No task started but both needed files are already on disk, so the song is treated as
            // finished with progress 100, state 6 and a finish event. If neither condition holds,
            // nothing is saved.
            progressMap.put(musicId, 100);
            dbPresenter.saveMusic(music, 6, 100, () -> notifyFinished(music));
        }
    }

    /**
     * Posts a change event only when the song's state before this download was 1. It then stores
     * progress 0 and state 2.
     */
    private void handleState(IMusic music, int state) {
        if (state == 1) {
            EventBus.getDefault().post(new DownloadChangedEvent());
        }
        dbPresenter.updateDownloadStateAsync(music.getMusicId(), 0, 2);
    }

    private static void notifyFinished(IMusic music) {
        EventBus.getDefault().post(new DownloadChangedEvent());
        // Routed through the dispatcher so that this instance's onFinish also runs, clearing its
        // tracking and writing state 6.
        WatcherDispatcher.getInstance().onFinish(music.getMusicId());
    }

    public void cancelFiles() {
        // Cancels the tasks of every recorded song. The maps are cleared only later, by the
        // onCancel callback. Any exception stops the loop and is printed.
        Collection<long[]> files = fileIdsMap.values();
        if (files == null) {
            return;
        }
        try {
            for (long[] idArray : files) {
                if (idArray == null) {
                    continue;
                }
                for (long id : idArray) {
                    if (id > 0) {
                        DownloadTaskManager.getInstance().cancelTask(id);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelDownload(long musicId) {
        // With no recorded ids no task is known, so the database gets state 4 at once. Otherwise
        // only the tasks are cancelled, and the state update waits for the cancel callback.
        long[] fileIds = fileIdsMap.get(musicId);
        if (fileIds == null) {
            updateDbState(musicId, 4);
            return;
        }
        long[] tmp = Arrays.copyOf(fileIds, fileIds.length);
        if (tmp == null) {
            return;
        }
        for (long id : tmp) {
            if (id > 0) {
                DownloadTaskManager.getInstance().cancelTask(id);
            }
        }
    }

    private void updateDbState(long id, int state) {
        // Example: a song cancelled at 40 percent is stored with progress 40; a song with no
        // reported progress is stored with 0.
        Integer progress = progressMap.get(id);
        if (progress == null) {
            progress = 0;
        }
        dbPresenter.updateDownloadStateAsync(id, progress, state);
    }

    @Override
    public void onCancel(long musicId) {
        // The database write comes before progressMap.remove so the last percent is kept. onFailed
        // and onFinish follow the same order.
        updateDbState(musicId, 4);
        progressMap.remove(musicId);
        fileIdsMap.remove(musicId);
        downloadingIds.remove(musicId);
    }

    @Override
    public void onFailed(long musicId) {
        updateDbState(musicId, 5);
        progressMap.remove(musicId);
        fileIdsMap.remove(musicId);
        downloadingIds.remove(musicId);
    }

    @Override
    public void onFinish(long musicId) {
        downloadingIds.remove(musicId);
        fileIdsMap.remove(musicId);
        updateDbState(musicId, 6);
        progressMap.remove(musicId);
    }

    @Override
    public void onStart(long musicId) {
        // Each file task's onStart2 lands here, so a song with both audio and lyric files can
        // reset its progress to 0 more than once.
        progressMap.put(musicId, 0);
        downloadingIds.add(musicId);
    }

    public int getRecordCount() {
        // The presenter's count is narrowed to int.
        return (int) dbPresenter.countUnfinishedRecords();
    }

    @Override
    public void onProgress(long musicId, int progress) {
        // Progress is kept in memory only; the database receives it when the download ends.
        progressMap.put(musicId, progress);
    }

    private static final String TAG = "c";
}
