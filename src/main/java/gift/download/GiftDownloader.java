/*
 * Downloads a gift's resource files into temp files, verifies them and moves them to their final
 * paths, reporting progress and completion to DownloadWatcherDispatcher. startDownload and
 * startHighDownload copy the gift's expected sizes and version into fields, build the normal and
 * screen task lists through the inherited addAllTasks and addScreenTasks, and pass each task to
 * enqueueDownload. Every task gets its own HttpCallBack, which adds its byte deltas to the shared
 * normalBytesCached counter and runs verifyDownloadedFile on success or on an HTTP 416. That
 * method renames the temp file and bumps the per-kind cached count, and a batch finishes when that
 * count reaches the task count for its kind.
 */
package gift.download;

import android.util.Log;

import app.download4.DownloadTaskManager;
import app.downloader.BaseResult;
import app.downloader2.HttpCallBack;
import chat.meme.inke.gift.db.GiftDownload;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import java.io.File;
import java.util.HashMap;

class GiftDownloader extends GiftDownloadTracker {
    private static final String TAG = "h";

    /**
     * Expected byte totals taken from the gift item; baseFilesSize can be raised at runtime when
     * the downloaded files turn out larger.
     */
    private long baseFilesSize;
    private long highFilesSize;
    /**
     * Version sent with finish events; each start call overwrites it, so callbacks report the
     * version of the latest start.
     */
    private long version;

    public boolean startDownload(final GiftItem giftItem, boolean isInkeApp, boolean isLevelUp) {
        if (giftItem == null) {
            return false;
        }
        this.baseFilesSize = giftItem.getBaseFilesSize();
        this.highFilesSize = giftItem.getHighFilesSize();
        this.version = giftItem.getVersion();
        // The prefix is id_version_, for example "12_3_" for gift 12 version 3, the same form
        // GiftUrls builds and GiftCacheCleaner parses.
        addAllTasks(giftItem, giftItem.getId() + "_" + this.version + "_", false, isLevelUp);
        int progress = 100;
        if (baseFilesSize <= 0) {
            Log.e(TAG, "CMS's filesSize field = " + baseFilesSize);
        } else {
            // Progress comes from bytes already counted: 300 cached of 1200 expected gives 25. A
            // non-positive size leaves progress at 100 instead of dividing by it.
            int giftProgress = (int) (normalBytesCached.get() / (float) baseFilesSize * 100);
            progress = giftProgress;
        }
        onDownloadProgress(giftItem, progress);

        GiftDownload downloadInfo = giftItem.getDownloadInfo();
        if (downloadInfo != null && downloadInfo.getProgress() != progress) {
            downloadInfo.setProgress(progress);
        }

        // Returns true only when normal files are queued; any screen files are queued in the same
        // call.
        if (!normalTasks.isEmpty()) {
            downloadBaseFiles(giftItem, isInkeApp);
            if (!highTasks.isEmpty()) {
                downloadHighFiles(giftItem, false);
            }
            return true;
        }

        // When only screen files are missing, the gift is marked ready at once and false is
        // returned, while the screen downloads still run.
        if (!highTasks.isEmpty()) {
            downloadHighFiles(giftItem, false);
            if (downloadInfo != null) {
                downloadInfo.setState(5);
                downloadInfo.setProgress(100);
            }
            giftItem.setReady(true);
            return false;
        }

        // Nothing to fetch, so record state 5 with full progress and mark the gift ready.
        if (downloadInfo != null) {
            downloadInfo.setState(5);
            downloadInfo.setProgress(100);
        }
        giftItem.setReady(true);
        return false;
    }

