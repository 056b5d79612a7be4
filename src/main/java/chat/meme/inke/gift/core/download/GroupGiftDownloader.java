/*
 * Tracks one group of gifts (a primary gift plus the gifts it depends on) and reports combined
 * download progress for them. submitGifts moves to a computation thread, where checkGifts resets
 * shared counters and asks the gift pool which gifts are ready. It then posts downloadGift for the
 * first id to the main thread. Download callbacks arrive through the dispatcher this object
 * registers with in its constructor; they fill the size maps that give the percent passed to
 * reportProgress. When that percent reaches 100 and every pending gift has finished, downloadGift
 * is called again with force set; onFailed asks the subclass to retry the primary gift.
 */
package chat.meme.inke.gift.core.download;

import android.util.Log;

import androidx.annotation.IntRange;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.Lifecycle;

import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import gift.download.DownloadWatcherDispatcher;
import gift.download.DownloadWatcherHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import gift.GiftPoolManager;

import rx.Observable;
import rx.Subscriber;

import rx.android.schedulers.AndroidSchedulers;

import app.scheduler.Schedulers;

/**
 * 自动检查礼物的完整性及其礼物依赖的完整性，自动下载礼物所需的资源
 *
 */
@Deprecated
public abstract class GroupGiftDownloader extends BaseLifecyclePresenter implements DownloadWatcher {
    /**
     * Ids from the latest accepted submission; element 0 is treated as the primary gift.
     */
    private List<Long> giftIds;

    /**
     * Keeps two submissions from running checkGifts at once and resetting the shared maps under
     * each other.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Expected byte size per gift id in the current group; a key's presence decides whether a
     * download callback belongs to this group.
     */
    private final ConcurrentHashMap<Long, Long> totalSizes = new ConcurrentHashMap<>();
    /**
     * Bytes counted as downloaded per gift id; ready gifts start at their full size.
     */
    private final ConcurrentHashMap<Long, Long> downloadedSizes = new ConcurrentHashMap<>();
    /**
     * Counts onFinish events for group members since the last check; compared against pendingCount
     * to decide the group is done.
     */
    private final AtomicInteger finishedCount;
    /**
     * Number of gifts that were not ready when checkGifts ran.
     */
    private int pendingCount;

    public GroupGiftDownloader(Lifecycle lifecycle) {
        super(lifecycle);
        // Registration here is undone in onDestroy; until then every download event from the
        // dispatcher reaches this object.
        DownloadWatcherDispatcher.getInstance().addWatcher(this);
        finishedCount = new AtomicInteger();
    }

    @WorkerThread
    private void checkGifts(List<Long> ids) {
        // A null or empty list is ignored, and the previous group's state is kept.
        if (ids != null && !ids.isEmpty()) {
            giftIds = ids;
            // Clears the previous group's state before the new ids are measured.
            totalSizes.clear();
            downloadedSizes.clear();
            finishedCount.set(0);
            pendingCount = 0;
            // Collects unready ids for the log; for ids 5 and 6 with only 6 unready it yields
            // "[6,]".
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            boolean isGroupReady = true;
            for (long id : ids) {
                boolean isReady = isGiftReady(id);
                if (!isReady) {
                    builder.append(id).append(",");
                }
                isGroupReady &= isReady;
            }
            builder.append("]");
            if (!isGroupReady) {
                KibanaLogBuilder.create("group-gift")
                        .addDetailInfo("sub-flow", "checkGroupGifts")
                        .addDetailInfo("un-prepared", builder.toString())
                        .addDetailInfo("giftIds", ids.toString())
                        .send();
            }
            // The force flag is whether all gifts were already ready, not whether a download is
            // needed.
            scheduleDownload(giftIds.get(0), isGroupReady);
        }
    }

    private int calculatePercent() {
        // Percent is total downloaded bytes over total expected bytes across the group, truncated;
        // 300 of 1200 gives 25 and 999 of 1000 gives 99.
        final long downloadedSize = sumSizes(downloadedSizes);
        long totalSize = sumSizes(totalSizes);
        // A zero or negative total is replaced by 100, which avoids dividing by zero.
        totalSize = totalSize <= 0 ? 100 : totalSize;
        final int percent = (int) (downloadedSize / (float) totalSize * 100);
        return percent;
    }

    private long sumSizes(Map<Long, Long> sizes) {
        // Null sizes, whole map or single entry, count as zero.
        if (sizes == null) {
            return 0;
        }
        long total = 0;
        for (Long size : sizes.values()) {
            if (size != null) {
                total += size;
            }
        }
        return total;
    }

    /**
     * Synchronized so concurrent progress and finish callbacks compute and report one percent at a
     * time; it still returns the percent after destroy so onFinish can decide completion.
     */
    private synchronized int updateProgress() {
        final int percent = calculatePercent();
        if (!isDestroy()) {
            reportProgress(percent);
        }
        return percent;
    }

