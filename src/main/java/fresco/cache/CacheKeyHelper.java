/*
 * Turns cache keys into strings by hashing each key's URI string with SHA-1 over its UTF-8 bytes
 * and encoding the digest in Base64. keyToString yields one name and uses only the first key of a
 * MultiCacheKey. keyToStrings yields one name per contained key, in list order.
 */
package fresco.cache;

import com.facebook.cache.common.CacheKey;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import com.facebook.common.util.SecureHashUtil;

public final class CacheKeyHelper {

    public static String keyToString(CacheKey key){
        try {
            // A MultiCacheKey must hold at least one key, since get(0) throws on an empty list.
            if(key instanceof MultiCacheKey){
                return hashUri(((MultiCacheKey) key).getKeys().get(0));
            }else {
                return hashUri(key);
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this wrap is not expected to
            // run.
            throw new RuntimeException(e);
        }
    }


    public static List<String> keyToStrings(CacheKey key){
        try {
            List<String> result;
            if(key instanceof MultiCacheKey){
                List<CacheKey> keys = ((MultiCacheKey) key).getKeys();
                result = new ArrayList<>(keys.size());

                for (int i = 0; i < keys.size(); i++) {
                    result.add(hashUri(keys.get(i)));
                }

            }else {
                result = new ArrayList<>(1);
                // A single key flagged for debugging keeps its raw URI string instead of the hash;
                // keyToString makes no such exception.
                result.add(key.isResourceIdForDebugging()?key.getUriString() : hashUri(key));
            }
            return result;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static String hashUri(CacheKey key) throws UnsupportedEncodingException {
        return SecureHashUtil.makeSHA1HashBase64(key.getUriString().getBytes("UTF-8"));
    }
}
