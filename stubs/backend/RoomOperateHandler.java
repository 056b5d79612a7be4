// Part of the backend stand-in (stubs/backend): stands in for the backend's in-room operations
// (J10): the room's bottom menu (room/bottom: the lucky wheel, BetGameHandler's bet games), the
// lucky wheel (its prizes, a
// draw of one for 10 coins or ten for 100 taken from the balance, a user's first share giving one
// draw free (shareFree), too low answers code 100004 with
// no prizes and nothing is taken; gift prizes go to the bag, GiftHandler; each draw is kept in the user's
// history, and the room's wins are the wheel's news, getLuckyDrawMsg), the hourly red packet (a run's call, hourlyRedPacket, issues a batch and pushes it to
// the room's group, rtm 106 action_red_packet; rest/arp: its config, and one grab per user and batch
// whose coins the user earns; a second grab, or one of a batch not issued, answers snatched), the wish pool (candidate gifts,
// setting a wish for the stream, cancelling it, claiming it; the room's control "WishPool" carries
// the stream's open wish, and its opening, each gift of its kind sent in the room and its cancel are
// pushed to the room's group: wish_pool_open, _change, _cancle),
// a stream's vote (a run's call, openVote, opens it with a gift for each option; getVoteInfo
// answers it with each option's count of those gifts sent in the room since, and each vote counted
// is pushed to the room's group, rtm 106 vote), the room's top donor (goldInfo: the viewer who gave
// the anchor the most since the room opened; a gift that makes a new one pushes it to the room's
// group, rtm 0 goldUserMsg), the room's pop-ups (a run's call, roomPops, sets a
// stream's: the seconds watched before they show and one page each), a stream's buff time (a run's
// call, startBuffTime: the operating slots carry it while it runs, and its popInfo with the asker's
// level), the caster's sound effects (a run's call, addSoundEffect, puts one in: the effects config,
// giftsCate/config's giftCate4, lists them, each file served under /effects/) and the other side
// calls of the room with empty answers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import link.LinkServer;

public final class RoomOperateHandler {
    /** GrabResult.grabCode of a grab that gets nothing (the dialog shows "snatched"). */
    static final int GRAB_SNATCHED = 200612;
    /** The coins of a single draw; ten draws cost ten times as much. */
    static final long DRAW_PRICE = 10;
    /** The wheel's prizes: {type (0 gift, 1 a gift's piece), subtype (the gift id), number}. */
    static final long[][] PRIZES = {{0, 101, 1}, {0, 102, 1}, {0, 103, 1}, {1, 101, 1}};

    private static final SecureRandom RANDOM = new SecureRandom();
    /** uid -> the draws, newest last: {type, subtype, number, time, drawType, streamId}. */
    private static final Map<Long, List<long[]>> HISTORY = new HashMap<>();
    /** The users who took the wheel's free draw for a share (one each). */
    private static final Set<Long> SHARED = new HashSet<>();
    /** "uid:batchId" of the red packets grabbed. */
    private static final Set<String> GRABBED = new HashSet<>();
    /** The hourly red packets' batches issued. */
    private static final Set<String> BATCHES = new HashSet<>();
    /** A stream's open wish: its gift, the number wished and the number given so far. */
    private static final class Wish {
        final String wishId;
        final long giftId;
        final long needNum;
        long curNum;

        Wish(String wishId, long giftId, long needNum) {
            this.wishId = wishId;
            this.giftId = giftId;
            this.needNum = needNum;
        }
    }

    /** streamId -> the stream's open wish. */
    private static final Map<Long, Wish> WISHES = new HashMap<>();
    private static long nextWishId = 1;

    /** A stream's vote: its title, when it began (seconds), its options' gifts and their votes. */
    private static final class Vote {
        final String title;
        final long beginTime = System.currentTimeMillis() / 1000;
        final Map<Long, String> options;
        final Map<Long, Long> counts = new HashMap<>();

        Vote(String title, Map<Long, String> options) {
            this.title = title;
            this.options = options;
        }
    }

    /** The minutes a vote runs. */
    static final long VOTE_MINUTES = 10;
    /** streamId -> the stream's vote. */
    private static final Map<Long, Vote> VOTES = new HashMap<>();
    /** streamId -> the uid of the room's top donor last pushed to it. */
    private static final Map<Long, JsonElement> GOLD_DONORS = new ConcurrentHashMap<>();
    /** streamId -> the room's pop-ups (DialogConfig). */
    private static final Map<Long, JsonObject> POPS = new HashMap<>();
    /** streamId -> the stream's buff time: {start, end (seconds), 1 for a super buff}. */
    private static final Map<Long, long[]> BUFFS = new HashMap<>();

