// Part of the backend stand-in (stubs/backend): the room's bet game (J24), the red and blue cats
// (BETCAT, rest/api/thirdway/cat/...). The room's bottom menu offers it (menuItem) and the body
// resource config names its page (resources: the zip served under /bet/). A run's own call opens a
// round in a room (open): betting starts and the round's state goes to the game's link group
// ("cat_init"); status answers the room's round; a bet takes the stake from the balance (1000103
// when too low, nothing taken) and adds it to the round, pushed to the group ("cat_pannel_bet");
// a run's own call ends the round (settle, the round's clock): a card is drawn for each cat, the
// higher wins (equal ones: the draw), each bet on the winner earns its stake times the odds, and
// the result goes to the group ("cat_pannel_win"); winInfo answers it too.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import link.LinkServer;

public final class BetGameHandler {
    /** The app's error for a stake above the balance (BaseBetPresenter.handleBetError). */
    static final int NO_MONEY = 1000103;
    /** The options and the odds a bet on each pays. */
    static final String[] OPTIONS = {"redCat", "blueCat", "whiteCat"};
    static final int[] ODDS = {2, 2, 10};
    static final int[] CHIPS = {100, 1000, 10000, 100000};
    /** Seconds of betting a round announces; the round ends only by settle. */
    static final long BET_SECONDS = 30;
    /** The game's link groups are apart from the rooms' own: this plus the stream id. */
    public static final long GROUP_BASE = 9_000_000_000L;

    private static final class Round {
        final String playId;
        final long streamId;
        final long betBegin = System.currentTimeMillis() / 1000;
        final long betEnd = betBegin + BET_SECONDS;
        /** uid -> option -> stake. */
        final Map<Long, Map<String, Long>> bets = new LinkedHashMap<>();
        JsonObject result;

        Round(String playId, long streamId) {
            this.playId = playId;
            this.streamId = streamId;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    /** streamId -> the room's latest round. */
    private static final Map<Long, Round> ROUNDS = new HashMap<>();
    private static long nextPlayId = 1;
    private static String baseUrl;
    private static byte[] zip;

    private BetGameHandler() {
    }

    /** A run's own call: opens a round in the room and sends its state to the game's group. */
    public static synchronized String open(long streamId) {
        Round round = new Round(String.valueOf(nextPlayId++), streamId);
        ROUNDS.put(streamId, round);
        Store.get().log("bet round %s opens in room %d", round.playId, streamId);
        push(round, 0, "cat_init", state(round));
        return round.playId;
    }

    /**
     * A run's own call, the round's clock: ends the room's round, credits the winners and sends
     * the result to the game's group. Returns the winning option (null: no round open).
     */
    public static synchronized String settle(long streamId) {
        Round round = ROUNDS.get(streamId);
        if (round == null || round.result != null) {
            return null;
        }
        int red = 1 + RANDOM.nextInt(13);
        int blue = 1 + RANDOM.nextInt(13);
        int win = red > blue ? 0 : blue > red ? 1 : 2;
        JsonArray fingers = new JsonArray();
        fingers.add(finger(OPTIONS[0], red));
        fingers.add(finger(OPTIONS[1], blue));
        JsonArray winners = new JsonArray();
        for (Map.Entry<Long, Map<String, Long>> bets : round.bets.entrySet()) {
            Long stake = bets.getValue().get(OPTIONS[win]);
            if (stake != null) {
                long award = stake * ODDS[win];
                Store.get().credit(bets.getKey(), award, "bet round " + round.playId + " won");
                JsonObject winner = new JsonObject();
                winner.addProperty("uid", bets.getKey());
                winner.addProperty("nick", Store.get().user(bets.getKey()).nickName);
                winner.addProperty("betCount", stake);
                winner.addProperty("awardCount", award);
                winners.add(winner);
            }
        }
        round.result = new JsonObject();
        round.result.addProperty("playId", round.playId);
        round.result.addProperty("winOption", OPTIONS[win]);
        round.result.add("finger", fingers);
        round.result.add("winInfo", winners);
        round.result.addProperty("awardChatLimit", CHIPS[0]);
        Store.get().log("bet round %s in room %d: red %d, blue %d, %s wins", round.playId, streamId, red, blue, OPTIONS[win]);
        push(round, 0, "cat_pannel_win", round.result);
        return OPTIONS[win];
    }

    /** The room's bottom menu item of the game (BottomOperateResponse.coinGame). */
    static JsonObject menuItem() {
        JsonObject item = new JsonObject();
        item.addProperty("actId", 2);
        item.addProperty("code", "BETCAT");
        item.addProperty("name", "Red and blue cats");
        return item;
    }

    /** The game's entry of the body resource config (GameExtractHelper: game_version, _md5, _zip). */
    public static synchronized JsonObject resources() throws IOException, NoSuchAlgorithmException {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(zip())) {
            md5.append(String.format("%02x", b));
        }
        JsonObject game = new JsonObject();
        game.addProperty("game_version", "1");
        game.addProperty("game_md5", md5.toString());
        game.addProperty("game_zip", baseUrl + "/bet/rb_cat_v1.zip");
        JsonObject resources = new JsonObject();
        resources.add("rb_cat", game);
        return resources;
    }

