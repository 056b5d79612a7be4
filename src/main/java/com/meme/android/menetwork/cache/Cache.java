package com.meme.android.menetwork.cache;

/**
 * A key-value cache.
 */
public interface Cache<K, V> {

    V get(K key);

    void put(K key, V value);
}
