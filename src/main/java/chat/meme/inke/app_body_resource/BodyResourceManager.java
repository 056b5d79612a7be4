/*
 * Keeps one server-supplied resource config in memory and downloads the images, animations and zip
 * files it lists into the body_resource cache folder. requestConfig fetches the config and retries
 * every two seconds on failure. On success it saves the config as JSON in preferences, hands it to
 * two other managers and to registered listeners, and starts downloadAllResources. Fixed image
 * keys are fetched only when the local file's MD5 differs from the config. Tasks started by
 * downloadImage are tracked so that reset or a new config can cancel them. Key-to-path mappings
 * and listeners are shared across threads, each under its own guard.
 */
package chat.meme.inke.app_body_resource;

import android.text.TextUtils;
import android.util.Log;

import app.download4.DownloadTaskManager;
import app.downloader.BaseResult;
import app.downloader.DownloadTask;
import app.downloader.OkHttpDownloadTask;
import app.downloader2.HttpCallBack;
import app.rx.scheduler.BitmapObserver;
import app.scheduler.Schedulers;
import listener.DownloadListener;
import chat.meme.infrastructure.utils.RxUtils;
import chat.meme.inke.down.DownResourceManager;
import chat.meme.inke.foundation.Dir;
import chat.meme.inke.game.cocos_game.GameExtractHelper;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import app.util2.AsyncExecutor;
import app.util2.CacheKeys;
import app.util2.DeviceIdUtil;
import app.util2.PreferenceStore2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.ReentrantLock;

import rx.Subscription;

/**
 * 资源管理类，管理需要下载的图片、动画等资源的配置
 */
public class BodyResourceManager {

    /**
     * Retry limit used by config requests (they stop after this many failures) and by the
     * bodyResources downloads in downloadAllResources; the fixed image downloads pass their own
     * literal 20.
     */
    private final int maxRetryCount = 20;
    /**
     * Counts config request failures; only reset() sets it back to zero, and a successful response
     * leaves it as is.
     */
    private int failCount= 0;
    /**
     * Non-null while a config request is in flight, which makes requestConfig return early; it is
     * cleared on success, on a failure under the limit, and by reset().
     */
    private Subscription configSubscription;
    /**
     * Pending delayed call to requestConfig, scheduled after a failed request.
     */
    private Subscription retrySubscription;
    /**
     * Server config whose images, bodyResources, extras and subConfigs maps drive every lookup and
     * download here; it stays null until the first successful response, and reset() does not clear
     * it.
     */
    private DownloadListener config;
    /**
     * Tasks started by downloadImage, guarded by synchronizing on the list itself so reset() and
     * cancelPendingAndDownload can cancel them; downloadWithRetry tasks are not added.
     */
    private final ArrayList<DownloadTask<?>> pendingTasks = new ArrayList<>();
    /**
     * Serializes downloadAllResources so two config loads cannot walk the resource lists at the
     * same time.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Copy-on-write, so callbacks can iterate while listeners are added or removed; adding the
     * same listener twice keeps one entry.
     */
    private final CopyOnWriteArraySet<ResultListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile BodyResourceManager sInstance;
    /**
     * Maps bodyResources keys to local file paths, guarded by synchronizing on the map; only
     * downloadAllResources fills it.
     */
    private final HashMap<String,String> localPaths = new HashMap<>();

    private BodyResourceManager() {

    }

    /**
     * Cancels every tracked download from an earlier config, empties the list, then downloads what
     * the current config lists; does nothing until a config is loaded.
     */
    private void cancelPendingAndDownload() {
        if (config == null) return;
        synchronized (pendingTasks) {
            if (!pendingTasks.isEmpty()) {
                for (DownloadTask<?> task : pendingTasks) {
                    if (task.isCancelled()) continue;
                    task.cancel();
                }
            }
            pendingTasks.clear();
        }
        downloadAllResources();
    }

