/*
 * Downloads one song's audio file into the karaoke resource directory, and in the four-argument
 * form also its lyric file, naming each file from localDir and the URL's extension. Each file has
 * a state in stateMap, seeded from disk at construction and changed by downloadAll, downloadLrc
 * and the task callbacks. Each task writes to a .tmp file through DownloadTaskManager on the
 * shared pool. Its callback sums the byte counts of both files into one percent, checks the
 * finished length, renames the file and retries broken files. It reports start, progress, finish,
 * failure or cancel for musicId through WatcherDispatcher. The lock guards the byte counters,
 * verification and the ready checks.
 */
package karaoke.download;

import android.util.Log;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.annotation.NonNull;

import chat.meme.inke.foundation.Dir;
import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import app.download4.DownloadTaskManager;
import app.downloader.BaseResult;
import app.downloader2.HttpCallBack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

public class MusicResourceDownload {
    /**
     * One cached pool shared by the tasks of every instance.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final String TAG = "d";
    private final long musicId;
    /**
     * States set in this class: 1 missing at construction, 2 requested, 4 cancelled, 5 failed, 6
     * on disk. A size of 1 marks the audio-only form.
     */
    private final SparseIntArray stateMap; //key 资源类型 value state
    /**
     * Byte totals and received bytes for each file, keyed like stateMap and summed in
     * updateProgress. Absent keys read as 0.
     */
    private final SparseLongArray totalBytes;
    private final SparseLongArray downloadedBytes;

    /**
     * Held while byte counters change, while a file is verified and renamed, and while readiness
     * is read.
     */
    private final ReentrantLock lock = new ReentrantLock();

    private String lrcUrl;

    private final String musicUrl;

    /**
     * Used as the file name stem in buildLocalPath, not as a folder.
     */
    private final String localDir;

    private static final int ID_LRC = 2;
    private static final int ID_MUSIC = 1;

    /**
     * Seeds both file states from disk. lrcUrl and musicUrl must be non-null here because
     * buildLocalPath splits them.
     */
    public MusicResourceDownload(long musicId, String lrcUrl, String musicUrl, @NonNull String localDir) {
        this.musicId = musicId;
        this.lrcUrl = lrcUrl;
        this.musicUrl = musicUrl;
        this.localDir = localDir;
        this.stateMap = new SparseIntArray(2);
        this.totalBytes = new SparseLongArray(2);
        this.downloadedBytes = new SparseLongArray(2);
        initStates(false);
    }

    /**
     * Leaves lrcUrl null and gives stateMap only the audio entry.
     */
    public MusicResourceDownload(long musicId, String musicUrl, @NonNull String localDir) {
        this.musicId = musicId;
        this.musicUrl = musicUrl;
        this.localDir = localDir;
        this.stateMap = new SparseIntArray(1);
        this.totalBytes = new SparseLongArray(2);
        this.downloadedBytes = new SparseLongArray(2);
        initStates(true);
    }

    private void initStates(boolean isVenue) {
        // A file already at its final path starts at state 6; otherwise it starts at 1.
        stateMap.put(ID_MUSIC, FileHelper.fileExists(buildLocalFile(musicUrl)) ? 6 : 1);
        if (!isVenue) {
            stateMap.put(ID_LRC, FileHelper.fileExists(buildLocalFile(lrcUrl)) ? 6 : 1);
        }
    }

