// Part of the backend stand-in (stubs/backend): stands in for the backend's in-room operations
// (J10): the room's bottom menu (room/bottom: the lucky wheel), the lucky wheel (its prizes, a
// draw of one for 10 coins or ten for 100 taken from the balance, too low answers code 100004 and
// nothing is taken; gift prizes go to the bag, GiftHandler; each draw is kept in the user's
// history), the hourly red packet (rest/arp: its config, and one grab per user and batch whose
// coins the user earns; a second grab answers the limit code), the wish pool (candidate gifts,
// setting a wish for the stream, cancelling it, claiming it) and the side calls of the room
// (pop-ups, buff time, top donor, votes, operating slots) with empty answers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RoomOperateHandler {
    /** GrabResult.grabCode of a grab that won, and of a second grab of the same batch. */
    static final int GRAB_OK = 200612;
    static final int GRAB_LIMIT = 100014;
    /** The coins of a single draw; ten draws cost ten times as much. */
    static final long DRAW_PRICE = 10;
    /** The wheel's prizes: {type (0 gift, 3 thanks), subtype (the gift id), number}. */
    static final long[][] PRIZES = {{0, 101, 1}, {0, 102, 1}, {3, 0, 0}, {0, 101, 5}};

    private static final SecureRandom RANDOM = new SecureRandom();
    /** uid -> the draws, newest last: {type, subtype, number, time, drawType}. */
    private static final Map<Long, List<long[]>> HISTORY = new HashMap<>();
    /** "uid:batchId" of the red packets grabbed. */
    private static final Set<String> GRABBED = new HashSet<>();
    /** streamId -> {wishId, giftId, number} of the stream's open wish. */
    private static final Map<Long, String[]> WISHES = new HashMap<>();
    private static long nextWishId = 1;

    private RoomOperateHandler() {
    }

    static void register(Router router) {
        // BottomOperateResponse: the lucky wheel among the others.
        router.on("/rest/api/activity/room/bottom/", call -> {
            JsonObject wheel = new JsonObject();
            wheel.addProperty("actId", 1);
            wheel.addProperty("code", "LUCKYWHEEL");
            wheel.addProperty("name", "Lucky wheel");
            JsonObject data = Router.withEmptyLists("others", "coinGame", "selfGame");
            data.getAsJsonArray("others").add(wheel);
            call.ok(data);
        });
        router.secure("/rest/api/gift/getLuckyDrawInfo", (call, session, params) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("enabled", 1);
            answer.addProperty("timeRemain", 3600);
            answer.addProperty("duration", 3600);
            answer.addProperty("drawTimes", history(session.uid).size());
            answer.add("list", prizes(PRIZES));
            return answer;
        });
        // LuckyDrawReq {type (0 one, 1 ten), useCoupon} -> LuckyDrawResp {list}.
        router.secure("/rest/api/gift/luckyDraw", (call, session, params) -> {
            boolean ten = Call.number(params, "type") == 1;
            if (Call.number(params, "useCoupon") != 0) {
                call.error(400, UserHandler.INVALID_PARAMS, "no coupon");
                return null;
            }
            if (!Store.get().pay(session.uid, ten ? DRAW_PRICE * 10 : DRAW_PRICE, ten ? "ten draws" : "a draw")) {
                call.error(400, GiftHandler.NO_MONEY, "balance too low");
                return null;
            }
            long[][] won = new long[ten ? 10 : 1][];
            for (int i = 0; i < won.length; i++) {
                won[i] = PRIZES[RANDOM.nextInt(PRIZES.length)];
                if (won[i][0] == 0) {
                    GiftHandler.addToBag(session.uid, won[i][1], (int) won[i][2]);
                }
                synchronized (HISTORY) {
                    history(session.uid).add(new long[]{won[i][0], won[i][1], won[i][2], System.currentTimeMillis() / 1000, ten ? 1 : 0});
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("list", prizes(won));
            return answer;
        });
        // GetLuckyDrawHistroyReq {offset, count} -> {list}, newest first.
        router.secure("/rest/api/gift/getLuckyDrawHistory", (call, session, params) -> {
            JsonArray list = new JsonArray();
            synchronized (HISTORY) {
                List<long[]> draws = history(session.uid);
                long count = Call.number(params, "count") <= 0 ? 20 : Call.number(params, "count");
                for (long i = draws.size() - 1 - Call.number(params, "offset"); i >= 0 && list.size() < count; i--) {
                    long[] draw = draws.get((int) i);
                    JsonObject row = new JsonObject();
                    row.addProperty("type", draw[0]);
                    row.addProperty("subtype", draw[1]);
                    row.addProperty("number", draw[2]);
                    row.addProperty("timeStamp", draw[3]);
                    row.addProperty("drawType", draw[4]);
                    list.add(row);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
        router.secureEmpty("/rest/api/gift/getLuckyDrawMsg", "list");
        router.secure("/rest/api/gift/getCoupon", (call, session, params) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("singleCoupon", 0);
            answer.addProperty("tenCoupon", 0);
            return answer;
        });

        // RedPackageInfoResponse {data: RedPackageConfig}: one prize, coins.
        router.on("/rest/arp/config", call -> {
            JsonObject prize = new JsonObject();
            prize.addProperty("id", 1);
            prize.addProperty("name", "Coins");
            prize.addProperty("type", 1);
            JsonObject prizes = new JsonObject();
            prizes.add("1", prize);
            JsonObject data = new JsonObject();
            data.add("prizeInfoList", prizes);
            call.ok(data);
        });
        // GrabResponse {data {pid, grabCode, count}}: 1 to 5 coins, once per user and batch.
        router.on("/rest/arp/grab", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            JsonObject result = new JsonObject();
            boolean first;
            synchronized (GRABBED) {
                first = GRABBED.add(session.uid + ":" + call.query("batchId"));
            }
            result.addProperty("pid", 1);
            result.addProperty("grabCode", first ? GRAB_OK : GRAB_LIMIT);
            if (first) {
                int coins = 1 + RANDOM.nextInt(5);
                Store.get().credit(session.uid, coins, "an hourly red packet");
                result.addProperty("count", coins);
            }
            call.ok(result);
        });

        // WishPoolGifts {giftIds}: the pool's gifts.
        router.on("/rest/api/baseservice/wishpool/gifts", call -> {
            JsonObject data = Router.withEmptyLists("giftIds");
            for (long id : GiftHandler.POOL.keySet()) {
                data.getAsJsonArray("giftIds").add(id);
            }
            call.ok(data);
        });
        // WishPoolSettingReq {anchorId, streamId, giftId, number}: the stream's wish.
        router.on("/rest/api/baseservice/wishpool/set", call -> {
            JsonObject body = call.body();
            long number = Call.number(body, "number");
            if (number <= 0 || !GiftHandler.POOL.containsKey(Call.number(body, "giftId"))) {
                call.fail(UserHandler.INVALID_PARAMS, "no such gift or number");
                return;
            }
            synchronized (WISHES) {
                WISHES.put(Call.number(body, "streamId"), new String[]{"w" + nextWishId++, Call.string(body, "giftId"), String.valueOf(number)});
            }
            Store.get().log("stream %d wishes for %d of gift %d", Call.number(body, "streamId"), number, Call.number(body, "giftId"));
            call.ok(new JsonObject());
        });
        router.on("/rest/api/baseservice/wishpool/cancle", call -> {
            closeWish(call.queryLong("streamId", 0), call.query("wishId"));
            call.ok(new JsonObject());
        });
        router.on("/rest/api/activity/wishpool/got", call -> {
            boolean closed = closeWish(Call.number(call.body(), "streamId"), Call.string(call.body(), "wishId"));
            JsonObject data = new JsonObject();
            data.addProperty("type", closed ? 1 : 0);
            call.ok(data);
        });

        router.empty("/rest/api/activity/liveroompops", "list");
        router.empty("/rest/api/ranks/bufferTime/popInfo");
        router.empty("/rest/activity/room/goldInfo/");
        router.empty("/rest/activity/room/operatingPosition/");
        router.empty("/rest/activity/room/list/");
        router.empty("/rest/api/activity/banner/list", "bannerList");
        router.secureEmpty("/rest/api/gift/getVoteInfo");
    }

    private static boolean closeWish(long streamId, String wishId) {
        synchronized (WISHES) {
            String[] wish = WISHES.get(streamId);
            if (wish == null || !wish[0].equals(wishId)) {
                return false;
            }
            WISHES.remove(streamId);
            return true;
        }
    }

    private static List<long[]> history(long uid) {
        synchronized (HISTORY) {
            return HISTORY.computeIfAbsent(uid, k -> new ArrayList<>());
        }
    }

    private static JsonArray prizes(long[][] awards) {
        JsonArray list = new JsonArray();
        for (long[] award : awards) {
            JsonObject item = new JsonObject();
            item.addProperty("type", award[0]);
            item.addProperty("subtype", award[1]);
            item.addProperty("number", award[2]);
            list.add(item);
        }
        return list;
    }
}