    //下载资源文件
    private void downloadWithRetry(final String url, final String savePath, final int retries, final ResultListener listener) {
        // Downloads into savePath plus .tmp and renames to savePath only after success, so a
        // half-written file never sits under the final name. Failures retry recursively with
        // retries minus one, so 20 gives up to 21 attempts; a failed rename ends the flow without
        // a callback or a retry.
        if (TextUtils.isEmpty(url)) return;

        String uri = ImageLoader.resolveUrl(url);
        // An active task for the same resolved URL means this file is already downloading, so no
        // second task starts and this listener is never called.
        if (DownloadTaskManager.getInstance().hasActiveTask(uri)) return;

        String tempSavePath = savePath + ".tmp";
        final File tmpFile = new File(tempSavePath);
        // This task is not added to pendingTasks, so reset() and cancelPendingAndDownload cannot
        // cancel it.
        DownloadTaskManager.getInstance().download(DownloadTaskManager.getInstance().generateTaskId(), uri, tempSavePath, new HttpCallBack<File>() {

            private long downloadedBytes;

            @Override
            public void onLoading2(long totalSize, long downloadSize, boolean downloadCompleted) {
                super.onLoading2(totalSize, downloadSize, downloadCompleted);
                // Stores the total size reported for the download, not the bytes so far, for the
                // 416 check below.
                downloadedBytes = totalSize;
            }

            @Override
            public void onSuccess2(BaseResult<File> baseResult) {
                File f = baseResult.value;
                if (null != f) {
                    File newNormalFile = new File(savePath);
                    // The listener hears about success only if the temp file could be renamed over
                    // the final path.
                    boolean isSucceed = f.renameTo(newNormalFile);
                    if (listener != null && isSucceed) {
                        listener.onSuccess(savePath);
                    }
                }
            }

            @Override
            public void onFailure(HttpException ex, String failInfo) {
                //如果满足416状态码和长度相等的条件，说明临时文件下载成功，直接重命名
                if (ex != null && ex.getStatusCode() == 416) {
                    // With a total of 5000 and a 5000-byte temp file this renames; a 4000-byte
                    // file, or a total still 0 because no progress callback arrived, falls through
                    // to the retry.
                    if (tmpFile.length() == downloadedBytes && downloadedBytes != 0) {
                        boolean isSucceed = tmpFile.renameTo(new File(savePath));
                        if (listener != null && isSucceed) {
                            listener.onSuccess(savePath);
                        }
                        return;
                    }
                }
                //失败重试
                if (ex != null) {
                    ex.printStackTrace();
                }
                if (retries > 0) {
                    // Each retry passes the original url, which is resolved again; once retries
                    // reaches 0 the failure ends silently.
                    downloadWithRetry(url, savePath, retries - 1, listener);
                }
            }
        });
    }

