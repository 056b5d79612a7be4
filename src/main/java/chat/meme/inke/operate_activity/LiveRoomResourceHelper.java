/*
 * Keeps process-wide, in-memory copies of live room configuration fetched through ConfigClient,
 * and downloads the animation and voice files that configuration points to. Requests run on the
 * computation scheduler and deliver on the Android main thread. There, responses replace the maps
 * read by getResourceInfo, getBadgeInfo, getBigFansEnterInfo, getBorderInfo and getEmojiResList.
 * Downloads are written to a ".tmp" file first; finishDownload checks the length, renames the file
 * into place and records its source URL in PreferenceStore2, so a later call can skip a file whose
 * recorded URL still matches. loadResource reads the shared resourceInfos map, so it has nothing
 * to fetch until fetchResourceList has stored one, and a single MediaPlayer serves the newcomer
 * voice methods until stopMusic releases it.
 */
package chat.meme.inke.operate_activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.download4.DownloadTaskManager;
import app.downloader.BaseResult;
import app.downloader2.HttpCallBack;
import event.RoomContentTimeEvent;
import event.BorderConfigRefreshEvent;
import app.scheduler.Schedulers;

import app.util2.PreferenceStore2;

import com.bumptech.glide.request.target.CustomTarget;

import logging.KibanaFactory;

import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.foundation.Dir;
import chat.meme.inke.home.main.live.OnMainLiveListener;
import chat.meme.inke.log.IKibana;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.party.live.emoji.OnEmojResourceListener;
import chat.meme.inke.party.live.model.PartyEmojResListResp;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.annotations.SerializedName;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

/**
 * @description 通过接口更新本地直播间需要的动画等资源数据
 */
public class LiveRoomResourceHelper{
    /**
     * Preference keys holding the URL of the last installed poke and poke-back files, which lets
     * loadResource tell whether the file on disk came from the current URL.
     */
    private static final String PREF_KEY_POKE_CACHE = "poke_cache_key";
    private static final String PREF_KEY_POKEBACK_CACHE = "pokeback_cache_key"; //拍一拍资源

    /**
     * Subscription of the latest emoji list request, kept so that a new fetchEmojiResList call can
     * cancel one still in flight.
     */
    private Subscription emojSubscription;
    /**
     * Set and read only through setKeyList and getKeyList; nothing in this class fills it.
     */
    private List<String> keyList;
    /**
     * Replaced together with badgeInfos and bigFansEnterInfos, and only when fetchResourceList
     * sees a new mtime; the getters treat null and empty alike.
     */
    private Map<String, ResourceInfo> resourceInfos;
    private Map<String, BadgeInfo> badgeInfos;
    private Map<String, BigFansEnterInfo> bigFansEnterInfos;
    private long lastSyncTime = 0;
    /**
     * Compared with each response's mtime; an equal value, including the starting 0, leaves the
     * three maps untouched.
     */
    private long mtime; // 上次资源更新时的mtime参数
    private boolean enabled = false;
    /**
     * Keyed by border id and replaced as a whole by fetchBorderConfig, never merged.
     */
    private Map<Integer, BorderConfigResponse.BorderInfo> borderInfos; // 卡片背景配置
    /**
     * elapsedRealtime at the start of the last border request; 0 means no request yet and bypasses
     * the two-second debounce.
     */
    private long lastBorderFetchTime;

    //表情资源
    private Map<Integer, PartyEmojResListResp.EmojiResList> emojResMap;