    /** Sets the stream's room pop-ups: shown after watchTimePop seconds, a page for each {code, target, pic}. */
    public static void roomPops(long streamId, int watchTimePop, String[]... pages) {
        JsonObject config = Router.withEmptyLists("list");
        config.addProperty("watchTimePop", watchTimePop);
        for (String[] page : pages) {
            JsonObject data = new JsonObject();
            data.addProperty("code", page[0]);
            data.addProperty("target", page[1]);
            data.addProperty("pic", page[2]);
            config.getAsJsonArray("list").add(data);
        }
        synchronized (POPS) {
            POPS.put(streamId, config);
        }
    }

    /** Starts a buff time of the given minutes in the stream's room; a super buff when superBuffer. */
    public static void startBuffTime(long streamId, int minutes, boolean superBuffer) {
        long now = System.currentTimeMillis() / 1000;
        synchronized (BUFFS) {
            BUFFS.put(streamId, new long[]{now, now + minutes * 60L, superBuffer ? 1 : 0});
        }
    }

    /** BuffTimeInfo of the stream's running buff time, or null. */
    private static JsonObject buffTime(long streamId) {
        long now = System.currentTimeMillis() / 1000;
        synchronized (BUFFS) {
            long[] buff = BUFFS.get(streamId);
            if (buff == null || buff[1] <= now) {
                return null;
            }
            JsonObject info = new JsonObject();
            info.addProperty("currentTime", now);
            info.addProperty("start", buff[0]);
            info.addProperty("end", buff[1]);
            info.addProperty("duration", buff[1] - buff[0]);
            info.addProperty("superBuffer", buff[2] == 1);
            return info;
        }
    }

    private RoomOperateHandler() {
    }

    /** Opens a vote in the stream's room; options maps each option's gift id to its title. */
    public static void openVote(long streamId, String title, Map<Long, String> options) {
        synchronized (VOTES) {
            VOTES.put(streamId, new Vote(title, options));
        }
    }

    /** The hour is due: a new batch is pushed to the stream's room (RTM action_red_packet). */
    public static String hourlyRedPacket(long streamId) {
        String batchId;
        synchronized (GRABBED) {
            batchId = "h" + streamId + "-" + (BATCHES.size() + 1);
            BATCHES.add(batchId);
        }
        JsonObject actData = new JsonObject();
        actData.addProperty("batchId", batchId);
        actData.addProperty("isHour", true);
        JsonObject message = new JsonObject();
        message.addProperty("action", "action_red_packet");
        message.add("actData", actData);
        LinkServer.pushToGroup(streamId, 0, 106, message.toString());
        return batchId;
    }

    /** The sound effects put in: {title, sound file}; an effect's id is its index plus one. */
    private static final List<Object[]> SOUND_EFFECTS = new ArrayList<>();

    /** A run's own call: puts a sound effect in the caster's panel, its sound served as a file. */
    public static synchronized void addSoundEffect(String title, byte[] sound) {
        SOUND_EFFECTS.add(new Object[]{title, sound});
    }

