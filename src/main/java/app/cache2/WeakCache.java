/*
 * Holds a single WeakCache created lazily on first getInstance call through a nested holder class;
 * clear empties the weak map when present.
 */
package app.cache2;

import java.util.WeakHashMap;

public class WeakCache {
    private WeakHashMap<Long, Object> cache;

    public void clear(){
        if(cache !=null){
            cache.clear();
        }
    }

    private WeakCache() {

    }

    public static WeakCache getInstance() {
        return WeakCache.Holder2.instance;
    }

    private static final class Holder2 {
        private static final WeakCache instance = new WeakCache();
    }
}