    //下载所有资源文件
    private void downloadAllResources() {
        try {
            // Held for the whole pass; the finally releases it even on the early returns below.
            lock.lock();
            if (config == null) return;
            final Map<String, String> imageKeys = config.images;
            // Without an images map nothing is downloaded, including bodyResources, which are
            // handled only after this check.
            if (imageKeys == null || imageKeys.isEmpty()) return;
            if (config.bodyResources != null && !config.bodyResources.isEmpty()) {
                for (Map.Entry<String, String> entry : config.bodyResources.entrySet()) {
                    String url = entry.getValue();
                    if (TextUtils.isEmpty(url)) continue;
                    String[] list = url.split("/");
                    final String path = BodyResourceConstants.BODY_RESOURCE_DIR + list[list.length - 1];
                    //如果资源存在，则不重复下载
                    File f = new File(path);
                    final String key = entry.getKey();
                    // Only existence is checked here, not an MD5, so an existing file is reused
                    // whatever its content.
                    if (f.exists()) {
                        Log.w("BodyResource", "Already download " + url);
                        //保存key和路径的映射关系，以便获取
                        saveLocalPath(key, path);
                        continue;
                    }
                    // Uses maxRetryCount retries; the key-to-path mapping is recorded only once
                    // the renamed file is in place.
                    downloadWithRetry(url, path, maxRetryCount, new ResultListener() {
                        @Override
                        public void onSuccess(String localPath) {
                            //保存key和路径的映射关系，以便获取
                            saveLocalPath(key, path);
                        }
                    });
                }
            }
            //首次开播webp动画
            String path = getWebpPath("new_anchor_first_onair_welcome");
            // Every fixed key below follows this pattern: the path comes from the key's hash, and
            // images[key] is fetched with 20 retries unless the file's MD5 equals images[key +
            // "_md5"]; an absent key gives a null URL, which downloadImage ignores.
            if (!isMd5Matched("new_anchor_first_onair_welcome", path)) {
                downloadFile(config.images.get("new_anchor_first_onair_welcome"), path, 20);
            }

            //SVIP进场动画
            path = getWebpPath("svip_enter_anim");
            if (!isMd5Matched("svip_enter_anim", path)) {
                downloadFile(config.images.get("svip_enter_anim"), path, 20);
            }
            //vs动画
            path = getWebpPath("vs_animation");
            if (!isMd5Matched("vs_animation", path)) {
                downloadFile(config.images.get("vs_animation"), path, 20);
            }

            path = getWebpPath("prof_animation_live");
            if (!isMd5Matched("prof_animation_live", path)) {
                downloadFile(config.images.get("prof_animation_live"), path, 20);
            }

            // The png keys get a .png path but are checked and downloaded the same way.
            path = getPngPath("bidong_bg_new");
            if (!isMd5Matched("bidong_bg_new", path)) {
                downloadFile(config.images.get("bidong_bg_new"), path, 20);
            }

            //幸运礼物动画
            path = getPngPath("luck_gift_anim_apng");
            if (!isMd5Matched("luck_gift_anim_apng", path)) {
                downloadFile(config.images.get("luck_gift_anim_apng"), path, 20);
            }

            path = getWebpPath("grab_hot_rank_mcoin_webp");
            if (!isMd5Matched("grab_hot_rank_mcoin_webp", path)) {
                downloadFile(config.images.get("grab_hot_rank_mcoin_webp"), path, 20);
            }

            path = getWebpPath("grab_hot_rank_webp");
            if (!isMd5Matched("grab_hot_rank_webp", path)) {
                downloadFile(config.images.get("grab_hot_rank_webp"), path, 20);
            }

            path = getWebpPath("pk_mvp_anmt");
            if (!isMd5Matched("pk_mvp_anmt", path)) {
                downloadFile(config.images.get("pk_mvp_anmt"), path, 20);
            }

            path = getWebpPath("pk_anmt_firstkill_blue");
            if (!isMd5Matched("pk_anmt_firstkill_blue", path)) {
                downloadFile(config.images.get("pk_anmt_firstkill_blue"), path, 20);
            }

            path = getWebpPath("pk_anmt_firstkill_red");
            if (!isMd5Matched("pk_anmt_firstkill_red", path)) {
                downloadFile(config.images.get("pk_anmt_firstkill_red"), path, 20);
            }

            path = getWebpPath("pk_anmt_jiedong");
            if (!isMd5Matched("pk_anmt_jiedong", path)) {
                downloadFile(config.images.get("pk_anmt_jiedong"), path, 20);
            }


        } finally {
            lock.unlock();
        }
    }

