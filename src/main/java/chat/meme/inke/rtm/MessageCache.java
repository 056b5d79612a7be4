/*
 * Process-wide singleton, created on first use, that wraps an LRU map from integer keys to strings
 * and holds at most ten entries, evicting the least recently used. clear empties the map and drops
 * the instance, so the next getInstance builds a fresh one.
 */
package chat.meme.inke.rtm;

import androidx.collection.LruCache;

public class MessageCache {
    private static MessageCache instance;

    /**
     * The capacity of 10 counts entries, because LruCache's default sizeOf gives each entry a size
     * of 1.
     */
    private final LruStringCache cache = new
            LruStringCache(10);

    private MessageCache() {

    }

    public static MessageCache getInstance() {
        if (instance == null) {
            instance = new MessageCache();
        }
        return instance;
    }

    /**
     * Returns null for an absent key, and a hit marks the entry as most recently used.
     */
    public String get(int key) {
        if (cache != null) {
            return cache.get(key);
        }

        return null;
    }

    public void put(int key, String value) {
        if (cache != null) {
            cache.put(key, value);
        }
    }

    public void clear() {
        if (cache != null) {
            cache.evictAll();
        }
        instance = null;
    }

    private class LruStringCache extends LruCache<Integer, String> {

        public LruStringCache(int maxSize) {
            super(maxSize);
        }
    }
}
