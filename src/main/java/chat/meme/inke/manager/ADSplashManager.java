/*
 * Keeps the splash ad configuration. The singleton loads the last saved server response from
 * preferences when it is created and discards it if expired. requestSplash fetches a fresh
 * configuration in a scheduled callback and downloads each entry's image into the "adcache" cache
 * directory. It saves the response once no download for it is already active. cachedAd is shared
 * by the constructor, the request callback and the getter, and the loading flag keeps requests
 * from overlapping.
 */
package chat.meme.inke.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Keep;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.utils.JsonUtils;

import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import config.DegradeConfig;

import app.download4.DownloadTaskManager;

import app.downloader2.HttpCallBack;

import app.downloader.BaseResult;

import logging.Logger2;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 开屏广告管理类
 */
public class ADSplashManager {

    private static ADSplashManager instance;

    /**
     * Created on first call without locking. The constructor reads preferences, so if they are not
     * yet available the instance starts with no cache.
     */
    public static ADSplashManager getInstance() {

        if (instance == null) {
            instance = new ADSplashManager();
        }

        return instance;
    }

    /**
     * Set before scheduling and cleared in the callback's finally block. Calls made while it is
     * set are dropped, not queued.
     */
    private volatile boolean loading = false;

    private ADInfo cachedAd;

    private ADSplashManager() {
        SharedPreferences prefs;
        // If preferences are missing or throw, cachedAd stays null. A later requestSplash can
        // still fill it.
        try {
            prefs = SettingsHandler.getPrefs();
            if (prefs == null) {
                return;
            }
        } catch (Exception ex) {
            return;
        }

        String json = prefs.getString("adcache", null);
        // The stored value is the whole server response, and parse reads its "data" object.
        cachedAd = ADInfo.parse(json);

        if (cachedAd != null && cachedAd.expire()) {
            clearCache();
        }
    }

    @Keep
    public static class ADInfo implements Serializable {
        public final int version;
        public final String imageUrl;
        public final String schema;
        public final long expireTime;
        public final int timeout;
        public final List<InnerADInfo> list;

        /**
         * One ad entry. Its image file is named by version, so entries with the same version share
         * one file.
         */
        @Keep
        public class InnerADInfo {
            public int version;
            public String imageUrl;
            public String schema;
            public long expireTime;
            public int timeOut;
            public String md5;

            /**
             * An entry counts as ready once its cached file is an image file. Until then,
             * preloadImage downloads it.
             */
            public boolean valid() {
                return FileHelper.isImageFile(getFilePath());
            }

            public String getFilePath() {
                // Example: version 12 maps to the file 12.jpg in the adcache cache directory.
                return FileHelper.getCacheDirectory("adcache").getAbsolutePath() + "/" + this.version + ".jpg";
            }
        }

        ADInfo() {
            version = -1;
            imageUrl = "";
            schema = "";
            expireTime = 0;
            timeout = 0;
            list = null;
        }

        /**
         * Returns null for null input, malformed JSON or a missing "data" object, because the
         * parse exception is swallowed.
         */
        public static ADInfo parse(String json) {
            if (json == null) {
                return null;
            }
            ADInfo info = null;
            try {
                JSONObject serverObj = new JSONObject(json);
                info = JsonUtils.fromJsonString(serverObj.getJSONObject("data").toString(), ADInfo.class);
            } catch (Exception ignore) {
            }
            return info;
        }

        public void save(String json) {
            if (TextUtils.isEmpty(json)) {
                return;
            }

            SharedPreferences prefs = SettingsHandler.getPrefs();
            prefs.edit().putString("adcache", json).commit();
        }

        public boolean expire() {
            // expireTime is in seconds and is compared with the millisecond clock. Example:
            // expireTime 100 expires once the clock passes 100000 ms. A negative version, as in
            // the default-constructed object, also counts as expired.
            return version < 0 || System.currentTimeMillis() > expireTime * 1000;
        }

    }

