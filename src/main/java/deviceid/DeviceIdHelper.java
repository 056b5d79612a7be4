package deviceid;

import android.content.Context;
import android.text.TextUtils;

import app.util2.DeviceIdUtil;

/**
 * The device id source LogPointUtil falls back to when no advertising id can be read: the
 * device's own id (serial number, else ANDROID_ID, see DeviceIdUtil). Both are read locally, so
 * the timeout is never reached.
 */
public class DeviceIdHelper {

    /**
     * Null when the device gives no id.
     */
    public static IdInfo getIdInfo(Context context, long timeoutMillis) {
        String id = DeviceIdUtil.getDeviceId();
        return TextUtils.isEmpty(id) ? null : new IdInfo(id);
    }

    public static class IdInfo {
        private final String id;

        public IdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
