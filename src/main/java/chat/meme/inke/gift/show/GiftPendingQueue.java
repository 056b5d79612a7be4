/*
 * Holds chain nodes whose gift assets are still downloading, grouped by gift id, and releases them
 * to NodeManager when the download finishes or a 10-second timeout fires. addPending stores the
 * node, schedules the timeout on a main-looper handler and starts or prioritises the download. The
 * download callbacks and the handler both call drainPending, which resolves each node's asset
 * paths and adds it to NodeManager. A ReentrantLock guards the map, and a still-queued timeout
 * message for an id blocks draining that id.
 */
package chat.meme.inke.gift.show;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.Pair;

import androidx.annotation.NonNull;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.core.download.DownloadWatcher;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import gift.GiftPoolManager;
import gift.download.DownloadWatcherDispatcher;
import gift.download.DownloadWatcherHelper;
import gift.download.GiftDownloadManager;
import gift.download.GiftUrls;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

public class GiftPendingQueue implements DownloadWatcher {
    private static GiftPendingQueue instance;
    private static final String TAG;
    private final ReentrantLock lock;
    @SuppressLint("HandlerLeak")
    private final Handler handler;
    private final int timeoutMs;
    /**
     * Keyed by gift id; each list keeps entries in the order addPending received them.
     */
    private final LongSparseArray<ArrayList<PendingGiftEntry>> pendingByGiftId;

    private static class PendingGiftEntry {
        final ChainNode<NodeExtension> node;
        final GiftItem item;
        /**
         * Holds the gift level passed to addPending, used again to build the screen URL when the
         * node is released.
         */
        final int pendingCount;
        /**
         * Uptime when queued, used only to log how long the node waited.
         */
        final long enqueueTime;

        private PendingGiftEntry(GiftItem giftItem, int pendingCount, ChainNode<NodeExtension> node) {
            this.node = node;
            this.item = giftItem;
            this.pendingCount = pendingCount;
            this.enqueueTime = SystemClock.uptimeMillis();
        }
    }

    static {
        TAG = "j";
    }

