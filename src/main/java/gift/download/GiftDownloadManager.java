/*
 * Runs gift file downloads on a shared priority thread pool and tracks, under one reentrant lock,
 * which gifts are downloading and which download task ids belong to each gift.
 * downloadItemWithFlags marks a gift and hands it to GiftDownloader; startDownload submits one
 * file to DownloadTaskManager and records its task id in the normal or high map keyed by gift id.
 * The watcher callbacks, received through DownloadWatcherDispatcher, drop those records when tasks
 * finish, fail or cancel, while setEnabled, cancelHighDownloadTask and prioritizeWaitingTask act
 * on the recorded ids through DownloadTaskManager.
 */
package gift.download;

import android.util.Log;
import android.util.LongSparseArray;

import androidx.annotation.Nullable;

import chat.meme.inke.gift.core.download.DownloadWatcher;
import chat.meme.inke.gift.db.GiftItem;

import api.GiftDownloadConfig;
import app.download4.DownloadTaskManager;
import app.downloader.DownloadState;
import app.downloader2.HttpCallBack;
import priority.CancelableTask;
import priority.PriorityTask;

import java.io.File;
import java.util.Collection;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

public class GiftDownloadManager implements DownloadWatcher {

    private static final String tag = "f";

    /**
     * Shared priority counter handed out by changeWaitingToFront and stepped back by
     * removeTaskInfo, never below 1.
     */
    private static final AtomicLong nextPriority = new AtomicLong(1);
    private static GiftDownloadManager instance;

    /**
     * Names pool threads GiftExecutor #1, #2 and so on.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "GiftExecutor #" + threadCount.getAndIncrement());
        }
    };

    /**
     * Guards downloadingTasks, pendingSizes and both task info maps; being reentrant, public
     * methods holding it can call helpers that lock it again.
     */
    private final ReentrantLock lock = new ReentrantLock();

    private final ThreadPoolExecutor executor;
    /**
     * Gift id to in-progress flag, set from downloadItemWithFlags or onStart until a callback
     * clears it.
     */
    private final LongSparseArray<Boolean> downloadingTasks;
    /**
     * Gift id to the task id of its latest high-priority download.
     */
    private final LongSparseArray<Long> pendingSizes;

    private final GiftCacheCleaner cacheCleaner;
    /**
     * Gift id to a map from task id to URL, one for normal and one for high-priority tasks.
     */
    private final LongSparseArray<LongSparseArray<String>> normalTaskInfo;
    private final LongSparseArray<LongSparseArray<String>> highTaskInfo;

    private volatile boolean enabled;

    public static GiftDownloadManager getInstance() {
        if (instance == null) {
            synchronized (GiftDownloadManager.class) {
                if (instance == null) {
                    instance = new GiftDownloadManager();
                }
            }
        }
        return instance;
    }

