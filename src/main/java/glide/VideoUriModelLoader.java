/*
 * Glide model loader that turns MediaStore video Uris into thumbnail InputStreams. The factory
 * passes its Context to each loader, and the loader keeps only the application context. handles()
 * accepts only Uris that MediaStoreUtil recognises as MediaStore video Uris. buildLoadData builds
 * a ThumbFetcher video load, keyed by the Uri, only when both gates hold: the size is
 * thumbnail-sized and the TARGET_FRAME option is exactly -1. Otherwise it returns null.
 */
package glide;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;

/**
 * Loads media store video thumbnails when a thumbnail-sized image is requested and the
 * {@link VideoDecoder#TARGET_FRAME} option is -1.
 */
public class VideoUriModelLoader implements ModelLoader<Uri, InputStream> {

    /**
     * Factory for {@link VideoUriModelLoader}s.
     */
    public static class VideoUriModelLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context context;

        public VideoUriModelLoaderFactory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new VideoUriModelLoader(context);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    private final Context context;

    public VideoUriModelLoader(Context context) {
        // The application context is kept so the loader does not hold the caller's Context.
        this.context = context.getApplicationContext();
    }

    /**
     * A null TARGET_FRAME counts as not -1. The null check must come first, because comparing the
     * boxed Long with -1 unboxes it.
     */
    private boolean hasUnknownDuration(Options preference) {
        Long duration = preference.get(VideoDecoder.TARGET_FRAME);
        // -1 means no specific frame was requested.
        return duration != null && duration == -1;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options preference) {
        // Worked case: a thumbnail-sized request with TARGET_FRAME set to 1000 fails the second
        // test and gets null. The same request with TARGET_FRAME at -1 gets a video thumbnail
        // fetcher.
        return MediaStoreUtil.isThumbnailSize(width, height) && hasUnknownDuration(preference)
                ? new LoadData<InputStream>(new ObjectKey(model), ThumbFetcher.buildVideoFetcher(context, model)) : null;
    }

    @Override
    public boolean handles(@NonNull Uri url) {
        return MediaStoreUtil.isMediaStoreVideoUri(url);
    }
}
