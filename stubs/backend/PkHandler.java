// Part of the backend stand-in (stubs/backend): stands in for the backend's PK service (J08): the
// PK tab's friend list (rest/liverank/hufen: the caller's mutual follows who are live), a friend
// invitation (startPK mode 1) that the invitee accepts or refuses (acceptPK), random and heartbeat
// matching (startPK mode 0 and 3 pair two waiting streamers), cancel, exit, rematch (restartPK with
// the last opponent, also while the last PK shows its result; with mode 3 it cancels a heartbeat
// wait or match), the running PK's info with scores summed from the gifts backend.Store records for
// each side during the contest (Store.recordGift), the top three contributors of each side, the
// heartbeat match state and invitations, the live streamers' portraits the heartbeat dialog shows
// while waiting, reserved PK answers, and the Agora/Zego channel tokens.
// A PK's contest lasts five minutes (a test's own call, timeUp, ends it at once); its result then
// shows for a minute (pkResult) before the PK ends (pkFinished). A streamer who leaves (exitPK) ends
// it at once; a heartbeat match left so is closed in both rooms (matchVideo closeMatchVideo).
// Nobody holds the mega PK right here, so a mega request is refused (120004).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import link.LinkServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PkHandler {
    /** StartPKResp codes. */
    static final int REJECT = 2;
    static final int PKING = 120001;
    static final int BUSY = 120003;
    static final int NO_MEGA = 120004;
    /** AcceptPKResp: no invitation to accept. */
    static final int ACCEPT_ERROR = 100023;
    /** A PK's contest lasts five minutes, then its result shows for a minute; the app reads end times in seconds. */
    static final long LENGTH_MS = 5 * 60 * 1000;
    static final long RESULT_MS = 60 * 1000;
    /** The perform level from which the heartbeat match tab is no longer offered. */
    static final int HEART_MATCH_LEVEL = 5;
    /** The seconds of a live after which its caster is invited to a heartbeat match (VFriendInvit). */
    static final int INVITE_CHAT_SECONDS = 60;
    static final int INVITE_SHEET_SECONDS = 120;

    /** A PK between the rooms of uid and oppUid; pending until accepted or matched. */
    static final class Pk {
        final long pkId;
        final int mode;
        final long uid;
        final long oppUid;
        long startedAt;
        /** The end of the contest, and of the result that follows it. */
        long contestEnd;
        long endTime;
        /** The contest is on; once it is over the result shows until endTime. */
        boolean running;
        boolean ended;

        Pk(long pkId, int mode, long uid, long oppUid) {
            this.pkId = pkId;
            this.mode = mode;
            this.uid = uid;
            this.oppUid = oppUid;
        }

        long other(long side) {
            return side == uid ? oppUid : uid;
        }

        /** Invited and not yet accepted. */
        boolean pending() {
            return startedAt == 0;
        }
    }

    private static final List<Pk> pks = new ArrayList<>();
    /** Streamers waiting for a random (0) or heartbeat (3) match, by mode. */
    private static final Map<Integer, List<Long>> waiting = new HashMap<>();
    /** Heartbeat invitations: invitee -> inviters. */
    private static final Map<Long, List<Long>> heartInvites = new HashMap<>();
    private static final Map<Long, Integer> wins = new HashMap<>();
    private static long nextPkId = 1;
    /** Reserved PKs: the reserved streamer -> the streamer who reserved. */
    private static final Map<Long, Long> reservations = new HashMap<>();

    private PkHandler() {
    }

    /** The PK the user is in or invited to, running or pending, or null. */
    static synchronized Pk pkOf(long uid) {
        for (Pk pk : pks) {
            if (!pk.ended && (pk.uid == uid || pk.oppUid == uid)) {
                if (pk.running && System.currentTimeMillis() >= pk.contestEnd) {
                    endContest(pk, 0);
                }
                if (!pk.pending() && !pk.running && System.currentTimeMillis() >= pk.endTime) {
                    close(pk, 0);
                }
                if (pk.ended) {
                    continue;
                }
                return pk;
            }
        }
        return null;
    }

    /** The last PK the user fought, running or ended. */
    private static synchronized Pk lastPkOf(long uid) {
        for (int i = pks.size() - 1; i >= 0; i--) {
            Pk pk = pks.get(i);
            if (pk.startedAt > 0 && (pk.uid == uid || pk.oppUid == uid)) {
                return pk;
            }
        }
        return null;
    }

    /** The beans that side received during the contest. */
    static long score(Pk pk, long side) {
        long score = 0;
        for (Store.Gift gift : Store.get().gifts()) {
            if (gift.toUid == side && gift.at >= pk.startedAt && gift.at <= pk.contestEnd) {
                score += gift.beans;
            }
        }
        return score;
    }

    private static void start(Pk pk) {
        pk.running = true;
        pk.startedAt = System.currentTimeMillis();
        pk.contestEnd = pk.startedAt + LENGTH_MS;
        pk.endTime = pk.contestEnd + RESULT_MS;
        Store.get().log("PK %d: uid %d against uid %d", pk.pkId, pk.uid, pk.oppUid);
        for (long side : new long[]{pk.uid, pk.oppUid}) {
            long opp = pk.other(side);
            // A heartbeat match (mode 3) reaches the rooms as matchVideo / matchOk (HeartBeatManagerNew).
            JsonObject matched = message(pk.mode == 3 ? "matchVideo" : "pkMatched", side, opp);
            if (pk.mode == 3) {
                matched.addProperty("operate", "matchOk");
                matched.addProperty("matchId", pk.pkId);
            }
            matched.addProperty("pkId", pk.pkId);
            matched.addProperty("uid", side);
            matched.addProperty("nick", Store.get().user(side).nickName);
            matched.addProperty("sdkId", streamOf(pk.uid));
            matched.addProperty("token", token(side, streamOf(pk.uid)));
            matched.addProperty("endTime", pk.endTime / 1000);
            matched.addProperty("contestEndTime", pk.contestEnd / 1000);
            matched.addProperty("winCount", wins.getOrDefault(side, 0));
            matched.addProperty("oppWinCount", wins.getOrDefault(opp, 0));
            push(side, matched);
        }
    }

    /**
     * The heartbeat match (controls RCloseMatch, and VideoFriend and VideoFriendNear: its entry in
     * the Explore and Nearby lists) is offered to streamers below this perform level; below it too,
     * a live caster is invited to one (VFriendInvit) by a chat line after INVITE_CHAT_SECONDS and the
     * invite sheet after INVITE_SHEET_SECONDS.
     */
    static void addLevel(String code, JsonObject payload) {
        if ("RCloseMatch".equals(code) || "VideoFriend".equals(code) || "VideoFriendNear".equals(code)) {
            payload.addProperty("performLevel", HEART_MATCH_LEVEL);
        } else if ("VFriendInvit".equals(code)) {
            payload.addProperty("levelLimit", HEART_MATCH_LEVEL - 1);
            payload.addProperty("chatTime", INVITE_CHAT_SECONDS);
            payload.addProperty("liveTime", INVITE_SHEET_SECONDS);
            JsonObject chat = new JsonObject();
            chat.addProperty("en", "Invite a streamer to a heartbeat match");
            payload.add("chatCon", chat);
        }
    }

    /** The streamers waiting for a heartbeat match (the Explore and Nearby lists' online count). */
    static synchronized int heartbeatWaiting() {
        return waiting.getOrDefault(3, new ArrayList<>()).size();
    }

    /** A gift reached uid (GiftHandler): both rooms of uid's running PK get the new scores. */
    static synchronized void giftSent(long uid) {
        Pk pk = pkOf(uid);
        if (pk == null || !pk.running) {
            return;
        }
        for (long side : new long[]{pk.uid, pk.oppUid}) {
            long opp = pk.other(side);
            JsonObject update = new JsonObject();
            update.addProperty("action", "pkUpdate");
            update.addProperty("liveid", streamOf(side));
            update.addProperty("pkId", pk.pkId);
            update.addProperty("score", score(pk, side));
            update.addProperty("oppScore", score(pk, opp));
            update.addProperty("popularity", score(pk, side));
            update.addProperty("oppPopularity", score(pk, opp));
            update.add("contributors", contributors(pk, side));
            update.add("oppContributors", contributors(pk, opp));
            update.addProperty("mineWins", wins.getOrDefault(side, 0));
            update.addProperty("contestEndTime", pk.contestEnd / 1000);
            update.addProperty("endTime", System.currentTimeMillis() / 1000);
            push(side, update);
        }
    }

    /** A PK room message about side's opponent opp, for side's room. */
    private static JsonObject message(String action, long side, long opp) {
        JsonObject message = new JsonObject();
        message.addProperty("action", action);
        message.addProperty("liveid", streamOf(side));
        message.addProperty("oppUid", opp);
        message.addProperty("oppStreamId", streamOf(opp));
        message.addProperty("oppNick", Store.get().user(opp).nickName);
        message.addProperty("oppPortrait", Store.get().user(opp).portraitUrl);
        return message;
    }

    /** Sends the message to the link group of the uid's room. */
    private static void push(long uid, JsonObject message) {
        LinkServer.pushToGroup(streamOf(uid), 0, 106, message.toString());
    }

    /**
     * The contest is over (its time is up, or closeUid left it): both rooms get the result, which
     * shows until endTime. A heartbeat match has no result: both rooms close its video
     * (closeMatchVideo naming closeUid, whose own room ignores it) and it ends.
     */
    private static void endContest(Pk pk, long closeUid) {
        pk.running = false;
        pk.contestEnd = Math.min(pk.contestEnd, System.currentTimeMillis());
        pk.endTime = pk.contestEnd + RESULT_MS;
        if (pk.mode == 3) {
            for (long side : new long[]{pk.uid, pk.oppUid}) {
                JsonObject close = message("matchVideo", side, pk.other(side));
                close.addProperty("operate", "closeMatchVideo");
                close.addProperty("matchId", pk.pkId);
                close.addProperty("closeUid", closeUid);
                push(side, close);
            }
            pk.ended = true;
            Store.get().log("PK %d ended", pk.pkId);
            return;
        }
        long score = score(pk, pk.uid);
        long oppScore = score(pk, pk.oppUid);
        if (score != oppScore) {
            wins.merge(score > oppScore ? pk.uid : pk.oppUid, 1, Integer::sum);
        }
        long winner = score >= oppScore ? pk.uid : pk.oppUid;
        for (long side : new long[]{pk.uid, pk.oppUid}) {
            // PkSnapshot: the result the PK screen shows (equal 1 is a draw).
            JsonObject result = message("pkResult", side, pk.other(side));
            result.addProperty("equal", score == oppScore ? 1 : 0);
            result.addProperty("winUid", winner);
            result.addProperty("loseUid", pk.other(winner));
            result.addProperty("winScore", Math.max(score, oppScore));
            result.addProperty("loseScore", Math.min(score, oppScore));
            result.addProperty("winNick", Store.get().user(winner).nickName);
            result.addProperty("loseNick", Store.get().user(pk.other(winner)).nickName);
            result.addProperty("endTime", pk.endTime / 1000);
            result.addProperty("winCount", wins.getOrDefault(side, 0));
            result.addProperty("oppWinCount", wins.getOrDefault(pk.other(side), 0));
            push(side, result);
        }
    }

    /** The PK ends: both rooms leave it (pkFinished; restart 1 when a rematch follows at once). */
    private static void close(Pk pk, int restart) {
        if (!pk.pending()) {
            for (long side : new long[]{pk.uid, pk.oppUid}) {
                JsonObject finished = message("pkFinished", side, pk.other(side));
                finished.addProperty("nick", Store.get().user(side).nickName);
                finished.addProperty("restart", restart);
                finished.addProperty("winCount", wins.getOrDefault(side, 0));
                finished.addProperty("oppWinCount", wins.getOrDefault(pk.other(side), 0));
                push(side, finished);
            }
        }
        pk.running = false;
        pk.ended = true;
        Store.get().log("PK %d ended", pk.pkId);
    }

    /** A test's own call: the contest of uid's PK ends now, as its five minutes would end it. */
    public static synchronized void timeUp(long uid) {
        Pk pk = pkOf(uid);
        if (pk != null && pk.running) {
            endContest(pk, 0);
        }
    }

    /**
     * uid leaves the heartbeat waiting pool and ends its heartbeat match: both rooms get
     * cancelMatchVideo naming uid (its own streamer ignores it; the partner's shows the cancel).
     */
    private static void cancelHeartMatch(long uid) {
        waiting.getOrDefault(3, new ArrayList<>()).remove(uid);
        Pk pk = pkOf(uid);
        if (pk == null || pk.mode != 3) {
            return;
        }
        pk.running = false;
        pk.ended = true;
        Store.get().log("uid %d cancels the heartbeat match %d", uid, pk.pkId);
        for (long side : new long[]{pk.uid, pk.oppUid}) {
            JsonObject cancel = message("matchVideo", side, pk.other(side));
            cancel.addProperty("operate", "cancelMatchVideo");
            cancel.addProperty("matchId", pk.pkId);
            cancel.addProperty("cancelUid", uid);
            push(side, cancel);
        }
    }

    /** A test's own call: fromUid reserves a PK with toUid, whose room is asked to join it now. */
    public static synchronized void reserve(long fromUid, long toUid) {
        reservations.put(toUid, fromUid);
        Store.get().log("uid %d reserves a PK with uid %d", fromUid, toUid);
        JsonObject ready = message("reservePK", toUid, fromUid);
        ready.addProperty("operate", "readyPK");
        ready.addProperty("type", 1);
        push(toUid, ready);
    }

    private static JsonObject code(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return answer;
    }

    private static long streamOf(long uid) {
        Store.Room room = Store.get().roomOf(uid);
        return room == null ? 0 : room.streamId;
    }

    static void register(Router router) {
        // UserInfoResponse: the mutual follows who are live, for the PK tab.
        router.on("/rest/liverank/hufen", call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
                return;
            }
            JsonArray list = new JsonArray();
            for (long uid : ProfileStore.get().friends(session.uid)) {
                if (streamOf(uid) != 0) {
                    Store.User user = Store.get().user(uid);
                    JsonObject friend = new JsonObject();
                    friend.addProperty("uid", uid);
                    friend.addProperty("nickName", user.nickName);
                    friend.addProperty("portraitUrl", user.portraitUrl);
                    friend.addProperty("megaUser", false);
                    list.add(friend);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("mega", false);
            data.add("list", list);
            call.ok(data);
        });

        // StartPKParams {mode, streamId, uid, isReserve, mega} -> StartPKResp {code, timeout, pkRivals}.
        router.secure("/rest/api/usergate/startPK", (call, session, params) -> {
            synchronized (PkHandler.class) {
                int mode = (int) Call.number(params, "mode");
                long target = Call.number(params, "uid");
                if (params.has("mega") && params.get("mega").getAsBoolean()) {
                    return code(NO_MEGA);
                }
                if (pkOf(session.uid) != null) {
                    return code(PKING);
                }
                for (List<Long> queue : waiting.values()) {
                    queue.remove(session.uid);
                }
                JsonObject answer = code(0);
                answer.addProperty("timeout", 30);
                JsonArray rivals = new JsonArray();
                if (target > 0) {
                    if (streamOf(target) == 0) {
                        return code(REJECT);
                    }
                    if (pkOf(target) != null) {
                        return code(BUSY);
                    }
                    if (params.has("isReserve") && params.get("isReserve").getAsBoolean()
                            && reservations.remove(session.uid, target)) {
                        Pk pk = new Pk(nextPkId++, mode, target, session.uid);
                        pks.add(pk);
                        start(pk);
                        rivals.add(rival(target));
                        answer.add("pkRivals", rivals);
                        return answer;
                    }
                    pks.add(new Pk(nextPkId++, mode, session.uid, target));
                    Store.get().log("uid %d invites uid %d to a PK", session.uid, target);
                    JsonObject invite = message("pkInvite", target, session.uid);
                    invite.addProperty("restart", 0);
                    push(target, invite);
                    rivals.add(rival(target));
                } else {
                    List<Long> queue = waiting.computeIfAbsent(mode, m -> new ArrayList<>());
                    if (queue.isEmpty()) {
                        queue.add(session.uid);
                    } else {
                        Pk pk = new Pk(nextPkId++, mode, queue.remove(0), session.uid);
                        pks.add(pk);
                        start(pk);
                        rivals.add(rival(pk.uid));
                    }
                }
                answer.add("pkRivals", rivals);
                return answer;
            }
        });

        // AcceptPKParams {oppUid, oppStreamId, accept} -> AcceptPKResp {code}.
        router.secure("/rest/api/usergate/acceptPK", (call, session, params) -> {
            synchronized (PkHandler.class) {
                Pk pk = pkOf(session.uid);
                if (pk == null || !pk.pending() || pk.oppUid != session.uid || pk.uid != Call.number(params, "oppUid")) {
                    return code(ACCEPT_ERROR);
                }
                if (Call.number(params, "accept") == 1) {
                    start(pk);
                } else {
                    pk.ended = true;
                    Store.get().log("uid %d refuses the PK of uid %d", session.uid, pk.uid);
                    JsonObject rejected = message("pkRejected", pk.uid, session.uid);
                    rejected.addProperty("reason", 0);
                    push(pk.uid, rejected);
                }
                return code(0);
            }
        });

        // RestartPKParams {mode, streamId}: withdraws the caller's invitation or match wait.
        router.secure("/rest/api/usergate/cancelPK", (call, session, params) -> {
            synchronized (PkHandler.class) {
                Pk pk = pkOf(session.uid);
                if (pk != null && pk.pending()) {
                    pk.ended = true;
                }
                for (List<Long> queue : waiting.values()) {
                    queue.remove(session.uid);
                }
                return code(0);
            }
        });

        router.secure("/rest/api/usergate/exitPK", (call, session, params) -> {
            synchronized (PkHandler.class) {
                Pk pk = pkOf(session.uid);
                if (pk != null && pk.running) {
                    endContest(pk, session.uid);
                }
                if (pk != null && !pk.ended) {
                    close(pk, 0);
                }
                return code(0);
            }
        });

        // A rematch with the last opponent, who must still be live and free; a PK that shows its
        // result ends for it. The heartbeat panel (mode 3) sends it to cancel its wait or its match
        // (HeartBeatManagerNew.cancelMatch).
        router.secure("/rest/api/usergate/restartPK", (call, session, params) -> {
            synchronized (PkHandler.class) {
                if (Call.number(params, "mode") == 3) {
                    cancelHeartMatch(session.uid);
                    return code(0);
                }
                Pk current = pkOf(session.uid);
                if (current != null && (current.pending() || current.running)) {
                    return code(PKING);
                }
                Pk last = lastPkOf(session.uid);
                if (last == null || streamOf(last.other(session.uid)) == 0) {
                    return code(REJECT);
                }
                Pk busy = pkOf(last.other(session.uid));
                if (busy != null && busy != current) {
                    return code(BUSY);
                }
                if (current != null) {
                    close(current, 1);
                }
                Pk pk = new Pk(nextPkId++, last.mode, session.uid, last.other(session.uid));
                pks.add(pk);
                start(pk);
                return code(0);
            }
        });

        // GetPKInfoParams {pkId, streamId} -> GetPKInfoResp, seen from the room of streamId.
        router.secure("/rest/api/usergate/getPKInfo", (call, session, params) -> {
            synchronized (PkHandler.class) {
                long side = side(session, Call.number(params, "streamId"));
                Pk pk = pkOf(side);
                if (pk == null) {
                    pk = lastPkOf(side);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("pkStatus", pk != null && !pk.pending() && !pk.ended ? 1 : 0);
                if (pk != null) {
                    long opp = pk.other(side);
                    Store.User oppUser = Store.get().user(opp);
                    answer.addProperty("mode", pk.mode);
                    answer.addProperty("pkId", pk.pkId);
                    answer.addProperty("streamId", streamOf(side));
                    answer.addProperty("score", score(pk, side));
                    answer.addProperty("oppScore", score(pk, opp));
                    answer.addProperty("oppUid", opp);
                    answer.addProperty("oppStreamId", streamOf(opp));
                    answer.addProperty("oppNick", oppUser.nickName);
                    answer.addProperty("oppPortrait", oppUser.portraitUrl);
                    answer.addProperty("portrait", Store.get().user(side).portraitUrl);
                    answer.addProperty("endTime", pk.endTime / 1000);
                    answer.addProperty("contestEndTime", pk.contestEnd / 1000);
                    answer.addProperty("winCount", wins.getOrDefault(side, 0));
                    answer.addProperty("oppWinCount", wins.getOrDefault(opp, 0));
                    answer.addProperty("sdkId", streamOf(pk.uid));
                }
                return answer;
            }
        });

        // PkContributionParams {performUid, streamId, pkId} -> PkContributionResponse.
        router.secure("/rest/api/usergate/getPKContributorListTop3", (call, session, params) -> {
            synchronized (PkHandler.class) {
                long side = Call.number(params, "performUid");
                Pk pk = null;
                for (Pk each : pks) {
                    if (each.pkId == Call.number(params, "pkId")) {
                        pk = each;
                    }
                }
                JsonObject answer = code(0);
                if (pk != null) {
                    long opp = pk.other(side);
                    answer.add("contributors", contributors(pk, side));
                    answer.add("oppContributors", contributors(pk, opp));
                    answer.addProperty("popularity", score(pk, side));
                    answer.addProperty("oppPopularity", score(pk, opp));
                    answer.addProperty("mineWins", wins.getOrDefault(side, 0));
                    answer.addProperty("oppWins", wins.getOrDefault(opp, 0));
                } else {
                    answer.add("contributors", new JsonArray());
                    answer.add("oppContributors", new JsonArray());
                }
                return answer;
            }
        });

        // MatchStatusParams {mode, streamId} -> OpenHeartBeatEvent: 1 waiting, 2 matched, 0 neither.
        router.secure("/rest/api/usergate/matchStatus", (call, session, params) -> {
            synchronized (PkHandler.class) {
                Pk pk = pkOf(session.uid);
                JsonObject answer = code(0);
                Store.User user = Store.get().user(session.uid);
                answer.addProperty("uid", session.uid);
                answer.addProperty("nick", user.nickName);
                answer.addProperty("portrait", user.portraitUrl);
                if (pk != null && pk.running) {
                    long opp = pk.other(session.uid);
                    answer.addProperty("status", 2);
                    answer.addProperty("matchId", pk.pkId);
                    answer.addProperty("oppUid", opp);
                    answer.addProperty("oppNick", Store.get().user(opp).nickName);
                    answer.addProperty("oppPortrait", Store.get().user(opp).portraitUrl);
                    answer.addProperty("oppStreamId", streamOf(opp));
                    answer.addProperty("token", token(session.uid, streamOf(pk.uid)));
                } else {
                    boolean wait = waiting.getOrDefault((int) Call.number(params, "mode"), new ArrayList<>()).contains(session.uid);
                    answer.addProperty("status", wait ? 1 : 0);
                }
                return answer;
            }
        });

        // HeartbeatInfo {list, onlineNum}: the portraits of the live streamers (the caller aside) that the
        // heartbeat dialog shows in turn while its caster waits, and the streamers waiting for a match.
        router.on("/rest/api/latestrank/videofriend/info", call -> {
            Store.Session session = call.session();
            JsonArray list = new JsonArray();
            for (Store.Room room : Store.get().rooms()) {
                if (session == null || room.uid != session.uid) {
                    list.add(Store.get().user(room.uid).portraitUrl);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("onlineNum", heartbeatWaiting());
            call.ok(data);
        });

        // Heartbeat invitations: WelnoRaReq {streamId, oppUid, oppStreamId}.
        router.secure("/rest/api/usergate/videofriend/invit", (call, session, params) -> {
            synchronized (PkHandler.class) {
                long opp = Call.number(params, "oppUid");
                if (streamOf(opp) == 0) {
                    return code(REJECT);
                }
                List<Long> inviters = heartInvites.computeIfAbsent(opp, uid -> new ArrayList<>());
                if (!inviters.contains(session.uid)) {
                    inviters.add(session.uid);
                }
                Store.get().log("uid %d invites uid %d to a heartbeat match", session.uid, opp);
                return code(0);
            }
        });
        // The invite sheet's streamers: the other live video rooms' casters who are in no PK.
        router.secure("/rest/api/usergate/videofriend/invitlist", (call, session, params) -> {
            synchronized (PkHandler.class) {
                JsonArray list = new JsonArray();
                for (Store.Room room : Store.get().rooms()) {
                    long uid = room.uid;
                    if (uid == session.uid || room.roomType != 64 || pkOf(uid) != null) {
                        continue;
                    }
                    Store.User user = Store.get().user(uid);
                    JsonObject row = new JsonObject();
                    row.addProperty("uid", uid);
                    row.addProperty("nick", user.nickName);
                    row.addProperty("portrait", user.portraitUrl);
                    row.addProperty("streamId", streamOf(uid));
                    list.add(row);
                }
                JsonObject answer = new JsonObject();
                answer.add("list", list);
                return answer;
            }
        });
        router.secure("/rest/api/usergate/videofriend/acceptinvit", (call, session, params) -> {
            synchronized (PkHandler.class) {
                long opp = Call.number(params, "oppUid");
                if (!heartInvites.getOrDefault(session.uid, new ArrayList<>()).remove(opp)) {
                    return code(ACCEPT_ERROR);
                }
                if (pkOf(session.uid) != null || pkOf(opp) != null) {
                    return code(BUSY);
                }
                Pk pk = new Pk(nextPkId++, 3, opp, session.uid);
                pks.add(pk);
                start(pk);
                return code(0);
            }
        });
        Router.SecureRoute dropInvite = (call, session, params) -> {
            synchronized (PkHandler.class) {
                long opp = Call.number(params, "oppUid");
                boolean cancel = call.path.endsWith("cancleinvit");
                heartInvites.getOrDefault(cancel ? opp : session.uid, new ArrayList<>()).remove(cancel ? session.uid : opp);
                return code(0);
            }
        };
        router.secure("/rest/api/usergate/videofriend/cancleinvit", dropInvite);
        router.secure("/rest/api/usergate/videofriend/refuseinvit", dropInvite);
        // ReservePKReq {streamId}: the reserved streamer joins (then starts it with startPK isReserve)
        // or puts it off for now (the reserver is told; the reservation stays, to be joined later).
        router.secure("/rest/api/usergate/joinReservePk", (call, session, params) -> {
            Store.get().log("uid %d joins the reserved PK", session.uid);
            return code(0);
        });
        router.secure("/rest/api/usergate/noJoinReservePk", (call, session, params) -> {
            synchronized (PkHandler.class) {
                Long from = reservations.get(session.uid);
                if (from != null) {
                    JsonObject declined = message("reservePK", from, session.uid);
                    declined.addProperty("operate", "otherNoReady");
                    push(from, declined);
                }
                return code(0);
            }
        });

        // WildcardTokenReq {uid, master}: a token for the caller's channel.
        router.secure("/rest/api/usergate/getAgoraToken", (call, session, params) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("agoraToken", token(session.uid, Call.number(params, "master")));
            return answer;
        });
        router.secure("/rest/api/usergate/getZegoToken", (call, session, params) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("zegoToken", token(session.uid, Call.number(params, "master")));
            return answer;
        });
    }

    /** The uid whose room is streamId, else the caller. */
    private static long side(Store.Session session, long streamId) {
        for (Store.Room room : Store.get().rooms()) {
            if (room.streamId == streamId) {
                return room.uid;
            }
        }
        return session.uid;
    }

    private static JsonObject rival(long uid) {
        Store.User user = Store.get().user(uid);
        JsonObject rival = new JsonObject();
        rival.addProperty("nick", user.nickName);
        rival.addProperty("portrait", user.portraitUrl);
        return rival;
    }

    /** The three who gave side the most beans during the PK. */
    private static JsonElement contributors(Pk pk, long side) {
        Map<Long, Long> given = new LinkedHashMap<>();
        for (Store.Gift gift : Store.get().gifts()) {
            if (gift.toUid == side && gift.at >= pk.startedAt && gift.at <= pk.contestEnd) {
                given.merge(gift.fromUid, gift.beans, Long::sum);
            }
        }
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(given.entrySet());
        ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> entry : ranked.subList(0, Math.min(3, ranked.size()))) {
            Store.User user = Store.get().user(entry.getKey());
            JsonObject row = new JsonObject();
            row.addProperty("uid", entry.getKey());
            row.addProperty("nick", user.nickName);
            row.addProperty("portrait", user.portraitUrl);
            row.addProperty("score", entry.getValue());
            list.add(row);
        }
        return list;
    }

    /** A channel token tied to the user and the channel. */
    static String token(long uid, long channel) {
        return Integer.toHexString(("" + uid + ":" + channel + ":" + Store.get().imToken(uid)).hashCode());
    }
}
