// Part of the backend stand-in (stubs/backend): stands in for the backend's live-room service as far
// as the Live tab needs it: going live (rest/api/usergate/liveStart, StartCastParams ->
// StartCastResponse) opens a room in the store, ending it (garleTra, StreamId -> GarleTraResponse)
// closes it. The open rooms are what FeedHandler lists.
package backend;

import com.google.gson.JsonObject;

final class RoomHandler {
    private RoomHandler() {
    }

    static void register(Router router) {
        router.secure("/rest/api/usergate/liveStart", (call, session, params) -> {
            String password = Call.string(params, "password");
            Store.Room room = Store.get().openRoom(session.uid, Call.string(params, "title"),
                    (int) Call.number(params, "roomType"), (int) Call.number(params, "sdk"),
                    password != null && !password.isEmpty(), Call.number(params, "price") > 0);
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
            JsonObject answer = new JsonObject();
            answer.addProperty("duration", room == null ? 0 : (System.currentTimeMillis() - room.startedAt) / 1000);
            return answer;
        });
    }
}