    static void register(Router router) {
        // LiveEffect: no beauty data; giftCate4 the sound effects config (SoundEffectConfig, as the
        // text the app reads from its url), its version the number of effects.
        router.on("/rest/api/baseservice/giftsCate/config", call -> {
            JsonArray effects = new JsonArray();
            synchronized (RoomOperateHandler.class) {
                for (Object[] effect : SOUND_EFFECTS) {
                    JsonObject title = new JsonObject();
                    title.addProperty("locale", "en");
                    title.addProperty("title", (String) effect[0]);
                    JsonObject item = new JsonObject();
                    item.addProperty("id", effects.size() + 1);
                    item.addProperty("version", 1);
                    item.addProperty("type", "sound");
                    item.addProperty("thumbnailUrl", "");
                    item.addProperty("resourceUrl", BackendServer.start() + "/effects/" + (effects.size() + 1) + ".mp3");
                    item.addProperty("filesSize", ((byte[]) effect[1]).length);
                    item.add("desc", new JsonArray());
                    item.getAsJsonArray("desc").add(title);
                    effects.add(item);
                }
            }
            JsonObject config = new JsonObject();
            config.addProperty("version", effects.size());
            config.add("soundEffects", effects);
            JsonObject sounds = new JsonObject();
            sounds.addProperty("open", 1);
            sounds.addProperty("version", effects.size());
            sounds.addProperty("url", config.toString());
            JsonObject data = new JsonObject();
            data.add("giftCate4", sounds);
            call.ok(data);
        });
        router.on("/effects/", call -> {
            int id = Integer.parseInt(call.path.replaceAll("/effects/(\\d+)\\.mp3", "$1"));
            synchronized (RoomOperateHandler.class) {
                if (id < 1 || id > SOUND_EFFECTS.size()) {
                    call.fail(404, "no such file");
                    return;
                }
                Store.get().log("sound effect %d downloaded", id);
                call.sendBytes("audio/mpeg", (byte[]) SOUND_EFFECTS.get(id - 1)[1]);
            }
        });
        // BottomOperateResponse: the lucky wheel among the others.
        router.on("/rest/api/activity/room/bottom/", call -> {
            JsonObject wheel = new JsonObject();
            wheel.addProperty("actId", 1);
            wheel.addProperty("code", "LUCKYWHEEL");
            wheel.addProperty("name", "Lucky wheel");
            JsonObject data = Router.withEmptyLists("others", "coinGame", "selfGame");
            data.getAsJsonArray("others").add(wheel);
            data.getAsJsonArray("others").add(RedPacketHandler.menuItem());
            data.getAsJsonArray("coinGame").addAll(BetGameHandler.menuItems());
            call.ok(data);
        });
        router.secure("/rest/api/gift/getLuckyDrawInfo", (call, session, params) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("enabled", 1);
            answer.addProperty("timeRemain", 3600);
            answer.addProperty("duration", 3600);
            answer.addProperty("drawTimes", history(session.uid).size());
            synchronized (SHARED) {
                answer.addProperty("shareFree", SHARED.contains(session.uid) ? 0 : 1);
            }
            answer.add("list", prizes(PRIZES));
            return answer;
        });
        // LuckyDrawReq {type (0 one, 1 ten), useCoupon, shareFree (1: a share's draw, free once)} -> LuckyDrawResp {list}.
        router.secure("/rest/api/gift/luckyDraw", (call, session, params) -> {
            boolean ten = Call.number(params, "type") == 1;
            if (Call.number(params, "useCoupon") != 0) {
                call.error(400, UserHandler.INVALID_PARAMS, "no coupon");
                return null;
            }
            boolean free;
            synchronized (SHARED) {
                free = Call.number(params, "shareFree") == 1 && SHARED.add(session.uid);
            }
            if (!free && !Store.get().pay(session.uid, ten ? DRAW_PRICE * 10 : DRAW_PRICE, ten ? "ten draws" : "a draw")) {
                // The app reads only the prizes: none is a failed draw, which it tells the user.
                Store.get().log("uid %d can't pay for %s", session.uid, ten ? "ten draws" : "a draw");
                JsonObject refused = new JsonObject();
                refused.addProperty("code", GiftHandler.NO_MONEY);
                refused.add("list", new JsonArray());
                return refused;
            }
            long[][] won = new long[ten ? 10 : 1][];
            for (int i = 0; i < won.length; i++) {
                won[i] = PRIZES[RANDOM.nextInt(PRIZES.length)];
                if (won[i][0] == 0) {
                    GiftHandler.addToBag(session.uid, won[i][1], (int) won[i][2]);
                }
                synchronized (HISTORY) {
                    history(session.uid).add(new long[]{won[i][0], won[i][1], won[i][2], System.currentTimeMillis() / 1000, ten ? 1 : 0,
                            Call.number(params, "streamId")});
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
        // GetLuckyDrawInfoReq {streamId} -> GetLuckyDrawMsgResp {list of {uid, nick, type, subtype, number}}:
        // the prizes won on the room's wheel, newest first.
        router.secure("/rest/api/gift/getLuckyDrawMsg", (call, session, params) -> {
            List<JsonObject> wins = new ArrayList<>();
            synchronized (HISTORY) {
                for (Map.Entry<Long, List<long[]>> drawer : HISTORY.entrySet()) {
                    for (long[] draw : drawer.getValue()) {
                        if (draw[5] == Call.number(params, "streamId")) {
                            JsonObject row = new JsonObject();
                            row.addProperty("uid", drawer.getKey());
                            row.addProperty("nick", Store.get().user(drawer.getKey()).nickName);
                            row.addProperty("type", draw[0]);
                            row.addProperty("subtype", draw[1]);
                            row.addProperty("number", draw[2]);
                            row.addProperty("timeStamp", draw[3]);
                            wins.add(row);
                        }
                    }
                }
            }
            wins.sort((a, b) -> Long.compare(b.get("timeStamp").getAsLong(), a.get("timeStamp").getAsLong()));
            JsonArray list = new JsonArray();
            wins.stream().limit(20).forEach(list::add);
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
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
                first = BATCHES.contains(call.query("batchId")) && GRABBED.add(session.uid + ":" + call.query("batchId"));
            }
            result.addProperty("grabCode", first ? 0 : GRAB_SNATCHED);
            if (first) {
                result.addProperty("pid", 1);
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
            Wish wish;
            synchronized (WISHES) {
                wish = new Wish("w" + nextWishId++, Call.number(body, "giftId"), number);
                WISHES.put(Call.number(body, "streamId"), wish);
            }
            Store.get().log("stream %d wishes for %d of gift %d", Call.number(body, "streamId"), number, wish.giftId);
            call.ok(new JsonObject());
            pushWish(Call.number(body, "streamId"), "wish_pool_open", wish);
        });
        router.on("/rest/api/baseservice/wishpool/cancle", call -> {
            if (closeWish(call.queryLong("streamId", 0), call.query("wishId"))) {
                pushWish(call.queryLong("streamId", 0), "wish_pool_cancle", null);
            }
            call.ok(new JsonObject());
        });
        router.on("/rest/api/activity/wishpool/got", call -> {
            boolean closed = closeWish(Call.number(call.body(), "streamId"), Call.string(call.body(), "wishId"));
            JsonObject data = new JsonObject();
            data.addProperty("type", closed ? 1 : 0);
            call.ok(data);
        });

        router.on("/rest/api/activity/liveroompops", call -> {
            synchronized (POPS) {
                call.ok(POPS.getOrDefault(call.queryLong("streamId", 0), Router.withEmptyLists("list")));
            }
        });
        // BuffTimePopInfo: the stream's running buff time and the asker's level.
        router.on("/rest/api/ranks/bufferTime/popInfo", call -> {
            JsonObject data = new JsonObject();
            data.add("bufferTimeInfo", buffTime(call.queryLong("streamId", 0)));
            Store.Session session = call.session();
            if (session != null) {
                ProfileStore store = ProfileStore.get();
                synchronized (store) {
                    ProfileStore.Profile profile = store.profile(session.uid);
                    JsonObject level = new JsonObject();
                    level.addProperty("level", profile.level);
                    level.addProperty("experiences", profile.experiences);
                    level.addProperty("currentLevelExperiences", (profile.level - 1) * 100);
                    level.addProperty("nextLevelExperiences", profile.level * 100);
                    data.add("userLevelInfo", level);
                }
            }
            call.ok(data);
        });
        router.on("/rest/activity/room/goldInfo/", call -> call.ok(goldDonor(
                Long.parseLong(call.path.substring(call.path.lastIndexOf('/') + 1)), call.queryLong("streamId", 0))));
        // NewOperatingData: the stream's running buff time, as a super buff's or a buff's.
        router.on("/rest/activity/room/operatingPosition/", call -> {
            JsonObject data = Router.withEmptyLists("multiRoomActivity");
            JsonObject buff = buffTime(call.queryLong("streamId", 0));
            if (buff != null) {
                data.add(buff.get("superBuffer").getAsBoolean() ? "superBufferTimeInfo" : "bufferTimeInfo", buff);
            }
            call.ok(data);
        });
        // The room's activities (GetLiveRoomListEventResponse): the store holds none, so only an
        // empty bottom list is answered (the others absent); the room binds the rest with it.
        router.empty("/rest/activity/room/list/", "bottom");
        router.empty("/rest/api/activity/banner/list", "bannerList");
        // GetVoteReq {streamId} -> GetVoteResp1; no vote answers an empty object.
        router.secure("/rest/api/gift/getVoteInfo", (call, session, params) -> voteInfo(Call.number(params, "streamId")));
    }

    /** GetVoteResp1 of the stream's vote: each option's gift, title and votes; empty without a vote. */
    private static JsonObject voteInfo(long streamId) {
        JsonObject answer = new JsonObject();
        synchronized (VOTES) {
            Vote vote = VOTES.get(streamId);
            if (vote == null) {
                return answer;
            }
            answer.addProperty("liveId", streamId);
            answer.addProperty("beginTime", vote.beginTime);
            answer.addProperty("duration", VOTE_MINUTES);
            answer.addProperty("voteStatus", vote.counts.isEmpty() ? 1 : 2);
            answer.addProperty("voteType", 2);
            answer.addProperty("voteTitle", vote.title);
            answer.addProperty("giftTab", vote.title);
            JsonArray options = new JsonArray();
            for (Map.Entry<Long, String> option : vote.options.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("giftId", option.getKey());
                row.addProperty("title", option.getValue());
                row.addProperty("voteCount", vote.counts.getOrDefault(option.getKey(), 0L));
                options.add(row);
            }
            answer.add("voteInfo", options);
        }
        return answer;
    }

    /** GoldDonate of the anchor's open room: the viewer who gave it the most since it opened; empty without one. */
    private static JsonObject goldDonor(long anchorId, long streamId) {
        JsonObject answer = new JsonObject();
        Store.Room room = Store.get().roomOf(anchorId);
        if (room == null || room.streamId != streamId) {
            return answer;
        }
        Map<Long, Long> given = new HashMap<>();
        for (Store.Gift gift : Store.get().gifts()) {
            if (gift.toUid == anchorId && gift.at >= room.startedAt) {
                given.merge(gift.fromUid, gift.beans, Long::sum);
            }
        }
        Map.Entry<Long, Long> top = null;
        for (Map.Entry<Long, Long> entry : given.entrySet()) {
            if (top == null || entry.getValue() > top.getValue()) {
                top = entry;
            }
        }
        Store.User donor = top == null ? null : Store.get().user(top.getKey());
        if (donor != null) {
            answer.addProperty("goldUserId", donor.uid);
            answer.addProperty("goldUserNick", donor.nickName);
            answer.addProperty("portraitUrl", donor.portraitUrl);
            answer.addProperty("anchorId", anchorId);
        }
        return answer;
    }

    /** The control "WishPool" of a room: its open wish, if any (BaseWishPool). */
    static void addWish(String code, long streamId, JsonObject payload) {
        synchronized (WISHES) {
            Wish wish = WISHES.get(streamId);
            if ("WishPool".equals(code) && wish != null) {
                payload.addProperty("wishId", wish.wishId);
                payload.addProperty("giftId", wish.giftId);
                payload.addProperty("status", 1);
                payload.addProperty("needNum", wish.needNum);
                payload.addProperty("curNum", wish.curNum);
            }
        }
    }

    /**
     * Gifts sent in the stream's room: those of its running vote's options count as votes (the vote
     * is pushed to the room); those of its wish's kind fill it; a full wish closes.
     */
    static void giftSent(long streamId, long giftId, long number) {
        // A gift that makes a new top donor is pushed to the room (rtm 0 goldUserMsg, GoldDonate).
        Store.Room room = LiveStore.room(streamId);
        JsonObject donor = room == null ? new JsonObject() : goldDonor(room.uid, streamId);
        if (donor.has("goldUserId") && !donor.get("goldUserId").equals(GOLD_DONORS.put(streamId, donor.get("goldUserId")))) {
            donor.addProperty("action", "goldUserMsg");
            LinkServer.pushToGroup(streamId, 0, 0, donor.toString());
        }
        JsonObject voted = null;
        synchronized (VOTES) {
            Vote vote = VOTES.get(streamId);
            if (vote != null && vote.options.containsKey(giftId)
                    && System.currentTimeMillis() / 1000 < vote.beginTime + VOTE_MINUTES * 60) {
                vote.counts.merge(giftId, number, Long::sum);
                voted = voteInfo(streamId);
            }
        }
        if (voted != null) {
            voted.addProperty("action", "vote");
            LinkServer.pushToGroup(streamId, 0, 106, voted.toString());
        }
        Wish wish;
        synchronized (WISHES) {
            wish = WISHES.get(streamId);
            if (wish == null || wish.giftId != giftId) {
                return;
            }
            wish.curNum = Math.min(wish.needNum, wish.curNum + number);
            if (wish.curNum == wish.needNum) {
                WISHES.remove(streamId);
            }
        }
        pushWish(streamId, "wish_pool_change", wish);
    }

    /** NettyMsgBody<WishPoolMsg> to the room's group; status 1, a gift wish. */
    private static void pushWish(long streamId, String action, Wish wish) {
        JsonObject data = new JsonObject();
        if (wish != null) {
            data.addProperty("wishId", wish.wishId);
            data.addProperty("giftId", wish.giftId);
            data.addProperty("status", 1);
            data.addProperty("needNum", wish.needNum);
            data.addProperty("curNum", wish.curNum);
        }
        JsonObject message = new JsonObject();
        message.addProperty("action", action);
        message.add("data", data);
        LinkServer.pushToGroup(streamId, 0, 0, message.toString());
    }

    private static boolean closeWish(long streamId, String wishId) {
        synchronized (WISHES) {
            Wish wish = WISHES.get(streamId);
            if (wish == null || !wish.wishId.equals(wishId)) {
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
