// Part of the backend stand-in (stubs/backend): stands in for the backend's gift service (J07): the
// gift pool (rest/gifts/config/claritys names its version and the gifts JSON this server serves
// under /gifts/pool.json), the panel's tabs for a room (out of a room the hot tab with the red
// bag's amount range, where a private chat's panel puts its red envelope tile first), sending a
// gift to the room's streamer or a guest, or, out of a room, to the user a private chat names (single and batch: the price times
// the number taken from the sender's balance, a Rose
// offered in tens too; too low answers code 100004 and nothing is taken; the store records the
// gift as the receiver's income in beans, not coins, read by the ranks and the wallet), the bag (filled by the lucky wheel's prizes, RoomOperateHandler) and sending from
// it, and the poke back (free, or paid from the balance). Each gift sent in a room is pushed to
// the room's group on the link stand-in (rtm type 104, GiftSendMessage), where the streamer's and
// the other viewers' rooms read it; so is each poke (rtm 106, action "poke"). A gift of the kind a
// room's wish asks for fills it (RoomOperateHandler). The Kiss plays a full-screen animation,
// whose picture this server serves under /gifts/ (a plain square of a colour taken from the gift's
// title; a gift with no animation has none). Side calls get empty answers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.LinkServer;

public final class GiftHandler {
    /** The sender's balance is too low (BaseSenderPresenter: bullet_no_money). */
    static final int NO_MONEY = 100004;
    /** The gift pool's version: the app keeps the pool until this grows. */
    static final long POOL_VERSION = 1;
    /** The paid poke's price in coins (PokeDialog's pokeDiamond). */
    static final long POKE_PRICE = 10;
    /** The amounts in coins a red envelope of a private chat may hold (GiftData.redBag). */
    static final int RED_BAG_MIN = 10;
    static final int RED_BAG_MAX = 1000;

    /** One gift of the pool: id, title, price in coins, level limit, the counts the panel offers. */
    static final class Gift {
        final long id;
        final String title;
        final long price;
        final int level;
        final int[] batches;
        /** Plays a full-screen animation (its picture served under /gifts/), for so many seconds. */
        int onscreenSeconds;

        Gift(long id, String title, long price, int level, int... batches) {
            this.id = id;
            this.title = title;
            this.price = price;
            this.level = level;
            this.batches = batches;
        }
    }

    static final Map<Long, Gift> POOL = new LinkedHashMap<>();
    /** uid -> gift id -> count of that gift in the user's bag. */
    private static final Map<Long, Map<Long, Integer>> BAGS = new HashMap<>();
    private static long nextTransId = 1;
    /** gift id -> its full-screen picture. */
    private static final Map<Long, byte[]> SCREEN_PICTURES = new HashMap<>();

    static {
        POOL.put(101L, new Gift(101, "Rose", 1, 0, 10));
        POOL.put(102L, new Gift(102, "Car", 500, 0));
        POOL.put(103L, new Gift(103, "Crown", 50, 10));
        Gift kiss = new Gift(104, "Kiss", 2, 0);
        kiss.onscreenSeconds = 3;
        POOL.put(104L, kiss);
    }

    private GiftHandler() {
    }

