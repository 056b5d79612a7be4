/*
 * Collects one gift's download tasks into a pending list and counters, kept apart for normal files
 * and for high-priority screen files. addAllTasks and addScreenTasks create one DownloadTask per
 * resource URL and pass it to addNormalTask or addHighTask, which sort it as pending or cached and
 * add its file length. Subclasses read the lists and counters to judge readiness and progress.
 */
package gift.download;

import android.text.TextUtils;
import android.util.SparseArray;

import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.db.GiftLevel;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class GiftDownloadTracker {

    protected final String tag = this.getClass().getSimpleName();
    
    /**
     * Tasks whose file is missing; cached files only raise the counters.
     */
    protected final ArrayList<DownloadTask> normalTasks;
    protected final ArrayList<DownloadTask> highTasks;
    protected final AtomicInteger normalCachedCount;
    protected final AtomicLong normalBytesCached;
    protected final AtomicLong highBytesCached;
    protected final AtomicInteger highCachedCount;

    /**
     * Number of tasks whose URL yielded a path, whether cached or not.
     */
    protected int normalTaskCount;
    protected int highTaskCount;

    /**
     * Decides whether face files are included in addAllTasks.
     */
    private final boolean faceEnabled;

    GiftDownloadTracker(boolean faceEnabled) {
        this.faceEnabled = faceEnabled;
        normalTasks = new ArrayList<>();
        highTasks = new ArrayList<>();
        normalCachedCount = new AtomicInteger();
        normalBytesCached = new AtomicLong();
        highBytesCached = new AtomicLong();
        highCachedCount = new AtomicInteger();
    }


    /**
     * 添加大图下载任务，累计文件大小与数量
     */
    protected void addHighTask(DownloadTask task) {
        // Null is ignored, and the same task object already in highTasks is not added twice.
        if (task == null) return;
        if (task.hasPath) highTaskCount++;
        if (task.needsDownload && !highTasks.contains(task)) {
            this.highBytesCached.addAndGet(task.fileLength);
            this.highTasks.add(task);
        } else if (task.hasPath) {
            this.highBytesCached.addAndGet(task.fileLength);
            this.highCachedCount.incrementAndGet();
        }
    }

    /**
     * 添加普通下载任务，累计文件大小与数量
     */
    protected void addNormalTask(DownloadTask task) {
        // Unlike addHighTask there is no null or duplicate check. Example: five URLs, two with
        // existing files, one missing, two empty give normalTaskCount 3, one pending task and
        // normalCachedCount 2.
        boolean hasPath = task.hasPath;
        if (hasPath) normalTaskCount++;
        if (task.needsDownload) {
            this.normalBytesCached.addAndGet(task.fileLength);
            this.normalTasks.add(task);
        } else if (hasPath) {
            this.normalBytesCached.addAndGet(task.fileLength);
            this.normalCachedCount.incrementAndGet();
        }
    }

    /**
     * 添加大图资源的下载任务
     * 等级礼物按等级分别添加
     */
    protected void addScreenTasks(GiftItem giftItem, String giftPrefix) {
        // 横幅礼物不下载资源
        if (giftItem.isBannerGift()) return;
        // A level gift with an empty or missing level map falls through to the gift's single
        // screen URL.
        if (giftItem.isLevelGift() && giftItem.getGiftLevelMap() != null && giftItem.getGiftLevelMap().size() > 0) {
            SparseArray<GiftLevel> levelArr = giftItem.getGiftLevelMap();
            int count = levelArr.size();
            for (int i = 0; i < count; i++) {
                int key = levelArr.keyAt(i);
                GiftLevel giftLevel= levelArr.get(key);
                // The level key is appended to the prefix, e.g. 12_3_ and level 2 give 12_3_2_, so
                // each level gets its own file name.
                String levelPrefix = giftPrefix + key + "_";
                // Screen tasks here skip the length read, so they add 0 bytes.
                addHighTask(new DownloadTask(giftLevel.getScreenUrl(), levelPrefix, DownloadTask.SCREEN_DIR, false, true));
            }
        } else {
            addHighTask(new DownloadTask(giftItem.getScreenUrl(), giftPrefix, DownloadTask.SCREEN_DIR, false, true));
        }
    }

    /**
     * 添加礼物全部资源的下载任务
     * 等级礼物按等级分别添加
     */
    protected void addAllTasks(GiftItem giftItem, String giftPrefix, boolean checkFile, boolean needHighQuality) {
        // 横幅礼物不下载资源
        if (giftItem.isBannerGift()) return;
        // Level gifts add message, show and preview files per level plus one low-screen file for
        // the whole gift; other gifts add their own fixed set instead.
        if (giftItem.isLevelGift() && giftItem.getGiftLevelMap() != null && giftItem.getGiftLevelMap().size() > 0) {
            SparseArray<GiftLevel> levelArr = giftItem.getGiftLevelMap();
            int count = levelArr.size();
            for (int i = 0; i < count; i++) {
                int key = levelArr.keyAt(i);
                GiftLevel giftLevel= levelArr.get(key);
                String levelPrefix = giftPrefix + key + "_";
                addNormalTask(new DownloadTask(giftLevel.getMsgUrl(), levelPrefix, DownloadTask.MSG_DIR, checkFile));
                addNormalTask(new DownloadTask(giftLevel.getShowUrl(), levelPrefix, DownloadTask.SHOW_DIR, checkFile));
                addNormalTask(new DownloadTask(giftLevel.getShowPreviewUrl(), levelPrefix, DownloadTask.SHOW_PRV, checkFile));
                // Screen files need both a URL and the needHighQuality flag; empty URLs elsewhere
                // still create tasks, which simply have no path and count nothing.
                if (!TextUtils.isEmpty(giftLevel.getScreenUrl()) && needHighQuality) {
                    addHighTask(new DownloadTask(giftLevel.getScreenUrl(), levelPrefix, DownloadTask.SCREEN_DIR, checkFile, true));
                }
            }

            // The low-screen file uses the gift prefix, not a level prefix, so all levels share
            // it.
            if (!TextUtils.isEmpty(giftItem.getLowScreenUrl())) {
                addNormalTask(new DownloadTask(giftItem.getLowScreenUrl(), giftPrefix, DownloadTask.LOW_SCREEN_DIR, checkFile));
            }

        } else {
            addNormalTask(new DownloadTask(giftItem.getFragmentImg(), giftPrefix, DownloadTask.FRAG_DIR, checkFile));
            addNormalTask(new DownloadTask(giftItem.getFragmentSmallImg(), giftPrefix, DownloadTask.FRAG_SMALL_DIR, checkFile));
            addNormalTask(new DownloadTask(giftItem.getComboSurpriseUrl(), giftPrefix, DownloadTask.COMBO_SURPRISE_DIR, checkFile));
            addNormalTask(new DownloadTask(giftItem.getMsgUrl(), giftPrefix, DownloadTask.MSG_DIR, checkFile));
            addNormalTask(new DownloadTask(giftItem.getShowUrl(), giftPrefix, DownloadTask.SHOW_DIR, checkFile));

            if (!TextUtils.isEmpty(giftItem.getLowScreenUrl())) {
                addNormalTask(new DownloadTask(giftItem.getLowScreenUrl(), giftPrefix, DownloadTask.LOW_SCREEN_DIR, checkFile));
            }

            addNormalTask(new DownloadTask(giftItem.getShowPreviewUrl(), giftPrefix, DownloadTask.SHOW_PRV, checkFile));
            // Face files depend on the flag fixed at construction.
            if (faceEnabled) {
                addNormalTask(new DownloadTask(giftItem.getFaceUrl(), giftPrefix, DownloadTask.FACE_DIR, checkFile));
            }
            if (!TextUtils.isEmpty(giftItem.getScreenUrl()) && needHighQuality) {
                addHighTask(new DownloadTask(giftItem.getScreenUrl(), giftPrefix, DownloadTask.SCREEN_DIR, checkFile, true));
            }
            if (!TextUtils.isEmpty(giftItem.getAudioUrl())) {
                addNormalTask(new DownloadTask(giftItem.getAudioUrl(), giftPrefix, DownloadTask.AUDIO_DIR, checkFile));
            }

        }
    }
}
