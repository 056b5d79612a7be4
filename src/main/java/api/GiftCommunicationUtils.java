/*
 * Static fallbacks for IGiftCommunication. Each method ignores its argument and returns a fixed
 * empty result: null for combo counts and the sender, 0 for rank and count, false for anonymity,
 * and markAsRead does nothing.
 */
package api;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.gift.IGiftCommunication;

/**
 * IGiftCommunication 的默认返回值
 */
public final class GiftCommunicationUtils {

    public static Integer[] getComboCounts(IGiftCommunication giftCommunication) {
        return null;
    }

    public static int getSenderRank(IGiftCommunication giftCommunication) {
        return 0;
    }

    public static UserLiteInfo getSenderUser(IGiftCommunication giftCommunication) {
        return null;
    }

    @Deprecated
    public static int getSenderCount(IGiftCommunication giftCommunication) {
        return 0;
    }

    public static boolean isAnonymous(IGiftCommunication giftCommunication) {
        return false;
    }

    public static void markAsRead(IGiftCommunication giftCommunication) {
    }
}
