package finder;

import android.view.View;
import android.view.ViewStub;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of ViewStubs that are inflated on first lookup. A stub is registered under its view
 * id, either on its own or inside a group named by an anchor key, so that a screen or adapter can
 * drop its group with remove(key) when it goes away.
 */
public class ViewFinder {

    private static final String NO_ANCHOR = "";
    private static final ViewFinder INSTANCE = new ViewFinder();

    private final Map<String, Map<Integer, Entry>> groups = new HashMap<>();

    private static final class Entry {
        ViewStub stub;
        View view;
    }

    public static ViewFinder getInstance() {
        return INSTANCE;
    }

    public void register(int viewId, ViewStub stub) {
        register(NO_ANCHOR, 0, viewId, stub);
    }

    /**
     * flags is kept for the callers' shape; no flag changes the registration. A stub registered
     * again under the same id replaces the earlier one.
     */
    public synchronized void register(String anchorKey, int flags, int viewId, ViewStub stub) {
        if (stub == null) {
            return;
        }
        Map<Integer, Entry> group = groups.get(anchorKey);
        if (group == null) {
            group = new HashMap<>();
            groups.put(anchorKey, group);
        }
        Entry entry = new Entry();
        entry.stub = stub;
        group.put(viewId, entry);
    }

    public <T> T findView(int viewId) {
        return findView(NO_ANCHOR, viewId, true);
    }

    public <T> T findView(int viewId, boolean inflate) {
        return findView(NO_ANCHOR, viewId, inflate);
    }

    public <T> T findView(String anchorKey, int viewId) {
        return findView(anchorKey, viewId, true);
    }

    /**
     * The view registered under viewId: already inflated, or inflated now when inflate is true;
     * otherwise null, as for an id that was never registered.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T findView(String anchorKey, int viewId, boolean inflate) {
        Map<Integer, Entry> group = groups.get(anchorKey);
        Entry entry = group == null ? null : group.get(viewId);
        if (entry == null) {
            return null;
        }
        if (entry.view == null && inflate && entry.stub.getParent() != null) {
            // A stub keyed by its own hashCode keeps the layout's inflatedId, which constraints name.
            if (viewId != entry.stub.hashCode()) {
                entry.stub.setInflatedId(viewId);
            }
            entry.view = entry.stub.inflate();
        }
        return (T) entry.view;
    }

    public synchronized void remove(String anchorKey) {
        groups.remove(anchorKey);
    }

    public synchronized void clear() {
        groups.clear();
    }
}
