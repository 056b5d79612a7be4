package glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.net.URL;

import urlmodel.ImageUrl;

/**
 * A {@link ModelLoader} that handles {@link URL}s by wrapping them in {@link ImageUrl}s and
 * proxying to a wrapped {@link ModelLoader} that handles {@link ImageUrl}s.
 */
public class UrlModelLoader implements ModelLoader<URL, InputStream> {
    /**
     * Delegate that does the real loading once the URL is wrapped.
     */
    private final ModelLoader<ImageUrl, InputStream> urlLoader;

    public UrlModelLoader(ModelLoader<ImageUrl, InputStream> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull URL model, int width, int height, @NonNull Options options) {
        // A new ImageUrl is created on every call. Size and options pass through unchanged.
        return urlLoader.buildLoadData(new ImageUrl(model), width, height, options);
    }

    @Override
    public boolean handles(@NonNull URL url) {
        // Accepts every URL. The delegate decides what it can fetch.
        return true;
    }

    /**
     * Factory for loading {@link InputStream}s from {@link URL}s.
     */
    public static class UrlModelLoaderFactory implements ModelLoaderFactory<URL, InputStream> {

        @NonNull
        @Override
        public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The delegate comes from the same registry, so a loader from ImageUrl to InputStream
            // must be registered there.
            return new UrlModelLoader(multiFactory.build(ImageUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
