package app.httpclient;

import com.fenvonor.meme.common.utils.downloader.SpeedLimitProvider;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.downloader.OkHttpDownloadTask;
import app.downloader2.HttpCallBack;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Starts file downloads as OkHttpDownloadTasks on one shared OkHttp client: timeoutMillis for
 * connecting and reading, a connection pool of maxIdleConnections kept keepAliveMillis. A download
 * without its own executor runs on a pool of setThreadPoolSize threads.
 */
public class HttpDownloader {
    private final OkHttpClient client;
    private int threadPoolSize = 3;
    private ExecutorService pool;

    public HttpDownloader(int timeoutMillis, int maxIdleConnections, long keepAliveMillis) {
        client = new OkHttpClient.Builder()
                .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(maxIdleConnections, keepAliveMillis, TimeUnit.MILLISECONDS))
                .build();
    }

    public synchronized void setThreadPoolSize(int threadPoolSize) {
        if (threadPoolSize > 0 && threadPoolSize != this.threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            if (pool != null) {
                pool.shutdown();
            }
            pool = null;
        }
    }

    private synchronized Executor defaultExecutor() {
        if (pool == null) {
            pool = Executors.newFixedThreadPool(threadPoolSize);
        }
        return pool;
    }

    /** Downloads url into the file target (resuming it when allowed); the task's key is target. */
    public OkHttpDownloadTask<File> download(Executor executor, String url, String target, boolean resumable,
                                             HttpCallBack<File> callBack, SpeedLimitProvider speedLimitProvider) {
        OkHttpDownloadTask<File> task = new OkHttpDownloadTask<>(client, url, target, callBack);
        task.setSpeedLimitProvider(speedLimitProvider);
        Request.Builder request = new Request.Builder().url(url);
        task.executeOnExecutor(executor != null ? executor : defaultExecutor(), request, target, resumable);
        return task;
    }
}
