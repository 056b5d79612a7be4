/*
 * Gives static entry points to the IMUserInfoCache singleton: reload clears the memory cache and
 * refills it from the SDK's stored users, initCache runs that reload on the application thread
 * pool, and observeUserUpdates turns the update observer on or off.
 */
package chat.meme.inke.im.userinfo;

import chat.meme.inke.StreamingApplication;

public class IMUserInfoManager {

    public static void reloadCache() {
        clearCache();
        IMUserInfoCache.getInstance().loadAllUserInfos();
    }

    public static void initCache() {
        // The reload runs on the pool thread, so the SDK's getAllUserInfo read does not run on the
        // caller's thread.
        StreamingApplication.executeOnThreadPool(IMUserInfoManager::reloadCache);
    }

    /**
     * Clear the memory cache of userinfo
     */
    public static void clearCache() {
        IMUserInfoCache.getInstance().clearCache();
    }

    public static void observeUserUpdates(boolean register) {
        IMUserInfoCache.getInstance().observeUpdates(register);
    }
}