    private GiftPendingQueue() {
        lock = new ReentrantLock();
        timeoutMs = 10 * 1000;
        // Cancelling first removes further timeouts for the same id, queued by later addPending
        // calls, which would otherwise make drainPending return without draining.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                cancelTimeout(msg.what);
                drainPending((long) msg.obj, "fight");
            }
        };
        pendingByGiftId = new LongSparseArray<>();
        DownloadWatcherDispatcher.getInstance().addWatcher(this);

    }

    /**
     * True only when the gift is in the pool and its type equals one of types; null types or a
     * gift missing from the pool give false. drainPending keeps the entries of a matching gift, so
     * with the shown callers pending fight gifts stay queued.
     */
    private boolean hasMatchingType(long giftId, String[] types) {
        if (types != null) {
            GiftItem giftItem = GiftPoolManager.getInstance().getGiftNoRefresh(giftId);
            if (giftItem == null) {
                return false;
            }
            for (String type : types) {
                if (TextUtils.equals(type, giftItem.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static GiftPendingQueue getInstance() {
        if (instance == null) {
            synchronized (GiftPendingQueue.class) {
                if (instance == null)
                    instance = new GiftPendingQueue();
            }
        }
        return instance;
    }

    private void scheduleTimeout(GiftItem giftItem) {
        Message message = handler.obtainMessage();
        // what holds the id cast to int for lookups, while obj keeps the full long id that the
        // handler passes to drainPending.
        message.what = (int) giftItem.getId();
        message.obj = giftItem.getId();
        handler.sendMessageDelayed(message, 10000);
    }

    private void attachPendingNode(PendingGiftEntry entry, int poolSize) throws Throwable {
        if (entry != null && entry.item != null) {
            String imgPath;
            if (entry.item.isFaceGift()) {
                imgPath = GiftUrls.getFaceUrl(entry.item);
            } else {
                imgPath = GiftUrls.getScreenUrl(entry.item, entry.pendingCount);
                // Only the path is taken from the pair; resolveAnimPath may also have changed the
                // node's layout.
                Pair anim = GiftNodeFactory.resolveAnimPath(entry.item, entry.pendingCount, entry.node, imgPath);
                try {
                    imgPath = (String) anim.first;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            entry.node.animationPayload = imgPath;
            entry.node.audioPayload = GiftUrls.getAudioEffectUrl(entry.item);
            // Called while the queue lock is held.
            NodeManager.getInstance().add(entry.node);
            logPendingDuration(entry.item, entry.enqueueTime, poolSize);
        }
    }

    private void drainPending(long giftId, String... types) {
        // A queued timeout means the wait is still running, so onFinish leaves the entries; they
        // are released when the timeout fires or after onHighFinish cancels it.
        if (handler!= null && handler.hasMessages((int) giftId)) {
            return;
        }

        try {
            lock.lock();
            if (pendingByGiftId.size() > 0) {
                ArrayList<PendingGiftEntry> entries = pendingByGiftId.get(giftId);
                if (entries != null && !entries.isEmpty()) {
                    if (hasMatchingType(giftId, types)) {
                        return;
                    }
                    Iterator<PendingGiftEntry> iter = entries.iterator();
                    while (iter.hasNext()) {
                        // The size passed shrinks as entries are removed, so three entries log 3,
                        // 2 and 1. If attachPendingNode throws, the loop stops, the catch logs it,
                        // and that entry and the rest stay queued.
                        attachPendingNode(iter.next(), entries.size());
                        iter.remove();
                    }
                }
            }
        } catch (Throwable error) {
            Log.e(TAG, "onFinish: ", error);
        } finally {
            lock.unlock();
        }
    }

    private void cancelTimeout(long giftId) {
        int messageWhat = (int) giftId;
        if (handler.hasMessages(messageWhat)) {
            handler.removeMessages(messageWhat);
        }

    }

    private void logPendingDuration(IGiftItem giftItem, long startTime, int knt) {
        // For example, a node queued 2500 ms ago logs 2.500 seconds.
        String formattedTime = String.format("%.3f seconds", (float) (SystemClock.uptimeMillis() - startTime) / 1000.0f);
        KibanaLogBuilder.create("gift-anim").addRootInfo("sub-flow", "pending-node").addDetailInfo("gift-id", giftItem.getId()).addDetailInfo("gift-version", giftItem.getVersion())
                .addDetailInfo("gift-showPreviewUrl", giftItem.getShowPreviewUrl()).addDetailInfo("gift-title", giftItem.getTitle()).addDetailInfo("lost-time", formattedTime)
                .addDetailInfo("pending-sub-list-size", knt).send();
    }

    /**
     * Returns the number of distinct gift ids pending after adding, not the number of entries, or
     * -1 for a null item or a failure inside the lock. The timeout is scheduled before the lock is
     * taken, so it runs even if storing the entry fails.
     */
    int addPending(GiftItem giftItem, int giftLevel, ChainNode<NodeExtension> node, boolean shouldScheduleTimeout) {
        if (shouldScheduleTimeout && giftItem != null) {
            scheduleTimeout(giftItem);
        }

        if (giftItem != null) {
            try {
                lock.lock();
                ArrayList<PendingGiftEntry> entries = pendingByGiftId.get(giftItem.getId());
                if (entries == null) {
                    entries = new ArrayList<>();
                    pendingByGiftId.put(giftItem.getId(), entries);
                }

                entries.add(new PendingGiftEntry(giftItem, giftLevel, node));
                // A download already in progress is left alone; otherwise gifts queued with a
                // timeout use downloadItemWithFlags and the rest the default download. Either way
                // the waiting task is moved up.
                if (!GiftDownloadManager.getInstance().isDownloading(giftItem.getId())) {
                    if (shouldScheduleTimeout) {
                        GiftDownloadManager.getInstance().downloadItemWithFlags(giftItem, false, true);
                    } else {
                        GiftDownloadManager.getInstance().downloadItemDefault(giftItem);
                    }
                }

                GiftDownloadManager.getInstance().prioritizeWaitingTask(giftItem.getId());
                return pendingByGiftId.size();
            } catch (Throwable error) {
                KibanaLogBuilder.create("gift-anim").addRootInfo("sub-flow", "pending-node").addDetailInfo("gift-id", giftItem.getId()).addDetailInfo("gift-version", giftItem.getVersion())
                        .addDetailInfo("gift-showPreviewUrl", giftItem.getShowPreviewUrl()).addDetailInfo("gift-title", giftItem.getTitle()).addDetailInfo("pending-list-size", pendingByGiftId.size())
                        .addExceptionInfo(error).send();
            } finally {
                lock.unlock();
            }

        }

        return -1;
    }

    public void clearPending() {
        try {
            lock.lock();
            // Drops every pending timeout as well as the queued nodes, which are discarded without
            // being shown.
            handler.removeCallbacksAndMessages(null);
            if (pendingByGiftId.size() <= 0) {
                return;
            }
            pendingByGiftId.clear();
        } catch (Throwable error) {
            Log.e(TAG, "clearChain: ", error);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Start, progress, length, failure and cancel events are only forwarded to
     * DownloadWatcherHelper; only the two finish callbacks release nodes.
     */
    @Override
    public void onStart(long giftId) {
        DownloadWatcherHelper.notifyStart(this, giftId);
    }

    @Override
    public void onHighStart(long giftId) {
        DownloadWatcherHelper.notifyHighStart(this, giftId);
    }

    @Override
    public void onProgress(long giftId, int progress) {
        DownloadWatcherHelper.notifyProgress(this, giftId, progress);
    }

    @Override
    public void onCorrectFileLength(long giftId, long fileSize) {
        DownloadWatcherHelper.notifyCorrectFileLength(this, giftId, fileSize);
    }

    @Override
    public void onFinish(long giftId, long fileSize) {
        drainPending(giftId, "fight");
    }

    @Override
    public void onHighFinish(long id, long fileSize) {
        // Cancelling the timeout first lets drainPending proceed at once instead of returning on
        // the queued message.
        cancelTimeout(id);
        drainPending(id, "fight");
    }

    @Override
    public void onFailed(long id, boolean timeout) {
        DownloadWatcherHelper.notifyFailed(this, id, timeout);
    }

    @Override
    public void onCancel(long id, boolean highPriority) {
        DownloadWatcherHelper.notifyCancel(this, id, highPriority);
    }
}
