// Part of the backend stand-in (stubs/backend): stands in for the backend's family (clan) calls
// (J13) from ProfileStore's families: my family and the families joined (myfamily), a family's
// card (mybaseinfo), its member rank, the settings (modifyInfo: the master's own family is made
// on its first setting, with its group team in the NetEase IM stand-in), wearing the badge
// (dress) and asking to join the group (inviteask/do). Members join through a family purchase
// (the card's Google Play product), which this stand-in leaves unpaid.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nimlib.impl.NimServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class FamilyHandler {
    /** FamilyCommBean code of a refused change (a badge worn outside a paid membership). */
    static final int REFUSED = 1;
    /** FamilyCommBean code of a blank name: the name screen clears its field for the user to try again. */
    static final int RETRY = 3;

    private FamilyHandler() {
    }

    static void register(Router router) {
        // MyFamilyBean {myFamily (always sent), joinFamilyList[JoinFamilyListDTO]}.
        router.on("/rest/api/activity/family/myfamily", call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
                return;
            }
            ProfileStore store = ProfileStore.get();
            JsonObject data = new JsonObject();
            synchronized (store) {
                ProfileStore.Family own = store.family(session.uid);
                JsonObject myFamily = new JsonObject();
                if (own != null) {
                    baseInfo(own, myFamily);
                }
                myFamily.addProperty("userCnt", own == null ? 0 : own.members.size());
                data.add("myFamily", myFamily);
                JsonArray joined = new JsonArray();
                for (ProfileStore.Family family : store.joined(session.uid)) {
                    ProfileStore.Member member = family.members.get(session.uid);
                    Store.User master = Store.get().user(family.masterUid);
                    JsonObject row = new JsonObject();
                    baseInfo(family, row);
                    row.addProperty("masterUid", String.valueOf(family.masterUid));
                    row.addProperty("masterNick", master == null ? "" : master.nickName);
                    row.addProperty("masterPortrait", master == null ? "" : master.portraitUrl);
                    row.addProperty("expire_time", member.expireTime);
                    row.addProperty("is_dress", member.dress);
                    row.addProperty("is_auto_fee", false);
                    row.addProperty("subStatus", subscribed(member) ? 1 : 0);
                    row.addProperty("userCnt", family.members.size());
                    joined.add(row);
                }
                data.add("joinFamilyList", joined);
            }
            call.ok(data);
        });
        // ?masterUid=&type= (1 wear, 0 take off) -> FamilyCommBean {code}.
        router.on("/rest/api/activity/family/dress", call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
                return;
            }
            ProfileStore store = ProfileStore.get();
            JsonObject data = new JsonObject();
            synchronized (store) {
                ProfileStore.Family family = store.family(call.queryLong("masterUid", 0));
                ProfileStore.Member member = family == null ? null : family.members.get(session.uid);
                boolean wear = call.queryLong("type", 0) == 1;
                if (member == null || wear && !subscribed(member)) {
                    data.addProperty("code", REFUSED);
                } else {
                    for (ProfileStore.Family other : store.joined(session.uid)) {
                        other.members.get(session.uid).dress = false;
                    }
                    member.dress = wear;
                    data.addProperty("code", 0);
                }
            }
            call.ok(data);
        });
        // ?uid=<master>&streamId= -> FamilyInfo for the caller.
        router.on("/rest/api/activity/family/mybaseinfo", call -> {
            Store.Session session = call.session();
            long viewer = session == null ? 0 : session.uid;
            long masterUid = call.queryLong("uid", 0);
            if (Store.get().user(masterUid) == null) {
                call.fail(UserHandler.INVALID_PARAMS, "no user " + masterUid);
                return;
            }
            List<String> team = NimServer.teamMembers(teamId(masterUid));
            ProfileStore store = ProfileStore.get();
            JsonObject data = new JsonObject();
            synchronized (store) {
                ProfileStore.Family family = store.family(masterUid);
                ProfileStore.Member member = family == null ? null : family.members.get(viewer);
                baseInfo(family == null ? new ProfileStore.Family(masterUid) : family, data);
                data.addProperty("master_uid", masterUid);
                data.addProperty("userCnt", family == null ? 0 : family.members.size());
                data.addProperty("isMyFamily", member != null && subscribed(member));
                data.addProperty("subStatus", member != null && subscribed(member) ? 1 : 0);
                data.addProperty("groupOpen", family != null);
                JsonArray tids = new JsonArray();
                if (family != null) {
                    tids.add(teamId(masterUid));
                }
                data.add("tids", tids);
                data.addProperty("isInGroup", team.contains(String.valueOf(viewer)));
                data.addProperty("levelLimit", 0);
                data.addProperty("isAsked", family != null && family.asked.contains(viewer) ? 1 : 0);
                data.addProperty("groupMaxCnt", 200);
                data.addProperty("groupUserCnt", team.size());
                data.add("payinfo", payInfo(masterUid));
            }
            call.ok(data);
        });
        // ?type=daily|weekly|totally&masterUid=&startOffset=&fetchCount= -> FamilyRankList.
        router.on("/rest/api/ranks/family/rank", call -> {
            Store.Session session = call.session();
            ProfileStore store = ProfileStore.get();
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            synchronized (store) {
                ProfileStore.Family family = store.family(call.queryLong("masterUid", 0));
                List<Map.Entry<Long, ProfileStore.Member>> members = new ArrayList<>(
                        family == null ? Collections.emptyList() : family.members.entrySet());
                members.sort((a, b) -> Long.compare(b.getValue().score, a.getValue().score));
                long from = Math.max(0, call.queryLong("startOffset", 0));
                long count = call.queryLong("fetchCount", 10);
                for (int i = 0; i < members.size(); i++) {
                    JsonObject row = rankRow(members.get(i).getKey(), members.get(i).getValue(), i + 1);
                    if (i >= from && i < from + count) {
                        list.add(row);
                    }
                    if (session != null && members.get(i).getKey() == session.uid) {
                        data.add("userInfo", row);
                    }
                }
                data.addProperty("total", members.size());
            }
            data.add("list", list);
            call.ok(data);
        });
        // ModifyInfoFamilyRequest {type 0 badge / 1 name / 2 slogan, ...} -> FamilyCommBean {code}.
        router.on("/rest/api/activity/family/modifyInfo", call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
                return;
            }
            JsonObject request = call.body();
            long type = Call.number(request, "type");
            String name = Call.string(request, "family_name");
            JsonObject data = new JsonObject();
            if (type == 1 && (name == null || name.trim().isEmpty())) {
                data.addProperty("code", RETRY);
                call.ok(data);
                return;
            }
            ProfileStore store = ProfileStore.get();
            synchronized (store) {
                boolean made = store.family(session.uid) == null;
                ProfileStore.Family family = store.ownFamily(session.uid);
                if (type == 0) {
                    family.icon = Call.string(request, "family_icon");
                    family.bgColor = Call.string(request, "family_bgcolor");
                    family.cardColor = Call.string(request, "card_bgcolor");
                } else if (type == 1) {
                    family.name = name;
                } else {
                    family.desc = Call.string(request, "family_desc");
                }
                if (made) {
                    NimServer.changeTeamMembers(teamId(session.uid), String.valueOf(session.uid),
                            Collections.emptyList(), Collections.emptyList());
                }
            }
            Store.get().log("uid %d set family %s", session.uid, type == 0 ? "badge" : type == 1 ? "name " + name : "slogan");
            data.addProperty("code", 0);
            call.ok(data);
        });
        // ?masterUid=&tid=: the caller asks to join the family's group.
        router.on("/rest/api/activity/group/inviteask/do", call -> {
            Store.Session session = call.session();
            ProfileStore.Family family = ProfileStore.get().family(call.queryLong("masterUid", 0));
            if (session == null || family == null) {
                call.fail(UserHandler.INVALID_PARAMS, "no such family");
                return;
            }
            synchronized (ProfileStore.get()) {
                if (!family.asked.contains(session.uid)) {
                    family.asked.add(session.uid);
                }
            }
            call.ok(new JsonObject());
        });
    }

    /** The family's group team in the NetEase IM stand-in. */
    static String teamId(long masterUid) {
        return String.valueOf(7000000 + masterUid);
    }

    /**
     * FamilyInfo.payinfo: the month's membership on sale through Google Play (a purchase stays
     * unpaid here), deposited for the master's family.
     */
    private static JsonObject payInfo(long masterUid) {
        JsonObject product = new JsonObject();
        product.addProperty("product_id", "family_month");
        product.addProperty("amount", "4.99");
        product.addProperty("currency", "$");
        product.addProperty("mcoin", "0");
        product.addProperty("stallType", 0);
        JsonObject channelPay = new JsonObject();
        channelPay.add("googleplayiab", product);
        JsonObject android = new JsonObject();
        android.addProperty("depositId", "family");
        android.addProperty("depositKey", String.valueOf(masterUid));
        android.add("channelPay", channelPay);
        JsonObject payInfo = new JsonObject();
        payInfo.add("android", android);
        return payInfo;
    }

    /** The family whose group team is tid, or null. */
    static ProfileStore.Family ofTeam(String tid) {
        return tid != null && tid.matches("\\d+") ? ProfileStore.get().family(Long.parseLong(tid) - 7000000) : null;
    }

    private static boolean subscribed(ProfileStore.Member member) {
        return member.expireTime > System.currentTimeMillis() / 1000;
    }

    /** FamilyBaseInfo fields. */
    private static void baseInfo(ProfileStore.Family family, JsonObject json) {
        json.addProperty("family_name", family.name);
        json.addProperty("family_desc", family.desc);
        json.addProperty("family_icon", family.icon);
        json.addProperty("family_bgcolor", family.bgColor);
        json.addProperty("card_bgcolor", family.cardColor);
    }

    /** FamilyRank {uid, nick, avatar, score, isInvisible, rank}. */
    private static JsonObject rankRow(long uid, ProfileStore.Member member, int rank) {
        Store.User user = Store.get().user(uid);
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("nick", user == null ? "" : user.nickName);
        row.addProperty("avatar", user == null ? "" : user.portraitUrl);
        row.addProperty("score", String.valueOf(member.score));
        row.addProperty("isInvisible", 0);
        row.addProperty("rank", rank);
        return row;
    }
}
