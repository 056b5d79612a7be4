/*
 * Turns hot-feed sections into display data and a flat room stream for the home feed. mixFeeds
 * expands pure live-room column sections into one section per room and numbers entries through a
 * shared counter. It records their uids and shuffles one window of five ready sections, keeping a
 * preview room's section at its offset. buildHotStream reads sections from the registered adapter,
 * or else from JSON cached in SQLite. It flattens their rooms, interleaves recommended anchors
 * every splitCount+1 slots after lastIndex, then inserts slide ads. requestRecommendAnchors
 * supplies the recommendations, splitCount and ads, all held on the single shared instance.
 */
package chat.meme.inke.cynedor;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.scheduler.Schedulers;
import app.db.StreamFeedCacheInfoAdapter;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.cynedor.table.StreamFeedCacheInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.RecommendAnchorResponse;
import chat.meme.inke.home.main.StreamVideoAd;
import chat.meme.inke.im.notification.NotificationMigrations;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.utils.JsonUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.KibanaFactory;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

import rx.android.schedulers.AndroidSchedulers;

import app.util2.PreferenceStore2;

public class FeedCacheManager {

    /**
     * Number of stream entries left between consecutive recommended anchors in buildHotStream;
     * zero puts recommendations back to back.
     */
    public int splitCount;

    private ArrayList<StreamFeed> feeds;

    /**
     * Recommended anchors still waiting to be merged; addRoom removes an entry once that anchor
     * has been placed from the hot data.
     */
    private ArrayList<StreamFeed> newRecommends = new ArrayList<>();

    private ArrayList<StreamFeed> followFeeds = new ArrayList<>();

    /**
     * Maps a recommended anchor's uid to its index in newRecommends; built by setRecommendFeeds
     * and read by addRoom to skip hot rooms that duplicate a recommendation.
     */
    private HashMap<Long, Integer> uidIndexMap;

    /**
     * Uids of every feed in the last mixFeeds result, read through containsRecommendUid; a
     * copy-on-write list, so a contains call from another thread does not throw while mixFeeds
     * clears and refills it.
     */
    private List<Long> recommendUids = new CopyOnWriteArrayList<>();

    /**
     * Eagerly created instance returned by getInstance; the private constructor keeps it the only
     * one.
     */
    private static FeedCacheManager instance = new FeedCacheManager();

    /**
     * Video ads from the last recommend/anchors response, spliced into the stream by
     * insertSlideAds.
     */
    private List<StreamVideoAd> slideAds = new CopyOnWriteArrayList<>();

    /**
     * Last position handed out by assignListPosition; mixFeeds resets it to 0 at the start of each
     * pass.
     */
    private int inListCounter = 0;

    /**
     * Live source of hot sections; when it is null or yields nothing, buildHotStream falls back to
     * the SQLite cache.
     */
    private HotDataAdapterInterface hotDataAdapter;
    /**
     * Set by mixFeeds from isLayoutTwo() of the last pure live-room columns section and not reset
     * here; while true the five-section shuffle is skipped.
     */
    private boolean columnsSplit = false;
    private boolean extraFlag = false;

    /**
     * Index in the latest stream of the room whose uid was passed to buildHotStream;
     * recommendation slots are counted forward from it. Reset to 0 when uid is 0.
     */
    private int lastIndex = 0;

    private FeedCacheManager() {
    }

    /**
     * Pre-increments, so the first call after a reset yields 1, then 2, and so on; a null feed
     * does not use up a number.
     */
    private void assignListPosition(StreamFeed ext) {
        if (ext == null) {
            return;
        }
        ext.setInListPosition(++inListCounter);
    }

