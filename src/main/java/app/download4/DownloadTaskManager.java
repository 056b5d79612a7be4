/*
 * Singleton that starts file downloads through one HttpDownloader and tracks them in two ways: by
 * caller-supplied task id in taskContainer, and by hashed target path in isDownloadingPath, which
 * holds an in-progress flag. download refuses a request when the id is already waiting, loading or
 * started, or when the path flag is true. It then wraps the caller's callback so that lifecycle
 * events keep the flag current, and success or failure removes the id. Query methods scan the task
 * map. limitDownloadSpeed turns the shared SpeedLimitManager on, with a main-thread timer that
 * turns it off again after ten seconds.
 */
package app.download4;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import app.downloader.BaseResult;
import app.downloader.DownloadState;
import app.downloader.OkHttpDownloadTask;
import app.downloader2.HttpCallBack;
import app.httpclient.HttpDownloader;
import app.util2.CacheKeys;

/**
 * 下载管理
 * 根据taskId
 * 根据绝对下载路径
 */
public class DownloadTaskManager {
    private static final String TAG = "a";
    private static DownloadTaskManager instance;
    private final HttpDownloader httpDownloader = new HttpDownloader(30000, 6, 2000L);
    /**
     * Entries are removed on success or failure but not on cancel, so cancelled tasks remain
     * visible to getTask and getTaskState.
     */
    private final ConcurrentHashMap<Long, OkHttpDownloadTask<File>> taskContainer;
    /**
     * Keyed by the hashed absolute target path, and entries are never removed. A later download to
     * the same path reuses the stored flag object.
     */
    private final ConcurrentHashMap<String, AtomicBoolean> isDownloadingPath;
    //task id generator
    private final AtomicLong index;
    private Handler handler;

    private DownloadTaskManager() {
        httpDownloader.setThreadPoolSize(3);

        taskContainer = new ConcurrentHashMap<>();
        isDownloadingPath = new ConcurrentHashMap<>();
        index = new AtomicLong();
    }

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    @Nullable
    public OkHttpDownloadTask<File> download(
            long taskId, String fromPath,
            String absoluteDownloadPath, @Nullable HttpCallBack<File> callBack) {
        // Same as the full overload with a null executor.
        return download(null, taskId, fromPath, absoluteDownloadPath, callBack);
    }

