/*
 * Starts file downloads described by DownloadInfo and routes their events to callbacks registered
 * per download type. download checks the target path and URL first. startDownload then cancels any
 * live task with the same file name, wraps a forwarding callback in a ProxyDownloadCallback, and
 * passes the URL and a ".tmp" path to DownloadTaskManager. The proxy checks the finished temp
 * file, renames it to the target and reports to the forwarder, which looks up callbackMap by the
 * type stored as its extra. taskMap tracks tasks by file name, and the proxy removes an entry on
 * success or failure.
 */
package app.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.download4.DownloadTaskManager;
import app.downloader.BaseResult;
import app.downloader.DownloadTask;
import app.downloader.OkHttpDownloadTask;
import app.downloader2.HttpCallBack;

import chat.meme.inke.down.entity.DownloadInfo;

import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import logging.Logger2;

import priority.CancelableTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nullable;

/**
 * 管理下载任务及其回调
 */
@Deprecated
public class DownloadManager2 {

    final String TAG = DownloadManager2.class.getSimpleName();

    private volatile static DownloadManager2 instance;

    /**
     * Keyed by file name, so a second download with the same file name replaces the first instead
     * of running beside it.
     */
    final Map<String, DownloadTask<File>> taskMap = new HashMap<>();

    /**
     * Read by the forwarding callback using its extra, which startDownload sets from
     * info.getType(). A putCallback with a key that is already present replaces the earlier
     * callback.
     */
    private final ConcurrentHashMap<Integer, HttpCallBack<File>> callbackMap = new ConcurrentHashMap<>();

    @Nullable
    private ThreadPoolExecutor executor;

    private DownloadManager2() {
    }

    /**
     * Package-private so ProxyDownloadCallback and Md5CheckTask can start the same download again
     * after a failed length or MD5 check.
     */
    final void startDownload(DownloadInfo info, boolean useExecutor) {
        // A live task for this file name is cancelled and removed first. An entry that is already
        // cancelled stays in the map until the put at the end overwrites it.
        if (!taskMap.isEmpty() && taskMap.containsKey(info.getFileName())) {
            final CancelableTask task = taskMap.get(info.getFileName());
            if (task != null && !task.isCancelled()) {
                task.cancel();
                taskMap.remove(info.getFileName());
            }
        }

        // Forwards events to the callback registered for this download's type, in both the detail
        // and the plain form (each registrant implements one of them). When none is registered,
        // the event is dropped.
        HttpCallBack<File> subCallback = new HttpCallBack<File>(300) {
            //下载失败回调
            @Override
            public void onFailure(HttpException error, String msg) {
                // An event for a type with no registered callback stops here. Otherwise the detail
                // form carrying the tag goes first, then the plain form.
                HttpCallBack<File> cb = callbackMap.get(getExtra());
                if (cb == null) {
                    return;
                }
                cb.onFailureDetail(error, msg, getTag());
                cb.onFailure(error, msg);
            }

            //正在下载回调
            @Override
            public void onLoading2(long total, long current, boolean isUploading) {
                super.onLoading2(total, current, isUploading);
                HttpCallBack<File> cb = callbackMap.get(getExtra());
                if (cb == null) {
                    return;
                }
                cb.onLoadingDetail(total, current, isUploading, getTag());
                cb.onLoading2(total, current, isUploading);
            }

            //下载成功回调
            @Override
            public void onSuccess2(BaseResult<File> result) {
                HttpCallBack<File> cb = callbackMap.get(getExtra());
                if (cb == null) {
                    return;
                }
                cb.onSuccessDetail(result, getTag());
                cb.onSuccess2(result);
            }

        };
        // The type becomes the callbackMap key that the forwarder above uses for its lookups.
        subCallback.setExtra(info.getType());
        // When useExecutor is false, null is passed and the thread pool is not created.
        final ExecutorService executorService = useExecutor ? getExecutor() : null;
        File file = new File(info.getTargetPath());
        // Bytes go to the target path plus ".tmp", so a/b.zip downloads to a/b.zip.tmp. The file
        // is renamed to a/b.zip only after ProxyDownloadCallback's checks pass.
        final String targetTmp = info.getTargetPath() + ".tmp";
        OkHttpDownloadTask<File> task = DownloadTaskManager.getInstance().download(executorService,
                DownloadTaskManager.getInstance().generateTaskId(),
                info.getUrl(), targetTmp, createCallback(file, targetTmp, info, subCallback, useExecutor));
        // Recorded after creation so that the next start for this file name can find and cancel
        // the task.
        taskMap.put(info.getFileName(), task);
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first callers share one
     * instance.
     */
    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 创建下载线程池，空闲线程 5 秒后回收。
     */
    @NonNull
    private ThreadPoolExecutor onCancelled() {
        final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 5,
                5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new ThreadFactory() {
            // Numbers threads in creation order, which gives the names DownManager-0,
            // DownManager-1 and so on.
            final AtomicLong counter = new AtomicLong();
            final String prefix = "DownManager-";
            @Override
            public Thread newThread(Runnable r) {
                final String name = prefix + counter.getAndIncrement();
                return new Thread(r, name);
            }
        });
        // Lets core threads also end after the 5-second keep-alive, so an idle pool keeps no
        // threads alive.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    /**
     * A null or empty target path or URL is only logged at debug level and returns early, before
     * any existing task is cancelled.
     */
    public void download(DownloadInfo info, boolean useExecutor) {
        if (TextUtils.isEmpty(info.getTargetPath())) {
            Logger2.debug("下载资源保存目录不能为空");
            return;
        }
        if (TextUtils.isEmpty(info.getUrl())) {
            Logger2.debug("下载资源resourceUrl不能为空");
            return;
        }
        startDownload(info, useExecutor);
    }

    /**
     * Builds the pool on first use and hands the same pool back on later calls.
     */
    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = onCancelled();
        }
        return executor;
    }

    @NonNull
    private HttpCallBack<File> createCallback(File file, String targetTmp, DownloadInfo info, HttpCallBack<File> subCallback, boolean useExecutor) {
        // Each download gets a new proxy with its own length record. The proxy is bound to this
        // manager so that its retries go back through startDownload.
        return new ProxyDownloadCallback(this, 300, subCallback, info, file, targetTmp, useExecutor);
    }

    /**
     * Any earlier callback under the same key is replaced. clearCallbacks removes every entry.
     */
    @Deprecated
    public void putCallback(int requestId, HttpCallBack<File> httpCallBack) {
        callbackMap.put(requestId, httpCallBack);
    }

    public void clearCallbacks() {
        callbackMap.clear();
    }
}
