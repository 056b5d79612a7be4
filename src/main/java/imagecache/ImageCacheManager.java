/*
 * Evicts one image, given as a URI string, from Fresco's caches through a single shared instance.
 * Empty strings, and calls made before Fresco is initialized, are ignored.
 */
package imagecache;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Drops single images from the image pipeline's memory and disk caches.
 */
public class ImageCacheManager {
    private static final ImageCacheManager INSTANCE = new ImageCacheManager();

    public static ImageCacheManager getInstance() {
        return INSTANCE;
    }

    public void evict(String uri) {
        if (TextUtils.isEmpty(uri) || !Fresco.hasBeenInitialized()) {
            return;
        }
        Fresco.getImagePipeline().evictFromCache(Uri.parse(uri));
    }
}
