package radio;

import chat.meme.inke.handler.SettingsHandler;

/**
 * Whether the radio room's notice (title and bulletin) pops up by itself on entering: only until
 * it has popped up once on this device.
 */
public final class RadioTipPrefs {

    private static final String KEY_ROOM_INFO_SHOWN = "radio_room_info_shown";

    private RadioTipPrefs() {
    }

    public static boolean shouldShowRoomInfo() {
        if (SettingsHandler.getPrefs().getBoolean(KEY_ROOM_INFO_SHOWN, false)) {
            return false;
        }
        SettingsHandler.getPrefs().edit().putBoolean(KEY_ROOM_INFO_SHOWN, true).apply();
        return true;
    }
}
