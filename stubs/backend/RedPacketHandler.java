// Part of the backend stand-in (stubs/backend): stands in for the backend's room red packets (J07,
// rest/api/riddle/redpack): sending one (its amount taken from the sender's balance; too low
// answers code 100004 and nothing is taken), the room's packets still open (status), grabbing
// (each grabber once; the share is drawn from what is left, at least one coin, the last grabber
// taking the rest, and earned by the grabber) and the list of who got what. The room's control
// "RedPackageBox" names the packet types a room offers; a packet sent is pushed to the room's group
// on the link (action_redpacksbox) and each grab too (action_redpacksbox_get). The diamond envelopes
// (rest/api/activity/red/jewel, offered in the room's bottom menu): the streamer's status (the
// envelopes the balance pays for, the points toward the next), sending one (ENVELOPE_JEWELS taken
// from the sender's balance, code 100004 when too low; pushed to the room, rtm 121
// sendRedEnvelope; the event's status is cding, ttl its seconds left, while the stream's last
// envelope is open, pending after it, end once the room has closed), grabbing it (split in
// ENVELOPE_SHARES as the packets are; a second grab or an empty envelope wins nothing; a win is
// told in the room, rtm 106 receiveRedEnvelope, with the grabber's noble invisibility), an
// envelope's grabbers and the streamer's rank of the jewels won from its envelopes (each user's
// portrait, levels and noble invisibility with the jewels).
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
    /** A diamond envelope's jewels and shares, and the seconds its dialog counts down. */
    static final int ENVELOPE_JEWELS = 100;
    static final int ENVELOPE_SHARES = 10;
    static final int ENVELOPE_SECONDS = 30;
    private static final Map<String, Packet> ENVELOPES = new LinkedHashMap<>();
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

    /** The room's bottom menu item of the diamond envelopes (BottomOperateResponse.others). */
    static JsonObject menuItem() {
        JsonObject item = new JsonObject();
        item.addProperty("actId", 20);
        item.addProperty("code", "jewel_red_packet");
        item.addProperty("name", "Diamond envelope");
        return item;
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

        // .../status/{performerUid}/{streamId} -> RedEventData.
        router.on("/rest/api/activity/red/jewel/status/", call -> call.ok(eventData(pathLong(call, 1), pathLong(call, 0))));
        // .../send/{performerUid}/{streamId} -> RedEventData after the send.
        router.on("/rest/api/activity/red/jewel/send/", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            long streamId = pathLong(call, 0);
            if (!Store.get().pay(session.uid, ENVELOPE_JEWELS, "a diamond envelope")) {
                call.fail(GiftHandler.NO_MONEY, "balance too low");
                return;
            }
            Packet envelope;
            synchronized (PACKETS) {
                envelope = new Packet("j" + nextSeqId++, session.uid, streamId, 0, ENVELOPE_JEWELS, ENVELOPE_SHARES);
                ENVELOPES.put(envelope.batchId, envelope);
            }
            call.ok(eventData(session.uid, streamId));
            JsonObject message = roomMessage("sendRedEnvelope", session.uid);
            message.addProperty("redId", envelope.batchId);
            message.addProperty("ttl", ENVELOPE_SECONDS);
            message.addProperty("isPK", 0);
            LinkServer.pushToGroup(streamId, 0, 121, message.toString());
        });
        // .../grab/{performerUid}/{streamId}/{envelopeId} -> {jewelCount: the share, amount, status}.
        router.on("/rest/api/activity/red/jewel/grab/", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            long won;
            Packet envelope;
            synchronized (PACKETS) {
                envelope = ENVELOPES.get(call.path.substring(call.path.lastIndexOf('/') + 1));
                if (envelope == null || envelope.streamId != pathLong(call, 1)) {
                    call.fail(UserHandler.INVALID_PARAMS, "no such envelope in the stream");
                    return;
                }
                boolean again = envelope.awards.containsKey(session.uid);
                won = grab(envelope, session.uid);
                JsonObject data = new JsonObject();
                data.addProperty("jewelCount", won);
                data.addProperty("amount", ENVELOPE_JEWELS);
                data.addProperty("status", won > 0 ? "win" : again ? "grabbed" : "empty");
                if (won > 0) {
                    Store.get().credit(session.uid, won, "a diamond envelope");
                }
                call.ok(data);
            }
            if (won > 0) {
                JsonObject message = roomMessage("receiveRedEnvelope", session.uid);
                message.addProperty("jewelCount", won);
                message.addProperty("invisible", VipHandler.invisible(session.uid) ? 1 : 0);
                LinkServer.pushToGroup(envelope.streamId, 0, 106, message.toString());
            }
        });
        // .../userRank/{performerUid}/{streamId}/{envelopeId} -> {list}: its grabbers, most first.
        router.on("/rest/api/activity/red/jewel/userRank/", call -> {
            Map<Long, Long> won = new LinkedHashMap<>();
            synchronized (PACKETS) {
                Packet envelope = ENVELOPES.get(call.path.substring(call.path.lastIndexOf('/') + 1));
                if (envelope != null) {
                    won.putAll(envelope.awards);
                }
            }
            call.ok(rank(won, null));
        });
        // .../rank/{performerUid} -> {list, my}: the jewels each user won from the streamer's envelopes.
        router.on("/rest/api/activity/red/jewel/rank/", call -> {
            Map<Long, Long> won = new LinkedHashMap<>();
            synchronized (PACKETS) {
                for (Packet envelope : ENVELOPES.values()) {
                    if (envelope.sender == pathLong(call, 0)) {
                        envelope.awards.forEach((uid, jewels) -> won.merge(uid, jewels, Long::sum));
                    }
                }
            }
            call.ok(rank(won, call.session()));
        });
    }

    /** The jewels each user won from the diamond envelopes sent in [period[0], period[1]) (the jewel rank). */
    static Map<Long, Long> jewelsWon(long[] period) {
        Map<Long, Long> won = new LinkedHashMap<>();
        synchronized (PACKETS) {
            for (Packet envelope : ENVELOPES.values()) {
                if (envelope.begin * 1000 >= period[0] && envelope.begin * 1000 < period[1]) {
                    envelope.awards.forEach((uid, jewels) -> won.merge(uid, jewels, Long::sum));
                }
            }
        }
        return won;
    }

    /** The path's number that many segments from its end. */
    private static long pathLong(Call call, int fromEnd) {
        String[] parts = call.path.split("/");
        return Long.parseLong(parts[parts.length - 1 - fromEnd]);
    }

    /**
     * RedEventData: the envelopes the performer's balance pays for, the points toward the next, and
     * the event's status with its seconds left.
     */
    private static JsonObject eventData(long performerUid, long streamId) {
        long balance = Store.get().balance(performerUid);
        long sent = 0;
        long left = 0;
        synchronized (PACKETS) {
            for (Packet envelope : ENVELOPES.values()) {
                if (envelope.sender == performerUid && envelope.streamId == streamId) {
                    sent++;
                    left = Math.max(left, envelope.begin + ENVELOPE_SECONDS - System.currentTimeMillis() / 1000);
                }
            }
        }
        Store.Room room = Store.get().roomOf(performerUid);
        JsonObject data = new JsonObject();
        data.addProperty("max", ENVELOPE_JEWELS);
        data.addProperty("points", balance % ENVELOPE_JEWELS);
        data.addProperty("status", room == null || room.streamId != streamId ? "end" : left > 0 ? "cding" : "pending");
        data.addProperty("ttl", Math.max(0, left));
        data.addProperty("redbagsAvailable", balance / ENVELOPE_JEWELS);
        data.addProperty("redbagsTotal", sent + balance / ENVELOPE_JEWELS);
        return data;
    }

    /** An ActivityNoticeMessage of the room naming the user. */
    private static JsonObject roomMessage(String action, long uid) {
        JsonObject message = new JsonObject();
        message.addProperty("action", action);
        message.addProperty("nickName", Store.get().user(uid) == null ? "" : Store.get().user(uid).nickName);
        message.addProperty("uid", uid);
        return message;
    }

    /** RedEventRankOutData: the users by jewels won, most first, and the caller's own row. */
    private static JsonObject rank(Map<Long, Long> won, Store.Session session) {
        JsonObject data = Router.withEmptyLists("list");
        won.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(entry -> {
            Store.User user = Store.get().user(entry.getKey());
            JsonObject row = new JsonObject();
            row.addProperty("index", data.getAsJsonArray("list").size() + 1);
            row.addProperty("uid", entry.getKey());
            row.addProperty("nick", user == null ? "" : user.nickName);
            row.addProperty("portrait", user == null ? "" : user.portraitUrl);
            row.addProperty("level", ProfileStore.get().profile(entry.getKey()).level);
            row.addProperty("performerLv", ProfileStore.get().profile(entry.getKey()).performLevel);
            row.addProperty("invisible", VipHandler.invisible(entry.getKey()) ? 1 : 0);
            row.addProperty("amount", entry.getValue());
            row.addProperty("jewelCount", entry.getValue());
            row.addProperty("points", entry.getValue());
            data.getAsJsonArray("list").add(row);
            if (session != null && session.uid == entry.getKey()) {
                data.add("my", row);
            }
        });
        return data;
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