    /**
     * 下载到 .tmp 文件，校验长度后重命名为目标文件；校验失败时最多重新下载两次。
     * 返回任务 id，未能开始下载时返回 -1
     */
    private long downloadFile(int id, String url, String localFilePath,int[] times) {
        // times is one counter shared by a file's first task and every retry that verifyFile
        // starts, so the retry limit holds across the whole chain.
        if (url == null || localDir == null) {
            return -1;
        }
        String tmpFilePath = localFilePath + ".tmp";
        // The id is returned only if download() returns a non-null result; otherwise the caller
        // gets -1.
        long taskId = DownloadTaskManager.getInstance().generateTaskId();
        if (DownloadTaskManager.getInstance().download(EXECUTOR,
                taskId, url,
                tmpFilePath, new HttpCallBack<File>(500) {

                    // The last total this task reported. It stays 0 if none arrived, which makes
                    // verifyAndRename skip the length check.
                    private long total;

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        // Only a cancelled audio task is reported to watchers; a cancelled lyric
                        // task changes its own state and nothing else.
                        stateMap.put(id, 4);
                        if (id == ID_MUSIC) {
                            WatcherDispatcher.getInstance().onCancel(musicId);
                        }
                    }

                    @Override
                    public void onSuccess2(BaseResult<File> result) {
                        File resultFile = result.value;
                        if (resultFile == null) {
                            return;
                        }
                        // verifyFile returns true only when verifyAndRename failed and both
                        // retries are already used. When it starts a retry it returns false, and
                        // the outcome waits for that new task.
                        boolean res = verifyFile(resultFile);
                        if (res) {
                            markFailed();
                        }
                    }

                    @Override
                    public void onLoading2(long total, long current, boolean isLoading) {
                        super.onLoading2(total, current, isLoading);
                        try {
                            lock.lock();
                            this.total = total;
                            // The first positive total for each file is kept, so a retry does not
                            // change the denominator. Received bytes are always overwritten.
                            if (totalBytes.get(id) <= 0 && total > 0) {
                                totalBytes.put(id, total);
                            }
                            downloadedBytes.put(id, current);
                            updateProgress();
                        } finally {
                            lock.unlock();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String errorMessage) {
                        boolean res = true;
                        // 416 is HTTP Range Not Satisfiable, and the .tmp file may already hold
                        // every byte, so that file is verified. If it passes or a retry starts,
                        // res is cleared and no failure is reported.
                        if (e != null && e.getStatusCode() == 416) {
                            try {
                                File file = new File(tmpFilePath);
                                if (file.exists()) {
                                    res = verifyFile(file);
                                }
                            }catch (Exception exception) {
                                Log.e(TAG, "onFailure: ", exception);
                            }
                        }
                        if (res) {
                            markFailed();
                        }
                        // Every failure is logged, whether or not the file recovered.
                        KibanaLogBuilder.create("karaoke-res")
                                .addRootInfo("sub-flow", "download-res")
                                .addDetailInfo("url", url)
                                .addDetailInfo("local_path", localFilePath)
                                .addExceptionInfo(e)
                                .send();
                    }

                    @Override
                    public void onStart2() {
                        super.onStart2();
                        // Fires for each file task, including retries started by verifyFile.
                        WatcherDispatcher.getInstance().onStart(musicId);
                    }

                    private void markFailed() {
                        // Failure reaches watchers only once no file is still pending: either both
                        // failed, or one failed and the other is on disk. Example: audio at 5 with
                        // lyric at 2 sends nothing yet; when the lyric later finishes,
                        // verifyAndRename sends the failure.
                        stateMap.put(id, 5);
                        if (
                                (stateMap.get(ID_MUSIC) == 5 && stateMap.get(ID_LRC) == 5) ||
                                        (stateMap.get(ID_MUSIC) == 5 && stateMap.get(ID_LRC) == 6) ||
                                        (stateMap.get(ID_MUSIC) == 6) && (stateMap.get(ID_LRC) == 5)
                                ) {
                            WatcherDispatcher
                                    .getInstance()
                                    .onFailed(musicId);
                        }
                        // In the audio-only form the lyric key reads 0, so the check above never
                        // matches and this check reports the failure.
                        if (stateMap.size() == 1 && stateMap.get(ID_MUSIC) == 5) {
                            WatcherDispatcher
                                    .getInstance()
                                    .onFailed(musicId);
                        }
                    }

                    // 返回 true 表示校验失败且重试次数已用完
                    private boolean verifyFile(File file) {
                        try {
                            lock.lock();
                            boolean result = verifyAndRename(file);
                            // Example: on the first bad file times[0] goes from 0 to 1 and a new
                            // task starts; on the second it goes from 1 to 2; on the third the
                            // counter is 2 and the bad result is returned. A file therefore gets
                            // at most three attempts.
                            if (!result && times[0] < 2) {
                                Log.e(TAG, "retryWhenFileBroken: retry to fix!");
                                times[0]++;
                                // Received bytes restart at 0, so the summed progress drops back
                                // for the new attempt.
                                downloadedBytes.put(id, 0L);
                                downloadFile(id, url, localFilePath, times);
                                return false;
                            }
                            return !result;
                        } finally {
                            lock.unlock();
                        }
                    }

                    private boolean verifyAndRename(File resultFile) {
                        long len = resultFile.length();
                        // A length mismatch deletes the .tmp file. When total is 0 or below, any
                        // length passes.
                        if (len != total && total > 0) {
                            boolean result = resultFile.delete();
                            KibanaLogBuilder.create("karaoke-res")
                                    .addRootInfo("sub-flow", "download-res")
                                    .addDetailInfo("url", url)
                                    .addDetailInfo("cdn-url", getCdnUrl(url))
                                    .addDetailInfo("music-id", musicId)
                                    .addDetailInfo("local_path", localFilePath)
                                    .addDetailInfo("result", "length not match")
                                    .addDetailInfo("deleted", result)
                                    .addDetailInfo("totalLen", total)
                                    .addDetailInfo("resultTotalLen", len)
                                    .send();
                            return false;
                        }
                        if (resultFile.renameTo(new File(localFilePath))) {
                            // The song is finished when audio is at 6 and either there is no lyric
                            // entry or it is also at 6. If the partner file has failed, this
                            // success is reported as a song failure. If the partner is still
                            // pending, nothing is sent yet.
                            stateMap.put(id, 6);
                            if (stateMap.get(ID_MUSIC) == 6 &&
                                    (stateMap.size() == 1 || stateMap.get(ID_LRC) == 6)) {
                                WatcherDispatcher
                                        .getInstance()
                                        .onFinish(musicId);
                            } else if (stateMap.get(ID_MUSIC) == 5 || stateMap.get(ID_LRC) == 5) {
                                WatcherDispatcher
                                        .getInstance()
                                        .onFailed(musicId);
                            }
                            return true;
                        } else {
                            KibanaLogBuilder.create("karaoke-res")
                                    .addRootInfo("sub-flow", "download-res")
                                    .addDetailInfo("url", url)
                                    .addDetailInfo("cdn-url", getCdnUrl(url))
                                    .addDetailInfo("music-id", musicId)
                                    .addDetailInfo("local_path", localFilePath)
                                    .addDetailInfo("result", "rename failed")
                                    .send();
                            return false;
                        }
                    }

                    private void updateProgress() {
                        long totalMusicBytes = totalBytes.get(ID_MUSIC);
                        // Nothing is sent until the audio total is known. Example: an audio total
                        // of 900 with 450 received, plus a lyric total of 100 fully received,
                        // gives 550 / 1000 * 100 = 55.
                        if (totalMusicBytes > 0) {
                            long totalBytes =
                                    MusicResourceDownload.this.totalBytes.get(ID_LRC) + totalMusicBytes;
                            long downloadedBytes =
                                    MusicResourceDownload.this.downloadedBytes.get(ID_MUSIC) +
                                            MusicResourceDownload.this.downloadedBytes.get(ID_LRC);
                            int progress = totalBytes <= 0 ?
                                    0 : (int) (downloadedBytes / (float) totalBytes * 100);
                            WatcherDispatcher
                                    .getInstance()
                                    .onProgress(musicId, progress);
                        }
                    }
                }) != null) {
            return taskId;
        }

        return -1;
    }