    /**
     * 下载单个图片
     */
    private boolean preloadImage(final ADInfo.InnerADInfo info, int retryCount) {
        // Returns true only when a download for the same resolved URL is already active. A null
        // entry, an entry whose image is already valid, or a newly started download all return
        // false, so callers stop only while an earlier download is still running.
        if (info != null && !info.valid()) {
            String imageUrl = ImageLoader.resolveUrl(info.imageUrl);
            if (DownloadTaskManager.getInstance().hasActiveTask(imageUrl)) {
                return true;
            }

            DownloadTaskManager.getInstance().download(DownloadTaskManager.getInstance().generateTaskId(), imageUrl, info.getFilePath(), new HttpCallBack<File>() {
                @Override
                public void onSuccess2(BaseResult<File> result) {

                }

                @Override
                public void onFailure(HttpException e, String msg) {
                    // Each failure calls preloadImage again with the count plus one. Starting from
                    // 0, that gives at most four attempts: counts 0, 1, 2 and 3.
                    if (retryCount >= 3) {   // 不要无限次重试；最多3次吧
                        return;
                    }

                    preloadImage(info, retryCount + 1);
                }
            });
        }

        return false;
    }

    /**
     * 清除缓存；
     */
    private void clearCache() {
        SharedPreferences prefs = SettingsHandler.getPrefs();
        // Deletes every cached image, not only those of the current entries.
        FileHelper.deleteRecursively(new File(FileHelper.getCacheDirectory("adcache").getAbsolutePath() + "/"));
        prefs.edit().remove("adcache").commit();
        cachedAd = null;
    }


    /**
     * 请求启动画面；
     */
    public void requestSplash() {

        if (loading) {
            return;
        }

        if (StreamingApplication.getInstance2() == null) {
            return;
        }
        // Set here on the calling thread so a second call made before the callback runs is
        // rejected.
        loading = true;

        // 处理好事件线程；
        CommonUtils.scheduleImmediate(new SimpleSubscriber<Integer>(null) {
            @Override
            public void onNext(Integer integer) {
                super.onNext(integer);
                loading = true;


                Response resp = null;
                try {
                    // Returns without a request, and the finally block still clears loading.
                    if (DegradeConfig.getInstance().shouldDegradeService()) {
                        return;
                    }
                    resp = ConfigClient.getHttp(ImageLoader.resolveUrl(FlavorConfig.getConfigServer() + "/rest/system/splash"), null);

                    String json = resp.body().string();
                    ADInfo info = ADInfo.parse(json);
                    // A server configuration is taken only if it is unexpired, has at least one
                    // entry and has a different version from the cache. A same-version response
                    // falls through to the cached-image branch.
                    if (info != null && !info.expire() && info.list != null && info.list.size() > 0
                            && (cachedAd == null || info.version != cachedAd.version)) {
                        ADInfo.InnerADInfo tempInfo;
                        for (int i = 0; i < info.list.size(); i++) {
                            tempInfo = info.list.get(i);
                            if (preloadImage(tempInfo, 0)) {
                                // Returning here leaves cachedAd and the saved JSON unchanged, so
                                // a later request tries the whole configuration again.
                                return;
                            }
                        }

                        cachedAd = info;
                        info.save(json);
                    } else if (info != null && info.expire()) {
                        clearCache();
                    } else if (cachedAd != null && !cachedAd.expire()) {
                        // 能不能加载缓存中的数据；
                        try {
                            // Reached when the server gave nothing newer, for example the same
                            // version, an empty list or an unparsable body. The cached entries'
                            // images are checked again, and a null list is caught below.
                            for (int i = 0; i < cachedAd.list.size(); i++) {
                                ADInfo.InnerADInfo localInfo = cachedAd.list.get(i);
                                if (preloadImage(localInfo, 0)) {
                                    return;
                                }
                            }
                        } catch (Throwable ex) {
                            Logger2.error(ex, "");
                        }
                    } else {
                        // Neither the server nor the cache has a usable configuration.
                        clearCache();
                    }
                } catch (Throwable ignore) {
                    Logger2.error(ignore, "");
                } finally {
                    // Runs on every exit, including the degrade return. The close is wrapped so a
                    // null response does not raise an exception from here.
                    loading = false;
                    try {
                        resp.close();
                    } catch (Exception ignored) {
                    }
                }
            }

        });
    }

    /**
     * Applies the same expiry rule as ADInfo.expire to raw values.
     */
    public boolean isExpired(int version, long expiredTime) {
        return version < 0 || System.currentTimeMillis() > expiredTime * 1000;
    }

    /**
     * Null when no configuration is cached or the last one was cleared.
     */
    public ADInfo getCachedAd() {
        return cachedAd;
    }

}
