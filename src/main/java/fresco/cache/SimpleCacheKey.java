/*
 * Cache key built from one URI string plus a debug flag; its identity, hash and text form all come
 * from the URI string alone.
 */
package fresco.cache;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;

import common.Checks;

public class SimpleCacheKey implements CacheKey {
    final String uriString;
    final boolean resourceIdForDebugging;

    public SimpleCacheKey(String uriString) {
        this(uriString, false);
    }

    public SimpleCacheKey(String uriString, boolean resourceIdForDebugging) {
        // Rejects a null string here so every later method can use uriString without a check.
        this.uriString = Checks.checkNotNull(uriString);
        this.resourceIdForDebugging = resourceIdForDebugging;
    }

    @Override
    public boolean containsUri(Uri uri) {
        // Substring match: a key for "a/b/c" contains a Uri whose toString is "a/b".
        return uriString.contains(uri.toString());
    }

    @Override
    public String getUriString() {
        return uriString;
    }

    @Override
    public boolean isResourceIdForDebugging() {
        return resourceIdForDebugging;
    }

    @Override
    public boolean equals(Object o) {
        if(o == this){
            return true;
        }
        if(o instanceof SimpleCacheKey){
            SimpleCacheKey sck = (SimpleCacheKey) o;
            // The debug flag is ignored, so keys with the same string but different flags are
            // equal and hash alike.
            return uriString.equals(sck.uriString);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return uriString.hashCode();
    }

    @Override
    public String toString() {
        return uriString;
    }
}
