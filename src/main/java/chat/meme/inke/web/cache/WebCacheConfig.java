package chat.meme.inke.web.cache;

import android.content.Context;

import java.io.File;

/**
 * Where and whether web pages' static resources are cached: cacheOption 0 turns the cache off.
 */
public class WebCacheConfig {
    private final File cacheDir;
    private final int cacheOption;

    public WebCacheConfig(Context context, int cacheOption) {
        this.cacheDir = new File(context.getCacheDir(), "web_resource_cache");
        this.cacheOption = cacheOption;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public boolean isEnabled() {
        return cacheOption != 0;
    }
}
