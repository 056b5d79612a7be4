/*
 * Supplies one lazily created CacheEventListener whose every callback returns without reading its
 * event.
 */
package fresco.cache;

import com.facebook.cache.common.CacheEvent;
import com.facebook.cache.common.CacheEventListener;

import javax.annotation.Nullable;

public class NoOpCacheEventListener implements CacheEventListener {

    @Nullable
    private static NoOpCacheEventListener instance;

    /**
     * synchronized stops two threads that call this first from each building an instance; after
     * the first call the same object is always returned.
     */
    public static synchronized NoOpCacheEventListener getInstance() {
        if (instance == null) {
            instance = new NoOpCacheEventListener();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private NoOpCacheEventListener() {}

    /**
     * Each callback below ignores its argument, so a null event is never dereferenced.
     */
    @Override
    public void onCleared() {}

    @Override
    public void onEviction(CacheEvent cacheEvent) {}

    @Override
    public void onHit(CacheEvent cacheEvent) {}

    @Override
    public void onMiss(CacheEvent cacheEvent) {}

    @Override
    public void onReadException(CacheEvent cacheEvent) {}

    @Override
    public void onWriteAttempt(CacheEvent cacheEvent) {}

    @Override
    public void onWriteException(CacheEvent cacheEvent) {}

    @Override
    public void onWriteSuccess(CacheEvent cacheEvent) {}
}
