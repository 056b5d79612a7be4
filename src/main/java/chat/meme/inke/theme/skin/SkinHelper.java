/*
 * Process-wide holder of the current SkinRes; it downloads skin images into the skin directory and
 * announces through EventBus when they can be used. updateSkin stores a new skin, posts a
 * SkinHelper.SkinEvent for each single image field that is set, then prefetches the live hearts
 * and the home nav icon pairs. Prefetch records each file's presence in readyCache, downloads
 * missing files, and counts outstanding files down with an AtomicInteger, posting event 2 or 1
 * when a group reaches zero. The readiness checks read readyCache, and getLocalPath gives readers
 * the on-disk path of a URL.
 */
package chat.meme.inke.theme.skin;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util2.CacheKeys;
import app.downloader2.HttpCallBack;
import app.download4.DownloadTaskManager;
import app.downloader.BaseResult;

import chat.meme.inke.foundation.Dir;

import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class SkinHelper {

    private static SkinHelper instance;
    /**
     * Current skin, or null after updateSkin(null); read by the readiness checks and by
     * getSkinRes.
     */
    private SkinRes skinRes;
    /**
     * Maps the hash of a resolved URL to whether its file is on disk: false while a download runs,
     * true once the file is renamed into place.
     */
    private final ConcurrentHashMap<String, Boolean> readyCache = new ConcurrentHashMap<>();

    private SkinHelper() {

    }

    /**
     * Called once for each file that finishes downloading, so a prefetch group can count down.
     */
    interface OnReadyWatcher {
        void onReady();
    }

    /**
     * Returns true only when the file already exists locally; otherwise it marks the file not
     * ready and starts a download. An empty URL, or one whose last segment has no dot, returns
     * false and starts nothing, so its slot in a countdown is never released.
     */
    private boolean ensureCached(String url, OnReadyWatcher watcher) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The file name hashes the raw URL, while the readiness key hashes the URL as ImageLoader
        // resolves it; the readiness checks use the same resolved form.
        String localPath = buildLocalPath(url);
        String absUrl = ImageLoader.resolveUrl(url);
        if (localPath == null) {
            return false;
        }
        boolean local = new File(localPath).exists();
        String key = cacheKey(absUrl);
        readyCache.put(key, local);
        if (!local) {
            downloadFile(absUrl, localPath, key, watcher);
        }
        return local;
    }

    private void prefetchLiveHearts(SkinRes skinRes) {
        List<String> hearts = skinRes.getLiveHearts();
        if (hearts == null || hearts.size() <= 0) {
            return;
        }
        // Starts at the number of hearts; each file already on disk, or finished later, takes one
        // off.
        final AtomicInteger atomicInteger = new AtomicInteger(hearts.size());
        OnReadyWatcher onReadyWatcher = () -> onHeartReady(atomicInteger);
        for (String iconUrl : hearts) {
            boolean ready = ensureCached(iconUrl, onReadyWatcher);
            if (ready) {
                atomicInteger.decrementAndGet();
            }
        }
        // Posts type 2 at once when every heart was already cached; otherwise the last download to
        // finish posts it.
        notifyIfComplete(atomicInteger, 2);
    }

    private void prefetchHomeNavIcons(SkinRes skinRes) {
        List<SkinRes.SelectorRes> selectorRes = skinRes.getHomeNavIcs();
        if (selectorRes == null) {
            return;
        }
        // Two files per selector: with 3 tabs the count starts at 6, and if 4 files are cached it
        // is 2 after the loop, so the event waits for two downloads.
        final AtomicInteger atomicInteger = new AtomicInteger(selectorRes.size() * 2);
        OnReadyWatcher onReadyWatcher = () -> onNavIconReady(atomicInteger);
        for (SkinRes.SelectorRes res : selectorRes) {
            boolean normalReady = ensureCached(res.getNormal(), onReadyWatcher);
            boolean selectedReady = ensureCached(res.getSelected(), onReadyWatcher);
            if (normalReady) {
                atomicInteger.decrementAndGet();
            }
            if (selectedReady) {
                atomicInteger.decrementAndGet();
            }
        }
        // An empty selector list leaves the count at 0, so type 1 is posted at once.
        notifyIfComplete(atomicInteger, 1);
    }

    /**
     * Downloads to a .tmp file beside the target and renames it only after the length check, so
     * the target path holds only files that passed it.
     */
    private void downloadFile(String iconUrl, String localPath, String cacheKey, OnReadyWatcher watcher) {
        final String tempPath = localPath + ".tmp";
        DownloadTaskManager.getInstance().download(DownloadTaskManager.getInstance().generateTaskId(), iconUrl, tempPath, new HttpCallBack<File>() {

            // Last total size reported through onLoading2; stays 0 if no progress callback came.
            private long totalLength;

            private void handleDownloaded(File file) {
                // A file shorter than the last reported total means a partial file: delete it and
                // download again. If no progress was reported, the total is 0 and the file is kept.
                if (totalLength > 0 && file.length() < totalLength) {
                    file.delete();
                    // The retry reuses the same watcher, so the countdown still drops once when
                    // the retry completes.
                    downloadFile(iconUrl, localPath, cacheKey, watcher);
                } else {
                    if (file.renameTo(new File(localPath))) {
                        readyCache.put(cacheKey, true);
                        if (watcher != null) {
                            watcher.onReady();
                        }
                    }
                }
            }

            @Override
            public void onSuccess2(BaseResult<File> baseResult) {
                File result = baseResult.value;
                if (result == null) {
                    return;
                }
                handleDownloaded(result);
            }

            @Override
            public void onFailure(HttpException e, String errorMsg) {
                // A 416 reply, meaning the requested range cannot be served, leads to checking any
                // temp file already present as if it had just finished.
                if (e != null && e.getStatusCode() == 416) {
                    try {
                        File file = new File(tempPath);
                        if (file.exists()) {
                            handleDownloaded(file);
                        }
                    } catch (Exception err) {
                        Log.e("SkinHelper", "onFailure: ", err);
                    }
                }
                Log.e("SkinHelper", "onFailure: ", e);
            }

            @Override
            public void onLoading2(long total, long current, boolean isUploading) {
                super.onLoading2(total, current, isUploading);
                totalLength = total;
            }
        });
    }

    /**
     * Returns null for URLs without an extension, which ensureCached treats as not cacheable.
     */
    private String buildLocalPath(@NonNull String iconUrl) {
        // The extension is whatever follows the last dot of the last path segment, e.g. "a.png"
        // gives "png"; a query string after it becomes part of the extension.
        String[] ss = iconUrl.substring(iconUrl.lastIndexOf('/') + 1).split("\\.");
        if (ss.length <= 1) {
            return null;
        }
        // Files are named by URL hash plus extension, so one URL always maps to the same path in
        // the skin directory.
        String fileName = cacheKey(iconUrl);
        String ext = ss[ss.length - 1];
        return Dir.getInstance().getSkinDir() + fileName + "." + ext;
    }

    public static SkinHelper getInstance() {
        if (instance == null) {
            synchronized (SkinHelper.class) {
                if (instance == null) {
                    instance = new SkinHelper();
                }
            }
        }
        return instance;
    }

    private void onHeartReady(AtomicInteger countDown) {
        countDown.decrementAndGet();
        notifyIfComplete(countDown, 2);
    }

    private void onNavIconReady(AtomicInteger countDown) {
        countDown.decrementAndGet();
        notifyIfComplete(countDown, 1);
    }

    private void notifyIfComplete(AtomicInteger countDown, int type) {
        if (countDown.get() == 0) {
            EventBus.getDefault().post(new SkinEvent(type));
        }
    }

    /**
     * A null skin clears the current one and posts nothing. A skin with the same version as the
     * current one is ignored entirely, so changed resources need a new version number.
     */
    public void updateSkin(SkinRes newSkinRes) {
        SkinRes oldSkinRes = skinRes;
        if (newSkinRes == null) {
            skinRes = null;
            return;
        }
        if (oldSkinRes != null && oldSkinRes.getVersion() == newSkinRes.getVersion()) {
            return; // Ignore same version' skin settings.
        }
        skinRes = newSkinRes;
        // These events go out before prefetching, so listeners for types 3 to 8 read the new skin
        // at once; types 1 and 2 arrive later from the countdowns.
        if (!TextUtils.isEmpty(newSkinRes.getSearchIc())) {
            EventBus.getDefault().post(new SkinEvent(4));
        }

        if (!TextUtils.isEmpty(newSkinRes.getContributionIc())) {
            EventBus.getDefault().post(new SkinEvent(6));
        }

        if (!TextUtils.isEmpty(newSkinRes.getHomeTopLabel())) {
            EventBus.getDefault().post(new SkinEvent(3));
        }

        if (!TextUtils.isEmpty(newSkinRes.getGiftIc())) {
            EventBus.getDefault().post(new SkinEvent(5));
        }

        if (!TextUtils.isEmpty(newSkinRes.getHomeNavBg())) {
            EventBus.getDefault().post(new SkinEvent(7));
        }

        if (!TextUtils.isEmpty(newSkinRes.getStartCastIc())) {
            EventBus.getDefault().post(new SkinEvent(8));
        }

        prefetchLiveHearts(newSkinRes);

        prefetchHomeNavIcons(newSkinRes);
    }

    /**
     * True only when the current skin has at least one heart and readyCache marks every heart's
     * resolved URL true; a missing entry counts as not ready.
     */
    public boolean isLiveHeartsReady() {
        SkinRes cur = skinRes;
        if (cur == null || cur.getLiveHearts() == null || cur.getLiveHearts().size() == 0) {
            return false;
        }

        for (String iconUrl : cur.getLiveHearts()) {
            String absUrl = ImageLoader.resolveUrl(iconUrl);
            String cacheKey = cacheKey(absUrl);

            Boolean ready = readyCache.get(cacheKey);
            if (ready == null || !ready) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same rule as isLiveHeartsReady, applied to both files of every selector.
     */
    public boolean isHomeNavReady() {
        SkinRes cur = skinRes;
        if (cur == null || cur.getHomeNavIcs() == null || cur.getHomeNavIcs().size() == 0) {
            return false;
        }

        for (SkinRes.SelectorRes selectorRes : cur.getHomeNavIcs()) {
            String normalAbs = ImageLoader.resolveUrl(selectorRes.getNormal());
            String seletectedAbs = ImageLoader.resolveUrl(selectorRes.getSelected());
            String normalCacheKey = cacheKey(normalAbs);
            String selectedCacheKey = cacheKey(seletectedAbs);

            Boolean normalReady = readyCache.get(normalCacheKey);
            Boolean selectedReady = readyCache.get(selectedCacheKey);
            if (normalReady == null || !normalReady || selectedReady == null || !selectedReady) {
                return false;
            }
        }

        return true;
    }

    private String cacheKey(String url) {
        return CacheKeys.hashKey(url);
    }

    /**
     * Event types: 1 home navigation icons, 2 live hearts, 3 home top label, 4 search icon,
     * 5 gift icon, 6 contribution icon, 7 home navigation background, 8 start cast icon.
     */
    public static class SkinEvent {

        public final int type;

        public SkinEvent(int type) {
            this.type = type;
        }
    }

    /**
     * Gives readers such as NavigationSkin the path a raw URL is stored at, or null when the URL
     * has no extension.
     */
    public String getLocalPath(String url) {
        return buildLocalPath(url);
    }

    public SkinRes getSkinRes() {
        return skinRes;
    }
}
