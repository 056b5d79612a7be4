/*
 * Keeps process-wide flags and references as public static fields that any code can read and
 * overwrite. FlagMatchers holds pure static predicates that compare an int against fixed values
 * and return true only on an exact match.
 */
package app.config;

import android.net.Uri;

import chat.meme.inke.home.game.bean.GameInfoBean;

public class AppState {

    public static boolean liveStarted = false;

    public static boolean gameOpen = false;

    /**
     * True once the IM SDK has started in the main process.
     */
    public static boolean imInitialized = false;

    /**
     * True while this device publishes a live stream.
     */
    public static boolean isLivePublishing = false;

    public static String lastDeepLink = "";

    public static boolean mediaReady = false;

    public static boolean videoMuted = false;

    public static boolean audioMuted = false;

    public static boolean screenLocked = false;

    public static Uri pendingUri = null;

    /**
     * Starts as null until some code assigns it, so readers must handle null.
     */
    public static GameInfoBean currentGame ;


    public static class FlagMatchers{

        /**
         * Returns true for exactly two values, 65536 or 131072; any other flag, including 0,
         * yields false.
         */
        public static boolean isType1Or2(int serverFlag) {
            if (serverFlag == 65536) {
                return true;
            } else if (serverFlag == 131072) {
                return true;
            }
            return false;
        }

        /**
         * Returns true only when flag equals 8.
         */
        public static boolean isType8(int flag) {
            if (flag == 8) {
                return true;
            } else if (flag == 8) {
                return true;
            }
            return false;
        }

        /** The landscape room type, as StreamFeed.isLandScreenRoom() tests newLiveRoomType == 16. */
        public static boolean isLandScreenType(int roomType) {
            return roomType == 16;
        }

        public static boolean isType131072(int flag) {
            return flag == 131072;
        }

        public static boolean isType64(int flag) {
            return flag == 64;
        }

        /**
         * Three values share this group: true for 2, 1024 or 2048, and false for everything else,
         * such as 4096.
         */
        public static boolean isType2Group(int flag) {
            switch (flag) {
                case 1024:
                case 2:
                case 2048:
                    return true;
                default:
                    return false;
            }
        }
        /**
         * True for 4096, 8192 or 16384 only; for example 12288 fails even though it lies between
         * 8192 and 16384.
         */
        public static boolean isType4096Group(int flag) {
            if (4096 == flag ||
                    8192 == flag ||
                    16384 == flag) {
                return true;
            }
            return false;
        }

        public static boolean isType128(int flag) {
            return flag == 128;
        }
    }
}