    /**
     * Splits a columns section into one single-item section per non-null room, copying layout and
     * title and marking status 1, so each room can be reordered on its own; each room's feed also
     * gets a list position plus the item's name and cover. Returns null for a null or empty
     * section, and an empty list if every item is null.
     */
    private List<HotFeedBean.FeedSection> splitColumn(HotFeedBean.FeedSection section) {
        if (section == null || section.list == null || section.list.isEmpty()) {
            return null;
        }
        List<HotFeedBean.FeedSection> splittedList = new ArrayList<>();
        for (int i = 0; i < section.list.size(); i++) {
            if (section.list.get(i) != null) {
                HotFeedBean.FeedSection feedSection = new HotFeedBean.FeedSection();
                feedSection.layoutType = section.layoutType;
                feedSection.layout = section.layout;
                feedSection.title = section.title;
                feedSection.status = 1;

                feedSection.list = new ArrayList<>();
                feedSection.list.add(section.list.get(i));

                if (feedSection.list.get(0).ext != null) {
                    assignListPosition(feedSection.list.get(0).ext);
                    feedSection.list.get(0).ext.setNickname(feedSection.list.get(0).name);
                    feedSection.list.get(0).ext.setCoverUrl(feedSection.list.get(0).coverUrl);
                }
                splittedList.add(feedSection);
            }
        }
        return splittedList;
    }

