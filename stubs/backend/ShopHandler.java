// Part of the backend stand-in (stubs/backend): stands in for the backend's mall and dress-up
// service (store, J20): the item catalogue (preloadEntry), the mall lists per type with their
// prices, the mall balance (the user's coins in Store), buying (the price taken from the balance;
// too low: businessCode 1000110 and nothing taken), the owned items per dress-up tab and wearing
// or taking one off, and pinning a medal to the top. Owned, worn and pinned items are kept here;
// what buyNew writes, dressup/list reads. The welfare tab's prizes are the mall's items, which a
// draw (10 of the user's welfare points each, MyTaskHandler) gives as owned items from their stock;
// a drawn balance-priced prize is a thing whose delivery form (welfare/address) is kept; the latest
// draws of all users are listed (lastDrawRecords).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopHandler {
    /** Buy answers' businessCode: too low a balance, and no such item. */
    static final int NO_MONEY = 1000110;
    static final int PURCHASE_FAILED = 1000113;
    static final long DAY_MS = 24L * 60 * 60 * 1000;
    /** A welfare draw's price in points, and its answer when the points are short. */
    static final int DRAW_POINTS = 10;
    static final int SHORT_OF_POINTS = 600041;
    private static final java.util.Random RANDOM = new java.util.Random();

    /** One item of the mall: its mall type (1 effect, 2 background, 4 medal, 5 frame), price, days. */
    static final class Item {
        final int mallType;
        final int pid;
        final int buyId;
        final String name;
        final int mcoin;
        final int days;

        Item(int mallType, int pid, String name, int mcoin, int days) {
            this.mallType = mallType;
            this.pid = pid;
            this.buyId = 100 + pid;
            this.name = name;
            this.mcoin = mcoin;
            this.days = days;
        }

        /** The dress-up tab (PrettyPresenter type) that shows the item once owned. */
        int dressType() {
            switch (mallType) {
                case 1: return 2;
                case 2: return 3;
                case 4: return 1;
                default: return 6;
            }
        }
    }

    static final List<Item> CATALOGUE = new ArrayList<>();
    /** uid -> pid -> end time of the owned item. */
    private static final Map<Long, Map<Integer, Long>> OWNED = new HashMap<>();
    /** The key under WORN of the medal pinned to the top. */
    private static final int TOP = -1;
    /** uid -> dress-up type -> worn pid. */
    private static final Map<Long, Map<Integer, Integer>> WORN = new HashMap<>();
    private static long nextOrder = 1;
    /** The welfare draws: {uid, pid, time}, oldest first. */
    private static final List<long[]> DRAWS = new ArrayList<>();
    /** The things drawn, drawThingId - 1 -> {uid, pid, addressId of its sent delivery form or 0}. */
    private static final List<long[]> THINGS = new ArrayList<>();
    /** The delivery forms sent, addressId - 1 -> the form. */
    private static final List<JsonObject> ADDRESSES = new ArrayList<>();

    static {
        CATALOGUE.add(new Item(1, 7, "Sparkle", 300, 7));
        CATALOGUE.add(new Item(1, 8, "Dragon", 2000, 30));
        CATALOGUE.add(new Item(2, 21, "Night sky", 500, 7));
        CATALOGUE.add(new Item(4, 41, "Star medal", 200, 30));
        CATALOGUE.add(new Item(5, 51, "Gold frame", 400, 7));
    }

    private ShopHandler() {
    }

    static void register(Router router) {
        // WelfareInfo of the mall's welfare tab: the prizes a draw gives are the mall's items, a draw
        // costs 10 points, and the same items are its exchange list; the score is the user's welfare points, which only the room's task panel
        // gives (MyTaskHandler).
        router.on("/rest/api/activity/welfare/info", call -> {
            Store.Session session = call.session();
            JsonArray prizes = prizes();
            JsonArray times = new JsonArray();
            times.add(1);
            times.add(5);
            // The exchange list (welfare/exchange, MyTaskHandler): the same items, in one section.
            JsonObject section = Router.withEmptyLists("bannerList");
            section.addProperty("type", 1);
            section.add("list", prizes);
            JsonObject data = Router.withEmptyLists("list", "welfareBannerList");
            data.getAsJsonArray("list").add(section);
            data.addProperty("score", session == null ? 0 : MyTaskHandler.points(session.uid));
            data.addProperty("oneDrawScore", DRAW_POINTS);
            data.add("timesList", times);
            data.add("drawList", prizes);
            call.ok(data);
        });
        // DrawListInfo {drawList}: the prizes of the draw's wheel.
        router.on("/rest/api/activity/welfare/drawList", call -> {
            JsonObject data = new JsonObject();
            data.add("drawList", prizes());
            call.ok(data);
        });
        // LastDrawRecordsBean {list}: the latest draws of every user, newest first.
        router.on("/rest/api/activity/welfare/lastDrawRecords", call -> {
            JsonArray list = new JsonArray();
            synchronized (ShopHandler.class) {
                for (int i = DRAWS.size() - 1; i >= Math.max(0, DRAWS.size() - 20); i--) {
                    long[] draw = DRAWS.get(i);
                    Item item = item((int) draw[1]);
                    Store.User user = Store.get().user(draw[0]);
                    JsonObject record = new JsonObject();
                    record.addProperty("uid", draw[0]);
                    record.addProperty("nick", user == null ? "" : user.nickName);
                    record.addProperty("portrait", user == null ? "" : user.portraitUrl);
                    record.addProperty("name", item.name);
                    record.addProperty("prizeType", item.mallType);
                    record.addProperty("giveCount", item.days);
                    record.addProperty("ctime", draw[2] / 1000);
                    list.add(record);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            call.ok(data);
        });
        // WelfareDrawRequest {times} -> WelfareDrawInfo {drawPids, drawThingId, drawThingPid, score}: each
        // draw takes DRAW_POINTS and gives one of the prizes with stock left at random, owned as if
        // bought, which lowers its stock; a balance-priced prize (prizeType 5) is a thing to deliver,
        // kept under its drawThingId until its delivery form (welfare/address) is sent.
        router.on("/rest/api/activity/welfare/draw", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            int times = (int) Math.max(1, Call.number(call.body(), "times"));
            synchronized (MyTaskHandler.class) {
                if (CATALOGUE.stream().mapToInt(ShopHandler::stock).sum() < times) {
                    call.fail(MyTaskHandler.NO_PRIZE, "too few prizes left for " + times + " draws");
                    return;
                }
                if (!MyTaskHandler.spendPoints(session.uid, times * DRAW_POINTS)) {
                    call.fail(SHORT_OF_POINTS, "too few points for " + times + " draws");
                    return;
                }
                JsonArray pids = new JsonArray();
                JsonObject data = new JsonObject();
                data.addProperty("drawThingId", 0);
                data.addProperty("drawThingPid", 0);
                for (int i = 0; i < times; i++) {
                    List<Item> left = new ArrayList<>();
                    for (Item item : CATALOGUE) {
                        if (stock(item) > 0) {
                            left.add(item);
                        }
                    }
                    Item item = left.get(RANDOM.nextInt(left.size()));
                    give(session.uid, item);
                    Store.get().setStock(item.pid, stock(item) - 1);
                    pids.add(item.pid);
                    synchronized (ShopHandler.class) {
                        DRAWS.add(new long[]{session.uid, item.pid, System.currentTimeMillis()});
                        if (item.mallType == 5 && data.get("drawThingId").getAsInt() == 0) {
                            THINGS.add(new long[]{session.uid, item.pid, 0});
                            data.addProperty("drawThingId", THINGS.size());
                            data.addProperty("drawThingPid", item.pid);
                        }
                    }
                    Store.get().log("uid %d draws %s", session.uid, item.name);
                }
                data.add("drawPids", pids);
                data.addProperty("score", MyTaskHandler.points(session.uid));
                call.ok(data);
            }
        });
        // WelfareAddressRequest {drawThingId, name, phone, address, postalCode, email} ->
        // WelfareAddressResp {addressId}: the delivery form of a thing the user drew (drawThingId),
        // sent once, or of an exchange (drawThingId 0), whose addressId welfare/exchange then carries.
        router.on("/rest/api/activity/welfare/address", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            JsonObject form = call.body();
            int thingId = (int) Call.number(form, "drawThingId");
            synchronized (ShopHandler.class) {
                long[] thing = thingId > 0 && thingId <= THINGS.size() ? THINGS.get(thingId - 1) : null;
                if (thingId != 0 && (thing == null || thing[0] != session.uid || thing[2] != 0)) {
                    call.fail(MyTaskHandler.NO_PRIZE, "no thing " + thingId + " to deliver to uid " + session.uid);
                    return;
                }
                ADDRESSES.add(form);
                if (thing != null) {
                    thing[2] = ADDRESSES.size();
                }
                Store.get().log("uid %d sends the delivery form%s: %s, %s, %s %s, %s (addressId %d)", session.uid,
                        thing == null ? "" : " of the drawn " + item((int) thing[1]).name, Call.string(form, "name"),
                        Call.string(form, "phone"), Call.string(form, "address"), Call.string(form, "postalCode"),
                        Call.string(form, "email"), ADDRESSES.size());
                JsonObject data = new JsonObject();
                data.addProperty("addressId", ADDRESSES.size());
                call.ok(data);
            }
        });
        // PrettyPreLoadData: the catalogue the mall lists are matched against.
        router.on("/rest/api/activity/preloadEntry", call -> {
            JsonObject data = Router.withEmptyLists("propList", "bigFansEnters", "userBackgrounds", "medalList", "headBorderList");
            data.add("shareInfo", ShareHandler.shareInfo());
            for (Item item : CATALOGUE) {
                JsonObject entry = new JsonObject();
                if (item.mallType == 1) {
                    entry.addProperty("eid", item.pid);
                    entry.addProperty("name", item.name);
                    entry.addProperty("description", "{\"en\":\"" + item.name + "\"}");
                    entry.addProperty("visible", 1);
                    data.getAsJsonArray("bigFansEnters").add(entry);
                } else if (item.mallType == 2) {
                    entry.addProperty("id", item.pid);
                    data.getAsJsonArray("userBackgrounds").add(entry);
                } else if (item.mallType == 4) {
                    entry.addProperty("medalid", item.pid);
                    entry.addProperty("visible", 1);
                    data.getAsJsonArray("medalList").add(entry);
                } else {
                    entry.addProperty("id", item.pid);
                    data.getAsJsonArray("headBorderList").add(entry);
                }
            }
            call.ok(data);
        });
        // GameMallListResp: the items of one type with an orderId for the buy.
        router.on("/rest/api/activity/gamemall/list", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            int type = (int) call.queryLong("type", 1);
            JsonObject data = Router.withEmptyLists("bigFansEnters", "userBackgrounds", "medals", "headFrames", "propCards", "banners");
            String list = type == 1 ? "bigFansEnters" : type == 2 ? "userBackgrounds" : type == 4 ? "medals" : type == 5 ? "headFrames" : null;
            for (Item item : CATALOGUE) {
                if (list != null && item.mallType == type) {
                    JsonObject row = new JsonObject();
                    row.addProperty("buyId", item.buyId);
                    row.addProperty("pid", item.pid);
                    row.addProperty("mcoin", item.mcoin);
                    row.addProperty("gcoin", -1); // no price in game silver: the list shows none
                    row.addProperty("expire", item.days + "d");
                    row.addProperty("desc", item.name);
                    row.addProperty("isUse", owned(session.uid).containsKey(item.pid));
                    data.getAsJsonArray(list).add(row);
                }
            }
            synchronized (ShopHandler.class) {
                data.addProperty("orderId", "o" + nextOrder++);
            }
            call.ok(data);
        });
        // PurchaseInfo: the mall balance is the user's coins.
        router.on("/rest/api/activity/gamemall/balance", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session != null) {
                call.ok(purchase(session.uid));
            }
        });
        // PurchaseOrder: buys item buyId of type pType for toUid (0: the buyer).
        router.on("/rest/api/activity/gamemall/buyNew", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            int type = (int) call.queryLong("pType", 0);
            long buyId = call.queryLong("buyId", 0);
            long toUid = call.queryLong("toUid", 0);
            Item item = null;
            for (Item candidate : CATALOGUE) {
                if (candidate.mallType == type && candidate.buyId == buyId) {
                    item = candidate;
                }
            }
            long owner = toUid == 0 ? session.uid : toUid;
            JsonObject order = purchase(session.uid);
            order.addProperty("orderId", call.query("orderId"));
            if (item == null || Store.get().user(owner) == null) {
                order.addProperty("businessCode", PURCHASE_FAILED);
            } else if (!Store.get().pay(session.uid, item.mcoin, item.name)) {
                order.addProperty("businessCode", NO_MONEY);
            } else {
                give(owner, item);
                order = purchase(session.uid);
                order.addProperty("orderId", call.query("orderId"));
                order.addProperty("businessCode", 0);
            }
            call.ok(order);
        });
        // PrettyCanUseResponse: the owned items of one dress-up tab, the worn one as selectedId.
        router.on("/rest/api/activity/dressup/list", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            int type = (int) call.queryLong("type", 0);
            JsonObject data = Router.withEmptyLists("canUseDressList", "canUseMedal", "canUseBackGround", "canUseBigFansEnter", "canUsePropList", "selectedIds");
            String list = type == 1 ? "canUseMedal" : type == 2 ? "canUseBigFansEnter" : type == 3 ? "canUseBackGround" : "canUseDressList";
            synchronized (ShopHandler.class) {
                for (Item item : CATALOGUE) {
                    Long end = owned(session.uid).get(item.pid);
                    if (end != null && item.dressType() == type) {
                        JsonObject row = new JsonObject();
                        row.addProperty("id", item.pid);
                        row.addProperty("endTime", end / 1000);
                        row.addProperty("forever", 0);
                        row.addProperty("type", type);
                        data.getAsJsonArray(list).add(row);
                    }
                }
                data.addProperty("selectedId", worn(session.uid).getOrDefault(type, 0));
            }
            synchronized (ShopHandler.class) {
                data.addProperty("top", worn(session.uid).getOrDefault(TOP, 0));
            }
            call.ok(data);
        });
        router.on("/rest/api/activity/dressup/doTop", ShopHandler::doTop);
        // ToggleDressRequest {type, propId, select}: wears an owned item or takes it off.
        router.on("/rest/api/activity/dressup/toggle", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            JsonObject body = call.body();
            int type = (int) Call.number(body, "type");
            int propId = (int) Call.number(body, "propId");
            boolean select = body.has("select") && body.get("select").getAsBoolean();
            synchronized (ShopHandler.class) {
                if (!owned(session.uid).containsKey(propId)) {
                    call.fail(PURCHASE_FAILED, "item " + propId + " not owned");
                    return;
                }
                if (select) {
                    worn(session.uid).put(type, propId);
                } else {
                    worn(session.uid).remove(type, propId);
                }
            }
            call.ok(new JsonObject());
        });
    }

    /** DressUpSelectRequest {type, id, select}: pins an owned medal to the top or unpins it. */
    private static void doTop(Call call) throws java.io.IOException {
        Store.Session session = WalletHandler.session(call);
        if (session == null) {
            return;
        }
        JsonObject body = call.body();
        int id = (int) Call.number(body, "id");
        synchronized (ShopHandler.class) {
            if (!owned(session.uid).containsKey(id)) {
                call.fail(PURCHASE_FAILED, "item " + id + " not owned");
                return;
            }
            if (body.has("select") && body.get("select").getAsBoolean()) {
                worn(session.uid).put(TOP, id);
            } else {
                worn(session.uid).remove(TOP, id);
            }
        }
        call.ok(new JsonObject());
    }

    /** The welfare prizes (WekfareDTO): the mall's items, each for its points, with its stock left. */
    private static JsonArray prizes() {
        JsonArray prizes = new JsonArray();
        for (Item item : CATALOGUE) {
            JsonObject prize = new JsonObject();
            prize.addProperty("id", item.pid);
            prize.addProperty("name", item.name);
            prize.addProperty("prizeType", item.mallType);
            prize.addProperty("giveCount", item.days);
            prize.addProperty("needNum", points(item));
            // The stock left, which MyTaskHandler's exchange and a draw lower; 0 is sold out.
            prize.addProperty("totalCount", stock(item));
            prize.addProperty("tip", stock(item) + " left");
            prizes.add(prize);
        }
        return prizes;
    }

    static Item item(int pid) {
        for (Item item : CATALOGUE) {
            if (item.pid == pid) {
                return item;
            }
        }
        return null;
    }

    /** The welfare points a prize is exchanged for: a tenth of its price. */
    static int points(Item item) {
        return item.mcoin / 10;
    }

    /** The exchange stock left of a prize (kept in Store): at first as many as its days. */
    static int stock(Item item) {
        return Store.get().stock(item.pid, item.days);
    }

    /** The item is uid's for its days more, bought, drawn or exchanged. */
    static synchronized void give(long uid, Item item) {
        Map<Integer, Long> owned = owned(uid);
        long from = Math.max(System.currentTimeMillis(), owned.getOrDefault(item.pid, 0L));
        owned.put(item.pid, from + item.days * DAY_MS);
    }

    private static JsonObject purchase(long uid) {
        JsonObject info = new JsonObject();
        info.addProperty("mcoin", Store.get().balance(uid));
        info.addProperty("gcoin", 0);
        info.add("bannerList", new JsonArray());
        return info;
    }

    private static synchronized Map<Integer, Long> owned(long uid) {
        return OWNED.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    private static synchronized Map<Integer, Integer> worn(long uid) {
        return WORN.computeIfAbsent(uid, k -> new HashMap<>());
    }
}
