// Part of the backend stand-in (stubs/backend): the 1v1 paid calls (J14). A host opens paid chat
// (setP2pStatus) at its prices (setChatPrice); live1v1Room lists the open hosts, online while the
// link stand-in (link.LinkServer) has them connected and busy while in a call. startCall checks the
// host, the price and the caller's balance and answers retCode; the signals go over the link as
// rtm 106 {action:"p2pchat", operate, seqId, ...}. The callee's liveStart with the call's seqId
// (RoomHandler) makes the call live: each minute, from the first, takes the price from the
// caller's balance (Store.pay) and counts it as the host's income (Store.recordGift, which
// ticketRank sums); a minute the caller can't pay ends the call, as does the caller leaving the
// room (viewLive leave) or the callee closing it, and a balance below the next minute raises the
// balance warning in the room.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import link.LinkServer;

public final class CallHandler {
    /** startCall's retCode (FendeLiaController.startCall). */
    static final int OK = 0, BUSY = 1, OFFLINE = 2, REFUSED = 4, BALANCE_LOW = 5, PRICE_CHANGED = 9;
    static final long MINUTE_MS = 60_000;

    static final class Host {
        int open;
        int voicePrice = 20;
        int videoPrice = 30;
        long tickets;
    }

    static final class P2PCall {
        final String seqId;
        final long caller;
        final long callee;
        final int callType;
        final int sdk;
        final int price;
        long streamId;
        int minutesPaid;
        boolean ended;
        ScheduledFuture<?> charging;

        P2PCall(String seqId, long caller, long callee, int callType, int sdk, int price) {
            this.seqId = seqId;
            this.caller = caller;
            this.callee = callee;
            this.callType = callType;
            this.sdk = sdk;
            this.price = price;
        }
    }

