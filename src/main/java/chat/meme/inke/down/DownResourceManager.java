/*
 * Keeps the process-wide queue of resource-bundle downloads. A check, run in the background
 * through checkAsync, loads the body-resource config from the holder or from saved preferences. It
 * sorts each bundle into a download list or a skipped list and reports whether a download is
 * needed. download then starts one transfer per queued entry through DownloadManager2, sharing one
 * callback that forwards every event to the callbacks registered by addCallback. That shared
 * callback drops an entry from the queue when its URL succeeds. setFlags must be called before a
 * check for its flags to take effect.
 */
package chat.meme.inke.down;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.app_body_resource.BodyResourceManager;
import chat.meme.inke.down.entity.DownBeanEntity;
import chat.meme.inke.down.entity.DownBundleEntity;
import chat.meme.inke.down.entity.DownloadInfo;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import app.download.BaseDownloadCallback;
import app.download.DownloadListenerHolder;
import app.download.DownloadManager2;
import app.downloader.BaseResult;
import app.downloader2.HttpCallBack;
import app.util2.PreferenceStore2;
import download.handler.LocalDownloadHandler;

import logging.Logger2;

import listener.DownloadListener;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;

public class DownResourceManager extends DownloadListenerHolder {
    /**
     * Volatile, so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile DownResourceManager instance = null;
    /**
     * Holds the entries the last check found needing download. A new check does not clear this
     * list, so entries stay until their URL succeeds or until release or clearDownloadList runs.
     * addIfAbsent keeps repeats out.
     */
    private final CopyOnWriteArrayList<DownloadInfo> downloadList = new CopyOnWriteArrayList<>();
    /**
     * Holds the entries already present locally. It is cleared at the start of each bundle
     * collection, and the dialog reads its size to seed its progress.
     */
    private final CopyOnWriteArrayList<DownloadInfo> skippedList = new CopyOnWriteArrayList<>();
    /**
     * A copy-on-write set, so listeners can be added or removed while an event is being forwarded.
     * A callback added twice is kept once.
     */
    private final CopyOnWriteArraySet<HttpCallBack<File>> callbacks = new CopyOnWriteArraySet<>();
    /**
     * Only stored and read back here; callers set it around a download run.
     */
    private volatile boolean running = false;

    private DownResourceManager() {
    }

    public interface CheckCallback {
        /**
         * @param ok true = 需要下载（或未找到配置） false = 无需下载
         */
        void onResult(boolean ok);
    }

    /**
     * When true, collectNeededBundles checks the bundles whatever the last live type was.
     */
    private boolean faceFilesForced = false;
    /**
     * When true, collectNeededBundles also checks pk_success.bundle.
     */
    private boolean pkSuccessEnabled = false;

