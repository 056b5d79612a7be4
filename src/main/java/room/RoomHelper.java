/*
 * Static live-room actions keyed by a LiveRoomCommunication. Every action method here has an empty
 * body, and every query returns a fixed default for any room passed: an empty room id, a null
 * cover and player, uid 0, and false for live and playing.
 */
package room;

import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.mediaplayer.IMeLivePlayer;

/**
 * 直播间常用Action
 */
public final class RoomHelper {
    public static void joinRoom(LiveRoomCommunication communication) {

    }

    public static void leaveRoom(LiveRoomCommunication communication) {

    }

    public static void updateRoomState(LiveRoomCommunication communication, long live_type, boolean p_video) {

    }

    /**
     * Returns an empty string rather than null, unlike getRoomCover, so callers can use the result
     * directly in string operations.
     */
    public static String getRoomId(LiveRoomCommunication communication) {
        return "";
    }

    public static String getRoomCover(LiveRoomCommunication communication) {
        return null;
    }

    /**
     * Callers must handle null, as no player is returned.
     */
    public static IMeLivePlayer getPlayer(LiveRoomCommunication communication) {
        return null;
    }

    public static long getAnchorUid(LiveRoomCommunication communication) {
        return 0;
    }

    public static boolean isRoomLive(LiveRoomCommunication communication) {
        return false;
    }

    public static boolean isPlaying(LiveRoomCommunication communication) {
        return false;
    }

    public static void startLive(LiveRoomCommunication communication) {

    }

    public static void playStream(LiveRoomCommunication communication, String streamUrl, boolean backgroundMode, boolean isSwitchPlayer) {

    }

    public static void resumePlayer(LiveRoomCommunication communication) {

    }

    public static void showMessage(LiveRoomCommunication communication, CharSequence message) {

    }

    public static void hideLoading(LiveRoomCommunication communication) {

    }

    public static void setMuted(LiveRoomCommunication communication, boolean muted) {

    }
}
