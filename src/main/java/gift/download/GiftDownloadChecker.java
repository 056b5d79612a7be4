/*
 * Decides whether a gift's files are on disk and updates the gift's download record. refreshState
 * fills the inherited task lists through addAllTasks, turns cached bytes into a percentage and
 * marks the gift ready once no normal file is missing; checkHighReady judges the screen files
 * alone. Lists and counters accumulate across calls, so one checker serves one gift unless reset()
 * runs in between.
 */
package gift.download;

import android.text.TextUtils;
import android.util.SparseArray;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftDownload;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.db.GiftLevel;

import api.GiftDownloadConfig;

/**
 * 通过指定是否要检测本地文件的完整性，来进行不同级别的检查。
 *
 * 生成两个列表，分别包含了需要下载的资源列表。
 *
 * 通过该列表来执行下载操作。
 *
 */
public class GiftDownloadChecker extends GiftDownloadTracker {


    public GiftDownloadChecker() {
        // The manager's enabled flag is read once here and fixes whether face files are included.
        super(GiftDownloadManager.getInstance().isEnabled());
    }

    /**
     * 检查是否准备完毕就绪
     */
    public boolean isReady(GiftItem giftItem) {
        return refreshState(giftItem, false, true);
    }

    /**
     * 根据本地文件'是否存在'判断是否已经就绪
     *
     * 更新礼物的下载进度状态
     *
     * @return 本地是否存在，有需要下载的文件则返回false
     */
    public boolean refreshState(GiftItem giftItem, boolean checkLength, boolean needHighQuality) {

        // Screen tasks are added when either flag is set; they fill highTasks but never affect the
        // returned value.
        this.addAllTasks(giftItem, GiftUrls.getGiftPrefix(giftItem), checkLength, needHighQuality
                || GiftDownloadConfig.getInstance().isEnabled());

        //计算下载进度
        long totalSize = giftItem.getBaseFilesSize();
        final int progress;
        if (totalSize <= 0) {
            progress = 100;
        } else {
            // Example: 500 cached bytes of 2000 give 500/2000*100 = 25. With checkLength false
            // every length is 0, so progress stays 0.
            progress = (int) (normalBytesCached.get() / (float)totalSize * 100);
        }

        //更新本地的下载状态
        GiftDownload giftDownload = giftItem.getDownloadInfo();
        if (giftDownload == null) {
            giftDownload = new GiftDownload();
            giftDownload.setId(giftItem.getId());
            giftDownload.setVersion(giftItem.getVersion());
            giftItem.setDownload(giftDownload);
        }

        // No URL yielded a path, so the gift counts as ready with nothing to fetch.
        if (normalTaskCount == 0) {
            giftDownload.setState(5);
            giftDownload.setProgress(100);
            giftItem.setReady(true);
            return true;
        }
        boolean ready = normalTasks.isEmpty();
        if (ready) {
            giftDownload.setState(5);
            giftDownload.setProgress(100);
            giftItem.setReady(true);
        } else if (giftDownload.getProgress() != progress){
            giftDownload.setProgress(progress);
        }
        return ready;
    }

    /**
     * 通过缓存的任务列表来判断大图是否已经下载完毕
     *
     */
    public boolean checkHighReady(GiftItem giftItem) {
        // Tasks left in highTasks by an earlier refreshState on this checker also keep the result
        // false.
        if (giftItem == null || this.highTasks == null) return false;
        String giftPrefix = giftItem.getId() + "_" + giftItem.getVersion() + "_";
        if (giftItem.isLevelGift() && giftItem.getGiftLevelMap() != null && giftItem.getGiftLevelMap().size() > 0) {
            SparseArray<GiftLevel> levelArr = giftItem.getGiftLevelMap();
            int count = levelArr.size();
            for (int i = 0; i < count; i++) {
                int key = levelArr.keyAt(i);
                GiftLevel giftLevel = levelArr.get(key);
                String levelPrefix = giftPrefix + key + "_";
                addHighTask(new DownloadTask(giftLevel.getScreenUrl(), levelPrefix, DownloadTask.SCREEN_DIR,false, true));
            }
        } else {
            addHighTask(new DownloadTask(giftItem.getScreenUrl(), giftPrefix, DownloadTask.SCREEN_DIR, false, true));
        }
        return highTasks.isEmpty();
    }

    public boolean isLevelScreenCached(GiftItem giftItem, int level) {
        String url = giftItem.getScreenUrl();
        String levelPrefix = giftItem.getId() + "_" + giftItem.getVersion() + "_";

        if (giftItem.isLevelGift()) {
            // For a level gift the map must hold this level. A URL that is not http builds no path
            // and also counts as cached.
            GiftLevel giftLevel = giftItem.getGiftLevelMap().get(level);
            levelPrefix = levelPrefix + level + "_";
            url = giftLevel.getScreenUrl();
        }
        DownloadTask downloadTask = new DownloadTask(url, levelPrefix, DownloadTask.SCREEN_DIR,  false, true);
        return !downloadTask.needsDownload;
    }

    public boolean hasScreenUrl(IGiftItem item) {
        if (item == null) return false;
        // Any non-null level map, even an empty one, counts as having a screen URL.
        if (item.isLevelGift() && item.getGiftLevelMap() != null) {
            return true;
        }
        return !TextUtils.isEmpty(item.getScreenUrl());
    }

    public void reset() {
        normalTaskCount = 0;
        highTaskCount = 0;
        normalCachedCount.getAndSet(0);
        normalBytesCached.getAndSet(0);
        highBytesCached.getAndSet(0);
        highCachedCount.getAndSet(0);
        normalTasks.clear();
        highTasks.clear();
    }

}