    /**
     * Moves a finished download from its temp file to targetFile and returns true only when that
     * rename succeeds. downloadSize is the total length reported while loading; 0 means unknown
     * and skips the length check. Example: 2048 was reported but the file holds 1024 bytes, so the
     * partial file is deleted and false is returned, leaving prefKey as it was. A missing file
     * clears prefKey so that the next check downloads again.
     */
    private boolean finishDownload(long downloadSize, File file, File targetFile, String prefKey, String url) {
        //判断下载文件的实际大小和文件头里记录的大小是否一致，若不一致需要删除文件
        //如果文件大小是0，表示没有文件头，直接判断完成
        if (file == null || !file.exists()) {
            PreferenceStore2.getInstance().remove(prefKey);
            KibanaFactory.createKibana("LiveRoomResourceHelper").rootSubFlow("processSuccess")
                    .addRootInfo("requestUrl", url)
                    .addRootInfo("target", targetFile.toString()).addRootInfo("flow-result", "failed")
                    .rootFlowMsg("result file not found").send();
            return false;
        }
        if (downloadSize != 0 && downloadSize != file.length()) {
            file.delete();
            KibanaFactory.createKibana("LiveRoomResourceHelper").rootSubFlow("processSuccess")
                    .addRootInfo("requestUrl", url)
                    .addRootInfo("target", targetFile.toString()).addRootInfo("flow-result", "failed")
                    .rootFlowMsg("finish but file length not match,so deleted.").send();
            return false;
        }
        // 将tmp修改后缀，记录key到sharepreference
        boolean result = file.renameTo(targetFile);
        // The URL is recorded only after the rename, so the stored key marks a completed install;
        // a failed rename clears it, which forces a new download next time.
        if (result) {
            PreferenceStore2.getInstance().putString(prefKey, url);
        } else {
            PreferenceStore2.getInstance().remove(prefKey);
        }
        return result;
    }

    /**
     * Gson shape of the resource list response; mtime versions the three maps, and roomContentTime
     * is forwarded unchanged in a RoomContentTimeEvent.
     */
    public static class ResourceListResponse {
        @SerializedName("mtime")
        public long mtime;
        @SerializedName("resourceInfos")
        public Map<String, ResourceInfo> resourceInfos;
        @SerializedName("badgeInfos")
        public Map<String, BadgeInfo> badgeInfos;
        @SerializedName("bigFansEnterInfos")
        public Map<String, BigFansEnterInfo> bigFansEnterInfos;
        //房间内容管理更新时间
        @SerializedName("roomContentTime")
        public String roomContentTime;
    }

    /**
     * value is typed Object because callers read it in two ways: loadResource casts it to String
     * as a URL, and fetchLiveConfig casts it to CharSequence and compares it with "1".
     */
    public static class ResourceInfo {
        /**
         * 资源值
         * values:
         * pokeFlash -> url
         * pokeBackFlash -> url
         * 开关类资源 -> "1" 表示打开
         */
        @SerializedName("value")
        public Object value;
        @SerializedName("type")
        public int type;
    }

    /**
     * 大粉进场信息
     */
    public static class BigFansEnterInfo {
        @SerializedName("title")
        public String title;
        @SerializedName("eid")
        public int eventId;
        @SerializedName("flashScreenAnim")
        public String flashScreenAnimPath;
    }

    /**
     * Badge entry from badgeInfos whose icon bitmap is fetched on the first request and then kept
     * on the instance.
     */
    public static class BadgeInfo {
        public String text;
        public String iconUrl;

        private Bitmap iconBitmap;
        private boolean loading;

