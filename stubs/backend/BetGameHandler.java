// Part of the backend stand-in (stubs/backend): the room's bet games (J24), the ones the app lists
// (GameOpenHelper): the red and blue cats (BETCAT, rest/api/thirdway/cat/...), dragon and tiger
// (FINGER_GUESS_GAME, fingerguess), number guess (NUMBERGUESS, numberguess), teen patti
// (TEENPATTI_GAME, teenpatti) and cricket (CRICKET, cricket), each driven by its option set. The
// room's bottom menu offers them (menuItems) and the body resource config names their pages
// (resources: the zips served under /bet/). A run's own call opens a round of a game in a room
// (open): betting starts and the round's state goes to the game's link group ("<action>_init");
// status answers the room's round; a bet takes the stake from the balance (1000103 when too low,
// nothing taken) and adds it to the round, pushed to the group ("<action>_pannel_bet"); a run's
// own call ends the round (settle, the round's clock) with the stand-in's own plain draw (no
// game's server is rebuilt): the winner is drawn among the options, each with the inverse of its
// odds as its chance, scaled down in proportion where a game's inverses sum to more than 1, the
// chance left over being a round that no option wins; the cards the app shows are dealt at random
// without ranking them (a card to each of the first two options of the cats and dragon and tiger,
// three to each teen patti hand). Number guess casts a die instead: its number ("1".."6") wins and
// so does its size ("7" large, 4 to 6; "8" small), listed size first as its record page reads them.
// Each bet on a winning option earns its stake times the odds (pushed to
// the winner as its balance), the result goes to the group ("<action>_pannel_win") and, when a
// bet won, to the room's own group for its chat line ("<action>_chat_win"); winInfo
// answers it too, and latestBetGameInfoList lists the game's settled rounds, newest first (the
// settings' record page). The fruit machine
// (fruitmachine, code 4 of GameExtractHelper) is a home game, not on the room's menu: one machine
// (stream 0), its status at status with no anchor, eight options "1".."8" at the odds of its rule
// screen (RuleAdapter), one drawn or, in its good-luck round, none; its messages
// are "fruit_machine_init", "_bet" (everyone's stakes on every option) and "_win" (the winning
// options as a list and the round's total award; winInfo answers the caller's own award).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import link.LinkServer;

public final class BetGameHandler {
    /** The app's error for a stake above the balance (BaseBetPresenter.handleBetError). */
    static final int NO_MONEY = 1000103;
    static final int[] CHIPS = {100, 1000, 10000, 100000};
    /** Seconds of betting a round announces; the round ends only by settle. */
    static final long BET_SECONDS = 30;
    /** The games' link groups are apart from the rooms' own: this times (game's index + 1) plus the stream id. */
    public static final long GROUP_BASE = 9_000_000_000L;

    /** One bet game: its options and the odds a bet on each pays. */
    private static final class Game {
        /** Its calls' folder under rest/api/thirdway/. */
        final String path;
        /** Its link messages' prefix (BetRtmHandler). */
        final String action;
        /** Its page's name (GameExtractHelper): the zip and its index page. */
        final String resource;
        /** Its room menu code (LiveRoomJumpType). */
        final String code;
        final String name;
        final String[] options;
        final int[] odds;
        /** Cards dealt to each hand (0: one option is drawn). */
        final int cards;
        /** streamId -> the room's latest round. */
        final Map<Long, Round> rounds = new HashMap<>();
        /** The settled rounds' results, newest first. */
        final List<JsonObject> history = new ArrayList<>();
        byte[] zip;

        Game(String path, String action, String resource, String code, String name, int cards, String[] options, int... odds) {
            this.path = path;
            this.action = action;
            this.resource = resource;
            this.code = code;
            this.name = name;
            this.cards = cards;
            this.options = options;
            this.odds = odds;
        }

        /** A link message's action: the fruit machine's have no "_pannel". */
        String message(String kind) {
            return action + (code == null ? "_" : "_pannel_") + kind;
        }
    }

