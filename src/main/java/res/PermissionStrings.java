/*
 * String resource ids for the permission dialog's title, message and buttons; cancel reuses the
 * app's shared cancel text.
 */
package res;

import com.chika.live.R;

/**
 * The texts of the permission dialogs.
 */
public final class PermissionStrings {
    public static final int dialogTitle = R.string.permission_dialog_title;
    public static final int dialogMessage = R.string.permission_dialog_message;
    public static final int goToSettings = R.string.permission_go_to_settings;
    public static final int cancel = R.string.cancel;

    private PermissionStrings() {
    }
}