        /**
         * Does not block. The first call with a URL starts a Glide load and returns null, and
         * calls made while that load runs also return null because of the loading flag, so only
         * one request is in flight. After onResourceReady the cached bitmap is returned. A failed
         * or cleared load resets the flag, so the next call tries again; callers must poll rather
         * than wait.
         */
        public @Keep Bitmap getIconBitmap() {
            if (iconBitmap != null) {
                return iconBitmap;
            }
            if (TextUtils.isEmpty(iconUrl)) {
                return null;
            }

            if (loading) {
                return null;
            }
            loading = true;
            Glide.with(BaseApplication.getAppContext())
                    .asBitmap()
                    .load(iconUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            iconBitmap = resource;
                            loading = false;
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            loading = false;
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            loading = false;
                        }
                    });
            return null;
        }

    }

    /**
     * Private so that all access goes through getInstance.
     */
    private LiveRoomResourceHelper() {
    }

    /**
     * Holder idiom: the instance is built when SingletonHolder is first loaded, on the first
     * getInstance call, and class loading guarantees that only one is created.
     */
    private static class SingletonHolder {
        private static final LiveRoomResourceHelper instance = new LiveRoomResourceHelper();
    }

    public static LiveRoomResourceHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Only delegates; the results arrive asynchronously and are applied on the main thread.
     */
    public void refreshResourceList(long liveId, long uid, int isAnchor) {
        fetchResourceList(liveId, uid, isAnchor);
    }

    /**
     * The maps are swapped only when the response mtime differs from the stored one. Example:
     * stored 100 and response 100, so the new map contents are ignored, while the poke downloads
     * and the room content event still run. loadResource then reads resourceInfos, so the poke
     * files follow whichever map is current.
     */
    private void fetchResourceList(long mlive_id, long anchor_uid, int is_anchor) {
        ConfigClient.getInstance().getResourceList(mlive_id, anchor_uid, is_anchor)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<ResourceListResponse>() {
                    @Override
                    public void onResponseSucceed(ResourceListResponse response) {
                        if (response == null) {
                            return;
                        }
                        if (response.mtime != mtime) {
                            mtime = response.mtime;
                            resourceInfos = response.resourceInfos;
                            badgeInfos = response.badgeInfos;
                            bigFansEnterInfos = response.bigFansEnterInfos;
                        }
                        String pokeResDir = Dir.getInstance().getCacheSubDir("poke_res");
                        //拍一拍
                        loadResource("pokeFlash", PREF_KEY_POKE_CACHE, pokeResDir + "common_poke_custom_combo_pic.png");
                        //反拍
                        loadResource("pokeBackFlash", PREF_KEY_POKEBACK_CACHE, pokeResDir + "pokeface_face.bundle");

                        //房间内容 管理时间
                        EventBus.getDefault().post(new RoomContentTimeEvent(response.roomContentTime));
                    }
                });
    }

    /**
     * 获取直播间资源配置，并保存其中的开关
     */
    public Subscription fetchLiveConfig(long liveId, final SoftReference<OnMainLiveListener> mSoftRef) {
        // Unlike fetchResourceList, this reads the response into a local map and never changes the
        // stored maps; it only persists switches. A switch counts as on only when its value equals
        // the string "1"; any other string, such as "0", stores false. The listener is called
        // after the switches are written on success and also on failure, but not when the response
        // or its map is null.
        return ConfigClient.getInstance().getResourceList(liveId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<ResourceListResponse>() {

                    @Override
                    public void onResponseSucceed(ResourceListResponse response) {
                        super.onResponseSucceed(response);
                        if (response == null) {
                            return;
                        }
                        Map<String, ResourceInfo> resourceInfos = response.resourceInfos;

                        if (null == resourceInfos) {
                            return;
                        }
                        try {
                            // 发现页动态封面开关
                            ResourceInfo resourceInfo = getResourceInfoFrom("dynamicCover", resourceInfos);
                            // A switch that is missing from the response leaves the previously
                            // saved value in place.
                            if (null != resourceInfo) {
                                boolean state = TextUtils.equals((CharSequence) resourceInfo.value, "1");
                                FeedCacheManager.getInstance().setExtraFlag(state);
                            }

                            // 聊天翻译
                            ResourceInfo translateInfo = getResourceInfoFrom("chatTranslation", response.resourceInfos);
                            if (null != translateInfo) {
                                boolean translateOpen = TextUtils.equals((CharSequence) translateInfo.value, "1");
                                PreferenceStore2.getInstance().putBoolean("TRANSLATE_OPEN", translateOpen);
                            }

                            // 翻译输入
                            ResourceInfo translateInputInfo = getResourceInfoFrom("chatInputTranslation", response.resourceInfos);
                            if (null != translateInputInfo) {
                                PreferenceStore2.getInstance().putBoolean("TRANSLATE_INPUT_OPEN", TextUtils.equals((CharSequence) translateInputInfo.value, "1"));
                            }

                            // 用户权益
                            ResourceInfo resourceInfoUserBenefit = getResourceInfoFrom("userBenefitBanner", response.resourceInfos);
                            if (resourceInfoUserBenefit != null) {
                                PreferenceStore2.getInstance().putBoolean("USER_BENEFIT_BANNER", TextUtils.equals((CharSequence) resourceInfoUserBenefit.value, "1"));
                            }

                            // 领取积分红包
                            ResourceInfo resourceInfo_getScoreRedBag = getResourceInfoFrom("getScoreRedBag", response.resourceInfos);
                            if (resourceInfo_getScoreRedBag != null) {
                                PreferenceStore2.getInstance().putBoolean("USER_GET_SCORE_RED_BAG", TextUtils.equals((CharSequence) resourceInfo_getScoreRedBag.value, "1"));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            KibanaLogBuilder.create("LiveConfig").addExceptionInfo(e).send();
                        }
                        // The listener is held softly so that a pending request does not keep it
                        // alive; a collected listener is simply skipped.
                        if (mSoftRef != null && mSoftRef.get() != null) {
                            mSoftRef.get().onCallBackConfig();
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String error) {
                        super.onResponseFailed(code, error);
                        try {
                            if (mSoftRef != null && mSoftRef.get() != null) {
                                mSoftRef.get().onCallBackConfig();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    public void setKeyList(List<String> keyList) {
        this.keyList = keyList;
    }

    public List<String> getKeyList() {
        return keyList;
    }

    /**
     * null and an empty list both count as empty.
     */
    public boolean isKeyListEmpty() {
        if (keyList == null || keyList.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /////////////新人需求/////////
    private MediaPlayer mediaPlayer;

    /**
     * 播放新人语音
     */
    public void playNewComerVoice(String voicePath, int times) {
        // Plays a voice file already downloaded to the new_comer_res cache. The name is built from
        // times and the URL extension; for example, times 2 and a URL ending in .mp3 give
        // newcomer_voice_2.mp3. Nothing is downloaded here, and a missing file returns silently.
        String new_comer_res = Dir.getInstance().getCacheSubDir("new_comer_res");
        String urlTailName = MimeTypeMap.getFileExtensionFromUrl(voicePath);
        String targetFilePath = new_comer_res + "newcomer_voice_" + times + "." + urlTailName;
        if (TextUtils.isEmpty(targetFilePath)) {
            return;
        }
        File targetFile = new File(targetFilePath);
        if (!targetFile.exists()) {
            return;
        }
        // One player is reused across calls; reset returns it to the idle state so a new data
        // source can be set even while a previous clip is playing.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(targetFilePath);
            // Preparation is asynchronous, so playback starts from onPrepared, which skips start
            // if stopMusic has cleared the field by then.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses only a clip that is playing; the player stays allocated for playNewComerVoice.
     */
    public void pauseMusic() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Releases the native player and clears the field, so the next playNewComerVoice builds a
     * fresh one; a second call does nothing.
     */
    public void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Downloads the file that resourceKey names in resourceInfos into targetFilePath. A download
     * runs when the stored URL is non-empty and differs from the current one, or when the target
     * file is missing. Example: an empty stored URL with the file present means no download, while
     * a stored old URL means a new download. The call also returns early when the same URL already
     * has an active task.
     */
    public void loadResource(String resourceKey, String prefKey, String targetFilePath) {
        LiveRoomResourceHelper helper = LiveRoomResourceHelper.getInstance();
        ResourceInfo info = helper.getResourceInfo(resourceKey);
        if (info == null) {
            return;
        }
        // value is cast to String, so the entry must hold a URL.
        String url = ImageLoader.resolveUrl((String) info.value);
        if (DownloadTaskManager.getInstance().hasActiveTask(url)) {
            return;
        }
        String cachedUrl = PreferenceStore2.getInstance().getString(prefKey);
        File targetFile = new File(targetFilePath);
        if (!(TextUtils.equals(cachedUrl, url) || TextUtils.isEmpty(cachedUrl)) || !targetFile.exists()) {
            //临时下载文件
            final String tmpFileName = targetFilePath + ".tmp";
            DownloadTaskManager.getInstance().download(DownloadTaskManager.getInstance().generateTaskId(),
                    url,
                    tmpFileName,
                    new HttpCallBack<File>() {
                        // Last total length reported by onLoading2, passed to finishDownload for
                        // the length check; it stays 0 if progress is never reported.
                        private long downloadSize;

                        @Override
                        public void onLoading2(long count, long current, boolean end) {
                            super.onLoading2(count, current, end);
                            downloadSize = count;
                        }

                        @Override
                        public void onSuccess2(BaseResult<File> result) {
                            if (result.value == null) {
                                return;
                            }
                            finishDownload(downloadSize, result.value, targetFile, prefKey, url);
                        }

                        @Override
                        public void onFailure(HttpException t, String result) {
                            //download系统返回416 已经有一份完整的文件
                            if (t.getStatusCode() == 416) {
                                // On 416 the temp file is taken as complete and installed like a
                                // normal success; other failures take no action here.
                                File tmpFileCache = new File(tmpFileName);
                                finishDownload(downloadSize, tmpFileCache, targetFile, prefKey, url);
                            }
                        }
                    });
        }

    }

    /**
     * Downloads with retry. Each failed install deletes the temp file and calls this method again
     * with the same counter array, so all attempts share one count. The check runs before the
     * increment, so with a fresh {0} array up to four downloads start and the fifth call stops at
     * 4 > 3; a null array skips counting. A file is skipped only when prefKey is non-null, its
     * stored URL equals url and the file exists.
     */
    public void downloadNewComerAnim(String url, String targetFilePath, String prefKey,
                                     final int[] downloadCount) {
        final IKibana kibana = KibanaFactory.createKibana("NewComer")
                .rootSubFlow("newComerBigAnimDownload")
                .addRootInfo("requestUrl", url);

        if (downloadCount != null) {
            if (downloadCount[0] > 3) {
                kibana.rootFlowMsg("failed more than 3 times");
                kibana.send();
                //下载3次失败
                return;
            }
            downloadCount[0]++;
        }
        if (DownloadTaskManager.getInstance().hasActiveTask(url)) {
            //其他场景正在下载
            kibana.rootFlowMsg("the file is downloading");
            kibana.send();
            return;
        }
        final File targetFile = new File(targetFilePath);
        if (prefKey != null && TextUtils.equals(PreferenceStore2.getInstance().getString(prefKey), url) && targetFile.exists()) {
            // 新人资源已经是最新的类型
            kibana.rootFlowMsg("resource already downloaded to " + targetFilePath);
            kibana.send();
            return;
        }
        //需要下载, 先下载到临时文件, 成功后再修改文件名
        final String tmpFileName = targetFilePath + ".tmp";
        kibana.rootFlowMsg("start download resource to " + tmpFileName);
        kibana.send();
        DownloadTaskManager.getInstance().download(DownloadTaskManager.getInstance().generateTaskId(),
                url,
                tmpFileName,
                new HttpCallBack<File>() {
                    private long downloadSize;

                    @Override
                    public void onLoading2(long count, long current, boolean end) {
                        super.onLoading2(count, current, end);
                        // Non-positive totals are ignored, so an unknown length keeps the last
                        // real one, or 0, which turns off the length check.
                        if (count > 0) {
                            downloadSize = count;
                        }
                    }

                    @Override
                    public void onSuccess2(BaseResult<File> result) {
                        // Logs the transport success; whether the install worked is decided
                        // afterward by handleFile.
                        KibanaFactory.createKibana("NewComer")
                                .rootSubFlow("newComerBigAnimDownload")
                                .addRootInfo("requestUrl", url)
                                .addRootInfo("target", targetFilePath).addRootInfo("flow-result", "success").send();

                        if (result.value == null) {
                            return;
                        }
                        handleFile(result.value);
                    }

                    @Override
                    public void onFailure(HttpException t, String result) {
                        File tmpFileCache = new File(tmpFileName);
                        // 416 means the temp file already holds the full body, so it is installed;
                        // other errors are logged and not retried.
                        if (t.getStatusCode() == 416) {
                            handleFile(tmpFileCache);
                        } else {
                            KibanaFactory.createKibana("NewComer")
                                    .rootSubFlow("newComerBigAnimDownload")
                                    .addRootInfo("requestUrl", url)
                                    .addRootInfo("target", targetFilePath).addRootInfo("flow-result", "failed")
                                    .addExceptionInfo(t).send();
                        }
                    }

                    // finishDownload may have deleted the file or left it in place; deleting it
                    // here means the next attempt writes a fresh temp file.
                    private void handleFile(File file) {
                        boolean success = finishDownload(downloadSize, file, targetFile, prefKey, url);
                        if (!success) {
                            file.delete();
                            //下载失败， 重试
                            downloadNewComerAnim(url, targetFilePath, prefKey, downloadCount);
                        }
                    }
                });
    }

    /**
     * Starts a fresh counter so that retries for this call are capped; the argument order differs
     * from downloadNewComerAnim, which takes targetFilePath before prefKey.
     */
    public void downloadNewComerRes(String url, String prefKey, String targetFilePath) {
        downloadNewComerAnim(url, targetFilePath, prefKey, new int[]{0});
    }


    /**
     * Returns null for an empty key, before any fetch, or when the key is absent.
     */
    public BadgeInfo getBadgeInfo(String resourceKey) {
        if (TextUtils.isEmpty(resourceKey)) {
            return null;
        }
        if (badgeInfos == null || badgeInfos.isEmpty()) {
            return null;
        }
        return badgeInfos.get(resourceKey);
    }

    /**
     * Gson shape of the border config; the Integer map keys are parsed from the JSON object's
     * string keys.
     */
    public static class BorderConfigResponse {

        @Keep
        public static class BorderInfo {
            public int id;
            public int type;
            public int sub_type;
            public String pic1;
            public String borderColor;
            public String pic2;
            public String bgColor;
            public String language;

            /**
             * transient keeps Gson from reading or writing this cache; it is filled on the first
             * getLocalizedLanguage call.
             */
            private transient HashMap<String, String> localizedLanguageMap;

            /**
             * Parses the language JSON only once, then returns the entry for the current app
             * language, or null when that language has no entry. If the app language changes
             * later, the parsed map is reused, so the lookup follows the new language without
             * parsing again.
             */
            public String getLocalizedLanguage() {
                if (localizedLanguageMap == null) {
                    localizedLanguageMap = new HashMap<>();
                    CommonUtils.parseLocalizedJson(language, localizedLanguageMap);
                }
                return localizedLanguageMap.get(LocaleHelper.getAppLanguage());
            }
        }

        @SerializedName("config")
        public Map<Integer, BorderInfo> borderInfos;
    }


    /**
     * id 0 is treated as no border and returns null without a lookup.
     */
    public BorderConfigResponse.BorderInfo getBorderInfo(int id) {
        if (id == 0) {
            return null;
        }
        if (isBorderEmpty()) {
            return null;
        }
        return borderInfos.get(id);
    }

    /**
     * Keyed by EmojiResList.id as filled by fetchEmojiResList; null before a successful fetch and
     * after a failed one.
     */
    public PartyEmojResListResp.EmojiResList getEmojiResList(int id) {
        if (emojResMap == null || emojResMap.isEmpty()) {
            return null;
        }

        return emojResMap.get(id);
    }

    /**
     * Follows the same null rules as getBadgeInfo.
     */
    public BigFansEnterInfo getBigFansEnterInfo(String resourceKey) {
        if (TextUtils.isEmpty(resourceKey)) {
            return null;
        }
        if (bigFansEnterInfos == null || bigFansEnterInfos.isEmpty()) {
            return null;
        }
        return bigFansEnterInfos.get(resourceKey);
    }

    /**
     * Reads the map stored by fetchResourceList; loadResource depends on this lookup.
     */
    public ResourceInfo getResourceInfo(String resourceKey) {
        if (TextUtils.isEmpty(resourceKey)) {
            return null;
        }
        if (resourceInfos == null || resourceInfos.isEmpty()) {
            return null;
        }
        return resourceInfos.get(resourceKey);
    }

    /**
     * The same lookup on a map the caller supplies, used by fetchLiveConfig so that its response
     * leaves the stored maps alone.
     */
    public ResourceInfo getResourceInfoFrom(String resourceKey, Map<String, ResourceInfo> infoMap) {
        if (TextUtils.isEmpty(resourceKey)) {
            return null;
        }
        if (infoMap == null || infoMap.isEmpty()) {
            return null;
        }
        return infoMap.get(resourceKey);
    }

    public boolean isBorderEmpty() {
        return borderInfos == null || borderInfos.isEmpty();
    }

    /**
     * 获取卡片背景配置，needRefresh 为 true 时通知刷新
     */
    public void fetchBorderConfig(boolean needRefresh) {
        //防抖
        if (lastBorderFetchTime != 0) {
            // Debounce: a call within 2 seconds of the last started request is dropped. Example:
            // the previous request started at 10000 ms and it is now 11500 ms, so the interval is
            // 1500 ≤ 2000 and nothing is sent.
            long interval = SystemClock.elapsedRealtime() - lastBorderFetchTime;
            if (interval <= TimeUnit.SECONDS.toMillis(2)) {
                return;
            }
        }
        // The time is stamped before the request, so the window also applies when the request
        // fails, and a dropped call posts no BorderConfigRefreshEvent even when needRefresh is
        // true.
        lastBorderFetchTime = SystemClock.elapsedRealtime();
        ConfigClient.getInstance()
                .getBorderConfigResource()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BorderConfigResponse>() {
                    @Override
                    public void onResponseSucceed(BorderConfigResponse response) {
                        if (response == null) {
                            return;
                        }
                        // The whole map is replaced, so borders missing from the response
                        // disappear from getBorderInfo.
                        borderInfos = response.borderInfos;
                        if (needRefresh) {
                            EventBus.getDefault().post(new BorderConfigRefreshEvent());
                        }
                    }
                });
    }

    /**
     * Cancels any earlier request first, so only the latest response writes emojResMap. The
     * SoftReference itself is dereferenced without a null check, so callers must pass one, though
     * its referent may be null.
     */
    public void fetchEmojiResList(final SoftReference<OnEmojResourceListener> mOnEmojResListener) {

        if (emojSubscription != null) {
            emojSubscription.unsubscribe();
        }

        emojSubscription = ConfigClient
                .getInstance()
                .partyEmojResList()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<PartyEmojResListResp>() {
                    @Override
                    public void onResponseSucceed(PartyEmojResListResp data) {
                        super.onResponseSucceed(data);
                        // A null or empty list clears the map and is reported as a failure, the
                        // same way as a network error.
                        if (data == null || data.emojResList == null || data.emojResList.isEmpty()) {
                            emojResMap = null;
                            if (mOnEmojResListener.get() != null) {
                                mOnEmojResListener.get().onEmojiFailed();
                            }
                            return;
                        }
                        // The existing map is cleared and refilled, so ids from a previous list do
                        // not linger; for duplicate ids the last item wins.
                        if (emojResMap == null) {
                            emojResMap = new HashMap<>();
                        } else {
                            emojResMap.clear();
                        }

                        for (PartyEmojResListResp.EmojiResList item : data.emojResList) {
                            emojResMap.put(item.id, item);
                        }

                        if (null != mOnEmojResListener.get()) {
                            mOnEmojResListener.get().onEmojComplete();
                        }
                    }

                    @Override
                    public void onResponseFailed(int errorCode, String error) {
                        super.onResponseFailed(errorCode, error);
                        emojResMap = null;
                        if (mOnEmojResListener.get() != null) {
                            mOnEmojResListener.get().onEmojiFailed();
                        }
                    }
                });
    }
}