    /**
     * The outer check avoids locking once the instance exists; the inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static BodyResourceManager getInstance() {
        if (sInstance == null) {
            synchronized (BodyResourceManager.class) {
                if (sInstance == null) {
                    sInstance = new BodyResourceManager();
                }
            }
        }
        return sInstance;
    }

    //获取key对应的url
    public String getUrl(String imageKey) {
        // Returns an empty string when config, images or the key is missing; a key present with a
        // null value returns null.
        if (config == null) return "";
        if (config.images == null || config.images.isEmpty()) return "";
        if (!config.images.containsKey(imageKey)) return "";
        return config.images.get(imageKey);
    }

    //对本地文件和extras中对应的md5值（key的后缀是_md5）进行比对
    public boolean isMd5MatchedInExtra(String key, String path) {
        // False when the path is empty, the file is missing, or extras is null or lacks key +
        // "_md5", so callers download again in each of these cases; expects config to be loaded.
        if (TextUtils.isEmpty(path)) return false;
        if (config.extras == null) return false;
        File file = new File(path);
        if (file.exists()) {
            String configKey = key + "_md5";
            if (config.extras.containsKey(configKey)) {
                String md5 = CacheKeys.fileMd5(file);
                return md5.equals(config.extras.get(configKey));
            }
        }
        return false;
    }

    //对本地文件和images中对应的md5值（key的后缀是_md5）进行比对
    public boolean isMd5Matched(String key, String path) {
        // For key vs_animation this hashes the local file and compares it with
        // images["vs_animation_md5"]; without that entry the result is false and the file is
        // fetched again. Expects config and its images map to be non-null.
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        if (file.exists()) {
            String configKey = key + "_md5";
            if (config.images.containsKey(configKey)) {
                String md5 = CacheKeys.fileMd5(file);
                return md5.equals(config.images.get(configKey));
            }
        }
        return false;
    }

    //本地文件是否存在
    public boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        return file.exists();
    }

    //重置State
    public void reset() {
        // Clearing the count lets requestConfig retry again after hitting the limit; config and
        // localPaths are kept, so a later requestConfig reuses the loaded config.
        failCount = 0;
        RxUtils.unsubscribeAll(retrySubscription, configSubscription);
        configSubscription = null;
        try {
            synchronized (pendingTasks) {
                if (!pendingTasks.isEmpty()) {
                    for (DownloadTask<?> task : pendingTasks) {
                        if (task == null) continue;
                        if (task.isCancelled()) continue;
                        task.cancel();
                    }
                }
                pendingTasks.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestConfig() {
        //已有内存中的配置就不用再请求了
        if (config != null) {
            // With a config already loaded, this only hands it to the two managers again and
            // starts no download pass.
            GameExtractHelper.getInstance().setListener(config);
            DownResourceManager.getInstance().setListener(config);
            return;
        }
        //防止重复请求
        if (configSubscription != null) return;

        // Drops any scheduled retry so the request below is the only one pending.
        RxUtils.unsubscribeAll(retrySubscription);
        // Both the request and its callbacks run on the computation scheduler, so config is
        // written off the main thread.
        configSubscription = ConfigClient.getInstance().getAppBodyResource()
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(new ResponseSubscriber<DownloadListener>("rest/api/baseservice/appBodyResource") {
                    @Override
                    public void onResponseSucceed(DownloadListener response) {
                        super.onResponseSucceed(response);
                        // Set before the listeners and the download pass run, so all of them see
                        // the new config.
                        config = response;
                        //将配置信息保存到本地
                        try {
                            // Stored under the BodyResource preference key; a serialization error
                            // is logged and the steps below still run.
                            PreferenceStore2.getInstance().putString("BodyResource", JsonUtils.toJson(response));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        GameExtractHelper.getInstance().setListener(config);
                        DownResourceManager.getInstance().setListener(config);
                        // An exception from one listener skips the remaining ones for this
                        // callback, and the downloads below still start.
                        try {
                            for (ResultListener listener : listeners) {
                                listener.onConfigInit(response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cancelPendingAndDownload();
                        configSubscription = null;
                    }

                    @Override
                    public void onResponseFailed(int errorCode, String errorMessage) {
                        super.onResponseFailed(errorCode, errorMessage);
                        // Once failCount reaches maxRetryCount (20), this returns before
                        // configSubscription is cleared, so later requestConfig calls return early
                        // until reset() runs.
                        failCount++;
                        if (failCount >= maxRetryCount) {
                            return;
                        }
                        configSubscription = null;
                        // No retry is scheduled while UserManager.getUid() is 0 or below, but
                        // configSubscription is already cleared, so a later call can start a new
                        // request.
                        if (UserManager.getUid() <= 0) return;
                        RxUtils.unsubscribeAll(retrySubscription);
                        // After 2000 ms requestConfig runs again and repeats its loaded and
                        // in-flight checks.
                        retrySubscription = AsyncExecutor.delay(new BitmapObserver<Integer>() {
                            @Override
                            public void onNext(Integer o) {
                                super.onNext(o);
                                requestConfig();
                            }
                        }, 2000L);
                    }

                });
    }

    //事件上报
    public void reportStatus() {
        // Sends the bodyResourceEvent log only when config is missing or its images map is null or
        // empty; a config with images sends nothing.
        KibanaLogBuilder builder = KibanaLogBuilder.create("bodyResourceEvent");
        builder.addDetailInfo("uid", UserManager.getUid());
        builder.addDetailInfo("deviceId", DeviceIdUtil.getDeviceId());
        if (config == null) {
            builder.addDetailInfo("response", "resposne is null").send();
            return;
        }
        boolean isRayBlock = false;
        if (config.images == null || config.images.isEmpty()) {
            isRayBlock = true;
            builder.addDetailInfo("response_img", "imageKey is null");
        }
        if (isRayBlock) {
            builder.send();
        }
    }

    //下载图片或者动画等资源
    public void downloadImage(final String url, final String savePath, final int retries, final ResultListener listener) {
        // Unlike downloadWithRetry, this writes straight to savePath after deleting any existing
        // file, so a partial file is never resumed; an empty URL or disabled network does nothing.
        if (TextUtils.isEmpty(url)) return;
        if (!NetworkUtils.isEnabled()) return;

        final String uri = ImageLoader.resolveUrl(url);
        // The duplicate check comes before the delete, so a second call for a running URL leaves
        // that download's file alone.
        if (DownloadTaskManager.getInstance().hasActiveTask(uri)) return;

        //先删除文件，如果有的话
        final File file =new File(savePath);
        if(file.exists()){
            file.delete();
        }
        final OkHttpDownloadTask<File> task = DownloadTaskManager.getInstance().download(DownloadTaskManager.getInstance().generateTaskId(), uri, savePath, new HttpCallBack<File>() {

            @Override
            public void onSuccess2(BaseResult<File> baseResult) {
                // Both the caller's listener and every registered listener get onSuccess.
                if (listener != null) {
                    listener.onSuccess(savePath);
                }
                for (ResultListener listener : listeners) {
                    listener.onSuccess(savePath);
                }
            }

            @Override
            public void onFailure(HttpException ex, String failInfo) {
                // Each failed attempt deletes its partial file and sends onFailed to registered
                // listeners, even when a retry follows; the caller's listener gets no failure
                // callback.
                if (file.exists()) {
                    file.delete();
                }
                for (ResultListener listener : listeners) {
                    listener.onFailed(savePath);
                }
                // Retries stop while no config is loaded.
                if (config == null) {
                    return;
                }
                //资源下载失败后重试
                if (retries > 0) {
                    // The retry passes on the caller's listener, so it also hears about later
                    // attempts.
                    downloadImage(uri, savePath, retries - 1, listener);
                }
            }
        });
        // Every attempt, retries included, is tracked so reset() or a new config can cancel it;
        // finished tasks stay in the list until one of those clears it.
        synchronized (pendingTasks) {
            if (!pendingTasks.contains(task)) {
                pendingTasks.add(task);
            }
        }
    }

    public void loadFontGift() {
        // Makes sure the FontGift-01 zip is present and unzipped into the font folder. A zip whose
        // MD5 differs from extras["FontGift-01_md5"] is downloaded with 20 retries and unzipped on
        // success; otherwise an existing zip is unzipped again at once. Does nothing without a
        // config.
        if (config == null)return;
        final String zipPath = getZipPath("FontGift-01");
        if (!isMd5MatchedInExtra("FontGift-01", zipPath)) {
            Map<String, String> map =  config.extras;
            // With a null extras map no download starts, and the code falls through to unzip any
            // zip already on disk.
            if(map != null){
                downloadImage(map.get("FontGift-01"), zipPath, 20, new ResultListener() {
                    @Override
                    public void onSuccess(String path) {
                        try {
                            // Unzip errors are logged under gift-anim and do not start another
                            // download.
                            FileHelper.unzipFile(zipPath, Dir.getInstance().getFontDir());
                        } catch (Exception e) {
                            KibanaLogBuilder.create("gift-anim").addRootInfo("sub-flow", "res-download").addDetailInfo("anim-type", "text").addExceptionInfo(e).send();
                            Log.w("UnFontZip", "unzipFile: ", e);
                        }
                    }
                });
                return;
            }


        }
        //本地已有压缩包则直接解压
        if (zipPath != null) {
            File file = new File(zipPath);
            // Without a zip on disk and no download started, there is nothing to unzip.
            if (!file.exists()) {
                return;
            }
            try {
                FileHelper.unzipFile(zipPath, Dir.getInstance().getFontDir());
            } catch (Exception e) {
                KibanaLogBuilder.create("gift-anim").addRootInfo("sub-flow", "downloadTextGiftFont").addDetailInfo("anim-type", "text").addExceptionInfo(e).send();
            }
        }
    }

    /**
     * Looks up subConfigs by the decimal string of subKey, so 3 looks up "3"; a null config, an
     * absent key or any exception, such as a null subConfigs map, returns null.
     */
    public Map<String, String> getSubConfig(int subKey) {
        if (config == null) return null;
        try {
            return config.subConfigs.get(String.valueOf(subKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //保存本地路径和key的对应关系
    private void saveLocalPath(String key, String localUrl) {
        synchronized (localPaths) {
            localPaths.put(key, localUrl);
        }
    }

    //根据key获取webp的路径
    public String getWebpPath(String key) {
        // The path depends only on the key's CacheKeys.hashKey and the extension, not on the URL,
        // so a new URL for the same key is saved over the same file.
        return BodyResourceConstants.BODY_RESOURCE_DIR + CacheKeys.hashKey(key) + ".webp";
    }

    //根据key获取zip压缩的配置的文件路径
    public String getZipPath(String key) {
        return BodyResourceConstants.BODY_RESOURCE_DIR + CacheKeys.hashKey(key) + ".zip";
    }

    //添加一个结果监听
    public void addListener(ResultListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    //移除结果监听
    public void removeListener(ResultListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Download without a per-call listener; registered listeners are still notified.
     */
    public void downloadFile(String url, String savePath, int retries) {
        downloadImage(url, savePath, retries, null);
    }

    //根据key获取png的路径
    public String getPngPath(String key) {
        return BodyResourceConstants.BODY_RESOURCE_DIR + CacheKeys.hashKey(key) + ".png";
    }

    //获取本地路径
    public String getLocalPath(String resId) {
        // Returns null for a key not yet recorded, e.g. before downloadAllResources has found or
        // finished that file.
        synchronized (localPaths) {
            return localPaths.get(resId);
        }
    }

    //结果监听的接口
    public interface ResultListener {

        /**
         * Every callback has an empty default, so implementers override only what they need.
         */
        default void onSuccess(String localPath) {}

        default void onFailed(String localPath) {
        }

        default void onConfigInit(DownloadListener config) {
        }
    }
}
