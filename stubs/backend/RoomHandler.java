// Part of the backend stand-in (stubs/backend): stands in for the backend's live-room service: going
// live (rest/api/usergate/liveStart, StartCastParams -> StartCastResponse) opens a room in the store
// with its password, price and level limit (LiveStore), pause and resume, ending it (garleTra,
// StreamId -> GarleTraResponse with viewers, tickets, hearts and duration) closes it and tells its
// viewers (streamFinish, rtm 120, to the room's link group); the open rooms
// are what FeedHandler lists. Viewers enter the same rooms: getStreamInfo (password 100026, fee
// 100027, level 100029 checked), viewLive (watch, heart, leave; a kicked viewer 100014), the viewer
// list, the room fee paid from the balance (roomPayFee, 100004 when too low); the caster's agents,
// kick-outs, bans (the room's banned list) and the user card's reports; a streamer's current or latest room (a live link).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class RoomHandler {
    private RoomHandler() {
    }

    static void register(Router router) {
        router.secure("/rest/api/usergate/liveStart", (call, session, params) -> {
            String password = Call.string(params, "password");
            Store.Room room = Store.get().openRoom(session.uid, Call.string(params, "title"),
                    (int) Call.number(params, "roomType"), (int) Call.number(params, "sdk"),
                    password != null && !password.isEmpty(), Call.number(params, "price") > 0);
            LiveStore.Live live = LiveStore.get().live(room.streamId);
            live.password = password == null ? "" : password;
            live.price = (int) Call.number(params, "price");
            live.levelLimit = (int) Call.number(params, "levelLimit");
            CallHandler.roomOpened(session.uid, Call.string(params, "seqId"), room);
            JsonObject answer = new JsonObject();
            answer.addProperty("streamId", room.streamId);
            answer.addProperty("publishAddr", "rtmp://127.0.0.1/live/" + room.streamId);
            answer.addProperty("roomType", room.roomType);
            answer.addProperty("sdk", room.sdk);
            answer.addProperty("statusCode", 0);
            return answer;
        });

        router.secure("/rest/api/usergate/garleTra", (call, session, params) -> {
            Store.Room room = Store.get().closeRoom(session.uid, Call.number(params, "streamId"));
            CallHandler.roomClosed(room);
            if (room != null) {
                JsonObject finish = new JsonObject();
                finish.addProperty("action", "streamFinish");
                finish.addProperty("liveId", room.streamId);
                link.LinkServer.pushToGroup(room.streamId, session.uid, 120, finish.toString());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("duration", room == null ? 0 : (System.currentTimeMillis() - room.startedAt) / 1000);
            if (room != null) {
                LiveStore.Live live = LiveStore.get().live(room.streamId);
                answer.addProperty("viewerCount", live.everViewed.size());
                answer.addProperty("totalHearts", live.hearts);
                answer.addProperty("tickets", tickets(room));
            }
            return answer;
        });
        // The finish page's summary (LiveStreamSummary2: data {duration, tickets, heartCount, heat
        // (viewers), newFans (who followed the caster while the room was open), uid, alive}) of
        // /rest/live/f/{streamId}.
        router.on("/rest/live/f/", call -> {
            Store.Room room = LiveStore.room(Long.parseLong(call.path.substring(call.path.lastIndexOf('/') + 1)));
            JsonObject data = new JsonObject();
            if (room != null) {
                LiveStore.Live live = LiveStore.get().live(room.streamId);
                long end = room.endedAt == 0 ? System.currentTimeMillis() : room.endedAt;
                data.addProperty("duration", (end - room.startedAt) / 1000);
                data.addProperty("tickets", tickets(room));
                data.addProperty("heartCount", live.hearts);
                data.addProperty("heat", live.everViewed.size());
                data.addProperty("newFans", live.newFans.size());
                data.addProperty("uid", room.uid);
                data.addProperty("alive", room.endedAt == 0);
            }
            call.ok(data);
        });
        Router.SecureRoute pause = (call, session, params) -> {
            Store.Room room = LiveStore.room(Call.number(params, "streamId"));
            if (room != null && room.uid == session.uid) {
                LiveStore.get().live(room.streamId).paused = call.path.endsWith("livePause");
                Store.get().log("uid %d %s room %d", session.uid, call.path.substring(call.path.lastIndexOf('/') + 1), room.streamId);
            }
            return new JsonObject();
        };
        router.secure("/rest/api/usergate/livePause", pause);
        router.secure("/rest/api/usergate/liveResume", pause);

        // StreamId {streamId, password} -> StreamInfo; the caster passes every check.
        router.secure("/rest/api/usergate/getStreamInfo", (call, session, params) -> {
            long streamId = Call.number(params, "streamId");
            Store.Room room = LiveStore.room(streamId);
            JsonObject answer = new JsonObject();
            answer.addProperty("streamId", streamId);
            if (room == null) {
                answer.addProperty("isAlive", false);
                return answer;
            }
            LiveStore.Live live = LiveStore.get().live(streamId);
            boolean viewer = room.uid != session.uid;
            if (viewer && !live.password.isEmpty() && !live.password.equals(Call.string(params, "password"))) {
                answer.addProperty("code", 100026);
            } else if (viewer && ProfileStore.get().profile(session.uid).level < live.levelLimit) {
                answer.addProperty("code", 100029);
                answer.addProperty("levelLimit", live.levelLimit);
            } else if (viewer && live.price > 0 && !live.paid.contains(session.uid)) {
                answer.addProperty("code", 100027);
                answer.addProperty("payFee", live.price);
            } else {
                answer.addProperty("isAlive", room.endedAt == 0);
                answer.addProperty("uid", room.uid);
                answer.addProperty("roomId", room.streamId);
                answer.addProperty("streamUrl", "rtmp://127.0.0.1/live/" + room.streamId);
                answer.addProperty("newLiveRoomType", room.roomType);
                answer.addProperty("sdk", room.sdk);
                answer.addProperty("title", room.title);
                answer.addProperty("shareUrl", ShareHandler.liveLink(room.uid));
                answer.addProperty("levelLimit", live.levelLimit);
                answer.addProperty("payFee", live.price);
                answer.addProperty("audience", live.viewers.size());
                answer.addProperty("currHeart", live.hearts);
                answer.addProperty("tickets", tickets(room));
                answer.addProperty("startTime", room.startedAt);
                answer.add("guestList", new JsonArray());
            }
            Store.get().log("uid %d gets room %d: code %s", session.uid, streamId, answer.get("code"));
            return answer;
        });

        // WatchParams {streamId, action watch/heart/leave, count} -> ViewLiveReponse {number}.
        router.secure("/rest/api/usergate/viewLive", (call, session, params) -> {
            Store.Room room = LiveStore.room(Call.number(params, "streamId"));
            if (room == null || room.endedAt != 0) {
                call.error(400, 100018, "the live has ended");
                return null;
            }
            LiveStore.Live live = LiveStore.get().live(room.streamId);
            String action = String.valueOf(Call.string(params, "action"));
            if (action.equals("watch") && LiveStore.get().kicked(room.uid).contains(session.uid)) {
                call.error(400, 100014, "kicked out");
                return null;
            }
            synchronized (live) {
                if (action.equals("watch") && room.uid != session.uid) {
                    live.viewers.add(session.uid);
                    live.everViewed.add(session.uid);
                } else if (action.equals("leave")) {
                    live.viewers.remove(session.uid);
                    CallHandler.callerLeft(session.uid, room);
                } else if (action.equals("heart")) {
                    live.hearts += Math.max(1, Call.number(params, "count"));
                }
            }
            if (action.equals("watch") && room.uid != session.uid || action.equals("leave")) {
                Store.get().watching(session.uid, action.equals("watch"));
            }
            Store.get().log("uid %d %s room %d: %d viewers", session.uid, action, room.streamId, live.viewers.size());
            JsonObject answer = Router.withEmptyLists("comments");
            answer.addProperty("number", live.viewers.size());
            answer.addProperty("userLevel", ProfileStore.get().profile(session.uid).level);
            return answer;
        });

        // LiveStreamUriRequest {uid} -> LatestLiveStreamResponse, unwrapped (a live link opens the
        // current room; with none open, the summary of the latest).
        router.on("/rest/api/usergate/getLatestStreamId", call -> {
            long uid = Call.number(call.body(), "uid");
            Store.Room open = Store.get().roomOf(uid);
            long latest = 0;
            for (Store.Room room : Store.get().endedRooms()) {
                latest = room.uid == uid ? room.streamId : latest;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("currentStreamId", open == null ? 0 : open.streamId);
            answer.addProperty("latestStreamId", open == null ? latest : open.streamId);
            call.send(200, answer);
        });

        // ViewerListRequestParams {streamId, fetchCount, offset} -> ViewerListResponse.
        router.secure("/rest/api/usergate/viewerList", (call, session, params) -> {
            LiveStore.Live live = LiveStore.get().live(Call.number(params, "streamId"));
            List<Long> viewers;
            synchronized (live) {
                viewers = new ArrayList<>(live.viewers);
            }
            int offset = (int) Math.min(viewers.size(), Math.max(0, Call.number(params, "offset")));
            long count = Call.number(params, "fetchCount") > 0 ? Call.number(params, "fetchCount") : viewers.size();
            JsonArray list = new JsonArray();
            for (Long uid : viewers.subList(offset, (int) Math.min(viewers.size(), offset + count))) {
                Store.User user = Store.get().user(uid);
                JsonObject row = new JsonObject();
                row.addProperty("uid", uid);
                row.addProperty("nick", user.nickName);
                row.addProperty("portrait", user.portraitUrl);
                row.addProperty("level", ProfileStore.get().profile(uid).level);
                list.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            answer.addProperty("totalCount", viewers.size());
            return answer;
        });

        // RoomPayParams {payFee, streamId} -> CodeFpnnResponse: 0 paid, 100004 balance too low.
        router.secure("/rest/api/gift/roomPayFee", (call, session, params) -> {
            Store.Room room = LiveStore.room(Call.number(params, "streamId"));
            JsonObject answer = new JsonObject();
            if (room == null) {
                answer.addProperty("code", UserHandler.INVALID_PARAMS);
                return answer;
            }
            LiveStore.Live live = LiveStore.get().live(room.streamId);
            boolean paid = live.paid.contains(session.uid)
                    || Store.get().pay(session.uid, live.price, "room " + room.streamId);
            if (paid) {
                live.paid.add(session.uid);
            }
            answer.addProperty("code", paid ? 0 : 100004);
            return answer;
        });
        router.secureEmpty("/rest/api/usergate/canclePayFee");
        // ReportParams {performerUid, streamId, reason}: the user card's report, recorded.
        router.secure("/rest/api/usergate/report", (call, session, params) -> {
            Store.get().log("uid %d reported uid %d in room %d", session.uid, Call.number(params, "performerUid"), Call.number(params, "streamId"));
            return new JsonObject();
        });

        // Agents: GetAgentsParams {uid} -> AgentsInfo {maxAgents, list}; AgentParams {agentUid}
        // adds or removes one, 100014 beyond maxAgents.
        router.secure("/rest/api/usergate/agents", (call, session, params) -> {
            long caster = Call.number(params, "uid") == 0 ? session.uid : Call.number(params, "uid");
            JsonObject answer = new JsonObject();
            answer.addProperty("maxAgents", LiveStore.MAX_AGENTS);
            answer.add("list", userCards(LiveStore.get().agents(caster)));
            return answer;
        });
        router.secure("/rest/api/usergate/addAgent", (call, session, params) -> {
            long agent = Call.number(params, "agentUid");
            List<Long> agents = LiveStore.get().agents(session.uid);
            synchronized (agents) {
                if (Store.get().user(agent) == null) {
                    call.error(400, UserHandler.INVALID_PARAMS, "no user " + agent);
                    return null;
                }
                if (!agents.contains(agent) && agents.size() >= LiveStore.MAX_AGENTS) {
                    call.error(400, 100014, "too many agents");
                    return null;
                }
                if (!agents.contains(agent)) {
                    agents.add(agent);
                }
            }
            return new JsonObject();
        });
        router.secure("/rest/api/usergate/removeAgent", (call, session, params) -> {
            List<Long> agents = LiveStore.get().agents(session.uid);
            synchronized (agents) {
                agents.remove(Long.valueOf(Call.number(params, "agentUid")));
            }
            return new JsonObject();
        });

        // Kick-outs: TickUserOutReq {streamId, uid} adds the user to the caster's list and ends
        // the user's watching; KickoutUserLRequestParams {offset, count} lists it as UserInfo2;
        // RemoveKickoutRequestParams {kickuid} takes one off.
        router.secure("/rest/api/usergate/kickUserOutLiveRoom", (call, session, params) -> {
            long uid = Call.number(params, "uid");
            List<Long> kicked = LiveStore.get().kicked(session.uid);
            synchronized (kicked) {
                if (!kicked.contains(uid)) {
                    kicked.add(uid);
                }
            }
            LiveStore.Live live = LiveStore.get().live(Call.number(params, "streamId"));
            synchronized (live) {
                live.viewers.remove(uid);
            }
            return new JsonObject();
        });
        router.secure("/rest/api/usergate/getKickoutUserList", (call, session, params) -> {
            List<Long> kicked = LiveStore.get().kicked(session.uid);
            JsonArray list = new JsonArray();
            long offset = Math.max(0, Call.number(params, "offset")); // -1 asks for the first page
            long count = Call.number(params, "count") > 0 ? Call.number(params, "count") : 20;
            synchronized (kicked) {
                for (int i = (int) offset; i < kicked.size() && i < offset + count; i++) {
                    Store.User user = Store.get().user(kicked.get(i));
                    JsonObject row = new JsonObject();
                    row.addProperty("uid", user.uid);
                    row.addProperty("name", user.nickName);
                    row.addProperty("portrait", user.portraitUrl);
                    list.add(row);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            answer.addProperty("offset", offset + list.size());
            return answer;
        });
        router.secure("/rest/api/usergate/removeKickoutUser", (call, session, params) -> {
            List<Long> kicked = LiveStore.get().kicked(session.uid);
            synchronized (kicked) {
                kicked.remove(Long.valueOf(Call.number(params, "kickuid")));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            return answer;
        });

        // BanUserParams {streamId, uid}: the room's banned users.
        Router.SecureRoute ban = (call, session, params) -> {
            LiveStore.Live live = LiveStore.get().live(Call.number(params, "streamId"));
            synchronized (live) {
                if (call.path.endsWith("/banUser")) {
                    live.banned.add(Call.number(params, "uid"));
                } else {
                    live.banned.remove(Call.number(params, "uid"));
                }
            }
            return new JsonObject();
        };
        router.secure("/rest/api/usergate/banUser", ban);
        router.secure("/rest/api/usergate/unbanUser", ban);
        // StreamId {streamId} -> BannedList {list}: the uids the room has banned.
        router.secure("/rest/api/usergate/bannedList", (call, session, params) -> {
            LiveStore.Live live = LiveStore.get().live(Call.number(params, "streamId"));
            JsonArray list = new JsonArray();
            synchronized (live) {
                live.banned.forEach(list::add);
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
        // ModifyLevelLimitReq {streamId, limit}: the caster's room only.
        router.secure("/rest/api/usergate/modifyLevelLimit", (call, session, params) -> {
            Store.Room room = LiveStore.room(Call.number(params, "streamId"));
            JsonObject answer = new JsonObject();
            if (room != null && room.uid == session.uid) {
                LiveStore.get().live(room.streamId).levelLimit = (int) Call.number(params, "limit");
            }
            answer.addProperty("code", room != null && room.uid == session.uid ? 0 : UserHandler.INVALID_PARAMS);
            return answer;
        });
    }

    /** The beans the caster received in gifts while the room was open. */
    private static long tickets(Store.Room room) {
        long tickets = 0;
        for (Store.Gift gift : Store.get().gifts()) {
            if (gift.toUid == room.uid && gift.at >= room.startedAt && (room.endedAt == 0 || gift.at <= room.endedAt)) {
                tickets += gift.beans;
            }
        }
        return tickets;
    }

    /** UserCard rows (Gson names) of the users. */
    private static JsonArray userCards(List<Long> uids) {
        JsonArray list = new JsonArray();
        synchronized (uids) {
            for (Long uid : uids) {
                Store.User user = Store.get().user(uid);
                JsonObject card = new JsonObject();
                card.addProperty("uid", uid);
                card.addProperty("nickName", user.nickName);
                card.addProperty("portraitUrl", user.portraitUrl);
                card.addProperty("level", ProfileStore.get().profile(uid).level);
                card.addProperty("isAdmin", 1);
                list.add(card);
            }
        }
        return list;
    }
}
