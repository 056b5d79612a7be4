// Part of the backend stand-in (stubs/backend): stands in for the backend's side of private and
// group chat (the NetEase IM stand-in, com.netease.nimlib.impl.NimServer, carries the messages):
// follow / unfollow and the follow state a chat shows (relationshipQuery), a follow raising the
// "follow" custom notification to the followed account, and the group calls (add, kick, leave)
// that change the IM team's members with the REST answer, and the family check of a group (the
// membership ProfileStore keeps). Side calls get empty answers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.impl.NimServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ImHandler {
    /** BizCode of a group call on a full team (the app shows family_group_add_full). */
    static final int TEAM_FULL = 806;

    private ImHandler() {
    }

    static void register(Router router) {
        router.secure("/rest/api/usergate/follow", (call, session, params) -> {
            long target = Call.number(params, "uid");
            Store.User follower = Store.get().user(session.uid);
            if (Store.get().user(target) == null) {
                call.error(400, UserHandler.INVALID_PARAMS, "no user " + target);
                return null;
            }
            if (Store.get().follow(session.uid, target)) {
                NimServer.sendCustomNotification(String.valueOf(target), String.valueOf(session.uid),
                        notice("follow", follower).toString());
            }
            return new JsonObject();
        });
        router.secure("/rest/api/usergate/unfollow", (call, session, params) -> {
            Store.get().unfollow(session.uid, Call.number(params, "uid"));
            JsonObject answer = new JsonObject();
            answer.addProperty("switchStatus", ProfileStore.get().profile(session.uid).pushAll);
            return answer;
        });
        // IMTokenParams {uid} -> RelationshipQueryResponse {isFollowing}.
        router.secure("/rest/api/usergate/relationshipQuery", (call, session, params) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("isFollowing", Store.get().isFollowing(session.uid, Call.number(params, "uid")));
            return answer;
        });
        // InviteMemberReq / KickMemberReq {tid, members[]}, LeaveGroupReq {tid} -> BizCode {code}.
        router.on("/rest/api/activity/group/add", call -> groupChange(call, members(call.body()), Collections.emptyList()));
        router.on("/rest/api/activity/group/kick", call -> groupChange(call, Collections.emptyList(), members(call.body())));
        router.on("/rest/api/activity/group/leave", call -> {
            Store.Session session = call.session();
            groupChange(call, Collections.emptyList(),
                    Collections.singletonList(String.valueOf(session == null ? 0 : session.uid)));
        });
        // ?tid&masterUid&uid -> CheckFamily {expireTime, time}: uid's membership of the master's family.
        router.on("/rest/api/activity/family/check", call -> {
            ProfileStore.Family family = ProfileStore.get().family(call.queryLong("masterUid", 0));
            ProfileStore.Member member = family == null ? null : family.members.get(call.queryLong("uid", 0));
            JsonObject check = new JsonObject();
            check.addProperty("expireTime", member == null ? 0 : member.expireTime);
            check.addProperty("time", System.currentTimeMillis() / 1000);
            call.ok(check);
        });
        router.empty("/rest/api/activity/group/inviteask/list", "list");
        router.empty("/rest/api/activity/family/users", "list");
        router.empty("/rest/api/activity/paychat/getconfig");
        router.empty("/rest/api/activity/paychat/getotherconfig");
    }

    private static void groupChange(Call call, List<String> added, List<String> removed) throws Exception {
        Store.Session session = call.session();
        if (session == null) {
            call.invalidSession();
            return;
        }
        String tid = Call.string(call.body(), "tid");
        JsonObject code = new JsonObject();
        boolean done = NimServer.changeTeamMembers(tid, String.valueOf(session.uid), added, removed);
        code.addProperty("code", done ? 0 : TEAM_FULL);
        Store.get().log("uid %d group %s: +%s -%s %s", session.uid, tid, added, removed, done ? "done" : "full");
        call.ok(code);
    }

    private static List<String> members(JsonObject body) {
        List<String> members = new ArrayList<>();
        JsonElement list = body.get("members");
        if (list instanceof JsonArray) {
            for (JsonElement member : (JsonArray) list) {
                members.add(member.getAsString());
            }
        }
        return members;
    }

    /** IMNotifyMessage JSON: operation, fromAccount, time and the sender's NotifyUserInfo. */
    static JsonObject notice(String operation, Store.User from) {
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("account", String.valueOf(from.uid));
        userInfo.addProperty("nickName", from.nickName);
        userInfo.addProperty("portraitUrl", from.portraitUrl);
        JsonObject notice = new JsonObject();
        notice.addProperty("operation", operation);
        notice.addProperty("fromAccount", String.valueOf(from.uid));
        notice.addProperty("time", System.currentTimeMillis());
        notice.add("userInfo", userInfo);
        return notice;
    }
}