    @NotNull
    private String buildLocalFile(String url) {
        return buildLocalPath(localDir, url);
    }

    @NotNull
    public static String buildLocalPath(String localDir, String url) {
        String[] items = url.split("\\.");
        String type = null;
        if(items.length > 0) {
            type = items[items.length - 1];
        }
        return Dir.getInstance().getKaraokeResDir() +
                toFileNamePart(localDir) +
                "." +
                (type == null ? "unknown" : toFileNamePart(type));
    }

    private static String toFileNamePart(String name) {
        // Slashes of both kinds and the platform separator become underscores, so the name cannot
        // add folders.
        return name.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }

    public boolean downloadAll(long[] ids, boolean isDownloadLrc) {
        String url = null;
        // This local musicId holds a task id, not the field.
        long musicId = -1L;
        if (this.musicUrl != null) {
            url = buildLocalFile(this.musicUrl);
            // A file already on disk is skipped, and its slot in ids is left as it was.
            if (stateMap.get(ID_MUSIC) != 6) {
                int prevState = stateMap.get(ID_MUSIC);
                // State 2 is set before the task starts; if no task starts, the earlier state is
                // put back.
                stateMap.put(ID_MUSIC, 2);
                musicId = downloadFile(ID_MUSIC, getCdnUrl(this.musicUrl), url,new int[1]);
                if (musicId <= 0) {
                    stateMap.put(ID_MUSIC, prevState);
                }
                ids[0] = musicId;
            }
        }
        if (isDownloadLrc) {
            long lrcId = downloadLrc();
            ids[1] = lrcId;
            // Returns true when either file started a task, so a song with both files on disk
            // returns false.
            return musicId != -1L || lrcId != -1L;
        } else {
            return musicId != -1L;
        }
    }

    private String getCdnUrl(String url) {
        // Resolves the URL through ImageLoader; on any exception the input URL is returned.
        try {
            url = ImageLoader.resolveUrl(url);
        }catch (Exception exception) {
        }
        return url;
    }

    public long downloadLrc() {
        // Returns -1 when there is no lyric URL, when the lyric is already on disk, or when no
        // task started.
        long lrcId = -1;
        String url = null;
        if (this.lrcUrl != null) {
            url = buildLocalFile(this.lrcUrl);
            if (stateMap.get(ID_LRC) != 6) {
                int prevState = stateMap.get(ID_LRC);
                stateMap.put(ID_LRC, 2);
                lrcId = downloadFile(ID_LRC, getCdnUrl(this.lrcUrl),url,new int[1]);
                if (lrcId <= 0) {
                    stateMap.put(ID_LRC, prevState);
                }
            }
        }
        return lrcId;
    }

    public boolean isLrcReady() {
        try {
            lock.lock();
            // In the audio-only form the lyric key is absent and reads 0, so this returns false.
            return stateMap.get(ID_LRC) == 6;
        } finally {
            lock.unlock();
        }
    }

    public boolean isMusicReady() {
        try {
            lock.lock();
            return stateMap.get(ID_MUSIC) == 6;
        } finally {
            lock.unlock();
        }
    }
}
