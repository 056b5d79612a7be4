package chat.meme.inke.foundation;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide store of business state shared between screens, keyed by small int ids (for
 * example 6 the picture-in-picture session, 4 the guest seat, 21 the p2p netty pair), plus the
 * live room's prompt time records.
 */
public class GlobalBizMgr {

    private static final GlobalBizMgr INSTANCE = new GlobalBizMgr();

    private final Map<Integer, Object> values = Collections.synchronizedMap(new HashMap<>());
    private final Map<Long, Long> lastShownTimes = Collections.synchronizedMap(new HashMap<>());
    private final Map<Long, Long> lastPromptTimes = Collections.synchronizedMap(new HashMap<>());
    private final Set<String> successFansUids = Collections.synchronizedSet(new HashSet<>());

    public static GlobalBizMgr getInstance() {
        return INSTANCE;
    }

    public Object get(int key) {
        return values.get(key);
    }

    public void put(int key, Object value) {
        values.put(key, value);
    }

    public void remove(int key) {
        values.remove(key);
    }

    /**
     * Returns the value and removes it, so it is handed over once.
     */
    public Object take(int key) {
        return values.remove(key);
    }

    /**
     * Anchor uid to the time (ms) the room's welcome was last shown for it.
     */
    public Map<Long, Long> getLastShownTimes() {
        return lastShownTimes;
    }

    /**
     * Anchor uid to the time (ms) the room's say-hi prompt was last queued for it.
     */
    public Map<Long, Long> getLastPromptTimes() {
        return lastPromptTimes;
    }

    /**
     * Titles of the new-fan notices already shown.
     */
    public Set<String> getSuccessFansUids() {
        return successFansUids;
    }
}
