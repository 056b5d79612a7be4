/*
 * Lazily created singleton that reads and writes guide flags through SettingsHandler, keyed by the
 * uid of the user PersonalInfoHandler has cached.
 */
package chat.meme.inke.utils;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;

public class UserSettingsHelper {
    public static UserSettingsHelper instance;

    public static UserSettingsHelper getInstance() {
        if (instance == null) {
            instance = new UserSettingsHelper();
        }
        return instance;
    }

    private UserSettingsHelper() {
    }

    /**
     * Does nothing when no user info is cached.
     */
    public void enableForCurrentUser() {
        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo == null) {
            return;
        }
        SettingsHandler.setMainHandClickShown(true, userInfo.getUid());
    }

    public boolean isCurrentUserEnabled() {
        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        // With no cached user the flag stored under uid 0 is checked; returns true until that flag
        // is set.
        return !SettingsHandler.isMainHandClickShown(userInfo == null ? 0 : userInfo.getUid());
    }

    /**
     * Writes the newcomer-guide flag, which isCurrentUserEnabled does not read.
     */
    public void setEnabled(boolean enabled) {
        SettingsHandler.setNewcomerGuideShown(enabled);
    }
}
