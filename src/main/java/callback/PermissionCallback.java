package callback;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Result of a runtime-permission request made through PermissionRequest, LegacyPermissionRequest
 * or PermissionHelper. Callers override the outcomes they handle.
 */
public abstract class PermissionCallback {

    public void onGranted(int requestCode) {
    }

    public boolean onDenied(int requestCode, @NonNull List<String> permissions) {
        return false;
    }

    /**
     * Asked before a denial is reported for permissions the user refused for good; true means the
     * callback explained them itself and no denial follows.
     */
    public boolean onShowRationale(int requestCode, @NonNull List<String> permissions) {
        onPermanentlyDenied(requestCode, permissions);
        return false;
    }

    public void onPermanentlyDenied(int requestCode, @NonNull List<String> permissions) {
    }
}
