/*
 * Groups several cache keys into one. It matches a URI if any member does, and it takes its URI
 * string from the first member.
 */
package fresco.cache;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;

import java.util.List;

/**
 * A CacheKey composed of multiple cache keys.
 * equals()和hashCode()根据所有key 判断
 */
public class MultiCacheKey implements CacheKey {

    /**
     * Set by the list constructor and stored as passed, so later changes to that list change this
     * key's equality and hash.
     */
    List<CacheKey> keys;

    public MultiCacheKey() {
    }

    public MultiCacheKey(List<CacheKey> keys) {
        this.keys = keys;
    }

    @Override
    public boolean containsUri(Uri uri) {
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).containsUri(uri)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isResourceIdForDebugging() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if(o == this){
            return true;
        }
        if(o instanceof MultiCacheKey){
            MultiCacheKey mck = (MultiCacheKey) o;
            // Delegates to List.equals, so two keys match only when they hold equal members in the
            // same order.
            return keys.equals(mck.keys);
        }
        return false;
    }

    public List<CacheKey> getKeys() {
        return keys;
    }

    @Override
    public String getUriString() {
        // Throws when the list is empty.
        return keys.get(0).getUriString();
    }

    @Override
    public int hashCode() {
        return keys.hashCode();
    }

    @Override
    public String toString() {
        return "MultiCacheKey:" + keys.toString();
    }
}
