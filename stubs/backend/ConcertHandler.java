// Part of the backend stand-in (stubs/backend): the concert (J30). A run or a test schedules it
// (schedule: the performing user and the start time) and may set the emergency switch; the system
// config then carries concertUrgent, the concert tab switch, concertTime and the concert itself,
// whose status is computed: 1 while the performer's room is open (its stream is the concert's),
// 0 before the start, 2 after it. The concert's gifts are the gift pool's (GiftHandler; sent
// through rest/api/gift/sendGift to the concert's room), and a reservation is kept per user. A
// comment of the concert room (rest/api/usergate/sendGroupChatMsg, the room chat's send without a
// room link) goes to the stream's group on the link, as the room's chat line.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import link.LinkServer;

public final class ConcertHandler {
    private static long performer;
    private static long startTime;
    private static boolean emergency;
    private static final Set<Long> RESERVED = new HashSet<>();

    private ConcertHandler() {
    }

    /** Schedules the concert of the performing user at startTime (seconds); 0 cancels it. */
    public static synchronized void schedule(long performerUid, long startSeconds) {
        performer = performerUid;
        startTime = startSeconds;
        Store.get().log("concert of uid %d at %d", performerUid, startSeconds);
    }

    /** The emergency switch (the config's concertUrgent). */
    public static synchronized void setEmergency(boolean on) {
        emergency = on;
        Store.get().log("concert emergency mode %s", on ? "on" : "off");
    }

    public static synchronized boolean isReserved(long uid) {
        return RESERVED.contains(uid);
    }

    /** The config's concert fields (SystemConfig.ConfigData), added by ConfigHandler. */
    static synchronized void addTo(JsonObject config) {
        config.addProperty("concertUrgent", emergency ? 1 : 0);
        config.addProperty("isShowConcertTab", performer != 0 ? 1 : 0);
        config.addProperty("concertTime", startTime);
        if (performer != 0) {
            config.add("concert", concert());
        }
    }

    /** ConcertCfg {status, streamId, startTime}. */
    private static JsonObject concert() {
        Store.Room room = Store.get().roomOf(performer);
        JsonObject cfg = new JsonObject();
        cfg.addProperty("status", room != null ? 1 : System.currentTimeMillis() / 1000 < startTime ? 0 : 2);
        cfg.addProperty("streamId", room != null ? room.streamId : 0);
        cfg.addProperty("startTime", startTime);
        return cfg;
    }

    static void register(Router router) {
        router.on("/rest/api/riddle/activity/concert", call -> {
            synchronized (ConcertHandler.class) {
                call.ok(performer != 0 ? concert() : new JsonObject());
            }
        });
        router.on("/rest/api/riddle/activity/reserve", call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
                return;
            }
            synchronized (ConcertHandler.class) {
                RESERVED.add(session.uid);
            }
            Store.get().log("uid %d reserved the concert", session.uid);
            JsonObject data = new JsonObject();
            data.addProperty("code", 0);
            call.ok(data);
        });
        // SendMsgParams {msg: the chat line's RTMMessage JSON, streamId} -> CodeFpnnResponse.
        router.secure("/rest/api/usergate/sendGroupChatMsg", (call, session, params) -> {
            long streamId = Call.number(params, "streamId");
            Store.get().log("uid %d comments in stream %d", session.uid, streamId);
            LinkServer.pushToGroup(streamId, session.uid, 61, Call.string(params, "msg"));
            JsonObject data = new JsonObject();
            data.addProperty("code", 0);
            return data;
        });
        // ListResponseWrapper<ConcertGiftCfg>: the gift pool, prices in coins.
        router.on("/rest/api/riddle/activity/gifts", call -> {
            JsonArray list = new JsonArray();
            for (GiftHandler.Gift gift : GiftHandler.POOL.values()) {
                JsonObject row = new JsonObject();
                row.addProperty("giftid", gift.id);
                row.addProperty("diamond", gift.price);
                JsonObject names = new JsonObject();
                names.addProperty("en", gift.title);
                row.addProperty("giftname_i18n", names.toString());
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("total", list.size());
            call.ok(data);
        });
    }
}
