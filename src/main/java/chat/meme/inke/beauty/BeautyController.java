/*
 * Fetches the beauty configuration from the server, caches it in SharedPreferences by version, and
 * downloads any effect bundle files missing from the external cache. fetchBeautyData parses either
 * the new or the cached JSON. It passes the magic and decoration items to the caller after
 * prepareBundles has given each item a local path and queued missing files in pendingDownloads,
 * and then calls downloadPendingBundles. Each download writes a .tmp file that is renamed on
 * success. Progress and finish events are routed by a per-URL hash key to listeners registered
 * through addProgressListener, and those listeners run on the main thread.
 */
package chat.meme.inke.beauty;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import app.downloader2.HttpCallBack;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.LiveEffect;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.NetworkUtils;

import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import app.download4.DownloadTaskManager;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

import config2.ResourceConfig;
import config2.ResourceItem;

import app.downloader.BaseResult;

import rx.Observable;
import rx.Subscriber;

import app.scheduler.Schedulers;

/**
 * 美颜控制器
 * 1、向server请求美颜配置，版本未变化时使用本地缓存的配置
 * 2、为配置中的每一项生成 bundle 文件的保存路径，并下载本地缺少的 bundle 文件
 * 3、按 key（下载地址的 hashCode）分发 bundle 的下载进度与完成事件，回调在主线程执行
 */
public class BeautyController {

    /**
     * Private preferences file named "BeautyController", holding the keys "version", "beautyJson"
     * and "beauty_red_dot".
     */
    private SharedPreferences prefs;

    // 按 key 保存的下载进度监听
    private SparseArray<Set<NetworkUtils.ProgressListener>> listeners;

    /**
     * Used to post listener callbacks, so registered listeners run on the main thread whichever
     * thread reports progress.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // bundle 文件的存放目录
    private String bundleDir;
    // 待下载的 bundle：<下载地址, 保存路径>
    private List<Pair<String, String>> pendingDownloads;

    /**
     * At most one thread with an unbounded queue, so tasks handed to it run one at a time in
     * order; because the constructor calls allowCoreThreadTimeOut, the thread ends after 5 seconds
     * idle.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            1, 1,
            5, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());

    public interface IFetchBeautyCallback {
        // 更新魔法数据配置
        void fetchMagicData(List<ResourceItem> magicConfig);

        // 更新贴纸数据配置
        void fetchStickerData(List<ResourceItem> stickerConfig);

    }

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static BeautyController instance;

    /**
     * 准备 bundle 特效文件下载信息
     */
    private List<ResourceItem> prepareBundles(List<ResourceItem> items) {
        // Every input item is returned with its alias set to the local bundle path, whether or not
        // the file exists; a null list yields an empty list and queues nothing.
        List<ResourceItem> validItems = new ArrayList<>();
        if (items == null) {
            return validItems;
        }
        for (ResourceItem cfg : items) {
            // 设置bundle文件的保存路径
            cfg.setAlias(getBundlePath(cfg));
            validItems.add(cfg);

            // 本地缺少的bundle文件加入待下载列表
            if (!new File(cfg.getAlias()).exists()) {
                // 保存目标文件的下载地址
                pendingDownloads.add(new Pair<>(
                        ImageLoader.resolveUrl(cfg.getResourceUrl()),
                        ImageLoader.resolveUrl(cfg.getAlias()))
                );
            }
        }
        return validItems;
    }

    /**
     * url 对应的监听 key，url 为空时返回 -1
     */
    private int computeBundleKey(String url) {
        // Listeners receive events for a download only if they registered under this same value,
        // the hashCode of the queued download URL; an empty URL maps to -1.
        return TextUtils.isEmpty(url) ? -1 : url.hashCode();
    }

    private Set<NetworkUtils.ProgressListener> getListenerSet(int key) {
        // listeners is read from download callbacks and written by addProgressListener and
        // clearListeners, so every access locks on it.
        synchronized (listeners) {
            return listeners.get(key);
        }
    }

    /**
     * 生成bundle文件的保存路径
     */
    public String getBundlePath(ResourceItem cfg) {
        // Type, version and URL hash are concatenated into one file name, so a new version or a
        // new URL gives a new file; for example, type 2, version 5 and hash 12345 give
        // bundleDir/2512345.bundle.
        return bundleDir + File.separator + cfg.getType() + "" + cfg.getVersion()
                + cfg.getResourceUrl().hashCode() + ".bundle";
    }