    private ThreadPoolExecutor createExecutor() {
        int nCPU;
        try {
            nCPU = Runtime.getRuntime().availableProcessors();
            long freeMemory = Runtime.getRuntime().freeMemory();
            freeMemory = freeMemory / 1024 / 1024;
            // Halves the thread count when the heap has under 10 MB free, e.g. 8 processors with 6
            // MB free give 4 threads; with 1 processor the halving gives 0, which the check below
            // turns into 2.
            if (freeMemory < 10) nCPU = nCPU / 2;
        } catch (Exception ignore) {
            Log.e(tag, "GiftDownloadManager: ", ignore);
            nCPU = 2;
        }
        //线程数必须大于0
        if (nCPU <= 0) nCPU = 2;

        // The queue is unbounded, so the AbortPolicy below only rejects work once the pool is shut
        // down; core and maximum sizes are equal, so the pool stays at nCPU threads.
        PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>(11, (o1, o2) -> compareTasks(o1, o2));
        return new ThreadPoolExecutor(nCPU, nCPU, 1L, TimeUnit.SECONDS, queue, threadFactory,
                new ThreadPoolExecutor.AbortPolicy() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                        super.rejectedExecution(r, e);
                    }
                });
    }

    /**
     * Only when both runnables are PriorityTask is their own ordering used; otherwise the result
     * is always 1.
     */
    private static int compareTasks(Runnable o1, Runnable o2){
        if (o1 instanceof PriorityTask && o2 instanceof PriorityTask) {
            PriorityTask t1 = (PriorityTask) o1;
            PriorityTask t2 = (PriorityTask) o2;
            return t1.compareTo(t2);
        }
        return 1;
    }

    private GiftDownloadManager() {
        this.executor = createExecutor();
        this.downloadingTasks = new LongSparseArray<>();
        this.pendingSizes = new LongSparseArray<>();
        this.cacheCleaner = new GiftCacheCleaner();
        this.normalTaskInfo = new LongSparseArray<>();
        this.highTaskInfo = new LongSparseArray<>();

        // Registering here routes every dispatched event to the callbacks at the end of this
        // class.
        DownloadWatcherDispatcher.getInstance().addWatcher(this);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only changes the flag read by isEnabled; unlike setEnabled, no task is cancelled.
     */
    public void setEnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public void downloadItems(Collection<GiftItem> giftItems) {
        this.downloadItemsWithFlags(giftItems, false, GiftDownloadConfig.getInstance().isEnabled());
    }

    public void downloadItemDefault(GiftItem giftItem) {
        this.downloadItemWithFlags(giftItem, false, GiftDownloadConfig.getInstance().isEnabled());
    }

    /**
     * Check and mark happen under the lock, so concurrent calls for the same gift start only one
     * download. A false result from startDownload clears the mark at once; otherwise it stays
     * until onFinish, onFailed or onCancel clears that id.
     */
    public void downloadItemWithFlags(GiftItem giftItem, boolean checkLength, boolean needFaceAnim) {
        try {
            lock.lock();
            if (isDownloading(giftItem.getId())) {
                return;
            }
            this.setDownloading(giftItem.getId(), true);
            GiftDownloader downloader = new GiftDownloader();
            boolean ready = downloader.startDownload(giftItem,
                    checkLength, needFaceAnim);
            if (!ready) {
                this.setDownloading(giftItem.getId(), false);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Holds the manager's monitor and, per item, the lock; a null or empty collection does
     * nothing.
     */
    public synchronized void downloadItemsWithFlags(Collection<GiftItem> giftItems, boolean checkLength, boolean needFaceAnim) {
        if (giftItems == null || giftItems.isEmpty()) {
            return;
        }
        for (GiftItem item : giftItems) {
            downloadItemWithFlags(item, checkLength, needFaceAnim);
        }
    }

    /**
     * Returns true at once while a high-priority task for this gift is still known to
     * DownloadTaskManager; otherwise the result of startHighDownload is returned.
     */
    public boolean needsDownload(GiftItem giftItem) {
        try {
            lock.lock();
            if (isHighDownloading(giftItem.getId())) {
                return true;
            }
            GiftDownloader downloader = new GiftDownloader();
            return downloader.startHighDownload(giftItem);
        } finally {
            lock.unlock();
        }
    }


    public boolean isDownloading(long id) {
        try {
            lock.lock();
            // A missing id reads as false, and the null check also covers a stored null.
            Boolean flag = downloadingTasks.get(id, false);
            return flag != null && flag;
        } finally {
            lock.unlock();
        }
    }

    public boolean hasPendingSizes() {
        return pendingSizes != null && pendingSizes.size() > 0;
    }

    public boolean isHighDownloading(long id) {
        lock.lock();
        try {
            // A gift counts as high-downloading while any of its recorded task ids is still held
            // by DownloadTaskManager; an exception yields false.
            LongSparseArray<String> taskInfoArr = highTaskInfo.get(id);
            if (taskInfoArr == null || taskInfoArr.size() <= 0) {
                Log.w(tag, "isHighDownloading: mHDTaskInfoArr is empty");
                return false;
            }
            int size = taskInfoArr.size();
            for (int i = 0; i < size; i++) {
                long taskID = taskInfoArr.keyAt(i);
                CancelableTask cancelableTask = DownloadTaskManager.getInstance().getTask(taskID);
                if (cancelableTask != null) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Log.e(tag, "isHighDownloading: ", e);
            return false;
        } finally {
            lock.unlock();
        }
    }

    private void setDownloading(long id, boolean downloading) {
        lock.lock();
        downloadingTasks.put(id, downloading);
        lock.unlock();
    }

    private void clearDownloading(long id) {
        lock.lock();
        downloadingTasks.remove(id);
        lock.unlock();
    }

    


    private void removeHighTaskInfo(long id) {
        removeTaskInfo(id, this.highTaskInfo);
    }

    private void removeNormalTaskInfo(long id) {
        removeTaskInfo(id, this.normalTaskInfo);
    }

    /**
     * Each removal steps the shared priority counter back by one, keeping it at least 1, and drops
     * every task id recorded for the gift.
     */
    private void removeTaskInfo(long id, LongSparseArray<LongSparseArray<String>> infoArr) {
        try {
            lock.lock();
            if (nextPriority.get() > 1) {
                nextPriority.decrementAndGet();
            }
            infoArr.remove(id);
        } catch (Exception e) {
            Log.e(tag, "removeTaskInfo: ", e);
        } finally {
            lock.unlock();
        }
    }

    void startDownload(
            long giftId,
            String giftUrl,
            String fileSavePath,
            @Nullable HttpCallBack<File> callback,
            boolean highPriority
    ){
        // For high-priority files the new task id is stored in pendingSizes under the gift id
        // before the download is handed to DownloadTaskManager on this class's executor. Task info
        // is recorded only when a task object comes back.
        long taskId = DownloadTaskManager.getInstance()
                .generateTaskId();
        if (highPriority) {
            putTaskSize(giftId, taskId);
        }
        CancelableTask cancelableTask = DownloadTaskManager.getInstance()
                .download(this.executor, taskId, giftUrl, fileSavePath, callback);
        if (cancelableTask != null) {
            if (highPriority) {
                cacheHighTaskInfo(giftId, giftUrl, taskId);
            } else {
                cacheNormalTaskInfo(giftId, giftUrl, taskId);
            }
        }
    }

    private void cacheHighTaskInfo(long id, String url, long taskID) {
        cacheTaskInfo(id, url, taskID, this.highTaskInfo);
    }

    private void cacheNormalTaskInfo(long id, String url, long taskID) {
        cacheTaskInfo(id, url, taskID, this.normalTaskInfo);
    }

    /**
     * append is cheapest when task ids arrive in increasing order and still places any other id in
     * sorted position.
     */
    private void cacheTaskInfo(long id, String url, long taskID,
                               LongSparseArray<LongSparseArray<String>> taskInfoArr) {
        lock.lock();
        try {
            LongSparseArray<String> recordArr = taskInfoArr.get(id);
            if (recordArr == null) {
                recordArr = new LongSparseArray<>();
                taskInfoArr.put(id, recordArr);
            }
            recordArr.append(taskID, url);
        } catch (Exception e) {
            Log.e(tag, "cacheTaskInfo: ", e);
        } finally {
            lock.unlock();
        }
    }

    public void removeTaskSize(long id) {
        lock.lock();
        pendingSizes.remove(id);
        lock.unlock();
    }

    public void putTaskSize(long id, long size) {
        //只记录高清任务
        lock.lock();
        pendingSizes.put(id, size);
        lock.unlock();
    }


    /**
     * true cancels only high-priority tasks; false cancels both kinds and clears downloadingTasks
     * so every gift can be started again. The enabled field is not changed here.
     */
    public void setEnabled(boolean enabled) {
        try {
            lock.lock();
            if (enabled) {
                cancelAllWaitingTask(highTaskInfo);
            } else {
                //非激活状态
                cancelAllWaitingTask(normalTaskInfo);
                cancelAllWaitingTask(highTaskInfo);
            }
            //清除下载中的Map
            if (!enabled) {
                clearDownloadingMap();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Cancels every task of every gift in the map, then empties the map; an exception is logged
     * and the map is left uncleared.
     */
    private void cancelAllWaitingTask(LongSparseArray<LongSparseArray<String>> infoArr) {
        try {
            int size = infoArr.size();
            if (size == 0) {
                return;
            }
            for (int i = 0; i < size; i++) {
                long id = infoArr.keyAt(i);
                this.cancelWaitingTask(id, infoArr);
            }
            infoArr.clear();
        } catch (Exception e) {
            Log.e(tag, "cancelAllWaitingTask: ", e);
        }
    }


    private void clearDownloadingMap() {
        lock.lock();
        downloadingTasks.clear();
        lock.unlock();
    }

    public void clearTaskSizes() {
        lock.lock();
        pendingSizes.clear();
        lock.unlock();
    }

    /**
     * Cancels each recorded task that DownloadTaskManager still holds; the records themselves are
     * left for the caller to remove.
     */
    private void cancelWaitingTask(long id, LongSparseArray<LongSparseArray<String>> infoArr) {
        LongSparseArray<String> taskInfoArr = infoArr.get(id);
        if (taskInfoArr == null || taskInfoArr.size() <= 0) {
            Log.w(tag, "taskInfoArr is empty");
            return;
        }
        int size = taskInfoArr.size();
        for (int i = 0; i < size; i++) {
            long taskID = taskInfoArr.keyAt(i);
            CancelableTask cancelableTask = DownloadTaskManager.getInstance().getTask(taskID);
            if (cancelableTask != null) {
                cancelableTask.cancel();
            }
        }
    }

    /**
     * 取消指定礼物的高清下载任务
     *
     */
    public boolean cancelHighDownloadTask(long id) {
        // Returns true when nothing is recorded or after cancelling and removing the records;
        // false only when an exception was caught.
        lock.lock();
        try {
            LongSparseArray<String> taskInfoArr = highTaskInfo.get(id);
            if (taskInfoArr == null || taskInfoArr.size() <= 0) {
                Log.w(tag, "cancelHighDownloadTask: mHDTaskInfoArr is empty");
                return true;
            }
            this.cancelWaitingTask(id, highTaskInfo);
            removeHighTaskInfo(id);
        } catch (Exception e) {
            Log.e(tag, "cancelWaitingTaskByHighUrl: ", e);
            return false;
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * 将指定礼物等待中的下载任务提到队列前面
     *
     */
    public void prioritizeWaitingTask(long id) {
        // Normal tasks are renumbered before high ones, so they take the smaller values from the
        // shared counter. Example: with the counter at 3, two waiting normal tasks get 3 and 4,
        // one waiting high task gets 5, and the counter ends at 6.
        try {
            lock.lock();
            //优先下载普通信息
            this.changeWaitingToFront(id, this.normalTaskInfo);
            //优先下载高清信息
            this.changeWaitingToFront(id, this.highTaskInfo);
        } finally {
            lock.unlock();
        }
    }

    private void changeWaitingToFront(long id, LongSparseArray<LongSparseArray<String>> infoArr) {
        try {
            LongSparseArray<String> taskInfoArr = infoArr.get(id);
            if (taskInfoArr == null || taskInfoArr.size() <= 0) {
                Log.w(tag, "changeWaitingToFront: taskInfoArr is empty");
                return;
            }
            int size = taskInfoArr.size();
            for (int i = 0; i < size; i++) {
                long taskID = taskInfoArr.keyAt(i);
                DownloadState taskState = DownloadTaskManager.getInstance().getTaskState(taskID);
                // Only tasks still waiting are renumbered; running or finished ones are skipped.
                if (taskState != DownloadState.WAITING) {
                    Log.w(tag, "changeWaitingToFront: state = " + taskState);
                    continue;
                }
                CancelableTask cancelableTask = DownloadTaskManager.getInstance().getTask(taskID);
                if (cancelableTask != null) {
                    cancelableTask.setPriority(nextPriority.getAndIncrement());
                }
            }
        } catch (Exception e) {
            Log.e(tag, "changeWaitingToFront: ", e);
        }
    }


    @Override
    public void onStart(long id) {
        this.setDownloading(id, true);
    }

    /**
     * This and the other forwarding callbacks go to DownloadWatcherHelper, whose methods are
     * empty, so high start, progress and length events change no state here.
     */
    @Override
    public void onHighStart(long id) {
        DownloadWatcherHelper.notifyHighStart(this, id);
    }

    @Override
    public void onProgress(long id, int progress) {
        DownloadWatcherHelper.notifyProgress(this, id, progress);
    }

    /**
     * High failures drop the gift's high records and pending entry; normal failures release the
     * downloading mark so downloadItemWithFlags can start the gift again.
     */
    @Override
    public void onFailed(long id, boolean isHigh) {
        if (isHigh) {
            this.removeHighTaskInfo(id);
            this.removeTaskSize(id);
        } else {
            this.clearDownloading(id);
            this.removeNormalTaskInfo(id);
        }
    }

    @Override
    public void onCorrectFileLength(long id, long length) {
        DownloadWatcherHelper.notifyCorrectFileLength(this, id, length);
    }

    @Override
    public void onFinish(long id, long length) {
        // After the mark and records are cleared, the id and reported length are passed to the
        // cache cleaner's deleteOldFiles.
        this.clearDownloading(id);
        this.removeNormalTaskInfo(id);
        this.cacheCleaner.deleteOldFiles(id, length);
    }

    @Override
    public void onHighFinish(long id, long length) {
        this.removeTaskSize(id);
        this.removeHighTaskInfo(id);
    }

    @Override
    public void onCancel(long id, boolean isHigh) {
        if (isHigh) {
            //高清任务的取消操作
            this.removeHighTaskInfo(id);
            this.removeTaskSize(id);
        } else {
            this.clearDownloading(id);
            this.removeNormalTaskInfo(id);
        }
    }
}
