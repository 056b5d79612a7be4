package cache;

import android.util.LruCache;

import com.meme.android.menetwork.cache.Cache;

/**
 * A Cache that keeps at most maxSize entries, dropping the least recently used one first.
 */
public class LruStringCache<K, V> implements Cache<K, V> {
    private final LruCache<K, V> cache;

    public LruStringCache(int maxSize) {
        cache = new LruCache<>(maxSize);
    }

    @Override
    public synchronized V get(K key) {
        return key == null ? null : cache.get(key);
    }

    @Override
    public synchronized void put(K key, V value) {
        if (key != null && value != null) {
            cache.put(key, value);
        }
    }
}
