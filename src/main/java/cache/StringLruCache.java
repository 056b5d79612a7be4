/*
 * Process-wide string-to-string cache: one lazily created instance holds a soft reference to an
 * Android LruCache, and every read, write or clear first goes through ensureCache, which rebuilds
 * the LruCache if the garbage collector has cleared the reference.
 */
package cache;

import android.util.LruCache;

import java.lang.ref.SoftReference;

public class StringLruCache {
    private SoftReference<LruCache<String, String>> cache;
    private static volatile StringLruCache instance;

    private StringLruCache() {
        // LruCache counts each entry as size 1 unless sizeOf is overridden, so this is an entry
        // limit: a 256 MB heap gives 268435456 / 1024 / 100 = 2621 entries.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024 / 100);
        if (cache == null) {
            cache = new SoftReference<>(new LruCache<>(maxMemory));
        } else {
            cache.get().evictAll();
        }
    }

    public static StringLruCache getInstance() {
        // Double-checked locking; the volatile field lets another thread see a fully built
        // instance without taking the lock.
        if (instance == null) {
            synchronized (StringLruCache.class) {
                if (instance == null) {
                    instance = new StringLruCache();
                }
            }
        }
        return instance;
    }

    // the cache is recreated whenever the soft reference was cleared, whatever the flag
    private LruCache<String, String> ensureCache(boolean ensure) {
        LruCache<String, String> cache = getInstance().cache.get();
        if (cache != null) {
            return cache;
        }
        // The rebuilt cache uses maxMemory / 1024, a limit 100 times that of the first one.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        getInstance().cache = new SoftReference<>(new LruCache<>(maxMemory));
        return getInstance().cache.get();
    }

    public String getCachedValue(String key) {
        LruCache<String, String> cache = ensureCache(false);
        if (cache == null) {
            return null;
        }
        return cache.get(key);
    }

    public void clearCache() {
        LruCache<String, String> cache = ensureCache(false);
        if (cache != null) {
            cache.evictAll();
        }
    }

    public void putValue(String key, String content) {
        LruCache<String, String> cache = ensureCache(true);
        cache.put(key, content);
    }
}
