/*
 * Lazily creates one shared image loader on top of BaseImageLoader and sets up two configurations
 * for it. Calling init or initWithConfig stores the application context, replaces any missing
 * configuration with a built-in one, hands the first configuration to the global Universal Image
 * Loader singleton and the second to the base class. displayImage then normalizes the address and
 * passes it to the base class's loadImage. The disk-cache and debug flags are static, so every
 * caller shares them, and each setter writes that shared value.
 */
package app.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import imagecore.BaseImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import loader.DiskCacheFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;

import java.lang.ref.SoftReference;

public class ImageLoaderManager extends BaseImageLoader {

    private static ImageLoaderManager sInstance;
    private Context mAppContext;
    public static boolean diskCacheEnabled = false;
    public static boolean debugLogging = false;

    /**
     * Built-in second configuration: display options skip the memory cache and use the disk. It
     * sets a 2 MiB LRU memory cache (2,097,152 bytes), a 50 MiB disk cache (52,428,800 bytes)
     * capped at 1000 files, and disk file names from DiskCacheFactory.
     */
    private ImageLoaderConfiguration buildDefaultConfig(Context appContext) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        return new ImageLoaderConfiguration.Builder(appContext)
                .memoryCache(new LRULimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(1000)
                .diskCacheFileNameGenerator(new DiskCacheFactory(appContext))
                .defaultDisplayImageOptions(options)
                .build();
    }

    /**
     * Built-in first configuration: an 8 MiB LRU memory cache (8,388,608 bytes) and a 50 MiB disk
     * cache capped at 100 files. It sets no name generator or display options, so the library
     * defaults apply to those. It reads mAppContext, so it only works after that field is set.
     */
    private ImageLoaderConfiguration buildLowMemoryConfig() {
        return new ImageLoaderConfiguration.Builder(mAppContext)
                .memoryCache(new LRULimitedMemoryCache(8 * 1024 * 1024))
                .memoryCacheSize(8 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024) // 50MB 磁盘缓存
                .diskCacheFileCount(100)
                .build();
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static ImageLoaderManager getInstance() {
        if (sInstance == null) {
            synchronized (ImageLoaderManager.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoaderManager();
                }
            }
        }
        return sInstance;
    }

    public void displayImage(String url, ImageView imageView, SoftReference<? extends ImageLoadingListener> listener) {
        String formattedUrl = url;
        if (!formattedUrl.startsWith("http://")
                && !formattedUrl.startsWith("https://")
                && !formattedUrl.startsWith("file://")
                && !formattedUrl.startsWith("assets://")) {
            formattedUrl = "file://" + formattedUrl;
        }

        super.loadImage(formattedUrl, imageView, listener);
    }

    /**
     * A null memConfig or diskConfig is replaced by the built-in one. memConfig initializes the
     * library-wide ImageLoader, and diskConfig goes to the base class.
     */
    public void initWithConfig(Context context, ImageLoaderConfiguration memConfig, ImageLoaderConfiguration diskConfig) {
        // This must come first, because buildLowMemoryConfig reads mAppContext.
        mAppContext = context.getApplicationContext();
        
        if (memConfig == null) {
            memConfig = buildLowMemoryConfig();
        }
       
        if (diskConfig == null) {
            diskConfig = buildDefaultConfig(mAppContext);
        }
       
        ImageLoader.getInstance().init(memConfig);
       
        super.configure(diskConfig);

    }

    protected ImageLoaderManager() {
    }

    /**
     * Uses both built-in configurations.
     */
    public void init(Context context) {
        initWithConfig(context, null, null);
    }

    public void setDiskCacheEnabled(boolean diskCacheEnabled) {
        ImageLoaderManager.diskCacheEnabled = diskCacheEnabled;
    }

    public void setDebugLogging(boolean logging) {
        debugLogging = logging;
    }

    /**
     * A plain holder pairing an int size with an enabled flag. The constructor copies its two
     * arguments unchanged.
     */
    public static class SizeOption {
        public int size;
        public boolean enabled;

        public SizeOption(int limitSize, boolean enableDebug) {
            this.size = limitSize;
            this.enabled = enableDebug;
        }
    }
}
