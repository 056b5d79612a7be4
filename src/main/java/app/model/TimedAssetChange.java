/*
 * Records an asset change type, a caller-given timestamp and a notify flag. The constructor also
 * stamps SystemClock.uptimeMillis, which counts milliseconds since boot excluding deep sleep.
 */
package app.model;

import android.os.SystemClock;

public class TimedAssetChange {
    public final AssetChangeType type;
    public final long timestamp;
    public final long uptimeMillis;
    public final boolean notify;

    public TimedAssetChange(AssetChangeType type, long timestamp, boolean notify) {
        this.type = type;
        this.timestamp = timestamp;
        this.notify = notify;
        this.uptimeMillis = SystemClock.uptimeMillis();
    }
}
