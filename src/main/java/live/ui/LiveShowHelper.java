/*
 * Static helpers that take a live show instance and cover start, stop, pause, resume, mute, flags,
 * loading, listener binding and users. As written, none of them reads the instance or changes any
 * state: the void methods have empty bodies, each boolean query returns a fixed value, and both
 * long queries return zero. Callers therefore see a show that is live but not paused, blocked,
 * recording, casting, or using the camera, the mic or link mic.
 */
package live.ui;

import api.GiftSenderInfo;

import chat.meme.inke.activity.LiveShowInterface;
import chat.meme.inke.bean.response.UserLiteInfo;

public final class LiveShowHelper {
    public static void pause(LiveShowInterface liveShowInstance) {
    }

    public static void bindListener(LiveShowInterface liveShowInstance, GiftSenderInfo bindGiftEvent) {
    }

    public static boolean isCameraOn(LiveShowInterface liveShowInstance) {
        return false;
    }

    /**
     * This is the only query that returns true; every other boolean helper returns false.
     */
    public static boolean isLive(LiveShowInterface liveShowInstance) {
        return true;
    }

    public static void stop(LiveShowInterface liveShowInstance) {
    }

    public static boolean isLinkMicOn(LiveShowInterface liveShowInstance) {
        return false;
    }

    public static void resume(LiveShowInterface liveShowInstance) {
    }

    public static void setMuted(LiveShowInterface liveShowInstance, boolean isMuted) {
    }

    public static void setFlags(LiveShowInterface liveShowInstance, boolean flag1, boolean flag2) {
    }

    public static boolean isMicOn(LiveShowInterface liveShowInstance) {
        return false;
    }

    /**
     * Always zero, so any duration a caller works out from it is also zero.
     */
    public static long getElapsedTime(LiveShowInterface liveShowInstance) {
        return 0L;
    }

    /**
     * Returns zero for every instance, whichever show is passed.
     */
    public static long getLiveUid(LiveShowInterface liveShowInstance) {
        return 0L;
    }

    public static boolean isCast(LiveShowInterface liveShowInstance) {
        return false;
    }

    public static boolean isBlocked(LiveShowInterface liveShowInstance) {
        return false;
    }

    public static void hideLoading(LiveShowInterface liveShowInstance) {
    }

    public static void refresh(LiveShowInterface liveShowInstance) {
    }

    public static void start(LiveShowInterface liveShowInstance) {
    }

    public static boolean isRecording(LiveShowInterface liveShowInstance) {
        return false;
    }

    public static void addUser(LiveShowInterface liveShowInstance, UserLiteInfo user) {
    }

    public static boolean isPaused(LiveShowInterface liveShowInstance) {
        return false;
    }

    /**
     * Deprecated, and like the other void helpers its body does nothing.
     */
    @Deprecated
    public static void showLoading(LiveShowInterface liveShowInstance) {
    }
}
