/*
 * Sits between the download task and the per-type forwarding callback and checks the finished temp
 * file before any success is reported. Progress events record the last total. On success the temp
 * file's length is compared with that total. When a server MD5 is present, Md5CheckTask then
 * hashes the file on a pool thread; completeDownload renames it to the target. A length or MD5
 * mismatch deletes the temp file and restarts the download through DownloadManager2. An HTTP 416
 * failure runs the same check on any existing temp file.
 */
package app.download;

import android.text.TextUtils;
import android.util.Log;

import app.downloader.BaseResult;
import app.downloader2.HttpCallBack;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.down.entity.DownloadInfo;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import java.io.File;

class ProxyDownloadCallback extends HttpCallBack<File> {

    /**
     * Holds the last reported total, not the bytes received so far. It stays 0 if no progress was
     * reported, and the length check is then skipped.
     */
    private volatile long downloadedBytes;

    // 回调、下载队列管理类、下载信息与下载路径。
    final HttpCallBack delegate;
    final DownloadInfo info;
    final File targetFile;
    final String tempPath;
    final boolean useExecutor;
    final DownloadManager2 downloadManager;

    ProxyDownloadCallback(DownloadManager2 downloadManager, int thread, HttpCallBack delegate, DownloadInfo info, final File targetFile, final String tempPath, boolean useExecutor) {
        super(thread);
        this.downloadManager = downloadManager;
        this.delegate = delegate;
        this.info = info;
        this.targetFile = targetFile;
        this.tempPath = tempPath;
        this.useExecutor = useExecutor;
    }

    //下载失败回调
    @Override
    public void onFailure(HttpException error, String msg) {
        Log.e(downloadManager.TAG, "onFailure: ", error);
        // 出现失败的时候，看一下是否是移除 + 重新下载一次。
        downloadManager.taskMap.remove(info.getFileName());

        // Stays true unless a 416 temp file passes the length check and moves on to MD5 checking
        // or completion. A length mismatch both restarts the download and reports this failure.
        boolean fallbackToDelegate = true;
        if (error != null) {
            int statusCode = error.getStatusCode();
            KibanaLogBuilder.create("down_resource")
                    .addRootInfo("sub-flow", "downloadRes")
                    .addDetailInfo("downloadFile", info.getFileName())
                    .addDetailInfo("downloadUrl", info.getUrl())
                    .addDetailInfo("downloadMD5", info.getServiceMd5())
                    .addDetailInfo("status", "onFailure")
                    .addDetailInfo("exceptionCode", statusCode)
                    .addDetailInfo("msg", msg)
                    .send();

            if (statusCode == 416) {
                // 416: header中 range 范围未知， 说明已经下载过了。 校验 MD5 是否正确
                try {
                    final File targetTmpFile = new File(tempPath);
                    if (targetTmpFile.exists()) {
                        // A true result means the MD5 check or the rename now decides the outcome,
                        // so this failure is not passed on.
                        fallbackToDelegate = !verifyAndComplete(targetFile, targetTmpFile, delegate, null, info.getServiceMd5());
                    }
                } catch (Exception e) {
                    Log.e(downloadManager.TAG, "onFailure: ", e);
                }
            }
        }

        // A 416 with no temp file, or an exception during the check, also reports the failure
        // here.
        if (fallbackToDelegate && delegate != null) {
            delegate.onFailure(error, msg);
        }
    }

    //正在下载回调
    @Override
    public void onLoading2(long total, long current, boolean isUploading) {
        super.onLoading2(total, current, isUploading);
        // Overwritten on every progress event. For example, a last total of 1048576 means only a
        // 1048576-byte temp file passes the length check.
        downloadedBytes = total;
        if (delegate != null) {
            delegate.onLoading2(total, current, isUploading);
        }
    }

    //下载成功回调
    @Override
    public void onSuccess2(BaseResult<File> result) {
        // 任务移除一次
        downloadManager.taskMap.remove(info.getFileName());
        // The task's result value is the temp file. If it is null, the delegate gets a 404-coded
        // failure and nothing is renamed.
        File tmpFile = result.value;
        if (tmpFile == null) {
            if (delegate != null) {
                delegate.onFailure(new HttpException(404), "responseInfo.result is null");
            }
            return;
        }
        // The result is passed on so completeDownload can point its value at the target file. On a
        // length mismatch the false return is ignored, and the delegate hears nothing until the
        // restarted download reports.
        verifyAndComplete(targetFile, tmpFile, delegate, result, info.getServiceMd5());
    }

    /**
     * Keeps the forwarder's tag in step, because it passes getTag() with each detail event.
     */
    @Override
    public void setTag(String tag) {
        super.setTag(tag);
        if (delegate != null) {
            delegate.setTag(tag);
        }
    }

    /**
     * id is the expected MD5. Returns false only when the length check fails and a restart has
     * begun. True means MD5 checking or completion is under way.
     */
    private boolean verifyAndComplete(File targetFile, File targetTmpFile, HttpCallBack<File> delegate,
                                      BaseResult<File> result, String id) {
        final long localLength = targetTmpFile.length();
        // Example: a last total of 2048 with a 2000-byte temp file deletes the file and restarts.
        // A total of 0 or less skips this check.
        if (downloadedBytes > 0 && localLength != downloadedBytes) {
            targetTmpFile.delete();
            downloadManager.startDownload(info, useExecutor);
            // 长度校验不一致
            return false;
        }

        if (!TextUtils.isEmpty(id)) {
            // Hashing runs on the application pool rather than on the callback thread. The task
            // then calls completeDownload or restarts the download.
            StreamingApplication.executeOnThreadPool(new Md5CheckTask(this, targetTmpFile, id, targetFile, delegate, result));
        } else {
            // 没有 MD5 时不校验，直接完成
            completeDownload(targetFile, targetTmpFile, delegate, result);
        }
        return true;
    }

    /**
     * Package-private for Md5CheckTask, so it runs on whichever thread reaches it, either the
     * callback thread or a pool thread.
     */
    final void completeDownload(File targetFile, File targetTmpFile, HttpCallBack<File> delegate,
            BaseResult<File> result) {
        // The rename outcome is logged whether or not it succeeded.
        boolean success = targetTmpFile.renameTo(targetFile);
        KibanaLogBuilder.create("down_resource")
                .addRootInfo("sub-flow", "downloadRes")
                .rootFlowMsg("renameTo %s success = %s", targetFile, success)
                .addDetailInfo("downloadFile", info.getFileName())
                .addDetailInfo("downloadUrl", info.getUrl())
                .addDetailInfo("downloadMD5", info.getServiceMd5())
                .addDetailInfo("status", "onSuccess")
                .send();
        if (!success) {
            if (delegate != null) {
                // A file that could not be moved to the target is reported like a missing result file.
                delegate.onFailure(new HttpException(404), "renameTo failed");
            }
            return;
        }
        if (delegate != null) {
            if (result == null) {
                // The 416 path has no task result, so a new one wraps the target file. Otherwise
                // the existing result is reused with its value set to the target.
                result = new BaseResult<>(targetFile);
            } else {
                result.value = targetFile;
            }
            delegate.onSuccess2(result);
        }
    }


}
