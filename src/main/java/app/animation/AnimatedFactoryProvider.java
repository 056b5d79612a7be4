/*
 * Builds the animated-image factory from the given bitmap factory, executors, memory cache and
 * frame-type flag, and keeps it in static state. Once one call succeeds, later calls return that
 * same instance and their arguments are ignored.
 */
package app.animation;

import com.facebook.cache.common.CacheKey;
import com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl;
import com.facebook.imagepipeline.animated.factory.AnimatedFactory;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.core.ExecutorSupplier;

import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;

import com.facebook.imagepipeline.image.CloseableImage;

public class AnimatedFactoryProvider {

    /**
     * Set only after a non-null factory exists, and never reset.
     */
    private static boolean initialized = false;
    private static AnimatedFactory animatedFactory;

    // Creates the factory reflectively; failures are ignored and retried on the next call.
    public static AnimatedFactory getAnimatedFactory(PlatformBitmapFactory pipelineConfig, ExecutorSupplier executorSupplier, CountingMemoryCache<CacheKey, CloseableImage> webpCountingMemoryCache, boolean enableFrameTypeCache) {
        if (!initialized) {
            try {
                Class<?> jClass = AnimatedFactoryV2Impl.class;
                // The constructor is matched by exact parameter types, so the last one must be the
                // primitive boolean.class.
                animatedFactory = (AnimatedFactory)jClass.getConstructor(PlatformBitmapFactory.class, ExecutorSupplier.class, CountingMemoryCache.class, boolean.class).newInstance(pipelineConfig, executorSupplier, webpCountingMemoryCache, enableFrameTypeCache);
            } catch (Throwable ignore) {
            }
            if (animatedFactory != null) {
                initialized = true;
            }
        }
        return animatedFactory;
    }
}
