// Part of the backend stand-in (stubs/backend): the game hall (J24). Games are put in the catalogue
// by a test's or a run's own call (add), each with its page; the stand-in packs the page as the
// game's zip (web-mobile/index.html, where HomeGameDownloadManager looks) and serves it under
// /games/<gameId>-<version>.zip. The hall (game/newindex) lists the catalogue by section and the
// fruit machine (BetGameHandler) among the gold games, with its link as its target; checkroom
// answers a game's current version and zip, a pv counts a play (and keeps who played); the more
// lists and the random game answer from the same list, as does the Live tab's game panel (control
// homeGame). The game invitation (gamemall/tracking) asks the user to play the game another user
// played last, with that user.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class GameHandler {
    private static final class Game {
        final String gameId;
        final String name;
        final int section;
        final int gameType;
        final int direction;
        final int version;
        final int balanceLimit;
        final byte[] zip;
        int playCount;

        Game(String gameId, String name, int section, int gameType, int direction, int version, int balanceLimit, byte[] zip) {
            this.gameId = gameId;
            this.name = name;
            this.section = section;
            this.gameType = gameType;
            this.direction = direction;
            this.version = version;
            this.balanceLimit = balanceLimit;
            this.zip = zip;
        }
    }

    /** The fruit machine's game id (as a room extension names it, IntentUtil.launchGame). */
    static final String FRUIT_MACHINE = "3";
    private static final List<Game> GAMES = new ArrayList<>();
    /** The plays counted, oldest first: {game, player}. */
    private static final List<Object[]> PLAYS = new ArrayList<>();
    private static String baseUrl;

    private GameHandler() {
    }

    /**
     * A test's or a run's own call: puts a game in the hall's section (GameTypeInfo.type: 3
     * recommend, 4 casual, 5 gold) with its page as web-mobile/index.html of its zip.
     */
    public static synchronized void add(String gameId, String name, int section, int gameType, int direction,
                                        int version, int balanceLimit, String indexHtml) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("web-mobile/index.html"));
            zip.write(indexHtml.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        GAMES.removeIf(game -> game.gameId.equals(gameId));
        GAMES.add(new Game(gameId, name, section, gameType, direction, version, balanceLimit, bytes.toByteArray()));
        Store.get().log("game %s \"%s\" version %d in section %d", gameId, name, version, section);
    }

    /** The payload of the control homeGame: the hall's games (InteractionListInfo). */
    static synchronized void addGames(String code, JsonObject payload) {
        if ("homeGame".equals(code)) {
            JsonArray list = new JsonArray();
            for (Game game : GAMES) {
                list.add(bean(game));
            }
            payload.add("list", list);
        }
    }

    static void register(Router router, String url) {
        baseUrl = url;
        router.on("/rest/api/latestrank/game/newindex", call -> {
            JsonObject data = new JsonObject();
            JsonArray ids = new JsonArray();
            JsonArray sections = new JsonArray();
            // The fruit machine (BetGameHandler), opened through its link, a gold game.
            JsonObject fruitMachine = new JsonObject();
            fruitMachine.addProperty("gameId", FRUIT_MACHINE);
            fruitMachine.addProperty("gameName", "Fruit machine");
            fruitMachine.addProperty("isSelfGame", 0);
            fruitMachine.addProperty("target", "meme://open/cocos_game/fruitmachine");
            ids.add(FRUIT_MACHINE);
            section(sections, 5).add(fruitMachine);
            synchronized (GameHandler.class) {
                for (Game game : GAMES) {
                    ids.add(game.gameId);
                    section(sections, game.section).add(bean(game));
                }
            }
            data.add("curValidGameIds", ids);
            data.add("gameRecommendList", new JsonArray());
            data.add("list", sections);
            data.addProperty("spreadGameUrl", "");
            call.ok(data);
        });
        router.on("/rest/api/gamemall/checkroom", call -> {
            Game game = game(call.query("gameId"));
            if (game == null) {
                call.fail(1, "no such game");
                return;
            }
            Store.get().log("game %s: version %d", game.gameId, game.version);
            JsonObject data = new JsonObject();
            data.addProperty("status", 0);
            data.addProperty("version", game.version);
            data.addProperty("zipUrl", zipUrl(game));
            call.ok(data);
        });
        router.on("/games/", call -> {
            String file = call.path.substring("/games/".length());
            synchronized (GameHandler.class) {
                for (Game game : GAMES) {
                    if (file.equals(game.gameId + "-" + game.version + ".zip")) {
                        Store.get().log("game %s version %d downloaded", game.gameId, game.version);
                        call.sendBytes("application/zip", game.zip);
                        return;
                    }
                }
            }
            call.fail(404, "no such file");
        });
        router.on("/rest/api/gamemall/pv", call -> {
            Game game = game(call.query("gameId"));
            Store.Session session = call.session();
            if (game != null) {
                synchronized (GameHandler.class) {
                    game.playCount++;
                    if (session != null) {
                        PLAYS.add(new Object[]{game, session.uid});
                    }
                }
            }
            call.ok(new JsonObject());
        });
        // GameTrackRsp: mode 1 with the game another user played last and that user, else mode 0.
        router.on("/rest/api/gamemall/tracking", call -> {
            Store.Session session = call.session();
            JsonObject data = new JsonObject();
            data.addProperty("mode", 0);
            synchronized (GameHandler.class) {
                for (int i = PLAYS.size() - 1; i >= 0 && session != null; i--) {
                    long player = (Long) PLAYS.get(i)[1];
                    if (player != session.uid) {
                        Store.User user = Store.get().user(player);
                        JsonObject invited = new JsonObject();
                        invited.addProperty("uid", player);
                        invited.addProperty("nick", user.nickName);
                        invited.addProperty("portrait", user.portraitUrl);
                        data.addProperty("mode", 1);
                        data.add("gameInfo", bean((Game) PLAYS.get(i)[0]));
                        data.add("invitedUser", invited);
                        break;
                    }
                }
            }
            call.ok(data);
        });
        router.empty("/rest/api/gamemall/newpv");
        router.on("/rest/api/activity/randomGame", call -> {
            JsonObject data = new JsonObject();
            synchronized (GameHandler.class) {
                for (Game game : GAMES) {
                    if (!game.gameId.equals(call.query("lastGameId"))) {
                        data = bean(game);
                        break;
                    }
                }
            }
            call.ok(data);
        });
        router.on("/rest/api/latestrank/game/newmore", call -> {
            JsonArray list = new JsonArray();
            synchronized (GameHandler.class) {
                for (Game game : GAMES) {
                    if (game.section == call.queryLong("type", 0)) {
                        list.add(bean(game));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            call.ok(data);
        });
        router.empty("/rest/api/latestrank/game/more", "list");
    }

    private static JsonObject bean(Game game) {
        JsonObject bean = new JsonObject();
        bean.addProperty("gameId", game.gameId);
        bean.addProperty("gameName", game.name);
        bean.addProperty("coverUrl", "");
        bean.addProperty("isSelfGame", 1);
        bean.addProperty("gameType", game.gameType);
        bean.addProperty("type", 0);
        bean.addProperty("direction", game.direction);
        bean.addProperty("version", game.version);
        bean.addProperty("zipUrl", zipUrl(game));
        bean.addProperty("playCount", game.playCount);
        bean.addProperty("balanceLimit", game.balanceLimit);
        bean.addProperty("target", "");
        return bean;
    }

    /** The hall's section of the type (GameTypeInfo), added when there is none yet: its list. */
    private static JsonArray section(JsonArray sections, int type) {
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).getAsJsonObject().get("type").getAsInt() == type) {
                return sections.get(i).getAsJsonObject().getAsJsonArray("list");
            }
        }
        JsonObject section = new JsonObject();
        section.addProperty("type", type);
        section.add("list", new JsonArray());
        sections.add(section);
        return section.getAsJsonArray("list");
    }

    private static String zipUrl(Game game) {
        return baseUrl + "/games/" + game.gameId + "-" + game.version + ".zip";
    }

    private static synchronized Game game(String gameId) {
        for (Game game : GAMES) {
            if (game.gameId.equals(gameId)) {
                return game;
            }
        }
        return null;
    }
}