    static void register(Router router, String url) {
        baseUrl = url;
        router.on("/bet/rb_cat_v1.zip", call -> {
            Store.get().log("bet game page downloaded");
            call.sendBytes("application/zip", zip());
        });
        // RbCatInitial: the room's round, or an idle one before the first.
        router.on("/rest/api/thirdway/cat/status/", call -> {
            long streamId = call.queryLong("streamId", 0);
            synchronized (BetGameHandler.class) {
                Round round = ROUNDS.get(streamId);
                JsonObject data = round == null ? new JsonObject() : state(round);
                if (round != null && round.result != null) {
                    data.addProperty("status", 2);
                    for (String name : round.result.keySet()) {
                        data.add(name, round.result.get(name));
                    }
                }
                JsonObject odds = new JsonObject();
                for (int i = 0; i < OPTIONS.length; i++) {
                    odds.addProperty(OPTIONS[i], ODDS[i]);
                }
                JsonArray chips = new JsonArray();
                JsonArray chipTexts = new JsonArray();
                for (int chip : CHIPS) {
                    chips.add(chip);
                    chipTexts.add(chip >= 1000 ? chip / 1000 + "K" : String.valueOf(chip));
                }
                data.add("betOdds", odds);
                data.add("betCountOption", chips);
                data.add("betCountOptionText", chipTexts);
                data.addProperty("groupId", GROUP_BASE + streamId);
                data.addProperty("streamId", streamId);
                data.addProperty("currTime", System.currentTimeMillis() / 1000);
                Store.Session session = call.session();
                if (round != null && session != null) {
                    data.add("currBetInfo", myBets(round, session.uid));
                }
                call.ok(data);
            }
        });
        // BaseBetResp {currBetInfo: the user's stakes per option}.
        router.on("/rest/api/thirdway/cat/bet", call -> {
            Store.Session session = call.session();
            long streamId = call.queryLong("streamId", 0);
            long stake = call.queryLong("betCount", 0);
            String option = call.query("betOption");
            synchronized (BetGameHandler.class) {
                Round round = ROUNDS.get(streamId);
                if (session == null) {
                    call.fail(Call.INVALID_TOKEN, "not signed in");
                } else if (round == null || round.result != null) {
                    call.fail(1, "no betting in this room now");
                } else if (stake <= 0 || !Arrays.asList(OPTIONS).contains(option)) {
                    call.fail(UserHandler.INVALID_PARAMS, "no such bet");
                } else if (!Store.get().pay(session.uid, stake, "a bet on " + option + " in round " + round.playId)) {
                    call.fail(NO_MONEY, "balance too low");
                } else {
                    round.bets.computeIfAbsent(session.uid, uid -> new HashMap<>()).merge(option, stake, Long::sum);
                    JsonObject bet = new JsonObject();
                    bet.addProperty("uid", session.uid);
                    bet.addProperty("nick", Store.get().user(session.uid).nickName);
                    bet.addProperty("betOption", option);
                    bet.addProperty("betCount", stake);
                    bet.addProperty("streamId", streamId);
                    JsonObject rtm = new JsonObject();
                    rtm.addProperty("playId", round.playId);
                    rtm.add("currBetInfo", new JsonArray());
                    rtm.getAsJsonArray("currBetInfo").add(bet);
                    rtm.add("betInfo", totals(round));
                    push(round, session.uid, "cat_pannel_bet", rtm);
                    JsonObject data = new JsonObject();
                    data.addProperty("playId", round.playId);
                    data.addProperty("betEnd", round.betEnd);
                    data.addProperty("currTime", System.currentTimeMillis() / 1000);
                    data.add("currBetInfo", myBets(round, session.uid));
                    data.add("betInfo", totals(round));
                    call.ok(data);
                }
            }
        });
        // BaseBattleResult of the round, once it is settled.
        router.on("/rest/api/thirdway/cat/winInfo", call -> {
            synchronized (BetGameHandler.class) {
                Round round = ROUNDS.get(call.queryLong("streamId", 0));
                boolean settled = round != null && round.result != null && round.playId.equals(call.query("playId"));
                call.ok(settled ? round.result : JsonNull.INSTANCE);
            }
        });
    }

