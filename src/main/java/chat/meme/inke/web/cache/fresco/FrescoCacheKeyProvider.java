/*
 * Declares a lookup that turns an image URL into a Fresco cache key.
 */
package chat.meme.inke.web.cache.fresco;

import com.facebook.cache.common.CacheKey;

public interface FrescoCacheKeyProvider {

    CacheKey getCacheKey(String url);

}
