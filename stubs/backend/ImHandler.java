// Part of the backend stand-in (stubs/backend): stands in for the backend's side of private and
// group chat (the NetEase IM stand-in, com.netease.nimlib.impl.NimServer, carries the messages):
// follow / unfollow and the follow state a chat shows (relationshipQuery), a follow raising the
// "follow" custom notification to the followed account, and the group calls (add, kick, leave)
// that change the IM team's members with the REST answer, the family check of a group (the
// membership ProfileStore keeps, in seconds, with the days of its expiry notice), its asks and family users, an invite or ask agreed, the push
// devices, each account's IM user info (name, avatar, profile) read from the store, and a
// customer-service account's online state (its Messages tab), which it checks in and out. Side
// calls get empty answers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.impl.NimServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ImHandler {
    /** BizCode of a group call on a full team (the app shows family_group_add_full). */
    static final int TEAM_FULL = 806;
    /** The days before a membership ends from which its group chat shows the expiry notice. */
    static final int EXPIRY_NOTICE_DAYS = 7;

    /** Push devices: uid -> token type -> device token. */
    private static final Map<Long, Map<String, String>> DEVICES = new HashMap<>();

    private ImHandler() {
    }

    static void register(Router router) {
        NimServer.userProfiles = ImHandler::userProfile;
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
        // ?tid&masterUid&uid -> CheckFamily {expireTime, time (seconds), maxShowDays}: uid's membership
        // of the master's family; a member's group chat shows the expiry notice within maxShowDays.
        router.on("/rest/api/activity/family/check", call -> {
            ProfileStore.Family family = ProfileStore.get().family(call.queryLong("masterUid", 0));
            ProfileStore.Member member = family == null ? null : family.members.get(call.queryLong("uid", 0));
            JsonObject check = new JsonObject();
            check.addProperty("expireTime", member == null ? 0 : member.expireTime);
            check.addProperty("time", System.currentTimeMillis() / 1000);
            if (member != null) {
                check.addProperty("maxShowDays", EXPIRY_NOTICE_DAYS);
            }
            call.ok(check);
        });
        // ?tid&type -> FamilyUsers {list[GroupUserInfo]}: the asks to join (type 2) of the team's family.
        router.on("/rest/api/activity/group/inviteask/list", call -> {
            ProfileStore.Family family = FamilyHandler.ofTeam(call.query("tid"));
            List<Long> uids = new ArrayList<>();
            synchronized (ProfileStore.get()) {
                if (family != null && call.queryLong("type", 0) == 2) {
                    uids.addAll(family.asked);
                }
            }
            call.ok(groupUsers(call.query("tid"), uids));
        });
        // ?tid&type -> FamilyUsers: the members of the team's family, whom the master invites or kicks.
        router.on("/rest/api/activity/family/users", call -> {
            ProfileStore.Family family = FamilyHandler.ofTeam(call.query("tid"));
            List<Long> uids = new ArrayList<>();
            synchronized (ProfileStore.get()) {
                if (family != null) {
                    uids.addAll(family.members.keySet());
                }
            }
            call.ok(groupUsers(call.query("tid"), uids));
        });
        // ?tid&type&rid: an invite accepted (type 1, rid the inviter) or an ask agreed (type 2, rid
        // the asker): the one who joins is in the team, and the ask is settled.
        router.on("/rest/api/activity/group/inviteask/agree", call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
                return;
            }
            String tid = call.query("tid");
            String joiner = call.queryLong("type", 0) == 2 ? call.query("rid") : String.valueOf(session.uid);
            if (tid == null || joiner == null || !joiner.matches("\\d+")) {
                call.fail(UserHandler.INVALID_PARAMS, "no team or user");
                return;
            }
            ProfileStore.Family family = FamilyHandler.ofTeam(tid);
            synchronized (ProfileStore.get()) {
                if (family != null) {
                    family.asked.remove(Long.valueOf(joiner));
                }
            }
            NimServer.changeTeamMembers(tid, String.valueOf(session.uid), Collections.singletonList(joiner),
                    Collections.emptyList());
            call.ok(new JsonObject());
        });
        // ConfigService.getCustomerOnline -> CustomerResponse {online}: the caller's stored state.
        router.on("/rest/api/activity/service/online", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session != null) {
                JsonObject status = new JsonObject();
                status.addProperty("online", Store.get().serviceOnline(session.uid));
                call.ok(status);
            }
        });
        // ConfigService.setCustomerOnline: CustomerRequest {online: 1 or 0}, stored for a
        // customer-service account; any other account has no service to check in to.
        router.on("/rest/api/activity/service/checkin", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            if (Store.get().checkIn(session.uid, Call.number(call.body(), "online") == 1)) {
                call.ok(new JsonObject());
            } else {
                call.fail(AuthHandler.UNSUPPORTED, "uid " + session.uid + " is not a customer-service account");
            }
        });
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

    /** FamilyUsers {list[GroupUserInfo {uid, nick, portrait, gender, isInvited (in the team), ctime}]}. */
    private static JsonObject groupUsers(String tid, List<Long> uids) {
        List<String> team = NimServer.teamMembers(String.valueOf(tid));
        JsonArray list = new JsonArray();
        for (long uid : uids) {
            Store.User user = Store.get().user(uid);
            JsonObject row = new JsonObject();
            row.addProperty("uid", String.valueOf(uid));
            row.addProperty("nick", user == null ? "" : user.nickName);
            row.addProperty("portrait", user == null ? "" : user.portraitUrl);
            row.addProperty("gender", ProfileStore.get().profile(uid).gender);
            row.addProperty("isInvited", team.contains(String.valueOf(uid)) ? 1 : 0);
            row.addProperty("ctime", String.valueOf(user == null ? 0 : user.createdAt / 1000));
            list.add(row);
        }
        JsonObject users = new JsonObject();
        users.add("list", list);
        return users;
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

    /**
     * ConfigService.registerDevices (POST, DeviceToken body) / unregisterDevices (DELETE, the same
     * fields as query) on rest/users/{uid}/devices: the uid's push token per token type.
     */
    static void device(Call call) throws Exception {
        long uid = Long.parseLong(call.path.split("/")[3]);
        synchronized (DEVICES) {
            Map<String, String> tokens = DEVICES.computeIfAbsent(uid, k -> new HashMap<>());
            if ("DELETE".equals(call.method)) {
                tokens.remove(call.query("token_type"), call.query("device_token"));
            } else {
                tokens.put(Call.string(call.body(), "token_type"), Call.string(call.body(), "device_token"));
            }
            Store.get().log("push devices of %d: %s", uid, tokens);
        }
        call.ok(new JsonObject());
    }

    /** An account's IM user info from the store: name, avatar, signature and the UserProfile JSON. */
    static String[] userProfile(String account) {
        Store.User user = account.matches("\\d+") ? Store.get().user(Long.parseLong(account)) : null;
        if (user == null) {
            return null;
        }
        JsonObject extension = new JsonObject();
        extension.addProperty("uid", user.uid);
        extension.addProperty("nickName", user.nickName);
        extension.addProperty("portraitUrl", user.portraitUrl);
        extension.addProperty("userRole", user.userRole);
        synchronized (ProfileStore.get()) {
            ProfileStore.Profile profile = ProfileStore.get().profile(user.uid);
            extension.addProperty("level", profile.level);
            extension.addProperty("perform_level", profile.performLevel);
            extension.addProperty("description", profile.description);
            extension.addProperty("gender", profile.gender);
            extension.addProperty("birthday", profile.birthday);
            return new String[]{user.nickName, user.portraitUrl, profile.description, extension.toString()};
        }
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
