/*
 * Wraps the room_sp_operate preference store, which holds show-once flags keyed by a caller key
 * and a time window, plus one stored room-more version string. Every method opens that same store,
 * so the flags and the version live together.
 */
package app.room.operate;

import androidx.annotation.NonNull;

import app.util2.PreferenceStore2;

public class RoomOperateSpHelper {
    /**
     * Joins the parts as key_begin_end: key "pk" with 100 and 200 gives "pk_100_200", so a new
     * window for the same key reads a separate flag.
     */
    @NonNull
    private static String buildKey(long beginTime, long endTime, String key) {
        return key + "_" + beginTime + "_" + endTime;
    }

    public static void markShown(long beginTime, long endTime, String key) {
        PreferenceStore2.getInstance("room_sp_operate").putBoolean(buildKey(beginTime, endTime, key), true);
    }

    public static boolean isShown(long beginTime, long endTime, String key) {
        return PreferenceStore2.getInstance("room_sp_operate").getBoolean(buildKey(beginTime, endTime, key));
    }

    public static String getRoomMoreVersion() {
        return PreferenceStore2.getInstance("room_sp_operate").getString("room_more_version");
    }

    public static void setRoomMoreVersion(String version) {
        PreferenceStore2.getInstance("room_sp_operate").putString("room_more_version", version);
    }
}