    static void register(Router router, String url) {
        // GiftConfig {data {version, url}}: url is a JSON string of the pool's addresses.
        router.on("/rest/gifts/config/claritys", call -> {
            JsonObject urls = new JsonObject();
            urls.addProperty("default", url + "/gifts/pool.json");
            JsonObject data = new JsonObject();
            data.addProperty("version", POOL_VERSION);
            data.addProperty("url", urls.toString());
            call.ok(data);
        });
        router.on("/gifts/pool.json", call -> call.sendBytes("application/json; charset=UTF-8",
                poolJson().toString().getBytes(StandardCharsets.UTF_8)));
        router.on("/gifts/", call -> {
            Gift gift = POOL.get(call.path.matches("/gifts/\\d{1,18}-screen\\.png") ? Long.parseLong(call.path.replaceAll("\\D", "")) : 0);
            if (gift == null || gift.onscreenSeconds == 0) {
                call.error(404, 404, "no such picture: " + call.path);
            } else {
                call.sendBytes("image/png", screenPicture(gift));
            }
        });
        // GiftData: one tab with every gift of the pool under one parent tab; when the panel's
        // anchorId (a room's streamer, a private chat's other user) has no open room, it is the
        // hot tab and the red bag is open.
        router.on("/rest/gifts/config/tabs", call -> call.ok(tabs(Store.get().roomOf(call.queryLong("anchorId", 0)) == null)));
        router.empty("/rest/gifts/config/defaultTabs", "Default");
        router.empty("/rest/api/activity/giftTitle/info", "giftTitleInfos", "activityGiftTitleInfos");

        // A gift out of a room (OffLineGiftBaseParams: type 1, a private chat's) names its receiver as toUid.
        router.secure("/rest/api/gift/sendGift", (call, session, params) -> {
            long to = Math.max(Call.number(params, "guestUid"), Call.number(params, "toUid"));
            return send(call, session, params, to == 0 ? null : listOf(to), false);
        });
        router.secure("/rest/api/gift/batchSendGift", (call, session, params) ->
                send(call, session, params, uids(params), false));
        router.secure("/rest/api/gift/sendGiftInBag", (call, session, params) -> {
            long to = Math.max(Call.number(params, "toUid"), Call.number(params, "guestUid"));
            return send(call, session, params, to == 0 ? null : listOf(to), true);
        });
        router.secure("/rest/api/gift/batchSendGiftInBag", (call, session, params) ->
                send(call, session, params, uids(params), true));
        // GiftInBagResp {list [{giftId, count, type}]}.
        router.secure("/rest/api/gift/getGiftInBag", (call, session, params) -> {
            JsonObject answer = Router.withEmptyLists("list");
            for (Map.Entry<Long, Integer> entry : bag(session.uid).entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("giftId", entry.getKey());
                row.addProperty("count", entry.getValue());
                row.addProperty("type", 0);
                answer.getAsJsonArray("list").add(row);
            }
            return answer;
        });

        // CPlusCommonParams {uid, pokeType (2 free, 3 paid)} -> CodeFpnnResponse.
        Router.SecureRoute poke = (call, session, params) -> {
            long target = Call.number(params, "uid");
            if (Call.number(params, "pokeType") == 3 && !Store.get().pay(session.uid, POKE_PRICE, "a poke")) {
                call.error(400, NO_MONEY, "balance too low");
                return null;
            }
            Store.get().log("uid %d poked uid %d", session.uid, target);
            long streamId = Call.number(params, "streamId");
            if (streamId > 0) {
                // The room's "poke" message: the streamer (performUid) and the viewer (pokedUid);
                // pokeType 1 when the streamer pokes, the poke-back's own type otherwise.
                boolean back = call.path.endsWith("pokePerformer");
                long poked = back ? session.uid : target;
                JsonObject message = new JsonObject();
                message.addProperty("action", "poke");
                message.addProperty("performUid", back ? target : session.uid);
                message.addProperty("pokedUid", poked);
                message.addProperty("pokedNick", Store.get().user(poked) == null ? "" : Store.get().user(poked).nickName);
                message.addProperty("pokeId", back ? Call.string(params, "pokeId") : String.valueOf(System.currentTimeMillis()));
                message.addProperty("pokeType", back ? Call.number(params, "pokeType") : 1);
                message.addProperty("pokeDiamond", POKE_PRICE);
                message.addProperty("streamId", streamId);
                LinkServer.pushToGroup(streamId, session.uid, 106, message.toString());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            return answer;
        };
        router.secure("/rest/api/usergate/pokePerformer", poke);
        router.secure("/rest/api/usergate/pokeUser", poke);

        router.secureEmpty("/rest/api/usergate/freeGiftState");
        router.secureEmpty("/rest/api/gift/getGiftLevelInfo", "list");
        router.secureEmpty("/rest/api/gift/getLastRandomGiftHitInfo");
        router.side("/rest/api/activity/discountGift/info", "/rest/api/usergate/getPropListCfg");
    }

    /** Puts count of the gift into the user's bag (a prize, or a test's own call). */
    public static synchronized void addToBag(long uid, long giftId, int count) {
        bag(uid).merge(giftId, count, Integer::sum);
    }

    /** The count of the gift in the user's bag. */
    public static synchronized int inBag(long uid, long giftId) {
        return bag(uid).getOrDefault(giftId, 0);
    }

    private static synchronized Map<Long, Integer> bag(long uid) {
        return BAGS.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    /**
     * Sends number of the gift to each receiver (the room's streamer when none is named): from the
     * balance, or from the bag. Answers SentGiftInfo, or null after an error.
     */
    private static JsonElement send(Call call, Store.Session session, JsonObject params, List<Long> receivers,
                                    boolean fromBag) throws Exception {
        Gift gift = POOL.get(Call.number(params, "giftId"));
        long number = Math.max(1, Call.number(params, "number"));
        if (receivers == null) {
            Store.Room room = roomOf(params);
            receivers = room == null ? new ArrayList<>() : listOf(room.uid);
        }
        if (gift == null || receivers.isEmpty()) {
            call.error(400, UserHandler.INVALID_PARAMS, "no such gift or receiver");
            return null;
        }
        long total = number * receivers.size();
        synchronized (GiftHandler.class) {
            if (fromBag) {
                Integer have = bag(session.uid).get(gift.id);
                if (have == null || have < total) {
                    call.error(400, UserHandler.INVALID_PARAMS, "not in the bag");
                    return null;
                }
                bag(session.uid).put(gift.id, (int) (have - total));
            } else if (!Store.get().pay(session.uid, gift.price * total, gift.title + " x" + total)) {
                call.error(400, NO_MONEY, "balance too low");
                return null;
            }
        }
        JsonArray received = new JsonArray();
        for (long to : receivers) {
            if (Store.get().user(to) != null) {
                Store.get().recordGift(session.uid, to, gift.price * number);
                PkHandler.giftSent(to);
                received.add(to);
                if (Call.number(params, "streamId") > 0) {
                    push(Call.number(params, "streamId"), session.uid, to, gift, number);
                }
            }
        }
        RoomOperateHandler.giftSent(Call.number(params, "streamId"), gift.id, number * received.size());
        JsonObject answer = new JsonObject();
        synchronized (GiftHandler.class) {
            answer.addProperty("transId", "t" + nextTransId++);
        }
        answer.addProperty("actualGiftId", gift.id);
        answer.addProperty("boom", 1);
        answer.add("receiveOkUids", received);
        return answer;
    }

    /** GiftSendMessage to the room's group: who sent how many of which gift to whom. */
    private static void push(long streamId, long from, long to, Gift gift, long number) {
        Store.User sender = Store.get().user(from);
        JsonObject message = new JsonObject();
        message.addProperty("from", from);
        message.addProperty("nickname", sender == null ? "" : sender.nickName);
        message.addProperty("portaitUrl", sender == null ? "" : sender.portraitUrl);
        message.addProperty("giftId", gift.id);
        message.addProperty("number", number);
        message.addProperty("count", number);
        message.addProperty("diamond", gift.price * number);
        message.addProperty("receiverUid", to);
        message.addProperty("receiverNick", Store.get().user(to).nickName);
        message.addProperty("comboId", System.currentTimeMillis());
        message.addProperty("uuid", from + "-" + System.nanoTime());
        LinkServer.pushToGroup(streamId, from, 104, message.toString());
    }

    private static Store.Room roomOf(JsonObject params) {
        long streamId = Call.number(params, "streamId");
        for (Store.Room room : Store.get().rooms()) {
            if (room.streamId == streamId) {
                return room;
            }
        }
        return null;
    }

    private static List<Long> uids(JsonObject params) {
        List<Long> uids = new ArrayList<>();
        if (params.has("receiveUids") && params.get("receiveUids").isJsonArray()) {
            for (JsonElement uid : params.getAsJsonArray("receiveUids")) {
                uids.add(uid.getAsLong());
            }
        }
        return uids;
    }

    private static List<Long> listOf(long uid) {
        List<Long> list = new ArrayList<>();
        list.add(uid);
        return list;
    }

    /** {"gifts": [GiftItem]}: coins gifts with an English title, no files to download. */
    static JsonObject poolJson() {
        JsonArray gifts = new JsonArray();
        for (Gift gift : POOL.values()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", gift.id);
            item.addProperty("version", POOL_VERSION);
            item.addProperty("values", gift.price);
            item.addProperty("currency", "coins");
            item.addProperty("level", gift.level);
            item.addProperty("type", "normal");
            item.addProperty("combo", false);
            item.addProperty("onscreen", gift.onscreenSeconds > 0);
            if (gift.onscreenSeconds > 0) {
                item.addProperty("screenUrl", BackendServer.start() + "/gifts/" + gift.id + "-screen.png");
                item.addProperty("duration", gift.onscreenSeconds);
            }
            JsonObject desc = new JsonObject();
            desc.addProperty("locale", "en");
            desc.addProperty("title", gift.title);
            JsonArray batches = new JsonArray();
            for (int number : gift.batches) {
                JsonObject batch = new JsonObject();
                batch.addProperty("number", number);
                batch.addProperty("title", String.valueOf(number));
                batches.add(batch);
            }
            item.addProperty("batch", batches.size() > 0);
            desc.add("batch", batches);
            JsonArray descs = new JsonArray();
            descs.add(desc);
            item.add("desc", descs);
            gifts.add(item);
        }
        JsonObject pool = new JsonObject();
        pool.add("gifts", gifts);
        return pool;
    }

    /** The full-screen animation of an onscreen gift: a plain picture, the app shows its one frame. */
    private static synchronized byte[] screenPicture(Gift gift) throws java.io.IOException {
        if (!SCREEN_PICTURES.containsKey(gift.id)) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(160, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 160; x++) {
                for (int y = 0; y < 160; y++) {
                    image.setRGB(x, y, gift.title.hashCode() & 0xFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            SCREEN_PICTURES.put(gift.id, png.toByteArray());
        }
        return SCREEN_PICTURES.get(gift.id);
    }

    private static JsonObject tabs(boolean outOfRoom) {
        JsonObject tab = new JsonObject();
        tab.addProperty("id", 1);
        // Category 0, the default tab: a 1v1 call's panel (roomType 512) drops tabs of category 1 and 2.
        tab.addProperty("category", "0");
        if (outOfRoom) {
            tab.addProperty("extension", "{\"hottab\":1}");
        }
        JsonArray ids = new JsonArray();
        for (long id : POOL.keySet()) {
            ids.add(id);
        }
        tab.add("gifts", ids);
        JsonObject title = new JsonObject();
        title.addProperty("title", "Gifts");
        JsonObject titles = new JsonObject();
        titles.add("en", title);
        tab.add("tabTitles", titles);
        JsonObject parent = new JsonObject();
        parent.addProperty("name_language", "{\"en\":\"Gifts\"}");
        JsonArray tabIds = new JsonArray();
        tabIds.add(1);
        // The vote tab the app builds while the room has a vote (VoteController, tab id 0).
        tabIds.add(0);
        parent.add("tabIds", tabIds);
        JsonObject data = Router.withEmptyLists("tabs", "giftTabRelation", "preloadGifts");
        data.getAsJsonArray("tabs").add(tab);
        data.getAsJsonArray("giftTabRelation").add(parent);
        if (outOfRoom) {
            JsonObject redBag = new JsonObject();
            redBag.addProperty("open", true);
            redBag.addProperty("minAmount", RED_BAG_MIN);
            redBag.addProperty("maxAmount", RED_BAG_MAX);
            data.add("redBag", redBag);
        }
        return data;
    }
}
