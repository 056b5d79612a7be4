/*
 * Loads the sound effect list and makes sure each effect's audio file is in a local cache folder.
 * getSoundEffect first shows the list saved in preferences. It then prefers the config held in the
 * string cache, and otherwise fetches it from the config server; a new version from either source
 * is saved back to preferences. Each load replaces the contents of the shared item list, reports
 * it to the view, checks each item's file and starts a download for each missing one. Downloads
 * write to a temporary file that is renamed into place on success, and stopAllDownload cancels the
 * request and every started task.
 */
package chat.meme.inke.live.sound_effect;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.downloader.BaseResult;
import app.downloader.DownloadTask;
import app.downloader2.HttpCallBack;
import app.download4.DownloadTaskManager;
import app.scheduler.Schedulers;
import cache.StringLruCache;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.LiveEffect;
import chat.meme.inke.foundation.CachePaths;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.JsonUtils;

import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import app.util2.PreferenceStore2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SoundEffectPresenter implements SoundEffectContract.ISoundEffectPresenter {

    private final SoundEffectContract.ISoundEffectView view;
    /**
     * The same list object the adapter reads. It is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing current data.
     */
    private final ArrayList<SoundEffectConfig.SoundEffectItem> sounds = new ArrayList<>();
    /**
     * Every started task is kept here so that stopAllDownload can cancel them.
     */
    private final ArrayList<DownloadTask> downloadTasks = new ArrayList<>();
    private String cacheDir;
    private Subscription subscription;

    public SoundEffectPresenter(SoundEffectContract.ISoundEffectView view) {
        this.view = view;
        try {
            // getExternalCacheDir can return null when external storage is not available; the
            // resulting exception falls back to the app's own cache path.
            cacheDir = StreamingApplication.getInstance2().getExternalCacheDir().getPath() + "/sound_effect/";
        } catch (Exception e) {
            e.printStackTrace();
            cacheDir = CachePaths.cacheDir + "/sound_effect/";
        }
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private boolean checkDownloaded(SoundEffectConfig.SoundEffectItem item) {
        Uri parse = Uri.parse(item.getResourceUrl());
        // For example, version 2 and a URL ending in "clap.mp3" give "<cacheDir>v2_clap.mp3". An
        // item counts as downloaded only if that file exists.
        String localPath = String.format("%sv%d_%s", cacheDir, item.getVersion(), parse.getLastPathSegment());
        item.setLocalPath(localPath);
        File file = new File(localPath);
        boolean downloaded = file.exists();
        item.setDownloaded(downloaded);
        return downloaded;
    }

    private DownloadTask startDownload(String url, String localPath, int taskId, int id) {
        // Writing to a ".tmp" name and renaming on success keeps a partial file from passing the
        // exists check in checkDownloaded.
        String dest = localPath + ".tmp";
        return DownloadTaskManager.getInstance().download(taskId, ImageLoader.resolveUrl(url), dest, new HttpCallBack<File>() {
            @Override
            public void onFailure(HttpException error, String errMsg) {
            }

            @Override
            public void onSuccess2(BaseResult<File> result) {

                // The item is looked up by id in the current list, because a later load may have
                // replaced the items or changed their order since the download began.
                int position = -1;
                for (int i = 0, size = sounds.size(); i < size; i++) {
                    SoundEffectConfig.SoundEffectItem item = sounds.get(i);
                    if (item.getId() == id) {
                        position = i;
                        break;
                    }
                }
                if (position != -1) {
                    sounds.get(position).setDownloaded(true);
                }
                result.value.renameTo(new File(localPath));
                if (view != null) {
                    view.onDownloadSuccess(id, position);
                }
            }
        });
    }

    private void loadSoundEffects(String body, int version) {
        SoundEffectConfig config = null;
        try {
            config = JsonUtils.fromJsonString(body, SoundEffectConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A body that fails to parse shows an empty list rather than an error.
        if (config == null) {
            sounds.clear();
            view.onBusinessSuccess(sounds);
            return;
        }
        List<SoundEffectConfig.SoundEffectItem> list = config.getSoundEffects();
        sounds.clear();
        sounds.addAll(list);
        // Items are reported before their file check runs; the check below then updates these same
        // item objects.
        view.onBusinessSuccess(sounds);

        for (SoundEffectConfig.SoundEffectItem item : list) {
            if (checkDownloaded(item)) {
                continue;
            }
            if (!TextUtils.isEmpty(item.getLocalPath())) {
                int id = item.getId();
                // The task id joins the version and the item id as digits, so version 3 and id 12
                // give task id 312.
                DownloadTask task = startDownload(item.getResourceUrl(), item.getLocalPath(), Integer.parseInt(version + String.valueOf(id)), id);
                if (task != null) {
                    downloadTasks.add(task);
                }
            }
        }
    }

    @Override
    public void getSoundEffect() {
        String cachedDetail = getCachedDetail();
        // The saved list is shown at once. The code below may load again from a newer source,
        // which clears and refills the list.
        if (!TextUtils.isEmpty(cachedDetail)) {
            int cachedVersion = getCachedVersion();
            loadSoundEffects(cachedDetail, cachedVersion);
        }

        String effect = StringLruCache.getInstance().getCachedValue("liveEffect");
        if (!TextUtils.isEmpty(effect)) {
            LiveEffect liveEffect = JsonUtils.fromJsonString(StringLruCache.getInstance().getCachedValue("liveEffect"), LiveEffect.class);
            if (liveEffect != null) {
                LiveEffect.SoundEffectData soundEffects = liveEffect.getSoundEffects();
                String effectDetail = soundEffects.getEffectDetail();
                int version = soundEffects.getVersion();
                // A missing saved version reads as -1, so the first config seen is saved unless
                // its own version is -1.
                if (version != getCachedVersion()) {
                    saveCachedVersion(version);
                    saveCachedDetail(effectDetail);
                }
                loadSoundEffects(effectDetail, version);
                // The cached config wins, and no network request is made.
                return;
            }
        }

        subscription = ConfigClient.getInstance().getBeautyAndSoundEffect().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<LiveEffect>() {
                    @Override
                    public void onResponseFailed(int code, String description) {
                        super.onResponseFailed(code, description);
                        view.onBusinessFailed(description);
                    }

                    @Override
                    public void onResponseSucceed(LiveEffect result) {
                        // The response is put in the string cache so that a later call can read it
                        // there instead of going to the network.
                        StringLruCache.getInstance().putValue("liveEffect", JsonUtils.toJson(result));
                        LiveEffect.SoundEffectData soundEffects = result.getSoundEffects();
                        String effectDetail = soundEffects.getEffectDetail();
                        int version = soundEffects.getVersion();
                        if (version != getCachedVersion()) {
                            saveCachedVersion(version);
                            saveCachedDetail(effectDetail);
                        }
                        loadSoundEffects(effectDetail, version);
                    }
                });
    }

    @Override
    public void stopAllDownload() {
        // The panel also calls this when it is destroyed; tasks that have already finished or been
        // cancelled are skipped.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        for (DownloadTask task : downloadTasks) {
            if (task != null && !task.isCancelled()) {
                task.cancel();
            }
        }
    }

    @NonNull
    private String getCachedDetail() {
        return PreferenceStore2.getInstance().getString("sound_effect_detail");
    }

    private int getCachedVersion() {
        return PreferenceStore2.getInstance().getInt("sound_effect_version", -1);
    }

    private void saveCachedDetail(String detail) {
        PreferenceStore2.getInstance().putString("sound_effect_detail", detail);
    }

    private void saveCachedVersion(int version) {
        PreferenceStore2.getInstance().putInt("sound_effect_version", version);
    }

    @Override
    public ArrayList<SoundEffectConfig.SoundEffectItem> getBaseData() {
        return sounds;
    }
}
