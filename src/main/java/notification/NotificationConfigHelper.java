package notification;

import app.util2.PreferenceStore2;

/**
 * The user's push notification switch, kept in preferences; it is on until turned off.
 */
public final class NotificationConfigHelper {
    private static final String KEY_PUSH_ENABLED = "notification_push_enabled";

    private NotificationConfigHelper() {
    }

    public static void setPushEnabled(boolean enabled) {
        PreferenceStore2.getInstance().putBoolean(KEY_PUSH_ENABLED, enabled);
    }

    public static boolean isEnabled() {
        return PreferenceStore2.getInstance().getBoolean(KEY_PUSH_ENABLED, true);
    }
}