    private void enqueueDownload(GiftItem giftItem, boolean isInkeApp, long giftId, int[] retryFlag,
                                 HashMap<String, Long> downloadedLengths, DownloadTask downloadTask) {
        // Downloads go to filePath plus ".tmp" and reach filePath only after verification, so a
        // partial file never sits at the final path.
        String tempPath = downloadTask.filePath + ".tmp";
        HttpCallBack<File> callBack = new HttpCallBack<File>(1200) {
            // Last byte position seen for this task, used to turn cumulative progress reports into
            // deltas.
            private volatile long lastCurrentLength = 0;
            private volatile long totalLength;

            // Verifies the downloaded file and retries the download once if verification fails.
            @Deprecated
            private void onFileDownloaded(File file) {
                // Retries only while the batch's shared counter is zero, so at most one
                // re-download is started across all tasks of one batch. The retry reuses this
                // callback and goes through GiftDownloadManager.
                if (!GiftDownloader.this.verifyDownloadedFile(giftItem, downloadTask, file, this.totalLength) && retryFlag[0] == 0) {
                    retryFlag[0] = retryFlag[0] + 1;
                    GiftDownloadManager.getInstance().startDownload(giftId, GiftDownloader.this.resolveCdnUrl(downloadTask), tempPath, this, downloadTask.isScreen);
                }
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                DownloadWatcherDispatcher.getInstance().onCancel(giftId, downloadTask.isScreen);
            }

            @Override
            public void onFailure(HttpException httpException, String strMsg) {
                DownloadWatcherDispatcher.getInstance().onFailed(giftId, downloadTask.isScreen);
                // 416: the requested range is beyond the file, so the temp file may already be complete
                if (httpException != null && httpException.getStatusCode() == 416) {
                    try {
                        File file = new File(tempPath);
                        if (file.exists()) {
                            // An existing temp file goes through the same verification as a normal
                            // success.
                            onFileDownloaded(file);
                        }
                    } catch (Exception e) {
                        Log.e(GiftDownloader.TAG, "onFailure: ", e);
                    }
                }
                KibanaLogBuilder.create("gift-pool")
                        .addRootInfo("sub-flow", "download-res")
                        .addDetailInfo("url", downloadTask.url)
                        .addDetailInfo("local_path", downloadTask.filePath)
                        .addExceptionInfo(httpException)
                        .send();
            }

            @Override
            public void onLoading2(long total, long current, boolean isLoading) {
                super.onLoading2(total, current, isLoading);
                // Records each temp file's first reported total; these are later summed to correct
                // the expected size.
                if (!downloadedLengths.containsKey(tempPath)) {
                    downloadedLengths.put(tempPath, total);
                }
                this.totalLength = total;
                // Screen tasks update the length used for verification but add nothing to the
                // shared byte counter or to progress.
                if (downloadTask.isScreen) {
                    return;
                }
                // Adds only the new bytes: reports of 400 and then 1000 add 400 and then 600, so
                // the counter sums all normal tasks without counting any byte twice.
                long cachedTotal = GiftDownloader.this.normalBytesCached.addAndGet(current - this.lastCurrentLength);
                this.lastCurrentLength = current;
                // When the counted bytes exceed the expected size, the per-file totals are summed.
                // If that sum also exceeds it, listeners get the old size and baseFilesSize
                // becomes the sum, which keeps later percentages in range.
                if (cachedTotal > getExpectedSize()) {
                    long tempTotal = GiftDownloader.this.sumDownloadedBytes(downloadedLengths);
                    if (tempTotal > getExpectedSize()) {
                        DownloadWatcherDispatcher.getInstance().onCorrectFileLength(giftId, getExpectedSize());
                        GiftDownloader.this.baseFilesSize = tempTotal;
                    }
                }
                if (getExpectedSize() > 0) {
                    DownloadWatcherDispatcher.getInstance().onProgress(giftId,
                            (int) (((float) cachedTotal) / ((float) getExpectedSize()) * 100.0f));
                } else {
                    // Without an expected size, progress falls back to this file's own ratio of
                    // current to total.
                    DownloadWatcherDispatcher.getInstance().onProgress(giftId, (int) (100.0f * (((float) current) / ((float) total))));
                }
            }

            @Override
            public void onWaiting(long nowLen) {
                super.onWaiting(nowLen);
                // Resuming with nowLen bytes already on disk: setting the baseline here keeps
                // those bytes out of the next delta.
                this.lastCurrentLength = nowLen;
            }

            @Override
            public void onStart2() {
                super.onStart2();
                if (downloadTask.isScreen) {
                    DownloadWatcherDispatcher.getInstance().onHighStart(giftId);
                } else {
                    DownloadWatcherDispatcher.getInstance().onStart(giftId);
                }
            }

            @Override
            public void onSuccess2(BaseResult<File> fileBaseResult) {
                if (fileBaseResult != null && fileBaseResult.value != null) {
                    onFileDownloaded(fileBaseResult.value);
                }
            }

            private long getExpectedSize() {
                // Screen tasks are measured against the high size, all others against the base
                // size.
                return downloadTask.isScreen ? GiftDownloader.this.highFilesSize : GiftDownloader.this.baseFilesSize;
            }
        };
        String cdnUrl = resolveCdnUrl(downloadTask);
        // The isInkeApp path uses DownloadTaskManager with a fresh task id; otherwise
        // GiftDownloadManager is keyed by gift id and the screen flag.
        if (isInkeApp) {
            DownloadTaskManager.getInstance().download(DownloadTaskManager.getInstance().generateTaskId(), cdnUrl, tempPath, callBack);
        } else {
            GiftDownloadManager.getInstance().startDownload(giftId, cdnUrl, tempPath, callBack, downloadTask.isScreen);
        }
    }

    private void onDownloadProgress(GiftItem giftItem, int i) {
    }

    private int getTargetCount(boolean isHigh) {
        return isHigh ? highTaskCount : normalTaskCount;
    }

    GiftDownloader() {
        super(GiftDownloadManager.getInstance().isEnabled());
    }

    private void downloadBaseFiles(final GiftItem giftItem, boolean isInkeApp) {
        long id = giftItem.getId();
        // A one-element array, so every callback in this batch reads and updates the same retry
        // counter.
        final int[] retryFlag = new int[1];
        // Maps each temp path to its first reported total for this batch.
        HashMap<String, Long> downloadedLengths = new HashMap<>();
        for (DownloadTask downloadTask : normalTasks) {
            enqueueDownload(giftItem, isInkeApp, id, retryFlag, downloadedLengths, downloadTask);
        }
    }

