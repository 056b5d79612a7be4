package glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;

/**
 * A model loader for loading http urls using {@link HttpUrlFetcher}.
 */
public class HttpImageUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    /**
     * A cache to avoid re-parsing urls
     */
    @Nullable
    private final ModelCache<GlideUrl, GlideUrl> modelCache;
    /**
     * An integer specifying the connection and read timeout for the http url connection (default is 2500ms).
     */
    public static final Option<Integer> timeoutOption = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

    /**
     * The default factory for {@link HttpImageUrlLoader}s.
     */
    public static class HttpImageUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * One cache per factory, created with 500. It is shared by every loader this factory
         * builds.
         */
        private final ModelCache<GlideUrl, GlideUrl> cache = new ModelCache<>(500L);

        @Override
        @NonNull
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpImageUrlLoader(cache);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }


    /**
     * Creates a loader that shares the given cache of urls.
     *
     * @param modelCache A cache for storing the url for particular urls.
     */
    public HttpImageUrlLoader(@Nullable ModelCache<GlideUrl, GlideUrl> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // Reuse an equal url already in the cache, or cache this one.
        GlideUrl url = model;
        if (modelCache != null) {
            // Width and height are fixed at 0, so each url has one entry whatever size is
            // requested.
            GlideUrl cached = modelCache.get(model, 0, 0);
            if (cached == null) {
                // The first sighting stores the model as its own value. Later equal models get
                // back this stored instance.
                modelCache.put(model, 0, 0, model);
            } else {
                url = cached;
            }
        }

        // Options.get falls back to the option's 2500 default when the caller set nothing.
        int timeout = options.get(timeoutOption).intValue();
        return new LoadData<>(url, new HttpUrlFetcher(url, timeout));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Accepts every GlideUrl. No scheme is checked here.
        return true;
    }
}
