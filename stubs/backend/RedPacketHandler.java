// Part of the backend stand-in (stubs/backend): stands in for the backend's room red packets (J07,
// rest/api/riddle/redpack): sending one (its amount taken from the sender's balance; too low
// answers code 100004 and nothing is taken), the room's packets still open (status), grabbing
// (each grabber once; the share is drawn from what is left, at least one coin, the last grabber
// taking the rest, and earned by the grabber) and the list of who got what. The room's control
// "RedPackageBox" names the packet types a room offers; a packet sent is pushed to the room's group
// on the link (action_redpacksbox) and each grab too (action_redpacksbox_get). The diamond envelopes
// (rest/api/activity/red/jewel) hold no jewels here: their status and ranks are empty.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import link.LinkServer;

final class RedPacketHandler {
    /** How long a packet can be grabbed, in seconds. */
    static final int GRAB_SECONDS = 600;

    /** One packet: its sender, room, coins and shares left, and who got how much. */
    static final class Packet {
        final String batchId;
        final long sender;
        final long streamId;
        final int type;
        /** Seconds, as RedPackStatusInfo.countdown reads them. */
        final long begin = System.currentTimeMillis() / 1000;
        long coinsLeft;
        int sharesLeft;
        final Map<Long, Long> awards = new LinkedHashMap<>();

        Packet(String batchId, long sender, long streamId, int type, long coins, int shares) {
            this.batchId = batchId;
            this.sender = sender;
            this.streamId = streamId;
            this.type = type;
            this.coinsLeft = coins;
            this.sharesLeft = shares;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Packet> PACKETS = new LinkedHashMap<>();
    private static int nextSeqId = 1;

    private RedPacketHandler() {
    }

    /** The payload of the control "RedPackageBox": the types a room's packets may have (share, gift). */
    static void addTypes(String code, JsonObject payload) {
        if ("RedPackageBox".equals(code)) {
            JsonArray types = new JsonArray();
            types.add(2);
            types.add(3);
            payload.add("typeList", types);
        }
    }

    static void register(Router router) {
        // RedPackSetReq {anchorId, streamId, amount, count, type} -> RedPackResp {seqId}.
        router.on("/rest/api/riddle/redpack/setting", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            JsonObject body = call.body();
            long amount = Call.number(body, "amount");
            int count = (int) Call.number(body, "count");
            if (count <= 0 || amount < count) {
                call.fail(UserHandler.INVALID_PARAMS, "too few coins for the count");
                return;
            }
            if (!Store.get().pay(session.uid, amount, "a red packet of " + count)) {
                call.fail(GiftHandler.NO_MONEY, "balance too low");
                return;
            }
            JsonObject data = new JsonObject();
            Packet packet;
            synchronized (PACKETS) {
                int seqId = nextSeqId++;
                packet = new Packet("b" + seqId, session.uid, Call.number(body, "streamId"), (int) Call.number(body, "type"), amount, count);
                PACKETS.put(packet.batchId, packet);
                data.addProperty("seqId", seqId);
            }
            call.ok(data);
            // NettyMsgBody<NettyRedPackStatus>: the room's entry shows the new packet.
            JsonObject status = Router.withEmptyLists("redPacks");
            status.getAsJsonArray("redPacks").add(statusJson(packet));
            status.addProperty("count", 1);
            push(packet.streamId, "action_redpacksbox", status);
        });
        // RedPackStatusResp {count, redPacks [{batchId, type, sender, countdown}], config}.
        router.on("/rest/api/riddle/redpack/status/", call -> {
            JsonObject data = Router.withEmptyLists("redPacks");
            synchronized (PACKETS) {
                for (Packet packet : PACKETS.values()) {
                    if (packet.streamId == call.queryLong("streamId", 0) && packet.sharesLeft > 0) {
                        data.getAsJsonArray("redPacks").add(statusJson(packet));
                    }
                }
            }
            data.addProperty("count", data.getAsJsonArray("redPacks").size());
            JsonObject config = new JsonObject();
            config.addProperty("levelLimit", 0);
            config.addProperty("canGrabDuration", GRAB_SECONDS);
            data.add("config", config);
            call.ok(data);
        });
        // RedPackGrabReq {batchId} -> RedPackGrabRsp {grabCode 0, count: the coins won, 0 when none}.
        router.on("/rest/api/riddle/redpack/grab", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            long won;
            Packet packet;
            synchronized (PACKETS) {
                packet = PACKETS.get(Call.string(call.body(), "batchId"));
                if (packet == null) {
                    call.fail(UserHandler.INVALID_PARAMS, "no such red packet");
                    return;
                }
                won = grab(packet, session.uid);
            }
            if (won > 0) {
                Store.get().credit(session.uid, won, "a red packet");
                // NettyRedPackGetData: the room's chat tells who got how much from whom.
                JsonObject got = statusJson(packet);
                got.addProperty("uid", session.uid);
                got.addProperty("nick", Store.get().user(session.uid) == null ? "" : Store.get().user(session.uid).nickName);
                got.addProperty("amount", won);
                got.addProperty("status", 1);
                push(packet.streamId, "action_redpacksbox_get", got);
            }
            JsonObject data = new JsonObject();
            data.addProperty("grabCode", 0);
            data.addProperty("count", won);
            call.ok(data);
        });
        // RedPackListRsp {list [{batchId, uid, nick, award}]}.
        router.on("/rest/api/riddle/redpack/list", call -> {
            JsonObject data = Router.withEmptyLists("list");
            synchronized (PACKETS) {
                Packet packet = PACKETS.get(call.query("batchId"));
                if (packet != null) {
                    for (Map.Entry<Long, Long> award : packet.awards.entrySet()) {
                        Store.User user = Store.get().user(award.getKey());
                        JsonObject row = new JsonObject();
                        row.addProperty("batchId", packet.batchId);
                        row.addProperty("uid", award.getKey());
                        row.addProperty("nick", user == null ? "" : user.nickName);
                        row.addProperty("portrait", user == null ? "" : user.portraitUrl);
                        row.addProperty("award", award.getValue());
                        row.addProperty("count", 1);
                        data.getAsJsonArray("list").add(row);
                    }
                }
            }
            call.ok(data);
        });