    private void downloadHighFiles(final GiftItem giftItem, boolean isInkeApp) {
        long id = giftItem.getId();
        final int[] verifyAttempts = new int[1];
        HashMap<String, Long> downloadedLengths = new HashMap<>();
        for (DownloadTask downloadTask : highTasks) {
            enqueueDownload(giftItem, isInkeApp, id, verifyAttempts, downloadedLengths, downloadTask);
        }
    }

    /**
     * Returns false if the length differs from a positive expected total (the file is then
     * deleted) or if the rename fails. A non-positive total is logged, but the file is still
     * accepted.
     */
    private boolean verifyDownloadedFile(GiftItem giftItem, DownloadTask downloadTask, File file, long totalLength) {
        long id = giftItem.getId();
        long length = file.length();
        if (length != totalLength && totalLength > 0) {
            boolean delete = file.delete();
            KibanaLogBuilder.create("gift-pool")
                    .addRootInfo("sub-flow", "download-res")
                    .addDetailInfo("url", downloadTask.url)
                    .addDetailInfo("cdn-url", resolveCdnUrl(downloadTask))
                    .addDetailInfo("gift-id", id)
                    .addDetailInfo("local_path", downloadTask.filePath)
                    .addDetailInfo("result", "length not match")
                    .addDetailInfo("deleted", delete)
                    .addDetailInfo("totalLen", totalLength)
                    .addDetailInfo("resultTotalLen", length)
                    .send();
            return false;
        }
        if (totalLength <= 0) {
            KibanaLogBuilder.create("gift-pool")
                    .addRootInfo("sub-flow", "download-res")
                    .addDetailInfo("url", downloadTask.url)
                    .addDetailInfo("cdn-url", resolveCdnUrl(downloadTask))
                    .addDetailInfo("gift-id", id)
                    .addDetailInfo("local_path", downloadTask.filePath)
                    .addDetailInfo("result", "content-length is incorrect")
                    .addDetailInfo("totalLen", totalLength)
                    .addDetailInfo("resultTotalLen", length)
                    .send();
        }
        if (file.renameTo(new File(downloadTask.filePath))) {
            boolean isHigh = downloadTask.isScreen;
            // Exact equality fires the finish event once, when the last task of that kind lands;
            // only normal completion marks the gift ready.
            if (incrementCounter(isHigh) == getTargetCount(isHigh)) {
                if (downloadTask.isScreen) {
                    DownloadWatcherDispatcher.getInstance().onHighFinish(id, this.version);
                } else {
                    giftItem.setReady(true);
                    DownloadWatcherDispatcher.getInstance().onFinish(id, this.version);
                }
            }
            return true;
        }

        KibanaLogBuilder.create("gift-pool")
                .addRootInfo("sub-flow", "download-res")
                .addDetailInfo("url", downloadTask.url)
                .addDetailInfo("cdn-url", resolveCdnUrl(downloadTask))
                .addDetailInfo("gift-id", id)
                .addDetailInfo("local_path", downloadTask.filePath)
                .addDetailInfo("result", "rename failed")
                .send();
        return false;
    }

    private int incrementCounter(boolean isHigh) {
        // Returns the count after the increment, which verifyDownloadedFile compares with
        // getTargetCount.
        return (isHigh ? highCachedCount : normalCachedCount).incrementAndGet();
    }

    /**
     * Falls back to the raw task URL if ImageLoader.resolveUrl throws.
     */
    private String resolveCdnUrl(DownloadTask downloadTask) {
        String url;
        try {
            url = ImageLoader.resolveUrl(downloadTask.url);
        } catch (Exception e) {
            url = downloadTask.url;
        }
        return url;
    }

    /**
     * Sums the non-null values; entries of 500 and 800 give 1300.
     */
    @Deprecated
    private long sumDownloadedBytes(HashMap<String, Long> downloadedFiles) {
        long result = 0;
        for (Long fileLen : downloadedFiles.values()) {
            if (fileLen != null) {
                result += fileLen;
            }
        }
        return result;
    }

    /**
     * Screen-only counterpart of startDownload: it fills only the screen task list and returns
     * true when any screen tasks are queued, leaving baseFilesSize untouched.
     */
    public boolean startHighDownload(final GiftItem giftItem) {
        if (giftItem == null) {
            return false;
        }
        this.highFilesSize = giftItem.getHighFilesSize();
        this.version = giftItem.getVersion();
        addScreenTasks(giftItem, giftItem.getId() + "_" + this.version + "_");
        int progress = 100;
        if (highFilesSize <= 0) {
            Log.e(TAG, "CMS's filesSize field = " + highFilesSize);
        } else {
            // The percentage reads the normal byte counter against the high size; a non-positive
            // size leaves it at 100.
            int giftProgress = (int) (normalBytesCached.get() / (float) highFilesSize * 100);
            progress = giftProgress;
        }
        onDownloadProgress(giftItem, progress);

        GiftDownload downloadInfo = giftItem.getDownloadInfo();
        if (downloadInfo != null && downloadInfo.getProgress() != progress) {
            downloadInfo.setProgress(progress);
        }

        if (!highTasks.isEmpty()) {
            downloadHighFiles(giftItem, false);
            return true;
        }

        return false;
    }
}
