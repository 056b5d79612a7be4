// Part of the backend stand-in (stubs/backend): stands in for the backend's search (J18): users of
// the store found by their uid or a part of their nickname (rest/api/usergate/search, SearchParams ->
// DataList of SearchResult / UserCard), the recommended streamers of the search screen (the store's
// signed-up users, those live first) and the heart-beat list (no video-friend rooms: empty).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class SearchHandler {
    private SearchHandler() {
    }

    static void register(Router router) {
        // SearchParams {uid, keyword, fetchCount, startOffset} -> {list, total}.
        router.secure("/rest/api/usergate/search", (call, session, params) -> {
            String keyword = String.valueOf(Call.string(params, "keyword")).trim().toLowerCase(Locale.ROOT);
            List<Store.User> found = new ArrayList<>();
            for (Store.User user : Store.get().users()) {
                if (!keyword.isEmpty() && (String.valueOf(user.uid).equals(keyword)
                        || user.nickName.toLowerCase(Locale.ROOT).contains(keyword))) {
                    found.add(user);
                }
            }
            long offset = Call.number(params, "startOffset");
            long count = Call.number(params, "fetchCount");
            JsonArray list = new JsonArray();
            for (int i = (int) Math.max(0, offset); i < found.size() && (count <= 0 || list.size() < count); i++) {
                list.add(result(found.get(i)));
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            answer.addProperty("total", found.size());
            return answer;
        });

        // RecommendFollowersResponse {data: {total, list}}: signed-up users, live ones first.
        router.on("/rest/recommends/search", call -> {
            List<Store.User> users = new ArrayList<>();
            for (Store.User user : Store.get().users()) {
                if (!user.guest) {
                    users.add(user);
                }
            }
            users.sort((a, b) -> Boolean.compare(Store.get().roomOf(b.uid) != null, Store.get().roomOf(a.uid) != null));
            JsonArray list = new JsonArray();
            for (Store.User user : users) {
                JsonObject item = new JsonObject();
                item.addProperty("uid", user.uid);
                item.addProperty("nick", user.nickName);
                item.addProperty("avatar", user.portraitUrl);
                item.addProperty("level", 1);
                item.addProperty("online", Store.get().roomOf(user.uid) != null);
                item.addProperty("followed", false);
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("total", list.size());
            call.ok(data);
        });

        router.secureEmpty("/rest/api/usergate/videofriend/listForSearch", "list");
    }

    /** SearchResult / UserCard fields (Gson names) of a user. */
    private static JsonObject result(Store.User user) {
        JsonObject json = new JsonObject();
        json.addProperty("uid", user.uid);
        json.addProperty("nickName", user.nickName);
        json.addProperty("portraitUrl", user.portraitUrl);
        json.addProperty("level", 1);
        json.addProperty("contributions", RankHandler.received(RankHandler.period("total")).getOrDefault(user.uid, 0L));
        json.addProperty("followed", 0);
        json.addProperty("fans", false);
        return json;
    }
}