    private static JsonObject state(Round round) {
        JsonObject state = new JsonObject();
        state.addProperty("playId", round.playId);
        state.addProperty("playIdStr", round.playId);
        state.addProperty("status", 1);
        state.addProperty("betBegin", round.betBegin);
        state.addProperty("betEnd", round.betEnd);
        state.addProperty("betAwardEnd", round.betEnd);
        state.addProperty("currTime", System.currentTimeMillis() / 1000);
        return state;
    }

    private static JsonObject finger(String option, int card) {
        JsonObject finger = new JsonObject();
        finger.addProperty("betOption", option);
        finger.addProperty("betColor", card % 4);
        finger.addProperty("cardNum", card);
        return finger;
    }

    /** The user's stakes per option (BaseBetUserInfo betOption, betTotal). */
    private static JsonArray myBets(Round round, long uid) {
        JsonArray list = new JsonArray();
        round.bets.getOrDefault(uid, new HashMap<>()).forEach((option, stake) -> {
            JsonObject bet = new JsonObject();
            bet.addProperty("betOption", option);
            bet.addProperty("betTotal", stake);
            bet.addProperty("betCount", stake);
            list.add(bet);
        });
        return list;
    }

    /** Everyone's stakes per option (BaseBetUserInfo betOption, betCount). */
    private static JsonArray totals(Round round) {
        Map<String, Long> sums = new LinkedHashMap<>();
        for (Map<String, Long> bets : round.bets.values()) {
            bets.forEach((option, stake) -> sums.merge(option, stake, Long::sum));
        }
        JsonArray list = new JsonArray();
        sums.forEach((option, stake) -> {
            JsonObject total = new JsonObject();
            total.addProperty("betOption", option);
            total.addProperty("betCount", stake);
            list.add(total);
        });
        return list;
    }

    /** A panel message ({action, data}) to the game's link group. */
    private static void push(Round round, long fromUid, String action, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("action", action);
        body.add("data", data);
        LinkServer.pushToGroup(GROUP_BASE + round.streamId, fromUid, 0, body.toString());
    }

    /** The game's page as the zip the app unpacks (rb_cat_index.html, GameExtractHelper). */
    private static synchronized byte[] zip() throws IOException {
        if (zip == null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                out.putNextEntry(new ZipEntry("rb_cat_index.html"));
                out.write("<html><body>Red and blue cats</body></html>".getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
            zip = bytes.toByteArray();
        }
        return zip;
    }
}