    private static final String[] NUMBERS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    private static final Game[] GAMES = {
            new Game("cat", "cat", "rb_cat", "BETCAT", "Red and blue cats", 1,
                    new String[]{"redCat", "blueCat", "whiteCat"}, 2, 2, 10),
            new Game("fingerguess", "finger_guess", "dragon_tiger", "FINGER_GUESS_GAME", "Dragon and tiger", 1,
                    new String[]{"redGuess", "blueGuess", "whiteGuess"}, 2, 2, 10),
            new Game("numberguess", "number_guess", "number_guess", "NUMBERGUESS", "Number guess", 0,
                    Arrays.copyOf(NUMBERS, 8), 6, 6, 6, 6, 6, 6, 2, 2),
            new Game("teenpatti", "teenpatti", "teen_patti", "TEENPATTI_GAME", "Teen patti", 3,
                    new String[]{"redCat", "blueCat", "whiteCat"}, 3, 3, 3),
            new Game("cricket", "cricket", "cricket", "CRICKET", "Cricket", 0,
                    NUMBERS, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10),
            new Game("fruitmachine", "fruit_machine", "fruit_machine", null, "Fruit machine", 0,
                    Arrays.copyOf(NUMBERS, 8), 50, 20, 20, 20, 10, 10, 10, 5),
    };

    private static final class Round {
        final String playId;
        final long group;
        final long betBegin = System.currentTimeMillis() / 1000;
        final long betEnd = betBegin + BET_SECONDS;
        /** uid -> option -> stake. */
        final Map<Long, Map<String, Long>> bets = new LinkedHashMap<>();
        JsonObject result;

