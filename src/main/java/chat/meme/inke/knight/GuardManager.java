/*
 * Runs the "guard" feature of live rooms from one process-wide instance. It keeps a weak reference
 * to the current LiveShowActivity, the listener and the current guard info. fetchGuardInfo starts
 * the UserInfoSubscriber → GuardInfoSubscriber chain that fills curGuardInfo, and handleGuardRtm
 * updates it from room messages. showGuardInfo and showGuardEntry play animations from statically
 * cached file paths. A handler on a background looper restores those paths and the achievement
 * flag from manifests on disk, and downloads new zips when the server reports them. Region gating
 * uses the comma-separated list given to setEnabledRegions.
 */
package chat.meme.inke.knight;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.UiThread;

import app.download4.DownloadTaskManager;
import app.downloader.BaseResult;
import app.downloader2.HttpCallBack;
import app.gift.anim.GuardAnimListener;
import app.gift.anim.GuardDrawable;
import app.gift.anim.GuardExtension;
import app.scheduler.Schedulers;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.ResourceResp;
import chat.meme.inke.bean.request.ResourceResp.ResourceAchievementRespData;
import chat.meme.inke.bean.request.ResourceResp.ResourceAchievementRespInfo;
import chat.meme.inke.bean.request.ResourceResp.ResourceRespData;
import chat.meme.inke.bean.request.ResourceResp.ResourceRespInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.show.ChainNode;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.NewComerMessage;
import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.ZipUtils2;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import logging.Logger2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class GuardManager {

    /**
     * onGuardEntryShow is called from UserInfoSubscriber, onGuardInfoUpdate from
     * GuardInfoSubscriber and showGuardInfo, and onCloseGuardDialog from notifyCloseGuardDialog.
     */
    public interface GuardListener {
        void onGuardEntryShow(boolean isShow);

        void onGuardInfoUpdate(GetCurGuardInfoResp resp);

        void onCloseGuardDialog();
    }

    /**
     * Absolute paths of the unzipped "Dynamic" and "Enter" resources. saveResourcePath sets them
     * only when the file is on disk. null means not available, and showGuardEntry skips the entry
     * animation while enterPath is null.
     */
    public static String dynamicPath;
    public static String enterPath;
    /**
     * Here it is only ever set to true: by refreshResources or after an achievement download, once
     * all four files named in the achievement manifest exist under the resource directory.
     */
    public static boolean achievementReady = false;
    /**
     * Holds lowercased region codes, and lookups lowercase too, so "US" and "us" match.
     */
    private static final Set<String> enabledRegions = new HashSet<>();
    /**
     * Created lazily by getInstance. Construction also sets up the handler and queues the first
     * resource refresh.
     */
    public static GuardManager sInstance;

    /**
     * Being a weak reference, it does not keep the activity reachable. getActivity returns null
     * once the activity is collected or after unbind.
     */
    WeakReference<LiveShowActivity> activityRef;
    GuardListener listener;
    GetCurGuardInfoResp curGuardInfo;

    /**
     * Bound to the application's back looper, so refreshes run off the UI thread. It stays null
     * when the application or its looper is unavailable, and then sendPreloadMessage does nothing.
     */
    private Handler handler;

    private void initHandler() {
        StreamingApplication streamingApplication = StreamingApplication.getInstance2();
        if (streamingApplication == null || streamingApplication.getBackLooper() == null) {
            return;
        }
        handler = new Handler(streamingApplication.getBackLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 100 is the only one handled. After a refresh, any further 100s queued
                // while it ran are removed, so a burst of preload requests leads to one refresh.
                if (msg.what == 100) {
                    try {
                        refreshResources();
                        if (handler != null) {
                            handler.removeMessages(100);
                        }
                    } catch (Exception e) {
                        Logger2.tag("GuardManager").error(e);
                    }
                }
            }

            // Restores cached resource paths, then asks the server whether newer zips exist.
            void refreshResources() {
                String parentDir = getResourceDir();

                File protectorDir = new File(parentDir);
                if (!protectorDir.exists()) {
                    protectorDir.mkdirs();
                }

                // getResourceDir ends with "/", so this yields ".../userGuard/manifest", the
                // manifest that downloadDynamicZip saves.
                final String path = parentDir + "manifest";
                final ResourceResp.ResourceRespData resourceRespData = FileHelper.loadObject(path, ResourceResp.ResourceRespData.class);
                if (resourceRespData != null) {
                    try {
                        // A path is re-resolved from the saved manifest only when it is unset or
                        // its file is gone. A path whose file still exists is kept as is.
                        if (dynamicPath == null || !new File(dynamicPath).exists()) {
                            dynamicPath = null;
                            saveResourcePath(resourceRespData, "Dynamic", parentDir);
                        }
                        if (enterPath == null || !new File(enterPath).exists()) {
                            enterPath = null;
                            saveResourcePath(resourceRespData, "Enter", parentDir);
                        }
                    } catch (Exception e) {
                        Logger2.tag("GuardManager").error(e);
                    }
                }
                ResourceAchievementRespData cur;
                if ((cur = loadAchievementManifest(parentDir)) != null) {
                    try {
                        // Once ready, the four-file check is skipped on later refreshes.
                        if (!achievementReady) {
                            ResourceAchievementRespInfo info = cur.resouceInfo;
                            if (fileExists(parentDir, info.achievementBigUrl)
                                    && fileExists(parentDir, info.achievementNormalUrl)
                                    && fileExists(parentDir, info.achievementSmallUrl)
                                    && fileExists(parentDir, info.achievementStarUrl)) {
                                achievementReady = true;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The local restore above runs for everyone. The server check runs only for a
                // logged-in user (uid > 0).
                if (UserManager.getUid() > 0) {
                    ConfigClient.getInstance().getPreLoadResource().subscribe(new OldResponseSubscriber<ResourceResp>("activity/preload") {
                        @Override
                        public void onResponseSucceed(ResourceResp obj) {
                            super.onResponseSucceed(obj);
                            if (obj == null || obj.data == null)
                                return;

                            final ResourceRespData protector = obj.data.protector;
                            if (protector != null) {
                                boolean needDownload = false;
                                boolean needReplace = false;

                                // Download when either animation path is still missing, or when
                                // the saved and server manifest versions differ. Example: saved
                                // version 3 and server version 4 give needReplace = true. With no
                                // saved manifest, only needDownload can trigger the download.
                                if (dynamicPath == null || enterPath == null) {
                                    needDownload = true;
                                }
                                if (resourceRespData != null && resourceRespData.zipResourceInfo != null && protector.zipResourceInfo != null
                                        && resourceRespData.zipResourceInfo.version != protector.zipResourceInfo.version) {
                                    needReplace = true;
                                }
                                if (needDownload || needReplace) {
                                    downloadDynamicZip(parentDir, path, protector);
                                }
                            }
                            ResourceAchievementRespData achievement = obj.data.achievement;
                            if (achievement != null) {
                                // If achievements are not ready, the zip is always downloaded. If
                                // they are ready, it is skipped when either version info is
                                // missing or the versions are equal. Example: local version 2 and
                                // server version 2 return here, while server version 5 downloads.
                                if (achievementReady) {
                                    if (cur == null || cur.zipResourceInfo == null || achievement.zipResourceInfo == null
                                            || cur.zipResourceInfo.version == achievement.zipResourceInfo.version) {
                                        return;
                                    }
                                }

                                downloadAchievementZip(parentDir, achievement);
                            }
                        }
                    });
                }

            }


        };

    }

    /**
     * Must run on the UI thread; handleGuardRtm posts it there. It needs curGuardInfo to be
     * non-null. The listener is notified first. Then, only if the guard has a portrait, a centred,
     * width-scaled chain node is queued that plays dynamicPath with the portrait as its extension.
     */
    private void showGuardInfo() {
        LiveShowActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {

            if (listener != null)
                listener.onGuardInfoUpdate(curGuardInfo);

            if (!TextUtils.isEmpty(curGuardInfo.portriat)) {

                String portrait = curGuardInfo.portriat;
                // For level-one invisibility, NobilityUtil's default image is shown instead of the
                // guard's own portrait.
                if (NobilityUtil.isLevelOne(curGuardInfo.invisible)) {
                    portrait = NobilityUtil.getDefaultImageUrl();
                }

                ChainNode chainNode = new ChainNode<>();
                chainNode.extension = new GuardExtension(portrait);
                chainNode.animationPayload = dynamicPath;
                chainNode.scaleBy = "width";
                chainNode.dockVertical = "center";
                chainNode.dockHorizontal = "center";

                NodeManager.getInstance().addNode(chainNode, true);

            }
        }
    }

    /**
     * Builds the welcome line and loads the enter animation into the view. When GuardAnimListener
     * hides the view, the view goes GONE and finishCallback runs; that is the caller's only signal
     * that a played entry has finished.
     */
    private void playEntryAnimation(BigGiftAnimView bigGiftAnimView, NewComerMessage msg, LiveShowActivity activity, Runnable finishCallback) {
        bigGiftAnimView.setVisibility(View.VISIBLE);
        String nick = msg.getNick();
        if (nick == null) {
            nick = "";
        }
        String realNick = nick;
        // Nicknames longer than 7 characters are cut to 5 plus "...". Example: "abcdefgh" (8)
        // becomes "abcde...", while a 7-character nick stays whole.
        if (nick.length() > 7) {
            realNick = nick.substring(0, 5) + "...";
        }
        String[] contents = activity.getResources().getStringArray(R.array.come_into);
        // The greeting is chosen by the current millis modulo the array size. Example: with 4
        // phrases at a time ending in ...1002, index 2 is used.
        int idx = (int) (System.currentTimeMillis() % contents.length);
        String welcomeWords = realNick + " " + contents[idx];
        GuardDrawable drawable = new GuardDrawable(msg.portrait, welcomeWords, msg.getUid());
        bigGiftAnimView.setDrawHandler(drawable);
        ImageLoader.with(bigGiftAnimView).listener(new GuardAnimListener(bigGiftAnimView, drawable) {
            @Override
            protected void hideGuardView(String payload) {
                super.hideGuardView(payload);
                bigGiftAnimView.setVisibility(View.GONE);
                if (finishCallback != null) {
                    finishCallback.run();
                }
            }
        }).load(enterPath);
    }

    /**
     * Replaces the whole set, because it clears first, so null or "" disables every region. Empty
     * pieces are skipped: "US,,SG" gives {"us", "sg"}. Pieces are not trimmed, so "US, SG" stores
     * " sg" with its leading space.
     */
    public static void setEnabledRegions(String regions) {
        enabledRegions.clear();
        if (TextUtils.isEmpty(regions)) {
            return;
        }
        for (String region : regions.split(",")) {
            if (!TextUtils.isEmpty(region)) {
                enabledRegions.add(region.toLowerCase());
            }
        }
    }

    private boolean fileExists(String parentDir, String path) {
        return new File(parentDir + "/" + path).exists();
    }

    /**
     * Requires two things: the viewing user's own region must be enabled, and so must the given
     * region. Example: with {"us"} enabled, viewer "US" and region "us" give true. A viewer in
     * "sg" gets false for any region.
     */
    public static boolean isRegionEnabled(String region) {
        if (TextUtils.isEmpty(region)) {
            return false;
        }
        UserLiteInfo info = PersonalInfoHandler.getUserInfo();
        if (info == null || TextUtils.isEmpty(info.region) || !enabledRegions.contains(info.region.toLowerCase())) {
            Logger2.tag("GuardManager").info((info == null ? "" : info.region) + " not enabled2");
            return false;
        }
        boolean result = enabledRegions.contains(region.toLowerCase());
        Logger2.tag("GuardManager").info(region + " enabled: " + result);
        return result;
    }

    /**
     * Looks up payload's entry in the manifest and sets the matching static path only if that file
     * exists. Any payload other than "Dynamic" or "Enter" leaves both paths untouched.
     */
    private void saveResourcePath(ResourceRespData resourceRespData, String payload, String parentDir) {
        ResourceRespInfo info = resourceRespData.getResInfo(payload);
        if (info != null) {
            File file = new File(parentDir + "/" + info.resourceName);
            if (file.exists()) {
                if (TextUtils.equals(payload, "Dynamic")) {
                    dynamicPath = file.getAbsolutePath();
                } else if (TextUtils.equals(payload, "Enter")) {
                    enterPath = file.getAbsolutePath();
                }
            }
        }
    }

    public static GuardManager getInstance() {
        if (sInstance == null) {
            sInstance = new GuardManager();
        }
        return sInstance;
    }

    private GuardManager() {
        initHandler();
        sendPreloadMessage();
    }

    /**
     * Returns false when no activity is bound. Otherwise it is true only when the viewer's region
     * is enabled, liveUid is the current RTM anchor, and uid equals the guard recorded in
     * curGuardInfo.
     */
    public boolean isGuardOf(long uid, long liveUid) {
        LiveShowActivity activity = getActivity();
        if (activity == null)
            return false;
        UserLiteInfo info = PersonalInfoHandler.getUserInfo();
        String region = info == null ? null : info.region;
        boolean result = isRegionEnabled(region) && liveUid == RtmRoomManager.getAnchorId()
                && curGuardInfo != null && curGuardInfo.guardUid == uid;
        return result;
    }

    /**
     * Returns -1 unless the caller's activity is the bound one and curGuardInfo has been loaded.
     * getLong and getString throw JSONException to the caller when a key is missing; invisible is
     * optional and defaults to 0. Fields are updated on the calling thread, and the display is
     * then posted to the UI thread.
     */
    public long handleGuardRtm(LiveShowActivity activity, String action, String data) throws Exception {
        if (getActivity() != activity || activity == null || curGuardInfo == null) {
            Logger2.tag("GuardManager").debug("bad activity or not ready");
            return -1;
        }

        if ("userGuard".equals(action)) {
            JSONObject root = new JSONObject(data);
            // "perform" must be the current anchor, so a message from another room does not change
            // this room's guard.
            if (root.getLong("perform") != RtmRoomManager.getAnchorId()) {
                Logger2.tag("GuardManager").debug("rtm with bad room");
                return -1;
            }
            String portrait = root.getString("guardPortrait");
            String nick = root.getString("nick");
            long diamond = root.getLong("guardDiamond");
            long uid = root.getLong("guardUid");
            int invisible = root.optInt("invisible");

            curGuardInfo.guardDiamond = diamond;
            curGuardInfo.guardUid = uid;
            curGuardInfo.nick = nick;
            curGuardInfo.portriat = portrait;
            curGuardInfo.invisible = invisible;

            activity.runOnUiThread(() -> showGuardInfo());

            // The new guard's uid is returned so the caller can tell a handled message from the -1
            // cases.
            return uid;
        }
        return -1;
    }

    /**
     * Each early exit runs finishCallback right away. Otherwise it runs only when the entry
     * animation hides. The entry is shown only for a guard newcomer, with enterPath ready, a bound
     * activity, an enabled viewer region and the iv_guide_entry view present.
     */
    public void showGuardEntry(NewComerMessage newComerMessage, Runnable finishCallback) {
        if (newComerMessage == null || !newComerMessage.isGuard || GuardManager.enterPath == null) {
            if (finishCallback != null)
                finishCallback.run();
            return;
        }

        UserLiteInfo userLiteInfo = PersonalInfoHandler.getUserInfo();
        LiveShowActivity activity = getActivity();
        if (activity == null || userLiteInfo == null || !isRegionEnabled(userLiteInfo.region)) {
            if (finishCallback != null)
                finishCallback.run();
            return;
        }

        BigGiftAnimView bigGiftAnimView = (BigGiftAnimView) activity.findViewById(R.id.iv_guide_entry);

        if (bigGiftAnimView == null) {
            if (finishCallback != null)
                finishCallback.run();
            return;
        }

        activity.runOnUiThread(() -> {
            playEntryAnimation(bigGiftAnimView, newComerMessage, activity, finishCallback);
        });
    }


    protected LiveShowActivity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * A null activity clears both the reference and the cached guard info. A non-null activity
     * keeps curGuardInfo. The listener is replaced in both cases, so unbind also drops it.
     */
    public void bind(LiveShowActivity activity, GuardListener listener) {
        if (activity == null) {
            curGuardInfo = null;
            activityRef = null;
        } else {
            activityRef = new WeakReference<>(activity);
        }
        this.listener = listener;
    }

    /**
     * Removes any pending message before sending, so at most one refresh is queued at a time.
     */
    public void sendPreloadMessage() {
        if (handler != null) {
            handler.removeMessages(100);
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * Rebinds to the given activity if it differs from the bound one. isReset clears cached guard
     * info before the chain starts, and the listener stays as bound. The lite-info request is tied
     * to the activity's ON_DESTROY stage and runs on the computation scheduler. Its subscriber
     * continues to the guard-info request. A resource refresh is queued too.
     */
    public void fetchGuardInfo(LiveShowActivity activity, final long uid, boolean isReset) {
        if (activity != getActivity() || uid <= 0) {
            activityRef = new WeakReference<>(activity);
        }

        if (isReset) {
            curGuardInfo = null;
        }

        final UserInfoParams userInfoParams = new UserInfoParams(uid);

        FpnnClient.getUserLiteInfo(activity, BaseActivity.LifecycleStage.ON_DESTROY,
                Schedulers.computation(), null, userInfoParams,
                new UserInfoSubscriber(this, activity, uid, activity));

        sendPreloadMessage();
    }

    @UiThread
    public void notifyCloseGuardDialog() {
        if (listener != null) {
            listener.onCloseGuardDialog();
        }
    }

    /**
     * Inside the app's internal files directory. The trailing "/" lets callers append "manifest"
     * and "manifest_achieve" directly.
     */
    public String getResourceDir() {
        return BaseApplication.getAppContext().getFilesDir().getAbsolutePath() + "/userGuard/";
    }


    /**
     * Rebinds to the given activity if it differs, which must be non-null, then hides the entry
     * view with INVISIBLE. That keeps its layout space, unlike the GONE used when an animation
     * ends.
     */
    public void hideGuardEntry(LiveShowActivity activity) {
        LiveShowActivity current = getActivity();
        if (activity != current) {
            activityRef = new WeakReference<>(activity);
        } else {
            activity = current;
        }
        View view = activity.findViewById(R.id.iv_guide_entry);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void unbind() {
        bind(null, null);
    }



    /**
     * Downloads into a temp file whose nanoTime suffix keeps the name unique per call, and marks
     * it for deletion on JVM exit as well.
     */
    private void downloadDynamicZip(final String parentDir, final String path, final ResourceRespData resourceRespData) {
        final File tmpFile = new File(parentDir + "/tmp_dynamic_" + System.nanoTime());
        tmpFile.deleteOnExit();
        if (resourceRespData == null || resourceRespData.zipResourceInfo == null) {
            return;
        }
        final String url = ImageLoader.resolveUrl(resourceRespData.zipResourceInfo.url);
        DownloadTaskManager.getInstance().download(DownloadTaskManager.getInstance().generateTaskId(), url
                , tmpFile.getAbsolutePath(), new HttpCallBack<File>() {
                    @Override
                    public void onSuccess2(BaseResult<File> object) {

                        try {
                            // Unzip first, then save the manifest, then resolve paths. If
                            // unzipping throws, the manifest on disk keeps its old content and the
                            // paths are not updated, and the temp file is not deleted here.
                            ZipUtils2.unzipFile(tmpFile.getAbsolutePath(), parentDir, 0L);
                            FileHelper.saveObject(path, resourceRespData);
                            saveResourcePath(resourceRespData, "Dynamic", parentDir);
                            saveResourcePath(resourceRespData, "Enter", parentDir);
                            tmpFile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        try {
                            tmpFile.delete();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // On failure the paths and manifest stay as they were. A later refresh
                        // compares against the old manifest again.
                        Logger2.tag("GuardManager").warn("下载大动画 " + url + " failed");
                    }
                });

    }

    /**
     * Same download-and-unzip flow for achievement resources. The manifest is saved before the
     * four-file check, so achievementReady turns true only if every named file came out of the
     * zip.
     */
    private void downloadAchievementZip(String parentDir, ResourceAchievementRespData resourceRespData) {
        if (resourceRespData != null && resourceRespData.zipResourceInfo != null) {
            final File tmpFile = new File(parentDir + "/tmp_achieve_" + System.nanoTime());
            tmpFile.deleteOnExit();
            String url = ImageLoader.resolveUrl(resourceRespData.zipResourceInfo.url);
            DownloadTaskManager.getInstance().download(DownloadTaskManager.getInstance().generateTaskId(), url
                    , tmpFile.getAbsolutePath(), new HttpCallBack<File>() {
                        @Override
                        public void onSuccess2(BaseResult<File> object) {
                            ZipUtils2.unzipFile(tmpFile.getAbsolutePath(), parentDir, 0L);
                            FileHelper.saveObject(getAchievementManifestPath(parentDir), resourceRespData);
                            ResourceAchievementRespInfo info = resourceRespData.resouceInfo;
                            if (fileExists(parentDir, info.achievementBigUrl)
                                    && fileExists(parentDir, info.achievementNormalUrl)
                                    && fileExists(parentDir, info.achievementSmallUrl)
                                    && fileExists(parentDir, info.achievementStarUrl)) {
                                achievementReady = true;
                            }
                            if (tmpFile != null) {
                                tmpFile.delete();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            if (tmpFile.exists()) {
                                tmpFile.delete();
                            }
                        }
                    });
        }
    }

    /**
     * refreshResources treats a null result as having no saved achievement manifest.
     */
    public ResourceAchievementRespData loadAchievementManifest(String parentDir) {
        String path = getAchievementManifestPath(parentDir);
        return FileHelper.loadObject(path, ResourceAchievementRespData.class);
    }

    /**
     * Kept next to the animation "manifest" in the same resource directory.
     */
    public String getAchievementManifestPath(String parentDir) {
        return parentDir + "manifest_achieve";
    }

}
