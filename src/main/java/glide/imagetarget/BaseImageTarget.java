/*
 * Gives Glide Target subclasses empty start, failure, clear and lifecycle callbacks, so a subclass
 * only supplies the Target methods left abstract here, such as delivering the resource and
 * reporting its size. Placeholder and error drawables are ignored unless overridden.
 */
package glide.imagetarget;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.Target;

/**
 * Glide的imageTarget baseClass
 */
@Deprecated
public abstract class BaseImageTarget<Z> implements Target<Z> {
    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {

    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
