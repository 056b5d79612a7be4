/*
 * Glide model loader that turns MediaStore image Uris into thumbnail InputStreams. The factory
 * hands its Context to each loader it builds, and the loader keeps only the application context.
 * handles() accepts a Uri only when MediaStoreUtil recognises it as a MediaStore image Uri. For
 * such a Uri, buildLoadData returns a ThumbFetcher load keyed by the Uri, but only when the
 * requested size counts as thumbnail-sized; for any other size it returns null.
 */
package glide;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * Loads media store thumbnails as {@link InputStream}s for {@link Uri}s when a thumbnail-sized
 * image is requested.
 */
public class UriModelLoader implements ModelLoader<Uri, InputStream> {

    /**
     * Factory for {@link UriModelLoader}s.
     */
    public static class UriModelLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context context;

        public UriModelLoaderFactory(Context context) {
            this.context = context;
        }

        @Override
        @NonNull
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UriModelLoader(context);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    private final Context context;

    public UriModelLoader(Context context) {
        // Keeps the application context instead of the one passed in, so a loader never holds on
        // to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        if (MediaStoreUtil.isThumbnailSize(width, height)) {
            // The cache key is the Uri alone, so two thumbnail-sized requests of different
            // dimensions share one key.
            return new LoadData<>(new ObjectKey(uri), ThumbFetcher.buildImageFetcher(context, uri));
        }
        // Larger sizes get no load data from this loader.
        return null;
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return MediaStoreUtil.isMediaStoreImageUri(uri);
    }
}
