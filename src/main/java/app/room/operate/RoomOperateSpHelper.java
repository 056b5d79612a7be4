package app.room.operate;

import androidx.annotation.NonNull;

import app.util2.PreferenceStore2;

public class RoomOperateSpHelper {
    @NonNull
    private static String buildKey(long a, long b, String key) {
        return key + "_" + a + "_" + b;
    }

    public static void markShown(long a, long b, String key) {
        PreferenceStore2.getInstance("room_sp_operate").putBoolean(buildKey(a, b, key), true);
    }

    public static boolean isShown(long a, long b, String key) {
        return PreferenceStore2.getInstance("room_sp_operate").getBoolean(buildKey(a, b, key));
    }

    /**
     * A single slot in the same store, overwritten by every setRoomMoreVersion call.
     */
    public static String getRoomMoreVersion() {
        return PreferenceStore2.getInstance("room_sp_operate").getString("room_more_version");
    }

    public static void setRoomMoreVersion(String v) {
        PreferenceStore2.getInstance("room_sp_operate").putString("room_more_version", v);
    }
}
