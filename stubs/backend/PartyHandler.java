// Part of the backend stand-in (stubs/backend): stands in for the backend's party, radio and karaoke
// service (J09): the party list (open rooms of the voice and video party types), the radio list
// (type 128) and the karaoke list (the home category 1008, answered through FeedHandler), each
// room's seats (host at pos 0, eight guest seats numbered 1 to 8), the apply queue (joinChat
// adds the caller, joinApplyList lists it, cancelJoinChat and refuseChat take the user out; each
// change pushes the queue's count), acceptChat seating the user at the seat number the seat dialog
// sends as qosLevel, quit, mute and block (each change of the seats pushes the room's guest list),
// the voice-video variants of each, the radio room's info (title, bulletin, cover, background
// (a saved one is pushed to the room), topic, banned words switch), the room backgrounds offered
// to hosts (PartyHandler.addBackground), the karaoke songs a run puts in (PartyHandler.addSong: recommendList lists
// and searches them, with each song's music and lyrics files served under /ktv/files/; a song put in with a YouTube category lists under that category's tab,
// youTubeTypes, one put in with a song type (PartyHandler.addSongOfType) under that type's suggestion tab, songTypes;
// singerList groups the songs' singers by letter, the singer page searches a singer's songs) and the karaoke queue
// of each room (ktv/join appends a song of that list, 3 for any
// other, joinList lists it, curInfo answers its head as the song sung since it became the head,
// with its lyrics file and its length (the length the song was put in with, SONG_SECONDS where none was given); singOver and delJoin take it out; a new head is pushed to the room), and the
// fate arrangement: a live party room drawn at random (1001 when none is live). Side calls of these
// screens (party store) get empty answers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import link.LinkServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public final class PartyHandler {
    static final int SEATS = 8;
    /** Room types: voice party, group video, radio, video parties. */
    static final int VOICE_PARTY = 8;
    static final int RADIO = 128;
    /** The home category (tagType) of the party tab's karaoke list. */
    static final int KTV = 1008;
    /** The length of a karaoke song put in with none, in seconds (curInfo's songDuration). */
    public static final int SONG_SECONDS = 20;

    /** The state of one party or radio room. */
    static final class Party {
        final Map<Integer, Long> seats = new HashMap<>();
        final Map<Long, Integer> muted = new HashMap<>();
        final List<Long> applying = new ArrayList<>();
        final List<Long> blocked = new ArrayList<>();
        final List<long[]> songs = new ArrayList<>();
        String title;
        String bulletin = "";
        String bkImageUrl = "";
        String coverUrl;
        int topic;
        boolean banned;
        boolean autoQueue;
    }

    private static final Map<Long, Party> parties = new HashMap<>();
    /** The karaoke songs: id to {name, singer, YouTube category or null, song type or null}. */
    private static final Map<Long, String[]> catalogue = new LinkedHashMap<>();
    /** Each karaoke song's length, in seconds. */
    private static final Map<Long, Integer> lengths = new HashMap<>();
    private static long nextJoinId = 1;
    /** The room backgrounds offered to the hosts (a run's own call, addBackground). */
    private static final List<String> backgrounds = new ArrayList<>();

    private PartyHandler() {
    }

    static boolean isParty(int roomType) {
        return roomType == VOICE_PARTY || roomType == 32 || roomType == 4096 || roomType == 8192 || roomType == 16384;
    }

    /** Puts a karaoke song in the song list (a run's own call); answers its id. */
    public static synchronized long addSong(String name, String singer) {
        return addSong(name, singer, null);
    }

    /** Puts a song of a YouTube category in the song list (a run's own call); answers its id. */
    public static synchronized long addSong(String name, String singer, String youTubeCategory) {
        return addSong(name, singer, youTubeCategory, SONG_SECONDS);
    }

    /** Puts a song of the given length, in seconds, in the song list (a run's own call); answers its id. */
    public static synchronized long addSong(String name, String singer, String youTubeCategory, int seconds) {
        long songId = catalogue.size() + 1;
        catalogue.put(songId, new String[]{name, singer, youTubeCategory, null});
        lengths.put(songId, seconds);
        return songId;
    }

    /** Puts a song of a song type (a suggestion tab of the song centre) in the song list (a run's own call); answers its id. */
    public static synchronized long addSongOfType(String name, String singer, String songType) {
        long songId = addSong(name, singer);
        catalogue.get(songId)[3] = songType;
        return songId;
    }

    /** Offers a room background image to the party hosts (a run's own call). */
    public static synchronized void addBackground(String img) {
        backgrounds.add(img);
    }

    /**
     * The YouTube categories (column 2) or the song types (column 3) of the songs, in the order
     * they were first put in; a type is its index plus one.
     */
    private static synchronized List<String> categories(int column) {
        List<String> categories = new ArrayList<>();
        for (String[] song : catalogue.values()) {
            if (song[column] != null && !categories.contains(song[column])) {
                categories.add(song[column]);
            }
        }
        return categories;
    }

    /** The categories of the column as the type list's answer: {list: [{type, name: {en}}]}. */
    private static JsonObject typeList(int column) {
        JsonArray list = new JsonArray();
        for (String category : categories(column)) {
            JsonObject type = new JsonObject();
            type.addProperty("type", list.size() + 1);
            JsonObject name = new JsonObject();
            name.addProperty("en", category);
            type.add("name", name);
            list.add(type);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static synchronized Party party(long streamId) {
        return parties.computeIfAbsent(streamId, id -> new Party());
    }

    private static Store.Room room(long streamId) {
        for (Store.Room room : Store.get().rooms()) {
            if (room.streamId == streamId) {
                return room;
            }
        }
        return null;
    }

    private static JsonObject code(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return answer;
    }

    /**
     * The party list (VOICE_PARTY), the radio list (RADIO) or the karaoke list (KTV): a karaoke
     * room is a voice party room whose karaoke queue holds a song (subType 2, the K label).
     */
    static JsonObject feeds(int kind) {
        JsonArray list = new JsonArray();
        for (Store.Room room : Store.get().rooms()) {
            Party party;
            boolean singing;
            synchronized (PartyHandler.class) {
                party = parties.get(room.streamId);
                singing = room.roomType == VOICE_PARTY && party != null && !party.songs.isEmpty();
            }
            if (kind == RADIO ? room.roomType == RADIO : kind == KTV ? singing : isParty(room.roomType)) {
                JsonObject feed = FeedHandler.streamFeed(room);
                feed.addProperty("subType", singing ? 2 : 0);
                if (party != null && party.title != null) {
                    // The title the host set in the room (setRoomTitleBulletin).
                    feed.addProperty("title", party.title);
                }
                list.add(feed);
            }
        }
        JsonObject data = Router.withEmptyLists("banners", "middleBanners", "mainButtons");
        data.add("list", list);
        data.addProperty("total", list.size());
        return data;
    }

    static void register(Router router) {
        // PartyLiveStreamFeedResp and ResponseWrapper<StreamFeedList>.
        router.on("/hot/rank/blend/multi/chat/alias", call -> call.ok(feeds(VOICE_PARTY)));
        router.on("/hot/rank/blend/radio", call -> call.ok(feeds(RADIO)));

        // GroupChatReq {streamId} -> ChatRoomResp: the host and the seated guests.
        Router.SecureRoute roomInfo = (call, session, params) -> {
            long streamId = Call.number(params, "streamId");
            Store.Room room = room(streamId);
            JsonArray list = new JsonArray();
            synchronized (PartyHandler.class) {
                Party party = party(streamId);
                if (room != null) {
                    list.add(seat(room.uid, 0, party, true));
                }
                for (Map.Entry<Integer, Long> seat : party.seats.entrySet()) {
                    list.add(seat(seat.getValue(), seat.getKey(), party, false));
                }
                JsonObject answer = new JsonObject();
                answer.add("list", list);
                answer.addProperty("topic", party.topic);
                answer.addProperty("autoQueue", party.autoQueue);
                return answer;
            }
        };
        router.secure("/rest/api/usergate/getChatRoomInfo", roomInfo);
        router.secure("/rest/api/usergate/getVideoChatRoomInfo", roomInfo);

        // Asking for a seat: 1 the seats are full, 2 already asked or seated, 3 the room is in a
        // PK, 10 the host blocked the caller.
        Router.SecureRoute join = (call, session, params) -> {
            long streamId = Call.number(params, "streamId");
            Store.Room room = room(streamId);
            synchronized (PartyHandler.class) {
                Party party = party(streamId);
                if (room == null || party.blocked.contains(session.uid)) {
                    return code(10);
                }
                if (PkHandler.pkOf(room.uid) != null) {
                    return code(3);
                }
                if (party.applying.contains(session.uid) || party.seats.containsValue(session.uid) || room.uid == session.uid) {
                    return code(2);
                }
                if (party.seats.size() >= SEATS) {
                    return code(1);
                }
                party.applying.add(session.uid);
                Store.get().log("uid %d asks for a seat in room %d", session.uid, streamId);
                push(call, streamId, "apply", "count", party.applying.size());
                return code(0);
            }
        };
        router.secure("/rest/api/usergate/joinChat", join);
        router.secure("/rest/api/usergate/joinVideoChat", join);

        // JoinApplyListResp {number, data}.
        Router.SecureRoute applyList = (call, session, params) -> {
            JsonArray data = new JsonArray();
            synchronized (PartyHandler.class) {
                for (long uid : party(Call.number(params, "streamId")).applying) {
                    Store.User user = Store.get().user(uid);
                    JsonObject row = new JsonObject();
                    row.addProperty("uid", uid);
                    row.addProperty("nickname", user.nickName);
                    row.addProperty("portrait", user.portraitUrl);
                    row.addProperty("level", ProfileStore.get().profile(uid).level);
                    row.addProperty("gender", ProfileStore.get().profile(uid).gender);
                    data.add(row);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("number", data.size());
            answer.add("data", data);
            return answer;
        };
        router.secure("/rest/api/usergate/joinApplyList", applyList);
        router.secure("/rest/api/usergate/joinVideoChatApplyList", applyList);

        // AcceptChatReq {streamId, uid, qosLevel = the seat number}: 0 seated, 1 the seat is taken
        // or the seats are full, 3 the user no longer asks (cancelled or left).
        Router.SecureRoute accept = (call, session, params) -> {
            long streamId = Call.number(params, "streamId");
            long uid = Call.number(params, "uid");
            int pos = (int) Call.number(params, "qosLevel");
            Store.Room room = room(streamId);
            synchronized (PartyHandler.class) {
                Party party = party(streamId);
                if (room == null || room.uid != session.uid) {
                    return code(2);
                }
                if (!party.applying.contains(uid)) {
                    return code(3);
                }
                if (pos < 1 || pos > SEATS || party.seats.containsKey(pos)) {
                    return code(1);
                }
                party.applying.remove(uid);
                party.seats.put(pos, uid);
                Store.get().log("uid %d takes seat %d in room %d", uid, pos, streamId);
                Store.User user = Store.get().user(uid);
                push(call, streamId, "accept", "uid", uid, "pos", pos, "nick", user.nickName, "portrait", user.portraitUrl);
                push(call, streamId, "apply", "count", party.applying.size());
                guests(streamId, party);
                return code(0);
            }
        };
        router.secure("/rest/api/usergate/acceptChat", accept);
        router.secure("/rest/api/usergate/acceptVideoChat", accept);

        // RefuseChatReq {uid}, cancelJoinChat {}, quitChat {} and blockChat {uid}: each takes the
        // user out of the queue and the seats; a block also keeps the user from asking again.
        Router.SecureRoute leave = (call, session, params) -> {
            long streamId = Call.number(params, "streamId");
            Store.Room room = room(streamId);
            boolean byHost = call.path.contains("refuse") || call.path.contains("block");
            long uid = byHost ? Call.number(params, "uid") : session.uid;
            synchronized (PartyHandler.class) {
                Party party = party(streamId);
                if (byHost && (room == null || room.uid != session.uid)) {
                    return code(2);
                }
                boolean asked = party.applying.remove(uid);
                int pos = 0;
                for (Map.Entry<Integer, Long> seat : party.seats.entrySet()) {
                    pos = seat.getValue() == uid ? seat.getKey() : pos;
                }
                party.seats.remove(pos);
                party.muted.remove(uid);
                if (call.path.contains("block") && !party.blocked.contains(uid)) {
                    party.blocked.add(uid);
                    Store.get().log("uid %d is blocked in room %d", uid, streamId);
                    push(call, streamId, "block", "guestUid", uid);
                } else if (call.path.contains("refuse")) {
                    push(call, streamId, "refuse", "uid", uid);
                }
                if (asked) {
                    push(call, streamId, "apply", "count", party.applying.size());
                }
                if (pos > 0) {
                    push(call, streamId, "quit", "guestUid", uid, "pos", pos);
                    guests(streamId, party);
                }
                return code(0);
            }
        };
        for (String path : new String[]{"refuseChat", "cancelJoinChat", "quitChat", "blockChat",
                "refuseVideoChat", "cancelJoinVideoChat", "quitVideoChat", "blockVideoChat"}) {
            router.secure("/rest/api/usergate/" + path, leave);
        }

        // MuteSelfReq {status} mutes the caller's own seat; the video form {uid, status, seat}
        // is the host muting a guest.
        Router.SecureRoute mute = (call, session, params) -> {
            long uid = params.has("uid") ? Call.number(params, "uid") : session.uid;
            synchronized (PartyHandler.class) {
                Party party = party(Call.number(params, "streamId"));
                Store.Room room = room(Call.number(params, "streamId"));
                if (uid == 0 && room != null && room.uid == session.uid) {
                    // The host's mute-all (uid 0): every seated guest.
                    for (long guest : party.seats.values()) {
                        party.muted.put(guest, (int) Call.number(params, "status"));
                    }
                    push(call, room.streamId, "mute", "guestUid", 0, "status", Call.number(params, "status"));
                    return code(0);
                }
                if (!party.seats.containsValue(uid) && (room(Call.number(params, "streamId")) == null
                        || room(Call.number(params, "streamId")).uid != uid)) {
                    return code(2);
                }
                party.muted.put(uid, (int) Call.number(params, "status"));
                push(call, Call.number(params, "streamId"), "mute", "guestUid", uid, "status", Call.number(params, "status"));
                return code(0);
            }
        };
        router.secure("/rest/api/usergate/mute", mute);
        router.secure("/rest/api/usergate/muteVideoChat", mute);

        // CanGroupChatResp: a host may open a party room.
        router.secure("/rest/api/usergate/canMultiChat", (call, session, params) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("isCanMuti", true);
            return answer;
        });
        router.secure("/rest/api/usergate/changeTopic", (call, session, params) -> {
            synchronized (PartyHandler.class) {
                party(Call.number(params, "streamId")).topic = (int) Call.number(params, "index");
            }
            return code(0);
        });
        Router.SecureRoute autoQueue = (call, session, params) -> {
            synchronized (PartyHandler.class) {
                party(Call.number(params, "streamId")).autoQueue = Call.number(params, "autoQueue") == 1;
            }
            return code(0);
        };
        router.secure("/rest/api/usergate/setAutoQueue", autoQueue);
        router.secure("/rest/api/usergate/setVideoChatAutoQueue", autoQueue);

        // RadioRoomInfoRequestParams {streamId} -> RadioRoomInfoResponse.
        router.secure("/rest/api/usergate/getRadioRoomInfo", (call, session, params) -> {
            long streamId = Call.number(params, "streamId");
            Store.Room room = room(streamId);
            JsonObject answer = new JsonObject();
            synchronized (PartyHandler.class) {
                Party party = party(streamId);
                answer.addProperty("title", party.title != null ? party.title : room == null ? "" : room.title);
                answer.addProperty("bulletin", party.bulletin);
                answer.addProperty("roomCoverUrl", party.coverUrl != null ? party.coverUrl : room == null ? "" : Store.get().user(room.uid).portraitUrl);
                answer.addProperty("bkImageUrl", party.bkImageUrl);
                answer.addProperty("durations", room == null ? 0 : (System.currentTimeMillis() - room.startedAt) / 1000);
                answer.addProperty("mute", party.muted.getOrDefault(room == null ? 0 : room.uid, 0));
                answer.addProperty("topic", party.topic);
                answer.addProperty("banned", party.banned ? 1 : 0);
            }
            return answer;
        });
        // BulletinUpdateRequestParams {streamId, title, bulletin, roomCoverUrl}: a null one keeps its value.
        Router.SecureRoute titleBulletin = (call, session, params) -> {
            synchronized (PartyHandler.class) {
                Party party = party(Call.number(params, "streamId"));
                party.title = params.has("title") ? Call.string(params, "title") : party.title;
                party.bulletin = params.has("bulletin") ? Call.string(params, "bulletin") : party.bulletin;
                party.coverUrl = params.has("roomCoverUrl") ? Call.string(params, "roomCoverUrl") : party.coverUrl;
            }
            return code(0);
        };
        router.secure("/rest/api/usergate/setRoomTitleBulletin", titleBulletin);
        router.secure("/rest/api/usergate/setVoiceRoomInfo", titleBulletin);
        // The room's viewers are told the new background.
        router.secure("/rest/api/usergate/setRoomBkImage", (call, session, params) -> {
            long streamId = Call.number(params, "streamId");
            String url = Call.string(params, "bkImageUrl") == null ? "" : Call.string(params, "bkImageUrl");
            synchronized (PartyHandler.class) {
                party(streamId).bkImageUrl = url;
            }
            push(call, streamId, "setRoomBkImage", "bkImageUrl", url);
            return code(0);
        });
        router.secure("/rest/api/usergate/setRoomBanned", (call, session, params) -> {
            synchronized (PartyHandler.class) {
                party(Call.number(params, "streamId")).banned = Call.number(params, "isBanned") != 0;
            }
            return code(0);
        });
        router.secureEmpty("/rest/api/usergate/fetchConfigs");

        // Karaoke: each room's queue of {joinId, songId, uid}.
        router.on("/rest/api/activity/ktv/join", call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
                return;
            }
            long streamId = Call.number(call.body(), "streamId");
            long songId = Call.number(call.body(), "songId");
            synchronized (PartyHandler.class) {
                if (room(streamId) == null || !catalogue.containsKey(songId)) {
                    call.ok(code(3));
                    return;
                }
                List<long[]> songs = party(streamId).songs;
                long head = songs.isEmpty() ? 0 : songs.get(0)[0];
                songs.add(new long[]{nextJoinId++, songId, session.uid, 0});
                startHead(streamId, songs, head);
            }
            Store.get().log("uid %d queues song %d in room %d", session.uid, songId, streamId);
            call.ok(code(0));
        });
        router.on("/rest/api/activity/ktv/joinList", call -> {
            JsonArray list = new JsonArray();
            synchronized (PartyHandler.class) {
                for (long[] song : party(call.queryLong("streamId", 0)).songs) {
                    list.add(song(song));
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("total", list.size());
            call.ok(data);
        });
        router.on("/rest/api/activity/ktv/curInfo", call -> {
            synchronized (PartyHandler.class) {
                call.ok(current(party(call.queryLong("streamId", 0)).songs));
            }
        });
        Router.Route drop = call -> {
            synchronized (PartyHandler.class) {
                long joinId = call.queryLong("joinId", 0);
                List<long[]> songs = party(call.queryLong("streamId", 0)).songs;
                long head = songs.isEmpty() ? 0 : songs.get(0)[0];
                for (Iterator<long[]> it = songs.iterator(); it.hasNext(); ) {
                    long[] song = it.next();
                    if (song[0] == joinId) {
                        it.remove();
                        if (call.path.endsWith("topSong")) {
                            songs.add(Math.min(1, songs.size()), song);
                        }
                        break;
                    }
                }
                startHead(call.queryLong("streamId", 0), songs, head);
            }
            call.ok(code(0));
        };
        router.on("/rest/api/activity/ktv/singOver", drop);
        router.on("/rest/api/activity/ktv/delJoin", drop);
        router.on("/rest/api/activity/ktv/topSong", drop);
        router.on("/rest/api/activity/ktv/pause", call -> call.ok(code(0)));
        router.on("/rest/api/activity/ktv/play", call -> call.ok(code(0)));
        router.on("/rest/api/activity/ktv/delSongFile", call -> call.ok(code(0)));
        // The song list, searched by name or singer (key), a page from startOffset.
        router.on("/rest/api/activity/ktv/recommendList", call -> {
            String key = call.query("key") == null ? "" : call.query("key").toLowerCase();
            // The YouTube tabs (searchType 2) list their category's songs, the suggestion tabs their
            // song type's; the singer page's key is the singer's name.
            int column = call.queryLong("searchType", 0) == 2 ? 2 : 3;
            List<String> categories = categories(column);
            int type = (int) call.queryLong("type", 0);
            String category = type > 0 && type <= categories.size() ? categories.get(type - 1) : null;
            long offset = call.queryLong("startOffset", 0);
            long count = call.queryLong("fetchCount", 20);
            JsonArray list = new JsonArray();
            synchronized (PartyHandler.class) {
                for (Map.Entry<Long, String[]> song : catalogue.entrySet()) {
                    String[] names = song.getValue();
                    if ((names[0].toLowerCase().contains(key) || names[1].toLowerCase().contains(key))
                            && (category == null || category.equals(names[column])) && offset-- <= 0 && list.size() < count) {
                        JsonObject row = new JsonObject();
                        row.addProperty("songId", song.getKey());
                        row.addProperty("songName", names[0]);
                        row.addProperty("singerName", names[1]);
                        row.addProperty("mp3_url", BackendServer.start() + "/ktv/files/" + song.getKey() + ".mp3");
                        row.addProperty("lrc_url", BackendServer.start() + "/ktv/files/" + song.getKey() + ".lrc");
                        list.add(row);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("total", list.size());
            call.ok(data);
        });
        // A song's files: its music and its lyrics (the name at the start).
        router.on("/ktv/files/", call -> {
            String[] song;
            synchronized (PartyHandler.class) {
                song = catalogue.get(Long.parseLong(call.path.replaceAll("/ktv/files/(\\d+)\\.\\w+", "$1")));
            }
            if (song == null) {
                call.fail(404, "no such song");
                return;
            }
            call.sendBytes(call.path.endsWith(".lrc") ? "text/plain" : "audio/mpeg",
                    (call.path.endsWith(".lrc") ? "[00:00.00]" + song[0] + "\n" : song[0]).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        // SingerBean: the songs' singers (type 0, all of them) grouped by their first letter ("#"
        // for another sign); the store keeps no singer's kind, so the male, female and band lists
        // (types 1 to 3) are empty.
        router.on("/rest/api/activity/ktv/singerList", call -> {
            Map<String, TreeSet<String>> letters = new TreeMap<>();
            synchronized (PartyHandler.class) {
                for (String[] song : catalogue.values()) {
                    if (call.queryLong("type", 0) == 0 && !song[1].isEmpty()) {
                        String letter = Character.isLetter(song[1].charAt(0)) ? song[1].substring(0, 1).toUpperCase() : "#";
                        letters.computeIfAbsent(letter, first -> new TreeSet<>()).add(song[1]);
                    }
                }
            }
            JsonArray singerData = new JsonArray();
            for (Map.Entry<String, TreeSet<String>> letter : letters.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("letter", letter.getKey());
                JsonArray singers = new JsonArray();
                letter.getValue().forEach(singers::add);
                group.add("singerList", singers);
                singerData.add(group);
            }
            JsonObject data = new JsonObject();
            data.add("singerData", singerData);
            call.ok(data);
        });
        // The song types (column 3) and the YouTube categories (column 2), each {type, name}.
        router.on("/rest/api/activity/ktv/songTypes", call -> call.ok(typeList(3)));
        router.on("/rest/api/activity/ktv/youTubeTypes", call -> call.ok(typeList(2)));
        router.empty("/rest/api/activity/ktv/myJoinResIds", "list");

        router.on("/hot/rank/multi/chat/fate/arrangement", call -> {
            List<Store.Room> live = new ArrayList<>();
            for (Store.Room room : Store.get().rooms()) {
                if (isParty(room.roomType)) {
                    live.add(room);
                }
            }
            if (live.isEmpty()) {
                call.fail(1001, "no party room is live");
            } else {
                call.ok(FeedHandler.streamFeed(live.get(new java.util.Random().nextInt(live.size()))));
            }
        });
        router.empty("/rest/api/activity/multichat/shop", "list");
        router.empty("/rest/api/activity/multichat/myDress", "list");
        router.on("/rest/api/activity/multichat/roomBkImgs", call -> {
            JsonArray list = new JsonArray();
            synchronized (PartyHandler.class) {
                for (String img : backgrounds) {
                    JsonObject row = new JsonObject();
                    row.addProperty("img", img);
                    row.addProperty("type", 1);
                    list.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            call.ok(data);
        });
    }

    /**
     * The queue's head is the song being sung: it starts (in seconds) when it becomes the head, and
     * the room's link group is told the new current song (ktv_start_sing, as curInfo answers it).
     */
    private static void startHead(long streamId, List<long[]> songs, long lastHead) {
        if (!songs.isEmpty() && songs.get(0)[3] == 0) {
            songs.get(0)[3] = System.currentTimeMillis() / 1000;
        }
        if ((songs.isEmpty() ? 0 : songs.get(0)[0]) != lastHead) {
            JsonObject message = new JsonObject();
            message.addProperty("action", "ktv_start_sing");
            message.add("data", current(songs));
            LinkServer.pushToGroup(streamId, 0, 0, message.toString());
        }
    }

    /** KaraokeInfo: the queue's head as the song sung since it became the head (empty for an empty queue). */
    private static JsonObject current(List<long[]> songs) {
        JsonObject info = new JsonObject();
        if (songs.isEmpty()) {
            return info;
        }
        long[] song = songs.get(0);
        Store.User user = Store.get().user(song[2]);
        info.addProperty("joinId", song[0]);
        info.addProperty("songId", song[1]);
        info.addProperty("songName", catalogue.get(song[1])[0]);
        info.addProperty("singerName", catalogue.get(song[1])[1]);
        info.addProperty("uid", song[2]);
        info.addProperty("nick", user.nickName);
        info.addProperty("avatar", user.portraitUrl);
        info.addProperty("singing", true);
        info.addProperty("songDuration", lengths.get(song[1]));
        info.addProperty("startTime", song[3]);
        info.addProperty("curTime", System.currentTimeMillis() / 1000);
        info.addProperty("songLrcUrl", BackendServer.start() + "/ktv/files/" + song[1] + ".lrc");
        return info;
    }

    /** Tells the room's link group (action chat, or video on the video-party paths). */
    private static void push(Call call, long streamId, String operate, Object... fields) {
        JsonObject message = new JsonObject();
        message.addProperty("action", call.path.contains("Video") ? "video" : "chat");
        message.addProperty("operate", operate);
        message.addProperty("liveId", streamId);
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] instanceof Number) {
                message.addProperty((String) fields[i], (Number) fields[i + 1]);
            } else {
                message.addProperty((String) fields[i], String.valueOf(fields[i + 1]));
            }
        }
        LinkServer.pushToGroup(streamId, 0, 106, message.toString());
    }

    /** Tells the room's link group who sits on its seats (the room's guest list, type 103). */
    private static void guests(long streamId, Party party) {
        JsonArray guestList = new JsonArray();
        for (Map.Entry<Integer, Long> seat : party.seats.entrySet()) {
            guestList.add(seat(seat.getValue(), seat.getKey(), party, false));
        }
        JsonObject message = new JsonObject();
        message.add("guestList", guestList);
        LinkServer.pushToGroup(streamId, 0, 103, message.toString());
    }

    private static JsonObject seat(long uid, int pos, Party party, boolean host) {
        Store.User user = Store.get().user(uid);
        JsonObject seat = new JsonObject();
        seat.addProperty("uid", uid);
        seat.addProperty("pos", pos);
        seat.addProperty("nick", user.nickName);
        seat.addProperty("portrait", user.portraitUrl);
        seat.addProperty("gender", ProfileStore.get().profile(uid).gender);
        seat.addProperty("mute", party.muted.getOrDefault(uid, 0));
        seat.addProperty("isHost", host);
        seat.add("contributorList", new JsonArray());
        return seat;
    }

    private static JsonObject song(long[] song) {
        Store.User user = Store.get().user(song[2]);
        JsonObject row = new JsonObject();
        row.addProperty("joinId", song[0]);
        row.addProperty("songId", song[1]);
        row.addProperty("songName", catalogue.get(song[1])[0]);
        row.addProperty("singerName", catalogue.get(song[1])[1]);
        row.addProperty("uid", song[2]);
        row.addProperty("nick", user.nickName);
        return row;
    }
}