    public static DownResourceManager getInstance() {
        if (instance == null) {
            synchronized (DownResourceManager.class) {
                if (instance == null) {
                    instance = new DownResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs off the main thread via checkAsync. If no config is held yet, the saved JSON is parsed;
     * when that yields a subscription and nothing is queued, the callback gets false at once.
     * Otherwise a fresh check runs, reporting true when the config is missing or anything is
     * queued. Example: config present and every bundle already on disk gives needDownload true and
     * an empty list, so onResult(false).
     */
    private void checkResources(SoftReference<CheckCallback> ref) {
        try {
            if (getListener() == null) {
                String savedConfig = PreferenceStore2.getInstance()
                        .getString("BodyResource");
                if (!TextUtils.isEmpty(savedConfig)) {
                    setListener(JsonUtils.fromJsonString(savedConfig, DownloadListener.class));
                    if (getListener() != null && getListener().subscription != null
                            && collectNeededBundles() && downloadList.isEmpty()) {
                        CheckCallback callback = ref.get();
                        // The early return sits inside this null check. If the callback has been
                        // collected, the code falls through and runs the check a second time.
                        if (callback != null) {
                            callback.onResult(false);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        boolean needDownload = fetchNeedFile2();
        CheckCallback callback = ref.get();
        if (callback != null) {
            callback.onResult(!needDownload || !downloadList.isEmpty());
        }
    }

    @WorkerThread
    private boolean fetchNeedFile2() {
        if (getListener() == null || getListener().subscription == null) {
            Logger2.debug("fetchNeedFile() face bundle config not found.");
            return false;
        }
        return collectNeededBundles();
    }

    /**
     * Returns true whenever a subscription exists, even if no bundle is eligible. The live-type
     * preference defaults to 8, which is not in the eligible set, so with no saved type only
     * faceFilesForced enables the check.
     */
    private boolean collectNeededBundles() {
        DownBundleEntity bundleInfo = getListener().subscription;
        if (bundleInfo == null) {
            return false;
        }
        // Only the skipped list is reset here; downloadList keeps its earlier entries.
        skippedList.clear();
        int liveType = SettingsHandler.getPrefs()
                .getInt("pref_last_start_live_type", 8);
        boolean eligible = liveType == 64
                || liveType == 4096
                || liveType == 8192
                || liveType == 16384
                || faceFilesForced;
        if (eligible) {
            LocalDownloadHandler handler = new LocalDownloadHandler();
            classifyEntity(handler, bundleInfo.ai_face_processor_lite, "ai_face_processor_lite.bundle");
            classifyEntity(handler, bundleInfo.face_beautification, "face_beautification.bundle");
            classifyEntity(handler, bundleInfo.ai_hand_processor, "ai_hand_processor.bundle");
            if (pkSuccessEnabled) {
                classifyEntity(handler, bundleInfo.pk_success, "pk_success.bundle");
            }
        }
        return true;
    }

    /**
     * The entity is read from the handler right after its isNeedDownLoad check for the same file,
     * so these two calls must stay together.
     */
    private void classifyEntity(LocalDownloadHandler handler,
                                DownBeanEntity entity,
                                String fileName) {
        if (handler.isNeedDownLoad(entity, fileName, true)) {
            downloadList.addIfAbsent(handler.getDownLoadEntity());
        } else {
            skippedList.addIfAbsent(handler.getDownLoadEntity());
        }
    }

    /**
     * A callback registered here receives the events of every bundle download, not only one.
     */
    public void addCallback(HttpCallBack<File> callback) {
        callbacks.add(callback);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void removeCallback(HttpCallBack<File> callback) {
        callbacks.remove(callback);
    }

    /**
     * Downloads the needed bundles; waits for the body resource config first if it is not loaded yet.
     */
    public void download(boolean isPublicResource) {
        // Without a config this waits: the listener reruns download once BodyResourceManager
        // delivers a non-null config. A null config starts nothing.
        if (getListener() == null) {
            BodyResourceManager.getInstance().addListener(new BodyResourceManager.ResultListener() {
                @Override
                public void onConfigInit(DownloadListener downloadListener) {
                    if (null != downloadListener) {
                        download(isPublicResource);
                    }
                }
            });
        } else {
            // fetchNeedFile2 refreshes the queue first, so downloadAll iterates entries that
            // reflect the current flags and live type.
            downloadAll(fetchNeedFile2(), downloadCallback, isPublicResource);
        }
    }

    /**
     * hasNew is true when a subscription was found. If nothing is queued, reset() is called on the
     * callback instead of starting any download.
     */
    private void downloadAll(boolean hasNew, BaseDownloadCallback<File> callback, boolean GlobalDownload) {
        if (!downloadList.isEmpty()) {
            for (DownloadInfo downInfo : downloadList) {
                startDownload(downInfo, callback, GlobalDownload);
            }
        } else if (hasNew && callback != null) {
            callback.reset();
        }
    }

    private void startDownload(DownloadInfo downloadInfo, HttpCallBack<File> callback, boolean globalDownload) {
        if (null == downloadInfo) {
            return;
        }
        // The callback is registered under the entry's type before download is called, so that
        // entry's events have a target.
        DownloadManager2.getInstance().putCallback(downloadInfo.getType(), callback);
        DownloadManager2.getInstance().download(downloadInfo, globalDownload);
    }

    /**
     * Shared by all transfers; each event is passed in turn to every registered callback.
     * onFailure and onSuccess2 skip the super call, while the detail variants make it.
     */
    private final BaseDownloadCallback<File> downloadCallback = new BaseDownloadCallback<File>() {
        @Override
        public void onFailure(HttpException exception, String message) {
            for (HttpCallBack<File> cb : callbacks) {
                cb.onFailure(exception, message);
            }
        }

        @Override
        public void onFailureDetail(HttpException exception, String message, String url) {
            super.onFailureDetail(exception, message, url);
            for (HttpCallBack<File> cb : callbacks) {
                cb.onFailureDetail(exception, message, url);
            }
        }

        @Override
        public void onLoading2(long total, long current, boolean fromNetwork) {
            super.onLoading2(total, current, fromNetwork);
            for (HttpCallBack<File> cb : callbacks) {
                cb.onLoading2(total, current, fromNetwork);
            }
        }

        @Override
        public void onLoadingDetail(long total, long current, boolean fromNetwork, String url) {
            super.onLoadingDetail(total, current, fromNetwork, url);
            for (HttpCallBack<File> cb : callbacks) {
                cb.onLoadingDetail(total, current, fromNetwork, url);
            }
        }

        @Override
        public void onSuccess2(BaseResult<File> result) {
            for (HttpCallBack<File> cb : callbacks) {
                cb.onSuccess2(result);
            }
        }

        @Override
        public void onSuccessDetail(BaseResult<File> result, String url) {
            super.onSuccessDetail(result, url);
            for (HttpCallBack<File> cb : callbacks) {
                cb.onSuccessDetail(result, url);
            }
            // Removal runs after the callbacks are notified, so during notification the entry
            // still counts in getDownloadCount. Any error from the removal is swallowed.
            try {
                removeDownloadedInfo(url);
            } catch (Exception ignore) {
            }
        }
    };

    /**
     * Removes the first entry whose URL equals the finished one. With no match, target stays null
     * and remove(null) leaves the list unchanged.
     */
    private void removeDownloadedInfo(String url) {
        if (!downloadList.isEmpty() && !TextUtils.isEmpty(url)) {
            DownloadInfo target = null;
            for (DownloadInfo entity : downloadList) {
                if (TextUtils.equals(entity.getUrl(), url)) {
                    target = entity;
                    break;
                }
            }
            downloadList.remove(target);
        }
    }

    /**
     * Affects only later checks, because collectNeededBundles reads both flags when it runs.
     */
    public void setFlags(boolean forceFace, boolean enablePk) {
        this.faceFilesForced = forceFace;
        this.pkSuccessEnabled = enablePk;
    }

    public int getDownloadCount() {
        return downloadList.size();
    }

    public int getSkippedCount() {
        return skippedList.size();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Sends a log with the queue size and the list's text. Any error is printed rather than
     * thrown.
     */
    public void reportSubFlow(String enterWhich) {
        try {
            KibanaLogBuilder.create("down_resource")
                    .addRootInfo("sub-flow", enterWhich)
                    .addDetailInfo("size", getDownloadCount() + "")
                    .addDetailInfo("downloadInfoList", downloadList.toString())
                    .addDetailInfo("init", "init")
                    .send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the bundles the last check queued for download; all drops the skipped ones too.
     */
    public void release(boolean all) {
        downloadList.clear();
        if (all) {
            skippedList.clear();
        }
    }

    public void clearDownloadList() {
        if (!downloadList.isEmpty()) {
            downloadList.clear();
        }
    }

    /**
     * The SoftReference lets the callback be collected while the check runs; in that case no
     * result is delivered. The returned Future can cancel a check that has not yet started.
     */
    public Future<?> checkAsync(@NonNull SoftReference<CheckCallback> ref) {
        return StreamingApplication.getInstance2().getExecutors().getBackgroundExecutor().submit(() -> checkResources(ref));
    }
}
