/*
 * Turns an image-loader result into a playing APNG. The loader only fetches and caches the file.
 * onLoadingComplete then finds that file on disk and builds an ApngDrawable from its path. It puts
 * the drawable in the target view when that view is an ImageView, hands it to the subclass hooks
 * in order, and starts it. A loader failure and a file missing from the cache both end in
 * onApngError, and start and cancel events are ignored.
 */
package apng;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.github.sahasbhop.apngview.ApngDrawable;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

import app.imageloader.ImageLoaderManager;

/**
 * Listener for ImageLoaderManager.displayImage that turns the loaded APNG file into an
 * ApngDrawable, shows it in the target view and starts it. Subclasses take the drawable in
 * onApngLoaded / onDrawableReady / onDrawableLoaded and hear of failures in onApngError.
 */
public class ApngCallback implements ImageLoadingListener {
    protected final Context context;
    protected final int loopCount;

    public ApngCallback(Context context, int loopCount) {
        this.context = context;
        this.loopCount = loopCount;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Passes on the loader's own cause when there is one; otherwise it builds an exception
        // that names the URI.
        onApngError(failReason == null || failReason.getCause() == null
                ? new Exception("apng load failed: " + imageUri) : failReason.getCause());
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The decoded bitmap is ignored. The animation is read from the cached file itself,
        // because a bitmap holds only one frame.
        String path = localPath(imageUri);
        if (path == null || context == null) {
            onApngError(new Exception("apng file not cached: " + imageUri));
            return;
        }
        ApngDrawable drawable = new ApngDrawable(context.getResources(), path);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
        // The three hooks run in this order and all before start(), so a subclass gets the
        // drawable before it begins to play.
        onApngLoaded(drawable);
        onDrawableReady(drawable);
        onDrawableLoaded(drawable);
        drawable.start();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    private static String localPath(String imageUri) {
        if (imageUri == null) {
            return null;
        }
        if (imageUri.startsWith("file://")) {
            return imageUri.substring("file://".length());
        }
        // Any other URI is looked up in the loader's disk cache. This gives null when the file
        // isn't cached there, and onLoadingComplete then reports an error.
        File file = DiskCacheUtils.findInCache(imageUri, ImageLoaderManager.getInstance().getDiskCache());
        return file == null ? null : file.getAbsolutePath();
    }

    protected void onApngLoaded(ApngDrawable drawable) {
    }

    protected void onDrawableReady(ApngDrawable drawable) {
    }

    protected void onDrawableLoaded(ApngDrawable drawable) {
    }

    protected void onApngError(Throwable throwable) {
    }

    protected void onApngFinished() {
    }
}