    /**
     * 开启下载任务, 并监听下载状态的变化
     *
     * @param executor             执行器, 可为null
     * @param taskId               任务id
     * @param fromPath             远程地址
     * @param absoluteDownloadPath 下载到本地的路径,注意这里的路径是绝对路径
     * @param callBack             下载状态的回调
     */
    @Nullable
    public synchronized OkHttpDownloadTask<File> download(
            @Nullable Executor executor, final long taskId, final String fromPath,
            final String absoluteDownloadPath, @Nullable HttpCallBack<File> callBack) {
        //根据taskId查询不应该存在,已经存在的任务,
        if (isTaskDownloading(taskId)) {
            Log.e(TAG, "==============================");
            Log.e(TAG, "=======Check by Task Id=======");
            Log.e(TAG, "=======Another task was=======");
            Log.e(TAG, "===downloading to the path!===");
            Log.e(TAG, "target: " + absoluteDownloadPath);
            Log.e(TAG, "remotePath: " + fromPath);
            Log.e(TAG, "==============================");
            // The caller gets null instead of a replacement task, so results of download must be
            // null-checked.
            return null;
        }

        final String keyAbsolute = CacheKeys.hashKey(absoluteDownloadPath);
        //根据文件下载存储的路径去保证所有路径唯一
        //并且可检测是否存在
        AtomicBoolean isDownloading = isDownloadingPath.get(keyAbsolute);

        // This blocks a second download to the same file even when it uses a different task id.
        if (isDownloading != null && isDownloading.get()) {
            Log.e(TAG, "==============================");
            Log.e(TAG, "=======Another task was=======");
            Log.e(TAG, "===downloading to the path!===");
            Log.e(TAG, "=== Please cancel or wait !===");
            Log.e(TAG, "==============================");
            Log.e(TAG, "target: " + absoluteDownloadPath);
            Log.e(TAG, "remotePath: " + fromPath);
            Log.e(TAG, "==============================");
            return null;
        }

        final AtomicBoolean atomicBoolean;
        // A new flag starts true. An existing flag for this path is reused, and the wrapper below
        // sets it true again on start or waiting.
        if (isDownloading == null) {
            isDownloading = new AtomicBoolean(true);
        }
        atomicBoolean = isDownloading;

        // The same flag object is captured by the wrapper callback, which updates it in place as
        // events arrive.
        isDownloadingPath.put(keyAbsolute, atomicBoolean);

        OkHttpDownloadTask<File> task = createTask(executor, fromPath, absoluteDownloadPath, new DelegatingCallback<File>(callBack) {

            @Override
            public void onStart2() {
                super.onStart2();
                atomicBoolean.set(true);
            }

            private void removeTask() {
                //任务删除
                if (taskContainer != null) {
                    taskContainer.remove(taskId);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                // The flag and map are updated before the caller is notified, so the caller's
                // onFailure can immediately retry with the same id and path.
                atomicBoolean.set(false);
                removeTask();
                super.onFailure(exception, msg);
            }

            @Override
            public void onWaiting(long taskId) {
                super.onWaiting(taskId);
                atomicBoolean.set(true);
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                // Only the path flag is cleared here; the task entry stays in taskContainer.
                atomicBoolean.set(false);
            }

            @Override
            public void onSuccess2(BaseResult<File> data) {
                // Removing the id and clearing the flag first lets the caller's onSuccess2 start a
                // new download for the same id or path without being rejected.
                removeTask();
                atomicBoolean.set(false);
                super.onSuccess2(data);
            }

        });

        //任务添加
        if (taskContainer != null) {
            taskContainer.put(taskId, task);
        }
        return task;
    }

    /**
     * 生成一个taskid;
     */
    public synchronized long generateTaskId() {
        // The counter advances, and the method recurses while the value is already a key; for
        // example, counter 4 with keys {5, 6} returns 7. This skips ids that callers chose
        // themselves.
        index.getAndIncrement();
        if (taskContainer != null) {
            Set<Long> set = taskContainer.keySet();
            if (set.size() > 0) {
                if (set.contains(index.get())) {
                    return generateTaskId();
                }
            }
        }
        return index.get();
    }

    public OkHttpDownloadTask<File> getTask(long taskId) {
        if (taskContainer != null) {
            return taskContainer.get(taskId);
        }
        return null;
    }

    /**
     * Only tasks in WAITING, LOADING or STARTED are compared against the target. The first match
     * in map iteration order is returned, or null if none matches.
     */
    public OkHttpDownloadTask<File> findTaskByTarget(String target) {
        if (taskContainer != null) {
            for (OkHttpDownloadTask<File> task: taskContainer.values()) {
                switch (task.getState()) {
                    case WAITING:
                    case LOADING:
                    case STARTED:
                        if (TextUtils.equals(task.getKey(), target)) {
                            return task;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return null;
    }

    @Nullable
    public DownloadState getTaskState(long taskId) {
        if (taskContainer != null) {
            OkHttpDownloadTask<File> task = taskContainer.get(taskId);
            if (task != null) {
                return task.getState();
            }
        }
        return null;
    }

    /**
     * Uses the same active-state and key test as findTaskByTarget, returning only whether a match
     * exists.
     */
    public boolean hasActiveTask(String target) {
        if (taskContainer != null) {
            for (OkHttpDownloadTask<File> task : taskContainer.values()) {
                switch (task.getState()) {
                    case WAITING:
                    case LOADING:
                    case STARTED:
                        if (TextUtils.equals(task.getKey(), target)) {
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return false;
    }

    /**
     * An unknown id, or a task in any other state, gives false.
     */
    public boolean isTaskDownloading(long taskId) {
        if (taskContainer != null) {
            OkHttpDownloadTask<File> task = taskContainer.get(taskId);
            if (task != null) {
                switch (task.getState()) {
                    case WAITING:
                    case LOADING:
                    case STARTED:
                        return true;
                    default:
                        break;
                }
            }
        }
        return false;
    }

    public void limitDownloadSpeed(boolean enable) {
        if (enable) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            } else {
                // Clearing the pending callback restarts the ten-second window, so calling this
                // twice five seconds apart keeps the limit for ten seconds after the second call.
                handler.removeCallbacksAndMessages(null);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.w(TAG, "limitDownloadSpeed auto dismiss speed limit after " + 1000 * 10 + " ms");
                    SpeedLimitManager.getInstance().setEnableSpeedLimit(false);
                }
            }, 1000 * 10);
            // A rate of 10,000 permits per second is set before the limit is enabled below, so
            // enabling never exposes a null rate limiter. Disabling keeps the existing rate.
            SpeedLimitManager.getInstance().setSpeedLimit(1000 * 10);
        } else {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
        SpeedLimitManager.getInstance().setEnableSpeedLimit(enable);
    }

    public void cancelTask(long taskId) {
        try {
            if (taskContainer != null) {
                // For an unknown id, get returns null; the resulting exception is caught and
                // printed, so nothing is cancelled.
                taskContainer.get(taskId).cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private OkHttpDownloadTask<File> createTask(@Nullable Executor executor, String url, String target, HttpCallBack<File> callBack) {
        // Every task receives the same SpeedLimitManager instance, so limitDownloadSpeed changes
        // the settings seen by all tasks at once.
        return httpDownloader.download(executor, url, target, true, callBack, SpeedLimitManager.getInstance());
    }

}
