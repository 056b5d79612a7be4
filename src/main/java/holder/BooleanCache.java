/*
 * Process-wide map from int keys to boolean states. The single instance is created lazily, with
 * double-checked locking in getInstance.
 */
package holder;

import android.util.ArrayMap;

import java.util.Collection;

/**
 * 保存boolean值
 */
public class BooleanCache {

    private static BooleanCache instance;

    private BooleanCache() {}

    public static BooleanCache getInstance() {
        if (instance == null) {
            synchronized (BooleanCache.class) {
                if (instance == null)
                    instance = new BooleanCache();
            }
        }
        return instance;
    }

    private final ArrayMap<Integer, Boolean> states = new ArrayMap<>();

    public void clearStates() {
        ArrayMap<Integer, Boolean> states = this.states;
        if (states != null) {
            states.clear();
        }
    }

    public boolean hasAnyTrue() {
        // An empty map, or one holding only false values, gives false.
        if (states.isEmpty())
            return false;
        Collection<Boolean> values = states.values();
        if (values == null)
            return false;
        for (Boolean state : values) {
            if (state) {
                return true;
            }
        }
        return false;
    }

    public boolean getState(int key) {
        Boolean aBoolean = states.get(key);
        // A key that was never set reads as false.
        return aBoolean == null ? false : aBoolean.booleanValue();
    }

    public void setState(int key, boolean state) {
        states.put(key, state);
    }
}