    private boolean isGiftReady(long giftId) {
        // A gift the pool cannot find counts as not ready and gets no size entry, so its later
        // download callbacks are ignored.
        GiftItem item = GiftPoolManager.getInstance().getGift(giftId, true);
        if (item == null) {
            return false;
        }
        boolean isReady = item.isReady();
        // Every found gift's base file size joins the total, whether ready or not.
        totalSizes.put(giftId, item.getBaseFilesSize());
        if (isReady) {
            downloadedSizes.put(giftId, item.getBaseFilesSize());
        } else {
            // Only unready gifts add to pendingCount, so finishedCount must reach this number
            // before the group completes.
            pendingCount++;
        }
        return isReady;
    }

    public abstract void reportProgress(@IntRange(from = 0, to = 100) int percent);

    /**
     * Returns null when no group has been submitted or the list is empty.
     */
    protected Long getPrimaryGiftId() {
        if (giftIds != null && !giftIds.isEmpty()) {
            return giftIds.get(0);
        }
        return null;
    }

    public abstract void downloadGift(Long primaryGiftId, boolean forceDownload);

    public abstract void retryGift(long giftId);

    @Override
    public void onCorrectFileLength(long giftId, long correctSize) {
        // Only gifts of the current group are corrected; the new size takes effect on the next
        // percent calculation.
        if (totalSizes.containsKey(giftId)) {
            totalSizes.put(giftId, correctSize);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadWatcherDispatcher.getInstance().removeWatcher(this);
    }

    @Override
    public void onFailed(final long subGiftId, boolean isHai) {
        if (isDestroy()) {
            return;
        }
        // Failures of gifts outside the group are ignored; for a member the whole group is retried
        // through its primary gift.
        if (totalSizes.containsKey(subGiftId)) {
            long primaryGiftId = -1L;
            try {
                // a missing primary id fails on unboxing and is only logged
                primaryGiftId = getPrimaryGiftId();
                if (primaryGiftId != -1L) {
                    retryGift(primaryGiftId);
                }
            } catch (Exception e) {
                Log.w("GroupGiftDownloader", "onFailed: ", e);
            }
            KibanaLogBuilder.create("group-gift")
                    .addDetailInfo("sub-flow", "giftDownload")
                    .addDetailInfo("status", "failed")
                    .addDetailInfo("primaryGiftId", primaryGiftId)
                    .addDetailInfo("subGiftId", subGiftId)
                    .send();
        }
    }

    @Override
    public void onFinish(long giftId, long fileSize) {
        if (isDestroy()) {
            return;
        }
        // Only gifts of the current group count toward completion.
        if (totalSizes.containsKey(giftId)) {
            finishedCount.incrementAndGet();
            final Long size = totalSizes.get(giftId);
            if (size != null) {
                // Setting downloaded to the full expected size makes the gift count as complete
                // even if its last progress event was below 100.
                downloadedSizes.put(giftId, size);
            }
            // Both checks are needed: the percent can reach 100 while pending gifts are still
            // unfinished, and finishedCount alone ignores byte totals.
            if (updateProgress() >= 100) {
                if (finishedCount.get() >= pendingCount) {
                    // Re-runs downloadGift with force set once the whole group has arrived.
                    this.downloadGift(giftIds.get(0), true);
                }
            }
        }
    }

    @Override
    public void onHighFinish(long giftId, long fileSize) {
        // Forwards to the helper with this watcher; start and cancel are forwarded the same way.
        DownloadWatcherHelper.notifyHighFinish(this, giftId, fileSize);
    }

    @Override
    public void onHighStart(long giftId) {
        DownloadWatcherHelper.notifyHighStart(this, giftId);
    }

    @Override
    public void onProgress(long giftId, int progress) {
        if (totalSizes.containsKey(giftId)) {
            final Long size = totalSizes.get(giftId);
            if (size != null) {
                // Progress is a 0-100 percent of the expected size; 40 of 2000 bytes gives 800
                // downloaded bytes.
                long downloadedSize = (long) ((progress / 100f) * size);
                downloadedSizes.put(giftId, downloadedSize);
                updateProgress();
            }
        }
    }

    /**
     * Delivers downloadGift on the Android main thread, since checkGifts runs on a worker thread.
     */
    private void scheduleDownload(Long primaryGiftId, boolean force) {
        Observable.<Void>just(null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("GroupGiftDownloader", "onError: ", throwable);
                    }

                    @Override
                    public void onNext(Void o) {
                        GroupGiftDownloader.this.downloadGift(primaryGiftId, force);
                    }
                });
    }

    /**
     * 提交待下载的礼物
     * @param ids 礼物以及礼物所依赖的所有其他礼物
     */
    public void submitGifts(final List<Long> ids) {
        // Moves the readiness check off the caller's thread onto the computation scheduler.
        Observable.<Void>just(null)
                .observeOn(Schedulers.computation())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("GroupGiftDownloader", "onError: ", throwable);
                    }

                    @Override
                    public void onNext(Void o) {
                        // Held across the whole check so counters and maps are reset and refilled
                        // as one step.
                        lock.lock();
                        GroupGiftDownloader.this.checkGifts(ids);
                        lock.unlock();
                    }
                });
    }

    @Override
    public void onCancel(long giftId, boolean isHai) {
        DownloadWatcherHelper.notifyCancel(this, giftId, isHai);
    }

    @Override
    public void onStart(long giftId) {
        DownloadWatcherHelper.notifyStart(this, giftId);
    }
}