    static final Map<Long, Host> HOSTS = new ConcurrentHashMap<>();
    static final Map<String, P2PCall> CALLS = new ConcurrentHashMap<>();
    private static final List<JsonObject> RECORDS = new ArrayList<>();
    private static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "backend-call-clock");
        thread.setDaemon(true);
        return thread;
    });
    private static long nextSeqId = 1;

    private CallHandler() {
    }

    static void register(Router router) {
        router.on("/rest/api/latestrank/live1v1Room", call -> {
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            for (Store.User user : Store.get().users()) {
                Host host = HOSTS.get(user.uid);
                if (host != null && host.open == 1) {
                    JsonObject row = new JsonObject();
                    row.addProperty("uid", user.uid);
                    row.addProperty("nick", user.nickName);
                    row.addProperty("cover", user.portraitUrl);
                    row.addProperty("level", "1");
                    row.addProperty("status", status(user.uid));
                    row.addProperty("certified", 1);
                    row.addProperty("voicePrice", host.voicePrice);
                    row.addProperty("videoPrice", host.videoPrice);
                    row.addProperty("birthday", "");
                    list.add(row);
                }
            }
            JsonObject data = Router.withEmptyLists("banners");
            data.add("list", list);
            call.ok(data);
        });
        router.secure("/rest/api/usergate/setP2pStatus", (call, session, params) -> {
            host(session.uid).open = (int) Call.number(params, "open");
            return code(0);
        });
        router.secure("/rest/api/usergate/setChatPrice", (call, session, params) -> {
            Host host = host(session.uid);
            host.voicePrice = (int) Call.number(params, "radioPrice");
            host.videoPrice = (int) Call.number(params, "videoPrice");
            return code(0);
        });
        // CertifyInfoResponse of the uid asked for: a profile shows its owner's prices and status.
        router.secure("/rest/api/usergate/getUserCertifyInfo", (call, session, params) -> {
            long uid = Call.number(params, "uid");
            Host host = host(uid);
            JsonObject answer = code(0);
            answer.addProperty("isOpened", host.open);
            answer.addProperty("status", status(uid));
            answer.addProperty("certStatus", 2);
            answer.addProperty("radioPrice", host.voicePrice);
            answer.addProperty("videoPrice", host.videoPrice);
            answer.addProperty("chatLevel", "1");
            answer.addProperty("radioPriceLimit", 100);
            answer.addProperty("videoPriceLimit", 100);
            return answer;
        });
        router.secure("/rest/api/usergate/startCall", (call, session, params) -> startCall(session.uid, params));
        router.secure("/rest/api/usergate/cancelCall", (call, session, params) -> {
            P2PCall p2p = CALLS.get(String.valueOf(Call.string(params, "seqId")));
            if (p2p != null && p2p.caller == session.uid && p2p.streamId == 0) {
                end(p2p, "cancelCall");
            }
            return code(0);
        });
        router.secure("/rest/api/usergate/acceptCall", (call, session, params) -> {
            P2PCall p2p = CALLS.get(String.valueOf(Call.string(params, "seqId")));
            if (p2p != null && p2p.callee == session.uid && Call.number(params, "acceptType") != 1) {
                end(p2p, "refuseCall");
            }
            return code(0);
        });
        router.secure("/rest/api/usergate/balanceCheck", (call, session, params) -> {
            JsonObject answer = code(0);
            for (P2PCall p2p : CALLS.values()) {
                if (p2p.streamId == Call.number(params, "streamId") && !p2p.ended) {
                    answer.addProperty("sufficient", Store.get().balance(p2p.caller) >= p2p.price ? 1 : 0);
                    answer.addProperty("nextChargeTime", p2p.minutesPaid * MINUTE_MS);
                }
            }
            return answer;
        });
        router.secure("/rest/api/usergate/setComment", (call, session, params) -> {
            Store.get().log("uid %d rates the call with uid %d: %d %s", session.uid,
                    Call.number(params, "performUid"), Call.number(params, "score"), params.get("topics"));
            return code(0);
        });
        router.secure("/rest/api/usergate/getP2pCallRecord", (call, session, params) -> records(session.uid, "caller"));
        router.secure("/rest/api/usergate/getP2pAnswerRecord", (call, session, params) -> records(session.uid, "callee"));
        router.secure("/rest/api/usergate/getP2pUnAnswerCount", (call, session, params) -> code(0));
        router.secureEmpty("/rest/api/usergate/getRecommendP2PList", "list");
        router.secureEmpty("/rest/api/usergate/getUserP2PCouPonList", "list");
        router.secure("/rest/api/usergate/getP2PCouPonInfo", (call, session, params) -> code(0));
        router.empty("/rest/api/activity/broadcast/titleList", "titleList");
        // The beauty bundles that accepting a call first downloads (DownResourceManager): small
        // generated files, served under /bundles/ with their md5 (FaceUnity's stand-in loads none);
        // the resources, the bet games' packages (BetGameHandler); no settings by sub key (no
        // noble medal animations are served).
        router.on("/rest/api/baseservice/appBodyResource", call -> {
            JsonObject subscription = new JsonObject();
            for (String name : BUNDLES) {
                JsonObject bundle = new JsonObject();
                bundle.addProperty("url", "bundles/" + name);
                bundle.addProperty("version", "1");
                bundle.addProperty("md5", md5(bundle(name)));
                subscription.add(name, bundle);
            }
            JsonObject data = new JsonObject();
            data.add("resources", BetGameHandler.resources());
            data.add("subscription", subscription);
            data.add("subConfigs", new JsonObject());
            call.ok(data);
        });
        router.on("/bundles/", call -> {
            Store.get().log("bundle %s downloaded", call.path);
            call.sendBytes("application/octet-stream", bundle(call.path.substring(call.path.lastIndexOf('/') + 1)));
        });
    }

    private static final String[] BUNDLES = {"face_beautification.bundle", "ai_face_processor_lite.bundle",
            "ai_hand_processor.bundle", "pk_success.bundle"};

    private static byte[] bundle(String name) {
        return ("stand-in " + name).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    private static String md5(byte[] bytes) throws java.security.NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** A run's or a test's own call: the clock reaches every live call's next minute now. */
    public static void tick() {
        for (P2PCall p2p : CALLS.values()) {
            if (p2p.streamId != 0 && !p2p.ended) {
                chargeMinute(p2p);
            }
        }
    }

    private static JsonObject startCall(long caller, JsonObject params) {
        long callee = Call.number(params, "performUid");
        int callType = (int) Call.number(params, "callType");
        Host host = HOSTS.get(callee);
        JsonObject answer = code(0);
        int price = host == null ? 0 : callType == 2 ? host.videoPrice : host.voicePrice;
        int retCode = host == null || host.open != 1 ? OFFLINE
                : status(callee) == 1 ? BUSY
                : status(callee) == 2 ? OFFLINE
                : Call.number(params, "price") != price ? PRICE_CHANGED
                : Store.get().balance(caller) < price ? BALANCE_LOW : OK;
        answer.addProperty("retCode", retCode);
        answer.addProperty("price", price);
        if (retCode == OK) {
            P2PCall p2p = new P2PCall("c" + nextSeqId++, caller, callee, callType, (int) Call.number(params, "sdk"), price);
            CALLS.put(p2p.seqId, p2p);
            answer.addProperty("seqId", p2p.seqId);
            Store.User user = Store.get().user(caller);
            JsonObject signal = signal(p2p, "startp2pCall");
            signal.addProperty("callNick", user.nickName);
            signal.addProperty("callPortait", user.portraitUrl);
            LinkServer.pushToUser(callee, caller, 1, 106, signal.toString());
        }
        Store.get().log("uid %d calls uid %d (type %d): retCode %d", caller, callee, callType, retCode);
        return answer;
    }

    /** The callee's liveStart for a call: the call goes live in the room, the caller is told. */
    static void roomOpened(long uid, String seqId, Store.Room room) {
        P2PCall p2p = seqId == null ? null : CALLS.get(seqId);
        if (p2p == null || p2p.callee != uid || p2p.ended) {
            return;
        }
        p2p.streamId = room.streamId;
        JsonObject signal = signal(p2p, "acceptCall");
        signal.addProperty("callUid", uid);
        LinkServer.pushToUser(p2p.caller, uid, 1, 106, signal.toString());
        chargeMinute(p2p);
        p2p.charging = CLOCK.scheduleAtFixedRate(() -> chargeMinute(p2p), MINUTE_MS, MINUTE_MS, TimeUnit.MILLISECONDS);
    }

    /** The callee's garleTra: the call in that room ends. */
    static void roomClosed(Store.Room room) {
        for (P2PCall p2p : CALLS.values()) {
            if (room != null && p2p.streamId == room.streamId && !p2p.ended) {
                end(p2p, "quitCall");
            }
        }
    }

    /** The caller's viewLive leave: the call in that room ends for both sides. */
    static void callerLeft(long uid, Store.Room room) {
        for (P2PCall p2p : CALLS.values()) {
            if (p2p.caller == uid && p2p.streamId == room.streamId) {
                end(p2p, "quitCall");
            }
        }
    }

    /** Takes one minute from the caller; a minute the caller can't pay ends the call. */
    static synchronized void chargeMinute(P2PCall p2p) {
        if (p2p.ended) {
            return;
        }
        if (!Store.get().pay(p2p.caller, p2p.price, "minute " + (p2p.minutesPaid + 1) + " of call " + p2p.seqId)) {
            end(p2p, "quitCall");
            return;
        }
        p2p.minutesPaid++;
        Host host = host(p2p.callee);
        host.tickets += p2p.price;
        Store.get().recordGift(p2p.caller, p2p.callee, p2p.price, true);
        JsonObject tickets = chat("ticketUpdate", p2p);
        tickets.addProperty("uid", p2p.callee);
        tickets.addProperty("ticket", host.tickets);
        LinkServer.pushToGroup(p2p.streamId, 0, 106, tickets.toString());
        if (Store.get().balance(p2p.caller) < p2p.price) {
            LinkServer.pushToGroup(p2p.streamId, 0, 106, chat("balanceWarning", p2p).toString());
        }
    }

    private static synchronized void end(P2PCall p2p, String operate) {
        if (p2p.ended) {
            return;
        }
        p2p.ended = true;
        if (p2p.charging != null) {
            p2p.charging.cancel(false);
        }
        JsonObject signal = signal(p2p, operate);
        signal.addProperty("reason", 1);
        long to = "refuseCall".equals(operate) ? p2p.caller : p2p.callee;
        LinkServer.pushToUser(to, "refuseCall".equals(operate) ? p2p.callee : p2p.caller, 1, 106, signal.toString());
        if (p2p.streamId != 0) {
            LinkServer.pushToUser(p2p.caller, p2p.callee, 1, 106, signal.toString());
            JsonObject finish = new JsonObject();
            finish.addProperty("action", "streamFinish");
            finish.addProperty("streamId", p2p.streamId);
            LinkServer.pushToGroup(p2p.streamId, 0, 120, finish.toString());
        }
        JsonObject record = new JsonObject();
        record.addProperty("caller", p2p.caller);
        record.addProperty("callee", p2p.callee);
        record.addProperty("callType", p2p.callType);
        record.addProperty("ctime", System.currentTimeMillis() / 1000);
        record.addProperty("duration", p2p.minutesPaid * 60);
        record.addProperty("status", p2p.streamId != 0 ? 1 : 0);
        synchronized (RECORDS) {
            RECORDS.add(record);
        }
        Store.get().log("call %s ends (%s) after %d paid minutes", p2p.seqId, operate, p2p.minutesPaid);
    }

    private static JsonObject records(long uid, String role) {
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        synchronized (RECORDS) {
            for (JsonObject record : RECORDS) {
                if (record.get(role).getAsLong() == uid) {
                    long other = record.get("caller".equals(role) ? "callee" : "caller").getAsLong();
                    Store.User user = Store.get().user(other);
                    JsonObject row = record.deepCopy();
                    row.addProperty("uid", other);
                    row.addProperty("nick", user == null ? "" : user.nickName);
                    row.addProperty("portrait", user == null ? "" : user.portraitUrl);
                    list.add(row);
                }
            }
        }
        JsonObject answer = code(0);
        answer.add("list", list);
        return answer;
    }

    /** 0 online (connected to the link), 1 busy (in a call), 2 offline. */
    private static int status(long uid) {
        for (P2PCall p2p : CALLS.values()) {
            if (!p2p.ended && (p2p.caller == uid || p2p.callee == uid)) {
                return 1;
            }
        }
        return LinkServer.connected(uid) ? 0 : 2;
    }

    private static Host host(long uid) {
        return HOSTS.computeIfAbsent(uid, key -> new Host());
    }

    private static JsonObject signal(P2PCall p2p, String operate) {
        JsonObject signal = new JsonObject();
        signal.addProperty("action", "p2pchat");
        signal.addProperty("operate", operate);
        signal.addProperty("seqId", p2p.seqId);
        signal.addProperty("callType", p2p.callType);
        signal.addProperty("callUid", p2p.caller);
        signal.addProperty("sdk", p2p.sdk);
        signal.addProperty("streamId", p2p.streamId);
        return signal;
    }

    private static JsonObject chat(String operate, P2PCall p2p) {
        JsonObject chat = new JsonObject();
        chat.addProperty("action", "chat");
        chat.addProperty("operate", operate);
        chat.addProperty("liveId", p2p.streamId);
        return chat;
    }

    private static JsonObject code(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return answer;
    }
}
