package imagecore;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.SoftReference;

/**
 * A Universal-Image-Loader instance of its own (apart from the shared ImageLoader), configured once
 * and loading into image views with a softly held listener.
 */
public abstract class BaseImageLoader extends ImageLoader {

    public void configure(ImageLoaderConfiguration config) {
        init(config);
    }

    public void loadImage(String url, ImageView imageView, SoftReference<? extends ImageLoadingListener> listener) {
        displayImage(url, imageView, listener == null ? null : listener.get());
    }
}
