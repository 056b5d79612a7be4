// Part of the backend stand-in (stubs/backend): stands in for the backend's home feed (the Live
// tab): the home tabs, the hot list (HotFeedBean sections of liveRoom items), the category and new
// lists (CommonFeedBean of StreamFeed), the tag filter, the "more" and live news lists and the
// live-ended page's recommendations, all computed from the store's open rooms, the nearby users
// and a say-hi to one of them (its greeting), the room config's switches (resource list), and the
// tab's side calls with empty answers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class FeedHandler {
    /** Tag types of the Live tab's sub-tabs: -1 is the hot page, 2012 the newest rooms. */
    static final int TAG_HOT = -1;
    static final int TAG_NEW = 2012;
    /**
     * The room config's switches that are on: chat and input translation, the user-task guide
     * line and banner card, the sign-in calendar's red bag, the feed cards' dynamic cover.
     */
    static final String[] ROOM_SWITCHES = {"chatTranslation", "chatInputTranslation", "userBenefitBanner", "getScoreRedBag", "dynamicCover"};
    /** The say-hi's sent, "from:to": one greeting a pair. */
    private static final Set<String> GREETED = new HashSet<>();

    private FeedHandler() {
    }

    static void register(Router router) {
        // HomeTabsResp: a tab for each key MainFeedFragment builds; key must never be null (the app
        // switches on it). The live tab's sub-tabs are the tags of its lists, the party tab's its
        // party, radio, karaoke (PartyHandler) and 1v1 (CallHandler) lists, the explore tab's menu
        // the pages ExploreTabActivity opens. The store holds no banners.
        router.on("/rest/api/latestrank/home/tabs", call -> {
            JsonArray tagList = new JsonArray();
            tagList.add(tag(TAG_HOT, "Hot"));
            tagList.add(tag(TAG_NEW, "New"));
            JsonObject live = homeTab("live");
            live.add("tagList", tagList);
            JsonArray layout = new JsonArray();
            layout.add(live);
            layout.add(homeTab("party", "groupchatroom", "radio", "ktv", "chat1v1"));
            layout.add(homeTab("game"));
            layout.add(homeTab("explore", "activity", "nearby", "game", "answer", "mall"));
            layout.add(homeTab("community"));
            layout.add(homeTab("nearbynew"));
            JsonObject data = new JsonObject();
            data.add("layout", layout);
            call.ok(data);
        });

        // HotFeedBean: the open rooms as one "columns" section of liveRoom items.
        router.on("/rest/api/latestrank/home/hot", call -> {
            JsonArray sections = new JsonArray();
            List<Store.Room> rooms = Store.get().rooms();
            if (!rooms.isEmpty()) {
                JsonArray items = new JsonArray();
                for (Store.Room room : rooms) {
                    JsonObject feed = streamFeed(room);
                    JsonObject item = new JsonObject();
                    item.addProperty("type", "liveRoom");
                    item.addProperty("name", feed.get("nickName").getAsString());
                    item.addProperty("coverUrl", feed.get("coverUrl").getAsString());
                    item.add("ext", feed);
                    items.add(item);
                }
                JsonObject section = new JsonObject();
                section.addProperty("layoutType", "columns");
                section.addProperty("layout", 2);
                section.add("list", items);
                sections.add(section);
            }
            JsonObject data = new JsonObject();
            data.add("list", sections);
            call.ok(data);
        });

        // CommonFeedBean. Rooms carry no category tag (StartCastParams.addTag has no caller), so
        // another tag type lists no room; the party tab's karaoke list is PartyHandler's.
        router.on("/rest/api/latestrank/home/category", call -> {
            long tagType = call.queryLong("tagType", 0);
            if (tagType == PartyHandler.KTV) {
                call.ok(PartyHandler.feeds(PartyHandler.KTV));
                return;
            }
            call.ok(feedList(tagType == TAG_HOT || tagType == TAG_NEW));
        });
        Router.Route newest = call -> call.ok(feedList(true));
        router.on("/rest/api/latestrank/new", newest);
        router.on("/rest/latest/rank", newest);

        // LiveFilterTagResponse: the Live tab's tags with the number of rooms each lists.
        router.on("/rest/api/latestrank/home/tagList", call -> {
            JsonArray tags = new JsonArray();
            for (JsonObject tag : new JsonObject[]{tag(TAG_HOT, "Hot"), tag(TAG_NEW, "New")}) {
                tag.addProperty("num", Store.get().rooms().size());
                tags.add(tag);
            }
            JsonObject data = new JsonObject();
            data.add("tagList", tags);
            call.ok(data);
        });
        router.empty("/rest/api/latestrank/recommend/anchors", "list", "slideRecommendData");
        // StreamFeedList2 of RecommendCastActivity (meme://open/hotrank/...) and the live news
        // list (SuggestMoreAnchor): the open rooms.
        router.on("/rest/liverank/hot/", call -> call.ok(feedList(true)));
        router.on("/rest/api/latestrank/newRoomRecList", call -> {
            JsonObject data = new JsonObject();
            data.add("liveRoomMoreList", feedList(true).get("list"));
            call.ok(data);
        });
        // The live-ended page's recommendations (SuggestCaster): the other open rooms, each scored
        // by its viewers.
        router.on("/rest/api/latestrank/closeLiveRecList", call -> {
            JsonArray list = new JsonArray();
            for (Store.Room room : Store.get().rooms()) {
                if (room.uid != call.queryLong("anchorId", 0)) {
                    JsonObject feed = streamFeed(room);
                    feed.addProperty("score", LiveStore.get().live(room.streamId).viewers.size());
                    list.add(feed);
                }
            }
            JsonObject data = new JsonObject();
            data.add("liveRoomMoreList", list);
            call.ok(data);
        });
        // The store holds no locations, VIP anchors, activities or games: empty lists; the online
        // count of the heartbeat match's entry is the streamers waiting for one.
        Router.Route explore = call -> {
            JsonObject data = Router.withEmptyLists("list", "nearByLiveList", "recommendList");
            data.addProperty("onlineNum", PkHandler.heartbeatWaiting());
            call.ok(data);
        };
        router.on("/rest/api/latestrank/home/explore", explore);
        // NearbyHome: the store holds no locations, so the users of this one server are all near
        // each other: the list holds the other users, with the caller's follow and say-hi states.
        router.on("/rest/api/latestrank/home/nearbynew", call -> {
            JsonObject data = Router.withEmptyLists("list", "nearByLiveList", "recommendList");
            data.addProperty("onlineNum", PkHandler.heartbeatWaiting());
            long me = call.session() == null ? 0 : call.session().uid;
            for (Store.User user : Store.get().users()) {
                if (user.uid != me) {
                    JsonObject row = new JsonObject();
                    row.addProperty("uid", user.uid);
                    row.addProperty("nickName", user.nickName);
                    row.addProperty("portraitUrl", user.portraitUrl);
                    row.addProperty("followed", Store.get().isFollowing(me, user.uid) ? 1 : 0);
                    synchronized (GREETED) {
                        row.addProperty("call", GREETED.contains(me + ":" + user.uid) ? 1 : 0);
                    }
                    data.getAsJsonArray("list").add(row);
                }
            }
            call.ok(data);
        });
        // CallRequest {rCall, callMsg}: the first say-hi to a user answers 0 and the greeting the
        // app sends in the chat it opens; a second answers 1 (said hi already).
        router.on("/hot/rank/nearby/call", call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
                return;
            }
            JsonObject answer = new JsonObject();
            synchronized (GREETED) {
                answer.addProperty("rCall", GREETED.add(session.uid + ":" + Call.number(call.body(), "uid")) ? 0 : 1);
            }
            Store.get().log("uid %d says hi to uid %d", session.uid, Call.number(call.body(), "uid"));
            answer.addProperty("callMsg", "Hi, I'm " + Store.get().user(session.uid).nickName + ", nearby. Nice to meet you!");
            call.ok(answer);
        });
        router.empty("/hot/rank/nearby/live", "list");
        router.empty("/rest/api/latestrank/activityIndex", "banners", "topList", "onList", "offList");
        // ResourceListResponse: the room config's switches, each on ("1"), for any room or user.
        router.on("/rest/api/baseservice/resource/list/", call -> {
            JsonObject switches = new JsonObject();
            for (String name : ROOM_SWITCHES) {
                JsonObject info = new JsonObject();
                info.addProperty("value", "1");
                switches.add(name, info);
            }
            JsonObject data = new JsonObject();
            data.add("resourceInfos", switches);
            call.ok(data);
        });
        router.empty("/rest/api/activity/resource/borderConfig");
    }

    private static JsonObject homeTab(String key, String... tabs) {
        JsonObject tab = Router.withEmptyLists("banner", "secondaryBanner", "tagList", "tabs");
        tab.addProperty("key", key);
        for (String sub : tabs) {
            tab.getAsJsonArray("tabs").add(sub);
        }
        return tab;
    }

    private static JsonObject tag(int type, String name) {
        JsonObject tag = new JsonObject();
        tag.addProperty("type", type);
        tag.addProperty("name", name);
        return tag;
    }

    private static JsonObject feedList(boolean withRooms) {
        JsonArray list = new JsonArray();
        if (withRooms) {
            for (Store.Room room : Store.get().rooms()) {
                list.add(streamFeed(room));
            }
        }
        JsonObject data = Router.withEmptyLists("banners");
        data.add("list", list);
        return data;
    }

    /** StreamFeed (Gson names) of an open room. */
    static JsonObject streamFeed(Store.Room room) {
        Store.User owner = Store.get().user(room.uid);
        JsonObject feed = new JsonObject();
        feed.addProperty("streamId", room.streamId);
        feed.addProperty("uid", room.uid);
        feed.addProperty("nickName", owner.nickName);
        feed.addProperty("portraitUrl", owner.portraitUrl);
        feed.addProperty("coverUrl", owner.portraitUrl);
        feed.addProperty("title", room.title);
        feed.addProperty("isAlive", true);
        feed.addProperty("level", 1);
        feed.addProperty("newLiveRoomType", room.roomType);
        feed.addProperty("streamUrl", "rtmp://127.0.0.1/live/" + room.streamId);
        feed.addProperty("sdk", room.sdk);
        feed.addProperty("needPwd", room.needPwd);
        feed.addProperty("paidRoom", room.paidRoom);
        feed.addProperty("duration", (System.currentTimeMillis() - room.startedAt) / 1000);
        return feed;
    }
}
