// Part of the backend stand-in (stubs/backend): stands in for paid private messages (J11): each
// user's paid-message setting (paychat/getconfig, getotherconfig, modifyconfig: on or off, the
// price from the offered prices, the free messages from the offered counts); the check before a
// message goes out (paychat/sendCheck): to a user with paid messages on, a sender's first free
// messages pass, each later one takes the price from the sender's coins (Store.pay) under a
// transaction id, or is refused when the coins are short; and the receiver's read of a sender's
// paid messages (paychat/read), which records their price as the receiver's income in beans. The
// config of the user a chat is with (getotherconfig) also carries the quick replies the chat offers
// and the hall's games (GameHandler) for its game panel and recommendation card.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class PayChatHandler {
    /** sendCheck's code when the sender's coins can't pay the price. */
    static final int NO_MONEY = 100004;
    private static final int[] PRICES = {10, 20, 50, 100};
    private static final int[] FREE_COUNTS = {0, 1, 3, 5, 10};
    /** The quick replies a private chat offers (PayChatConfigResp.chatBubbles). */
    static final String[] QUICK_REPLIES = {"Hi! Nice to meet you", "Let's play a game", "Send me a gift?"};

    /** A paid message not read yet: {from, to, price}. */
    private static final List<long[]> UNREAD = new ArrayList<>();
    /** uid -> {payStatus (1 on), price, freeCnt}. */
    private static final Map<Long, int[]> CONFIGS = new HashMap<>();
    /** "from>to" -> free messages sent. */
    private static final Map<String, Integer> FREE_SENT = new HashMap<>();
    private static long nextTransId = 1;

    private PayChatHandler() {
    }

    static void register(Router router) {
        router.on("/rest/api/activity/paychat/getconfig", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session != null) {
                call.ok(config(session.uid));
            }
        });
        // The chat with that user: its setting, the quick replies offered above the text box and
        // the hall's games (GameHandler) to play together.
        router.on("/rest/api/activity/paychat/getotherconfig", call -> {
            JsonObject data = config(call.queryLong("uid", 0));
            JsonArray replies = new JsonArray();
            for (String reply : QUICK_REPLIES) {
                replies.add(reply);
            }
            data.add("chatBubbles", replies);
            JsonObject games = new JsonObject();
            GameHandler.addGames("homeGame", games);
            data.add("gameInfo", games);
            call.ok(data);
        });
        // ModifyPayChatConfigReq {payStatus, price, freeCnt}.
        router.on("/rest/api/activity/paychat/modifyconfig", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            JsonObject body = call.body();
            boolean on = body.has("payStatus") && body.get("payStatus").getAsBoolean();
            synchronized (PayChatHandler.class) {
                CONFIGS.put(session.uid, new int[]{on ? 1 : 0, (int) Call.number(body, "price"), (int) Call.number(body, "freeCnt")});
            }
            Store.get().log("uid %d paid messages %s at %d, %d free", session.uid, on ? "on" : "off", Call.number(body, "price"), Call.number(body, "freeCnt"));
            call.ok(config(session.uid));
        });
        // PayChatCheckReq {type, touid, transId} -> PayChatCheckResp {code, freeChat, payChat}.
        router.on("/rest/api/activity/paychat/sendCheck", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            long to = Call.number(call.body(), "touid");
            JsonObject answer = new JsonObject();
            JsonObject freeChat = new JsonObject();
            synchronized (PayChatHandler.class) {
                int[] config = CONFIGS.getOrDefault(to, new int[3]);
                int free = FREE_SENT.getOrDefault(session.uid + ">" + to, 0);
                answer.addProperty("code", 0);
                if (config[0] == 1 && free < config[2]) {
                    FREE_SENT.put(session.uid + ">" + to, free + 1);
                    Store.get().log("uid %d's free message %d to uid %d", session.uid, free + 1, to);
                } else if (config[0] == 1 && Store.get().pay(session.uid, config[1], "a paid message to uid " + to)) {
                    JsonObject payChat = new JsonObject();
                    payChat.addProperty("payStatus", true);
                    payChat.addProperty("price", config[1]);
                    payChat.addProperty("transId", "pm" + nextTransId++);
                    answer.add("payChat", payChat);
                    UNREAD.add(new long[]{session.uid, to, config[1]});
                } else if (config[0] == 1) {
                    Store.get().log("uid %d's message to uid %d refused: balance too low", session.uid, to);
                    answer.addProperty("code", NO_MONEY);
                    freeChat.addProperty("answerCode", NO_MONEY);
                    freeChat.addProperty("reason", "A message costs " + config[1] + " coins: your balance is too low");
                }
                freeChat.addProperty("remain", Math.max(0, config[2] - FREE_SENT.getOrDefault(session.uid + ">" + to, 0)));
            }
            answer.add("freeChat", freeChat);
            call.ok(answer);
        });
        // PayChatReadReq {curtime, fromuid, sign}: the reader has read fromuid's paid messages.
        router.on("/rest/api/activity/paychat/read", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            long from = Call.number(call.body(), "fromuid");
            synchronized (PayChatHandler.class) {
                for (Iterator<long[]> it = UNREAD.iterator(); it.hasNext(); ) {
                    long[] message = it.next();
                    if (message[0] == from && message[1] == session.uid) {
                        it.remove();
                        Store.get().recordGift(from, session.uid, message[2], true);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("code", 0);
            call.ok(data);
        });
    }

    /** PayChatConfigResp: the user's setting and the prices and free counts offered. */
    private static synchronized JsonObject config(long uid) {
        int[] config = CONFIGS.getOrDefault(uid, new int[]{0, PRICES[0], FREE_COUNTS[0]});
        JsonObject payChat = new JsonObject();
        payChat.addProperty("payStatus", config[0] == 1);
        payChat.addProperty("price", config[1]);
        payChat.addProperty("freeCnt", config[2]);
        JsonObject data = new JsonObject();
        data.addProperty("code", 0);
        data.add("payChat", payChat);
        data.add("priceItem", list(PRICES));
        data.add("freeCntItem", list(FREE_COUNTS));
        return data;
    }

    private static JsonArray list(int[] values) {
        JsonArray list = new JsonArray();
        for (int value : values) {
            list.add(value);
        }
        return list;
    }
}
