package viewstub;

import android.view.View;
import android.view.ViewStub;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds view stubs registered under an owner's key until they are first needed: inflate() inflates
 * a registered stub once and returns its view; release() forgets the owner's stubs.
 */
public class ViewStubManager {
    private static final ViewStubManager INSTANCE = new ViewStubManager();

    private final Map<String, Map<Integer, ViewStub>> stubs = new HashMap<>();
    private final Map<String, Map<Integer, Integer>> layouts = new HashMap<>();

    public static ViewStubManager getInstance() {
        return INSTANCE;
    }

    /** layoutResId 0 keeps the stub's own layout. */
    public synchronized void register(String key, int layoutResId, int stubId, ViewStub stub) {
        if (key == null || stub == null) {
            return;
        }
        stubs.computeIfAbsent(key, k -> new HashMap<>()).put(stubId, stub);
        layouts.computeIfAbsent(key, k -> new HashMap<>()).put(stubId, layoutResId);
    }

    /** Inflates the stub registered under key and stubId; null when none is registered. */
    public synchronized View inflate(String key, int stubId) {
        Map<Integer, ViewStub> owned = stubs.get(key);
        ViewStub stub = owned == null ? null : owned.remove(stubId);
        if (stub == null) {
            return null;
        }
        Integer layoutResId = layouts.get(key).remove(stubId);
        if (layoutResId != null && layoutResId != 0) {
            stub.setLayoutResource(layoutResId);
        }
        return stub.inflate();
    }

    public synchronized void release(String key) {
        stubs.remove(key);
        layouts.remove(key);
    }
}