        Round(String playId, long group) {
            this.playId = playId;
            this.group = group;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static long nextPlayId = 1;
    private static String baseUrl;

    private BetGameHandler() {
    }

    /** The link group of a game (its calls' folder, e.g. "teenpatti") in a room. */
    public static long group(String game, long streamId) {
        return GROUP_BASE * (Arrays.asList(GAMES).indexOf(game(game)) + 1) + streamId;
    }

    /** A run's own call: opens a round of the game in the room and sends its state to the game's group. */
    public static synchronized String open(String path, long streamId) {
        Game game = game(path);
        Round round = new Round(String.valueOf(nextPlayId++), group(path, streamId));
        game.rounds.put(streamId, round);
        Store.get().log("bet round %s of %s opens in room %d", round.playId, path, streamId);
        push(round, 0, game.action + "_init", state(round));
        return round.playId;
    }

    /**
     * A run's own call, the round's clock: ends the room's round of the game, credits the winners
     * and sends the result to the game's group. Returns the winning option (number guess: the die's
     * number; "": none won; null: no round open).
     */
    public static synchronized String settle(String path, long streamId) {
        Game game = game(path);
        Round round = game.rounds.get(streamId);
        if (round == null || round.result != null) {
            return null;
        }
        JsonArray fingers = new JsonArray();
        int win = draw(game, fingers);
        String option = win < 0 ? "" : game.options[win];
        List<Integer> wins = new ArrayList<>();
        if (win >= 0) {
            wins.add(win);
        }
        if (game.path.equals("numberguess")) {
            wins.add(0, win >= 3 ? 6 : 7);
        }
        JsonArray winners = new JsonArray();
        long total = 0;
        for (Map.Entry<Long, Map<String, Long>> bets : round.bets.entrySet()) {
            long stake = 0;
            long award = 0;
            for (int each : wins) {
                long onIt = bets.getValue().getOrDefault(game.options[each], 0L);
                stake += onIt;
                award += onIt * game.odds[each];
            }
            if (award > 0) {
                Store.get().credit(bets.getKey(), award, "bet round " + round.playId + " won");
                JsonObject winner = new JsonObject();
                winner.addProperty("uid", bets.getKey());
                winner.addProperty("nick", Store.get().user(bets.getKey()).nickName);
                winner.addProperty("betCount", stake);
                winner.addProperty("awardCount", award);
                // The room's chat line of the win (BetRtmHandler.showWinMessages) reads these too.
                winner.addProperty("portraitUrl", Store.get().user(bets.getKey()).portraitUrl);
                winner.addProperty("level", ProfileStore.get().profile(bets.getKey()).level);
                winner.addProperty("isInvisible", VipHandler.invisible(bets.getKey()) ? 1 : 0);
                winners.add(winner);
                total += award;
            }
        }
        round.result = new JsonObject();
        round.result.addProperty("playId", round.playId);
        if (game.path.equals("numberguess") || game.code == null) {
            // Number guess and the fruit machine read a list of winning options.
            JsonArray list = new JsonArray();
            for (int each : wins) {
                list.add(game.options[each]);
            }
            round.result.add("winOption", list);
        } else {
            round.result.addProperty("winOption", option);
        }
        round.result.add("finger", fingers);
        round.result.add("winInfo", winners);
        round.result.addProperty("awardChatLimit", CHIPS[0]);
        if (game.code == null) {
            round.result.addProperty("awardCount", total);
        }
        Store.get().log("bet round %s of %s in room %d: %s, %s wins", round.playId, path, streamId, fingers, win < 0 ? "no option" : option);
        game.history.add(0, round.result);
        push(round, 0, game.message("win"), round.result);
        if (game.code != null && winners.size() > 0) {
            // The room's own group tells the room's chat who won ("<action>_chat_win").
            JsonObject chat = new JsonObject();
            chat.addProperty("action", game.action + "_chat_win");
            chat.add("data", round.result);
            LinkServer.pushToGroup(streamId, 0, 0, chat.toString());
        }
        return option;
    }

    /**
     * The stand-in's own plain draw: the cards the game shows, dealt from a shuffled deck without
     * ranking them (one to each of the first two options of the cats and dragon and tiger, three
     * to each teen patti hand), and the winner's index, drawn among the options (-1: none; number
     * guess: the die's number less one).
     */
    private static int draw(Game game, JsonArray fingers) {
        if (game.path.equals("numberguess")) {
            return RANDOM.nextInt(6);
        }
        List<Integer> deck = new ArrayList<>();
        for (int card = 1; card <= 52; card++) {
            deck.add(card);
        }
        Collections.shuffle(deck, RANDOM);
        int hands = game.cards == 0 ? 0 : game.cards == 1 ? 2 : game.options.length;
        for (int i = 0; i < hands; i++) {
            JsonObject finger = new JsonObject();
            finger.addProperty("betOption", game.options[i]);
            if (game.cards == 1) {
                int card = deck.remove(0);
                finger.addProperty("betColor", (card - 1) / 13);
                finger.addProperty("cardNum", (card - 1) % 13 + 1);
                finger.addProperty("betNum", (card - 1) % 13 + 1);
            } else {
                // Cards 1..52 as PokerConverter reads them; the hand is given no name.
                finger.addProperty("betNum", deck.remove(0) + "," + deck.remove(0) + "," + deck.remove(0));
                finger.addProperty("betName", "");
            }
            fingers.add(finger);
        }
        // Each option is drawn with the chance of the inverse of its odds (in proportion to it where a
        // game's inverses sum to more than 1); the rest of the chance is a round no option wins (-1,
        // the fruit machine's good-luck round), so on average a bet pays back no more than it takes.
        double inverses = 0;
        for (int odds : game.odds) {
            inverses += 1.0 / odds;
        }
        double left = Math.max(1, inverses) * RANDOM.nextDouble();
        for (int win = 0; win < game.odds.length; win++) {
            if ((left -= 1.0 / game.odds[win]) < 0) {
                return win;
            }
        }
        return inverses >= 1 ? game.odds.length - 1 : -1;
    }

    /** The room's bottom menu items of the games (BottomOperateResponse.coinGame). */
    static JsonArray menuItems() {
        JsonArray items = new JsonArray();
        for (int i = 0; i < GAMES.length && GAMES[i].code != null; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("actId", 2 + i);
            item.addProperty("code", GAMES[i].code);
            item.addProperty("name", GAMES[i].name);
            items.add(item);
        }
        return items;
    }

    /** The games' entries of the body resource config (GameExtractHelper: game_version, _md5, _zip). */
    public static synchronized JsonObject resources() throws IOException, NoSuchAlgorithmException {
        JsonObject resources = new JsonObject();
        for (Game game : GAMES) {
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(zip(game))) {
                md5.append(String.format("%02x", b));
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("game_version", "1");
            entry.addProperty("game_md5", md5.toString());
            entry.addProperty("game_zip", baseUrl + "/bet/" + game.resource + "_v1.zip");
            resources.add(game.resource, entry);
        }
        return resources;
    }

    static void register(Router router, String url) {
        baseUrl = url;
        router.on("/bet/", call -> {
            for (Game game : GAMES) {
                if (call.path.equals("/bet/" + game.resource + "_v1.zip")) {
                    Store.get().log("bet game page %s downloaded", game.resource);
                    call.sendBytes("application/zip", zip(game));
                    return;
                }
            }
            call.fail(UserHandler.INVALID_PARAMS, "no such page");
        });
        for (Game game : GAMES) {
            register(router, game);
        }
    }

    private static void register(Router router, Game game) {
        String folder = "/rest/api/thirdway/" + game.path;
        // <Game>Initial: the room's round, or an idle one before the first.
        router.on(folder + (game.code == null ? "/status" : "/status/"), call -> {
            long streamId = call.queryLong("streamId", 0);
            synchronized (BetGameHandler.class) {
                Round round = game.rounds.get(streamId);
                JsonObject data = round == null ? new JsonObject() : state(round);
                if (round != null && round.result != null) {
                    data.addProperty("status", 2);
                    for (String name : round.result.keySet()) {
                        data.add(name, round.result.get(name));
                    }
                }
                // The odds: a list of {number, odds} for the number games, one per option for
                // the others but teen patti (whose odds are none).
                JsonObject odds = new JsonObject();
                JsonArray oddsList = new JsonArray();
                for (int i = 0; i < game.options.length; i++) {
                    odds.addProperty(game.options[i], game.odds[i]);
                    JsonObject number = new JsonObject();
                    number.addProperty("number", game.options[i]);
                    number.addProperty("odds", String.valueOf(game.odds[i]));
                    oddsList.add(number);
                }
                JsonArray chips = new JsonArray();
                JsonArray chipTexts = new JsonArray();
                for (int chip : CHIPS) {
                    chips.add(chip);
                    chipTexts.add(chip >= 1000 ? chip / 1000 + "K" : String.valueOf(chip));
                }
                if (game.cards != 3) {
                    data.add("betOdds", game.cards == 0 ? oddsList : odds);
                }
                data.add("betCountOption", chips);
                data.add("betCountOptionText", chipTexts);
                data.addProperty("groupId", group(game.path, streamId));
                data.addProperty("streamId", streamId);
                data.addProperty("currTime", System.currentTimeMillis() / 1000);
                // The winners' line of teen patti and cricket.
                data.addProperty("raceLamp", 1);
                Store.Session session = call.session();
                if (round != null && session != null) {
                    data.add("currBetInfo", myBets(round, session.uid));
                }
                if (round != null && game.code == null) {
                    data.add("betInfo", totals(game, round));
                }
                call.ok(data);
            }
        });
        // BaseBetResp {currBetInfo: the user's stakes per option}.
        router.on(folder + "/bet", call -> {
            Store.Session session = call.session();
            long streamId = call.queryLong("streamId", 0);
            long stake = call.queryLong("betCount", 0);
            String option = call.query("betOption");
            synchronized (BetGameHandler.class) {
                Round round = game.rounds.get(streamId);
                if (session == null) {
                    call.fail(Call.INVALID_TOKEN, "not signed in");
                } else if (round == null || round.result != null) {
                    call.fail(1, "no betting in this room now");
                } else if (stake <= 0 || !Arrays.asList(game.options).contains(option)) {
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
                    rtm.add("betInfo", totals(game, round));
                    push(round, session.uid, game.message("bet"), rtm);
                    JsonObject data = new JsonObject();
                    data.addProperty("playId", round.playId);
                    data.addProperty("betEnd", round.betEnd);
                    data.addProperty("currTime", System.currentTimeMillis() / 1000);
                    data.add("currBetInfo", myBets(round, session.uid));
                    data.add("betInfo", totals(game, round));
                    call.ok(data);
                }
            }
        });
        // BaseBattleResult of the round, once it is settled (dragon and tiger's DtBattleResult
        // reads it under data).
        router.on(folder + "/winInfo", call -> {
            synchronized (BetGameHandler.class) {
                Round round = game.rounds.get(call.queryLong("streamId", 0));
                boolean settled = round != null && round.result != null && round.playId.equals(call.query("playId"));
                JsonObject result = settled ? round.result.deepCopy() : null;
                if (settled) {
                    result.add("data", round.result);
                }
                if (settled && game.code == null) {
                    Store.Session session = call.session();
                    result.addProperty("awardCount", 0);
                    for (int i = 0; i < round.result.getAsJsonArray("winInfo").size(); i++) {
                        JsonObject winner = round.result.getAsJsonArray("winInfo").get(i).getAsJsonObject();
                        if (session != null && winner.get("uid").getAsLong() == session.uid) {
                            result.add("awardCount", winner.get("awardCount"));
                        }
                    }
                }
                call.ok(settled ? result : JsonNull.INSTANCE);
            }
        });
        // The settled rounds, newest first (<Game>RecordFragment): each one's winning option (number
        // guess's list of them), teen patti's with each hand's cards and name.
        router.on(folder + "/latestBetGameInfoList", call -> {
            synchronized (BetGameHandler.class) {
                JsonArray list = new JsonArray();
                for (JsonObject result : game.history) {
                    if (game.cards != 3) {
                        list.add(result.get("winOption"));
                        continue;
                    }
                    JsonObject record = new JsonObject();
                    for (JsonElement hand : result.getAsJsonArray("finger")) {
                        String option = hand.getAsJsonObject().get("betOption").getAsString();
                        record.add(option + "Num", hand.getAsJsonObject().get("betNum"));
                        record.add(option + "NameCode", hand.getAsJsonObject().get("betName"));
                    }
                    record.add("winOption", result.get("winOption"));
                    list.add(record);
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                data.addProperty("total", list.size());
                call.ok(data);
            }
        });
    }

    private static Game game(String path) {
        for (Game game : GAMES) {
            if (game.path.equals(path)) {
                return game;
            }
        }
        throw new IllegalArgumentException("no bet game " + path);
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

    /** Everyone's stakes per option (BaseBetUserInfo betOption, betCount); the fruit machine's every option. */
    private static JsonArray totals(Game game, Round round) {
        Map<String, Long> sums = new LinkedHashMap<>();
        for (int i = 0; game.code == null && i < game.options.length; i++) {
            sums.put(game.options[i], 0L);
        }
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
        if (!action.contains("_pannel_")) {
            // The fruit machine reads the action as the body's last name (FruitMachinePresenter.parseAction).
            body.add("data", data);
        }
        body.addProperty("action", action);
        body.add("data", data);
        LinkServer.pushToGroup(round.group, fromUid, 0, body.toString());
    }

    /** A game's page as the zip the app unpacks (<name>_index.html, GameExtractHelper). */
    private static synchronized byte[] zip(Game game) throws IOException {
        if (game.zip == null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                out.putNextEntry(new ZipEntry(game.resource + "_index.html"));
                out.write(("<html><body>" + game.name + "</body></html>").getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
            game.zip = bytes.toByteArray();
        }
        return game.zip;
    }
}
