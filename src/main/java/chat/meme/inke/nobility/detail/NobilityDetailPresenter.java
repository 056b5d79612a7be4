/*
 * Fetches two things independently and keeps each in a field: the level config through
 * NobleConfigPresenter and the user's rank through FpnnClient. Every callback that stores a value
 * calls renderDetail, which returns early until both fields are set. So the screen is drawn by
 * whichever response lands second, and redrawn on any later one. Rendering sorts the levels,
 * pushes one axis pointer and one privilege tab per level to the view, then sends the summary
 * through onDataProcessed. The rank response is cached as JSON under "noble_info" and read back
 * when the request fails.
 */
package chat.meme.inke.nobility.detail;

import android.text.TextUtils;

import app.noble.NobleInfo;
import app.noble.NobleRank;
import app.util2.PreferenceStore2;

import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.model.NobleInfoRequestParams;
import chat.meme.inke.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NobilityDetailPresenter implements NobilityContract.IPresenter {

    private final NobilityContract.DetailView view;
    /**
     * Latest rank, from the network or, after a failed request, from the cache; it is null until
     * one arrives.
     */
    private NobleRank nobleInfo;
    private NobleInfo nobleConfig;

    public NobilityDetailPresenter(NobilityContract.DetailView view) {
        this.view = view;
    }

    // Renders only once both the level config and the user's rank are available.
    private void renderDetail() {
        try {
            if (null == nobleConfig) {
                return;
            }
            if (null == nobleInfo) {
                return;
            }
            int curNobleRank = nobleInfo.curNobleRank;
            List<NobleInfo.NobleLevel> nobleConfigs = nobleConfig.getNobleConfigs();
            ArrayList<NobleInfo.NobleItem> nobleItems = nobleConfig.getNobleItems();
            int displayNobleRank = nobleInfo.displayNobleRank;
            int pointsGap = nobleInfo.pointsGap;

            String curLevelName = null;
            String nextLevelName = null;
            int[] levelRights = null;
            int curLevel = 0;

            if (nobleConfigs != null) {
                // Sorts the config's own list in place by NobleLevel's natural order, so index
                // below is the sorted position used for marker slots and tab positions.
                Collections.sort(nobleConfigs);

                // Must come before onAddPointer, because the view sizes its marker array from this
                // count, two markers per level.
                view.onInitAxisPointer(nobleConfigs.size());

                int index = 0;
                for (NobleInfo.NobleLevel level : nobleConfigs) {
                    String mLevelName = level.getNobleName();
                    long upAmount = level.getUpAmount();
                    long keepAmount = level.getKeepAmount();
                    int nobleLevel = level.getNobleLevel();
                    int[] nobleRights = level.getNobleRights();
                    // A rank missing from the config leaves curLevel at 0 and curLevelName and
                    // levelRights null, which makes rightLen 0 below.
                    if (nobleLevel == curNobleRank) {
                        curLevel = index;
                        curLevelName = mLevelName;
                        levelRights = nobleRights;
                    }
                    if (nobleLevel == displayNobleRank) {
                        nextLevelName = mLevelName;
                    }

                    // Amounts are divided by 10000 for the axis; for example, a keepAmount of
                    // 250000 becomes 25.0.
                    view.onAddPointer(index, keepAmount / 10000.0, upAmount / 10000.0, mLevelName);
                    view.onAddPrivilegeTab(index, level.getId(), curNobleRank, displayNobleRank, nobleLevel, mLevelName, nobleRights, nobleItems, keepAmount, upAmount);

                    index++;
                }
            }

            String portrait = null;
            String nickname = null;
            UserLiteInfo info = PersonalInfoHandler.getUserInfo();
            if (info != null) {
                portrait = info.getPortraitUrl();
                nickname = info.getNickName();
            }
            int rightLen = (levelRights != null) ? levelRights.length : 0;
            boolean lastLevel = false;
            if (null != nobleConfigs) {
                // curLevel is a sorted index, so with five levels only index 4 counts as the last.
                // An unmatched rank stays at index 0 and counts as last only when there is a
                // single level.
                lastLevel = (curLevel == nobleConfigs.size() - 1);
            }
            // The argument order maps pointsLastMonth to the view's curPoint, points to nextPoint,
            // displayPointsGap to curLevelMoney and pointsGap to nextLevelMoney.
            view.onDataProcessed(portrait, nickname, rightLen, curLevel, curNobleRank, curLevelName, displayNobleRank, nextLevelName, nobleInfo.pointsLastMonth, nobleInfo.points, nobleInfo.displayPointsGap, pointsGap, lastLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void getNobleConfig() {
        new NobleConfigPresenter().getNobleConfig(new NobilityContract.Callback() {
            @Override
            public void onSuccess(NobleInfo entity) {
                nobleConfig = entity;
                renderDetail();
            }

            @Override
            public void onFailed() {
                // Clearing the config stops renderDetail from drawing until a later call succeeds.
                nobleConfig = null;
            }
        });
    }

    @Override
    public void getDetailInfo() {
        NobleInfoRequestParams params = new NobleInfoRequestParams();
        FpnnClient.getNobleInfo(params, new SimpleSubscriber<ObjectReturn<NobleRank>>(null) {
            @Override
            public void onNext(ObjectReturn<NobleRank> entity) {
                super.onNext(entity);
                nobleInfo = entity.getReturnObject(NobleRank.class);
                renderDetail();
                try {
                    // Cached only after a successful response, for the onError fallback below.
                    PreferenceStore2.getInstance().putString("noble_info", JsonUtils.toJson(nobleInfo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                String json = PreferenceStore2.getInstance().getString("noble_info");
                if (!TextUtils.isEmpty(json)) {
                    // An empty or missing cache leaves the previous nobleInfo in place and draws
                    // nothing.
                    nobleInfo = JsonUtils.fromJsonString(json, NobleRank.class);
                    renderDetail();
                }
            }
        });
    }

}
