package event;

import app.model.AssetChangeType;

/**
 * Posted when one of the user's balances changes: which one (type) and whose (uid).
 */
public class AssetChangeEvent {
    public AssetChangeType type;
    public long uid;

    public AssetChangeEvent(AssetChangeType type, long uid) {
        this.type = type;
        this.uid = uid;
    }
}
