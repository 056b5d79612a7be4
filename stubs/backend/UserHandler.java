// Part of the backend stand-in (stubs/backend): stands in for the backend's user service as the
// start-up and sign-in paths call it: a user's info (getUserInfo / getUserLiteInfo, UserInfo JSON
// from the store, with the country the app reported at sign-in or with the daily-active call as the
// user's country, and the region set it is in as the user's region), the daily-active call, the
// performers recommended after a sign-up (the streamers of the user's region the user does not
// follow yet), and the share url side call with an empty answer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class UserHandler {
    /** ErrorStatus.ERROR_INVALID_PARAMS. */
    static final int INVALID_PARAMS = 100001;
    /** Each user's country as the app last reported it (the phone's SIM network, location or locale). */
    private static final Map<Long, String> COUNTRIES = new ConcurrentHashMap<>();

    private UserHandler() {
    }

    static void register(Router router) {
        Router.SecureRoute userInfo = (call, session, params) -> {
            long uid = Call.number(params, "uid");
            Store.User user = Store.get().user(uid == 0 ? session.uid : uid);
            if (user == null) {
                call.error(400, INVALID_PARAMS, "no user " + uid);
                return null;
            }
            return userJson(user);
        };
        router.secure("/rest/api/usergate/getUserInfo", userInfo);
        router.secure("/rest/api/usergate/getUserLiteInfo", userInfo);
        // LocationFpnnSecureRequest -> DailyActiveResponse {ctime}.
        router.secure("/rest/api/usergate/dailyActive", (call, session, params) -> {
            reportCountry(session.uid, Call.string(params, "country"));
            JsonObject answer = new JsonObject();
            answer.addProperty("ctime", System.currentTimeMillis() / 1000);
            return answer;
        });
        router.secureEmpty("/rest/api/usergate/getMySharedUrl");
        router.on("/rest/api/activity/label/recommend/list", UserHandler::recommendedPerformers);
    }

    /**
     * ListResponseWrapper<UserGroup>: one group named by the user's region, of the users of that
     * region who went live (those live now first, isAlive 1), leaving out the user and whom it follows.
     */
    private static void recommendedPerformers(Call call) throws Exception {
        Store.Session session = call.session();
        if (session == null) {
            call.invalidSession();
            return;
        }
        String region = region(session.uid);
        Set<Long> streamers = new LinkedHashSet<>();
        for (Store.Room room : Store.get().rooms()) {
            streamers.add(room.uid);
        }
        List<Store.Room> ended = Store.get().endedRooms();
        for (int i = ended.size() - 1; i >= 0; i--) {
            streamers.add(ended.get(i).uid);
        }
        JsonArray performers = new JsonArray();
        for (long uid : streamers) {
            Store.User user = Store.get().user(uid);
            if (region.equals(region(uid)) && uid != session.uid && !Store.get().isFollowing(session.uid, uid)) {
                JsonObject performer = new JsonObject();
                performer.addProperty("uid", uid);
                performer.addProperty("nick", user.nickName);
                performer.addProperty("portrait", user.portraitUrl);
                performer.addProperty("isAlive", Store.get().roomOf(uid) == null ? 0 : 1);
                performers.add(performer);
            }
        }
        JsonArray groups = new JsonArray();
        if (performers.size() > 0) {
            JsonObject group = new JsonObject();
            group.addProperty("name", region);
            group.add("list", performers);
            groups.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("list", groups);
        data.addProperty("total", groups.size());
        call.ok(data);
    }

    static void reportCountry(long uid, String country) {
        if (country != null && !country.isEmpty()) {
            COUNTRIES.put(uid, country.toUpperCase());
        }
    }

    /** The region set the user's country is in: India, or the Default set (also before a country is known). */
    static String region(long uid) {
        return "IN".equals(COUNTRIES.get(uid)) ? "India" : "Default";
    }

    /** UserInfo / UserLiteInfo fields (Gson names) the store knows. */
    static JsonElement userJson(Store.User user) {
        JsonObject json = new JsonObject();
        json.addProperty("uid", user.uid);
        json.addProperty("nickName", user.nickName);
        json.addProperty("portraitUrl", user.portraitUrl);
        json.addProperty("coverUrl", user.portraitUrl);
        json.addProperty("level", 1);
        json.addProperty("ctime", user.createdAt / 1000);
        json.addProperty("balance", Store.get().balance(user.uid));
        json.addProperty("userRole", user.userRole);
        json.addProperty("country", COUNTRIES.get(user.uid));
        json.addProperty("region", region(user.uid));
        Store.Room room = Store.get().roomOf(user.uid);
        json.addProperty("streamId", room == null ? 0 : room.streamId);
        ProfileHandler.addProfile(user, json);
        return json;
    }
}