    /**
     * Adds the live and business live rooms of the section at data[index] only, through addRoom;
     * out-of-range or null sections are ignored and any exception is printed, not thrown, so one
     * bad section does not stop the whole build.
     */
    private void collectColumnRooms(String source, String myRegion, List<HotFeedBean.FeedSection> data, ArrayList<StreamFeed> stream, int index, long uid) {
        if (data == null || data.isEmpty() || stream == null) {
            return;
        }
        if (index >= data.size() || data.get(index) == null) {
            return;
        }
        try {
            HotFeedBean.FeedSection section = data.get(index);
            if (section != null && section.list != null && !section.list.isEmpty()) {
                int size = section.list.size();
                for (int j = 0; j < size; j++) {
                    HotFeedBean.HotFeedItem item = section.list.get(j);
                    if (item == null) {
                        continue;
                    }
                    if (TextUtils.equals(item.type, "businessLiveRoom") || TextUtils.equals(item.type, "liveRoom")) {
                        if (item.ext != null) {
                            addRoom(source, myRegion, stream, item, uid);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Numbers only the business live room entries of a mixed columns section, in list order.
     */
    private void assignBusinessPositions(List<HotFeedBean.HotFeedItem> list) {
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j) == null) {
                continue;
            }
            if (TextUtils.equals(list.get(j).type, "businessLiveRoom")) {
                if (list.get(j).ext != null) {
                    assignListPosition(list.get(j).ext);
                }
            }
        }
    }

    /**
     * Returns the "region" string from the feed's effectExtension JSON, or an empty string when it
     * is absent or cannot be parsed.
     */
    private String parseRegion(StreamFeed feed) {
        String tempRegion = "";
        if (feed != null && !TextUtils.isEmpty(feed.effectExtension)) {
            try {
                JSONObject effectExtension = new JSONObject(feed.effectExtension);
                tempRegion = effectExtension.optString("region");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tempRegion;
    }

    /**
     * Splices valid slide ads into the stream in list order; every insert grows the stream, so
     * later ads are checked against the larger size.
     */
    private void insertSlideAds(ArrayList<StreamFeed> stream) {
        if (slideAds != null && !slideAds.isEmpty()) {
            for (StreamVideoAd gameVideoAd : slideAds) {
                // Ads without a game id or url are logged and dropped.
                if (gameVideoAd == null || TextUtils.isEmpty(gameVideoAd.gameId) || TextUtils.isEmpty(gameVideoAd.url)) {
                    KibanaLogBuilder.create("LiveAdVideo").addRootInfo("sub-flow", "ad is null ").send();
                    continue;
                }

                // The largest accepted position is the current size, which inserts just before the
                // last entry; for example position 10 in a stream of 10 goes to index 9.
                if (gameVideoAd.position > stream.size()) {
                    KibanaLogBuilder.create("LiveAdVideo").addRootInfo("sub-flow", "position is limit " + gameVideoAd.gameId).send();
                    continue;
                }

                // skip games the user marked as not interesting within the last week
                long result = PreferenceStore2.getInstance("sp_logout_not_clear").getLong("SP_NOT_INTERESTED_GAME_" + gameVideoAd.gameId);
                if (System.currentTimeMillis() - result <= 604800000L) {
                    continue;
                }

                StreamFeed feed = new StreamFeed();
                feed.setCoverUrl(gameVideoAd.background);
                feed.gameVideoInfo = gameVideoAd;
                try {
                    // Positions are 1-based: position 3 in a stream of 10 inserts at index 2, and
                    // zero or negative positions go to the front.
                    if (gameVideoAd.position > 0) {
                        stream.add(gameVideoAd.position - 1, feed);
                    } else {
                        stream.add(0, feed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True when every non-null item is a plain live room; null items are ignored and an empty list
     * counts as true.
     */
    public static boolean allLiveRooms(List<HotFeedBean.HotFeedItem> list) {
        for (HotFeedBean.HotFeedItem item : list) {
            if (item == null) {
                continue;
            }
            if (!TextUtils.equals(item.type, "liveRoom")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Result of findRecommendWindow: the five sections taken, their first and last indexes in the
     * searched list, and insertIndex, the offset inside the window of the preview section to keep
     * in place, or -1 when there is none.
     */
    class RecommendSlot {
        //记录要插入的index
        public int insertIndex = 0;
        //记录起始位置
        public int start = 0;
        //记录结束位置
        public int end = 0;
        public List<HotFeedBean.FeedSection> sections = new ArrayList<>();
    }

    /**
     * Finds the first run of five consecutive non-null ready sections at or after startIndex; a
     * null or not-ready section ends a run and the search resumes one past it. Example: sections 0
     * and 1 ready, 2 not ready, 3 to 7 ready; the first pass counts 2, restarts at 3 and returns
     * start 3, end 7. Returns null once the list runs out.
     */
    private RecommendSlot findRecommendWindow(int startIndex, List<HotFeedBean.FeedSection> sections) {
        if (sections == null || sections.isEmpty() || startIndex >= sections.size()) {
            return null;
        }
        int count = 0;
        List<HotFeedBean.FeedSection> tmp = new ArrayList<>();
        int indexOfYulive = -1;
        for (int i = startIndex; i < sections.size(); i++) {
            if (count == 5) {
                break;
            }
            if (sections.get(i) == null) {
                break;
            }
            if (sections.get(i).isStatusReady()) {
                tmp.add(sections.get(i));
                if (sections.get(i).list != null && !sections.get(i).list.isEmpty()) {
                    if (sections.get(i).list.get(0).ext != null) {
                        HotFeedBean.HotFeedItem hotFeedItem = sections.get(i).list.get(0);
                        // When several sections in the window lead with a preview room, the last
                        // one wins.
                        if (hotFeedItem.ext.newLiveRoomType == 1) {
                            indexOfYulive = count;//最后一个预览
                        }
                    }
                }
                count++;
            } else {
                break;
            }
        }

        RecommendSlot recommendSlot = new RecommendSlot();

        if (count == 5) {
            recommendSlot.start = startIndex;
            recommendSlot.end = startIndex + count - 1;
            recommendSlot.sections.addAll(tmp);
            recommendSlot.insertIndex = indexOfYulive;
            return recommendSlot;
        } else {
            startIndex += count + 1;
        }
        return findRecommendWindow(startIndex, sections);
    }

    /**
     * For the hot source while recommendations are pending, the room of the focused uid is kept
     * and its pending recommendation dropped. Any other room whose uid is still recommended is
     * skipped, so that anchor appears once, as an inserted recommendation. Otherwise the room is
     * always appended.
     */
    private void addRoom(String source, String myRegion, ArrayList<StreamFeed> stream, HotFeedBean.HotFeedItem item, long uid) {

        if (item == null) {
            return;
        }

        if (stream == null) {
            return;
        }
        if (item.ext == null) {
            return;
        }

        parseRegion(item.ext);

        if (TextUtils.equals(source, "hot") && hasNewRecommends() && uidIndexMap != null) {
            if (uid > 0 && item.ext.getUid() == uid && uidIndexMap.containsKey(uid)) {    // 仅替换一个用户的推荐数据
                stream.add(item.ext);
                // Removes by index, not by object; setRecommendFeeds then rebuilds uidIndexMap
                // because every later index shifted down by one.
                newRecommends.remove(uidIndexMap.get(uid).intValue());
                uidIndexMap.remove(uid);
                setRecommendFeeds(newRecommends);
            } else if (!uidIndexMap.containsKey(item.ext.getUid())) {    // 如果不是推荐数据，添加推荐数据新增的uid重复
                stream.add(item.ext);
            }
        } else {
            stream.add(item.ext);
        }

        // The focused uid's room is always appended above, so lastIndex becomes its own index.
        if (uid == item.ext.getUid()) {
            lastIndex = stream.size() - 1;
        }
    }


    /**
     * Keeps the list by reference, so the caller's list is the one addRoom later shrinks; flags
     * each feed isRecommend and maps uid to index. A repeated uid keeps its last index, e.g. uids
     * 7, 9, 7 give {7: 2, 9: 1}. A null or empty list leaves the old map, which addRoom then
     * ignores because hasNewRecommends() is false.
     */
    public synchronized void setRecommendFeeds(ArrayList<StreamFeed> feeds) {
        this.newRecommends = feeds;
        if (feeds != null && !feeds.isEmpty()) {
            uidIndexMap = new HashMap<>();
            for (int i = 0; i < feeds.size(); i++) {
                newRecommends.get(i).isRecommend = true;
                uidIndexMap.put(feeds.get(i).getUid(), i);
            }
        }
    }

    /**
     * Returns the sections to show, or null for null or empty input; only columns and the five
     * listed recommendation layouts are kept, so other layout types and empty sections are
     * dropped.
     */
    public List<HotFeedBean.FeedSection> mixFeeds(List<HotFeedBean.FeedSection> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        List<HotFeedBean.FeedSection> sectionsList = new ArrayList<>();

        // hot
        inListCounter = 0;
        for (int i = 0; i < data.size(); i++) {
            HotFeedBean.FeedSection section = data.get(i);
            if (section == null || section.list == null || section.list.isEmpty()) {
                continue;
            }
            if (TextUtils.equals(section.layoutType, "columns")) {
                // Pure live-room columns become single-room sections that can join the shuffle;
                // mixed ones stay whole, with only business rooms numbered.
                if (allLiveRooms(section.list)) {
                    section.cachedFlag = Boolean.TRUE;
                    columnsSplit = section.isLayoutTwo();
                    sectionsList.addAll(splitColumn(section));
                } else {
                    section.cachedFlag = Boolean.FALSE;
                    assignBusinessPositions(section.list);
                    sectionsList.add(section);
                }
            } else if (TextUtils.equals(section.layoutType, "banner") ||
                    TextUtils.equals(section.layoutType, "regionRecommend") ||
                    TextUtils.equals(section.layoutType, "contentRecommend") ||
                    TextUtils.equals(section.layoutType, "live1V1Recommend") ||
                    TextUtils.equals(section.layoutType, "vipRecomment")) {
                // Only the first item of these sections receives a list position.
                if (section.list.get(0) != null && section.list.get(0).ext != null) {
                    assignListPosition(section.list.get(0).ext);
                }
                sectionsList.add(section);
            }
        }

        // Rebuilt from every item of the kept sections, not just recommended ones.
        recommendUids.clear();
        for (HotFeedBean.FeedSection sec : sectionsList) {
            if (sec.list == null || sec.list.isEmpty()) {
                continue;
            }
            for (HotFeedBean.HotFeedItem item : sec.list) {
                if (null == item) {
                    continue;
                }
                StreamFeed feed = item.ext;
                if (feed != null) {
                    recommendUids.add(feed.getUid());
                }
            }
        }

        // A copy, so the window can be spliced out of it while sectionsList keeps the original
        // indexes.
        List<HotFeedBean.FeedSection> newSectionList = new ArrayList<>(sectionsList);

        // columns 双列的情况不做截取，直接展示
        // 1. 发现一个窗口
        if (!columnsSplit && sectionsList.size() >= 5) {
            RecommendSlot recommendSlot = findRecommendWindow(0, sectionsList);
            if (recommendSlot != null && recommendSlot.sections != null && !recommendSlot.sections.isEmpty()) {
                // 2. 找出有yulive的房间，保留其原位置
                SparseArray<HotFeedBean.FeedSection> mapData = new SparseArray<>();
                // The preview section leaves the shuffle pool and is pinned to its offset.
                if (recommendSlot.insertIndex != -1 && recommendSlot.insertIndex < recommendSlot.sections.size()) {
                    HotFeedBean.FeedSection feedSection = recommendSlot.sections.get(recommendSlot.insertIndex);
                    mapData.put(recommendSlot.insertIndex, feedSection);
                    recommendSlot.sections.remove(recommendSlot.insertIndex);
                }

                // 3. 打乱
                Collections.shuffle(recommendSlot.sections);

                // 4. 重排
                List<HotFeedBean.FeedSection> newList = new ArrayList<>();

                int count = 0;
                Object[] objects = new Object[5];
                int size = mapData.size();
                for (int i = 0; i < size; i++) {
                    int index = mapData.keyAt(i);
                    objects[index] = mapData.get(index);
                }
                // Fills the five slots with the pinned section at its offset and shuffled sections
                // elsewhere; insertIndex 2 gives shuffled, shuffled, pinned, shuffled, shuffled.
                for (int i = 0; i < 5; i++) {
                    if (objects[i] == null) {
                        newList.add(i, recommendSlot.sections.get(count));
                        count++;
                    } else {
                        newList.add(i, (HotFeedBean.FeedSection) objects[i]);
                    }
                }

                // 5. 移除原数据
                for (int i = recommendSlot.start; i < sectionsList.size() && i <= recommendSlot.end; i++) {
                    // Removes index start five times, since each removal shifts the rest left;
                    // this takes out exactly the window before the new order goes in at the same
                    // place.
                    newSectionList.remove(recommendSlot.start);
                }

                // 6. 赋值
                newSectionList.addAll(recommendSlot.start, newList);

            }
        }
        return newSectionList;
    }

    /**
     * Fetches recommended anchors on the computation scheduler and stores the list, splitCount and
     * slide ads on the main thread; a failed response leaves the earlier values in place.
     */
    public void requestRecommendAnchors() {
        ResponseSubscriber<RecommendAnchorResponse> responseSubscriber = new ResponseSubscriber<RecommendAnchorResponse>("recommend/anchors") {
            @Override
            public void onResponseSucceed(RecommendAnchorResponse data) {
                setRecommendFeeds(data.getList());
                setSplitCount(data.getSplitCount());
                slideAds = data.getSlideRecommendData();
            }

            @Override
            public void onResponseFailed(int code, String msg) {
                super.onResponseFailed(code, msg);
            }
        };
        ConfigClient.getInstance()
                .getRecommendAnchors()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseSubscriber);
    }

    /**
     * Returns the JSON stored for this type, or an empty string when there is no row or the query
     * throws.
     */
    public String loadCacheJson(String type) {
        StreamFeedCacheInfo cacheInfo = null;
        try {
            cacheInfo = SQLite.select()
                    .from(StreamFeedCacheInfo.class)
                    .where(StreamFeedCacheInfoAdapter.TYPE.eq(type))
                    .querySingle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cacheInfo != null) {
            return cacheInfo.jsonContent;
        }
        return "";
    }

    /**
     * Builds the flat stream for source, focused on uid (0 for none), or returns null when neither
     * the adapter nor the cache yields sections. Synchronized like setRecommendFeeds, since both
     * change newRecommends.
     */
    public synchronized ArrayList<StreamFeed> buildHotStream(String source, long uid) {
        UserLiteInfo currentUserInfo = PersonalInfoHandler.getUserInfo();
        String myRegion = (currentUserInfo != null) ? currentUserInfo.region : "";
        List<HotFeedBean.FeedSection> data = new ArrayList<>();
        if (hotDataAdapter != null && hotDataAdapter.getHotData() != null) {
            // Copies the adapter's sections, so the loop works on a snapshot.
            data.addAll(hotDataAdapter.getHotData());
        }
        if (data == null || data.isEmpty()) {
            // Cached JSON is looked up by the source string.
            String content = getInstance().loadCacheJson(source);
            if (!TextUtils.isEmpty(content)) {
                data = JsonUtils.fromJsonList(content, new TypeToken<List<HotFeedBean.FeedSection>>() {
                }.getType());
            }
        }

        if (data != null && !data.isEmpty()) {
            ArrayList<StreamFeed> stream = new ArrayList<>();
            if (uid == 0) {
                lastIndex = 0;
            }
            int size = data.size();
            for (int i = 0; i < size; i++) {
                HotFeedBean.FeedSection section = data.get(i);
                if (section == null) {
                    continue;
                }
                // Column and VIP sections go through collectColumnRooms, which also accepts
                // business live rooms.
                if (TextUtils.equals(section.layoutType, "columns")
                        || TextUtils.equals(section.layoutType, "vipRecomment")) {
                    collectColumnRooms(source, myRegion, data, stream, i, uid);
                    continue;
                }
                // Sections with no title or with a "more" schema are skipped; only liveRoom and
                // radioRoom items of the rest are taken.
                if (section.title == null || !TextUtils.isEmpty(section.title.moreSchema)) {
                    continue;
                }

                if (section.list == null || section.list.isEmpty()) {
                    continue;
                }
                int sz = section.list.size();
                for (int j = 0; j < sz; j++) {
                    HotFeedBean.HotFeedItem item = section.list.get(j);
                    if (item == null) {
                        continue;
                    }
                    if (TextUtils.equals(item.type, "liveRoom") || TextUtils.equals(item.type, "radioRoom")) {
                        if (item.ext != null) {
                            addRoom(source, myRegion, stream, item, uid);
                        }
                    }
                }
            }

            if (newRecommends != null && !newRecommends.isEmpty()) {
                int temp = lastIndex;
                // While splitCount is at least the stream size, each recommendation is appended.
                // Otherwise each slot lies splitCount+1 past the previous one: with 10 rooms,
                // splitCount 3 and lastIndex 0, slots are 4, 8, then 12, which equals the size and
                // becomes 0. A slot beyond the size is taken modulo the size.
                for (int i = 0; i < newRecommends.size(); i++) {
                    if (splitCount >= stream.size()) {
                        stream.add(newRecommends.get(i));
                        temp = stream.size() - 1;
                    } else {
                        temp = temp + splitCount + 1;
                        if (temp >= stream.size()) {
                            if (temp == stream.size()) {
                                temp = 0;
                            } else {
                                temp %= stream.size();
                            }
                        }
                        stream.add(temp, newRecommends.get(i));
                    }
                }
            }
            // Ads go in last, so their positions count recommendations as well.
            insertSlideAds(stream);
            return stream;
        }
        return null;
    }

    /**
     * Runs buildHotStream on the computation scheduler and delivers its single result on the given
     * scheduler. The callback is held softly, so if it has been collected the result is dropped.
     * An error passes null to the callback and is logged under the feed-cache tag.
     */
    public void queryHotCacheAsync(String source, long uid, rx.Scheduler scheduler, SoftReference<Callback<ArrayList<StreamFeed>>> callback) {
        Observable.<ArrayList<StreamFeed>>create((emitter) -> {
            buildHotStreamInto(source, uid, emitter);
        }).subscribeOn(Schedulers.computation())
                .observeOn(scheduler).subscribe(new Subscriber<ArrayList<StreamFeed>>() {
            @Override
            public void onNext(ArrayList<StreamFeed> streamFeeds) {
                if (callback != null && callback.get() != null) {
                    callback.get().onCallback(streamFeeds);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                if (callback != null && callback.get() != null) {
                    callback.get().onCallback(null);
                }
                KibanaFactory.createKibana("feed-cache")
                        .rootSubFlow("queryHotCacheToStreamListSync")
                        .addExceptionInfo(throwable)
                        .send();
            }
        });
    }

    /**
     * Saves a new cache record with this type and JSON; failures are reported to Crashlytics, not
     * thrown.
     */
    public void saveCache(String content, String type) {
        try {
            StreamFeedCacheInfo cacheInfo = new StreamFeedCacheInfo();
            cacheInfo.setJsonContent(content);
            cacheInfo.setType(type);
            cacheInfo.save();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Serializes data to JSON and saves it inside an asynchronous transaction on the
     * NotificationMigrations database, so the caller does not wait; errors go to Crashlytics.
     */
    public void saveCacheAsync(final Object data, final String type) {
        FlowManager.getDatabase(NotificationMigrations.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                saveCache(JsonUtils.toJson(data), type);
            }
        }).error(new Transaction.Error() {
            @Override
            public void onError(@NonNull Transaction transaction, @NonNull Throwable error) {
                FirebaseCrashlytics.getInstance().recordException(error);
            }
        }).build().execute();
    }

    public static FeedCacheManager getInstance() {
        return instance;
    }

    /**
     * True while recommendations remain to be merged.
     */
    private boolean hasNewRecommends() {
        return newRecommends != null && !newRecommends.isEmpty();
    }

    private void buildHotStreamInto(String source, long uid, Subscriber emitter) {
        // Emits one value, which is null when no sections were found.
        emitter.onNext(buildHotStream(source, uid));
    }

    public void setFeeds(ArrayList<StreamFeed> feeds) {
        this.feeds = feeds;
    }

    public void setExtraFlag(boolean extraFlag) {
        this.extraFlag = extraFlag;
    }

    public void setHotDataAdapter(HotDataAdapterInterface hotDataAdapter) {
        this.hotDataAdapter = hotDataAdapter;
    }

    public void setSplitCount(int splitCount) {
        this.splitCount = splitCount;
    }

    public void setFollowFeeds(ArrayList<StreamFeed> followFeeds) {
        this.followFeeds = followFeeds;
    }

    public void clearHotDataAdapter() {
        hotDataAdapter = null;
    }

    public ArrayList<StreamFeed> getFeeds() {
        return feeds;
    }

    public ArrayList<StreamFeed> getFollowFeeds() {
        return followFeeds;
    }

    public boolean isExtraFlag() {
        return extraFlag;
    }

    /**
     * Checks against the uids gathered by the last mixFeeds.
     */
    public boolean containsRecommendUid(long uid) {
        return recommendUids.contains(uid);
    }

    public boolean isColumnsSplit() {
        return columnsSplit;
    }

    public void queryHotCacheWithCallback(String source, long uid, SoftReference<Callback<ArrayList<StreamFeed>>> callback) {
        // Same query as queryHotCacheAsync, with results delivered on the main thread.
        queryHotCacheAsync(source, uid, AndroidSchedulers.mainThread(), callback);
    }

    /**
     * Supplies live hot sections; a null return makes buildHotStream use the cache.
     */
    public interface HotDataAdapterInterface {

        List<HotFeedBean.FeedSection> getHotData();
    }

    /**
     * Receives a query result, or null when the query failed.
     */
    public interface Callback<T> {

        void onCallback(T t);
    }
}
