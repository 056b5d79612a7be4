/*
 * Holds preloaded decoration data for profiles and rooms: loadFromServer fetches one preload
 * response on an IO thread, stores its lists, indexes medals, backgrounds, enter effects and head
 * borders by id, and starts downloads for the current user's enter effect. Getters then hand out
 * the stored lists and maps for other code to read. The lists are replaced on each successful load
 * while the maps only gain or overwrite entries, and an optional PrettyPreloadedEvent tells
 * subscribers the load has finished.
 */
package pretty;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.model.PrettyPreloadedEvent;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.foundation.Dir;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.profile.pretty.model.PrettyCanUseResponse;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.theme.skin.SkinHelper;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PrettyPreloadManager {

    /**
     * Created eagerly at class initialization, so getInstance never returns null and needs no
     * locking.
     */
    private static PrettyPreloadManager instance = new PrettyPreloadManager();
    private List<PrettyPreLoadData.BackgroundData> userBackgrounds;
    private List<PrettyPreLoadData.BigFansEnters> bigFansEnters;
    private List<PrettyPreLoadData.CPCard> propList;
    private List<PrettyPreLoadData.MedalData> medalList;
    @Deprecated
    private PrettyPreLoadData.ShareInfo2 shareInfo;
    private List<PrettyPreLoadData.PortraitBorderData> headBorderList;
    private List<PrettyPreLoadData.Top3Caster> top3Casters;
    private List<Long> noShowUserCards;
    /**
     * The maps are never cleared, so ids from an earlier load stay readable after a later load
     * omits them.
     */
    private HashMap<Integer, PrettyPreLoadData.MedalData> medalMap = new HashMap<>();
    private HashMap<Integer, PrettyPreLoadData.BigFansEnters> bigFansEnterMap = new HashMap<>();
    private HashMap<Integer, PrettyPreLoadData.BackgroundData> userBackgroundMap = new HashMap<>();
    private HashMap<Integer, PrettyPreLoadData.PortraitBorderData> headBorderMap = new HashMap<>();


    private PrettyPreloadManager() {
    }

    public static PrettyPreloadManager getInstance() {
        return instance;
    }

    public PrettyPreLoadData.ShareInfo2 getShareInfo() {
        return shareInfo;
    }

    public List<PrettyPreLoadData.Top3Caster> getTop3Casters() {
        return top3Casters;
    }

    public List<PrettyPreLoadData.BackgroundData> getUserBackgrounds() {
        return userBackgrounds;
    }

    public HashMap<Integer, PrettyPreLoadData.BackgroundData> getUserBackgroundMap() {
        return userBackgroundMap;
    }

    public void load() {
        // Loads without posting PrettyPreloadedEvent; use loadFromServer(true) when a caller waits
        // for that event.
        loadFromServer(false);
    }

    public void loadFromServer(boolean hasNotice) {
        // Both subscribe and observe run on the IO scheduler, so onResponseSucceed writes these
        // fields off the main thread.
        ConfigClient.getInstance().preloadEntry()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResponseSubscriber<PrettyPreLoadData>("activity/preloadEntry") {
                    @Override
                    public void onResponseSucceed(PrettyPreLoadData data) {
                        super.onResponseSucceed(data);
                        // A null body leaves all previous data in place and posts no event.
                        if (data == null) {
                            return;
                        }
                        userBackgrounds = data.userBackgrounds;
                        bigFansEnters = data.bigFansEnters;
                        medalList = data.medalList;
                        shareInfo = data.shareInfo;
                        headBorderList = data.headBorderList;
                        top3Casters = data.mTop3Casters;
                                // The skin is refreshed from the same response before the
                                // remaining lists are stored.
                                SkinHelper.getInstance().updateSkin(data.skinRes);

                        propList = data.propList;
                        noShowUserCards = data.noShowUserCards;
                        if (medalList != null) {
                            for (PrettyPreLoadData.MedalData md : medalList) {
                                medalMap.put(md.medalId, md);

                            }
                        }

                        if (userBackgrounds != null) {
                            for (PrettyPreLoadData.BackgroundData data2 : userBackgrounds) {
                                userBackgroundMap.put(data2.id, data2);
                            }
                        }
                        // Runs after medals and backgrounds are indexed but before head borders;
                        // it fills bigFansEnterMap and starts downloads.
                        preloadNewcomerResources();
                        if (headBorderList != null) {
                            for (PrettyPreLoadData.PortraitBorderData md : headBorderList) {
                                headBorderMap.put(md.id, md);
                            }
                        }
                        // Posted last, so subscribers see every list and map from this response.
                        if (hasNotice) {
                            EventBus.getDefault().post(new PrettyPreloadedEvent());
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String message) {
                        super.onResponseFailed(code, message);
                    }
                });

    }

    private void preloadNewcomerResources() {
        // With no enter list, bigFansEnterMap keeps only entries from earlier loads.
        if (bigFansEnters == null) {
            return;
        }
        for (PrettyPreLoadData.BigFansEnters bigFansEnter : bigFansEnters) {
            // Every entry is indexed by eid, even those that need no download.
            bigFansEnterMap.put(bigFansEnter.eid, bigFansEnter);

            // Downloads apply to full-screen effects and enterType 11 to 20 inclusive, and only
            // when a background or flash animation is set; e.g. enterType 15 with only a voice is
            // skipped.
            boolean needDownloadRes = bigFansEnter.isFullScreen() || (bigFansEnter.enterType <= 20 && bigFansEnter.enterType >= 11);
            if (needDownloadRes && (!TextUtils.isEmpty(bigFansEnter.background) || !TextUtils.isEmpty(bigFansEnter.flashScreenAnim))) {
                UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
                // A missing user, empty region or region mismatch skips the entry; a null region
                // on the entry never matches.
                if (userInfo == null || TextUtils.isEmpty(userInfo.region) || !userInfo.region.equals(bigFansEnter.region)) {//非当前切换的地区，不做处理
                    continue;
                }
                if (userInfo.getEid() != bigFansEnter.eid) {//非当前生效的进场动画，不做处理
                    continue;
                }
                // Files go into the new_comer_res cache directory named by eid, e.g. eid 42 gives
                // newcomer_42.webp and newcomertextbg_42.webp.
                String newcomer = Dir.getInstance().getCacheSubDir("new_comer_res") + "newcomer_" + bigFansEnter.eid + ".webp";
                String newcomerBg = Dir.getInstance().getCacheSubDir("new_comer_res") + "newcomertextbg_" + bigFansEnter.eid + ".webp";
                // The voice download is reached only when a background or animation is also
                // present, because it sits inside the earlier check.
                if (!TextUtils.isEmpty(bigFansEnter.voice)) {
                    String url = com.fenvonor.meme.common.image.ImageLoader.resolveUrl(bigFansEnter.voice);
                    // The extension comes from the resolved URL, e.g. a URL ending in a.mp3 gives
                    // newcomer_voice_42.mp3; a URL without one yields an empty extension.
                    String voicePath = Dir.getInstance().getCacheSubDir("new_comer_res") + "newcomer_voice_" + bigFansEnter.eid + "." + MimeTypeMap.getFileExtensionFromUrl(url);
                    LiveRoomResourceHelper.getInstance().downloadNewComerRes(url, "newcomer_big_voice_" + bigFansEnter.eid, voicePath);
                }
                if (!TextUtils.isEmpty(bigFansEnter.flashScreenAnim)) {
                    String url = com.fenvonor.meme.common.image.ImageLoader.resolveUrl(bigFansEnter.flashScreenAnim);
                    LiveRoomResourceHelper.getInstance().downloadNewComerRes(url, "newcomer_big_anim_" + bigFansEnter.eid, newcomer);
                }

                if (!TextUtils.isEmpty(bigFansEnter.background)) {
                    String url = com.fenvonor.meme.common.image.ImageLoader.resolveUrl(bigFansEnter.background);
                    LiveRoomResourceHelper.getInstance().downloadNewComerRes(url, "newcomer_big_anim_textbg_" + bigFansEnter.eid, newcomerBg);
                }
            }
        }
    }

    /**
     * Returns the live map, not a copy, so callers see later loads and their changes reach this
     * manager.
     */
    public HashMap<Integer, PrettyPreLoadData.BigFansEnters> getBigFansEnterMap() {
        return bigFansEnterMap;
    }

    public List<PrettyPreLoadData.BigFansEnters> getBigFansEnters() {
        return bigFansEnters;
    }

    public List<PrettyPreLoadData.CPCard> getPropList() {
        return propList;
    }

    public List<PrettyPreLoadData.MedalData> getMedalList() {
        return medalList;
    }

    public HashMap<Integer, PrettyPreLoadData.MedalData> getMedalMap() {
        return medalMap;
    }

    public List<Long> getNoShowUserCards() {
        return noShowUserCards;
    }

    public HashMap<Integer, PrettyPreLoadData.PortraitBorderData> getHeadBorderMap() {
        return headBorderMap;
    }

    /**
     * Linear scan for an entry whose id equals purchaseId; a null or empty list gives false.
     */
    public boolean containsUseId(int purchaseId, List<PrettyCanUseResponse.PrettyUseData> propUseDataList) {
        boolean contains = false;
        if (propUseDataList != null && !propUseDataList.isEmpty()) {
            for (PrettyCanUseResponse.PrettyUseData propUseData : propUseDataList) {
                if (propUseData.id == purchaseId) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }
}
