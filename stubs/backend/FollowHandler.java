// Part of the backend stand-in (stubs/backend): stands in for the backend's follow lists (J17):
// follow / unfollow (ImHandler) write the relation in backend.Store; the followed list (uids for
// returnType "short", user cards for "full"), the fans list, the mutual friends list and count
// read it; the push switches flip the relation's allowPush; the stream subscriptions that follow
// and unfollow send beside it get an empty JavaBaseResponse; the recommended performers chosen
// after a sign-up are followed in one go (followMany).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.impl.NimServer;

import java.util.List;

final class FollowHandler {
    private FollowHandler() {
    }

    static void register(Router router) {
        // SearchParams {uid, returnType, startOffset, fetchCount}: IdList or UserCardList.
        router.secure("/rest/api/usergate/followed", (call, session, params) -> {
            long uid = Call.number(params, "uid") == 0 ? session.uid : Call.number(params, "uid");
            List<Long> uids = page(ProfileStore.get().followed(uid), params);
            JsonObject answer = new JsonObject();
            JsonArray list = new JsonArray();
            for (long followed : uids) {
                if ("short".equals(Call.string(params, "returnType"))) {
                    list.add(followed);
                } else {
                    list.add(card(followed, ProfileStore.get().allowPush(uid, followed)));
                }
            }
            answer.add("list", list);
            answer.addProperty("switchStatus", ProfileStore.get().profile(uid).pushAll);
            return answer;
        });
        router.secure("/rest/api/usergate/fans", (call, session, params) -> {
            long uid = Call.number(params, "uid") == 0 ? session.uid : Call.number(params, "uid");
            JsonArray list = new JsonArray();
            for (long fan : page(ProfileStore.get().fans(uid), params)) {
                list.add(card(fan, false));
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
        // ListResponseWrapper<FriendEntity>: data {list, total}.
        router.on("/rest/api/activity/friends/mutualFriendsList", call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
                return;
            }
            List<Long> friends = ProfileStore.get().friends(session.uid);
            int from = (int) Math.min(friends.size(), Math.max(0, call.queryLong("startOffset", 0)));
            int to = (int) Math.min(friends.size(), from + call.queryLong("fetchCount", 20));
            JsonArray list = new JsonArray();
            for (long uid : friends.subList(from, to)) {
                Store.User user = Store.get().user(uid);
                ProfileStore.Profile profile = ProfileStore.get().profile(uid);
                JsonObject friend = new JsonObject();
                friend.addProperty("uid", uid);
                friend.addProperty("nickName", user.nickName);
                friend.addProperty("portrait", user.portraitUrl);
                friend.addProperty("description", profile.description);
                friend.addProperty("gender", profile.gender);
                friend.addProperty("level", profile.level);
                friend.addProperty("living", Store.get().roomOf(uid) != null);
                list.add(friend);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("total", friends.size());
            call.ok(data);
        });
        // MutualFans {open, count}.
        router.on("/rest/api/activity/friends/mutualCount", call -> {
            Store.Session session = call.session();
            JsonObject data = new JsonObject();
            data.addProperty("open", session != null);
            data.addProperty("count", session == null ? 0 : ProfileStore.get().friends(session.uid).size());
            call.ok(data);
        });
        // SwitchPushReq {friendUid, allowPush} -> TogglePush {switchStatus}; SwitchPushAllReq {turnOn}.
        router.on("/rest/api/activity/friends/switchAllowPush", call -> {
            Store.Session session = call.session();
            long friend = Call.number(call.body(), "friendUid");
            boolean allow = call.body().has("allowPush") && call.body().get("allowPush").getAsBoolean();
            ProfileStore.get().setAllowPush(session == null ? 0 : session.uid, friend, allow);
            JsonObject data = new JsonObject();
            data.addProperty("switchStatus", ProfileStore.get().profile(session == null ? 0 : session.uid).pushAll);
            call.ok(data);
        });
        router.on("/rest/api/activity/friends/switchAllowPushAll", call -> {
            Store.Session session = call.session();
            boolean turnOn = call.body().has("turnOn") && call.body().get("turnOn").getAsBoolean();
            ProfileStore.get().setAllowPush(session == null ? 0 : session.uid, 0, turnOn);
            call.ok(new JsonObject());
        });
    }

    /**
     * ConfigService.subscribeMultiStreamer, POST rest/users/{uid}/subs/new with StreamerParams
     * {streamer_uid[]} (PersonalInfoHandler.followMultiple; SettingsPageHandler's rest/users/ route
     * hands it here): the session's user follows each as ImHandler's follow does, a new follow
     * sending the followed account the "follow" IM notification -> JavaBaseResponse.
     */
    static void followMany(Call call) throws Exception {
        Store.Session session = call.session();
        if (session == null) {
            call.invalidSession();
            return;
        }
        JsonElement uids = call.body().get("streamer_uid");
        if (!(uids instanceof JsonArray)) {
            call.fail(UserHandler.INVALID_PARAMS, "no streamer_uid");
            return;
        }
        Store.User follower = Store.get().user(session.uid);
        for (JsonElement uid : (JsonArray) uids) {
            long target = uid.getAsLong();
            if (Store.get().user(target) != null && Store.get().follow(session.uid, target)) {
                NimServer.sendCustomNotification(String.valueOf(target), String.valueOf(session.uid),
                        ImHandler.notice("follow", follower).toString());
                Store.get().log("uid %d follows uid %d", session.uid, target);
            }
        }
        call.ok(new JsonObject());
    }

    private static List<Long> page(List<Long> uids, JsonObject params) {
        int from = (int) Math.min(uids.size(), Math.max(0, Call.number(params, "startOffset")));
        long count = Call.number(params, "fetchCount");
        int to = count <= 0 ? uids.size() : (int) Math.min(uids.size(), from + count);
        return uids.subList(from, to);
    }

    /** UserCard fields the list rows read. */
    private static JsonObject card(long uid, boolean allowPush) {
        Store.User user = Store.get().user(uid);
        ProfileStore.Profile profile = ProfileStore.get().profile(uid);
        JsonObject card = new JsonObject();
        card.addProperty("uid", uid);
        card.addProperty("nickName", user == null ? "" : user.nickName);
        card.addProperty("portraitUrl", user == null ? "" : user.portraitUrl);
        card.addProperty("coverUrl", user == null ? "" : user.portraitUrl);
        card.addProperty("gender", profile.gender);
        card.addProperty("level", profile.level);
        card.addProperty("desc", profile.description);
        card.addProperty("location", profile.hometown);
        card.addProperty("allowPush", allowPush);
        return card;
    }
}