        router.empty("/rest/api/activity/red/jewel/status/");
        router.empty("/rest/api/activity/red/jewel/rank/", "list");
        router.empty("/rest/api/activity/red/jewel/userRank/", "list");
    }

    private static void push(long streamId, String action, JsonObject data) {
        JsonObject message = new JsonObject();
        message.addProperty("action", action);
        message.add("data", data);
        LinkServer.pushToGroup(streamId, 0, 0, message.toString());
    }

    /** The grabber's share: drawn between one coin and twice the fair share of what is left. */
    private static long grab(Packet packet, long uid) {
        if (packet.awards.containsKey(uid) || packet.sharesLeft == 0) {
            return 0;
        }
        long share = packet.coinsLeft;
        if (packet.sharesLeft > 1) {
            long most = Math.max(1, Math.min(packet.coinsLeft - (packet.sharesLeft - 1), 2 * packet.coinsLeft / packet.sharesLeft));
            share = 1 + (long) (RANDOM.nextDouble() * most);
            share = Math.min(share, most);
        }
        packet.coinsLeft -= share;
        packet.sharesLeft--;
        packet.awards.put(uid, share);
        return share;
    }

    private static JsonObject statusJson(Packet packet) {
        Store.User sender = Store.get().user(packet.sender);
        JsonObject user = new JsonObject();
        user.addProperty("uid", packet.sender);
        user.addProperty("nick", sender == null ? "" : sender.nickName);
        user.addProperty("portrait", sender == null ? "" : sender.portraitUrl);
        JsonObject countdown = new JsonObject();
        countdown.addProperty("begin", packet.begin);
        countdown.addProperty("end", packet.begin + GRAB_SECONDS);
        JsonObject status = new JsonObject();
        status.addProperty("batchId", packet.batchId);
        status.addProperty("type", packet.type);
        status.add("sender", user);
        status.add("countdown", countdown);
        return status;
    }
}
