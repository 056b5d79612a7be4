// Part of the backend stand-in (stubs/backend): stands in for the VIP / SVIP service (J22): the
// products with their prices (getVipList), buying one with the user's balance (buyVip: the price
// taken from Store's balance and the role set; too low a balance: code NO_MONEY and nothing
// changes) and the user's state (getVipState), which getUserInfo's userRole reflects too. The
// nobility: the level table (nobleRight/list), the user's rank from the coins spent (getNobleInfo)
// and hiding a noble (setNobleInvisible: retCode 1 for one who is not). The guards: becoming a
// user's guard for a bid above the current one, paid from the balance (userGuard), and the
// current guard and the guards so far (getCurUserGuardedInfo, getUserGuardedInfo).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class VipHandler {
    static final int NO_MONEY = 1000110;
    static final int NO_PRODUCT = 100001;

    /** {id, price, months, role bit}: VIP sets role bit 1, SVIP bit 2. */
    private static final int[][] PRODUCTS = {{1, 1200, 1, 1}, {2, 3000, 3, 1}, {11, 9000, 1, 2}};

    /** {id, nobleLevel, upAmount, keepAmount}: a level is reached by spending upAmount coins. */
    private static final long[][] NOBLE_LEVELS = {{1, 1, 1000, 500}, {2, 2, 5000, 3000}, {3, 3, 20000, 10000}};
    private static final String[] NOBLE_NAMES = {"Knight", "Baron", "Earl"};
    private static final String[] NOBLE_RIGHTS = {"Badge", "Invisibility", "Entrance"};
    static final long GUARD_PRICE = 1000;
    static final long GUARD_SECONDS = 7 * 24 * 3600;

    /** One guard of a user: who, for how many coins, from when to when (seconds). */
    private static final class Guard {
        final long guardUid;
        final long diamond;
        final long begin = System.currentTimeMillis() / 1000;
        final long end = begin + GUARD_SECONDS;

        Guard(long guardUid, long diamond) {
            this.guardUid = guardUid;
            this.diamond = diamond;
        }
    }

    private static final Set<Long> INVISIBLE = new HashSet<>();
    /** guarded uid -> its guards, the current one last. */
    private static final Map<Long, List<Guard>> GUARDS = new HashMap<>();

    private VipHandler() {
    }

    static void register(Router router) {
        // VipInfoResp {vipList, svipList}.
        router.secure("/rest/api/gift/getVipList", (call, session, params) -> {
            JsonObject answer = Router.withEmptyLists("vipList", "svipList");
            for (int[] p : PRODUCTS) {
                JsonObject product = new JsonObject();
                product.addProperty("id", p[0]);
                product.addProperty("price", p[1]);
                product.addProperty("mouths", p[2]);
                product.addProperty("returnValue", 0);
                product.addProperty("recommend", p[0] == 1 ? 1 : 0);
                answer.getAsJsonArray(p[3] == 1 ? "vipList" : "svipList").add(product);
            }
            return answer;
        });
        // SVipBuyReq {id, byChannel} -> CodeFpnnResponse {code}.
        router.secure("/rest/api/gift/buyVip", (call, session, params) -> {
            long id = Call.number(params, "id");
            JsonObject answer = new JsonObject();
            int[] product = null;
            for (int[] p : PRODUCTS) {
                if (p[0] == id) {
                    product = p;
                }
            }
            if (product == null) {
                answer.addProperty("code", NO_PRODUCT);
            } else if (!Store.get().pay(session.uid, product[1], "VIP product " + id)) {
                answer.addProperty("code", NO_MONEY);
            } else {
                Store.User user = Store.get().user(session.uid);
                synchronized (Store.get()) {
                    user.userRole |= product[3];
                }
                answer.addProperty("code", 0);
            }
            return answer;
        });
        // SVipState {dailyRefund, firstRefund, userRole}.
        router.secure("/rest/api/gift/getVipState", (call, session, params) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("dailyRefund", 0);
            answer.addProperty("firstRefund", 0);
            answer.addProperty("userRole", Store.get().user(session.uid).userRole);
            return answer;
        });
        // NobleInfo {nobleConfig, nobleItem}.
        router.on("/rest/activities/nobleRight/list", call -> {
            JsonObject data = Router.withEmptyLists("nobleConfig", "nobleItem");
            for (int i = 0; i < NOBLE_LEVELS.length; i++) {
                JsonObject level = new JsonObject();
                level.addProperty("id", NOBLE_LEVELS[i][0]);
                level.addProperty("nobleLevel", NOBLE_LEVELS[i][1]);
                level.addProperty("nobleName", NOBLE_NAMES[i]);
                level.addProperty("upAmount", NOBLE_LEVELS[i][2]);
                level.addProperty("keepAmount", NOBLE_LEVELS[i][3]);
                JsonArray rights = new JsonArray();
                for (int right = 1; right <= i + 1; right++) {
                    rights.add(right);
                }
                level.add("nobleRights", rights);
                data.getAsJsonArray("nobleConfig").add(level);
                JsonObject item = new JsonObject();
                item.addProperty("id", i + 1);
                item.addProperty("rightName", NOBLE_RIGHTS[i]);
                item.addProperty("rightDesc", NOBLE_RIGHTS[i]);
                item.addProperty("rightType", i + 1);
                item.add("icon", new JsonObject());
                item.add("portrait", new JsonArray());
                data.getAsJsonArray("nobleItem").add(item);
            }
            call.ok(data);
        });
        // NobleRank: the highest level whose upAmount the coins spent reach, and the gap to the next.
        router.secure("/rest/api/usergate/getNobleInfo", (call, session, params) -> {
            long points = Store.get().spent(session.uid);
            int rank = nobleRank(points);
            long[] next = NOBLE_LEVELS[Math.min(rank, NOBLE_LEVELS.length - 1)];
            long gap = Math.max(0, next[2] - points);
            JsonObject answer = new JsonObject();
            answer.addProperty("points", points);
            answer.addProperty("curNobleRank", rank);
            answer.addProperty("displayNobleRank", next[1]);
            answer.addProperty("pointsGap", gap);
            answer.addProperty("displayPointsGap", gap);
            answer.addProperty("pointsLastMonth", 0);
            return answer;
        });
        // NobleInvisible {invisible} -> CodeFpnnResponse {retCode}: 1 for a user who is no noble.
        router.secure("/rest/api/usergate/setNobleInvisible", (call, session, params) -> {
            JsonObject answer = new JsonObject();
            if (nobleRank(Store.get().spent(session.uid)) == 0) {
                answer.addProperty("retCode", 1);
                return answer;
            }
            synchronized (INVISIBLE) {
                if (Call.number(params, "invisible") == 1) {
                    INVISIBLE.add(session.uid);
                } else {
                    INVISIBLE.remove(session.uid);
                }
            }
            answer.addProperty("retCode", 0);
            return answer;
        });
        // UserGuardReq {curGuardUid, guardedUid, guardDiamond} -> {retCode}: the bid must be the
        // price at least, above the current guard's, made against the current guard, and paid.
        router.secure("/rest/api/gift/userGuard", (call, session, params) -> {
            long guardedUid = Call.number(params, "guardedUid");
            long diamond = Call.number(params, "guardDiamond");
            JsonObject answer = new JsonObject();
            synchronized (GUARDS) {
                Guard current = currentGuard(guardedUid);
                long currentUid = current == null ? 0 : current.guardUid;
                if (Store.get().user(guardedUid) == null || Call.number(params, "curGuardUid") != currentUid
                        || diamond < GUARD_PRICE || current != null && diamond <= current.diamond) {
                    answer.addProperty("retCode", 1);
                } else if (!Store.get().pay(session.uid, diamond, "guarding uid " + guardedUid)) {
                    answer.addProperty("retCode", NO_MONEY);
                } else {
                    GUARDS.computeIfAbsent(guardedUid, k -> new ArrayList<>()).add(new Guard(session.uid, diamond));
                    answer.addProperty("retCode", 0);
                }
            }
            return answer;
        });
        // GetCurGuardInfoResp: the current guard, or no fields when there is none.
        router.secure("/rest/api/usergate/getCurUserGuardedInfo", (call, session, params) -> {
            synchronized (GUARDS) {
                Guard current = currentGuard(Call.number(params, "guardedUid"));
                return current == null ? new JsonObject() : guard(current);
            }
        });
        // GetGuardInfoResp {list}: the guards so far, the newest first.
        router.secure("/rest/api/usergate/getUserGuardedInfo", (call, session, params) -> {
            JsonObject answer = Router.withEmptyLists("list");
            synchronized (GUARDS) {
                List<Guard> guards = GUARDS.getOrDefault(Call.number(params, "guardedUid"), new ArrayList<>());
                for (int i = guards.size() - 1; i >= 0; i--) {
                    answer.getAsJsonArray("list").add(guard(guards.get(i)));
                }
            }
            return answer;
        });
    }

    private static int nobleRank(long points) {
        int rank = 0;
        for (long[] level : NOBLE_LEVELS) {
            if (points >= level[2]) {
                rank = (int) level[1];
            }
        }
        return rank;
    }

    /** Whether the user, a noble, has turned its invisibility on. */
    static boolean invisible(long uid) {
        synchronized (INVISIBLE) {
            return INVISIBLE.contains(uid);
        }
    }

    /** The guard whose time has not ended, or null. */
    private static Guard currentGuard(long guardedUid) {
        List<Guard> guards = GUARDS.get(guardedUid);
        Guard last = guards == null || guards.isEmpty() ? null : guards.get(guards.size() - 1);
        return last != null && last.end > System.currentTimeMillis() / 1000 ? last : null;
    }

    private static JsonObject guard(Guard guard) {
        Store.User user = Store.get().user(guard.guardUid);
        JsonObject json = new JsonObject();
        json.addProperty("guardUid", guard.guardUid);
        json.addProperty("nick", user == null ? "" : user.nickName);
        json.addProperty("portriat", user == null ? "" : user.portraitUrl);
        json.addProperty("guardDiamond", guard.diamond);
        json.addProperty("begintime", guard.begin);
        json.addProperty("endtime", guard.end);
        json.addProperty("guardStatus", 0);
        synchronized (INVISIBLE) {
            json.addProperty("invisible", INVISIBLE.contains(guard.guardUid) ? 1 : 0);
        }
        return json;
    }
}