    private int getSavedVersion() {
        // Missing prefs read as version 0, the same value as a version that was never saved.
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt("version", 0);
    }

    private void saveVersion(int version) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putInt("version", version).apply();
    }

    private String getCachedBeautyJson() {
        if (prefs == null) {
            return "";
        }
        return prefs.getString("beautyJson", "");
    }

    private void saveBeautyJson(String json) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putString("beautyJson", json).apply();
    }

    private NetworkUtils.ProgressListener progressListener = new NetworkUtils.ProgressListener() {
        @Override
        public void onProgress(final int key, final int progress) {
            // The set is looked up on the reporting thread, and keys with no listeners post
            // nothing.
            final Set<NetworkUtils.ProgressListener> set = getListenerSet(key);
            if (set == null || set.isEmpty()) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // CopyOnWriteArraySet iterates over a snapshot, so listeners added meanwhile
                    // do not disturb the loop; an exception from one listener is swallowed and
                    // skips the rest of that set for this event.
                    try {
                        for (NetworkUtils.ProgressListener l : set) {
                            if (l != null) {
                                l.onProgress(key, progress);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public void onFinish(final int key) {
            final Set<NetworkUtils.ProgressListener> set = getListenerSet(key);
            if (set == null || set.isEmpty()) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (NetworkUtils.ProgressListener l : set) {
                            if (l != null) {
                                l.onFinish(key);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public void onFail(int key) {
        }
    };

    private BeautyController() {
        // Both values are fixed here, so every path that getBundlePath builds later lies under the
        // bundle folder of the external cache directory.
        prefs = BaseApplication.getAppContext().getSharedPreferences("BeautyController", Context.MODE_PRIVATE);
        bundleDir = StreamingApplication.getInstance2().getExternalCacheDir() + File.separator + "bundle";
        executor.allowCoreThreadTimeOut(true);
        listeners = new SparseArray<>();
        // Synchronized because prepareBundles fills the list on the main thread while download
        // handling removes entries on a computation thread.
        pendingDownloads = Collections.synchronizedList(new ArrayList<Pair<String, String>>());
    }

    public static BeautyController getInstance() {
        if (instance == null) {
            instance = new BeautyController();
        }
        return instance;
    }

    /**
     * 从服务端获取美颜配置，版本未变化时使用本地缓存的配置，
     * 回调数据后下载缺少的bundle文件
     *
     * @param cb
     */
    public void fetchBeautyData(IFetchBeautyCallback cb) {
        // A soft reference lets the callback be collected under memory pressure; in that case the
        // response is parsed, but nothing is saved, passed on or downloaded.
        SoftReference<IFetchBeautyCallback> callbackRef = new SoftReference<>(cb);

        // The request is subscribed on a computation scheduler and observed on the main thread, so
        // onResponseSucceed and the callback methods run on the main thread.
        ConfigClient.getInstance()
                .getBeautyAndSoundEffect()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<LiveEffect>() {
                    @Override
                    public void onResponseSucceed(LiveEffect effect) {
                        String json = "";
                        int version = 0;
                        // 获取最新配置文件
                        LiveEffect.BeautyData data = effect.getBeautyData();
                        // Without beauty data nothing is parsed, cached or downloaded.
                        if (data != null) {
                            json = data.getUrl();
                            version = data.getVersion();
                        } else {
                            // data为null，没有从后台获取到美颜数据
                            // 直接返回，不使用美颜
                            return;
                        }

                        ResourceConfig config = null;
                        // Any difference from the saved version, higher or lower, counts as new.
                        // With a saved version of 3, a server version of 4 parses the server
                        // string and saves it along with 4, while a server version of 3 reuses the
                        // cached JSON and version.
                        boolean enable = version != getSavedVersion();
                        if (!enable) { //本地配置没有更新
                            json = getCachedBeautyJson();
                            version = getSavedVersion();
                        }
                        try {
                            // The string taken from getUrl is parsed as the configuration itself;
                            // the cache and version are written only when parsing succeeds and the
                            // callback is still reachable.
                            config = JsonUtils.fromJsonString(json, ResourceConfig.class);
                            if (callbackRef != null && callbackRef.get() != null && config != null) {
                                // 保存美颜数据，待下次进入APP时可以直接使用
                                if (enable) {
                                    saveBeautyJson(json);
                                    saveVersion(version);
                                }
                                // 首先clear掉之前可能遗留的待下载项
                                if (!pendingDownloads.isEmpty()) {
                                    pendingDownloads.clear();
                                }
                                // 此方法会将美颜文件的下载信息添加到pendingDownloads中
                                callbackRef.get().fetchMagicData(prepareBundles(
                                        config.getMagicItems())
                                );
                                // 此方法会将美颜文件的下载信息添加到pendingDownloads中
                                callbackRef.get().fetchStickerData(prepareBundles(
                                        config.getDecorationItems())
                                );

                                // 下载所有的bundle文件
                                downloadPendingBundles();
                            }
                        } catch (Exception e) {
                            // Parse and callback failures are only printed, and anything already
                            // saved stays saved.
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 是否显示美颜红点
    public boolean isBeautyRedDotShown() {
        if (prefs == null) {
            return false;
        }
        // Defaults to true, so the dot shows until clearRedDot stores false.
        return prefs.getBoolean("beauty_red_dot", true);
    }

    /**
     * 清除美颜按钮的红点提示
     */
    public void clearRedDot() {
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean("beauty_red_dot", false).apply();
    }

    public void addProgressListener(int key, NetworkUtils.ProgressListener listener) {
        if (listeners == null
                || listener == null) {
            return;
        }
        // The first listener for a key creates that key's set; a listener that is already present
        // is not added a second time.
        synchronized (listeners) {
            Set<NetworkUtils.ProgressListener> set = listeners.get(key);
            if (set == null) {
                set = new CopyOnWriteArraySet<>();
                set.add(listener); //必须主动添加第一个listener
                listeners.put(key, set);
            }
            if (!set.contains(listener)) {
                set.add(listener);
            }
        }
    }

    /**
     * Removes the sets for all keys, so listeners must be added again to hear about later
     * downloads.
     */
    public void clearListeners() {
        try {
            if (listeners != null) {
                synchronized (listeners) {
                    listeners.clear();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 下载 bundle 特效文件
     */
    public void downloadPendingBundles() {
        if (pendingDownloads == null
                || pendingDownloads.isEmpty()) {
            return;
        }
        // A copy of the list is emitted so the list can change during iteration; observeOn moves
        // each onNext onto a computation thread.
        Observable.from(new ArrayList<>(pendingDownloads))
                .observeOn(Schedulers.computation())
                .subscribe(new Subscriber<Pair<String, String>>() {
                    @Override
                    public void onNext(final Pair<String, String> pair) {
                        // pair.second is the resolved local path; if that file already exists, the
                        // pair is removed from the queue instead of being downloaded again.
                        File file = new File(pair.second);
                        // 文件已存在则无需下载
                        if (file.exists()) {
                            pendingDownloads.remove(pair);
                            return;
                        }
                        final int key = computeBundleKey(pair.first);
                        final File target = file;
                        // Each bundle gets a new task id and is written to the target path plus
                        // ".tmp", so the exists checks only see a file that has been renamed after
                        // a successful download.
                        DownloadTaskManager.getInstance().download(
                                executor,
                                DownloadTaskManager.getInstance().generateTaskId(),
                                ImageLoader.resolveUrl(pair.first), // 下载地址
                                pair.second + ".tmp", // 保存地址
                                new HttpCallBack<File>() {
                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        if (progressListener != null) {
                                            progressListener.onFail(key);
                                        }
                                    }

                                    @Override
                                    public void onLoading2(long total, long current, boolean uploading) {
                                        super.onLoading2(total, current, uploading);
                                        if (progressListener != null) {
                                            //百分比进度
                                            progressListener.onProgress(key, (int) ((float) current / total * 100));
                                        }
                                    }

                                    @Override
                                    public void onSuccess2(BaseResult<File> fileResult) {
                                        if (fileResult != null
                                                && fileResult.value != null) {
                                            // Finish is reported only if renameTo succeeds; a
                                            // failed rename sends no event.
                                            if (fileResult.value.renameTo(target)) { // 重命名一下
                                                if (progressListener != null) {
                                                    progressListener.onFinish(key);
                                                }
                                            }
                                        }
                                    }
                                }
                        );
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                });

    }
}
